/*
 * A callback that receives a type code, a data string and a JSON string, with a two-argument form
 * that passes an empty JSON string.
 */
package com.base.common.web;

public interface H5CallHandler {
    void onCallH5(int type, String data, String json);

    /** json defaults to "". */
    default void onCallH5(int type, String data) {
        onCallH5(type, data, "");
    }

    final class Defaults {
        public static void onCallH5(H5CallHandler h5CallHandler, int type, String data, String json, int flag, Object object) {
            if (object != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onCallH5");
            }
            // Bit 4 of flag picks the empty-string default for json, so flag 4 sends "". A
            // non-null object is rejected before any call.
            h5CallHandler.onCallH5(type, data, (flag & 4) != 0 ? "" : json);
        }
    }
}
