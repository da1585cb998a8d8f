/*
 * Keeps Play Billing state for a set of in-app, subscription and consumable SKUs. The constructor
 * builds a BillingClientImpl around this object and hands itself to the client.
 * onBillingSetupFinished then either queries SKU details into skuDetailsMap and refreshes owned
 * purchases, or schedules a retry with a growing delay. processPurchases verifies and records
 * purchases in skuStates and consumes or acknowledges them through the client; isPurchased answers
 * from skuStates. An ON_RESUME hook refreshes purchases again while premium is not confirmed, and
 * the listener hears about connection and purchase updates.
 */
package com.quavinix.proguitartuner.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.f_2;
import androidx.lifecycle.j_2;
import androidx.lifecycle.r_2;

import billing.AcknowledgePurchaseTask;
import billing.AcknowledgeRequest;
import billing.PackTask;
import billing.BillingResponse;
import billing.BillingResults;
import billing.ConsumeRequest;
import billing.ConsumeTask;
import billing.ConsumeTimeoutTask;
import billing.PurchaseUpdateListener;
import billing.SetupListener;
import billing.SkuDetailsListener;
import billing.SkuQuery;

import callbacks.ConsumeCallback;

import store.PurchaseEventSource;
import store.SignatureVerifier;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.play_billing.zza;

import inapp.InAppPurchasesCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import queries.SubsPurchasesCallback;

import purchases.AcknowledgeCallback;
import tasks.RetryRunnable;

