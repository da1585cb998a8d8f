// Stand-in for Material Snackbar: a message bar added at the bottom of a parent view while the manager shows it.
package com.google.android.material.snackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Snackbar {
    /** Theme attributes; both set picks the Material layout */
    public static final int[] t = {android.R.attr.colorPrimary, android.R.attr.colorAccent};

    private final ViewGroup parent;
    /** The snackbar's view: its child 0 is the content layout */
    public final ViewGroup c;
    /** Duration: 0 short, -1 indefinite, -2 long, above 0 milliseconds */
    public int e;
    /** Whether the action is shown */
    public boolean s;
    /** The manager's callback for this snackbar */
    public final i_2.b_2 m = new i_2.b_2() {
        @Override
        public void show() {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    if (c.getParent() == null) {
                        parent.addView(c, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                    }
                    i_2.b().onShown(m);
                }
            });
        }

        @Override
        public void dismiss(int event) {
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    if (c.getParent() instanceof ViewGroup) {
                        ((ViewGroup) c.getParent()).removeView(c);
                    }
                    i_2.b().onDismissed(m);
                }
            });
        }
    };

    /**
     * The content-view callback is ignored here; Material's snackbar uses it to animate the
     * content in and out.
     */
    public Snackbar(Context context, ViewGroup parent, View content, SnackbarContentLayout contentViewCallback) {
        this.parent = parent;
        this.c = new FrameLayout(context);
        this.c.addView(content);
    }

    /** The duration handed to the manager. */
    public int i() {
        return e;
    }

    /** Dismisses the snackbar with the event. */
    public void b(int event) {
        i_2.b().dismiss(m, event);
    }

    private static void onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
