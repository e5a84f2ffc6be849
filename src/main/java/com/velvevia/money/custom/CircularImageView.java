/*
 * Draws the normal ImageView content clipped to a circle. The circle is centred in the view, and
 * its diameter is the shorter side.
 */
package com.velvevia.money.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to a circle (the round status icons of the lists).
 */
@SuppressLint("AppCompatCustomView")
public class CircularImageView extends ImageView {
    /**
     * Kept as a field and reset on each draw, which avoids allocating in onDraw while still
     * following size changes.
     */
    private final Path clipPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        clipPath.reset();
        // For a 100 by 60 view, the circle is centred at (50, 30) with radius 30.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore keep the clip from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
