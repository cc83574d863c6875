/*
 * Unpacks a 32-bit object id into a type and cw and object ids.
 */
package com.common.entity;

public class EncodedObjectId {
    public int type;
    /**
     * id under cw. 如果type是100，此数据为-1。
     */
    public int cwId;
    /**
     * id of obj under obj type
     */
    public int objId;

    public EncodedObjectId(int objId) {

        // The unsigned shift keeps type in 0–255. For type 100, the low 24 bits are objId. For
        // type 8, the low 24 bits are cwId and objId stays 0. For any other type, bits 0–11 are
        // cwId and bits 12–23 are objId.
        type = (objId >>> 24) & 0xFF;
        if (type == 100) {
            cwId = -1;
            this.objId = (objId & 0xFFFFFF);
        } else if (type == 8) {
            this.cwId = (objId & 0xFFFFFF);
        } else {
            cwId = (objId & 0xFFF);
            this.objId = (objId >>> 12) & 0xFFF;
        }
    }

    @Override
    public String toString() {
        return String.format("type: %d, objId: %d, cwId: %d",type,objId,cwId);
    }
}
