/*
 * Hosts the audio and video objects of a courseware as child MediaViews on a vertically scrolling
 * board, where page n starts at n * virtualHeight pixels. addOrUpdateBoard records each
 * DetailBoard by id and by page and z, then refreshBoard creates, reattaches or updates its view.
 * scrollTo and setBoardSize go through scrollToPosition, which builds views for the pages around
 * the current one when the page changes and, for a teacher, pauses or resumes media by visibility.
 * Nothing is created or refreshed until setBoardSize has supplied a usable size. dispatchDraw
 * paints laser-pointer icons over the children and schedules a redraw one second later. Touches go
 * first to a visible selection view, then to drag handling in select mode, then to the children.
 */
package com.jalnelia.aclass.view.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.base.ConfigProvidersKt;
import com.base.common.bugly.BuglyCrashHandleCallback;
import com.base.proxy.CourseRoleProxy;
import com.base.view.ScrollHelper;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.writingpen.CoordConverter;
import com.jalnelia.aclass.writingpen.PenCacheManager;
import com.jalnelia.aclass.writingpen.PenEvent;
import com.jalnelia.aclass.writingpen.PointerPenEvent;
import com.velnovio.aclass.view.BoardHost;
import com.velnovio.aclass.view.BoardRectHelper;
import com.velnovio.aclass.view.WhiteboardDragHelper;
import com.jalnelia.aclass.view.whiteboard.DraggableDetailBoard;
import com.jalnelia.aclass.view.whiteboard.WritingPenData;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class MediaBoardView extends FrameLayout implements BoardHost, BoardCallback {
    private String TAG = MediaBoardView.class.getSimpleName();

    /**
     * Icon half-size for the local user's own laser pointer, in pixels; at density 2.0 this is 16
     * px, giving a 32 px square icon.
     */
    private final float penRadiusLarge = 8 * getResources().getDisplayMetrics().density;
    /**
     * Half-size used for every other member's pointer, so remote pointers draw smaller than your
     * own.
     */
    private final float penRadiusSmall = 6 * getResources().getDisplayMetrics().density;
    /**
     * Starts at -1, so the first scrollToPosition with a non-negative Y counts as a page change
     * and builds views.
     */
    private int curPage = -1;
    private int boardWidth;
    private int boardHeight;
    private int virtualHeight;
    /**
     * Object id of the one VIDEO_PLAYER view kept on the board; -1 until the first one is created.
     */
    private int curVideoId = -1;
    //激光笔位置，key:uid
    private Map<Integer, PointerPenEvent> laserPens = new HashMap<Integer, PointerPenEvent>();
    /**
     * 这个Z索引每次添加都会有序保存，仅在未开启子view绘制顺序时使用
     */
    private TreeSet<Integer> zOrderSet = null;
    /**
     * Media views keyed by object_id; refreshBoard reattaches a cached view whose parent is null
     * instead of creating a new one.
     */
    private Map<Integer, MediaView> mediaViews = new HashMap<>();

    /**
     * Latest DetailBoard for each object_id; replaced wholesale on every update.
     */
    private Map<Integer, CwPageStateMsg.DetailBoard> boardsById = new HashMap<>();
    /**
     * Page index to a TreeMap of z to object, so a page iterates in ascending z; a later object
     * with the same page and z takes over that slot.
     */
    private Map<Integer, Map<Integer, CwPageStateMsg.DetailBoard>> boardsByPage = new HashMap<>();
    /**
     * Posted by scheduleInvalidate after every dispatchDraw, which keeps the view redrawing
     * roughly once a second.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private Bitmap laserBitmap;
    private Paint paint;
    private WhiteboardDragHelper dragHelper;
    /**
     * True selects ordering by ViewCompat.setZ; false selects insertion at an index derived from
     * zOrderSet.
     */
    private boolean childOrderEnabled = true;

    public MediaBoardView(Context context) {
        super(context);
        if (isChildOrderEnabled()) {
            setChildrenDrawingOrderEnabled(true);
        } else {
            zOrderSet = new TreeSet<>();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFEC3450);
        paint.setStyle(Paint.Style.FILL);
        dragHelper = new WhiteboardDragHelper(this);
        // Decoded once here; dispatchDraw scales it into each pointer's square.
        laserBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.png_classroom_icon_laser_pen);
    }

    /**
     * For courseware type 4, visibility means the object's page equals the page holding the
     * current getScrollY() (scrollY 2500 with virtualHeight 1000 gives page 2), and the rect is
     * not used; other types test the object's rect against the given rect. A null object is never
     * visible.
     */
    private boolean isRectVisible(CwPageStateMsg.DetailBoard detailBoard, Rect scrollRangeRect) {
        if (detailBoard == null) {
            return false;
        }
        Rect boardRect = BoardRectHelper.boardObjectRect(this, detailBoard);
        if (MediaHelper.getCourseware(this).cw_type == 4) {
            return detailBoard.page == getScrollY() / getVirtualHeight();
        } else {
            return scrollRangeRect.intersects(boardRect.left, boardRect.top, boardRect.right, boardRect.bottom);
        }
    }

    /**
     * The changed member is not used; every tracked pointer uid is rechecked and dropped when its
     * member is no longer allowed a laser or not present. Uids with no member entry are kept.
     * Removal goes through the iterator to avoid a ConcurrentModificationException.
     */
    private void onMemberChanged(CourseMember cm) {
        if (CourseSession.getInstance() == null) {
            return;
        }
        Iterator<Integer> iterator = laserPens.keySet().iterator();
        while (iterator.hasNext()) {
            Integer uid = iterator.next();
            CourseMember m = CourseSession.getInstance().getMemberMap().get(uid);
            if (m != null && (!m.isLaserAllowed() || !m.isPresent())) {
                iterator.remove();
                postInvalidate();
            }
        }
    }


    /**
     * The page is newY / virtualHeight with integer division, e.g. newY 2300 with virtualHeight
     * 1000 gives page 2.
     */
    private void scrollToPosition(int newY, boolean animate) {
        if (!isBoardValid()) {
            return;
        }
        int page = newY / getVirtualHeight();
        // Playback is re-evaluated on every call for a teacher, even when the page has not
        // changed.
        if (CourseSession.isTeacher()) {
            updatePlayback(newY);
        }
        // Pages page-1 and page+1 are refreshed too, so objects on neighbouring pages get views;
        // refreshPage ignores a negative page. Page 2 refreshes pages 1, 2 and 3.
        if (page != curPage) {
            //只有翻页时才真的重新计算
            refreshPage(page - 1, animate);
            refreshPage(page, animate);
            refreshPage(page + 1, animate);
            curPage = page;
            checkMissingMedia(page);
        }
    }

    /**
     * Removing the pending task first keeps at most one queued; each new draw pushes the redraw
     * another second out.
     */
    private void scheduleInvalidate() {
        removeCallbacks(invalidateTask);
        postDelayed(invalidateTask, 1000);
    }

    /**
     * Pages with no recorded objects are skipped; objects are visited in ascending z order.
     */
    private void refreshPage(int page, boolean animate) {
        if (page < 0) {
            return;
        }
        Map<Integer, CwPageStateMsg.DetailBoard> objectsInPage = this.boardsByPage.get(page);
        if (objectsInPage == null) {
            return;
        }
        for (CwPageStateMsg.DetailBoard detailBoard : objectsInPage.values()) {
            refreshBoard(detailBoard, animate);
        }
    }

    /**
     * Binds data, layout params and board size before adding the view, records it under object_id,
     * adds it at its Z position and then lets it place itself via showView.
     */
    private void attachMedia(MediaView mediaView, CwPageStateMsg.DetailBoard detailBoard) {
        int width = getBoardWidth();
        int height = getBoardHeight();
        int virtualHeight = getVirtualHeight();
        mediaView.setData(detailBoard);
        mediaView.setLayoutParams(createLayoutParams());
        mediaView.onBoardSizeChanged(width, height, virtualHeight);
        mediaViews.put(detailBoard.object_id, mediaView);
        addMediaView(mediaView, zOrderOf(detailBoard));
        mediaView.showView();
    }


    /**
     * Creates the page's TreeMap on first use; an object already at the same z on that page is
     * replaced.
     */
    private void putPageBoard(int page, CwPageStateMsg.DetailBoard detailBoard) {
        if (!this.boardsByPage.containsKey(page)) {
            this.boardsByPage.put(page, new TreeMap<Integer, CwPageStateMsg.DetailBoard>());
        }
        this.boardsByPage.get(page).put(detailBoard.z, detailBoard);
    }

    /**
     * 首先要隐藏view
     */
    private void addMediaView(View mediaView, Integer zOrder) {
        mediaView.setVisibility(View.INVISIBLE);
        // With child drawing order on, the z value goes to the view's elevation; otherwise the
        // child index comes from how many known z values are lower.
        if (isChildOrderEnabled()) {
            addView(mediaView);
            ViewCompat.setZ(mediaView, zOrder);
        } else {
            // With zOrderSet {1, 5, 9} and zOrder 6 the index is 2; an index past the last child
            // appends instead.
            int index = zIndexOf(zOrder);
            if (index <= getChildCount() - 1) {
                addView(mediaView, index);
            } else {
                addView(mediaView);
            }
            zOrderSet.add(zOrder);
        }
        // Made visible on a later main-loop pass, after being added invisible.
        this.post(() -> showView(mediaView));
    }

    private static void showView(View mediaView) {
        mediaView.setVisibility(View.VISIBLE);
    }
    /**
     * Each cached view whose id has no entry in boardsById is reported to the crash reporter as a
     * NullPointerException and logged; the view itself is left in place.
     */
    private void checkMissingMedia(int curPage) {
        Set<Integer> viewCacheMapKeys = mediaViews.keySet();
        for (Integer key :  viewCacheMapKeys) {
            CwPageStateMsg.DetailBoard detail = boardsById.get(key);
            if (detail == null) {
                String message = "found error, detail null, media id is " + key + ", curPage is " + curPage + ", viewCacheMap key set is " + Arrays.toString(viewCacheMapKeys.toArray()) + ", objMap key set is " + Arrays.toString(boardsById.keySet().toArray());
                BuglyCrashHandleCallback.Companion.getInstance(this.getContext()).reportException(new NullPointerException(message));
                LegacyLogger.info(TAG, "found error, detail null, media id is " + key);
            }
        }
    }

    /**
     * Applies only when the object is set to play and has a non-zero key or pos -1; every other
     * view holding a player is then replayed and has its player released.
     */
    private void stopOtherPlayers(CwPageStateMsg.DetailBoard detailBoard) {
        if ((detailBoard.key != 0 || detailBoard.pos == -1) && detailBoard.play) {
            for (MediaView mediaView : this.mediaViews.values()) {
                if (mediaView.getPlayer() != null && mediaView.getData().object_id != detailBoard.object_id) {
                    mediaView.replay();
                    mediaView.releasePlayer();
                }
            }
        }
    }

    /**
     * Audio, video placeholder and video player types get their own views; any other object type
     * yields null.
     */
    private MediaView createMediaForType(CwPageStateMsg.DetailBoard detailBoard) {
        MediaView view = null;
        int objectType = detailBoard.object_type;
        if (objectType == CwPageStateMsg.DetailBoard.ObjectType_AUDIO) {
            view = createAudioView(detailBoard);
        } else if (objectType == CwPageStateMsg.DetailBoard.ObjectType_VIDEO) {
            view = createVideoPlaceholderView(detailBoard);
        } else if (objectType == CwPageStateMsg.DetailBoard.ObjectType_VIDEO_PLAYER) {
            // Only one video player view is kept: a player with a new object id evicts the
            // previous one from the cache and the layout. curVideoId moves to the new id either
            // way.
            if (curVideoId != -1 && curVideoId != detailBoard.object_id) {
                //已经有有一个视频了
                MediaView preVideoView = mediaViews.get(curVideoId);
                if (preVideoView != null && indexOfChild(preVideoView) != -1) {
                    //移除之前的视频
                    mediaViews.remove(curVideoId);
                    removeView(preVideoView);
                }
            }
            curVideoId = detailBoard.object_id;
            view = createVideoView(detailBoard);
        }
        return view;
    }

    /**
     * A view is created when none is cached; a cached view is only updated when animate is true.
     * Scroll-driven refreshes pass false and so only fill in missing views, while addOrUpdateBoard
     * passes true.
     */
    private void refreshBoard(CwPageStateMsg.DetailBoard detailBoard, boolean animate) {
        if (!isBoardValid()) {
            return;
        }
        // Any object other than a plain video placeholder may stop the other players first.
        if (detailBoard.object_type != CwPageStateMsg.DetailBoard.ObjectType_VIDEO) {
            stopOtherPlayers(detailBoard);
        }
        MediaView mediaView = mediaViews.get(detailBoard.object_id);
        if (mediaView == null) {
            //首次创建
            mediaView = createMediaForType(detailBoard);
            attachMedia(mediaView, detailBoard);
        } else if (animate) {
            if (mediaView.getParent() == null) {
                //已移除的view重新加入
                mediaView.updateData(detailBoard);
                attachMedia(mediaView, detailBoard);
            }
            mediaView.updateView(detailBoard);
        }
    }

    /**
     * 计算newZIndex应该放在child中的第几个索引
     */
    private int zIndexOf(Integer newZIndex) {
        // headSet is exclusive, so equal z values are not counted and the new view goes before
        // them.
        return Math.max(zOrderSet.headSet(newZIndex).size(), 0);
    }

    /**
     * Video players get Integer.MAX_VALUE so they order above every other object; removeObject
     * uses the same mapping to drop the value from zOrderSet.
     */
    private int zOrderOf(CwPageStateMsg.DetailBoard detailBoard) {
        return detailBoard.object_type == CwPageStateMsg.DetailBoard.ObjectType_VIDEO_PLAYER ? Integer.MAX_VALUE : detailBoard.z;
    }

    /**
     * Only in select mode with tool type 1 does a touch drive dragging. A drag left active after
     * the mode or tool changed is cleared first. Returning true means the drag helper consumed the
     * event.
     */
    public boolean onPenTouch(MotionEvent event) {
        CourseSession service = CourseSession.getInstance();
        int currentToolType = CourseSession.getToolType();
        boolean selectActionMode = CourseSession.getInstance().isSelectMode();
        if (dragHelper.getDragActive() && (!selectActionMode || currentToolType != 1)) {
            dragHelper.setDragActiveValue(false);
        }
        if (selectActionMode && currentToolType == 1) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            // Converts the touch from view coordinates to board coordinates by adding the scroll
            // offset.
            touchY += getScrollY();
            Long touchObjId = dragHelper.findNearestObjId(touchX, touchY);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A drag starts only on ACTION_DOWN over an object; later events are forwarded for
                // as long as the drag stays active.
                if (touchObjId != BoardRectHelper.noHitId) {
                    dragHelper.setDragActiveValue(true);
                    if (dragHelper.getDragActive()) {
                        dragHelper.onTouchEvent(event);
                        return true;
                    }
                }
            } else {
                if (dragHelper.getDragActive()) {
                    dragHelper.onTouchEvent(event);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Also serves updateObject. When an object moves to another page or z, its old slot is cleared
     * only if this object still holds it, so another object that has taken that slot is not
     * removed. The object is then stored and refreshed with animation.
     */
    @Override
    public void addOrUpdateBoard(CwPageStateMsg.DetailBoard newObj) {
        if (boardsById.containsKey(newObj.object_id)) {
            CwPageStateMsg.DetailBoard oldObj = this.boardsById.get(newObj.object_id);
            if (oldObj != null && (oldObj.page != newObj.page || oldObj.z != newObj.z)) {
                Map<Integer, CwPageStateMsg.DetailBoard> integerMap = boardsByPage.get(oldObj.page);
                CwPageStateMsg.DetailBoard atOldZ = integerMap == null ? null : integerMap.get(oldObj.z);
                if (atOldZ != null && atOldZ.object_id == oldObj.object_id) {
                    integerMap.remove(oldObj.z);
                }
            }
        }
        boardsById.put(newObj.object_id, newObj);
        putPageBoard(newObj.page, newObj);
        refreshBoard(newObj, true);
    }

    @Override
    public void setBoardSize(int boardWidth, int boardHeight, int virtualHeight) {
        // The call is ignored if any of the three dimensions is zero, so a usable size can only be
        // replaced by another.
        if (!(boardWidth == 0 || boardHeight == 0 || virtualHeight == 0)) {
            int oldWidth = getBoardWidth();
            int oldHeight = getBoardHeight();
            int oldVirtualHeight = getVirtualHeight();
            this.boardWidth = boardWidth;
            this.boardHeight = boardHeight;
            this.virtualHeight = virtualHeight;
            // Re-runs the page logic only on a real change; the first valid call at scrollY 0
            // gives page 0, which differs from curPage -1, so pages 0 and 1 get views.
            if (!(oldWidth == boardWidth && oldHeight == boardHeight && oldVirtualHeight == virtualHeight)) {
                scrollToPosition(getScrollY(), true);
            }
            // Every cached view is told the size, even when it did not change.
            for (MediaView mediaView : mediaViews.values()) {
                mediaView.onBoardSizeChanged(boardWidth, boardHeight, virtualHeight);
            }
        }
    }

    @Override
    public void onViewportChanged(long viewportX, long viewportY) {

    }

    /**
     * Scrolls without animation; existing views are not updated, only missing ones are created.
     */
    @Override
    public void scrollTo(int y) {
        setScrollY(y);
        scrollToPosition(y, false);
    }

    /**
     * Laser pointers are drawn after the children so they sit on top. A null paint, which follows
     * clearAll, skips them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (laserPens.size() > 0 && paint != null) {
            int courserMemberId = ConfigProvidersKt.getCourseSession().getUserId();
            for (PointerPenEvent pen : laserPens.values()) {
                CourseMember cm = AppConfig.getService(CourseRoleProxy.class).getMembers().get(
                        Integer.valueOf(pen.srcId));
                // Pointers of members who are unknown, hidden or not present are not drawn, but
                // they stay in laserPens.
                if (cm == null || (!cm.isLaserShown() || !cm.isPresent())) {
                    continue;
                }
                int x = CoordConverter.scaleX(getBoardWidth(), pen.x);
                // Pointer coordinates are per page; page 2 with virtualHeight 1000 adds 2000 px to
                // the scaled y.
                int y = CoordConverter.scaleY(getBoardHeight(), pen.y) + pen.pageIndex * getVirtualHeight();
                int radius = (int) (pen.srcId == courserMemberId ? penRadiusLarge : penRadiusSmall);
                canvas.drawBitmap(laserBitmap, null, new Rect(x - radius, y - radius, x + radius, y + radius), null);
            }
        }
        // Runs on every draw, so drawing repeats about once a second while the view is drawn.
        scheduleInvalidate();
    }

    /**
     * Priority order: a visible, enabled selection view, then select-mode dragging, then the
     * normal child dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        if (dragHelper.getSelectionView().getVisibility() == View.VISIBLE && dragHelper.getSelectionView().isEnabled()) {
            result = dragHelper.getSelectionView().dispatchTouchEvent(event);
        }
        if (result) {
            return true;
        }
        if (onPenTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The view is unregistered and removed only if it is actually a child here. The page slot is
     * cleared only if it still holds this id, and the object's selection and z value are dropped.
     */
    @Override
    public void removeObject(Integer objectId) {
        MediaView mediaView = mediaViews.remove(objectId);
        CwPageStateMsg.DetailBoard detailBoard = boardsById.remove(objectId);
        if (mediaView == null || indexOfChild(mediaView) <= -1) {
            // mediaView does not attach to this view
        } else {
            mediaView.unregisterObserver();
            removeView(mediaView);
        }

        if (detailBoard != null) {
            int objId = objectId.intValue();
            Map<Integer, CwPageStateMsg.DetailBoard> pageBoards = boardsByPage.get(detailBoard.page);
            CwPageStateMsg.DetailBoard current = pageBoards == null ? null : pageBoards.get(detailBoard.z);
            if (current != null && objId == current.object_id) {
                pageBoards.remove(detailBoard.z);
            }
            dragHelper.getSelectionView().removeSelection(new DraggableDetailBoard(detailBoard, this));
            if (zOrderSet != null) {
                zOrderSet.remove(zOrderOf(detailBoard));
            }
        }
    }

    /**
     * isSelf true stores or replaces the pointer for its srcId and false removes it. A null
     * pointer with false clears every pointer, while a null pointer with true does nothing.
     */
    @Override
    public void setLaserPen(boolean isSelf, PointerPenEvent laserPen) {
        if (laserPen != null) {
            if (isSelf) {
                laserPens.put(Integer.valueOf(laserPen.srcId), laserPen);
            } else {
                laserPens.remove(Integer.valueOf(laserPen.srcId));
            }
            invalidate();
        } else if (!isSelf) {
            laserPens.clear();
        }
    }

    @Override
    public int getCurPage() {
        return curPage;
    }

    @Override
    public WhiteboardDragHelper getDragHelper() {
        return dragHelper;
    }

    /**
     * Returns the live map, so changes made by callers change this board's state.
     */
    @Override
    public Map<Integer, CwPageStateMsg.DetailBoard> getObjIdMap() {
        return this.boardsById;
    }

    /**
     * 与 [getObjIdMap] 是同一个东西
     */
    public Map<Integer, CwPageStateMsg.DetailBoard> getObjMap() {
        return this.boardsById;
    }

    /**
     * A new empty map on every call; this board keeps no pen strokes.
     */
    @Override
    public Map<Long, WritingPenData> getPageGraphMap() {
        return new HashMap();
    }

    @Override
    public Map<Integer, Map<Integer, CwPageStateMsg.DetailBoard>> getPageObjMap() {
        return this.boardsByPage;
    }

    public ScrollHelper getScrollHelper() {
        return null;
    }

    /**
     * Converts the virtual page height with CoordConverter.localToStdX, using the board height as
     * the local size.
     */
    @Override
    public int getStdVirtualHeight() {
        return CoordConverter.localToStdX(getBoardHeight(), getVirtualHeight());
    }

    @Override
    public PenCacheManager getPenCacheManager() {
        return null;
    }

    /**
     * Strokes are ignored on this board.
     */
    @Override
    public void addStroke(PenEvent newGraph) {
        return;
    }

    /**
     * 所有视频view
     */
    public List<VideoView> getVideoCache() {
        // A new list on every call, including subclasses such as OwnVideoView; the order follows
        // the HashMap and is unspecified.
        List<VideoView> videoViews = new ArrayList<>();
        for (MediaView mediaView : mediaViews.values()) {
            if (mediaView instanceof VideoView) {
                videoViews.add((VideoView) mediaView);
            }
        }
        return videoViews;
    }

    /**
     * Pauses each visible view other than v at its current position and clears its pending seek;
     * off-screen views are left as they are.
     */
    public void pauseOtherMedia(MediaView v) {
        Rect scrollRangeRect = new Rect(0, getScrollY(), boardWidth, getScrollY() + boardHeight);
        for (MediaView mv : mediaViews.values()) {
            if (isRectVisible(mv.getData(), scrollRangeRect)) {
                if (mv != v) {
                    mv.pauseAt(mv.getCurPosMs());
                    mv.getMediaStatus().setSeekPending(false);
                }
            }
        }
    }

    @Override
    public int getBoardHeight() {
        return boardHeight;
    }

    @Override
    public int getBoardType() {
        return 0;
    }

    @Override
    public int getBoardWidth() {
        return boardWidth;
    }

    @Override
    public int getVirtualHeight() {
        return virtualHeight;
    }

    /**
     * paint is rebuilt here because clearAll on detach sets it to null.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFEC3450);
            paint.setStyle(Paint.Style.FILL);
        }
        // observeForever is not tied to a lifecycle, so onDetachedFromWindow must remove this same
        // observer.
        ConfigProvidersKt.getCourseSession().getMemberChanges().observeForever(memberObserver);
    }

    /**
     * After detaching, every view and recorded object is gone; the board stays empty until objects
     * are pushed in again.
     */
    @Override
    protected void onDetachedFromWindow() {
        clearAll();
        super.onDetachedFromWindow();
        ConfigProvidersKt.getCourseSession().getMemberChanges().removeObserver(memberObserver);
    }

    @Override
    public void updateObject(CwPageStateMsg.DetailBoard boardUpdate) {
        addOrUpdateBoard(boardUpdate);
    }

    /**
     * Held in a field so the same instance is passed to observeForever and removeObserver.
     */
    Observer<CourseMember> memberObserver = cm -> onMemberChanged(cm);

    /**
     * Objects created by the local user get the Own variant; a null object gets the plain view.
     */
    public AudioPlayerView createAudioView(CwPageStateMsg.DetailBoard detailBoard) {
        if (detailBoard != null && detailBoard.creator_id == CourseSession.getSelfUid()) {
            return new OwnAudioPlayerView(getContext());
        }
        return new AudioPlayerView(getContext());
    }

    public VideoPlaceholderView createVideoPlaceholderView(CwPageStateMsg.DetailBoard detailBoard) {
        if (detailBoard != null && detailBoard.creator_id == CourseSession.getSelfUid()) {
            return new OwnVideoPlaceholderView(getContext());
        }

        return new VideoPlaceholderView(getContext());
    }

    public VideoView createVideoView(CwPageStateMsg.DetailBoard detailBoard) {
        if (detailBoard != null && detailBoard.creator_id == CourseSession.getSelfUid()) {
            return new OwnVideoView(getContext());
        }
        return new VideoView(getContext());
    }

    /**
     * Setting paint to null stops laser drawing until onAttachedToWindow recreates it.
     */
    public void clearAll() {
        this.removeAllViews();
        if (this.zOrderSet != null) {
            this.zOrderSet.clear();
        }
        this.boardsById.clear();
        this.boardsByPage.clear();
        this.mediaViews.clear();
        laserPens.clear();
        paint = null;

    }

    /**
     * Visibility is judged against the target Y, not the current scroll, except for courseware
     * type 4 (see isRectVisible).
     */
    public void updatePlayback(int scrollTargetY) {
        if (CourseSession.getInstance() == null) {
            return;
        }
        // Media plays only when the displayed courseware is the course's current one.
        boolean noDelay = MediaHelper.getCourseware(this).cw_id == CourseSession.getInstance().getCourseCwId();
        Rect viewRect = new Rect(0, scrollTargetY, boardWidth, scrollTargetY + boardHeight);
        MediaView recordView = CourseSession.getInstance().getRecordHelper().getRecordView();
        boolean recordIsInView = recordView != null && recordView.getData() != null && mediaViews.containsValue(recordView) && isRectVisible(recordView.getData(), viewRect);
        // A visible record view is resumed. Because of the check below, other visible views are
        // then neither paused nor resumed and keep their current state.
        if (recordIsInView && noDelay) {
            recordView.resume();
        }
        for (MediaView mediaView : mediaViews.values()) {
            boolean isInVisibleRect = isRectVisible(mediaView.getData(), viewRect);
            // A view is paused when it has no data, when the courseware is not the current one, or
            // when it is off-screen.
            if (mediaView.getData() == null || !noDelay || !isInVisibleRect) {
                mediaView.pause();
            } else {
                if (noDelay && isInVisibleRect && !recordIsInView) {
                    mediaView.resume();
                }
            }
        }
    }

    /**
     * refreshBoard and scrollToPosition do nothing until this holds.
     */
    private boolean isBoardValid() {
        return getBoardWidth() > 0 && getBoardWidth() > 0 && getVirtualHeight() > 0;
    }

    public boolean isChildOrderEnabled() {
        return childOrderEnabled;
    }

    /**
     * WRAP_CONTENT is a starting value; views such as VideoView then set their own width and
     * height.
     */
    protected FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
