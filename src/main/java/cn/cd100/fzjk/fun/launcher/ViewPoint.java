package cn.cd100.fzjk.fun.launcher;

/**
 * One command of a path for ViewPathEvaluator. operation 0 moves to x/y, 1 draws a line to x/y,
 * 2 a quadratic curve (control x/y, end x1/y1), 3 a cubic curve (controls x/y and x1/y1, end x2/y2).
 */
public class ViewPoint {
    float x, y;
    float x1, y1;
    float x2, y2;
    int operation;

    public ViewPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
