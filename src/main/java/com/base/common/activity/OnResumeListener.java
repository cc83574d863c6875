package com.base.common.activity;

/**
 * One-shot callback an activity runs on its next onResume.
 */
public interface OnResumeListener {
	void onResume();
}
