/*
 * Builds the student-side classroom overlay on top of the whiteboard: a whiteboard tool strip,
 * paged chat with a text field and emoji grid, a member-info panel and a container for the answer
 * card. The constructor inflates view_tools_layout, takes WhiteboardViewModel and
 * CourseSessionViewModel from the context, and subscribes to three LiveEventBus channels that
 * delete, cancel or re-edit chat messages. The host calls setActivity before anything that reads
 * activity or handHandler, setSessionParam before any course or room id is read, and
 * setUiDataProvider before initWhiteboardTools or initHorizonTools bind the provider. Outgoing
 * chat passes a five-second gap and a sensitive-word check before WenbaPellemexSdk sends it.
 * KeyboardStatusWatcher callbacks drive the height animations and panel switching, and
 * releaseResources tears down the timer, handler, watcher and bus observers.
 */
package com.velnovio.aclass.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import com.base.common.utils.ToastUtils;
import com.base.proxy.CourseToolsUiData;
import com.base.utils.BoolCallback;
import com.base.utils.ThrowableUtils;
import com.base.whiteboard.DrawingConfig;
import com.base.whiteboard.PxxUiDataProvider;
import com.base.whiteboard.WhiteboardApplianceType;
import com.common.entity.ChatMessageBean;
import com.common.entity.protomsg.CwAnswerCardMsg;
import com.common.entity.protomsg.CwChatMsg;
import com.common.entity.protomsg.CwChatMsgUpdate;
import com.common.entity.protomsg.CwHandupMsg;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.genyuan.meeting.R;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mysiga.notchtools.NotchTools;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.softinput.KeyboardStatusWatcher;
import com.velnovio.base.utils.AnimUtils;
import com.velnovio.base.utils.NavBarUtils;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.AnswerCardQuestionResult;
import com.velnovio.data_module.enitiy.AnswerCardResponse;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseCard;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.eduui.common.BaseUiView;
import com.velnovio.eduui.whiteboard.PxxWhiteBoardHorizonToolsComponent;
import com.velnovio.eduui.whiteboard.PxxWhiteBoardToolsComponent;
import com.velnovio.eduui.whiteboard.WhiteboardViewModel;
import com.velnovio.proxy.AppConfig;
import com.zalroren.common.view.MainViewPager;
import com.jalnelia.aclass.YKApplication;
import com.app.aclass.adapter.ChatPagerAdapter;
import com.app.aclass.adapter.EmojiAdapter;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.fragment.GroupSelectDialogFragment;
import com.valnevik.utils.TextFormatter;
import com.jalnelia.aclass.utils.inputfilter.SensitiveWordFilter;
import com.valnevik.utils.EmotionDrawableLoader;
import com.jalnelia.aclass.view.answer.StudentAnswerCardView;
import com.jalnelia.aclass.view_model.CourseSessionViewModel;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Also serves as the click listener for the emoji button, the chat label and the send button,
 * which initViews wires to this class.
 */
public class CourseToolsView extends RelativeLayout implements View.OnClickListener {

    private ViewGroup mToolsRightLayout;
    private LinearLayout mEditLayout;
    private CheckBox handUpCheckBox;
    private LinearLayout mChatLayout;
    private LinearLayout mChatListLayout;
    private TextView mChatShow;
    private EditText mInputContent;
    private GridView mGridView;
    private EmojiAdapter mEmotionGridViewAdapter;
    private Context mContext;
    private Button mSendButton;
    private ImageView emojiButton;
    /**
     * Text last read from the chat field on send, and cleared again by clearInput.
     */
    private String inputText = "";
    private TextView mMsgNumView;
    /**
     * Counts every message added through addChatMessage, even while chat is open; only
     * onEnabledChanged resets it to zero.
     */
    private int unreadNum = 0;
    /**
     * Label shown on mChatShow when chat is allowed; it is rewritten on page changes, on channel
     * reset and in setSessionParam.
     */
    private String channelString;
    /**
     * Emoji file names from the application, shared by the grid adapter, the grid click handler
     * and buildEmojiText; null means no emoji support.
     */
    private String[] zhNames;
    private int mMaxInputLength = 100;
    /**
     * Created in setActivity; it receives message 1 from the hand-up timer and is nulled in
     * releaseResources.
     */
    private ActivityHandler handHandler;
    private Activity activity;
    /**
     * One-shot timer that re-enables the hand-up checkbox; resetTimer cancels any earlier timer
     * before it creates a new one.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * True while all chat is limited; updateChatPermission ignores calls that would not change it.
     */
    private boolean schoolLimit = false;
    /**
     * Own chat permission as last set by setChatForbidden or updateChatPermissionUi.
     */
    private boolean chatRight = false;
    /**
     * Milliseconds used twice: the minimum gap between sent chat messages and the delay before
     * hand-up can be clicked again.
     */
    private int tipInterval = 5000;
    private RelativeLayout group_select_rl;
    private ChatPagerAdapter mChatPagerAdapter;
    private SensitiveWordFilter mSensitiveWordFilter;
    private PenStateListener mPenStateListener;
    /**
     * Pen state handed to PenStateListener; onTouchOutside does not hide the keyboard while it
     * equals 2.
     */
    private int mPenState = 0;
    private boolean penMode = false;
    private MainViewPager mViewPager;
    private TextView tv_tag;
    /**
     * Set and cleared only by the keyboard watcher callbacks; hideEditLayout and onTouchOutside
     * act only while it is true.
     */
    private boolean mKeyboardShowing = false;
    /**
     * Transparent layer shown while an input surface is open, so touches do not reach the views
     * underneath.
     */
    private View soft_keyboard_mask;
    /**
     * 0久聊
     * 其他-分组id
     */
    private int chatChannel = 0;
    /**
     * Group picker row; it is shown only for group courses and hidden by hideGroupSelect.
     */
    private View group_select;
    /**
     * Tool strip built by whichever init*Tools method runs first; the null check there keeps it
     * from being built twice.
     */
    private BaseUiView toolsComponent;
    private PxxUiDataProvider uiDataProvider;
    private CourseMemberInfoViewV4 memberInfo;
    private CourseSessionViewModel courseSessionViewModel;
    private WhiteboardViewModel whiteboardViewModel;
    private ConnectCourse connectCourse;
    /**
     * Orientation flag from the last setToolsMargin call, also exposed through the registered
     * CourseToolsUiData.
     */
    private boolean horizontal = false;
    private StudentAnswerCardView answerCardView;
    /**
     * Parent of the answer card; it is hidden while chat input is open and shown again with the
     * tool panel.
     */
    private ViewGroup teaching_tool_container;
    private final int defaultMode = 1;
    /**
     * Only one watcher is kept; registerKeyboardWatcher dismisses the previous one before it
     * creates a new one.
     */
    private KeyboardStatusWatcher mKeyboardWatcher;
    /**
     * Each observer is kept in a field so that releaseResources can remove the exact instance
     * registered with observeForever.
     */
    private Observer<ChatMessageBean> mChatMsgObserverDelete;
    private Observer<ChatMessageBean> mChatMsgObserverCancel;
    private Observer<String> mChatMsgObserverResetEdit;
    /**
     * Set through setCloseHandUp; while true, a hand-up click is undone and a toast explains why.
     */
    private boolean forbidHandUp = false;

    /**
     * The context must be a ViewModelStoreOwner (initViews casts it) and, for the notch and
     * keyboard code, an Activity or FragmentActivity.
     */
    public CourseToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 移除答题卡
     */
    private void removeAnswerCard() {
        // The view is released, detached and dropped, so the next ensureAnswerCardView builds a
        // fresh card.
        if (answerCardView != null) {
            answerCardView.release();
            teaching_tool_container.removeView(answerCardView);
            answerCardView = null;
        }
    }

