/*
 * Dialog for joining a class with a six-character invite code. When VerificationCodeView reports
 * completion, a full code goes to CourseViewModel.checkConnectByCode. observeResult then opens the
 * equipment inspection activity on success, or reports an event and shows the message on failure.
 * createContentView must run before initViews, because codeView is only looked up there.
 */
package com.jalnelia.aclass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.fragment.SoftInputDialogFragment;
import com.genyuan.meeting.R;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.proxy.AppConfig;
import com.zalroren.common.view.VerificationCodeView;
import com.jalnelia.aclass.extensions.EventToolExtensionsKt;
import com.jalnelia.aclass.view_model.CourseViewModel;

import kotlin.Unit;

public class InviteCodeFragment extends SoftInputDialogFragment {

    private Context hostContext;
    private CourseViewModel viewModel;
    private TextView tipsText;
    VerificationCodeView codeView;
    private View contentView;


    public static InviteCodeFragment newInstance(Bundle bundle) {
        InviteCodeFragment fragment = new InviteCodeFragment();
        // A null bundle leaves the arguments unset.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View createContentView() {
        // Inflated only once; later calls return the same view and keep the same codeView.
        if (contentView == null) {
            contentView = View.inflate(getContext(), R.layout.invite_code_layout, null);
            codeView = contentView.findViewById(R.id.et_input);
        }
        return contentView;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        viewModel = new ViewModelProvider(InviteCodeFragment.this).get(CourseViewModel.class);
        hostContext = getActivity();
        tipsText = rootView.findViewById(R.id.tips);
        setTitle(getResources().getString(R.string.str_join_class_by_invite_code));
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String content = codeView.getInputContent();
                // Only a non-empty six-character entry starts the check, and the tips text is
                // cleared on every completion either way.
                if (!TextUtils.isEmpty(content) && content.length() == 6) {
                    viewModel.checkConnectByCode(codeView.getInputContent(), getContext());
                }
                tipsText.setText("");
            }
        });
        observeResult();
    }


    @Override
    public void onKeyboardChanged() {
        codeView.postDelayed(() -> {
            showKeyboard();
        }, 200);
    }

    private void showKeyboard() {
        showSoftInput(codeView.getEditText());
    }


    private void observeResult() {
        ResultBuilderKt.observeResponse(this.viewModel.getCourseConnectCheckResult(), this, builder -> {
            builder.setOnSuccess(courseInfo -> {
                return navigateToInspection(courseInfo);
            });
            builder.setOnFailedOrError((code, msg, e) -> {
                return onInviteFailed(code, msg, e);
            });
            return null;
        });
    }

    private Unit navigateToInspection(ConnectCourse connectCourse) {
        // Passes the connected course, the logged-in user's uid from UserInfoProvider and room
        // type "2".
        ARouter.getInstance()
                .build("/pxx/activity/EquipmentInspectionActivity")
                .withSerializable("courseInfo", connectCourse)
                .withInt("my_uid", AppConfig.getService(UserInfoProvider.class).getUserInfo().getUid())
                .withString("in_room_type", "2")
                .navigation(getActivity());
        return null;
    }

    private Boolean onInviteFailed(Integer code, String msg, Throwable e) {
        // error stays "" when there is no throwable; otherwise it takes the exception message for
        // the report.
        String error = "";
        if (e != null) {
            error = e.getMessage();
        }
        // Reports an enter-room event for the current user with type "2" and a text combining msg
        // and error, before msg is shown in the tips.
        EventToolExtensionsKt.reportEnterRoomForCurrentUser(EventTool.Companion.getInstance(), null, "2", "邀请接口失败:" + msg + ",error:" + error);
        tipsText.setText(msg);
        return true;
    }


}
