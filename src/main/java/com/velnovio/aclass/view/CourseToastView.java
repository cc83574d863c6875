/*
 * Shows short-lived course notices over the classroom screen: praise, join and leave, raise hand,
 * and a countdown. It also holds a mark-important button for teachers, which shows a guide once.
 * Each notice kind has its own LinearLayout and Handler. Their removal tasks drop the oldest
 * child, and some reschedule themselves until the layout is empty. Replay sessions and roles with
 * toasts turned off suppress the join and leave, raise-hand and countdown notices. The countdown
 * timer lives until it finishes, is replaced, or the view detaches.
 */
package com.velnovio.aclass.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.base.ConfigProvidersKt;
import com.base.common.guide.TeacherCourseMarkGuide;
import com.base.common.guide.TeacherMarkGuide;
import com.base.proxy.CourseRoleProxy;
import com.genyuan.meeting.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.velnovio.base.utils.DebouncedClickListener;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.fragment.MarkImportantDialog;
import com.jalnelia.guide.BaseGuidePage;
import com.jalnelia.guide.GuideBuilder;
import com.jalnelia.guide.GuideCallback;
import com.jalnelia.rtc.PellemexStageManager;

public class CourseToastView extends FrameLayout {

    /**
     * Handler() with no looper binds to the thread that builds the view, so it must be built on
     * the main thread for the removal tasks to touch views.
     */
    private final Handler praiseHandler = new Handler();

    private final Handler inOutHandler = new Handler();
    private final Handler raiseHandHandler = new Handler();
    private final LinearLayout praiseLayout;
    private final LinearLayout inOutLayout;
    private final LinearLayout raiseHandLayout;
    private final LinearLayout countdownLayout;
    /**
     * Created on the first click and reused on every later click.
     */
    private MarkImportantDialog markDialog = null;
    private CountDownTimer countDownTimer = null;


    public CourseToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The guide currently built by showMarkGuide. It is dismissed before a new one is built and
     * again in resetGuide.
     */
    private GuideCallback guideController = null;

