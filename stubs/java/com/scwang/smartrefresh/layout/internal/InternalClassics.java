// Stand-in for SmartRefreshLayout 1.x (not served here): InternalClassics, the shared look of ClassicsHeader and ClassicsFooter:
// an arrow / spinning progress image next to a title line, built in code.
package com.scwang.smartrefresh.layout.internal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class InternalClassics extends InternalAbstract {

    protected final TextView mTitleText;
    protected final ImageView mArrowView;
    protected final ImageView mProgressView;
    protected final LinearLayout mCenterLayout;
    private ObjectAnimator mProgressAnimator;
    protected int mFinishDuration = 500;

    protected InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        // In this stub the AttributeSet only reaches RelativeLayout, so attributes such as
        // srlAccentColor, srlPrimaryColor, srlTextSizeTitle, srlFinishDuration or srlDrawableArrow
        // are ignored, and no default drawable is set: both images stay empty until
        // setArrowResource or setProgressResource is called. The library's classics views read
        // those attributes and draw a default arrow and spinner.
        super(context, attrs, defStyleAttr);
        setMinimumHeight(dp(60));
        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCenterLayout.setGravity(Gravity.CENTER_VERTICAL);
        mArrowView = new ImageView(context);
        mProgressView = new ImageView(context);
        mProgressView.setVisibility(View.GONE);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleText.setTextColor(0xff666666);
        int size = dp(20);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(size, size);
        arrowParams.rightMargin = dp(20);
        mCenterLayout.addView(mArrowView, arrowParams);
        mCenterLayout.addView(mProgressView, new LinearLayout.LayoutParams(arrowParams));
        mCenterLayout.addView(mTitleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerParams.topMargin = dp(20);
        centerParams.bottomMargin = dp(20);
        addView(mCenterLayout, centerParams);
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public InternalClassics setArrowResource(int resId) {
        mArrowView.setImageResource(resId);
        return this;
    }

    public InternalClassics setProgressResource(int resId) {
        mProgressView.setImageResource(resId);
        return this;
    }

    public InternalClassics setDrawableArrowSize(float dp) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowView.getLayoutParams();
        lp.width = lp.height = dp(dp);
        mArrowView.setLayoutParams(lp);
        return this;
    }

    public InternalClassics setDrawableProgressSize(float dp) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mProgressView.getLayoutParams();
        lp.width = lp.height = dp(dp);
        mProgressView.setLayoutParams(lp);
        return this;
    }

    /** Space between the arrow / progress image and the title. */
    public InternalClassics setDrawableMarginRight(float dp) {
        for (View view : new View[]{mArrowView, mProgressView}) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.rightMargin = dp(dp);
            view.setLayoutParams(lp);
        }
        return this;
    }

    public InternalClassics setTextSizeTitle(float sp) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public InternalClassics setPrimaryColorId(int colorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    public InternalClassics setAccentColorId(int colorId) {
        setAccentColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    protected void setAccentColor(int color) {
        mTitleText.setTextColor(color);
        mArrowView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mProgressView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setAccentColor(colors[1]);
        }
    }

    protected void startProgress() {
        mArrowView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        Drawable drawable = mProgressView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        } else {
            if (mProgressAnimator == null) {
                mProgressAnimator = ObjectAnimator.ofFloat(mProgressView, View.ROTATION, 0f, 360f);
                mProgressAnimator.setDuration(1000);
                mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mProgressAnimator.setInterpolator(new LinearInterpolator());
            }
            mProgressAnimator.start();
        }
    }

    protected void stopProgress() {
        Drawable drawable = mProgressView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        mProgressView.setRotation(0f);
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        startProgress();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        stopProgress();
        return mFinishDuration;
    }
}
