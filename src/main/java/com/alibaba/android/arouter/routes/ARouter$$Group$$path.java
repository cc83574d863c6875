/*
 * Fills ARouter's route atlas for the "path" group with one PROVIDER entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velnovio.router.PxxPathReplaceService;

import java.util.Map;

/**
 * Routes in the "path" group: the path replacement service.
 */
public class ARouter$$Group$$path implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its mixed case, while RouteMeta's path is the lowercased form; -1 and
    // Integer.MIN_VALUE are the priority and the extra.
    atlas.put("/path/PxxPathReplaceService", RouteMeta.build(RouteType.PROVIDER, PxxPathReplaceService.class, "/path/pxxpathreplaceservice", "path", null, -1, Integer.MIN_VALUE));
  }
}
