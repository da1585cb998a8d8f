/*
 * Process-wide purchase manager that wraps one shared BillingDataSource, relays its connection and
 * purchase events to any number of registered listeners, and answers price and ownership queries
 * from the source's SKU details. The data source reports through the internal billingListener,
 * which fans events out to the listeners and, on disconnect, finishes the PurchaseCallback left
 * pending by launchPurchaseFlow. getInstance builds the manager on its first call and afterwards
 * only registers further listeners.
 */
package com.quavinix.proguitartuner.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import billing.c_2;
import billing.BillingResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class for handling logic related to purchases
 */
public class BillingManager extends BillingConstants {
    /**
     * Set only by getInstance; calling the constructor directly makes a separate manager that
     * still shares the same data source.
     */
    public static BillingManager instance;
    public BillingDataSource dataSource;
    public List<BillingListener> listeners;

    /**
     * Set to true by the connect event; the disconnect handler leaves it unchanged.
     */
    public boolean connected = false;

    /**
     * One pending callback at a time: each launchPurchaseFlow replaces it, and a disconnect event
     * runs it once and then clears it.
     */
    public PurchaseCallback callback;

    public BillingListener billingListener = new BillingListener() {
        @Override
        public void onDisconnected() {
            if(callback != null) {
                callback.onFlowFinished();
            }
            // Cleared so that a second disconnect does not finish the same flow twice.
            callback = null;
        }

        @Override
        public void onConnected() {
            connected = true;
            if(listeners != null) {
                for(BillingListener l : listeners) {
                    // Null entries are skipped because addListener accepts null once.
                    if(l != null) {
                        l.onConnected();
                    }
                }
            }
        }

        @Override
        public void onPurchasesChanged(boolean premiumPurchased) {
            for(BillingListener l : listeners) {
                if(l != null) {
                    l.onPurchasesChanged(premiumPurchased);
                }
            }
        }
    };

    public BillingManager(Application application, BillingListener listener) {
        listeners = new ArrayList<>();
        addListener(listener);

        String[] skuList = new String[] {"pgt.premium.onetime", "pgt.no.ads"};
        String[] subscriptionSkus = new String[] {"pgt.premium.subscription.3"};
        // Shared data source, created once
        if (BillingDataSource.instance == null) {
            synchronized (BillingDataSource.class) {
                if (BillingDataSource.instance == null) {
                    BillingDataSource.instance = new BillingDataSource(application, skuList, subscriptionSkus,
                            null, billingListener);
                }
            }
        }
        dataSource = BillingDataSource.instance;
    }

    /**
     * Synchronized so that concurrent first calls build a single manager; later calls ignore
     * application and only add the listener.
     */
    public static synchronized BillingManager getInstance(Application application, BillingListener listener) {
        if(instance == null) {
            instance = new BillingManager(application, listener);
        } else {
            instance.addListener(listener);
        }

        return instance;
    }

    /**
     * Final because the constructor calls it; a listener already in the list (by equals) is not
     * added again.
     */
    public final synchronized void addListener(BillingListener listener) {
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(BillingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Copies seven listing fields into a string map under the app's own key names; priceValue is
     * the raw price field, while priceText comes from the details' a() accessor.
     */
    public static HashMap skuDetailsToMap(SkuDetails skuDetails) {
        HashMap<String, String> skuMap = new HashMap<>();
        skuMap.put("title", skuDetails.b.optString("title"));
        skuMap.put("priceValue", skuDetails.b.optString("price"));
        skuMap.put("introductoryPriceValue", skuDetails.b.optString("introductoryPrice"));
        skuMap.put("currency", skuDetails.b.optString("price_currency_code"));
        skuMap.put("description", skuDetails.b.optString("description"));
        skuMap.put("priceText", skuDetails.a());
        skuMap.put("subscriptionPeriod", skuDetails.b.optString("subscriptionPeriod"));
        return skuMap;
    }

    public String getSkuPrice(String skuId) {
        // Stays empty when there is no data source or the SKU has no loaded details.
        String result = "";

        if(dataSource != null) {
            SkuDetails sku = dataSource.skuDetailsMap.get(skuId);
            if(sku == null) {
                return result;
            }
            result = sku.a();
        }

        return result;
    }

    public Boolean hasPremium() {
        // True if any of the three product IDs is purchased; the checks stop at the first hit.
        return (dataSource.isPurchased("pgt.premium.subscription.3") ||
                dataSource.isPurchased("pgt.no.ads") ||
                dataSource.isPurchased("pgt.premium.onetime"));
    }

    public void launchPurchaseFlow(String sku, Activity activity, PurchaseCallback callback) {
        // Stored before the lookup, so even when the launch fails the callback stays pending until
        // the next disconnect event.
        this.callback = callback;

        SkuDetails skuDetails = dataSource.skuDetailsMap.get(sku);
        if (skuDetails != null) {
            c_2.a_2 builder = new c_2.a_2();
            ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
            skuDetailsList.add(skuDetails);
            builder.c = skuDetailsList;
            BillingResponse result = dataSource.billingClient.a(activity, builder.a());
            // Code 0 is the success response, and only then is the data source's
            // billing-flow-in-progress flag set to TRUE.
            if (result.responseCode == 0) {
                dataSource.billingFlowInProcess.i(Boolean.TRUE);
                Log.e("BillingDataSource", "Billing flow in progress");
            } else {
                Log.e("BillingDataSource", "Billing failed: + " + result.debugMessage);
            }
        } else {
            // No flow starts here, yet the callback stored above is kept.
            Log.e("BillingDataSource", "SkuDetails not found for: " + sku);
        }
    }

    public interface PurchaseCallback {
        void onFlowFinished();
    }


}
