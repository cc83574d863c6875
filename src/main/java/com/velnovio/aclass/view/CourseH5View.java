/*
 * Hosts a web courseware page, either a converted PPT or another interactive page, inside a web
 * bridge, and keeps its slide and step in line with the whiteboard drawn over it. Remote state
 * enters through gotoPptState and gotoStepPage. These run on the bridge's thread and are saved as
 * pending until the page reports load end, then replayed. Page events flow back the other way:
 * slide info, jumps and scroll commands update currSlide, the board's page index, its drawable
 * width and its scroll offset. Packaged courseware is downloaded, unzipped to a temp folder and
 * loaded from its index.html. The released flag, set in unregisterCw, stops every later callback
 * and posted task.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.base.common.web.WebBridge;
import com.base.common.web.WebBridgeClient;
import com.base.common.web.listener.impl.DefaultCwCommandDispatcher;
import com.base.common.web.listener.impl.JsEventListener;
import com.base.common.web.listener.impl.PageJsMsgListener;
import com.base.utils.JsonUtils;
import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.StringUtils;
import com.velnovio.data_module.enitiy.JSTpCommandData;
import com.velnovio.data_module.enitiy.TpCommandData;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.ThreadUtils;
import com.zalroren.common.view.web.PxxWebView;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.writingpen.CoordConverter;
import com.valnevik.utils.DownloadManager;
import com.valnevik.utils.FileUtils;
import com.valnevik.utils.ZipUtils;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the view, it is the download callback for its own cw_id once registerDownload has run.
 * The empty onPptState, onMediaState and onPageStateChanged hooks, plus the protected play, pause
 * and step methods, are the points a subclass overrides.
 */
public class CourseH5View extends PptBoardView implements DownloadManager.DownloadCallback {

    private PxxWebView webView;//网页
    protected WebBridge webController;
    /**
     * One-based slide shown by the page; getCurrPage subtracts one for the board.
     */
    private int currSlide = 1;//当前帧
    private int currStep = 0;//当前信号
    /**
     * lastSlide and lastStep hold the last target applied by gotoStepPage, so a repeat of the same
     * target skips the JavaScript jump.
     */
    private int lastSlide = 0;//上一帧
    private int lastStep = 0;//上一个信号
    private int tempStep = 0;
    private boolean playPrevious = false;
    private boolean reportProgress = false;
    /**
     * Placeholder count until onPptInfo supplies the real one; it sets both the page text and how
     * many ClickCount queries getClickCount sends.
     */
    protected int totalSlides = 14;//总帧数
    private boolean playing = false;//是否播放
    private boolean loadingFinished = false;//加载是否完成
    private TextView pageIndexText;//progress
    private long totalTime;//播放总时长
    private int pageHeight;//网页高
    private int pageWidth;//网页宽
    /**
     * syncDone, pendingFlag, pendingStep and pendingSlide hold only the latest gotoStepPage
     * request made before loading finished; onPptLoadEnd consumes them.
     */
    private boolean syncDone;//信号同步是否完成
    private int pendingFlag;//等待被消耗的tag
    private int pendingStep;//等待播的信号
    private int pendingSlide = 1;//等待播放的帧
    private final String TAG = "CourseH5View";
    /**
     * Filled asynchronously, one entry per non-empty ClickCount reply, in the order the replies
     * arrive.
     */
    private List<Integer> clickCounts = new ArrayList<Integer>();
    private PaperListener paperListener;

    /**
     * The flags are compared with == in gotoStepPage, so a flag value that combines bits matches
     * none of them and only moves the slide.
     */
    private final int flagPlay = 1;//播放
    private final int flagPause = 2;//停止
    private final int flagTrigger = 4;
    private final int flagNextPager = 8;//下一帧
    private int viewWidth;//当前view宽
    private int viewHeight;//当前view高
    private boolean gotoNextStep;
    private String indexUrl = "";
    /**
     * Set once in unregisterCw. It is atomic because download callbacks and delayed runnables read
     * it from other threads after the view may already be torn down.
     */
    private AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Set only by the zip branch of updatePageMeta; unregisterCw cancels whatever id it holds.
     */
    int downloadId;
    private boolean isZipPpt;
    /**
     * Reported as the step in getCurrentState for cw_type 4; gotoStepPage resets it to -1 after
     * each applied jump.
     */
    private int lastTempStep = -1;
    private LottieAnimationView loadingView = null;
    private LinearLayout transcodingView;//转码中布局
    /**
     * Width the board may draw in, in board pixels, set by setDrawBoardX; it stays -1 until the
     * first scroll command arrives.
     */
    private int boardLimitX = -1;
    /**
     * -1 until a listener attaches: 1 when the PPT event listener attaches, 2 when the courseware
     * command dispatcher attaches.
     */
    private int contentType = -1;
    /**
     * Courseware messages that arrive before the page finished loading; they are flushed in
     * arrival order by sendPendingCoursewares.
     */
    private LinkedList<CwPageStateMsg.DetailResourceCourseware> pendingCoursewares = new LinkedList<>();
    /**
     * Becomes true 300 ms after page finish. It is volatile so addCourseware sees the change even
     * when called on a different thread from the one that set it.
     */
    private volatile boolean ready = false;
    private volatile boolean displayed;
    private boolean canControl;

