/*
 * Runs screens around files and media, each built with Robolectric and driven through shadows,
 * against one fake backend shared by the whole class. The camera test feeds a JPEG made in the
 * test into the camera shadow and checks the file the activity writes back. The cloud test walks
 * from a tab to a folder to a PDF. The web tests go through openWebPage and then play the page's
 * side: the chrome client's callbacks and the JavaScript bridge. Every test but the camera test
 * calls login first, so storage, permissions, the download service and a signed-in user exist
 * before any screen opens.
 */
package com.jalnelia.aclass;

import static stubs.start.Ui.child;
import static stubs.start.Ui.find;
import static stubs.start.Ui.label;
import static stubs.start.Ui.launch;
import static stubs.start.Ui.opened;
import static stubs.start.Ui.row;
import static stubs.start.Ui.screen;
import static stubs.start.Ui.tap;
import static stubs.start.Ui.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.base.activity.SingleFragmentActivity;
import com.base.common.activity.BaseActivity;
import com.genyuan.meeting.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.android.material.tabs.TabLayout;
import com.jalnelia.aclass.activity.SmartCameraActivity;
import com.jalnelia.aclass.view.smartcamera.SmartCameraView;
import com.jalnelia.aclass.wxapi.WXEntryActivity;
import com.pellemex.pdf.PdfPageRecyclerView;
import com.velnovio.cloud.fragment.viewpager.CloudViewPagerFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import stubs.backend.FakeBackend;
import stubs.backend.NetdiskRoutes;
import stubs.device.ShadowFrameCamera;
import stubs.device.ShadowWeChat;
import stubs.start.Ui;

