package com.jalnelia.aclass.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.reliable.ReliableServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.FakeBackend;
import stubs.start.HomeScreen;
import stubs.start.Ui;

/**
 * Job 63, the app's own log: what the app logs goes to the day's log file, and when the server asks
 * for the logs (push 171) the day's earlier file goes to the upload service. A class of its own: the
 * log writer is made once per process, in the folder of the first test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @Test
    public void theDaysLogIsSentWhenTheServerAsksForIt() {
        FakeBackend backend = Ui.startApi();
        try {
            HomeScreen home = HomeScreen.open(backend, "13800000001");
            home.waitFor(() -> ReliableServer.isConnected() ? true : null);
            assertTrue(ReliableServer.push(171, "{}"));

            JsonObject upload = home.waitFor(() -> {
                for (JsonElement row : backend.table("uploads")) {
                    if (row.getAsJsonObject().get("file_name").getAsString().startsWith("pellemex_log-")) {
                        return row.getAsJsonObject();
                    }
                }
                return null;
            });
            assertEquals("5", upload.get("file_type").getAsString());
            assertTrue(backend.file(upload.get("path").getAsString()).length > 0);
        } finally {
            Ui.stopApi(backend);
        }
    }
}
