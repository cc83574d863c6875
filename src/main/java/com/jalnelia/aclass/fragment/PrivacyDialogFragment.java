/*
 * Shows a centered privacy consent dialog that the user can't dismiss without choosing a button.
 * The caller sets a callback and calls show. onCreateView sizes the window, inflates the layout
 * and binds the views. The tip text gets two colored, clickable spans that open the policy pages
 * through the "/pxx/h5page" route. Agree writes "0" under "user_account", runs the callback,
 * dismisses and finishes the host activity. Disagree dismisses, finishes the host and exits the
 * app. The link spans use the context saved in onAttach.
 */
package com.jalnelia.aclass.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.activity.SingleFragmentActivity;
import com.base.utils.Callback;
import com.base.view.ClickableLinkSpan;
import com.velnovio.login.R;
import com.velnovio.proxy.AppConfig;

/**
 * 隐私协议弹窗
 */
@Route(path = "/login/activity/PrivacyDialogFragment")
public class PrivacyDialogFragment extends DialogFragment {
    /**
     * Saved in onAttach; the link spans use it to start pages and to resolve the link color.
     */
    private Context context;
    /**
     * Run only on agree, after the setting is written and before the dialog dismisses.
     */
    private Callback callback;

    private void setupWindow() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the dimension scaled by 280 and truncated by the cast; for example, a
        // dimension of 1.5 px gives 420 px.
        params.width = (int) (getResources().getDimension(R.dimen.loginIconSize) * 280F);
        // 高度为包裹内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
        // Left non-cancelable, so neither back nor an outside touch closes the dialog; only the
        // two buttons do.
        setCancelable(false);
        // 设置动画
        window.setWindowAnimations(R.style.loginErrorTip);
    }

    private void bindViews(View view) {
        TextView privacyTip = view.findViewById(R.id.privacy_tips);
        applyPrivacyLinks(privacyTip);
        view.findViewById(R.id.agree).setOnClickListener(this::onAgreeClick);
        view.findViewById(R.id.disagree).setOnClickListener(this::onDisagreeClick);
    }

    // 点击同意
    private void onAgreeClick(View view) {
        // The value is written before the callback, so the callback already sees "0".
        AppConfig.getSettingsStore().putString("user_account", "0");
        if (callback != null) {
            callback.call();
        }
        dismiss();
        ((Activity)getContext()).finish();
    }

    // 点击拒绝
    private void onDisagreeClick(View dialogView) {
        dismiss();
        ((Activity)getContext()).finish();
        // 退出应用
        AppConfig.getActivityHost().exitApp();
    }

    /**
     * Links the first occurrence of each policy string inside the trimmed tip text. agreementText
     * holds the service-policy string and opens the service-policy URL. privacyText holds the
     * user-agreement string. Both strings must occur in the tip, since indexOf then returns -1 and
     * setSpan rejects a negative start. Example: in "Read A and B", "A" spans 5 to 6.
     */
    private void applyPrivacyLinks(TextView tipsTextView) {
        String tipText = tipsTextView.getText().toString().trim();
        String agreementText = getString(R.string.servicePolicy);
        String privacyText = getString(R.string.userAgreement);

        SpannableString ss = new SpannableString(tipText);

        int userAgreementStartIndex = tipText.indexOf(agreementText);
        int userAgreementEndIndex = userAgreementStartIndex + agreementText.length();
        ss.setSpan(new ClickableLinkSpan() {
            @Override
            public void onClick(View widget) {
                Bundle params = new Bundle();
                // The uploader's URL passes through the string transformer before it reaches the
                // web page.
                params.putString("url", AppConfig.getStringTransformer().transform(AppConfig.getUploader().getServicePolicyUrl()));
                params.putString("title", getString(R.string.servicePolicyTitle));
                SingleFragmentActivity.start(context, "/pxx/h5page", params);
            }
        }, userAgreementStartIndex, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span covers the same range as the click span so the link stands out.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBackground)), userAgreementStartIndex, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyStartIndex = tipText.indexOf(privacyText);
        int privacyEndIndex = privacyStartIndex + privacyText.length();
        ss.setSpan(new ClickableLinkSpan() {
            @Override
            public void onClick(View widget) {
                Bundle params = new Bundle();
                params.putString("url", AppConfig.getStringTransformer().transform(AppConfig.getUploader().getUserAgreementUrl()));
                params.putString("title", getString(R.string.userAgreementTitle));
                SingleFragmentActivity.start(context, "/pxx/h5page", params);
            }
        }, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBackground)), privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsTextView.setText(ss);
        // Without LinkMovementMethod the clickable spans would get no taps.
        tipsTextView.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * 显示弹窗方法
     */
    public void show(FragmentManager manager) {
        // A plain commit throws IllegalStateException if the host has already saved its state.
        // executePendingTransactions attaches the dialog before show returns.
        FragmentTransaction tx = manager.beginTransaction();
        tx.add(this, "dialog_privacy");
        tx.commit();
        manager.executePendingTransactions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.loginSuccessTip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindow();
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        bindViews(view);
        return view;
    }

    // 设置同意时的回调
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
