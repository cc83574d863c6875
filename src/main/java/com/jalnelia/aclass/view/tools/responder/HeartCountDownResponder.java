package com.jalnelia.aclass.view.tools.responder;

public interface HeartCountDownResponder {

    void showHeartCountDownView(Integer countDownTime);

    public static final class HeartCountDownResponderDefaults {
        /**
         * Bit 0 of i set means the caller left countDownTime out, so 0 is used in its place. A
         * non-null obj is always rejected.
         */
        public static void showHeartCountDownView(HeartCountDownResponder heartCountDownResponder, Integer countDownTime, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showHeartCountDownView");
            }
            // Only the lowest mask bit is checked. Any other bits in i are ignored.
            if ((i & 1) != 0) {
                countDownTime = 0;
            }
            heartCountDownResponder.showHeartCountDownView(countDownTime);
        }
    }
}
