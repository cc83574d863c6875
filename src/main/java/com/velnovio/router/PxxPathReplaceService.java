/*
 * ARouter path-replacement service that appends "ForHD" to a fixed set of route paths while the
 * app toggle is enabled. It leaves every other path and every Uri unchanged.
 */
package com.velnovio.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.velnovio.proxy.AppConfig;

@Route(path = "/path/PxxPathReplaceService")
public class PxxPathReplaceService implements PathReplaceService {

    /**
     * Equality is checked only after isEnabled, so a null path passes through unchanged while the
     * toggle is off.
     */
    @Override
    public String forString(String s) {
        // 按照一定的规则处理之后返回处理后的结果
        if (AppConfig.getToggleState().isEnabled() &&
                (s.equals("/login/activity/SmsLoginActivity") ||
                        s.equals("/pxx/activity/mainActivity") ||
                        s.equals("/pxx/activity/LoadPlaybackActivity") ||
                        s.equals("/pxx_c/activity/FgtActivity") ||
                        s.equals("/pxx/activity/ForceEditNameActivity") ||
                        s.equals("/pxx/activity/EditNameActivity") ||
                        s.equals("/pxx/activity/StartupActivity") ||
                        s.equals("/pxx/activity/PrivacyActivity") ||
                        s.equals("/cloud/activityCloudFileUploadActivity") ||
                        s.equals("/pxx/activity/EquipmentInspectionActivity") ||
                        s.equals("/pxx/activity/CourseActivity")
                )
        ) {
            // For example, "/pxx/activity/CourseActivity" becomes
            // "/pxx/activity/CourseActivityForHD".
            return s + "ForHD";
        }
        return s;
    }

    @Override
    public Uri forUri(Uri uri) {
        return uri;
    }


    @Override
    public void init(Context context) {

    }
}
