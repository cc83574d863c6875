/*
 * Full-screen popup that takes no touches and shows a PK result image, both scores, a proportional
 * bar and looping Lottie animations. showResult picks the image and animation from the tie state,
 * the boolean result and the viewer's team. It then fills in the scores and schedules dismiss five
 * seconds later. dismiss notifies the DismissListener and stops both animations.
 */
package com.velnovio.aclass.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.base.utils.ThrowableUtils;
import com.genyuan.meeting.R;
import com.zalroren.common.view.pk.PkProgressRoundedBar;

public class PkResultPopup extends PopupWindow {

    private Activity activity;
    private View contentView;
    TextView blueScore;
    TextView redScore;
    private PkProgressRoundedBar progressBar;
    private DismissListener listener;
    private LottieAnimationView resultAnimation;
    private LottieAnimationView lightAnimation;
    private ImageView resultImage;

    public PkResultPopup(Activity activity, DismissListener listener) {
        super(activity);
        this.listener = listener;
        bindViews(activity);
    }

    private void bindViews(Activity activity) {
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.dialog_pk_win_result, null);
        setContentView(contentView);
        blueScore = contentView.findViewById(R.id.pk_result_blue);
        redScore = contentView.findViewById(R.id.pk_result_red);
        resultImage = contentView.findViewById(R.id.pk_result);
        resultAnimation = contentView.findViewById(R.id.result_animation);
        lightAnimation = contentView.findViewById(R.id.result_animation_light);
        progressBar = contentView.findViewById(R.id.pk_progress);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches pass through to the windows underneath, and disabling clipping lets the popup
        // extend past the screen edges.
        setTouchable(false);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.pk_pop_animation);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.black_70)));
        // The bar's corner radius comes from the dp_4 dimension, so it scales with density.
        progressBar.setOuterRadii(progressBar.getResources().getDimensionPixelSize(R.dimen.dp_4));
    }

    private void playLoseAnimation() {
        resultAnimation.setAnimation("Animation/pk_lose_gif.json");
        resultAnimation.loop(true);
        resultAnimation.playAnimation();
    }

    /**
     * Only the win path plays the light layer; the lose path leaves it as it was.
     */
    private void playWinAnimation() {
        resultAnimation.setAnimation("Animation/pk_result_colors_line.json");
        resultAnimation.loop(true);
        resultAnimation.playAnimation();
        lightAnimation.setAnimation("Animation/pk_result_light_bg.json");
        lightAnimation.loop(true);
        lightAnimation.playAnimation();
    }

    public void showResult(boolean result, int bscore, int rscore, final int myTeam) {
        //平了
        if (bscore == rscore) {
            playWinAnimation();
            resultImage.setImageResource(R.drawable.pk_tie);
        } else {
            // Team 0: true gives red-win with the win animations, false gives red-lose with the
            // lose animation. Team 1 is the mirror, where true gives blue-lose.
            if (myTeam == 0) {
                //红取胜
                if (result) {
                    resultImage.setImageResource(R.drawable.pk_red_win);
                    playWinAnimation();
                } else {
                    resultImage.setImageResource(R.drawable.pk_red_lose);
                    playLoseAnimation();
                }
            } else if (myTeam == 1) {
                if (result) {
                    resultImage.setImageResource(R.drawable.pk_blue_lose);
                    playLoseAnimation();
                } else {
                    resultImage.setImageResource(R.drawable.pk_blue_win);
                    playWinAnimation();
                }
            }
            // Team -1 always gets the win animations, with red-win for true and blue-win for
            // false. Any other team value sets no image or animation.
            if (myTeam == -1) {
                if (result) {
                    resultImage.setImageResource(R.drawable.pk_red_win);
                    playWinAnimation();
                } else {
                    resultImage.setImageResource(R.drawable.pk_blue_win);
                    playWinAnimation();
                }
            }
        }
        blueScore.setText(bscore + "");
        redScore.setText(rscore + "");
        int total = bscore + rscore;
        if (total != 0) {
            // The first score's share out of 100, truncated: 3 and 1 give 300 / 4 = 75. When both
            // are zero, the bar keeps its earlier value.
            int percent = bscore * 100 / total;
            progressBar.setPkProgress(percent);
        }
        ThrowableUtils.setDefaultDrawableSpan(R.drawable.svg_classroom_icon_praise_16, blueScore, 0, 0, -1);
        ThrowableUtils.setDefaultDrawableSpan(R.drawable.svg_classroom_icon_praise_16, redScore, 0, 0, -1);
        // Posted on a score view, so dismiss runs on the UI thread five seconds after showResult,
        // even if the popup was already closed.
        blueScore.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5 * 1000);
    }

    @Override
    public void dismiss() {
        // The listener is called after the window closes and before the animations stop.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
        resultAnimation.cancelAnimation();
        lightAnimation.cancelAnimation();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
