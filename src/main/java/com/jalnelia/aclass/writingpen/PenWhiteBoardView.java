/*
 * Renders a vertically scrolling, multi-page whiteboard inside a FrameLayout: freehand pen lines,
 * erases, other users' pen cursors and board objects such as text, images, shapes and polylines.
 * Pen events enter through setPen, setPenEvents, addStroke or local touch via createPenEvent, wait
 * in a concurrent queue, and are drained on the main handler by handlePenEvents, which dispatches
 * by event type to the writing, erase and cursor handlers. Each line's events live in eventsByLine
 * keyed by line id and its bounds in targetsByLine, while pageLineIndex records which pages a line
 * crosses so the per-page bitmap caches in pageCaches can be redrawn page by page. onDraw paints
 * board objects around the scroll position, then the pen lines of the one or two visible pages
 * through penCacheManager, then the cursors. Page-jump requests set ctrlPage/ctrlPageOffset and
 * take effect on the next dispatchDraw, while every scroll passes through scrollTo so the current
 * page and listeners stay in step.
 */
package com.jalnelia.aclass.writingpen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.base.common.compat.DeviceBrandChecker;
import com.base.proxy.CourseRoleProxy;
import com.base.utils.FrameRateMonitor;
import com.base.utils.GlideExceptionLogger;
import com.base.utils.JsonParser;
import com.base.utils.ObjectPool;
import com.base.utils.ThrowableUtils;
import com.base.utils.TimeLogger;
import com.base.view.BitmapUtils;
import com.base.view.ScrollHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg.DetailBoard;
import com.common.entity.protomsg.CwPageStateMsg.GeoPoint;
import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.proxy.AppConfig;
import com.cydalor.GraphicStrokeBoard;
import com.cydalor.InterpolatorFunction;
import com.cydalor.PathShapesKt;
import com.cydalor.PressureCurve;
import com.cydalor.StrokeLogger;
import com.cydalor.cache.PageCache;
import com.cydalor.cache.PageDirtyState;
import com.velnovio.courseware.CourseSessionExtKt;
import com.jalnelia.aclass.CourseSession;
import com.valnevik.utils.AppConfig2;
import com.valnevik.utils.AppUtils;
import com.valnevik.utils.MultiTouchGestureFilter;
import com.velnovio.aclass.view.BoardHost;
import com.velnovio.aclass.view.BoardRectHelper;
import com.velnovio.aclass.view.MultiSelectView;
import com.velnovio.aclass.view.WhiteboardDragHelper;
import com.jalnelia.aclass.view.media.BoardCallback;
import com.jalnelia.aclass.view.whiteboard.DraggableDetailBoard;
import com.jalnelia.aclass.view.whiteboard.WritingPenData;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PenWhiteBoardView extends FrameLayout implements BoardHost {
    /**
     * Chooses the draw manager when a view is built, so it must be set before construction because
     * createPenManager runs during field initialization. It also switches erases and redraws to
     * marking single lines pending instead of redrawing whole pages, routes stylus lines through
     * strokeBoard, and keeps caches at full board width instead of capping them at 2560.
     */
    public static boolean bfEnabled;
    /** Lines still being written are drawn live, not into the page caches. */
    public static boolean realtimeDrawing = true;
    /** Selection bounds of a line are widened by the pen width. */
    public static boolean isExpandByPenWidth = true;
    /**
     * True while setPenEvents is feeding a bulk sync; updateCursor ignores events during that
     * time, and setPen or startBoard clear it.
     */
    private boolean syncingPen;
    int lastX;
    int lastY;
    private int boardType;
    private View.OnClickListener clickListener;
    private boolean syncDone;
    private int downX;
    private int downY;
    /**
     * Last pointer event that carried ordinary coordinates, kept by updatePenState.
     */
    private PointerPenEvent pendingEvent;
    private BoardCallback boardListener;
    private WhiteboardDragHelper dragHelper;
    private MultiTouchGestureFilter gestureFilter;
    private float refreshRate;
    public PenLivingCacheLayer penLivingLayer;
    public PenMoveCacheLayer penMoveLayer;
    private Typeface typeface;
    CwPageMetaMsg pageMeta;
    /**
     * Created in initPaints as a ConcurrentLinkedQueue so setPen may offer from another thread;
     * only handlePenEvents polls it, on the handler's looper.
     */
    private Queue<PenEvent> penEventQueue;
    private int curPage;
    private Paint linePaint;
    private Paint textPaint;
    private ScrollCallback scrollCallback;
    private Paint fillPaint;
    private Paint shapePaint;
    private PenTouchListener listenerRef;
    private Paint borderPaint;
    private int strokePage;
    private DashPathEffect dashEffect;
    private int eraseStartX;
    private int prevX;
    private int prevY;
    private long lastMoveTime;
    private int cursorY;
    private long scaledScrollY;
    /**
     * Events held here are offered to the queue by startBoard, after which the list is emptied.
     */
    private List<ErasePenEvent> deferredEvents = new ArrayList<>();
    private List<WritingPenEvent> pendingWritingEvents = new ArrayList<>();
    private boolean penOutOfBoard = false;
    private boolean cursorVisible = false;
    private int flingDuration = 300;
    private int viewportOffset = 0;
    private Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * One pooled PenLocationEvent per source uid, refreshed by updateCursor; drawCursors drops and
     * recycles entries not refreshed for 500 ms.
     */
    private Map<Integer, PenLocationEvent> cursorByUid = new HashMap<>();
    /**
     * Writing events grouped by their page; any key above maxPageCount - 1 extends getMaxScrollY
     * so scrolling can reach that page.
     */
    private Map<Integer, List<WritingPenEvent>> eventsByPage = new HashMap<>();
    /**
     * Line id to that line's events in arrival order; each event's index field is its position in
     * this list. handleErase removes the whole entry.
     */
    private Map<Long, List<WritingPenEvent>> eventsByLine = new HashMap<>();
    /**
     * Line id to the DrawTarget whose bounds, in standard board units relative to its pageIndex
     * page, are grown by mergeRect and hit-tested by the eraser.
     */
    private Map<Long, DrawTarget> targetsByLine = new HashMap<>();
    /**
     * Erases that arrived before any event of their line. While an id sits here,
     * handleWritingEvent drops writes for that line; nothing in this class removes entries.
     */
    private ArrayList<ErasePenEvent> pendingErasesEarly = new ArrayList<>(3);
    /**
     * Page to objectId to object. The inner map is a TreeMap when the page's first object has z >=
     * 0 and a LinkedHashMap otherwise; drawObjects re-sorts by z before painting anyway.
     */
    private Map<Integer, Map<Integer, DetailBoard>> boardsByPage = new HashMap<>();
    /**
     * Latest object per id; when updateObject replaces an instance, the old one is flagged deleted
     * so the next draw of its page purges it from the page map and returns it to the pool.
     */
    private Map<Integer, DetailBoard> boardsById = new HashMap<>();
    /**
     * Bound to a page cache bitmap only inside drawPenPage and unbound right after, so it holds no
     * bitmap when clearBitmapCache recycles them.
     */
    private Canvas cacheCanvas = new Canvas();
    private int displayMode = 1;
    private boolean scrollable = false;
    // one 10800 unit represents one virtual height
    public int maxPageCount = 50;
    /**
     * Pending page-jump request, -1 meaning none; set by moveToPage, setCtrlPageIdx and
     * scrollToPosition, turned into pixels by getCtrlOffset and cleared by resetCtrl in
     * dispatchDraw.
     */
    private int ctrlPage = -1;
    private int ctrlPageOffset = -1;
    /**
     * Height of one page in view pixels; -1 until setVirtualHeight runs, and drawing is skipped
     * while it is negative.
     */
    private int virtualHeight = -1;
    /**
     * Page height in standard units, computed by setVirtualHeight only once the view has a height;
     * mergeRect leaves bounds untouched while it is -1.
     */
    private int virtStdHeight = -1;
    /**
     * Lets onVisibilityChanged re-enable the cache when the view becomes visible again;
     * disableCacheForever clears it.
     */
    private boolean restoreCacheOnVisible = true;
    private boolean cacheEnabled = true;
    /**
     * acquireCache allocates new bitmaps until pageCaches holds this many, then reuses an existing
     * one.
     */
    private int maxCacheSize = 3;
    /**
     * Spare rows above and below the page in each cache bitmap: the bitmap is cacheHeight + 2 *
     * cacheOffsetY tall, the cache canvas is translated down by it and the draw matrix shifts back
     * up by it.
     */
    private int cacheOffsetY = 0;
    /**
     * Board width divided by cache width, 1 or more. Example: a 3200 px wide board with a 2560 px
     * cache gives 1.25, and updateCacheSize then sets lineWidthScale to 2 / 1.25 = 1.6.
     */
    private float cacheScale = 0.0f;
    private int cacheWidth = 0;
    private int cacheHeight = 0;
    private float lineWidthScale = 0.0f;
    private final int minMoveDistance = (int) (AppConfig2.peekInstance().getDensity() * 0.0F);
    /**
     * Pen and eraser MOVE events arriving sooner than this many milliseconds after the last
     * handled one are dropped.
     */
    private int moveIntervalMs = 1;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Subtracted from viewWidth and viewHeight after sizing and used as the lower clamp in
     * clampedCoord, so touch points stay at least this far from the top and left edges.
     */
    private int viewPadding = 4;
    /**
     * Side of the square eraser hit area in view pixels; the constructor replaces the default with
     * 16 dp.
     */
    private int ballRadius = 30;
    /**
     * Screen pixel count that newBitmapNoError uses as the base of its byte limit for one cache
     * bitmap.
     */
    private long memoryBudget = AppUtils.getScreenPixelSize();
    private Path linePath = new Path();
    private long eraseCoolDown = 0;
    private HashMap<Integer, Point> pointsById = new HashMap<>(2);
    /**
     * z given to a shape preview on MOVE so drawObjects, which sorts by ascending z, paints it
     * above other objects.
     */
    private int maxZ = 100000;
    /**
     * When >= 0, onDraw clips lines and cursors to x < drawClipX, touches are clamped to it, text
     * taps at or past it are ignored and drawText wraps text at that width; -1 means no clip.
     */
    private int drawClipX = -1;
    /**
     * Built during field initialization; the next three fields alias collections owned by this
     * manager, so they must stay declared after it.
     */
    private PenCacheManager penCacheManager = createPenManager(this);
    private PageLineIndex pageLineIndex = penCacheManager.getPageIndex();
    private HashSet<Long> redrawLineIds = penCacheManager.getPendingLineIds();
    private Map<Integer, PageCache> pageCaches = penCacheManager.getPageCaches();
    private boolean handleOutOfBound = true;
    private int maxPage = 0;
    public GraphicStrokeBoard strokeBoard = new GraphicStrokeBoard();
    /**
     * One fling step: clamps the scroller's y to [0, getMaxScrollY()], stops the scroller on
     * either edge and reposts itself every 10 ms while the scroller still runs. Example: with a
     * maximum of 49000 and currY 49200 the scroller is forced finished, the view scrolls to 49000
     * and the scroll bars are awakened.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int maxScroll = getMaxScrollY();
                int currY = scroller.getCurrY();
                boolean clamped = currY < 0 || currY > maxScroll;
                int newY;
                if (currY < 0) {
                    scroller.forceFinished(true);
                    newY = 0;
                } else if (currY > maxScroll) {
                    scroller.forceFinished(true);
                    newY = maxScroll;
                } else {
                    newY = currY;
                }
                scrollTo(0, newY);
                if (clamped) {
                    PenWhiteBoardView.this.awakenScrollBars();
                }
                mainHandler.postDelayed(this, 10);
            }
        }
    };
    /**
     * Posted 1000 ms after each cursor update, so cursors hide once updates stop.
     */
    private Runnable clearCursorRunnable = new Runnable() {
        @Override
        public void run() {
            cursorVisible = false;
            invalidateView();
        }
    };
    private Runnable handleEventsRunnable = new Runnable() {
        @Override
        public void run() {
            handlePenEvents();
        }
    };
    private final int defaultPenMode = 2;
    FrameRateMonitor frameRateMonitor = null;
    /**
     * For pages that have an entry, addEventToPage records the line id and marks the entry dirty.
     */
    Map<Integer, PageDirtyState> cacheByPage = new HashMap<>();
    private Runnable resetEraseRunnable = new Runnable() {
        @Override
        public void run() {
            eraseCoolDown = 0;
        }
    };
    private final int fallbackHeight = 480;
    private boolean myAnswerMode = false;
    /**
     * In answer mode, object id to hit rectangle in content coordinates, used by findObjectAt;
     * entries are removed when an object is purged as deleted.
     */
    private HashMap<Integer, RectF> objectRects = new HashMap<Integer, RectF>();
    private Rect dstRect = new Rect();
    private Rect srcRect = new Rect();
    private RectF tempRect = new RectF();
    private Matrix drawMatrix = new Matrix();
    private boolean drawEnabled = true;
    private int renderCount = 0;
    private long lastEventReceived = 0;
    private boolean sizeAdjusted = false;
    private LinkedList<MotionEvent> motionEvents = new LinkedList<>();
    private LinkedList<Integer> pendingIds = new LinkedList<>();
    Runnable postRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleHandleEvents();
        }
    };
    /**
     * Start time of a bulk sync, -1 when idle; set by the first setPenEvents, logged as a duration
     * in startBoard and reset there.
     */
    long syncStartTime = -1;
    /**
     * Fallback 16:9 size used to size image decodes before the board is laid out. Example: a 1080
     * px tall screen gives 900 tall by 1600 wide.
     */
    private int largeWidth = 0, largeHeight = 0;
    private boolean boardLoaded = false;
    /**
     * Recycled in destroy, so no touch may reach handlePenTouch afterwards.
     */
    VelocityTracker velocityTracker = VelocityTracker.obtain();
    boolean penDownTracking = false;
    private int colorTheme;
    private CourseSession courseProxy;
    private PointF tmpPoint;
    private int minFlingVel;
    private int maxFlingVel;
    /**
     * Square of the touch slop, compared with a squared distance on ACTION_UP to detect a
     * text-mode tap without taking a square root.
     */
    private int touchSlopSqr;
    private Bitmap pencilRed;
    private Bitmap pencilBlue;
    private Bitmap pencilBlack;
    private Bitmap pencilGreen;
    private Bitmap pencilPurple;
    private Bitmap pencilWhite;
    private Bitmap pencilYellow;
    private Bitmap pencilPink;
    private Scroller scroller;
    private int selfUid;
    ScrollHelper scrollHelper;

    /**
     * Requires an Activity context, since initPaints casts it to read the display refresh rate.
     * initPaints must run before setDisplayMode and before any event arrives, because it creates
     * the event queue, paints and drag helper.
     */
    public PenWhiteBoardView(Context context, int mode, int colorTheme) {
        super(context);
        this.colorTheme = colorTheme;
        computeLargeSize();
        initPoints();
        setWillNotDraw(false);
        initPaints(context);
        courseProxy = CourseSession.getInstance();
        AppConfig2.peekInstance().getDensity();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        tmpPoint = new PointF();
        minFlingVel = configuration.getScaledMinimumFlingVelocity();
        maxFlingVel = configuration.getScaledMaximumFlingVelocity();
        int touchSlop = configuration.getScaledTouchSlop();
        touchSlopSqr = touchSlop * touchSlop;
        pencilRed = BitmapFactory.decodeResource(getResources(), com.genyuan.meeting.R.drawable.icon_pencil_red);
        pencilBlue = BitmapFactory.decodeResource(getResources(), com.genyuan.meeting.R.drawable.icon_pencil_blue);
        pencilBlack = BitmapFactory.decodeResource(getResources(), com.genyuan.meeting.R.drawable.icon_pencil_black);
        pencilGreen = BitmapFactory.decodeResource(getResources(), com.genyuan.meeting.R.drawable.icon_pencil_green);
        pencilPurple = BitmapFactory.decodeResource(getResources(), com.genyuan.meeting.R.drawable.icon_pencil_purple);
        pencilWhite = BitmapFactory.decodeResource(getResources(), com.genyuan.meeting.R.drawable.icon_pencil_white);
        pencilYellow = BitmapFactory.decodeResource(getResources(), com.genyuan.meeting.R.drawable.icon_pencil_yellow);
        pencilPink = BitmapFactory.decodeResource(getResources(), com.genyuan.meeting.R.drawable.icon_pencil_pink);
        // Backs scrollRunnable; the decelerating interpolator slows flings toward their end.
        scroller = new Scroller(context, new DecelerateInterpolator(1.0F));
        setDisplayMode(mode);
        ballRadius = (int) (AppConfig2.peekInstance().getDensity() * 16.0F);
        selfUid = CourseSession.getSelfUid();
        // Scroll requests from the helper are forwarded to sendScrollState, which publishes the
        // position through the course session.
        scrollHelper = new ScrollHelper(this, (BiConsumer<Integer, Integer>) (cur, dst) -> onScrollRequest(cur, dst));
    }

    /**
     * Copies the live objects of one page map into board. Objects flagged deleted are recycled to
     * the pool and removed from the page map itself, so later frames no longer see them; a null
     * map does nothing.
     */
    private void mergeBoards(List<DetailBoard> board, Map<Integer, DetailBoard> boardsOrNull) {
        if (boardsOrNull == null) return;
        Iterator<DetailBoard> it = boardsOrNull.values().iterator();
        while (it.hasNext()) {
            DetailBoard detailBoard = it.next();
            if (detailBoard.deleted) {
                if (myAnswerMode) {
                    objectRects.remove(Integer.valueOf(detailBoard.object_id));
                }
                DetailBoard.POOLS.recycle(detailBoard);
                it.remove();
                continue;
            }
            // An object already present by the DetailBoardFunction test is reported and skipped
            // rather than drawn twice.
            if (!kotlin.collections.CollectionsKt.any(board, new DetailBoardFunction(detailBoard))) {
                board.add(detailBoard);
            } else {
                AppConfig.getReporter().e("WhiteBoardView", " merge error  when drawPageElemObj found  duplicate DetailBoard" + detailBoard.object_id);
            }
        }
    }

    /**
     * Recycles the existing cache bitmaps; onVisibilityChanged may re-enable caching later unless
     * disableCacheForever was used.
     */
    public void disableCache() {
        cacheEnabled = false;
        clearBitmapCache();
    }

    /**
     * Returns a cache bitmap of cacheWidth by cacheHeight plus both offset bands, or null when it
     * would exceed the memory limit or allocation throws an Error such as OutOfMemoryError.
     */
    private Bitmap newBitmapNoError() {
        try {
            int width = cacheWidth;
            int height = cacheHeight + cacheOffsetY * 2;
            // ARGB_8888 takes 4 bytes per pixel.
            int targetSize = width * height * 4;
            long budget = memoryBudget;
            // The limit is the smaller of 1.75 times the budget and the budget plus 5 MiB.
            // Example: a budget of 8,294,400 gives min(14,515,200, 13,537,280) = 13,537,280, so a
            // 2560 by 1440 cache at 14,745,600 bytes is refused.
            float limitSize = Math.min(budget * 1.75f, budget + 5242880);
            LegacyLogger.info("WhiteBoardView", "limitSize is " + limitSize / 1048576 + "MB");
            if (targetSize > limitSize) {
                LegacyLogger.warn("WhiteBoardView", "dev we skip to create to large buffer in newBitmapNoError, target size: " + (targetSize / 1048576) + "MB");
                return null;
            }
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Error e) {
            return null;
        }
    }

    /**
     * Returns a page cache, or null when no new bitmap can be allocated. Below maxCacheSize it
     * allocates, retrying once after a gc request and a 100 ms sleep on the calling thread; at
     * capacity it takes the first entry in pageCaches' iteration order, removes it and clears its
     * dirty state for reuse.
     */
    private PageCache acquireCache() {
        if (pageCaches.size() < maxCacheSize) {
            LegacyLogger.warn("WhiteBoardView", String.format("newCacheState called with: %s, cache size: %d, memory: %s", objectIdString(), pageCaches.size(), memoryInfo()));
            Bitmap cache = newBitmapNoError();
            int maxTry = 0;
            while (cache == null && maxTry < 1) {
                maxTry++;
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                cache = newBitmapNoError();
                if (cache != null) {
                    LegacyLogger.warn("WhiteBoardView", "final alloc cache bitmap success after: " + maxTry + " manual gc");
                    break;
                }
            }
            if (cache != null)
                return new PageCache(cache);
        } else {
            // reuse the oldest cache
            Iterator<PageCache> cacheIterator = pageCaches.values().iterator();
            PageCache cache = cacheIterator.next();
            cacheIterator.remove();
            cache.resetDirty();
            return cache;
        }
        return null;
    }

    /**
     * Draws a shaft and a filled equilateral head of side arrowWidth whose tip is at (x2, y2). The
     * shaft stops halfway between the head's base centre and the tip so its stroke ends under the
     * head. The paint is left in FILL style; applyShapePaint resets it before the next object.
     */
    private void drawArrow(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint, float arrowWidth) {
        // half width of the arrow head
        float endWidth = arrowWidth / 2;
        // height of the arrow head
        float centerHeight = (float) (Math.sqrt(3) * endWidth);
        float length = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        // Direction vector scaled to the head height; x5, y5 is the centre of the head's base.
        float dxc = centerHeight / length * (x2 - x1);
        float dyc = centerHeight / length * (y2 - y1);
        float x5 = x2 - dxc;
        float y5 = y2 - dyc;
        linePath.reset();
        linePath.moveTo(x1, y1);
        linePath.lineTo((x5 + x2) / 2, (y5 + y2) / 2);
        canvas.drawPath(linePath, paint);

        linePath.reset();
        linePath.moveTo(x2, y2);
        // The base corners lie endWidth either side of the base centre along the perpendicular.
        // Example: width 20 from (0,0) to (100,0) gives head height about 17.32, base centre
        // (82.68, 0), corners (82.68, -10) and (82.68, 10), and a shaft ending at (91.34, 0).
        linePath.lineTo(x5 + endWidth / length * (y2 - y1), y5 - endWidth / length * (x2 - x1));
        linePath.lineTo(x5 - endWidth / length * (y2 - y1), y5 + endWidth / length * (x2 - x1));
        linePath.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(linePath, paint);
    }

    /**
     * Vertices sit at the midpoints of the four box edges, so the diamond fits its bounding box.
     */
    private void drawDiamond(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        Path path = new Path();
        float middleX = (right - left) / 2 + left;
        path.moveTo(middleX, top);
        float middleHeight = top + (bottom - top) / 2;
        path.lineTo(left, middleHeight);
        path.lineTo(middleX, bottom);
        path.lineTo(right, middleHeight);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Create and send (if has listener) shape event.
     *
     * @param shapeType pen type of the shape, 3 to 6
     * @param endX      end x of current gesture
     * @param endY      end y of current gesture
     * @param touchType DOWN = 0, UP = 1, MOVE = 2
     */
    private void sendShapeEvent(int shapeType, int endX, int endY, int touchType) {
        // Without a listener no shape is built at all.
        PenTouchListener listener = listenerRef;
        if (null == listener) return;

        if (shapeType != 3 && shapeType != 4 && shapeType != 5 && shapeType != 6) {
            return;
        }

        // DOWN reports a null shape, only marking the start; the start point itself is
        // prevX/prevY, stored in standard units by handlePenTouch.
        if (touchType == 0) {
            listener.onShapeWrite(null, touchType);
            return;
        }

        DetailBoard shape = DetailBoard.POOLS.acquire();

        // Tools 3 to 6 become shape types 1 to 4, which drawObjects draws as line, arrow, oval and
        // rectangle.
        switch (shapeType) {
            case 3:
                shape.type = 1;
                break;
            case 4:
                shape.type = 2;
                break;
            case 5:
                shape.type = 3;
                break;
            case 6:
                shape.type = 4;
                break;
        }

        // The end point is clamped into the padded view and turned into standard units, matching
        // prevX/prevY.
        endX = clampedCoord(true, viewPadding, viewWidth, viewWidth, endX);
        endY = clampedCoord(false, viewPadding, viewHeight, viewHeight, endY);
        int startX = this.prevX;
        int startY = this.prevY;
        // lines and arrows keep their direction, other shapes are normalized
        if (shapeType != 3 && shapeType != 4) {
            // For ovals and rectangles the corners are ordered so point1 is top-left. Example:
            // start (500, 800) and end (300, 200) become point1 (300, 200) and point2 (500, 800).
            if (startX > endX) {
                int tempX = endX;
                endX = startX;
                startX = tempX;
            }
            if (startY > endY) {
                int tempY = endY;
                endY = startY;
                startY = tempY;
            }
        }

        // Both points carry the stroke's page, so drawObjects places them on that page.
        GeoPoint geoP1 = new GeoPoint();
        geoP1.p = strokePage;
        geoP1.x = startX;
        geoP1.y = startY;
        shape.point1 = geoP1;
        GeoPoint geoP2 = new GeoPoint();
        geoP2.p = strokePage;
        geoP2.x = endX;
        geoP2.y = endY;
        shape.point2 = geoP2;
        shape.width = 2;
        shape.z = 1;
        shape.object_type = 3;
        shape.creator_id = selfUid;
        shape.style = 1;
        shape.page = strokePage;
        shape.color = CourseSessionExtKt.getPenColor();
        // UP keeps z 1 while MOVE previews use maxZ so they sort on top.
        if (touchType == 2) {
            shape.z = maxZ;
        }
        listener.onShapeWrite(shape, touchType);
    }

    /**
     * Apex at the top-middle of the box, base along its bottom edge.
     */
    private void drawTriangle(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        Path path = new Path();
        float middleX = (right - left) / 2 + left;
        path.moveTo(middleX, top);
        path.lineTo(left, bottom);
        path.lineTo(right, bottom);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Draws the objects of pages page - 1 to page + 1 onto the continuous content canvas, where
     * page n starts at n times getVirtualHeight(). Positions are stored in standard units and
     * converted with the board size; text, images, shapes and polylines each take their own
     * branch.
     */
    private void drawObjects(Canvas canvas, int page) {
        Paint textPaint = this.textPaint;
        List<DetailBoard> board = new ArrayList<>();
        if (page >= 0) {
            mergeBoards(board, boardsByPage.get(page - 1));
        }
        mergeBoards(board, boardsByPage.get(page));
        mergeBoards(board, boardsByPage.get(page + 1));

        // Ascending z so higher objects are drawn later and end on top; Collections.sort is
        // stable, so equal z keeps page-map order.
        Collections.sort(board, (b1, b2) -> {
            if (b1.z > b2.z) {
                return 1;
            } else if (b1.z < b2.z) {
                return -1;
            } else {
                return 0;
            }
        });
        int virtualWidth = this.getBoardWidth();
        int virtualHeight = this.getBoardHeight();
        Iterator<DetailBoard> iterator = board.iterator();
        while (iterator.hasNext()) {
            DetailBoard detailBoard = iterator.next();
            if (detailBoard.deleted) {
                if (myAnswerMode) {
                    objectRects.remove(Integer.valueOf(detailBoard.object_id));
                }
                DetailBoard.POOLS.recycle(detailBoard);
                iterator.remove();
                continue;
            }
            // The position is relative to its page; vy moves it onto that page of the scrolling
            // canvas.
            int x = CoordConverter.toViewX(virtualWidth, detailBoard.pos_x);
            int y = CoordConverter.toViewY(virtualHeight, detailBoard.pos_y);
            int vy = detailBoard.page * getVirtualHeight();
            if (detailBoard.object_type == 1) {
                // text
                canvas.save();
                canvas.translate(x, vy + y);
                drawText(canvas, detailBoard);
                canvas.restore();
            } else if (detailBoard.object_type == 2) {
                // picture
                if (detailBoard.image != null) {
                    Bitmap image = detailBoard.image;
                    int angle = detailBoard.angle;
                    int rawWidth = image.getWidth();
                    int rawHeight = detailBoard.image.getHeight();
                    int width = CoordConverter.toViewX(virtualWidth, detailBoard.width);
                    int height = CoordConverter.toViewY(virtualHeight, detailBoard.height);
                    // Unrotated images are scaled straight into dstRect; rotated ones are rebuilt
                    // into a new bitmap on every frame.
                    if (angle == 0) {
                        srcRect.set(0, 0, rawWidth, rawHeight);
                        dstRect.set(0, 0, width, height);
                        dstRect.offset(x, y + vy);
                        drawBitmapSafe(canvas, detailBoard, detailBoard.image, srcRect, dstRect);
                    } else {
                        Matrix matrix = new Matrix();
                        matrix.preRotate(angle);
                        Bitmap rotateBitmap = Bitmap.createBitmap(detailBoard.image, 0, 0, rawWidth, rawHeight, matrix, true);
                        srcRect.set(0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());
                        dstRect.set(0, 0, width, height);
                        dstRect.offset(x, y + vy);
                        drawBitmapSafe(canvas, detailBoard, rotateBitmap, srcRect, dstRect);
                    }
                    if (myAnswerMode) {
                        CourseSession.getSelfUid();
                    }
                } else {
                    // No bitmap yet: placeholder text is drawn until loadImage stores the decoded
                    // bitmap and invalidates.
                    if (myAnswerMode) {
                        CourseSession.getSelfUid();
                    }
                    textPaint.setTextSize(22);
                    textPaint.setColor(-14868960);
                    canvas.drawText("loading...", x, y + vy, textPaint);
                }
            } else if (detailBoard.object_type == 3) {
                // graph
                int x1 = CoordConverter.toViewX(virtualWidth, detailBoard.point1.x);
                // Each shape point carries its own page, so a shape may span pages.
                int y1 = CoordConverter.toViewY(virtualHeight, detailBoard.point1.y) + detailBoard.point1.p * getVirtualHeight();

                int x2 = CoordConverter.toViewX(virtualWidth, detailBoard.point2.x);
                int y2 = CoordConverter.toViewY(virtualHeight, detailBoard.point2.y) + detailBoard.point2.p * getVirtualHeight();
                // Scale factor for the board width, used to turn stored widths and dash lengths
                // into pixels.
                float p = CoordConverter.scale(virtualWidth * 10);
                applyShapePaint(detailBoard, p);
                switch (detailBoard.type) {
                    case 1:
                        linePath.reset();
                        linePath.moveTo(x1, y1);
                        linePath.lineTo(x2, y2);
                        canvas.drawPath(linePath, shapePaint);
                        break;
                    case 2: {
                        // The arrow head size is chosen by width index 1 to 4 and multiplied by p;
                        // any other width gives a head of size 0.
                        float wid = 0;
                        if (detailBoard.width == 1) {
                            wid = 13.333333f;
                        } else if (detailBoard.width == 2) {
                            wid = 26.666666f;
                        } else if (detailBoard.width == 3) {
                            wid = 37.333332f;
                        } else if (detailBoard.width == 4) {
                            wid = 56.0f;
                        }
                        p = p * wid;
                        drawArrow(canvas, x1, y1, x2, y2, shapePaint, p);
                        break;
                    }
                    case 3:
                        canvas.drawOval(x1, y1, x2, y2, shapePaint);
                        break;
                    case 4:
                        canvas.drawRect(x1, y1, x2, y2, shapePaint);
                        break;
                    case 5:
                        drawTriangle(canvas, x1, y1, x2, y2, shapePaint);
                        break;
                    case 6:
                        drawDiamond(canvas, x1, y1, x2, y2, shapePaint);
                        break;
                    default:
                        break;
                }
            } else if (detailBoard.object_type == 4) {
                // polygon or polyline
                applyShapePaint(detailBoard, CoordConverter.scale(virtualWidth * 10));
                // Type 51 is drawn closed and type 52 open.
                if (detailBoard.type == 51) {
                    drawPolyline(canvas, detailBoard.points, true);
                } else if (detailBoard.type == 52) {
                    drawPolyline(canvas, detailBoard.points, false);
                }
            }
        }
    }

    /**
     * Lays text out with a StaticLayout wrapped at drawClipX when set, else at the board width,
     * with line spacing 1.3 plus spacing pixels. For the creator or a teacher it also writes the
     * measured size back into detailBoard.width and height, in view pixels.
     */
    private void drawText(Canvas canvas, DetailBoard detailBoard) {
        int clipX = drawClipX;
        int boardWidth = clipX < 0 ? getBoardWidth() : clipX;
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setColor(WritingPenEvent.colorAt(colorTheme, detailBoard.color));
        float p = CoordConverter.scale(boardWidth * 10);
        fillPaint.setTextSize(detailBoard.font_size * p);
        TextPaint layoutPaint = new TextPaint(fillPaint);
        layoutPaint.setTypeface(typeface);
        // Extra spacing of 10 scaled to the board and truncated to whole pixels.
        float spacing = (int) (p * 10.0F);
        StaticLayout textContainer = new StaticLayout(detailBoard.value, layoutPaint, boardWidth, Layout.Alignment.ALIGN_NORMAL, 1.3f, spacing, false);
        textContainer.draw(canvas);
        if (detailBoard.creator_id == selfUid || CourseSession.isTeacher()) {
            // Width is the widest line's tight text bounds plus 1.3 times spacing; height is the
            // layout's full height, which already counts wrapped lines.
            String[] lines = detailBoard.value.split("\n");
            if (lines.length > 1) {
                int maxWidth = 0;
                for (int i = 0; i < lines.length; i++) {
                    Rect rect = new Rect();
                    layoutPaint.getTextBounds(lines[i], 0, lines[i].length(), rect);
                    if (rect.right - rect.left > maxWidth) {
                        maxWidth = rect.right - rect.left;
                    }
                }
                detailBoard.width = (int) (maxWidth + spacing * 1.3f);
                detailBoard.height = textContainer.getLineTop(textContainer.getLineCount());
            } else {
                Rect rect = new Rect();
                layoutPaint.getTextBounds(detailBoard.value, 0, detailBoard.value.length(), rect);
                detailBoard.width = (int) (rect.right - rect.left + spacing * 1.3f);
                detailBoard.height = textContainer.getLineTop(textContainer.getLineCount());
            }
        }
    }

    /**
     * Draws the pen lines of the page under the scroll position, plus the page above when the view
     * straddles two pages, then other users' cursors. Example: height 1000 and scrollY 1500 give
     * startPage 2 with pages 1 and 2 drawn; scrollY 2000 gives page 2 alone.
     */
    private void drawPenGraph(Canvas onDrawCanvas) {
        TimeLogger.Companion.getInstance().addCheckpoint("onDraw", "drawPenGraph");
        if (this.getVirtualHeight() < 0) {
            return;
        }
        int top = this.getScrollY();
        int page = top / this.getHeight();
        boolean partial = top % this.getHeight() != 0;
        int startPage = partial ? page + 1 : page;
        cancelPageTasks(startPage);
        TimeLogger.Companion.getInstance().addCheckpoint("onDraw", "cancelDrawTask");
        long now = System.currentTimeMillis();
        long duration;
        if (partial) {
            // two pages are visible
            drawPenPage(onDrawCanvas, startPage - 1);
            penCacheManager.drawOverlay(onDrawCanvas, startPage - 1);
            duration = System.currentTimeMillis() - now;
            StrokeLogger.log(0, "drawPenGraph page " + (startPage - 1) + " cost time " + duration);
        }
        now = System.currentTimeMillis();
        // For each page the live layer is drawn first, the cached or direct lines over it, then
        // the overlay.
        penCacheManager.drawLive(onDrawCanvas, startPage);
        drawPenPage(onDrawCanvas, startPage);
        penCacheManager.drawOverlay(onDrawCanvas, startPage);
        duration = System.currentTimeMillis() - now;
        StrokeLogger.log(0, "drawPenGraph page " + startPage + " cost time " + duration);
        // Cursors are drawn last so they sit above all lines.
        drawCursors(onDrawCanvas, startPage);
    }

    /**
     * Sizes the page cache bitmaps from the board: width is capped at 2560 unless bfEnabled, with
     * height scaled to match. Example: a 3200 by 1800 board gives a 2560 by 1440 cache, cacheScale
     * 1.25 and a base line width of 1.6. Old caches no longer fit, so the page index is rebuilt
     * from every line and the caches are cleared.
     */
    private void updateCacheSize() {
        int rawWidth = getBoardWidth();
        int rawHeight = getBoardHeight();
        int width = 2560;
        int height;
        if (rawWidth > 2560 && !bfEnabled) {
            height = rawHeight * 2560 / rawWidth;
        } else {
            width = rawWidth;
            height = rawHeight;
        }
        if (rawHeight != getBoardHeight()) {
            cacheOffsetY = 0;
        }
        cacheWidth = width;
        cacheHeight = height;
        cacheScale = (float) rawWidth / width;
        lineWidthScale = 2.0f / cacheScale;
        linePaint.setStrokeWidth(lineWidthScale);
        pageLineIndex.rebuild(eventsByLine);
        clearBitmapCache();
    }

    /**
     * Renders a single page, using the page cache when it is allowed.
     *
     * @param onDrawCanvas canvas
     * @param pageNumber   page number
     */
    private void drawPenPage(Canvas onDrawCanvas, int pageNumber) {
        AppConfig.getLogger().e("WhiteBoardView", "drawPenPage page " + pageNumber + " is scroll " + scrollHelper.isScrolling() + " enableCache : " + cacheEnabled);
        if (!isCacheAllowed()) {
            drawPagePenNoCache(onDrawCanvas, pageNumber);
            return;
        }
        drawMatrix.reset();
        // The cache is taken out of pageCaches while in use and put back after drawing.
        PageCache cacheState = removePageCache(pageNumber);
        AppConfig.getLogger().e("WhiteBoardView", "drawPenPage page " + pageNumber + " cache needRefresh : " + (null == cacheState ? "null" : (Object) Boolean.valueOf(cacheState.hasPendingWork())));
        // A cache with no pending work is drawn as is. The matrix maps cache pixels back to
        // content: up by cacheOffsetY, scaled by cacheScale, then down by page times board height.
        // Example: offset 0, scale 1.25, page 2, height 1800 puts cache row 100 at 125 + 3600 =
        // 3725.
        if (null != cacheState && !cacheState.hasPendingWork()) {
            // get cache and use it
            onDrawCanvas.save();
            // correct offset
            drawMatrix.postTranslate(0, -cacheOffsetY);
            // correct scale
            drawMatrix.postScale(cacheScale, cacheScale);
            // adapt page offset
            drawMatrix.postTranslate(0, getBoardHeight() * pageNumber);
            onDrawCanvas.concat(drawMatrix);
            onDrawCanvas.drawBitmap(cacheState.getBitmap(), 0, 0, null);
            putPageCache(pageNumber, cacheState);
            onDrawCanvas.restore();
            return;
        }

        // A page with no cache gets a fresh or reused one, reset and stamped with the page number
        // and current board size.
        if (cacheState == null) {
            cacheState = acquireCache();
            if (null != cacheState) {
                cacheState.resetDirty();
                cacheState.setPageNumber(pageNumber);
                cacheState.setPageWidth(getBoardWidth());
                cacheState.setPageHeight(getBoardHeight());
            } else {
                // allocation failed, turn the cache off
                disableCache();
            }
        }

        // Caching was just turned off, so the page is drawn straight to the screen canvas.
        if (null == cacheState) {
            drawPagePenNoCache(onDrawCanvas, pageNumber);
            return;
        }

        // Drawing into the cache starts below the top offset band; the draw filter matches the one
        // onDraw sets on the screen canvas.
        cacheCanvas.setBitmap(cacheState.getBitmap());
        cacheCanvas.translate(0, cacheOffsetY);
        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // penCacheManager receives both canvases and the cache state and renders the page's lines
        // into the cache.
        penCacheManager.drawCached(cacheCanvas, onDrawCanvas, cacheState, pageNumber);

        // Unbinds the bitmap so the shared canvas keeps no reference once clearBitmapCache
        // recycles it.
        cacheCanvas.setBitmap(null);
        TimeLogger.Companion.getInstance().addCheckpoint("onDraw", "setBitmap");
        putPageCache(pageNumber, cacheState);
        TimeLogger.Companion.getInstance().addCheckpoint("onDraw", "before draw");
        onDrawCanvas.save();
        drawMatrix.postTranslate(0, -cacheOffsetY);
        drawMatrix.postScale(cacheScale, cacheScale);
        drawMatrix.postTranslate(0, pageNumber * getBoardHeight());
        onDrawCanvas.concat(drawMatrix);
        onDrawCanvas.drawBitmap(cacheState.getBitmap(), 0, 0, null);
        onDrawCanvas.restore();

        TimeLogger.Companion.getInstance().addCheckpoint("onDraw", "after draw");
    }

    /**
     * Builds one path through the points, each placed on its own page; the path is closed only
     * when asked and there are more than two points.
     */
    private void drawPolyline(Canvas canvas, List<GeoPoint> points, boolean closePath) {
        if (points == null || points.isEmpty()) {
            return;
        }
        int rawWidth = getBoardWidth();
        int rawHeight = getBoardHeight();
        linePath.reset();
        for (int i = 0; i < points.size(); i++) {
            GeoPoint geoPoint = points.get(i);
            int x = CoordConverter.toViewX(rawWidth, geoPoint.x);
            int y = CoordConverter.toViewY(rawHeight, geoPoint.y) + geoPoint.p * getVirtualHeight();
            if (i == 0) {
                linePath.moveTo(x, y);
            } else {
                linePath.lineTo(x, y);
            }
        }
        if (closePath && points.size() > 2) {
            linePath.close();
        }
        canvas.drawPath(linePath, shapePaint);
    }

    /**
     * Removing before posting keeps at most one pending drain on the handler.
     */
    private void scheduleHandleEvents() {
        mainHandler.removeCallbacks(handleEventsRunnable);
        mainHandler.post(handleEventsRunnable);
    }

    /**
     * reset clears the previous object's path effect, so only style 2 ends up dashed; dash and gap
     * both equal getDashWidth() times p.
     */
    private void applyShapePaint(DetailBoard detailBoard, float p) {
        shapePaint.reset();
        shapePaint.setColor(WritingPenEvent.colorAt(colorTheme, detailBoard.color));
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setStrokeJoin(Paint.Join.ROUND);
        shapePaint.setStrokeWidth(detailBoard.getWidth() * p);
        if (detailBoard.style == 2) {
            dashEffect = new DashPathEffect(new float[]{detailBoard.getDashWidth() * p,
                    detailBoard.getDashWidth() * p}, 0);
            shapePaint.setPathEffect(dashEffect);
        }
    }

    private void initPoints() {
        pointsById.put(0, new Point(0, 0));
        pointsById.put(1, new Point(0, 0));
    }

    /**
     * Asks the listener to erase each line whose owner the current user may control and whose
     * bounds touch the eraser square at (x, y). Nothing happens when logged out; eventsByLine is
     * left alone here, since only handleErase removes a line's events.
     */
    private void eraseLineAt(int x, int y) {
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return;
        }

        CourseSession.getSelfUid();
        List<DrawTarget> eraseTargets = new ArrayList<>();
        for (DrawTarget value : targetsByLine.values()) {
            // A hit while no listener is set ends the call before anything is erased.
            if (CourseSession.isMemberControlling(value.sourceId, this) && value.bounds != null && isRectVisible(value, x, y)) {
                if (null == listenerRef) {
                    return;
                }
                eraseTargets.add(value);
            }
        }
        // Targets are collected first and removed afterwards so targetsByLine is not changed while
        // it is iterated.
        for (DrawTarget cur : eraseTargets) {
            targetsByLine.remove(Long.valueOf(cur.timestamp));
            listenerRef.onEraseEvent(cur.timestamp);
        }
        eraseTargets.clear();
    }

    /**
     * Deletes each non-image object from pages 0 to curPage + 1 that the drag helper hit-tests at
     * (x, y), where y already includes the scroll offset, provided the current user may control
     * its creator. An object is removed locally only after the SDK delete returns 0.
     */
    private void eraseShapeMoveToDelete(int x, int y) {
        Map<Integer, DetailBoard> nearObjMap = new HashMap<>();
        // Pages are merged from highest to lowest, so for an id present on several pages the
        // lowest page's instance is kept.
        for (int page = getCurPage() + 1; page >= 0; page--) {
            Map<Integer, DetailBoard> objMap = boardsByPage.get(page);
            if (objMap != null) {
                nearObjMap.putAll(objMap);
            }
        }
        if (nearObjMap.isEmpty()) {
            return;
        }
        LegacyLogger.info("WhiteBoardView", "eraseShapeMoveToDelete nearObjMap size :" + nearObjMap.size());
        for (DetailBoard detailBoard : nearObjMap.values()) {
            if (detailBoard.object_type == 2) {
                continue;
            }
            int id = (int) dragHelper.hitTest(new DraggableDetailBoard(detailBoard, this), x, y);
            if (id != BoardRectHelper.NO_HIT && CourseSession.isMemberControlling(detailBoard.creator_id, this)) {
                int ret = WenbaPellemexSdk.getInstance().deleteDrawObjData(detailBoard.getKey());
                LegacyLogger.info("WhiteBoardView", "eraseShapeMoveToDelete id :" + id + " ret:" + ret + " createid:" + detailBoard.creator_id);
                if (ret == 0) {
                    removeBoardObject(id);
                }
            }
        }
    }

    /**
     * Picks the pencil icon matching the theme-resolved colour; any other colour falls back to
     * red.
     */
    private Bitmap penBitmapFor(int color) {
        switch (WritingPenEvent.colorAt(colorTheme, color)) {
            case -14868960:
                return pencilBlack;
            case -13401601:
                return pencilBlue;
            case -12010190:
                return pencilGreen;
            case -6018614:
                return pencilPurple;
            case -2565928:
                return pencilWhite;
            case -1297328:
                return pencilRed;
            case -30841:
                return pencilPink;
            case -13311:
                return pencilYellow;
            default:
                return pencilRed;
        }
    }

    /**
     * Forwards a pointer event to the board listener as laser-pen state; ignored without a
     * listener or while drawing is disabled.
     */
    private void handleCursorEvent(PointerPenEvent event) {
        BoardCallback callback = boardListener;
        if (null == callback || !drawEnabled) {
            return;
        }
        updatePenState(event);
        boardListener.setBoardSize(getBoardWidth(), getBoardHeight(), getVirtualHeight());
        boardListener.setLaserPen(penOutOfBoard, event);
        // Whenever updatePenState leaves penOutOfBoard set, that user's pen cursor is dropped and
        // the board repainted.
        if (penOutOfBoard) {
            cursorByUid.remove(Integer.valueOf(event.srcId));
            invalidateBoard();
        }
    }

    /**
     * Clamps a view coordinate to [leastSize, leastCentralSize] and converts it to standard units
     * against centralSize. Example: with padding 4 and width 1916, -10 becomes 4 and 2000 becomes
     * 1916 before conversion.
     */
    private int clampedCoord(boolean width, int leastSize, int leastCentralSize, int centralSize, int coord) {
        if (coord < leastSize) {
            coord = leastSize;
        }
        if (coord > leastCentralSize) {
            coord = leastCentralSize;
        }
        return width ? CoordConverter.toStdX(centralSize, coord)
                : CoordConverter.toStdY(centralSize, coord);
    }

    /**
     * Recomputes a line's bounds from scratch by merging every event, then re-indexes it by page;
     * does nothing if either map lacks the line.
     */
    private void updateRect(long lineId) {
        List<WritingPenEvent> lineEvents = eventsByLine.get(lineId);
        DrawTarget drawTarget = targetsByLine.get(lineId);
        if (lineEvents == null) {
            return;
        }
        if (drawTarget == null) {
            return;
        }
        drawTarget.bounds = null;
        for (WritingPenEvent event : lineEvents) {
            mergeRect(drawTarget, event.x1, event.x2, event.y1, event.y2, event.page);
        }
        pageLineIndex.indexRect(drawTarget);
    }

    /**
     * Tests whether the eraser square, whose top-left corner is the touch point shifted by the
     * scroll offset, intersects the line's bounds converted to content pixels with the padded view
     * size and the line's page offset.
     */
    private boolean isRectVisible(DrawTarget event, int x, int y) {
        int page = event.pageIndex;
        int vy = page * getVirtualHeight();
        Rect penRect = new Rect(0, 0, ballRadius, ballRadius);
        penRect.offset(x, y + getScrollY());
        Rect eventRect = new Rect(CoordConverter.toViewX(viewWidth, event.bounds.left), CoordConverter.toViewY(viewHeight, event.bounds.top) + vy, CoordConverter.toViewX(viewWidth, event.bounds.right), CoordConverter.toViewY(viewHeight, event.bounds.bottom) + vy);
        if (penRect.intersects(eventRect.left, eventRect.top, eventRect.right, eventRect.bottom)) {
            return true;
        }
        return false;
    }

    /**
     * The map type of a page is fixed by the z of the first object added to it; later objects go
     * into whichever map exists.
     */
    private void addBoardToPage(int page, DetailBoard detailBoard) {
        if (detailBoard.z >= 0) {
            if (!boardsByPage.containsKey(page)) {
                boardsByPage.put(page, new TreeMap<>());
            }
            boardsByPage.get(page).put(detailBoard.objectId(), detailBoard);
        } else {
            if (!boardsByPage.containsKey(page)) {
                boardsByPage.put(page, new LinkedHashMap<>());
            }
            boardsByPage.get(page).put(detailBoard.objectId(), detailBoard);
        }
    }

    /**
     * Returns the id of the first answer-mode object, in map order, whose rectangle contains the
     * touch point shifted into content coordinates, or -1 when none does.
     */
    private Integer findObjectAt(float x, float y) {
        float relX = x;
        float relY = y + getScrollY();
        for (Map.Entry<Integer, RectF> item : objectRects.entrySet()) {
            RectF rect = item.getValue();
            if (rect != null && rect.contains(relX, relY)) {
                return item.getKey();
            }
        }
        return -1;
    }

    /**
     * Board size is pushed before each object so the listener converts its coordinates with
     * current dimensions.
     */
    private void notifyBoardUpdate(DetailBoard detailBoard) {
        BoardCallback listener = boardListener;
        if (null != listener) {
            listener.setBoardSize(getBoardWidth(), getBoardHeight(), getVirtualHeight());
            boardListener.addOrUpdateBoard(detailBoard);
        }
    }

    /**
     * Collects the line ids on currentPage and the page before it and passes them to
     * PenTasksKt.cancelExcept.
     */
    private void cancelPageTasks(int currentPage) {
        HashSet<Long> lines = new HashSet<>();
        Set<Long> currentPageLines, previousPageLines;
        currentPageLines = pageLineIndex.getLinesOnPage(currentPage);
        previousPageLines = pageLineIndex.getLinesOnPage(currentPage - 1);
        if (currentPageLines != null) {
            lines.addAll(currentPageLines);
        }
        if (previousPageLines != null) {
            lines.addAll(previousPageLines);
        }
        PenTasksKt.cancelExcept(lines);
    }

    /**
     * Drawing failures, such as a recycled bitmap, are logged with the image path, byte size and
     * format instead of aborting the frame.
     */
    private void drawBitmapSafe(Canvas canvas, DetailBoard detail, Bitmap image, Rect src, Rect dst) {
        try {
            canvas.drawBitmap(image, src, dst, null);
            boolean b = detail.isDrag;
        } catch (Exception e) {
            e.printStackTrace();
            LegacyLogger.debug("WhiteBoardView", String.format(Locale.getDefault(),
                    "image url is %s, bitmap size is %d bytes, bitmap format is %s",
                    detail.path, Integer.valueOf(BitmapUtils.getBitmapSize(detail.image)), detail.image.getConfig().name()));
        }
    }

    /**
     * Grows a line's bounds by one segment and returns the same target. Bounds are in standard
     * units relative to pageIndex; a segment on a later page is shifted down by whole page
     * heights, e.g. with page height 10800, a segment at y 200 on page 2 against bounds on page 1
     * counts as y 11000. A segment on an earlier page shifts the bounds down one page and moves
     * pageIndex back one.
     */
    private DrawTarget mergeRect(DrawTarget event, int p1x, int p2x, int p1y, int p2y, int page) {
        Rect r = event.bounds;
        // Until the standard page height is known, bounds cannot be related across pages, so the
        // target stays as it is.
        if (virtStdHeight < 0) {
            // the board is not ready, it cannot be computed correctly
            return event;
        }
        // Passes the current standard page height to the target; getPageGraphMap recomputes the
        // bounds with updateRect whenever updateIndex with the then-current height returns true.
        event.setCurrentIndex(virtStdHeight);
        event.setEnabled(false);

        // First segment: the bounds are the segment's box with corners ordered, on the segment's
        // page.
        if (r == null) {
            // first add
            if (p1x > p2x) {
                int tmp = p2x;
                p2x = p1x;
                p1x = tmp;
            }
            if (p1y > p2y) {
                int tmp = p2y;
                p2y = p1y;
                p1y = tmp;
            }
            event.bounds = new Rect(p1x, p1y, p2x, p2y);
            event.pageIndex = page;
            return event;
        }
        int curPage = event.pageIndex;
        if (page < curPage) {
            r.bottom += virtStdHeight;
            r.top += virtStdHeight;
            curPage--;
            event.pageIndex = curPage;
        } else if (page > curPage) {
            p1y += (page - curPage) * virtStdHeight;
            p2y += virtStdHeight * (page - curPage);
        }
        if (p1x > p2x) {
            int tmp = p2x;
            p2x = p1x;
            p1x = tmp;
        }
        if (p1y > p2y) {
            int tmp = p2y;
            p2y = p1y;
            p1y = tmp;
        }
        if (r.left > p1x) {
            r.left = p1x;
        }
        if (r.right < p2x) {
            r.right = p2x;
        }
        if (r.top > p1y) {
            r.top = p1y;
        }
        if (r.bottom < p2y) {
            r.bottom = p2y;
        }
        event.bounds = r;
        return event;
    }

    /**
     * Applies an erase: the line's events and target are dropped, its stroke is ended in
     * strokeBoard, its events are flagged deleted so lists held elsewhere skip them, and every
     * cached page it crossed is marked for redraw. An erase whose line is not yet known is parked
     * in pendingErasesEarly.
     */
    private void handleErase(ErasePenEvent erasePenEvent) {
        ErasePenEvent erase = erasePenEvent.cast(ErasePenEvent.class);
        List<WritingPenEvent> refererEvents = eventsByLine.remove(Long.valueOf(erase.uniqueId));
        strokeBoard.endStroke(erase.uniqueId);
        targetsByLine.remove(Long.valueOf(erase.uniqueId));
        // referer not found, it is dispatched again later
        if (refererEvents == null) {
            pendingErasesEarly.add(erasePenEvent);
            return;
        }
        Set<Integer> affectedPages = new HashSet<>();

        // just mark for deleted
        for (WritingPenEvent refererEvent : refererEvents) {
            refererEvent.deleted = true;
        }
        // Pages are read before the line is removed from the index, which would lose them.
        Set<Integer> pages = pageLineIndex.getPagesOfLine(erasePenEvent.uniqueId);
        pageLineIndex.removeLine(erasePenEvent.uniqueId);
        affectedPages.addAll(pages);
        // In bf mode the cached line's signs are stored in BitmapCache and the line leaves the
        // redraw set; affected caches then only get markPending for that line instead of
        // activateRedraw.
        if (bfEnabled) {
            PenLineCache cachedLine = penCacheManager.getLineCache(erasePenEvent.uniqueId);
            if (cachedLine != null) {
                BitmapCache.Companion.getInstance().putPenSign(erase.uniqueId, cachedLine.getSigns());
            }
            redrawLineIds.removeIf(aLong -> aLong.longValue() == erasePenEvent.uniqueId);
        }
        ((MultiSelectView) getParent()).removeSelected(erasePenEvent.uniqueId);
        // The parent must be a MultiSelectView; the line also leaves any selection.
        dragHelper.getSelectionView().removeTargetById(erasePenEvent.uniqueId);

        for (Integer affectedPage : affectedPages) {
            if (pageCaches.containsKey(affectedPage)) {
                PageCache cacheState = pageCaches.get(affectedPage);
                if (bfEnabled) {
                    cacheState.markPending(erase.uniqueId);
                    continue;
                }
                cacheState.activateRedraw();
            }
        }
    }

    /**
     * (-2, -2) hides cursors; in answer mode only the own user's location shows them, and shown
     * cursors hide again after a second without updates.
     */
    private void handleCursor(PenLocationEvent locationEvent) {
        if (locationEvent.x == -2 && locationEvent.y == -2) {
            cursorVisible = false;
            return;
        }
        if (myAnswerMode && locationEvent.srcId != selfUid) {
            return;
        }
        cursorVisible = true;
        mainHandler.removeCallbacks(clearCursorRunnable);
        mainHandler.postDelayed(clearCursorRunnable, 1000);
    }

    /**
     * Drains queued pen events on the main thread and repaints. Nothing is drained until the view
     * has a size; the events stay queued and dispatchDraw reschedules a drain while the queue is
     * non-empty.
     */
    private void handlePenEvents() {
        if (getBoardWidth() == 0 || getBoardHeight() == 0) {
            return;
        }
        long start = System.currentTimeMillis();
        AppConfig.getLogger().e("WhiteBoardView", "handlePenEvent  eventQueue size" + penEventQueue.size());
        boolean handleMyEvent = false;
        while (true) {
            PenEvent event = penEventQueue.poll();
            if (event == null) {
                break;
            }
            // Type codes: 1 pointer, 11 writing segment, 12 erase, 65280 pen location.
            switch (event.getType()) {
                case 1:
                    handleCursorEvent(event.cast(PointerPenEvent.class));
                    break;
                case 11: {
                    WritingPenEvent writingPenEvent = event.cast(WritingPenEvent.class);
                    // Own strokes, and lines whose first event came from source 2, repaint right
                    // away.
                    if (writingPenEvent.isSelfDrawn()) {
                        invalidateStroke();
                    }
                    List<WritingPenEvent> lineEvents = eventsByLine.get(writingPenEvent.getLineId());
                    if (lineEvents != null) {
                        WritingPenEvent first = kotlin.collections.CollectionsKt.getOrNull(lineEvents, 0);
                        if (first != null && first.eventSource == 2) {
                            invalidateStroke();
                        }
                    }
                    handleWritingEvent(writingPenEvent);
                    // In answer mode, remembers whether any event came from this user, so other
                    // users' events alone cause no repaint.
                    if (myAnswerMode && !handleMyEvent && event.srcId == selfUid) {
                        handleMyEvent = true;
                    }
                    break;
                }
                case 12:
                    eraseCoolDown = 0;
                    handleErase(event.cast(ErasePenEvent.class));
                    if (myAnswerMode && !handleMyEvent && event.srcId == selfUid) {
                        handleMyEvent = true;
                    }
                    break;
                case 65280:
                    handleCursor(event.cast(PenLocationEvent.class));
                    if (myAnswerMode && !handleMyEvent && event.srcId == selfUid) {
                        handleMyEvent = true;
                    }
                    break;
            }
            // The elapsed time is checked after each event; past 64 ms the rest stays queued for a
            // later drain, so each call with a non-empty queue handles at least one event.
            if ((System.currentTimeMillis() - start) >= 64L) {
                AppConfig.getLogger().e("WhiteBoardView", "handlePenEvent  cost too much time");
                break;
            }
        }
        if (myAnswerMode && !handleMyEvent) {
            return;
        }
        AppConfig.getLogger().e("WhiteBoardView", "handlePenEvent  postRefresh");
        invalidateView();
    }

    /**
     * (-1, -1) and ordinary coordinates set penOutOfBoard and (-2, -2) clears it; only ordinary
     * coordinates are stored as pendingEvent.
     */
    private void updatePenState(PointerPenEvent event) {
        if (event.x == -1 && event.y == -1) {
            penOutOfBoard = true;
        } else if (event.x == -2 && event.y == -2) {
            penOutOfBoard = false;
        } else {
            penOutOfBoard = true;
            pendingEvent = event;
        }
    }

    /**
     * Adds one segment to its line: creates the event list and target on first sight, records the
     * event's position, grows the bounds, lets the manager draw the line, indexes it by page and
     * hands it to the parent selection view.
     */
    private void handleWritingEvent(WritingPenEvent writingPenEvent) {
        // Events with flag bit 2 only move the cursor and are not stored.
        if (handleEventFlags(writingPenEvent)) {
            return;
        }
        long refererId = writingPenEvent.getLineId();
        // A pending erase for this line consumes the event: the erase entry is kept and this
        // write is dropped.
        Iterator<ErasePenEvent> pendingIterator = pendingErasesEarly.iterator();
        // A write for a line already erased is dropped; the erase entry stays, so later writes for
        // that line are dropped too.
        while (pendingIterator.hasNext()) {
            if (pendingIterator.next().uniqueId == refererId) {
                return;
            }
        }

        if (!eventsByLine.containsKey(refererId)) {
            eventsByLine.put(refererId, new ArrayList<>());
            targetsByLine.put(refererId, new DrawTarget(writingPenEvent.srcId, writingPenEvent.boardId, writingPenEvent.page, null, refererId));
        }
        eventsByLine.get(refererId).add(writingPenEvent);
        // index is the event's position in its line, 0 for the first segment.
        writingPenEvent.index = eventsByLine.get(refererId).size() - 1;
        targetsByLine.put(refererId, mergeRect(targetsByLine.get(refererId), writingPenEvent.x1, writingPenEvent.x2, writingPenEvent.y1, writingPenEvent.y2, writingPenEvent.page));
        penCacheManager.drawLine(writingPenEvent.getLineId(), eventsByLine.get(writingPenEvent.getLineId()), targetsByLine.get(writingPenEvent.getLineId()));
        pageLineIndex.indexEvent(writingPenEvent);
        pageLineIndex.indexRect(targetsByLine.get(refererId));
        ((MultiSelectView) getParent()).replaceWithWritingPen(writingPenEvent.getLineId(), targetsByLine.get(writingPenEvent.getLineId()), eventsByLine.get(writingPenEvent.getLineId()));
        // Page lists and page caches are updated only after the line maps hold the event, since
        // addEventToPage reads the line's pages from the index.
        onEventAdded(writingPenEvent);
    }

    /**
     * Turns a pending page jump into a scroll offset in pixels, -1 when none; ctrlPageOffset is in
     * 1/10800 of the board height. Example: page and board height 1000, ctrlPage 2 and
     * ctrlPageOffset 5400 give 2000 + 500 = 2500; the offset alone gives 500.
     */
    private int getCtrlOffset() {
        int offset = -1;
        if (ctrlPage >= 0) {
            offset = ctrlPage * getVirtualHeight();
        }
        if (ctrlPageOffset >= 0) {
            if (offset < 0) {
                offset = ctrlPageOffset * getBoardHeight() / 10800;
            } else {
                offset += ctrlPageOffset * getBoardHeight() / 10800;
            }
        }
        return offset;
    }

    /**
     * Returns the top offset of the last reachable page: at least maxPageCount - 1 pages, more
     * when lines exist on higher pages. Example: 50 pages of 1000 px give 49000; a line on page 60
     * gives 60000.
     */
    private int getMaxScrollY() {
        int maxScrollY = maxPageCount > 0 ? maxPageCount - 1 : 0;
        for (Integer page : eventsByPage.keySet()) {
            if (page > maxScrollY) {
                maxScrollY = page;
            }
        }
        int offset = maxScrollY * getVirtualHeight();
        return offset;
    }

    /**
     * updateCursor runs for every writing event, including those then dropped.
     */
    private boolean handleEventFlags(WritingPenEvent writingPenEvent) {
        updateCursor(writingPenEvent);
        return (writingPenEvent.flag & 2) == 2;
    }

    private void computeLargeSize() {
        Point screenSize = AppUtils.getRealScreenSize();
        largeHeight = screenSize.y * 5 / 6;
        largeWidth = (int) (largeHeight * 16.0f / 9.0f);
    }

    /**
     * Creates the event queue as well as the paints, font, drag helper, gesture filter and
     * frame-rate monitor. fillPaint and textPaint copy linePaint's colour, anti-aliasing, cap and
     * join, then switch to FILL.
     */
    private void initPaints(Context ctx) {
        penEventQueue = new ConcurrentLinkedQueue<>();
        linePaint = new Paint();
        linePaint.setARGB(241, 86, 86, 86);
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        shapePaint = new Paint();
        fillPaint = new Paint(linePaint);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(linePaint);
        textPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ctx.getResources().getColor(com.genyuan.meeting.R.color.theme_blue));
        borderPaint.setStrokeWidth(2);

        int dashSize = DimensionUtils.dipToPxStatic(8.0f);
        DashPathEffect effect = new DashPathEffect(new float[]{dashSize, dashSize}, 0);
        borderPaint.setPathEffect(effect);
        typeface = ThrowableUtils.loadBoardFont(getContext());
        dragHelper = new WhiteboardDragHelper(this);
        gestureFilter = new MultiTouchGestureFilter();

        // Needs an Activity context for the display refresh rate.
        refreshRate = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRefreshRate();
        frameRateMonitor = new FrameRateMonitor("whiteboard rate\uff1a " + refreshRate);
    }

    /**
     * Releases caches, indexes, stored lines and objects. The velocity tracker is recycled, so the
     * view must receive no pen touches afterwards.
     */
    public void destroy() {
        LegacyLogger.warn("WhiteBoardView", "white board destroy called obj: " + objectIdString());
        clearBitmapCache();
        eventsByPage.clear();
        boardsByPage.clear();
        eventsByLine.clear();
        targetsByLine.clear();
        boardsById.clear();
        dragHelper.release();
        penCacheManager.clearCache();
        pageLineIndex.clearAll();
        deferredEvents.clear();
        mainHandler.removeCallbacks(clearCursorRunnable);
        velocityTracker.recycle();
        drawClipX = -1;
    }

    /**
     * Queues one incoming pen event and schedules a drain; writing events are tagged as source 6.
     * Receiving a live event ends the sync flag so cursor updates resume.
     */
    public void setPen(PenEvent event) {
        if (event instanceof WritingPenEvent) {
            ((WritingPenEvent) event).eventSource = 6;
        } else if (event instanceof ErasePenEvent) {
            AppConfig.getLogger().e("WhiteBoardView", "onPenEvent ErasePenEvent board id: " + (pageMeta == null ? "answer_board" : (Object) Integer.valueOf(pageMeta.cw_id)));
        }
        event.getType();
        StrokeLogger.logLazy(8, () -> toJson(event));
        syncingPen = false;
        penEventQueue.offer(event);
        scheduleHandleEvents();
    }

    /**
     * Ends a sync: replays deferred events into the queue, schedules a drain and logs how long the
     * sync took.
     */
    public void startBoard() {
        syncingPen = false;
        syncDone = true;
        for (PenEvent deferedEvent : deferredEvents) {
            penEventQueue.offer(deferedEvent);
        }
        deferredEvents.clear();
        scheduleHandleEvents();
        LegacyLogger.warn("WhiteBoardView", Thread.currentThread().getName() + "-whiteboard-onSyncDoneEvent cwid:" + (pageMeta == null ? "answer_board" : (Object) Integer.valueOf(pageMeta.cw_id)) + "cost :" + (System.currentTimeMillis() - syncStartTime));
        syncStartTime = -1;
    }

    /**
     * Draws the lines of one page: penCacheManager.drawCache runs first, then each line is drawn
     * segment by segment, or through strokeBoard when bfEnabled and the line's first event is
     * stylus input. Each line must hold at least one event.
     */
    public void drawPenLines(List<List<WritingPenEvent>> syncLines, Canvas drawCanvas, int pageNO) {
        penCacheManager.drawCache(drawCanvas, syncLines, pageNO);
        for (List<WritingPenEvent> line : syncLines) {
            long startTime = System.currentTimeMillis();
            if (!isBfEnabled() || line.get(0).inputType != 1) {
                drawLinesSimple(line, drawCanvas);
            } else {
                drawLinesDetail(line, drawCanvas);
                strokeBoard.draw(drawCanvas, line.get(0).getLineId(), linePaint, null);
            }
        }
    }

    /**
     * Bulk-loads lines during a sync: penCacheManager.onLine sees each line on the calling thread,
     * then applySyncEvents runs on the view's thread, 100 ms later when PenUtilsKt.isBoardReady is
     * false.
     */
    public void setPenEvents(Collection<List<WritingPenEvent>> allLinesEvents) {
        syncingPen = true;
        if (syncStartTime < 0) {
            syncStartTime = System.currentTimeMillis();
            LegacyLogger.info("WhiteBoardView", Thread.currentThread().getName() + "-whiteboard-onSyncPenEvent  cwid:" + (pageMeta == null ? "answer_board" : (Object) Integer.valueOf(pageMeta.cw_id)) + "  begin");
        }
        long start = System.currentTimeMillis();
        StrokeLogger.log(5, "sync pen calcute begin ");
        for (List<WritingPenEvent> lineEvents : allLinesEvents) {
            penCacheManager.onLine(lineEvents);
        }
        StrokeLogger.log(5, "sync pen calcute finish cost " + (System.currentTimeMillis() - start));
        long delay = !PenUtilsKt.isBoardReady(this) ? 100 : 0;
        postDelayed(() -> applySyncEvents(allLinesEvents), delay);
    }

    /**
     * Writing events are handled directly, skipping the queue, tagged source 5; any other event is
     * queued and picked up by the drain that dispatchDraw schedules on the repaint requested here.
     */
    private void applySyncEvents(Collection<List<WritingPenEvent>> allLinesEvents) {
        long start = System.currentTimeMillis();
        for (List<WritingPenEvent> lineEvent : allLinesEvents) {
            for (PenEvent event : lineEvent) {
                if (event instanceof WritingPenEvent) {
                    WritingPenEvent we = (WritingPenEvent) event;
                    we.eventSource = 5;
                    handleWritingEvent(we);
                    continue;
                }
                penEventQueue.add(event);
            }
        }
        invalidateBoard();
        AppConfig.getLogger().e("WhiteBoardView", "onSyncPenEvent board id: " + (pageMeta == null ? "answer_board" : (Object) Integer.valueOf(pageMeta.cw_id)) + " lines size :" + allLinesEvents.size() + "  cost  time  " + (System.currentTimeMillis() - start));
    }

    /**
     * Draws a page straight to the canvas from the manager's line list, used when caching is off
     * or unavailable.
     */
    public void drawPagePenNoCache(Canvas canvas, int pageNO) {
        AppConfig.getLogger().e("WhiteBoardView", "drawPagePenNoCache  page :  " + pageNO);
        drawPenLines(penCacheManager.getDrawLines(pageNO, false, null, new ArrayList<>()), canvas, pageNO);
    }

    private void putPageCache(int pageNumber, PageCache cacheState) {
        pageCaches.put(pageNumber, cacheState);
    }

    private PageCache removePageCache(int pageNumber) {
        return pageCaches.remove(Integer.valueOf(pageNumber));
    }

    private String objectIdString() {
        return "0x" + Integer.toHexString(hashCode());
    }

    /**
     * Hook called after each stored segment; subclasses may extend the per-page bookkeeping.
     */
    protected void onEventAdded(WritingPenEvent writingPenEvent) {
        addEventToPage(writingPenEvent.page, writingPenEvent);
    }

    /**
     * Registers a freshly drawn line: records the distinct cache pages it touches, adds it to the
     * redraw set, moves its stroke in strokeBoard to the top-left of its bounds minus the cache
     * margin, and marks the visible page and the next one for redraw. events must be non-empty and
     * belong to one line that already has bounds.
     */
    public void drawEvents(List<WritingPenEvent> events, int eventSource) {
        Set<Integer> pageIndices = new LinkedHashSet<>();
        long lastLineId = 0L;
        for (WritingPenEvent event : events) {
            lastLineId = event.getLineId();
            int page = PenUtilsKt.getCachePage(event, this);
            if (!pageIndices.contains(page)) {
                pageIndices.add(page);
            }
        }
        // The last event's line id stands for the whole list.
        redrawLineIds.add(lastLineId);

        WritingPenEvent firstEvent = events.get(0);
        DrawTarget targetRect = targetsByLine.get(firstEvent.getLineId());
        float x = CoordConverter.toViewXF(getBoardWidth(), targetRect.bounds.left) - PenLineCache.Companion.getMargin();
        float y = CoordConverter.toViewYF(getBoardHeight(), targetRect.bounds.top) - PenLineCache.Companion.getMargin() + targetRect.pageIndex * getVirtualHeight();
        strokeBoard.moveTo(lastLineId, new PointF(x, y));
        pageLineIndex.indexLine(lastLineId, pageIndices);

        invalidateLines();
        // In bf mode only locally drawn lines (source 1) mark caches pending; otherwise both
        // caches get activateRedraw.
        int page = getScrollY() / getHeight();
        if (pageCaches.containsKey(page + 1)) {
            PageCache cacheState = pageCaches.get(page + 1);
            if (bfEnabled) {
                if (eventSource == 1) {
                    cacheState.markPending(lastLineId);
                }
            } else {
                cacheState.activateRedraw();
            }
        }
        if (pageCaches.containsKey(page)) {
            PageCache cacheState = pageCaches.get(page);
            if (bfEnabled) {
                if (eventSource == 1) {
                    cacheState.markPending(lastLineId);
                }
            } else {
                cacheState.activateRedraw();
            }
        }
    }

    private String memoryInfo() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();

        return String.format("max/total/free(MB): %d/%d/%d", maxMemory / 1048576, totalMemory / 1048576, freeMemory / 1048576);
    }

    private static String toJson(PenEvent event) {
        return JsonParser.toJson(event);
    }

    public static boolean isBfEnabled() {
        return bfEnabled;
    }

    private void onScrollRequest(Integer cur, Integer dst) {
        sendScrollState(cur, dst);
    }

    private void forwardTouchToScroll(MotionEvent event) {
        scrollHelper.onTouchEvent(event);
    }

    private void forwardTouchToPen(MotionEvent event) {
        handlePenTouch(event);
    }

    public void enableDrawing() {
        drawEnabled = true;
    }

    /**
     * postInvalidate may be called from any thread.
     */
    public void invalidateView() {
        postInvalidate();
    }

    /**
     * Drives the ScrollHelper's scroll animation on each frame.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        scrollHelper.computeScroll();
    }

    /**
     * Applies pending page jumps and reschedules event draining before children draw; nothing,
     * children included, is drawn until the virtual height is set.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        StrokeLogger.cache.applyBackground(this);
        if (this.getVirtualHeight() < 0) {
            return;
        }
        // The jump is cleared before scrolling so it runs only once.
        int ctrlOffset = getCtrlOffset();
        if (ctrlOffset >= 0) {
            resetCtrl();
            scrollToOffset(ctrlOffset);
        }
        // Picks up events left by a drain that stopped early or ran before layout.
        if (this.penEventQueue.size() > 0) {
            scheduleHandleEvents();
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Stores or replaces one board object. Types 5, 6 and 7 go to the board listener instead,
     * posted to the next loop until onBoardLoaded has run. Other objects are filed under a page: a
     * shape under point1's page, a polyline under its first point's page, anything else under
     * page.
     */
    @Override
    public void updateObject(DetailBoard detailBoard) {
        if (detailBoard.object_type == 111) {
            AppConfig.getReporter().i("WhiteBoardView", "onWhiteBoardState ObjectType_GRAPH  object_id: " + detailBoard.object_id);
        } else if (detailBoard.object_id == 0) {
            AppConfig.getReporter().i("WhiteBoardView", "onWhiteBoardState normal   object_id: " + detailBoard.object_id);
        }

        // object types 5, 6 and 7 are forwarded to the board listener
        if (detailBoard.object_type == 5 || detailBoard.object_type == 6 || detailBoard.object_type == 7) {
            if (boardLoaded) {
                notifyBoardUpdate(detailBoard);
                dragHelper.refreshSelection(detailBoard);
            } else {
                post(() -> onBoardLoaded(detailBoard));
            }
            return;
        }
        // The replaced instance is flagged deleted, so the next draw of its page drops and
        // recycles it.
        DetailBoard oldDetail = boardsById.put(detailBoard.objectId(), detailBoard);
        if (oldDetail != null && oldDetail != detailBoard) {
            oldDetail.deleted = true;
        }

        int lineNo = detailBoard.page;
        if (detailBoard.object_type == 3) {
            if (detailBoard.point1 == null) {
                LegacyLogger.debug("WhiteBoardView", "on error onWhiteBoardState detail.point1 == null");
                // A shape without point1 returns after boardsById already holds it, so it joins no
                // page map.
                return;
            }
            lineNo = detailBoard.point1.p;
        } else if (detailBoard.object_type == 4) {
            if (detailBoard.points != null && detailBoard.points.size() > 0) {
                lineNo = detailBoard.points.get(0).p;
            }
        }
        addBoardToPage(lineNo, detailBoard);
        // Images reuse the previous bitmap when the path is unchanged, else start a load.
        loadImageIfNeeded(lineNo, oldDetail, detailBoard);
        dragHelper.refreshSelection(detailBoard);
        invalidateView();
    }

    /**
     * Marks the board loaded so later objects of these types reach the listener directly.
     */
    private void onBoardLoaded(DetailBoard detailBoard) {
        boardLoaded = true;
        notifyBoardUpdate(detailBoard);
        dragHelper.refreshSelection(detailBoard);
    }

    /**
     * Moves the pen cursor of the event's user to the segment's start point and keeps cursors
     * visible for another second. Skipped for synced events from others, during a sync, and in
     * answer mode for other users.
     */
    protected void updateCursor(WritingPenEvent writingPenEvent) {
        if (writingPenEvent.isSynced() && !writingPenEvent.isSelfDrawn()) {
            return;
        }

        if (syncingPen) return;

        if (myAnswerMode && writingPenEvent.srcId != selfUid) {
            return;
        }

        // One pooled location event per user is reused rather than one per segment.
        PenLocationEvent event = cursorByUid.get(writingPenEvent.srcId);
        if (event == null) {
            event = PenLocationEvent.POOL.acquire();
            cursorByUid.put(writingPenEvent.srcId, event);
        }
        event.x = writingPenEvent.x1;
        event.y = writingPenEvent.y1;
        event.pageIndex = writingPenEvent.page;
        event.cachePage = PenUtilsKt.getCachePage(writingPenEvent, this);
        event.boardId = writingPenEvent.boardId;
        event.srcId = writingPenEvent.srcId;
        event.color = writingPenEvent.color;
        event.timestamp = System.currentTimeMillis();
        cursorVisible = true;
        mainHandler.removeCallbacks(clearCursorRunnable);
        mainHandler.postDelayed(clearCursorRunnable, 1000);
    }

    /**
     * Returns a new map of line id to line data for every non-empty line that passes
     * PenUtilsKt.isAlwaysValid and has a target, recomputing its bounds first when updateIndex
     * returns true.
     */
    @Override
    public Map<Long, WritingPenData> getPageGraphMap() {
        Map<Long, WritingPenData> map = new HashMap<Long, WritingPenData>();
        for (Long aLong : this.eventsByLine.keySet()) {
            List<WritingPenEvent> list = eventsByLine.get(aLong);
            if (list == null || list.size() == 0) {
                continue;
            }
            if (!PenUtilsKt.isAlwaysValid(list)) {
                continue;
            }
            DrawTarget lineRect = targetsByLine.get(aLong);
            if (lineRect == null) {
                continue;
            }
            if (lineRect.updateIndex(this.virtStdHeight)) {
                this.updateRect(lineRect.timestamp);
            }
            map.put(list.get(0).getLineId(), new WritingPenData(lineRect, list));
        }

        return map;
    }

    /**
     * Applies a stroke or erase locally, then forwards it through the listener; the redraw set is
     * emptied first so it reflects only this event.
     */
    @Override
    public void addStroke(PenEvent event) {
        redrawLineIds.clear();
        if (event instanceof WritingPenEvent) {
            handleWritingEvent((WritingPenEvent) event);
        }
        if (event instanceof ErasePenEvent) {
            handleErase((ErasePenEvent) event);
        }
        PenTouchListener listener = listenerRef;
        if (listener != null) {
            listener.sendGraphEvent(event);
        }
    }

    /**
     * True when the current user created at least one image.
     */
    public boolean hasOwnImage() {
        for (DetailBoard detailBoard : boardsById.values()) {
            if (detailBoard.object_type == 2 && detailBoard.creator_id == CourseSession.getSelfUid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Objects are drawn before the clip is applied, so drawClipX limits only lines and cursors.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        this.drawPages(canvas);
        AppConfig.getLogger().d("drawtrace", " whiteboard on draw ");
        TimeLogger.Companion.getInstance().startTimeline("onDraw");
        long now = System.nanoTime();
        if (drawClipX >= 0) {
            canvas.clipRect(0, 0, drawClipX, Integer.MAX_VALUE);
        }
        TimeLogger.Companion.getInstance().startTimeline("drawPenGraph");
        long start = System.currentTimeMillis();
        drawPenGraph(canvas);
        long dur = System.currentTimeMillis() - start;
        StrokeLogger.log(0, "drawPenGraph cost " + dur);
        TimeLogger.Companion.getInstance().addCheckpoint("drawPenGraph", "finish");
        TimeLogger.Companion.getInstance().postTag("drawPenGraph");
        TimeLogger.Companion.getInstance().addCheckpoint("onDraw", "finish");
        // The frame-rate overlay only appears when stroke logging is enabled.
        if (StrokeLogger.cache.isEnabled()) {
            frameRateMonitor.drawFps(canvas, this, 0.0f);
        }
    }

    /**
     * Page under the top of the view, by virtual height; drawObjects covers its neighbours.
     */
    private void drawPages(Canvas canvas) {
        if (this.getVirtualHeight() <= 0) {
            return;
        }
        int pg = this.getScrollY() / this.getVirtualHeight();
        this.drawObjects(canvas, pg);
    }

    /**
     * Display mode 3 keeps its own virtual height and only recomputes standard units; other modes
     * make a page exactly the view height. Caches are cleared and resized, and the scroll position
     * keeps its relative place, e.g. scrollY 3000 at old height 1000 becomes 3600 at 1200.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (displayMode != 3) {
            setVirtualHeight(h);
        } else {
            setVirtualHeight(virtualHeight);
        }
        LegacyLogger.warn("WhiteBoardView", String.format("white board view: onSizeChanged: %d, %d -> %d, %d", oldw, oldh, w, h));
        clearBitmapCache();
        updateCacheSize();
        if (oldh != 0) {
            scrollToOffset((int) ((float) getScrollY() / oldh * h));
        }
        // Padded sizes used for touch and eraser conversion; strokeBoard gets the unpadded size.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        strokeBoard.setBoardWidth(viewWidth);
        strokeBoard.setBoardHeight(viewHeight);
        if (this.viewHeight != 0) {
            this.viewHeight = this.viewHeight - viewPadding;
            this.viewWidth = this.viewWidth - viewPadding;
        }
    }

    /**
     * Publishes the scroll position: y is clamped to the top of page maxPage, then split into page
     * and in-page offset. For cw types other than 2 and 3 a single standard y of 10800 per page is
     * sent; e.g. page height 1000 and y 2500 give page 2, offset 500, sent as toStdY(viewHeight,
     * 500) + 21600. pageMeta must be set.
     */
    public void sendScrollState(int x, int y) {
        int maxScroll = getMaxPage() * this.getVirtualHeight();
        if (y > maxScroll) {
            y = maxScroll;
        }
        int cwType = pageMeta.cw_type;
        if (cwType != 2 && cwType != 3) {
            int offset = y % this.getVirtualHeight();
            int page = y / this.getVirtualHeight();
            int contentY = CoordConverter.toStdY(viewHeight, offset) + page * 10800;
            courseProxy.sendPageMeta(pageMeta, getCurPage(), 0, contentY);
        } else {
            int offset = y % this.getVirtualHeight();
            int page = y / this.getVirtualHeight();
            // For types 2 and 3 the page is sent separately and the in-page offset is also kept in
            // cursorY.
            cursorY = CoordConverter.toStdY(getBoardHeight(), offset);
            courseProxy.sendPageMeta(pageMeta, page, CoordConverter.toStdX(viewHeight, 0), cursorY);
        }
    }

    /**
     * Routes touches: answer-mode taps on objects delete them, a locked board declines the event,
     * scroll mode goes to the ScrollHelper, and single-touch input goes to handlePenTouch. The
     * event is copied so setAction changes never reach the caller's instance.
     */
    @Override
    public boolean onTouchEvent(MotionEvent passedEvent) {
        MotionEvent event = MotionEvent.obtain(passedEvent);
        // answer board only
        if (myAnswerMode && event.getAction() == MotionEvent.ACTION_UP) {
            // On ACTION_UP in answer mode a hit object is removed remotely and locally and the
            // event is consumed.
            Integer objectId = findObjectAt(event.getX(), event.getY());
            if (objectId > 0) {
                removeBoardIfExists(objectId);
                removeBoardObject(objectId);
                return true;
            }
        }
        // Returning false lets the parent receive the touch.
        if (courseProxy.isTouchLocked()) {
            return false;
        }
        // The filter may hold events while it decides whether the gesture is multi-touch.
        if (gestureFilter.onTouchEvent(event)) {
            return true;
        }
        int action = event.getAction();

        if (pageMeta != null && pageMeta.cw_type != 4 &&
                courseProxy.isScrollMode(pageMeta.cw_id, gestureFilter.isMultiTouched())) {
            // Held events are replayed into the scroll helper before the current one.
            gestureFilter.flushBuffers(this::forwardTouchToScroll);
            event.setAction(action);
            return this.scrollHelper.onTouchEvent(event);
        }
        // Outside scroll mode the helper's state is dropped, and buffered single-touch events
        // replay into pen handling.
        this.scrollHelper.reset();
        if (!gestureFilter.isMultiTouched()) {
            gestureFilter.flushBuffers(this::forwardTouchToPen);
            event.setAction(action);
            handlePenTouch(event);
        }
        return true;
    }

    /**
     * Pen types: 0 pen, 1 select, 2 text, 3 to 6 shapes.
     */
    private void handlePenTouch(MotionEvent originEvent) {
        int penType = CourseSession.getToolType();
        boolean drawMode = CourseSession.isSelectMode();
        boolean eraseMode = CourseSession.isEraserMode();
        // Leaving the select tool ends any active drag.
        if (dragHelper.getDragActive() && (!drawMode || penType != 1)) {
            dragHelper.setDragActiveValue(false);
        }
        if (!drawMode && !eraseMode) {
            return;
        }
        // With the select tool every event goes to the drag helper.
        if (drawMode && penType == 1) {
            dragHelper.setDragActiveValue(true);
            if (dragHelper.getDragActive()) {
                dragHelper.onTouchEvent(originEvent);
                return;
            }
        }
        int curX = (int) originEvent.getX();
        int curY = (int) originEvent.getY();
        // Pen and shape input is clamped to the clip edge; text taps beyond it are ignored.
        if (drawClipX >= 0) {
            if (curX >= drawClipX && penType == 2) {
                return;
            }
            curX = Math.min(drawClipX, curX);
        }

        if (eraseMode) {
            switch (originEvent.getActionMasked()) {
                // Eraser DOWN records the page; MOVE deletes objects and then lines under the
                // point, throttled by moveIntervalMs; UP erases lines at the final point.
                case MotionEvent.ACTION_DOWN:
                    strokePage = courseProxy.getCurPageIndex();
                    eraseStartX = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    eraseLineAt(curX, curY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if ((System.currentTimeMillis() - lastMoveTime) < moveIntervalMs) {
                        // in this case, the event is omitted
                        return;
                    }
                    // Object hit tests take content coordinates, while eraseLineAt adds the scroll
                    // offset itself.
                    eraseShapeMoveToDelete(curX, getScrollY() + curY);
                    eraseLineAt(curX, curY);
                    lastMoveTime = System.currentTimeMillis();
                    break;
            }
        } else {
            // Velocity is tracked per gesture and reset on DOWN.
            if (originEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(originEvent);
            velocityTracker.computeCurrentVelocity(1000);
            float speed = (float) Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());

            // Only the first pointer's tool type decides stylus handling.
            boolean stylusEnabled = false;
            if (originEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                stylusEnabled = true;
            }
            switch (originEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    penDownTracking = true;
                    strokePage = courseProxy.getCurPageIndex();
                    // Sizes are taken here, with the same padding, if onSizeChanged has not set
                    // them yet.
                    if (viewHeight == 0) {
                        viewWidth = getWidth();
                        viewHeight = getHeight();
                        viewHeight = viewHeight - viewPadding;
                        viewWidth = viewWidth - viewPadding;
                    }
                    // prevX/prevY hold the stroke start in standard units; shapes and text taps
                    // use it as their anchor.
                    prevX = CoordConverter.toStdX(viewWidth, curX);
                    prevY = CoordConverter.toStdY(viewHeight, curY);
                    if (penType == 0) {
                        // A new pen stroke bumps sDefaultMode, which createPenEvent copies into
                        // each event's unitId.
                        CourseSession.sDefaultMode++;
                        createPenEvent(curX, curY, 0, originEvent.getPressure(), stylusEnabled);
                        lastX = curX;
                        lastY = curY;
                    } else if (penType != 2) {
                        sendShapeEvent(penType, curX, curY, 0);
                    }
                    downX = curX;
                    downY = curY;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Shapes report each move as a preview.
                    if (penType != 0) {
                        sendShapeEvent(penType, curX, curY, 2);
                        break;
                    }
                    if ((System.currentTimeMillis() - lastMoveTime) < moveIntervalMs) {
                        // in this case, the event is omitted
                        return;
                    }
                    if (Math.sqrt(curX - prevX ^ 2 - (curY - prevY) ^ 2) < minMoveDistance) {
                        return;
                    }
                    int stdX = clampedCoord(true, viewPadding, viewWidth, viewWidth, curX);
                    int stdY = clampedCoord(false, viewPadding, viewHeight, viewHeight, curY);
                    // (0, 0) marks that no segment has started since the last UP, so this point
                    // only seeds the start.
                    if (prevX == 0 && prevY == 0) {
                        prevX = stdX;
                        prevY = stdY;
                        lastMoveTime = System.currentTimeMillis();
                        return;
                    }
                    // A stylus replays every batched historical sample before the current one,
                    // giving denser lines; finger input uses the current point only.
                    if (stylusEnabled) {
                        for (int index = 0; index < originEvent.getHistorySize(); index++) {
                            createPenEvent((int) originEvent.getHistoricalX(index), (int) originEvent.getHistoricalY(index), 2, originEvent.getHistoricalPressure(index), true);
                        }
                        createPenEvent(curX, curY, 2, originEvent.getPressure(), true);
                    } else {
                        createPenEvent(curX, curY, 2, originEvent.getPressure(), stylusEnabled);
                    }
                    lastX = curX;
                    lastY = curY;
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // An UP without a tracked DOWN is ignored.
                    if (!penDownTracking) {
                        break;
                    }
                    penDownTracking = false;
                    // A text-mode tap, moving less than the touch slop, opens text input at the
                    // start point. Example: page height 10800, scaledScrollY 20000 and prevY 3000
                    // give content y 23000, page 2 when strokePage is lower, and in-page y 23000 -
                    // 21600 = 1400.
                    if (penType == 2 && Math.pow(curX - downX, 2) + Math.pow(curY - downY, 2) < touchSlopSqr) {
                        // a tap in text mode opens the text input
                        int page = strokePage;
                        if ((prevY + scaledScrollY) / virtStdHeight > page) {
                            page = (int) ((prevY + scaledScrollY) / virtStdHeight);
                        }
                        int point = (int) (prevY + scaledScrollY - virtStdHeight * page);
                        if (CourseSession.getInstance() != null) {
                            CourseSession.getInstance().showEditLayout(true, prevX, point, page);
                        }
                    }
                    if (penType == 0) {
                        createPenEvent(curX, curY, 1, originEvent.getPressure(), stylusEnabled);
                    }
                    // Shape UP commits the shape; for other tools sendShapeEvent returns without
                    // effect.
                    sendShapeEvent(penType, curX, curY, 1);
                    // A zeroed start marks the stroke as ended for the next MOVE check.
                    prevX = 0;
                    prevY = 0;
                    downX = 0;
                    downY = 0;
                }
                break;
            }
        }
    }

    @Override
    public void onViewportChanged(long start, long end) {
        strokeBoard.moveStroke(start, end);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Scrolls, letting the scroll callback clamp y first, then refreshes the standard scroll
     * offset and current page and notifies the callback and board listener. View.setScrollY also
     * ends here, so scrollToOffset passes through this method too.
     */
    @Override
    public void scrollTo(int x, int y) {
        ScrollCallback callback = scrollCallback;
        if (callback != null) {
            super.scrollTo(x, callback.clampOffset(x, y));
        } else {
            super.scrollTo(x, y);
        }
        scaledScrollY = CoordConverter.toStdOffset(getHeight(), getScrollY());
        if (getVirtualHeight() > 0) {
            this.setCurrentPage(getScrollY() / this.getVirtualHeight());
        } else {
            this.setCurrentPage(0);
        }
        ScrollCallback cb = scrollCallback;
        if (cb != null) {
            cb.onBoardScrolled(this.getScrollX(), this.getScrollY());
        }
        BoardCallback boardListener = this.boardListener;
        if (boardListener != null) {
            boardListener.setBoardSize(getBoardWidth(), getBoardHeight(), getVirtualHeight());
            this.boardListener.scrollTo(getScrollY());
        }
    }

    /**
     * Clears the drag selection, scrolls, and reports the requested offset to the board listener;
     * the current page follows from the resulting scroll position.
     */
    public void scrollToOffset(int offset) {
        dragHelper.refreshSelection(null);
        setScrollY(offset);
        if (getVirtualHeight() > 0) {
            this.setCurrentPage(getScrollY() / this.getVirtualHeight());
        } else {
            this.setCurrentPage(0);
        }
        BoardCallback boardListener = this.boardListener;
        if (boardListener != null) {
            boardListener.setBoardSize(getBoardWidth(), getBoardHeight(), getVirtualHeight());
            this.boardListener.scrollTo(offset);
        }
    }

    private void resetCtrl() {
        this.ctrlPage = -1;
        this.ctrlPageOffset = -1;
    }

    /**
     * Recycles every cache bitmap; no cache is drawn after this until acquireCache makes new ones.
     */
    private void clearBitmapCache() {
        if (pageCaches.size() == 0) return;
        LegacyLogger.warn("WhiteBoardView", "clearBitmapCache: " + objectIdString() + ", cache size: " + pageCaches.size());
        for (PageCache cacheState : pageCaches.values()) {
            cacheState.getBitmap().recycle();
        }
        pageCaches.clear();
    }

    @Override
    public int getBoardType() {
        return 0;
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
    }

    /**
     * Runs during field initialization, before the constructor body, so it sees bfEnabled as set
     * before construction.
     */
    private static PenCacheManager createPenManager(PenWhiteBoardView view) {
        if (isBfEnabled()) return new BFDrawManagerV4(view);
        return new PenCacheManager2(view);
    }

    /**
     * Only images load. With the same path as the replaced object the decoded bitmap is reused;
     * otherwise the target size comes from the board, or from the 16:9 fallback before layout.
     */
    private void loadImageIfNeeded(int pageNo, DetailBoard oldDetail, DetailBoard detailBoard) {
        if (detailBoard.object_type != 2) {
            return;
        }
        // path must be non-null on the old object.
        if (oldDetail != null && oldDetail.path.equals(detailBoard.path)) {
            Bitmap image = oldDetail.image;
            if (image != null) {
                detailBoard.image = image;
                return;
            }
        }
        if (getContext() != null) {
            int imgWidth;
            int imgHeight;
            if (getBoardWidth() > 0 && getBoardHeight() > 0) {
                imgWidth = CoordConverter.toViewX(getBoardWidth(), detailBoard.width);
                imgHeight = CoordConverter.toViewY(getBoardHeight(), detailBoard.height);
            } else {
                imgWidth = CoordConverter.toViewX(largeWidth, detailBoard.width);
                imgHeight = CoordConverter.toViewY(largeHeight, detailBoard.height);
            }
            loadImage(detailBoard, imgWidth, imgHeight);
        }
    }

    /**
     * Decodes an image asynchronously with Glide into detailBoard.image and repaints. Skipped once
     * the Activity is finishing; zero sizes become 1 px.
     */
    private void loadImage(final DetailBoard detailBoard, final int width, final int height) {
        if (((Activity) getContext()).isFinishing()) {
            return;
        }
        int decodeWidth = width == 0 ? 1 : width;
        int decodeHeight = height == 0 ? 1 : height;

        // The long side is capped at the board size, at least 1920 wide or 1440 tall, keeping the
        // aspect ratio. Example: 4000 by 2000 on a 1920 px wide board becomes 1920 by 960.
        int surfaceHeight = Math.max(getBoardHeight(), 1440);
        int surfaceWidth = Math.max(getBoardWidth(), 1920);
        if (decodeWidth > decodeHeight) {
            if (decodeWidth > surfaceWidth) {
                decodeHeight = (int) (decodeHeight / (decodeWidth * 1.0f / surfaceWidth));
                decodeWidth = surfaceWidth;
            }
        } else {
            if (decodeHeight > surfaceHeight) {
                decodeWidth = (int) (decodeWidth / (decodeHeight * 1.0f / surfaceHeight));
                decodeHeight = surfaceHeight;
            }
        }
        RequestBuilder<Bitmap> builder = Glide.with(getContext()).asBitmap();
        // RGB_565 halves bitmap memory; interactive boards keep the default format.
        if (!DeviceBrandChecker.INSTANCE.isInteractiveBoard()) {
            builder.format(DecodeFormat.PREFER_RGB_565);
        }
        // A size is forced on the decode only when it was capped; otherwise Glide picks it.
        if (decodeWidth == surfaceWidth || decodeHeight == surfaceHeight) {
            builder.override(decodeWidth, decodeHeight);
        }
        builder.load(detailBoard.path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // A 1 px result is not stored. Returning false lets Glide continue its
                        // normal delivery.
                        if (resource.getWidth() == 1 || resource.getHeight() == 1) {
                            return false;
                        }
                        detailBoard.image = resource;
                        invalidateView();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        LegacyLogger.debugWithThrowable("WhiteBoardView", "loadImageIfNeed(), \u52a0\u8f7d\u56fe\u7247\u9519\u8bef ", e);
                        if (e != null) {
                            GlideExceptionLogger.logRootCauses(e);
                        }
                        return false;
                    }
                }).submit();
    }

    /**
     * Hidden views free their cache bitmaps; visible ones turn caching back on unless it was
     * disabled forever.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            clearBitmapCache();
        } else {
            if (restoreCacheOnVisible) {
                this.cacheEnabled = true;
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Appends the segment to its page list, touches the line in the page index, and marks every
     * existing cache of a page the line crosses dirty for that line.
     */
    protected void addEventToPage(int lineNo, WritingPenEvent writingPenEvent) {
        if (!eventsByPage.containsKey(lineNo)) {
            eventsByPage.put(lineNo, new LinkedList<>());
        }
        this.eventsByPage.get(lineNo).add(writingPenEvent);
        long refererId = writingPenEvent.getLineId();
        List<WritingPenEvent> events = eventsByLine.get(refererId);
        pageLineIndex.touch(refererId);
        for (Integer affectedPage : pageLineIndex.getPagesOfLine(refererId)) {
            if (pageCaches.containsKey(affectedPage)) {
                pageCaches.get(affectedPage).markDirty(writingPenEvent.getLineId());
            }
        }
        if (null != cacheByPage.get(lineNo)) {
            cacheByPage.get(lineNo).getLineIds().add(writingPenEvent.getLineId());
            cacheByPage.get(lineNo).setDirty(true);
        }
    }

    /**
     * invalidate, unlike invalidateView, must run on the UI thread.
     */
    public void invalidateBoard() {
        invalidate();
    }

    /**
     * @param type DOWN = 0, UP = 1, MOVE = 2
     */
    public WritingPenEvent createPenEvent(int curX, int curY, int type, float curPressure, boolean isPen) {
        // Builds one segment from the previous point (prevX/prevY) to the clamped current point,
        // both in standard units.
        int stdX = clampedCoord(true, viewPadding, viewWidth, viewWidth, curX);
        int stdY = clampedCoord(false, viewPadding, viewHeight, viewHeight, curY);
        WritingPenEvent penEvent = WritingPenEvent.POOL.acquire();
        penEvent.width = StrokeLogger.cache.adjustWidth(2);
        penEvent.flag = 4;
        penEvent.x1 = prevX;
        penEvent.y1 = prevY;
        penEvent.x2 = stdX;
        penEvent.y2 = stdY;
        penEvent.color = CourseSessionExtKt.getPenColor();
        penEvent.unitId = CourseSession.sDefaultMode;
        penEvent.eventSource = 1;
        penEvent.isRealTime = 1;
        // Stylus pressure goes through the configured interpolator and is stored times 100; finger
        // input is fixed at 100. Weight falls slightly with raw pressure: pressure 1.0 on a 1920
        // px board gives (1 - 1/7680) times 100, about 99.99.
        if (isPen) {
            penEvent.inputType = 1;
            penEvent.pressure = (int) (StrokeLogger.cache.getConfig(InterpolatorFunction.class).interpolate(penEvent.width, curPressure) * 100);
        } else {
            penEvent.inputType = 0;
            penEvent.pressure = 100;
        }
        // point weight
        penEvent.weight = (1 - Math.min(curPressure / getBoardWidth() / 4, 1)) * 100;
        // Gesture type maps to pointType: DOWN 1, MOVE 2, UP 3, as drawLinesDetail expects.
        switch (type) {
            case 0:
                penEvent.pointType = 1;
                break;
            case 1:
                penEvent.pointType = 3;
                break;
            case 2:
                penEvent.pointType = 2;
                break;
        }
        penEvent.ts = System.currentTimeMillis();
        PenTouchListener listener = this.listenerRef;
        if (null != listener) {
            listener.onPenEvent(penEvent);
            // With a listener the segment is sent out, queued and drained at once so it shows
            // without waiting; without a listener it is neither sent nor stored.
            penEventQueue.offer(penEvent);
            handlePenEvents();
        }
        // The next segment starts where this one ended.
        prevX = stdX;
        prevY = stdY;
        lastMoveTime = System.currentTimeMillis();
        invalidateStroke();
        return penEvent;
    }

    public void invalidateStroke() {
        invalidate();
    }

    public void invalidateLines() {
        invalidate();
    }

    /**
     * Draws a line with quadratic curves through segment midpoints: each piece runs from the
     * previous midpoint, with the segment start as control point, to this segment's midpoint.
     * Example: (0,0)-(10,0) draws to (5,0); then (10,0)-(20,10) curves from (5,0) via (10,0) to
     * (15,5). Deleted events are removed from the list itself.
     */
    public void drawLinesSimple(List<WritingPenEvent> events, Canvas canvas) {
        WritingPenEvent event;
        boolean start = true;
        int lastX = 0, lastY = 0;
        int x1;
        int y1;
        int x2;
        int y2;
        int virtualWidth = getBoardWidth();
        int virtualHeight = getBoardHeight();
        Iterator<WritingPenEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            event = iterator.next();
            if (event.deleted) {
                iterator.remove();
                continue;
            }
            int vy = event.page * getVirtualHeight();
            linePaint.setColor(WritingPenEvent.colorAt(colorTheme, event.color));
            linePaint.setStrokeWidth(event.getPointSize() * CoordConverter.scale(virtualWidth * 10));
            linePaint.setStyle(Paint.Style.STROKE);
            x1 = CoordConverter.toViewX(virtualWidth, event.x1);
            y1 = CoordConverter.toViewY(virtualHeight, event.y1) + vy;
            x2 = CoordConverter.toViewX(virtualWidth, event.x2);
            y2 = CoordConverter.toViewY(virtualHeight, event.y2) + vy;
            linePath.reset();
            if (start) {
                lastX = x1;
                lastY = y1;
            }
            linePath.moveTo(lastX, lastY);
            canvas.drawPoint(lastX, lastY, fillPaint);
            lastX = (x2 + x1) / 2;
            lastY = (y2 + y1) / 2;
            linePath.quadTo(x1, y1, lastX, lastY);
            canvas.drawPath(linePath, linePaint);
            start = false;
        }
    }

    /**
     * Feeds a line's events to strokeBoard incrementally: it starts from the count already fed and
     * stores the new size at the end, so each call handles only new events. Deleted events are
     * skipped but still counted.
     */
    public void drawLinesDetail(List<WritingPenEvent> events, Canvas canvas) {
        int virtualWidth = getBoardWidth();
        int virtualHeight = getBoardHeight();
        events.iterator();
        for (int index = strokeBoard.getPointCount(events.get(0).getLineId()); index < events.size(); index++) {
            WritingPenEvent event = events.get(index);
            if (event.deleted) {
                continue;
            }
            int vy = event.page * getVirtualHeight();
            linePaint.setColor(WritingPenEvent.colorAt(colorTheme, event.color));
            linePaint.setStrokeWidth(event.getPointSize() * CoordConverter.scale(virtualWidth * 10));
            int x1 = CoordConverter.toViewX(virtualWidth, event.x1);
            int y1 = CoordConverter.toViewY(virtualHeight, event.y1) + vy;
            int x2 = CoordConverter.toViewX(virtualWidth, event.x2);
            int y2 = CoordConverter.toViewY(virtualHeight, event.y2) + vy;
            Point p1 = new Point(x1, y1);
            Point p2 = new Point(x2, y2);
            float w = PathShapesKt.identity(event.getPointSize() * CoordConverter.scale(virtualWidth * 10));
            // Widths scale with pressure / 100 on DOWN and UP, and with the pressure curve on
            // MOVE.
            if (event.pointType == 3) {
                // last point of the stroke
                w *= event.pressure * 1.0f / 100;
                strokeBoard.onPenUp(event.getLineId(), p2, w);
                DrawTarget rect = targetsByLine.get(event.getLineId());
                final float left = CoordConverter.toViewXF(getBoardWidth(), rect.bounds.left) - PenLineCache.Companion.getMargin();
                final float top = CoordConverter.toViewYF(getBoardHeight(), rect.bounds.top) - PenLineCache.Companion.getMargin() + rect.pageIndex * getVirtualHeight();
                final float width = CoordConverter.toViewXF(getBoardWidth(), rect.bounds.width());
                final float height = CoordConverter.toViewYF(getBoardHeight(), rect.bounds.height());
                // On the last point, PenTasksKt.executeOnce keyed by the line id receives a
                // simplify of the stroke within the line's bounds plus margin, and a repaint as
                // the second runnable.
                PenTasksKt.executeOnce(event.getLineId(), new Runnable() {
                    @Override
                    public void run() {
                        strokeBoard.simplify(event.getLineId(), isCacheAllowed(), new RectF(left, top, width + left, height + top));
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        invalidateBoard();
                    }
                });
            } else if (event.pointType == 2) {
                w *= StrokeLogger.cache.getConfig(PressureCurve.class).pressureAt(event.width, event.pressure * 1.0f / 100);
                strokeBoard.onPenMove(event.getLineId(), p2, w);
            } else if (event.pointType == 1) {
                w *= event.pressure * 1.0f / 100;
                strokeBoard.onPenDown(event.getLineId(), p1, w);
                strokeBoard.setStrokeColor(events.get(0).getLineId(), WritingPenEvent.colorAt(colorTheme, events.get(0).color));
            }
        }
        // Recorded after the loop, so the next call resumes after the last event seen here.
        strokeBoard.setPointCount(events.get(0).getLineId(), events.size());
    }

    /**
     * Removes a local object: unselects it and flags it deleted so the next draw purges it. Ids
     * not held locally go to the board listener.
     */
    public void removeBoardObject(int objectId) {
        DetailBoard detailBoard = boardsById.remove(Integer.valueOf(objectId));
        if (null != detailBoard) {
            dragHelper.getSelectionView().removeSelection(new DraggableDetailBoard(detailBoard, this));
            detailBoard.deleted = true;
            invalidateView();
        } else {
            BoardCallback callback = boardListener;
            if (callback != null) {
                callback.removeObject(objectId);
            }
        }
    }

    /**
     * Draws a pencil icon and the user's name for each fresh cursor near pageNo. Cursors not
     * updated for 500 ms are dropped and returned to the pool after the loop, so the map is not
     * changed while iterated.
     */
    protected void drawCursors(Canvas canvas, int pageNo) {
        List<PenLocationEvent> expired = new ArrayList<>();
        for (PenLocationEvent cursor : cursorByUid.values()) {
            if (System.currentTimeMillis() - cursor.timestamp > 500) {
                expired.add(cursor);
                continue;
            }
            // The own cursor shows only if the session allows it; none shows once
            // clearCursorRunnable has hidden cursors.
            if ((cursor.srcId == selfUid && !CourseSession.isShowSelfCursor()) || !cursorVisible) {
                continue;
            }
            if (cursorByUid == null) {
                continue;
            }
            // Only cursors within one page of pageNo are drawn.
            if (Math.abs(pageNo - cursor.cachePage) > 1) {
                continue;
            }
            int x = CoordConverter.toViewX(this.getBoardWidth(), cursor.x);
            int y = CoordConverter.toViewY(this.getBoardHeight(), cursor.y);
            int color = cursor.color;
            y += cursor.pageIndex * getVirtualHeight();
            Bitmap bitmap = penBitmapFor(color);
            canvas.drawBitmap(bitmap, x, y, linePaint);
            // The name comes from the course member map and stays empty when the member or name is
            // missing.
            CourseMember member = AppConfig.getProxy(CourseRoleProxy.class).getMemberMap().get(cursor.srcId);
            String name = "";
            if (member != null && !TextUtils.isEmpty(member.getName())) {
                name = member.getName();
            }

            int boardWidth = getBoardWidth();
            fillPaint.setTextAlign(Paint.Align.LEFT);
            fillPaint.setColor(WritingPenEvent.colorAt(colorTheme, cursor.color));
            fillPaint.setTextSize(30);
            canvas.save();
            // name of the user holding the pen
            canvas.translate(x, y + bitmap.getHeight() + 20);
            TextPaint layoutPaint = new TextPaint(fillPaint);
            layoutPaint.setTypeface(typeface);
            StaticLayout textContainer = new StaticLayout(name, layoutPaint, boardWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 10, false);
            textContainer.draw(canvas);
            canvas.restore();
        }
        for (PenLocationEvent locationEvent : expired) {
            cursorByUid.remove(Integer.valueOf(locationEvent.srcId));
            ((ObjectPool) PenLocationEvent.POOL).recycle(locationEvent);
        }
    }

    @Override
    public Map<Integer, DetailBoard> getObjIdMap() {
        return boardsById;
    }

    public Map<Long, List<WritingPenEvent>> getLineIdMap() {
        return eventsByLine;
    }

    public Map<Long, DrawTarget> getLineRectMap() {
        return targetsByLine;
    }

    public Paint getMLinePaint() {
        return linePaint;
    }

    public Path getLinePath() {
        return linePath;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Content height: the last page's top plus one board height.
     */
    public int getMaxHeight() {
        return this.getMaxScrollY() + this.getBoardHeight();
    }

    public CwPageMetaMsg getMeta() {
        return pageMeta;
    }

    public void setMeta(CwPageMetaMsg meta) {
        pageMeta = meta;
    }

    @Override
    public int getCurPage() {
        return curPage;
    }

    public void setCurrentPage(int page) {
        this.curPage = page;
        BitmapCache.Companion.getInstance().evictDistantPages(page);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void resetDrawBoard() {
        invalidate();
    }

    public void restoreBoard() {
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Sets the page height in pixels; its standard-unit form is computed only when the view has a
     * height. Resizes the caches and repaints.
     */
    public void setVirtualHeight(int height) {
        virtualHeight = height;
        if (getHeight() > 0) {
            virtStdHeight = CoordConverter.toStdY(getHeight(), height);
        }
        BoardCallback callback = boardListener;
        if (null != callback) {
            callback.setBoardSize(getBoardWidth(), getBoardHeight(), getVirtualHeight());
        }
        updateCacheSize();
        invalidateView();
    }

    @Override
    public int getVirtualHeight() {
        return virtualHeight;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Mode 2 makes the board single-page.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (displayMode == 2) {
            setScrollable(false);
        }
    }

    @Override
    public int getStdVirtualHeight() {
        return getVirtStdHeight();
    }

    public int getVirtStdHeight() {
        return virtStdHeight;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getCtrlPageIdx() {
        return ctrlPage;
    }

    /**
     * Negative pages are ignored; the jump happens on the next dispatchDraw.
     */
    public void setCtrlPageIdx(int page) {
        if (page < 0) {
            return;
        }
        ctrlPage = page;
        this.invalidateView();
    }

    public int getCacheHeight() {
        return cacheHeight;
    }

    public float getCacheScale() {
        return cacheScale;
    }

    public int getCacheWidth() {
        return cacheWidth;
    }

    @Override
    public int getBoardWidth() {
        return getWidth();
    }

    @Override
    public int getBoardHeight() {
        return getHeight();
    }

    public void setOnTouchChanged(PenTouchListener l) {
        this.listenerRef = l;
    }

    public void setBoardListener(BoardCallback listener) {
        this.boardListener = listener;
    }

    public void setHandlePointOutOfBound(boolean handleOutOfBound) {
        this.handleOutOfBound = handleOutOfBound;
    }

    /**
     * Removes locally even if the SDK delete fails; returns true only when the object existed and
     * the SDK returned 0.
     */
    public boolean removeBoardIfExists(int objectId) {
        boolean flag = false;
        DetailBoard detailBoard = boardsById.get(objectId);
        if (null != detailBoard) {
            removeBoardObject(objectId);
            if (WenbaPellemexSdk.getInstance().deleteDrawObjData(detailBoard.getKey()) == 0) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public Map<Integer, Map<Integer, DetailBoard>> getPageObjMap() {
        return boardsByPage;
    }

    @Override
    public PenCacheManager getPenCacheManager() {
        return penCacheManager;
    }

    @Override
    public WhiteboardDragHelper getDragHelper() {
        return dragHelper;
    }

    /**
     * Requests a jump to a page plus an offset in 1/10800 of the board height, applied in
     * dispatchDraw.
     */
    public void moveToPage(int page, int offset) {
        if (page < 0) {
            return;
        }
        ctrlPage = page;
        ctrlPageOffset = offset;
        invalidateView();
    }

    /**
     * Offset alone, without a page, measured from the top of the content.
     */
    public void scrollToPosition(int offset) {
        ctrlPageOffset = offset;
        invalidateView();
    }

    public void setMyAnswer(boolean myAnswer) {
        this.myAnswerMode = myAnswer;
    }

    public boolean isAnswerMode() {
        return myAnswerMode;
    }

    /**
     * Unlike disableCache, this survives visibility changes.
     */
    public void disableCacheForever() {
        this.cacheEnabled = false;
        this.restoreCacheOnVisible = false;
        clearBitmapCache();
        invalidateView();
    }

    public boolean isSinglePage() {
        return !scrollable;
    }

    /**
     * The logging cache may override the stored flag.
     */
    public boolean isCacheAllowed() {
        return StrokeLogger.cache.adjustFlag(this.cacheEnabled);
    }

    /**
     * Does nothing without a listener; otherwise stops pointer handling and turns the laser pen
     * off.
     */
    public void disableDrawing() {
        BoardCallback boardListener = this.boardListener;
        if (boardListener == null) {
            return;
        }
        this.drawEnabled = false;
        boardListener.setLaserPen(false, null);
    }

    /**
     * Sets drawClipX; -1 removes the clip.
     */
    public void setDrawBoardX(int boardX) {
        this.drawClipX = boardX;
    }

    public void onPageSwitched() {
    }

    public void setCursorY(int y) {
        this.cursorY = y;
        invalidateBoard();
    }

    public ScrollHelper getScrollHelper() {
        return scrollHelper;
    }

    /**
     * Receives the view's outgoing pen, erase and shape actions.
     */
    public interface PenTouchListener {
        void onEraseEvent(long lineId);

        void sendGraphEvent(PenEvent event);

        void onPenEvent(PenEvent event);

        /**
         * state 0 is DOWN with a null object, 1 UP, 2 MOVE.
         */
        void onShapeWrite(DetailBoard detailBoard, int state);
    }

    /**
     * clampOffset is applied before each scroll; onBoardScrolled reports the result.
     */
    public interface ScrollCallback {
        int clampOffset(int x, int y);

        void onBoardScrolled(int x, int y);
    }
}
