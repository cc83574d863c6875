/*
 * Annotation naming the two upgrade modes, FORCE = 1 and NOT_FORCE = 0. Both are mirrored in a
 * nested Companion whose single private instance is exposed as the Companion field.
 */
package com.velnovio.data_module.enitiy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


/**
 * SOURCE retention drops the annotation at compile time, so only the int constants remain usable
 * at run time.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UpgradeType {
    // Qualified so the nested class is reached rather than this field itself
    public static final Companion Companion = UpgradeType.Companion.$$INSTANCE;
    public static final int FORCE = 1;
    public static final int NOT_FORCE = 0;

    public static final class Companion {
        public static final int FORCE = 1;
        public static final int NOT_FORCE = 0;
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
