/*
 * Base of every protocol message. Subclasses supply a type number, write their data object in
 * encodeTo and may add to decoding in onRawJson.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

public abstract class ProtoMsgBase {
	public abstract int getMsgType();

	/**
	 * 子类覆写此方法实现编码逻辑
	 * @param encoder 编码目标位置
	 */
	protected abstract void encodeTo(JsonObject encoder);
	
	protected void onRawJson(JsonObject json) {
		
	}
	
	public <T> T toSubType(Class<T> typ) {
		if (typ.isInstance(this)) {
			return (T) this;
		}
		else return null;
	}
}
