/*
 * A timing record for a course: its id plus four long time values. The fields have no getters and
 * are compared one by one for equality.
 */
package com.velnovio.data_module.enitiy;


public final class PushCounterData extends BaseEntity {
    private long course_end_time;
    private int course_id;
    private long course_start_time;
    private long course_time;
    private long server_time;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PushCounterData)) {
            return false;
        }
        PushCounterData data = (PushCounterData) o;
        // All five fields must match for equality. The cheap int id is tested before the longs.
        if (this.course_id != data.course_id) {
            return false;
        }
        if (this.course_end_time != data.course_end_time) {
            return false;
        }
        if (this.course_time != data.course_time) {
            return false;
        }
        if (this.course_start_time != data.course_start_time) {
            return false;
        }
        return this.server_time == data.server_time;
    }

    @Override
    public int hashCode() {
        // Folds the five fields in the same order equals checks them, multiplying by 31 before
        // each addition. int overflow wraps silently, which is fine for a hash. Long.hashCode
        // mixes the high and low 32 bits of each time value.
        return (((Integer.hashCode(this.course_id) * 31 + Long.hashCode(this.course_end_time)) * 31
                + Long.hashCode(this.course_time)) * 31 + Long.hashCode(this.course_start_time)) * 31
                + Long.hashCode(this.server_time);
    }

    @Override
    public String toString() {
        return "PushCounterData(course_id=" + this.course_id + ", course_end_time=" + this.course_end_time
                + ", course_time=" + this.course_time + ", course_start_time=" + this.course_start_time
                + ", server_time=" + this.server_time + ")";
    }
}
