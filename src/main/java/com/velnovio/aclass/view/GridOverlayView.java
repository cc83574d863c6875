/*
 * Debug overlay that draws only when both the static debugEnabled flag and AppConfig.isDebugMode()
 * are true. It draws a red coordinate grid whose horizontal lines follow the vertical offset
 * passed to setScrollOffset, and a readout of the last touch point in content coordinates. Touches
 * are recorded for that readout, and each one is still handed to View's default handling.
 */
package com.velnovio.aclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.proxy.AppConfig;

public class GridOverlayView extends View {

    Paint gridPaint = new Paint();

    int gridStep = 100; //网格间隔
    int textPadding = 10;
    int labelBaseline = 10;
    private int offsetX;
    private int offsetY;
    private float touchX = 0;
    private float touchY = 0;
    public static boolean debugEnabled = false;

    public GridOverlayView(Context context) {
        this(context, null);
    }

    public GridOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!debugEnabled || !AppConfig.isDebugMode()){
            return;
        }
        gridPaint.setColor(Color.RED);

        int countY = getHeight() / gridStep;
        // paddingY puts the first line on the next multiple of gridStep in content space. Example:
        // height 450 and offsetY 250 give countY 4 and paddingY 50, so lines fall at screen y 50
        // to 450 with labels 300 to 700. When offsetY is a multiple of 100, paddingY is a full
        // 100.
        int paddingY = gridStep - offsetY % gridStep;

        int countX = getWidth() / gridStep;

        int startY = paddingY + offsetY;
        canvas.drawText("" + offsetY, 0, labelBaseline, gridPaint);
        //横坐标
        for (int i = 0; i <= countY; i++) {
            float groundY = (gridStep * i + paddingY);
            canvas.drawLine(0, groundY, getWidth(), groundY, gridPaint);
            gridPaint.setTextSize(12f);
            canvas.drawText("" +(gridStep * i + startY), 0, groundY, gridPaint);
        }

        //竖坐标
        for (int i = 1; i < countX; i++) {
            // Vertical lines ignore the scroll offset and leave out both x = 0 and the last
            // multiple at or past the right edge.
            int baseX = gridStep * i;
            canvas.drawLine(baseX, 0, baseX, getHeight(), gridPaint);
            canvas.drawText("" + (baseX), baseX, labelBaseline, gridPaint);
        }
        gridPaint.setColor(Color.BLACK);
        gridPaint.setTextSize(DimensionUtils.dpToPx(getContext(), 10));
        // Adding offsetY to the touch y makes the readout match the grid labels.
        canvas.drawText("(" + (int)touchX + "," + ((int) touchY + offsetY) + ")", 0 + getWidth() - 100, labelBaseline + 20, gridPaint);
    }

    public void setScrollOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // postInvalidate lets the offset be updated from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);

    }

    @Override
    public void setScrollY(int scrollY) {
        super.setScrollY(scrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!debugEnabled || !AppConfig.isDebugMode()){
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        touchX = x;
        touchY = y;
        postInvalidate();
        return super.onTouchEvent(event);
    }
}
