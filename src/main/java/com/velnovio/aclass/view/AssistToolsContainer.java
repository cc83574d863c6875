/*
 * Shows and manages a classroom's small interactive tools (countdown, dice, random picker,
 * responder, answer card and answer board) as children of an inner FrameLayout that is created on
 * demand and dropped once its last child is removed. init must run before anything else, because
 * the activity, ids, view model, layout transition and shake animator it sets are used by every
 * other method. Each show method creates its tool view once and reuses it later, and each remove
 * method stops the tool, detaches it and nulls its field. User actions first call the session view
 * model, and the success callback encodes a proto message to JSON with ProtoMsgCodec, sends it
 * through the SDK singleton and updates the local view. refreshTools and getAnswerCardInfo rebuild
 * the on-screen tools from server state, for example after rejoining a session.
 */
package com.velnovio.aclass.view;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.base.ConfigProvidersKt;
import com.base.common.activity.BaseActivity;
import com.base.common.anim.AnimatorSetsKt;
import com.base.common.anim.ShakeAnimHelper;
import com.base.common.utils.ToastUtils;
import com.common.entity.protomsg.CwAnswerCardMsg;
import com.common.entity.protomsg.CwCountDownTimerMsg;
import com.common.entity.protomsg.CwRandomPickerMsg;
import com.common.entity.protomsg.CwRankListMsg;
import com.common.entity.protomsg.CwResponderMsg;
import com.common.entity.protomsg.CwResponderStopMsg;
import com.common.entity.protomsg.CwRollDiceMsg;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.genyuan.meeting.R;
import com.velnovio.base.android.TransitionAdapter;
import com.velnovio.base.executors.ExecutorKt;
import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.base.utils.StringUtils;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.AnswerSheetData;
import com.velnovio.data_module.enitiy.ApiResponse;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseCard;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.data_module.enitiy.CourseTool;
import com.velnovio.framework.viewmodel.BaseViewModel;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.PageInfo;
import com.zalroren.common.view.whiteboard.DraggableCardFrameLayout;
import com.zalroren.common.view.whiteboard.DraggableFrameLayout;
import com.velnovio.courseware.CourseWareOpsKt;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.fragment.CourseCountdownDialogFragment;
import com.jalnelia.aclass.rankview.RankV4View;
import com.jalnelia.aclass.view.tools.DiceView;
import com.jalnelia.aclass.view.tools.RandomPickerView;
import com.jalnelia.aclass.view.tools.CountDownToolView;
import com.jalnelia.aclass.view.tools.ToolsClickListener;
import com.jalnelia.aclass.view.tools.responder.StudentResponderView;
import com.jalnelia.aclass.view.tools.responder.ResponderView;
import com.jalnelia.aclass.view_model.CourseSessionViewModel;
import com.jalnelia.rtc.PellemexStageManager;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;

/**
 * The tool view fields double as "is this tool shown" flags: each is non-null only while its view
 * is attached to toolsLayer, and the show and remove methods check them before acting.
 */
public class AssistToolsContainer extends FrameLayout {
    /**
     * Used only when a new countdown opens without a time. sendCountDown overwrites it with each
     * confirmed value, so the next new countdown starts from the last value sent rather than from
     * 60.
     */
    private int defaultCountDown = 60;
    /**
     * Every tool view is added here rather than directly to this container. ensureToolsLayer
     * creates it, and removeToolsLayerIfEmpty and release set it back to null.
     */
    private FrameLayout toolsLayer;
    private Activity activity;
    private int userId;
    private String classId;
    private String sessionId;
    /**
     * When true, onRankMessage ignores rank messages and handleCourseCard returns before opening a
     * card.
     */
    private boolean readOnly;
    private CourseSessionViewModel sessionViewModel;
    private LayoutTransition layoutTransition;
    private LayoutTransition.TransitionListener transitionListener;
    private DiceView diceView;
    private StudentResponderView answerResponderView;
    private CountDownToolView countDownView;
    private RandomPickerView randomPickerView;
    private CourseCountdownDialogFragment countDownDialog;
    /**
     * One shared shake animator. Callers retarget it to whichever existing tool is asked to show
     * again, so only one tool shakes at a time.
     */
    private ObjectAnimator toolAnimator;
    /**
     * Half the head height (see setHeadHeight). It is copied into a tool's top margin only when
     * the view is created, so later changes do not move views that already exist.
     */
    private int toolTopMargin;
    private ResponderView responderView;

    AnswerBoardManager answerBoardManager;
    AnswerCardManager answerCardManager;

    /**
     * Written on a background thread in loadRankData under the class lock, then read on the main
     * thread in updateRankView.
     */
    private List<CourseMember> praiseRankList;
    private List<CourseMember> handUpRankList;
    private final String TAG = "AssistToolsContainer";

    /**
     * Only stores the layout attributes; activity and sessionViewModel stay null until init is
     * called.
     */
    public AssistToolsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Uses activity as the context, so this must follow init. The layer is added as this
     * container's last child and therefore draws above earlier children.
     */
    private void ensureToolsLayer() {
        if (toolsLayer == null) {
            toolsLayer= new FrameLayout(activity);
            this.addView(toolsLayer);
        }
    }

    public AssistToolsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Tears down every tool, for example when the page closes. removeResponder must run before
     * removeAllViews and the nulling below, because it calls toolsLayer.removeView and nulls
     * responderView itself.
     */
    public void release() {
        if (toolAnimator!=null){
            toolAnimator.cancel();
        }
        if (diceView != null) {
            diceView.release();
        }
        removeResponder();
        if (answerResponderView!=null){
            answerResponderView.resetViews();
        }
        if (randomPickerView != null) {
            randomPickerView.reset();
        }
        if (countDownView != null) {
            countDownView.release();
        }
        if (answerCardManager!=null){
            answerCardManager.release();
        }
        // Detaching toolsLayer also takes every tool view off screen. Nulling the fields
        // afterwards makes the next show call build fresh views.
        removeAllViews();
        toolsLayer = null;
        answerCardManager = null;
        answerBoardManager = null;
        diceView = null;
        answerResponderView = null;
        countDownView = null;
        randomPickerView = null;
    }


