/*
 * Drives the login screen. onCreate reads the saved server id and the last stored account, lets
 * the launch intent's account override them, and then shows a login fragment seeded with that
 * phone and password. onPreInit registers an observer on the view model's login result. On success
 * the user is broadcast, stored in a local slot chosen through the tracker, and routed to the main
 * or name-edit screen; on failure the message goes to the fragment. Fragment work attempted after
 * state is saved is queued, and only the last queued action runs in onPostResume. Seven quick taps
 * on a view open a popup that switches the server id.
 */
package com.velnovio.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.activity.BaseVMActivity;
import com.base.common.utils.WindowResizeHelper;
import com.base.utils.JsonParser;
import com.didiglobal.booster.instrument.ShadowToast;
import com.velnovio.base.utils.NavBarUtils;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.login.LoginColorRes;
import com.velnovio.login.LoginIdRes;
import com.velnovio.login.LoginLayoutRes;
import com.velnovio.login.LoginMessageRes;
import com.velnovio.login.database.UserValueDao;
import com.velnovio.login.fragment.SmsCodeFragment;
import com.velnovio.login.fragment.SmsLoginFragment;
import com.velnovio.login.fragment.SmsResetFragment;
import com.velnovio.login.view.AgreementView;
import com.velnovio.login.view.EnvironmentPopup;
import com.velnovio.login.view_model.SmsLoginViewModel;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * 登录Activity入口
 */
