/*
 * Base for fragments whose subclass layout is inflated into a FrameLayout owned by this class,
 * which also offers view lookups, screen size, status bar handling and two reusable dialogs.
 * onCreateView fixes the setup order: register a DestroyComponentObserver, inflate getLayoutId
 * into contentLayout, fit the status bar when immersive, initListeners, bindViews, set
 * viewCreated, then initViews, so views are bound before they are initialized. lazyLoad runs once
 * on the first onResume and again on each later loadIfNeeded call. destroy dismisses and drops
 * both dialogs.
 */
package com.base.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.base.common.AppStyles;
import com.base.common.StringIds;
import com.base.common.activity.BaseActivity;
import com.base.common.log.Logger2;
import com.base.view.BaseDialog;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.observers.DestroyComponentObserver;
import com.velnovio.utils.PermissionUtils;
import com.velnovio.utils.statusbar.StatusBarUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFragment extends Fragment implements DestroyComponentObserver.Destroyable {

    protected Activity activity;

    protected FrameLayout contentLayout;

    protected boolean viewCreated = false;

    /**
     * Set after the first lazyLoad in onResume; loadIfNeeded does nothing until then, so it cannot
     * load before the first resume.
     */
    private AtomicBoolean firstResumeDone = new AtomicBoolean(false);

    /**
     * Simple name of the concrete subclass, used to tag the lifecycle log lines.
     */
    public String className = getClass().getSimpleName();

    private BaseDialog confirmDialog = null;

    private BaseDialog alertDialog = null;

    private PermissionUtils permissionUtils;

    private void onConfirmClick(View.OnClickListener onClickListener, View view) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    /**
     * Dismisses first, then opens the app settings screen through getPermissionUtils, then runs
     * the caller's listener, which may be null.
     */
    private void onAlertPositiveClick(View.OnClickListener onClickListener, View view) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        getPermissionUtils().openAppSettings();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    private void onAlertNegativeClick(View.OnClickListener onClickListener, View view) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    /**
     * Replaces any alert dialog that is still showing; its confirm button also opens the app
     * settings screen before the caller's positive listener runs.
     */
    protected void showAlertDialog(String msg, View.OnClickListener onPositiveClickListener, View.OnClickListener onNegativeClickListener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        this.alertDialog = new BaseDialog.Builder(getActivity(), AppStyles.THEME)
                .setMessage(msg)
                .setConfirmText(getString(StringIds.CONFIRM_TEXT))
                .setCancelable(false)
                .setConfirmListener((view -> onAlertPositiveClick(onPositiveClickListener, view)))
                .setCancelListener((view -> onAlertNegativeClick(onNegativeClickListener, view)))
                .build();
        alertDialog.show();
    }

    /**
     * Dismisses only dialogs still showing and nulls both fields, so a later show call builds
     * fresh dialogs and no dialog reference outlives the fragment.
     */
    @Override
    public void destroy() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    public void loadIfNeeded() {
        if (firstResumeDone.get()) {
            lazyLoad();
        }
    }

    /**
     * Created lazily on first use and handed to the host, which must be a BaseActivity or the cast
     * throws ClassCastException; later calls return the same instance.
     */
    public PermissionUtils getPermissionUtils() {
        if (permissionUtils == null) {
            permissionUtils = new PermissionUtils(getActivity());
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.setPermissionUtils(permissionUtils);
        }
        return permissionUtils;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getLifecycle().addObserver(new DestroyComponentObserver());
        contentLayout = new FrameLayout(getContext());
        // A layout id of 0 leaves contentLayout empty, so a subclass can build its views in
        // bindViews or initViews instead.
        if (getLayoutId() != 0) {
            // 创建视图
            View view = inflater.inflate(getLayoutId(), container, false);
            contentLayout.addView(view);
        }
        if (isImmersive()) {
            // 设置沉浸式状态栏
            StatusBarUtils.fitStatusBar(contentLayout);
        }
        // 消费点击事件，不向下层传递
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initListeners();
        bindViews(contentLayout);
        // Set before initViews, so isViewCreated already reports true inside it.
        viewCreated = true;
        initViews();
        return contentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("BaseFragment", DebugLog.formatMessage(className + ".onResume()"));
        // Only the first resume triggers lazyLoad; later loads go through loadIfNeeded.
        if (!firstResumeDone.get()) {
            // 加载数据
            lazyLoad();
            firstResumeDone.set(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.info("BaseFragment", DebugLog.formatMessage(className + ".onStop()"));
    }

    /**
     * Immersive fragments color their own content layout, otherwise the activity's status bar gets
     * the color; the immersive branch needs onCreateView to have run, since contentLayout is null
     * before that.
     */
    public void setContentBackgroundColor(int color) {
        if (isImmersive()) {
            contentLayout.setBackgroundColor(color);
        } else {
            StatusBarUtils.setStatusBarColor(getActivity(), color);
        }
    }

    /**
     * Replaces any confirm dialog still showing; the listener runs after the dialog is dismissed.
     */
    protected void showConfirmDialog(String title, String message, String confirmText, View.OnClickListener onClickListener) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        this.confirmDialog = new BaseDialog.Builder(getActivity(), AppStyles.THEME)
                .setTitle(title)
                .setMessage(message)
                .setConfirmText(confirmText)
                .setConfirmListener((view -> onConfirmClick(onClickListener, view)))
                .build();
        confirmDialog.show();
    }

    /**
     * 获取视图Id
     *
     * @return 返回资源文件Id
     */
    protected abstract int getLayoutId();

    /**
     * 是否沉浸式状态栏
     */
    protected boolean isImmersive() {
        return true;
    }

    /**
     * 在内容布局中查找控件
     */
    public <T extends View> T findViewById(int id) {
        return contentLayout.findViewById(id);
    }

    public View findView(int id) {
        return contentLayout.findViewById(id);
    }

    /**
     * 获取DisplayMetrics
     *
     * @return DisplayMetrics
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenHeight() {
        return getDisplayMetrics(getContext()).heightPixels;
    }

    public int getScreenWidth() {
        return getDisplayMetrics(getContext()).widthPixels;
    }

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 初始化监听事件
     */
    protected void initListeners() {

    }

    /**
     * findViewById
     */
    protected abstract void bindViews(View itemView);

    public boolean isViewCreated() {
        return viewCreated;
    }

    public void lazyLoad() {

    }

    public abstract void loadData();
}
