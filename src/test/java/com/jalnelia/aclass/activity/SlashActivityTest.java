package com.jalnelia.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.http.HttpConfig;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.proxy.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.PrintStream;
import java.time.Duration;

import stubs.backend.FakeBackend;
import stubs.start.ScreenWalker;

/**
 * First start under YKApplication: the launcher opens SlashActivity, the privacy dialog is agreed
 * to, the startup screen checks for an update against the backend and then opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SlashActivityTest {
    private FakeBackend backend;

    @Before
    public void setUp() {
        backend = FakeBackend.start();
        System.setProperty(HttpConfig.API_BASE_PROPERTY, backend.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpConfig.API_BASE_PROPERTY);
        backend.stop();
    }

    @Test
    public void firstStartGoesThroughPrivacyToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YKApplication);
        ScreenWalker walker = new ScreenWalker(new File("target/test-screens"), new PrintStream(System.out));
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SlashActivity.class.getName());
        walker.launch(launcher);

        Intent privacy = walker.nextStarted(Duration.ofSeconds(5));
        assertNotNull(privacy);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        Activity privacyScreen = walker.launch(privacy);
        View agree = ScreenWalker.find(privacyScreen, com.velnovio.login.R.id.agree);
        assertNotNull("privacy dialog shown", agree);
        agree.performClick();
        assertEquals("0", AppConfig.getSettingsStore().getString("user_account"));

        Intent startup = walker.nextStarted(Duration.ofSeconds(5));
        assertNotNull(startup);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        walker.launch(startup);

        Intent login = walker.nextStarted(Duration.ofSeconds(20));
        assertNotNull("login screen opened", login);
        assertEquals(SmsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(backend.log().stream().anyMatch(line -> line.contains("/client/upgrade/check")));
    }
}
