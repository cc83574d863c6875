/*
 * Fills the "picker" group's route table, and the file_pickerLib root class maps the name "picker"
 * to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.leon.lfilepickerlibrary.ui.FilePickerLandscapeActivity;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import java.util.Map;

/**
 * The "picker" group: the file picker of the file-picker library and its landscape (pad) variant.
 */
public class ARouter$$Group$$picker implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case ("filePacker"), but the stored path is lower case. The
    // landscape entry below has its own key, so a caller chooses the variant by key.
    atlas.put("/picker/activity/filePacker", RouteMeta.build(RouteType.ACTIVITY, LFilePickerActivity.class, "/picker/activity/filepacker", "picker", null, -1, Integer.MIN_VALUE));
    atlas.put("/picker/activity/filePackerLandscape", RouteMeta.build(RouteType.ACTIVITY, FilePickerLandscapeActivity.class, "/picker/activity/filepackerlandscape", "picker", null, -1, Integer.MIN_VALUE));
  }
}
