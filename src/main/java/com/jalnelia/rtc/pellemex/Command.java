/*
 * Value object for one control command made of op, uid and data. equals and hashCode cover all
 * three fields, so CommandQueue can spot exact duplicates with contains.
 */
package com.jalnelia.rtc.pellemex;

public final class Command {

    private int op;
    private final int uid;
    private final int data;

    public Command(int op, int uid, int data) {
        this.op = op;
        this.uid = uid;
        this.data = data;
    }

    public final int getData() {
        return this.data;
    }

    public final int getOp() {
        return this.op;
    }

    public final int getUid() {
        return this.uid;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier. For example, op 1, uid 2 and data 3
        // give (1*31+2)*31+3 = 1026.
        return (Integer.valueOf(this.op).hashCode() * 31 + Integer.valueOf(this.uid).hashCode()) * 31 + Integer.valueOf(this.data).hashCode();
    }

    @Override
    public String toString() {
        return "Cmd(" + "op=" + this.op + ", uid=" + this.uid + ", data=" + this.data + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Command)) {
            return false;
        }
        return this.op == ((Command) other).op && this.uid == ((Command) other).uid && this.data == ((Command) other).data;
    }

}
