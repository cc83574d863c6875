/*
 * A plain View with no behaviour of its own; both constructors pass through to View with a default
 * style attribute of 0.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomBoardView extends View {

    public CustomBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
