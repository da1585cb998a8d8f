package billing;

import callbacks.ConsumeCallback;

/**
 * Reports a service timeout for a consume request without calling the service.
 */
public final class ConsumeTimeoutTask implements Runnable {
    public final ConsumeCallback callback;
    public final ConsumeRequest request;
    /**
     * Stored with the callback and request.
     */
    public final int kind;

    public ConsumeTimeoutTask(ConsumeCallback callback, ConsumeRequest request, int kind) {
        this.callback = callback;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Always reports SERVICE_TIMEOUT (-3) with the request's token; the service is never
        // called.
        callback.onConsumeResponse(BillingResults.SERVICE_TIMEOUT, request.purchaseToken);
    }
}