    public CourseH5View(Context context, CwPageMetaMsg pageMeta, int boardStyle) {
        this(context, pageMeta, null, boardStyle);
        // An empty converted URL means the courseware is still transcoding, so the loading
        // animation stays up until updatePageMeta brings a URL. Otherwise the page is treated as a
        // zip package, and this view registers for its download events.
        if (TextUtils.isEmpty(pageMeta.cw_conv_url)) {
            showLoadingAnimation();
        } else {
            isZipPpt = true;
            registerDownload();
        }
    }

    public CourseH5View(Context context, CwPageMetaMsg pageMeta, String courseUrl, int boardStyle) {
        // initWebView inflates the layout and wires the bridge before pptView is prepared, so the
        // web view exists by the time the base view is used.
        super(context, pageMeta, 2, boardStyle);
        initWebView(context, courseUrl);
        pptView.prepare();
    }

    public CourseH5View(Context context, CwPageMetaMsg pageMeta, String courseUrl, boolean canWrite,int boardStyle) {
        this(context, pageMeta, courseUrl, boardStyle);
        canControl = canWrite;
        // Control of the page is only given outside replay and only when writing is allowed; with
        // no session the bridge keeps its default.
        if (CourseSession.getInstance() != null) {
            webController.setControllable(!CourseSession.isReplay() && canWrite);
        }
        // The board stays invisible until a jump or sub-type-2 message calls markDisplayed.
        boardView.setVisibility(INVISIBLE);
        boardView.setHandlePointOutOfBound(false);
        // gone it
        pptView.setVisibility(GONE);

    }

    private void notifyPageLoad(int result) {
        // Reached through postDownloadResult, so it runs on the ThreadUtils executor rather than
        // the caller's thread.
        onLoadStateChanged(result);
    }


    /**
     * Type 1 plays and type 2 pauses the media with the given id; position is in milliseconds and
     * is passed in seconds, so 2500 becomes 2.5. Type 4 runs trigger number position. Any other
     * type does nothing.
     */
    public void setMediaState(String id, int type, int position) {
        webController.post(new Runnable() {
            @Override
            public void run() {
                if (webController == null) {
                    return;
                }
                if (type == 1) {
                    webController.loadUrl("javascript:window.SetMediaState(\"" + id + "\", " + true + "," + position * 1.0 / 1000.0 + ")");
                } else if (type == 2) {
                    webController.loadUrl("javascript:window.SetMediaState(\"" + id + "\", " + false + "," + position * 1.0 / 1000.0 + ")");
                } else if (type == 4) {
                    webController.loadUrl("javascript:Presentation.RunTrigger(" + position + ")");
                }
            }
        });

    }

    public void gotoPptState(CwPageStateMsg.DetailPPT ppt, boolean syncing) {
        gotoStepPage(ppt.step, ppt.slide, ppt.flag, syncing);
    }


