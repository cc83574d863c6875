/*
 * Builds the service registry for this module. Each services() call invokes twenty-eight
 * PxxServiceKt provider functions and stores each result keyed by the interface class it serves,
 * covering settings, tracking, uploads, web bridging, feature flags and more. Keys are Class
 * objects, so a lookup must use the exact interface class, such as Tracker.class, not an
 * implementing class.
 */
package com.velnovio.lifecycle.apt.proxy;

import com.base.common.TextInterceptor;
import com.base.proxy.CourseRoleProxy;
import com.velnovio.data_module.api.AccountProvider;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.lifecycle.api.ServiceModule;
import com.velnovio.proxy.ActionLauncher;
import com.velnovio.proxy.ActivityHost;
import com.velnovio.proxy.CodeProvider;
import com.velnovio.proxy.DimensionResolver;
import com.velnovio.proxy.ExtensionService;
import com.velnovio.proxy.ExtraStore;
import com.velnovio.proxy.FeatureFlags;
import com.velnovio.proxy.FilePicker;
import com.velnovio.proxy.ImageLoader;
import com.velnovio.proxy.Logger2;
import com.velnovio.proxy.ModeToggle;
import com.velnovio.proxy.PageInfo;
import com.velnovio.proxy.PathResolver;
import com.velnovio.proxy.Placeholder;
import com.velnovio.proxy.ScaleProvider;
import com.velnovio.proxy.ServiceMarker;
import com.velnovio.proxy.SessionInfo;
import com.velnovio.proxy.SettingsStore;
import com.velnovio.proxy.StringTransformer;
import com.velnovio.proxy.Tag;
import com.velnovio.proxy.Tracker;
import com.velnovio.proxy.Uploader;
import com.velnovio.proxy.interfaces.InfoProvider;
import com.velnovio.proxy.web.WebBridgeHandler;
import com.jalnelia.aclass.PxxServiceKt;

import java.util.HashMap;
import java.util.Map;

public class Pxx$$ServiceProvider1431966398$$Proxy implements ServiceModule {

    /**
     * Kept in a field and filled in place, so repeated services() calls overwrite the same 28 keys
     * and return the same map object; a caller holding the map sees those later overwrites.
     */
    Map<Class,Object> services = new HashMap<>();

  @Override
  public Map<Class, Object> services() {
    // HashMap keeps no insertion order and each key appears once, so reordering these lines only
    // changes the order in which the provider functions run. Adding a service takes one more put
    // keyed by its interface class.
    services.put(SettingsStore.class, PxxServiceKt.provideSettingsStore());
    services.put(UserInfoProvider.class, PxxServiceKt.provideUserInfoProvider());
    services.put(Tracker.class, PxxServiceKt.provideTracker());
    services.put(AccountProvider.class, PxxServiceKt.provideAccountProvider());
    services.put(ActionLauncher.class, PxxServiceKt.provideActionLauncher());
    services.put(ActivityHost.class, PxxServiceKt.provideActivityHost());
    services.put(ServiceMarker.class, PxxServiceKt.provideServiceMarker());
    services.put(TextInterceptor.class, PxxServiceKt.provideTextInterceptor());
    services.put(ImageLoader.class, PxxServiceKt.provideImageLoader());
    services.put(CourseRoleProxy.class, PxxServiceKt.provideCourseRoleProxy());
    services.put(SessionInfo.class, PxxServiceKt.provideSessionInfo());
    services.put(PathResolver.class, PxxServiceKt.providePathResolver());
    services.put(CodeProvider.class, PxxServiceKt.provideCodeProvider());
    services.put(StringTransformer.class, PxxServiceKt.provideStringTransformer());
    services.put(Logger2.class, PxxServiceKt.provideLogger2());
    services.put(DimensionResolver.class, PxxServiceKt.provideDimensionResolver());
    services.put(ExtraStore.class, PxxServiceKt.provideExtraStore());
    services.put(FilePicker.class, PxxServiceKt.provideFilePicker());
    services.put(ModeToggle.class, PxxServiceKt.provideModeToggle());
    services.put(ExtensionService.class, PxxServiceKt.provideExtensionService());
    services.put(WebBridgeHandler.class, PxxServiceKt.provideWebBridgeHandler());
    services.put(ScaleProvider.class, PxxServiceKt.provideScaleProvider());
    services.put(Uploader.class, PxxServiceKt.provideUploader());
    services.put(PageInfo.class, PxxServiceKt.providePageInfo());
    services.put(Placeholder.class, PxxServiceKt.providePlaceholder());
    services.put(FeatureFlags.class, PxxServiceKt.provideFeatureFlags());
    services.put(InfoProvider.class, PxxServiceKt.provideInfoProvider());
    services.put(Tag.class, PxxServiceKt.provideTag());
    return services;
  }
}
