/*
 * dispatchDraw paints the underline after the children, so it lies on top of the selected item
 * along the bottom edge. Its colour is worked out again on every draw from isEnabled() and
 * Utils.PRIMARY_COLOR, so a colour set by AepsActivity applies without extra setup.
 */
package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that draws its own underline: the primary colour while it can be changed, grey once
 * it is locked (setEnabled(false)).
 */
public class MaterialSpinner extends AppCompatSpinner {
    /**
     * One Paint reused on every draw, so drawing allocates nothing.
     */
    private final Paint linePaint = new Paint();

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 2 dp in pixels, e.g. 6 px at density 3.0.
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        linePaint.setColor(isEnabled() ? getResources().getColor(Utils.PRIMARY_COLOR) : Color.LTGRAY);
        canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
    }
}
