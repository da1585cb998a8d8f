// Stand-in for the Play Billing library's SkuDetails: one product's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON fields: "productId", "type" ("inapp" or "subs"), "price" (formatted), "title", ...
 */
public class SkuDetails {
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    /** The formatted price. */
    public String a() {
        return b.optString("price");
    }

    /** The SKU. */
    public String b() {
        return b.optString("productId");
    }

    /** The product type. */
    public String type() {
        return b.optString("type");
    }
}
