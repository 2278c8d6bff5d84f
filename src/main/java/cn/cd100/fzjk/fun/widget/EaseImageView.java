/*
 * Draws the normal image view into an offscreen layer, then paints over that layer with a clearing
 * paint and an inverse-filled circle path, and merges the layer back. The constructor sets up the
 * paint and the path once, so each draw only rebuilds the circle for the current size.
 */
package cn.cd100.fzjk.fun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView showing its picture (and background) cut to a circle (avatars and logos).
 */
public class EaseImageView extends AppCompatImageView {
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();

    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        outside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // With a zero width or height nothing is drawn at all, not even the background.
        if (w == 0 || h == 0) {
            return;
        }
        // The separate layer makes CLEAR erase only this view's pixels, not what the parent
        // already drew beneath it; restoreToCount composites the layer back.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.draw(canvas);
        // Everything outside the inscribed circle is cleared from the layer.
        outside.reset();
        // The centre and radius come from the current size, e.g. a 200x120 view gets a circle at
        // (100, 60) with radius 60.
        outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.drawPath(outside, clearPaint);
        canvas.restoreToCount(layer);
    }
}
