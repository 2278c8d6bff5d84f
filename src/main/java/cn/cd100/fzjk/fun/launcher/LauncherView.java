/*
 * Draws four dots whose positions an animator moves along a path. When the view gets a non-zero
 * size, start builds one path per dot, a centre start, a cubic swing out and a quadratic return.
 * It then runs one ValueAnimator per dot with ViewPathEvaluator. Each update stores the dot's
 * current ViewPoint in dots and invalidates, and onDraw paints whatever dots holds. stop cancels
 * every animator, on restart and on detach.
 */
package cn.cd100.fzjk.fun.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash animation: four coloured dots leave the centre, swing out along a cubic curve to the
 * corners of a square and come back on a quadratic curve to rest in a row across the centre.
 * It starts by itself once the view has a size, and stops when the view leaves the window.
 */
public class LauncherView extends View {
    private static final int[] COLORS = {0xffff5a5f, 0xffffb400, 0xff00a699, 0xff4a90e2};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPoint[] dots = new ViewPoint[COLORS.length];
    private final List<ValueAnimator> animators = new ArrayList<>();
    private float radius;

    public LauncherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized view has no centre to animate around, so nothing starts.
        if (w > 0 && h > 0) {
            start(w, h);
        }
    }

    private void start(int w, int h) {
        // A resize restarts the animation rather than stacking a second set of animators.
        stop();
        // Example: in a 1000 by 1500 view, r is 200 and each dot has a radius of 25.
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 5f;
        radius = r / 8;
        for (int i = 0; i < dots.length; i++) {
            final int index = i;
            // The angles 45, 135, 225 and 315 degrees, with y pointing down, put the dots at the
            // lower right, lower left, upper left and upper right.
            double a = Math.toRadians(45 + 90 * i);
            float ex = cx + (float) (r * Math.cos(a)), ey = cy + (float) (r * Math.sin(a));
            // The control points are offset at right angles to the dot's direction, which makes
            // the path swing sideways rather than run straight.
            double b = a - Math.PI / 2;
            ViewPoint begin = moveTo(cx, cy);
            ViewPoint out = cubicTo(cx + (float) (r * Math.cos(b)), cy + (float) (r * Math.sin(b)),
                    ex + (float) (r / 2 * Math.cos(b)), ey + (float) (r / 2 * Math.sin(b)), ex, ey);
            // The control point sits 1.5 r above or below the centre, on the dot's side. The ends
            // fall at cx + (i - 1.5) * 4 * radius; with radius 25 that is -150, -50, 50 and 150,
            // so the dots end up 4 radii apart.
            ViewPoint back = quadTo(cx, ey > cy ? cy + r * 1.5f : cy - r * 1.5f, cx + (i - 1.5f) * radius * 4, cy);
            // Setting the start point now draws each dot at the centre while its start delay runs.
            dots[i] = begin;
            ValueAnimator animator = ValueAnimator.ofObject(new ViewPathEvaluator(), begin, out, back);
            animator.setDuration(900);
            // The starts are staggered by 80 ms, so the last dot begins 240 ms after the first and
            // finishes at 1140 ms.
            animator.setStartDelay(80 * i);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dots[index] = (ViewPoint) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animators.add(animator);
            animator.start();
        }
    }

    private void stop() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling keeps the animators from invalidating a view that has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dots.length; i++) {
            // The slots stay null until the first start, so nothing is drawn before the view has a
            // size.
            if (dots[i] != null) {
                paint.setColor(COLORS[i]);
                canvas.drawCircle(dots[i].x, dots[i].y, radius, paint);
            }
        }
    }

    private static ViewPoint moveTo(float x, float y) {
        return new ViewPoint(x, y);
    }

    /**
     * The control point goes into x/y and the end into x1/y1, as ViewPathEvaluator reads them for
     * operation 2.
     */
    private static ViewPoint quadTo(float cx, float cy, float x, float y) {
        ViewPoint p = new ViewPoint(cx, cy);
        p.x1 = x;
        p.y1 = y;
        p.operation = 2;
        return p;
    }

    /**
     * Both control points go into x/y and x1/y1 and the end into x2/y2 (operation 3). A moveTo
     * point keeps operation 0.
     */
    private static ViewPoint cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
        ViewPoint p = new ViewPoint(c1x, c1y);
        p.x1 = c2x;
        p.y1 = c2y;
        p.x2 = x;
        p.y2 = y;
        p.operation = 3;
        return p;
    }
}
