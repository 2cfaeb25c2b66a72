// Stand-in for the progressviews library's ProgressShape (the real library is not served): the
// base of the three progress views, holding their progress (0 to 100) and text, and the paints
// they draw with.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public abstract class ProgressShape extends View {

    protected final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF ring = new RectF();
    protected float progress;
    protected String text = "";

    public ProgressShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFE0E0E0);
        progressPaint.setColor(0xFF4CAF50);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** The size in pixels. */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        invalidate();
    }

    /** Fits the ring of the circular views into the view, with strokes a tenth of its size. */
    protected void layoutRing() {
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        ring.set((getWidth() - size + stroke) / 2f, (getHeight() - size + stroke) / 2f,
                (getWidth() + size - stroke) / 2f, (getHeight() + size - stroke) / 2f);
    }

    /** Draws the text in the middle of the view. */
    protected void drawText(Canvas canvas) {
        float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
