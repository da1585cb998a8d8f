package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the owned purchases of one product type.
 */
public interface ResponseListener {
    /**
     * The shown callbacks read purchases only when the code is 0.
     */
    void onResponse(BillingResponse billingResult, List<Purchase> purchases);
}
