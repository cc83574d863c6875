/*
 * Maps an integer action type to a new command object; each call builds a fresh instance, returned
 * as a WebCommand.
 */
package com.base.common.web.cmd.impl.actiontype;

import com.base.common.web.cmd.CmdHandler;
import com.base.common.web.cmd.WebCommand;

public final class ActionCommandFactory {
    public static final ActionCommandFactory INSTANCE = new ActionCommandFactory();

    private ActionCommandFactory() {
    }

    public final WebCommand create(int type) {
        CmdHandler cmd;
        // Cases 1 to 8 and 12 each map to their own handler class.
        switch (type) {
            case 1:
                cmd = new ActionType1();
                break;
            case 2:
                cmd = new ActionType2();
                break;
            case 3:
                cmd = new ActionType3();
                break;
            case 4:
                cmd = new ActionType4();
                break;
            case 5:
                cmd = new EnterCourseCmd();
                break;
            case 6:
                cmd = new PlayBackCmd();
                break;
            case 7:
                cmd = new StatusBarCmd();
                break;
            case 8:
                cmd = new CopyImageCmd();
                break;
            // Type 9, and every value not listed, such as 0, 10 or 11, falls through to
            // DefaultActionType. Case 12 sits after default but still matches 12, because the
            // order of cases does not affect which one is chosen.
            case 9:
            default:
                cmd = new DefaultActionType();
                break;
            case 12:
                cmd = new OpenRouteCmd();
                break;
        }
        return cmd;
    }
}
