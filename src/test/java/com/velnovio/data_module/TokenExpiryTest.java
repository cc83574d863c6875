package com.velnovio.data_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static stubs.start.Ui.waitFor;

import android.app.Application;
import android.content.Intent;

import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.proxy.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.FakeBackend;
import stubs.start.Ui;

/**
 * A request answered with code 7 (token no longer valid) logs the signed-in user out and brings
 * back the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {
    private FakeBackend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Ui.startApi();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Ui.stopApi(backend);
    }

    @Test
    public void expiredTokenLogsTheUserOut() {
        Ui.signIn("13800000001", "abc123456");
        UserLiveData users = UserLiveData.getInstance();
        AppConfig.getSettingsStore().putBoolean("auto_login", true);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the login itself started
        }

        backend.expireTokens();
        users.updatePermissionInfo();

        waitFor(() -> !users.isLoggedIn());
        // ARouter runs its interceptors on a worker thread before it starts the screen
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SmsLoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(AppConfig.getSettingsStore().getBoolean("auto_login", true));
    }
}
