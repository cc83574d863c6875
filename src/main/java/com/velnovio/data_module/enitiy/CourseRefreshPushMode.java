/*
 * Pairs an auto_reload flag with a reload_type code. equals compares both fields, checking
 * reload_type first.
 */
package com.velnovio.data_module.enitiy;


public final class CourseRefreshPushMode extends BaseEntity {
    private boolean auto_reload;
    private int reload_type;

    public final boolean isAutoReload() {
        return this.auto_reload;
    }

    public final int getReloadType() {
        return this.reload_type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CourseRefreshPushMode)) {
            return false;
        }
        CourseRefreshPushMode mode = (CourseRefreshPushMode) o;
        if (this.reload_type != mode.reload_type) {
            return false;
        }
        return this.auto_reload == mode.auto_reload;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.reload_type) * 31;
        int autoReload = this.auto_reload ? 1 : 0;
        // The flag adds 1 when true and 0 when false; the ternary just yields that same 0 or 1. So
        // reload_type 2 hashes to 63 with auto_reload true and to 62 with it false.
        return result + (autoReload != 0 ? 1 : autoReload);
    }

    @Override
    public String toString() {
        return "CourseRefreshPushMode(reload_type=" + this.reload_type + ", auto_reload=" + this.auto_reload + ")";
    }
}
