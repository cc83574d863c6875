/*
 * Exposes EquipmentInspectionActivity under its own route, scaling layouts from a 900 dp width
 * based on screen width.
 */
package com.jalnelia.aclass.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/pxx/activity/EquipmentInspectionActivityForHD")
public class PadEquipmentInspectionActivity extends EquipmentInspectionActivity {
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 900;
    }
}
