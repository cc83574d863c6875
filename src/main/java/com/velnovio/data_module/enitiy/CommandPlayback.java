/*
 * Carries one course id with value equality. There is no getter or setter, so courseID is read
 * only by equals, hashCode and toString.
 */
package com.velnovio.data_module.enitiy;


public final class CommandPlayback extends BaseEntity {
    private int courseID;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommandPlayback)) {
            return false;
        }
        CommandPlayback playback = (CommandPlayback) o;
        return this.courseID == playback.courseID;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.courseID);
    }

    @Override
    public String toString() {
        return "CommandPlayback(courseID=" + this.courseID + ")";
    }
}
