/*
 * Stand-in for the WeChat app that the WeChat OpenSDK talks to: WXAPIFactory hands out a connection
 * to it, WeChat counts as installed when the device has the package com.tencent.mm (a test installs
 * it with ShadowPackageManager), and a request the app sends is received here (received()) and
 * accepted when its arguments pass the SDK's own checkArgs. Enabled per test with
 * @Config(shadows = ShadowWeChat.class).
 */
package stubs.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
public class ShadowWeChat {
    public static final String PACKAGE = "com.tencent.mm";

    private static final List<BaseReq> received = new ArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return new Connection(context.getApplicationContext());
    }

    /** The requests WeChat got, oldest first. */
    public static List<BaseReq> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Resetter
    public static void reset() {
        synchronized (received) {
            received.clear();
        }
    }

    private static final class Connection implements IWXAPI {
        private final Context context;

        Connection(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            synchronized (received) {
                received.add(req);
            }
            return true;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean registerApp(String appId, long flags) {
            return isWXAppInstalled();
        }

        @Override
        public void unregisterApp() {
        }

        /** WeChat sends this stand-in's app no intents. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean openWXApp() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendResp(BaseResp resp) {
            return resp != null && resp.checkArgs() && isWXAppInstalled();
        }

        @Override
        public void detach() {
        }

        @Override
        public void setLogImpl(ILog log) {
        }
    }
}
