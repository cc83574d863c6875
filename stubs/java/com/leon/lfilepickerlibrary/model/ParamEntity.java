// Stand-in for LFilePicker (leon, not served here): ParamEntity, the picker options LFilePicker passes to the activity.
package com.leon.lfilepickerlibrary.model;

import java.io.Serializable;

public class ParamEntity implements Serializable {

    public String title;
    public String path;
    /** Several files may be ticked (true) or one tap picks (false). */
    public boolean mutilyMode = true;
    /** Files are picked (true) or a directory (false). */
    public boolean chooseMode = true;
    public int maxNum = Integer.MAX_VALUE;
    /** Lower-case file suffixes without the dot; null or empty shows every file. */
    public String[] fileTypes;
}
