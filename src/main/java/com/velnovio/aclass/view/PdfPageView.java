/*
 * Course page that downloads a PDF courseware file, renders it in a PdfPageRecyclerView under a
 * writing board, and keeps board scrolling and PDF scrolling in step. DownloadManager callbacks
 * report progress and completion, and completion marks the file ready. Opening needs that ready
 * flag and a board (openPdf); attaching also needs a measured size (showPdfPages). The load paths
 * here also check visibility. Becoming hidden schedules an unload after 1200 ms, which a new load
 * request cancels. Remote moves go through scheduleMoveTo, and board scrolls update the page and
 * standard-unit offset that getCurrentState reports.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.didiglobal.booster.instrument.ShadowToast;
import com.genyuan.meeting.R;
import com.velnovio.event.EventBusHelper;
import com.velnovio.proxy.PdfCore;
import com.pellemex.pdf.PdfPageRecyclerView;
import com.jalnelia.aclass.writingpen.BaseBoardView;
import com.jalnelia.aclass.writingpen.CoordConverter;
import com.valnevik.utils.DownloadManager;
import com.valnevik.utils.FileUtils;
import com.jalnelia.aclass.utils.downloadfile.DownloadTask;
import com.jalnelia.rtc.pellemex.LegacyLogger;

public class PdfPageView extends CoursePageView implements DownloadManager.DownloadCallback {


    /**
     * Task ids from DownloadManager for the direct page fetch and the source download;
     * unregisterCw cancels both.
     */
    int fetchTaskId;
    int downloadTaskId;
    private final int baseWidth = 1280;
    private PdfCore pdfCore;
    private PdfPageRecyclerView pdfListView;//显示pdf页面的控件
    private TextView pageNumberView;
    private View transcodingView;//pdf转码view
    private LottieAnimationView loadingView;//loading动画
    //视图是否加载完成
    private boolean sizeReady;
    private View pageGap;
    private int viewWidth;//对应pdf页面宽度
    private int viewHeight;//对应pdf页面高度 （以16:9为标准）
    private int cwId;
    private int pageCount;//pdf总页数
    private boolean loadOnAttach = true;
    private boolean showOnReady = true;
    private Context context;
    private int currentPageIndex = 0;//当前页面显示的页码,从0开始
    /**
     * Set by any completion for this cwId, whatever the result, and never cleared, so the file can
     * be reopened after unloadPdf without a new download.
     */
    private boolean pdfReady = false;//下载回调是否已返回
    /**
     * Stays 1 in this class, so dividing by it leaves values unchanged.
     */
    private float zoomScale = 1f;
    /**
     * Last requested or scrolled page; showPdfPages restores it when the list is attached.
     */
    private int targetPage;

    /**
     * Offset in the standard units from CoordConverter.localToStdY or from moveToPosition's
     * argument; getCurrOffset reports it even before a pending move runs.
     */
    private int targetOffset;

    /**
     * Latest arguments for the debounced loadTask.
     */
    int pendingPage, pendingOffset;
    Runnable loadTask;

    /**
     * Bound to the constructing thread's looper, so the view must be built on a thread with a
     * Looper; loadTask and unloadTask run there.
     */
    private Handler uiHandler = new Handler(Looper.myLooper());
    private Runnable unloadTask = new Runnable() {
        @Override
        public void run() {
            LegacyLogger.info("CoursePdfView", "lqp unload task run,cwId: " + getPageMeta().cw_id);
            unloadPdf();
        }
    };

    private View rootView;
    private String filePath;

    /**
     * Attaches the PDF list under the board and restores the saved page. It does nothing until a
     * size is known and openPdf has built the list.
     */
    private void showPdfPages() {

        if (!sizeReady || pdfListView == null) {
            return;
        }

        FrameLayout pdfParent = rootView.findViewById(R.id.mupdf_parentLayout);
        //如果再次查询，应将页面先移除
        if (pdfListView.getParent() != null) {
            pdfParent.removeView(pdfListView);
            pdfParent.removeView(pageGap);
        }
        // Page height uses the first page's aspect ratio at full view width: a 595×842 page at
        // width 1280 gives 1280 * 842 / 595 ≈ 1811, which also becomes the board's virtual page
        // height.
        PointF pdfPageSize = pdfCore.getPageSize(0);//暂时取第一页的高度
        int pdfPageHeight = Math.round(viewWidth * pdfPageSize.y / pdfPageSize.x);//pdf页面高度
        int width = viewWidth;
        if (boardView != null) {
            boardView.setVirtualHeight(pdfPageHeight);
        }
        FrameLayout.LayoutParams params;
        // The list takes the board's height when there is a board, else the 16:9 viewport height.
        if (boardView != null) {
            params = new FrameLayout.LayoutParams(width, boardView.getBoardHeight());
        } else {
            params = new FrameLayout.LayoutParams(width, viewHeight);
        }
        pdfParent.addView(pdfListView, 0, params);
        // A top-left pivot anchors any scaling at the page origin.
        pdfListView.setPivotX(0.0f);
        pdfListView.setPivotY(0.0f);
        pdfListView.setViewSize(width, pdfPageHeight, viewWidth, viewHeight);

        // A fresh white view replaces pageGap; unloadPdf and later calls remove it by this
        // reference.
        pageGap = new View(context);
        pageGap.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams gapParams = new FrameLayout.LayoutParams(viewWidth, pdfPageHeight - viewHeight);
        gapParams.topMargin = viewHeight;

        // Restores the page saved by moveToPosition or by the last board scroll, then defers the
        // full move by 100 ms through scheduleMoveTo.
        currentPageIndex = targetPage;
        pageNumberView.setText(String.format("%d / %d", currentPageIndex + 1, pdfCore.getPageTotal()));
        bottomPageToolsView.updatePageInfo(0, pdfCore.getPageTotal());

        setDisplayedPage(currentPageIndex);

        scheduleMoveTo(targetPage, targetOffset);

        if (boardView == null) {
            return;
        }
        // Installed only after the list exists; each later call installs a new instance.
        boardView.setScrollCallback(new BaseBoardView.ScrollCallback() {

            @Override
            public int clampOffset(int page, int offset) {
                if (pdfListView == null) {
                    return 0;
                }
                if (pdfListView.getAdapter() == null) {
                    return 0;
                }
                // The cap lets the last page's bottom reach the board's bottom: 10 pages of
                // virtual height 1811 with board height 720 give 18110 − 720 = 17390. Smaller
                // offsets, negative ones included, pass unchanged.
                int maxOffset = pdfListView.getAdapter().getItemCount() * boardView.getVirtualHeight() - boardView.getBoardHeight();
                if (offset > maxOffset) {
                    return maxOffset;
                }
                return offset;
            }

            @Override
            public void onBoardScrolled(int page, int offset) {
                if (pdfListView == null) {
                    return;
                }
                if (pdfListView.getAdapter() == null) {
                    return;
                }
                LegacyLogger.info("xxxpdf", "onBoardScroll page :" + boardView.getCurPage() + " localPos :" + (offset % boardView.getVirtualHeight()));
                int count = pdfListView.getAdapter().getItemCount();
                int viewHeight = boardView.getVirtualHeight();
                int boardHeight = boardView.getBoardHeight();
                // offset % virtualHeight is the pixel position within the current page, so offset
                // 5000 with height 1811 gives 1378. It is stored in standard units and also
                // scrolls the list, so the PDF follows the board.
                targetOffset = CoordConverter.localToStdY(boardView.getBoardHeight(),offset % boardView.getVirtualHeight());
                targetPage = boardView.getCurPage();
                currentPageIndex = boardView.getCurPage();
                // Shows 50 as the total while pageCount is still 0.
                bottomPageToolsView.updatePageInfo(currentPageIndex, pageCount == 0 ? 50 : pageCount);
                pdfListView.scrollToPage(boardView.getCurPage(), (int)((float) (offset % boardView.getVirtualHeight()) / zoomScale));
            }
        });
    }

    /**
     * Page type 3; the local path is the temp dir plus the meta's file open name, and
     * updatePageMeta may replace it.
     */
    public PdfPageView(Context context, CwPageMetaMsg cwPageMeta, int boardStyle) {
        super(context, cwPageMeta, 3, boardStyle);
        setupViews(context, FileUtils.getTempDir() + cwPageMeta.getFileOpenName(), cwPageMeta.cw_id);
        bottomPageToolsView.updateControlsVisibility();
    }

    private void setupViews(Context context, String filePath, int cwId) {
        // Listens on this page's cw_id. The progress callbacks check context, which is assigned
        // next, before posting UI work.
        registerDownload();
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_mupdf, null);
        pageNumberView = rootView.findViewById(R.id.mupdf_pageNumber);
        setContentView(rootView);
        transcodingView = rootView.findViewById(R.id.html_transcoding);
        this.filePath = filePath;
        this.cwId = cwId;
        // With no real URL yet, the transcoding animation shows and the bottom controls hide until
        // updatePageMeta receives a non-empty one.
        if(TextUtils.isEmpty(pageMeta.getRealUrl())){
            showTranscoding();
        }
    }

    @Override
    protected void registerDownload() {
        super.registerDownload();
        DownloadManager.peekInstance().addListener(this, pageMeta.cw_id);
    }

    private void showDownloadProgress(long totalBytes, int status) {
        updateFileSize(getContext(), totalBytes);
        updateLoadProgress(status);
    }

    @Override
    public void onProgress(int status, long totalBytes) {
        if (context != null && !isDestroyed()) {
            // UI work is posted to the view's queue and skipped before setup or after destruction.
            post(() -> {
                showDownloadProgress(totalBytes, status);
            });
        }
    }

    @Override
    public void onComplete(int cwId, int result) {
        LegacyLogger.debug("CoursePdfView", String.format("lqp onDownload called, cw_id: %d, result: %d, mCwId: %d", cwId, result, this.cwId));
        // Completions for other courseware ids are logged and ignored.
        if (cwId != this.cwId) {
            LegacyLogger.error("CoursePdfView", String.format("\u4e0b\u8f7d\u56de\u8c03 cw_id: %d\u548cmCwId: %d \u4e0d\u4e00\u81f4", cwId, this.cwId));
            return;
        }
        // The file is marked ready before the result is checked.
        pdfReady = true;
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // A successful download loads at once only while visible; otherwise the next
                // visibility or size change loads it through tryLoadPdf. A failed download deletes
                // the file at filePath.
                if (result == DownloadManager.STATUS_DONE) {
                    if (getVisibility() == VISIBLE) {
                        loadPdfAndShow();
                    }
                } else {
                    FileUtils.deleteFile(new java.io.File(filePath));
                }
                // onLoadStateChanged receives every result, success or failure.
                onLoadStateChanged(result);
            }
        });
    }

    @Override
    public void onStart() {
        if (context != null && !isDestroyed()) {
            post(this::showLoading);
        }
    }

    @Override
    public void onBytesReceived(long currentBytes) {
        if (context != null && !isDestroyed()) {
            post(() -> updateDownloadProgress(currentBytes));
        }
    }

    /**
     * 加载pdf文件并显示
     */
    public void loadPdfAndShow() {
        // openPdf does nothing when the PDF is already open or not ready, and showPdfPages
        // re-attaches whatever list exists.
        LegacyLogger.info("CoursePdfView", String.format("lqp do loadPdfAndShow pdf, cwId: %s, has loaded: %s", getPageMeta().cw_id, isPdfLoaded()));
        openPdf();
        showPdfPages();
    }

    /**
     * 解析本地pdf文件并创建pdf页面控件
     */
    private void openPdf() {
        // Opens only when no renderer exists, the download has completed and a board is present.
        // After a success, repeated calls do nothing until unloadPdf clears pdfCore and
        // pdfListView.
        if (pdfCore == null && pdfReady && pdfListView == null && boardView != null) {
            try {
                if (pdfCore == null) {
                    LegacyLogger.info("CoursePdfView", "parsePdf  file path :" + filePath);
                    pdfCore = PdfCore.open(context, filePath);

                }
            } catch (Exception e) {
                // Open errors are swallowed here; the null check below turns them into the toast.
                e.printStackTrace();
            }

            // A document with zero pages is closed and handled like a failed open.
            if (pdfCore != null && pdfCore.getPageTotal() == 0) {
                pdfCore.close();
                pdfCore = null;
            }
            if (pdfCore == null) {
                if (context != null && !isDestroyed()) {
                    ShadowToast.show(Toast.makeText(context, context.getString(R.string.cannot_open_pdf), Toast.LENGTH_SHORT));
                }
                return;
            }
            pageCount = pdfCore.getPageTotal();
            // The board's page limit follows the PDF page count.
            boardView.setMaxPage(pageCount);
            pdfListView = new PdfPageRecyclerView(context);
            pdfListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int scrollY = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrollY = dy;
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            pdfListView.setCore(pdfCore);
        }
    }

    private void updateDownloadProgress(long currentBytes) {
        updateFileSize(getContext(), currentBytes);
    }

    public void setDisplayedPage(int pageIndex) {
        currentPageIndex = pageIndex;
        // An out-of-range index, or a file not yet downloaded, only records the index.
        if (pageIndex >= 0 && pageIndex <= pageCount - 1 && pdfReady) {
            pdfListView.setDisplayedViewIndex(pageIndex);
        }
    }

    @Override
    public void updatePageMeta(CwPageMetaMsg cwPageMeta) {
        super.updatePageMeta(cwPageMeta);
        String pdfUrl = pageMeta.getRealUrl();
        // A non-empty real URL ends the transcoding state and shows the page controls.
        if (!TextUtils.isEmpty(pdfUrl)) {
            if (transcodingView != null) {
                if (loadingView != null && loadingView.isAnimating()) loadingView.cancelAnimation();
                transcodingView.setVisibility(GONE);
            }
            bottomPageToolsView.setVisibility(VISIBLE);
        }
        // Without a real URL, the original and converted URLs go to downloadFile. With one,
        // filePath is reset to the temp copy and the page is fetched directly. Each path keeps its
        // own task id.
        if (TextUtils.isEmpty(pdfUrl)) {
            downloadTaskId = DownloadManager.peekInstance().downloadFile(cwPageMeta.cw_id, cwPageMeta.cw_ori_url, cwPageMeta.cw_conv_url, cwPageMeta.cw_name);
        } else {
            String fileName = pageMeta.getFileOpenName();
            filePath = FileUtils.getTempDir() + fileName;
            DownloadTask task = new DownloadTask(pdfUrl, fileName, FileUtils.getTempDir());
            fetchTaskId = DownloadManager.peekInstance().downloadCwPage(pageMeta, task);
        }
    }

    private void tryLoadPdf(String from) {
        LegacyLogger.info("CoursePdfView", String.format("lqp try ***load pdf, cwId: %s, cause: %s, has loaded: %s, need show: %s, is showing: %s", getPageMeta().cw_id, from, isPdfLoaded(), isPageVisibleToUser(), isPdfShowing()));
        // Cancelling the pending unload first means a page hidden and shown again within 1200 ms
        // keeps its loaded PDF.
        uiHandler.removeCallbacks(unloadTask);
        // Nothing to do while hidden, or when the list is already loaded and attached.
        if (!isPageVisibleToUser() || (isPdfLoaded() && isPdfShowing())) {
            LegacyLogger.info("CoursePdfView", String.format("lqp ***load pdf, cwId: %s, request already satisfied, do nothing", getPageMeta().cw_id));
            return;
        }
        loadPdfAndShow();
    }

    //将状态设置为加载中
    private void showTranscoding(){
        loadingView = transcodingView.findViewById(R.id.html_loading);
        transcodingView.setVisibility(View.VISIBLE);
        loadingView.setAnimation("Animation/Loading.json");
        loadingView.loop(true);
        loadingView.playAnimation();
        bottomPageToolsView.setVisibility(View.GONE);
    }

    private void unloadPdf() {
        LegacyLogger.info("CoursePdfView", String.format("lqp do unload pdf, cwId: %s, has loaded: %s", getPageMeta().cw_id, isPdfLoaded()));
        // Returns at once when nothing is loaded. Clearing pdfCore and pdfListView lets openPdf
        // build them again, and pdfReady stays set.
        if (pdfListView == null) return;

        FrameLayout frameLayout = rootView.findViewById(R.id.mupdf_parentLayout);
        frameLayout.removeView(pdfListView);
        frameLayout.removeView(pageGap);
        pdfListView.unload();
        pdfCore = null;
        pdfListView = null;
        pageGap = null;
    }

    private boolean isPdfLoaded() {
        return pdfListView != null;
    }

    //不可见时延迟卸载pdf
    private void scheduleUnload() {
        uiHandler.removeCallbacks(unloadTask);
        // Only a loaded, hidden page is scheduled; the unload runs 1200 ms later unless tryLoadPdf
        // cancels it.
        if (isPdfLoaded() && !isPageVisibleToUser()) uiHandler.postDelayed(unloadTask, 1200);
    }

    private boolean isPageVisibleToUser() {
        // Checks only this view's own visibility flag, not its ancestors'.
        return getVisibility() == VISIBLE;
    }

    private boolean isPdfShowing() {
        return pdfListView != null && pdfListView.getParent() != null;
    }

    private void relayoutPdf(){
        if (pdfListView == null) return;

        // Recomputes the page height for the current width, using the same first-page ratio as
        // showPdfPages, and sets the list's height to the 16:9 viewport height.
        PointF pdfPageSize = pdfCore.getPageSize(0);
        int height = Math.round(viewWidth * pdfPageSize.y / pdfPageSize.x);
        int width = viewWidth;
        if (boardView != null) {
            boardView.setVirtualHeight(height);

            LegacyLogger.info("CoursePdfView",
                    String.format("onSizeChanged, cwId: %s,  w: %s, h: %s, oldw: %s , oldh: %s",
                            getPageMeta().cw_id,
                            width, boardView.getBoardHeight(), getWidth(), getHeight()));
        }
        FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(width, viewHeight);
        pdfListView.setLayoutParams(containerLayout);
        pdfListView.setViewSize(width, height, viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored, so the ratio math never runs with width 0.
        if (w == 0 || h == 0) return;

        sizeReady = true;
        viewWidth = w;
        // The viewport is 16:9 of the width: 1280 gives 720.
        viewHeight = w * 9 / 16;

        relayoutPdf();

        if (getVisibility() == VISIBLE) {
            // Posted so the load runs after this size callback returns.
            post(new Runnable() {
                @Override
                public void run() {
                    tryLoadPdf("size changed");
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The change may come from this view or an ancestor; both branches re-check this view's
        // own visibility.
        if (visibility == VISIBLE) {
            tryLoadPdf("visibility changed");

        } else {
            //被换出页面就卸载
            scheduleUnload();
        }
    }

    @Override
    protected void unregisterCw() {
        // Stops listening, cancels both download tasks and drops the renderer.
        DownloadManager.peekInstance().removeListener(cwId);
        DownloadManager.peekInstance().cancelDownload(downloadTaskId);
        DownloadManager.peekInstance().cancelDownload(fetchTaskId);
        unloadPdf();
        EventBusHelper.removeStickyEvent(this);
    }


    public void moveToPosition(int page, int pos) {
        LegacyLogger.info("pdf", "moveToPos page :" + page + " offset :" + pos);
        // Targets are saved first, so a call made before the list is ready is replayed by
        // showPdfPages.
        targetOffset = pos;
        targetPage = page;
        if (pdfListView == null) {
            targetPage = page;
            LegacyLogger.info("CoursePdfView", "yt error moveToPos mDocView id null");
            return;
        }
        if (!pdfReady || !sizeReady) {
            targetPage = page;
            return;
        }

        // Stops running flings on both the board and the list before jumping.
        boardView.getScrollHelper().stopScroll();
        pdfListView.stopScroll();

        //换算为pdf页面内的偏移量
        int localPos = (int) ((float) pos * viewHeight / zoomScale / 10800.0F);
        if (currentPageIndex != page) {
            pdfListView.setDisplayedViewIndex(page);
            currentPageIndex = page;
            bottomPageToolsView.updatePageInfo(currentPageIndex, pageCount == 0 ? 50 : pageCount);
        }
        LegacyLogger.info("xxxpdf", "moveToPos page :" + page + " localPos :" + localPos);
        if (boardView != null) {
            // The board performs the actual scroll to the standard position.
            boardView.moveToPage(page, pos);
        }
    }

    /**
     * Debounces moves: each call replaces the pending loadTask, so calls within 100 ms collapse
     * into one moveToPosition with the latest values. Page and offset are recorded at once, so
     * getCurrPage and getCurrOffset report them before the move runs.
     */
    public void scheduleMoveTo(int page, int pos) {
        pendingPage = page;
        pendingOffset = pos;
        targetPage = page;
        targetOffset = pos;
        currentPageIndex = page;
        uiHandler.removeCallbacks(loadTask);
        uiHandler.postDelayed(loadTask, 100);
    }

    {
        // The instance initializer runs after the superclass constructor and before this class's
        // constructor body, so loadTask exists before any scheduleMoveTo call from it.
        loadTask = new Runnable() {
            @Override
            public void run() {
                moveToPosition(pendingPage, pendingOffset);
            }
        };
    }


    @Override
    protected Object getCurrentState() {
        // Reports the page index and the standard-unit offset within that page.
        CwPageStateMsg.DetailPdfWord pdfWord = new CwPageStateMsg.DetailPdfWord();
        pdfWord.page = getCurrPage();
        pdfWord.offset = getCurrOffset();
        return pdfWord;
    }

    @Override
    public int getCurrOffset() {
        // May be a target that has not been applied yet.
        return targetOffset;
    }

    @Override
    public int getCurrPage() {
        return currentPageIndex;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
