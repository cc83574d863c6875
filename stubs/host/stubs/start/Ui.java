// Test helpers shared by the screen tests: point the app at a fake backend and sign in, start a
// screen from the intent the app started, tap a view the user can see, run the main looper until a
// value shows up, and find views on screen.
package stubs.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.utils.StringHashUtils;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.http.HttpConfig;
import com.jalnelia.aclass.view_model.CourseViewModel;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.global.UserLiveData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Function;
import java.util.function.Supplier;

import stubs.backend.FakeBackend;

public final class Ui {

    private Ui() {
    }

    /**
     * Starts a fake backend and makes it the app's API server. One per test class: the login
     * repository keeps the address it was made with.
     */
    public static FakeBackend startApi() {
        FakeBackend backend = FakeBackend.start();
        System.setProperty(HttpConfig.API_BASE_PROPERTY, backend.url());
        return backend;
    }

    public static void stopApi(FakeBackend backend) {
        System.clearProperty(HttpConfig.API_BASE_PROPERTY);
        backend.stop();
    }

    /** Asks the server to connect to the course, as the course list does before entering, and waits for the course. */
    public static ConnectCourse connectRoom(String courseId) {
        CourseViewModel model = new CourseViewModel();
        model.connectRoom(courseId);
        return waitFor(() -> model.getCodeConnectRoomResult().getValue() == null ? null
                : model.getCodeConnectRoomResult().getValue().getData());
    }

    /**
     * Drops the class session, as the app does on leaving, and waits until the RTC SDK's worker has
     * destroyed it: a destroy still pending when the test ends would unregister its receiver from
     * the next test's app, throw and end the worker that the next class needs.
     */
    public static void leaveClass() {
        if (CourseSession.getInstance() != null) {
            CourseSession.destroyInstance();
        }
        waitFor(() -> WenbaPellemexSdk.getInstance() == null);
    }

    /** Signs in by password as the app's auto-login does, and waits until the user is loaded. */
    public static void signIn(String phone, String password) {
        UserLiveData users = UserLiveData.getInstance();
        users.updateLoginUserPwd(phone, StringHashUtils.hash(password), null);
        waitFor(() -> users.getValue() != null && users.getValue().getInitEnd());
    }

    /** Binds the downloader library's service as the system would (Robolectric runs no services). */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void tap(View view) {
        assertNotNull(view);
        assertTrue("not on screen: " + view, view.isShown());
        view.performClick();
    }

    /** Runs the main looper (and its clock) until value gives non-null and not false. */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The innermost list row on screen (a child of a RecyclerView) that shows text, or null. */
    public static View row(View view, String text) {
        View inner = view instanceof ViewGroup && view.isShown() ? child(view, v -> row(v, text)) : null;
        if (inner != null) {
            return inner;
        }
        return view.getParent() instanceof RecyclerView && label(view, text) != null ? view : null;
    }

    public static TextView label(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        return view instanceof ViewGroup ? child(view, v -> label(v, text)) : null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        return view instanceof ViewGroup ? child(view, v -> find(v, type)) : null;
    }

    public static <T> T child(View group, Function<View, T> search) {
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            T found = search.apply(((ViewGroup) group).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen the app started for the fragment page {@code page}. */
    public static Intent opened(String page) {
        return waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (page.equals(next.getStringExtra("fragmentId"))) {
                    return next;
                }
            }
            return null;
        });
    }
}
