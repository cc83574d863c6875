/*
 * Drives the phone-and-password login screen. bindViews finds the inputs, keeps the login button
 * enabled only while both fields are non-empty and wires navigation: the nav button swaps in
 * SmsCodeFragment and the forgot-password entry swaps in SmsResetFragment, each on the back stack
 * with a phone number in its arguments. Login hashes the password with StringHashUtils and hands
 * phone and hash to SmsLoginActivity.submitLogin. The host activity's account field carries the
 * phone number between this screen and the SMS-code screen.
 */
package com.velnovio.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.base.utils.StringHashUtils;
import com.velnovio.base.android.SimpleTextWatcher;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.login.LoginAnims;
import com.velnovio.login.LoginIds;
import com.velnovio.login.LoginLayouts;
import com.velnovio.login.LoginStrings;
import com.velnovio.login.utils.StringTextWatcher;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;
import com.zalroren.common.view.ClearAndHideEditText;
import com.zalroren.common.view.PhoneEditTextView;

import kotlin.Unit;

public class SmsLoginFragment extends BaseLoginFragment<SmsLoginViewModel, ViewDataBinding> {
    private String phoneNumber;
    private PhoneEditTextView phoneView;
    private ClearAndHideEditText passwordView;
    private View clearView;
    private TextView warningView;
    /**
     * Read from the arguments and used only to prefill the password input.
     */
    private String passWord;
    private View loginButton;

    public static SmsLoginFragment newInstance(Bundle args) {
        SmsLoginFragment fragment = new SmsLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the number the host activity holds, such as one typed on the SMS-code screen,
        // with the cursor at the end.
        phoneView.setText(((SmsLoginActivity) hostActivity).account);
        phoneView.setSelection(phoneView.getText().length());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Android has already restored the views' saved text at this point, so the argument values
        // are written last and win.
        initViews();
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
            passWord = bundle.getString("passWord");

            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneView.setFocusable(true);
                phoneView.requestFocus();
            }
            if (!TextUtils.isEmpty(passWord)) {
                passwordView.setPassWord(passWord);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LoginLayouts.smsLoginFragment;
    }

    @Override
    protected void bindViews(View view) {
        warningView = view.findViewById(LoginIds.warningText);
        phoneView = view.findViewById(LoginIds.phoneInput);
        passwordView = view.findViewById(LoginIds.passwordInput);
        passwordView.configure(true, false);
        passwordView.getEditText().setHint(LoginStrings.passwordHint);
        clearView = view.findViewById(LoginIds.clearButton);
        loginButton = view.findViewById(LoginIds.submitButton);

        phoneView.setClearView(clearView);
        view.findViewById(LoginIds.navButton).setOnClickListener((v) -> onPhoneClick(v));
        phoneView.addTextChangedListener(new StringTextWatcher(text -> onPhoneTextChanged(text)));
        // This watcher only hides the error; the one added next also recomputes the button state.
        passwordView.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                hideError();
            }
        });
        passwordView.getEditText().addTextChangedListener(new StringTextWatcher(text -> onPasswordTextChanged(text)));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick(view, v);
            }
        });
        view.findViewById(LoginIds.forgotPasswordEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(view);

                // The trimmed raw text is passed on, whereas login reads the number through
                // getPhoneText.
                String mPhone = phoneView.getText().toString().trim();

                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", mPhone);

                ((SmsLoginActivity)hostActivity).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                LoginAnims.enterAnim,
                                LoginAnims.exitAnim,
                                LoginAnims.popEnterAnim,
                                LoginAnims.popExitAnim)
                        .replace(LoginIds.fragmentContainer, SmsResetFragment.newInstance(bundle))
                        .addToBackStack(null).commit();
            }
        });

        View backdoor = view.findViewById(LoginIds.backDoorView);
        backdoor.setOnClickListener(v -> onBackDoorClick(backdoor, v));
        initBaseViews();
    }

    private void hideError() {
        View errorView = contentLayout.findViewById(LoginIds.errorLayout);
        errorView.setVisibility(View.INVISIBLE);
    }

    private void updateLoginState() {
        String phoneNumber = phoneView.getPhoneText();
        String password = passwordView.getContent();
        // Only emptiness is checked, so unlike the SMS-code screen a phone number of any length
        // enables login.
        boolean isLoginEnabled = !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password);
        loginButton.setEnabled(isLoginEnabled);
        // Every edit in either field hides any error that is shown.
        hideError();
    }

    private void onPhoneClick(View view) {
        navigateToSmsLogin();
    }

    private void onPhoneTextChanged(String text) {
        updateLoginState();
    }

    private void onPasswordTextChanged(String text) {
        updateLoginState();
    }
    
    private void onLoginClick(View parentView, View buttonView) {
        hideKeyboard(parentView);
        // The login is handed to the loading view's runIfAgreed rather than run at once.
        loadingView.runIfAgreed(this::doLogin);
    }

    private void onBackDoorClick(View view, View v) {
        ((SmsLoginActivity) hostActivity).openBackDoor(view);
    }

    private void navigateToSmsLogin() {
        Bundle bundle = new Bundle();
        // The arguments get the phoneNumber field from this screen's arguments, while the typed
        // number reaches SmsCodeFragment through account, which it reads on resume.
        bundle.putString("phoneNumber", phoneNumber);
        ((SmsLoginActivity)hostActivity).account = phoneView.getPhoneText();
        ((SmsLoginActivity)hostActivity).getSupportFragmentManager()
                .beginTransaction()
                .replace(LoginIds.fragmentContainer, SmsCodeFragment.newInstance(bundle))
                .addToBackStack(null)
                .commit();
    }

    private Unit doLogin() {
        String phone = phoneView.getPhoneText();
        String pwd = passwordView.getContent();
        String preAccount = AppConfig.getSettingsStore().getString("user_account");
        if (TextUtils.equals(preAccount, "0") || TextUtils.equals(preAccount, phone)) {
            // An empty phone or password sends the empty-input hint text to the action launcher
            // instead of submitting.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                ((SmsLoginActivity) hostActivity).submitLogin(phone, StringHashUtils.hash(pwd));
            } else {
                AppConfig.getActionLauncher().launchByName(hostActivity, hostActivity.getString(LoginStrings.emptyInputHint), 0);
            }
        } else {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                ((SmsLoginActivity) hostActivity).submitLogin(phone, StringHashUtils.hash(pwd));
            } else {
                AppConfig.getActionLauncher().launchByName(hostActivity, hostActivity.getString(LoginStrings.emptyInputHint), 0);
            }
        }
        return null;
    }

    /**
     * Fills the warning text and shows the error layout; the next edit in either field hides it
     * again through hideError.
     */
    public void showError(String errorMessage) {
        warningView.setText(errorMessage);
        View errorView = contentLayout.findViewById(LoginIds.errorLayout);
        errorView.setVisibility(View.VISIBLE);
    }
}
