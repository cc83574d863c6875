/*
 * Exposes SingleFragmentActivity under an ARouter path and adds no behavior of its own.
 */
package com.velnovio.cloud;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.activity.SingleFragmentActivity;

@Route(path = "/cloud/activity/cloud_move_file")
public class CloudMoveFileActivity extends SingleFragmentActivity {
}
