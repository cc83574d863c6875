package com.jalnelia.aclass.view.media;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.velnovio.aclass.view.CoursePageView;
import com.velnovio.aclass.view.CourseWareView;

/**
 * Looks up, from a view placed inside a courseware page, the page that holds it, the courseware
 * view above it and the lifecycle of its screen.
 */
public final class MediaHelper {

    private MediaHelper() {
    }

    /**
     * The courseware page the view sits in (the view itself when it is one), or null.
     */
    public static CoursePageView findContainer(View view) {
        if (view instanceof CoursePageView) {
            return (CoursePageView) view;
        }
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            if (parent instanceof CoursePageView) {
                return (CoursePageView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * The courseware view that shows the view's page, or null when the view is not attached to one.
     */
    public static CourseWareView findHost(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            if (parent instanceof CourseWareView) {
                return (CourseWareView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Lifecycle of the activity the view belongs to, or null.
     */
    public static Lifecycle findLifecycle(View view) {
        Context context = view.getContext();
        while (!(context instanceof LifecycleOwner) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof LifecycleOwner ? ((LifecycleOwner) context).getLifecycle() : null;
    }

    /**
     * Meta of the courseware page the view sits in, or null.
     */
    public static CwPageMetaMsg getCwPageMeta(View view) {
        CoursePageView page = findContainer(view);
        return page == null ? null : page.getPageMeta();
    }

    /**
     * Like getCwPageMeta, but never null: outside a page it gives CwPageMetaMsg.INVALID (cw_id -1).
     */
    public static CwPageMetaMsg getCourseware(View view) {
        CwPageMetaMsg meta = getCwPageMeta(view);
        return meta == null ? CwPageMetaMsg.INVALID : meta;
    }
}
