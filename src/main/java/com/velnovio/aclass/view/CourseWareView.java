/*
 * Hosts the classroom courseware area: a 16:9 page container with one page view per courseware
 * meta, answer-board overlays keyed by board id, and a tab strip on top. While coursePageReady is
 * false, key-value messages are only buffered into cwMetaList, cwStateMap and answerSheetCache.
 * When the sync reports done, initAfterSync normalizes that buffer and reloadPages builds the
 * views; after that, operations go straight to onCourseOperation and onKvDelete. Pen strokes
 * arrive on a separate graph sync that fills penEventMap and applies erase events, and
 * initViewTask replays the remaining strokes once both syncs have finished. Local pen and shape
 * input is mapped from scroll offsets to page coordinates, encoded into a shared buffer, sent
 * through the SDK and then drawn locally.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.utils.ThrowableUtils;
import com.common.entity.AtomicIdInfo;
import com.common.entity.EncodedObjectId;
import com.common.entity.StudentInfo;
import com.common.entity.protomsg.CwAnswerSheetActionMsg;
import com.common.entity.protomsg.CwAnswerSheetBoardMsg;
import com.common.entity.protomsg.CwAnswerSheetUserMsg;
import com.common.entity.protomsg.CwGlobalStateMsg;
import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.common.entity.protomsg.ProtoMsgBase;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.google.gson.Gson;
import com.velnovio.base.log.DebugLog;
import com.velnovio.cloud.extensions.CloudFileExtensions;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.enitiy.CloudDiverFile;
import com.velnovio.data_module.enitiy.CloudDrivePushData;
import com.velnovio.data_module.enitiy.CloudFile;
import com.velnovio.data_module.enitiy.CourseInfo;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.event.EventBusHelper;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.ExtraStore;
import com.velnovio.proxy.FeatureFlags;
import com.velnovio.courseware.CourseWareOpsKt;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.http.HttpConfig;
import com.jalnelia.aclass.writingpen.AnswerBoardLayout;
import com.jalnelia.aclass.writingpen.BitmapCache;
import com.jalnelia.aclass.writingpen.LineBitmapCache;
import com.jalnelia.aclass.writingpen.PenBitmapPool;
import com.jalnelia.aclass.writingpen.ErasePenEvent;
import com.jalnelia.aclass.writingpen.PenEvent;
import com.jalnelia.aclass.writingpen.PenEventCodec;
import com.jalnelia.aclass.writingpen.PenLineCache;
import com.jalnelia.aclass.writingpen.PenLocationEvent;
import com.jalnelia.aclass.writingpen.PenWhiteBoardView;
import com.jalnelia.aclass.writingpen.WritingPenEvent;
import com.valnevik.utils.DownloadManager;
import com.valnevik.utils.FileUtils;
import com.jalnelia.aclass.utils.downloadfile.DownloadTask;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the touch listener for every page board view, the pen-state and answer listener for
 * answer boards, and the paper listener for type 7 H5 pages, so input from all of them is routed
 * back through this one view.
 */
public class CourseWareView extends FrameLayout implements PenWhiteBoardView.PenTouchListener, AnswerBoardLayout.AnswerListener, CourseH5View.PaperListener {

    /**
     * Set true by showAnswerBoard and false by closeBoardView and resetCourseView; while true, pen
     * dispatch, shape placement and page queries use boardViewMap.get(boardId) instead of the
     * current course page.
     */
    private boolean boardMode = false;
    /**
     * Ordered page metas. switchToPage and removePageView use a meta's position in this list as
     * the child index in pageContainer, so views must be added in the same order as their metas.
     */
    private List<CwPageMetaMsg> cwMetaList = new ArrayList<>();
    /**
     * Page state messages buffered during key-value sync, grouped by cw_id; reloadPages replays
     * them onto the new views and then clears the map.
     */
    private Map<Integer, List<CwPageStateMsg>> cwStateMap = new HashMap<>();
    /**
     * Declared as HashMap but built as a LinkedHashMap, so iteration follows insertion order; the
     * same map is handed to the tab layout on every add and remove.
     */
    private HashMap<Integer, CoursePageView> cwViewMap = new LinkedHashMap<>();

    /**
     * Students on the current answer sheet; showAnswerBoard does nothing while this list is empty,
     * so user messages must be applied before board messages.
     */
    private List<StudentInfo> answerSheetUsers = new ArrayList<>();
    /**
     * Answer-board overlays keyed by board id; routing code sends ids of 1000 and above here
     * rather than to cwViewMap.
     */
    private HashMap<Integer, AnswerBoardLayout> boardViewMap = new HashMap<>();
    /**
     * Answer-sheet messages received during sync, replayed by handleAnswerSheets and read by
     * getAnswerBoardPages; live answer-sheet messages do not pass through it.
     */
    private AnswerSheetCache answerSheetCache = new AnswerSheetCache();
    private FrameLayout pageContainer;
    private CourseTabLayout courseTabLayout;
    private Context context;
    private int userId;
    /**
     * Id of the answer board most recently shown; stays set after board mode ends, and every
     * board-mode lookup uses it.
     */
    private int boardId;
    /**
     * Width and height of the largest 16:9 area that fits this view, computed in onSizeChanged and
     * used to size the container, tab strip and answer boards.
     */
    private int viewWidth;
    private int viewHeight;
    private SizeChangeListener sizeChangeListener;
    /**
     * Highest courseware id reported by a global state message during sync; getMaxCourseCwId uses
     * it as a lower bound.
     */
    private int maxCwId = 0;

    /**
     * Id of the page now shown, or -1 when none is shown; resetCourseView puts it back to -1.
     */
    private int curCwId = -1;
    private int prevCwId = -1;
    /**
     * Id of the most recent download; every id is also kept in downloadTaskIds so release can
     * cancel them all.
     */
    int downloadTaskId;
    private final List<Integer> downloadTaskIds = new ArrayList<>();
    /**
     * Outgoing encode buffer shared by every send path. Each path clears it, encodes, and passes
     * the backing array with position() as the length, so only the freshly written bytes are sent.
     */
    private ByteBuffer penBuffer = ByteBuffer.allocate(50);
    /**
     * Updated by switchToPage and onPaperChanged; true only while an H5 page that reports
     * canControl is shown or the paper listener enables it.
     */
    private boolean interactEnabled;

    /**
     * Volatile because onGraphSyncData polls it in a sleep loop while onKvSyncStatus sets it; it
     * also gates touch dispatch and the choice between buffering and live handling.
     */
    private volatile boolean coursePageReady = false;
    /**
     * Object id reserved on ACTION_DOWN in onShapeWrite and stamped onto the same shape on the
     * later MOVE and UP events.
     */
    private int pendingObjectId;
    /**
     * Set true when the graph sync reports done (state 2) and false when new graph sync data
     * (state 1) arrives; initViewTask acts only when both this and coursePageReady are true.
     */
    private volatile boolean graphSyncing = false;

    /**
     * Posted by both the graph-sync-done and key-value-sync-done paths. Whichever runs first
     * returns early if the other flag is not yet set, and the later one replays the buffered
     * strokes. Clearing penEventMap at the end makes any further post a no-op.
     */
    Runnable initViewTask = new Runnable() {
        @Override
        public void run() {
            if (!graphSyncing || !coursePageReady) return;
            long s = System.currentTimeMillis();
            LegacyLogger.warn("CourseWareView", Thread.currentThread().getName() + "-courseware-initViewTask  begin");
            // Board ids of 1000 and above are answer boards, loaded and refreshed as a whole;
            // other ids are course pages that receive their events and then start their board.
            // Strokes for ids without a view are dropped when the map is cleared.
            for (Integer boardId : penEventMap.keySet()) {
                if (boardId >= 1000) {
                    AnswerBoardLayout pageView = boardViewMap.get(boardId);
                    if (pageView == null) continue;
                    pageView.loadStrokes(penEventMap.get(boardId).values());
                    pageView.refreshBoard();
                } else {
                    CoursePageView pageView = cwViewMap.get(boardId);
                    if (pageView == null) continue;
                    pageView.setPenEvents(penEventMap.get(boardId).values());
                    pageView.startBoard();
                }
            }
            LegacyLogger.warn("CourseWareView", Thread.currentThread().getName() + "-courseware-initViewTask  cost " + (System.currentTimeMillis() - s));
            penEventMap.clear();
        }
    };

    /**
     * Ensures that only the first decode failure in onPenData is logged, so a stream of bad
     * packets produces a single log entry.
     */
    private boolean penErrorLogged = false;
    /**
     * Reused decode buffer for incoming pen packets. A packet longer than 128 bytes makes put
     * throw, and the callers' catch blocks absorb the exception.
     */
    private ByteBuffer penParseBuffer = ByteBuffer.wrap(new byte[128]);
    /**
     * Board id, then stroke unique id, then the stroke's segments. Grouping by unique id lets one
     * erase event drop a whole stroke with a single map removal at sync done.
     */
    Map<Integer, Map<Long, List<WritingPenEvent>>> penEventMap = new HashMap<>();
    /**
     * Erase events collected per board during graph sync; they are applied to penEventMap and
     * cleared when the sync reports done.
     */
    Map<Integer, List<ErasePenEvent>> eraseEventMap = new HashMap<>();

    public CourseWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Runs when the key-value sync is done and before reloadPages builds views. Each meta's
     * cw_zorder is first raised to the highest zorder among its buffered non-object states
     * (cw_cmd_type other than 1). For example, a meta at 3 with states at 5 and 4 ends at 5, so
     * showTopZorderPage later selects it. The remaining steps then fix ids, pages and answer
     * sheets on the corrected list.
     */
    private void initAfterSync() {
        for (CwPageMetaMsg meta : cwMetaList) {
            if (cwStateMap.containsKey(meta.cw_id)) {
                LegacyLogger.warn(CwPageStateMsg.class.getSimpleName(), cwStateMap.toString());
                for (CwPageStateMsg msg : cwStateMap.get(meta.cw_id)) {
                    if (msg.cw_cmd_type != 1) {
                        if (meta.cw_zorder < msg.cw_zorder) {
                            meta.cw_zorder = msg.cw_zorder;
                        }
                    }
                }
            }
        }
        // Atomic ids are settled before any page or object is added or removed; main board and
        // temp pages come before answer sheets, and the cleanup of own objects runs last.
        handleAtomId();
        ensureMainBoardPage();
        removeTempPages();
        handleAnswerSheets();
        cleanupBoardObjects();
    }

    /**
     * Reached from a delete of encoded type 8. Only cw id 1001 does anything, and the layout it
     * removes is the one registered under the current boardId. It restores the current page's
     * board, detaches the layout and returns control for a student. It leaves board mode with the
     * student list cleared even when no layout was found.
     */
    private void closeBoardView(int cwId) {
        if (cwId == 1001) {
            AnswerBoardLayout boardLayout = boardViewMap.remove(boardId);
            if (boardLayout != null) {
                CoursePageView curPageView = getCurPageView();
                if (curPageView != null) {
                    curPageView.boardView.restoreBoard();
                }
                boardLayout.clearAll();
                boardLayout.setPenStateInterface(null);
                if (CourseSession.isSelfStudent()) {
                    onAnswerModeChanged(false);
                }
                removeView(boardLayout);
            }
            answerSheetUsers.clear();
            boardMode = false;
        }
    }

