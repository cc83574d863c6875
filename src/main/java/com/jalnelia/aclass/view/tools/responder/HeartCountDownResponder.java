package com.jalnelia.aclass.view.tools.responder;

public interface HeartCountDownResponder {

    void showHeartCountDownView(Integer participantCount);

    public static final class HeartCountDownResponderDefaults {
        /**
         * Bit 0 of mask set means the caller left participantCount out, so 0 is used in its place.
         * A non-null obj is always rejected.
         */
        public static void showHeartCountDownView(HeartCountDownResponder heartCountDownResponder, Integer participantCount, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showHeartCountDownView");
            }
            // Only the lowest mask bit is checked. Any other bits in mask are ignored.
            if ((mask & 1) != 0) {
                participantCount = 0;
            }
            heartCountDownResponder.showHeartCountDownView(participantCount);
        }
    }
}
