/*
 * Stand-in for MagicIndicator (net.lucode.hackware, not served): draws a line at the bottom under the selected
 * tab title: as wide as the title (MODE_MATCH_EDGE, the default), as its text (MODE_WRAP_CONTENT) or lineWidth px
 * centred (MODE_EXACTLY); coloured with the colours given, one per tab in turn.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private float lineWidth;
    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colors;
    private List<PositionData> positions;
    private int selected;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    /**
     * The line jumps to the selected tab; the library's LinePagerIndicator also follows the
     * pager's scroll, sliding and stretching the line and blending its colours between tabs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (positions == null || selected < 0 || selected >= positions.size()) {
            return;
        }
        PositionData data = positions.get(selected);
        float left;
        float right;
        if (mode == MODE_WRAP_CONTENT) {
            left = data.contentLeft;
            right = data.contentRight;
        } else if (mode == MODE_EXACTLY) {
            float center = (data.left + data.right) / 2f;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        } else {
            left = data.left;
            right = data.right;
        }
        paint.setColor(colors == null || colors.isEmpty() ? Color.BLACK : colors.get(selected % colors.size()));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
