/*
 * Runs the IAP plugin on a Flutter engine and checks that it answers only while an activity is
 * attached. Before attaching, and again after detaching, calls answer "error NOT INITIALIZED".
 * While attached, the test waits for the billing manager to connect, then restores a subscription.
 * It expects the subscription's SKU to become PENDING and expects the detach to clear the
 * manager's listeners.
 */
package app.tuner.plugins;

import static com.quavinix.proguitartuner.flutter.FlutterSettingsTest.*;
import static com.quavinix.proguitartuner.settings.SettingsScreenTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.android.billingclient.api.BillingClientImpl.BillingService;
import com.android.billingclient.api.Purchase;
import com.quavinix.proguitartuner.util.BillingDataSource;
import com.quavinix.proguitartuner.util.BillingManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.embedding.engine.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginCallsTest {
    static final String IAP = "com.proguitar.tuner/iap";

    @Before
    public void setUp() {
        // reset() comes from the statically imported test helpers and runs before each test.
        reset();
    }

    @Test
    public void iapAnswersOnlyWhileAnActivityIsAttached() throws Exception {
        a_2 engine = new a_2(RuntimeEnvironment.getApplication());
        engine.d.a(new IapPlugin());
        BinaryMessenger m = engine.c.d;
        // With the plugin added but no activity attached, the call is refused.
        assertEquals("error NOT INITIALIZED", call(m, IAP, "iap/isPremium", null).answer);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.d.attachToActivity(activity);
        // Attaching starts the billing connection asynchronously, so the test idles until the
        // manager reports connected.
        idleUntil(() -> BillingManager.instance.connected);

        // The test expects a purchase with this purchaseState to leave its SKU in
        // SKU_STATE_PENDING once restored.
        BillingService.addPurchase("subs", new Purchase("{\"productId\":\"pgt.premium.subscription.3\","
                + "\"purchaseState\":2,\"purchaseToken\":\"t\"}", ""));
        Reply restore = call(m, IAP, "iap/restore", null);
        idleUntil(() -> BillingDataSource.instance.skuStates.get("pgt.premium.subscription.3")
                == BillingDataSource.ProductState.SKU_STATE_PENDING);
        // The restore reply is checked only after the SKU state has changed; its answer is null.
        assertNull(restore.answer);

        engine.d.detachFromActivity();
        assertEquals("error NOT INITIALIZED", call(m, IAP, "iap/hasPlayServices", null).answer);
        // Detaching must unregister every billing listener as well as refuse further calls.
        assertTrue(BillingManager.instance.listeners.isEmpty());
    }
}
