/*
 * Deprecated static wrappers that resolve string resources and fill in default gravity, duration
 * and offsets. Every overload except the icon variant ends in showToast, which delegates to the
 * base ToastUtils singleton.
 */
package com.valnevik.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

@Deprecated
public class ToastUtils {
    public static void showToastResource(Context context, int resourceId, int duration) {
        // The resource id is resolved first, so an invalid id throws here before any toast is
        // built.
        showBottomToast(context, context.getString(resourceId), duration);
    }

    public static void showToastResourceAdvanced(Context context, int resourceId, int duration, int gravity) {
        showToastAdvanced(context, context.getString(resourceId), duration, gravity, 0, 0);
    }

    public static void showShortToast(Context context, String msg) {
        showBottomToast(context, msg, Toast.LENGTH_SHORT);
    }

    //底部居中展示toast
    public static void showBottomToast(Context context, String msg, int duration) {
        // Offset is 0 horizontally and 100 vertically from the bottom edge.
        showToastAdvanced(context,msg,duration,Gravity.BOTTOM, 0,100);
    }

    //默认间距的toast
    public static void showToastGravity(Context context,String msg, int duration, int gravity){
        showToastAdvanced(context,msg,duration,gravity,0,0);
    }

    //可以自由控制间距的toast
    public static void showToastAdvanced(Context context,String msg,int duration,int gravity,int x,int y){
        // Arguments are reordered here to match showToast; passing them straight through would
        // swap duration and gravity.
        showToast(context, msg, gravity, duration, x, y);
    }

    // gravity comes before duration here
    public static void showToast(Context context, String msg, int gravity, int duration, int x, int y) {
        com.base.common.utils.ToastUtils.INSTANCE.showToast(context, msg, gravity, duration, x, y);
    }

    public static void showToastWithDuration(Context context, String msg, int duration, boolean checked) {
        // Goes to the icon toast, so no gravity or offset applies.
        com.base.common.utils.ToastUtils.INSTANCE.showIconToast(context, msg, duration, checked);
    }
}
