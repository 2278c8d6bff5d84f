/*
 * Takes the box count from the length limit the layout set, or adds a limit of that size when
 * there is none, and turns the field into a digit-only input with no cursor. onDraw replaces the
 * usual text rendering with a rounded frame split into equal cells and one filled dot per typed
 * character. A text watcher passes the code to the listener as soon as the length equals the box
 * count.
 */
package cn.cd100.fzjk.fun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Code input drawn as a row of boxes, one dot per typed digit. The number of boxes is the
 * layout's android:maxLength, else 6. When every box is filled the OnInputFinishListener gets the code.
 */
public class PasswordInputView extends AppCompatEditText {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per dp, used for the 1 dp border and the 4 dp corner radius.
     */
    private final float density;
    private int boxes = 6;
    private OnInputFinishListener onInputFinishListener;

    public interface OnInputFinishListener {
        void onInputFinish(String code);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        boolean hasLimit = false;
        // If several LengthFilters exist, the last one's limit sets the box count.
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                boxes = ((InputFilter.LengthFilter) filter).getMax();
                hasLimit = true;
            }
        }
        if (!hasLimit) {
            // Caps typing at the box count, so the text never has more characters than there are
            // cells to show it.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxes)});
        }
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The text is never drawn, so there is no caret and no long-press selection to place on
        // it.
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xffcccccc);
        dotPaint.setColor(0xff333333);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly boxes characters, so deleting and
                // retyping the last digit reports the code again.
                if (s.length() == boxes && onInputFinishListener != null) {
                    onInputFinishListener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text itself is not drawn: only the boxes and a dot per typed character.
        float half = borderPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke width keeps the whole border line inside the view bounds.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, 4 * density, 4 * density, borderPaint);
        // e.g. a 300 px width at density 2 gives a 2 px stroke, a rect from 1 to 299 and, with 6
        // boxes, cells about 49.67 px wide.
        float cell = rect.width() / boxes;
        // Only boxes - 1 dividers are drawn; the frame's own left and right sides close the first
        // and last cells.
        for (int i = 1; i < boxes; i++) {
            float x = rect.left + cell * i;
            canvas.drawLine(x, rect.top, x, rect.bottom, borderPaint);
        }
        int typed = length();
        // e.g. cells 49.67 px wide and 98 px high give a dot radius of about 6.2 px.
        float radius = Math.min(cell, rect.height()) / 8;
        for (int i = 0; i < typed; i++) {
            // Dot i is centred in cell i, on the frame's vertical middle.
            canvas.drawCircle(rect.left + cell * (i + 0.5f), rect.centerY(), radius, dotPaint);
        }
    }
}
