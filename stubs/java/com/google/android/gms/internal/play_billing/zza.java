// Stand-in for the Play Billing library's bundle helpers: response codes, messages and purchases in Bundles and Intents.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import billing.AcknowledgeRequest;
import billing.BillingResponse;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class zza {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DEBUG_MESSAGE = "DEBUG_MESSAGE";
    public static final String PURCHASE_DATA_LIST = "PURCHASE_DATA_LIST";
    public static final String PURCHASE_SIGNATURE_LIST = "PURCHASE_SIGNATURE_LIST";
    public static final String LIBRARY_VERSION = "libraryVersion";

    /** The extra parameters of an acknowledge call. */
    public static Bundle zzb(AcknowledgeRequest request, String version) {
        Bundle extras = new Bundle();
        extras.putString(LIBRARY_VERSION, version);
        return extras;
    }

    /** Logs a warning. */
    public static void zzk(String tag, String message) {
        Log.w(tag, message);
    }

    /** The bundle's response code: 0 when it has none, 6 (error) when it is null or not an int. */
    public static int zza(Bundle bundle, String tag) {
        if (bundle == null) {
            zzk(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        zzk(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** The bundle's debug message, or "" when it has none. */
    public static String zzh(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get(DEBUG_MESSAGE);
        if (message == null) {
            return "";
        }
        if (message instanceof String) {
            return (String) message;
        }
        zzk(tag, "Unexpected type for debug message: " + message.getClass().getName());
        return "";
    }

    /** The result an intent carries in its extras; a null intent is an error (6). */
    public static BillingResponse zzg(Intent intent, String tag) {
        if (intent == null) {
            zzk(tag, "Got null intent!");
            return new BillingResponse(6, "An internal error occurred.");
        }
        Bundle extras = intent.getExtras();
        return new BillingResponse(zza(extras, tag), zzh(extras, tag));
    }

    /** The purchases a bundle carries (data and signature lists of equal length), or null. */
    public static List<Purchase> zzi(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        ArrayList<String> data = bundle.getStringArrayList(PURCHASE_DATA_LIST);
        ArrayList<String> signatures = bundle.getStringArrayList(PURCHASE_SIGNATURE_LIST);
        if (data == null || signatures == null || data.size() != signatures.size()) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            try {
                purchases.add(new Purchase(data.get(i), signatures.get(i)));
            } catch (JSONException e) {
                zzk("BillingHelper", "Got an exception trying to decode the purchase: " + e);
                return null;
            }
        }
        return purchases;
    }

    /** Puts purchases into a bundle the way {@link #zzi} reads them. */
    public static void putPurchases(Bundle bundle, List<Purchase> purchases) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Purchase purchase : purchases) {
            data.add(purchase.a);
            signatures.add(purchase.b);
        }
        bundle.putStringArrayList(PURCHASE_DATA_LIST, data);
        bundle.putStringArrayList(PURCHASE_SIGNATURE_LIST, signatures);
    }

    /** A bundle carrying a response code and message. */
    public static Bundle response(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, code);
        bundle.putString(DEBUG_MESSAGE, message);
        return bundle;
    }
}
