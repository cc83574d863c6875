/*
 * Fills ARouter's atlas for the "pxx_c" group with two ACTIVITY routes, one for each fragment-host
 * activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.base.activity.PadSingleFragmentActivity;
import com.base.activity.SingleFragmentActivity;

import java.util.Map;

/**
 * Routes in the "pxx_c" group: the activity that hosts every fragment route, for phone and pad.
 */
public class ARouter$$Group$$pxx_c implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Phone host: the router extensions open fragment pages through this key, and its path field
    // is the key in lower case.
    atlas.put("/pxx_c/activity/FgtActivity", RouteMeta.build(RouteType.ACTIVITY, SingleFragmentActivity.class, "/pxx_c/activity/fgtactivity", "pxx_c", null, -1, Integer.MIN_VALUE));
    // Pad host, reached by its own key with the "ForHD" suffix.
    atlas.put("/pxx_c/activity/FgtActivityForHD", RouteMeta.build(RouteType.ACTIVITY, PadSingleFragmentActivity.class, "/pxx_c/activity/fgtactivityforhd", "pxx_c", null, -1, Integer.MIN_VALUE));
  }
}
