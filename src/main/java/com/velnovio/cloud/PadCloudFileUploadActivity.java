/*
 * Routes a tablet upload path to CloudFileUploadNewActivity, unchanged.
 */
package com.velnovio.cloud;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/cloud/activityCloudFileUploadActivityForHD")
public class PadCloudFileUploadActivity extends CloudFileUploadNewActivity {
}
