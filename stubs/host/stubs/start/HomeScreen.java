/*
 * Host tool (test scope): brings a returning user to the main screen the way the app does it, and
 * drives the screens from there. The user is stored as the login screen stores it (users database
 * slot of the server, auto login on); the startup screen then logs in with the stored token against
 * the backend and opens MainActivity. Taps, list rows, dialogs and opened pages are found the way
 * a user sees them.
 */
package stubs.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.utils.JsonParser;
import com.jalnelia.aclass.activity.MainActivity;
import com.jalnelia.aclass.activity.StartupActivity;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.login.database.UserValueDao;
import com.velnovio.proxy.AppConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.Supplier;

import stubs.backend.FakeBackend;

public final class HomeScreen {
    public final ScreenWalker walker;
    public final MainActivity main;
    private long lastTap;

    private HomeScreen(ScreenWalker walker, MainActivity main) {
        this.walker = walker;
        this.main = main;
    }

    /** Logs the seed user of that phone in through the startup screen and opens the main screen. */
    public static HomeScreen open(FakeBackend backend, String phone) {
        Application app = RuntimeEnvironment.getApplication();
        FreshProcess.follow(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConfig.getSettingsStore().putString("user_account", phone);
        AppConfig.getSettingsStore().putBoolean("auto_login", true);
        int slot = AppConfig.getTracker().countEvent(AppConfig.getSettingsStore().getIntOr("server_id", 1));
        UserInfo user = new UserInfo();
        user.setPhone(phone);
        user.setToken(backend.newToken(backend.find("users", "phone", phone).get("uid").getAsLong()));
        new UserValueDao(app).insertValue(slot > 0 ? slot : 2, JsonParser.toJson(user));
        ScreenWalker walker = new ScreenWalker(new File("target/test-screens"), new PrintStream(System.out));
        walker.launch(new Intent(app, StartupActivity.class));
        Intent main = walker.nextStarted(Duration.ofSeconds(20));
        if (main == null || !MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            throw new AssertionError("startup did not open the main screen: " + main);
        }
        HomeScreen home = new HomeScreen(walker, (MainActivity) walker.launch(main));
        walker.settle(Duration.ofSeconds(1));
        return home;
    }

    /**
     * Taps a view the user can see, then lets the app react. The app drops a tap that comes within
     * 1 s (real time) of the last one it took (SingleClickListener), so taps are spaced that far.
     */
    public void tap(View view) {
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown: " + view);
        }
        walker.settle(Duration.ofMillis(Math.max(0, lastTap + 1_050 - System.currentTimeMillis())));
        view.performClick();
        lastTap = System.currentTimeMillis();
        walker.settle(Duration.ofMillis(600));
    }

    /** Runs the app until value gives non-null; fails after 15 s. */
    @SuppressWarnings("unchecked")
    public <T> T waitFor(Supplier<T> value) {
        Object[] found = new Object[1];
        walker.waitFor(() -> (found[0] = value.get()) != null, Duration.ofSeconds(15));
        if (found[0] == null) {
            throw new AssertionError("timed out");
        }
        return (T) found[0];
    }

    /** The next screen the app started, launched; fails if none within 15 s. */
    public Activity next() {
        Intent intent = nextIntent();
        return walker.launch(intent);
    }

    public Intent nextIntent() {
        Intent intent = walker.nextStarted(Duration.ofSeconds(15));
        if (intent == null) {
            throw new AssertionError("no screen opened");
        }
        return intent;
    }

    /** The fragment page (route of SingleFragmentActivity) the app opened next, launched. */
    public <T extends Fragment> T nextPage(String route, Class<T> type) {
        Intent intent = nextIntent();
        if (!route.equals(intent.getStringExtra("fragmentId"))) {
            throw new AssertionError("opened " + intent.getStringExtra("fragmentId") + " instead of " + route);
        }
        return fragment((FragmentActivity) walker.launch(intent), type);
    }

    /** A fragment of that type in the activity, nested ones included. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fragments, Class<T> type) {
        for (Fragment f : fragments.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** A dialog fragment of that type showing over the main screen, or null. */
    public <T extends DialogFragment> T dialog(Class<T> type) {
        T dialog = fragment(main, type);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** The innermost list row (child of a RecyclerView) under root that shows the text, or null. */
    public static View row(View root, String text) {
        if (!root.isShown() || !shows(root, text)) {
            return null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return root.getParent() instanceof RecyclerView ? root : null;
    }

    /** The first web view under root, or null. */
    public static android.webkit.WebView webView(View root) {
        if (root instanceof android.webkit.WebView) {
            return (android.webkit.WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the web engine does when the page has loaded: tells the page's client. */
    public void pageLoaded(android.webkit.WebView web) {
        org.robolectric.shadows.ShadowWebView shadow = org.robolectric.Shadows.shadowOf(web);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        walker.settle(Duration.ofMillis(300));
    }

    /**
     * What the page's script does with WebViewJavascriptBridge.callHandler(handler, data): the
     * message goes to the bridge's JavaScript interface.
     */
    public void pageCalls(android.webkit.WebView web, String handler, String data) {
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        try {
            java.lang.reflect.Method send = bridge.getClass().getDeclaredMethod("send", String.class);
            send.setAccessible(true);
            org.json.JSONObject message = new org.json.JSONObject().put("handlerName", handler).put("data", data);
            send.invoke(bridge, message.toString());
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        walker.settle(Duration.ofMillis(600));
    }

    /** The text of the latest toast; the app's toasts carry it in their own view. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts.isEmpty() ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : String.join(" ", texts);
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The child of the container that shows the text, or null. */
    public static View child(ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (shows(container.getChildAt(i), text)) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
