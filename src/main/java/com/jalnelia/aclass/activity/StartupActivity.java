/*
 * Runs the launch screen: it fades in a splash image, checks for an app update, and then sends the
 * user to the main screen, a name-edit screen or the login screen. Entry is gated by tryEnterApp,
 * which waits until authReady, animationEnded and mainReady are all true. animationEnded is set by
 * the splash end action, and authReady is set from the settings listener's onConfirm. If no
 * session is live, the stored user for the current server slot is reloaded and signed in by token,
 * then by password, before falling back to the login screen. The update path asks for storage
 * permission, sends the user to system settings when refused, and rechecks in onRestart.
 */
package com.jalnelia.aclass.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.compat.DeviceBrandChecker;
import com.base.utils.JsonParser;
import com.base.view.BaseDialog;
import com.genyuan.meeting.R;
import com.velnovio.base.log.DebugLog;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.login.database.UserValueDao;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.LabelProvider;
import com.velnovio.utils.NetworkUtils;
import com.velnovio.utils.ThreadUtils;
import com.velnovio.utils.statusbar.StatusBarUtils;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.log.UploadLogManager;
import com.valnevik.utils.AppConfig2;
import com.valnevik.utils.CacheManager;
import com.valnevik.utils.FileUtils;
import com.valnevik.utils.ListenerHolder;
import com.valnevik.utils.ToastUtils;
import com.valnevik.utils.UpdateInstaller;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Route(path = "/pxx/activity/StartupActivity")
public class StartupActivity extends AppBaseActivity implements UpdateInstaller.UpdateListener, ListenerHolder.Listener {


    private final String tag = "StartupActivity";

    /**
     * Last known write-storage state, refreshed before each update prompt.
     */
    private boolean storagePermission = true;
    /**
     * Set whenever the user is sent to system settings, so that onRestart knows to recheck the
     * permission on return.
     */
    private boolean permissionSettingPending = false;
    private boolean animationEnded = false;
    private boolean authReady = false;
    private boolean permissionGranted = false;
    /**
     * Starts true and is one of the three flags tryEnterApp waits on.
     */
    private boolean mainReady = true;
    /**
     * True when launched by a VIEW or SEND intent; goMain then forwards the intent extras to the
     * upload screen instead of the main screen.
     */
    private boolean fromExternalIntent = false;

    private UpdateInstaller apkInstaller;


