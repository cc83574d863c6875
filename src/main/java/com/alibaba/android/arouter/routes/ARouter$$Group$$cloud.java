/*
 * Fills the route table for the "cloud" group: loadInto puts one RouteMeta per key into the
 * supplied map, linking a path string to a fragment or activity class. The CloudDrive root class
 * maps the name "cloud" to this class, which lets the router reach these entries once the group is
 * loaded. Phone and pad screens use separate keys, so a caller picks a layout by picking the key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velnovio.cloud.CloudFileUploadNewActivity;
import com.velnovio.cloud.CloudMoveFileActivity;
import com.velnovio.cloud.PadCloudFileUploadActivity;
import com.velnovio.cloud.PadCloudMoveFileActivity;
import com.velnovio.cloud.fragment.CloudCourseSelectFileNewFragment;
import com.velnovio.cloud.fragment.CloudOpenFileFragment;
import com.velnovio.cloud.fragment.CloudPreviewFragment;
import com.velnovio.cloud.fragment.CloudSearchFileFragment;
import com.velnovio.cloud.fragment.CloudSelectMoveDirFragment;
import com.velnovio.cloud.fragment.PdfPreviewFragment;
import com.velnovio.cloud.fragment.viewpager.CourseSelectCloudFileViewPagerFragment;

import java.util.Map;

public class ARouter$$Group$$cloud implements IRouteGroup {
  /**
   * Every entry ends with the same arguments to RouteMeta.build: "cloud" as the group, null for
   * the parameter-type map, and -1 and Integer.MIN_VALUE in the priority and extra slots. Map.put
   * replaces any earlier value under the same key, so the keys must stay distinct.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its upper case, but the stored path is lower-cased: "/cloud/CLOUD_OPEN_FILE"
    // carries "/cloud/cloud_open_file".
    atlas.put("/cloud/CLOUD_OPEN_FILE", RouteMeta.build(RouteType.FRAGMENT, CloudOpenFileFragment.class, "/cloud/cloud_open_file", "cloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/cloud/CLOUD_PRE_VIEW", RouteMeta.build(RouteType.FRAGMENT, CloudPreviewFragment.class, "/cloud/cloud_pre_view", "cloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/cloud/CLOUD_PRE_VIEW_PDF", RouteMeta.build(RouteType.FRAGMENT, PdfPreviewFragment.class, "/cloud/cloud_pre_view_pdf", "cloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/cloud/CLOUD_SELECT_FILE", RouteMeta.build(RouteType.FRAGMENT, CourseSelectCloudFileViewPagerFragment.class, "/cloud/cloud_select_file", "cloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/cloud/COURSE_SUB_SELECT_FILE", RouteMeta.build(RouteType.FRAGMENT, CloudCourseSelectFileNewFragment.class, "/cloud/course_sub_select_file", "cloud", null, -1, Integer.MIN_VALUE));
    // This key is already lower case, so it matches the stored path exactly.
    atlas.put("/cloud/activity/cloud_move_file", RouteMeta.build(RouteType.ACTIVITY, CloudMoveFileActivity.class, "/cloud/activity/cloud_move_file", "cloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/cloud/activity/cloud_move_file_pad", RouteMeta.build(RouteType.ACTIVITY, PadCloudMoveFileActivity.class, "/cloud/activity/cloud_move_file_pad", "cloud", null, -1, Integer.MIN_VALUE));
    // The key has no slash between "activity" and the class name, and the stored path is the whole
    // key in lower case.
    atlas.put("/cloud/activityCloudFileUploadActivity", RouteMeta.build(RouteType.ACTIVITY, CloudFileUploadNewActivity.class, "/cloud/activitycloudfileuploadactivity", "cloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/cloud/activityCloudFileUploadActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadCloudFileUploadActivity.class, "/cloud/activitycloudfileuploadactivityforhd", "cloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/cloud/cloudDirPathSelect", RouteMeta.build(RouteType.FRAGMENT, CloudSelectMoveDirFragment.class, "/cloud/clouddirpathselect", "cloud", null, -1, Integer.MIN_VALUE));
    atlas.put("/cloud/cloudSearchFile", RouteMeta.build(RouteType.FRAGMENT, CloudSearchFileFragment.class, "/cloud/cloudsearchfile", "cloud", null, -1, Integer.MIN_VALUE));
  }
}
