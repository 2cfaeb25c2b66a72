// Stand-in for the progressviews library's LineProgressBar (the real library is not served): a
// View usable from layout XML that draws its progress (0 to 100) as a bar filled from the left
// over a grey track, and its text (if any) in the middle.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LineProgressBar extends ProgressShape {

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        drawText(canvas);
    }
}
