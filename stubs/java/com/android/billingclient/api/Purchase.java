// Stand-in for the Play Billing library's Purchase: one purchase's JSON and signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JSON fields read: "purchaseState" (1 purchased, 2 pending, anything else 0 unspecified),
 * "purchaseToken", "productIds" (array) or "productId", "acknowledged".
 */
public class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    /** The purchase state. */
    public int a() {
        int state = c.optInt("purchaseState", 0);
        return state == 1 || state == 2 ? state : 0;
    }

    /** The purchase token, or null when there is none. */
    public String b() {
        return c.optString("purchaseToken", null);
    }

    /** The purchased SKUs. */
    public ArrayList<String> c() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (c.has("productId")) {
            skus.add(c.optString("productId"));
        }
        return skus;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && a.equals(((Purchase) o).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
