package com.cyvarel.loginpaysdk.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin progress line under the browser's title bar. While shown it creeps on by itself, one
 * step per tick, until the page is loaded.
 */
public class LoadingBar extends View {
    private static final int MAX_STEP = 100;
    private static final int TICK_DELAY = 50;

    int step;
    private final Paint paint = new Paint();

    public LoadingBar(Context context) {
        super(context);
        paint.setColor(Color.rgb(0x2B, 0x8C, 0xF7));
    }

    public void setStep(int step) {
        this.step = step;
        invalidate();
        if (getVisibility() == VISIBLE && step < MAX_STEP) {
            postDelayed(new LoadingBarTicker(this), TICK_DELAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * Math.min(step, MAX_STEP) / MAX_STEP, getHeight(), paint);
    }
}
