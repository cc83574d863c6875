/*
 * Collects control commands in order and sends them as one batch. append and appendStageOn add at
 * the tail and prependStageOff adds at the head; each of them skips a command equal to one already
 * queued. appendStageOn first removes a pending op 4 command for the same uid whose data passes
 * RoleFormatter.testFlag with 2, and adds nothing in that case. flush copies the queue into three
 * parallel arrays for WenbaPellemexSdk.setCtrlGroup and does not empty the list.
 */
package com.jalnelia.rtc.pellemex;

import com.base.ConfigProvidersKt;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.RoleFormatter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class CommandQueue {
    private LinkedList<Command> commands = new LinkedList<>();

    /**
     * Returns the live list, so callers can inspect, change or clear the queue through it.
     */
    public final List<Command> getCommands() {
        return this.commands;
    }

    public final void append(int op, int uid, int data) {
        // The member lookup only feeds a debug log of its state bits in binary. An unknown uid
        // skips the log, but the command is still queued.
        CourseMember stat = ConfigProvidersKt.getCourseSession().getMembers().get(uid);
        if (stat != null) {
            AppConfig.getLogger().d("ZoneSdkJava","ctr append  "+uid+" : "+ Integer.toBinaryString(stat.getStateBits()));
        }
        Command cmd = new Command(op, uid, data);
        if (!this.commands.contains(cmd)) {
            this.commands.addLast(cmd);
        }
    }

    public final void prependStageOff(int op, int uid, int data) {
        CourseMember stat = ConfigProvidersKt.getCourseSession().getMembers().get(uid);
        if (stat != null) {
            AppConfig.getLogger().d("ZoneSdkJava","ctr appendStageOff "+uid+"  : "+Integer.toBinaryString(stat.getStateBits()));
        }
        Command cmd = new Command(op, uid, data);
        if (!this.commands.contains(cmd)) {
            // Head insertion makes this command go out before everything already queued.
            this.commands.addFirst(cmd);
        }
    }

    public final void appendStageOn(int op, int uid, int data) {
        CourseMember stat = ConfigProvidersKt.getCourseSession().getMembers().get(uid);
        if (stat != null) {
            AppConfig.getLogger().d("ZoneSdkJava","ctr appendStageOn "+uid+"  : "+Integer.toBinaryString(stat.getStateBits()));
        }

        // A pending op-4 command for this uid with flag 2 cancels out instead of queueing a new one
        Iterator<Command> iterator = this.commands.iterator();
        boolean flag;
        Command match;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }

            Command it = iterator.next();
            if (it.getUid() == uid && it.getOp() == 4 && RoleFormatter.testFlag(it.getData(), 2)) {
                flag = true;
            } else {
                flag = false;
            }

            if (flag) {
                match = it;
                break;
            }
        } while(true);

        // A match means the two requests cancel out: the old command is removed, and the new one
        // is dropped even if its op or data differ.
        if (match != null) {
            this.commands.remove(match);
        } else {
            Command cmd = new Command(op, uid, data);
            if (!this.commands.contains(cmd)) {
                this.commands.addLast(cmd);
            }
        }

    }

    public final void flush() {
        int[] op = new int[this.commands.size()];
        int[] uid = new int[this.commands.size()];
        int[] data = new int[this.commands.size()];
        Iterator<Command> iterator = this.commands.iterator();

        int i = 0;
        while(iterator.hasNext()) {
            Command cmd = iterator.next();
            int index = i++;
            // The counter turns negative only after wrapping past Integer.MAX_VALUE, and the
            // Kotlin helper throws before any negative index is written.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            op[index] = cmd.getOp();
            uid[index] = cmd.getUid();
            data[index] = cmd.getData();
        }
        // Index i in each of the three arrays describes the same command, in queue order.
        WenbaPellemexSdk.getInstance().setCtrlGroup(op, uid, data);
    }
}
