package com.jalnelia.aclass.writingpen;

import android.content.Context;

/**
 * Base of the course page boards (Board1View/2/3, the answer board): the pen whiteboard, each
 * subclass telling its board type.
 */
public class BaseBoardView extends PenWhiteBoardView {

    public BaseBoardView(Context context, int mode, int colorTheme) {
        super(context, mode, colorTheme);
    }
}
