package purchases;

import billing.BillingResponse;

import com.android.billingclient.api.Purchase;
import com.quavinix.proguitartuner.util.BillingDataSource;

/**
 * Receives the answer to acknowledging one purchase: the results reported without the service
 * (not ready, bad token, unsupported, timeout) and a failed call of {@link billing.AcknowledgePurchaseTask}.
 */
public final class AcknowledgeCallback {
    public final BillingDataSource dataSource;
    public final Purchase purchase;

    /**
     * Each instance answers for the single purchase it was built with.
     */
    public AcknowledgeCallback(BillingDataSource dataSource, Purchase purchase) {
        this.dataSource = dataSource;
        this.purchase = purchase;
    }

    /** Every caller hands it a failure, which changes nothing. */
    public void onAcknowledgeResponse(BillingResponse billingResult) {
    }
}
