/*
 * Converts between screen pixels and a fixed grid 19200 units wide and 10800 high, so strokes keep
 * their place on screens of any size. The localToStd methods map pixels to grid units, and the
 * scale methods map grid units back to pixels for a given view size. The later methods pass
 * straight through to these.
 */
package com.jalnelia.aclass.writingpen;

import com.velnovio.proxy.AppConfig;

public class CoordConverter {
  public static final String TAG = "f";
  /**
   * Uses truncating integer division; for example, screen width 1920 and x 960 give 9600. A width
   * of 0 throws ArithmeticException, which is caught, logged and turned into 0.
   */
  public static int localToStdX(int screenWidth, int x) {
    try {
      return x * 19200 / screenWidth;
    } catch (Exception e) {
      e.printStackTrace();
      AppConfig.getLogSink().e(TAG, "localToStdX found error: " + e.getMessage());
    }

    return 0;
  }


  public static int  localToStdY(int screenHeight, int y) {
    try {
      // A zero height is checked first and returns 0 with an info log, without going through the
      // catch.
      if (screenHeight == 0){
        AppConfig.getLogSink().i(TAG, "localToStdY error: java.lang.ArithmeticException: divide by zero");
        return 0;
      }
      return y * 10800 / screenHeight;
    } catch (Exception e) {
      e.printStackTrace();
      AppConfig.getLogSink().e(TAG, "localToStdY found error: " + e.getMessage());
    }
    return 0;
  }

  public static long localToStdYLong(int screenHeight, int y) {
    try {
      if (screenHeight == 0){
        AppConfig.getLogSink().i(TAG, "localToStdY error: java.lang.ArithmeticException: divide by zero");
        return 0;
      }
      // Multiplying by 1L first keeps y * 10800 in long range, so a large y does not wrap around.
      return 1l * y * 10800 / screenHeight;
    } catch (Exception e) {
      e.printStackTrace();
      AppConfig.getLogSink().e(TAG, "localToStdY found error: " + e.getMessage());
    }
    return 0;
  }
  public static float toUnitX(int x) {
    return x / 19200f;
  }

  public static int scaleX(int out, int x) {
    // Multiplies in long, then truncates; for example, out 1080 and x 9600 give 540.
    return (int) ((long) out * x / 19200L);
  }

  public static float scaleXFloat(int out, int x) {
    return (float) ((long) out * x) * 1.0f / (float) 19200l;
  }
  public static int scaleY(int out, long y) {
    return (int) ((long) out * y / 10800L);
  }
  public static float scaleYFloat(int out, long y) {
    // y is a long, so out * y is computed in long before the float division.
    return (float) (out * y) * 1.0f / (float) 10800;
  }

  public static int scaleY(int out, int y) {
    return scaleY(out, (long) y);
  }

  public static float scaleYFloat(int out, int y) {
    return scaleYFloat(out, (long) y);
  }

  // The board's names for the same conversions.
  public static int toViewX(int out, int x) {
    return scaleX(out, x);
  }

  public static int toViewY(int out, int y) {
    return scaleY(out, y);
  }

  public static float toViewXF(int out, int x) {
    return scaleXFloat(out, x);
  }

  public static float toViewYF(int out, int y) {
    return scaleYFloat(out, y);
  }

  public static int toStdX(int screenWidth, int x) {
    return localToStdX(screenWidth, x);
  }

  public static int toStdY(int screenHeight, int y) {
    return localToStdY(screenHeight, y);
  }

  public static long toStdOffset(int screenHeight, int y) {
    return localToStdYLong(screenHeight, y);
  }

  public static float scale(int x) {
    return toUnitX(x);
  }
}
