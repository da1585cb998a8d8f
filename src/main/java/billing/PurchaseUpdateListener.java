package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the result of a purchase flow and the purchases it brought, if any.
 */
public interface PurchaseUpdateListener {
    /**
     * Called with the outcome of a purchase flow; check the code before reading purchases.
     */
    void onPurchasesUpdated(BillingResponse billingResult, List<Purchase> purchases);
}
