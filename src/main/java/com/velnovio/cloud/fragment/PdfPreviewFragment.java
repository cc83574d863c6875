/*
 * Fragment that downloads a cloud file to local storage and shows it as a zoomable, scrollable
 * PDF. bindViews reads the screen size and the file argument, then starts the download. Its
 * completion callback hides the loading view, records localPath, opens the document in initPdfCore
 * and lays it out in renderPdfView. initPdfCore creates pdfCore, pdfContainer and pdfView
 * together, and renderPdfView does nothing until pdfView exists. destroy unloads the view and
 * cancels the download by its stored id.
 */
package com.velnovio.cloud.fragment;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.common.LayoutIds;
import com.base.common.StringIds;
import com.base.common.ViewIds;
import com.base.common.download.DownloadManagerProxy;
import com.base.common.download.bean.DownloadInfo;
import com.base.common.download.listener.SimpleDownloadListener;
import com.base.common.utils.FileUtils;
import com.base.fragment.ToolbarFragment;
import com.velnovio.base.log.DebugLog;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.PdfCore;
import com.pellemex.pdf.PdfPageRecyclerView;
import com.pellemex.pdf.ZoomPdfLayout;

@Route(path = "/cloud/CLOUD_PRE_VIEW_PDF")
public class PdfPreviewFragment extends ToolbarFragment {

    private PdfCore pdfCore;
    private PdfPageRecyclerView pdfView;
    private ZoomPdfLayout pdfContainer;
    ImageView coverImage;
    private String localPath;
    private CloudDiverFile file;
    /**
     * Id returned by the download manager, kept so destroy can cancel a download still in
     * progress.
     */
    int downloadId;
    private int pageWidth;
    private int pageHeight;
    FrameLayout contentContainer;

    /**
     * Sizes each page to the screen width using the first page's aspect ratio and installs
     * pdfContainer at the back of contentContainer.
     */
    private void renderPdfView() {
        if (pdfView == null) {
            return;
        }
        FrameLayout container = contentContainer;
        // Existing attachments are removed first because a view that already has a parent cannot
        // be added again.
        if (pdfView.getParent() != null) {
            container.removeView(pdfView);
        }
        PointF winSize = pdfCore.getPageSize(0);
        //按第一页的宽高比例计算显示高度
        int winWidth = pageWidth;
        // Example: a first page of 600 by 800 with pageWidth 1080 gives winHeight 800 * 1080 / 600
        // = 1440, and the max scale set next becomes 600 / 1080.
        int winHeight = (int) (winSize.y * winWidth / winSize.x);
        pdfContainer.setMaxScale(winSize.x / winWidth);
        DebugLog.info(className,"addDocView  max scale : "+pdfContainer.getMaxScale());
        if (pdfContainer != null && pdfContainer.getParent() != null) {
            container.removeView(pdfContainer);
        }
        container.addView(pdfContainer, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        pdfView.setPivotX(0);
        pdfView.setPivotY(0);
        pdfView.setScaleX(1f);
        pdfView.setScaleY(1f);
        pdfView.setViewSize(winWidth, winHeight, pageWidth, pageHeight);
        pdfView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int scrollY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When idle, it aligns to the first visible item by offsetting its top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int firstVisibleItemPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                        if (pdfView.getLayoutManager() != null) {
                            View firstVisibleItemView = pdfView.getLayoutManager().findViewByPosition(firstVisibleItemPos);
                            if (firstVisibleItemView != null) {
                                // Example: if page 2 is first visible with its top at -150, this
                                // calls scrollToPage(2, 150), re-applying the current offset for
                                // that page.
                                pdfView.scrollToPage(firstVisibleItemPos, 0 - firstVisibleItemView.getTop());
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY = dy;
            }
        });
    }

    /**
     * The local file name is generated from the URL, with preview.pdf as the default, and placed
     * in the courseware directory; rendering starts only in onComplete.
     */
    private void downloadFile(View view) {
        String url = getFilePath(file);
        FileUtils.instance fileUtils = FileUtils.instance;
        String fileName = fileUtils.generateUniqueName(url, "preview.pdf", true, view.getContext());
        String localFilePath = fileUtils.getCoursewareDirPath(view.getContext()) + fileName;

        downloadId = DownloadManagerProxy.INSTANCE.download(url, localFilePath, new SimpleDownloadListener() {
            @Override
            public void onComplete(DownloadInfo downloadInfo) {
                super.onComplete(downloadInfo);
                findViewById(ViewIds.loadingView).setVisibility(View.GONE);
                localPath = localFilePath;
                DebugLog.debug("PdfViewFragment", "downloadFile");
                // initPdfCore must run first, because renderPdfView returns at once while pdfView
                // is null; this also covers a failed open.
                initPdfCore();
                renderPdfView();
            }
        });
    }

    /**
     * Resource type 3 is read from its transUrl and every other type from fileUrl; file must be
     * non-null.
     */
    private String getFilePath(CloudDiverFile file) {
        if (file.getResourceType() == 3) {
            return file.getTransUrl();
        }
        return file.getFileUrl();
    }


    /**
     * Returns early once a core or view exists, so repeated calls open the document only once. A
     * failed open or a document with zero pages leaves pdfCore null and shows the pdfOpenError
     * string through the launcher.
     */
    private void initPdfCore() {
        if (pdfCore != null || pdfView != null) {
            return;
        }
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        if (pdfCore == null) {
            try {
                pdfCore = PdfCore.open(getContext(), localPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pdfCore != null && pdfCore.getPageTotal() == 0) {
            pdfCore.close();
            pdfCore = null;
        }
        if (pdfCore == null) {
            AppConfig.getActionLauncher().launchByName(getContext(), getContext().getString(StringIds.pdfOpenError), 0);
            return;
        }
        if (getContext() != null) {
            pdfContainer = new ZoomPdfLayout(getContext());
            pdfView = pdfContainer.getPdfView();
            pdfView.setCore(pdfCore);
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        if (pdfView != null) {
            pdfView.unload();
        }
        DownloadManagerProxy.INSTANCE.cancel(downloadId);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.pdfPreviewLayout;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        pageWidth = getScreenWidth();
        pageHeight = getScreenHeight();
        // Arguments must carry a CloudDiverFile under CLOUD_FILE_INFO, since its name is read at
        // once.
        file = (CloudDiverFile) getArguments().getSerializable("CLOUD_FILE_INFO");
        setTitleText(file.getFileName());
        coverImage = findViewById(ViewIds.coverImage);
        downloadFile(view);
        contentContainer = findViewById(ViewIds.contentContainer);
    }

}