    /**
     * 第一次进入课堂答题器信息回调
     */
    private static Boolean onAnswerCardErrorWrapper(Integer errorCode, String errorMessage, Throwable throwable) {
        // Only the throwable's message is logged; errorMessage is left out, and false is returned
        // to the builder's failure callback.
        LegacyLogger.debug("CourseToolsView", "第一次进入课堂获取答题卡信息错误,错误码：" + errorCode + ",errorMessage:" + (throwable != null ? throwable.getMessage() : ""));
        return false;
    }

    /**
     * 第一次进入课堂答题器信息回调
     */
    private Unit onAnswerCardSuccessWrapper(int sequence, CourseCard courseCard, CwAnswerCardMsg wb, AnswerCardResponse it) {
        int currentIndex = 0;
        int enableUserCount = -1;
        //根据question_list的userlist长度等于0,说明没有选择，index是下一个要答题的题号
        for (int i = 0; i < it.getQuestionList().size(); i++) {
            AnswerCardQuestionResult result = it.getQuestionList().get(i);
            if (result.getUserList() == null || result.getUserList().isEmpty()) {
                enableUserCount = i;
                break;
            }
        }
        if (enableUserCount == -1) {//都选过
            currentIndex = it.getQuestionList().size();//选到最后一条
        } else {
            currentIndex = enableUserCount;
        }

        // Card status 0 removes the card, 1 shows it with message type 0, 2 shows it with message
        // type 2; any other status changes nothing.
        switch (courseCard.getCardStatus()) {
            case 0:
                removeAnswerCard();
                break;
            case 1:
                ensureAnswerCardView();
                // The message type is set on the shared wb object before showQuestion reads it.
                wb.type = 0;
                answerCardView.showQuestion(connectCourse.getCourseInfo().getCourseBaseInfo().getCourseId(), CourseSession.getSelfUid(), CourseSession.getInstance().getRole(CourseSession.getSelfUid()), wb, currentIndex, true);
                break;
            case 2:
                if (answerCardView == null) {
                    ensureAnswerCardView();
                }
                // Status 2 also forces the card visible, since an existing card may have been
                // hidden.
                answerCardView.setVisibility(View.VISIBLE);
                if (answerCardView == null) {
                    return null;
                }
                wb.type = 2;
                answerCardView.showQuestion(connectCourse.getCourseInfo().getCourseBaseInfo().getCourseId(), CourseSession.getSelfUid(), CourseSession.getInstance().getRole(CourseSession.getSelfUid()), wb, currentIndex, true);
                break;
        }
        // Returns null because the Kotlin Function1 expects Unit, and null stands for it from
        // Java.
        return null;
    }

    /**
     * Attaches the success and failure handlers to the view model's ResultBuilder; sequence,
     * courseCard and wb are captured for the asynchronous success call.
     */
    private Unit buildAnswerCardCallbacks(int sequence, CourseCard courseCard, CwAnswerCardMsg wb, ResultBuilder builder) {
        builder.setOnSuccess((Function1<AnswerCardResponse, Unit>) it -> onAnswerCardSuccessWrapper(sequence, courseCard, wb, it));
        builder.setOnFailedOrError((Function3<Integer, String, Throwable, Boolean>) CourseToolsView::onAnswerCardErrorWrapper);
        return null;
    }

    /**
     * Both branches can run: the whiteboard text editor's spacer and the chat input container each
     * grow to the keyboard height when visible.
     */
    public void onKeyboardShow(int height) {
        mKeyboardShowing = true;
        if (mEditLayout.getVisibility() == View.VISIBLE) {
            animateTo(findViewById(R.id.soft_keyboard_stu), height);
        }
        if (mChatLayout.getVisibility() == View.VISIBLE) {
            View edit_container = findViewById(R.id.show_chat_container);
            animateTo(edit_container, height);
        }
    }

    public void onToolsVisibilityChange(boolean show) {

    }

    /**
     * Message type 0 creates or reuses the card, resets it and loads the started card. Type 2
     * updates the question. Type 3 removes the card. For type 2 with sequence 0, the card is not
     * created here, so the update is skipped when there is no card.
     */
    public void updateAnswerCard(CwAnswerCardMsg wb, int sequence) {

        switch (wb.type) {
            case 0: //开始答题
                ensureAnswerCardView();
                // The card is reset before card info is loaded, so a reused view does not carry
                // over the previous round.
                answerCardView.reset();
                answerCardView.loadCardInfoWhenPrepare();
                break;
            case 2: //答题中
                if (sequence != 0) {
                    if (answerCardView == null) {
                        ensureAnswerCardView();
                    }
                    answerCardView.setVisibility(View.VISIBLE);
                }
                if (answerCardView == null) {
                    return;
                }
                // 更新问题
                answerCardView.updateQuestion(connectCourse.getCourseInfo().getCourseBaseInfo().getCourseId(), CourseSession.getSelfUid(), CourseSession.getInstance().getRole(CourseSession.getSelfUid()), wb, sequence);
                break;
            case 3: //结束答题
                removeAnswerCard();

                break;
        }
    }


    /**
     * Pushes the chat list and member panel away from the tool strip, then publishes the chat
     * right margin for other components through AppConfig.
     */
    public void setToolsMargin(int rightMargin, int bottomMargin, boolean horizontal) {
        this.horizontal = horizontal;
        final int standardWidth = (int) activity.getResources().getDimension(R.dimen.wb_main_tools_width);

        final int rightTopPadding = (int) activity.getResources().getDimension(R.dimen.dp_28);
        final int normal = (int) activity.getResources().getDimension(R.dimen.dp_4);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolsRightLayout.getLayoutParams();
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;

        // Portrait example with normal 4, rightTopPadding 28 and tool width 48 px: rightMargin 0
        // gives right 4 and bottom 28; rightMargin 10 gives right 62.
        int rightMargin2 = rightMargin == 0 ? normal : rightMargin + standardWidth + normal;
        int bottomMargin2 = bottomMargin == 0 && !horizontal ? normal : bottomMargin + standardWidth;
        // These two lines override the values above: portrait always uses rightTopPadding as the
        // bottom, landscape always uses rightTopPadding plus normal as the right margin.
        bottomMargin2 = !horizontal ? rightTopPadding : bottomMargin2;
        rightMargin2 = horizontal ? rightTopPadding + normal : rightMargin2;

        RelativeLayout.LayoutParams paramsChatList = (RelativeLayout.LayoutParams) mChatListLayout.getLayoutParams();
        paramsChatList.rightMargin = rightMargin2;
        // The chat list sits one normal gap above the computed bottom.
        paramsChatList.bottomMargin = bottomMargin2 + normal;

        RelativeLayout.LayoutParams memberInfoParams = (RelativeLayout.LayoutParams) memberInfo.getLayoutParams();
        final int offset = (int) activity.getResources().getDimension(R.dimen.dp_10);
        // The member panel is shifted right and down by dp_10 relative to the chat list.
        memberInfoParams.rightMargin = rightMargin2 - offset;
        memberInfoParams.bottomMargin = paramsChatList.bottomMargin - offset;

        final int chatRightMargin = rightMargin2;
        // Registered under CourseToolsUiData; isEnabled reports landscape mode and getValue
        // returns the chat list right margin from this call.
        AppConfig.register(CourseToolsUiData.class, new CourseToolsUiData() {
            @Override
            public boolean isEnabled() {
                return horizontal;
            }

            @Override
            public int getValue() {
                return chatRightMargin;
            }
        }, getContext());
    }

