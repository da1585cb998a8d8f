/*
 * Exercises BillingManager under Robolectric against the test billing service, which is cleared
 * and given one in-app product before each test. connect() builds the shared manager with one
 * listener, fetches it again with a second listener and then the first, and waits until both
 * listeners have counted a connection. The tests then check price lookups, the product map,
 * premium status, and how a purchase flow's callback runs and is cleared.
 */
package com.quavinix.proguitartuner.util;

import static com.quavinix.proguitartuner.util.BillingDataSourceTest.*;
import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClientImpl.BillingService;
import com.android.billingclient.api.SkuDetails;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    final Events first = new Events(), second = new Events();
    /**
     * Purchase callbacks add 1 or 10, so the sum shows which of them ran and how often.
     */
    int finished;

    @Before
    public void reset() throws Exception {
        // Clearing the service and both singletons keeps a test from reusing the previous test's
        // connected manager.
        BillingService.clear();
        BillingManager.instance = null;
        BillingDataSource.instance = null;
        BillingService.addProduct(new SkuDetails("{\"productId\":\"pgt.premium.onetime\",\"type\":\"inapp\","
                + "\"price\":\"€4.99\",\"title\":\"Premium\",\"price_currency_code\":\"EUR\"}"));
    }

    BillingManager connect() throws InterruptedException {
        BillingManager manager = BillingManager.getInstance(RuntimeEnvironment.getApplication(), first);
        // A later call with a null context still returns the existing manager, and its listener is
        // registered too, since second must also count a connection.
        assertSame(manager, BillingManager.getInstance(null, second));
        BillingManager.getInstance(null, first);
        waitFor(() -> first.connected == 1 && second.connected == 1);
        return manager;
    }

    @Test
    public void connectsAndAnswersPricesUnpaid() throws Exception {
        BillingManager manager = connect();
        assertTrue(manager.connected);
        assertEquals("€4.99", manager.getSkuPrice(ONE));
        // A product the service doesn't offer yields an empty price, not null.
        assertEquals("", manager.getSkuPrice(NOADS));
        Map map = BillingManager.skuDetailsToMap(manager.dataSource.skuDetailsMap.get(ONE));
        assertEquals("Premium", map.get("title"));
        assertEquals("€4.99", map.get("priceText"));
        assertEquals("EUR", map.get("currency"));
        assertEquals("", map.get("description"));
        assertFalse(manager.hasPremium());
        // Putting an acknowledged state for SUB straight into the data source is enough for
        // hasPremium to turn true.
        manager.dataSource.skuStates.put(SUB, ACK);
        assertTrue(manager.hasPremium());
    }

    @Test
    public void purchaseFlowFinishesOnNextDisconnect() throws Exception {
        BillingManager manager = connect();
        manager.launchPurchaseFlow(ONE, null, () -> finished++);
        assertEquals(Boolean.TRUE, manager.dataSource.billingFlowInProcess.e);
        waitFor(() -> finished == 1);
        // Once the flow finishes, its callback has run and been dropped.
        assertNull(manager.callback);

        BillingManager.PurchaseCallback callback = () -> finished += 10;
        manager.launchPurchaseFlow(NOADS, null, callback);
        assertSame(callback, manager.callback);
        // A purchase update carrying no purchases must still run the stored callback, so finished
        // goes from 1 to 11.
        manager.dataSource.onPurchasesUpdated(new billing.BillingResponse(1, ""), null);
        assertEquals(11, finished);
    }
}