    public CourseToastView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View content = LayoutInflater.from(context).inflate(R.layout.view_toast_layout, null);
        praiseLayout = content.findViewById(R.id.praise_layout);
        inOutLayout = content.findViewById(R.id.in_out_layout);
        raiseHandLayout = content.findViewById(R.id.raise_hand_layout);
        countdownLayout = content.findViewById(R.id.fl_countdown);
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The mark-important button is visible only for teachers when the course session enables
        // the feature.
        if (CourseSession.isTeacher() && ConfigProvidersKt.getCourseSession().isMarkImportantEnabled()) {
            findViewById(R.id.mark_important_container).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.mark_important_container).setVisibility(GONE);
        }
        findViewById(R.id.mark_important_container).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // When the session reports the feature unsupported, a short centred toast is shown
                // on the top activity instead of the dialog.
                if (ConfigProvidersKt.getCourseSession().isMarkImportantUnsupported()) {
                    AppConfig.getActionLauncher().showToast(
                            AppConfig.getActivityHost().getTopActivity(),
                            R.string.not_support_mark_important,
                            Toast.LENGTH_SHORT,
                            Gravity.CENTER
                    );
                    return;
                }

                if (markDialog == null) {
                    markDialog = new MarkImportantDialog();
                }
                // Casts the view's context to AppCompatActivity, so this view must be inflated
                // with such an activity for the dialog to open.
                markDialog.showAt(((AppCompatActivity) getContext()).getSupportFragmentManager(), v);
                CourseSession.getUiDataProvider().onMarkImportantClick(v, true);

            }
        });
        // Posted so the guide is built after the constructor returns and the button can be used as
        // the highlight target.
        findViewById(R.id.mark_important_container).post(() -> showMarkGuide(context));
    }

    private void postPenGuideEvent() {
        LiveEventBus.get("show_course_pen_guide").post(0);
    }

    /**
     * Runs only while the button is visible. If the guide was already marked as shown, or the user
     * is not a teacher, it goes straight to the pen-guide event. Otherwise the pen-guide event
     * comes from resetGuide when the mark guide is dismissed.
     */
    private void showMarkGuide(Context context) {
        if (findViewById(R.id.mark_important_container).getVisibility() == VISIBLE) {
            final boolean hasShowGuide = AppConfig.getSettingsStore().getBoolean("key_teacher_show_course_mark_importance_guide", false);
            final boolean isTeacher = CourseSession.isTeacher();
            if (hasShowGuide || !isTeacher) {
                postPenGuideEvent();
                return;
            }
            if (guideController != null && guideController.isShowing()) {
                guideController.dismiss();
            }
            BaseGuidePage guidePage;
            // Uses TeacherMarkGuide when the pen-guide setting is true, and TeacherCourseMarkGuide
            // with argument 2 otherwise.
            if (AppConfig.getSettingsStore().getBoolean("key_show_course_pen_guide", false)) {
                guidePage = new TeacherMarkGuide(context);
            } else {
                guidePage = new TeacherCourseMarkGuide(context, 2);
            }
            guideController = new GuideBuilder(context)
                    .setTargetView(findViewById(R.id.mark_important_container))
                    .setAlpha(0.72f)
                    .setHighlightCorner(R.dimen.dp_8)
                    .setOutsideTouchable(false)
                    .setHighlightDrawable(R.drawable.icon_mark_important_view)
                    .setHighlightStyle(3).setOnDismissListener(this::resetGuide).addPage(guidePage).build();
            // The guide is built for any context but shown only when the context is an Activity.
            if (context != null && context instanceof Activity) {
                guideController.show((Activity) context);
            }
        }
    }

    /**
     * Dismiss callback of the guide. It posts the pen-guide event so that guide follows the mark
     * guide.
     */
    private void resetGuide() {
        postPenGuideEvent();
        if (guideController != null) {
            guideController.dismiss();
        }
    }


    /**
     * Removes the oldest praise and reschedules itself every 2000 ms until the layout is empty.
     * Three queued praises vanish at 2 s, 4 s and 6 s after the first scheduling.
     */
    private final Runnable removePraiseTask = new Runnable() {
        @Override
        public void run() {
            if (praiseLayout.getChildCount() > 0) {
                praiseLayout.removeViewAt(0);
                praiseHandler.postDelayed(removePraiseTask, 2000);
            }
        }
    };

    /**
     * Removes once without rescheduling, because showInOut replaces any existing child, so the
     * layout holds at most one.
     */
    private final Runnable removeInOutTask = new Runnable() {
        @Override
        public void run() {
            if (inOutLayout.getChildCount() > 0) {
                inOutLayout.removeViewAt(0);
            }
        }
    };

    /**
     * Removes the oldest raise-hand notice, then repeats every 2000 ms. showRaiseHand schedules
     * the first run after 3000 ms.
     */
    private final Runnable removeRaiseHandTask = new Runnable() {
        @Override
        public void run() {
            if (raiseHandLayout.getChildCount() > 0) {
                raiseHandLayout.removeViewAt(0);
                raiseHandHandler.postDelayed(removeRaiseHandTask, 2000);
            }
        }
    };

    public void setCourseCountdownLayout(int rightMargin) {
        // The cast requires the right-top container's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.findViewById(R.id.right_top_container).getLayoutParams();
        params.rightMargin = rightMargin;
        this.findViewById(R.id.right_top_container).setLayoutParams(params);
    }

    @SuppressLint("SetTextI18n")
    public void showPraise(CourseMember member) {
        long currentTimeMillis = System.currentTimeMillis();
        // A praise is dropped only when more than three are showing and the last accepted one came
        // within praiseIntervalMs (500 ms). With four showing, a praise 300 ms after the last is
        // dropped. At 600 ms it replaces the oldest.
        if (currentTimeMillis - lastPraiseTime > praiseIntervalMs || praiseLayout.getChildCount() <= 3) {
            View toastView = LayoutInflater.from(getContext()).inflate(R.layout.view_toast_praise, null);
            toastView.setTag(member.getUid());
            TextView textView = toastView.findViewById(R.id.tv_praise_name);
            textView.setText(member.getName());
            // At four children the oldest is swapped for the new one, so the layout stays at four.
            // The removal timer restarts so the newest set gets a full 2000 ms.
            if (praiseLayout.getChildCount() > 3) {
                praiseHandler.removeCallbacks(removePraiseTask);
                praiseLayout.removeViewAt(0);
                praiseLayout.addView(toastView);
                praiseHandler.postDelayed(removePraiseTask, 2000);
            } else {
                praiseLayout.addView(toastView);
            }
            // The first praise in an empty layout starts the removal chain. Later ones rely on
            // removePraiseTask rescheduling itself.
            if (praiseLayout.getChildCount() == 1) {
                praiseHandler.removeCallbacks(removePraiseTask);
                praiseHandler.postDelayed(removePraiseTask, 2000);
            }
            // Only accepted praises move this static timestamp. It is shared by every instance of
            // the view.
            lastPraiseTime = currentTimeMillis;
        }
    }

    @SuppressLint("SetTextI18n")
    public void showCountdown(Long duration, int courseType) {
        if (CourseSession.getInstance() != null && CourseSession.getInstance().isReplay()) {
            return;
        }
        if (!AppConfig.getService(CourseRoleProxy.class).isToastEnabled()) {
            return;
        }
        if (countdownLayout.getChildCount() > 0) {
            for (int i = 0; i < countdownLayout.getChildCount(); i++) {
                countdownLayout.removeViewAt(i);
            }
        }
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.view_toast_countdown, null);
        LinearLayout countdownLinearLayout = toastView.findViewById(R.id.ll_countdown);
        TextView countdownTextView = toastView.findViewById(R.id.tv_countdown);
        // Cancels the previous countdown so only one timer ever updates the layout.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // duration is in seconds, and the timer ticks once per second.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // formatElapsedTime turns whole seconds into MM:SS, or H:MM:SS from one hour up,
                // so 90 s shows as 01:30.
                String clockTime = DateUtils.formatElapsedTime(millisUntilFinished / 1000);
                StringBuffer stringBuffer = new StringBuffer(clockTime + " " + getContext().getString(R.string.course_countdown));
                countdownTextView.setText(stringBuffer);
            }

            @Override
            public void onFinish() {
                // Removes only this timer's toast, leaving any newer one.
                this.cancel();
                countdownLayout.removeView(toastView);
            }
        };
        countdownLayout.addView(toastView);
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it cannot tick into a detached view, and nulls it so a new countdown
        // starts fresh.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countdownLayout.removeAllViews();
    }

    @SuppressLint("SetTextI18n")
    public void showInOut(CourseMember member, boolean isIn) {
        if (CourseSession.getInstance() != null && CourseSession.getInstance().isReplay()) {
            return;
        }
        if (!AppConfig.getService(CourseRoleProxy.class).isToastEnabled()) {
            return;
        }
        // Members for which isIdentity3 is true get no join or leave notice.
        if (member.isIdentity3()) {
            return;
        }
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.view_toast_in_out_course, null);
        toastView.setTag(member.getUid());
        TextView textView = toastView.findViewById(R.id.tv_show_txt);
        // Text is the member name, two tabs, then the joined or left string.
        textView.setText(member.getName() + "\t\t" + getContext().getString(isIn ? R.string.in_course : R.string.out_course));
        // Replaces any current notice and cancels its pending removal, so each notice gets the
        // full 3000 ms.
        if (inOutLayout.getChildCount() != 0) {
            inOutHandler.removeCallbacks(removeInOutTask);
            inOutLayout.removeViewAt(0);
        }
        inOutLayout.addView(toastView);
        inOutHandler.postDelayed(removeInOutTask, 3000);
    }

    public void showRaiseHand(CourseMember member, Boolean showCutToast) {
        if (CourseSession.getInstance() != null && CourseSession.getInstance().isReplay()) {
            return;
        }
        if (!AppConfig.getService(CourseRoleProxy.class).isToastEnabled()) {
            return;
        }
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.view_toast_to_speak, null);
        toastView.setTag(member.getUid());
        TextView textView = toastView.findViewById(R.id.tv_show_txt);
        textView.setText(member.getName());
        // Either way the icon sits at the end of the text. Only the drawable differs.
        if (showCutToast) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_cut_toast, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.svg_stage_on, 0);
        }
        // Only the tv_stage_on child reacts to taps. The rest of the toast ignores them.
        toastView.findViewById(R.id.tv_stage_on).setOnClickListener(v -> {
            onStageClick(toastView, member, v); // 视频上讲台
        });
        // Same four-item cap as the praise queue, but the first removal comes after 3000 ms
        // instead of 2000 ms.
        if (raiseHandLayout.getChildCount() > 3) {
            raiseHandHandler.removeCallbacks(removeRaiseHandTask);
            raiseHandLayout.removeViewAt(0);
            raiseHandLayout.addView(toastView);
            raiseHandHandler.postDelayed(removeRaiseHandTask, 3000);
        } else {
            raiseHandLayout.addView(toastView);
        }
        if (raiseHandLayout.getChildCount() == 1) {
            raiseHandHandler.removeCallbacks(removeRaiseHandTask);
            raiseHandHandler.postDelayed(removeRaiseHandTask, 3000);
        }
    }

    /**
     * The notice is removed on every tap. The member is set speaking only when hasStateBit0 is
     * true and hasStateBit2 is false.
     */
    private void onStageClick(View child, CourseMember member, View view) {
        raiseHandLayout.removeView(child);
        if (member.hasStateBit0()) {
            if (!member.hasStateBit2()) {
                // 视频上视频讲台
                PellemexStageManager.setMemberSpeaking(member.getUid(), true);
            }
        }
    }

    public void setPraiseLayoutMargin(int rightMargin, int bottomMargin) {
        // The cast requires praiseLayout to sit directly in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) praiseLayout.getLayoutParams();
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        praiseLayout.setLayoutParams(params);
    }

    /**
     * Shares the praise queue and four-item cap but skips the rate limit. It does not move
     * lastPraiseTime, so removal notices never hold back a later praise.
     */
    public void showRemovePraise(CourseMember member) {
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.view_toast_remove_praise, null);
        toastView.setTag(member.getUid());
        TextView textView = toastView.findViewById(R.id.tv_praise_name);
        textView.setText(member.getName());
        if (praiseLayout.getChildCount() > 3) {
            praiseHandler.removeCallbacks(removePraiseTask);
            praiseLayout.removeViewAt(0);
            praiseLayout.addView(toastView);
            praiseHandler.postDelayed(removePraiseTask, 2000);
        } else {
            praiseLayout.addView(toastView);
        }
        if (praiseLayout.getChildCount() == 1) {
            praiseHandler.removeCallbacks(removePraiseTask);
            praiseHandler.postDelayed(removePraiseTask, 2000);
        }
    }

    /**
     * Milliseconds used by showPraise as the minimum gap between accepted praises once four are
     * showing.
     */
    private static final int PRAISE_INTERVAL = 500;
    private long praiseIntervalMs = PRAISE_INTERVAL;
    /**
     * Static, so the praise rate limit is shared by every instance of the view for the life of the
     * process.
     */
    private static long lastPraiseTime;
}
