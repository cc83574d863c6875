/*
 * Host tool (test scope): Robolectric makes a new application for every test in one JVM, but
 * libraries that initialise once per process keep what the first test's application gave them.
 * follow(app) points them at the current application, as a fresh process on a device would have
 * it: ARouter's context of context-less navigations, and FileProvider's cached roots (the data
 * folders of the first test).
 */
package stubs.start;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.Map;

public final class FreshProcess {
    private FreshProcess() {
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
