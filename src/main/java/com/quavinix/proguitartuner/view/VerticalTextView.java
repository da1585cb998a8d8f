/*
 * Text view that draws its text a quarter turn rotated and measures with width and height swapped;
 * bottom gravity selects bottom-to-top reading, and any other gravity selects top-to-bottom.
 */
package com.quavinix.proguitartuner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.f0_2;

public class VerticalTextView extends f0_2 {
    public final boolean topToBottom;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int gravity = getGravity();
        // Bottom gravity is replaced by TOP, keeping the horizontal bits, and is remembered as
        // bottom-to-top reading.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topToBottom = false;
        } else {
            topToBottom = true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(canvas != null) {
            canvas.save();

            if (topToBottom) {
                // Shifting by the width and then turning 90° clockwise makes the text run downward
                // with its top facing the right edge.
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            } else {
                // Shifting to the bottom and then turning 90° anticlockwise makes the text run
                // upward.
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }

            // The layout draws with the text paint, which only TextView's own onDraw colours.
            getPaint().setColor(getCurrentTextColor());
            // The current drawable state is copied too, so that state-dependent drawing in the
            // layout matches the view.
            getPaint().drawableState = getDrawableState();
            Layout layout = getLayout();
            if(layout != null)
                layout.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped so that the parent's height limits the line length, and the
        // result is swapped back into width and height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
}
