/*
 * Abstract courseware page view. It picks a board view by meta.cw_type and stacks it with two pen
 * cache layers and a media board inside contentLayout, with a grid overlay above them. The board
 * callback mirrors scrolling and board objects into those layers. A download overlay comes from
 * showLoading. updateLoadProgress and updateFileSize fill it in, onLoadStateChanged removes it or
 * switches it to a failure state, and retry restarts the download through the CourseWareView given
 * to setCwView. getPageState wraps the subclass's getCurrentState in a state message, and destroy
 * releases the board, tool and content views and the download listener.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.genyuan.meeting.R;
import com.velnovio.base.utils.DimensionUtils;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.writingpen.BaseBoardView;
import com.jalnelia.aclass.writingpen.PenEvent;
import com.jalnelia.aclass.writingpen.PenLivingCacheLayer;
import com.jalnelia.aclass.writingpen.PenMoveCacheLayer;
import com.jalnelia.aclass.writingpen.PointerPenEvent;
import com.jalnelia.aclass.writingpen.WritingPenEvent;
import com.valnevik.utils.AppUtils;
import com.valnevik.utils.DownloadManager;
import com.valnevik.utils.FileUtils;
import com.jalnelia.aclass.view.media.BoardCallback;
import com.jalnelia.aclass.view.media.MediaBoardView;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CoursePageView extends ThemeBackgroundView {

	private Paint mPaint = new Paint();

	private AtomicBoolean destroyed = new AtomicBoolean(false);
	protected BaseBoardView boardView;
	protected MediaBoardView mediaBoardView;

	protected BottomPageToolsView bottomPageToolsView;

	protected MultiSelectView contentLayout;

	private ProgressBar progressBar;
	private View loadInfoView;
	private TextView progressText;
	private View loadFailedView;
	private View retryButton;
	private boolean loading;
	private View loadingView;
	//课件页的元数据
	protected CwPageMetaMsg pageMeta;

	protected CourseWareView courseWareView;

	public CoursePageView(Context context, CwPageMetaMsg meta, int displayMode, int boardStyle) {
		super(context);
		destroyed.set(false);
		this.pageMeta = meta;
		setWillNotDraw(false);
		pageIndicator = new GridOverlayView(getContext());
		int boardType = 0;
		// Types 2 and 3 share Board2View, 1 uses Board1View, and 4 and 7 use Board3View; any other
		// type gets BasePenViewHolder and boardType stays 0, which mediaBoardView then reports
		// from getBoardType.
		switch (meta.cw_type) {
			case 2:
			case 3:
				boardView = new Board2View(context, displayMode, boardStyle);
				boardType = 2;
				break;
			case 1:
				boardView = new Board1View(context, displayMode, boardStyle);
				boardType = 1;
				break;
			case 4:
			case 7:
				boardView = new Board3View(context, displayMode, boardStyle);
				boardType = 3;
				break;
			default:
				boardView = new BasePenViewHolder(context, displayMode, boardStyle);
				break;
		}
		// Final copy so the anonymous MediaBoardView subclass can capture it.
		final int type = boardType;
		mediaBoardView = new MediaBoardView(getContext()) {
			@Override
			public int getBoardType() {
				return type;
			}
		};
		bottomPageToolsView = new BottomPageToolsView(this);
		//笔的生命态、意图态
		PenLivingCacheLayer penLivingCacheLayer = new PenLivingCacheLayer(context, boardView.getPenCacheManager());
		PenMoveCacheLayer penMoveCacheLayer = new PenMoveCacheLayer(context, boardView.getPenCacheManager());
		// Each board scroll is mirrored to the media board, the grid overlay and both pen layers,
		// so their content stays aligned with the board.
		boardView.setBoardListener(new BoardCallback() {
			@Override
			public void scrollTo(int top) {
				mediaBoardView.scrollTo(top);
				pageIndicator.setScrollOffset(0, top);
				penLivingCacheLayer.setScrollY(top);
				penMoveCacheLayer.setScrollY(top);
			}

			@Override
			public void addOrUpdateBoard(CwPageStateMsg.DetailBoard board) {
				mediaBoardView.addOrUpdateBoard(board);
			}

			@Override
			public void setBoardSize(int pageCount, int pageHeight, int pageNo) {
				mediaBoardView.setBoardSize(pageCount, pageHeight, pageNo);
			}

			@Override
			public void removeObject(Integer boardId) {
				mediaBoardView.removeObject(boardId);
			}

			@Override
			public void setLaserPen(boolean open, PointerPenEvent penEvent) {
				mediaBoardView.setLaserPen(open, penEvent);
			}
		});
		contentLayout = new MultiSelectView(context);
		boardView.penLivingLayer = penLivingCacheLayer;
		boardView.penMoveLayer = penMoveCacheLayer;
		boardView.setMeta(meta);
		// Later children draw on top: board, then pen move layer, pen living layer and media
		// board, with pageIndicator added after contentLayout so it covers them all.
		addView(contentLayout, createMatchParams());
		contentLayout.addView(boardView, createMatchParams());
		contentLayout.addView(penMoveCacheLayer, createMatchParams());
		contentLayout.addView(penLivingCacheLayer, createMatchParams());
		contentLayout.addView(mediaBoardView, createMatchParams());
		addView(pageIndicator, createMatchParams());
		bottomPageToolsView.setVisibility(View.VISIBLE);
		bottomPageToolsView.scheduleAutoHide();

		if (this.boardView != null) {
			this.boardView.setBoardType(meta.cw_type);
		}
		// Border paint that dispatchDraw uses while highlighted is true.
		mPaint.setColor(getResources().getColor(R.color.color_08b5ad));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(DimensionUtils.INSTANCE.dimenResToDp(getContext(), R.dimen.dp_10));
	}

	/**
	 * Needs the views that showLoading looked up. It runs on a new overlay and again on retry to
	 * undo showLoadFailed.
	 */
	private void showLoadingState() {
		loadInfoView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.GONE);
		retryButton.setVisibility(View.INVISIBLE);
		progressText.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing loadingView turns updateLoadProgress, updateFileSize and showLoadFailed into no-ops
	 * until showLoading inflates a new overlay.
	 */
	private void removeLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(GONE);
			removeView(loadingView);
			loadingView = null;
		}
	}

	/**
	 * Nothing happens until setCwView has supplied a CourseWareView; otherwise subclass state
	 * resets and pageMeta is downloaded again.
	 */
	private void onRetryClicked(View v) {
		LegacyLogger.warn("CoursePageView", "student clicked retry");
		if (courseWareView == null) {
			return;
		}
		resetState();
		showLoadingState();
		courseWareView.downloadCwFile(pageMeta);
	}

	/**
	 * Only writes when the overlay exists; the size is shown in megabytes through the
	 * load_file_size format string.
	 */
	protected void updateFileSize(Context context, long fileSize) {
		if (context == null) {
			return;
		}
		if (loadingView != null) {
			loading = true;
			TextView tvSize = loadingView.findViewById(R.id.tv_size);
			String desc = String.format(
					AppUtils.getStringRes(R.string.load_file_size),
					FileUtils.bytesToMegabytes(fileSize)
			);
			tvSize.setText(desc);
			LegacyLogger.warn("CoursePageView", "fileSize: " + desc);
		}
	}

	private boolean highlighted = false;

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		postInvalidate();
	}

	/**
	 * Clears the highlight before asking the session for a screenshot of this view.
	 */
	public void attachToPage(int playbackValue) {
		this.highlighted = false;
		postInvalidate();
		CourseSession.getImportantSession().takeScreenshot(playbackValue, this);
	}

	protected void updateLoadProgress(int progress) {
		if (loadingView != null) {
			progressBar.setProgress(progress);
			progressText.setText(String.format(
					AppUtils.getStringRes(R.string.loaded_progress),
					progress));
		}
	}

	/**
	 * Subclasses get both the old and the new meta through onPageMetaChanged; the base hook does
	 * nothing.
	 */
	public void updatePageMeta(CwPageMetaMsg newMeta) {
		CwPageMetaMsg oldMeta = this.pageMeta;
		this.pageMeta = newMeta;
		onPageMetaChanged(oldMeta, newMeta);
	}

	protected void onPageMetaChanged(CwPageMetaMsg oldState, CwPageMetaMsg newState) {
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Drawn after the children so the border lies over the whole page, overlay included.
		if (highlighted) {
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);
		}
	}

	/**
	 * Index 0 places subclass content beneath contentLayout and pageIndicator.
	 */
	protected void setContentView(View child) {
		getChildCount();
		addView(child, 0, createMatchParams());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LegacyLogger.warn("CoursePageView", String.format("course page view: onSizeChanged: %d, %d -> %d, %d", oldw, oldh, w, h));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * After this, boardView is null, so setPen, startBoard, setPenEvents, applyBoardState and
	 * setBoardPage must not be called. unregisterCw still reads pageMeta.
	 */
	public void destroy() {
		destroyed.set(true);
		contentLayout.removeView(this.boardView);
		this.boardView.destroy();
		this.boardView = null;
		this.bottomPageToolsView.release();
		this.contentLayout.release();
		removeLoadingView();
		unregisterCw();
	}

	protected void resetState() {};

	public int getCurrPage() {
		return 0;
	}

	public int getCurrOffset() {
		return 0;
	}

	/**
	 * Needs a non-null pageMeta, as does every method that reads cw_id or cw_type.
	 */
	public int getCwId() {
		return this.pageMeta.cw_id;
	}

	public int getCwType() {
		return this.pageMeta.cw_type;
	}

	public CwPageMetaMsg getPageMeta() {
		return pageMeta;
	}

	public void setCwView(CourseWareView cwView) {
		this.courseWareView = cwView;
	}

	public boolean isDestroyed() {
		return destroyed.get();
	}

	protected void scrollBoard(int playbackValue) {
		mediaBoardView.updatePlayback(playbackValue);
	}

	/**
	 * Called before a subclass adds itself as the download listener of its courseware id; a
	 * listener left from an earlier registration is dropped first. pageMeta must be non-null.
	 */
	protected void registerDownload() {
		DownloadManager.peekInstance().removeListener(pageMeta.cw_id);
	}

	/**
	 * Same listener removal as registerDownload, run from destroy.
	 */
	protected void unregisterCw() {
		DownloadManager.peekInstance().removeListener(pageMeta.cw_id);
	}

	/**
	 * The course tab switched to courseware id cwId; the page shown there refreshes its page
	 * controls for the current member.
	 */
	public void onIndexChanged(int cwId) {
		if (getCwId() == cwId) {
			bottomPageToolsView.updatePageInfo(getCurrPage(), bottomPageToolsView.getMaxPage());
		}
	}

	public void setPen(PenEvent penEvent){
		boardView.setPen(penEvent);
	}

	public BottomPageToolsView getBottomPageToolsView() {
        return bottomPageToolsView;
    }

	/**
	 * cw_sync_type is 1 when the session reports the page as not synced, and 0 otherwise.
	 */
	public CwPageStateMsg getPageState() {
		CwPageStateMsg msg = new CwPageStateMsg();
		msg.cw_id = getCwId();
		msg.cw_sync_type = !CourseSession.getInstance().isPageSynced(getCwId()) ? 1 : 0;
		msg.cw_zorder = getPageMeta().cw_zorder;
		int cmdType;
		// Maps cw_type to a command type and stores getCurrentState in the matching detail field,
		// e.g. type 4 gives cmd 3 and DetailPPT. The subclass must return that detail class or the
		// cast throws ClassCastException; unknown types send cmd 0 with no detail.
		switch (pageMeta.cw_type) {
			case 1:
				cmdType = 2;
				msg.detailMainBoard = (CwPageStateMsg.DetailMainBoard) getCurrentState();
				break;
			case 2:
			case 3:
				cmdType = 4;
				msg.detailPdfWord = (CwPageStateMsg.DetailPdfWord) getCurrentState();
				break;
			case 4:
				cmdType = 3;
				msg.detailPPT = (CwPageStateMsg.DetailPPT) getCurrentState();
				break;
			case 5:
			case 6:
				cmdType = 5;
				msg.detailAudioVideo = (CwPageStateMsg.DetailAudioVideo) getCurrentState();
				break;
			case 7:
				cmdType = 6;
				msg.detailH5 = (CwPageStateMsg.DetailH5) getCurrentState();
				break;
			default:
				cmdType = 0;
				break;
		}
		msg.cw_cmd_type = cmdType;
		return msg;
	}

	public void showLoading() {
		if (getContext() == null) {
			return; // safety check
		}
		// Only the first call inflates; while an overlay exists, repeat calls change nothing.
		if (loadingView == null) {
			loading = true;
			loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cw_download, null);
			addView(loadingView, createMatchParams());
			progressBar = loadingView.findViewById(R.id.v_progress);
			loadInfoView = loadingView.findViewById(R.id.v_load_info);
			progressText = loadingView.findViewById(R.id.tv_progress);
			loadFailedView = loadingView.findViewById(R.id.v_load_failed);
			retryButton = loadingView.findViewById(R.id.btn_retry);

			showLoadingState();

			ImageView ivIcon = loadingView.findViewById(R.id.iv_icon);
			// Only types 4, 2 and 3 get a specific icon; the others keep the layout's default.
			if (pageMeta.cw_type == 4) {
				ivIcon.setImageResource(R.drawable.svg_common_icon_ppt);
			} else if (pageMeta.cw_type == 2) {
				ivIcon.setImageResource(R.drawable.svg_common_icon_pdf);
			} else if (pageMeta.cw_type == 3) {
				ivIcon.setImageResource(R.drawable.svg_common_icon_word);
			}

			TextView tvFileName = loadingView.findViewById(R.id.tv_file_name);
			tvFileName.setText(pageMeta.cw_name);

			retryButton.setOnClickListener((v) -> onRetryClicked(v));
		}
	}

	/**
	 * Resets the bar to 0 and swaps the progress text for the failure view and the retry button.
	 */
	protected void showLoadFailed() {
		if (loadingView != null) {
			updateLoadProgress(0);
			progressText.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any status other than STATUS_DONE is treated as a failure and keeps the overlay with retry
	 * shown.
	 */
	protected void onLoadStateChanged(int status) {
		if (status == DownloadManager.STATUS_DONE) {
			removeLoadingView();
			loading = false;
		} else {
			showLoadFailed();
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	private FrameLayout.LayoutParams createMatchParams() {
		return new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
		);
	}

	public void startBoard() {
		this.boardView.startBoard();
	}

	public void setPenEvents(Collection<List<WritingPenEvent>> pen) {
		this.boardView.setPenEvents(pen);
	}

	public void applyBoardState(CwPageStateMsg.DetailBoard detail) {
		this.boardView.updateObject(detail);
	}

	abstract protected Object getCurrentState();

	public void setBoardPage(int num) {
		this.boardView.setCurrentPage(num);
	}

	/**
	 * Returns this view typed as clazz, or null when it is not an instance.
	 */
	@SuppressWarnings("unchecked")
	public <T> T cast(Class<T> clazz) {
		if (clazz.isInstance(this)) {
			return (T) this;
		}
		return null;
	}

	GridOverlayView pageIndicator;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	public BaseBoardView getBoardView() {
		return this.boardView;
	}

	public MediaBoardView getMediaBoardView() {
		return mediaBoardView;
	}
}