public class BillingDataSource implements j_2,
        PurchaseUpdateListener, SetupListener, SkuDetailsListener {
    /**
     * Optional; each use in this class checks it for null first.
     */
    public BillingConstants.BillingListener listener;

    public static volatile BillingDataSource instance;
    /**
     * Bound to the main looper, so scheduled retries run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean billingReady = false;
    /**
     * A SKU never seen has no entry, which isPurchased reports as false.
     */
    public final Map<String, ProductState> skuStates = new HashMap<String, ProductState>();
    public final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Holds consumable purchases already sent for consumption, matched through Purchase equality,
     * so a repeated delivery is not consumed twice.
     */
    public final Set<Purchase> handledPurchases = new HashSet<Purchase>();
    public final PurchaseEventSource<List<String>> purchasesLiveData = new PurchaseEventSource<List<String>>();
    public final r_2<Boolean> premiumLiveData = new r_2<>();
    public final r_2<Boolean> billingFlowInProcess = new r_2<>();
    /**
     * Milliseconds before the next retry. scheduleRetry waits this long and then doubles it up to
     * 15 minutes, so waits run 1 s, 2 s, 4 s ... 512 s and then 900 s each. A successful setup
     * resets it to 1000.
     */
    public long retryDelay = 1000;
    public final com.android.billingclient.api.a_2 billingClient;
    public final List<String> inAppSkus;
    public final List<String> subscriptionSkus;
    public final Set<String> consumableSkus;
    /**
     * Collects types reported through onTypeQueried until both "inapp" and "subs" are present.
     */
    public List<String> requestedTypes = new ArrayList<String>();
    /**
     * Decides whether a setup result of 3 is retried.
     */
    public boolean playServicesAvailable = true;

    public BillingDataSource(final Application application,
                              final String[] inAppSkus,
                              final String[] subscriptionSkus,
                              final String[] consumableSkus,
                              BillingConstants.BillingListener billingListener) {
        if (billingListener != null) {
            listener = billingListener;
        }

        // Null SKU arrays become empty lists, so later code can iterate without null checks; the
        // consumable set is copied for contains lookups.
        this.inAppSkus = inAppSkus == null ? new ArrayList<>() : Arrays.asList(inAppSkus);
        this.subscriptionSkus = subscriptionSkus == null ? new ArrayList<>() : Arrays.asList(subscriptionSkus);
        this.consumableSkus = new HashSet<>();
        if (consumableSkus != null) {
            this.consumableSkus.addAll(Arrays.asList(consumableSkus));
        }
        // This runs before the client is built, so a null application throws before any billing
        // client exists.
        if (application == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new com.android.billingclient.api.BillingClientImpl(null, true, application, this);
        billingClient.d(this);
        playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) ==
                ConnectionResult.SUCCESS;

    }

    /**
     * Only PURCHASED_AND_ACKNOWLEDGED counts: a pending or purchased-but-unacknowledged SKU
     * returns false, and the result is never null.
     */
    public Boolean isPurchased(String productId) {

        ProductState state = skuStates.get(productId);
        if (state == null)
            return false;
        return state == ProductState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
    }

    public final void onTypeQueried(String type) {
        // Duplicates are kept, so "inapp" followed by "inapp" does not fire. The first time both
        // types are present, the list is cleared and the listener gets onConnected once.
        requestedTypes.add(type);
        if (requestedTypes.contains("inapp") && requestedTypes.contains("subs")) {
            requestedTypes.clear();
            if (listener != null)
                listener.onConnected();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResponse billingResult) {
        int responseCode = billingResult.responseCode;
        String debugMessage = billingResult.debugMessage;
        Log.d(BillingDataSource.class.getSimpleName(), "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case 0:
                /* The billing client is ready. You can query purchases here. This doesn't mean that your app is set up correctly in the console -- it just means that you have a connection to the Billing service.*/
                retryDelay = 1000;
                // billingReady gates the purchase refresh done by the resume hook.
                billingReady = true;

                // Details are requested per type only for a non-empty SKU list, each with its own
                // copy of the list, and owned purchases are refreshed in the same pass.
                if (inAppSkus != null && !inAppSkus.isEmpty()) {
                    SkuQuery inAppQuery = new SkuQuery();
                    inAppQuery.skuType = "inapp";
                    inAppQuery.skus = new ArrayList<>(inAppSkus);
                    billingClient.c(inAppQuery, BillingDataSource.this);
                }
                if (subscriptionSkus != null && !subscriptionSkus.isEmpty()) {
                    SkuQuery subsQuery = new SkuQuery();
                    subsQuery.skuType = "subs";
                    subsQuery.skus = new ArrayList<>(subscriptionSkus);
                    billingClient.c(subsQuery, BillingDataSource.this);
                }
                refreshPurchases();
                break;
            case 3:
                // For result 3 the listener is still told onConnected, and a retry is scheduled
                // only when Play services were available at construction. Any other non-zero
                // result always retries.
                if (listener != null)
                    listener.onConnected();
                if (playServicesAvailable)
                    scheduleRetry();
                break;
            default:
                scheduleRetry();
                break;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResponse billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.responseCode;
        switch (responseCode) {
            case 0:
                // A null list with result 0 is only logged.
                if (purchases != null) {
                    processPurchases(purchases, null);
                } else
                    Log.d(BillingDataSource.class.getSimpleName(), "Null Purchase List Returned from OK response!");
                break;
            case 1:
                Log.i(BillingDataSource.class.getSimpleName(), "onPurchasesUpdated: User canceled the purchase");
                break;
            case 5:
                Log.e(BillingDataSource.class.getSimpleName(), "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            case 7:
                Log.i(BillingDataSource.class.getSimpleName(), "onPurchasesUpdated: The user already owns this item");
                break;
            default:
                Log.d(BillingDataSource.class.getSimpleName(),
                        "BillingResult [" + billingResult.responseCode + "]: " + billingResult.debugMessage);
                break;
        }

        // Whatever the result code, the update ends with onDisconnected to the listener and false
        // passed to premiumLiveData.i.
        if (listener != null) {
            listener.onDisconnected();
        }
        premiumLiveData.i(false);
    }

    @Override
    public void onSkuDetailsResponse(BillingResponse billingResult, List<SkuDetails> skuDetailsList) {
        final int responseCode = billingResult.responseCode;
        final String debugMessage = billingResult.debugMessage;
        switch (responseCode) {
            case 0:
                Log.i(BillingDataSource.class.getSimpleName(), "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // Empty or null details leave skuDetailsMap unchanged. Otherwise each entry is
                // stored under the string from its b(), replacing any earlier entry with the same
                // key.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.e(BillingDataSource.class.getSimpleName(),
                            "onSkuDetailsResponse: Found null or empty SkuDetails. " +
                                    "Check to see if the SKUs you requested are correctly published "
                                    + "in the Google Play Console."
                    );
                } else {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.b();
                        skuDetailsMap.put(sku, skuDetails);
                    }
                }
                break;
            case 1:
                Log.i(BillingDataSource.class.getSimpleName(), "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(BillingDataSource.class.getSimpleName(), "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                Log.wtf(BillingDataSource.class.getSimpleName(), "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
        if (responseCode == 0) {
            SystemClock.elapsedRealtime();
        }
    }

    /**
     * For each purchase in state 1, the signature is checked and the state recorded; consumable
     * SKUs are then consumed and unacknowledged ones acknowledged. Other states are only recorded.
     * Afterwards each SKU in purchasedSkus that no purchase mentioned is reset to UNPURCHASED,
     * e.g. purchasedSkus ["x","y"] with one purchase for "x" marks "y" UNPURCHASED.
     */
    public final void processPurchases(List<Purchase> purchases, List<String> purchasedSkus) {
        Set<String> handled = new HashSet<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // SKUs are counted as handled before verification, so a purchase with a bad
                // signature still keeps its SKUs from being reset below.
                for (String sku : purchase.c()) {
                    handled.add(sku);
                }
                if (purchase.a() == 1) {
                    // Verify the purchase data against its signature with the app's public key
                    String originalJson = purchase.a;
                    String signature = purchase.b;
                    String publicKey;
                    boolean verified;
                    // Missing JSON, key or signature, or a key that fails to decode, counts as
                    // unverified.
                    if (!TextUtils.isEmpty(originalJson) && !TextUtils.isEmpty(publicKey = SignatureVerifier.publicKey)
                            && !TextUtils.isEmpty(signature)) {
                        try {
                            verified = SignatureVerifier.verifySignature(SignatureVerifier.generatePublicKey(publicKey),
                                    originalJson, signature);
                        } catch (IOException e) {
                            Log.e("IABUtil/Security", "Error generating PublicKey from encoded key: " + e.getMessage());
                            verified = false;
                        }
                    } else {
                        Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                        verified = false;
                    }
                    // An unverified purchase is skipped entirely: no state change, no consume and
                    // no acknowledge.
                    if (!verified) {
                        Log.e(BillingDataSource.class.getSimpleName(), "Invalid signature on purchase. Check to make sure your public key is correct.");
                        continue;
                    }
                    updatePurchaseState(purchase);

                    boolean containsConsumable = false;
                    for (String sku : purchase.c()) {
                        if (consumableSkus.contains(sku)) {
                            containsConsumable = true;
                        } else if (containsConsumable) {
                            // A non-consumable SKU that follows a consumable one in the same
                            // purchase is logged, and the whole purchase is treated as
                            // non-consumable.
                            Log.e(BillingDataSource.class.getSimpleName(), "Purchase cannot contain a mixture of consumable" +
                                    "and non-consumable items: " + purchase.c().toString());
                            containsConsumable = false;
                            break;
                        }
                    }
                    if (containsConsumable) {
                        // The purchase is marked handled before the consume request is sent.
                        if (handledPurchases.contains(purchase)) {
                            continue;
                        }
                        handledPurchases.add(purchase);
                        String purchaseToken = purchase.b();
                        // A null token throws, ending the loop, so later purchases and the reset
                        // of purchasedSkus are not reached.
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        ConsumeRequest consumeRequest = new ConsumeRequest();
                        consumeRequest.purchaseToken = purchaseToken;
                        ConsumeCallback consumeCallback = new ConsumeCallback(this, purchase);
                        com.android.billingclient.api.BillingClientImpl client = (com.android.billingclient.api.BillingClientImpl) billingClient;
                        // When client.e() is false the callback receives clientNotReady at once
                        // and nothing is queued.
                        if (!client.e()) {
                            consumeCallback.onConsumeResponse(BillingResults.clientNotReady, consumeRequest.purchaseToken);
                            continue;
                        }
                        // client.i is given the consume task, 30000L and a timeout task; a null
                        // return sends client.h() to the callback.
                        if (client.i(new ConsumeTask(client, consumeRequest, consumeCallback), 30000L,
                                new ConsumeTimeoutTask(consumeCallback, consumeRequest, 0), client.f()) == null) {
                            consumeCallback.onConsumeResponse(client.h(), consumeRequest.purchaseToken);
                        }

                    } else if (!purchase.c.optBoolean("acknowledged", true)) {
                        // This branch runs only when optBoolean reads acknowledged as false; a
                        // missing field counts as acknowledged.
                        String purchaseToken = purchase.b();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        AcknowledgeRequest acknowledgeRequest = new AcknowledgeRequest();
                        acknowledgeRequest.purchaseToken = purchaseToken;
                        AcknowledgeCallback acknowledgeCallback = new AcknowledgeCallback(this, purchase);
                        com.android.billingclient.api.BillingClientImpl client = (com.android.billingclient.api.BillingClientImpl) billingClient;
                        if (!client.e()) {
                            acknowledgeCallback.onAcknowledgeResponse(BillingResults.clientNotReady);
                            continue;
                        }
                        // After the readiness check, an empty token yields invalidPurchaseToken
                        // and a false client.k yields featureNotSupported, each without sending a
                        // request.
                        if (TextUtils.isEmpty(acknowledgeRequest.purchaseToken)) {
                            zza.zzk("BillingClient", "Please provide a valid purchase token.");
                            acknowledgeCallback.onAcknowledgeResponse(BillingResults.invalidPurchaseToken);
                            continue;
                        }
                        if (!client.k) {
                            acknowledgeCallback.onAcknowledgeResponse(BillingResults.featureNotSupported);
                            continue;
                        }
                        if (client.i(new AcknowledgePurchaseTask(client, acknowledgeRequest, acknowledgeCallback), 30000L,
                                new PackTask(acknowledgeCallback, 0), client.f()) == null) {
                            acknowledgeCallback.onAcknowledgeResponse(client.h());
                        }
                    }
                } else {
                    // Non-purchased states are recorded without a signature check.
                    updatePurchaseState(purchase);
                }
            }
        } else {
            Log.d(BillingDataSource.class.getSimpleName(), "Empty purchase list.");
        }
        if (purchasedSkus != null) {
            for (String sku : purchasedSkus) {
                if (!handled.contains(sku)) {
                    skuStates.put(sku, ProductState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    public void refreshPurchases() {
        // Owned in-app and subscription purchases are both queried each time; results arrive
        // through the two callbacks.
        billingClient.b("inapp", new InAppPurchasesCallback(this));
        billingClient.b("subs", new SubsPurchasesCallback(this, 6));
        Log.d(BillingDataSource.class.getSimpleName(), "Refreshing purchases started.");
    }

    public final void scheduleRetry() {
        // The retry is posted with the current delay and the delay is doubled afterwards, e.g.
        // 1000 now and 2000 for the next call, capped at 900000.
        mainHandler.postDelayed(new RetryRunnable(this, 4), retryDelay);
        retryDelay = Math.min(retryDelay * 2, TimeUnit.MINUTES.toMillis(15));
    }

    public enum ProductState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    public final void updatePurchaseState(Purchase purchase) {

        // Each SKU in the purchase gets the same state. State 1 splits on acknowledged, which
        // defaults to true when the field is absent; an unknown state is logged and the map left
        // as is.
        for (String sku : purchase.c()) {
            switch (purchase.a()) {
                case 2:
                    skuStates.put(sku, ProductState.SKU_STATE_PENDING);
                    break;
                case 0:
                    skuStates.put(sku, ProductState.SKU_STATE_UNPURCHASED);
                    break;
                case 1:
                    if (purchase.c.optBoolean("acknowledged", true)) {
                        skuStates.put(sku, ProductState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);

                    } else {
                        skuStates.put(sku, ProductState.SKU_STATE_PURCHASED);
                    }
                    break;
                default:
                    Log.e(BillingDataSource.class.getSimpleName(), "Purchase in unknown state: " + purchase.a());
            }
        }
    }

    @androidx.lifecycle.t_2(f_2.b_2.ON_RESUME)
    public void resume() {
        Log.d(BillingDataSource.class.getSimpleName(), "ON_RESUME");
        // The raw LiveData field is read, with LiveData.k treated as no value yet. Purchases are
        // therefore refreshed while billing is ready and premium is unset or false.
        Object value = premiumLiveData.e;
        Boolean premium = (Boolean) (value == LiveData.k ? null : value);
        if (billingReady && (premium == null || !premium))
            refreshPurchases();
    }
}
