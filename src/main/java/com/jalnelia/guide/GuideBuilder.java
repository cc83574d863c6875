/*
 * The builder only collects settings and pages. createGuide copies them into a Guide with the
 * pages sorted by priority, so later builder changes leave a built guide as it was. Guide.show
 * adds a full-window MaskView to the activity's decor view and puts the current page's view in it;
 * onNext swaps in the next page and dismisses after the last one. On each layout the mask
 * recomputes the hole from the target's window position and places the page beside it. On each
 * draw it dims everything, erases the hole and draws the highlight image.
 */
package com.jalnelia.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.jalnelia.guide.listener.GuideListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide: a dimmed overlay over the activity with a hole cut around the target view and
 * the guide pages shown one after another next to it.
 *
 * A page reports where it goes: getTargetId is the side of the target (1 left, 2 top, 3 right,
 * 4 bottom, 5 over it), getStyle the alignment along that side (16 centred, 48 end, anything else
 * start), getGravity the gap in px between target and page, getPriority the order of the pages
 * (lower first).
 */
public class GuideBuilder {

    /** Highlight shapes; the drawable styles also draw the highlight image into the hole. */
    public static final int STYLE_RECT = 0;
    /**
     * STYLE_ROUND_RECT is the default, and any value other than STYLE_RECT and STYLE_CIRCLE is
     * drawn the same way, as a rounded rectangle with cornerPx corners.
     */
    public static final int STYLE_ROUND_RECT = 1;
    public static final int STYLE_CIRCLE = 2;

    private final Context context;
    private View targetView;
    /**
     * Becomes the dim layer's alpha as round(alpha * 255), e.g. 0.5 gives 128.
     */
    private float alpha = 0.7f;
    /**
     * With the default true, a release anywhere on the overlay that no page view consumes closes
     * the guide.
     */
    private boolean autoDismiss = true;
    private boolean outsideTouchable;
    /**
     * Pixels; stays 0 until a corner resource is set, which gives square corners even for the
     * rounded style.
     */
    private int cornerPx;
    private int highlightStyle = STYLE_ROUND_RECT;
    /**
     * Resource id; 0 means no highlight image.
     */
    private int highlightDrawableRes;
    /**
     * Pixels; setPadding and setHighlightPadding both write it, so the later call wins.
     */
    private int paddingPx;
    private GuideListener dismissListener;
    /**
     * Kept in the order added; sorted only when a guide is created.
     */
    private final List<GuidePage> pages = new ArrayList<>();

    public GuideBuilder(Context context) {
        this.context = context;
    }

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Opacity of the dim layer, 0..1. */
    public GuideBuilder setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /** When true any tap on the overlay closes the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** When true, and the guide does not close on a tap, touches on the overlay reach the views below it. */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** Corner radius of the hole, as a dimension resource. */
    public GuideBuilder setHighlightCorner(int dimenRes) {
        this.cornerPx = dimen(dimenRes);
        return this;
    }

    public GuideBuilder setHighTargetCorner(int dimenRes) {
        return setHighlightCorner(dimenRes);
    }

    public GuideBuilder setCornerRes(int dimenRes) {
        return setHighlightCorner(dimenRes);
    }

    public GuideBuilder setHighlightStyle(int style) {
        this.highlightStyle = style;
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int style) {
        return setHighlightStyle(style);
    }

    /** Image drawn into the hole over the target. */
    public GuideBuilder setHighlightDrawable(int drawableRes) {
        this.highlightDrawableRes = drawableRes;
        return this;
    }

    public GuideBuilder setHighlightBackground(int drawableRes) {
        return setHighlightDrawable(drawableRes);
    }

    public GuideBuilder setGuideImage(int drawableRes) {
        return setHighlightDrawable(drawableRes);
    }

