/*
 * Wraps a single destination directory id with value equality. Two instances are equal exactly
 * when their dest_dir_id values match, and hashCode is Integer.hashCode of that id, so equal
 * objects hash alike.
 */
package com.velnovio.data_module.enitiy;


public final class CloudMoveFilResponse extends BaseEntity {
    private int dest_dir_id;

    public final int getDestDirId() {
        return this.dest_dir_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CloudMoveFilResponse)) {
            return false;
        }
        CloudMoveFilResponse response = (CloudMoveFilResponse) o;
        return this.dest_dir_id == response.dest_dir_id;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.dest_dir_id);
    }

    @Override
    public String toString() {
        // For example, dest_dir_id 7 prints as CloudMoveFilResponse(dest_dir_id=7).
        return "CloudMoveFilResponse(dest_dir_id=" + this.dest_dir_id + ")";
    }
}