    /**
     * Fetches the session's current tool state and lets handleCourseTool restore each tool it
     * reports. When returnId is 6 the tool argument is built as userId/classId, e.g. userId 12 and
     * classId "c1" give "12/c1"; for any other returnId an empty string is passed.
     */
    public void refreshTools(int returnId, HeadStageLayout headStageLayout, FrameLayout boardFrame) {
        String tool = returnId == 6 ? (userId + "/" + classId) : "";

        sessionViewModel.courseTool(sessionId, tool, result -> {
            // Only a success handler is registered, so this method changes no tools unless the
            // request returns a CourseTool.
            result.setOnSuccess((kotlin.jvm.functions.Function1<CourseTool, Unit>) courseTool ->
                    handleCourseTool(headStageLayout, boardFrame, courseTool));
            return null;
        });
        //刷新 答题记录
        getAnswerCardInfo();

    }

    /**
     * Runs only after the server accepted destroying tool 7: it first broadcasts the destroy
     * message, then clears the picker locally.
     */
    private void resetRandomPicker(){
        CourseWareOpsKt.sendDestroyMsg(CourseSession.getInstance(), 7);
        randomPickerView.resetPicker();
    }

    /**
     * Called when the teacher taps the picked user. An online member who does not have
     * hasStateBit2 is put on stage as speaking, and an offline member gets a toast. The server
     * destroy for tool 7 runs whenever a session exists, even if the uid is not in the member map.
     * It returns null because the Kotlin callback expects Unit.
     */
    private Unit onRandomClickUser(Integer uid) {
        if (CourseSession.getInstance() != null) {
            CourseMember member = CourseSession.getInstance().getMemberMap().get(uid);
            if (member != null) {
                if (member.isOnline()) {
                    if (!member.hasStateBit2()) {
                        PellemexStageManager.setMemberSpeaking(uid, Boolean.TRUE);
                    }
                } else {
                    ToastUtils.INSTANCE.showResToast(getContext(), R.string.student_out_class);
                }
            }
            sessionViewModel.destroySmallToolsWithCallback(sessionId, 7, () -> resetRandomPicker());
        }
        return null;
    }

