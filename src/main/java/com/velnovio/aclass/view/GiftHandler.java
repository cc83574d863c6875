/*
 * Runs a PK round on screen from keyed payloads and ends it with a result popup. Under one key,
 * handleGift decodes a text group message, stores its record length in userCount and shows a
 * PkToolView that is created on first use. Under the other key, it reads binary team records, sets
 * each member's team and refreshes the heads. clearGift shows the final scores in PkResultPopup,
 * with this object as the dismiss listener, then detaches the tool and resets every team.
 */
package com.velnovio.aclass.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.entity.protomsg.CwPkGroupMsg;
import com.common.entity.protomsg.CwUserGetGiftMsg;
import com.common.entity.protomsg.ProtoMsgBase;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.data_module.enitiy.CourseMember;
import com.zalroren.common.view.pk.PkToolView;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: PK控制器
 */
public class GiftHandler implements PkResultPopup.DismissListener {
    private String tag;
    private String title;
    private boolean disabled;
    private Activity activity;
    private PkToolView pkTool;
    private PkResultPopup popup;
    private int myUid;
    /**
     * Copied in updateMyTeam and passed to the result popup.
     */
    private int myTeam;
    private List<CwUserGetGiftMsg> giftMsgs = new ArrayList<>();
    private HeadStageLayout stageLayout;
    /**
     * Texts waiting for onText; onDismiss takes one per dismissal, oldest first.
     */
    private List<String> pendingTexts = new ArrayList<>();
    /**
     * Bytes per binary team record; each accepted group message sets it, and it goes back to 7
     * when it is zero or negative.
     */
    private int userCount = 7;

    public GiftHandler(Activity activity, int uid, String tag, String title, boolean disabled) {
        this.activity = activity;
        this.myUid = uid;
        this.tag = tag;
        this.title = title;
        this.disabled = disabled;
    }

    /**
     * The tool is created only once, centered horizontally with its top 8 dp below the head stage.
     * Later calls reuse it and keep that first margin.
     */
    private void ensurePkTool(HeadStageLayout boardCanvasContainer, FrameLayout canvasContainer) {
        if (pkTool == null) {
            pkTool = new PkToolView(activity);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.topMargin = boardCanvasContainer.getHeadStageHeight() + DimensionUtils.dipToPxStatic(8.0F);
            flp.gravity = Gravity.CENTER_HORIZONTAL;
            canvasContainer.addView(pkTool, flp);
        }
    }

    private void showPkData(CwPkGroupMsg data, HeadStageLayout boardCanvasContainer, FrameLayout canvasContainer) {
        ensurePkTool(boardCanvasContainer, canvasContainer);
        pkTool.setPkData(data);
    }

    @Override
    public void onDismiss() {
        // Each dismissal passes on just one queued text.
        if (pendingTexts.size() > 0) {
            onText(pendingTexts.remove(0), stageLayout);
        }
    }

    public void handleGift(int key, byte[] data, HeadStageLayout boardCanvasContainer, FrameLayout canvasContainer) {
        // The length check runs before the try, so data must be non-null; empty data returns at
        // once.
        if (disabled || data.length <= 0) return;
        try {
            if (0x09000000 == key) {
                String jsonStr = new String(data);
                LegacyLogger.info("IngegralPKView", "handle pk msg kv, key: " + key + ", data: " + jsonStr);
                ProtoMsgBase msg = ProtoMsgCodec.decodeFrom(jsonStr);
                if (msg.getMsgType() == 44) {
                    CwPkGroupMsg pkGroupMsg = msg.toSubType(CwPkGroupMsg.class);
                    // Unavailable group messages are ignored, and userCount and the tool stay
                    // unchanged.
                    if (pkGroupMsg != null && pkGroupMsg.available) {
                        userCount = pkGroupMsg.userInfoLength;
                        showPkData(pkGroupMsg, boardCanvasContainer, canvasContainer);
                    }
                }
            } else if (0x0A000000 == key) {
                LegacyLogger.info("IngegralPKView", "handle pk msg kv, start decode bytes");
                if (userCount <= 0) userCount = 7;
                // 每条记录至少包含 int 用户 id + 1 字节，且不超过收到的数据长度
                if (userCount < 5 || userCount > data.length) return;
                ByteBuffer wrappedBuffer = ByteBuffer.wrap(new byte[userCount]);
                byte[] bytes = new byte[userCount];
                int index = 0;
                // 每条记录按小端序读取：int 用户 id + 1 字节
                while (index + userCount <= data.length) {
                    System.arraycopy(data, index, bytes, 0, userCount);
                    index += userCount;
                    ((Buffer) wrappedBuffer).clear();
                    wrappedBuffer.put(bytes);
                    ((Buffer) wrappedBuffer).flip();
                    wrappedBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int uid = wrappedBuffer.getInt();
                    byte team = wrappedBuffer.get();
                    if (CourseSession.getInstance() != null) {
                        CourseMember stuUser = CourseSession.getInstance().getMemberMap().get(uid);
                        if (stuUser != null) {
                            stuUser.setPkTeam(team);
                        }
                    }
                }
                if (CourseSession.getInstance() != null) {
                    // Runs after all records, so the local team comes from this payload.
                    updateMyTeam(CourseSession.getInstance().getMemberMap().get(myUid));
                }
                boardCanvasContainer.refreshAllHeads();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearGift(HeadStageLayout boardCanvasContainer, FrameLayout canvasContainer) {
        if (pkTool != null && canvasContainer.indexOfChild(pkTool) != -1) {
            Map<Integer, Integer> result = pkTool.getPkResult();
            if (result != null) {
                Integer bscore = result.get(0);
                Integer rscore = result.get(1);
                if (bscore != null && rscore != null) {
                    popup = new PkResultPopup(activity, this);
                    // Scores under keys 0 and 1 become bscore and rscore. The result is true only
                    // when bscore is strictly higher, for example 5 to 3.
                    popup.showResult(bscore > rscore, bscore, rscore, myTeam);
                    popup.showAtLocation(canvasContainer, Gravity.FILL, 0, 0);
                }
            }
            canvasContainer.removeView(pkTool);
            pkTool.release();
            pkTool = null;
        }
        if (CourseSession.getInstance() != null) {
            for (Map.Entry<Integer, CourseMember> entry : CourseSession.getInstance().getMemberMap().entrySet()) {
                // Teams are reset to -1 even when no tool was showing.
                entry.getValue().setPkTeam(-1);
            }
        }
        boardCanvasContainer.redrawAllHeads();
    }

    public void updateMyTeam(CourseMember stuUser) {
        if (pkTool != null) {
            // A null member sends 3 to the tool and leaves myTeam as it was; without a tool,
            // nothing changes.
            if (stuUser != null) {
                pkTool.setMyTeam(stuUser.getPkTeam());
                myTeam = stuUser.getPkTeam();
            } else {
                pkTool.setMyTeam(3);
            }
        }
    }

    public void onText(String messageText, HeadStageLayout headStageLayout) {
    }

    public void showGift(CwUserGetGiftMsg giftMsg, HeadStageLayout headStageLayout, CourseWareView courseWareView) {
    }
}
