/*
 * Consumes one purchase. call() asks the billing service to consume the request's token and turns
 * the answer bundle into a BillingResponse. It always hands that response and the token to
 * ConsumeCallback, whether the call failed, was refused or succeeded. It always returns null, so
 * the callback is the only way out for the result.
 */
package billing;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Callable;

import callbacks.ConsumeCallback;

/**
 * Consumes a purchase through the billing service and reports the service's answer with the token.
 */
public final class ConsumeTask implements Callable {

    public final com.android.billingclient.api.BillingClientImpl client;
    public final ConsumeRequest request;
    public final ConsumeCallback callback;

    public ConsumeTask(
            com.android.billingclient.api.BillingClientImpl client,
            ConsumeRequest request,
            ConsumeCallback callback
    ) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        final Bundle result;
        try {
            result = client.f.consumePurchase(9, client.e.getPackageName(), request.purchaseToken, null);
        } catch (Exception e) {
            // Any exception from the remote call is logged and reported as SERVICE_DISCONNECTED
            // (code -1); the bundle is never read.
            zza.zzk("BillingClient", "Error consuming purchase; ex: " + e);
            // As with acknowledging, a failed remote call counts as a disconnected service.
            callback.onConsumeResponse(BillingResults.SERVICE_DISCONNECTED, request.purchaseToken);
            return null;
        }
        // The code and message are read from the bundle without being checked here;
        // ConsumeCallback treats code 0 as success and logs every other code.
        int responseCode = zza.zza(result, "BillingClient");
        String debugMessage = zza.zzh(result, "BillingClient");
        callback.onConsumeResponse(new BillingResponse(responseCode, debugMessage), request.purchaseToken);
        return null;
    }
}