    /**
     * Sends one ClickCount query per slide, from 1 to totalSlides, on the bridge's thread. Each
     * reply comes back asynchronously, so the list order follows reply order, and empty replies
     * add nothing.
     */
    private void getClickCount() {
        webController.post(new Runnable() {
            @Override
            public void run() {
                if (webController == null) {
                    return;
                }
                for (int i = 1; i <= totalSlides; ++i) {
                    webController.evaluateJs("javascript:Presentation.ClickCount(" + i + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (StringUtils.isNotEmptyOrNull(value)) {
                                clickCounts.add(Integer.parseInt(value));
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Installs three listeners on one bridge: PPT events, commands for other courseware, and page
     * messages (load finish, sub-types). It then subscribes to token updates and loads the start
     * URL. The context must be a LifecycleOwner for the subscription cast to succeed.
     */
    private void setupWebView(String initUrl, Context context) {
        indexUrl = initUrl;
        webController = new WebBridge();
        webController.init(webView, getContext(), false);
        webController.setClient(new WebBridgeClient(webView));
        webController.setJsListener(new JsEventListener() {
            @Override
            public void onAttach(String url) {
                contentType = 1;
                super.onAttach(url);
            }

            @Override
            public void onPptStateChanged(JSONObject jsonObject, String msg) {
                try {
                    int nSlide = jsonObject.getInt("slide");
                    int nStep = jsonObject.getInt("step");
                    playPrevious = jsonObject.getBoolean("play_previous");
                    reportProgress = jsonObject.getBoolean("report_progress");
                    onPptState(nSlide, nStep, reportProgress);
                    LegacyLogger.info("yttest", " pptState slide:" + nSlide
                            + " step:" + nStep + " mCurSlide:" + currSlide + " mCurStep:" + currStep
                            + " gotoNextStep:" + gotoNextStep + " bReportProgress:" + reportProgress
                            + " lastTempStep:" + lastTempStep);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPptPause(JSONObject jsonObject, String msg) {
                playing = false;
            }

            @Override
            public void onPptPlay(JSONObject jsonObject, String msg) {
                playing = true;
            }

            @Override
            public void onPptLoadEnd(JSONObject jsonObject, String msg) {
                // Released is checked both before scheduling and inside the task, because the view
                // can be torn down during the 300 ms delay.
                if (released.get()) {
                    return;
                }
                webController.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LegacyLogger.info("yttest", "pptLodingEnd : syncDone:" + syncDone + " bPlaying:" + playing
                                + " mStep:" + pendingStep + " nSlide:" + pendingSlide);
                        if (released.get()) {
                            return;
                        }
                        loadingFinished = true;
                        // A saved sync request jumps straight to the slide. Otherwise the saved
                        // state goes through gotoStepPage with the saved flag, which now runs its
                        // loaded branch because loadingFinished is already true.
                        if (syncDone) {
                            // Cleared first so the saved sync request is consumed only once.
                            syncDone = false;
                            if (boardView != null) {
                                // The board page index is zero-based, so slide 3 becomes page 2.
                                boardView.setCtrlPageIdx((pendingSlide - 1));
                            }
                            gotoNextStep = false;
                            gotoSlide(pendingStep, pendingSlide);
                        } else {
                            // When nothing was saved, this replays slide 1, step 0 with flag 0,
                            // which matches no flag and only moves the slide. For example, saved
                            // (step 3, slide 2, flag 1) goes to slide 2 step 3 and then starts
                            // playing if not already playing.
                            gotoStepPage(pendingStep, pendingSlide, pendingFlag, false);
                        }
                    }
                }, 300);
            }

            @Override
            public void onPptMediaState(JSONObject jsonObject, String msg) {
                try {
                    AppConfig.getLogger().debug(TAG, "pptMediaState ctr : " + jsonObject.toString());
                    int type = jsonObject.getInt("type");
                    String id = jsonObject.getString("id");
                    boolean bPlaying = jsonObject.getBoolean("is_play");
                    // The page sends pos as a double rather than an int, and it is passed to the
                    // hook unchanged.
                    double position = jsonObject.getDouble("pos");
                    onMediaState(type, id, bPlaying, position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPptInfo(JSONObject jsonObject, String msg) {
                try {
                    // With the real slide count and page size in hand, click counts are queried
                    // and the width is fitted. The page text and hook are then refreshed on the
                    // bridge's thread.
                    totalTime = jsonObject.getInt("total_time");
                    totalSlides = jsonObject.getInt("total_slides");
                    pageWidth = jsonObject.getInt("width");
                    pageHeight = jsonObject.getInt("height");
                    getClickCount();
                    adjustWebViewWidth();
                    webController.post(() -> refreshAfterLoad());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            private void refreshAfterLoad() {
                refreshPageText();
                onPageStateChanged(totalSlides, totalTime, pageWidth, pageHeight);
            }
        });
        webController.setCwListener(new DefaultCwCommandDispatcher() {
            @Override
            public void onAttach(String str) {
                contentType = 2;
                super.onAttach(str);
            }

            @Override
            public void onLayoutSize(JSONObject jsonObject, String msg) {
                if (paperListener != null) {
                    paperListener.onPaperChanged(canControl);
                }
            }

            @Override
            public void onEndJump(JSONObject jsonObject, String msg) {
                resetDisplay();
            }

            @Override
            public void onJump(JSONObject jsonObject, String msg) {
                try {
                    // current is zero-based; for example current 4 sets currSlide to 5 and the
                    // board page to 4. The same message is then parsed as a command, which resizes
                    // the board and scrolls it on that slide.
                    int current = jsonObject.getInt("current");
                    int total = jsonObject.getInt("total");
                    currSlide = current + 1;
                    boardView.setCtrlPageIdx(current);
                    markDisplayed();
                    TpCommandData tp = JsonUtils.fromJson(msg, TpCommandData.class);
                    handleCommand(tp, currSlide);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfterCommand(JSONObject jsonObject, String msg) {
                // Scrolls the board on the slide set by the last jump, since the command carries
                // no slide of its own.
                TpCommandData tp = JsonUtils.fromJson(msg, TpCommandData.class);
                handleCommand(tp, currSlide);
            }
        });

        webController.setPageListener(new PageJsMsgListener() {
            @Override
            public void onPageFinish(Context context, JSONObject jsonObject) {
                // Flushing waits 300 ms after page finish before queued coursewares are sent and
                // ready is set.
                CourseH5View.this.postDelayed(() -> sendPendingCoursewares(), 300L);
            }

            @Override
            public void onSubType2(Context context, JSONObject jsonObject) {
                markDisplayed();
                // Same effect as onJump, but the command is nested under "data" and its current
                // index is zero-based too.
                JSTpCommandData tp = JsonUtils.fromJson(jsonObject.opt("data").toString(), JSTpCommandData.class);
                currSlide = tp.getCurrent() + 1;
                handleCommand(tp, currSlide);
            }

            @Override
            public void onSubType3(Context context, JSONObject jsonObject) {
                resetDisplay();
            }

            @Override
            public void onSubType4(Context context, JSONObject jsonObject) {
                JSTpCommandData tp = JsonUtils.fromJson(jsonObject.opt("data").toString(), JSTpCommandData.class);
                handleCommand(tp, currSlide);
            }

            private void sendPendingCoursewares() {
                // ready is set before flushing, so addCourseware calls after this send directly
                // and are never queued behind a cleared list.
                ready = true;
                for (CwPageStateMsg.DetailResourceCourseware courseware : pendingCoursewares) {
                    sendKvMessage(courseware);
                }
                pendingCoursewares.clear();
            }

        });
        LiveEventBus.get("token", String.class).observe((LifecycleOwner) context, token -> onTokenUpdate(token));
        // Zip courseware gets its URL later from onComplete, so nothing is loaded here in that
        // case.
        if (!isZipPpt) {
            webController.loadUrl(indexUrl);
        }
        pageIndexText = findViewById(R.id.html_pageIndex);
        // With the defaults this shows "1/14" until onPptInfo supplies the real total.
        pageIndexText.setText(currSlide + "/" + totalSlides);
    }

    private void onTokenUpdate(String token) {
        DebugLog.info("Maple", "CourseH5View接受token更新数据:$it");
        if (webController != null) {
            // Asks the bridge to refresh its token; it does not use the token value passed in.
            webController.refreshToken();
        }
    }


    private void showDownloadProgress(long totalBytes, int status) {
        // Shows the total size and download status; updateDownloadProgress below only updates the
        // size.
        updateFileSize(getContext(), totalBytes);
        updateLoadProgress(status);
    }

    private void updateDownloadProgress(long bytes) {
        updateFileSize(getContext(), bytes);
    }


    private void showLoadingAnimation() {
        // Both views are looked up together here, so loadingView is non-null whenever
        // transcodingView is, which updatePageMeta relies on.
        transcodingView = findViewById(R.id.html_transcoding);
        loadingView = findViewById(R.id.html_loading);
        transcodingView.setVisibility(VISIBLE);
        loadingView.setAnimation("Animation/Loading.json");
        loadingView.loop(true);
        loadingView.playAnimation();
        pptView.setVisibility(View.GONE);
    }


    private void handleCommand(TpCommandData tp, int slide) {
        // The board is reset and resized first so that moveToPage scrolls against the new virtual
        // height.
        setDrawBoardX(tp);
        applyCommandData(tp, slide);
    }

    private void refreshPageText() {
        // Slide 0 or below is never shown.
        if (currSlide > 0) {
            pageIndexText.setText(currSlide + "/" + totalSlides);
        }
    }

    private void setDrawBoardX(TpCommandData tp) {
        // The board's drawable width is scaled by the exam-to-content width ratio, and its virtual
        // height is that width times 90/16. For example, a 1600-wide board with ratio 0.5 gives
        // 800 and a virtual height of 800 * 90 / 16 = 4500.
        float ratio = tp.getExamWidth() / tp.getContentWidth();
        boardView.resetDrawBoard();
        boardLimitX = (int) (boardView.getBoardWidth() * ratio);
        boardView.setDrawBoardX(boardLimitX);
        boardView.setVirtualHeight(boardLimitX * 90 / 16);
    }

    private void applyCommandData(TpCommandData tp, int msgPage) {
        int offset = (int) (boardView.getBoardWidth() * tp.getScrollTop() / tp.getContentHeight());
        LegacyLogger.info("onCommandData", "index :" + msgPage + "getCtrlPageIdx: " + boardView.getCtrlPageIdx() + " offset :" + offset);
        // The page's scrollTop is converted from the page's content height into the board's
        // standard Y units before the move.
        int offsetY = CoordConverter.localToStdY((int) tp.getContentHeight(), (int) tp.getScrollTop());
        boardView.moveToPage(msgPage - 1, offsetY);
    }

    private void setupUI(Context context) {
        // The inflated root is placed through addContentView, and the web view is taken from it.
        View root = LayoutInflater.from(context).inflate(R.layout.view_html, null);
        addContentView(root);
        webView = root.findViewById(R.id.html_webview);
        LegacyLogger.info("needremove", "yttest webview setupUI：" + webView);
        if (webView == null) {
            webView = root.findViewById(R.id.html_webview);
            LegacyLogger.info("needremove", "yttest webview setupUI first is null ：" + webView);
        }
    }

    private void initWebView(Context context, String url) {
        LegacyLogger.info("needremove", "yttest webview init：" + url);
        // The layout must exist before setupWebView, which binds the bridge to webView and reads
        // the page index view.
        setupUI(context);
        setupWebView(url, context);
        webView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                // Returning true consumes generic motion events such as hover and scroll. This
                // happens for students whose self member is missing or not enabled; teachers and
                // enabled students get the page's default handling.
                boolean isHandtouch = false;
                if (!CourseSession.isTeacher()) {
                    if (CourseSession.getSelfMember() != null && CourseSession.getSelfMember().shouldEnable()) {
                        isHandtouch = false;
                    } else {
                        isHandtouch = true;
                    }
                }
                return isHandtouch;
            }
        });
    }


    @Override
    public void updatePageMeta(CwPageMetaMsg meta) {
        super.updatePageMeta(meta);
        LegacyLogger.warn(TAG, "updatePageMeta isZipPPT: " +
                        isZipPpt + " cw_conv_url:" +
                        meta.cw_conv_url + " cw_package_url:" +
                        meta.cw_package_url);
        // For non-zip pages, a first non-empty converted URL ends transcoding. A package URL
        // switches the page to zip mode and downloads it. Without one, the converted URL is loaded
        // directly.
        if (!isZipPpt) {
            String url = meta.cw_conv_url;
            if (url != null && !url.equals("")) {
                if (transcodingView != null) {
                    if (loadingView.isAnimating()) {
                        loadingView.cancelAnimation();
                    }
                    transcodingView.setVisibility(GONE);
                    pptView.setVisibility(VISIBLE);
                }

                if (!TextUtils.isEmpty(meta.cw_package_url)) {
                    isZipPpt = true;
                    if (courseWareView != null) {
                        registerDownload();
                        courseWareView.downloadCwFile(meta);
                    }
                } else {
                    // Loading only when indexUrl is empty stops repeated meta updates from
                    // reloading the page.
                    if (TextUtils.isEmpty(indexUrl)) {
                        indexUrl = meta.cw_conv_url;
                        webController.loadUrl(indexUrl);
                    }
                }
            }

        } else {
            // Already in zip mode: the package is downloaded as "<cw_id>.zip", and the id is kept
            // so unregisterCw can cancel it.
            if (!TextUtils.isEmpty(meta.cw_package_url)) {
                downloadId = DownloadManager.peekInstance().downloadFile
                        (meta.cw_id, meta.cw_package_url, "", meta.cw_id + ".zip");
            }
        }
    }


    /**
     * 重置白板信号
     */
    public void resetDisplay() {
        // displayed changes at once, while hiding the views is posted to the UI thread.
        displayed = false;
        post(() -> hideViews());
    }

    /**
     * sn is the step and nSlide the one-based slide, and -1 in either means no state. Before
     * loading ends, the request is stored, replacing any earlier one. After that, the board page
     * is set, the jump is sent if the target changed, and the flag decides play, pause or a step
     * move. Steps only move while the presentation is playing.
     */
    public void gotoStepPage(int sn, int nSlide, int flag, boolean syncing) {
        LegacyLogger.info("yttest", "gotoStepPage m:" + sn
                + " n:" + nSlide + " flag:" + flag
                + " syncDone:" + syncing + " bPlaying:" + playing + " mCurSlide:" + currSlide
                + " mCurStep:" + currStep
                + " mLodingFinished:" + loadingFinished);
        // Checked both here and inside the task, since release can happen between posting and
        // running.
        if (released.get()) {

            return;
        }
        webController.post(new Runnable() {
            @Override
            public void run() {
                if (released.get()) {
                    return;
                }
                if (sn == -1 || nSlide == -1) {
                    return;
                }
                if (!loadingFinished) {
                    pendingStep = sn;
                    pendingSlide = nSlide;
                    pendingFlag = flag;
                    syncDone = syncing;
                } else {
                    // An applied remote jump cancels any local next-step state, so getCurrentState
                    // then reports step -1.
                    gotoNextStep = false;
                    lastTempStep = -1;
                    boardView.setCtrlPageIdx((nSlide - 1));
                    // For example, with last (step 3, slide 2), a repeat of (3, 2) sends nothing,
                    // while (4, 2) jumps.
                    if (lastStep != sn || lastSlide != nSlide) {
                        gotoSlide(sn, nSlide);
                    }
                    LegacyLogger.info("yttest", "gotoStepPage gotoStepPage"
                            + " m:" + sn
                            + "  n:" + nSlide
                            + " mLastStep:" + lastStep
                            + " mLastSlide:" + lastSlide);
                    // The last target is recorded even when the jump was skipped.
                    lastSlide = nSlide;
                    lastStep = sn;
                    if (flag == flagPlay) {
                        if (!playing) {
                            playPresentation();
                        }
                    } else if (flag == flagPause) {
                        if (playing) {
                            pausePresentation();
                        }
                    } else if (flag == flagTrigger) {
                        if (playing) {
                            gotoPrevPagerStep(sn, nSlide);
                        }
                    } else if (flag == flagNextPager) {
                        if (playing) {
                            gotoNextPagerStep(sn, nSlide);
                        }
                    }
                }
            }
        });
    }

    /**
     * Currently the same as gotoSlide; it is protected so a subclass can give triggers their own
     * behaviour.
     */
    protected void gotoPrevPagerStep(int sn, int nSlide) {
        LegacyLogger.info("yttest", "gotoStepPage prevPagerStep m:" + sn
                + "  n:" + nSlide
                + " mCurStep:" + currStep + " mCurSlide:" + currSlide);
        gotoStep(sn, nSlide, true);
    }

    protected void gotoNextPagerStep(int sn, int nSlide) {
        LegacyLogger.info("yttest", "gotoStepPage nextPagerStep m:" + sn
                + "  n:" + nSlide
                + " mCurStep:" + currStep + " mCurSlide:" + currSlide);
        gotoStep(sn, nSlide, true);
    }

    protected void gotoSlide(int sn, int nSlide) {
        gotoStep(sn, nSlide, true);
    }

    /**
     * Does nothing when the target equals the current position. Otherwise it calls GotoStep in the
     * page, for example GotoStep(3,2,true), then updates the current slide, step and page text.
     */
    private void gotoStep(int step, int slide, boolean tag) {
        LegacyLogger.info("yttest", "gotoStepPage gotoStep"
                + " m:" + step
                + "  n:" + slide
                + " mCurStep:" + currStep + " mCurSlide:" + currSlide
        );
        if (step == currStep && slide == currSlide) {
            return;
        }
        webController.loadUrl("javascript:window.GotoStep(" + step + "," + slide + "," + tag + ")");
        currSlide = slide;
        currStep = step;
        refreshPageText();
    }

    private void postDownloadResult(final int result) {
        if (released.get()) {
            return;
        }
        // Skipped after release, so no load state is reported for a torn-down view.
        ThreadUtils.execute(() -> notifyPageLoad(result));
    }

    /**
     * Paths come from the open name without its extension: "lesson.pptx" gives temp/lesson.zip and
     * the folder temp/lesson. An existing folder is reused, looking for index.html at its root or
     * in a nested lesson folder. Otherwise the zip is unzipped. The zip is deleted afterwards, and
     * a found index.html is loaded as a file URI.
     */
    @Override
    public void onComplete(int cw_id, int result) {
        LegacyLogger.warn(TAG, String.format("lqp onDownload called, cw_id: %d, result: %d", cw_id, result));
        final CwPageMetaMsg meta = getPageMeta();
        final String filename = meta.getFileOpenName();
        String fileUrl = filename.substring(0, filename.lastIndexOf("."));
        File tmpFile = new File(String.format("%s%s%s.zip", FileUtils.getTempDir(), File.separator, fileUrl));
        File indexHtmlFolder = new File(String.format("%s%s%s", FileUtils.getTempDir(), File.separator, fileUrl));
        if (result == DownloadManager.STATUS_DONE) {
            File indexHtmlFile = null;
            // A previously extracted folder is reused without unzipping again.
            if (indexHtmlFolder.exists()) {
                LegacyLogger.warn(TAG, "will load local courseware " + meta.cw_name);
                File old = new File(indexHtmlFolder, "index.html");
                File next = new File(indexHtmlFolder, fileUrl + File.separator + "index.html");
                if (old.exists()) {
                    indexHtmlFile = old;
                } else if (next.exists()) {
                    indexHtmlFile = next;
                }
            } else if (tmpFile.exists()) {
                LegacyLogger.warn(TAG, "will unzip courseware " + meta.cw_name);
                List<File> list = null;
                try {
                    list = ZipUtils.unzip(tmpFile, indexHtmlFolder);
                    if (list == null) {
                        LegacyLogger.debug(TAG, "unzip courseware " + meta.cw_name + " is null");
                        // A null list or an exception removes the partial folder, so the next
                        // attempt unzips fresh.
                        FileUtils.deleteFileOrDirectory(indexHtmlFolder);
                    } else {
                        indexHtmlFile = findIndexHtml(list);
                    }
                } catch (IOException e) {
                    LegacyLogger.debug(TAG, "unzip " + meta.cw_name + "found a exception is " + e.getMessage());
                    FileUtils.deleteFileOrDirectory(indexHtmlFolder);
                }
            }
            // The zip is removed on every completed download, whether or not an index page was
            // found.
            FileUtils.deleteFileOrDirectory(tmpFile);
            if (indexHtmlFile != null && indexHtmlFile.exists()) {
                String hubUrl = FileUtils.getFileUriFromPath(indexHtmlFile.getAbsolutePath()).toString();
                LegacyLogger.warn(TAG, meta.cw_name + ": index html url is " + hubUrl);
                indexUrl = hubUrl;
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        LegacyLogger.warn(TAG, "WebView loadUrl indexUrl is " + hubUrl);
                        // Released is rechecked because this runs later on the executor.
                        if (!released.get() && webController != null) {
                            LegacyLogger.warn(TAG, "WebView.post loadUrl indexUrl is " + hubUrl);
                            webController.loadUrl(hubUrl);
                        }
                    }
                });
                postDownloadResult(result);
            } else {
                LegacyLogger.debug(TAG, meta.cw_name + ": unzip ppt file doesn't exist!!!");
                FileUtils.deleteFileOrDirectory(indexHtmlFolder);
                // The download succeeded but no index page exists, so -1 reports the load as
                // failed.
                postDownloadResult(-1);
            }
        } else {
            LegacyLogger.debug(TAG, meta.cw_name + ": download ppt zip is failed!!!");
            // On a failed download both the partial zip and any folder are removed before the
            // status is reported.
            FileUtils.deleteFileOrDirectory(tmpFile);
            FileUtils.deleteFileOrDirectory(indexHtmlFolder);
            postDownloadResult(result);
        }
    }

    protected void onPptState(int slide, int step, boolean reportProgress) {
        //业务实现
    }

    protected void onMediaState(int type, String id, boolean bPlaying, double position) {
        //业务实现
    }

    protected void onPageStateChanged(int totalSlides, long totalTime, int width, int height) {
        //业务实现
    }

    @Override
    public void onProgress(int status, long totalBytes) {
        if (released.get()) {
            return;
        }
        // Download callbacks are ignored after release; post moves the UI update onto the view's
        // UI thread.
        post(() -> showDownloadProgress(totalBytes, status));
    }

    @Override
    public void onStart() {
        if (released.get()) {
            return;
        }
        post(this::showLoading);
    }

    @Override
    public void onBytesReceived(long bytes) {
        if (released.get()) {
            return;
        }
        post(() -> updateDownloadProgress(bytes));
    }

    @Override
    public int getCurrPage() {
        // Converts the one-based slide to the board's zero-based page.
        return currSlide - 1;
    }

    @Override
    public int getCurrOffset() {
        // For example, a virtual height of 4500 and scrollY of 9600 give 600 within the current
        // page, which is then converted using the view height.
        int virtualOfs = boardView.getScrollY() % boardView.getVirtualHeight();//课件的页面滚动坐标携带在带翻页的指令中，而视图真实是带虚拟高度的，因此真实的坐标就取余
        return CoordConverter.localToStdY(getHeight(), virtualOfs);
    }

    @Override
    protected Object getCurrentState() {
        // cw_type 4 reports the slide and lastTempStep as PPT state; cw_type 7 reports the
        // zero-based page as H5 state. Both use flag 0, and any other type has no state.
        if (pageMeta.cw_type == 4) {
            CwPageStateMsg.DetailPPT pptState = new CwPageStateMsg.DetailPPT();
            pptState.step = lastTempStep;
            pptState.flag = 0;
            pptState.slide = currSlide;
            return pptState;
        }
        if (pageMeta.cw_type == 7) {
            CwPageStateMsg.DetailH5 h5State = new CwPageStateMsg.DetailH5();
            h5State.curr_page = getCurrPage();
            h5State.flag = 0;
            return h5State;
        }
        return null;
    }

    public void addCourseware(CwPageStateMsg.DetailResourceCourseware courseware) {
        // Until the page has finished loading, messages are queued and sent later in the same
        // order.
        if (ready) {
            sendKvMessage(courseware);
        } else {
            pendingCoursewares.add(courseware);
        }
    }

    @Override
    protected void registerDownload() {
        super.registerDownload();
        // Listens only for downloads of this page's cw_id.
        DownloadManager.peekInstance().addListener(this, pageMeta.cw_id);
    }

    private void sendKvMessage(CwPageStateMsg.DetailResourceCourseware courseware) {
        if (webController != null) {
            // Passes the courseware data to the page's "sendMessage" handler; the reply is only
            // logged.
            webController.callHandler("sendMessage", courseware.data, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    DebugLog.debug("Maple", "向web发送kv数据成功:" + data);
                }
            });
        }
    }

    private void adjustWebViewWidth() {
        if (webController == null) {
            return;
        }
        // Nothing can be fitted until onPptInfo has given the page size.
        if (pageWidth == 0 || pageHeight == 0) {
            return;
        }
        webController.post(new Runnable() {
            @Override
            public void run() {
                if (webController == null) {
                    return;
                }
                double scale = Math.min(viewWidth * 1.0 / pageWidth, viewHeight * 1.0 / pageHeight);
                if (viewWidth == 0 || viewHeight == 0) {
                    return;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webController.getLayoutParams();
                // Only narrows the web view when the page is proportionally narrower than the
                // view, leaving the height as it is. For example, a 1024x768 page in a 1920x1080
                // view gets width 1080 * 1024 / 768 = 1440.
                if (pageWidth * 1.0 / pageHeight < viewWidth * 1.0 / viewHeight && params != null) {
                    params.width = viewHeight * pageWidth / pageHeight;
                    webController.updateLayoutParams(params);
                }
            }
        });
    }

    public void markDisplayed() {
        // The flag changes at once; showing the views is posted to the UI thread.
        displayed = true;
        post(() -> showViews());
    }

    private File findIndexHtml(List<File> list) {
        // Returns the first unzipped entry whose path ends in index.html, or null if none does.
        for (File file : list) {
            if (file.getAbsolutePath().endsWith("index.html")) {
                return file;
            }
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is kept for adjustWebViewWidth, which refits on each size change once the page
        // size is known.
        viewWidth = w;
        viewHeight = h;
        if (pageWidth == 0 || pageHeight == 0) {
            return;
        }
        adjustWebViewWidth();
    }

    /**
     * 显示白板区域
     */
    private void showViews() {
        // The board and content layout are shown together, and only when the board exists.
        if (boardView != null) {
            boardView.setVisibility(VISIBLE);
            contentLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * 隐藏白板区域
     */
    private void hideViews() {
        if (boardView != null) {
            boardView.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
        }

    }

    protected void playPresentation() {
        // Sent by gotoStepPage only when the page is not already playing, tracked by the onPptPlay
        // and onPptPause events.
        webController.loadUrl("javascript:Presentation.Play()");
    }

    protected void pausePresentation() {
        webController.loadUrl("javascript:Presentation.Pause()");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (webController == null) {
            return;
        }
        // The web page is resumed when the view becomes visible and paused when it is hidden or
        // gone.
        if (visibility == View.VISIBLE) {
            webController.onShow();
            webController.resumeWeb();
        } else {
            webController.onHide();
            webController.pauseWeb();
        }
    }

    @Override
    protected void unregisterCw() {
        // released is set before anything is destroyed, so callbacks already in flight return
        // early.
        released.set(true);
        if (webController != null) {
            webController.destroy();
        }
        DownloadManager.peekInstance().cancelDownload(downloadId);

        super.unregisterCw();
    }

    public int getBoardLimitX() {
        // -1 until the first command has set the board's drawable width.
        return boardLimitX;
    }

    /**
     * 1 for a PPT page, 2 for other courseware, -1 before either listener attaches.
     */
    public int getIsPPtOrOther() {
        return contentType;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean canControl() {
        return canControl;
    }

    public void setOnPaperListener(PaperListener listener) {
        this.paperListener = listener;
    }

    /**
     * Called on each layout-size event with whether this view may control the page.
     */
    public interface PaperListener {
        void onPaperChanged(boolean canWrite);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results from other activities to the bridge.
        webController.onActivityResult(requestCode, resultCode, data);
    }
}
