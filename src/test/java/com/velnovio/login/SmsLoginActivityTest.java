package com.velnovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.utils.JsonParser;
import com.jalnelia.aclass.http.HttpConfig;
import com.lanrivex.res.ResourceIds;
import com.velnovio.data_module.DataModuleInitializer;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.lifecycle.api.LifecycleApi;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.login.database.UserValueDao;
import com.velnovio.login.fragment.SmsCodeFragment;
import com.velnovio.login.view.AgreementView;
import com.velnovio.proxy.AppConfig;
import com.velnovio.router.RouterTables;
import com.zalroren.common.view.ClearAndHideEditText;
import com.zalroren.common.view.GetSmsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.FakeBackend;

/**
 * Logs in through the login screen's own views against the fake backend: by password, and by SMS
 * code after a wrong code has been refused; the user ends up in the users database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsLoginActivityTest {
    private static final String PHONE = "13800000001";

    private FakeBackend backend;
    private ActivityController<SmsLoginActivity> controller;

    @Before
    public void setUp() {
        backend = FakeBackend.start();
        System.setProperty(HttpConfig.API_BASE_PROPERTY, backend.url());
        // what YKApplication.onCreate does for the login screen
        Application app = RuntimeEnvironment.getApplication();
        LifecycleApi.init(app);
        AppConfig.init(app);
        RouterTables.register();
        ARouter.init(app);
        DataModuleInitializer.INSTANCE.init(app);
        controller = Robolectric.buildActivity(SmsLoginActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        System.clearProperty(HttpConfig.API_BASE_PROPERTY);
        backend.stop();
    }

    @Test
    public void logsInWithPassword() {
        SmsLoginActivity activity = controller.get();
        ((EditText) activity.findViewById(LoginIds.phoneInput)).setText(PHONE);
        ((ClearAndHideEditText) activity.findViewById(LoginIds.passwordInput)).getEditText().setText("abc123456");
        agree();
        activity.findViewById(LoginIds.submitButton).performClick();

        waitFor(activity::isFinishing);
        assertStoredUser(activity);
    }

    @Test
    public void logsInWithSmsCodeAfterAWrongCode() {
        SmsLoginActivity activity = controller.get();
        activity.findViewById(LoginIds.navButton).performClick();
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(LoginIds.fragmentContainer);
        assertTrue(shown instanceof SmsCodeFragment);

        GetSmsView smsView = activity.findViewById(LoginIds.smsInput);
        smsView.getPhoneView().setText(PHONE);
        TextView sendButton = smsView.findViewById(ResourceIds.getSmsButton);
        sendButton.performClick();
        waitFor(() -> backend.lastSmsCode(PHONE, "0") != null && !sendButton.isEnabled());
        String code = backend.lastSmsCode(PHONE, "0");

        agree();
        String wrong = code.equals("0000") ? "1111" : "0000";
        smsView.getMessageView().setText(wrong);
        activity.findViewById(LoginIds.submitButton).performClick();
        View errorLayout = activity.findViewById(LoginIds.errorLayout);
        waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(LoginStrings.loginError),
                ((TextView) activity.findViewById(LoginIds.warningText)).getText().toString());
        assertFalse(activity.isFinishing());

        smsView.getMessageView().setText(code);
        activity.findViewById(LoginIds.submitButton).performClick();
        waitFor(activity::isFinishing);
        assertStoredUser(activity);
    }

    private void assertStoredUser(SmsLoginActivity activity) {
        int slot = AppConfig.getTracker().countEvent(AppConfig.getSettingsStore().getIntOr("server_id", 1));
        String json = new UserValueDao(activity).getValue(slot > 0 ? slot : 2);
        assertNotNull("no user row in the users database", json);
        UserInfo user = JsonParser.fromJson(json, UserInfo.class);
        assertEquals(10001, user.getUid());
        assertEquals(PHONE, user.getPhone());
        assertNotEquals("", user.getToken());
        assertEquals(10001L, backend.uidOf(user.getToken()));
    }

    private void agree() {
        for (android.widget.CheckBox box : AgreementView.Companion.getCheckBoxes()) {
            if (!box.isChecked()) {
                box.performClick();
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) while the backend answers on its own threads. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
