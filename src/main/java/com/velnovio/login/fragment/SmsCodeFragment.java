/*
 * Drives the SMS-code login screen. bindViews wires the phone and code inputs inside a GetSmsView,
 * the send callback, the login, back and back-door views, then calls initBaseViews. onViewReady
 * subscribes to the view model's send-SMS and login results: a successful send starts the
 * countdown and stores the send time, and a successful login is handed to SmsLoginActivity. The
 * phone number travels between screens through the host activity's account field, read on each
 * resume and written by savePhoneNumber. Failures from either request fill a warning area that the
 * GetSmsView warning listener can also show and hide.
 */
package com.velnovio.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.base.utils.Callback;
import com.velnovio.base.utils.DebouncedClickListener;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.login.LoginIds;
import com.velnovio.login.LoginLayouts;
import com.velnovio.login.LoginStrings;
import com.velnovio.login.utils.StringTextWatcher;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;
import com.base.common.utils.ToastUtils;
import com.zalroren.common.view.GetSmsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * SMS code login screen; login is enabled only with a non-empty code and an 11-digit phone
 * number.
 */
public class SmsCodeFragment extends BaseLoginFragment<SmsLoginViewModel, ViewDataBinding>{
    private TextView warningView;
    /**
     * Taken from the arguments, then refreshed from the input on every edit and every send; it is
     * the number sent with the login request.
     */
    private String phoneNumber;
    private View loginButton;
    private GetSmsView smsView;

