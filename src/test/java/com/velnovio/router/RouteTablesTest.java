/*
 * Boots ARouter in Robolectric after the same set-up calls before every test, then asks it to
 * resolve paths into destination classes without starting any screen. A helper builds a postcard
 * for a path, has LogisticsCenter fill in its destination, and fails with the path as the message
 * if none is found. Both tests first run every entry of PATHS through that helper, then compare
 * selected paths with exact class names. The second test runs under a large landscape screen
 * configuration, so the same paths can lead to other classes.
 */
package com.velnovio.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velnovio.lifecycle.api.LifecycleApi;
import com.velnovio.proxy.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ARouter, started the way the app starts it, resolves every route path the code navigates to;
 * on a phone-sized screen the phone screens come, on a pad-sized one the "...ForHD" ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTablesTest {

    /**
     * Both tests require each of these paths to resolve, so a path listed here that has no route
     * fails both of them.
     */
    private static final String[] PATHS = {
            "/pxx/activity/PrivacyActivity", "/pxx/activity/StartupActivity",
            "/pxx/activity/mainActivity", "/pxx/activity/EditNameActivity",
            "/pxx/activity/ForceEditNameActivity", "/pxx/activity/EquipmentInspectionActivity",
            "/pxx/activity/CourseLoadingActivity", "/pxx/activity/CourseActivity",
            "/pxx/activity/LoadPlaybackActivity", "/pxx/h5page", "/pxx/history_course",
            "/pxx/ABOUT_US", "/pxx/BRAND_MONITOR", "/pxx/CANCELLED_ACCOUNT", "/pxx/INSTITUTIONS",
            "/pxx/PARENT_MONITOR", "/pxx/QUALITY_CERTIFY", "/pxx/SETTING",
            "/pxx_c/activity/FgtActivity",
            "/login/activity/SmsLoginActivity", "/login/activity/PrivacyDialogFragment",
            "/cloud/activityCloudFileUploadActivity", "/cloud/activity/cloud_move_file",
            "/cloud/activity/cloud_move_file_pad", "/cloud/cloudDirPathSelect",
            "/cloud/cloudSearchFile", "/cloud/CLOUD_OPEN_FILE", "/cloud/CLOUD_PRE_VIEW",
            "/cloud/CLOUD_PRE_VIEW_PDF", "/cloud/CLOUD_SELECT_FILE", "/cloud/COURSE_SUB_SELECT_FILE",
            "/picker/activity/filePacker", "/picker/activity/filePackerLandscape",
    };

    @Before
    public void setUp() {
        // Runs anew before each test, in this order: the application goes to LifecycleApi and
        // AppConfig, RouterTables.register is called, and only then is ARouter initialized with
        // the same application.
        Application app = RuntimeEnvironment.getApplication();
        LifecycleApi.init(app);
        AppConfig.init(app);
        RouterTables.register();
        ARouter.init(app);
    }

    /** Name of the class the path leads to. */
    private static String destination(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        // completion looks the path up in ARouter's route table and fills in the destination
        // class; nothing is started, so no screen has to be created in the test.
        LogisticsCenter.completion(postcard);
        // The path is the assertion message, so a failure names the route that did not resolve.
        assertNotNull(path, postcard.getDestination());
        return postcard.getDestination().getName();
    }

    @Test
    public void everyPathResolvesToThePhoneScreensOnAPhone() {
        // Only the assertion inside destination matters here; the loop stops at the first path
        // without a destination.
        for (String path : PATHS) {
            destination(path);
        }
        assertEquals("com.jalnelia.aclass.activity.StartupActivity", destination("/pxx/activity/StartupActivity"));
        assertEquals("com.jalnelia.aclass.activity.MainActivity", destination("/pxx/activity/mainActivity"));
        assertEquals("com.base.activity.SingleFragmentActivity", destination("/pxx_c/activity/FgtActivity"));
        assertEquals("com.velnovio.login.activity.SmsLoginActivity", destination("/login/activity/SmsLoginActivity"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void aPadGetsTheForHDScreens() {
        for (String path : PATHS) {
            destination(path);
        }
        assertEquals("com.jalnelia.aclass.activity.PadStartupActivity", destination("/pxx/activity/StartupActivity"));
        assertEquals("com.jalnelia.aclass.activity.PadMainActivity", destination("/pxx/activity/mainActivity"));
        assertEquals("com.base.activity.PadSingleFragmentActivity", destination("/pxx_c/activity/FgtActivity"));
        assertEquals("com.velnovio.login.activity.PadSmsLoginActivity", destination("/login/activity/SmsLoginActivity"));
        // Not every path has a pad screen: these two resolve on a pad to classes without the Pad
        // prefix that the other checked paths gain.
        assertEquals("com.jalnelia.aclass.activity.CourseLoadingActivity", destination("/pxx/activity/CourseLoadingActivity"));
        assertEquals("com.leon.lfilepickerlibrary.ui.FilePickerLandscapeActivity", destination("/picker/activity/filePackerLandscape"));
    }
}
