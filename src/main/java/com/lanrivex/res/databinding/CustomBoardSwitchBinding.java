/*
 * Holds a CustomBoardImageView and a plain View for the board switch layout, each stored once in a
 * public final field by the protected constructor from views a subclass supplies.
 */
package com.lanrivex.res.databinding;

import androidx.databinding.ViewDataBinding;

public abstract class CustomBoardSwitchBinding extends ViewDataBinding {
    public final com.zalroren.common.view.CustomBoardImageView boardImage;
    public final android.view.View boardOverlay;

    protected CustomBoardSwitchBinding(Object _bindingComponent,
        android.view.View rootView,
        int _localFieldCount,
        com.zalroren.common.view.CustomBoardImageView boardImage,
        android.view.View boardOverlay) {
        super(_bindingComponent, rootView, _localFieldCount);
        this.boardImage = boardImage;
        this.boardOverlay = boardOverlay;
    }
}
