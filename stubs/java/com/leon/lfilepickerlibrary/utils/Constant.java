// Stand-in for LFilePicker (leon, not served here): Constant, the Intent keys of the picker.
package com.leon.lfilepickerlibrary.utils;

public final class Constant {

    /** Extra (in the start Intent) holding the ParamEntity. */
    public static final String PARAM = "param";
    /** Result extra: ArrayList<String> of the picked file paths. */
    public static final String RESULT_INFO = "paths";
    /** Result extra: the directory shown when the pick was made. */
    public static final String RESULT_PATH = "path";

    private Constant() {
    }
}
