// Stand-in for the Play Billing library's BillingFlowParams and its builder.
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public final List<SkuDetails> skuDetailsList;

    c_2(List<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }

    public static class a_2 {
        public ArrayList<SkuDetails> c;

        public c_2 a() {
            return new c_2(c == null ? new ArrayList<SkuDetails>() : new ArrayList<>(c));
        }
    }
}
