/*
 * Drives a two-step password reset by SMS: the user requests a code and verifies it, then enters
 * and confirms a new password. bindViews looks up the views and installs text watchers and click
 * listeners. It then runs initViews, which wires the send-code callback and, when the arguments
 * carry a phone number, prefills it and resumes a saved countdown. onViewReady subscribes to the
 * view model's send, verify and reset results, whose handlers swap formLayout and successLayout,
 * show errors or leave the screen. The text watchers keep the phone, code and password fields
 * cached, so the click handlers use the latest input.
 */
package com.velnovio.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.base.common.utils.ToastUtils;
import com.base.utils.Callback;
import com.base.utils.StringHashUtils;
import com.velnovio.base.android.SimpleTextWatcher;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.login.LoginIdRes;
import com.velnovio.login.LoginLayoutRes;
import com.velnovio.login.LoginStringRes;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;
import com.zalroren.common.view.ClearAndHideEditText;
import com.zalroren.common.view.GetSmsView;

import kotlin.Unit;

public class SmsResetFragment extends BaseLoginFragment<SmsLoginViewModel, ViewDataBinding> {
    EditText phoneInput;
    ClearAndHideEditText passwordInput;
    ClearAndHideEditText confirmInput;
    private TextView tipText;
    private GetSmsView getSmsView;
    private TextView topErrorText;
    private TextView bottomErrorText;
    View successLayout;
    View formLayout;
    View verifyButton;
    View submitButton;
    /**
     * Cached input, refreshed by the text watchers and the send callback. The click handlers read
     * these fields rather than the views, so they see whatever was present when a watcher last
     * fired.
     */
    String phoneNum;
    String password;
    String confirmPassword;
    String messageCode;

