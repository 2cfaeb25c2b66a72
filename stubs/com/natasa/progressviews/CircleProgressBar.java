// Stand-in for the progressviews library's CircleProgressBar (the real library is not served): a
// View usable from layout XML that draws its progress (0 to 100) as an arc from the top, clockwise,
// over a grey ring, and its text in the middle.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleProgressBar extends ProgressShape {

    private final RectF ring = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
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
        canvas.drawArc(ring, 0, 360, false, backgroundPaint);
        canvas.drawArc(ring, -90, 3.6f * progress, false, progressPaint);
        drawText(canvas);
    }
}
