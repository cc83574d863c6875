/*
 * Shows the about screen with a title, version text, agreement links, a quality-certificate link
 * and a tappable phone number. bindViews gives the agreement, certificate and phone views one
 * shared listener that dispatches on view id, and fills in the version and company-name texts.
 * Tapping the phone number runs callPhone, which either places the call or asks for the call
 * permission through a dialog, and the permission result re-enters callPhone. That dialog lives in
 * a field, so a repeat tap replaces it and the host activity's destruction dismisses and clears
 * it.
 */
package com.jalnelia.aclass.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.activity.SingleFragmentActivity;
import com.base.common.extensions.RouterExtensionsKt;
import com.base.view.BaseDialog;
import com.genyuan.meeting.R;
import com.velnovio.base.utils.AppInfoUtils;
import com.velnovio.base.utils.NavBarUtils;
import com.velnovio.proxy.AppConfig;
import com.valnevik.utils.AppConfig2;
import com.valnevik.utils.SingleClickListener;

@Route(path = "/pxx/ABOUT_US")
public class AboutFragment extends ClassBaseFragment{
    /**
     * Read by callPhone as the number to dial, so bindViews must bind it before any tap can reach
     * callPhone.
     */
    private TextView phoneText;
    /**
     * Replaced on each attempt without the permission, and set to null when the host activity is
     * destroyed.
     */
    private BaseDialog phoneDialog;
    private View backdoorView;
    private TextView companyNameText;


    /**
     * Shared by the four views registered in bindViews; an id not matched by a case does nothing.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.tv_user_agreement:
                    openUserAgreement();
                    break;
                case R.id.tv_privacy_agreement:
                    openPrivacyAgreement();
                    break;
                case R.id.v_quality_certificate:
                    RouterExtensionsKt.navigateTo(ARouter.getInstance(), attachedActivity, "/pxx/QUALITY_CERTIFY");
                    break;
                case R.id.right_phone_text:
                    callPhone();
                    break;
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void callPhone() {
        //权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // A dialog still showing from an earlier tap is dismissed first, so repeated taps do
            // not stack two dialogs.
            if (phoneDialog != null && phoneDialog.isShowing()) {
                phoneDialog.dismiss();
            }
            phoneDialog = new BaseDialog.Builder(getActivity(), R.style.CommonDialog).setTitle(getString(R.string.open_phone_perm)).setContent(getString(R.string.if_open_phone_perm))
                    .setCancelText(getString(R.string.str_cancle)).setConfirmText(getString(R.string.str_sure))
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phoneDialog.dismiss();
                            // Request code 111 must match the check in onRequestPermissionsResult,
                            // which is what brings control back to callPhone.
                            AboutFragment.this.requestPermissions(new String[]{
                                    Manifest.permission.CALL_PHONE}, 111);
                        }
                    }).create();
            phoneDialog.show();

        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // The trimmed display text gets a "tel:+" prefix, e.g. text " 12345 " becomes
            // "tel:+12345", so the number is dialled with a leading plus.
            Uri data = Uri.parse("tel:+" + phoneText.getText().toString().trim());
            intent.setData(data);
            startActivity(intent);
        }
    }

    private void openPrivacyAgreement() {
        Bundle bundle = new Bundle();
        // Both agreement pages open the same h5page route, and only the URL built from the
        // uploader's link and the title differ.
        bundle.putString("url", AppConfig2.peekInstance().buildUrl(AppConfig.getUploader().getPrivacyUrl()));
        bundle.putString("title", getString(R.string.privacy_agreement));
        SingleFragmentActivity.start(attachedActivity, "/pxx/h5page", bundle);
    }

    private void openUserAgreement() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppConfig2.peekInstance().buildUrl(AppConfig.getUploader().getAgreementUrl()));
        bundle.putString("title", getString(R.string.user_agreement));
        SingleFragmentActivity.start(attachedActivity, "/pxx/h5page", bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the user chose, callPhone runs again: if the permission was granted it dials,
        // and if it is still missing the explanation dialog appears once more.
        if (requestCode == 111){
            callPhone();
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_about;
    }

    @Override
    protected void bindViews(View view) {
        TextView titleText = view.findViewById(R.id.common_title);
        titleText.setText(R.string.str_about_us);
        view.findViewById(R.id.common_back).setOnClickListener(v -> onBackClick(v));
        view.findViewById(R.id.tv_user_agreement).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_privacy_agreement).setOnClickListener(clickListener);
        view.findViewById(R.id.v_quality_certificate).setOnClickListener(clickListener);
        phoneText = view.findViewById(R.id.right_phone_text);
        phoneText.setOnClickListener(clickListener);

        backdoorView = view.findViewById(R.id.v_backdoor);
        backdoorView.setOnClickListener(this::onBackdoorClick);

        companyNameText = view.findViewById(R.id.company_name);
        ((TextView) view.findViewById(R.id.tv_version)).setText(AppConfig2.peekInstance().getVersionName(true));

        NavBarUtils navBarUtils = NavBarUtils.INSTANCE;
        // When a navigation bar is present, the company line's bottom margin grows in place by the
        // bar's height, e.g. 16 px plus a 48 px bar gives 64 px, which lifts the text above the
        // bar.
        if (navBarUtils.hasNavBar(getActivity())){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) companyNameText.getLayoutParams();
            layoutParams.bottomMargin = layoutParams.bottomMargin + navBarUtils.getNavBarHeightCompat(getActivity());
        }
        PackageInfo packageInfo = AppInfoUtils.INSTANCE.getPackageInfo(getContext());
        // For the one package name checked here, the phone row and its divider are hidden, so
        // callPhone cannot be reached from the screen.
        if (TextUtils.equals("com.easy_speed.meeting", packageInfo.packageName)){
            findView(R.id.phone_container).setVisibility(View.GONE);//隐藏打电话项
            findView(R.id.phone_container_line).setVisibility(View.GONE);//隐藏打电话项
        }
        // The filing text is appended to whatever the layout already set, e.g. "Name" becomes
        // "Name | " followed by the filing string.
        String companyName = companyNameText.getText().toString();
        companyNameText.setText(companyName + " | " + getString(R.string.company_filing));

        // The observer is attached to the activity's lifecycle rather than the fragment's, so the
        // dialog is dismissed and released when the activity itself is destroyed.
        getActivity().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
                if (phoneDialog != null) {
                    if (phoneDialog.isShowing()){
                        phoneDialog.dismiss();
                    }
                    phoneDialog = null;
                }
            }
        });
    }

    private void onBackClick(View view) {
        // Back closes the whole host activity rather than popping this fragment.
        attachedActivity.finish();
    }

    public void onBackdoorClick(View view) {
    }
}