    private UserValueDao userDao;
    private boolean delayStart;
    Pattern namePattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5]+$");

    private void initUserDao() {
        if (userDao == null) userDao = new UserValueDao(this);
    }

    /**
     * Creates the upload log manager only once; tryEnterApp calls this on every attempt.
     */
    private void initLog() {
        if (UploadLogManager.getExistingInstance() != null) return;
        UploadLogManager.getInstance();
    }

    /**
     * Prefers the pwd field and falls back to password when pwd is empty.
     */
    private String getLoginPassword(UserInfo userInfo) {
        return TextUtils.isEmpty(userInfo.getPwd()) ? userInfo.getPassword() : userInfo.getPwd();
    }

    private String getAccountName(UserInfo userInfo) {
        return TextUtils.isEmpty(userInfo.getPhone()) ? userInfo.getUserPhone() : userInfo.getPhone();
    }

    private UserInfo parseUserInfo(String json) {
        return TextUtils.isEmpty(json) ? null : JsonParser.fromJson(json, UserInfo.class);
    }

    /**
     * Maps the server id to a storage slot, using 2 when the mapping is not positive, as
     * saveLoginInfo does. Any DAO exception is logged and yields null, which parseUserInfo turns
     * into a null user and so a trip to login.
     */
    private String queryUserJson(int serverId) {
        initUserDao();
        int userDetailId = AppConfig2.convertServerCode(serverId);
        if (userDetailId <= 0) {
            userDetailId = 2;
        }
        String json = null;
        try {
            json = userDao.getValue(userDetailId);
        } catch (Exception e) {
            LegacyLogger.debug(tag, "userDAO.query(userDetailID) id: " + userDetailId);
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A user with a uid already in memory goes straight to the name check. Otherwise the course
     * session is dropped, the saved server id (default 1) is restored, and the stored user record
     * drives a token login, a password login or the login screen.
     */
    private void routeByLoginState() {
          if (AppConfig.getService(UserInfoProvider.class).getUserInfo().hasUid()) {
                if (namePattern.matcher(AppConfig.getService(UserInfoProvider.class).getUserInfo().getNickName()).matches()) {
                    goMain();
                } else {
                    //注册跳转到强制修改姓名页面
                    ARouter.getInstance().build("/pxx/activity/ForceEditNameActivity").navigation();
                    finish();
                }
        } else {
            CourseSession.destroyInstance();
            int serverId = YKApplication.getInstance().getIntSetting("server_id", 1);
            AppConfig2.peekInstance().setServerId(serverId);
            UserInfo userInfo = parseUserInfo(queryUserJson(serverId));
            if (userInfo == null) {
                goLogin();
            }else {
                String account = getAccountName(userInfo);
                String token = userInfo.getToken();
                String pwd = getLoginPassword(userInfo);
                boolean autoLogin = YKApplication.getInstance().getBooleanSetting("auto_login", false);
                // Token login needs auto-login enabled, a non-empty account and token, and a
                // network; if any is missing, tryPasswordLogin applies the same checks for the
                // password.
                boolean canLoginByToken = autoLogin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) && NetworkUtils.isNetworkAvailable(this);
                if (canLoginByToken) {
                    UserLiveData.Companion.getInstance().updateLoginUserToken(account, token,
                            resultBuilder -> bindTokenLoginCallbacks(autoLogin, account, pwd, resultBuilder));
                } else {
                    tryPasswordLogin(autoLogin, account, pwd);
                }
            }
        }
    }

    /**
     * For an external share, the activity stack is kept and the read-URI grant is passed along
     * with the original extras.
     */
    private void goMain() {
        if (fromExternalIntent) {
            // 从上传接口过来
            ARouter.getInstance().build("/cloud/activityCloudFileUploadActivity").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).with(getIntent().getExtras()).navigation();
            finish();
        } else {
            // Clears all existing activities so that the main screen becomes the only one.
            AppConfig.getActivityManager().finishAllActivities();
            ARouter.getInstance().build("/pxx/activity/mainActivity").navigation();
            finish();
        }
    }

    private void goLogin() {
        AppConfig.getActivityManager().finishAllActivities();
        ARouter.getInstance().build("/login/activity/SmsLoginActivity").navigation();
        finish();
    }

    /**
     * Called from the animation end and the permission callback. Whichever arrives last passes all
     * three flags and triggers routing.
     */
    private void tryEnterApp() {
        initLog();
        if (!authReady || !animationEnded || !mainReady) return;
        routeByLoginState();
    }

    /**
     * Code 1008 asks to install the downloaded package. Any other code shows the unknown-sources
     * message, and its confirm button opens the install-permission settings only for 1009 on
     * Android O or later. The dialog cannot be dismissed by back or touch. Cancelling finishes the
     * activity on a forced update; otherwise it drops the update through onCancel.
     */
    private void showInstallDialog(final int code, final boolean forceUpdate) {

        String msg = this.getString(R.string.str_install_unknow_apk_grant);
        String positive = this.getString(R.string.str_to_setting);
        if (code == 1008) {
            msg = this.getString(R.string.str_install_apk_force);
            positive = this.getString(R.string.str_install);
        }

        final BaseDialog dialog = new BaseDialog(this, R.style.CommonDialog);
        dialog.setMessage(msg);
        dialog.setConfirmText(positive);
        dialog.setCancelable(false);

        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (code == 1008) {
                    apkInstaller.installDownloadedApk();
                } else if (code == 1009) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        apkInstaller.openInstallPermissionSettings();
                    }
                }
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (forceUpdate) {
                    finish();
                } else {
                    onCancel();
                }
            }
        });
        // Showing a dialog on a finishing activity would fail, so it is skipped.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onCancel() {

        if (apkInstaller != null) {
            apkInstaller.cancelDownload();
        }

        ToastUtils.showBottomToast(this, getString(R.string.str_install_apk_cancel), 1);
        routeByLoginState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LegacyLogger.info(tag, "requestCode is " + requestCode + ", resultCode is " + resultCode);
        // 1009 is the return from the install-permission settings: the package installs if the
        // permission is now allowed, otherwise the dialog is shown again. 1008 re-prompts when the
        // install did not return RESULT_OK.
        if (requestCode == 1009) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    apkInstaller.installDownloadedApk();
                } else {
                    showInstallDialog(requestCode, apkInstaller.isForceUpdate());
                }
            }
        } else if (requestCode == 1008) {
            if (resultCode != RESULT_OK) {
                showInstallDialog(requestCode, apkInstaller.isForceUpdate());
            }
        }
    }

    /**
     * The update prompt is shown only once write-storage access is held. A refused request goes to
     * requestStoragePermission.
     */
    public void checkStoragePermission() {

        int version = android.os.Build.VERSION.SDK_INT;
        storagePermission = getPermissionUtils().hasWriteStoragePermission();
        LegacyLogger.info(tag, "yttest storagePermission:" + storagePermission + " version:" + version);
        if (storagePermission) {
            apkInstaller.promptUpdate();
        } else {
            getPermissionUtils().requestWriteStoragePermission(this::onStoragePermissionGranted, this::requestStoragePermission);
        }
    }

    private void onStoragePermissionGranted() {

        storagePermission = true;
        apkInstaller.promptUpdate();
    }

    private void onStorageRationaleConfirmed(View view) {

        permissionSettingPending = true;
        getPermissionUtils().openAppSettings();
    }

    private void onStorageRefusalConfirmed(View v) {

        permissionSettingPending = true;
        getPermissionUtils().openAppSettings();
    }

    /**
     * Both branches show the settings dialog; they differ only in the message, depending on
     * whether the system still allows a rationale.
     */
    private void requestStoragePermission() {

        storagePermission = false;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showSettingDialog(getString(R.string.str_update_need_storage), this::onStorageRationaleConfirmed, null);
        } else {
            showSettingDialog(getString(R.string.str_update_need_storage_refuse), this::onStorageRefusalConfirmed, null);
        }
    }

    /**
     * With a delayed start pending, a configuration change cancels the 1000 ms wait and shows the
     * splash at once; splashShown prevents a second setup.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (delayStart) {
            handler.removeCallbacks(delayedStart);
            showSplash();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LegacyLogger.warn(tag, "onCreate build info :" + AppConfig.getService(LabelProvider.class).getLabel());

        String action = this.getIntent().getAction();
        // Share and view intents count as external except on devices flagged by isYouxuepai.
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            fromExternalIntent = !DeviceBrandChecker.INSTANCE.isYouxuepai();
        } else {
            fromExternalIntent = false;
        }

        StatusBarUtils.transparentStatusBar(this);
        StatusBarUtils.setLightStatusBar(this, true);

        // The splash is shown now, or after 1000 ms through the handler when delayStart is set.
        if (!delayStart) {
            showSplash();
        } else {
            handler.postDelayed(delayedStart, 1000);
        }
        FileUtils.clearAppCaches();
        initUtils();
        // The installer is created after the splash is scheduled and immediately requests version
        // info; this activity listens for its callbacks.
        apkInstaller = new UpdateInstaller(this);
        apkInstaller.setListener(this);
        apkInstaller.requestVersionInfo();

        // Registers for onConfirm callbacks, and onDestroy passes null to detach.
        AppConfig2.peekInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {

        if (apkInstaller != null) {
            apkInstaller.cancelDownload();
        }
        AppConfig2.peekInstance().addListener(null);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        LegacyLogger.warn(tag, "onRestart");
        // Runs only after a trip to settings. If storage access or the confirmed flag is still
        // missing, the settings dialog is shown again, and the pending flag is set once more when
        // the user goes back to settings.
        if (permissionSettingPending) {
            permissionSettingPending = false;
            storagePermission = getPermissionUtils().hasWriteStoragePermission();
            LegacyLogger.info("", "yttest onRestart storagePermission:" + storagePermission);
            if (!storagePermission || !permissionGranted) {
                showSettingDialog(getString(R.string.str_update_need_storage), this::onRestartRationaleConfirmed, null);
            } else {
                apkInstaller.promptUpdate();
            }
        }
    }

    private void initUtils() {

        ThreadUtils.execute(CacheManager::autoClearCache);
    }

    private void onRestartRationaleConfirmed(View view) {

        permissionSettingPending = true;
        getPermissionUtils().openAppSettings();
    }

    /**
     * Guarded by splashShown, so the direct call and the delayed call cannot both build the
     * layout. The icon fades from 0.1 to full alpha over 1000 ms, and the end action lets entry
     * proceed.
     */
    protected void showSplash() {

        if (splashShown) return;

        splashShown = true;
        setContentView(R.layout.activity_startup);
        StatusBarUtils.fitStatusBarPadding(findViewById(R.id.startup_parent));
        ImageView splashImage = findViewById(R.id.startup_icon);
        splashImage.setAlpha(0.1f);
        splashImage.animate().setDuration(1000)
                .setInterpolator(new LinearInterpolator())
                .alpha(1f)
                .withStartAction(this::onLaunchAnimStart)
                .withEndAction(this::onLaunchAnimEnd)
                .start();
    }

    private void onLaunchAnimEnd() {
        LegacyLogger.warn(tag, "launchAnim->onAnimationEnd");
        animationEnded = true;
        tryEnterApp();
    }

    private void onLaunchAnimStart() {
        LegacyLogger.warn(tag, "launchAnim>onAnimationStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfirm(boolean checked) {

        // Hops to the UI thread so that the flags and any dialogs or navigation are handled there.
        runOnUiThread(() -> onPermissionChecked(checked));
    }

    /**
     * An unchecked result marks auth as ready and attempts entry. A checked result starts the
     * storage-permission and update flow instead.
     */
    private void onPermissionChecked(boolean checked) {

        permissionGranted = checked;
        if (!checked) {
            authReady = true;
            tryEnterApp();
        } else {
            checkStoragePermission();
        }
    }

    private void onTokenLoginFailed(boolean autoLogin, String account, String pwd, Integer code, String message) {

        // Code 7 means the token was rejected, so the same stored password is tried; any other
        // failure code goes to the login screen.
        if (code == 7) {// 回退到密码登录
            DebugLog.q("devtag", "token失效后改密码登录：" + code);
            tryPasswordLogin(autoLogin, account, pwd);
        } else {
            DebugLog.q("devtag", "token失效密码其他错误：" + code);
            goLogin();
        }
    }

    /**
     * Saves the user under its server slot, remembers the phone as the account, and routes by the
     * nickname rule. It returns null to satisfy the Kotlin Unit callback type.
     */
    private Unit onTokenLoginSuccess(UserInfo userInfo) {
        DebugLog.q("devtag","token登录成功");
        saveLoginInfo(userInfo);
        YKApplication.getInstance().putStringSetting("user_account", userInfo.getPhone());
        if (namePattern.matcher(userInfo.getNickName()).matches()) {
            goMain();
        } else {
            //注册跳转到强制修改姓名页面
            ARouter.getInstance().build("/pxx/activity/ForceEditNameActivity").navigation();
            finish();
        }
        return null;
    }

    private void tryPasswordLogin(boolean autoLogin, String account, String pwd) {

        boolean canLoginByPwd = autoLogin && !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(pwd) && NetworkUtils.isNetworkAvailable(this);

        if (canLoginByPwd) {
            // The callback binds success and failure handlers on the request's result builder.
            UserLiveData.Companion.getInstance().updateLoginUserPwd(account, pwd, this::passwordLogin);
        } else {
            goLogin();
        }
    }

    private Unit passwordLogin(ResultBuilder<UserInfo> resultBuilder) {
        resultBuilder.setOnSuccess(this::onPasswordLoginSuccess);
        resultBuilder.setOnFailedOrError(this::onPasswordLoginFailed);
        return null;
    }

    /**
     * Any password failure or error ends at the login screen; the false return value is handed
     * back to the result builder.
     */
    private Boolean onPasswordLoginFailed(Integer code, String msg, Throwable throwable) {
        DebugLog.q("devtag","密码登录失败错误："+code);
        goLogin();
        return false;
    }

    private Unit onPasswordLoginSuccess(UserInfo userInfo) {
        DebugLog.q("devtag","密码登录成功");
        saveLoginInfo(userInfo);
        YKApplication.getInstance().putStringSetting("user_account", userInfo.getPhone());
        if (namePattern.matcher(userInfo.getNickName()).matches()) {
            goMain();
        } else {
            //注册跳转到强制修改姓名页面
            ARouter.getInstance().build("/pxx/activity/ForceEditNameActivity").navigation();
            finish();
        }
        return null;
    }

    /**
     * Token success shares the same save-and-route steps as password success; failures may fall
     * back to password, and errors always go to login.
     */
    private Unit bindTokenLoginCallbacks(boolean autoLogin, String account, String pwd, ResultBuilder<UserInfo> resultBuilder) {
        resultBuilder.setOnSuccess((u) -> {
            onTokenLoginSuccess(u);
            return null;
        });
        resultBuilder.setOnFailed((code, message) -> {
            onTokenLoginFailed(autoLogin, account, pwd, code, message);
            return null;
        });
        resultBuilder.setOnError(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                goLogin();
                return null;
            }
        });
        return null;
    }

    /**
     * Also turns auto-login on and stores the current server id, so the next launch reads this
     * record from the same slot.
     */
    private void saveLoginInfo(UserInfo userInfo) {
        int serverId = AppConfig2.peekInstance().getServerId();
        YKApplication.getInstance().putBooleanSetting("auto_login", true);
        YKApplication.getInstance().putIntSetting("server_id", serverId);
        int userDetailId = AppConfig2.convertServerCode(serverId);
        // A non-positive slot from the server code mapping is stored under slot 2, and
        // queryUserJson reads the same slot.
        if (userDetailId <= 0) {
            userDetailId = 2;
        }
        initUserDao();
        // Inserts when the slot has no row yet and updates otherwise, keeping one record per slot.
        if (userDao.getValue(userDetailId) == null) {
            userDao.insertValue(userDetailId, JsonParser.toJson(userInfo));
        } else {
            userDao.updateValue(userDetailId, JsonParser.toJson(userInfo));
        }
    }

    private Handler handler = new Handler();
    /**
     * Posted by onCreate when delayStart is set, and removed by onConfigurationChanged when that
     * shows the splash early.
     */
    private Runnable delayedStart = new Runnable() {

        @Override
        public void run() {
            showSplash();
        }
    };
    /**
     * Set the first time showSplash runs, so later calls return at once.
     */
    boolean splashShown = false;
}
