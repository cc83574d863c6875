/*
 * Draws a row of rounded bars that shows a microphone level. onSizeChanged decides how many bars
 * fit the width, and setLevel turns a level into the number of bars, counted from the left, that
 * use the active colour.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanrivex.res.ColorIds;
import com.lanrivex.res.DimenIds;

/**
 * 话筒音量显示条
 */
public class MicLevelView extends View {

    private Paint inactivePaint; //未激活音量条颜色
    private Paint activePaint; //激活音量条颜色
    private int barGap = 0; //两个音量条之间的间隔
    private int barWidth = 0; //每个音量条的宽度
    private int barHeight = 0; //每个音量条的高度
    private int barRadius = 0;
    private int barCount = 0; //所有音量条的数量
    private int activeBarCount = 0; //激活的音量条的数量

    public MicLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //两个音量条之间的间隔
        barGap = getResources().getDimensionPixelSize(DimenIds.itemGap);
        //每个音量条的宽度
        barWidth = getResources().getDimensionPixelSize(DimenIds.micBarWidth);
        //每个音量条的高度
        barHeight = getResources().getDimensionPixelSize(DimenIds.micBarHeight);
        barRadius = getResources().getDimensionPixelSize(DimenIds.micBarRadius);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(ContextCompat.getColor(context, ColorIds.micBarInactive));

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(ContextCompat.getColor(context, ColorIds.micBarActive));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < barCount; i++) {
            int left = (barGap + barWidth) * i;
            int right = left + barWidth;
            if (i >= activeBarCount) {
                canvas.drawRoundRect(left, 0, right, barHeight, barRadius,barRadius, inactivePaint);
            } else {
                canvas.drawRoundRect(left, 0, right, barHeight, barRadius,barRadius, activePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each bar takes its width plus one gap; a 100 px width with a 4 px gap and 6 px bars
        // gives 10 bars. Any leftover width stays empty.
        barCount = w / (barGap + barWidth);
    }

    /**
     * 激活的音量条的数量
     *
     * @param level
     */
    public void setLevel(int level) {
        // The level is read on a 0 to 10 scale and the result is truncated, so level 5 with 9 bars
        // gives 4. Called before the first layout, barCount is 0 and no bar lights until setLevel
        // runs again.
        activeBarCount = (int) (barCount * (level / 10f));
        invalidate();
    }

}
