/*
 * Runs the login screen against one fake backend shared by the class. Each test builds and resumes
 * a fresh SmsLoginActivity with shared storage mounted, works its views by id, waits for the
 * backend or the screen to react, and destroys the activity afterwards. SMS codes are read back
 * from the backend. A login counts as done when the activity finishes and the user row in the
 * users database holds the right uid, phone and a token the backend knows. The reset test checks
 * the stored password hash, and the last test checks that the hidden switch changes nothing.
 */
package com.velnovio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.start.Ui.waitFor;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.base.utils.JsonParser;
import com.base.utils.StringHashUtils;
import com.lanrivex.res.ResourceIds;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.login.database.UserValueDao;
import com.velnovio.login.fragment.SmsCodeFragment;
import com.velnovio.login.fragment.SmsLoginFragment;
import com.velnovio.login.fragment.SmsResetFragment;
import com.velnovio.login.view.AgreementView;
import com.velnovio.proxy.AppConfig;
import com.zalroren.common.view.ClearAndHideEditText;
import com.zalroren.common.view.GetSmsView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.backend.FakeBackend;
import stubs.start.Ui;

/**
 * The login screen's own views against the fake backend: log in by password, and by SMS code
 * after a wrong code has been refused (the user ends up in the users database); reset a forgotten
 * password by SMS code; the hidden environment switch stays shut in a release build.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginActivityTest {
    /**
     * The student account; assertStoredUser expects uid 10001 for it.
     */
    private static final String PHONE = "13800000001";
    /**
     * The account whose password the reset test changes; the login tests use PHONE, so that change
     * does not touch them.
     */
    private static final String TEACHER = "13900000002";

    private static FakeBackend backend;
    private ActivityController<SmsLoginActivity> controller;

    @BeforeClass
    public static void startBackend() {
        // one backend for the class: the app keeps the address of its first start
        backend = Ui.startApi();
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    @Before
    public void setUp() {
        // the users database lives in a folder the app only uses while shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start and resume, and idle() runs the work it
        // posted, so the first fragment is in place.
        controller = Robolectric.buildActivity(SmsLoginActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        // Destroying the activity lets the next test start from a new one.
        controller.pause().stop().destroy();
    }

    @Test
    public void logsInWithPassword() {
        SmsLoginActivity activity = controller.get();
        ((EditText) activity.findViewById(LoginIds.phoneInput)).setText(PHONE);
        ((ClearAndHideEditText) activity.findViewById(LoginIds.passwordInput)).getEditText().setText("abc123456");
        agree();
        // Finishing the activity is what the test takes as a successful login.
        activity.findViewById(LoginIds.submitButton).performClick();

        waitFor(activity::isFinishing);
        assertStoredUser(activity);
    }

    @Test
    public void logsInWithSmsCodeAfterAWrongCode() {
        SmsLoginActivity activity = controller.get();
        // The nav button swaps the container to the SMS-code fragment, checked just below.
        activity.findViewById(LoginIds.navButton).performClick();
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(LoginIds.fragmentContainer);
        assertTrue(shown instanceof SmsCodeFragment);

        GetSmsView smsView = activity.findViewById(LoginIds.smsInput);
        smsView.getPhoneView().setText(PHONE);
        TextView sendButton = smsView.findViewById(ResourceIds.getSmsButton);
        sendButton.performClick();
        // Waits both for a login code (type "0") to reach the backend and for the send button to
        // turn disabled.
        waitFor(() -> backend.lastSmsCode(PHONE, "0") != null && !sendButton.isEnabled());
        String code = backend.lastSmsCode(PHONE, "0");

        agree();
        // Picks a code that surely differs from the real one: 1111 if the issued code is 0000,
        // else 0000.
        String wrong = code.equals("0000") ? "1111" : "0000";
        smsView.getMessageView().setText(wrong);
        activity.findViewById(LoginIds.submitButton).performClick();
        View errorLayout = activity.findViewById(LoginIds.errorLayout);
        // The error layout with the login-error text, while the activity stays open, shows the
        // wrong code was refused without logging in.
        waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(LoginStrings.loginError),
                ((TextView) activity.findViewById(LoginIds.warningText)).getText().toString());
        assertFalse(activity.isFinishing());

        smsView.getMessageView().setText(code);
        activity.findViewById(LoginIds.submitButton).performClick();
        waitFor(activity::isFinishing);
        assertStoredUser(activity);
    }

    @Test
    public void resetsAForgottenPasswordBySmsCode() throws InterruptedException {
        SmsLoginActivity activity = controller.get();
        ((EditText) activity.findViewById(LoginIds.phoneInput)).setText(TEACHER);
        // The phone is typed on the login screen before the reset screen is opened.
        activity.findViewById(LoginIds.forgotPasswordEntry).performClick();
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(LoginIds.fragmentContainer);
        assertTrue(shown instanceof SmsResetFragment);
        View reset = shown.requireView();

        GetSmsView smsView = reset.findViewById(LoginIdRes.getSmsView);
        assertFalse("new-password step shown before the code is verified", reset.findViewById(LoginIdRes.passwordInput).isShown());
        // The code button takes no click within 500 ms (real time, shared by every such button) of the
        // last one it took, which another test may just have made.
        Thread.sleep(600);
        Ui.tap(smsView.findViewById(ResourceIds.getSmsButton));
        // Reset codes are read back with type "1", the login flow above with "0".
        waitFor(() -> backend.lastSmsCode(TEACHER, "1") != null);
        smsView.getMessageView().setText(backend.lastSmsCode(TEACHER, "1"));
        Ui.tap(reset.findViewById(LoginIdRes.verifyButton));
        // The success layout appears only once the code is accepted, and the new-password fields
        // must show after it.
        waitFor(() -> reset.findViewById(LoginIdRes.successLayout).getVisibility() == View.VISIBLE);

        ClearAndHideEditText password = reset.findViewById(LoginIdRes.passwordInput);
        ClearAndHideEditText confirm = reset.findViewById(LoginIdRes.confirmInput);
        assertTrue("new-password fields hidden after the code is verified", password.isShown() && confirm.isShown());
        password.getEditText().setText("newpass123");
        confirm.getEditText().setText("newpass123");
        Ui.tap(reset.findViewById(LoginIdRes.submitButton));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(LoginIds.fragmentContainer) instanceof SmsLoginFragment);
        // The backend keeps only a hash, so the expected value is StringHashUtils.hash of the new
        // password.
        assertEquals(StringHashUtils.hash("newpass123"), backend.find("users", "phone", TEACHER).get("pwd_hash").getAsString());
    }

    @Test
    public void environmentBackDoorStaysShut() {
        SmsLoginActivity activity = controller.get();
        // Read before the taps, with 1 as the default, to check afterwards that it is unchanged.
        int serverId = AppConfig.getSettingsStore().getIntOr("server_id", 1);
        View backDoor = activity.findViewById(LoginIds.backDoorView);
        for (int i = 0; i < 7; i++) {
            backDoor.performClick();
        }
        idle();

        assertTrue(backDoor.isEnabled());
        // Seven taps must open no popup and leave the view enabled and server_id as it was.
        assertNull("environment popup shown", shadowOf(activity.getApplication()).getLatestPopupWindow());
        assertEquals(serverId, AppConfig.getSettingsStore().getIntOr("server_id", 1));
    }

    private void assertStoredUser(SmsLoginActivity activity) {
        // The users database key is the tracker's count for the current server id, or 2 when that
        // count is 0 or less; the row there holds the user as JSON.
        int slot = AppConfig.getTracker().countEvent(AppConfig.getSettingsStore().getIntOr("server_id", 1));
        String json = new UserValueDao(activity).getValue(slot > 0 ? slot : 2);
        assertNotNull("no user row in the users database", json);
        UserInfo user = JsonParser.fromJson(json, UserInfo.class);
        assertEquals(10001, user.getUid());
        assertEquals(PHONE, user.getPhone());
        assertNotEquals("", user.getToken());
        // The token must be non-empty and known to the backend as uid 10001.
        assertEquals(10001L, backend.uidOf(user.getToken()));
    }

    private void agree() {
        for (android.widget.CheckBox box : AgreementView.Companion.getCheckBoxes()) {
            // Only unticked boxes are clicked, since a click on a ticked one would untick it.
            if (!box.isChecked()) {
                box.performClick();
            }
        }
    }

    private static void idle() {
        // Runs only the main-looper tasks already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