    /**
     * Skipped in replay. Marks the main-board and main-courseware metas undeletable. When no main
     * board exists it adds one: a session-built meta for a teacher, or the local id-1 meta for
     * anyone else. For teachers it then matches the main courseware to the course file: a
     * different file is replaced, an identical file of audio or video type 5 or 6 is removed, and
     * without a valid course file any main courseware is removed.
     */
    private void ensureMainBoardPage() {
        if (CourseSession.isReplay()) {
            return;
        }
        boolean missingMainBoard = true;
        boolean contain_mcw = false;
        CwPageMetaMsg mcwMeta = null;
        for (CwPageMetaMsg meta : cwMetaList) {
            if (meta.isMainBoard()) {
                missingMainBoard = false;
                meta.setCanDelete(false);
            } else if (meta.isMainCw()) {
                meta.setCanDelete(false);
                contain_mcw = true;
                mcwMeta = meta;
            }
        }

        if (missingMainBoard) {
            if (CourseSession.isTeacher()) {
                CwPageMetaMsg metaMsg = CourseWareOpsKt.createWhiteboardPageMeta(CourseSession.getInstance());
                upsertCwMeta(metaMsg);
            } else {
                addMainBoardPage();
            }
        }
        if (CourseSession.isTeacher()) {
            CloudDiverFile courseFile = CourseSession.getInstance().getCourseInfo().getCourseInfo().getCourseWareInfo();
            if (courseFile != null && !courseFile.isInvalid()) {
                // 当MainCw存在
                if (contain_mcw) {
                    // Builds a file record from the existing main-courseware meta so that equals
                    // can compare it with the course's current file.
                    CloudDiverFile curFile = CloudDiverFile.Companion.createFileTemplate();
                    CloudFileExtensions.copyFromMeta(curFile, mcwMeta);
                    // 文件不同,替换为新的课件文件
                    if (mcwMeta != null && !curFile.equals(courseFile)) {
                        CourseWareOpsKt.removeCourseWare(CourseSession.getInstance(), mcwMeta.cw_id);
                        addCloudFileCourseware(courseFile);
                    } else {
                        // 相同的文件,移除音视频主课件
                        if (mcwMeta.cw_type == 5 || mcwMeta.cw_type == 6) {
                            CourseWareOpsKt.removeCourseWare(CourseSession.getInstance(), mcwMeta.cw_id);
                            CwPageMetaMsg mainCwMeta = mcwMeta;
                            // Besides the remote removal, the meta is dropped from cwMetaList by
                            // id so that reloadPages builds no view for it.
                            CollectionsKt.removeAll(cwMetaList, (Function1<CwPageMetaMsg, Boolean>) meta -> meta.cw_id == mainCwMeta.cw_id);
                        }
                    }
                } else {
                    addCloudFileCourseware(courseFile);
                }
            } else {
                // mcw存在&&新course不存在,移除mcw
                if (contain_mcw) {
                    CourseWareOpsKt.removeCourseWare(CourseSession.getInstance(), mcwMeta.cw_id);
                    CwPageMetaMsg mainCwMeta = mcwMeta;
                    CollectionsKt.removeAll(cwMetaList, (Function1<CwPageMetaMsg, Boolean>) meta -> meta.cw_id == mainCwMeta.cw_id);
                }
            }
        }
    }

    /**
     * Course files of resource type 5 or 6 never become main courseware; any other type becomes an
     * undeletable file meta, replacing any meta with the same id.
     */
    private void addCloudFileCourseware(CloudDiverFile courseFile) {
        if (courseFile.getResourceType() != 5 && courseFile.getResourceType() != 6) {
            CwPageMetaMsg metaMsg = CourseWareOpsKt.createFilePageMeta(CourseSession.getInstance(), courseFile);
            metaMsg.setCanDelete(false);
            upsertCwMeta(metaMsg);
        }
    }

    /**
     * Runs only when media playback is allowed. Collects type 7 metas whose name maps to an
     * extension type code other than 9, then removes each one remotely and from cwMetaList.
     * Collecting first avoids changing the list while iterating over it.
     */
    private void removeTempPages() {
        if (!CourseWareOpsKt.canPlayMedia()) {
            return;
        }
        List<CwPageMetaMsg> tempMetaList = new ArrayList<>();
        for (CwPageMetaMsg meta : cwMetaList) {
            if (meta.cw_type == 7 && com.base.utils.FileUtils.INSTANCE.getTypeCodeByExtension(meta.cw_name) != 9) {
                tempMetaList.add(meta);
            }
        }
        for (CwPageMetaMsg meta : tempMetaList) {
            CourseWareOpsKt.removeCourseWare(CourseSession.getInstance(), meta.cw_id);
            CollectionsKt.removeAll(cwMetaList, (Function1<CwPageMetaMsg, Boolean>) meta1 -> meta1.cw_id == meta.cw_id);
        }
    }

    /**
     * Switches to the meta with the strictly highest cw_zorder, and the first one wins a tie. For
     * example, zorders {1:2, 5:7, 3:7} select cw 5. An empty list or a winning id of 0 or below
     * leaves the current page unchanged.
     */
    private void showTopZorderPage() {
        int maxOrder = -1;
        int pageId = 0;
        for (CwPageMetaMsg meta : cwMetaList) {
            if (meta.cw_zorder > maxOrder) {
                maxOrder = meta.cw_zorder;
                pageId = meta.cw_id;
            }
        }
        if (pageId > 0) {
            switchToPage(pageId);
        }
    }

    /**
     * Runs only when media playback is allowed. In every buffered state list it removes object
     * states of object_type 5, 6 or 7 created by this user, then deletes each of them remotely on
     * its page. Removal happens after the scan so the list is not changed while it is being
     * iterated.
     */
    private void cleanupBoardObjects() {
        if (!CourseWareOpsKt.canPlayMedia()) {
            return;
        }
        for (List<CwPageStateMsg> stateList : cwStateMap.values()) {
            List<CwPageStateMsg> shouldRemove = new ArrayList<>();
            for (CwPageStateMsg msg : stateList) {
                if (msg.cw_cmd_type == 1) {
                    if (msg.detailBoard.object_type == 6
                            || msg.detailBoard.object_type == 7
                            || msg.detailBoard.object_type == 5) {
                        if (msg.detailBoard.creator_id == CourseSession.getSelfUid()) {
                            shouldRemove.add(msg);
                        }
                    }
                }
            }
            stateList.removeAll(shouldRemove);
            for (CwPageStateMsg msg : shouldRemove) {
                CourseWareOpsKt.removeBoardObject(CourseSession.getInstance(), msg.detailBoard, msg.cw_id);
            }
        }
    }

    /**
     * Applies one state message to its view. The object URL is resolved first. Ids of 1000 and
     * above only update the answer board's detail. Object commands (cw_cmd_type 1) go through
     * updateMaxZ, and all other messages switch on the page's cw type. isFinish is true when
     * reloadPages replays buffered states and false for live messages.
     */
    private void updatePageUI(CwPageStateMsg msg, boolean isFinish) {
        if (msg.detailBoard != null && !TextUtils.isEmpty(msg.detailBoard.url)) {
            msg.detailBoard.url = HttpConfig.resolveUrl(msg.detailBoard.url);
        }
        if (msg.cw_id >= 1000) {
            AnswerBoardLayout boardLayout = boardViewMap.get(msg.cw_id);
            if (boardLayout != null && msg.detailBoard != null) {
                boardLayout.setDetailBoard(msg.detailBoard);
            }
            return;
        }
        // A state for a page with no view is logged and dropped; it is not kept for a later view.
        CoursePageView pageView = cwViewMap.get(msg.cw_id);
        if (pageView == null) {
            LegacyLogger.warn("CourseWareView", "updatePageUI error, no page view for cwId: " + msg.cw_id);
            return;
        }
        if (msg.cw_cmd_type == 1) {
            updateMaxZ(pageView, msg);
        } else {
            switch (pageView.getCwType()) {
                case 1: {
                    CourseSession.getInstance().updatePageState(msg);
                    BoardPageView boardPageView = pageView.cast(BoardPageView.class);
                    boardPageView.bottomPageToolsView.updateSyncState(msg);
                    if (msg.detailMainBoard != null) {
                        // The scroll position is applied only for a sync state on a page the
                        // session marks as synced, or at any time during replay; otherwise only
                        // the tool bar's sync state changes.
                        if ((msg.isSync() && CourseSession.getInstance().isPageSynced(msg.cw_id))
                                || CourseSession.isReplay()) {
                            // collaborate or replay pos
                            boardPageView.scrollToOffset(msg.detailMainBoard.pos);
                            // Both the page content and its board view move to the same position,
                            // so the drawing layer follows the content.
                            boardPageView.boardView.scrollToPosition(msg.detailMainBoard.pos);
                        }
                    }
                    break;
                }
                case 2: {
                    CourseSession.getInstance().updatePageState(msg);
                    PdfPageView pdfPageView = pageView.cast(PdfPageView.class);
                    pdfPageView.bottomPageToolsView.updateSyncState(msg);
                    if (msg.detailPdfWord != null) {
                        if ((msg.isSync() && CourseSession.getInstance().isPageSynced(msg.cw_id))
                                || CourseSession.isReplay()) {
                            // collaborate or replay pos
                            pdfPageView.scheduleMoveTo(msg.detailPdfWord.page, msg.detailPdfWord.offset);
                            pdfPageView.boardView.scrollToPosition(msg.detailPdfWord.offset);
                        }
                    }
                    break;
                }
                case 3: {
                    CourseSession.getInstance().updatePageState(msg);
                    CoursePdfWordView pdfWordView = pageView.cast(CoursePdfWordView.class);
                    pdfWordView.bottomPageToolsView.updateSyncState(msg);
                    if (msg.detailPdfWord != null) {
                        if ((msg.isSync() && CourseSession.getInstance().isPageSynced(msg.cw_id))
                                || CourseSession.isReplay()) {
                            // collaborate or replay pos
                            pdfWordView.scheduleMoveTo(msg.detailPdfWord.page, msg.detailPdfWord.offset);
                            pdfWordView.boardView.scrollToPosition(msg.detailPdfWord.offset);
                        }
                    }
                    break;
                }
                // H5 pages keep no session page state here; the PPT step is handed over with
                // isFinish, so replayed states are marked as final.
                case 4: {
                    CourseH5View h5View = pageView.cast(CourseH5View.class);
                    CwPageStateMsg.DetailPPT detailPPT = msg.detailPPT;
                    h5View.bottomPageToolsView.updateSyncState(msg);
                    if (detailPPT != null) {
                        h5View.gotoPptState(detailPPT, isFinish);
                    }
                    break;
                }
                // Audio and video pages take flag, position and the necessary marker from the same
                // detail object; a message without that detail changes nothing.
                case 5: {
                    CourseAudioView audioPageView = pageView.cast(CourseAudioView.class);
                    if (msg.detailAudioVideo != null) {
                        audioPageView.applyPlayState(msg.detailAudioVideo.flag, msg.detailAudioVideo.pos, msg.detailAudioVideo.necessary, isFinish);
                    }
                    break;
                }
                case 6: {
                    CourseExoPlayerView playerView = pageView.cast(CourseExoPlayerView.class);
                    if (msg.detailAudioVideo != null) {
                        playerView.applyPlayState(msg.detailAudioVideo.flag, msg.detailAudioVideo.pos, msg.detailAudioVideo.necessary, isFinish);
                    }
                    break;
                }
                case 8: {
                    break;
                }
                case 7: {
                    // Type 7 pages handle only cw_cmd_type 7 messages, and only during replay,
                    // when the attached resource courseware is added to the H5 view.
                    if (msg.cw_cmd_type == 7 && CourseSession.isReplay()) {
                        DebugLog.d("Wilson", "CwType_H5:" + msg.toString());
                        CourseH5View h5View = pageView.cast(CourseH5View.class);
                        if (msg.detailResourceCourseware != null) {
                            h5View.addCourseware(msg.detailResourceCourseware);
                        }
                    }
                    break;
                }
                default: {
                    LegacyLogger.debug("CourseWareView", "updatePageUI: unknow courseware type: " + pageView.getCwType());
                    break;
                }
            }
        }
    }

