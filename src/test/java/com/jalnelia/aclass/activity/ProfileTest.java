/*
 * Drives the profile screens through Robolectric against one fake backend and checks every change
 * both on screen and in the backend's stored user record. The login test starts from a cleared
 * process and follows each started intent from the login screen to the forced name editor and then
 * to the main screen. The other three tests first open the mine tab for the student through
 * openMineTab, act on it, and then hand RESULT_OK back to the main activity so it can refresh what
 * it shows. One backend serves the whole class, so records changed by one test stay changed for
 * the tests after it.
 */
package com.jalnelia.aclass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.genyuan.meeting.R;
import com.google.gson.JsonObject;
import com.jalnelia.aclass.fragment.InstitutionsFragment;
import com.jalnelia.aclass.fragment.MineFragment;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.login.LoginIds;
import com.velnovio.login.view.AgreementView;
import com.zalroren.common.view.ClearAndHideEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import stubs.backend.FakeBackend;
import stubs.start.FreshProcess;
import stubs.start.HomeScreen;
import stubs.start.ScreenWalker;
import stubs.start.Ui;

/**
 * The user's name, avatar and institution against the fake backend: a name the app does not accept
 * must be replaced right after login; the mine tab edits the name, uploads a picture from the
 * gallery as avatar and switches the institution.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfileTest {
    /**
     * Phone numbers that pick user records in the backend: STUDENT is the account openMineTab
     * opens, TEACHER the one whose name is made unacceptable.
     */
    private static final String STUDENT = "13800000001";
    private static final String TEACHER = "13900000002";

    /**
     * Static because the class-level startBackend and stopBackend hooks set it and stop it.
     */
    private static FakeBackend backend;

    @BeforeClass
    public static void startBackend() {
        // one backend for the class: the app keeps the address of its first start
        backend = Ui.startApi();
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    @Test
    public void aNameWithDigitsMustBeReplacedAfterLogin() {
        // Gives the teacher a name containing a digit before login, so the server hands the app a
        // name it must not accept.
        backend.find("users", "phone", TEACHER).addProperty("nick_name", "wang2");
        Application app = RuntimeEnvironment.getApplication();
        FreshProcess.follow(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScreenWalker walker = new ScreenWalker(new File("target/test-screens"), new PrintStream(System.out));
        Activity login = walker.launch(new Intent(app, com.velnovio.login.activity.SmsLoginActivity.class));
        ((EditText) login.findViewById(LoginIds.phoneInput)).setText(TEACHER);
        ((ClearAndHideEditText) login.findViewById(LoginIds.passwordInput)).getEditText().setText("teach123456");
        // Ticks only the boxes not yet ticked, because performClick toggles and would untick a
        // checked one; performClick is used rather than setChecked so any click handling of the
        // box also runs.
        for (CheckBox box : AgreementView.Companion.getCheckBoxes()) {
            if (!box.isChecked()) {
                box.performClick();
            }
        }
        login.findViewById(LoginIds.submitButton).performClick();

        // The first screen started after login must be the forced name editor and not the main
        // screen.
        Intent force = walker.nextStarted(Duration.ofSeconds(15));
        assertEquals(ForceEditNameActivity.class.getName(), force.getComponent().getClassName());
        Activity edit = walker.launch(force);
        // The back button is hidden, so the user cannot leave the editor without saving a new
        // name.
        assertEquals(View.GONE, edit.findViewById(R.id.common_back).getVisibility());
        ((EditText) edit.findViewById(R.id.editname_edit)).setText("王老师");
        edit.findViewById(R.id.common_title_right).performClick();

        // The main screen opens only after the save, and the backend record holds the new name.
        Intent main = walker.nextStarted(Duration.ofSeconds(15));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("王老师", backend.find("users", "phone", TEACHER).get("nick_name").getAsString());
    }

    @Test
    public void editsTheNameFromTheMineTab() {
        HomeScreen home = openMineTab();
        home.tap(home.main.findViewById(R.id.nick_container));
        // Kept so the editor's result can be delivered to the main activity later.
        Intent request = home.nextIntent();
        Activity edit = home.walker.launch(request);
        // The editor opens prefilled with the student's current name.
        assertEquals("小明", ((EditText) edit.findViewById(R.id.editname_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.editname_edit)).setText("小刚");
        home.tap(edit.findViewById(R.id.common_title_right));
        // Waiting for the editor to finish makes sure the save request is done before the backend
        // record is read.
        home.waitFor(() -> edit.isFinishing() ? edit : null);
        assertEquals("小刚", backend.find("users", "phone", STUDENT).get("nick_name").getAsString());

        // receiveResult hands the editor's RESULT_OK to the main activity, which then shows the
        // new name.
        shadowOf(home.main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("小刚", ((TextView) home.main.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void uploadsAGalleryPictureAsAvatar() throws Exception {
        HomeScreen home = openMineTab();
        Application app = RuntimeEnvironment.getApplication();
        // shared storage with all-files access granted
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // A real 64x64 PNG, so the upload sends a non-empty body, which the last assertion checks
        // on the server side.
        File picture = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        home.tap(home.main.findViewById(R.id.iv_avatar));
        // The avatar tap opens a bottom dialog; its gallery entry starts the picker intent taken
        // next.
        home.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_gallery));
        Intent pick = home.nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // no crop app on the device: the picked picture itself is uploaded
        shadowOf(home.main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // waitFor ends on the first non-null value: while the photo URL still contains the seeded
        // "/files/avatar/student.png" the lambda returns null, so url becomes the first new URL
        // the app reports.
        String url = home.waitFor(() -> UserLiveData.getInstance().getValue().getPhotoUrl().contains("/files/avatar/student.png")
                ? null : UserLiveData.getInstance().getValue().getPhotoUrl());
        JsonObject user = backend.find("users", "phone", STUDENT);
        // The backend stored a different path, and the URL the app shows is the backend's URL for
        // that path.
        assertNotEquals("files/avatar/student.png", user.get("photo_url").getAsString());
        assertEquals(backend.url(user.get("photo_url").getAsString()), url);
        assertTrue(backend.file(user.get("photo_url").getAsString()).length > 0);
    }

    @Test
    public void switchesTheInstitution() {
        HomeScreen home = openMineTab();
        MineFragment mine = HomeScreen.fragment(home.main, MineFragment.class);
        // The institution row is found by its label inside up_container.
        View row = HomeScreen.child(mine.requireView().findViewById(R.id.up_container), "我的机构");
        home.tap(row);
        // Peeks, so the intent stays queued for nextPage while it is also kept for the later
        // receiveResult.
        Intent request = shadowOf(home.main).peekNextStartedActivity();
        InstitutionsFragment page = home.nextPage("/pxx/INSTITUTIONS", InstitutionsFragment.class);
        RadioGroup orgs = page.requireView().findViewById(R.id.rg_institutions);
        // Waits until both institutions have loaded; the radio button ids equal org ids, so id 1
        // checked is the current org and tapping id 2 makes the backend's org_id 2.
        home.waitFor(() -> orgs.getChildCount() == 2 ? orgs : null);
        assertEquals(1, orgs.getCheckedRadioButtonId());
        home.tap(orgs.findViewById(2));
        // Taken before the confirm tap, which finishes this host activity.
        Activity host = page.requireActivity();
        home.tap(page.requireView().findViewById(R.id.tv_confirm));

        home.waitFor(() -> host.isFinishing() ? host : null);
        assertEquals(2, backend.find("users", "phone", STUDENT).get("org_id").getAsInt());
        shadowOf(home.main).receiveResult(request, Activity.RESULT_OK, null);
        // The row's right text changes to the name of org 2 only after the main activity gets the
        // result.
        home.waitFor(() -> "晨光培训中心".equals(((TextView) row.findViewById(R.id.right_text)).getText().toString()) ? row : null);
    }

    private static HomeScreen openMineTab() {
        // the user signed in by an earlier test of this JVM is still in memory
        UserLiveData.getInstance().setValue(new UserInfo());
        HomeScreen home = HomeScreen.open(backend, STUDENT);
        home.tap(home.main.findViewById(R.id.main_mine_tab));
        return home;
    }
}
