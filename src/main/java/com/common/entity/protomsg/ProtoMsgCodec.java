/*
 * Turns protocol messages into JSON envelopes and back. An envelope holds ver (PROTOCOL_VERSION),
 * type (the message's type number), an optional to_uid and a data object. encodeTo fills data
 * through the message's own encodeTo. decodeFrom looks up the class registered for type, builds it
 * from data, checks its type number and then calls onRawJson. The static block fills decodeTable
 * when the class loads, so decoding knows only the types registered there or through
 * registerDecoderType.
 */
package com.common.entity.protomsg;

import com.base.utils.JsonParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProtoMsgCodec {
	protected static final int PROTOCOL_VERSION = 1;
	/**
	 * Maps a type number to its message class; registering the same number again replaces the
	 * earlier class.
	 */
	private static Map<Integer, Class<? extends ProtoMsgBase>> decodeTable 
		= new HashMap<Integer, Class<? extends ProtoMsgBase>>();
	
	static {
		//初始化解码表
		registerDecoderType(1, CwChatMsg.class);
		registerDecoderType(2, CwHandupMsg.class);
		registerDecoderType(14, KvPraiseMsg.class);

		registerDecoderType(4, CwPageMetaMsg.class);
		registerDecoderType(5, CwPageStateMsg.class);

		registerDecoderType(8, CwEchoMsg.class);
		registerDecoderType(6, CwGlobalStateMsg.class);
		registerDecoderType(9, CwUserCameraState.class);
		registerDecoderType(10, CwRotateStageState.class);
		registerDecoderType(11, CwRankListMsg.class);
		registerDecoderType(20, CwDestoryMsg.class);
		registerDecoderType(21, CwRollDiceMsg.class);
		registerDecoderType(24, CwCountDownTimerMsg.class);
		registerDecoderType(22, CwResponderMsg.class);
		registerDecoderType(23, CwResponderStopMsg.class);
		
		registerDecoderType(50, CwAnswerCardMsg.class);
		registerDecoderType(13, CwUserGetGiftMsg.class);
		registerDecoderType(30, CwPPTCtrlMsg.class);
		registerDecoderType(40, CwAnswerSheetUserMsg.class);
		registerDecoderType(41, CwAnswerSheetBoardMsg.class);
		registerDecoderType(42, CwAnswerSheetActionMsg.class);
		
		registerDecoderType(44, CwPkGroupMsg.class);
		registerDecoderType(45, CwDeviceAuthorStateMsg.class);
		
		registerDecoderType(43, CwUserStateMsg.class);
		registerDecoderType(46, CwPreOpenCamera.class);
		registerDecoderType(25, CwRandomPickerMsg.class);
		registerDecoderType(51, CwChatMsgUpdate.class);
		registerDecoderType(52, CwThemeUpdateMsg.class);
		registerDecoderType(53, CwHandUpTipMsg.class);
	}
	
	public static final int UID_ALL_MEMBER = 0;
	
	public static ProtoMsgBase decodeFrom(String jsonString) throws Exception{
		JsonObject json = JsonParser.parseJsonObject(jsonString);
		return decodeFrom(json);
	}
	
	/**
	 * 编码协议消息实例
	 */
	public static void encodeTo(ProtoMsgBase msg, JsonObject jsonRoot) {
		encodeTo(msg, jsonRoot, -1);
	}

	/**
	 * 编码点赞消息
	 * @param type 消息类型
	 */
	public static void encodeToParaise(int type, JsonObject jsonRoot, int to_uid, ArrayList<KvPraiseMsg.Data> likes) {
		jsonRoot.addProperty("ver", PROTOCOL_VERSION);
		jsonRoot.addProperty("type", type);
		// A negative to_uid leaves the key out; the two-argument encodeTo passes -1 for this.
		if (to_uid >= 0)
			jsonRoot.addProperty("to_uid", to_uid);

		// The likes end up nested as data.data, an array of {uid, change_count, total_count}
		// entries; an empty list gives an empty array.
		JsonObject dataObject = new JsonObject();
		JsonArray arrayJson = new JsonArray();

		for (KvPraiseMsg.Data like : likes) {
			JsonObject dataElement = new JsonObject();
			dataElement.addProperty("uid", like.getUid());
			dataElement.addProperty("change_count", like.getChange_count());
			dataElement.addProperty("total_count", like.getTotal_count());
			arrayJson.add(dataElement);
		}

		dataObject.add("data", arrayJson);

		jsonRoot.add("data", dataObject);
	}
	
	/**
	 * 解码协议消息
	 * @param jsonRoot json结构的数据
	 */
	public static ProtoMsgBase decodeFrom(JsonObject jsonRoot) throws Exception{
		// A missing ver, type or data key makes the getAs call fail on null before any of the
		// checks below run.
		int protoVersion = jsonRoot.get("ver").getAsInt();
		int msgType = jsonRoot.get("type").getAsInt();
		if (protoVersion != PROTOCOL_VERSION)
			throw new Exception("unknown proto version: " + protoVersion);
		
		Class<? extends ProtoMsgBase> msgClazz = decodeTable.get(msgType);
		if (msgClazz == null) {
			throw new Exception("msg type: " + (msgType) + " is not registered");
		}
		
		JsonObject dataJson = jsonRoot.get("data").getAsJsonObject();
		ProtoMsgBase msg = JsonParser.fromJson(dataJson, msgClazz);
		// Catches a class registered under the wrong number. For example, registering
		// CwRollDiceMsg under 22 would decode it and then throw here, since it reports 21.
		if (msg.getMsgType() != msgType) {
			throw new Exception(String.format(
					"class: %s registered as type: %d, but instance returns type: %d",
					msgClazz.getSimpleName(), msgType, msg.getMsgType()));
		}
		
		// Runs last so subclasses can read fields the generic mapping already set, such as
		// cw_cmd_type in CwPageStateMsg.
		msg.onRawJson(dataJson);
		
		return msg;
	}
	
	/**
	 * 编码协议消息实例
	 * @param to_uid 如果需要指定uid,传入整数
	 */
	public static void encodeTo(ProtoMsgBase msg, JsonObject jsonRoot, int to_uid) {
		jsonRoot.addProperty("ver", PROTOCOL_VERSION);
		jsonRoot.addProperty("type", msg.getMsgType());
		if (to_uid >= 0)
			jsonRoot.addProperty("to_uid", to_uid);
		
		JsonObject dataJson = new JsonObject();
		msg.encodeTo(dataJson);
		jsonRoot.add("data", dataJson);
	}
	
	/**
	 * 注册类型信息，用于解码协议实例，新加消息类型，应注册
	 */
	public static void registerDecoderType(int msgType, Class<? extends ProtoMsgBase> msgClazz) {
		decodeTable.put(msgType, msgClazz);
	}
}
