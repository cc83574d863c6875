/*
 * Shows the course members' video heads in a horizontal strip at the top and lets them move onto a
 * whiteboard area below it. Each board head's rectangle is kept in a fixed standard coordinate
 * space and scaled to the current board size. A head normally sits in its own frame inside the
 * strip's LinearLayout. Going to the board re-parents the head view into this FrameLayout and
 * animates its margins; leaving animates it back and re-parents it into its frame. Board
 * rectangles travel as encoded CwUserCameraState messages: local changes from teacher drags or
 * sendCameraState are sent through WenbaPellemexSdk and fed into handleCameraMessage, the same
 * path remote messages take. holders (uid to head) and cameraStates (uid to board rectangle) are
 * the shared state; setBoardSize must have run before any board coordinate is used.
 */
package com.velnovio.aclass.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.common.entity.protomsg.CwUserCameraState;
import com.common.entity.protomsg.ProtoMsgBase;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.genyuan.meeting.R;
import com.google.gson.JsonObject;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.proxy.AppConfig;
import com.zalroren.common.view.WaterMarkViewV4;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.fragment.CourseUserDialogFragment;
import com.jalnelia.aclass.writingpen.CoordConverter;
import com.valnevik.utils.ViewUtils;
import com.jalnelia.rtc.PellemexStageManager;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public class HeadStageLayout extends FrameLayout {
    private final String logTag = "HeadStageLayout";
    /**
     * Local user's uid, read in initStage; the strip's layout-transition listener and applyPraise
     * compare heads against it.
     */
    private int currentUid;
    /**
     * Horizontal offset of the board inside this layout, (stageWidth - boardWidth) / 2, set by
     * setBoardSize.
     */
    private int boardLeft;
    /**
     * Difference between global (screen) y and this layout's y: it is subtracted from
     * getGlobalVisibleRect results to get layout margins, and added into boardRect so boardRect
     * can be compared with raw touch coordinates.
     */
    private int topOffset;
    /**
     * Teacher uid from the course session, or 0 when there is no session; addTeacherHead adds a
     * head only when it is positive.
     */
    private Integer hostUid;
    private int initState = 1;
    private Context context;
    private WaterMarkViewV4 imageThemeView;
    private LinearLayout topHeadLayout;
    /**
     * Strip size in pixels; stageHeight is also the y at which the board starts inside this
     * layout.
     */
    private int stageWidth;
    private int stageHeight;
    /**
     * itemWidth is the current width of each strip frame: it equals userWidth (16:9 of itemHeight)
     * unless updateItemWidths had to shrink frames to fit stageWidth.
     */
    private int itemWidth;
    private int userWidth;
    private int itemHeight;
    private int borderWidth;
    private Paint fillPaint;
    private int roomMode;

    /**
     * Board size in pixels, the scale factor in every conversion between standard space and layout
     * pixels.
     */
    private int boardWidth;
    private int whiteboardHeight;
    /**
     * uid to head holder; the LinkedHashMap keeps insertion order, which getCourseMemberList and
     * the insert index in addUserHead rely on.
     */
    private Map<Integer, MemberAnimHolder> holders = new LinkedHashMap<>();
    /**
     * 记录每一格的标准坐标系坐标
     */
    private List<CwUserCameraState.Data> cellStates = new ArrayList<>();
    /**
     * Board bounds in global coordinates, the same space as getGlobalVisibleRect and raw touch
     * points, so touch code compares selectionRect against it directly.
     */
    private Rect boardRect = new Rect();
    /**
     * Pixel size of one grid cell; resizing a board head never lets it reach this size, and a head
     * dragged out of the strip is shown as a box of this size.
     */
    private double cellWidth;
    private double cellHeight;
    /**
     * Duration in ms of the enter and leave animations, each of which runs 30 integer steps.
     */
    private final int animationDuration = 500;

    public int getBoardLeft() {
        return boardLeft;
    }


    public int getHeadStageHeight() {
        return stageHeight;
    }

    public WaterMarkViewV4 getImageThemeView() {
        return imageThemeView;
    }

    public View getTopHeadLayout() {
        return topHeadLayout;
    }

    public int getWhiteboardHeight() {
        return whiteboardHeight;
    }


    /**
     * 根据父view占比和原始大小指定当前的宽度
     */
    public int widthFor(int width) {
        // A stored width of 0 counts as unsized and falls back to 320 standard units, the same
        // default the grid cells use in setBoardSize.
        if (width == 0) {
            width = 320;
        }
        // Scales from the 1487-unit standard width to boardWidth and rounds up; for example, 320
        // with boardWidth 743 gives ceil(159.89) = 160 px.
        return (int) Math.ceil(width * 1.0 * boardWidth / 1487);
    }

    /**
     * 根据父view占比和原始大小指定当前的高度
     */
    public int heightFor(int height) {
        // A stored height of 0 falls back to 180 standard units, matching the grid cell default.
        if (height == 0) {
            height = 180;
        }
        // For example, 180 with whiteboardHeight 418 gives 180 * 418 / 836 = 90 px.
        return (int) Math.ceil(height * 1.0 * whiteboardHeight / 836);
    }

    public HeadStageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadStageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        this.context = context;
        // initViews must run before initStage, because addTeacherHead needs the strip layout and
        // the sizes that setupStage sets.
        initViews();
        initStage();
    }

    /**
     * uid to that member's board rectangle in standard units, as last applied by
     * handleCameraMessage; a uid present here is treated as on the board.
     */
    private SparseArray<CwUserCameraState.Data> cameraStates = new SparseArray<>();

    /**
     * Animates a head from where it appears now to the board rectangle in data. If the head is
     * still in its strip frame, it is first moved into this layout at the same spot. The end
     * listener re-reads the holder by uid, so a head removed during the run is left alone.
     */
    private void enlargeToBigHead(final MemberAnimHolder holder, CwUserCameraState.Data data, final Integer uid) {
        LegacyLogger.warn("CameraUtils", "updateBigHeadView");
        // 将头像从小窗口移动到大窗口
        UserHeadView  userHeadView = holder.getOwner();
        final Rect current = new Rect();
        userHeadView.getGlobalVisibleRect(current);
        // Global rect converted to this layout's coordinates by removing topOffset; x needs no
        // change because boardRect.left is used unchanged on both sides.
        current.top = current.top - topOffset;
        current.bottom = current.bottom - topOffset;

        if (holder.getMember() != null) {
            refreshMember(holder.getMember());
        }

        // Target in layout coordinates: the board starts at boardRect.left horizontally and at
        // stageHeight vertically, below the strip.
        int startLeft = boardRect.left + CoordConverter.scaleX(boardWidth, data.x);
        int startTop = stageHeight + CoordConverter.scaleY(whiteboardHeight, data.y);
        int endRight = startLeft + widthFor(data.width);
        int endBottom = startTop + heightFor(data.height);
        final Rect target = new Rect(startLeft, startTop, endRight, endBottom);
        // Only a head still inside its strip frame is re-parented; one already on the board
        // animates from its current board spot. Margins are set to the current position so the
        // move shows no jump.
        if (holder.getOwner().getParent() == holder.getContainer()) {
            holder.getOwner().clearAnimation();
            holder.getContainer().removeView(holder.getOwner());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(userWidth, itemHeight);
            params.leftMargin = current.left;
            params.topMargin = current.top;
            addView(holder.getOwner(), params);
            LegacyLogger.warn("HeadAnimator","HeadStageLayout.addView()" + holder.getMember().getNickName());
        }

        // Keeps the head above other board heads; findHeadAt also picks the highest child index
        // when heads overlap.
        bringChildToFront(userHeadView);
        // Per-step deltas over 30 steps; for example, current.left 100 and target.left 400 give 10
        // px per step, so at step 15 the left margin is 250.
        final float dxLeft = (target.left - current.left) / 30.0f;
        final float dxRight = (target.right - current.right) / 30.0f;
        final float dyTop = (target.top - current.top) / 30.0f;
        final float dyBottom = (target.bottom - current.bottom) / 30.0f;
        final ValueAnimator enlargeAnimator = ValueAnimator.ofInt(0, (int) 30.0f);
        enlargeAnimator.setDuration(animationDuration);
        enlargeAnimator.addUpdateListener(animation -> updateEnteringFrame(holder, current, dxLeft, dyTop, dxRight, dyBottom, userHeadView, animation));
        enlargeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a run that reached step 30 lays out the final rect; a cancelled run stops
                // short of 30 and returns here, leaving the head where it stopped.
                if ((int) enlargeAnimator.getAnimatedValue() != 30.0f) {
                    return;
                }
                MemberAnimHolder userHolder = holders.get(uid);
                if (userHolder != null && userHolder.getOwner().getParent() == HeadStageLayout.this) {
                    // Writes the exact target, since the per-step frames truncate to int and can
                    // end a pixel off.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) userHeadView.getLayoutParams();
                    layoutParams.leftMargin = target.left;
                    layoutParams.topMargin = target.top;
                    layoutParams.width = target.width();
                    layoutParams.height = target.height();
                    userHeadView.setLayoutParams(layoutParams);
                }

                if (userHolder != null) {
                    userHolder.setAnimating(false);
                    userHolder.getCallback().onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                holder.setAnimating(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        enlargeAnimator.start();
        // Stored so a later scheduleEnlarge or removeHolder can cancel this run.
        holder.setAnimator(enlargeAnimator);
    }


    /**
     * 更新正在进入大窗口的窗口头像的布局参数
     */
    private void updateEnteringFrame(MemberAnimHolder holder, Rect current, float dxLeft, float dyTop, float dxRight, float dyBottom, UserHeadView headView, ValueAnimator animation) {
        // Does nothing once the head is no longer a child of this layout, for example after
        // removeUser detached it. At step val each edge is start plus delta * val, so width and
        // height change along with position.
        if (holder.getOwner().getParent() == (HeadStageLayout.this)) {
            int val = (int) animation.getAnimatedValue();
            int left = (int) (current.left + dxLeft * val);
            int top = (int) (current.top + dyTop * (val));
            int right = (int) (current.right + dxRight * val);
            int bottom = (int) (current.bottom + dyBottom * val);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headView.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            layoutParams.width = right - left;
            layoutParams.height = bottom - top;
            headView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新正在离开大窗口的窗口头像布局参数
     */
    private void updateLeavingFrame(MemberAnimHolder holder, Rect start, float dxLeft, float dyTop, float dxRight, float dyBottom, UserHeadView headView, ValueAnimator animation) {
        // Same interpolation for the trip back to the strip, starting from the head's board rect.
        if (holder.getOwner().getParent() == (HeadStageLayout.this)) {
            int val = (int) animation.getAnimatedValue();
            int left = (int) (start.left + dxLeft * val);
            int top = (int) (start.top + dyTop * (val));
            int right = (int) (start.right + dxRight * val);
            int bottom = (int) (start.bottom + dyBottom * val);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headView.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            layoutParams.width = right - left;
            layoutParams.height = bottom - top;
            headView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reapplies every stored standard-space rectangle to the current board size. Only uids that
     * have a holder whose head is on the board are laid out; heads in their strip frame are left.
     */
    private void relayoutAllHeads() {
        // Layout params are changed in place, and the single requestLayout after the loop applies
        // them all.
        for (int i = 0; i < cameraStates.size(); i++) {
            Integer uid = cameraStates.keyAt(i);
            MemberAnimHolder holder = holders.get(uid);
            // Skips uids with no head and heads still in their strip frame, which LinearLayout
            // sizes.
            if (holder == null || holder.getOwner().getParent() != this) {
                continue;
            }
            CwUserCameraState.Data data = cameraStates.valueAt(i);
            // 画板本身就是从stageHeight开始的
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) holder.getOwner().getLayoutParams();

            layoutParams.width = widthFor(data.width);
            layoutParams.height = heightFor(data.height);
            // stageHeight is added because the board sits below the strip in this layout.
            layoutParams.topMargin = stageHeight + CoordConverter.scaleY(whiteboardHeight, data.y);
            layoutParams.leftMargin = boardLeft + CoordConverter.scaleX(boardWidth, data.x);
            holder.getOwner().updateSurfaceSize(data.width, data.height);
        }
        requestLayout();
    }

    /**
     * Removes a member's head completely: it stops animation, releases the surface, detaches the
     * head from whichever parent holds it, drops the strip frame and the holder, then resizes the
     * remaining frames. Any exception is printed and not rethrown.
     */
    private void removeUser(CourseMember member) {
        try {
            int memberUid = member.getUid();
            MemberAnimHolder holder = holders.get(memberUid);
            if (holder == null) return;
            // Cancelling first stops update callbacks from moving the head while it is being
            // removed.
            holder.getOwner().clearAnimation();
            if (holder.getAnimator() != null) holder.getAnimator().cancel();
            if (holder.getOwner().getSurface() != null) {
                holder.getOwner().getSurface().release();
            }
            // The head can be on the board (a child of this layout) or in its strip frame, so both
            // parents are checked.
            if (holder.getOwner().getParent() == this) {
                removeView(holder.getOwner());
                LegacyLogger.warn("HeadAnimator","HeadStageLayout.removeView()" + holder.getMember().getNickName());
            } else if (holder.getOwner().getParent() == holder.getContainer()) {
                holder.getContainer().removeView(holder.getOwner());
            }
            holder.getContainer().clearAnimation();
            // With DISAPPEARING set to null in setupStage, the frame leaves the strip without an
            // animation.
            topHeadLayout.removeView(holder.getContainer());
            holders.remove(memberUid);

            // With one frame fewer, frames that were shrunk may grow back to userWidth.
            updateItemWidths();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a board head back to its strip frame with a 30-step shrink animation. The uid's stored
     * board rectangle is dropped even when there is no holder.
     */
    private void removeHolder(final Integer uid) {
        final MemberAnimHolder holder = holders.get(uid);
        // 清除黑板上位置缓存
        if (cameraStates.get(uid) != null) {
            cameraStates.remove(uid);
        }
        if (holder == null) {
            return;
        }
        // A running enter animation is cancelled, so the shrink starts from wherever the head is
        // now.
        if (holder.getAnimator() != null && holder.getAnimator().isRunning()) {
            holder.getAnimator().cancel();
        }
        final UserHeadView  headView = holder.getOwner();
        final Rect start = new Rect();
        headView.getGlobalVisibleRect(start);
        start.top = start.top - topOffset;
        start.bottom = start.bottom - topOffset;

        if (holder.getMember() != null) {
            refreshMember(holder.getMember());
        }

        // The end rect is the strip frame's current global rect in layout coordinates, so the head
        // lands exactly over its frame.
        final Rect end = new Rect();
        holder.getContainer().getGlobalVisibleRect(end);
        end.top = end.top - topOffset;
        end.bottom = end.bottom - topOffset;
        final float dxLeft = (end.left - start.left) / 30.0f;
        final float dxRight = (end.right - start.right) / 30.0f;
        final float dyTop = (end.top - start.top) / 30.0f;
        final float dyBottom = (end.bottom - start.bottom) / 30.0f;

        final ValueAnimator shrinkAnimator = ValueAnimator.ofInt(0, (int) 30.0f);
        shrinkAnimator.setDuration(animationDuration);
        shrinkAnimator.addUpdateListener(animation -> updateLeavingFrame(holder, start, dxLeft, dyTop, dxRight, dyBottom, headView, animation));

        shrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if ((int) shrinkAnimator.getAnimatedValue() != 30.0f) {
                    return;
                }
                final MemberAnimHolder userHolder = holders.get(uid);
                if (userHolder != null) {
                    // Re-parenting is posted to the head's message queue and not done inside the
                    // animator callback; the holder is re-read by uid in case it was removed
                    // during the run.
                    userHolder.getOwner().post(() -> {
                        if (userHolder.getOwner().getParent() == HeadStageLayout.this) {
                            userHolder.getOwner().clearAnimation();
                            HeadStageLayout.this.removeView(userHolder.getOwner());
                            userHolder.getContainer().addView(userHolder.getOwner());
                            // Back in the strip, the surface takes the strip item size and margins
                            // are zeroed so the head fills its frame.
                            userHolder.getOwner().updateSurfaceSize(itemWidth, itemHeight);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) userHolder.getOwner().getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                            userHolder.getOwner().setLayoutParams(params);
                            LegacyLogger.warn("HeadAnimator","userHolder.getParentView().addView()" + userHolder.getMember().getNickName());
                        }
                        userHolder.setAnimating(false);
                        userHolder.getCallback().onFinish();
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                holder.setAnimating(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Marked animating before start, so the head counts as busy at once.
        holder.setAnimating(true);
        shrinkAnimator.start();
        holder.setAnimator(shrinkAnimator);
    }
    /**
     * Turns a pixel rectangle from a teacher drag into a standard-space entry and broadcasts the
     * full new state. It is called from ACTION_UP, where member is selectedHolder's member.
     */
    private void saveUserCameraPosition(CourseMember member, Rect rect) {
        if (!member.hasStateBit2()) {
            PellemexStageManager.setStudentMic(selectedHolder.getMember().getUid(), true);
        }

        JsonObject json = new JsonObject();
        CwUserCameraState state = new CwUserCameraState();
        CwUserCameraState.Data data = new CwUserCameraState.Data();
        data.uid = member.getUid();
        // 将坐标转换为标准坐标

        data.width = (int) Math.ceil((rect.width()) * 1.0 / (boardWidth) * 1487);
        data.height = (int) Math.ceil((rect.height()) * 1.0 / (whiteboardHeight) * 836);
        // x and y are taken relative to the board's top-left in global coordinates before
        // conversion.
        data.x = CoordConverter.localToStdX(boardWidth, rect.left - boardRect.left);
        data.y = CoordConverter.localToStdY(whiteboardHeight, rect.top - boardRect.top);
        // A uid new to the board takes the lowest cell index no current entry uses; with cells 0
        // and 2 taken it gets 1, and with all twelve taken it gets 0.
        if (cameraStates.get(member.getUid()) == null) {
            int emptyPosition = 0;

            for (int i = 0; i < cellStates.size(); i++) {
                boolean find = false;

                for (int j = 0; j < cameraStates.size(); j++) {
                    if (cameraStates.valueAt(j).position == i) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    emptyPosition = i;
                    break;
                }
            }
            data.position = emptyPosition;
            // The outgoing state is every current entry plus the new one appended at the end.
            state.data = new CwUserCameraState.Data[cameraStates.size() + 1];
            for (int i = 0; i < cameraStates.size(); i++) {
                state.data[i] = cameraStates.valueAt(i);
            }
            state.data[cameraStates.size()] = data;
        } else {

            // An existing uid keeps its cell index and its entry is replaced in place, so the
            // array size is unchanged.
            data.position = cameraStates.get(member.getUid()).position;
            state.data = new CwUserCameraState.Data[cameraStates.size()];
            for (int i = 0; i < cameraStates.size(); i++) {
                if (cameraStates.valueAt(i).uid != member.getUid()) {
                    state.data[i] = cameraStates.valueAt(i);
                } else {
                    state.data[i] = data;
                }
            }
        }
        try {
            // The same bytes that are sent are applied here through handleCameraMessage, so this
            // view updates by the same path as remote messages.
            ProtoMsgCodec.encodeTo(state, json);

            WenbaPellemexSdk.getInstance().sendDrawObjData(
                    83886080,
                    json.toString().getBytes(),
                    json.toString().length());

            // 本地也需要处理
            handleCameraMessage(1, json.toString().getBytes(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Selection frame in global coordinates, drawn during a touch and reset to empty on ACTION_UP
     * or ACTION_CANCEL.
     */
    private Rect selectionRect = new Rect();

    private Paint frameFillPaint = new Paint();
    private final Paint frameStrokePaint = new Paint();
    /**
     * Head under the current touch, or null when the touch started elsewhere.
     */
    private MemberAnimHolder selectedHolder;

    private CourseUserDialogFragment courseUserDialog;


    /**
     * Assumes the view's context is a FragmentActivity; the cast fails otherwise. An already added
     * dialog is removed first so it can be shown again for the new member.
     */
    private void showUserDialog(CourseMember member) {
        if (courseUserDialog.isAdded()) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().remove(courseUserDialog).commit();
        }
        courseUserDialog.showAllowingStateLoss(((FragmentActivity) getContext()).getSupportFragmentManager(), "CourseUserDialogFragment");
        courseUserDialog.showMember(member);
    }

    /**
     * Cancels a running animation and marks the head animating at once. The enlarge itself is
     * posted to the head's queue, so it reads the head's global rect on a later pass.
     */
    private void scheduleEnlarge(final Integer uid, final CwUserCameraState.Data data) {
        final MemberAnimHolder userHolder = holders.get(uid);
        LegacyLogger.warn("CameraUtils", "updateBigHeadView:userHolder" + userHolder);
        if (userHolder != null) {
            if (userHolder.getAnimator() != null && userHolder.getAnimator().isRunning()) {
                userHolder.getAnimator().cancel();
            }
            userHolder.setAnimating(true);
            userHolder.getOwner().post(() -> {
                enlargeToBigHead(userHolder, data, uid);
            });
        }
    }

    /**
     * Updates the dialog only when it is showing and belongs to the same uid.
     */
    private void refreshDialogIfShowing(CourseMember member) {
        if (member.getUid() == courseUserDialog.getMemberUid()
                && courseUserDialog.getDialog() != null
                && courseUserDialog.getDialog().isShowing()) {
            courseUserDialog.showMember(member);
        }
    }

    /**
     * Set once the finger has gone more than 10 px from the down point in either axis; ACTION_UP
     * then treats the gesture as a drag and not a tap.
     */
    private boolean moved;
    /**
     * 1 左上，2 右上，3 左下，4 右下
     */
    private int dragHandle = -1;
    /**
     * Each corner's touch zone reaches handleMargin px outside the selection rect and handleSize
     * px inside it.
     */
    private final int handleSize = 60;
    private final int handleMargin = 15;
    private int downTouchX;
    private int downTouchY;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Tap counting for double taps; lastClickTime is the time of the previous tap's ACTION_UP.
     */
    private int clickCount;
    private long lastClickTime;
    private final Handler mainHandler = new Handler();
    /**
     * Posted 300 ms after a single tap and removed by the next ACTION_DOWN, so a quick second tap
     * cancels it; when it runs it resets the tap count and opens the dialog for an online member.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectedHolder != null) {
                clickCount = 0;
                if (selectedHolder.getMember().isOnline()) {
                    showUserDialog(selectedHolder.getMember());
                }
            }
        }
    };

    /**
     * Inflates a strip frame for the member, tags it with the uid (read by the layout-transition
     * listener), creates the head view and registers the holder.
     */
    private void addUserHead(int uid, final CourseMember member) {
        if (uid <= 0 && member == null) {
            return;
        }

        FrameLayout frame = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.head_bg_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.setMargins(borderWidth, 0, 0, 0);
        frame.setLayoutParams(layoutParams);

        frame.setTag(uid);
        // Identity 12 is inserted right after the last holder whose member isTeacher; with none,
        // indexOfLast gives -1 and the frame goes first. Other identities go at the end.
        if (member.getIdentity() == 12) {
            int sortKeyIndex = CollectionsKt.indexOfLast(holders.values(), HeadStageLayout::sortKeyOf);
            topHeadLayout.addView(frame, sortKeyIndex + 1);
        } else {
            topHeadLayout.addView(frame);
        }
        // Without a session the frame stays in the strip with no head view and no holder.
        if (CourseSession.getInstance() == null){
            return;
        }
        UserHeadView userHeadView = new UserHeadView(getContext(), userWidth, itemHeight, CourseSession.getInstance().getCourseInfo(), member);

        frame.addView(userHeadView);
        userHeadView.updateSurfaceSize(itemWidth, itemHeight);
        MemberAnimHolder holder = new MemberAnimHolder(member, frame, userHeadView);
        // The holder is registered only after the head is in its frame, so lookups by uid never
        // find a head without a parent.
        holders.put(uid, holder);

        updateItemWidths();
        if (CourseSession.getInstance() != null)
            CourseSession.getInstance().onMemberViewReady(member);

    }

    /**
     * Finds the head under a raw screen point, with 15 px of extra touch area on every side. When
     * several match, the highest child index in this layout wins; strip heads are not direct
     * children, so they score -1 and a board head beats them.
     */
    private MemberAnimHolder findHeadAt(int x, int y) {
        Rect headRect = new Rect();
        List<MemberAnimHolder> head = new ArrayList<>();

        for (Map.Entry<Integer, MemberAnimHolder> entry : holders.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().getOwner().getGlobalVisibleRect(headRect);
                Rect trigger = new Rect(headRect.left - 15, headRect.top - 15,
                        headRect.right + 15, headRect.bottom + 15);
                if (trigger.contains(x, y)) {
                    head.add(entry.getValue());
                }
            }
        }
        if (head.size() > 1) {
            return CollectionsKt.maxByOrNull(head, (Function1<? super MemberAnimHolder, Integer>) this::getHeadIndex);
        } else if (head.size() == 1) {
            return head.get(0);
        }
        return null;
    }

    private Integer getHeadIndex(MemberAnimHolder animHolder) {
        return indexOfChild(animHolder.getOwner());
    }

    /**
     * The theme view is added first, so it lies under the strip and board heads. Without a session
     * only the fill paint is set, and the strip, paints and dialog are left unset.
     */
    private void initViews() {
        imageThemeView = new WaterMarkViewV4(context);
        imageThemeView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageThemeView);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        if (CourseSession.getInstance() == null){
            return;
        }
        CourseSession.getInstance();
        roomMode = CourseSession.getBoardType();
        frameFillPaint = new Paint();
        frameFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.video_transparent_frame));
        frameFillPaint.setStyle(Paint.Style.FILL);
        frameStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        frameStrokePaint.setStyle(Paint.Style.STROKE);
        // Border in pixels, used as the gap between strip frames and taken twice from the strip
        // height.
        borderWidth = (int) context.getResources().getDimension(R.dimen.dp_2);
        Point point = CourseSession.getInstance().getScreenSize();
        setupStage(point.x, point.y);
        courseUserDialog = new CourseUserDialogFragment();

    }

    /**
     * Sizes the strip from the screen size and builds it. For example, stageHeight 94 and
     * borderWidth 2 give itemHeight 90 and userWidth 160.
     */
    private void setupStage(int width, int height) {
        Rect displayFrame = ViewUtils.getAspectRect(width, height);
        stageHeight = ViewUtils.getVideoHeight(width, height);
        itemHeight = stageHeight - borderWidth * 2;
        userWidth = (int) (itemHeight * 16.0f / 9.0f);
        itemWidth = userWidth;
        stageWidth = width;
        topHeadLayout = new LinearLayout(context);
        topHeadLayout.setOrientation(LinearLayout.HORIZONTAL);
        topHeadLayout.setGravity(Gravity.CENTER);
        topHeadLayout.setLayoutParams(new FrameLayout.LayoutParams(stageWidth, stageHeight));
        imageThemeView.setLayoutParams(new FrameLayout.LayoutParams(stageWidth, stageHeight));
        // Appearing frames grow from nothing over 500 ms; removed frames vanish at once.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(500)
        ;
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.lineTo(1f, 1f);
        // The path from (0,0) to (1,1) drives scaleX and scaleY together from 0 to 1.
        Animator appearingAnim = ObjectAnimator.ofFloat(null, "scaleX", "scaleY", path).setDuration(500);
        transition.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        transition.setAnimator(LayoutTransition.DISAPPEARING, null);

        topHeadLayout.setLayoutTransition(transition);
        // Only the local user's frame is tracked: its head is marked animating while the frame
        // appears, and released afterwards.
        topHeadLayout.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, final View view, int transitionType) {
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                MemberAnimHolder holder = holders.get((int) tag);
                if (holder == null) {
                    return;
                }
                if (holder.getMember().getUid() == currentUid) {
                    if (!holder.getMember().hasStateBit2()) {
                        holder.setAnimating(true);
                    }
                }
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, final View view, int transitionType) {
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                MemberAnimHolder holder = holders.get((int) tag);
                if (holder == null) {
                    return;
                }
                if (holder.getMember().getUid() == currentUid) {
                    // Posted so the check runs after the transition settles; the callback fires
                    // only if the head is still in its frame and not on the board.
                    holder.getOwner().post(() -> {
                        if (holder.getOwner().getParent() == holder.getContainer()) {
                            holder.setAnimating(false);
                            holder.getCallback().onFinish();
                        }
                    });
                }
            }
        });

        addView(topHeadLayout);
        // Board size comes from the aspect rect of the screen; topOffset is whatever the field
        // holds at this point.
        setBoardSize(displayFrame.width(), displayFrame.height(), topOffset);
    }

    /**
     * 添加老师
     */
    private void addTeacherHead() {
        hostUid = CourseSession.getInstance() == null ? 0 : CourseSession.getInstance().getTeacherId();
        if (hostUid > 0) {
            CourseMember hostMember;
            if (CourseSession.getInstance() != null && CourseSession.getInstance().getMemberMap().get(hostUid) != null) {
                hostMember = CourseSession.getInstance().getMemberMap().get(hostUid);
            } else {
                hostMember = new CourseMember();
                hostMember.setUid(hostUid);
                hostMember.setIdentity(9);
            }
            addUserHead(hostUid, hostMember);
        }
    }

    private void initStage() {
        addTeacherHead();
        // currentUid is read after the teacher head is added.
        currentUid = CourseSession.getSelfUid();
    }

    /**
     * When n frames at natural width, n * (border + userWidth), exceed stageWidth, all frames
     * share the width equally: 7 heads, stageWidth 1000, border 2 and userWidth 160 give 1134 >
     * 1000, so itemWidth = (1000 - 16) / 7 = 140.
     */
    private void updateItemWidths() {
        if (holders.size() * (borderWidth + userWidth) > stageWidth) {
            itemWidth = ((stageWidth - (borderWidth + borderWidth * holders.size()))) / holders.size();
            for (Map.Entry<Integer, MemberAnimHolder> entry : holders.entrySet()) {
                if (entry.getValue() != null) {
                    ViewGroup frame = entry.getValue().getContainer();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
                    layoutParams.width = itemWidth;
                    frame.setLayoutParams(layoutParams);
                    if (!entry.getValue().getMember().hasStateBit2()) {
                        // Heads whose member has hasStateBit2 keep their surface size, since they
                        // may be on the board at another size.
                        entry.getValue().getOwner().updateSurfaceSize(itemWidth, itemHeight);
                    }
                }
            }
        } else if (itemWidth != userWidth) {
            itemWidth = userWidth;
            for (Map.Entry<Integer, MemberAnimHolder> entry : holders.entrySet()) {
                if (entry != null) {
                    ViewGroup frame = entry.getValue().getContainer();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
                    layoutParams.width = itemWidth;
                    frame.setLayoutParams(layoutParams);
                    if (!entry.getValue().getMember().hasStateBit2()) {
                        entry.getValue().getOwner().updateSurfaceSize(itemWidth, itemHeight);
                    }
                }
            }
        }
    }

    /**
     * Stores the new member on the holder and rebinds the head; does nothing if the uid has no
     * head.
     */
    public void refreshHead(CourseMember member) {
        refreshDialogIfShowing(member);
        MemberAnimHolder userHolder = holders.get(member.getUid());
        if (userHolder != null) {
            userHolder.setMember(member);
            userHolder.getOwner().bindMember(member);
        }
    }

    public void removeMember(CourseMember member) {
        // Identity 9 members keep their strip head: only the board placement is undone and the
        // head is rebound. Other members are removed entirely.
        if (member.getIdentity() == 9) {
            removeHolder(member.getUid());
            refreshHead(member);
        } else {
            removeUser(member);
        }
    }

    public void refreshMember(CourseMember member) {
        refreshDialogIfShowing(member);
        MemberAnimHolder userHolder = holders.get(member.getUid());
        if (userHolder != null) {
            userHolder.setMember(member);
            userHolder.getOwner().bindMember(member);
        }
    }

    /**
     * @return 是否显示成功
     */
    public boolean applyPraise(CourseMember member, boolean showAni) {
        MemberAnimHolder userHolder = holders.get(member.getUid());
        if (userHolder != null) {
            // The count is copied into the holder's own member object before the head is updated.
            userHolder.getMember().setPraiseCount(member.getPraiseCount());
        }
        refreshDialogIfShowing(member);

        // The local user's head just shows the new count, and the session's setStage is called;
        // other heads play the praise animation. Returns false only when a non-local uid has no
        // head.
        if (member.getUid() == currentUid) {
            // 是自己
            MemberAnimHolder selfHolder = getHolder(member.getUid());
            if (selfHolder != null) {
                UserHeadView selfHead = selfHolder.getOwner();
                if (selfHead != null) {
                    selfHead.setPraiseCount(member.getPraiseCount());
                }
            }
            CourseSession.getInstance().setStage(member.getUid(), showAni);
            return true;
        } else {
            MemberAnimHolder animHolder = getHolder(member.getUid());
            if (animHolder != null) {
                UserHeadView head = animHolder.getOwner();
                if (head != null) {
                    head.showPraiseAnimation(member.getPraiseCount(), showAni);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For identity 9 a head with no stored board rectangle is sent back to the strip; for others a
     * head that has one is. In both cases removeHolder runs only on those conditions.
     */
    public void syncCameraState(CourseMember member) {
        if (member.getIdentity() == 9) {
            if (cameraStates.get(member.getUid()) == null) {
                removeHolder(member.getUid());
                requestLayout();
            }
        } else {
            if (cameraStates.get(member.getUid()) != null) {
                removeHolder(member.getUid());
                 requestLayout();
            }
        }
    }

    /**
     * For identity 9 the board placement is undone and the host's head gets the member's camera
     * state; others lose their head.
     */
    public void onRoleChanged(CourseMember member) {
        refreshDialogIfShowing(member);
        if (member.getIdentity() == 9) {
            removeHolder(member.getUid());
            MemberAnimHolder teacherHolder = holders.get(hostUid);
            teacherHolder.getOwner().updateCameraState(member);
        } else {
            removeUser(member);
        }
    }

    /**
     * Creates the head if needed, then either animates it to its stored board rectangle or just
     * rebinds it, and starts video in both cases.
     */
    public void showUserHead(CourseMember member) {
        refreshDialogIfShowing(member);
        MemberAnimHolder userHolder = holders.get(member.getUid());
        if (userHolder == null || userHolder.getMember() == null) {
            putOnStage(member);
            userHolder = holders.get(member.getUid());
        }
        if (userHolder == null) return;
        CwUserCameraState.Data data = cameraStates.get(member.getUid());
        if (data == null) {
            userHolder.getOwner().bindMember(member);
        } else {
            scheduleEnlarge(member.getUid(), data);
            requestLayout();
        }
        userHolder.getOwner().showVideo();
    }

    /**
     * A member who already has a head is refreshed in place. Otherwise identity 9 never gets a new
     * head here (the holder's member is updated only if one exists), while other identities get a
     * strip head added.
     */
    public void putOnStage(CourseMember member) {
        refreshDialogIfShowing(member);
        MemberAnimHolder userHolder = holders.get(member.getUid());
        // 在舞台上
        if (userHolder != null && userHolder.getMember() != null) {
            userHolder.getOwner().showVideo();
            userHolder.getOwner().bindMember(member);
            userHolder.setMember(member);
            return;
        }

        if (member.getIdentity() == 9) {
            if (userHolder != null) {
                userHolder.setMember(member);
            }
        } else {
            addUserHead(member.getUid(), member);
        }

        userHolder = holders.get(member.getUid());
        if (userHolder == null) {
            LegacyLogger.debug(logTag, "putOnStage, but user info is null");
            return;
        }
        UserHeadView userHeadView = userHolder.getOwner();
        if (userHeadView != null) {
            userHeadView.bindMember(member);
        }

    }


    /**
     * Releases each head's surface and surface texture but keeps every holder and view in place.
     */
    public void releaseSurfaces() {
        try {

            for (Map.Entry<Integer, MemberAnimHolder> entry : holders.entrySet()) {
                if (entry.getValue().getOwner() == null) {
                    continue;
                }
                if (entry.getValue().getOwner().getSurface() != null) {
                    entry.getValue().getOwner().getSurface().release();
                }
                if (entry.getValue().getOwner().getSurfaceTexture() != null) {
                    entry.getValue().getOwner().getSurfaceTexture().release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only heads on the board are cancelled, released and detached here; strip heads go with their
     * frames. removeAll rebuilds the whole view, teacher head included, while false only empties
     * the strip.
     */
    public void reset(boolean removeAll) {
        for (MemberAnimHolder holder : holders.values()) {
            if (holder != null && holder.getOwner().getParent() == this) {
                if (holder.getAnimator() != null) holder.getAnimator().cancel();
                if (holder.getOwner().getSurface() != null) {
                    holder.getOwner().getSurface().release();
                }
                removeView(holder.getOwner());
            }
        }
        holders.clear();
        cameraStates.clear();
        if (removeAll) {
            removeAllViews();
            initViews();
            initStage();
        } else {
            topHeadLayout.removeAllViews();
        }
    }

    /**
     * Sets the board size, rebuilds the 12-cell default grid, recomputes boardRect and rescales
     * any heads on the board.
     */
    public void setBoardSize(int boardWidth, int boardHeight, int topOffset) {
        this.boardWidth = boardWidth;
        this.whiteboardHeight = boardHeight;
        // 重新生成坐标
        cellStates.clear();
        // boardWidth * 0.21519838601210492
        cellWidth = Math.ceil((boardWidth) * 0.21519838601210492);
        // boardHeight * 0.215311004784689
        cellHeight = Math.ceil((boardHeight) * 0.215311004784689);
        // Cells fill columns of four top to bottom: y grows by one cell height per row and resets
        // at every multiple of 4, while x steps one cell width at cells 4 and 8, giving three
        // columns.
        for (int i = 0; i < 12; i++) {
            CwUserCameraState.Data data = new CwUserCameraState.Data();
            data.width = 320;
            data.height = 180;
            data.x = 0;
            data.y = 0;
            data.position = i;
            if (cellStates.size() == 0) {
                cellStates.add(data);
                continue;
            }
            CwUserCameraState.Data lastData = cellStates.get(i - 1);
            if (i % 4 != 0) {
                data.y = (int) (lastData.y +
                        (cellHeight) / boardHeight * 10800);
            } else {
                data.y = 0;
            }
            if (i == 4 || i == 8) {
                // With boardWidth 1000 the step is 216 / 1000 * 19200 = 4147.2, so cell 4 gets x
                // 4147 and cell 8 gets (int)(4147 + 4147.2) = 8294.
                data.x = (int) (lastData.x + (cellWidth) / boardWidth * 19200);
            } else {
                data.x = lastData.x;
            }
            cellStates.add(data);
        }
        // Board centred horizontally in the strip width, for example (1280 - 1000) / 2 = 140.
        this.boardLeft = (stageWidth - boardWidth) / 2;
        this.topOffset = topOffset;
        // Stored in global coordinates by adding topOffset, to match touch raw points and
        // getGlobalVisibleRect.
        boardRect.set(this.boardLeft, stageHeight + topOffset, boardWidth + boardLeft, stageHeight + whiteboardHeight + topOffset);
        if (cameraStates.size() > 0) {
            relayoutAllHeads();
        }
    }

    /**
     * Builds and broadcasts a new board state that adds (onBoard true) or removes uid. Entries for
     * members who are offline or lack hasStateBit2 are dropped from what is sent; entries whose
     * uid is not in the member map are kept.
     */
    public void sendCameraState(int uid, Boolean onBoard) {
        CwUserCameraState state = new CwUserCameraState();
        JsonObject json = new JsonObject();
        SparseArray<CwUserCameraState.Data> sparseArray = new SparseArray<>();

        // Works on a copy, so filtering never changes cameraStates; that only changes when the
        // message is applied.
        for (int i = 0; i < cameraStates.size(); i++) {
            sparseArray.put(cameraStates.keyAt(i), cameraStates.valueAt(i));
        }

        // 倒序遍历，删除时不会跳过元素
        for (int i = sparseArray.size() - 1; i >= 0; i--) {
            if (sparseArray.valueAt(i) == null) continue;
            CourseMember member = CourseSession.getInstance().getMemberMap().get(sparseArray.valueAt(i).uid);
            if (member == null) continue;
            if (member.isOnline() && member.hasStateBit2()) continue;

            sparseArray.remove(member.getUid());
        }

        // A uid already in the filtered set keeps its entry and the state is resent unchanged.
        if (onBoard) {
            if (sparseArray.get(uid) == null) {
                int emptyPosition = 0;
                for (int i = 0; i < cellStates.size(); i++) {
                    boolean find = false;
                    for (int j = 0; j < sparseArray.size(); j++) {
                        if (sparseArray.valueAt(j).position == i) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        emptyPosition = i;
                        break;
                    }
                }
                // The lowest free cell's default entry is used as is, uid included; that object
                // lives in cellStates, so the uid stays on it until setBoardSize rebuilds the
                // grid.
                CwUserCameraState.Data cellData = cellStates.get(emptyPosition);
                cellData.uid = uid;

                state.data = new CwUserCameraState.Data[sparseArray.size() + 1];
                for (int j = 0; j < sparseArray.size(); ++j) {
                    state.data[j] = sparseArray.valueAt(j);
                }
                state.data[sparseArray.size()] = cellData;

            } else {
                state.data = new CwUserCameraState.Data[sparseArray.size()];
                for (int i = 0; i < sparseArray.size(); i++) {
                    state.data[i] = sparseArray.valueAt(i);
                }
            }
        } else {
            // Removing a uid that is absent just resends the remaining entries.
            sparseArray.remove(uid);
            state.data = new CwUserCameraState.Data[sparseArray.size()];
            for (int i = 0; i < sparseArray.size(); i++) {
                state.data[i] = sparseArray.valueAt(i);
            }
        }

        try {
            ProtoMsgCodec.encodeTo(state, json);

            WenbaPellemexSdk.getInstance().sendDrawObjData(
                    83886080,
                    json.toString().getBytes(),
                    json.toString().length());

            // 本地也需要处理
            handleCameraMessage(1, json.toString().getBytes(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MemberAnimHolder getHolder(Integer id) {
        return holders.get(id);
    }

    public void setAudioLevel(int uid, int level) {
        MemberAnimHolder holder = getHolder(uid);
        if (holder == null) return;
        holder.getOwner().setAudioLevel(level);
    }

    public void showHandUp(int uid) {
        MemberAnimHolder holder = getHolder(uid);
        if(holder != null){
            UserHeadView item = holder.getOwner();
            if(item != null){
                item.showHandUp();
            }
        }
    }

    public void refreshAllHeads() {
        for (Map.Entry<Integer, MemberAnimHolder> entry : holders.entrySet()) {
            MemberAnimHolder holder = entry.getValue();
            if (holder == null) {
                continue;
            }
            holder.getOwner().bindMember(holder.getMember());
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!CourseSession.isTeacher() && !CourseSession.isSelfAssistant()) {
            return;
        }
        Rect temp = new Rect();
        temp.set(selectionRect.left, selectionRect.top - topOffset, selectionRect.right,
                selectionRect.bottom - topOffset);
        canvas.drawRect(temp, frameFillPaint);
        canvas.drawRect(temp, frameStrokePaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        // Within 300 ms of the user dialog being dismissed, touches pass straight to the children
        // and the fields below are left unchanged.
        if (System.currentTimeMillis() - CourseUserDialogFragment.Companion.getLastDismissTime() < 300) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                // Hit testing uses raw screen coordinates, the same space as getGlobalVisibleRect.
                selectedHolder = this.findHeadAt(rawX, rawY);

                // A head that is busy animating cannot be picked up.
                if (selectedHolder != null && !selectedHolder.isRunning()) {
                    selectedHolder.getOwner().getGlobalVisibleRect(selectionRect);
                    downTouchX = x;
                    downTouchY = y;
                    mainHandler.removeCallbacks(longPressRunnable);
                    // Non-teachers get a selection with dragHandle -1, so MOVE is ignored and only
                    // taps count.
                    if (!CourseSession.isTeacher()) {
                        dragHandle = -1;
                        return true;
                    }
                    // A head without hasStateBit2 can only be moved, as a cell-sized box centred
                    // on it: cellWidth 216 and cellHeight 90 with the head centred at (500,300)
                    // give (392,255) to (608,345).
                    if (!selectedHolder.getMember().hasStateBit2()
                    ) {
                        dragHandle = 0;
                        final int offsetX = (int) Math.ceil(cellWidth / 2.0);
                        final int offsetY = (int) Math.ceil(cellHeight / 2.0);
                        selectionRect.set(
                                selectionRect.centerX() - offsetX,
                                selectionRect.centerY() - offsetY,
                                selectionRect.centerX() + offsetX,
                                selectionRect.centerY() + offsetY);
                    } else {
                        // Picks a corner, edge or body zone: for a rect starting at (100,200),
                        // corner 1 covers (85,185) to (160,260) and the left edge 5 covers x 85 to
                        // 160 between y 260 and the bottom zone; anywhere else moves the whole
                        // rect.
                        if (new Rect(selectionRect.left - handleMargin, selectionRect.top - handleMargin,
                                selectionRect.left + handleSize, selectionRect.top + handleSize).contains(rawX, rawY)) {
                            dragHandle = 1;
                        } else if ((new Rect(selectionRect.right - handleSize, selectionRect.top - handleMargin,
                                selectionRect.right + handleMargin, selectionRect.top + handleSize)).contains(rawX, rawY)) {
                            dragHandle = 2;
                        } else if ((new Rect(selectionRect.left - handleMargin, selectionRect.bottom - handleSize,
                                selectionRect.left + handleSize, selectionRect.bottom + handleMargin)).contains(rawX, rawY)) {
                            dragHandle = 3;
                        } else if ((new Rect(selectionRect.right - handleSize, selectionRect.bottom - handleSize,
                                selectionRect.right + handleMargin, selectionRect.bottom + handleMargin)).contains(rawX, rawY)) {
                            dragHandle = 4;
                        } else if ((new Rect(selectionRect.left - handleMargin, selectionRect.top + handleSize,
                                selectionRect.left + handleSize, selectionRect.bottom - handleSize)).contains(rawX, rawY)) {
                            dragHandle = 5;
                        } else if ((new Rect(selectionRect.right - handleSize, selectionRect.top + handleSize,
                                selectionRect.right + handleMargin, selectionRect.bottom - handleSize)).contains(rawX, rawY)) {
                            dragHandle = 7;
                        } else {
                            dragHandle = 0;
                        }
                    }
                    AppConfig.getLogger().i("touchRectToString", "DOWN" + selectionRect.toString() + "width:" + selectionRect.width() + "height:" + selectionRect.height());
                } else {
                    selectedHolder = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedHolder != null) {
                    // Non-teacher selection: consume the move without changing anything.
                    if (dragHandle == -1) {
                        return true;
                    }
                    if (Math.abs(x - downTouchX) > 10 || Math.abs(y - downTouchY) > 10) {
                        moved = true;
                    }
                    // Deltas come from the previous event's position, which is stored at the end
                    // of every dispatch.
                    int offsetX = x - lastTouchX;
                    int offsetY = y - lastTouchY;
                    // For a resize, a delta is zeroed if it would push the dragged edge past the
                    // board or bring the size down to a cell or less. Moving the left edge by
                    // offsetX changes width by -offsetX, so 300 wide minus 90 with a 216 cell is
                    // allowed, but minus 90 again is not.
                    if (dragHandle != 0) {
                        // 缩放时不能超出黑板，也不能小于一格
                        if ((dragHandle == 1 || dragHandle == 3 || dragHandle == 5) &&
                                (selectionRect.left + offsetX < boardRect.left || selectionRect.width() - offsetX <= cellWidth)) {
                            offsetX = 0;
                        }
                        if ((dragHandle == 2 || dragHandle == 4 || dragHandle == 7) &&
                                (selectionRect.right + offsetX > boardRect.right || selectionRect.width() + offsetX <= cellWidth)) {
                            offsetX = 0;
                        }
                        if ((dragHandle == 1 || dragHandle == 2 || dragHandle == 6) &&
                                (selectionRect.top + offsetY < boardRect.top || selectionRect.height() - offsetY <= cellHeight)) {
                            offsetY = 0;
                        }

                        if ((dragHandle == 3 || dragHandle == 4 || dragHandle == 8) &&
                                (selectionRect.bottom + offsetY > boardRect.bottom || selectionRect.height() + offsetY <= cellHeight)) {
                            offsetY = 0;
                        }
                        AppConfig.getLogger().i("touchRect", "offX:" + offsetX + " offY:" + offsetY);
                    }
                    // Handle 0 shifts all four edges; the others shift only the edges their zone
                    // controls.
                    switch (dragHandle) {
                        case 0:
                            selectionRect.set(selectionRect.left + offsetX, selectionRect.top + offsetY,
                                    selectionRect.right + offsetX, selectionRect.bottom + offsetY);
                            break;
                        case 1:
                            selectionRect.set(selectionRect.left + offsetX, selectionRect.top + offsetY, selectionRect.right, selectionRect.bottom);
                            break;
                        case 2:
                            selectionRect.set(selectionRect.left, selectionRect.top + offsetY, selectionRect.right + offsetX, selectionRect.bottom);
                            break;
                        case 3:
                            selectionRect.set(selectionRect.left + offsetX, selectionRect.top, selectionRect.right, selectionRect.bottom + offsetY);
                            break;
                        case 4:
                            selectionRect.set(selectionRect.left, selectionRect.top, selectionRect.right + offsetX, selectionRect.bottom + offsetY);
                            break;
                        case 5:
                            selectionRect.set(selectionRect.left + offsetX, selectionRect.top, selectionRect.right, selectionRect.bottom);
                            break;
                        case 6:
                            selectionRect.set(selectionRect.left, selectionRect.top + offsetY, selectionRect.right, selectionRect.bottom);
                            break;
                        case 7:
                            selectionRect.set(selectionRect.left, selectionRect.top, selectionRect.right + offsetX, selectionRect.bottom);
                            break;
                        case 8:
                            selectionRect.set(selectionRect.left, selectionRect.top, selectionRect.right, selectionRect.bottom + offsetY);
                            break;

                    }

                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (selectedHolder != null) {
                    if (moved) {
                        // Dropped above the board: a head whose member has hasStateBit2 is taken
                        // off speaking; nothing else is saved.
                        if (selectionRect.top < boardRect.top) {
                            if (selectedHolder.getMember().hasStateBit2()) {
                                PellemexStageManager.setMemberSpeaking(selectedHolder.getMember().getUid(), false);
                            }
                        } else {
                            int width = selectionRect.width();
                            int height = selectionRect.height();
                            // Otherwise the rect is shifted back inside the board at the same
                            // size. The top is not clamped, since this branch needs top at or
                            // below the board's top.
                            if (selectionRect.left < boardRect.left) {
                                selectionRect.left = (boardRect.left);
                                selectionRect.right = (boardRect.left + width);
                            }
                            if (selectionRect.right > boardRect.right) {
                                selectionRect.right = (boardRect.right);
                                selectionRect.left = (boardRect.right - width);
                            }
                            if (selectionRect.bottom > boardRect.bottom) {
                                selectionRect.bottom = (boardRect.bottom);
                                selectionRect.top = (boardRect.bottom - height);
                            }
                            saveUserCameraPosition(selectedHolder.getMember(), selectionRect);
                            AppConfig.getLogger().i("touchRectToString", "UP" + selectionRect.toString() + "width:" + selectionRect.width() + "height:" + selectionRect.height());
                        }
                        // A drag never counts toward a double tap.
                        clickCount = 0;
                    } else {
                        clickCount++;
                        // A second tap by the teacher toggles the member's speaking flag and
                        // clears the selection. A single tap more than 500 ms after the previous
                        // one posts the delayed dialog.
                        if (clickCount == 2 && CourseSession.isTeacher()) {
                            clickCount = 0;
                            PellemexStageManager.setMemberSpeaking(selectedHolder.getMember().getUid(), !selectedHolder.getMember().hasStateBit2());
                            selectedHolder = null;
                        } else if (System.currentTimeMillis() - lastClickTime > 500) {
                            // click once
                            mainHandler.postDelayed(longPressRunnable, 300);
                        }
                        lastClickTime = System.currentTimeMillis();
                    }
                }
                // Every up resets the drag state and hides the selection frame.
                dragHandle = -1;
                moved = false;
                selectionRect.set(0, 0, 0, 0);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragHandle = -1;
                moved = false;
                selectionRect.set(0, 0, 0, 0);
                invalidate();
                break;
        }
        // Stored for every event, so the next MOVE computes its delta from here.
        lastTouchX = x;
        lastTouchY = y;
        if (selectedHolder == null) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * Key for addUserHead: whether the holder's member is a teacher.
     */
    private static Boolean sortKeyOf(MemberAnimHolder animHolder) {
        return animHolder.getMember().isTeacher();
    }

    /**
     * Members in holder insertion order, strip and board heads alike.
     */
    public ArrayList<CourseMember> getCourseMemberList() {
        ArrayList<CourseMember> courseMemberList = new ArrayList<>();
        for (Map.Entry<Integer, MemberAnimHolder> entry : holders.entrySet()) {
            if (entry.getValue() != null) {
                courseMemberList.add(entry.getValue().getMember());
            }
        }

        return courseMemberList;
    }

    /**
     * Closes the dialog only if it belongs to this member and the member is offline.
     */
    public void hideDialogIfGone(CourseMember member) {
        if (courseUserDialog.getMemberUid() == member.getUid() && !member.isOnline()) {
            courseUserDialog.dismiss();
        }
    }

    public void redrawAllHeads() {
        for (Map.Entry<Integer, MemberAnimHolder> entry : holders.entrySet()) {
            MemberAnimHolder holder = entry.getValue();
            if (holder == null) {
                continue;
            }

            holder.getOwner().bindMember(holder.getMember());
        }
    }

    public void setPraiseCount(CourseMember member) {
        MemberAnimHolder userHolder = holders.get(member.getUid());
        if (userHolder != null) {
            userHolder.getMember().setPraiseCount(member.getPraiseCount());
        }
        refreshDialogIfShowing(member);
        MemberAnimHolder animHolder = getHolder(member.getUid());
        if (animHolder != null) {
            UserHeadView headView = animHolder.getOwner();
            if (headView != null) {
                headView.setPraiseCount(member.getPraiseCount());
            }
        }
    }

    /**
     * Applies a board state: cmd 1 carries encoded CwUserCameraState bytes (local or remote), cmd
     * 2 sends every board head back to the strip. The message lists every head that should be on
     * the board, so uids missing from it are removed.
     */
    public void handleCameraMessage(int cmd, byte[] data, boolean fromRemote) {
        if (cmd == 1) {
            String sData = new String(data);
            try {
                ProtoMsgBase msg = ProtoMsgCodec.decodeFrom(sData);
                // Messages of any type other than 9 are ignored, as are states with no data.
                if (msg.getMsgType() != 9) {
                    return;
                }
                CwUserCameraState state = msg.toSubType(CwUserCameraState.class);
                if (state == null) {
                    return;
                }
                if (state.data == null) {
                    return;
                }
                // Indexed by uid; if a uid appears twice, the later entry wins.
                Map<Integer, CwUserCameraState.Data> stateTempSet = new HashMap<>();
                for (int i = 0; i < state.data.length; i++) {
                    stateTempSet.put(state.data[i].uid, state.data[i]);
                }
                Map<Integer, CourseMember> memberMap = CourseSession.getInstance().getMemberMap();

                for (Map.Entry<Integer, CwUserCameraState.Data> entry : stateTempSet.entrySet()) {
                    Integer uid = entry.getKey();
                    CwUserCameraState.Data cache = cameraStates.get(uid);
                    // 位置和尺寸都没变且头像已不在列表中时跳过
                    CourseMember member = memberMap.get(uid);
                    MemberAnimHolder userHolder = holders.get(uid);
                    // An entry identical to the cached one is skipped only when the head has
                    // already left its strip frame; a matching entry for a head still in its frame
                    // is applied again, so it is re-enlarged.
                    if (cache != null && cache.x == entry.getValue().x && cache.y == entry.getValue().y &&
                            cache.width == entry.getValue().width && cache.height == entry.getValue().height &&
                            userHolder != null && userHolder.getOwner().getParent() != userHolder.getContainer()) {
                        continue;
                    }
                    cameraStates.put(uid, entry.getValue());
                    // The rectangle is stored for every uid, but only members with hasStateBit2
                    // are animated onto the board now; others use it later through showUserHead.
                    if (member != null && member.hasStateBit2()) {
                        scheduleEnlarge(uid, entry.getValue());
                    }
                }
                // 倒序遍历，removeHolder 会从 cameraStates 中删除
                for (int i = cameraStates.size() - 1; i >= 0; i--) {
                    Integer uid = cameraStates.keyAt(i);
                    if (stateTempSet.get(uid) == null) {
                        removeHolder(uid);

                    }
                }
                // One layout pass for all changes above; the return skips the exception path.
                requestLayout();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cmd == 2) {
            // 把当前的所有摄像头关闭
            for (int i = cameraStates.size() - 1; i >= 0; i--) {
                Integer uid = cameraStates.keyAt(i);
                removeHolder(uid);
            }
            // removeHolder already drops each entry; clearing again leaves the map empty either
            // way.
            cameraStates.clear();
            requestLayout();
        }
    }
}
