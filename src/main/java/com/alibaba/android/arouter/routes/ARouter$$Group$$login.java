/*
 * Fills the "login" group's route table with three entries: one fragment and two activities, each
 * keyed by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velnovio.login.activity.PadSmsLoginActivity;
import com.velnovio.login.activity.SmsLoginActivity;
import com.jalnelia.aclass.fragment.PrivacyDialogFragment;

import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The RouteType argument sets the route type, not the path. This entry is a FRAGMENT even
    // though its path has an "activity" segment.
    atlas.put("/login/activity/PrivacyDialogFragment", RouteMeta.build(RouteType.FRAGMENT, PrivacyDialogFragment.class, "/login/activity/privacydialogfragment", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/activity/SmsLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SmsLoginActivity.class, "/login/activity/smsloginactivity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/activity/SmsLoginActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadSmsLoginActivity.class, "/login/activity/smsloginactivityforhd", "login", null, -1, Integer.MIN_VALUE));
  }
}
