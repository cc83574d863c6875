/*
 * Shows a PDF as a vertical list of pages. Each page item is a LinearLayout of ImageView strips
 * ("patches"), and each strip is drawn by a background task that asks PdfCore for that slice of
 * the page. showPage and scrollToPage record, per page, the rectangle that is currently on screen
 * in patchRects, and then ask each affected holder to start only the pending tasks whose strip
 * overlaps that rectangle. Rendered strips go into a bounded cache of soft references, so
 * rebinding a page can show them at once. setCore and setViewSize must come before binding, and
 * unload tears down tasks, bitmaps and the core in one pass.
 */
package com.pellemex.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.log.Logger2;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.ImageUtils;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.PdfCore;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdfPageRecyclerView extends RecyclerView {
    public final String tag = getClass().getSimpleName();
    /**
     * Per-position page sizes read by onBindViewHolder; a missing entry gives a null size, which
     * bindPage only logs.
     */
    private final SparseArray<PointF> pageSizes = new SparseArray<>();
    /**
     * Page and pixel offset of the last scrollToPage call; relayoutRunnable uses them to restore
     * the position after a size change.
     */
    private int currentPage = 0;
    /**
     * Height and width of one page item in pixels. bindPage refuses to lay out a page while either
     * is zero or negative.
     */
    int showHeight;
    int showWidth;
    /**
     * Size of the visible area. showPage and scrollToPage use boardHeight to work out how many
     * following pages share the screen.
     */
    int boardWidth;
    int boardHeight;
    LinearLayoutManager layoutManager;
    private PdfCore core;
    private int scrollOffset;
    private int displayedViewIndex;
    /**
     * Every holder ever created, so unload can cancel their tasks.
     */
    List<PageHolder> holders = new ArrayList<>();
    /**
     * Maps a page index to the rectangle of that page, in its own pixels, that counts as visible.
     * It is rebuilt by each showPage or scrollToPage call.
     */
    private Map<Integer, Rect> patchRects = new HashMap<>();
    /**
     * Runs the delayed render retries. Clearing it in showPage, scrollToPage and unload drops
     * every retry still waiting.
     */
    private Handler handler = new Handler();
    /**
     * Holds at most 100 entries, because androidx LruCache counts each entry as 1 unless sizeOf is
     * overridden. The soft references let the runtime reclaim bitmaps under memory pressure.
     */
    LruCache<String, SoftReference<CachedBitmap>> bitmapCache = new LruCache<>(100);
    /**
     * Rebinds every item and restores the saved page and offset after the view has been resized.
     */
    private Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            getAdapter().notifyDataSetChanged();
            scrollToPage(currentPage, scrollOffset);
        }
    };

    /**
     * Current zoom level, always one of 1, 1.5 or 1.9 after zoomTo. Render tasks read it when they
     * run, not when they are created.
     */
    float resizeScale = 1;

    public PdfPageRecyclerView(Context context) {
        this(context, null);
    }

    public PdfPageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfPageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdapter(new PageAdapter());
        layoutManager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(layoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Hands the page's pending visible tasks to its holder. Out-of-range pages are ignored. If the
     * page has no view yet, it retries every 10 ms, and a call with retryCount above 10 stops the
     * chain, so the work is dropped after about a dozen tries.
     */
    private void renderPageWithRetry(final int page, final int i, final int retryCount) {
        // Pages scheduled past the end, such as page + i near the last page, end here.
        if (page < 0 || page >= getAdapter().getItemCount()) {
            AppConfig.getLogger().d(tag, "callExecute:(page < 0 || page >= getAdapter().getItemCount())");
            return;
        }
        View view = layoutManager.findViewByPosition(page);
        if (view == null) {
            AppConfig.getLogger().d(tag, "callExecute  :" + page + " view: " + view);
            // the item view is not laid out yet; retry a limited number of times
            Runnable callExecute = new Runnable() {

                @Override
                public void run() {
                    if (retryCount > 10) {
                        return;
                    }
                    renderPageWithRetry(page, 0, retryCount + 1);
                }
            };
            // The retry chain goes through the shared handler, so a later showPage, scrollToPage
            // or unload cancels it.
            handler.postDelayed(callExecute, 10);
            return;
        }
        // The laid-out view belongs to this RecyclerView, so its holder is always a PageHolder.
        PageHolder holder = (PageHolder) getChildViewHolder(view);
        holder.runVisibleTasks();
    }

    /**
     * Builds the cache key from the page, the patch top and the patch height. The scale argument
     * does not enter the key, which always ends in "pdfScale:1", so renders at different zooms
     * share one entry and CachedBitmap.getScale tells them apart. Example: page 3, y 600, height
     * 600 gives "p:3patchY:600patchHeight:600pdfScale:1".
     */
    public static String patchKey(int page, int patchY, int patchHeight, float scale) {
        int pdfScale = 1;
        StringBuilder builder = new StringBuilder();
        builder.append("p:");
        builder.append(page);
        builder.append("patchY:");
        builder.append(patchY);
        builder.append("patchHeight:");
        builder.append(patchHeight);
        builder.append("pdfScale:");
        builder.append(pdfScale);
        return builder.toString();
    }


    public PdfCore getCore() {
        return core;
    }

    public void setCore(PdfCore core) {
        this.core = core;
    }

    public void setDisplayedViewIndex(int i) {
        displayedViewIndex = i;
    }


    /**
     * Order matters: pending retries are removed first so none can reach a holder after its tasks
     * are cancelled, and the bitmaps are recycled before the core is closed.
     */
    public void unload() {
        handler.removeCallbacksAndMessages(null);
        for (PageHolder holder : holders) {
            holder.cancelTasks();
        }
        recycleCachedBitmaps();

        holders.clear();
        if (core != null) {
            Logger2.info(tag, "unload mupdf core");
            core.close();
        }
    }

    private void recycleCachedBitmaps() {
        // Iterates over a snapshot copy, so evictAll afterwards does not disturb the loop. Entries
        // whose soft reference was already cleared are skipped.
        for (SoftReference<CachedBitmap> bitmapSoftReference : bitmapCache.snapshot().values()) {
            CachedBitmap cached = bitmapSoftReference.get();
            if (cached != null) {
                if (!cached.getBitmap().isRecycled()) {
                    cached.getBitmap().recycle();
                    cached.setBitmap(null);
                }
            }
        }
        bitmapCache.evictAll();
    }

    /**
     * A rendered patch together with the zoom level it was drawn at, so a lower-resolution hit can
     * be shown at once and then replaced.
     */
    public static class CachedBitmap {
        private Bitmap bitmap;
        private float scale;

        public CachedBitmap(Bitmap bitmap, float scale) {
            this.bitmap = bitmap;
            this.scale = scale;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public float getScale() {
            return scale;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Marks the given page and the pages below it as visible, then starts their patch tasks.
     * offset is how many pixels of the first page lie above the top of the screen.
     */
    public void showPage(int page, int offset) {
        currentPage = page;
        patchRects.clear();
        handler.removeCallbacksAndMessages(null);
        // The strip from offset to showHeight, widened by 100 px on each side, counts as visible,
        // so patches just outside the edges also render. Example: showHeight 2000, boardHeight
        // 1200, offset 1500 gives itemHeight 500 and lastPageY 700, so count is 1 and page + 1 is
        // also marked.
        int itemHeight = showHeight - offset;
        Rect rect = new Rect(0, offset - 100, showWidth, showHeight + 100);
        patchRects.put(page, rect);
        int lastPageY = boardHeight - itemHeight;
        int count = 0;
        if (lastPageY > 0) {
            count = (int) Math.ceil((1.0 * lastPageY) / showHeight);
            for (int i = 1; i <= count; i++) {
                int nextPage = page + i;
                if (nextPage >= getAdapter().getItemCount()) {
                    break;
                }
                // Following pages start at their top, so their whole height plus the 100 px
                // margins counts as visible.
                Rect r = new Rect(0, -100, showWidth, showHeight + 100);
                patchRects.put(nextPage, r);
            }
        }
        // Pages past the last item are rejected inside renderPageWithRetry, so this loop needs no
        // bound of its own.
        renderPageWithRetry(page, 0, 0);
        if (lastPageY > 0) {
            for (int i = 1; i <= count; i++) {
                renderPageWithRetry(page + i, 0, 0);
            }
        }
    }


    /**
     * Snaps the request to three levels: below 1.2 becomes 1, from 1.2 up to 1.6 becomes 1.5, and
     * 1.6 or more becomes 1.9. Example: 1.3 becomes 1.5 and 1.7 becomes 1.9.
     */
    public void zoomTo(float nextScale) {
        float oldScale = resizeScale;
        if (nextScale >= 1.2f && nextScale < 1.6f) nextScale = 1.5f;
        if (nextScale >= 1.6f) nextScale = 1.9f;
        if (nextScale < 1.2f) nextScale = 1f;
        resizeScale = nextScale;
        // Zooming out or staying at the same level only stores the new value; the bitmaps already
        // shown are kept.
        if (oldScale >= nextScale) {
            return;
        }
        final RecyclerView.LayoutManager lineManager = getLayoutManager();
        if (lineManager instanceof LinearLayoutManager) {
            int firstVisibleViewIndex = ((LinearLayoutManager) lineManager).findFirstVisibleItemPosition();
            getLayoutManager().findViewByPosition(firstVisibleViewIndex);
            // Rebinding makes bindPage find cached patches with a scale below resizeScale and
            // queue a sharper render. Only the first visible item is rebound.
            getAdapter().notifyItemChanged(firstVisibleViewIndex);
        }
    }


    public void scrollToPage(int page, int scroolOffset) {
        this.currentPage = page;
        this.scrollOffset = scroolOffset;
        // A negative offset puts the top of the page scroolOffset pixels above the top of the
        // list. The views may not be laid out yet, which is why the renders below go through the
        // retry path.
        layoutManager.scrollToPositionWithOffset(page, -scroolOffset);
        patchRects.clear();
        handler.removeCallbacksAndMessages(null);
        int itemHeight = showHeight - scroolOffset;
        Rect rect = new Rect(0, scroolOffset - 100, showWidth, showHeight + 100);
        patchRects.put(page, rect);
        int lastPageY = boardHeight - itemHeight;
        int count = 0;
        if (lastPageY > 0) {
            count = (int) Math.ceil((1.0 * lastPageY) / showHeight);
            for (int i = 1; i <= count; i++) {
                int nextPage = page + i;
                if (nextPage >= getAdapter().getItemCount()) {
                    break;
                }
                Rect r = new Rect(0, -100, showWidth, showHeight + 100);
                patchRects.put(nextPage, r);
            }
        }
        renderPageWithRetry(page, 0, 0);
        if (lastPageY > 0) {
            for (int i = 1; i <= count; i++) {
                renderPageWithRetry(page + i, 0, 0);
            }
        }
    }


    /**
     * Also marks the whole visible area of page 0 as visible, so its patches can render before any
     * scroll.
     */
    public void setViewSize(int width, int height, int boardW, int boardH) {
        showHeight = height;
        showWidth = width;
        boardWidth = boardW;
        boardHeight = boardH;
        Rect rect = new Rect(0, 0, boardW, boardH);
        patchRects.put(0, rect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Removing the pending callback before posting it again means a burst of size changes
        // within 100 ms ends in a single relayout.
        removeCallbacks(relayoutRunnable);
        postDelayed(relayoutRunnable, 100);
    }

    class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int pageType) {
            // The inflated root is cast to LinearLayout in PageHolder, and the single-patch path
            // of bindPage uses its child 0 as an ImageView.
            View view = inflate(parent.getContext(), com.velnovio.pdf.R.layout.message, null);
            final PageHolder holder = new PageHolder(view);
            holders.add(holder);
            return holder;
        }


        @Override
        public void onBindViewHolder(final PageHolder holder, final int position) {
            DebugLog.debug(tag, "onBindViewHolder page " + position);
            final PointF pageSize = pageSizes.get(position);
            if (pageSize != null) {
                holder.bindPage(position, pageSize);
            } else {
                holder.setPageIndex(position);
                holder.bindPage(position, pageSize);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the page count straight from the core, so setCore must run before the list is
            // laid out.
            return core.getPageTotal();
        }
    }


    /**
     * Owns the patch image views and render tasks of the page it is bound to. Rebinding cancels
     * the tasks of the previous page first.
     */
    class PageHolder extends RecyclerView.ViewHolder {
        int page;
        /**
         * Tasks for this binding; runVisibleTasks starts only the ones still pending.
         */
        List<CancellableTask<Void, Void>> tasks = new ArrayList<>();
        Point viewSize;
        LinearLayout pageContainer;

        public PageHolder(View itemView) {
            super(itemView);
            pageContainer = (LinearLayout) itemView;
        }

        private void cancelTasks() {
            if (tasks == null || tasks.isEmpty()) {
                return;
            }
            DebugLog.debug(tag, "cancelAndWait,taskList.size: " + tasks.size());
            for (final CancellableTask<Void, Void> task : tasks) {
                task.cancel();
            }
            tasks.clear();
        }

        public void runVisibleTasks() {
            Rect pageRect = patchRects.get(page);
            if (pageRect == null) {
                DebugLog.error(tag, " (rect == null) ");
                return;
            }
            for (CancellableTask<Void, Void> task : tasks) {
                if (task.isPending()) {
                    // The tag is the rectangle set in createPatchTask. Android's Rect.intersect
                    // returns true when the two rectangles overlap.
                    Rect r = (Rect) task.getTag("rect");
                    if (r.intersect(pageRect)) {
                        task.execute();
                    }
                }
            }
        }


        /**
         * Splits the page into horizontal patches, shows a cached bitmap or a loading image in
         * each, queues render tasks where needed, and then starts the ones that are visible.
         */
        public void bindPage(final int position, PointF pageSize) {
            DebugLog.debug(tag, "setPage page " + position + ",pageSize:" + pageSize);
            cancelTasks();
            page = position;
            viewSize = new Point(showWidth, showHeight);
            // The size check comes after cancelTasks and the page update, so an early return still
            // leaves the holder with no stale tasks.
            if (showWidth <= 0 || showHeight <= 0) {
                DebugLog.error(tag, "(showWidth <= 0 || showHeight <= 0)");
                return;
            }
            int count = 1;
            // When the visible area is shorter than a page, patches are half its height. Example:
            // showHeight 2000, boardHeight 1200 gives h 600 and count 3, and the loop makes 4
            // patches with heights 600, 600, 600 and 200. A boardHeight of at least showHeight
            // gives a single patch of the whole page.
            int h = boardHeight / 2;
            int loadCount = showHeight / h;
            if (boardHeight >= showHeight) {
                count = 1;
            } else {
                count = loadCount;
            }
            int y = 0;
            if (count > 1) {
                // The bound is inclusive, so count + 1 patches are made, with the last one
                // covering whatever remains of showHeight.
                for (int i = 0; i <= count; i++) {
                    View child = pageContainer.getChildAt(i);
                    ImageView imageView;
                    if (child == null) {
                        imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        pageContainer.addView(imageView);
                    } else {
                        imageView = (ImageView) child;
                    }
                    int curH = h;
                    // Clamps the final patch so the heights add up to exactly showHeight.
                    if ((y + h) >= showHeight) {
                        curH = showHeight - y;
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(com.velnovio.pdf.R.drawable.ic_loading_img_default);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewSize.x, curH);
                    imageView.setLayoutParams(params);
                    DebugLog.debug(tag, " setpage  create iv width : " + viewSize.x + " height :  " + curH);
                    // The same key is built in doInBackground, so a bitmap rendered for this slot
                    // is found here on the next bind.
                    String key = patchKey(position, y, curH, resizeScale);
                    SoftReference<CachedBitmap> cache = bitmapCache.get(key);
                    CachedBitmap cached = cache != null ? cache.get() : null;
                    if (cached != null && !cached.getBitmap().isRecycled()) {
                        DebugLog.debug(tag, "缓存拿到bitmp：" + key);
                        DebugLog.debug(tag, " setpage setImageBitmap width : " + imageView.getWidth() + " height :  " + imageView.getHeight());
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(cached.getBitmap());
                        // the cached patch was rendered at a lower scale, so render it again
                        if (cached.getScale() < resizeScale) {
                            tasks.add(createPatchTask(imageView, 0, y, viewSize.x, curH));
                            DebugLog.debug(tag, key + ",count > 1,add(loadPdf,taskList.size: " + tasks.size() + " resizeScale :" + resizeScale);
                        }
                    } else {
                        tasks.add(createPatchTask(imageView, 0, y, viewSize.x, curH));
                        DebugLog.debug(tag, key + ",count > 1,add(loadPdf,taskList.size: " + tasks.size());
                    }
                    y = y + curH;
                }
            } else {
                // The single-patch case reuses child 0 without creating it, so the item layout
                // must already hold one ImageView.
                ImageView iv = (ImageView) pageContainer.getChildAt(0);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setImageResource(com.velnovio.pdf.R.drawable.ic_loading_img_default);
                iv.setLayoutParams(new LinearLayout.LayoutParams(viewSize.x, viewSize.y));


                String key = patchKey(position, 0, viewSize.y, resizeScale);
                SoftReference<CachedBitmap> cache = bitmapCache.get(key);
                CachedBitmap cached = cache != null ? cache.get() : null;
                if (cached != null && !cached.getBitmap().isRecycled()) {
                    DebugLog.debug(tag, "缓存拿到bitmp2：" + key);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageBitmap(cached.getBitmap());
                    // the cached patch was rendered at a lower scale, so render it again
                    if (cached.getScale() < resizeScale) {
                        tasks.add(createPatchTask(iv, 0, 0, viewSize.x, viewSize.y));
                        DebugLog.debug(tag, key + ",count > 1,add(loadPdf,taskList.size: " + tasks.size() + " resizeScale :" + resizeScale);
                    }
                } else {
                    tasks.add(createPatchTask(iv, 0, 0, viewSize.x, viewSize.y));
                    DebugLog.debug(tag, key + ",add(loadPdf,taskList.size: " + tasks.size());
                }
            }
            // Children left over from an earlier binding that used more patches are removed, so
            // every remaining child matches a patch.
            int usedChildren = count > 1 ? count + 1 : 1;
            if (pageContainer.getChildCount() > usedChildren) {
                pageContainer.removeViews(usedChildren, pageContainer.getChildCount() - usedChildren);
            }
            View view = pageContainer.getChildAt(pageContainer.getChildCount() - 1);
            if (position == getAdapter().getItemCount() - 1) {
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.bottomMargin = 0;
                }
            } else {
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.bottomMargin = 0;
                }
            }
            // run the tasks of the patches in the visible area
            runVisibleTasks();
        }

        public void setPageIndex(int position) {
            page = position;
        }

        /**
         * The x argument only reaches the renderer; the visibility rectangle always starts at 0
         * and spans the patch's rows.
         */
        CancellableTask createPatchTask(final ImageView view, int x, int y, int width, int height) {
            final Rect rect = new Rect(0, y, width, y + height);
            TaskWorker<Void, Bitmap> render = createRenderTask(viewSize.x, viewSize.y, x, y, width, height);
            CancellableTask<Void, Bitmap> task = new CancellableTask<Void, Bitmap>(render) {
                @Override
                public void onPostExecute(final Bitmap bitmp) {
                    super.onPostExecute(bitmp);
                    // On a null result only an error is logged, and the loading image stays in
                    // place.
                    if (bitmp != null) {
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.setImageBitmap(bitmp);
                    } else {
                        DebugLog.error(tag, "onPostExecute(),bitmp\uff1a" + bitmp);
                    }
                }
            };
            task.setTag("rect", rect);
            return task;
        }

        /**
         * Builds the worker that renders one patch on the core. pw and ph are the full page size
         * and the patch values pick the slice, all divided by sDownscale.
         */
        protected TaskWorker<Void, Bitmap> createRenderTask(final int pw, final int ph, final int patchX, final int patchY, final int patchWidth, final int patchHeight) {
            return new CoreTaskWorker<Void, Bitmap>(core) {

                @Override
                public Bitmap doInBackground(PdfCore.CoreHandle coreHandle, Void... params) {
                    // Returns null for empty patches and for patches larger than one visible area,
                    // in which case the task only logs.
                    if (viewSize.x <= 0 || patchHeight <= 0) {
                        DebugLog.error(getRecycler().tag, "mSize.x <= 0 || patchHeight <= 0");
                        return null;
                    }
                    // Example: showWidth 1080 and min(1200, 2000) give a limit of 1,296,000
                    // pixels, so a 1080 by 600 patch passes.
                    if (patchWidth * patchHeight > getRecycler().showWidth * Math.min(getRecycler().boardHeight, getRecycler().showHeight)) {
                        DebugLog.error(tag, "patchWidth * patchHeight > showWidth * Math.min(boardH, showHeight)");
                        return null;
                    }
                    // The cache is checked again on the worker thread because another task may
                    // have filled the slot since bindPage looked.
                    final String cacheKey = patchKey(page, patchY, patchHeight, getRecycler().resizeScale);
                    SoftReference<CachedBitmap> cache = bitmapCache.get(cacheKey);
                    if (cache != null) {
                        CachedBitmap cb = cache.get();
                        if (cb != null && !cb.getBitmap().isRecycled()) {
                            // reuse the cached patch when it was rendered at the current scale or higher
                            if (cb.getScale() >= resizeScale) {
                                return cb.bitmap;
                            }
                        }
                    }
                    DebugLog.debug(tag, cacheKey + ",开始获取：Bitmap,ThreadName:" + Thread.currentThread().getName());
                    // resizeScale is read now, so a zoom that happened after the task was queued
                    // is honoured.
                    Bitmap bm = core.renderPage(page,
                            pw / sDownscale, ph / sDownscale,
                            0, patchY / sDownscale, patchWidth / sDownscale, patchHeight / sDownscale, coreHandle, resizeScale);
                    DebugLog.debug(tag, cacheKey + ",获取：Bitmap, width : " + bm.getWidth() + " height :  " + bm.getHeight());
                    final Bitmap rgbBitmp = ImageUtils.toRgb565(bm);
                    // The bitmap is stored with the scale it was rendered at, replacing any
                    // lower-scale entry under the same key.
                    bitmapCache.put(cacheKey, new SoftReference<CachedBitmap>(new CachedBitmap(rgbBitmp, resizeScale)));
                    return rgbBitmp;
                }

            };
        }

        /**
         * Gives the anonymous worker in createRenderTask an explicit reference to the outer view
         * for its size fields and tag.
         */
        final PdfPageRecyclerView getRecycler() {
            return PdfPageRecyclerView.this;
        }
    }


    /**
     * Divisor applied to every render dimension; at 1 it leaves them unchanged.
     */
    private static int sDownscale = 1;
}
