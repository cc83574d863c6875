/*
 * Re-exports the string resource R.string.resId as a constant.
 */
package com.velnovio.data_module;

import com.genyuan.meeting.R;

/**
 * 数据模块字符串
 */
public final class DataModuleIds {
    public static final int resId = R.string.resId;
}
