package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws an audio spectrum as vertical bars from the bytes handed to updateVisualizer. */
public class BaseVisualizerView extends View {

    private static final int BARS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] levels = new float[BARS];

    public BaseVisualizerView(Context context) {
        this(context, null);
    }

    public BaseVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE0E0E0);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Takes FFT bytes (real/imaginary pairs) and shows their magnitudes, 0..1 of the height. */
    public void updateVisualizer(byte[] fft) {
        for (int i = 0; i < BARS; i++) {
            int k = 2 + i * 2;
            float m = 0;
            if (fft != null && k + 1 < fft.length) {
                m = (float) Math.hypot(fft[k], fft[k + 1]) / 128f;
            }
            levels[i] = Math.min(1f, m);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() / (float) BARS;
        int h = getHeight();
        for (int i = 0; i < BARS; i++) {
            canvas.drawRect(i * w + w * 0.1f, h - levels[i] * h, (i + 1) * w - w * 0.1f, h, paint);
        }
    }
}
