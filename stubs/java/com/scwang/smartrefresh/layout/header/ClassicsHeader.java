// Stand-in for SmartRefreshLayout 1.x (not served here): ClassicsHeader, the arrow + "pull to refresh" text header.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";

    private boolean mEnableLastTime = true;
    private Date mLastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mTitleText.setText(REFRESH_HEADER_PULLING);
    }

    /** Whether the title line also tells when the last refresh finished. */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        return this;
    }

    private void setTitle(String title) {
        if (mEnableLastTime && mLastTime != null) {
            String time = new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.getDefault()).format(mLastTime);
            mTitleText.setText(title + "\n" + time);
        } else {
            mTitleText.setText(title);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                setTitle(REFRESH_HEADER_PULLING);
                mArrowView.setVisibility(View.VISIBLE);
                mArrowView.animate().rotation(0);
                break;
            case ReleaseToRefresh:
                setTitle(REFRESH_HEADER_RELEASE);
                mArrowView.animate().rotation(180);
                break;
            case Refreshing:
                setTitle(REFRESH_HEADER_REFRESHING);
                mArrowView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (success) {
            // The time is kept only in this field, so each new header starts with none. The
            // library's ClassicsHeader also stores it in SharedPreferences and shows it in a
            // second TextView, not after a line break in the title.
            mLastTime = new Date();
        }
        setTitle(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        return super.onFinish(refreshLayout, success);
    }
}
