/*
 * Holds a list of MarkImportantData and a uid. The list starts as an empty ArrayList rather than
 * null, and getList hands out that same list object.
 */
package com.velnovio.data_module.enitiy;

import java.util.ArrayList;
import java.util.List;


public class MarkImportantList extends BaseEntity {
    private List<MarkImportantData> list = new ArrayList<>();
    private int uid;

    public final List<MarkImportantData> getList() {
        return this.list;
    }

    public final int getUid() {
        return this.uid;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }
}
