/*
 * Wraps one of two deferred actions as a Runnable, chosen by kind. Kind 0 cancels a future that is
 * still running and then runs an optional follow-up. Any other kind hands an intent to a pending
 * broadcast's receiver, using that broadcast's stored context.
 */
package billing;

import android.content.Intent;

import assetpacks.PendingBroadcast;

import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Future;

/**
 * Either cancels a future that is still running, or delivers an intent to a pending broadcast.
 */
public final class CancelOrDispatchTask implements Runnable {
    public final int kind;
    public final Object target, extra;

    public CancelOrDispatchTask(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Future future = (Future) target;
                Runnable runnable = (Runnable) extra;
                // A future that has already finished or been cancelled makes this a no-op. Only a
                // live future is interrupted, and only then does the follow-up runnable run.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    zza.zzk("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                break;
            default:
                PendingBroadcast broadcast = (PendingBroadcast) target;
                Intent intent = (Intent) extra;
                broadcast.receiver.onReceive(broadcast.context, intent);
                break;
        }
    }
}
