/*
 * Message type 21 carrying one number. encodeTo writes it, and onRawJson needs the "number" key
 * and fails on a message without it.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/** 
 *  
 * @note	投骰子 
 *
 */
public class CwRollDiceMsg extends ProtoMsgBase {
	private int number;
	
	@Override
	protected void onRawJson(JsonObject json) {
		int number = json.get("number").getAsInt();
		setNumber(number);
	}
	
	@Override
	protected void encodeTo(JsonObject encoder) {
		encoder.addProperty("number", number);
	}

	@Override
	public int getMsgType() {
		return 21;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

}
