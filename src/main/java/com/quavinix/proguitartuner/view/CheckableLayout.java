/*
 * Linear layout with its own checked flag, which drawables see as state_checked and which is
 * pushed down to checkable views nested one LinearLayout deep.
 */
package com.quavinix.proguitartuner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLayout extends android.widget.LinearLayout implements Checkable {
    public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    public boolean checked;

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns early, so no redraw and no walk through the children happens.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            for (int i = 0; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                // Only grandchildren inside LinearLayout children are updated; checkable direct
                // children and deeper views keep their own state.
                if (view instanceof LinearLayout) {
                    for (int j = 0; j < ((LinearLayout) view).getChildCount(); ++j) {
                        View view1 = ((LinearLayout) view).getChildAt(j);
                        if (view1 instanceof Checkable) {
                            ((Checkable) view1).setChecked(checked);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
