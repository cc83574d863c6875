/*
 * An immutable pair of a type and an id, both set once by the constructor, with equality and
 * hashing over both fields.
 */
package com.velnovio.data_module.enitiy;


public final class CloudOperationFile extends BaseEntity {
    private int id;
    private int type;

    /**
     * The constructor takes type first and id second, which is the reverse of the field order
     * above.
     */
    public CloudOperationFile(int type, int id) {
        this.type = type;
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CloudOperationFile)) {
            return false;
        }
        CloudOperationFile file = (CloudOperationFile) o;
        if (this.type != file.type) {
            return false;
        }
        return this.id == file.id;
    }

    @Override
    public int hashCode() {
        // The hash is type*31 + id. Type 2 with id 5 gives 67, while the swapped pair, type 5 with
        // id 2, gives 157.
        return Integer.hashCode(this.type) * 31 + Integer.hashCode(this.id);
    }

    @Override
    public String toString() {
        return "CloudOperationFile(type=" + this.type + ", id=" + this.id + ")";
    }
}
