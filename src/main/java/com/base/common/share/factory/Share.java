/*
 * A share action; share takes the ShareListener that receives its callbacks.
 */
package com.base.common.share.factory;

import com.base.common.share.ShareListener;

public interface Share {

    void share(ShareListener shareListener);
}
