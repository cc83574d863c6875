/*
 * Shows a debug menu when the device is shaken. install subscribes to a ShakeDetector on the
 * application and moves each shake to the main thread. There, showMenu checks the front activity
 * and merges the app-wide actions with the entries of registers whose DebugTarget matches that
 * activity, or that have none. It then lists the titles in a dialog. A tap runs the chosen entry,
 * and menuShowing blocks a second menu until the dialog is dismissed. Build the menu with
 * DebugMenuBuilder, then call install.
 */
package com.belvonix.core;

import android.app.Activity;
import android.app.Application;

import com.belvonix.core.annotation.DebugTarget;
import com.belvonix.core.event.ShakeDetector;
import com.belvonix.core.page.PageProvider;
import com.belvonix.core.ui.AlertDialogFactory;
import com.belvonix.core.ui.DialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Debug menu opened by shaking the device: a list of the app-wide actions added with addAction
 * and the entries the registers give for the page in front. Pages on the ignore list never open
 * it.
 */
public class DebugMenu {

    /**
     * Static and shared by every menu. It is synchronized so puts can come from any thread, and it
     * keeps insertion order, so titles are listed in the order they were first added, even after
     * being replaced.
     */
    private static final Map<String, Runnable> actions = Collections.synchronizedMap(new LinkedHashMap<>());

    private final PageProvider pageProvider;
    private final RegisterDebugProvider registerProvider;
    private final IgnorePageProvider ignorePageProvider;
    private final DialogFactory dialogFactory;
    /**
     * Non-null once install has subscribed; install uses it as its guard against running twice.
     */
    private Disposable subscription;
    /**
     * Set just before a dialog is shown and cleared by its dismiss listener.
     */
    private boolean menuShowing;

    private DebugMenu(DebugMenuBuilder builder) {
        this.pageProvider = builder.pageProvider;
        this.registerProvider = builder.registerProvider;
        this.ignorePageProvider = builder.ignorePageProvider;
        // Falls back to AlertDialogFactory when the builder gave no factory.
        this.dialogFactory = builder.dialogFactory != null ? builder.dialogFactory : new AlertDialogFactory();
    }

    /**
     * Adds an app-wide entry; an entry with the same title is replaced.
     */
    public static void addAction(String title, Runnable action) {
        actions.put(title, action);
    }

    /**
     * Starts listening for shakes; calling it again does nothing.
     */
    public void install() {
        // Without a page provider there is no application to listen on and no page to check, so
        // nothing is installed.
        if (subscription != null || pageProvider == null) {
            return;
        }
        Application application = pageProvider.getApplication();
        ShakeDetector shakes = new ShakeDetector(application);
        // Shake events may arrive off the main thread; observeOn moves showMenu onto it, where the
        // dialog is created.
        subscription = shakes.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> showMenu());
    }

    private void showMenu() {
        Object current = pageProvider.getCurrentActivity();
        // Returns when the front page is not an activity or a menu is already open, so repeated
        // shakes do not stack dialogs.
        if (!(current instanceof Activity) || menuShowing) {
            return;
        }
        Activity activity = (Activity) current;
        if (activity.isFinishing() || isIgnored(activity)) {
            return;
        }
        Map<String, Object> entries = new LinkedHashMap<>();
        // Iterating a synchronized map is not itself synchronized, so the copy is taken under the
        // map's own lock.
        synchronized (actions) {
            entries.putAll(actions);
        }
        if (registerProvider != null && registerProvider.getRegisterDebugs() != null) {
            for (DebugRegister register : registerProvider.getRegisterDebugs()) {
                DebugTarget target = register.getClass().getAnnotation(DebugTarget.class);
                // A register without DebugTarget applies to every page. isInstance also matches
                // subclasses of the target.
                if (target == null || target.target().isInstance(activity)) {
                    Map<String, DebugItem> items = new LinkedHashMap<>();
                    // Each register fills a fresh map. putAll then lets a later register replace
                    // an earlier entry or an app-wide action with the same title.
                    register.registerDebug(items);
                    entries.putAll(items);
                }
            }
        }
        if (entries.isEmpty()) {
            return;
        }
        // The titles are snapshotted in list order, so a tapped index maps back to the entry that
        // was shown.
        List<String> titles = new ArrayList<>(entries.keySet());
        DialogFactory.Dialog dialog = dialogFactory.create(activity);
        dialog.setTitle(activity.getClass().getSimpleName());
        dialog.setItems(titles.toArray(new String[0]), (d, index) -> run(entries.get(titles.get(index)), activity));
        dialog.setOnDismissListener(d -> menuShowing = false);
        menuShowing = true;
        dialog.show();
    }

    private boolean isIgnored(Activity activity) {
        if (ignorePageProvider == null || ignorePageProvider.providerIgnoreList() == null) {
            return false;
        }
        // Raw Class entries; null entries are skipped.
        for (Class page : ignorePageProvider.providerIgnoreList()) {
            if (page != null && page.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    private static void run(Object entry, Activity activity) {
        // Runnables come from addAction and the two DebugItem kinds come from registers; any other
        // object does nothing.
        if (entry instanceof Runnable) {
            ((Runnable) entry).run();
        } else if (entry instanceof DebugAction) {
            ((DebugAction) entry).call();
        } else if (entry instanceof DebugHandler) {
            Map<String, Object> map = new HashMap<>();
            map.put("target", activity);
            ((DebugHandler) entry).handler(map);
        }
    }

    /**
     * Every setting is optional and build never fails, but without a page provider install does
     * nothing.
     */
    public static class DebugMenuBuilder {
        private PageProvider pageProvider;
        private RegisterDebugProvider registerProvider;
        private IgnorePageProvider ignorePageProvider;
        private DialogFactory dialogFactory;

        public DebugMenuBuilder setPageProvider(PageProvider pageProvider) {
            this.pageProvider = pageProvider;
            return this;
        }

        public DebugMenuBuilder setRegisterProvider(RegisterDebugProvider registerProvider) {
            this.registerProvider = registerProvider;
            return this;
        }

        public DebugMenuBuilder setIgnorePageProvider(IgnorePageProvider ignorePageProvider) {
            this.ignorePageProvider = ignorePageProvider;
            return this;
        }

        public DebugMenu build() {
            return new DebugMenu(this);
        }
    }
}
