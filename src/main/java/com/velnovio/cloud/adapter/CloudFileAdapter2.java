package com.velnovio.cloud.adapter;

import com.chad.library.adapter.base.c;
import com.velnovio.data_module.enitiy.CloudDiverFile;

import java.util.List;

public class CloudFileAdapter2 extends c<CloudDiverFile, Object> {

    public CloudFileAdapter2(List<CloudDiverFile> data) {
        super(data);
        o0();
    }

    /**
     * Registers one provider per item type; q0 below maps each item to its provider through
     * getItemType.
     */
    @Override
    public void r0() {
        L.b(new SimpleFileProvider());
        L.b(new CloudPlaceholderProvider(this));
    }

    @Override
    protected int q0(CloudDiverFile cloudDiverFile) {
        return cloudDiverFile.getItemType();
    }
}