    /**
     * Converts a shape's two points from view-relative y to page coordinates by adding the current
     * scroll offset. On a board page a point at 10800 or more carries into the next page; on a PDF
     * page a point carries when it exceeds that page's virtual height. Each point carries at most
     * one page. Example: offset 10000 and y 1500 give 11500, stored as y 700 on page+1. In board
     * mode only the offset is added.
     */
    private void adjustBoardPosition(CwPageStateMsg.DetailBoard msgBoard) {
        int curOff;
        if (boardMode) {
            curOff = boardViewMap.get(boardId).getCurrOffset();
        } else {
            CoursePageView pageView = getCurPageView();
            curOff = pageView.getCurrOffset();
        }
        int y1 = msgBoard.point1.y + curOff;
        int y2 = msgBoard.point2.y + curOff;
        int page1 = msgBoard.point1.p;
        int page2 = msgBoard.point2.p;
        if (!boardMode) {
            if (getCurPageView() instanceof BoardPageView) {
                if (y1 >= 10800) {
                    y1 -= 10800;
                    page1++;
                }
                if (y2 >= 10800) {
                    y2 -= 10800;
                    page2++;
                }
            } else if (getCurPageView() instanceof PdfPageView) {
                int currPageHeight = getCurPageView().boardView.getVirtStdHeight();
                if (y1 > currPageHeight) {
                    y1 -= currPageHeight;
                    page1++;
                }
                if (y2 > currPageHeight) {
                    y2 -= currPageHeight;
                    page2++;
                }
            }
        }
        msgBoard.point1.y = y1;
        msgBoard.point1.p = page1;
        msgBoard.point2.y = y2;
        msgBoard.point2.p = page2;
        // The shape's page follows the first point, even when the second point has carried into
        // the next page.
        msgBoard.page = page1;
    }

    /**
     * Gathers object ids from the page's main board and media board maps in that order; a missing
     * page yields an empty list, and an id present in both maps appears twice.
     */
    private List<Integer> getObjectIdsOfPage(int cwId) {
        List<Integer> result = new ArrayList<>();
        CoursePageView pageView = cwViewMap.get(cwId);
        if (pageView == null) {
            return result;
        }
        Map<Integer, CwPageStateMsg.DetailBoard> mainBoard = pageView.boardView.getObjIdMap();
        Map<Integer, CwPageStateMsg.DetailBoard> auxBoard = pageView.mediaBoardView.getObjIdMap();
        for (CwPageStateMsg.DetailBoard msg : mainBoard.values()) {
            result.add(msg.object_id);
        }
        for (CwPageStateMsg.DetailBoard msg : auxBoard.values()) {
            result.add(msg.object_id);
        }
        return result;
    }

