// Stand-in for the progressviews library's CircleProgressBar (the real library is not served): a
// View usable from layout XML that draws its progress (0 to 100) as an arc from the top, clockwise,
// over a grey ring, and its text in the middle.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CircleProgressBar extends ProgressShape {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutRing();
        canvas.drawArc(ring, 0, 360, false, backgroundPaint);
        canvas.drawArc(ring, -90, 3.6f * progress, false, progressPaint);
        drawText(canvas);
    }
}
