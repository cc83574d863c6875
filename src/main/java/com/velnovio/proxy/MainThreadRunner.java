/*
 * Declares one method that posts a Callback; ServiceHelper.runOnMain calls it when one is
 * registered.
 */
package com.velnovio.proxy;

import com.base.utils.Callback;

public interface MainThreadRunner {
    void post(Callback callback);
}
