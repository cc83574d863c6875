/*
 * A ViewPager whose swipe handling is off until setScrollValue(true) is called. While it is off,
 * touches are neither intercepted nor consumed, so they reach the children, and pages change only
 * through setCurrentItem.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页滑动控件
 */
public class MainViewPager extends ViewPager {

    private boolean scrollEnabled = false; //是否可以滑动

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to the child views instead of turning it into a page
        // drag.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // Not consuming the event also means a touch that lands on the pager itself is passed back
        // to the parent.
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * 是否可以滑动
     *
     * @param scrollEnabled
     */
    public void setScrollValue(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
