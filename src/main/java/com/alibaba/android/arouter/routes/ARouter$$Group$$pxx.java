/*
 * Fills the "pxx" group's route table with fragment routes and activity routes. Every activity
 * except CourseLoadingActivity comes in a pair. The plain key names the phone class, and a key
 * ending in "ForHD" names the Pad class, so a caller selects the layout by adding the suffix. The
 * group string "pxx" in each entry must match the name this group is registered under.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.activity.CourseLoadingActivity;
import com.jalnelia.aclass.activity.EditNameActivity;
import com.jalnelia.aclass.activity.EquipmentInspectionActivity;
import com.jalnelia.aclass.activity.ForceEditNameActivity;
import com.jalnelia.aclass.activity.LoadPlaybackActivity;
import com.jalnelia.aclass.activity.MainActivity;
import com.jalnelia.aclass.activity.PadCourseActivity;
import com.jalnelia.aclass.activity.PadEditNameActivity;
import com.jalnelia.aclass.activity.PadEquipmentInspectionActivity;
import com.jalnelia.aclass.activity.PadForceEditNameActivity;
import com.jalnelia.aclass.activity.PadLoadPlaybackActivity;
import com.jalnelia.aclass.activity.PadMainActivity;
import com.jalnelia.aclass.activity.PadPrivacyActivity;
import com.jalnelia.aclass.activity.PadStartupActivity;
import com.jalnelia.aclass.activity.PrivacyActivity;
import com.jalnelia.aclass.activity.StartupActivity;
import com.jalnelia.aclass.fragment.AboutFragment;
import com.jalnelia.aclass.fragment.BrandMonitorFragment;
import com.jalnelia.aclass.fragment.H5PageFragment;
import com.jalnelia.aclass.fragment.InstitutionsFragment;
import com.jalnelia.aclass.fragment.NewSettingFragment;
import com.jalnelia.aclass.fragment.ParentMonitorFragment;
import com.jalnelia.aclass.fragment.QualityCertifyFragment;
import com.jalnelia.aclass.fragment.UnregisterFragment;
import com.jalnelia.aclasshd.fragment.HistoryCourseFragment;

import java.util.Map;

public class ARouter$$Group$$pxx implements IRouteGroup {
  /**
   * Nine fragment entries and seventeen activity entries are put here. All share "pxx" as the
   * group, null parameter types, and -1 and Integer.MIN_VALUE. No two keys are equal, so no put
   * overwrites another.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Upper-case keys carry lower-cased paths: "/pxx/ABOUT_US" stores "/pxx/about_us", so the key
    // and the RouteMeta path differ only in case.
    atlas.put("/pxx/ABOUT_US", RouteMeta.build(RouteType.FRAGMENT, AboutFragment.class, "/pxx/about_us", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/BRAND_MONITOR", RouteMeta.build(RouteType.FRAGMENT, BrandMonitorFragment.class, "/pxx/brand_monitor", "pxx", null, -1, Integer.MIN_VALUE));
    // The key speaks of a cancelled account while the class is UnregisterFragment. Callers use the
    // key, not the class name.
    atlas.put("/pxx/CANCELLED_ACCOUNT", RouteMeta.build(RouteType.FRAGMENT, UnregisterFragment.class, "/pxx/cancelled_account", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/INSTITUTIONS", RouteMeta.build(RouteType.FRAGMENT, InstitutionsFragment.class, "/pxx/institutions", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/PARENT_MONITOR", RouteMeta.build(RouteType.FRAGMENT, ParentMonitorFragment.class, "/pxx/parent_monitor", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/QUALITY_CERTIFY", RouteMeta.build(RouteType.FRAGMENT, QualityCertifyFragment.class, "/pxx/quality_certify", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/SETTING", RouteMeta.build(RouteType.FRAGMENT, NewSettingFragment.class, "/pxx/setting", "pxx", null, -1, Integer.MIN_VALUE));
    // The activity pairs start here. For example, "/pxx/activity/CourseActivityForHD" maps to
    // PadCourseActivity and stores "/pxx/activity/courseactivityforhd".
    atlas.put("/pxx/activity/CourseActivity", RouteMeta.build(RouteType.ACTIVITY, CourseActivity.class, "/pxx/activity/courseactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/CourseActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadCourseActivity.class, "/pxx/activity/courseactivityforhd", "pxx", null, -1, Integer.MIN_VALUE));
    // CourseLoadingActivity has no "ForHD" partner, so a pad caller reaches it through this same
    // key.
    atlas.put("/pxx/activity/CourseLoadingActivity", RouteMeta.build(RouteType.ACTIVITY, CourseLoadingActivity.class, "/pxx/activity/courseloadingactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/EditNameActivity", RouteMeta.build(RouteType.ACTIVITY, EditNameActivity.class, "/pxx/activity/editnameactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/EditNameActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadEditNameActivity.class, "/pxx/activity/editnameactivityforhd", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/EquipmentInspectionActivity", RouteMeta.build(RouteType.ACTIVITY, EquipmentInspectionActivity.class, "/pxx/activity/equipmentinspectionactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/EquipmentInspectionActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadEquipmentInspectionActivity.class, "/pxx/activity/equipmentinspectionactivityforhd", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/ForceEditNameActivity", RouteMeta.build(RouteType.ACTIVITY, ForceEditNameActivity.class, "/pxx/activity/forceeditnameactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/ForceEditNameActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadForceEditNameActivity.class, "/pxx/activity/forceeditnameactivityforhd", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/LoadPlaybackActivity", RouteMeta.build(RouteType.ACTIVITY, LoadPlaybackActivity.class, "/pxx/activity/loadplaybackactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/LoadPlaybackActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadLoadPlaybackActivity.class, "/pxx/activity/loadplaybackactivityforhd", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/PrivacyActivity", RouteMeta.build(RouteType.ACTIVITY, PrivacyActivity.class, "/pxx/activity/privacyactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/PrivacyActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadPrivacyActivity.class, "/pxx/activity/privacyactivityforhd", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/StartupActivity", RouteMeta.build(RouteType.ACTIVITY, StartupActivity.class, "/pxx/activity/startupactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/StartupActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadStartupActivity.class, "/pxx/activity/startupactivityforhd", "pxx", null, -1, Integer.MIN_VALUE));
    // These keys begin with a lower-case "mainActivity", unlike the other activity keys. String
    // keys are matched case-sensitively, so callers need this exact spelling.
    atlas.put("/pxx/activity/mainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/pxx/activity/mainactivity", "pxx", null, -1, Integer.MIN_VALUE));
    atlas.put("/pxx/activity/mainActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadMainActivity.class, "/pxx/activity/mainactivityforhd", "pxx", null, -1, Integer.MIN_VALUE));
    // These two fragment keys are already lower case, so each key matches its stored path.
    atlas.put("/pxx/h5page", RouteMeta.build(RouteType.FRAGMENT, H5PageFragment.class, "/pxx/h5page", "pxx", null, -1, Integer.MIN_VALUE));
    // HistoryCourseFragment is imported from the aclasshd package yet registered in the "pxx"
    // group. The group string decides where it is listed, not the package.
    atlas.put("/pxx/history_course", RouteMeta.build(RouteType.FRAGMENT, HistoryCourseFragment.class, "/pxx/history_course", "pxx", null, -1, Integer.MIN_VALUE));
  }
}