    /**
     * Landscape example with width 1000 px: the panel becomes 700 px wide and loses both the tool
     * width and dp_20 from the height; portrait only subtracts dp_20 and keeps the width.
     */
    public void setUserInfoSize(int width, int height, boolean isHorizontal) {
        int standardWidth = (int) activity.getResources().getDimension(R.dimen.wb_main_tools_width);
        int normal = (int) activity.getResources().getDimension(R.dimen.dp_4);
        int offset = (int) activity.getResources().getDimension(R.dimen.dp_20);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) memberInfo.getLayoutParams();
        if (isHorizontal) {
            layoutParams.height = height - standardWidth - offset;
            layoutParams.width = (int) (width * 0.7);
            memberInfo.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = height - offset;
            memberInfo.setLayoutParams(layoutParams);
        }
    }

    /**
     * 重置对话频道
     */
    public void resetChatChannel() {
        // The channel always returns to the all-members channel, even while all chat is limited.
        channelString = getResources().getString(R.string.tips_chat_all_channel);
        chatChannel = 0;
        // While all chat is limited, the label keeps its forbidden text and only the stored
        // channel changes.
        if (schoolLimit) {
            return;
        }
        mChatShow.setText(channelString);
        mInputContent.setHint(R.string.str_input_msg);
    }

    public void releaseResources() {
        // A keyboard-hide runnable may still be pending from hideKeyboardDelayed.
        removeCallbacks(keyboardRunnable);
        if (mKeyboardWatcher != null) {
            mKeyboardWatcher.dismiss();
            mKeyboardWatcher = null;
        }
        cancelTimer();
        if (handHandler != null) {
            // Dropping queued messages stops a pending hand-up reset from running after teardown.
            handHandler.removeCallbacksAndMessages(null);
            handHandler = null;
        }
        if (mSensitiveWordFilter != null) {
            mSensitiveWordFilter.release();
            mSensitiveWordFilter = null;
        }
        if (toolsComponent != null) {
            toolsComponent.onUiReady();
        }

        // observeForever subscriptions stay until removed, so each one is removed here with the
        // same observer instance.
        if (mChatMsgObserverDelete != null) {
            LiveEventBus.get("update_chat_delete", ChatMessageBean.class).removeObserver(mChatMsgObserverDelete);
        }
        if (mChatMsgObserverCancel != null) {
            LiveEventBus.get("update_chat_cancel", ChatMessageBean.class).removeObserver(mChatMsgObserverCancel);
        }
        if (mChatMsgObserverResetEdit != null) {
            LiveEventBus.get("chat_msg_reset_edit", String.class).removeObserver(mChatMsgObserverResetEdit);
        }
    }

    /**
     * 答题卡容器
     */
    public void ensureAnswerCardView() {
        // Built only once; later calls reuse the existing card.
        if (answerCardView == null) {
            answerCardView = new StudentAnswerCardView(activity);
            answerCardView.setClickable(true);
            answerCardView.setDraggable(false);
            // Full width and pinned to the bottom of the container, which must therefore accept
            // FrameLayout parameters.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            answerCardView.setLayoutParams(layoutParams);
            // Layout transitions are cleared first so adding the card is not animated.
            teaching_tool_container.setLayoutTransition(null);
            teaching_tool_container.addView(answerCardView);
            // Brought to the front so it draws over the other teaching tools in the container.
            teaching_tool_container.bringChildToFront(answerCardView);
        }
    }

    public void setCloseHandUp(boolean forbidHandUp) {
        this.forbidHandUp = forbidHandUp;
    }

    /**
     * all is true when all chat is limited; sycState false means the unmute announcement is also
     * posted as a system tip.
     */
    public void updateChatPermission(boolean all, boolean sycState) {
        if (schoolLimit == all) {
            return;
        }
        DebugLog.log("updateAllChatPermission:limited:" + all + "，chatPermission：" + chatRight + "，hasSycState：" + sycState);
        schoolLimit = all;
        if (all) {
            showAllForbidden();
        } else {
            updateChatPermissionUi(sycState);
        }
    }

    private void updateChatPermissionUi(boolean hasSycState) {
        if (!hasSycState) {
            addSystemTip(mContext.getString(R.string.str_all_member_speak));
        }
        // Someone muted individually keeps the forbidden label after a room-wide unmute, and
        // chatRight stays unchanged for them.
        if (CourseSession.isSelfForbidden()) {
            mChatShow.setText(mContext.getString(R.string.forbidden_wordsing));
        } else {
            chatRight = true;
            mChatShow.setText(channelString);
        }
    }

    public void setHandViewVisiable(int visible) {
    }

    public void refreshUserInfo() {
        // Only teachers and assistants see member info, so only they refresh it.
        if (CourseSession.isSelfAssistant() || CourseSession.isTeacher()) {
            memberInfo.updateUserInfo();
        }
    }

    /**
     * Stores the course used later for course and room ids, then sets up chat pages or a plain
     * chat label depending on the course type.
     */
    public void setSessionParam(ConnectCourse courseSession) {
        this.connectCourse = courseSession;
        if (CourseSession.isGroupCourse()) {
            // Group courses get a page for the user's own group, next to the adapter's existing
            // page.
            mChatPagerAdapter.addPage(courseSession.getUserInfo().getGroupName(), courseSession.getUserInfo().getGroupId());

            findViewById(R.id.layout_group_select).setEnabled(true);
            group_select.setVisibility(View.VISIBLE);
        } else {
            group_select.setVisibility(GONE);
            tv_tag.setText(R.string.str_chat);

            findViewById(R.id.layout_group_select).setEnabled(false);
            mChatShow.setText(R.string.str_input_msg);
            mInputContent.setHint(R.string.str_input_msg);
            // Without groups the label and the hint both use the plain input prompt.
            channelString = getResources().getString(R.string.str_input_msg);
        }
    }

    private void setForbiddenIconVisible(boolean visiable) {
    }

    /**
     * Returns true when the touch was used to close an input surface. Coordinates are
     * screen-based, to match getGlobalVisibleRect.
     */
    public boolean onTouchOutside(float touchX, float touchY) {
        // First case: the keyboard is up, the touch is outside the edit areas and pen state is not
        // 2, so the keyboard is hidden.
        if (!isTouchInViews(touchX, touchY, mEditLayout, mChatShow) && mPenState != 2 && mKeyboardShowing) {
            hideKeyboardDelayed(null);
            return true;
        }
        // Second case: the chat input is open with the emoji grid shown, and a touch outside the
        // chat layout returns to the tool panel.
        if (mChatLayout.getVisibility() == View.VISIBLE && mGridView.getVisibility() == View.VISIBLE) {
            if (!isTouchInViews(touchX, touchY, mChatLayout)) {
                if (mGridView.getVisibility() != View.VISIBLE) {
                    return false;
                } else {
                    showToolsPanel();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called by the keyboard watcher; activity is null only before setActivity runs.
     */
    public void onKeyboardHide() {
        mKeyboardShowing = false;
        if (activity == null) {
            return;
        }
        // With no emoji grid open, the whole input surface closes. With the grid open, the chat
        // layout stays up and the mask is animated to the space above it.
        if (!isEmojiGridVisible()) {
            showToolsPanel();
            mEditLayout.setVisibility(GONE);
        } else {
            // Example: a view height of 1080 px and a chat layout of 400 px animate the mask to
            // 680 px.
            animateTo(soft_keyboard_mask, getHeight() - mChatLayout.getHeight());
        }
    }

    /**
     * Returns true only if the chat input, the mask or the whiteboard editor was open and has been
     * closed; callers use this to decide whether to show a toast.
     */
    public boolean hideInput() {
        if (isKeyboardShowing()) {
            hideKeyboardDelayed(mInputContent);
        }
        DebugLog.printWithTag("Wilson", "editLayout:" + mEditLayout.getVisibility() + ",mChatLayout:" + mChatLayout.getVisibility() + ",mToolsLayoutR:" + mToolsRightLayout.getVisibility() + ",mSoftKeyboardMask" +
                ":" + soft_keyboard_mask.getVisibility() + "，mGridView：" + mGridView.getVisibility());
        if (mChatLayout.getVisibility() == View.VISIBLE || soft_keyboard_mask.getVisibility() == View.VISIBLE || mEditLayout.getVisibility() == View.VISIBLE) {
            showToolsPanel();
            mToolsRightLayout.setVisibility(View.VISIBLE);
            teaching_tool_container.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private boolean isKeyboardShowing() {
        return mKeyboardShowing;
    }

    private boolean isEmojiGridVisible() {
        return mGridView.getVisibility() == View.VISIBLE;
    }

    /**
     * limit true means chat is allowed, and it is stored in chatRight as is. Only a ban closes
     * open input and shows a toast.
     */
    public void setChatForbidden(boolean limit, boolean isMe) {
        chatRight = limit;
        if (mChatShow == null) {
            return;
        }
        if (chatRight) {
            mChatShow.setText(channelString);
            // A tip is added only when the unmute did not come from the user's own action.
            if (!isMe) {
                addSystemTip(mContext.getString(R.string.me_un_forbidden_words));
            }
        } else {
            mChatShow.setText(mContext.getString(R.string.forbidden_wordsing));

            addSystemTip(mContext.getString(R.string.str_forbidden_words));
            if (hideInput()) {
                if (activity != null) {
                    ToastUtils.INSTANCE.showResToastWithDuration(activity, R.string.str_forbidden_words, 1);
                }
            }
        }
    }

    /**
     * Posts a tip about another member; changes to the user's own state are skipped here, and
     * limit true selects the unmute text.
     */
    public void showOtherForbidden(boolean limit, String nickName, boolean isMe) {
        if (mChatShow == null) {
            return;
        }
        if (isMe) {
            return;
        }
        final String format;
        if (limit) {
            // nickName is inserted into the format placeholder of the localized string.
            format = String.format(mContext.getString(R.string.other_un_forbidden_words), nickName);
        } else {
            format = String.format(mContext.getString(R.string.other_forbidden_words), nickName);
        }
        addSystemTip(format);
    }

    private void showAllForbidden() {
        addSystemTip(mContext.getString(R.string.str_all_forbidden_words));

        // Teachers and assistants keep their input label; only other roles see the all-forbidden
        // label and lose any open input.
        if (!CourseSession.isSelfAssistant() && !CourseSession.isTeacher()) {
            mChatShow.setText(mContext.getString(R.string.all_forbidden_wordsing));
            if (hideInput()) {
                if (activity != null) {
                    ToastUtils.INSTANCE.showResToastWithDuration(activity, R.string.str_all_forbidden_words, 1);
                }
            }
        }
    }

    /**
     * System tips exist only locally: they go straight to the adapter, tagged with the current
     * channel and a random id, and are never sent through the SDK.
     */
    private void addSystemTip(String msg) {
        final String uuid = UUID.randomUUID().toString();
        final ChatMessageBean mBean = new ChatMessageBean(CourseSession.getSelfUid(), msg, "", false, 0, chatChannel, 2, uuid, 0);
        mChatPagerAdapter.onMessageReceived(mBean);
    }

    public void setPenStateChange(PenStateListener penListener) {
        this.mPenStateListener = penListener;
    }

    /**
     * 添加聊天消息并更新未读数
     */
    public void addChatMessage(ChatMessageBean message) {
        mChatPagerAdapter.onMessageReceived(message);
        unreadNum++;
        // The badge is updated only while both the chat list and the chat input are hidden, and
        // only once an init*Tools method has looked up mMsgNumView.
        if (mMsgNumView != null && mChatListLayout.getVisibility() == GONE && mChatLayout.getVisibility() == GONE) {
            // Example: unreadNum 99 shows "99"; 100 and above show "99+".
            if (unreadNum >= 100) {
                mMsgNumView.setText("99+");
            } else {
                mMsgNumView.setText(unreadNum + "");
            }
            mMsgNumView.setVisibility(View.VISIBLE);
        }
    }

    public void addChatPage(String groupName, int groupId) {
        // Guarded because the adapter is created only in initViews.
        if (mChatPagerAdapter != null) {
            mChatPagerAdapter.addPage(groupName, groupId);
        }
    }

    /**
     * 显示白板文字编辑组件
     */
    public void showWhiteboardTextEdit(String hint, int maxLength, String title, String completeText, boolean
            unEmpty, final BoolCallback<String> callback) {
        mChatLayout.setVisibility(GONE);
        showEmojiGrid();
        // Chat input is closed and the mask is shown before the editor appears, so only one input
        // surface is active.
        soft_keyboard_mask.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.VISIBLE);
        EditText edittext = findViewById(R.id.classin_bottom_edittext);
        final Button confirmButton = findViewById(R.id.classin_bottom_edit_btn);
        LinearLayout editContainer = findViewById(R.id.classin_bottom_edit_container);
        // Keeps the editor clear of the navigation bar and notch.
        adjustNotchMargin(editContainer);
        confirmButton.setEnabled(true);
        setLongClickBlock(edittext);
        // Only a positive maxLength replaces the filters; otherwise the field keeps whatever
        // filters it already has.
        if (maxLength > 0) {
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        TextWatcher btn_watcher = new com.velnovio.base.android.SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // When unEmpty is false the button stays enabled even for empty text; the click
                // handler still ignores empty input.
                if (!unEmpty)
                    return;
                if (!TextUtils.isEmpty(s)) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

        };


        // The previous watcher is kept in the view tag and removed here, so repeated calls do not
        // stack watchers.
        if (edittext.getTag(R.id.edit_commit_btn) != null) {
            edittext.removeTextChangedListener((TextWatcher) edittext.getTag(R.id.edit_commit_btn));
        }
        edittext.addTextChangedListener(btn_watcher);
        edittext.setTag(R.id.edit_commit_btn, btn_watcher);
        // hint is the starting text of the field, while title becomes the grey hint.
        edittext.setText(hint);
        if (!TextUtils.isEmpty(title)) {
            edittext.setHint(title);
        }
        if (!TextUtils.isEmpty(completeText)) {
            confirmButton.setText(completeText);
        }
        // Places the cursor after the starting text.
        edittext.setSelection(!TextUtils.isEmpty(hint) ? hint.length() : 0);
        findViewById(R.id.classin_bottom_edit_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditLayout.setVisibility(View.GONE);
                soft_keyboard_mask.setVisibility(View.GONE);
                hideKeyboardDelayed(edittext);
                // The text is passed as typed, surrounding whitespace included.
                String trimmedData = edittext.getText().toString();
                if (!TextUtils.isEmpty(trimmedData)) {
                    callback.onResult(trimmedData);
                    edittext.setText("");
                }
            }
        });
        KeyboardStatusWatcher.Companion.log(getClass().getSimpleName(),"白板文字输入编辑监听");
        // The watcher drives onKeyboardShow, which sizes the editor's spacer to the keyboard
        // height.
        registerKeyboardWatcher();
        edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        showSoftInput(edittext);
    }

    /**
     * 默认显示白板编辑文字组件
     */
    public void showDefaultEdit(BoolCallback<String> callback) {
        // Opens the editor with empty starting text.
        showEditWithText("", callback);
    }

    /**
     * @param hint 输入框的初始文字
     */
    public void showEditWithText(String hint, BoolCallback<String> callback) {
        // No length limit (-1) and unEmpty false, with the localized edit title and finish label.
        showWhiteboardTextEdit(hint, -1, getResources().getString(R.string.str_edit_text), getResources().getString(R.string.str_finish), false, callback);
    }

    /**
     * 更新聊天消息
     */
    public void updateChatMessage(ChatMessageBean messageBean) {
        // Delegates to the adapter, which finds the shown message for the bean.
        mChatPagerAdapter.updateMessageState(messageBean);
    }

    public View getView() {
        return this;
    }

    /**
     * Relies on the whiteboard state LiveData already holding a DrawingConfig.
     */
    public boolean isClickerMode() {
        DrawingConfig drawingConfig = whiteboardViewModel.getStateLiveData().getValue();
        return drawingConfig.getApplianceType() == WhiteboardApplianceType.Clicker;
    }

    /**
     * mPenStateListener must have been set through setPenStateChange before this is called.
     */
    public void onPenStateChange(boolean enable) {
        // Disabling always resets the pen state to 0 and reports hand-up as off.
        if (!enable) {
            penMode = false;
            mPenState = 0;
            mPenStateListener.onPenModeChanged(false, 0);
            mPenStateListener.onHandUpChanged(false);
        } else {
            // Teachers never enter pen mode here; students resume with their stored mPenState.
            if (!CourseSession.isTeacher()) {
                penMode = true;
                mPenStateListener.onPenModeChanged(true, mPenState);
            }
        }
    }

    /**
     * 更新答题卡显示状态
     */
    public void showAnswerCard(CourseCard courseCard, final int sequence, boolean firstLook) {
        CwAnswerCardMsg wb = new CwAnswerCardMsg();
        // Question list copied before the request, so the success handler works on a filled
        // message.
        wb.question_list = courseCard.getQuestionList();
        if (courseCard.getCardStatus() == 0) {
            removeAnswerCard();
            return;
        }

        courseSessionViewModel.answerCardGetQuestionInfoStudent(connectCourse.getCourseInfo().getCourseBaseInfo().getCourseId(), CourseSession.getSelfUid(), builderAnswer -> buildAnswerCardCallbacks(sequence, courseCard, wb, builderAnswer));
    }

    public void hideEditLayout() {
        // Does nothing unless the keyboard is up.
        if (!mKeyboardShowing)
            return;
        mEditLayout.setVisibility(View.GONE);
        soft_keyboard_mask.setVisibility(View.GONE);
        hideKeyboardDelayed(null);
    }

    /**
     * Stops the picker from opening, moves to the second page when there is one, and hides the
     * picker.
     */
    public void hideGroupSelect() {
        group_select_rl.setOnClickListener(null);
        if (mChatPagerAdapter != null) {
            if (mChatPagerAdapter.getCount() > 1) {
                mViewPager.setCurrentItem(1);
            }
        }
        group_select.setVisibility(View.GONE);
    }

    private void hideKeyboardDelayed(EditText editText) {
        // The hide runs 48 ms later through keyboardRunnable; releaseResources removes it if it is
        // still pending.
        postDelayed(keyboardRunnable, 3 * 16);
    }

    /**
     * Whichever init*Tools method runs first wins; the other then returns without adding a second
     * component.
     */
    public void initWhiteboardTools() {
        if (toolsComponent != null) {
            return;
        }
        toolsComponent = new PxxWhiteBoardToolsComponent(getContext());
        toolsComponent.bindProvider(uiDataProvider);
        FrameLayout frameLayout = findViewById(R.id.classin_tools_container);
        frameLayout.addView(toolsComponent);
        // The unread badge is found only now, inside the added tool component, so badge updates
        // start after this call.
        mMsgNumView = findViewById(R.id.chat_msg_num);

    }

    /**
     * Landscape version of initWhiteboardTools, with the same single-build rule and badge lookup.
     */
    public void initHorizonTools() {
        if (toolsComponent != null) {
            return;
        }
        toolsComponent = new PxxWhiteBoardHorizonToolsComponent(getContext());
        toolsComponent.bindProvider(uiDataProvider);
        FrameLayout frameLayout = findViewById(R.id.classin_tools_container);
        frameLayout.addView(toolsComponent);
        mMsgNumView = findViewById(R.id.chat_msg_num);
    }

    public void setOnlineOnly(boolean isOnlineOnly) {
        if (memberInfo != null) {
            memberInfo.setOnlineOnly(isOnlineOnly);
        }
    }

    /**
     * The listener reacts to the hand-up checkbox, long-press photo picking, the member-info
     * toggle and the chat-list toggle from the tool strip.
     */
    public void setUiDataProvider(PxxUiDataProvider uiDataProvider) {
        this.uiDataProvider = uiDataProvider;
        this.uiDataProvider.addListener(new PxxUiDataProvider.EmptyListener() {
            @Override
            public void onItemClick(View view) {
                // Stored for ActivityHandler, which clears and re-enables this checkbox when the
                // hand-up timer fires.
                handUpCheckBox = (CheckBox) view;
                if (forbidHandUp) {
                    handUpCheckBox.setChecked(false);
                    ToastUtils.INSTANCE.showResToast(activity, R.string.toast_hand_up_tip);
                    return;
                }
                if (handUpCheckBox.isChecked()) {
                    // The checkbox stays unclickable until the timer started in sendHandUp fires
                    // tipInterval later.
                    handUpCheckBox.setClickable(false);
                    sendHandUp();

                    // Reports event 10015 with the room and course ids; connectCourse must already
                    // be set.
                    EventTool.Companion.getInstance().reportEventDetailed(10015, CourseSession.getSelfUid(), connectCourse.getCourseInfo().getCourseBaseInfo().getRoomId(), connectCourse.getCourseInfo().getCourseBaseInfo().getCourseId(), null, null);

                }
            }

            @Override
            public void onItemLongClick(View view) {
                startPhotoPicker();
            }

            @Override
            public void onCheckChanged(View view, boolean checked) {
                if (checked) {
                    showUserInfo();
                } else {
                    memberInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEnabledChanged(View view, boolean enable) {
                // Opening the chat list clears the unread count and hides the badge; closing it
                // only clears the count.
                if (enable) {
                    mChatListLayout.setVisibility(VISIBLE);
                    unreadNum = 0;
                    mMsgNumView.setVisibility(GONE);
                } else {
                    mChatListLayout.setVisibility(GONE);
                    unreadNum = 0;
                }
            }
        });
    }

    private void startPhotoPicker() {
        CourseSession courseSession = CourseSession.getInstance();
        // Skipped when there is no active course session.
        if (courseSession == null)
            return;
        courseSession.startPhotoPicker(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(final Context context) {
        mContext = context;
        // Both view models come from the host's store, so they are shared with other views of the
        // same activity.
        whiteboardViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(WhiteboardViewModel.class);
        courseSessionViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(CourseSessionViewModel.class);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent and added as a full-size child at the end, so findViewById
        // calls elsewhere search this hierarchy.
        View view = mInflater.inflate(R.layout.view_tools_layout, null);
        mChatLayout = view.findViewById(R.id.chat_edit_layout);
        mToolsRightLayout = view.findViewById(R.id.tools_right_layout);
        teaching_tool_container = view.findViewById(R.id.course_teaching_tool_container);
        mChatListLayout = view.findViewById(R.id.chat_list_layout);
        mGridView = view.findViewById(R.id.chat_gridview);
        mChatShow = view.findViewById(R.id.chat_show);
        mSendButton = view.findViewById(R.id.chat_send);
        mEditLayout = view.findViewById(R.id.white_draw_text_edit_layout);
        group_select = view.findViewById(R.id.group_select);
        tv_tag = view.findViewById(R.id.message_tag);
        mViewPager = view.findViewById(R.id.chat_view_pager);
        mViewPager.setScrollValue(false);
        mInputContent = view.findViewById(R.id.chat_edittext);
        soft_keyboard_mask = view.findViewById(R.id.soft_keyboard_mask);
        emojiButton = view.findViewById(R.id.chat_emojy);
        memberInfo = view.findViewById(R.id.classin_user_info);
        emojiButton.setOnClickListener(this);
        mChatShow.setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        group_select_rl = view.findViewById(R.id.layout_group_select);
        // The all-members channel is the default until setSessionParam or a page change replaces
        // it.
        channelString = getResources().getString(R.string.tips_chat_all_channel);

        mChatPagerAdapter = new ChatPagerAdapter(getContext());
        mViewPager.setAdapter(mChatPagerAdapter);
        soft_keyboard_mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { // 透明的蒙层接受一个点击事件，吃到事件不处理，这就屏蔽掉了未来可能产生的点击事件
            }
        });
        // Keeps the channel label and chatChannel in step with the chat page shown.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                final String title = (String) mChatPagerAdapter.getPageTitle(position);
                tv_tag.setText(title);
                // Page 0 switches back to the all channel only in group courses; other courses
                // keep the label set by setSessionParam.
                if (position == 0) {
                    if (CourseSession.isGroupCourse()) {
                        channelString = getResources().getString(R.string.tips_chat_all_channel);
                        chatChannel = 0;
                    }
                } else {
                    channelString = getResources().getString(R.string.tips_chat_only_own_channel, title);
                    // Other pages send to the group id the adapter stores for that page.
                    chatChannel = mChatPagerAdapter.getChannelIdAt(position);
                }
                CourseSession courseSession = CourseSession.getInstance();
                // Without chat permission and not controlling, the channel still changes but the
                // label keeps its forbidden text.
                if (courseSession != null && !courseSession.isSelfMicEnabled()
                    && !CourseSession.isSelfControlling()) {
                    return;
                }
                // 允许聊天或者已有聊天权限
                mChatShow.setText(channelString);
                mInputContent.setHint(R.string.str_input_msg);
            }
        });
        group_select_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                final GroupSelectDialogFragment fragment = GroupSelectDialogFragment.newInstance(bundle);
                fragment.setGroups(mChatPagerAdapter.getPages());
                fragment.setListener(new BoolCallback<ChatPagerAdapter.ChatPage>() {
                    @Override
                    public void onResult(ChatPagerAdapter.ChatPage page) {
                        // Jumps to the page the user picked in the dialog, by its position in the
                        // adapter's list.
                        mViewPager.setCurrentItem(mChatPagerAdapter.getPages().indexOf(page));
                    }
                });
                // The dialog is not shown while the activity is finishing; activity must be a
                // FragmentActivity for the cast.
                if (!activity.isFinishing()) {
                    fragment.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        });
        addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Field and grid setup need the views bound above.
        setupEditText();
        setupEmojiGrid();
        mChatMsgObserverDelete = this::onChatMsgDelete;
        LiveEventBus.get("update_chat_delete", ChatMessageBean.class).observeForever(mChatMsgObserverDelete);
        mChatMsgObserverCancel = this::onChatMsgCancel;
        LiveEventBus.get("update_chat_cancel", ChatMessageBean.class).observeForever(mChatMsgObserverCancel);
        mChatMsgObserverResetEdit = this::onChatEditReset;
        LiveEventBus.get("chat_msg_reset_edit", String.class).observeForever(mChatMsgObserverResetEdit);
    }

    /**
     * Sets up the chat field: no full-screen IME, cursor at the end, long-press blocked for
     * students, and a tap that collapses the emoji grid.
     */
    private void setupEditText() {
        mInputContent.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mInputContent.setSelection(mInputContent.getText().length());
        setLongClickBlock(mInputContent);
        mInputContent.setOnKeyListener(new View.OnKeyListener() {
            // Returning false leaves key and editor actions to the default handling.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        mInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        mInputContent.addTextChangedListener(new com.velnovio.base.android.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mInputContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field means typing, so the emoji toggle goes back to its expression
                // icon and the grid collapses.
                emojiButton.setImageResource(R.drawable.ic_btn_expression);
                showEmojiGrid();
            }
        });
    }

    /**
     * Twelve columns; with no emoji names from the application, neither an adapter nor a click
     * handler is installed.
     */
    private void setupEmojiGrid() {
        mGridView.setNumColumns(12);
        zhNames = YKApplication.getInstance().getEmotionNames();
        if (zhNames == null) {
            return;
        }
        mEmotionGridViewAdapter = new EmojiAdapter(mContext, zhNames);
        mGridView.setAdapter(mEmotionGridViewAdapter);
        // Emoji images are sized to the field's font height so they sit in line with the text.
        final int fontSize = ThrowableUtils.fontHeight(mInputContent.getPaint());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (inputText == null)
                    inputText = "";
                // The tag uses the name up to the first dot, for example "12.png" becomes
                // "[:12:]".
                String zhText = "[:" + zhNames[position].split("\\.")[0] + ":]";
                // Taps that would pass the 60-character limit are ignored.
                if (!canAppendText(zhText)) {
                    return;
                }
                Spannable span = Spannable.Factory.getInstance().newSpannable(zhText);
                Drawable drawable = mImageGetter.getDrawable(zhNames[position]);
                // If no drawable loads for the name, nothing is appended, not even the plain tag.
                if (drawable != null) {
                    ImageSpan iSpan = new ImageSpan(drawable);
                    iSpan.getDrawable().setBounds(0, 0, fontSize, fontSize);
                    span.setSpan(iSpan, 0, zhText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mInputContent.append(span);
                    mInputContent.setSelection(mInputContent.getText().length());
                }
            }
        });
    }

    // 输入框最多 60 个字符
    private boolean canAppendText(String text) {
        // Example: with 55 characters in the field, "[:12:]" (6 characters) leaves room 5, so it
        // is rejected.
        return 60 - mInputContent.getText().toString().length() >= text.length();
    }

    /**
     * Returns true and records the time only if tipInterval has passed since the last accepted
     * send; the first send always passes because lastSendTime starts at 0.
     */
    private boolean sendChatGap() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        // Example: a send at t and another at t+3000 ms fails; rejected sends do not move the
        // window, so t+5000 succeeds.
        if (currentTime - lastSendTime >= tipInterval) {
            lastSendTime = currentTime;
            result = true;
        }
        return result;
    }

    /**
     * Time of the last accepted send, in milliseconds since the epoch.
     */
    private long lastSendTime;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                CourseSession courseSession = CourseSession.getInstance();
                if (courseSession != null) {
                    DebugLog.log("session.hasSelfChatPermission():" + courseSession.isSelfMicEnabled() + ",session.isChatAllLimited():" + courseSession.isRoomModeEnabled());
                }
                // Without chat permission, students are blocked; assistants may always send. With
                // no session the check is skipped.
                if (courseSession != null && !courseSession.isSelfMicEnabled() && !CourseSession.isSelfAssistant()) {
                    return;
                }
                inputText = mInputContent.getText().toString();
                if (TextUtils.isEmpty(inputText) || inputText.equals("")) {
                    return;
                }
                if (sendChatGap()) {
                    checkAndSendChat(inputText);
                } else {
                    addSystemTip(mContext.getString(R.string.send_msg_frequent));
                    hideInput();
                }
                break;
            case R.id.chat_show:
                showChatInput();
                return;
            case R.id.chat_emojy:
                // Toggles between the emoji grid and the keyboard, swapping the button icon to the
                // other mode.
                if (!isEmojiGridVisible()) {
                    emojiButton.setImageResource(R.drawable.ic_btn_keyboard);
                    showEmojiGridView();
                    hideKeyboardDelayed(mInputContent);
                } else {
                    emojiButton.setImageResource(R.drawable.ic_btn_expression);
                    showEmojiGrid();
                    showSoftInput(mInputContent);
                }
                return;
            default:
                return;
        }
    }

    /**
     * 检测敏感词并发送
     */
    private void checkAndSendChat(String str) {
        // 去掉空格
        final String compactText = str.replaceAll("\\s", "");
        // The filter is created once and reused; releaseResources frees it.
        if (mSensitiveWordFilter == null) {
            mSensitiveWordFilter = new SensitiveWordFilter(getContext());
        }
        mSensitiveWordFilter.init(new BoolCallback<Boolean>() {
            @Override
            public void onResult(Boolean isInit) {
                if (isInit) {
                    // The filter may have been released while initialization was pending.
                    if (mSensitiveWordFilter == null) {
                        return;
                    }
                    final boolean contains = mSensitiveWordFilter.containsSensitive(compactText);
                    if (contains) {
                        com.valnevik.utils.ToastUtils.showBottomToast(activity,
                                activity.getString(R.string.remind_chat_invalid), Toast.LENGTH_LONG);
                        // Blocked text is cleared without sending.
                        clearInput();
                    } else {
                        sendChatMessage(str);
                        clearInput();
                        // Reports event 10010 after a send, with room and course ids.
                        EventTool.Companion.getInstance().reportEventDetailed(10010, CourseSession.getSelfUid(), connectCourse.getCourseInfo().getCourseBaseInfo().getRoomId(), connectCourse.getCourseInfo().getCourseBaseInfo().getCourseId(), null, null);

                    }
                } else {
                    // If the word list cannot be loaded, nothing is sent and the typed text stays.
                    com.valnevik.utils.ToastUtils.showBottomToast(activity,
                            activity.getString(R.string.down_sensi_failed), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Loads emoji drawables by file name, for both the emoji grid and buildEmojiText.
     */
    Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String s) {
            return EmotionDrawableLoader.INSTANCE.loadEmotionDrawable(mContext, s);
        }
    };

    /**
     * Turns each "[:digits:]" tag that matches a known emoji name into an inline image; unmatched
     * tags stay as plain text.
     */
    private SpannableString buildEmojiText(String SpanText) {
        final String imageText = TextFormatter.replaceNewlines(SpanText);
        SpannableString spannableString = new SpannableString(SpanText);
        if (TextUtils.isEmpty(SpanText)) {
            return spannableString;
        }
        final int fontSize = ThrowableUtils.fontHeight(mInputContent.getPaint());
        // Only numeric tags match, for example "[:12:]".
        Pattern pattern = Pattern.compile("\\[:(\\d+):\\]");
        Matcher matcher = pattern.matcher(imageText);
        while (matcher.find()) {
            if (zhNames == null) continue;
            for (String faceName : zhNames) {
                // The first emoji name whose prefix matches the tag is used, and the search stops
                // there.
                if (matcher.group().equals("[:" + faceName.split("\\.")[0] + ":]")) {
                    Drawable drawable = mImageGetter.getDrawable(faceName);
                    if (drawable != null) {
                        ImageSpan span = new ImageSpan(drawable);
                        span.getDrawable().setBounds(0, 0, fontSize, fontSize);
                        spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
        return spannableString;
    }

    /**
     * Sends the trimmed text to the current chat channel and echoes it locally with the same
     * message id, which later delete and cancel updates refer to.
     */
    private void sendChatMessage(String str) {
        str = str.trim();
        // Logged-out users send nothing; a missing self member also stops the send without notice.
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return;
        }
        final JsonObject objJson = new JsonObject();
        try {
            CourseMember myself = CourseSession.getSelfMember();
            if (myself != null) {
                final CwChatMsg msg = new CwChatMsg();
                msg.setUid(myself.getUid());
                msg.setMsg(str);
                msg.setMsg_id(UUID.randomUUID().toString());
                ProtoMsgCodec.encodeTo(msg, objJson);

                // The channel is read at send time, so a later page switch does not affect this
                // message.
                final int sendToGroupId = chatChannel;
                WenbaPellemexSdk.getInstance().sendChatMessage(0, 0, objJson.toString().getBytes(), sendToGroupId);
                ChatMessageBean mBean =
                        new ChatMessageBean(
                                myself.getUid(),
                                str,
                                myself.getName(),
                                true,
                                myself.getIdentity(),
                                sendToGroupId,
                                msg.getMsg_id());
                mChatPagerAdapter.onMessageReceived(mBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles "update_chat_delete": broadcasts state 1 for the message with the user's own uid,
     * then marks the local copy.
     */
    private void onChatMsgDelete(ChatMessageBean bean) {
        if (activity != null && !activity.isFinishing() && WenbaPellemexSdk.getInstance() != null) {
            final JsonObject objJson = new JsonObject();
            try {
                CwChatMsgUpdate update = new CwChatMsgUpdate();
                update.setUid(CourseSession.getSelfUid());
                update.setMsg_id(bean.getMsg_id());
                update.setState(1);
                ProtoMsgCodec.encodeTo(update, objJson);
                // The update goes to the channel the message was posted in, not to the channel
                // shown now.
                int channelId = bean.getGroupId();
                WenbaPellemexSdk.getInstance().sendChatMessage(0, 0, objJson.toString().getBytes(), channelId);
                bean.setState(1);
                updateChatMessage(bean);
                EventTool.Companion.getInstance().reportEventDetailed(10066, CourseSession.getSelfUid(), connectCourse.getCourseInfo().getCourseBaseInfo().getRoomId(), connectCourse.getCourseInfo().getCourseBaseInfo().getCourseId(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles "update_chat_cancel": like delete, but with state 2 and the uid of the message's
     * author.
     */
    private void onChatMsgCancel(ChatMessageBean bean) {
        if (activity != null && !activity.isFinishing() && WenbaPellemexSdk.getInstance() != null) {
            final JsonObject objJson = new JsonObject();
            try {
                CwChatMsgUpdate update = new CwChatMsgUpdate();
                update.setUid(bean.getUid());
                update.setMsg_id(bean.getMsg_id());
                update.setState(2);
                ProtoMsgCodec.encodeTo(update, objJson);
                int channelId = bean.getGroupId();
                WenbaPellemexSdk.getInstance().sendChatMessage(0, 0, objJson.toString().getBytes(), channelId);
                bean.setState(2);
                updateChatMessage(bean);
                EventTool.Companion.getInstance().reportEventDetailed(10067, CourseSession.getSelfUid(), connectCourse.getCourseInfo().getCourseBaseInfo().getRoomId(), connectCourse.getCourseInfo().getCourseBaseInfo().getCourseId(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 把消息文字追加回输入框，最多 60 个字符
    private void onChatEditReset(String text) {
        // Ignored once the activity is finishing or the SDK instance is unavailable.
        if (activity != null && !activity.isFinishing() && WenbaPellemexSdk.getInstance() != null) {
            String current = mInputContent.getText().toString();
            if (current.length() >= 60) {
                showChatInput();
                return;
            }
            // Example: 50 characters in the field and 20 incoming keep only the first 10; at 60 or
            // more the input only opens.
            String appendText = (current + text).length() > 60 ? text.substring(0, 60 - current.length()) : text;
            // Passed through buildEmojiText so emoji tags reappear as images.
            mInputContent.append(buildEmojiText(appendText));
            mInputContent.setSelection(Math.min(mInputContent.getText().toString().length(), 60));
            showChatInput();
        }
    }

    /**
     * Clears both the field and the cached text, then closes the input surface.
     */
    private void clearInput() {
        mInputContent.setText("");
        inputText = "";
        hideInput();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Timer tasks run on a background thread, so the task only posts message 1 and the handler
     * touches the checkbox on its own thread.
     */
    private void resetTimer() {
        cancelTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (handHandler != null) {
                    handHandler.sendEmptyMessage(1);
                }
            }
        };
        mTimer.schedule(mTimerTask, tipInterval);
    }

    private void showEmojiGridView() {
        mGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the normal layout: editors and chat closed, tools and teaching container shown,
     * mask hidden, grid collapsed.
     */
    private void showToolsPanel() {
        mEditLayout.setVisibility(View.GONE);
        mChatLayout.setVisibility(GONE);

        mToolsRightLayout.setVisibility(View.VISIBLE);
        teaching_tool_container.setVisibility(View.VISIBLE);

        emojiButton.setImageResource(R.drawable.ic_btn_expression);
        soft_keyboard_mask.setVisibility(GONE);
        showEmojiGrid();
    }

    private void showUserInfo() {
        memberInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the emoji grid and animates soft_keyboard_stu2 to the current height of
     * soft_keyboard_stu, which onKeyboardShow sets to the keyboard height.
     */
    private void showEmojiGrid() {
        // The grid keeps its space, so the layout height does not jump.
        mGridView.setVisibility(View.INVISIBLE);
        findViewById(R.id.soft_keyboard_stu2).setVisibility(View.VISIBLE);
        animateTo(findViewById(R.id.soft_keyboard_stu2), findViewById(R.id.soft_keyboard_stu).getLayoutParams().height);
    }

    private void setLongClickBlock(EditText editText) {
        editText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press hides the text selection menu for everyone but the
                // teacher.
                return !CourseSession.isTeacher();
            }
        });
    }

    private void showSoftInput(EditText inputEdit) {
        // Does nothing until setActivity has run.
        if (activity == null)
            return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus comes first, since the input method shows for the focused view.
            inputEdit.requestFocus();
            imm.showSoftInput(inputEdit, 0);
        }
    }

    private void animateTo(View view, int targetHeight) {
        // All height changes in this view animate over 150 ms.
        AnimUtils.INSTANCE.animateHeight(view, targetHeight, 150);
    }

    /**
     * Unless newSwitchable is enabled, the container gets the navigation bar height on its right
     * and, on notched screens, the notch height on its left.
     */
    private void adjustNotchMargin(LinearLayout editContainer) {
        int height = NavBarUtils.INSTANCE.getNavBarHeightRes(mContext);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
        if (!AppConfig.newSwitchable().isEnabled()) {
            params.rightMargin = height;
        }
        if (NotchTools.INSTANCE.isNotchScreen(((Activity) mContext).getWindow()) && !AppConfig.newSwitchable().isEnabled()) {
            params.leftMargin = NotchTools.INSTANCE.getNotchHeight(((Activity) mContext).getWindow());
        }
    }

    /**
     * Hides the keyboard for this view's window and also sets the window's soft input mode to
     * always hidden.
     */
    private Runnable keyboardRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null)
                return;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    };


    /**
     * Returns true as soon as the point lies inside the on-screen visible area of any given view;
     * float coordinates are truncated to ints.
     */
    private boolean isTouchInViews(float touchX, float touchY, View... views) {
        Rect rect = new Rect();
        for (View view : views) {
            view.getGlobalVisibleRect(rect);
            if (rect.contains((int) touchX, (int) touchY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports pen mode and hand-up changes to the host; onPenStateChange calls it without a null
     * check.
     */
    public interface PenStateListener {
        /**
         * 画笔模式改变
         */
        void onPenModeChanged(boolean penMode, int state);

        /**
         * 举手状态改变
         */
        void onHandUpChanged(boolean isHandUp);
    }

    /**
     * Must be called before layout, keyboard and hand-up code runs; each call creates a new
     * handler on the calling thread.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        handHandler = new ActivityHandler(activity);
    }

    /**
     * Sends a hand-up control message for the user's own uid, raises the local hand-up count,
     * refreshes head and rank, and starts the re-enable timer.
     */
    private void sendHandUp() {
        CwHandupMsg msg = new CwHandupMsg();
        String selfUid = String.valueOf(CourseSession.getSelfUid());

        // Logged-out users send nothing, and the checkbox stays unclickable because no timer
        // starts.
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return;
        }

        msg.uid = Integer.parseInt(selfUid);
        final JsonObject objJson = new JsonObject();
        try {
            ProtoMsgCodec.encodeTo(msg, objJson);
            WenbaPellemexSdk.getInstance().sendCtrlMessage(0, 0, objJson.toString().getBytes());

            CourseMember selfMember = CourseSession.getSelfMember();
            if (selfMember != null) {
                selfMember.setHandUpCount(selfMember.getHandUpCount() + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CourseSession.getInstance() == null)
            return;
        CourseSession.getInstance().refreshSelfHead();
        CourseSession.getInstance().refreshRank();
        resetTimer();
    }

    /**
     * Opens chat input only with chat permission or as an assistant; unlike onClick, a session
     * must exist here.
     */
    private void showChatInput() {
        CourseSession session = CourseSession.getInstance();
        DebugLog.log("session.hasSelfChatPermission():" + session.isSelfMicEnabled() + ",session.isChatAllLimited():" + session.isRoomModeEnabled());
        if (session.isSelfMicEnabled() || CourseSession.isSelfAssistant()) {
            showEditMode(mInputContent);
        }
    }

    /**
     * Hides the whiteboard editor and the tools, shows the mask and the chat layout, then watches
     * the keyboard and raises it for editText.
     */
    private void showEditMode(EditText editText) {
        mEditLayout.setVisibility(View.GONE);
        mToolsRightLayout.setVisibility(View.GONE);
        teaching_tool_container.setVisibility(View.GONE);
        soft_keyboard_mask.setVisibility(View.VISIBLE);
        mChatLayout.setVisibility(View.VISIBLE);
        adjustNotchMargin(findViewById(R.id.edit_container));
        KeyboardStatusWatcher.Companion.log(getClass().getSimpleName(),"聊天文字输入编辑，监听");
        registerKeyboardWatcher();
        showSoftInput(editText);
    }

    /**
     * Only FragmentActivity contexts get a watcher; any previous watcher is dismissed so only one
     * sends callbacks.
     */
    private void registerKeyboardWatcher() {
        if (getContext() == null)
            return;
        if (!(getContext() instanceof FragmentActivity))
            return;
        if (mKeyboardWatcher != null)
            mKeyboardWatcher.dismiss();
        mKeyboardWatcher = new KeyboardStatusWatcher((FragmentActivity) getContext(), (FragmentActivity) getContext(), new Function2<Boolean, Integer, Unit>() {
            @Override
            public Unit invoke(Boolean isShow, Integer keyboardHeight) {
                KeyboardStatusWatcher.Companion.log(getClass().getSimpleName(),"invoke()是否显示键盘："+isShow+"，高度："+keyboardHeight);
                if (isShow) {
                    onKeyboardShow(keyboardHeight);
                } else {
                    onKeyboardHide();
                }
                return null;
            }
        });
    }

    /**
     * Inner handler that holds the activity only weakly; message 1 re-enables the hand-up checkbox
     * stored by the tool listener.
     */
    class ActivityHandler extends Handler {
        private WeakReference<Activity> mWeakReference;

        public ActivityHandler(Activity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity currentActivity = mWeakReference.get();
            // Messages that arrive after the activity is gone or finishing are dropped.
            if (currentActivity == null || currentActivity.isFinishing())
                return;
            if (msg.what == 1) {
                handUpCheckBox.setChecked(false);
                handUpCheckBox.setClickable(true);
            }
        }
    }
}
