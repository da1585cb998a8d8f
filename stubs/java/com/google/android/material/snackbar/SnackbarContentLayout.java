// Stand-in for Material SnackbarContentLayout: the snackbar's row holding the message text and the action button.
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SnackbarContentLayout extends LinearLayout {

    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The message: the first text view that is not the action. */
    public TextView getMessageView() {
        // Found by searching the child text views here; Material's content layout looks both views
        // up by ID once inflated.
        TextView action = getActionView();
        for (TextView view : textViews(this, new ArrayList<TextView>())) {
            if (view != action) {
                return view;
            }
        }
        return null;
    }

    /** The action: the first button, or else the second text view. */
    public TextView getActionView() {
        ArrayList<TextView> views = textViews(this, new ArrayList<TextView>());
        for (TextView view : views) {
            if (view instanceof Button) {
                return view;
            }
        }
        return views.size() > 1 ? views.get(1) : null;
    }

    private static ArrayList<TextView> textViews(ViewGroup group, ArrayList<TextView> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                out.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                textViews((ViewGroup) child, out);
            }
        }
        return out;
    }
}
