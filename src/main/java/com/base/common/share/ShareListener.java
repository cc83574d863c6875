/*
 * Callbacks reporting cancellation, loading state changes and success with a type string.
 */
package com.base.common.share;

public interface ShareListener {
    void onCancelled();

    void onLoadingChanged(boolean isLoading);

    void onShared(String type);
}