    public static SmsCodeFragment newInstance(Bundle args) {
        SmsCodeFragment fragment = new SmsCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Without a view model no result is observed, so neither send nor login outcomes reach
        // this screen.
        if (getViewModel() != null) {
            ResultBuilderKt.observeResponse(
                    getViewModel().getSendSmsResult(),
                    this,
                    builder -> observeSendState(builder)
            );

            ResultBuilderKt.observeResponse(
                    getViewModel().getLoginResult(),
                    this,
                    builder -> observeUserInfo(builder)
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on bindViews having set smsView; shows the number the host activity holds, such
        // as one typed on the password screen, and puts the cursor at its end.
        smsView.getPhoneView().setText(((SmsLoginActivity)hostActivity).account);
        smsView.getPhoneView().setSelection(smsView.getPhoneView().getText().length());
    }

    @Override
    protected int getLayoutId() {
        return LoginLayouts.smsCodeFragment;
    }

    @Override
    protected void bindViews(View view) {
        loginButton = view.findViewById(LoginIds.submitButton);
        smsView = view.findViewById(LoginIds.smsInput);
        warningView = view.findViewById(LoginIds.warningText);
        smsView.setWarningView(new GetSmsView.WarningListener() {
            @Override
            public void onWarningShown() {
                showErrorRes(LoginStrings.smsWarning);
            }

            @Override
            public void onWarningHidden() {
                hideError();
            }
        });

        View back = view.findViewById(LoginIds.navButton);
        back.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        smsView.getPhoneView().addTextChangedListener(new StringTextWatcher(text -> onPhoneTextChanged(text)));
        smsView.getMessageView().addTextChangedListener(new StringTextWatcher(text -> onMessageTextChanged(text)));
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                smsView.getPhoneView().setFocusable(true);
                smsView.getPhoneView().requestFocus();

                // Only with a phone number in the arguments does the countdown resume from the
                // time saved under old_send_sms_time, which onSmsSent writes.
                smsView.restoreCountdown("old_send_sms_time");
            }
        }
        smsView.setSendCallback(new Callback() {
            @Override
            public void call() {
                ToastUtils.INSTANCE.showResToastAt(getContext(), LoginStrings.smsSendingToast, Toast.LENGTH_SHORT, Gravity.CENTER);
                // The number sent is whatever is in the input now, not the one passed in the
                // arguments.
                phoneNumber = smsView.getPhoneNum();

                String preAccount = AppConfig.getSettingsStore().getString("user_account");
                if (TextUtils.equals(preAccount, "0") || TextUtils.equals(preAccount, phoneNumber)) {
                    if (getViewModel() != null) {
                        getViewModel().sendSms(phoneNumber, "0");
                    }
                } else {
                    if (getViewModel() != null) {
                        getViewModel().sendSms(phoneNumber, "0");
                    }
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick(view, v);
            }
        });

        View backdoor = view.findViewById(LoginIds.backDoorView);
        backdoor.setOnClickListener(v -> onBackDoorClick(backdoor, v));
        // Called last so the overlay and margin are applied after every view above is bound.
        initBaseViews();
    }

    private void updatePhoneNumber() {
        phoneNumber = smsView.getPhoneNum();
        String smsCode = smsView.getMessageCode();
        // Both watchers call this, so the button follows every edit in either field; a
        // 10-character number or an empty code keeps it disabled.
        loginButton.setEnabled(!smsCode.isEmpty() && smsView.getPhoneNum().length() == 11);
    }

    private Unit observeSendState(ResultBuilder builder) {
        builder.setOnSuccess(data -> onSmsSent(data));
        builder.setOnFailedOrError((Function3<Integer, String, Throwable, Boolean>) (code, msg, e) -> handleSendResult(code, msg, e));
        return null;
    }

    private Unit onSmsSent(Object data) {
        smsView.startDefaultCountdown();
        // Saved only after a successful send, so restoreCountdown can resume this countdown when
        // the screen is created again with a phone number.
        AppConfig.getSettingsStore().putLong("old_send_sms_time", System.currentTimeMillis());
        return null;
    }

    private Boolean handleSendResult(Integer errorCode, String errorMsg, Throwable raw) {
        // Code 43 with no throwable shows the fixed send-error text; any other failure shows the
        // message as received.
        if (raw == null && errorCode == 43) {
            showErrorRes(LoginStrings.sendSmsError);
        } else {
            showErrorMessage(errorMsg);
        }
        return true;
    }

    private Unit observeUserInfo(ResultBuilder builder) {
        builder.setOnSuccess((Function1<UserInfo, Unit>) data -> onLoginSuccess(data));
        builder.setOnFailedOrError((Function3<Integer, String, Throwable, Boolean>) (code, msg, e) -> handleLoginResult(code, msg, e));
        return null;
    }

    private Unit onLoginSuccess(UserInfo data) {
        ((SmsLoginActivity)hostActivity).onLoginSuccess(data);
        return null;
    }

    private Boolean handleLoginResult(Integer errorCode, String errorMsg, Throwable raw) {
        // Unlike the send handler, code 44 shows the fixed login-error text whether or not a
        // throwable is present.
        if (errorCode == 44) {
            showErrorRes(LoginStrings.loginError);
        } else {
            showErrorMessage(errorMsg);
        }
        return true;
    }

    private void showErrorRes(int res) {
        warningView.setText(res);
        View errorView = contentLayout.findViewById(LoginIds.errorLayout);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showErrorMessage(String errorMessage) {
        warningView.setText(errorMessage);
        View errorView = contentLayout.findViewById(LoginIds.errorLayout);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        View errorView = contentLayout.findViewById(LoginIds.errorLayout);
        // INVISIBLE keeps the error layout's space, so the form below it does not move when errors
        // come and go.
        errorView.setVisibility(View.INVISIBLE);
    }

    private void onPhoneTextChanged(String text) {
        updatePhoneNumber();
    }

    private void onMessageTextChanged(String text) {
        updatePhoneNumber();
    }

    private void onLoginClick(View parentView, View buttonView) {
        hideKeyboard(parentView);
        // The login request is not made here directly; it is passed to the loading view's
        // runIfAgreed as a callback.
        loadingView.runIfAgreed(this::loginWithSmsCode);
    }

    private void onBackDoorClick(View view, View v) {
        ((SmsLoginActivity)hostActivity).openBackDoor(view);
    }

    private Unit loginWithSmsCode() {
        if (getViewModel() != null) {
            // Uses the phoneNumber field, which updatePhoneNumber keeps equal to the input on
            // every edit.
            getViewModel().smsLogin(phoneNumber, smsView.getMessageCode());
        }
        return null;
    }

    /**
     * Copies the typed number into the host activity's account, which the password screen reads on
     * its next resume; always returns false.
     */
    public Boolean savePhoneNumber() {
        ((SmsLoginActivity)hostActivity).account = smsView.getPhoneNum();
        return false;
    }
}