    /** Space around the target inside the hole, in dp. */
    public GuideBuilder setPadding(int paddingDp) {
        // The dp value is converted for the screen density and truncated, e.g. 5 dp at density
        // 2.75 is 13.75 px, stored as 13.
        this.paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp,
                context.getResources().getDisplayMetrics());
        return this;
    }

    /** Space around the target inside the hole, as a dimension resource. */
    public GuideBuilder setHighlightPadding(int dimenRes) {
        this.paddingPx = dimen(dimenRes);
        return this;
    }

    public GuideBuilder setOnDismissListener(GuideListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public GuideBuilder addComponent(GuidePage page) {
        // Null pages are skipped, so each page in the list has a view to build.
        if (page != null) {
            pages.add(page);
        }
        return this;
    }

    public GuideBuilder addPage(GuidePage page) {
        return addComponent(page);
    }

    public GuideCallback createGuide() {
        // A copy, so pages added after this call are not part of the guide being built.
        List<GuidePage> ordered = new ArrayList<>(pages);
        // Stable sort, so pages of equal priority keep the order they were added in.
        ordered.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        return new Guide(this, ordered);
    }

    public GuideCallback build() {
        return createGuide();
    }

    private int dimen(int dimenRes) {
        // Id 0 stands for unset and gives 0 px without a resource lookup.
        return dimenRes == 0 ? 0 : context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * One shown guide: its settings are fixed when it is created, and only the mask and the page
     * index change while it runs.
     */
    private static final class Guide implements GuideCallback {
        private final View targetView;
        private final float alpha;
        private final boolean autoDismiss;
        private final boolean outsideTouchable;
        private final int cornerPx;
        private final int highlightStyle;
        private final int highlightDrawableRes;
        private final int paddingPx;
        private final GuideListener dismissListener;
        private final List<GuidePage> pages;

        /**
         * Non-null only from show until dismiss; onNext and dismiss do nothing without it.
         */
        private MaskView mask;
        private int pageIndex;

        Guide(GuideBuilder builder, List<GuidePage> pages) {
            this.targetView = builder.targetView;
            this.alpha = builder.alpha;
            this.autoDismiss = builder.autoDismiss;
            this.outsideTouchable = builder.outsideTouchable;
            this.cornerPx = builder.cornerPx;
            this.highlightStyle = builder.highlightStyle;
            this.highlightDrawableRes = builder.highlightDrawableRes;
            this.paddingPx = builder.paddingPx;
            this.dismissListener = builder.dismissListener;
            this.pages = pages;
        }

        @Override
        public void show(Activity activity) {
            // A show call while the guide is attached, with a null activity, or with a finishing
            // activity changes nothing.
            if (isShowing() || activity == null || activity.isFinishing()) {
                return;
            }
            // The decor view is the window's root, so the mask, added last, is drawn above all of
            // the activity's content.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            mask = new MaskView(activity, this);
            if (highlightDrawableRes != 0) {
                mask.highlight = ContextCompat.getDrawable(activity, highlightDrawableRes);
            }
            decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each show starts from the first page, including after an earlier dismiss.
            pageIndex = 0;
            showPage();
        }

        private void showPage() {
            // The previous page's view is removed first; with no page at this index, as with an
            // empty list, the mask stays up dim and empty until onNext or dismiss is called.
            mask.removeAllViews();
            if (pageIndex >= pages.size()) {
                return;
            }
            GuidePage page = pages.get(pageIndex);
            // The page receives this guide as its GuideCallback before its view is created.
            page.setConfig(this);
            View view = page.createView(LayoutInflater.from(mask.getContext()));
            if (view != null) {
                // The tag marks the view as a page view, which onLayout places next to the hole;
                // WRAP_CONTENT gives it its own measured size for that placement.
                view.setTag(page);
                mask.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public void onNext() {
            if (mask == null) {
                return;
            }
            // E.g. with two pages, onNext on the second makes the index 2, which dismisses the
            // guide.
            pageIndex++;
            if (pageIndex < pages.size()) {
                showPage();
            } else {
                dismiss();
            }
        }

        @Override
        public void dismiss() {
            // The field is cleared before the listener runs, so a dismiss or onNext made from
            // inside the listener returns at once, and the listener is told only once per show.
            MaskView view = mask;
            if (view == null) {
                return;
            }
            mask = null;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        @Override
        public boolean isShowing() {
            // False once the mask has been removed from its parent, even while the field still
            // holds it.
            return mask != null && mask.getParent() != null;
        }

        @Override
        public boolean isVisible() {
            // isShown also needs the mask and every ancestor to be visible.
            return isShowing() && mask.isShown();
        }
    }

    @SuppressLint("ViewConstructor")
    private static final class MaskView extends FrameLayout {
        private final Guide guide;
        /**
         * CLEAR sets every pixel it draws to fully transparent, which cuts the hole.
         */
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final Rect holeBounds = new Rect();
        private final int[] location = new int[2];
        Drawable highlight;

        MaskView(Context context, Guide guide) {
            super(context);
            this.guide = guide;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // FrameLayout skips onDraw by default; this turns drawing back on.
            setWillNotDraw(false);
        }

        /** The target's bounds in this view's coordinates, grown by the padding. */
        private void updateHole() {
            hole.setEmpty();
            View target = guide.targetView;
            // A missing target, or one not laid out yet (width 0), gives an empty hole: no cut is
            // made, and pages are placed around the mask's top-left corner.
            if (target == null || target.getWidth() == 0) {
                return;
            }
            // Both positions are in window coordinates, so subtracting the mask's own position
            // gives the target relative to the mask; e.g. a 200×80 target at (100, 300), the mask
            // at (0, 0) and padding 10 give the hole (90, 290, 310, 390).
            target.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            getLocationInWindow(location);
            left -= location[0];
            top -= location[1];
            int p = guide.paddingPx;
            hole.set(left - p, top - p, left + target.getWidth() + p, top + target.getHeight() + p);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // The hole is recomputed on every layout of the mask, before the pages are placed
            // against it.
            updateHole();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getTag() instanceof GuidePage) {
                    // Replaces the position FrameLayout gave the page view.
                    placePage(child, (GuidePage) child.getTag());
                }
            }
        }

        private void placePage(View child, GuidePage page) {
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int gap = page.getGravity();
            int align = page.getStyle();
            float x;
            float y;
            switch (page.getTargetId()) {
                case 1:
                    // Left side: the page's right edge ends gap px before the hole, e.g. hole left
                    // 90, page width 300 and gap 20 give x = -230, which the clamp below moves to
                    // 0.
                    x = hole.left - w - gap;
                    y = alignAlong(align, hole.top, hole.bottom, h);
                    break;
                case 2:
                    x = alignAlong(align, hole.left, hole.right, w);
                    y = hole.top - h - gap;
                    break;
                case 3:
                    x = hole.right + gap;
                    y = alignAlong(align, hole.top, hole.bottom, h);
                    break;
                case 4:
                    x = alignAlong(align, hole.left, hole.right, w);
                    y = hole.bottom + gap;
                    break;
                default:
                    // Side 5 and any unknown value centre the page over the hole.
                    x = hole.centerX() - w / 2f;
                    y = hole.centerY() - h / 2f;
                    break;
            }
            // Kept on screen when the target sits near an edge.
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            child.layout((int) x, (int) y, (int) x + w, (int) y + h);
        }

        private static float alignAlong(int align, float start, float end, int size) {
            // E.g. the side 290..390 and a 60-px page give 310 for centred (16), 330 for end (48)
            // and 290 otherwise.
            if (align == 16) {
                return (start + end) / 2f - size / 2f;
            } else if (align == 48) {
                return end - size;
            }
            return start;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim and the hole go into an offscreen layer, so CLEAR erases only the dim colour
            // there; the layer is then composited over the window, leaving the hole see-through.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(Color.argb(Math.round(guide.alpha * 255), 0, 0, 0));
            if (!hole.isEmpty()) {
                if (guide.highlightStyle == STYLE_CIRCLE) {
                    // The circle's diameter is the longer side of the hole, e.g. 220 for a 220×100
                    // hole, and it is centred on the hole.
                    float radius = Math.max(hole.width(), hole.height()) / 2f;
                    canvas.drawCircle(hole.centerX(), hole.centerY(), radius, clearPaint);
                } else if (guide.highlightStyle == STYLE_RECT) {
                    canvas.drawRect(hole, clearPaint);
                } else {
                    canvas.drawRoundRect(hole, guide.cornerPx, guide.cornerPx, clearPaint);
                }
            }
            canvas.restoreToCount(layer);
            // Drawn after the layer is restored, so the CLEAR paint does not touch it; it is
            // stretched to the hole's bounds, rounded to whole pixels.
            if (highlight != null && !hole.isEmpty()) {
                hole.round(holeBounds);
                highlight.setBounds(holeBounds);
                highlight.draw(canvas);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Child views get the touch first, so touches a page view consumes never reach this
            // method; with autoDismiss on, any release on the overlay closes the guide.
            if (guide.autoDismiss && event.getActionMasked() == MotionEvent.ACTION_UP) {
                guide.dismiss();
                return true;
            }
            // An auto-dismissing guide takes the press too, or the release would never reach it.
            return guide.autoDismiss || !guide.outsideTouchable;
        }
    }
}
