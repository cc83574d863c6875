package com.jalnelia.aclass.writingpen;

import com.common.entity.protomsg.CwPageStateMsg;

import kotlin.jvm.functions.Function1;

/**
 * Matches the boards that have the object id of the carried DetailBoard.
 */
public final class DetailBoardFunction implements Function1<CwPageStateMsg.DetailBoard, Boolean> {
  public final CwPageStateMsg.DetailBoard detailBoard;

  public DetailBoardFunction(CwPageStateMsg.DetailBoard detailBoard) {
    this.detailBoard = detailBoard;
  }

  @Override
  public Boolean invoke(CwPageStateMsg.DetailBoard other) {
    return other.object_id == detailBoard.object_id;
  }

}
