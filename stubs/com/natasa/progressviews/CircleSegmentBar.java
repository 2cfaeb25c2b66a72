// Stand-in for the progressviews library's CircleSegmentBar (the real library is not served): a
// View usable from layout XML that draws its progress (0 to 100) as a ring of 40 segments, filled
// from the top clockwise, and its text in the middle.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CircleSegmentBar extends ProgressShape {

    private static final int SEGMENTS = 40;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutRing();
        float step = 360f / SEGMENTS;
        int filled = Math.round(progress * SEGMENTS / 100f);
        for (int i = 0; i < SEGMENTS; i++)
            canvas.drawArc(ring, -90 + i * step + step / 8, step * 3 / 4, false,
                    i < filled ? progressPaint : backgroundPaint);
        drawText(canvas);
    }
}