    /**
     * Needs at least one digit and one ASCII letter anywhere, with a total length of 8 to 32
     * characters. "abc12345" matches, while "abcdefgh" (no digit) and "a1" (too short) do not.
     */
    public static String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-zA-Z])(.{8,32})$";

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Subscribes only when a view model exists. Each result stream hands its builder to a
        // handler that registers success and error callbacks on it.
        if (getViewModel() != null) {
            ResultBuilderKt.observe(getViewModel().getResetPwdResult(),this,this::observeResetPassword);
            ResultBuilderKt.observe(getViewModel().getSendSmsResult(),this,this::observeSendSms);
            ResultBuilderKt.observe(getViewModel().getVerifyResult(),this,this::observeCodeVerify);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the SMS countdown along with the fragment; the null check covers destruction
        // before bindViews assigned the view.
        if (getSmsView != null) {
            getSmsView.stopCountdown();
        }
    }

    @Override
    protected void initViews() {
        getSmsView.setSendCallback(new Callback() {
            @Override
            public void call() {
                // Reads the phone number at the moment of sending and stores it, so verify and
                // submit use it even if the code field was never edited.
                phoneNum = getSmsView.getPhoneNum();
                if (getViewModel() != null) {
                    getViewModel().sendSms(phoneNum, "1");
                }
            }
        });
        // A phone number passed in the arguments is prefilled with the cursor at its end. Only
        // then is the countdown restored under the same key that onSendSmsSuccess writes the send
        // time to.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String phoneNumber = bundle.getString("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                getSmsView.getPhoneView().setText(phoneNumber);
                getSmsView.getPhoneView().setSelection(phoneNumber.length());
                getSmsView.restoreCountdown("old_reset_send_sms_time");
            }
        }
    }

    @Override
    protected void bindViews(View rootView) {
        phoneInput = rootView.findViewById(LoginIdRes.phoneInput);
        passwordInput = rootView.findViewById(LoginIdRes.passwordInput);
        confirmInput = rootView.findViewById(LoginIdRes.confirmInput);
        topErrorText = rootView.findViewById(LoginIdRes.topErrorText);
        bottomErrorText = rootView.findViewById(LoginIdRes.bottomErrorText);
        tipText = rootView.findViewById(LoginIdRes.tipText);

        passwordInput.getEditText().setHint(LoginStringRes.passwordHint);
        confirmInput.getEditText().setHint(LoginStringRes.confirmPasswordHint);
        passwordInput.setButtonsVisible(true, false);
        confirmInput.setButtonsVisible(true, false);
        submitButton = rootView.findViewById(LoginIdRes.submitButton);
        formLayout = rootView.findViewById(LoginIdRes.formLayout);
        successLayout = rootView.findViewById(LoginIdRes.successLayout);
        verifyButton = rootView.findViewById(LoginIdRes.verifyButton);
        getSmsView = rootView.findViewById(LoginIdRes.getSmsView);
        // While GetSmsView shows its phone warning, the top error area shows the phone-warning
        // text; hiding the warning clears that area again.
        getSmsView.setWarningView(new GetSmsView.WarningListener() {
            @Override
            public void onWarningShown() {
                showTopErrorRes(LoginStringRes.phoneWarning);
            }

            @Override
            public void onWarningHidden() {
                hideTopError();
            }
        });
        // Both password fields share a watcher that recomputes whether submit is enabled, and the
        // code field gets its own watcher that gates the verify button.
        watchPasswordInput(passwordInput.getEditText());
        watchPasswordInput(confirmInput.getEditText());
        watchCodeInput(getSmsView.getMessageView());
        rootView.findViewById(LoginIdRes.backButton).setOnClickListener(v -> onBackClick(v));

        verifyButton.setOnClickListener(v -> onVerifyClick(rootView, v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        // Runs last because initViews and initBaseViews use getSmsView and the other views bound
        // above.
        initViews();
        initBaseViews();
    }

    /**
     * Returns true when it consumed the back press: from successLayout it returns to the form and
     * clears both password fields. Otherwise it returns false and leaves the press to the caller.
     */
    public Boolean handleBackPressed() {
        if (successLayout.getVisibility() == View.VISIBLE) {
            formLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            passwordInput.getEditText().setText("");
            confirmInput.getEditText().setText("");
            return true;
        }
        return false;
    }

    /**
     * Shows the top error area; unlike showBottomError it leaves tipText visible.
     */
    private void showTopError(String string) {
        topErrorText.setText(string);
        contentLayout.findViewById(LoginIdRes.topErrorLayout).setVisibility(View.VISIBLE);
    }

    /**
     * 显示上方错误信息（字符串资源版本）
     */
    private void showTopErrorRes(int stringRes) {
        String error = getResources().getString(stringRes);
        showTopError(error);
    }

    private void showBottomError(String string) {
        bottomErrorText.setText(string);
        contentLayout.findViewById(LoginIdRes.bottomErrorLayout).setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the error area keeps its space and the layout does not
     * shift; tipText is shown again.
     */
    private void hideTopError() {
        contentLayout.findViewById(LoginIdRes.topErrorLayout).setVisibility(View.INVISIBLE);
        tipText.setVisibility(View.VISIBLE);
    }

    private void hideBottomError() {
        contentLayout.findViewById(LoginIdRes.bottomErrorLayout).setVisibility(View.INVISIBLE);
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示下方错误信息（字符串资源版本）
     */
    private void showBottomErrorRes(int stringRes) {
        String error = getResources().getString(stringRes);
        showBottomError(error);
    }

    /**
     * String.matches needs the whole string to fit PASSWORD_PATTERN, not just a part of it.
     */
    private boolean isValidPassword(String password) {
        return password.matches(PASSWORD_PATTERN);
    }

    private void onBackClick(View containerView) {
        hideKeyboard(passwordInput);
        activity.onBackPressed();
    }

    /**
     * Verifies the entered code; it does not send an SMS. phoneNum and
     * messageCode are the last values captured by the text watchers.
     */
    private void onVerifyClick(View view, View containerView) {
        hideKeyboard(view);
        if (getViewModel() != null) {
            getViewModel().codeVerify(phoneNum, messageCode, "1");
        }
    }

    /**
     * Checks run in order: a mismatch first, then length and strength. "abc1234" typed twice
     * therefore reports the invalid-password error. Only after both pass is the reset sent with
     * the cached phone and code and the hashed password, never the plain text.
     */
    private void onSubmitClick(View view) {
        if (!password.equals(confirmPassword)) {
            showBottomErrorRes(LoginStringRes.passwordMismatch);
            return;
        }
        if (password.length() > 32 || password.length() < 8 || !isValidPassword(password)) {
            showBottomErrorRes(LoginStringRes.passwordInvalid);
            return;
        }
        if (getViewModel() != null) {
            getViewModel().resetPwd(phoneNum, messageCode, StringHashUtils.hash(password));
        }
    }

    private void watchPasswordInput(EditText editText) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    /**
     * Editing the code also clears the bottom error. Verify is enabled only for a code of exactly
     * four characters, so "123" or "12345" leave it disabled.
     */
    private void watchCodeInput(EditText editText) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phoneNum = getSmsView.getPhoneNum();
                messageCode = getSmsView.getMessageCode();
                hideBottomError();
                verifyButton.setEnabled(!TextUtils.isEmpty(messageCode) && messageCode.length() == 4);
            }
        });
    }

    /**
     * Enables submit only when the phone has exactly 11 characters and both password fields are
     * non-empty; matching and the pattern are checked later in onSubmitClick. A 10-digit phone
     * keeps the button disabled whatever the passwords are.
     */
    private void updateSubmitState() {
        phoneNum = getSmsView.getPhoneNum();
        messageCode = getSmsView.getMessageCode();
        password = passwordInput.getContent();
        confirmPassword = confirmInput.getContent();
        hideBottomError();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            submitButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            submitButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            submitButton.setEnabled(false);
            return;
        }
        submitButton.setEnabled(true);
    }

    /**
     * Returns null for the Kotlin Unit result; the work happens in the callbacks registered on the
     * builder.
     */
    private Unit observeCodeVerify(ResultBuilder<Object> builder) {
        builder.onSuccess(this::onCodeVerifySuccess);
        builder.onError(this::onCodeVerifyError);

        return null;
    }

    /**
     * After verification the form is swapped for successLayout, and 0 is written over the stored
     * send time under the key that initViews restores the countdown from.
     */
    private Unit onCodeVerifySuccess(Object response) {
        formLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        AppConfig.getSettingsStore().putLong("old_reset_send_sms_time",0L);
        return null;
    }

    private Boolean onCodeVerifyError(Integer code, String message, Throwable throwable) {
        showTopError(message);
        return true;
    }

    private Unit observeSendSms(ResultBuilder<Object> builder) {
        builder.onSuccess(this::onSendSmsSuccess);
        builder.onError(this::onSendSmsError);
        return null;
    }

    /**
     * The send time is saved only when a context is attached, but the countdown starts either way.
     */
    private Unit onSendSmsSuccess(Object response) {
        if (getContext() != null) {
            ToastUtils.INSTANCE.showResToastAt(getContext(), LoginStringRes.smsSent, Toast.LENGTH_SHORT, Gravity.CENTER);
            AppConfig.getSettingsStore().putLong("old_reset_send_sms_time", System.currentTimeMillis());
        }
        getSmsView.startDefaultCountdown();
        return null;
    }

    private Boolean onSendSmsError(Integer errorCode, String message, Throwable throwable) {
        showTopError(message);
        return true;
    }

    private Unit observeResetPassword(ResultBuilder<Object> builder) {
        builder.onSuccess(this::onResetPasswordSuccess);
        builder.onError(this::onResetPasswordError);
        return null;
    }

    /**
     * Restores the form layout before leaving through the activity's back handling.
     */
    private Unit onResetPasswordSuccess(Object response) {
        AppConfig.getToaster().showToast(getContext(), LoginStringRes.resetSuccess, Toast.LENGTH_SHORT, Gravity.CENTER);
        formLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        activity.onBackPressed();
        return null;
    }

    /**
     * Logs the server code and message, then shows the message in the bottom area, which also
     * hides tipText.
     */
    private Boolean onResetPasswordError(Integer code, String message, Throwable throwable) {
        AppConfig.getLogSink().d(tag,"reset code:" + code + "msg:" + message);
        showBottomError(message);
        return true;
    }

    @Override
    protected void initBaseViews() {
        onPreInit();
    }

    @Override
    protected int getLayoutId() {
        return LoginLayoutRes.fragmentSmsReset;
    }

    /**
     * The arguments may hold "phoneNumber", which initViews prefills.
     */
    public static SmsResetFragment newInstance(Bundle bundle) {
        SmsResetFragment fragment = new SmsResetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
