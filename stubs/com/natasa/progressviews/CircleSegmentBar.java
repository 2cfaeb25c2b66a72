// Stand-in for the progressviews library's CircleSegmentBar (the real library is not served): a
// View usable from layout XML that draws its progress (0 to 100) as a ring of 40 segments, filled
// from the top clockwise, and its text in the middle.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleSegmentBar extends ProgressShape {

    private static final int SEGMENTS = 40;

    private final RectF ring = new RectF();

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        ring.set((getWidth() - size + stroke) / 2f, (getHeight() - size + stroke) / 2f,
                (getWidth() + size - stroke) / 2f, (getHeight() + size - stroke) / 2f);
        float step = 360f / SEGMENTS;
        int filled = Math.round(progress * SEGMENTS / 100f);
        for (int i = 0; i < SEGMENTS; i++)
            canvas.drawArc(ring, -90 + i * step + step / 8, step * 3 / 4, false,
                    i < filled ? progressPaint : backgroundPaint);
        drawText(canvas);
    }
}
