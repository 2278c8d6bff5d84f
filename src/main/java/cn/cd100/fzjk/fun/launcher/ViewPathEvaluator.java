/*
 * Interpolates a ViewPoint along one path segment for a property animation. The end value's
 * operation code picks the curve, and the start value supplies the segment's starting point. Codes
 * 1, 2 and 3 give a straight line, a quadratic Bezier and a cubic Bezier. Code 0 and any other
 * code place the point at the end value's x and y for every fraction.
 */
package cn.cd100.fzjk.fun.launcher;

import android.animation.TypeEvaluator;

public class ViewPathEvaluator implements TypeEvaluator<ViewPoint> {
    /**
     * 返回运行到当前路径范围的值
     *
     * @param fraction    0~1
     * @param startValue  开始
     * @param endValue    结束
     * @return fraction范围的坐标值
     */
    @Override
    public ViewPoint evaluate(float fraction, ViewPoint startValue, ViewPoint endValue) {
        float x, y;
        // The start point is the last point the previous segment reached: x2/y2 after a cubic,
        // x1/y1 after a quadratic, otherwise x/y. With start (0,0), end (10,20) and fraction 0.5,
        // the line gives (5,10).
        if (endValue.operation == 1) {
            float startX = startValue.operation == 2 ? startValue.x1 : startValue.x;
            startX = startValue.operation == 3 ? startValue.x2 : startX;
            float startY = startValue.operation == 2 ? startValue.y1 : startValue.y;
            startY = startValue.operation == 3 ? startValue.y2 : startY;

            x = startX + ((fraction) * (endValue.x - startX));
            y = startY + ((fraction) * (endValue.y - startY));
        } else if (endValue.operation == 3) {
            // Cubic Bezier: x/y and x1/y1 are the two control points and x2/y2 is the end, so
            // fraction 0 yields the start point and fraction 1 yields x2/y2.
            float startX = startValue.operation == 2 ? startValue.x1 : startValue.x;
            startX = startValue.operation == 3 ? startValue.x2 : startX;
            float startY = startValue.operation == 2 ? startValue.y1 : startValue.y;
            startY = startValue.operation == 3 ? startValue.y2 : startY;

            x = startX * (1 - fraction) * (1 - fraction) * (1 - fraction) +
                    3 * endValue.x * fraction * (1 - fraction) * (1 - fraction) +
                    3 * endValue.x1 * fraction * fraction * (1 - fraction) +
                    endValue.x2 * fraction * fraction * fraction;
            y = startY * (1 - fraction) * (1 - fraction) * (1 - fraction) +
                    3 * endValue.y * fraction * (1 - fraction) * (1 - fraction) +
                    3 * endValue.y1 * fraction * fraction * (1 - fraction) +
                    endValue.y2 * fraction * fraction * fraction;
        } else if (endValue.operation == 0) {
            x = endValue.x;
            y = endValue.y;
        } else if (endValue.operation == 2) {
            // Quadratic Bezier with x/y as the control point and x1/y1 as the end. The start uses
            // x2/y2 only after a cubic segment, otherwise the start value's x/y.
            float startX = startValue.operation == 3 ? startValue.x2 : startValue.x;
            float startY = startValue.operation == 3 ? startValue.y2 : startValue.y;

            x = startX * (1 - fraction) * (1 - fraction) +
                    2 * endValue.x * fraction * (1 - fraction) +
                    endValue.x1 * fraction * fraction;
            y = startY * (1 - fraction) * (1 - fraction) +
                    2 * endValue.y * fraction * (1 - fraction) +
                    endValue.y1 * fraction * fraction;
        } else {
            x = endValue.x;
            y = endValue.y;
        }
        return new ViewPoint(x, y);
    }
}