    /**
     * Must be called once before any show method. The cast requires an AppCompatActivity,
     * otherwise it throws ClassCastException. ViewModelProvider keyed on that activity returns the
     * activity-scoped instance, so this container shares CourseSessionViewModel with the rest of
     * the page.
     */
    public void init(Activity activity, int userId, String classId, String sessionId, boolean readOnly) {
        this.activity = activity;
        this.userId = userId;
        this.classId = classId;
        this.sessionId = sessionId;
        this.readOnly = readOnly;
        sessionViewModel = new ViewModelProvider((AppCompatActivity) activity).get(CourseSessionViewModel.class);

        // Tools that appear pop in over 500 ms and tools that disappear animate over 300 ms, both
        // with no delay. The transition is attached to toolsLayer as a whole, so whichever was set
        // last (this one, or null from the answer card or board) governs every later add and
        // removal on the layer.
        layoutTransition = new LayoutTransition();
        AnimatorSet toolAnim = AnimatorSetsKt.popIn(new AnimatorSet());
        AnimatorSet toolDisAnim = AnimatorSetsKt.applyScaleByConfig(new AnimatorSet());
        layoutTransition.setAnimator(LayoutTransition.APPEARING, toolAnim);
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 500);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, toolDisAnim);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 300);
        // For teachers, the disappearing view's pivot is moved to its top-right corner so its
        // removal animation is anchored there. Other roles keep the default pivot.
        transitionListener = new TransitionAdapter() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if (transitionType == LayoutTransition.DISAPPEARING) {
                    if (CourseSession.isTeacher()) {
                        view.setPivotX(view.getWidth());
                        view.setPivotY(0f);
                    }
                }
            }
        };
        layoutTransition.addTransitionListener(transitionListener);
        // Created without a target; each caller calls setTarget before start.
        toolAnimator = ShakeAnimHelper.Companion.createShakeAnimator(null);
    }


    /**
     * Broadcasts an empty rank message as draw-object data under a fixed id, then shows the view
     * and loads its data locally. If encoding throws, the trace is printed and whatever JSON was
     * built is still sent.
     */
    public void showRankView(RankV4View rankV4View) {
        CwRankListMsg statusMsg = new CwRankListMsg();
        com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();
        try {
            ProtoMsgCodec.encodeTo(statusMsg, msgJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        WenbaPellemexSdk.getInstance().sendDrawObjData(0x7000000, msgJson.toString().getBytes(), msgJson.toString().length());
        rankV4View.setVisibility(View.VISIBLE);
        loadRankView(rankV4View);
    }

    /**
     * Student-side responder. The view is created once, centred with toolTopMargin. Unlike
     * showResponderTool, no click or close callbacks are installed here.
     */
    public void showResponder(){
        ensureToolsLayer();
        if (responderView == null) {
            responderView = new ResponderView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp_100),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_100));
            params.gravity = Gravity.CENTER;
            params.topMargin = toolTopMargin;
            responderView.setLayoutParams(params);
            toolsLayer.setLayoutTransition(layoutTransition);
            toolsLayer.addView(responderView);
            toolsLayer.bringChildToFront(responderView);
        }
        responderView.setNotTeacher(true);
        CourseSession instance = CourseSession.getInstance();
        if (instance != null){
            // The member values are copied into a list so the filter works on a snapshot. The
            // count passed on is only the members that isActiveStudent accepts, e.g. 25 members
            // with 20 online and matching gives 20.
            List<CourseMember> attendments = CollectionsKt.filter(new ArrayList<>(instance.getMemberMap().values()), it -> isActiveStudent(it));
            responderView.showHeartCountDownView(attendments.size());
        }
    }

    /**
     * Teachers react only to type 1 (sequence update). Self assistants handle types 0 to 3, and
     * any other role ignores the message. Every branch except case 0 tolerates a missing
     * answerCardManager.
     */
    public void onAnswerCardMsg(CwAnswerCardMsg msg, int uid){
        if (CourseSession.isTeacher()) {
            if (msg.type == 1 && answerCardManager != null) {
                answerCardManager.updateSequence(msg.sequence);
            }
        }else{
            if (CourseSession.isSelfAssistant()) {
                switch (msg.type) {
                    case 1:
                        if (answerCardManager != null) {
                            answerCardManager.updateSequence(msg.sequence);
                        }
                        break;
                    case 2:
                        if (answerCardManager != null) {
                            answerCardManager.finishAnswer(2);
                        }
                        break;
                    // showAnswerCard creates the manager if needed and returns false when one
                    // exists, so answerCardManager is non-null when onNewCard runs.
                    case 0:
                        showAnswerCard();
                        //答題卡發出新消息
                        answerCardManager.onNewCard();
                        break;
                    case 3:
                        //答题卡关闭
                        removeAnswerCard();
                        break;
                }
            }
        }
    }

    /**
     * Every remove method follows this order: stop the tool's own work, detach its view, drop the
     * reference, then let removeToolsLayerIfEmpty discard the layer once its last child is gone.
     * Calling one when its tool is absent does nothing.
     */
    public void removeAnswerCard(){
        if (answerCardManager != null) {
            toolsLayer.removeView(answerCardManager.getCardView());
            answerCardManager.stopTimer();//移除主线程定时任务
            answerCardManager = null;
            removeToolsLayerIfEmpty();
        }
    }

    public void removeAnswerBoard() {
        if (answerBoardManager != null) {
            toolsLayer.removeView(answerBoardManager.getWhiteboard());
            answerBoardManager = null;
            removeToolsLayerIfEmpty();
        }
    }


    public void removeCountDown() {
        if (countDownView != null) {
            countDownView.release();
            toolsLayer.removeView(countDownView);
            countDownView = null;
            removeToolsLayerIfEmpty();
        }
    }

    public void removeRandomPicker() {
        if (randomPickerView != null) {
            randomPickerView.reset();
            toolsLayer.removeView(randomPickerView);
            randomPickerView = null;
            removeToolsLayerIfEmpty();
        }
    }

    public void removeResponderBoard() {
        if (answerResponderView != null) {
            answerResponderView.resetViews();
            toolsLayer.removeView(answerResponderView);
            answerResponderView = null;
            removeToolsLayerIfEmpty();
        }
    }


    public void removeDice() {
        if (diceView != null) {
            diceView.release();
            toolsLayer.removeView(diceView);
            diceView = null;
            removeToolsLayerIfEmpty();
        }
    }



    public void removeResponder() {
        if (responderView != null) {
            responderView.stopCountDown();
            toolsLayer.removeView(responderView);
            responderView = null;
            removeToolsLayerIfEmpty();
        }
    }

    /**
     * Only stops the timer. The card stays on screen and the manager stays alive, so
     * isPanelShowing still returns true.
     */
    public void pauseAnswerCard(){
        if (answerCardManager != null){
            answerCardManager.stopTimer();
        }
    }

    /**
     * Ignored unless the teacher responder view is shown. answerResponderView is never touched
     * here.
     */
    public void updateResponderCount(int count) {
        if (responderView != null) {
            responderView.addResponder(count);
        }
    }

    /**
     * Returns true only when a new card was created and false if one already exists. Setting the
     * layer's transition to null makes the card appear without the pop-in, and the layer keeps no
     * transition until another tool sets one.
     */
    public boolean showAnswerCard() {
        ensureToolsLayer();
        if (answerCardManager == null) {
            answerCardManager = new AnswerCardManager(activity);
            DraggableCardFrameLayout item = answerCardManager.getCardView();
            item.setClickable(true);
            item.setDraggable(true);

            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.gravity = Gravity.CENTER; // 居中

            item.setLayoutParams(cardParams);
            toolsLayer.setLayoutTransition(null);
            toolsLayer.addView(item);
            toolsLayer.bringChildToFront(item);
            return true;
        }
        return false;
    }

    /**
     * With a cache, it restores from memory and makes no network call. Without one, it fetches
     * answer sheet data and checks it before showing anything.
     */
    public void showAnswerSheet( CourseWareView.AnswerSheetCache cache /* nullable */){
        Runnable action = () -> {
            showAnswerBoard();
        };
        if (cache != null) {
            // The board id is taken from the first board message and set even when the method then
            // returns early because there are no user messages.
            if (!cache.boardMsgs.isEmpty()) {
                AnswerBoardManager.Companion.setBoardId(
                        CollectionsKt.first(cache.boardMsgs).boardId
                );
            }
            if (cache.userMsgs.isEmpty()) return; //无答题信息,直接返回.

            // 有答题信息,填充结果
            action.run();
            answerBoardManager.restoreFromCache(cache);
            return;
        }
        sessionViewModel.getAnswerSheetInfoAsync(sessionId, new Consumer<ApiResponse<AnswerSheetData>>() {
            @Override
            public void accept(ApiResponse<AnswerSheetData> response){
                if (response == null) return;
                if (response.getData() == null) return;
                // Server-side cap on online students; the board opens only when the current count
                // is within it.
                int maxCount = response.getData().getMaxOnlineCount();
                List<CourseMember> onlineStudentList = CollectionsKt.filter(
                        ConfigProvidersKt.getCourseSession().getMemberMap().values(),
                        (kotlin.jvm.functions.Function1<CourseMember, Boolean>) (member) -> {
                                    return member.isIdentity6() && member.isOnline();
                                }
                );
                // e.g. maxOnlineCount 30 with 31 matching students shows the over-count toast with
                // "30". With 30 students it goes on, showing the board only if the response lists
                // at least one user.
                if (onlineStudentList.size() > maxCount){
                    ToastUtils.INSTANCE.showTextToastAt(activity, activity.getString(R.string.answer_sheet_tips_over_count, "" + maxCount), Toast.LENGTH_SHORT, Gravity.CENTER);
                }else if(response.getData().getUserList().size()>0){
                    action.run();
                    answerBoardManager.loadAnswerSheet(response);
                }else {
                    ToastUtils.INSTANCE.showTextToastAt(activity, activity.getString(R.string.answer_sheet_no_one), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * If the countdown exists it just shakes; otherwise it is created and placed relative to the
     * board. boardFrame's layout params must be MarginLayoutParams, or the cast below throws.
     */
    public void showCountDown(Integer countdownTime, HeadStageLayout headStageLayout, FrameLayout boardFrame) {
        ensureToolsLayer();
        if (countDownView != null) {
            if (toolAnimator != null) {
                toolAnimator.setTarget(countDownView);
                toolAnimator.start();
            }
        } else {
            countDownView = new CountDownToolView(activity);
            countDownView.setDraggable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            // Position trace: board leftMargin 40, getBoardLeft 100 and head stage height 80 give
            // leftMargin 140 + 24dp and topMargin 80 + 24dp. With head stage height 0, gravity
            // becomes LEFT|CENTER_VERTICAL and topMargin is just 24dp. With a null headStageLayout
            // the view sits at the top-left plus 24dp margins.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) boardFrame.getLayoutParams();
            params.leftMargin = lp.leftMargin;
            if (headStageLayout != null) {
                if (headStageLayout.getBoardLeft() > 0) {
                    params.leftMargin += headStageLayout.getBoardLeft();
                }
                if (headStageLayout.getHeadStageHeight() > 0) {
                    params.topMargin = headStageLayout.getHeadStageHeight();
                } else {
                    params.gravity |= Gravity.CENTER_VERTICAL;
                }
            }
            params.leftMargin += DimensionUtils.dpToPx(getContext(), 24f);
            params.topMargin += DimensionUtils.dpToPx(getContext(), 24f);

            countDownView.setLayoutParams(params);
            toolsLayer.setLayoutTransition(layoutTransition);
            toolsLayer.addView(countDownView);
            toolsLayer.bringChildToFront(countDownView);
            // A null time means the countdown was opened locally, so the display is preset without
            // starting. A non-null time restores a running counter, which is started at the end of
            // this method after the listener is in place.
            if (countdownTime == null) {
                //新开大倒计时
                countDownView.setCountDown(defaultCountDown);
            }
        }
        // Reinstalled on every call, replacing the previous listener. A root click opens the
        // dialog seeded with the current total; onChange updates the display live, and onConfirm
        // waits for the server before broadcasting and starting.
        countDownView.setToolsOnClickListener(new ToolsClickListener() {
            @Override
            public void onRootClick() {
                countDownDialog = new CourseCountdownDialogFragment();
                countDownDialog.setSeconds(countDownView.getTotalSecond());
                countDownDialog.show(((BaseActivity) activity).getSupportFragmentManager(), "courseCountdownDialogFragment");
                countDownDialog.setOnChange(it -> {
                    countDownView.setCountDown(it);
                    return null;
                });
                countDownDialog.setOnConfirm(it -> {
                    sessionViewModel.counterStart(sessionId, it, () -> {
                        sendCountDown(it);
                    });
                    return null;
                });
            }

            @Override
            public void onCloseClick() {
                // The server destroy for tool 1 comes first; the broadcast and the local removal
                // happen only in its callback.
                sessionViewModel.destroySmallToolsWithCallback(sessionId, 1, ()-> closeCountDown());
            }

            private void closeCountDown(){
                CourseWareOpsKt.sendDestroyMsg(CourseSession.getInstance(), 1);
                removeCountDown();
            }

            // The message is sent even when encoding failed. The confirmed time is stored in
            // defaultCountDown for the next new countdown.
            private void sendCountDown(Integer countDownTime) {
                CwCountDownTimerMsg statusMsg = new CwCountDownTimerMsg();
                statusMsg.setTime(countDownTime);
                com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();

                try {
                    ProtoMsgCodec.encodeTo(statusMsg, msgJson);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, msgJson.toString().getBytes());
                countDownView.startCountDown(countDownTime);
                defaultCountDown = countDownTime;
            }
        });
        if (countdownTime != null) {
            //刚开始进来
            countDownView.startCountDown(countdownTime);
        }
    }

    /**
     * Begins the picker's selection run: a new view calls beginSelection, an existing one calls
     * restart. Neither path installs click listeners; showRandomPickerUser does that.
     */
    public void startRandomPicker(CwRandomPickerMsg msg) {
        ensureToolsLayer();
        if (randomPickerView == null) {
            randomPickerView = new RandomPickerView(activity);
            randomPickerView.setDraggable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp_100),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_100));
            params.gravity = Gravity.CENTER;
            params.topMargin = toolTopMargin;
            randomPickerView.setLayoutParams(params);
            toolsLayer.setLayoutTransition(layoutTransition);
            toolsLayer.addView(randomPickerView);
            toolsLayer.bringChildToFront(randomPickerView);
            randomPickerView.setCwRandomPickerMsg(msg);
            randomPickerView.beginSelection();
        } else {
            randomPickerView.setCwRandomPickerMsg(msg);
            randomPickerView.restart();
        }

    }

    /**
     * Same creation as startRandomPicker, but both paths only display the picked name instead of
     * running a selection.
     */
    public void showRandomPicker(CwRandomPickerMsg msg) {
        ensureToolsLayer();
        if (randomPickerView == null) {
            randomPickerView = new RandomPickerView(activity);
            randomPickerView.setDraggable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp_100),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_100));
            params.gravity = Gravity.CENTER;
            params.topMargin = toolTopMargin;
            randomPickerView.setLayoutParams(params);
            toolsLayer.setLayoutTransition(layoutTransition);
            toolsLayer.addView(randomPickerView);
            toolsLayer.bringChildToFront(randomPickerView);
            randomPickerView.setCwRandomPickerMsg(msg);
            randomPickerView.showPickedName();
        } else {
            randomPickerView.setCwRandomPickerMsg(msg);
            randomPickerView.showPickedName();
        }

    }


    /**
     * Status 1 shows and loads the rank view, status 2 hides it, and any other status is ignored.
     * In read-only mode nothing happens.
     */
    public void onRankMessage(RankV4View rankV4View, int status, byte[] obj){
        if (readOnly) return;
        switch (status) {
            case 1:
                rankV4View.setVisibility(View.VISIBLE);
                loadRankView(rankV4View);
                break;
            case 2:
                rankV4View.setVisibility(View.GONE);
                break;
        }
    }



    /**
     * Passes uid 0 with the action text to whichever responder views exist; when both exist, both
     * update.
     */
    public void onResponderUpdate(String action) {
        if (answerResponderView != null) {
            answerResponderView.showResult(0,action);
        }
        if (responderView != null) {
            responderView.showAnswerResult(0,action);
        }
    }

    /**
     * The student answering view. A new view starts its heart countdown at 0, while an existing
     * one is finished instead. The answer listener is rebound on every call, so an answer is sent
     * with the latest statusMsg.
     */
    public void showResponderBoard(CwResponderMsg statusMsg) {
        ensureToolsLayer();
        if (answerResponderView == null) {
            answerResponderView = new StudentResponderView(activity);
            answerResponderView.setDraggable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp_100),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_100));
            params.gravity = Gravity.CENTER;
            params.topMargin = toolTopMargin;
            answerResponderView.setLayoutParams(params);
            toolsLayer.setLayoutTransition(layoutTransition);
            toolsLayer.addView(answerResponderView);
            toolsLayer.bringChildToFront(answerResponderView);
            answerResponderView.showHeartCountDownView(0);
        } else {
            answerResponderView.finish();
        }
        answerResponderView.setAnswerLister(() -> sendResponderAnswer(statusMsg));
    }

    /**
     * Dice points: rolling with a point above 0 animates to it, a point above 0 without rolling
     * just shows that face, a point of 0 shows face 1, and a negative point leaves the face
     * unchanged. For example, showDice(0, true) from rollDiceRemote shows face 1, since the
     * rolling branch needs a point above 0.
     */
    public void showDice(int showPoint, boolean isRolling) {
        ensureToolsLayer();
        if (diceView == null) {
            diceView = new DiceView(activity);
            diceView.setDraggable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp_110),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_110));
            params.gravity = Gravity.CENTER;
            params.topMargin = toolTopMargin;
            diceView.setLayoutParams(params);
            toolsLayer.setLayoutTransition(layoutTransition);
            toolsLayer.addView(diceView);
            toolsLayer.bringChildToFront(diceView);
        }
        if (isRolling && showPoint > 0) {
            //老师点击大工具
            diceView.roll(showPoint);
        } else if (showPoint > 0) {
            //刚推送几点
            diceView.setDefaultDicePoint(showPoint);
        } else if (showPoint == 0) {
            //乱摇
            diceView.setDefaultDicePoint(1);
        }
        diceView.setToolsOnClickListener(new ToolsClickListener() {
            @Override
            public void onRootClick() {
                // nextInt(6) yields 0..5, so newPoint is 1..6.
                int newPoint = new Random().nextInt(6) + 1;
                sessionViewModel.startDice(sessionId, newPoint, () -> rollWithPoint(newPoint));
            }

            private void rollWithPoint(int newPoint){
                CwRollDiceMsg statusMsg = new CwRollDiceMsg();
                statusMsg.setNumber(newPoint);
                com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();
                try {
                    ProtoMsgCodec.encodeTo(statusMsg, msgJson);
                    // The send is inside the try, so an encoding failure skips the broadcast, but
                    // the local roll below still runs.
                    WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, msgJson.toString().getBytes());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                showDice(newPoint, true);
            }

            @Override
            public void onCloseClick() {
                // The server destroy for tool 5 comes first; closeDice then broadcasts and removes
                // the view.
                sessionViewModel.destroySmallToolsWithCallback(sessionId, 5, ()-> closeDice());
            }

            private void closeDice(){
                CourseSession session = CourseSession.getInstance();
                if (session != null){
                    CourseWareOpsKt.sendDestroyMsg(CourseSession.getInstance(), 5);
                }
                removeDice();
            }
        });
    }

    /**
     * Teacher-side responder. An existing view shakes; otherwise the view is created and centred.
     * All callbacks are reinstalled on every call.
     */
    public void showResponderTool(Integer uid) {
        ensureToolsLayer();
        if (responderView != null){
            if (toolAnimator != null){
                toolAnimator.setTarget(responderView);
                toolAnimator.start();
            }
        }else{
            responderView = new ResponderView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp_100),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_100));
            params.gravity = Gravity.CENTER;
            params.topMargin = toolTopMargin;
            responderView.setLayoutParams(params);
            toolsLayer.setLayoutTransition(layoutTransition);
            toolsLayer.addView(responderView);
            toolsLayer.bringChildToFront(responderView);
        }
        // Closing for a known member stops that member's responder only. An unknown uid stops
        // every responder with uid -1, and both paths wait for the server call first.
        responderView.setResponderClose(it -> {
            CourseMember member = CourseSession.getInstance().getMemberMap().get(it);
            if (member != null) {
                sessionViewModel.buzzerStop(sessionId, it, () -> stopResponderFor(it, member));
            } else {
                sessionViewModel.buzzerStop(sessionId, it, () -> stopAllResponders());
            }
            return null;
        });
        responderView.setResetResponder(new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                sessionViewModel.destroySmallToolsWithCallback(sessionId, 2, ()-> resetAnswer());
                return null;
            }
            private void resetAnswer(){
                CourseWareOpsKt.sendDestroyMsg(CourseSession.getInstance(), 2);
                responderView.reset();
            }
        });
        // After speaking is set or the offline toast is shown, the tool is destroyed on the server
        // and reset locally.
        responderView.setResponderClickUser(it -> {
            CourseMember member = CourseSession.getInstance().getMemberMap().get(it);
            if (member != null) {
                if(member.isOnline()){
                    if(!member.hasStateBit2()){
                        PellemexStageManager.setMemberSpeaking(it, Boolean.TRUE);
                    }
                }else{
                    ToastUtils.INSTANCE.showResToast(getContext(),R.string.student_out_class);
                }
            }
            sessionViewModel.destroySmallToolsWithCallback(sessionId, 2, ()-> resetResponderState());
            //点击同时清除工具
            return null;
        });
        responderView.setToolsOnClickListener(new ToolsClickListener() {
            @Override
            public void onRootClick() {
                // Commits with 0 and, once the server replies, broadcasts a start message carrying
                // the teacher's uid and student 0. The local heart countdown uses the number of
                // online members that pass isIdentity6; an encoding failure skips both the send
                // and the view update.
                sessionViewModel.buzzerCommit(sessionId, 0, new BaseViewModel.Callback() {
                    @Override
                    public void onDone() {
                        CourseSession instance = CourseSession.getInstance();
                        if (instance != null){
                            List<CourseMember> attendments = CollectionsKt.filter(new ArrayList<>(instance.getMemberMap().values()), it -> {
                                return it.isOnline() && it.isIdentity6();//是否在会议中  是否签到成功
                            });
                            CwResponderMsg msg = new CwResponderMsg();
                            msg.setUid(userId);
                            msg.setStudent(0);
                            com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();
                            try {
                                ProtoMsgCodec.encodeTo(msg, msgJson);
                                WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, msgJson.toString().getBytes());
                                responderView.showHeartCountDownView(attendments.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCloseClick() {
                sessionViewModel.destroySmallToolsWithCallback(sessionId, 2, ()-> closeResponder());
            }

            private void closeResponder(){
                CourseWareOpsKt.sendDestroyMsg(CourseSession.getInstance(), 2);
                removeResponder();
            }
        });
        // A null uid leaves the result area untouched. A uid above 0 shows that member's name if
        // the member is known, and 0 or below shows the re-answer state.
        if (uid != null) {
            if (uid > 0) {
                CourseMember member = CourseSession.getInstance().getMemberMap().get(uid);
                if (member != null) {
                    responderView.showAnswerResult(uid, member.getNickName());
                }
            } else {
                responderView.showReanswer();
            }
        }
    }

    /**
     * Broadcasts a stop message with uid -1 and returns the view to the re-answer state. An
     * encoding failure is only printed, and the message is still sent.
     */
    private void stopAllResponders(){
        CwResponderMsg statusMsg = new CwResponderStopMsg();
        statusMsg.setUid(-1);
        com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();
        try {
            ProtoMsgCodec.encodeTo(statusMsg, msgJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, msgJson.toString().getBytes());
        responderView.showReanswer();
    }

    /**
     * Called after the server destroys tool 2: broadcasts the destroy, then resets the view.
     */
    private void resetResponderState(){
        CourseWareOpsKt.sendDestroyMsg(CourseSession.getInstance(), 2);
        responderView.reset();
    }

    /**
     * Broadcasts a stop message for one uid, then shows that member's nickname as the result.
     */
    private void stopResponderFor(Integer uid, CourseMember member){
        CwResponderMsg statusMsg = new CwResponderStopMsg();
        statusMsg.setUid(uid);
        com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();
        try {
            ProtoMsgCodec.encodeTo(statusMsg, msgJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, msgJson.toString().getBytes());
        responderView.showAnswerResult(uid, member.getNickName());
    }

    /**
     * Teacher-side random picker. It reuses or creates the view, then shows a given pick if there
     * is one.
     */
    public void showRandomPickerUser(Integer pickUserId, String pickNickName) {
        ensureToolsLayer();
        if (randomPickerView != null) {
            if (toolAnimator != null) {
                toolAnimator.setTarget(randomPickerView);
                toolAnimator.start();
            }
        } else {
            randomPickerView = new RandomPickerView(activity);
            randomPickerView.setDraggable(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp_100),
                    activity.getResources().getDimensionPixelSize(R.dimen.dp_100));
            params.gravity = Gravity.CENTER;
            params.topMargin = toolTopMargin;
            randomPickerView.setLayoutParams(params);
            toolsLayer.setLayoutTransition(layoutTransition);
            toolsLayer.addView(randomPickerView);
            toolsLayer.bringChildToFront(randomPickerView);
        }
        // The nickname comes from the argument when it is non-empty, and from the member map
        // otherwise. If neither has one, the message carries only the uid.
        if (pickUserId != null) {
            CwRandomPickerMsg pickerMsg = new CwRandomPickerMsg();
            pickerMsg.setPicker_user_id(pickUserId);
            if (StringUtils.isNotEmptyOrNull(pickNickName)) {
                pickerMsg.setPicker_nick_name(pickNickName);
                randomPickerView.setCwRandomPickerMsg(pickerMsg);
            } else {
                if (CourseSession.getInstance() != null) {
                    CourseMember member = CourseSession.getInstance().getMemberMap().get(pickUserId);
                    if (member != null){
                        pickerMsg.setPicker_nick_name(member.getNickName());
                    }
                }
            }
            randomPickerView.setCwRandomPickerMsg(pickerMsg);
            randomPickerView.showPickedName();
        }
        // These callbacks are reinstalled each call. Only this method sets them, so views created
        // by startRandomPicker or showRandomPicker do nothing on tap.
        randomPickerView.setRandomClickUser(it -> onRandomClickUser(it));
        randomPickerView.setToolsOnClickListener(new ToolsClickListener() {
            @Override
            public void onCloseClick() {
                sessionViewModel.destroySmallToolsWithCallback(sessionId, 7, ()-> closeRandomPicker());
            }

            private void closeRandomPicker(){
                CourseWareOpsKt.sendDestroyMsg(CourseSession.getInstance(), 7);
                removeRandomPicker();
            }

            @Override
            public void onRootClick() {
                // Picking runs off the main thread. pickRandomStudent also returns null when
                // randomPickerView has been removed meanwhile.
                ExecutorKt.runInBg(it -> pickRandomStudent(it));
            }

            private Object pickRandomStudent(kotlin.coroutines.Continuation<? super Unit> it) {
                if (CourseSession.getInstance() == null) return null;
                List<CourseMember> students = CollectionsKt.filter(new ArrayList<>(CourseSession.getInstance().getMemberMap().values()), member -> isPickable(member));
                if (students.isEmpty()) {
                    ToastUtils.INSTANCE.showResToast(getContext(), R.string.no_student);
                    return null;
                }
                if (randomPickerView == null) return null;

                // The candidate pool is the list MemberPicker.pickTop returns for this count. The
                // picked user is chosen uniformly from it with Random.nextInt.
                final int PICK_COUNT = ConnectCourse.Companion.getRandomPickerCount(CourseSession.getInstance().getCourseInfo());
                List<CourseMember> pickedList = RandomPickerView.MemberPicker.pickTop(students, PICK_COUNT);
                if (pickedList.isEmpty()){
                    ToastUtils.INSTANCE.showResToast(getContext(), R.string.no_student);
                    return null;
                }
                final CourseMember pickUser = pickedList.get(new Random().nextInt(pickedList.size()));
                List<String> nickNameList = new ArrayList<>(pickedList.stream()
                        .map(CourseMember::getNickName) // Transform CourseMember to String (nickname)
                        .collect(Collectors.toList()));
                List<String> pickerNickNameList = new ArrayList<>();
                // Only the first 15 names go to the broadcast list, while the full list stays
                // local; e.g. 20 picked names give a broadcast list of 15 and a local list of 20.
                if (nickNameList.size() > 15) {
                    for (int i = 0; i < 15; i++) {
                        pickerNickNameList.add(nickNameList.get(i));
                    }
                } else {
                    pickerNickNameList.addAll(nickNameList);
                }
                // The server records the pick before sendPicked broadcasts it and starts the local
                // animation.
                sessionViewModel.userPick(sessionId, pickUser.getUid(), () -> {
                    sendPicked(pickUser, pickerNickNameList, nickNameList);
                });

                return null;
            }

            private static Boolean isPickable(CourseMember member) {
                return member.isOnline() && member.isIdentity6();
            }

            // startRandomPicker runs only if encoding and sending both succeed, because they share
            // the try block.
            private void sendPicked(CourseMember pickUser, List<String> pickerNickNameList, List<String> nickNameList){
                CwRandomPickerMsg statusMsg = new CwRandomPickerMsg();
                statusMsg.setCreator_id(userId);
                statusMsg.setPicker_user_id(pickUser.getUid());
                statusMsg.setPicker_nick_name(pickUser.getNickName());
                statusMsg.setNick_name_list(pickerNickNameList);
                statusMsg.setLocal_nick_name_list(nickNameList);
                com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();
                try {
                    ProtoMsgCodec.encodeTo(statusMsg, msgJson);
                    WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, msgJson.toString().getBytes());
                    startRandomPicker(statusMsg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * If the dice is shown, it only shakes. Otherwise the server is told to start with 0, and the
     * dice opens at face 1 after the callback.
     */
    public void rollDice() {
        if (diceView != null) {
            if (toolAnimator != null) {
                toolAnimator.setTarget(diceView);
                toolAnimator.start();
            }
        } else {
            sessionViewModel.startDice(sessionId, 0, () -> {
                rollDiceRemote();
            });
        }
    }

    private void rollDiceRemote(){
        CwRollDiceMsg statusMsg = new CwRollDiceMsg();
        statusMsg.setNumber(0);
        com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();
        try {
            ProtoMsgCodec.encodeTo(statusMsg, msgJson);
            WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, msgJson.toString().getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        showDice(0, true);
    }

    /**
     * True while the manager exists, even after hideAnswerCard has hidden the card.
     */
    public boolean isPanelShowing() {
        return answerCardManager != null;
    }

    public void hideAnswerCard() {
        if (answerCardManager != null) {
            answerCardManager.hide();
        }
    }

    /**
     * Runs on the main thread. It binds the lists stored by loadRankData and uses the self member
     * for both the left and right items.
     */
    private Object updateRankView(RankV4View rankV4View, kotlin.coroutines.Continuation<? super Unit> it){
        rankV4View.setPraiseRankList(praiseRankList);
        rankV4View.setHandUpRankList(handUpRankList);
        rankV4View.bindRightRankItem(CourseSession.getSelfMember());
        rankV4View.bindLeftRankItem(CourseSession.getSelfMember());
        return null;
    }

    /**
     * Runs on a background thread. The lock on the class object keeps the two list writes of
     * concurrent loads, from any instance, from interleaving before the main-thread update is
     * posted.
     */
    private Object loadRankData(RankV4View rankV4View, kotlin.coroutines.Continuation<? super Unit> it){
        // 加载排行榜数据.
        synchronized (AssistToolsContainer.class) {
            praiseRankList = CourseSession.getInstance().getPraiseRankList();
            handUpRankList = CourseSession.getInstance().getHandUpRankList();
            ExecutorKt.runInMain(it1 -> updateRankView(rankV4View, it1));
            return null;
        }
    }

    /**
     * Skipped without a session or during replay. Otherwise the data is read in the background and
     * applied on the main thread.
     */
    public void loadRankView(RankV4View rankV4View) {
        if (CourseSession.getInstance() == null) return;
        if (CourseSession.isReplay()) return;
        ExecutorKt.runInBg(it -> loadRankData(rankV4View, it));
    }

    /**
     * Called after each tool removal. The layer is removed only when it has no children left, and
     * a later show recreates it through ensureToolsLayer.
     */
    private void removeToolsLayerIfEmpty() {
        if (toolsLayer != null && toolsLayer.getChildCount() <= 0) {
            toolsLayer.removeAllViews(); //移除ToolsLayer
            removeView(toolsLayer); //移除ToolsLayer
            toolsLayer = null;
        }
    }
    
    /**
     * Only a success handler is registered; handleCourseCard receives the card.
     */
    private Unit handleResultBuilder(ResultBuilder it) {
        // 实时答题信息.
        it.setOnSuccess((kotlin.jvm.functions.Function1<CourseCard, Unit>) card -> handleCourseCard(card));
        return null;
    }

    /**
     * The PageInfo getters read courseCard fields each time they are called, as mapped below. It
     * is registered whenever a card arrives, even in read-only mode or with status 0.
     */
    private Unit handleCourseCard(CourseCard courseCard) {
        if (courseCard != null){
            AppConfig.register(PageInfo.class, new PageInfo() {
                @Override
                public int getPageCount() {
                    return courseCard.getPartitionTime();
                }

                @Override
                public int getPageIndex() {
                    return courseCard.getBlankQuestionMaxNum();
                }

                @Override
                public int getRotation() {
                    return courseCard.getBlankQuestionMaxLength();
                }

                @Override
                public int getZoomLevel() {
                    return courseCard.getPartitionCount();
                }
            }, getContext());
        }
        // Status 0 opens nothing. Otherwise a group leader gets the session's card display, and a
        // teacher or assistant also gets the answer card panel.
        if (courseCard != null && courseCard.getCardStatus() != 0) {
            if (readOnly) return null;
            if (CourseSession.isSelfGroupLeader()) {
                if (CourseSession.getInstance() != null) {
                    CourseSession.getInstance().showCourseCard(
                            courseCard,
                            courseCard.getCardStatus(),
                            true
                    );
                }
            }
            // 打开答题卡
            if (CourseSession.isTeacher() || CourseSession.isSelfAssistant()) {
                showAnswerCard();
                // showAnswerCard guarantees a manager here whether or not it created a new one.
                answerCardManager.showCard(courseCard);
            }
        }
        return null;
    }

    /**
     * Each tool in the response is restored on its own, so several can appear at once. The
     * responder is restored only for teachers, and only with a remaining duration of 0 or more.
     */
    private Unit handleCourseTool(HeadStageLayout headStageLayout, FrameLayout boardFrame, CourseTool courseTool) {
        if (CourseSession.isTeacher() && courseTool.getBuzzer() != null) {
            if (courseTool.getBuzzer().getRemainDuration() >= 0) {
                showResponderTool(courseTool.getBuzzer().getChoiceUid());
            }
        }

        if (courseTool.getDice() != null
                && courseTool.getDice().getDiceValue() >= 0) {
            // A dice value of 0 shows face 1, as traced in showDice.
            showDice(courseTool.getDice().getDiceValue(), false);
        }
        if (courseTool.getPicker() != null
                && courseTool.getPicker().getUid() > 0) {
            // Teachers get the interactive picker with callbacks, and other roles only see the
            // picked name.
            if (CourseSession.isTeacher()) {
                showRandomPickerUser(courseTool.getPicker().getUid(), courseTool.getPicker().getNickName());
            } else {
                CwRandomPickerMsg cwRandomPickerMsg = new com.common.entity.protomsg.CwRandomPickerMsg();
                cwRandomPickerMsg.setPicker_user_id(courseTool.getPicker().getUid());
                cwRandomPickerMsg.setPicker_nick_name(courseTool.getPicker().getNickName());
                showRandomPicker(cwRandomPickerMsg);
            }
        }


        if (courseTool.getCounter() != null) {
            if (courseTool.getCounter().getRemainDuration() >= 0) {
                // The remaining duration is narrowed to int and passed as a non-null time, so the
                // counter starts at once.
                showCountDown((int) courseTool.getCounter().getRemainDuration(), headStageLayout, boardFrame);
            }
        }
        return null;
    }

    /**
     * The board is placed at the top right below the head stage, with the session's whiteboard
     * height. Without a session it keeps its own layout params. It is added without the pop-in
     * transition.
     */
    private void showAnswerBoard() {
        ensureToolsLayer();
        if (answerBoardManager == null) {
            answerBoardManager = new AnswerBoardManager(activity);
            DraggableFrameLayout whiteboard = answerBoardManager.getWhiteboard();
            whiteboard.setClickable(true);  // 设定答题板对触摸时间进行拦截, 避免触摸穿透了答题板.
            if (CourseSession.getInstance() != null) {
                FrameLayout.LayoutParams whiteboardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CourseSession.getInstance().getWhiteboardHeight()); // 设定答题板的大小
                whiteboardParams.gravity = Gravity.RIGHT | Gravity.TOP; // 置于右上角
                whiteboardParams.topMargin = CourseSession.getInstance().getHeadStageLayout().getHeadStageHeight();

                boolean showConInRight = ConfigProvidersKt.getCourseToolsUiData().isEnabled();

                // When the course tools UI is not enabled, the right margin is its value minus
                // 8dp, e.g. a value of 120 px with dp_8 of 16 px gives 104 px.
                if (!showConInRight) {
                    int dp8 = (int) activity.getResources().getDimension(R.dimen.dp_8);
                    whiteboardParams.rightMargin = ConfigProvidersKt.getCourseToolsUiData().getValue() - dp8;
                }


                whiteboard.setLayoutParams(whiteboardParams);
            }
            whiteboard.setDraggable(true);

            toolsLayer.setLayoutTransition(null);
            toolsLayer.addView(whiteboard);
            toolsLayer.bringChildToFront(whiteboard);
        }
    }
    /**
     * The shared filter for students counted by the responder: online and passing isIdentity6.
     */
    private static Boolean isActiveStudent(CourseMember it) { return it.isOnline()/*在线*/ && it.isIdentity6()/*报到*/;}
    private void sendResponderAnswer(CwResponderMsg cwResponderMsg) {
        sendResponderMessage(cwResponderMsg);
    }

    /**
     * Commits with 1, then sets this user's uid and student 1 on the passed message object itself
     * before broadcasting it. An encoding failure is only printed, and the message is still sent.
     */
    private void sendResponderMessage(CwResponderMsg statusMsg) {
        sessionViewModel.buzzerCommit(sessionId, 1, new BaseViewModel.Callback() {
            @Override
            public void onDone() {
                statusMsg.setUid(userId);
                statusMsg.setStudent(1);
                com.google.gson.JsonObject msgJson = new com.google.gson.JsonObject();
                try {
                    ProtoMsgCodec.encodeTo(statusMsg, msgJson);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, msgJson.toString().getBytes());
            }
        });
    }

    /**
     * Teachers and assistants query with uid 0; every other role queries with its own userId.
     */
    public void getAnswerCardInfo() {
        int uid = 0;
        if (!(CourseSession.isTeacher() || CourseSession.isSelfAssistant())) {
            uid = this.userId;
        }
        sessionViewModel.courseCardInfo(sessionId, uid, it -> handleResultBuilder(it));
    }

    public RandomPickerView getRandomPickerView() {
        return randomPickerView;
    }

    /**
     * Integer division, e.g. 120 gives 60 and 121 also gives 60.
     */
    public void setHeadHeight(int headHeight) {
        this.toolTopMargin = headHeight / 2;
    }
}
