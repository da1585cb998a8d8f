// Stand-in for the Play Billing library's client: connects at once to a local billing service that holds only what a test adds.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.appcompat.widget.c0_2;

import billing.BillingResponse;
import billing.BillingResults;
import billing.CallbackTask;
import billing.CancelOrDispatchTask;
import billing.PurchaseUpdateListener;
import billing.ReportTask;
import billing.ResponseListener;
import billing.SetupListener;
import billing.SkuDetailsListener;
import billing.SkuDetailsTask;
import billing.SkuQuery;
import billing.c_2;

import com.google.android.gms.internal.play_billing.zza;
import com.google.android.gms.internal.play_billing.zzp;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingClientImpl extends a_2 {
    private static final String TAG = "BillingClient";

    /** The library version sent with service calls. */
    public final String b;
    /** The broadcast manager holding the purchases receiver. */
    public final c0_2 d;
    public final Context e;
    /** The billing service. */
    public final BillingService f;
    /** Whether acknowledging is supported (known once connected). */
    public boolean k;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "BillingClient");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean connected;

    public BillingClientImpl(String version, boolean enablePendingPurchases, Context context,
                             PurchaseUpdateListener listener) {
        this.b = version == null ? "local" : version;
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.d = new c0_2(this.e, listener);
        // The service is a plain in-process object, whereas the library reaches the Play Store's
        // billing service through a bound AIDL connection.
        this.f = new BillingService();
    }

    /** Ready: connected to the service. */
    public boolean e() {
        return connected;
    }

    /** The handler results are delivered on. */
    public Handler f() {
        return handler;
    }

    /** The result to report when a call could not be started. */
    public BillingResponse h() {
        return connected ? BillingResults.SERVICE_DISCONNECTED : BillingResults.clientNotReady;
    }

    /**
     * Runs the task on a background thread; if it is still running after the timeout, the
     * CancelOrDispatchTask posted to the handler cancels it and runs onTimeout. Null if it cannot
     * be submitted.
     */
    public Future i(Callable task, long timeoutMs, Runnable onTimeout, Handler handler) {
        try {
            Future future = executor.submit(task);
            handler.postDelayed(new CancelOrDispatchTask(future, onTimeout, 0), timeoutMs);
            return future;
        } catch (Exception ex) {
            zza.zzk(TAG, "Async task throws exception " + ex);
            return null;
        }
    }

    @Override
    public void d(final SetupListener listener) {
        // Connection always succeeds on the next main-loop turn without binding to any service,
        // unlike the library, which binds to the Play Store's billing service and can fail or be
        // disconnected; acknowledging is also marked supported here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                k = true;
                listener.onBillingSetupFinished(new BillingResponse(0, ""));
            }
        });
    }

    @Override
    public BillingResponse a(Activity activity, c_2 params) {
        BillingResponse result;
        if (!connected) {
            result = BillingResults.clientNotReady;
        } else if (params == null || params.skuDetailsList.isEmpty()) {
            result = new BillingResponse(5, "SKU details must be provided.");
        } else {
            SkuDetails details = params.skuDetailsList.get(0);
            Future future = i(new SkuDetailsTask(this, details, details.type()), 5000L, null, handler);
            Bundle buyIntent = null;
            if (future == null) {
                result = h();
            } else {
                try {
                    buyIntent = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    result = new BillingResponse(zza.zza(buyIntent, TAG), zza.zzh(buyIntent, TAG));
                } catch (TimeoutException ex) {
                    result = BillingResults.SERVICE_TIMEOUT;
                } catch (Exception ex) {
                    zza.zzk(TAG, "Exception while launching billing flow: " + ex);
                    result = BillingResults.SERVICE_DISCONNECTED;
                }
            }
            // No purchase screen is started: the library would launch its purchase activity from
            // the service's buy intent, but here every flow that gets code 0 ends with a
            // user-cancel result (code 1) sent to the purchases listener, so nothing is ever
            // bought this way.
            if (result.responseCode == 0) {
                // There is no store screen here to buy on: the user leaves it without buying.
                Intent answer = new Intent();
                answer.putExtras(zza.response(1, "User canceled the purchase flow."));
                d.b(answer);
                return result;
            }
        }
        handler.post(new CallbackTask(this, result));
        return result;
    }

    @Override
    public void b(final String type, final ResponseListener listener) {
        if (!connected) {
            listener.onResponse(BillingResults.SERVICE_DISCONNECTED, zzp.<Purchase>zzg());
            return;
        }
        Future future = i(new Callable() {
            @Override
            public Object call() throws RemoteException {
                Bundle answer = f.getPurchases(9, e.getPackageName(), type, null);
                final BillingResponse result = new BillingResponse(zza.zza(answer, TAG), zza.zzh(answer, TAG));
                List<Purchase> found = zza.zzi(answer);
                final List<Purchase> purchases = found != null ? found : zzp.<Purchase>zzg();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result, purchases);
                    }
                });
                return null;
            }
        }, 30000L, new ReportTask(listener), handler);
        if (future == null) {
            listener.onResponse(h(), zzp.<Purchase>zzg());
        }
    }

    @Override
    public void c(final SkuQuery query, final SkuDetailsListener listener) {
        if (!connected) {
            listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
            return;
        }
        if (query.skuType == null || query.skuType.isEmpty()) {
            listener.onSkuDetailsResponse(new BillingResponse(5, "SKU type can't be empty."), null);
            return;
        }
        final ArrayList<String> skus = query.skus == null ? new ArrayList<String>() : new ArrayList<>(query.skus);
        Future future = i(new Callable() {
            @Override
            public Object call() throws RemoteException {
                Bundle answer = f.getSkuDetails(3, e.getPackageName(), query.skuType, skus);
                int code = zza.zza(answer, TAG);
                final BillingResponse result = new BillingResponse(code, zza.zzh(answer, TAG));
                final List<SkuDetails> details = new ArrayList<>();
                ArrayList<String> list = answer.getStringArrayList(BillingService.DETAILS_LIST);
                if (code == 0 && list != null) {
                    for (String json : list) {
                        try {
                            details.add(new SkuDetails(json));
                        } catch (JSONException ex) {
                            zza.zzk(TAG, "Got a JSON exception trying to decode SkuDetails: " + ex);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSkuDetailsResponse(result, details);
                    }
                });
                return null;
            }
        }, 30000L, new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, null);
            }
        }, handler);
        if (future == null) {
            listener.onSkuDetailsResponse(h(), null);
        }
    }

    /**
     * The billing service, local to this machine: it holds no products and no purchases unless a
     * test adds them (addProduct, addPurchase; clear empties it). Answers are Bundles with
     * RESPONSE_CODE.
     */
    public static class BillingService {
        public static final String DETAILS_LIST = "DETAILS_LIST";

        /**
         * Products and purchases are static, so every client in the process shares them until
         * clear is called; the library gets them from the Play Store for the signed-in account
         * instead.
         */
        private static final List<SkuDetails> products = new ArrayList<>();
        /** Held purchases, each with its type ("inapp" or "subs"). */
        private static final Map<Purchase, String> purchases = new LinkedHashMap<>();

        public static synchronized void addProduct(SkuDetails details) {
            products.add(details);
        }

        public static synchronized void addPurchase(String type, Purchase purchase) {
            purchases.put(purchase, type);
        }

        public static synchronized void clear() {
            products.clear();
            purchases.clear();
        }

        /** The held purchases of a type. */
        public static synchronized List<Purchase> heldPurchases(String type) {
            List<Purchase> held = new ArrayList<>();
            for (Map.Entry<Purchase, String> entry : purchases.entrySet()) {
                if (entry.getValue().equals(type)) {
                    held.add(entry.getKey());
                }
            }
            return held;
        }

        private static Map.Entry<Purchase, String> findByToken(String token) {
            for (Map.Entry<Purchase, String> entry : purchases.entrySet()) {
                if (token != null && token.equals(entry.getKey().b())) {
                    return entry;
                }
            }
            return null;
        }

        /** Acknowledges the held purchase with this token. */
        public Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException {
            synchronized (BillingService.class) {
                Map.Entry<Purchase, String> entry = findByToken(purchaseToken);
                if (entry == null) {
                    return zza.response(8, "Item not owned.");
                }
                try {
                    Purchase old = entry.getKey();
                    String type = entry.getValue();
                    Purchase acknowledged = new Purchase(new org.json.JSONObject(old.a).put("acknowledged", true).toString(), old.b);
                    purchases.remove(old);
                    purchases.put(acknowledged, type);
                } catch (JSONException ex) {
                    return zza.response(6, "Could not acknowledge: " + ex);
                }
                return zza.response(0, "");
            }
        }

        /** A buy intent for a held product: 4 when it is not held, 7 when already owned. */
        public Bundle zzf(int apiVersion, String packageName, String sku, String type, Bundle extras) throws RemoteException {
            // Only a response code comes back, with no BUY_INTENT extra as in the Play Store's
            // answer, and apiVersion, packageName and extras are ignored.
            synchronized (BillingService.class) {
                boolean held = false;
                for (SkuDetails details : products) {
                    if (details.b().equals(sku) && (type == null || type.equals(details.type()))) {
                        held = true;
                    }
                }
                if (!held) {
                    return zza.response(4, "Item unavailable.");
                }
                for (Purchase purchase : purchases.keySet()) {
                    if (purchase.c().contains(sku)) {
                        return zza.response(7, "Item already owned.");
                    }
                }
                return zza.response(0, "");
            }
        }

        /** Consumes the held purchase with this token. */
        public Bundle consumePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException {
            synchronized (BillingService.class) {
                Map.Entry<Purchase, String> entry = findByToken(purchaseToken);
                if (entry == null) {
                    return zza.response(8, "Item not owned.");
                }
                purchases.remove(entry.getKey());
                return zza.response(0, "");
            }
        }

        /** The held purchases of a type. */
        public Bundle getPurchases(int apiVersion, String packageName, String type, Bundle extras) throws RemoteException {
            // All held purchases of the type come back in one bundle, and apiVersion, packageName
            // and extras are ignored here.
            Bundle answer = zza.response(0, "");
            zza.putPurchases(answer, heldPurchases(type));
            return answer;
        }

        /** The held products of a type among the asked SKUs, as JSON. */
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, List<String> skus) throws RemoteException {
            ArrayList<String> found = new ArrayList<>();
            synchronized (BillingService.class) {
                for (SkuDetails details : products) {
                    if (type.equals(details.type()) && skus.contains(details.b())) {
                        found.add(details.b.toString());
                    }
                }
            }
            Bundle answer = zza.response(0, "");
            answer.putStringArrayList(DETAILS_LIST, found);
            return answer;
        }
    }
}
