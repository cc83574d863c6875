package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.velnovio.router.PxxPathReplaceService;

import java.util.Map;

/**
 * Provider table of the app: ARouter looks services up by the interface name, so
 * PxxPathReplaceService is what it finds as the PathReplaceService.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, PxxPathReplaceService.class, "/path/PxxPathReplaceService", "path", null, -1, Integer.MIN_VALUE));
  }
}