    /**
     * Linear search by cw_id; the result doubles as a child index in pageContainer, and -1 means
     * no meta has that id.
     */
    private int indexOfCwId(int cwId) {
        for (int i = 0; i < cwMetaList.size(); i++) {
            if (cwId == cwMetaList.get(i).cw_id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replays buffered answer-sheet messages in dependency order: users first, because
     * showAnswerBoard returns on an empty list, then boards, which set boardId, then actions,
     * which target that boardId.
     */
    private void handleAnswerSheets() {
        for (CwAnswerSheetUserMsg userMsg : answerSheetCache.userMsgs) {
            addAnswerUser(userMsg);
        }
        for (CwAnswerSheetBoardMsg boardMsg : answerSheetCache.boardMsgs) {
            showAnswerBoard(boardMsg.boardId);
        }
        for (CwAnswerSheetActionMsg actionMsg : answerSheetCache.actionMsgs) {
            handleBoardAction(actionMsg.action, actionMsg.page);
        }
    }

    /**
     * Scans buffered object states for the highest object id created by this user, starting from
     * -1. For every cw 0 state of object_type 0 owned by this user, it saves that state's base and
     * limit with the found maximum as the last position, floored at 0, so onShapeWrite continues
     * from there. The locally stored info is only loaded for logging. Teachers then apply the
     * object id range.
     */
    private void handleAtomId() {
        int objAtomID = -1;
        AtomicIdInfo atomicIdInfo;

        for (List<CwPageStateMsg> pageStateList : cwStateMap.values()) {
            for (CwPageStateMsg msg : pageStateList) {
                if (msg.cw_cmd_type != 1) {
                    continue;
                }
                if (msg.detailBoard == null) {
                    continue;
                }
                // 自己的
                if (msg.detailBoard.creator_id == userId) {
                    if (objAtomID < msg.detailBoard.object_id) {
                        objAtomID = msg.detailBoard.object_id;
                    }
                }
            }
        }
        LegacyLogger.info("CourseWareView", "handleAtomID atom max id " + objAtomID);

        // 更新到本地
        List<CwPageStateMsg> pageStateList = cwStateMap.get(0);
        if (pageStateList != null) {
            for (CwPageStateMsg msg : pageStateList) {
                if (msg.detailBoard != null && msg.detailBoard.object_type == 0 && msg.detailBoard.creator_id == userId) {
                    int base = msg.detailBoard.base;
                    int limit = msg.detailBoard.limit;
                    LegacyLogger.info("CourseWareView", "handleAtomID from rtc " + String.format(" base : %d , limit : %d last : %d", base, limit, objAtomID));
                    atomicIdInfo = YKApplication.getInstance().loadAtomicIdInfo(CourseSession.getInstance().getCourseInfo().getCourseInfo().getCourseBaseInfo().getCourseId());
                    if (null != atomicIdInfo) {
                        LegacyLogger.info("CourseWareView", "handleAtomID from local " + String.format(" base : %d , limit : %d last : %d", atomicIdInfo.getStartPos(), atomicIdInfo.getLimitPos(), atomicIdInfo.getLastPos()));
                    }
                    CourseSession.getInstance().saveAtomicId(new AtomicIdInfo(CourseSession.getInstance().getCourseInfo().getCourseInfo().getCourseBaseInfo().getCourseId(), userId, base, limit, Math.max(objAtomID, 0)));
                    LegacyLogger.info("CourseWareView", "handleAtomID  update user object id  " + String.format(" base : %d , limit : %d last : %d", base, limit, objAtomID));
                }
            }
        }
        if (CourseSession.isTeacher()) {
            CourseSession.applyObjIdRange();
        }

    }


    /**
     * Accepts any message and converts it to a user message; a null conversion is ignored. Members
     * not in the session's member map get identity 6 and an empty name and photo. The same uid can
     * be appended more than once.
     */
    private void addAnswerUser(ProtoMsgBase userMsg) {
        CwAnswerSheetUserMsg msg = userMsg.toSubType(CwAnswerSheetUserMsg.class);
        if (msg != null) {
            int uid = msg.id;
            int page = msg.page;
            CourseMember member = CourseSession.getInstance().getMemberMap().get(uid);
            StudentInfo studentInfo = member == null ?
                    new StudentInfo(uid, page, 6, "", "")
                    : new StudentInfo(uid, page, member.getIdentity(), member.getName(), member.getPhoto());
            answerSheetUsers.add(studentInfo);
        }
    }

    /**
     * Tracks the highest z among applied objects, skipping object_type 7 for the maximum but still
     * applying it; equal z values also update maxZ.
     */
    private void updateMaxZ(CoursePageView pageView, CwPageStateMsg msg) {
        if (pageView == null) return;
        if (msg.detailBoard == null) return;
        if (msg.detailBoard.object_type != 7) {
            if (maxZ <= msg.detailBoard.z) {
                maxZ = msg.detailBoard.z;
            }
        }
        pageView.applyBoardState(msg.detailBoard);
    }

    /**
     * The container and tab layout are created here but are added as children only in
     * onSizeChanged, once a size is known. The view posts itself as a sticky event, which release
     * removes again.
     */
    private void initViews(Context context) {
        this.context = context;
        pageContainer = new FrameLayout(context);
        courseTabLayout = new CourseTabLayout(context);
        userId = CourseSession.getSelfUid();
        EventBusHelper.postStickyEvent(this);

        PenWhiteBoardView.bfEnabled = AppConfig.getService(FeatureFlags.class).isBiFengEnable();
    }

    /**
     * Handles PDF pages. It returns false when both ends lie within the current page, so the
     * caller sends unchanged. Otherwise it sends once and draws locally unless the stroke is a
     * draft. If both ends, or only the start, lie past the height, y is shifted onto page+1.
     * Otherwise the raw y values go to the current page. Example: height 1000, y1 1200, y2 1300
     * are sent as 200 and 300 on page+1.
     */
    private boolean dispatchSplitPenEvent(int x1, int x2, int y1, int y2, int page, CoursePageView pageView, PenEvent event, boolean isDraft) {
        int currPageHeight = pageView.boardView.getVirtStdHeight();
        if (y1 <= currPageHeight && y2 <= currPageHeight) {
            return false;
        }
        if (y1 >= currPageHeight && y2 >= currPageHeight) {
            // line on the next page
            sendPenEvent(event, y1 - currPageHeight, y2 - currPageHeight, page + 1);
            if (!isDraft) {
                pageView.setPen(event);
            }
            return true;
        }
        if (y1 > currPageHeight) {
            sendPenEvent(event, y1 - currPageHeight, y2 - currPageHeight, page + 1);
            if (!isDraft) {
                pageView.setPen(event);
            }
            return true;
        }
        sendPenEvent(event, y1, y2, page);
        if (!isDraft) {
            pageView.setPen(event);
        }
        return true;
    }

    /**
     * Writes the page, cast to short, and both y values into the event, so the event must be a
     * WritingPenEvent. It is then encoded and sent with first argument 1, like erase and graph
     * events; location events use 0. Encode or send failures are printed and dropped.
     */
    private void sendPenEvent(PenEvent penEvent, int y1, int y2, int page) {
        ((WritingPenEvent) penEvent).page = (short) page;
        ((WritingPenEvent) penEvent).y1 = y1;
        ((WritingPenEvent) penEvent).y2 = y2;
        try {
            penBuffer.clear();
            PenEventCodec.encode(penEvent, penBuffer);
            WenbaPellemexSdk.getInstance().sendPenData(1, penBuffer.array(), penBuffer.position());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Handles live key-value upserts after pages are ready. Meta messages (type 4) raise the
     * session zOrder and then update an existing view, or create a view and register an empty page
     * state for a new one; the page is switched to when shouldUpdateZorder allows. State messages
     * (type 5) are applied with updatePageUI. Answer-sheet messages 40 to 42 take effect at once.
     * Any exception is logged with its stack trace.
     */
    private void onCourseOperation(int key, byte[] data) {
        try {
            String dataStr = new String(data);
            LegacyLogger.info("CourseWareView", "kv op: " + dataStr);
            ProtoMsgBase msgBase = ProtoMsgCodec.decodeFrom(dataStr);
            switch (msgBase.getMsgType()) {
                case 4: {
                    CwPageMetaMsg msg = msgBase.toSubType(CwPageMetaMsg.class);
                    if (CourseSession.getInstance().zOrder < msg.cw_zorder) {
                        CourseSession.getInstance().zOrder = msg.cw_zorder;
                    }
                    // upsertCwMeta returns true only when a meta with this id already existed,
                    // which separates an update of an existing view from the creation of a new
                    // page.
                    boolean isPageUpdate = upsertCwMeta(msg);
                    if (msg.cw_id == 2) {
                        msg.setCanDelete(false);
                    }
                    if (isPageUpdate) {
                        if (cwViewMap.containsKey(msg.cw_id)) {
                            CoursePageView pageView = cwViewMap.get(msg.cw_id);
                            pageView.updatePageMeta(msg);
                        } else {
                            LegacyLogger.debug("CourseWareView", "onCourseOperation error, cw meta update but no course view found!");
                        }
                    } else {
                        createPage(msg);
                        CwPageStateMsg stateMsg = new CwPageStateMsg();
                        stateMsg.cw_id = msg.cw_id;
                        CourseSession.getInstance().addPageState(stateMsg);
                    }
                    if (shouldUpdateZorder(msg)) {
                        switchToPage(msg.cw_id);
                    }
                    break;
                }
                case 5: {
                    CwPageStateMsg msg = msgBase.toSubType(CwPageStateMsg.class);
                    if (CourseSession.getInstance().zOrder < msg.cw_zorder) {
                        CourseSession.getInstance().zOrder = msg.cw_zorder;
                    }
                    // Answer-board states skip the page-switch and zorder logic and only update
                    // the overlay.
                    if (msg.cw_id >= 1000) {
                        updatePageUI(msg, false);
                        break;
                    }
                    // Same rule as shouldUpdateZorder: there is no switch when the state is for
                    // the current page or when the current page has a higher zorder. A zorder of 0
                    // or below never switches or changes the stored zorder.
                    boolean shouldUpdate = true;
                    if (msg.cw_zorder > 0 && curCwId != -1) {
                        if (msg.cw_id == curCwId) {
                            shouldUpdate = false;
                        } else {
                            for (CwPageMetaMsg candidate : cwMetaList) {
                                if (candidate.cw_id == curCwId) {
                                    if (candidate.cw_zorder > msg.cw_zorder) {
                                        shouldUpdate = false;
                                        LegacyLogger.debug("CourseWareView", "Server cw_order is smaller than current cw_order");
                                    }
                                }
                            }
                        }
                    }
                    if (msg.cw_zorder > 0) {
                        if (shouldUpdate) {
                            switchToPage(msg.cw_id);
                        }
                        for (CwPageMetaMsg meta : cwMetaList) {
                            if (meta.cw_id == msg.cw_id) {
                                // Teachers and members with state bit 128 only ever raise a meta's
                                // zorder; all other users take the server value even when it is
                                // lower.
                                if (CourseSession.getSelfMember() != null && (CourseSession.getSelfMember().isTeacher() || CourseSession.getSelfMember().hasStateBit128())) {
                                    meta.cw_zorder = Math.max(meta.cw_zorder, msg.cw_zorder);
                                } else {
                                    meta.cw_zorder = msg.cw_zorder;
                                }
                            }
                        }
                    }
                    updatePageUI(msg, false);
                    break;
                }
                case 40: {
                    addAnswerUser(msgBase);
                    break;
                }
                case 41: {
                    CwAnswerSheetBoardMsg boardMsg = msgBase.toSubType(CwAnswerSheetBoardMsg.class);
                    if (boardMsg != null) {
                        showAnswerBoard(boardMsg.boardId);
                    }
                    break;
                }
                case 42: {
                    CwAnswerSheetActionMsg actionMsg = msgBase.toSubType(CwAnswerSheetActionMsg.class);
                    if (actionMsg != null) {
                        handleBoardAction(actionMsg.action, actionMsg.page);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LegacyLogger.debug("CourseWareView", "onCourseOperation exception: " + ThrowableUtils.stackTraceToString(e));
        }
    }

    /**
     * Used for deletes that arrive during sync, before any view exists; encoded types 0 and 1 drop
     * the buffered states and meta for that cw id, and other types are ignored.
     */
    private void removeCoursePage(int objId) {
        EncodedObjectId oid = new EncodedObjectId(objId);
        if (oid.type == 0 || oid.type == 1) {
            cwStateMap.remove(oid.cwId);
            cwMetaList.removeIf(meta -> meta.cw_id == oid.cwId);
        }
    }

    /**
     * Decodes the key into type, cw id and object id. Types 0 and 1 remove a whole page and then
     * show the top-zorder page; type 8 closes an answer board; type 3 removes one object from one
     * page or board; type 100 removes an object everywhere. Other types are only logged.
     */
    private void onKvDelete(int objId) {
        EncodedObjectId oid = new EncodedObjectId(objId);
        LegacyLogger.warn("CourseWareView", "on kv delete: " + oid);
        switch (oid.type) {
            case 0:
            case 1: {
                cwStateMap.remove(oid.cwId);
                removePageView(oid.cwId);
                showTopZorderPage();
                break;
            }
            case 8: {
                closeBoardView(oid.cwId);
                break;
            }
            case 3: {
                removeObjectOnPage(oid.cwId, oid.objId);
                break;
            }
            case 100: {
                removeObjectFromAllPages(oid.objId);
                break;
            }
        }
    }

    /**
     * Buffers key-value sync data without touching views: states go into cwStateMap, metas are
     * upserted, the global max id is recorded, and answer-sheet messages are queued. Session
     * zOrder is raised for states and metas, as on the live path. Failures are logged by message
     * only.
     */
    private void onSyncCourseOperation(int key, byte[] data) {
        try {
            String dataStr = new String(data);
            LegacyLogger.info("CourseWareView", "kv sync, key: " + key + ", data: " + dataStr);
            ProtoMsgBase msgBase = ProtoMsgCodec.decodeFrom(dataStr);
            switch (msgBase.getMsgType()) {
                case 5: {
                    CwPageStateMsg msg = msgBase.toSubType(CwPageStateMsg.class);
                    if (CourseSession.getInstance().zOrder < msg.cw_zorder) {
                        CourseSession.getInstance().zOrder = msg.cw_zorder;
                    }
                    addCwState(msg);
                    break;
                }
                case 4: {
                    CwPageMetaMsg msg = msgBase.toSubType(CwPageMetaMsg.class);
                    if (CourseSession.getInstance().zOrder < msg.cw_zorder) {
                        CourseSession.getInstance().zOrder = msg.cw_zorder;
                    }
                    upsertCwMeta(msg);
                    break;
                }
                case 6: {
                    CwGlobalStateMsg msg = msgBase.toSubType(CwGlobalStateMsg.class);
                    maxCwId = msg.max_id;
                    break;
                }
                case 40: {
                    CwAnswerSheetUserMsg userMsg = msgBase.toSubType(CwAnswerSheetUserMsg.class);
                    if (userMsg != null) {
                        answerSheetCache.userMsgs.add(userMsg);
                    }
                    break;
                }
                case 41: {
                    CwAnswerSheetBoardMsg boardMsg = msgBase.toSubType(CwAnswerSheetBoardMsg.class);
                    if (boardMsg != null) {
                        answerSheetCache.boardMsgs.add(boardMsg);
                    }
                    break;
                }
                case 42: {
                    CwAnswerSheetActionMsg actionMsg = msgBase.toSubType(CwAnswerSheetActionMsg.class);
                    if (actionMsg != null) {
                        answerSheetCache.actionMsgs.add(actionMsg);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            LegacyLogger.debug("CourseWareView", "onSyncCourseOperation exception: " + e.getMessage());
        }
    }

    /**
     * Creates a view for each meta in list order, keeping list and container indices aligned. It
     * then replays every buffered state with isFinish true, in HashMap key order across pages,
     * clears the buffer and shows the top-zorder page.
     */
    private void reloadPages() {
        for (CwPageMetaMsg meta : cwMetaList) {
            if (meta.cw_type == 4 || meta.cw_type == 3) {
                CourseSession.isTeacher();
            }
            createPage(meta);
        }
        for (Integer integer : cwStateMap.keySet()) {
            int cwId = integer;
            for (CwPageStateMsg msg : cwStateMap.get(cwId)) {
                updatePageUI(msg, true);
            }
        }
        cwStateMap.clear();
        showTopZorderPage();
    }

    /**
     * Local main-board meta with id 1 and type 1; upserting replaces any meta already stored under
     * id 1.
     */
    private void addMainBoardPage() {
        CwPageMetaMsg metaMsg = new CwPageMetaMsg();
        metaMsg.cw_name = "主白板";
        metaMsg.cw_type = 1;
        metaMsg.cw_id = 1;
        upsertCwMeta(metaMsg);
    }

    /**
     * Normalizes the meta, then replaces the entry with the same cw_id in place, keeping its
     * position and so its container index, or appends it. Returns true only for a replacement. The
     * normalized object, not the argument, is the one stored.
     */
    private boolean upsertCwMeta(CwPageMetaMsg meta) {
        meta = HttpConfig.normalizeMeta(meta);
        boolean res = false;
        for (int i = 0; i < cwMetaList.size(); i++) {
            if (cwMetaList.get(i).cw_id == meta.cw_id) {
                cwMetaList.set(i, meta);
                res = true;
                break;
            }
        }
        if (!res) {
            cwMetaList.add(meta);
        }
        return res;
    }

    /**
     * Appends to the per-page list and creates the list on first use; duplicates are kept and
     * replayed in arrival order.
     */
    private void addCwState(CwPageStateMsg msg) {
        if (!cwStateMap.containsKey(msg.cw_id)) {
            cwStateMap.put(msg.cw_id, new ArrayList<>());
        }
        cwStateMap.get(msg.cw_id).add(msg);
    }

    private void createPage(CwPageMetaMsg meta) {
        createCwView(meta);
    }

    /**
     * Chooses the page class by cw_type. Type 4 uses the package URL and starts a download when
     * one is set, else the conversion URL, else a plain view. Types 2 and 3 download their file.
     * Type 7 needs an original URL and listens for paper changes. Type 8, unknown types and a type
     * 7 without URL fall back to ErrorPageView, so every meta passed in yields exactly one child,
     * keeping cwMetaList and pageContainer positions in step.
     */
    private void createCwView(CwPageMetaMsg msg) {
        CoursePageView pageView = null;
        CwPageMetaMsg meta = HttpConfig.normalizeMeta(msg);
        switch (meta.cw_type) {
            case 4: {
                if (!TextUtils.isEmpty(meta.cw_package_url)) {
                    pageView = createH5View(context, meta, boardStyle);
                    downloadCwFile(meta);
                } else if (!TextUtils.isEmpty(meta.cw_conv_url)) {
                    pageView = createH5ViewWithUrl(context, meta, meta.cw_conv_url, boardStyle);
                } else {
                    pageView = createH5View(context, meta, boardStyle);
                }
                break;
            }
            case 2: {
                pageView = new PdfPageView(context, meta, boardStyle);
                downloadCwFile(meta);
                break;
            }
            case 3: {
                pageView = new CoursePdfWordView(context, meta, boardStyle);
                downloadCwFile(meta);
                break;
            }
            case 1: {
                pageView = new BoardPageView(context, meta, boardStyle);
                // The theme background is applied in a post, after the new board page has been
                // queued on the UI thread, and only when a session with a theme exists.
                if (CourseSession.getInstance() != null && CourseSession.getInstance().getTheme() != null) {
                    pageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CourseSession.getInstance() != null) {
                                CourseSession.getInstance().setLargeHeadBg(CourseSession.getInstance().getTheme());
                            }
                        }
                    });
                }
                break;
            }
            case 5: {
                pageView = new CourseAudioView(context, meta, boardStyle);
                break;
            }
            case 6: {
                pageView = new CourseExoPlayerView(context, meta, boardStyle);
                break;
            }
            case 7: {
                if (!TextUtils.isEmpty(meta.cw_ori_url)) {
                    String h5Url = buildH5Url(meta.cw_ori_url);
                    pageView = createPaperView(context, meta, h5Url, true, boardStyle);
                    ((CourseH5View) pageView).setOnPaperListener(this);
                }
                break;
            }
            case 8: {
                break;
            }
            default: {
                pageView = null;
                LegacyLogger.debug("CourseWareView", "unknow courseware type: " + meta.cw_type);
                break;
            }
        }
        if (pageView == null) {
            pageView = new ErrorPageView(context, meta, boardStyle);
        }
        pageView.setCwView(this);
        pageView.boardView.setOnTouchChanged(this);
        addPageView(pageView);
    }

    private CoursePageView createH5View(Context context, CwPageMetaMsg meta, int boardStyle) {
        CoursePageView pageView;
        if (CourseSession.isTeacher()) {
            pageView = new CourseH5TeacherView(context, meta, boardStyle);
        } else {
            pageView = new CourseH5TeacherView(context, meta, boardStyle);
        }
        return pageView;
    }

    private CoursePageView createH5ViewWithUrl(Context context, CwPageMetaMsg meta, String convUrl, int boardStyle) {
        CoursePageView pageView;
        if (CourseSession.isTeacher()) {
            pageView = new CourseH5TeacherView(context, meta, convUrl, boardStyle);
        } else {
            pageView = new CourseH5TeacherView(context, meta, convUrl, boardStyle);
        }
        return pageView;
    }

    /**
     * Type 7 papers get the teacher view for a teacher and CourseH5View for anyone else; playing
     * is passed through unchanged.
     */
    private CoursePageView createPaperView(Context context, CwPageMetaMsg meta, String mUrl, boolean playing, int boardStyle) {
        CoursePageView pageView;
        if (CourseSession.isTeacher()) {
            pageView = new CourseH5TeacherView(context, meta, mUrl, playing, boardStyle);
        } else {
            pageView = new CourseH5View(context, meta, mUrl, playing, boardStyle);
        }
        return pageView;
    }

    /**
     * Does nothing until answer-sheet users exist. The first call for an id creates a top-centred
     * overlay of the 16:9 size with board type 4 and invalidates the current page's board. Every
     * call then rebinds the user list and listeners, applies the object id range and enters board
     * mode on this id.
     */
    private void showAnswerBoard(int boardId) {
        if (answerSheetUsers.size() == 0) {
            return;
        }
        AnswerBoardLayout boardLayout = boardViewMap.get(boardId);
        if (boardLayout == null) {
            boardLayout = new AnswerBoardLayout(context, 1, boardStyle);
            boardLayout.setBoardType(4);
            boardViewMap.put(boardId, boardLayout);
            LayoutParams boardLayoutParams = new LayoutParams(viewWidth, viewHeight);
            boardLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            boardLayout.setPageHeight(viewHeight);
            addView(boardLayout, boardLayoutParams);

            CoursePageView currentPageView = getCurPageView();
            if (currentPageView != null) {
                currentPageView.boardView.invalidateBoard();
            }
        }
        boardLayout.setBoardId(boardId);
        boardLayout.setAnswerList(answerSheetUsers);
        boardLayout.setOnTouchChanged(this);
        boardLayout.setPenStateInterface(this);
        CourseSession.applyObjIdRange();
        boardMode = true;
        this.boardId = boardId;
    }

    /**
     * The first call adds the tab strip at full 16:9 width and installs an index listener that
     * forwards changes to pages only for a teacher. Later calls just resize it. Its tab width is
     * capped at 45 percent of the view width, e.g. 720 for a width of 1600.
     */
    private void updateTabLayout() {
        if (courseTabLayout.getParent() == null) {
            LayoutParams tabLayoutParams = new LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(courseTabLayout, tabLayoutParams);
            courseTabLayout.getBinding().courseTab.setMaxWidth((int) (viewWidth * 0.45));
            courseTabLayout.setCourseWare(new IndexListener() {
                @Override
                public void onIndexChanged(int index) {
                    for (CoursePageView pageView : cwViewMap.values()) {
                        if (CourseSession.isTeacher()) {
                            pageView.onIndexChanged(index);
                        }
                    }
                }
            });
        } else {
            courseTabLayout.getLayoutParams().width = viewWidth;
            courseTabLayout.getBinding().courseTab.setMaxWidth((int) (viewWidth * 0.45));
            pageContainer.requestLayout();
        }
    }

    /**
     * Splits off an existing query and keeps only pairs of the form key=value. For example,
     * "p?x=1&y&k=a=b" keeps x=1 and drops y and k. It then sets uid, token, role and course id,
     * plus client fields when pending extras exist, overriding same-named input keys. Parameters
     * follow HashMap order. The trailing '&' is trimmed and the playback flag goes last.
     */
    private String buildH5Url(String mUrl) {
        Map<String, String> params = new HashMap<>();
        String rawUrl = mUrl;
        if (mUrl.contains("?")) {
            String[] urlParts = mUrl.split("\\?");
            if (urlParts.length > 0) {
                rawUrl = urlParts[0];
            }
            if (urlParts.length == 2) {
                if (urlParts[1].contains("&")) {
                    String[] paramParts = urlParts[1].split("&");
                    for (String param : paramParts) {
                        if (param.indexOf("=") > 0) {
                            String[] kvParts = param.split("=");
                            if (kvParts.length == 2) {
                                params.put(kvParts[0], kvParts[1]);
                            }
                        }
                    }
                } else if (urlParts[1].contains("=")) {
                    String[] kvParts = urlParts[1].split("=");
                    if (kvParts.length == 2) {
                        params.put(kvParts[0], kvParts[1]);
                    }
                }
            }
        }
        // A logged-in user's uid replaces the session uid, and the role is looked up for whichever
        // uid is used.
        int uid = userId;
        if (UserLiveData.Companion.getInstance().isLoggedIn()) {
            uid = AppConfig.getService(UserInfoProvider.class).getUserInfo().getUid();
        }
        params.put("uid", "" + uid);
        params.put("token", AppConfig.getService(UserInfoProvider.class).getUserInfo().getToken());
        int role = CourseSession.getInstance().getRole(uid);
        params.put("role", "" + role);
        CourseSession session = CourseSession.getInstance();
        if (session != null && session.getCourseInfo() != null) {
            params.put("courseid", session.getCourseInfo().getCourseInfo().getCourseBaseInfo().getCourseId());
        }
        Map extras = AppConfig.getService(ExtraStore.class).getPending();
        if (extras != null) {
            // String concatenation turns a missing extra into the text "null" in the URL rather
            // than leaving it out.
            params.put("orgId", "" + (String) extras.get("ci-orgid"));
            params.put("version", "" + (String) extras.get("ci-version"));
            params.put("nettype", "" + (String) extras.get("ci-nettype"));
            params.put("type", "" + (String) extras.get("ci-type"));
            params.put("brand", "" + (String) extras.get("ci-brand"));
            params.put("model", "" + (String) extras.get("ci-model"));
            params.put("sysver", "" + (String) extras.get("ci-sysver"));
            params.put("compatible", "");
        }

        StringBuilder urlBuilder = new StringBuilder(rawUrl + "?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        String urlResult = urlBuilder.toString();
        if (urlResult.endsWith("&")) {
            urlResult = urlResult.substring(0, urlResult.length() - 1);
        }
        if (CourseSession.getInstance().isReplay()) {
            urlResult += "&playback=true";
        } else {
            urlResult += "&playback=false";
        }

        LegacyLogger.warn("CourseWareView", "parseH5Url: role = " + role + " url:" + rawUrl);
        return urlResult;
    }

    /**
     * Adds the view as the last child of the container, so it must be called in the same order as
     * metas are appended; the tab layout is refreshed from the whole map.
     */
    private void addPageView(CoursePageView pageView) {
        pageContainer.addView(pageView);
        cwViewMap.put(pageView.getCwId(), pageView);
        courseTabLayout.setPageMap(cwViewMap);
    }

    /**
     * Course pages remove the object from their board; answer boards receive the id through
     * setEditState.
     */
    private void removeObjectFromAllPages(int objectId) {
        for (CoursePageView pageView : cwViewMap.values()) {
            pageView.getBoardView().removeBoardObject(objectId);
        }
        for (AnswerBoardLayout boardView : boardViewMap.values()) {
            boardView.setEditState(objectId);
        }
    }

    /**
     * Applies a page action to the answer board under the current boardId; without one, the action
     * is dropped.
     */
    private void handleBoardAction(int action, int page) {
        AnswerBoardLayout answerBoardLayout = boardViewMap.get(boardId);
        if (answerBoardLayout != null) {
            answerBoardLayout.updatePage(action, page);
        }
    }

    /**
     * Routes by id: 1000 and above goes to the answer board, anything else to the course page
     * board; a missing course page is logged and a missing answer board is ignored.
     */
    private void removeObjectOnPage(int cwId, int objectId) {
        if (cwId >= 1000) {
            // answer board
            AnswerBoardLayout boardLayout = boardViewMap.get(cwId);
            if (boardLayout != null) {
                boardLayout.setEditState(objectId);
            }
        } else {
            CoursePageView pageView = cwViewMap.get(cwId);
            if (pageView == null) {
                LegacyLogger.warn("CourseWareView", "updatePageUI error, no page view for cwId: " + cwId);
            } else {
                pageView.getBoardView().removeBoardObject(objectId);
            }
        }
    }

    /**
     * Removes the container child at the meta's index only when the container has that many
     * children, and removes the meta with it. The view is destroyed whether or not an index was
     * found, and the tab map is refreshed. curCwId is not changed here; onKvDelete shows the
     * top-zorder page next.
     */
    private void removePageView(int cwId) {
        int index = indexOfCwId(cwId);
        if (index >= 0 && pageContainer.getChildCount() > index) {
            LegacyLogger.info("CourseWareView", "removePageView pageContainer:" + pageContainer + " index :" + index);
            pageContainer.removeViewAt(index);
            cwMetaList.remove(index);
        }
        CoursePageView pageView = cwViewMap.remove(cwId);
        if (pageView != null) {
            pageView.destroy();
        }
        courseTabLayout.setPageMap(cwViewMap);
    }

    /**
     * Hides every container child; only switchToPage makes one visible again.
     */
    private void hideAllPages() {
        int childCount = pageContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (pageContainer.getChildAt(i) != null) {
                pageContainer.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * Returns true when the zorder is 0 or below, when nothing is shown, or when the current
     * page's zorder is not greater. Returns false when the meta is the current page. Example:
     * current zorder 5 with incoming 3 returns false, and incoming 5 returns true.
     */
    private boolean shouldUpdateZorder(CwPageMetaMsg meta) {
        if (meta.cw_zorder > 0 && curCwId != -1) {
            if (meta.cw_id == curCwId) {
                return false;
            } else {
                for (CwPageMetaMsg candidate : cwMetaList) {
                    if (candidate.cw_id == curCwId) {
                        if (candidate.cw_zorder > meta.cw_zorder) {
                            LegacyLogger.debug("CourseWareView", "Server cw_order is smaller than current cw_order");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Ignored for the page already shown or for an unknown id. Otherwise all pages are hidden and
     * the child at the meta's index is shown, with interaction taken from canControl on H5 pages
     * and off elsewhere. curCwId and the tab selection change only after a child is found; if none
     * is, every page stays hidden.
     */
    private void switchToPage(int cwId) {
        LegacyLogger.info("CourseWareView", "checkPage cw_id:" + cwId + " curCwId:" + curCwId);
        if (curCwId == cwId) {
            return;
        }
        int index = indexOfCwId(cwId);
        LegacyLogger.info("CourseWareView", "checkPage index:" + index);
        if (index >= 0) {
            hideAllPages();
            View show = pageContainer.getChildAt(index);
            if (show == null) {
                return;
            }
            if (show instanceof CourseH5View) {
                CourseH5View h5 = (CourseH5View) show;
                setInteract(h5.canControl());
            } else {
                setInteract(false);
            }
            show.setVisibility(VISIBLE);
            curCwId = cwId;
            courseTabLayout.setSelectedId(cwId, coursePageReady);
        }
    }

    private void setInteract(boolean enable) {
        interactEnabled = enable;
    }

    /**
     * Sends one shape as an object command. It targets the answer board when one is showing or
     * when a teacher is in board mode, otherwise the current page. The message is JSON-encoded and
     * sent under the shape's key; failures are printed and dropped.
     */
    public void sendShapeObject(CwPageStateMsg.DetailBoard detailGraph) {
        CwPageStateMsg pageMsg = new CwPageStateMsg();
        pageMsg.cw_cmd_type = 1;
        pageMsg.detailBoard = detailGraph;
        if (isBoardShowing() || (isBoardMode() && CourseSession.isTeacher())) {
            pageMsg.cw_id = boardId;
        } else {
            pageMsg.cw_id = curCwId;
        }

        com.google.gson.JsonObject msg = new com.google.gson.JsonObject();
        try {
            ProtoMsgCodec.encodeTo(pageMsg, msg);
            byte[] msgBytes = msg.toString().getBytes();
            LegacyLogger.info("CourseWareView", "sendShapeObject detail:" + msg.toString());
            WenbaPellemexSdk.getInstance().sendDrawObjData(detailGraph.getKey(), msgBytes, msgBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes paper page progress only to an H5 page with that id; any other view or a missing id
     * is ignored.
     */
    public void onPaperPageUpdate(int cwId, String encryptUrl, int currPage, int totalPage) {
        CoursePageView pageView = cwViewMap.get(cwId);
        if (pageView instanceof CourseH5View) {
            CourseH5View h5View = (CourseH5View) pageView;
            h5View.setMediaState(encryptUrl, currPage, totalPage);
        }
    }

    /**
     * Full teardown. Beyond what resetCourseView does, it cancels every recorded download, removes
     * all child views including container and tabs, withdraws the sticky event and clears the
     * shared bitmap, line and unique-id caches. penEventMap and eraseEventMap are left as they
     * are.
     */
    public void release() {

        if (cwStateMap != null) {
            cwStateMap.clear();
        }
        for (CoursePageView pageView : cwViewMap.values()) {
            pageView.destroy();
        }
        for (AnswerBoardLayout layout : boardViewMap.values()) {
            layout.clearAll();
        }
        for (Integer taskId : downloadTaskIds) {
            DownloadManager.peekInstance().cancelDownload(taskId);
        }
        downloadTaskIds.clear();
        answerSheetUsers.clear();
        boardViewMap.clear();
        cwViewMap.clear();
        cwMetaList.clear();
        removeAllViews();
        EventBusHelper.removeStickyEvent(this);
        BitmapCache.Companion.getInstance().clearAll();
        LineBitmapCache.Companion.getInstance().getBitmapCache().evictAll();
        PenBitmapPool.Companion.getInstance().clearPool();
        PenLineCache.Companion.getUniqueIds().clear();
    }

    /**
     * Ids of 1000 and above read the answer board's object map, with an empty list when the board
     * is missing; other ids return the course page's object ids.
     */
    public List<Integer> getAnswerBoardObjectIds(int boardId) {
        List<Integer> objectIdList = new ArrayList<>();
        if (boardId >= 1000) {
            AnswerBoardLayout boardLayout = boardViewMap.get(boardId);
            if (boardLayout == null) {
                return objectIdList;
            }
            Map<Integer, CwPageStateMsg.DetailBoard> graphMap = boardLayout.getAnswerBoardView().getObjIdMap();
            for (CwPageStateMsg.DetailBoard graph : graphMap.values()) {
                objectIdList.add(graph.object_id);
            }
        } else {
            objectIdList = getObjectIdsOfPage(boardId);
        }
        return objectIdList;
    }

    /**
     * Places a new shape at the current scroll position. In board mode the offset is added with no
     * page carry. On a board page a y of 10800 or more is folded through a combined position; for
     * example, page 2 with y 25000 gives 46600, stored as page 4, y 3400. Other page types keep
     * the current page and the offset y.
     */
    public void fillBoardPosition(CwPageStateMsg.DetailBoard detailGraph) {
        int newPage = 0;
        int offset = 0;
        if (boardMode) {
            AnswerBoardLayout boardLayout = boardViewMap.get(boardId);
            if (boardLayout != null) {
                newPage = boardLayout.getCurrPage();
                offset = boardLayout.getCurrOffset();
                detailGraph.pos_y += offset;
                detailGraph.page = newPage;
            }
        } else {
            CoursePageView pageView = getCurPageView();
            if (pageView != null) {
                newPage = pageView.getCurrPage();
                offset = pageView.getCurrOffset();
                int shapeY = detailGraph.pos_y + offset;
                if (shapeY >= 10800 && pageView instanceof BoardPageView) {
                    long shapePos = newPage * 10800 + shapeY;
                    newPage = (int) (shapePos / 10800L);
                    shapeY = (int) (shapePos % 10800L);
                }
                detailGraph.pos_y = shapeY;
                detailGraph.page = newPage;
            }
        }
    }

    /**
     * Writable only when the current answer board exists, is in answer mode and its canvas is
     * ready.
     */
    public boolean isBoardWritable() {
        AnswerBoardLayout boardLayout = boardViewMap.get(boardId);
        return boardLayout != null && boardLayout.isAnswerMode() && boardLayout.isCanvasReady();
    }

    /**
     * Idle when no answer board exists for boardId or when that board reports finished.
     */
    public boolean isBoardIdle() {
        AnswerBoardLayout boardLayout = boardViewMap.get(boardId);
        return boardLayout == null || boardLayout.isFinished();
    }

    /**
     * Routes the erase through the local dispatch, so it is both sent and drawn on the current
     * target, with the current page.
     */
    @Override
    public void onEraseEvent(long uniqueId) {
        ErasePenEvent eraseEvent = new ErasePenEvent();
        eraseEvent.uniqueId = uniqueId;
        sendLocalPenEvent(userId, eraseEvent);
    }

    /**
     * Unlike isBoardMode, this checks the overlay's own answer mode, so it can be false while
     * boardMode is still true.
     */
    public boolean isBoardShowing() {
        AnswerBoardLayout boardLayout = boardViewMap.get(boardId);
        return boardLayout != null && boardLayout.isAnswerMode();
    }

    /**
     * Sends an already positioned event as is, with none of the page or offset mapping of
     * dispatchLocalPenEvent, and draws nothing locally.
     */
    @Override
    public void sendGraphEvent(PenEvent event) {
        try {
            penBuffer.clear();
            PenEventCodec.encode(event, penBuffer);
            WenbaPellemexSdk.getInstance().sendPenData(1, penBuffer.array(), penBuffer.position());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Writing events keep the page they already carry; all other events pass -999 so the current
     * page is used.
     */
    @Override
    public void onPenEvent(PenEvent event) {
        if (event instanceof WritingPenEvent) {
            dispatchLocalPenEvent(userId, event, ((WritingPenEvent) event).page);
        } else {
            sendLocalPenEvent(userId, event);
        }
    }

    /**
     * Consumes and drops every touch until the key-value sync has built the pages, so nothing is
     * drawn on a half-built page set.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!coursePageReady) return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * On ACTION_DOWN the next object id is reserved and saved at once; if none can be taken, the
     * gesture keeps the previous pendingObjectId. MOVE stamps the id, positions the shape and
     * updates the local preview. UP stamps and positions it the same way and queues the shape in
     * the session for sending.
     */
    @Override
    public void onShapeWrite(CwPageStateMsg.DetailBoard detailGraph, int actionIndex) {
        if (actionIndex == MotionEvent.ACTION_DOWN) {
            AtomicIdInfo atomicIdInfo = CourseSession.getInstance().getAtomicIdInfo();
            if (atomicIdInfo == null || !atomicIdInfo.canAdvanceByOne()) {
                LegacyLogger.debug("CourseWareView", "onWriteShapeData get atomicId == null");
                return;
            }
            pendingObjectId = atomicIdInfo.getLastPos() + 1;
            LegacyLogger.info("CourseWareView", "sendShapeObject onWriteShapeData objectId:" + pendingObjectId);
            atomicIdInfo.setLastPos(pendingObjectId);
            CourseSession.getInstance().saveAtomicId(atomicIdInfo);
        } else if (actionIndex == MotionEvent.ACTION_UP) {
            LegacyLogger.info("CourseWareView", "sendShapeObject onWriteShapeData ACTION_UP objectId:" + pendingObjectId);
            detailGraph.object_id = pendingObjectId;
            adjustBoardPosition(detailGraph);
            CourseSession.getInstance().queueShapeObject(detailGraph);
        } else if (actionIndex == MotionEvent.ACTION_MOVE) {
            detailGraph.object_id = pendingObjectId;
            adjustBoardPosition(detailGraph);
            updateLocalShape(detailGraph);
        }
    }

    /**
     * No-op without a real URL. For type 4 the file name's extension is replaced with .zip, e.g.
     * "lesson.html" becomes "lesson.zip". The file goes to the temp directory, and the task id is
     * kept so release can cancel it.
     */
    public void downloadCwFile(CwPageMetaMsg meta) {
        String downloadUrl = meta.getRealUrl();
        if (TextUtils.isEmpty(downloadUrl)) return;
        String fileName = meta.getFileOpenName();
        LegacyLogger.info("CourseWareView", "loadCwFileRes download fileName:" + fileName + " base on real url:" + meta.getRealUrl());
        if (meta.cw_type == 4) {
            fileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".zip";
        }
        DownloadTask downloadTask = new DownloadTask(downloadUrl, fileName, FileUtils.getTempDir());
        downloadTaskId = DownloadManager.peekInstance().downloadCwPage(meta, downloadTask);
        downloadTaskIds.add(downloadTaskId);
    }

    /**
     * Forwards activity results to every H5 page in insertion order; other page types never see
     * them.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<Integer, CoursePageView> entry : cwViewMap.entrySet()) {
            if (entry.getValue() instanceof CourseH5View) {
                CourseH5View h5View = ((CourseH5View) entry.getValue());
                h5View.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Lists pages only from answer-sheet user messages buffered during sync, in arrival order, one
     * entry per message.
     */
    public List<Integer> getAnswerBoardPages() {
        List<Integer> pageList = new ArrayList<>();
        for (CwAnswerSheetUserMsg userMsg : answerSheetCache.userMsgs) {
            pageList.add(userMsg.page);
        }
        return pageList;
    }

    /**
     * Returns the answer board id in board mode, otherwise the current page id, which is -1 when
     * nothing is shown.
     */
    public int getCourseCwId() {
        return boardMode ? boardId : curCwId;
    }

    /**
     * Returns -1 when the relevant board or page has no view.
     */
    public int getCurPageIndex() {
        if (isBoardMode()) {
            AnswerBoardLayout layout = boardViewMap.get(boardId);
            if (layout != null) {
                return layout.getCurrPage();
            }
        } else {
            CoursePageView curPage = cwViewMap.get(curCwId);
            if (curPage != null) {
                return curPage.getCurrPage();
            }
        }
        return -1;
    }

    /**
     * Highest of the meta ids, the synced max id and 11. For example, metas 1 and 3 with maxCwId 8
     * give 11, and a meta 15 gives 15.
     */
    public int getMaxCourseCwId() {
        int tmpCwId = 0;
        for (CwPageMetaMsg meta : cwMetaList) {
            if (meta.cw_id >= tmpCwId) {
                tmpCwId = meta.cw_id;
            }
        }
        return Math.max(tmpCwId, Math.max(maxCwId, 11));
    }

    /**
     * Never below 1, even with no metas or only zero zorders.
     */
    public int getMaxZorder() {
        int maxZorder = 1;
        for (CwPageMetaMsg meta : cwMetaList) {
            if (meta.cw_zorder >= maxZorder) {
                maxZorder = meta.cw_zorder;
            }
        }
        return maxZorder;
    }

    /**
     * Highest object z seen, or -1 before any object is applied.
     */
    int maxZ = -1;

    /**
     * Overwrites the tracked maximum even with a lower value and returns that value.
     */
    public int updateMaxObjectZ(int z) {
        this.maxZ = z;
        return z;
    }

    public void updateTabState(int level, String honorName, int honorLevel) {
        courseTabLayout.setTabContent(level, honorName, honorLevel);
    }

    public CoursePageView getPageViewById(int mPageId) {
        return cwViewMap.get(mPageId);
    }

    public void refreshTabLayout() {
        courseTabLayout.hideCourseTab();
    }

    public boolean isBoardMode() {
        return boardMode;
    }

    public boolean isInteractEnabled() {
        return interactEnabled;
    }

    public boolean isPageReady() {
        return coursePageReady;
    }

    @Override
    public void onAnswerModeChanged(boolean isAnswerMode) {
        // Passing the answer mode to the session's control flag; closeBoardView passes false for a
        // student.
        CourseSession.getInstance().setCtrlEnabled(isAnswerMode);
    }

    @Override
    public void onPaperChanged(boolean enabled) {
        setInteract(enabled);
    }

    public AnswerSheetCache getAnswerBoardCache() {
        return answerSheetCache;
    }

    public List<CloudDiverFile> getCourseFileList() {
        return courseTabLayout.getCourseFile();
    }


    /**
     * 根据type创建对应的pen事件并分发到对应的view
     *
     * @param srcId
     * @param event
     */
    public void dispatchLocalPenEvent(int srcId, PenEvent event, int pageOffset) {
        // Selects the target, the answer board in board mode or the current page, with its current
        // page and scroll offset; a missing target throws into the catch and nothing is sent.
        // Writing events get page coordinates, location events are re-encoded as writing events,
        // and erase events are sent unchanged. Afterwards the event is drawn locally unless it is
        // a real-time stroke.
        try {
            event.srcId = srcId;
            int page = 0;
            int pageHeightSum = 0;
            CoursePageView curPage = null;
            AnswerBoardLayout curBoard = null;
            if (boardMode) {
                event.boardId = boardId;
                curBoard = boardViewMap.get(boardId);
                page = curBoard.getCurrPage();
                pageHeightSum = curBoard.getCurrOffset();
            } else {
                event.boardId = curCwId;
                curPage = cwViewMap.get(curCwId);
                page = curPage.getCurrPage();
                pageHeightSum = curPage.getCurrOffset();
            }
            // 视频播放类型禁止发送笔事件
            if (!boardMode && (curPage instanceof CourseExoPlayerView || curPage instanceof CourseAudioView)) {
                return;
            }
            boolean shouldDraft = false;
            if (event instanceof WritingPenEvent) {
                // -999 comes from sendLocalPenEvent and means the current page; an explicit page
                // from onPenEvent is kept.
                if (pageOffset == -999) {
                    pageOffset = page;
                }
                int y1 = ((WritingPenEvent) event).y1 + pageHeightSum;
                int y2 = ((WritingPenEvent) event).y2 + pageHeightSum;
                shouldDraft = ((WritingPenEvent) event).isRealTimeStroke();
                // Board pages carry a stroke whose start is at 10800 or more into the next page
                // once; e.g. offset 10500 and y1 600 give 11100, sent as 300 on page+1. PDF
                // strokes may be split or shifted by dispatchSplitPenEvent, which sends them
                // itself.
                if (!boardMode && y1 >= 10800 && curPage instanceof BoardPageView) {
                    pageOffset++;
                    y1 -= 10800;
                    y2 -= 10800;
                } else if (!boardMode && curPage instanceof PdfPageView) {
                    if (dispatchSplitPenEvent(((WritingPenEvent) event).x1, ((WritingPenEvent) event).x2, y1, y2, pageOffset, curPage, event, shouldDraft)) {
                        return;
                    }
                }

                sendPenEvent(event, y1, y2, pageOffset);
            } else if (event instanceof PenLocationEvent) {

                // A pooled writing event carries the cursor position: x and y go into both ends
                // and pressure into color. Coordinates of -2,-2 keep their raw values with flag 0;
                // others get the scroll offset added to y and flag 2. It is sent with first
                // argument 0.
                WritingPenEvent writePenEvent = WritingPenEvent.POOL.acquire();
                ((PenLocationEvent) event).pageIndex = (short) page;
                writePenEvent.page = (short) pageHeightSum;
                if (((PenLocationEvent) event).x == -2 && ((PenLocationEvent) event).y == -2) {
                    writePenEvent.flag = 0;
                } else {
                    ((PenLocationEvent) event).y = ((PenLocationEvent) event).y + pageHeightSum;
                    writePenEvent.flag = 2;
                }
                writePenEvent.x1 = ((PenLocationEvent) event).x;
                writePenEvent.x2 = ((PenLocationEvent) event).x;
                writePenEvent.y1 = ((PenLocationEvent) event).y;
                writePenEvent.y2 = ((PenLocationEvent) event).y;
                writePenEvent.color = (byte) ((PenLocationEvent) event).pressure;
                if (boardMode) {
                    writePenEvent.boardId = boardId;
                } else {
                    writePenEvent.boardId = event.boardId;
                }
                writePenEvent.srcId = event.srcId;
                try {
                    penBuffer.clear();
                    PenEventCodec.encode(writePenEvent, penBuffer);
                    WenbaPellemexSdk.getInstance().sendPenData(0, penBuffer.array(), penBuffer.position());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            } else if (event instanceof ErasePenEvent) {
                try {
                    penBuffer.clear();
                    PenEventCodec.encode(event, penBuffer);
                    WenbaPellemexSdk.getInstance().sendPenData(1, penBuffer.array(), penBuffer.position());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            // Drafts were already sent above; skipping the local draw here leaves their display to
            // the board view that produced them.
            if (!shouldDraft) {
                if (boardMode) {
                    curBoard.drawEvent(event);
                } else {
                    curPage.setPen(event);
                }
            }
        } catch (Exception e) {
            LegacyLogger.debug("CourseWareView", "on_local_graph_data exception msg:" + e.getMessage());
        }
    }

    public int getMaxObjectZ() {
        return maxZ;
    }

    /**
     * Runs on the main thread. Returns at once if the push has no file. For type 3 and 4 metas
     * that have no real URL yet and match by file id or by path, it copies the conversion and
     * package URLs when a conversion URL is present and sends the meta again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerFileTransform(CloudDrivePushData pushData) {
        DebugLog.i("CourseWareView", "handlerFileTransform " + new Gson().toJson(pushData));
        for (CwPageMetaMsg meta : cwMetaList) {
            CloudFile pushFile = pushData.getFile();
            if (pushFile == null) {
                return;
            }
            if (meta.cw_type == 3 || meta.cw_type == 4) {
                boolean isEmptyPath = TextUtils.isEmpty(pushFile.getFilePath());
                if ((pushFile.getFileId() == meta.cw_file_id || (!isEmptyPath && pushFile.getFilePath().equals(meta.cw_netpath)))
                        && TextUtils.isEmpty(meta.getRealUrl())) {
                    if (!TextUtils.isEmpty(pushFile.getTransUrl())) {
                        meta.cw_conv_url = pushFile.getTransUrl();
                        meta.cw_package_url = pushFile.getTransZipUrl();
                        CourseWareOpsKt.sendCourseMeta(CourseSession.getInstance(), meta);
                    }
                }
            }
        }
    }

    public FrameLayout getPageContainer() {
        return pageContainer;
    }

    /**
     * 解析笔数据并分发到对应的视图
     *
     * @param srcId
     * @param data
     */
    public void onPenData(int srcId, byte[] data) {
        // The buffer is refilled from the packet and flipped before decoding. Board ids of 1000
        // and above go to an existing answer board; otherwise, including when that board is
        // missing, the id is looked up among course pages. Events for unknown ids are dropped.
        try {
            penParseBuffer.clear();
            penParseBuffer.put(data);
            penParseBuffer.flip();
            PenEvent event = PenEventCodec.decode(penParseBuffer);
            event.srcId = srcId;
            if (event.boardId >= 1000) {
                AnswerBoardLayout boardLayout = boardViewMap.get(event.boardId);
                if (boardLayout != null) {
                    boardLayout.drawEvent(event);
                    return;
                }
            }
            CoursePageView pageView = cwViewMap.get(event.boardId);
            if (pageView != null) {
                pageView.setPen(event);
            }
        } catch (Exception e) {
            if (!penErrorLogged) {
                LegacyLogger.error("CourseWareView", "parse pen error: " + ThrowableUtils.stackTraceToString(e));
                penErrorLogged = true;
            }
        }
    }

    /**
     * 笔迹同步事件
     *
     * @param graphState
     * @param srcId
     * @param data
     */
    public void onGraphSyncData(int graphState, int srcId, byte[] data) {
        // State 1 collects one decoded event; if a previous sync had already finished, its
        // buffered strokes are discarded so the new sync starts clean. State 2 drops every stroke
        // named by an erase event, marks the graph synced, waits for the pages and posts
        // initViewTask. Other states are only logged.
        try {
            switch (graphState) {
                case 1: {
                    if (graphSyncing) {
                        penEventMap.clear();
                    }
                    graphSyncing = false;
                    penParseBuffer.clear();
                    penParseBuffer.put(data);
                    penParseBuffer.flip();
                    try {
                        PenEvent event = PenEventCodec.decode(penParseBuffer);
                        event.srcId = srcId;
                        // Keeps CourseSession.sDefaultMode at the highest unitId seen among this
                        // user's own writing events.
                        if (srcId == userId && event instanceof WritingPenEvent && ((WritingPenEvent) event).unitId > CourseSession.sDefaultMode) {
                            CourseSession.sDefaultMode = ((WritingPenEvent) event).unitId;
                        }
                        if (event instanceof WritingPenEvent) {
                            Map<Long, List<WritingPenEvent>> boardPenEvents = penEventMap.get(event.boardId);
                            if (boardPenEvents == null) {
                                boardPenEvents = new HashMap<>();
                                penEventMap.put(event.boardId, boardPenEvents);
                            }
                            List<WritingPenEvent> penEventList = boardPenEvents.get(((WritingPenEvent) event).getUniqueId());
                            if (penEventList == null) {
                                penEventList = new ArrayList<>();
                                boardPenEvents.put(((WritingPenEvent) event).getUniqueId(), penEventList);
                            }
                            penEventList.add(((WritingPenEvent) event));
                        }
                        if (event instanceof ErasePenEvent) {
                            List<ErasePenEvent> penEventList = eraseEventMap.get(event.boardId);
                            if (penEventList == null) {
                                penEventList = new ArrayList<>();
                                eraseEventMap.put(event.boardId, penEventList);
                            }
                            penEventList.add(((ErasePenEvent) event));
                        }
                    } catch (Exception e) {
                        LegacyLogger.error("CourseWareView", "parse pen error on sync: " + ThrowableUtils.stackTraceToString(e));
                    }
                    break;
                }
                case 2: {
                    LegacyLogger.warn("CourseWareView", "graphSyncDone  handle erase event  start ");
                    long s = System.currentTimeMillis();
                    // Erases remove whole stroke groups by unique id, so an erase received before
                    // its stroke still removes it, because erases are applied only at the end.
                    for (Integer boardId : eraseEventMap.keySet()) {
                        for (ErasePenEvent erasePenEvent : eraseEventMap.get(boardId)) {
                            Map<Long, List<WritingPenEvent>> boardPenEvents = penEventMap.get(boardId);
                            if (boardPenEvents != null) {
                                boardPenEvents.remove(erasePenEvent.uniqueId);
                            }
                        }
                    }
                    eraseEventMap.clear();
                    LegacyLogger.warn("CourseWareView", "graphSyncDone  finish  handle erase event  cost " + (System.currentTimeMillis() - s));
                    int size = 0;
                    for (Map<Long, List<WritingPenEvent>> penEvents : penEventMap.values()) {
                        size += penEvents.size();
                    }
                    LegacyLogger.warn("CourseWareView", "graphSyncDone sync done  size  " + size);
                    graphSyncing = true;
                    int count = 0;
                    // Waits on the calling thread for at most 5 rounds of 200 ms. If the pages are
                    // still not ready, the posted initViewTask returns early and the later post
                    // from onKvSyncStatus does the replay.
                    while (!coursePageReady && count < 5) {
                        count++;
                        LegacyLogger.error("CourseWareView", "graphSyncDone, isCoursePageViewInit not init sleep count : " + count);
                        try {
                            Thread.sleep(200L);
                        } catch (Exception ignored) {
                        }
                    }
                    post(initViewTask);
                    break;
                }
                default: {
                    LegacyLogger.debug("CourseWareView", "on_graph_sync_data, unknown status: " + graphState);
                    break;
                }
            }
        } catch (Exception e) {
            LegacyLogger.debug("CourseWareView", "on_graph_sync_data exception msg:" + e.getMessage());
        }

    }

    // status 1: sync data, status 2: sync done
    public void onKvSyncStatus(int status, int cmd, byte[] data) {
        // Status 1 clears coursePageReady and buffers the data. Status 2 runs initAfterSync and
        // then reloadPages, sets the ready flag and posts initViewTask, which replays strokes if
        // the graph sync finished first.
        switch (status) {
            case 1: {
                coursePageReady = false;
                onSyncCourseOperation(cmd, data);
                AppConfig.getLogger().i("on_kv_sync", "syncing");
                break;
            }
            case 2: {
                initAfterSync();
                AppConfig.getLogger().i("on_kv_sync", "done");
                LegacyLogger.warn("LOG_TAG", Thread.currentThread().getName() + "- on kv sync done");
                reloadPages();
                coursePageReady = true;
                post(initViewTask);
                break;
            }
        }
    }

    public void onKvCourseOperation(int command, int key, byte[] data) {
        // Command 2 deletes by encoded key, and command 1 applies an upsert carried in data.
        switch (command) {
            case 2: {
                onKvDelete(key);
                break;
            }
            case 1: {
                onCourseOperation(key, data);
                break;
            }

        }
    }

    /**
     * After the pages are ready, operations take the live path. Before that, upserts are buffered
     * like sync data and deletes only trim the buffer, so nothing reaches a view that does not yet
     * exist.
     */
    public void onSyncOperation(int command, int cmd, byte[] data) {
        if (coursePageReady) {
            onKvCourseOperation(command, cmd, data);
        } else {
            switch (command) {
                case 1: {
                    onSyncCourseOperation(cmd, data);
                    break;
                }
                case 2: {
                    removeCoursePage(cmd);
                    break;
                }
            }
        }
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    /**
     * Fits a 16:9 area inside the new size: 2000x900 has ratio 2.22, above 1.78, so it gives
     * 1600x900; 1200x900 gives 1200x675. A zero size is ignored. The container is added on the
     * first size and resized in a post afterwards. The tab strip and the size listener are updated
     * each time.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 && h == 0) return;
        LegacyLogger.warn("CourseWareView", String.format("courseware view: onSizeChanged: %d, %d -> %d, %d", oldw, oldh, w, h));
        // Exact float equality takes the direct path only for sizes already in 16:9; near matches
        // go through the ratio branches, which give the same result.
        if (w * 100 / 16.0f == h * 100 / 9.0f) {
            viewWidth = w;
            viewHeight = h;
        } else {
            float wRatio = 1.0f * w / h;
            if (wRatio > (16.0f / 9.0f)) {
                // using h as reference
                viewWidth = (int) (h * 16.0f / 9.0f);
                viewHeight = h;
            } else {
                viewWidth = w;
                viewHeight = (int) (w * 9.0f / 16.0f);
            }
        }

        if (pageContainer.getParent() == null) {
            LayoutParams pageContainerLayoutParams = new LayoutParams(viewWidth, viewHeight);
            pageContainerLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(pageContainer, pageContainerLayoutParams);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    int oldw = pageContainer.getWidth();
                    int oldh = pageContainer.getHeight();
                    pageContainer.getLayoutParams().width = viewWidth;
                    pageContainer.getLayoutParams().height = viewHeight;
                    pageContainer.requestLayout();
                    LegacyLogger.warn("CourseWareView", String.format("onSizeChanged request container  view size: %d, %d -> %d, %d", oldw, oldh, pageContainer.getLayoutParams().width, pageContainer.getLayoutParams().height));
                }
            });
        }
        updateTabLayout();
        if (sizeChangeListener != null) {
            sizeChangeListener.onPageSizeChanged(viewWidth, viewHeight);
        }
    }

    /**
     * Clears everything needed for a fresh sync: page ids, flags, buffered states and strokes,
     * views, metas, answer data and the tab selection. The container and tab strip stay attached,
     * and running downloads are not cancelled.
     */
    public void resetCourseView(boolean isTotalReset) {
        curCwId = -1;
        prevCwId = -1;
        penBuffer.clear();
        graphSyncing = false;
        if (cwStateMap != null) {
            cwStateMap.clear();
        }
        for (CoursePageView pageView : cwViewMap.values()) {
            pageView.destroy();
        }
        for (AnswerBoardLayout layout : boardViewMap.values()) {
            layout.clearAll();
            removeView(layout);
        }
        boardMode = false;
        answerSheetUsers.clear();
        boardViewMap.clear();
        cwViewMap.clear();
        cwMetaList.clear();
        pageContainer.removeAllViews();
        penEventMap.clear();
        eraseEventMap.clear();
        answerSheetCache.clear();
        courseTabLayout.resetSelection();
        Log.e("PelleMexSdk-jnicb", "reset view");
    }


    /**
     * Told the fitted 16:9 width and height after every non-zero size change.
     */
    public interface SizeChangeListener {
        void onPageSizeChanged(int width, int height);
    }

    /**
     * Holds answer-sheet messages in arrival order so handleAnswerSheets can replay them in
     * sequence; clear empties all three lists.
     */
    public static class AnswerSheetCache {
        public List<CwAnswerSheetUserMsg> userMsgs = new LinkedList<>();
        public List<CwAnswerSheetBoardMsg> boardMsgs = new LinkedList<>();
        public List<CwAnswerSheetActionMsg> actionMsgs = new LinkedList<>();

        public void clear() {
            userMsgs.clear();
            boardMsgs.clear();
            actionMsgs.clear();
        }
    }

    /**
     * Returns null when nothing is shown (curCwId -1) or the id has no view.
     */
    public CoursePageView getCurPageView() {
        return cwViewMap.get(curCwId);
    }

    public CoursePageView getCurrentBoard() {
        return cwViewMap.get(getCourseCwId());
    }

    /**
     * -999 tells dispatchLocalPenEvent to use the current page.
     */
    public void sendLocalPenEvent(int srcId, PenEvent event) {
        dispatchLocalPenEvent(srcId, event, -999);
    }

    /**
     * Previews a shape on the current target: the answer board's detail in board mode, otherwise
     * the current page's board state. Missing targets and exceptions only produce a log line.
     */
    public void updateLocalShape(CwPageStateMsg.DetailBoard detailGraph) {
        try {
            if (boardMode) {
                AnswerBoardLayout boardLayout = boardViewMap.get(boardId);
                if (boardLayout != null) {
                    boardLayout.setDetailBoard(detailGraph);
                }
            } else {
                CoursePageView page = cwViewMap.get(curCwId);
                if (page != null) {
                    page.applyBoardState(detailGraph);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LegacyLogger.debug("CourseWareView", "on_local_graph_obj exception msg:" + e.getMessage());
        }
    }

    /**
     * Loads the image into the theme view of board pages that already exist; pages created later
     * are not updated here.
     */
    public void setBackgroundBoard(String bgUrl) {
        for (CoursePageView pageView : cwViewMap.values()) {
            if (pageView instanceof BoardPageView) {
                AppConfig.getImageLoader().loadInto(context, bgUrl, ((BoardPageView) pageView).getImageThemeView());
            }
        }
    }

    public void setBackgroundBoardColor(int color) {
        for (CoursePageView pageView : cwViewMap.values()) {
            if (pageView instanceof BoardPageView) {
                ((BoardPageView) pageView).getImageThemeView().setBackgroundColor(color);
            }
        }
    }

    /**
     * Style handed to every page view and answer board created after setBoard; views that already
     * exist keep the style they were built with.
     */
    private int boardStyle;

    /**
     * The style is stored even when context is null; the container background is then left
     * unchanged.
     */
    public void setBoard(int boardStyle) {
        this.boardStyle = boardStyle;
        if (context == null) {
            LegacyLogger.info("CourseWareView", "setBoard mContext is null");
            return;
        }

        pageContainer.setBackground(CourseSession.getInstance().getBoardBackground());
    }

    /**
     * Applies the theme only to board pages that already exist.
     */
    public void setBoardTheme(CourseInfo.BoardTheme theme) {
        for (CoursePageView pageView : cwViewMap.values()) {
            if (pageView instanceof BoardPageView) {
                ((BoardPageView) pageView).getImageThemeView().setTheme(theme);
            }
        }
    }
}
