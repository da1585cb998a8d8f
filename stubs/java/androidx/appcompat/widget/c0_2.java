// Stand-in for the Play Billing library's broadcast manager: holds the receiver that passes purchase results to the app's listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import billing.PurchaseReceiver;
import billing.PurchaseUpdateListener;

public class c0_2 {
    public final Context a;
    public final PurchaseReceiver c;

    public c0_2(Context context, PurchaseUpdateListener listener) {
        this.a = context;
        this.c = new PurchaseReceiver(this, listener);
    }

    /** Delivers a purchases broadcast to the receiver on the main thread. */
    public void b(final Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c.onReceive(a, intent);
            }
        });
    }
}
