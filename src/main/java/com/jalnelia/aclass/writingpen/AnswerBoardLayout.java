/*
 * Overlays a dimmed layer of answer papers, one page per student, on top of the classroom view,
 * and keeps its title and page in step with answer-state updates. The constructor stacks a black
 * background at 0.2 alpha under a MultiSelectView that holds the pen board, its move and live
 * cache layers, and a media view. setAnswerList indexes students by uid and adds the title bar.
 * updatePage then picks the student to show for a page, moves this user into or out of answer
 * mode, and tells the AnswerListener. setPageHeight must be called before setAnswerList, and
 * setAnswerList before updatePage, because updatePage writes to the title view that setAnswerList
 * creates.
 */
package com.jalnelia.aclass.writingpen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ConfigProvidersKt;
import com.base.common.utils.ToastUtils;
import com.common.entity.StudentInfo;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.jalnelia.aclass.CourseSession;
import com.velnovio.aclass.view.BoardHost;
import com.velnovio.aclass.view.MultiSelectView;
import com.velnovio.aclass.view.PenBoardTypeFour;
import com.jalnelia.aclass.view.media.MediaBoardView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerBoardLayout extends FrameLayout {
  private AnswerListener listener;

  protected MultiSelectView scrollContainer;
  private PenWhiteBoardView answerBoard;
  private MediaBoardView mediaView;
  private      int                        selfUid;
  private      int                        pageHeight;
  private      Context                    context;
  /**
   * Keyed by StudentInfo.uid, so a later entry with the same uid replaces the earlier one.
   * updatePage reads both this user's own entry and the entry whose page matches.
   */
  private      Map<Integer, StudentInfo> answersByUid = new HashMap<>();
  private      TextView                   titleView;
  private      int                        boardIdValue;
  private      int                        currentPage;
  private      int lastState;
  /**
   * Set once the close toast has been shown. Nothing in this class clears it, so each layout shows
   * that toast at most once.
   */
  private      boolean                    warnedClose;
  /**
   * True after a state other than 1 arrives while the board was in answer mode; the next state 1
   * clears it.
   */
  private      boolean                    finished;


  public AnswerBoardLayout(Context context, int scaleWidth, int scaleHeight) {
    super(context);

    this.context = context;
    this.selfUid = CourseSession.getSelfUid();
    View background = new View(context);
    background.setBackgroundColor(0xFF000000);
    background.setAlpha(0.2f);
    addView(background, fullSizeParams());

    //上层和下层的笔迹
    answerBoard = new PenBoardTypeFour(context, scaleWidth, scaleHeight);
    // Both cache layers draw from the board's own cache manager, so they show strokes that
    // answerBoard holds.
    PenLivingCacheLayer liveLayerView = new PenLivingCacheLayer(context, answerBoard.getPenCacheManager());
    PenMoveCacheLayer moveLayerView = new PenMoveCacheLayer(context, answerBoard.getPenCacheManager());
    mediaView = new MediaBoardView(getContext()){
      @Override
      public void scrollTo(int y) {
        super.scrollTo(y);
        liveLayerView.setScrollY(y);
        moveLayerView.setScrollY(y);
      }

      @Override
      public int getBoardType() {
        return 4;
      }
    };
    answerBoard.setBoardListener(mediaView);

    answerBoard.penLivingLayer = liveLayerView;
    answerBoard.penMoveLayer = moveLayerView;
    scrollContainer = new MultiSelectView(context);
    addView(scrollContainer, fullSizeParams());
    scrollContainer.addView(answerBoard, fullSizeParams());
    scrollContainer.addView(moveLayerView, fullSizeParams());
    scrollContainer.addView(liveLayerView, fullSizeParams());
    scrollContainer.addView(mediaView, fullSizeParams());

  }

  public void setAnswerList(List<StudentInfo> answers) {
    final int total = answers.size();
    // The board gets one page per list entry, and entries that repeat a uid still count.
    this.answerBoard.maxPageCount = total;

    View view = View.inflate(context, R.layout.view_answerboard, null);
    titleView = (TextView) view.findViewById(R.id.answerboard_titile);
    // The title bar's height is read from pageHeight at this moment, so a later setPageHeight does
    // not resize it.
    addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, pageHeight));
    for (int i = 0; i < total; i++) {
      final StudentInfo current = answers.get(i);
      answersByUid.put(current.uid, current);


    }

  }
  /**
   * Destroys the board and releases the container, then removes every child, the background
   * included.
   */
  public void reset() {
    answersByUid.clear();
    answerBoard.destroy();
    scrollContainer.release();
    this.removeAllViews();
  }
  /**
   * state 1 keeps or enters answer mode and any other state ends it; page is the page the caller
   * wants shown.
   */
  public void updatePage(final int state, int page) {
    StudentInfo answer = null;
    // Picks the first student whose page matches; when several share a page, HashMap order decides
    // which one.
    for (StudentInfo current : answersByUid.values()) {
      if (current.page == page) {
        answer = current;
        break;
      }
    }

    if (state == 1) {
      finished = false;
      StudentInfo selfAnswer = answersByUid.get(selfUid);
      if (selfAnswer != null) {
        // For identity 6, the first state-1 update moves to this user's own page and enters answer
        // mode. Later updates leave the page alone while the board is still in answer mode.
        if (selfAnswer.identity == 6) {
          if (!this.answerBoard.isAnswerMode()) {
            page = selfAnswer.page;
            titleView.setText(context.getString(R.string.str_answer_paper_ing));
            if (this.listener != null) {
              listener.onAnswerModeChanged(true);
            }

            // Setting currentPage here means the check at the end sees no page change, so
            // setCtrlPageIdx is not called a second time.
            this.currentPage = page;
            this.answerBoard.setMyAnswer(true);
            this.answerBoard.setCtrlPageIdx(page);
          }

        }

        // For identity 3 the title names the student on the requested page. It falls back to the
        // plain title when there is no such student or the name is empty. Other identities leave
        // the title unchanged.
        if (selfAnswer.identity == 3) {
          if (answer != null && !answer.name.equals("")) {
            String dis = answer.name;
            // With group voice on and a group name present, the label is the group, a dash, then
            // the name; for example, group G1 and name N give G1-N.
            if (ConfigProvidersKt.getConfig().isGroupVoice() && !TextUtils.isEmpty(answer.group_name)) {
              dis = answer.group_name + "-" + answer.name;
            }
            String str = String.format(context.getString(R.string.str_answer_paper_show), dis);
            titleView.setText(str);
          } else {
            titleView.setText(context.getString(R.string.str_answer_paper));
          }
        }
      } else if (answer != null && !answer.name.equals("")) {
        String dis = answer.name;
        if (ConfigProvidersKt.getConfig().isGroupVoice() && !TextUtils.isEmpty(answer.group_name)) {
          dis = answer.group_name + "-" + answer.name;
        }
        String str = String.format(context.getString(R.string.str_answer_paper_show), dis);
        titleView.setText(str);
      } else {
        titleView.setText(context.getString(R.string.str_answer_paper));
      }
    } else {
      // Teachers never get the close toast or the listener call.
      if (!this.warnedClose && !CourseSession.isTeacher()) {
        this.warnedClose = true;
        ToastUtils.INSTANCE.showTextToastAt(context, context.getString(R.string.str_answer_paper_close), Toast.LENGTH_SHORT, Gravity.CENTER);
      }

      // finished records that this user was answering when the paper closed.
      if (answerBoard.isAnswerMode()) {
        finished = true;
      }
      this.answerBoard.setMyAnswer(false);
      if (this.listener != null && !CourseSession.isTeacher()) {
        listener.onAnswerModeChanged(false);
      }
      if (answer != null && !answer.name.equals("")) {

        String dis = answer.name;
        if (ConfigProvidersKt.getConfig().isGroupVoice() && !TextUtils.isEmpty(answer.group_name)) {
          dis = answer.group_name + "-" + answer.name;
        }
        String str = String.format(context.getString(R.string.str_answer_paper_show), dis);
        titleView.setText(str);
      } else {
        titleView.setText(context.getString(R.string.str_answer_paper));
      }
    }

    // The board moves only when the page differs and it is not in answer mode, so a student who is
    // answering keeps their own page.
    if (page != this.currentPage && !this.isAnswerMode()) {
      this.answerBoard.setCtrlPageIdx(page);
      this.currentPage = page;
    }
    this.lastState = state;
  }
  /**
   * Returns a fresh params object on each call, so no two children share one.
   */
  private FrameLayout.LayoutParams fullSizeParams() {
    return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }
  public void clearAll() {
    reset();
  }
  public boolean isCanvasReady() {
    return PenUtilsKt.isBoardReady(answerBoard);
  }
  public boolean isFinished() {
    return this.finished;
  }
  public boolean isAnswerMode() {
    return this.answerBoard.isAnswerMode();
  }
  public BoardHost getAnswerBoardView() {
    return this.answerBoard;
  }
  public int getBoardId() {
    return this.boardIdValue;
  }
  public int getCurrOffset() {
    return 0;
  }
  public int getCurrPage() {
    return currentPage;
  }
  public void drawEvent(PenEvent event) {
    this.answerBoard.setPen(event);
  }
  public void refreshBoard() {
    this.answerBoard.invalidateBoard();
  }
  public void loadStrokes(Collection<List<WritingPenEvent>> tasks) {
    this.answerBoard.setPenEvents(tasks);
  }
  public void setDetailBoard(CwPageStateMsg.DetailBoard detailBoard) {
    this.answerBoard.updateObject(detailBoard);
  }
  public void setEditState(int state) {
    this.answerBoard.removeBoardObject(state);
  }
  public void setBoardId(int boardId) {
    this.boardIdValue = boardId;
  }
  public void setBoardType(int type) {
    this.answerBoard.setBoardType(type);
  }
  public void setOnTouchChanged(PenWhiteBoardView.PenTouchListener listener) {
    this.answerBoard.setOnTouchChanged(listener);
  }
  public void setPageHeight(int pageHeight) {
    this.pageHeight = pageHeight;
  }
  public void setPenStateInterface(AnswerListener listener) {
    this.listener = listener;
  }
  public interface AnswerListener {
    void onAnswerModeChanged(boolean mode);
  }
}
