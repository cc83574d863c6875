/*
 * Lays RecyclerView items out as a horizontal cover flow. All items share the size of position 0
 * and are spaced half an item width apart, so neighbours overlap. A single scrollOffset shifts
 * every cached item rect into screen space. Drags move the offset directly, and scrollToPosition
 * jumps there. smoothScrollToPosition and the idle snap in settleToNearestItem animate it. After
 * each change layoutVisibleItems recycles children that left the visible band and adds ones that
 * entered it, and layoutItem applies scale, alpha and colour filters by distance from the centre.
 * The recycler and state saved in onLayoutChildren let animations and jumps lay out between layout
 * passes.
 */
package com.jalnelia.aclass.view.coverflow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class CoverFlowLayoutManger extends RecyclerView.LayoutManager {

    /**
     * Passed as scrollDirection to layoutVisibleItems: BACKWARD inserts new children at index 0,
     * FORWARD appends them unless scaling is disabled.
     */
    private static int DIRECTION_BACKWARD = 1;
    private static int DIRECTION_FORWARD = 2;

    // 记录滑动偏移量
    private int scrollOffset;
    // 上一次Select的位置
    private int lastSelectedPosition;
    // 当前Select的位置
    private int selectedPosition;
    // 第一个Item的左侧位置
    private int firstItemLeft;
    // 第一个Item的上册位置
    private int firstItemTop;
    // Item的宽度
    private int itemWidth;
    // Item的高度
    private int itemHeight;

    // Item摆放间隔 = sizeRatio × itemWidth
    private float sizeRatio = 0.5f;

    // 对距离中心位置的Item进行缩放
    private boolean scaleDisabled = false;
    // 对距离中心位置的Item进行明度调整
    private boolean brightnessEnabled = false;
    // 对距离中心位置的Item进行透明度调整
    private boolean alphaEnabled = false;
    // 对距离中心位置的Item进行灰度调整
    private boolean grayscaleEnabled = false;

    private OnItemSelectedListener itemSelectedListener;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only horizontal scrolling is enabled, so RecyclerView routes drags and flings to
     * scrollHorizontallyBy.
     */
    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                   RecyclerView.State state) {
        // With no items, or during a pre-layout pass, nothing is placed and the offset returns to
        // 0.
        if (getItemCount() <= 0 || state.isPreLayout()) {
            scrollOffset= 0;
            return;
        }

        // 缓存所有item的位置信息
        itemRectCache.clear();
        attachedFlags.clear();

        // 初始化定位一些参数
        View firstChild = recycler.getViewForPosition(0);
        // Position 0 serves as the size sample, and every item rect uses its measured width and
        // height.
        addView(firstChild);
        measureChildWithMargins(firstChild, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(firstChild);
        itemHeight = getDecoratedMeasuredHeight(firstChild);

        // Centres the first item, e.g. content width 1000 and itemWidth 400 give firstItemLeft
        // 300.
        firstItemLeft = Math.round((getContentWidth() - itemWidth) * 1f / 2);
        firstItemTop = Math.round((getContentHeight() - itemHeight) * 1f / 2);
        // Lefts step by getItemInterval: with itemWidth 400 and ratio 0.5 they are 300, 500, 700…,
        // so each item covers half of the previous one.
        float lastItemRight = firstItemLeft;

        // 遍历一遍摆放之前需要摆放的ItemView，主要做了如下事情：
        // 1、计算每个itemView的边界位置
        // 2、记录每个itemView是否已经attach
        for (int i = 0; i < getItemCount() && i < 100; i++) {
            //缓存itemRectCache，以后就不用再计算itemView的大小了
            Rect itemRect = itemRectCache.get(i);
            if (itemRect == null) {
                itemRect = new Rect();
            }

            itemRect.set(Math.round(lastItemRight),
                    firstItemTop,
                    Math.round(lastItemRight + itemWidth),
                    firstItemTop + itemHeight);

            // Only the first 100 positions are cached here; getItemRect computes later ones on
            // demand and does not store them.
            itemRectCache.put(i, itemRect);
            //标志位都置为false
            attachedFlags.put(i, false);

            lastItemRight += getItemInterval();
        }

        // The sample child and any old children go to scrap, so layoutVisibleItems starts from
        // zero children, matching the flags reset to false above.
        detachAndScrapAttachedViews(recycler);

        // 如果之前state保存了offsetCenterView的信息，则尝试在刷新之后也保持在该位置
        if ((this.recycler == null || this.recyclerState == null) && selectedPosition != 0) {
            // Restores a position that smoothScrollToPosition or scrollToPosition saved before the first layout, while recycler was
            // null, and then notifies the listener.
            scrollOffset= getOffsetForPosition(selectedPosition);

            notifySelectedIfChanged();
        }

        //对可视区域的itemView进行矫正、缩放
        layoutVisibleItems(recycler, state, DIRECTION_FORWARD);

        // Kept so animations and scrollToPosition can lay items out between layout passes. onAdapterChanged clears them.
        this.recycler = recycler;
        this.recyclerState = state;
    }

    /**
     * Clamps dx so scrollOffset stays within 0..getMaxScroll, e.g. offset 100 with dx -150 gives
     * realDx -100; returning less than dx tells RecyclerView the edge was reached.
     */
    @Override
    public int scrollHorizontallyBy(int dx,
                         RecyclerView.Recycler recycler,
                         RecyclerView.State state) {

        // A finger drag takes over from a running snap animation; otherwise both would keep
        // writing scrollOffset.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        int realDx = dx;

        // 处理左侧滑动越界
        if (scrollOffset + dx < 0) {
            realDx = -scrollOffset;
        } else if (scrollOffset + dx > getMaxScroll()) {
            realDx = (int) (getMaxScroll() - scrollOffset);
        }

        scrollOffset += realDx;

        //对可视区域的itemView进行矫正、缩放
        layoutVisibleItems(recycler, state, dx > 0 ? DIRECTION_FORWARD : DIRECTION_BACKWARD);
        return realDx;
    }

    /**
     * The position is not range-checked here. Before the first layout, only selectedPosition is
     * stored, and onLayoutChildren then jumps there without animation.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int targetOffset = getOffsetForPosition(position);
        if (recycler != null && recyclerState != null) {
            smoothScrollTo(scrollOffset, targetOffset);
        } else {
            // 保存当前的OffsetCenterView，在刷新界面之后保持在这个位置
            selectedPosition = position;
        }

    }

    /**
     * Jumps without animation. Positions outside 0..getItemCount()-1 are ignored.
     */
    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position > getItemCount() - 1) return;

        // 直接跳到那个位置，不需要滚动
        scrollOffset = getOffsetForPosition(position);

        // Before the first layout, onLayoutChildren recomputes the offset set above from
        // selectedPosition.
        if (recycler == null || recyclerState == null) {
            // 保存当前的OffsetCenterView，在刷新界面之后保持在这个位置
            selectedPosition = position;
        } else {
            //对可视区域的itemView进行矫正、缩放
            layoutVisibleItems(recycler, recyclerState, position > selectedPosition ? DIRECTION_FORWARD : DIRECTION_BACKWARD);

            notifySelectedIfChanged();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Each time scrolling turns idle a snap animation starts, even when the offset is already
        // aligned.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // 停止滑动之后需要进行自动居中
            settleToNearestItem();
        }
    }

    /**
     * Drops everything tied to the old adapter, so the next onLayoutChildren runs as a first
     * layout at position 0.
     */
    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        removeAllViews();
        recycler = null;
        recyclerState = null;
        scrollOffset= 0;
        selectedPosition = 0;
        lastSelectedPosition = 0;
        attachedFlags.clear();
        itemRectCache.clear();
    }

    /**
     * Item选中的监听事件
     */
    public interface OnItemSelectedListener {
        void onSelected(int position);
    }

    //********************************* Private Method **********************************//

    private void layoutVisibleItems(RecyclerView.Recycler recycler,
                                    RecyclerView.State state,
                                    int scrollDirection){

        // First pass: children still meeting visibleRect are re-laid, and the rest go through removeAndRecycleView
        // and lose their flag. Second pass: nearby positions that are visible but not flagged are
        // fetched and laid out.
        if(state.isPreLayout()){
            return;
        }

        //当前可见的显示区域
        Rect visibleRect = new Rect(scrollOffset, 0, (scrollOffset + getContentWidth()), getContentHeight());

        // Ends as the position of the child at index 0, the last one the backward loop visits. It
        // stays 0 when there are no children, as right after onLayoutChildren scraps them, and
        // then selectedPosition is the scan centre.
        int currentViewCenterPosition = 0;

        //前后移除屏幕的Item进行回收
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Walking from the last index lets removeAndRecycleView drop children without shifting
            // the ones still to be visited.
            View child = getChildAt(i);
            currentViewCenterPosition = getPosition(child);
            Rect childRect = getItemRect(currentViewCenterPosition);
            // visibleRect is in unscrolled content coordinates, the same space as the item rects,
            // so it is the band that moves by scrollOffset.
            if(Rect.intersects(visibleRect,childRect)){
                //对显示中的itemView进行校正
                layoutItem(child, childRect);
                attachedFlags.put(currentViewCenterPosition, true);
            }else{
                removeAndRecycleView(child, recycler);
                // Deleting the key makes attachedFlags.get return false, so the second pass
                // re-adds the position if it becomes visible again.
                attachedFlags.delete(currentViewCenterPosition);
            }
        }

        //判断中心item左右50个
        int startPos = currentViewCenterPosition==0?selectedPosition:currentViewCenterPosition;
        // Scans 50 positions either side. For example, start 10 scans 0..59, since the end is
        // exclusive and capped at getItemCount().
        int visibleItemCount = 50;
        int itemStartPos = startPos-visibleItemCount;
        if(itemStartPos<0){
            itemStartPos = 0;
        }
        int itemEndPos = startPos + visibleItemCount;
        // itemEndPos is exclusive, so capping it at getItemCount keeps the last index valid.
        if(itemEndPos >= getItemCount()){
            itemEndPos = getItemCount();
        }

        //向屏幕加入itemView
        for (int i = itemStartPos; i < itemEndPos; i++) {
            Rect rect = getItemRect(i);

            if(!Rect.intersects(visibleRect,rect)){
                continue;
            }

            // Positions flagged true were already laid out in the first pass; adding them again
            // would duplicate the view.
            if (attachedFlags.get(i)) {
                continue;
            } else {
                View child = recycler.getViewForPosition(i);
                measureChildWithMargins(child, 0, 0);

                // Index 0 draws beneath the existing children and appending draws on top, so the
                // direction decides which overlapping cover appears in front.
                if (scrollDirection == DIRECTION_BACKWARD || scaleDisabled) {
                    addView(child, 0);
                }else {
                    addView(child);
                }
                //对新加入的itemView进行校正
                layoutItem(child, rect);
                attachedFlags.put(i, true);
            }
        }
    }

    /**
     * Shifts the content rect into screen space: offset 400 moves item 2 from 700..1100 to
     * 300..700, the centred slot when the content width is 1000.
     */
    private void layoutItem(View child, Rect frame) {
        layoutDecorated(child,
                frame.left - scrollOffset,
                frame.top,
                frame.right - scrollOffset,
                frame.bottom);

        // Scale uses computeEdgeAlpha, which falls linearly to 0 rather than stopping at 0.3. With
        // firstItemLeft 300 and itemWidth 400, the divisor is 300 + 800 = 1100, so an item 200 px
        // from the slot gets about 0.82.
        if(!scaleDisabled){
            // 对Item进行缩放（所有Item都做处理）
            child.setScaleX(computeEdgeAlpha(frame.left- scrollOffset));
            child.setScaleY(computeEdgeAlpha(frame.left- scrollOffset));
        }

        if (alphaEnabled) {
            // 对Item进行透明度调整（所有Item都做处理）
            child.setAlpha(computeAlpha(frame.left- scrollOffset));
        }

        if (grayscaleEnabled) {
            // 对Item进行灰度调整
            applyGrayscale(child, frame);
        }

        if (brightnessEnabled) {
            // 对Item进行亮度调整
            applyBrightness(child, frame);
        }

    }

    /**
     * Multiplies red, green and blue by computeAlpha, so items dim to no less than 30 percent. At
     * full value the hardware layer is dropped and the centred item draws with no filter.
     */
    private void applyBrightness(View child, Rect frame) {
        float scale = computeAlpha(frame.left- scrollOffset);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(scale, scale, scale, 1.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        if(scale >= 1.0f){
            child.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * The colour channels are scaled by computeScale and raised by 120 × (1 − scale), and alpha by
     * 250 × (1 − scale). At scale 1 the matrix is identity and the layer is removed.
     */
    private void applyGrayscale(View child, Rect frame) {
        float scale = computeScale(frame.left- scrollOffset);
        float[] array = {
                scale, 0, 0, 0, 120 * (1.0f - scale),
                0, scale, 0, 0, 120 * (1.0f - scale),
                0, 0, scale, 0, 120 * (1.0f - scale),
                0, 0, 0, 1.0f, 250 * (1.0f - scale)};

        ColorMatrix cm = new ColorMatrix(array);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        if(scale >= 1.0f){
            child.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    private int getContentWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * Offset at which the last item is centred, e.g. 5 items with interval 200 give 800.
     */
    private float getMaxScroll() {
        return getItemInterval() * (getItemCount()-1);
    }

    // 缩放范围在0.1-1之间
    private float computeScale(int x) {
        //Item到屏幕中心的距离（绝对值）
        float diffX = Math.abs((float) (x + itemWidth / 2) - getContentWidth() / 2);
        // Both halvings are integer divisions. With content 1000, itemWidth 400 and x 500, the
        // centre is 700 and diffX is 200, so the scale is 1 − 200/500 = 0.6, and the power 0.8
        // turns that into about 0.66.
        float scale = 1 - diffX * 1f / (getContentWidth() / 2);

        if (scale < 0.1) {
            scale = 0.1f;
        }
        if(scale > 1.0f){
            scale = 1.0f;
        }

        //让缩小效果更加明显
        return (float) Math.pow(scale,0.8);
    }

    //渐变范围在0.3-1之间
    private float computeAlpha(int x) {
        //Item到屏幕左侧X距离（绝对值）
        float diffX = Math.abs(x - firstItemLeft);
        // Relative to the centred screen slot firstItemLeft. With 300 and 400 at ratio 0.5 the
        // divisor is 1100, so an item 550 px away gets 0.5.
        float alpha = 1 - (diffX * 1f / Math.abs((firstItemLeft + itemWidth / sizeRatio)));

        if (alpha < 0.3) {
            alpha = 0.3f;
        }
        if(alpha > 1.0f){
            alpha = 1.0f;
        }
        return alpha;
    }

    //计算最边界的透明度
    private float computeEdgeAlpha(int x) {
        //Item到屏幕左侧X距离（绝对值）
        float diffX = Math.abs(x - firstItemLeft);
        // Same curve as computeAlpha but floored at 0, so the scale of far items can reach 0.
        float alpha = 1 - (diffX * 1f / Math.abs((firstItemLeft + itemWidth / sizeRatio)));

        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        if(alpha > 1.0f){
            alpha = 1.0f;
        }
        return alpha;
    }

    //滑动停止时居中选中
    private void settleToNearestItem() {

        // Offset is never negative, so the cast floors. With interval 200, offset 530 gives 2 with
        // remainder 130 > 100, so the target is 600; offset 290 gives 1 with remainder 90, so the
        // target is 200.
        int scrollOver = (int) (scrollOffset * 1f / getItemInterval());

        if (scrollOffset % getItemInterval() > 0.5 * getItemInterval()) {
            scrollOver++;
        }

        int targetOffset = (int) (scrollOver * getItemInterval());

        smoothScrollTo(scrollOffset, targetOffset);
        // Set at once; notifySelectedIfChanged recomputes it from scrollOffset when the animation
        // ends.
        selectedPosition = Math.round(targetOffset * 1f / getItemInterval());
    }

    private ValueAnimator scrollAnimator;

    /**
     * Animates scrollOffset for 500 ms with deceleration and re-lays out the visible items on
     * every frame, using the recycler and state saved in onLayoutChildren.
     */
    private void smoothScrollTo(int startValue, int endValue) {

        if(scrollAnimator!=null && scrollAnimator.isRunning()){
            scrollAnimator.cancel();
        }

        // Fixed at the start, so the child insertion order stays the same for the whole animation.
        final int dir = startValue< endValue ?
                DIRECTION_FORWARD:DIRECTION_BACKWARD;

        scrollAnimator = ValueAnimator.ofFloat(startValue, endValue);
        scrollAnimator.setDuration(500);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currValue = (float) animation.getAnimatedValue();
                scrollOffset = Math.round(currValue);

                layoutVisibleItems(recycler, recyclerState, dir);
            }
        });
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after cancel, so a snap cut short still
                // reports the position reached.
                notifySelectedIfChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.start();
    }

    private void notifySelectedIfChanged(){
        // The int offset divided by the float interval stays a float before rounding: 590 / 200 =
        // 2.95, giving 3.
        selectedPosition = Math.round(scrollOffset / getItemInterval());

        if(itemSelectedListener!=null && selectedPosition!= lastSelectedPosition){
            itemSelectedListener.onSelected(selectedPosition);
        }

        lastSelectedPosition = selectedPosition;
    }

    private int getOffsetForPosition(int currentViewPosition) {
        // Offset that centres a position, e.g. position 3 with interval 200 gives 600.
        return Math.round(getItemInterval() * currentViewPosition);
    }

    /**
     * Distance between neighbouring item lefts, and also the scroll distance per position.
     */
    private float getItemInterval(){
        return itemWidth * sizeRatio;
    }

    /**
     * 缓存所有ItemView的边界
     */
    private SparseArray<Rect> itemRectCache = new SparseArray<>();

    /**
     * Positions outside the cache, such as 100 and up, get a fresh rect on each call from the same
     * spacing formula.
     */
    private Rect getItemRect(int itemPosition) {
        Rect rect = itemRectCache.get(itemPosition);
        if (rect == null) {
            rect = new Rect();
            final float leftOffset = firstItemLeft + getItemInterval() * itemPosition;
            rect.set(Math.round(leftOffset),
                    firstItemTop,
                    Math.round(leftOffset + itemWidth),
                    firstItemTop + itemHeight);
        }
        return rect;
    }

    //ItemView是否已经Attach到LayoutManager
    private SparseBooleanArray attachedFlags = new SparseBooleanArray();

    //用于恢复RecycleView状态
    private RecyclerView.Recycler recycler;
    //用于恢复RecycleView状态
    private RecyclerView.State recyclerState;
}
