/*
 * Host tool (test scope): Robolectric makes a new application for every test in one JVM, but
 * libraries that initialise once per process keep what the first test's application gave them.
 * follow(app) points them at the current application, as a fresh process on a device would have
 * it: ARouter's context of context-less navigations, and FileProvider's cached roots (the data
 * folders of the first test). Made by Robolectric before each test's application (named in
 * META-INF/services), it first ends the earlier test's app as the end of its process would.
 */
package stubs.start;

import android.app.Application;

import com.jalnelia.aclass.YKApplication;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static boolean earlierApp;

    /**
     * Stops the earlier app's service: its keep-alive timer, first run 5 s after the app started,
     * would otherwise call the backend within the next test with that test's user.
     */
    @Override
    public void onSetupApplicationState() {
        // the first test has no earlier app, and the app class can't load before the main looper
        if (earlierApp && YKApplication.getInstance() != null) {
            YKApplication.getInstance().stopYkService();
        }
        earlierApp = true;
    }

    public static void follow(Application app) {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
            Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            synchronized (roots.get(null)) {
                ((Map<?, ?>) roots.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
