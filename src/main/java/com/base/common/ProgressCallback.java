/*
 * StringCallback whose accept ignores its value; subclasses supply onProgress with a text and
 * float progress.
 */
package com.base.common;

public abstract class ProgressCallback implements StringCallback {

    @Override
    public void accept(String value) {
    }

    public abstract void onProgress(String text, float progress);

}
