/*
 * Clips all of its drawing, children and background alike, to a rounded rectangle the size of the
 * view. The path is rebuilt on every size change and applied around each draw pass.
 */
package com.dralalio.kioskmasjid.utill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that clips everything it draws, background included, to rounded corners.
 */
public class RoundedCornerLayout extends LinearLayout {

    /**
     * Corner radius in dp.
     */
    private static final float CORNER_RADIUS_DP = 8f;

    private final Path clipPath = new Path();

    public RoundedCornerLayout(Context context) {
        super(context);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Converts dp to pixels: on a screen of density 2 the radius is 8 × 2 = 16 px.
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        // Resetting first keeps the old rectangle from staying in the path beside the new one.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and then restoring limits the clip to this view's drawing, so later drawing on
        // the same canvas is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
