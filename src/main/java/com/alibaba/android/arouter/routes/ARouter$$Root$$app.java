package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table of the app module: each group name maps to the class that fills its routes.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("login", ARouter$$Group$$login.class);
    routes.put("path", ARouter$$Group$$path.class);
    routes.put("pxx", ARouter$$Group$$pxx.class);
    routes.put("pxx_c", ARouter$$Group$$pxx_c.class);
  }
}
