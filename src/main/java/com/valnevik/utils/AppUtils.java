/*
 * Static helpers over the application instance: string resources, the device ABI list, the
 * packaging channel read by Walle, and the real display size with the bitmap byte count derived
 * from it.
 */
package com.valnevik.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.android.walle.WalleChannelReader;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.util.Arrays;
import java.util.List;

public class AppUtils {

    public static Context getAppContext() {
        return YKApplication.getInstance();
    }
    public static String getStringRes(int id){
        return getAppContext().getString(id);
    }

    /**
     * 获取设备支持的abi架构
     */
    public static List<String> getSupportedAbis() {
        String[] abis = Build.SUPPORTED_ABIS;
        // Guards a null array so callers always get a list, possibly empty.
        if (abis == null) {
            abis = new String[0];
        }
        LegacyLogger.info("APP_LOG", "abi = " + Arrays.toString(abis));
        return Arrays.asList(abis);
    }

    public static String getChannelName(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        // A missing or empty channel becomes an empty string, never null.
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        return channel;
    }


    /**
     * 获取资源Bitmap计算需要的大小
     * @return
     */
    public static long getScreenPixelSize () {
        long bitMapSize = 0;
        // 一个点 ARGB 四个字节
        Point size = getRealScreenSize();
        int pointSize = 4;
        // Four bytes per pixel; a 1920x1080 screen gives 1920*1080*4 = 8,294,400 bytes.
        bitMapSize = size.x * size.y * pointSize;
        LegacyLogger.info("AppUtils","getScreenPixelSize, screen pixel size is " + bitMapSize + " byte");
        return bitMapSize;
    }

    /**
     * 获取屏幕真实大小，受全面屏等因素影响
     * @return
     */
    public static Point getRealScreenSize() {
        WindowManager wm = (WindowManager) YKApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point out = new Point();
        // getRealSize includes system areas such as the navigation bar, unlike getSize.
        display.getRealSize(out);
        return out;
    }

}
