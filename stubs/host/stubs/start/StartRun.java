/*
 * Host tool (test scope), the README's start command:
 *   mvn -B test -Dtest=StartRun
 * Starts the fake backend, points the app at it and starts the app under Robolectric with its own
 * application class (YKApplication, from the manifest). It launches SlashActivity as the launcher
 * does (MAIN/LAUNCHER), follows each screen the app opens and prints what is on it; screenshots go
 * to target/start/NN-Activity.png and the texts to target/start/screens.txt. On a screen with the
 * privacy dialog it taps "agree" (-Dstart.agree=false leaves it open). Not run by a plain
 * `mvn test` (the class name matches no surefire pattern).
 */
package stubs.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.jalnelia.aclass.activity.SlashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.backend.FakeBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-port-xhdpi")
public class StartRun {
    private static FakeBackend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Ui.startApi();
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    @Test
    public void start() throws IOException {
        File dir = new File("target/start");
        dir.mkdirs();
        // storage as on a device: mounted (the users database lives in a folder the app uses only
        // then) and with free space (the update download checks it); the downloader's service bound
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        Ui.bindDownloadService();
        try (OutputStream file = new FileOutputStream(new File(dir, "screens.txt"))) {
            PrintStream out = new PrintStream(new TeeStream(System.out, file), true, StandardCharsets.UTF_8);
            out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                    + ", backend: " + backend.url());
            walk(new ScreenWalker(dir, out), out);
        }
    }

    private void walk(ScreenWalker walker, PrintStream out) {
        boolean agree = !"false".equals(System.getProperty("start.agree"));
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SlashActivity.class.getName());
        Activity current = walker.launch(launcher);
        walker.show(current);
        for (int step = 0; step < 12; step++) {
            View agreeButton = ScreenWalker.find(current, com.velnovio.login.R.id.agree);
            if (agree && agreeButton != null && agreeButton.isShown()) {
                out.println("-> tap \"" + text(agreeButton) + "\" in the privacy dialog");
                agreeButton.performClick();
                walker.settle(Duration.ofMillis(300));
            }
            Intent next = walker.nextStarted(Duration.ofSeconds(20));
            if (next == null) {
                if (!current.isFinishing() && !ScreenWalker.shownDialogs(current).isEmpty()) {
                    walker.show(current);
                }
                out.println("-- no further screen opened; stopped at " + current.getClass().getName());
                break;
            }
            out.println("-> " + next.getComponent().getClassName()
                    + (next.getAction() == null ? "" : " (" + next.getAction() + ")"));
            current = walker.launch(next);
            walker.show(current);
        }
        out.println("backend requests:");
        for (String line : backend.log()) {
            out.println("   " + line);
        }
    }

    private static String text(View view) {
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString() : "";
    }

    /** Writes to the console and to the screens file at once. */
    private static final class TeeStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }

        @Override
        public void flush() throws IOException {
            a.flush();
            b.flush();
        }
    }
}
