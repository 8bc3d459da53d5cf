// Stand-in for com.romandanylyk:pageindicatorview (not served here): a row of dots, the selected
// one filled, moving toward the next page as the pager scrolls.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private static final int RADIUS = 10, STEP = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count, selection;
    private float progress;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        // The attributes reach only View here, so dots keep a fixed size in pixels; the library
        // reads its own attributes for radius, padding and colors.
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /**
     * position is the page being scrolled from, progress how far toward the next one (0 to 1).
     */
    public void setProgress(int position, float progress) {
        selection = position;
        this.progress = progress;
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.max(count, 1) * STEP, STEP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(STEP / 2f + i * STEP, STEP / 2f, RADIUS, paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(STEP / 2f + (selection + progress) * STEP, STEP / 2f, RADIUS, paint);
    }
}
