/*
 * Runs the account cancellation page. bindViews shows the title and a warning with the user's
 * phone number. The agreement checkbox turns the cancel button on and off, and a link opens the
 * agreement page. The cancel button opens a confirmation dialog if the box is checked and shows a
 * toast otherwise. Confirming checks the box again and asks the view model to cancel. The observer
 * registered in onViewReady sends success to finishUnregister on the UI thread and failure to
 * onFailure, which toggles the failure label.
 */
package com.jalnelia.aclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.activity.SingleFragmentActivity;
import com.base.common.fragment.BaseActivityFragment;
import com.base.view.BaseDialog;
import com.genyuan.meeting.R;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.YKApplication;
import com.valnevik.utils.AppConfig2;
import com.valnevik.utils.SingleClickListener;
import com.valnevik.utils.ToastUtils;
import com.jalnelia.aclass.view_model.MineViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

@Route(path = "/pxx/CANCELLED_ACCOUNT")
public class UnregisterFragment extends BaseActivityFragment<MineViewModel, ViewDataBinding> {

    /**
     * Shown only when a failure carries code 85; other failures and success hide it.
     */
    private View unregisterFailedView;
    private View unregisterButton;
    private CheckBox agreeBox;
    private View agreementView;

    /**
     * Created on first use and reused for later confirmations.
     */
    private BaseDialog dialog;

    /**
     * Does nothing without a view model; the outcome arrives through the observer set up in
     * onViewReady.
     */
    private void requestUnregister() {
        if (getViewModel() != null) {
            getViewModel().requestCancellation();
        }
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        if (getViewModel() != null) {
            // The Java lambdas return null because the Kotlin function types expect Unit.
            ResultBuilderKt.observeResponse(getViewModel().getCancellationResult(), this, (resultBuilder) -> {
                bindResultCallbacks(resultBuilder);
                return null;
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unregister;
    }

    @Override
    protected void bindViews(View view) {
        TextView commonTitle = view.findViewById(R.id.common_title);
        TextView warningTips = view.findViewById(R.id.waring_tips);
        unregisterFailedView = view.findViewById(R.id.tv_unregister_failed);
        unregisterButton = view.findViewById(R.id.v_unregister);
        agreeBox = view.findViewById(R.id.cb_agree);
        agreementView = view.findViewById(R.id.v_agreement);
        commonTitle.setText(R.string.str_unregister);

        // The user's phone number fills the format argument of the reminder string.
        warningTips.setText(getResources().getString(R.string.str_account_unregister_remind, AppConfig.getService(UserInfoProvider.class).getUserInfo().getPhone()));

        view.findViewById(R.id.common_back).setOnClickListener(this::onBack);
        // The button's enabled state follows the checkbox from here on; before the first change it
        // keeps the layout's setting.
        agreeBox.setOnCheckedChangeListener(this::onAgreeChanged);
        agreementView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Bundle params = new Bundle();
                params.putString("url", AppConfig2.peekInstance().buildUrl(AppConfig.getUploader().getCancelAgreementUrl()));
                params.putString("title", getString(R.string.user_cancelled_agreement));
                SingleFragmentActivity.start(getContext(), "/pxx/h5page", params);
            }
        });

        unregisterButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Checks the box again at click time and shows a toast instead of the dialog when
                // it is unchecked.
                if (agreeBox.isChecked()) {
                    showConfirmDialog(getString(R.string.str_remind_cancel_account));
                } else {
                    ToastUtils.showToastResource(getHostActivity(), R.string.str_unregister_agreement_remind, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    // 显示确认注销dialog
    private void showConfirmDialog(String title) {
        // Outside touches don't close the dialog, so the user must pick confirm or cancel.
        if (dialog == null) {
            dialog = new BaseDialog(getHostActivity(), R.style.CommonDialog);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Skips a second show while the dialog is open, so listeners aren't reset on a visible
        // dialog.
        if (dialog.isShowing()) {
            return;
        }
        dialog.setMessage(title);
        dialog.setConfirmClickListener(this::onConfirm);
        dialog.setCancelClickListener(this::onDismiss);
        dialog.show();
    }

    private void onBack(View view) {
        // 回到上一页
        getHostActivity().finish();
    }

    // 是否同意协议注销用户
    private void onAgreeChanged(CompoundButton button, boolean isChecked) {
        unregisterButton.setEnabled(isChecked);
    }

    // 绑定网络请求回调的 handler
    private Unit bindResultCallbacks(ResultBuilder resultBuilder) {
        resultBuilder.setOnSuccess(data -> {
            onSuccess(data);
            return null;
        });
        // The cast picks the three-argument Kotlin function type; onFailure always answers false.
        resultBuilder.setOnFailedOrError((Function3<Integer, String, Throwable, Boolean>) (errorCode, errorMessage, exception) -> onFailure(errorCode, errorMessage, exception));
        return null;
    }

    // 注销失败
    private Boolean onFailure(Integer errorCode, String errorMessage, Throwable exception) {
        // errorCode is unboxed for the comparison, so a null code throws NullPointerException.
        if (errorCode == 85) {
            unregisterFailedView.setVisibility(View.VISIBLE);
        } else {
            unregisterFailedView.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    // 注销成功
    private Unit onSuccess(Object data) {
        // runOnUiThread runs at once on the UI thread and otherwise posts the work there, so the
        // view changes always happen on the main thread.
        getHostActivity().runOnUiThread(this::finishUnregister);
        return null;
    }

    // 点击确认注销
    private void onConfirm(View view) {
        dialog.dismiss();
        // The box is checked again because it can change while the dialog is open.
        if (agreeBox.isChecked()) {
            requestUnregister();
        }
    }

    // 取消确认注销
    private void onDismiss(View view) {
        dialog.dismiss();
    }

    // 注销完成处理
    private void finishUnregister() {
        // Hides the failure label, stores "0" under "user_account", shows a toast and logs a
        // tracker event with a fixed label; the page stays open.
        unregisterFailedView.setVisibility(View.INVISIBLE);
        YKApplication.getInstance().putStringSetting("user_account", "0");
        ToastUtils.showToastResource(getHostActivity(), R.string.str_unregister_ok, Toast.LENGTH_SHORT);
        AppConfig.getTracker().logEvent("0", "\u6ce8\u9500\u9000\u51fa\u767b\u5f55");
    }

}
