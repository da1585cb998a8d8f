/*
 * Asks the billing service to acknowledge the request's purchase token. When the response code is
 * 0, it marks each SKU of the callback's purchase as purchased and acknowledged in the callback's
 * data source, then tells that source's listener that purchases changed. If the service call
 * throws, the callback gets SERVICE_DISCONNECTED instead. Every path returns null, so callers get
 * nothing from the future's value.
 */
package billing;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;
import com.quavinix.proguitartuner.util.BillingConstants;
import com.quavinix.proguitartuner.util.BillingDataSource;

import java.util.concurrent.Callable;

/**
 * Acknowledges a purchase and, on success, records its SKUs as acknowledged.
 */
public final class AcknowledgePurchaseTask implements Callable {

    public final com.android.billingclient.api.BillingClientImpl client;
    public final AcknowledgeRequest request;
    public final purchases.AcknowledgeCallback callback;

    public AcknowledgePurchaseTask(
            com.android.billingclient.api.BillingClientImpl client,
            AcknowledgeRequest request,
            purchases.AcknowledgeCallback callback
    ) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        final Bundle result;
        try {
            result = client.f
                    .zzd(9, client.e.getPackageName(),
                            request.purchaseToken,
                            zza.zzb(request,
                                    client.b
                            )
                    );
        } catch (Exception e) {
            zza.zzk("BillingClient", "Error acknowledge purchase; ex: " + e);
            // After a thrown call, the data source is left untouched and the callback is the only
            // thing that hears about the failure.
            callback.onAcknowledgeResponse(BillingResults.SERVICE_DISCONNECTED);
            return null;
        }

        // The response code comes from the returned bundle. A non-zero code skips the whole block
        // below, so the task ends with no state change and no callback.
        final int responseCode = zza.zza(result, "BillingClient");
        zza.zzh(result, "BillingClient");
        final BillingDataSource dataSource = callback.dataSource;
        final Purchase purchase = callback.purchase;

        if (responseCode == 0) {
            for (String sku : purchase.c()) {
                // Keep a local record of the acknowledged SKUs.
                dataSource.skuStates.put(sku, BillingDataSource.ProductState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
            }

            BillingConstants.BillingListener billingListener = dataSource.listener;
            // The SKU states are already stored by this point, so a missing listener only skips
            // the notification, not the record.
            if (billingListener == null) {
                return null;
            }
            billingListener.onPurchasesChanged(true);
        }

        return null;
    }
}
