package com.base.common.share.factory;

import com.base.common.share.ShareListener;

/**
 * Starts a share that reports to the given listener.
 */
public interface ShareFactory2 {

    void create2(ShareListener shareListener);
}
