/*
 * Exposes PadSingleFragmentActivity under a pad ARouter path and adds no behavior.
 */
package com.velnovio.cloud;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.activity.PadSingleFragmentActivity;

@Route(path = "/cloud/activity/cloud_move_file_pad")
public class PadCloudMoveFileActivity extends PadSingleFragmentActivity {
}