@Route(path = "/login/activity/SmsLoginActivity")
public class SmsLoginActivity extends BaseVMActivity<SmsLoginViewModel, ViewDataBinding>
        implements EnvironmentPopup.OnEnvSelectedListener {

    /**
     * Starts at 1 and is replaced in initAccount by the stored server_id; it also picks the local
     * storage slot through the tracker's countEvent.
     */
    private int serverId = 1;
    /**
     * Created on first use by getDatabase; both the save path and the load path go through that
     * getter.
     */
    private UserValueDao database = null;
    /**
     * Built in initLoginView; openBackDoor schedules its count reset on it, so taps need the view
     * to be set up first.
     */
    private Handler handler;
    private EnvironmentPopup popupWindow;
    /**
     * onLoginFailed checks this so that a failure arriving before the view exists builds the view
     * once, and not again.
     */
    private boolean contentInitialized = false;
    /**
     * Kept equal to phoneNumber each time an account is loaded from storage or from the intent.
     */
    public String account;
    private String phoneNumber;
    private String password;
    /**
     * Counts taps that arrive within 200 ms of each other; goes back to 0 after a longer pause or
     * once the popup opens.
     */
    private int backDoorClickCount = 0;
    /**
     * Fragment from the latest showLoginFragment call; login failure messages are sent to it.
     */
    private SmsLoginFragment loginFragment;

    /**
     * One shared instance, so removeCallbacks in openBackDoor can cancel the reset that is already
     * scheduled.
     */
    private Runnable backDoorRunnable = this::resetBackDoorCount;

    private UserValueDao getDatabase() {
        if (database == null) {
            database = new UserValueDao(this);
        }
        return database;
    }

    /**
     * Reads the UserInfo extra "login_account", taking getPhone/getPassword when the phone is
     * non-empty and getUserPhone/getPwd otherwise. Without the extra, phoneNumber and password
     * keep their earlier values, such as the phone loaded in initAccount.
     */
    private void loadAccountFromIntent(Intent intent) {
        UserInfo userInfo = (UserInfo) intent.getSerializableExtra("login_account");
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                phoneNumber = userInfo.getPhone();
                password = userInfo.getPassword();
            } else {
                phoneNumber = userInfo.getUserPhone();
                password = userInfo.getPwd();
            }
        }
        // Runs whether or not the extra was present, so account always matches phoneNumber
        // afterwards.
        account = phoneNumber;
    }

    /**
     * Creates a new fragment on every call and replaces whatever is in the container, without
     * adding to the back stack. The phone is passed even when null; the password only when
     * non-empty.
     */
    private void showLoginFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        if (!TextUtils.isEmpty(password)) {
            bundle.putString("passWord", password);
        }
        loginFragment = SmsLoginFragment.newInstance(bundle);
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(LoginIdRes.fragmentContainer, loginFragment).commit();
    }

    @Override
    public void onPreInit() {
        super.onPreInit();

        // Without a view model no observer is registered, and login results never reach
        // bindResultBuilder.
        if (getViewModel() != null) {
            ResultBuilderKt.observeResponse(getViewModel().getLoginResult(), this, this::bindResultBuilder);
        }
    }

    /**
     * Popping after onSaveInstanceState would throw, so in that case the pop is queued for
     * onPostResume.
     */
    private void popBackStack() {
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            postToResume(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            fm.popBackStack();
        }
    }

    /**
     * Returns null; the content view is set directly by initLoginView.
     */
    @Override
    public Integer getLayoutId() {
        return null;
    }

    @Override
    public void initView(Bundle bundle) {

    }

    /**
     * initAccount must run first: initLoginView shows the login fragment, which reads the phone
     * and password that initAccount fills in.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAccount();
        initLoginView();
    }

    private void initAccount() {

        // Falls back to the current field value (1 on a fresh instance) when no server_id is
        // stored.
        serverId = AppConfig.getSettingsStore().getIntOr("server_id", serverId);
        AppConfig.getDocumentMeta().setCurrentPage(serverId);

        // The stored account supplies only the phone number; the intent extra read below can
        // override it and is the only source of a password.
        UserInfo userInfo = loadSavedUserInfo();
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getPhone())) {
                phoneNumber = userInfo.getUserPhone();
            } else {
                phoneNumber = userInfo.getPhone();
            }
            account = phoneNumber;
        }
        Intent intent = getIntent();
        loadAccountFromIntent(intent);
    }

    private void initLoginView() {
        contentInitialized = true;
        handler = new Handler();
        setContentView(LoginLayoutRes.activitySmsLogin);

        WindowResizeHelper.assistActivity(this);

        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setDarkText(this, true);

        TextView titleView =  findViewById(LoginIdRes.titleText);
        titleView.setText(AppConfig.getActivityHost().formatTitle(true));

        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            // A commit after state is saved would throw, so in that case the fragment is shown
            // from onPostResume instead.
            if (manager.isStateSaved()) {
                postToResume(new Runnable() {
                    @Override
                    public void run() {
                        showLoginFragment();
                    }
                });
            } else {
                showLoginFragment();
            }
        }

        final NavBarUtils navBar = NavBarUtils.INSTANCE;
        // When a navigation bar is present, the bottom layout's margin grows by the bar's height;
        // the cast requires that layout's params to be FrameLayout params.
        if (navBar.hasNavBar(this)) {
            View bottomView =  findViewById(LoginIdRes.bottomLayout);
            if (bottomView != null) {
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) bottomView.getLayoutParams();
                layout.bottomMargin += navBar.getNavBarHeightCompat(this);
            }
        }
    }

    /**
     * Run by the delayed runnable; clears the tap count so the next tap starts a new sequence.
     */
    private void resetBackDoorCount() {
        if (backDoorClickCount > 0) {
            backDoorClickCount = 0;
        }
    }

    /**
     * Builds the screen if the failure arrives before initLoginView, then shows the message in the
     * current fragment. The code and throwable are ignored, and true is always returned to the
     * builder.
     */
    private Boolean onLoginFailed(Integer code, String msg, Throwable throwable) {
        if (!contentInitialized) {
            initLoginView();
        }
        if (loginFragment != null) {
            loginFragment.showError(msg);
        }
        return true;
    }

    /**
     * On the ResultBuilder delivered for each login response, wires success to handleUserInfo and
     * every failure or error to onLoginFailed.
     */
    private Unit bindResultBuilder(ResultBuilder builder) {
        builder.setOnSuccess((Function1<UserInfo, Unit>) userInfo -> handleUserInfo(userInfo));
        builder.setOnFailedOrError((Function3<Integer, String, Throwable, Boolean>) (code, msg, throwable) -> onLoginFailed(code, msg, throwable));
        return null;
    }

    private Unit handleUserInfo(UserInfo userInfo) {
        onLoginSuccess(userInfo);
        return null;
    }


    /**
     * Sets auto_login, persists the server id, and writes the user as JSON to the slot given by
     * countEvent(serverId), using slot 2 when that count is 0 or less. For example, a count of 3
     * writes slot 3 and a count of 0 writes slot 2.
     */
    private void saveLoginInfo(UserInfo userInfo) {
        AppConfig.getSettingsStore().putBoolean("auto_login", true);
        AppConfig.getSettingsStore().putInt("server_id", serverId);
        int type = AppConfig.getTracker().countEvent(serverId);
        type = type > 0 ? type : 2;
        // Uses insert for an empty slot and update for one that already holds a value.
        if (getDatabase().getValue(type) == null) {
            getDatabase().insertValue(type, JsonParser.toJson(userInfo));
        } else {
            getDatabase().updateValue(type, JsonParser.toJson(userInfo));
        }
    }

    /**
     * Returns null when there is no stored value or reading fails. Like saveLoginInfo, this falls
     * back to slot 2.
     */
    public UserInfo loadSavedUserInfo() {
        String value = null;
        int type = AppConfig.getTracker().countEvent(serverId);
        type = type > 0 ? type : 2;
        // Read failures are printed and treated the same as having no stored value.
        try {
            value = getDatabase().getValue(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both null and an empty string give null instead of being parsed.
        return !TextUtils.isEmpty(value) ? JsonParser.fromJson(value, UserInfo.class) : null;
    }

    /**
     * Order matters here: the user is posted to UserLiveData and saved before navigating, then
     * permissions are refreshed and this activity finishes, so back does not return to the login
     * screen.
     */
    public void onLoginSuccess(UserInfo userInfo) {
        AppConfig.getSettingsStore().putLong("old_send_sms_time", 0L);
        /*通知相关LiveData更新数据*/
        UserLiveData.Companion.ensureInstance().postValue(userInfo);
        //数据存到本地数据库
        saveLoginInfo(userInfo);
        //保存登录账号
        AppConfig.getSettingsStore().putString("user_account", userInfo.getPhone());
        //判断用户名是不是英文或中文
        if (Pattern.compile("^[a-zA-Z\u4E00-\u9FA5]+$").matcher(userInfo.getDisplayName()).matches()) {
            // Reached only when the display name consists solely of ASCII letters and characters
            // in U+4E00 to U+9FA5. "abc" goes to the main screen, while "ab1", "a b" or an empty
            // name go to the name-editing screen below.
            ARouter.getInstance().build("/pxx/activity/mainActivity").navigation();
        } else {
            ARouter.getInstance().build("/pxx/activity/ForceEditNameActivity").navigation();
        }
        UserLiveData.Companion.ensureInstance().updatePermissionInfo();

        finish();

    }

    /**
     * Does nothing without a view model; the outcome comes back through the observer registered in
     * onPreInit.
     */
    public void submitLogin(String phone, String pwd) {
        if (getViewModel() != null) {
            getViewModel().login(phone, pwd);
        }
    }

    /**
     * EnvironmentPopup 的回调
     */
    @Override
    public void onItemSelected(int index) {
        // serverId accepts any index, but only 0, 1 and 2 are written to server_id with a toast.
        // Any other index still updates the current page, turns auto_login off and flushes the
        // tracker.
        this.serverId = index;
        switch (index) {
            case 0:
                AppConfig.getSettingsStore().putInt("server_id", 0);
                ShadowToast.show(Toast.makeText(this, getString(LoginMessageRes.switchServer0Tip), Toast.LENGTH_SHORT));
                break;
            case 1:
                AppConfig.getSettingsStore().putInt("server_id", 1);
                ShadowToast.show(Toast.makeText(this, getString(LoginMessageRes.switchServer1Tip), Toast.LENGTH_SHORT));
                break;
            case 2:
                AppConfig.getSettingsStore().putInt("server_id", 2);
                ShadowToast.show(Toast.makeText(this, getString(LoginMessageRes.switchServer2Tip), Toast.LENGTH_SHORT));
                break;
        }
        AppConfig.getDocumentMeta().setCurrentPage(serverId);
        AppConfig.getSettingsStore().putBoolean("auto_login", false);
        AppConfig.getTracker().flush();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extra and rebuilds the fragment, so a reused instance shows the newly
        // passed account.
        loadAccountFromIntent(intent);
        showLoginFragment();
    }

    @Override
    public void onBackPressed() {
        // A reset fragment may consume back, and a code fragment consumes it when savePhoneNumber
        // returns true. Otherwise the fragment back stack is popped, and the activity handles back
        // itself only when that stack is empty.
        FragmentManager fm = this.getSupportFragmentManager();
        if (fm != null) {
            Fragment f = fm.findFragmentById(LoginIdRes.fragmentContainer);
            boolean consumed = false;
            if (f instanceof SmsResetFragment) {
                consumed = ((SmsResetFragment)f).handleBackPressed();
            }
            if (f instanceof SmsCodeFragment) {
                consumed = ((SmsCodeFragment)f).savePhoneNumber();
            }
            if (consumed) return;
            int backStackCount = fm.getBackStackEntryCount();
            if (backStackCount > 0) {
                popBackStack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing, so its window does not outlive the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // The agreement checkbox list and agreed flag live in AgreementView's companion, which
        // outlives this instance, so they are reset here for the next login screen.
        AgreementView.Companion.getCheckBoxes().clear();
        AgreementView.Companion.setAgreed(false);
    }

    /**
     * Queue for actions deferred by postToResume. onPostResume runs only the last entry and
     * discards the rest: a queued showLoginFragment followed by a queued pop leaves just the pop.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Height of the scroll view at its first layout; later layouts are compared against it.
     */
    private int scrollHeight = 0;
    private boolean firstFocus = true;
    private boolean firstLayout = true;
    private void postToResume(Runnable r) {
        pendingRunnables.add(r);
    }

    protected void onPostResume() {
        super.onPostResume();
        if (pendingRunnables != null && !pendingRunnables.isEmpty()) {
            pendingRunnables.get(pendingRunnables.size() - 1).run();
            pendingRunnables.clear();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Adds the layout listener only on the first gain of focus, so it is registered once.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            final NestedScrollView scrollView = findViewById(LoginIdRes.scrollView);
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays attached and fires on every layout pass, comparing each
                    // new height with the first one recorded.
                    if (firstLayout) {
                        //首次布局时记录NestedScrollView的高度
                        firstLayout = false;
                        scrollHeight = scrollView.getMeasuredHeight();
                    } else {
                        if (scrollView.getMeasuredHeight() < scrollHeight) {
                            //scrollview 的高度低于原有高度时，调用 scrollTo 方法
                            scrollView.scrollTo(0, scrollHeight);
                        }
                    }
                }
            });
        }
    }

    /**
     * 连续点击7次打开环境切换弹窗
     */
    public void openBackDoor(View view) {
        // Does nothing unless AppConfig allows the back door.
        if (!AppConfig.isBackDoorEnabled()) {
            return;
        }

        if (backDoorClickCount < 0) {
            return;
        }
        backDoorClickCount++;

        // On the seventh tap within the timing window, the popup is created once and reused,
        // preselects the current server, and the tapped view is disabled.
        if (backDoorClickCount >= 7) {
            if (popupWindow == null) {
                popupWindow = new EnvironmentPopup(this, view, this);
            }
            popupWindow.setSelectedIndex(serverId);
            view.setEnabled(false);
            popupWindow.showAsDropDown(view, view.getWidth(), view.getHeight() / 2, Gravity.CENTER_VERTICAL | Gravity.END);
            backDoorClickCount = 0;
            return;
        }
        // Otherwise any pending reset is cancelled and a new one is scheduled 200 ms out. Taps at
        // 0, 150 and 300 ms keep counting, but a 250 ms gap lets the reset clear the count.
        handler.removeCallbacks(backDoorRunnable);
        handler.postDelayed(backDoorRunnable, 200);
    }



    /**
     * Supplies LoginColorRes.colorPrimary as this screen's eye-protection colour value.
     */
    @Override
    public int eyeProtectColor() {
        return LoginColorRes.colorPrimary;
    }
}
