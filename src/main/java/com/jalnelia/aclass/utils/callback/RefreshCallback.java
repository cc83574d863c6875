package com.jalnelia.aclass.utils.callback;

import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * Multi-purpose listener for a SmartRefreshLayout: screens override only the callbacks they need,
 * e.g. onHeaderMoving to follow the pull distance.
 */
public abstract class RefreshCallback extends SimpleMultiPurposeListener {
}
