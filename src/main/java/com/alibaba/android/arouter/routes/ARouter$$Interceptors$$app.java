/*
 * Registers ConnectRoomInterceptor in the supplied map under the integer key 5, which ARouter
 * treats as the interceptor's priority.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.valnevik.utils.ConnectRoomInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(5, ConnectRoomInterceptor.class);
  }
}
