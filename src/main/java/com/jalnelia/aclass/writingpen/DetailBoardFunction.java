package com.jalnelia.aclass.writingpen;

import com.common.entity.protomsg.CwPageStateMsg;

import io.reactivex.functions.h;

/**
 * Carries a DetailBoard for an RxJava function.
 */
public final class DetailBoardFunction implements h {
  public final CwPageStateMsg.DetailBoard detailBoard;

  public DetailBoardFunction(CwPageStateMsg.DetailBoard detailBoard) {
    this.detailBoard = detailBoard;
  }

}
