/*
 * Holds one process-wide configuration object: display metrics read once from the application
 * context, a server id mirrored into HttpConfig, a selected index and a listener holder. Static
 * arrays of three URLs per service are filled by initApiUrls and initFallbackUrls, and the static
 * block runs both at class load so no slot is null before a real call. getInstance must have run
 * before peekInstance returns anything but null, so code reached through peekInstance depends on
 * that earlier call.
 */
package com.valnevik.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.base.utils.ThrowableUtils;
import com.jalnelia.aclass.http.HttpConfig;

public class AppConfig2 {

	/**
	 * Volatile so the unsynchronized read in getInstance sees a fully constructed object under
	 * double-checked locking.
	 */
	private static volatile AppConfig2 instance        = null;
	private Context context;
	private float density;
	private int densityDpi;
	private int screenWidth;
	private int screenHeight;
	private ListenerHolder callbackRegistry;
	/**
	 * Stays -1 until setSelectedIndex is called.
	 */
	private int selectedIndex                          = -1;
    private int serverId;
    private static final String[] secureApiUrls        = new String[3];
	private static final String[] apiUrls              = new String[3];
	private static final String[] portalUrls           = new String[3];

	private static final String[] fallbackUrls         = new String[3];
	
	static {
		 	AppConfig2.initApiUrls("", "");
		 	AppConfig2.initFallbackUrls("", "");
	 }
	
	private AppConfig2(Context context) {
		this.context = context;
		// Metrics are captured once here; a later rotation or display change is not reflected in
		// the stored size or density.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		densityDpi = metrics.densityDpi;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		callbackRegistry = new ListenerHolder();
	}
	
	public static AppConfig2 getInstance(Context context) {
		if (AppConfig2.instance != null)
			return instance;
	     	// Only the first caller's context is used; contexts passed on later calls are ignored.
	     	synchronized (AppConfig2.class) {
	     		if (AppConfig2.instance == null) {
	     			// Keeps the application context rather than the caller's, so the singleton
	     			// does not hold an Activity.
	     			AppConfig2.instance = new AppConfig2(context.getApplicationContext());
	     		}
	     		return AppConfig2.instance;
		    }
	}

	/**
	 * Slot 0 is fixed, slot 1 is built from urlHost2 and slot 2 from urlHost1, so the argument
	 * order is the reverse of the slot order.
	 */
	public static void initApiUrls(String urlHost1, String urlHost2) {
		AppConfig2.secureApiUrls[0] = "https://172.16.31.203:9667/";
		AppConfig2.secureApiUrls[1] = "https://" + urlHost2 + ":9667/";
		AppConfig2.secureApiUrls[2] = "https://" + urlHost1 + ":9667/";
		AppConfig2.apiUrls[0] = "http://172.16.31.203:8601/";
		AppConfig2.apiUrls[1] = "http://" + urlHost2 + ":8600/";
		AppConfig2.apiUrls[2] = "http://" + urlHost1 + ":8600/";
		AppConfig2.portalUrls[0] = "http://172.16.31.203:10300/";
		AppConfig2.portalUrls[1] = "https://" + urlHost2 + ":10300/";
		AppConfig2.portalUrls[2] = "https://" + urlHost1 + ":10300/";
	}

	public static void initFallbackUrls(String oldUrlHost, String newUrlHost) {
		// Slots 0 and 1 both take the new host and slot 2 the old one; unlike the other arrays, no
		// port or trailing slash is added.
		AppConfig2.fallbackUrls[0] = "http://" + newUrlHost;
		AppConfig2.fallbackUrls[1] = "http://" + newUrlHost;
		AppConfig2.fallbackUrls[2] = "http://" + oldUrlHost;
	}
	
	public static AppConfig2 peekInstance() {
		return AppConfig2.instance;
	}

	public String getVersionName(boolean isRelease)
	{
		int i_ServerId = this.getServerId();
		// Server 2 always gets the full string; other servers pass it through stripLastSegment
		// only for release builds.
		if(i_ServerId == 2) {
			return "2.2.1.1";
		} else {
		    if(isRelease)
               return ThrowableUtils.stripLastSegment("2.2.1.1");
		    else
				return "2.2.1.1";
		}
	}

	public void setServerId(int id) {
	    this.serverId = id;
	    // Updating both here keeps the local id and the HTTP layer in step; writing the field
	    // directly would leave HttpConfig stale.
	    HttpConfig.setServerId(id);
	}

	/**
	 * 通用的服务器id [0,1,2] -> [2,1,3]
	 */
	public static int convertServerCode(int posId) {
		// For example position 0 gives 2, 2 gives 3, and anything outside 0 to 2 gives -1.
		switch (posId) {
			case 2: return 3;
			case 1: return 1;
			case 0: return 2;
			default: return -1;
		}
	}

	public String buildUrl(String url) {
		// Only one leading slash is removed, so "/api/x" becomes the base URL followed by "api/x".
		return HttpConfig.getBaseUrl() + url.replaceFirst("^/", "");
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public float getDensity() {
		return density;
	}

    public int getServerId() {
        return serverId;
    }

    public void addListener(ListenerHolder.Listener listener) {
		callbackRegistry.setListener(listener);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

}
