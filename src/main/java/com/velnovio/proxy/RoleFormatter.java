/*
 * Turns integer role, identity, mode and status codes into booleans and log strings, reading role
 * as a set of bit flags.
 */
package com.velnovio.proxy;

public class RoleFormatter {
    public static boolean hasFlag(int role, boolean lightMode) {
        boolean result = true;
        // Any of bits 1, 8, 16, 32, 64 or 128 makes result true; bit 4 never counts here.
        if (!testFlag(role, 1) && !testFlag(role, 8) && !testFlag(role, 16) && !testFlag(role, 32) && !testFlag(role, 64) && !testFlag(role, 128)) {
            result = false;
        }
        if (lightMode) {
            return result;
        }
        // Outside lightMode, bit 2 counts too: role 2 gives false with lightMode true and true
        // with lightMode false.
        return result || testFlag(role, 2);
    }

    public static String describeFlags(int role) {
        // Prints each bit as 0 or 1 through flagValue. Bit 256 is not listed, so role 256 prints
        // all zeros.
        return "[mic: " + flagValue(role, 1) + ", stage: " + flagValue(role, 2) + ", chat: " + flagValue(role, 4) + ", kick: " + flagValue(role, 8) + ", auth: " + flagValue(role, 16) + ", head: " + flagValue(role, 32) + ", pen: " + flagValue(role, 64) + ", group:" + flagValue(role, 128) + ", video_wall_teacher:" + flagValue(role, 512) + ", video_wall_admin:" + flagValue(role, 1024) + "]";
    }

    public static int flagValue(int source, int flags) {
        // Any overlap gives 1: flagValue(5, 3) is 1 because 5 & 3 is 1.
        return (source & flags) == 0 ? 0 : 1;
    }

    public static boolean testFlag(int source, int flags) {
        return (source & flags) != 0;
    }

    public static String describeIdentity(int identity) {
        switch (identity) {
            case 0:
                return "identityUnknown";
            case 3:
                return "observer";
            case 6:
                return "student";
            case 9:
                return "teacher";
            case 12:
                return "admin";
            default:
                return "unknow identity: " + identity;
        }
    }

    public static String describeMode(int mode) {
        // Only the low 8 bits select the case: 258 & 255 is 2, so 258 gives [LECTURE]. The unknown
        // branch prints the unmasked value.
        switch (mode & 255) {
            case 1:
                return "[SUPERVISOR]";
            case 2:
                return "[LECTURE]";
            case 3:
                return "[DISCUSSING]";
            case 4:
                return "[LIVE]";
            default:
                return "[UNKNOWN]: " + mode;
        }
    }

    public static String describeStatus(int status) {
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    return "[unknown]";
                }
                return "[idle]";
            }
            return "[locked]";
        }
        return "[normal]";
    }
}
