/*
 * Static view geometry helpers. getAspectRect reserves a strip at the top sized by getVideoHeight
 * and fits the largest 16:9 rectangle into the remaining area, bottom-aligned and horizontally
 * centered. The location and hit-test helpers read window or screen coordinates, and dpToPx uses
 * the density stored in AppConfig2.
 */
package com.valnevik.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.genyuan.meeting.R;
import com.jalnelia.aclass.YKApplication;

public class ViewUtils {
    public static Rect getAspectRect(int screenw, int screenh) {
        Rect rect;
        float height = getVideoHeight(screenw, screenh);

        // Example 1920x1080 with a 162px strip: rindex is 120 and sindex is (1080-162)/9 = 102, so
        // the height-limited branch wins.
        int rindex = (int) (screenw / 16.0F);
        int sindex = (int) ((screenh - height) / 9.0F);

        if (rindex < sindex) {       // 更适合宽为基准线的渲染
            int img_left = (screenw - rindex * 16) / 2;
            rect = new Rect(img_left, screenh - rindex * 9, screenw - img_left, screenh);
        } else {
            // Continuing the example, width is 102*16 = 1632 and left is 144, giving the rect
            // (144, 162, 1776, 1080), which starts just below the strip.
            int img_left = (screenw - sindex * 16) / 2;
            rect = new Rect(img_left, screenh - sindex * 9, screenw - img_left, screenh);
        }
        return rect;
    }

    public static Point getWindowLocation(View view) {
        int location[] = {0, 0};
        // Coordinates are relative to the window, not the screen, so they differ from
        // isPointInView's reference frame.
        view.getLocationInWindow(location);
        Point p = new Point(location[0], location[1]);
        return p;
    }

    /**
     * 判断触碰点是否落在该视图内
     * @param view      指定视图
     * @param x         横向坐标
     * @param y         纵向坐标
     * @return          是/否
     */
    public static boolean isPointInView(View view, float x, float y) {
        if (view == null)
            return false;
        int[] local = new int[2];
        // Compared against screen coordinates, so x and y must also be screen coordinates; edges
        // count as inside and a non-visible view never matches.
        view.getLocationOnScreen(local);
        boolean isViewVisible = view.getVisibility() == View.VISIBLE;
        if (isViewVisible && x >= local[0] && x <= local[0] + view.getWidth()
                && y >= local[1] && y <= local[1] + view.getHeight()){
            return true;
        }
        return false;
    }

    /**
     * 获取视频渲染视图的高度
     * @param screenw       基准窗口宽度
     * @param screenh       基准窗口高度
     * @return              高度
     */
    public static int getVideoHeight(int screenw, int screenh) {
        float notchHeight = (float) screenw / 7;
        // Example screen width 1400: 200 wide gives 112 high, plus twice the dp_2 dimension in
        // pixels.
        int height = (int) (notchHeight / 16 * 9) + (int) (YKApplication.getInstance().getResources().getDimension(R.dimen.dp_2) * 2);
        return height;
    }

    /**
     * 将dp值转换为pixel显示
     * @param dp            dp值
     * @return              pixel值
     */
    public static int dpToPx(int dp) {
        // Truncates, so 3 dp at density 2.75 gives 8; it throws if AppConfig2.getInstance has not
        // yet been called.
        return (int) (dp * AppConfig2.peekInstance().getDensity());
    }
}
