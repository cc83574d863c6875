/*
 * Receives whiteboard state pushed into a board: objects added or updated, board size with
 * per-page virtual height, scroll targets, removed objects and laser-pointer updates.
 */
package com.jalnelia.aclass.view.media;

import com.common.entity.protomsg.CwPageStateMsg;
import com.jalnelia.aclass.writingpen.PointerPenEvent;

/**
 * 白板回调。
 */
public interface BoardCallback {

    /**
     * 增加或更新图形
     */
    void addOrUpdateBoard(CwPageStateMsg.DetailBoard obj);

    /**
     * 设置白板大小
     *
     * @param boardWidth    白板宽度
     * @param virtualHeight 每一页的虚拟高度
     */
    void setBoardSize(int boardWidth, int boardHeight, int virtualHeight);


    /**
     * 跳转到目标Y坐标
     */
    void scrollTo(int nextY);

    /**
     * Takes the same object_id that addOrUpdateBoard objects carry.
     */
    void removeObject(Integer objId);
    void setLaserPen(boolean set, PointerPenEvent pointerPenEvent);

}
