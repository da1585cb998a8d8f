package purchases;

import billing.BillingResponse;

import com.android.billingclient.api.Purchase;
import com.quavinix.proguitartuner.util.BillingConstants;
import com.quavinix.proguitartuner.util.BillingDataSource;

/**
 * Receives the answer to acknowledging one purchase: the results reported without the service
 * (not ready, bad token, unsupported, timeout) and a failed call of {@link billing.AcknowledgePurchaseTask}.
 */
public final class AcknowledgeCallback {
    public final BillingDataSource dataSource;
    public final Purchase purchase;

    public AcknowledgeCallback(BillingDataSource dataSource, Purchase purchase) {
        this.dataSource = dataSource;
        this.purchase = purchase;
    }

    /**
     * On OK every SKU of the purchase is recorded as acknowledged and the change announced, as
     * the acknowledge task does; other codes change nothing.
     */
    public void onAcknowledgeResponse(BillingResponse billingResult) {
        if (billingResult.responseCode != 0) {
            return;
        }
        for (String sku : purchase.c()) {
            dataSource.skuStates.put(sku, BillingDataSource.ProductState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
        }
        BillingConstants.BillingListener listener = dataSource.listener;
        if (listener != null) {
            listener.onPurchasesChanged(true);
        }
    }
}
