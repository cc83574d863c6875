/*
 * Pull-to-refresh header that wraps an inflated layout and runs a looping Lottie animation from
 * the refresh lifecycle. Playback starts when the header's start animator runs and pauses when the
 * refresh finishes.
 */
package com.base.view;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.base.common.LayoutIds;
import com.base.common.ViewIds;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.impl.RefreshHeaderWrapper;

public class RefreshHeaderView extends RefreshHeaderWrapper {

    LottieAnimationView animationView;

    public RefreshHeaderView(Context context) {
        this(View.inflate(context, LayoutIds.view_refresh_header, null));
    }

    /**
     * The wrapped view must contain lottie_refresh, or setAnimation throws on null; the animation
     * JSON is loaded from assets.
     */
    public RefreshHeaderView(View header) {
        super(header);
        animationView = mWrappedView.findViewById(ViewIds.lottie_refresh);
        animationView.setAnimation("Animation/refresh_header.json");

        animationView.loop(true);
    }


    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight);
        animationView.playAnimation();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean isSuccess) {
        // Pausing rather than cancelling keeps the current frame; super's result is passed through
        // unchanged.
        animationView.pauseAnimation();
        return super.onFinish(refreshLayout, isSuccess);
    }

}
