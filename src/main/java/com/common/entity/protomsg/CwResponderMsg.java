/*
 * Message type 22, registered with the codec under the same number, carrying uid and student.
 * encodeTo writes both fields, and onRawJson reads them back from the data object.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** 
 *  
 * @note	抢答
 *
 */
public class CwResponderMsg extends ProtoMsgBase {
	private int uid;
	private int student;
	
	@Override
	public int getMsgType() {
		return 22;
	}

	@Override
	protected void encodeTo(JsonObject encoder) {
		encoder.addProperty("uid", uid);
		encoder.addProperty("student", student);
	}
	
	@Override
	protected void onRawJson(JsonObject json) {
		// uid is required, so a missing key throws. A missing student leaves the current value in
		// place.
		int uid = json.get("uid").getAsInt();
		JsonElement studentElement = json.get("student");
		if (studentElement != null)
			setStudent(studentElement.getAsInt());
		setUid(uid);
	}
	
	public int getStudent() {
		return student;
	}

	public int getUid() {
		return uid;
	}

	public void setStudent(int student) {
		this.student = student;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
