/*
 * Combines a phone input, an SMS-code input and a request button. Text changes in the phone field
 * re-check the number and enable the button only for exactly 11 digits. The button's enabled state
 * is changed only while the button text is 5 characters long and no countdown runs. Clicking the
 * button calls sendCallback, and the caller is expected to start the countdown. CountDownHelper
 * then rewrites the button label each tick and restores it when done. Warnings are passed out
 * through WarningListener.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.Callback;
import com.velnovio.base.utils.DebouncedClickListener;
import com.velnovio.base.android.SimpleTextWatcher;
import com.velnovio.framework.utils.CountDownHelper;
import com.velnovio.proxy.AppConfig;
import com.lanrivex.res.DimenIds;
import com.lanrivex.res.LayoutIds;
import com.lanrivex.res.ResourceIds;
import com.lanrivex.res.StringIds;

/**
 * 与短信服务相关的
 *
 */
public class GetSmsView extends LinearLayout {

    PhoneEditTextView phoneView;
    TextView getSmsButton;
    EditText messageCodeView;
    ImageView clearPhoneView;
    private ImageView clearCodeView;

    String phoneNum;
    Callback sendCallback;
    private WarningListener warningListener;
    private CountDownHelper countDownTimer;

    public GetSmsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetSmsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutIds.viewGetSms, this);

        phoneView = findViewById(ResourceIds.phoneInput);
        getSmsButton = findViewById(ResourceIds.getSmsButton);
        messageCodeView = findViewById(ResourceIds.messageCodeInput);
        clearPhoneView = findViewById(ResourceIds.clearPhoneButton);
        clearCodeView = findViewById(ResourceIds.clearCodeButton);

        initListeners();
    }

    /**
     * Empty input or fewer than 11 digits hides any warning and fails, exactly 11 digits passes,
     * and more than 11 digits fails and reports a warning.
     */
    private boolean checkPhoneNum() {
        phoneNum = getPhoneNum();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            hideWarning();
            return false;
        } else if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            hideWarning();
            return true;
        } else {
            showWarning(StringIds.phoneNumberInvalid);
            return false;
        }
    }

    private void updateButtonState() {
        phoneNum = getPhoneNum();
        // Both guards keep a running countdown's disabled button from being re-enabled by typing.
        if (getSmsButton.getText().length() == 5 && !countDownTimer.isRunning()) {
            if (checkPhoneNum()) {
                getSmsButton.setEnabled(true);
            } else {
                getSmsButton.setEnabled(false);
            }
        }
    }

    private void hideWarning() {
        if (warningListener == null)
            return;
        warningListener.onWarningHidden();
    }

    private void initListeners() {
        // Must exist before anything calls updateButtonState, which reads isRunning on it; the
        // call at the end of this method depends on that order.
        countDownTimer = new CountDownHelper(this::resetButtonText, this::updateCountdownText);
        phoneView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
                if (TextUtils.isEmpty(s)) {
                    phoneView.getPaint().setFakeBoldText(false);
                    phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.inputTextSizeEmpty));
                } else {
                    phoneView.getPaint().setFakeBoldText(true);
                    phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.inputTextSize));
                }
            }
        });
        getSmsButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                if (sendCallback != null) {
                    sendCallback.call();
                }
            }
        });
        messageCodeView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (warningListener != null) {
                    hideWarning();
                }
                // Editing the code re-runs the phone check, so an over-long number shows its
                // warning again after hideWarning cleared it.
                checkPhoneNum();
                if (TextUtils.isEmpty(s)) {
                    clearCodeView.setVisibility(GONE);
                    messageCodeView.getPaint().setFakeBoldText(false);
                    messageCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.inputTextSizeEmpty));
                    messageCodeView.setLetterSpacing(0f);
                } else {
                    clearCodeView.setVisibility(VISIBLE);
                    messageCodeView.getPaint().setFakeBoldText(true);
                    messageCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.inputTextSize));
                    messageCodeView.setLetterSpacing(0.2f);
                }
            }
        });
        messageCodeView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(messageCodeView.getText())) {
                        clearCodeView.setVisibility(INVISIBLE);
                    } else {
                        clearCodeView.setVisibility(VISIBLE);
                    }
                } else {
                    clearCodeView.setVisibility(INVISIBLE);
                }
            }
        });
        clearCodeView.setOnClickListener(this::clearMessageCode);

        //手机录入框
        phoneView.setClearView(clearPhoneView);

        // Sets the button's initial state from whatever the phone field holds at inflation.
        updateButtonState();
    }

    private void resetButtonText(Integer value) {
        getSmsButton.setText(StringIds.getSmsCode);
        // Re-evaluates the button once the label is restored, so a valid number enables it again.
        updateButtonState();
    }

    private void updateCountdownText(Long value) {
        // The value is treated as milliseconds and truncated to whole seconds; 42500 becomes "42".
        String raw = value / 1000 + "";
        getSmsButton.setText(String.format(getResources().getString(StringIds.smsCountdownFormat), raw));
    }

    private void showWarning(int warningResId) {
        // The listener is optional, and only onWarningShown is called on it.
        if (warningListener == null)
            return;
        warningListener.onWarningShown();
    }

    private void clearMessageCode(View v) {
        messageCodeView.setText("");
    }

    public String getMessageCode() {
        // Returns an empty string rather than null when the input view is missing.
        if (messageCodeView == null) {
            return "";
        }
        return messageCodeView.getText().toString();
    }

    public EditText getMessageView() {
        return messageCodeView;
    }

    public String getPhoneNum() {
        return phoneView.getPhoneText();
    }

    public EditText getPhoneView() {
        return phoneView;
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setSendCallback(Callback sendCallback) {
        this.sendCallback = sendCallback;
    }

    /**
     * 手机录入框报警
     */
    public void setWarningView(WarningListener listener) {
        this.warningListener = listener;
    }

    /**
     * 恢复倒计时
     *
     * @param phoneNum
     */
    public void restoreCountdown(String phoneNum) {
        // The value is read from the settings store under the phone number itself as the key, and
        // 0 means none was stored.
        long lastUpdateTime = AppConfig.getSettingsStore().getLong(phoneNum, 0L);
        long interval = (System.currentTimeMillis() - lastUpdateTime) / 1000;
        // If it was stored 20 s ago, the interval is 20 and the countdown restarts at 40. If more
        // than 60 s have passed, nothing is restored.
        if (lastUpdateTime > 0 && interval <= 60) {
            startCountdown((int) (60 - interval));
        }
    }

    /**
     * 开始倒计时
     */
    public void startDefaultCountdown() {
        startCountdown(60);
    }

    /**
     * 开始倒计时
     *
     * @param defaultSecond
     */
    public void startCountdown(int defaultSecond) {
        // The disable is posted to the button's message queue, so it is applied on the UI thread.
        getSmsButton.post(new Runnable() {
            @Override
            public void run() {
                getSmsButton.setEnabled(false);
            }
        });
        countDownTimer.start(defaultSecond);
    }

    public interface WarningListener {

        void onWarningShown();

        void onWarningHidden();
    }
}
