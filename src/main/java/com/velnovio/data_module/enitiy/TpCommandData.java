/*
 * Base holder for a command string plus float content and exam sizes and a scroll offset. command
 * and examHeight have no getter, and JSTpCommandData extends this class.
 */
package com.velnovio.data_module.enitiy;


public class TpCommandData extends BaseEntity {
    private String command;
    private float contentHeight;
    private float contentWidth;
    private float examHeight;
    private float examWidth;
    private float scrollTop;

    public final float getContentHeight() {
        return this.contentHeight;
    }

    public final float getContentWidth() {
        return this.contentWidth;
    }

    public final float getExamWidth() {
        return this.examWidth;
    }

    public final float getScrollTop() {
        return this.scrollTop;
    }
}
