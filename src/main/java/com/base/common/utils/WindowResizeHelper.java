/*
 * Resizes an activity's root content view to follow the soft keyboard. assistActivity attaches a
 * global-layout listener to the first child of the content frame; on each layout pass where the
 * visible frame height has changed, that child's height is set to the visible height when the
 * keyboard looks open, or to the full root height minus any navigation bar otherwise. The helper
 * is reachable only through that listener, so callers keep no reference.
 */
package com.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

public class WindowResizeHelper {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int usableHeightPrevious;

    /**
     * Precondition: the activity's content view is already set, otherwise getChildAt(0) returns
     * null and the listener registration throws.
     */
    private WindowResizeHelper(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        new WindowResizeHelper(activity);
    }

    private boolean hasNavigationBar(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Window window = ((Activity) context).getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = window.getDecorView();
        Configuration conf = context.getResources().getConfiguration();
        // Landscape compares the real display width with the content view's width, portrait
        // compares the visible frame's bottom with the real display height; any mismatch counts as
        // a bar.
        if (Configuration.ORIENTATION_LANDSCAPE == conf.orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            return (point.x != contentView.getWidth());
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            return (rect.bottom != point.y);
        }
    }

    private int getUsableHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);

        // Height of the visible frame, which leaves out areas covered by system bars and the
        // keyboard.
        return (r.bottom - r.top);
    }

    private int getNavigationBarHeight(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // A hardware menu key means no on-screen bar; otherwise the system dimension is used only
        // when a bar is detected and the resource exists.
        if (viewConfiguration.hasPermanentMenuKey()) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (hasNavigationBar(this.contentView.getContext())) {
            if (id > 0) {
                return context.getResources().getDimensionPixelSize(id);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private void adjustContentHeight() {
        int usableHeightNow = getUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always adjusts; later passes
        // with an unchanged visible height do nothing, which stops the requestLayout below from
        // repeating.
        if (usableHeightNow != this.usableHeightPrevious) {
            int usableHeightSansKeyboard = this.contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as the keyboard: root 2000
            // with visible 1200 gives 800 > 500, so height 1200; visible 1900 gives 100, so 2000
            // minus the navigation bar, e.g. 1880 with a 120-pixel bar.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                this.contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                this.contentLayoutParams.height = usableHeightSansKeyboard - getNavigationBarHeight(this.contentView.getContext());
            }
            this.contentView.requestLayout();
            this.usableHeightPrevious = usableHeightNow;
        }
    }
}
