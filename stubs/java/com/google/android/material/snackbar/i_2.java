// Stand-in for Material SnackbarManager: shows one snackbar at a time, queues the next, times them out.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class i_2 {
    /** Dismiss event of a timeout */
    private static final int EVENT_TIMEOUT = 2;

    private static i_2 instance;

    /** Lock for the current and next records */
    public final Object a = new Object();
    /** Main-thread handler carrying the timeouts (message obj = the record) */
    public final Handler b;
    /** The snackbar showing now */
    public c_2 c;
    /** The snackbar waiting to be shown */
    public c_2 d;

    /** Callback of a snackbar: shows it, dismisses it. */
    public interface b_2 {
        void show();

        void dismiss(int event);
    }

    /** A snackbar's record: its duration and callback. */
    public static class c_2 {
        /**
         * The callback is held strongly here, unlike Material's SnackbarManager, whose record
         * keeps it in a weak reference.
         */
        public final b_2 a;
        /** -1 short, -2 indefinite, 0 long, above 0 milliseconds */
        public int b;

        public c_2(int duration, b_2 callback) {
            this.b = duration;
            this.a = callback;
        }
    }

    private i_2() {
        b = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 0) {
                    timeout((c_2) message.obj);
                    return true;
                }
                return false;
            }
        });
    }

    public static i_2 b() {
        synchronized (i_2.class) {
            if (instance == null) {
                instance = new i_2();
            }
            return instance;
        }
    }

    /** Whether the callback's snackbar is showing now. */
    public boolean c(b_2 callback) {
        return c != null && callback != null && c.a == callback;
    }

    /** Whether the callback's snackbar is the next one. */
    public boolean d(b_2 callback) {
        return d != null && callback != null && d.a == callback;
    }

    /** Schedules the record's timeout from its duration (none for -2). */
    public void g(c_2 record) {
        if (record.b == -2) {
            return;
        }
        long millis;
        if (record.b > 0) {
            millis = record.b;
        } else if (record.b == 0) {
            millis = 2750;
        } else {
            millis = 1500;
        }
        b.removeCallbacksAndMessages(record);
        b.sendMessageDelayed(Message.obtain(b, 0, record), millis);
    }

    /** Asks the record's snackbar to dismiss with the event; true if it had a callback to ask. */
    public boolean a(c_2 record, int event) {
        b_2 callback = record.a;
        if (callback == null) {
            return false;
        }
        b.removeCallbacksAndMessages(record);
        callback.dismiss(event);
        return true;
    }

    /** Makes the next record current and shows it. */
    public void h() {
        synchronized (a) {
            if (d == null) {
                return;
            }
            c = d;
            d = null;
            b_2 callback = c.a;
            if (callback != null) {
                callback.show();
            } else {
                c = null;
            }
        }
    }

    /** Dismisses the callback's snackbar, showing or waiting. */
    void dismiss(b_2 callback, int event) {
        synchronized (a) {
            if (c(callback)) {
                a(c, event);
            } else if (d(callback)) {
                a(d, event);
            }
        }
    }

    /** Called once a snackbar is on screen: starts its timeout. */
    void onShown(b_2 callback) {
        synchronized (a) {
            if (c(callback)) {
                g(c);
            }
        }
    }

    /** Called once a snackbar left the screen: forgets it and shows the next one. */
    void onDismissed(b_2 callback) {
        synchronized (a) {
            if (c(callback)) {
                c = null;
                if (d != null) {
                    h();
                }
            } else if (d(callback)) {
                d = null;
            }
        }
    }

    private void timeout(c_2 record) {
        synchronized (a) {
            if (c == record || d == record) {
                a(record, EVENT_TIMEOUT);
            }
        }
    }
}
