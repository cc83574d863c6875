/*
 * Lists what a whiteboard renderer needs from its host. It supplies the context and the pen data
 * for each page, keyed by long id. It supplies board objects keyed by integer id, both overall and
 * per page. It also supplies the pen cache, the drag helper, the board and virtual sizes, the
 * board type and the current page. It takes callbacks for viewport offsets, new strokes and object
 * updates.
 */
package com.velnovio.aclass.view;

import android.content.Context;

import com.common.entity.protomsg.CwPageStateMsg;
import com.jalnelia.aclass.writingpen.PenCacheManager;
import com.jalnelia.aclass.writingpen.PenEvent;
import com.jalnelia.aclass.view.whiteboard.WritingPenData;

import java.util.Map;

/**
 *
 * Description: 白板渲染的接口规范
 */
public interface BoardHost {

    Context getContext();

    Map<Long, WritingPenData> getPageGraphMap();

    Map<Integer, CwPageStateMsg.DetailBoard> getObjIdMap();

    PenCacheManager getPenCacheManager();

    WhiteboardDragHelper getDragHelper();

    int getBoardHeight();

    int getBoardWidth();

    int getVirtualHeight();

    int getStdVirtualHeight();

    int getBoardType();

    void onViewportChanged(long currViewportOffsetX, long currViewportOffsetY);

    int getCurPage();

    void addStroke(PenEvent penEvent);

    Map<Integer, Map<Integer, CwPageStateMsg.DetailBoard>> getPageObjMap();

    void updateObject(CwPageStateMsg.DetailBoard detailBoard);
}
