package queries;

import android.util.Log;

import billing.BillingResponse;
import billing.ResponseListener;

import com.android.billingclient.api.Purchase;
import com.quavinix.proguitartuner.util.BillingDataSource;

import java.util.List;

/**
 * Receives the owned subscriptions; on OK they are processed against the subscription SKUs and
 * the type is reported as queried.
 */
public final class SubsPurchasesCallback implements ResponseListener {
    public final BillingDataSource dataSource;
    public final int kind;

    public SubsPurchasesCallback(BillingDataSource dataSource, int kind) {
        this.dataSource = dataSource;
        this.kind = kind;
    }

    @Override
    public void onResponse(BillingResponse billingResult, List<Purchase> purchases) {
        // On failure nothing is processed, and "subs" is not reported as queried.
        if (billingResult.responseCode != 0) {
            Log.e(BillingDataSource.class.getSimpleName(), "Problem getting subscriptions: " + billingResult.debugMessage);
            return;
        }
        // Checked against the subscription SKUs only; InAppPurchasesCallback handles the in-app
        // SKUs.
        dataSource.processPurchases(purchases, dataSource.subscriptionSkus);
        dataSource.onTypeQueried("subs");
    }
}
