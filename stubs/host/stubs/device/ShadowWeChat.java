/*
 * Stand-in for the WeChat app that the WeChat OpenSDK talks to: WXAPIFactory hands out a connection
 * to it, WeChat counts as installed when the device has the package com.tencent.mm (a test installs
 * it with ShadowPackageManager), and a request the app sends is received here (received()) and
 * accepted when its arguments pass the SDK's own checkArgs. Each message it took is answered as
 * sent (ERR_OK): WeChat starts the app's <package>.wxapi.WXEntryActivity with the response's
 * bundle, which the connection's handleIntent hands to the activity's onResp. Enabled per test with
 * @Config(shadows = ShadowWeChat.class).
 */
package stubs.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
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
            if (req.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = req.transaction;
                resp.openId = req.openId;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                String app = context.getPackageName();
                context.startActivity(new Intent().setClassName(app, app + ".wxapi.WXEntryActivity").putExtras(extras)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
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

        /** An answer WeChat started the app with goes to the handler's onResp. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                return false;
            }
            handler.onResp(new SendMessageToWX.Resp(intent.getExtras()));
            return true;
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
