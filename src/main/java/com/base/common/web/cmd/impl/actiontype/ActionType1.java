/*
 * An empty CmdHandler subclass that the factory creates for action type 1.
 */
package com.base.common.web.cmd.impl.actiontype;

import com.base.common.web.cmd.CmdHandler;

public final class ActionType1 extends CmdHandler {

}
