package com.jalnelia.aclass.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;

import com.genyuan.meeting.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnelia.aclass.fragment.CourseViewPagerFragment;
import com.lanrivex.res.databinding.DetailInfoBinding;
import com.reliable.ReliableServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubs.backend.FakeBackend;
import stubs.start.HomeScreen;
import stubs.start.Ui;

/**
 * Job 63, the app's own log: what the app logs goes to the day's log file and, once a class is
 * entered, to the course's log file too; when the server asks for the logs (push 171) the day's
 * earlier file and the course log go to the upload service. A class of its own: the log writer is
 * made once per process, in the folder of the first test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @Test
    public void theDaysAndTheCoursesLogsAreSentWhenTheServerAsksForThem() {
        FakeBackend backend = Ui.startApi();
        try {
            HomeScreen home = HomeScreen.open(backend, "13800000001");
            // a device with free storage: the device check lets no one into class without it
            ShadowStatFs.registerStats(home.main.getDataDir().getParentFile(), 1 << 20, 1 << 20, 1 << 20);
            // the student enters the live course through its device check
            CourseViewPagerFragment courses = HomeScreen.fragment(home.main, CourseViewPagerFragment.class);
            DetailInfoBinding card = DataBindingUtil.getBinding(home.waitFor(() -> HomeScreen.row(courses.requireView(), "初二物理·浮力")));
            home.tap(card.actionLayout);
            Activity check = home.next();
            home.tap(check.findViewById(R.id.tv_ok));
            home.waitFor(() -> check.isFinishing() ? true : null);
            home.waitFor(() -> ReliableServer.isConnected() ? true : null);
            assertTrue(ReliableServer.push(171, "{}"));

            JsonObject upload = upload(home, backend, "pellemex_log-");
            assertEquals("5", upload.get("file_type").getAsString());
            assertTrue(upload.get("file_name").getAsString().endsWith("-01.txt"));
            assertTrue(backend.file(upload.get("path").getAsString()).length > 0);
            JsonObject courseLog = upload(home, backend, "course");
            assertEquals("5", courseLog.get("file_type").getAsString());
            assertTrue(courseLog.get("file_name").getAsString().endsWith("_202512010001_0.txt"));
        } finally {
            Ui.stopApi(backend);
        }
    }

    /** The first finished upload of a non-empty file whose name starts with prefix. */
    private static JsonObject upload(HomeScreen home, FakeBackend backend, String prefix) {
        return home.waitFor(() -> {
            for (JsonElement row : backend.table("uploads")) {
                JsonObject o = row.getAsJsonObject();
                if (o.get("file_name").getAsString().startsWith(prefix) && backend.file(o.get("path").getAsString()).length > 0) {
                    return o;
                }
            }
            return null;
        });
    }
}
