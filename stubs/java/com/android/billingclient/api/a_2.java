// Stand-in for the Play Billing library's BillingClient: the four calls the app makes on its base type.
package com.android.billingclient.api;

import android.app.Activity;

import billing.BillingResponse;
import billing.ResponseListener;
import billing.SetupListener;
import billing.SkuDetailsListener;
import billing.SkuQuery;
import billing.c_2;

public abstract class a_2 {
    /** Launches the purchase flow for the params' product. */
    public abstract BillingResponse a(Activity activity, c_2 params);

    /** Queries the owned purchases of a type ("inapp" or "subs"). */
    public abstract void b(String type, ResponseListener listener);

    /** Queries product details. */
    public abstract void c(SkuQuery query, SkuDetailsListener listener);

    /** Starts the connection to the billing service. */
    public abstract void d(SetupListener listener);
}
