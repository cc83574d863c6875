/*
 * Dialog that cannot be cancelled, playing a looping loading animation from construction and
 * switching to a failure text on showFailed. Back and outside touches cannot close it, so only
 * code can dismiss it. show keeps the screen immersive.
 */
package com.velnovio.aclass.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.genyuan.meeting.R;

/**
 * Description: 重新连接的渲染框
 */
public class ReconnectDialog extends Dialog {
    private Context context;
    private View rootView;
    private TextView failedText;
    private LottieAnimationView loadingAnimation;

    public ReconnectDialog(Context context) {
        super(context, R.style.YkDialogThemeNoBackground);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_reconnect, null);
        setContentView(rootView);
        failedText = rootView.findViewById(R.id.reconnect_failed);
        loadingAnimation = rootView.findViewById(R.id.reconnect_loading);
        loadingAnimation.setAnimation("Animation/Loading.json");
        loadingAnimation.loop(true);
        loadingAnimation.playAnimation();
        failedText.setVisibility(View.GONE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showFailed() {
        if (loadingAnimation.isAnimating()) {
            loadingAnimation.cancelAnimation();
        }
        // Hiding the animation after cancelling it leaves the failed text as the only visible
        // state, and the dialog stays open.
        loadingAnimation.setVisibility(View.GONE);
        failedText.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // Showing the window while it cannot take focus keeps the system bars from reappearing.
        // The immersive flags go on its decor view before focus is allowed again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        hideSystemUi(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void hideSystemUi(View targetView) {
        // Hides the status and navigation bars in sticky immersive mode, so a swipe shows them
        // only briefly while the layout stays stable.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        targetView.setSystemUiVisibility(flags);
    }
}
