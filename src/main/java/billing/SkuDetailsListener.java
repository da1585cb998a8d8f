package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives the product details answered for a {@link SkuQuery}.
 */
public interface SkuDetailsListener {
    /**
     * Receives the details answered for the products of one SkuQuery.
     */
    void onSkuDetailsResponse(BillingResponse billingResult, List<SkuDetails> skuDetailsList);
}