/**
 * Screens around files and media: the full-screen camera, the cloud file preview, picking a file
 * for a web page and sharing a web page to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAndFilesTest {
    private static FakeBackend backend;
    private Application app;

    @BeforeClass
    public static void startBackend() {
        backend = Ui.startApi();
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    @Before
    public void setUp() {
        // Read again in every test, since Robolectric gives each test its own application.
        app = RuntimeEnvironment.getApplication();
    }

    /** Job 52: a 40x30 shot is previewed, turned a quarter and returned upright as 30x40. */
    @Test
    @Config(shadows = ShadowFrameCamera.class)
    public void aPhotoIsTakenPreviewedTurnedAndReturned() {
        // A back-facing camera registered at id 0, which the check after the surface callbacks
        // expects to be the one opened.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 40 wide by 30 high bitmap, compressed to JPEG; ShadowFrameCamera hands these
        // bytes back when the picture is taken.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ShadowFrameCamera.setPicture(jpeg.toByteArray());

        // The activity writes the final picture to the path passed as image_path, which the end of
        // the test decodes.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Activity camera = Robolectric.buildActivity(SmartCameraActivity.class,
                new Intent(app, SmartCameraActivity.class).putExtra("image_path", photo.getPath())).setup().get();
        SmartCameraView preview = camera.findViewById(R.id.scv);
        // Robolectric creates no real surface, so the test calls surfaceCreated on each registered
        // callback itself; only after this is a camera opened.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(camera.findViewById(R.id.btn_take_pic));
        // The preview layout shows only once the taken picture has come back.
        waitFor(() -> camera.findViewById(R.id.layout_preview).isShown());
        tap(camera.findViewById(R.id.btn_rotate));
        tap(camera.findViewById(R.id.btn_ok));

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
        // inJustDecodeBounds reads only the size: the 40x30 shot turned a quarter must come back
        // 30 wide and 40 high.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        assertEquals(30, size.outWidth);
        assertEquals(40, size.outHeight);
    }

    /** Job 59: in a folder of the own space a PDF opens in the PDF viewer. */
    @Test
    public void cloudPdfOpensInThePdfViewer() throws Exception {
        login();
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CloudViewPagerFragment cloud = new CloudViewPagerFragment();
        // commitNow so the fragment's view exists before requireView on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cloud).commitNow();
        // Tab index 1 is the second tab.
        tap(((TabLayout) cloud.requireView().findViewById(com.velnovio.cloud.R.id.tabPagerTabs)).getTabAt(1).view);
        tap(waitFor(() -> row(cloud.getView(), "物理资料")).findViewById(com.velnovio.cloud.R.id.itemContent));
        // opened gives the route the tap asked for, and launch builds that screen.
        Activity folder = launch(opened("/cloud/CLOUD_OPEN_FILE"));

        tap(waitFor(() -> row(screen(folder), "浮力讲义.pdf")).findViewById(com.velnovio.cloud.R.id.itemContent));
        Activity pdf = launch(opened("/cloud/CLOUD_PRE_VIEW_PDF"));
        PdfPageRecyclerView pages = waitFor(() -> find(screen(pdf), PdfPageRecyclerView.class));
        // The PDF served for this file has a single page.
        assertEquals(1, pages.getAdapter().getItemCount());
        assertNotNull(label(screen(pdf), "浮力讲义.pdf"));
    }

    /** Job 61: a web page's image input opens the system picker and gets the picked image. */
    @Test
    public void aWebPageGetsThePickedImage() {
        login();
        BridgeWebView web = openWebPage();
        // A one-element array so the callback lambda can store the URIs it is given.
        Uri[][] chosen = new Uri[1][];
        // The parameters return null from createIntent, so the intent checked below is the one the
        // app itself starts.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Activity page = (Activity) web.getContext();
        // Waits until the page starts an activity for a result.
        ShadowActivity.IntentForResult picker = waitFor(() -> shadowOf(page).getNextStartedActivityForResult());
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Answers the picker as the system would, with the picked image as the intent's data.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, waitFor(() -> chosen[0]));
    }

    /** A web page (a video call) asks for camera and microphone at once; both are held: one grant of both. */
    @Test
    public void aWebPageGetsTheCameraAndMicrophoneTogether() {
        login();
        // Granted before the request so the app can grant the page without asking the user.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        BridgeWebView web = openWebPage();
        // assertArrayEquals compares in order, so the app must grant the resources in the order
        // the page asked for them.
        String[] both = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        String[][] granted = new String[1][];
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(backend.url()); }
            public String[] getResources() { return both.clone(); }
            public void grant(String[] resources) {
                // as the WebView's request does: it answers once
                if (granted[0] != null) throw new IllegalStateException("Either grant() or deny() has been already called.");
                granted[0] = resources;
            }
            // A denial fails at once instead of leaving granted empty until the wait times out.
            public void deny() { throw new AssertionError("denied"); }
        });
        assertArrayEquals(both, waitFor(() -> granted[0]));
    }

    /** Job 62: a web page shares a link to a WeChat chat; the page hears that it went out. */
    @Test
    @Config(shadows = ShadowWeChat.class)
    public void aWebPageSharesALinkToAWeChatChat() throws Exception {
        login();
        // A package under the name ShadowWeChat declares, so the app finds WeChat installed.
        shadowOf(app.getPackageManager()).installPackage(new PackageInfo() {{ packageName = ShadowWeChat.PACKAGE; }});
        BridgeWebView web = openWebPage();
        // The fields as the page's script sends them; linkUrl and imageUrl point at files the fake
        // backend serves.
        JSONObject share = new JSONObject().put("type", 1).put("title", "浮力实验").put("description", "课后复习")
                .put("linkUrl", backend.url("files/h5/notice_y.html")).put("imageUrl", backend.url("files/class/class1.png"));
        pageCalls(web, "openWechatShare", share.toString());

        // The first request the WeChat shadow received.
        SendMessageToWX.Req sent = (SendMessageToWX.Req) waitFor(() -> ShadowWeChat.received().isEmpty() ? null : ShadowWeChat.received().get(0));
        // WXSceneSession is the chat scene, as opposed to moments or favourites.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("浮力实验", sent.message.title);
        assertEquals(backend.url("files/h5/notice_y.html"), ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        // A non-empty thumbnail shows that data was attached for the image.
        assertTrue(sent.message.thumbData.length > 0);
        // The bridge answers the page by evaluating script that carries ResponseData.
        String answer = waitFor(() -> shadowOf(web).getLastEvaluatedJavascript().contains("ResponseData")
                ? shadowOf(web).getLastEvaluatedJavascript() : null);
        // The answer's JSON sits escaped inside a script string, so backslashes are removed before
        // the match.
        assertTrue(answer, answer.replace("\\", "").contains("{\"code\":0,"));
        // WeChat answers at the app's WXEntryActivity, which takes the result and closes
        Intent result = waitFor(() -> {
            // Drains every started activity, skipping the others, until the one the WeChat
            // callback targets.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity")) {
                    return next;
                }
            }
            return null;
        });
        // WXEntryActivity must handle the result and finish during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, result).setup().get().isFinishing());
    }

    /** An H5 page of the app (the notices page), loaded as far as the web engine goes here. */
    private BridgeWebView openWebPage() {
        Bundle arguments = new Bundle();
        // The URL of the notices page the backend serves.
        arguments.putString("url", backend.url("files/h5/notice_y.html"));
        Activity page = Robolectric.buildActivity(SingleFragmentActivity.class, new Intent(app, SingleFragmentActivity.class)
                .putExtra("fragmentId", "/pxx/h5page").putExtra("arguments", arguments)).setup().get();
        // Waits until the fragment has added its web view.
        BridgeWebView web = waitFor(() -> find(screen(page), BridgeWebView.class));
        // Called by hand because no page really loads here; the app's work on page finish must run
        // before the test talks to the bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, backend.url("files/h5/notice_y.html"));
        return web;
    }

    /** What the page's script does for WebViewJavascriptBridge.callHandler(name, data). */
    private static void pageCalls(BridgeWebView web, String handler, String data) throws Exception {
        // The object BridgeWebView registers under this name; its send takes a JSON message with
        // handlerName and data, as the page's callHandler does.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class);
        // setAccessible in case the bridge object's class is not public.
        send.setAccessible(true);
        send.invoke(bridge, new JSONObject().put("handlerName", handler).put("data", data).toString());
    }

    private void login() {
        // Mounted external storage with an sdcard directory, for screens that check storage before
        // saving or downloading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // 1 << 20 (1,048,576) blocks each for total, free and available, so a free-space check on
        // the data directory's parent finds room.
        ShadowStatFs.registerStats(app.getDataDir().getParentFile(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The download service is bound before sign-in, so it exists when the signed-in screens
        // need it.
        Ui.bindDownloadService();
        Ui.signIn("13800000001", "abc123456");
    }
}
