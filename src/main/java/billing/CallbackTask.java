/*
 * Wraps one of two deferred callbacks as a Runnable, chosen by the constructor used. Kind 0 sends
 * a billing result to the purchases listener reached through the client. Kind 1 passes a pending
 * task's result to a success listener entry. The untyped first and second fields are cast back in
 * run according to kind.
 */
package billing;


/**
 * Either reports a billing result to the purchases listener, or hands a finished task's result
 * to its success listener.
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object first, second;

    public CallbackTask(com.android.billingclient.api.BillingClientImpl client, BillingResponse result) {
        this.kind = 0;
        this.first = client;
        this.second = result;
    }

    /**
     * The pending task goes into first and the entry into second, the reverse of the parameter
     * order; run casts them to match.
     */
    public CallbackTask(tasks.SuccessListenerEntry task, tasks.PendingTask pack) {
        this.kind = 1;
        this.second = task;
        this.first = pack;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                com.android.billingclient.api.BillingClientImpl client = (com.android.billingclient.api.BillingClientImpl) first;
                BillingResponse result = (BillingResponse) second;
                PurchaseReceiver receiver = client.d.c;
                PurchaseUpdateListener listener = receiver.listener;
                // Only the result is delivered; the purchases list is always null on this path.
                listener.onPurchasesUpdated(result, null);
                break;
            default:
                tasks.SuccessListenerEntry entry = (tasks.SuccessListenerEntry) second;
                // The null check and the call both happen under the entry's lock, so the listener
                // cannot change between the check and its use.
                synchronized (entry.lock) {
                    if (entry.listener != null) {
                        entry.listener.onSuccess(((tasks.PendingTask) first).getResult());
                    }
                }
                break;
        }
    }
}
