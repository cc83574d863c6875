/*
 * Lets chat code reach its host's container view and its emotion image getter input.
 */
package com.app.aclass.adapter.chat;

import android.view.ViewGroup;

public interface ChatContainerHost {
    ViewGroup getContainer();

    EmotionImageGetter getInputView();
}
