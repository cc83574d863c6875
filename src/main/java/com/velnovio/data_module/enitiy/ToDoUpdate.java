/*
 * Has the same shape as CourseRefreshPushMode: a reload_type and an auto_reload flag with value
 * equality. Here only reload_type has a getter.
 */
package com.velnovio.data_module.enitiy;


public final class ToDoUpdate extends BaseEntity {
    private boolean auto_reload;
    private int reload_type;

    public final int getReloadType() {
        return this.reload_type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ToDoUpdate)) {
            return false;
        }
        ToDoUpdate update = (ToDoUpdate) o;
        if (this.reload_type != update.reload_type) {
            return false;
        }
        return this.auto_reload == update.auto_reload;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.reload_type) * 31;
        int autoReload = this.auto_reload ? 1 : 0;
        // A true flag adds 1 and a false flag adds 0, so reload_type 1 hashes to 32 or 31.
        return result + (autoReload != 0 ? 1 : autoReload);
    }

    @Override
    public String toString() {
        return "ToDoUpdate(reload_type=" + this.reload_type + ", auto_reload=" + this.auto_reload + ")";
    }
}
