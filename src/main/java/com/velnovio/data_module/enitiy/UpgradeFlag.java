package com.velnovio.data_module.enitiy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


@Retention(RetentionPolicy.SOURCE)
public @interface UpgradeFlag {
    // Qualified so the nested class is reached rather than this field itself
    public static final Companion Companion = UpgradeFlag.Companion.$$INSTANCE;
    /**
     * NO is 0 and YES is 1; the Companion repeats the same values for callers that go through
     * Companion.
     */
    public static final int NO = 0;
    public static final int YES = 1;

    public static final class Companion {
        public static final int NO = 0;
        public static final int YES = 1;
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
