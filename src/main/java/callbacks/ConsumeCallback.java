package callbacks;

import android.util.Log;

import billing.BillingResponse;

import com.android.billingclient.api.Purchase;
import com.quavinix.proguitartuner.util.BillingConstants;
import com.quavinix.proguitartuner.util.BillingDataSource;

/**
 * Receives the answer to consuming one purchase.
 */
public final class ConsumeCallback {
    public final BillingDataSource dataSource;
    public final Purchase purchase;

    public ConsumeCallback(BillingDataSource dataSource, Purchase purchase) {
        this.dataSource = dataSource;
        this.purchase = purchase;
    }

    /**
     * On OK the consumed SKUs can be bought again, so they go back to UNPURCHASED and the
     * listener hears of the new purchase; other codes are only logged.
     */
    public void onConsumeResponse(BillingResponse billingResult, String purchaseToken) {
        // On OK, every SKU the loop yields goes back to UNPURCHASED.
        if (billingResult.responseCode == 0) {
            for (String sku : purchase.c()) {
                dataSource.skuStates.put(sku, BillingDataSource.ProductState.SKU_STATE_UNPURCHASED);
            }
            // Read once into a local, so the null check and the call see the same listener.
            BillingConstants.BillingListener listener = dataSource.listener;
            if (listener != null) {
                listener.onPurchasesChanged(true);
            }
        } else {
            // On failure, skuStates stays unchanged; the token is logged to identify the purchase.
            Log.e(BillingDataSource.class.getSimpleName(), "Error while consuming " + purchaseToken + ": "
                    + billingResult.responseCode + " " + billingResult.debugMessage);
        }
    }
}
