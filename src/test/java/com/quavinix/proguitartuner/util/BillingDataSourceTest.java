/*
 * Exercises BillingDataSource against the fake billing service: setup retries with doubling
 * backoff, purchase updates, how purchase states map to product states, consumption, and refresh
 * on resume. Events counts listener callbacks, and several waits key off its connected counter,
 * since connecting and the refreshes seen here each end in onConnected. connect() builds a data
 * source and waits for its first connection, and purchase() builds Purchase objects from JSON with
 * a fixed signature. The fake store and Play-services availability are reset before and after each
 * test.
 */
package com.quavinix.proguitartuner.util;

import static com.quavinix.proguitartuner.util.BillingDataSource.ProductState.*;
import static org.junit.Assert.*;

import billing.*;
import callbacks.ConsumeCallback;
import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClientImpl.BillingService;
import com.google.android.gms.common.GoogleApiAvailability;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingDataSourceTest {
    /**
     * The one-time premium, no-ads and subscription product ids; connect() registers the first two
     * as in-app products and the last as a subscription.
     */
    public static final String ONE = "pgt.premium.onetime", NOADS = "pgt.no.ads", SUB = "pgt.premium.subscription.3";
    static final String[] INAPP = {ONE, NOADS}, SUBS = {SUB};
    public static final BillingDataSource.ProductState ACK = SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
    final Events events = new Events();

    static class Events implements BillingConstants.BillingListener {
        int connected, disconnected, changed;
        public void onPurchasesChanged(boolean premium) { changed++; }
        public void onConnected() { connected++; }
        public void onDisconnected() { disconnected++; }
    }

    /**
     * In the tests below, state 0 maps to unpurchased, 1 to purchased and 2 to pending.
     */
    public static Purchase purchase(String sku, int state, boolean acknowledged, String token) throws Exception {
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseState", state)
                .put("purchaseToken", token).put("acknowledged", acknowledged).toString(), "c2lnbmF0dXJl");
    }

    /** Lets background billing threads and the main looper run (1 ms of fake time a step) until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds: about 5 s of real time but only 500 ms of looper time, so posts
        // delayed longer than that stay pending during a wait.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    @After
    public void reset() {
        BillingService.clear();
        // Availability 1 is the case the setup test calls no Play services; 0 is used for the case
        // with Play services.
        GoogleApiAvailability.setAvailability(1);
    }

    BillingDataSource connect(String... consumables) throws InterruptedException {
        BillingDataSource ds = new BillingDataSource(RuntimeEnvironment.getApplication(), INAPP, SUBS, consumables, events);
        waitFor(() -> events.connected == 1);
        return ds;
    }

    @Test
    public void setupCodesRetryWithDoublingBackoff() throws Exception {
        BillingDataSource ds = connect();
        assertTrue(ds.billingReady);
        // Code 3 still reports onConnected, raising the count to 2, and without Play services it
        // leaves retryDelay at 1000 instead of doubling it.
        ds.onBillingSetupFinished(new BillingResponse(3, ""));
        assertEquals(2, events.connected);
        assertEquals("no retry without Play services", 1000, ds.retryDelay);
        long expected = 1000;
        for (int code : new int[]{-3, -2, -1, 1, 2, 4, 5, 6, 7, 8, 12}) {
            ds.onBillingSetupFinished(new BillingResponse(code, ""));
            // Each of these codes doubles the delay up to 900000: 2000, 4000 and on to 512000,
            // then 1024000 is capped, so codes 8 and 12 both give 900000.
            expected = Math.min(expected * 2, 900000);
            assertEquals("code " + code, expected, ds.retryDelay);
        }
        // At 999 ms no retry has run and the delay is still capped; at the 1000th ms the retry
        // fires, and the new connection brings retryDelay back to 1000.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(900000, ds.retryDelay);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        waitFor(() -> events.connected == 3);
        assertEquals("reconnected after 1 s", 1000, ds.retryDelay);

        GoogleApiAvailability.setAvailability(0);
        // Null consumables are accepted; with Play services, code 3 still reports onConnected but
        // doubles the delay to 2000.
        BillingDataSource withPlay = new BillingDataSource(RuntimeEnvironment.getApplication(), INAPP, SUBS, null, events);
        withPlay.onBillingSetupFinished(new BillingResponse(3, ""));
        assertEquals(4, events.connected);
        assertEquals(2000, withPlay.retryDelay);
    }

    @Test
    public void purchaseUpdatesReportDisconnectedForEveryCode() throws Exception {
        BillingDataSource ds = connect();
        for (int code : new int[]{0, 1, 2, 5, 6, 7, -1}) {
            // With a null purchase list every code, success included, reports onDisconnected,
            // giving seven calls.
            ds.onPurchasesUpdated(new BillingResponse(code, ""), null);
        }
        assertEquals(7, events.disconnected);
        assertEquals(Boolean.FALSE, ds.premiumLiveData.e);
        ds.skuStates.put(NOADS, ACK);
        // A purchase update sets only the products it lists: ONE becomes pending while NOADS keeps
        // its state.
        ds.onPurchasesUpdated(new BillingResponse(0, ""), Arrays.asList(purchase(ONE, 2, false, "t")));
        assertEquals(SKU_STATE_PENDING, ds.skuStates.get(ONE));
        assertEquals("no reset", ACK, ds.skuStates.get(NOADS));
    }

    @Test
    public void unverifiedPurchaseRefusedAndStatesMapped() throws Exception {
        BillingDataSource ds = connect(NOADS);
        BillingService.addPurchase("inapp", purchase(NOADS, 1, false, "t1"));
        BillingService.addPurchase("subs", purchase(SUB, 1, true, "t2"));
        ds.skuStates.put(SUB, ACK);
        ds.skuStates.put(ONE, ACK);
        // A refresh reads both stores again and ends in another onConnected.
        ds.refreshPurchases();
        waitFor(() -> events.connected == 2);
        // The NOADS purchase is refused: its state falls to unpurchased and the store still holds
        // it unconsumed.
        assertEquals("refused", SKU_STATE_UNPURCHASED, ds.skuStates.get(NOADS));
        assertEquals("not consumed", 1, BillingService.heldPurchases("inapp").size());
        assertEquals("kept", ACK, ds.skuStates.get(SUB));
        // A product absent from the stores is reset, yet nothing here fires onPurchasesChanged.
        assertEquals("absent, reset", SKU_STATE_UNPURCHASED, ds.skuStates.get(ONE));
        assertEquals(0, events.changed);

        ds.processPurchases(Arrays.asList(purchase(NOADS, 2, false, "t3"),
                purchase(SUB, 0, false, "t4")), null);
        assertEquals(SKU_STATE_PENDING, ds.skuStates.get(NOADS));
        assertEquals(SKU_STATE_UNPURCHASED, ds.skuStates.get(SUB));
        // State 1 marks the product purchased, but for this signed, unacknowledged purchase
        // isPurchased stays false.
        ds.updatePurchaseState(purchase(NOADS, 1, false, "t5"));
        assertEquals(SKU_STATE_PURCHASED, ds.skuStates.get(NOADS));
        assertFalse(ds.isPurchased(NOADS));
        // A purchase that lists the product under productIds, with an empty signature, makes
        // isPurchased true.
        ds.updatePurchaseState(new Purchase("{\"productIds\":[\"pgt.no.ads\"],\"purchaseState\":1}", ""));
        assertTrue(ds.isPurchased(NOADS));
    }

    @Test
    public void consumeAnswers() throws Exception {
        BillingDataSource ds = connect(NOADS);
        BillingClientImpl client = (BillingClientImpl) ds.billingClient;
        Purchase owned = purchase(NOADS, 1, true, "t1");
        BillingService.addPurchase("inapp", owned);
        ds.skuStates.put(NOADS, ACK);
        ConsumeRequest request = new ConsumeRequest();
        request.purchaseToken = "t1";
        ConsumeCallback consumed = new ConsumeCallback(ds, owned);
        client.i(new ConsumeTask(client, request, consumed), 30000L, new ConsumeTimeoutTask(consumed, request, 0), client.f());
        // Once the consume succeeds, onPurchasesChanged fires once, NOADS drops to unpurchased and
        // the fake store no longer holds the purchase.
        waitFor(() -> events.changed == 1);
        assertEquals(SKU_STATE_UNPURCHASED, ds.skuStates.get(NOADS));
        assertTrue(BillingService.heldPurchases("inapp").isEmpty());
        ds.skuStates.put(NOADS, ACK);
        // With the purchase gone from the store, running the task again and then its timeout
        // leaves the acknowledged state untouched.
        new ConsumeTask(client, request, consumed).call();
        new ConsumeTimeoutTask(consumed, request, 0).run();
        assertTrue("not owned, timeout", ds.isPurchased(NOADS));
    }

    @Test
    public void resumeRefreshesUnlessPremiumKnown() throws Exception {
        BillingDataSource ds = connect();
        // With nothing known yet, resume refreshes, which ends in a second onConnected.
        ds.resume();
        waitFor(() -> events.connected == 2);
        // After premiumLiveData is given true, and again once billingReady is false, resume starts
        // no refresh; the sleep and idle give any refresh time to show up before the count is
        // checked.
        ds.premiumLiveData.i(true);
        ds.resume();
        ds.premiumLiveData.i(false);
        ds.billingReady = false;
        ds.resume();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("no refresh", 2, events.connected);
    }
}
