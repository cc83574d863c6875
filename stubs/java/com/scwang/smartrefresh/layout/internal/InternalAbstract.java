// Stand-in for SmartRefreshLayout 1.x (not served here): InternalAbstract, base of headers and footers; it can wrap another view,
// and forwards the layout's calls to the wrapped view when that view is itself a header / footer.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends RelativeLayout implements RefreshInternal {

    protected View mWrappedView;
    protected RefreshInternal mWrappedInternal;

    protected InternalAbstract(View wrapped) {
        this(wrapped, wrapped instanceof RefreshInternal ? (RefreshInternal) wrapped : null);
    }

    protected InternalAbstract(View wrappedView, RefreshInternal wrappedInternal) {
        super(wrappedView.getContext(), null, 0);
        this.mWrappedView = wrappedView;
        this.mWrappedInternal = wrappedInternal;
        if (wrappedView != this) {
            ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(wrappedView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mWrappedView = this;
    }

    private RefreshInternal wrapped() {
        return mWrappedInternal != null && mWrappedInternal != this ? mWrappedInternal : null;
    }

    @Override
    public View getView() {
        // This stub always returns the container itself, with any wrapped view added to it as a
        // child. The library's InternalAbstract returns the wrapped view when there is one.
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (wrapped() != null) {
            wrapped().setPrimaryColors(colors);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (wrapped() != null) {
            wrapped().onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (wrapped() != null) {
            wrapped().onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (wrapped() != null) {
            return wrapped().onFinish(refreshLayout, success);
        }
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (wrapped() != null) {
            wrapped().onStateChanged(refreshLayout, oldState, newState);
        }
    }

    public boolean setNoMoreData(boolean noMoreData) {
        return wrapped() instanceof RefreshFooter && ((RefreshFooter) wrapped()).setNoMoreData(noMoreData);
    }
}
