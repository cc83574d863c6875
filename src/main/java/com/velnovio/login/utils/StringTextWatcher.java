/*
 * Adapts the three-method TextWatcher to a one-method callback. Only afterTextChanged acts,
 * handing over the whole current text once per edit.
 */
package com.velnovio.login.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入变化后把当前文本交给回调
 */
public class StringTextWatcher implements TextWatcher {

    public interface OnTextChanged {
        void onTextChanged(String text);
    }

    /**
     * This must be non-null, since every edit calls it without a check.
     */
    private final OnTextChanged callback;

    public StringTextWatcher(OnTextChanged callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable is passed on as an empty string, so the callback never receives null.
        callback.onTextChanged(s == null ? "" : s.toString());
    }
}
