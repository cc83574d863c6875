/*
 * Maps the group name "picker" to ARouter$$Group$$picker, and this name matches the group string
 * in each of that class's entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$file_pickerLib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("picker", ARouter$$Group$$picker.class);
  }
}
