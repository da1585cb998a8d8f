package inapp;

import android.util.Log;

import billing.BillingResponse;
import billing.ResponseListener;

import com.android.billingclient.api.Purchase;
import com.quavinix.proguitartuner.util.BillingDataSource;

import java.util.List;

/**
 * Receives the owned one-time purchases; on OK they are processed against the in-app SKUs and
 * the type is reported as queried.
 */
public final class InAppPurchasesCallback implements ResponseListener {
    public final BillingDataSource dataSource;

    public InAppPurchasesCallback(BillingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onResponse(BillingResponse billingResult, List<Purchase> purchases) {
        // On failure nothing is processed, and "inapp" is not reported as queried.
        if (billingResult.responseCode != 0) {
            Log.e(BillingDataSource.class.getSimpleName(), "Problem getting purchases: " + billingResult.debugMessage);
            return;
        }
        // Purchases are processed before the type is reported, so the report only comes after the
        // states are updated.
        dataSource.processPurchases(purchases, dataSource.inAppSkus);
        dataSource.onTypeQueried("inapp");
    }
}
