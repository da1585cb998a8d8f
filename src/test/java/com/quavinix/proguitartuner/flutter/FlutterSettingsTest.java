/*
 * Drives FlutterSettingsActivity without a Dart runtime. The messenger's Dart handler records
 * every call the Java side sends, while call() sends method calls as if from Dart and collects
 * each answer in a Reply. One test checks the start route and the purchase channel through a
 * purchase and a premium change. The other forces configureFlutterEngine to throw and follows
 * result code 9991 back to MainActivity, which opens the native SettingsActivity on tab 1.
 * Singletons shared with the settings tests are cleared before each test.
 */
package com.quavinix.proguitartuner.flutter;

import static com.quavinix.proguitartuner.settings.SettingsScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClientImpl.BillingService;
import com.android.billingclient.api.SkuDetails;
import com.quavinix.proguitartuner.MainActivity;
import com.quavinix.proguitartuner.settings.SettingsActivity;
import com.quavinix.proguitartuner.util.BillingDataSource;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.embedding.engine.a_2;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FlutterSettingsTest {

    /** The Dart side's answer: a value, "error CODE" or "notImplemented"; null while none. */
    public static class Reply implements MethodChannel.Result {
        /**
         * Stays null until one of the three callbacks runs, so a test can poll it for an answer
         * that arrives later.
         */
        public Object answer;

        public void success(Object result) { answer = result; }

        /**
         * Only the code is kept, e.g. error("E1", ...) stores "error E1".
         */
        public void error(String code, String message, Object details) { answer = "error " + code; }

        public void notImplemented() { answer = "notImplemented"; }
    }

    /** A start that fails inside the Flutter host. */
    public static class FailingStart extends FlutterSettingsActivity {
        @Override
        public void configureFlutterEngine(a_2 flutterEngine) {
            // Throwing here makes the host fail during setup(), which the second test expects to
            // end with the activity finishing and result 9991.
            throw new IllegalStateException("no Flutter assets");
        }
    }

    @Before
    public void setUp() {
        reset();
    }

    /**
     * On return the Reply may already hold its answer, or it may be filled later when background
     * work completes, as with a purchase.
     */
    public static Reply call(BinaryMessenger m, String channel, String method, Object args) {
        Reply reply = new Reply();
        m.sendFromDart(channel, method, args, reply);
        return reply;
    }

    @Test
    public void startSendsRouteAndPluginsAnswerTheDartSide() throws Exception {
        // The product must be in the fake billing store before the activity starts so that its
        // details can be served.
        BillingService.addProduct(new SkuDetails("{\"productId\":\"pgt.premium.onetime\",\"type\":\"inapp\","
                + "\"price\":\"4,99 €\",\"title\":\"Premium\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterSettingsActivity.class)
                .putExtra("route", "/purchase");
        FlutterSettingsActivity a = Robolectric.buildActivity(FlutterSettingsActivity.class, intent).setup().get();
        BinaryMessenger m = a.delegate.engine.c.d;
        // A synchronized list, since the polling loop reads it while the handler adds to it.
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        m.setDartHandler((channel, method, args, result) -> sent.add(channel + " " + method));
        // The route goes out first, before the purchase channel reports it is initialized.
        idleUntil(() -> sent.contains("com.proguitar.tuner/iap iap/onInitialized"));
        assertEquals("com.proguitar.tuner route/purchase", sent.get(0));

        String iap = "com.proguitar.tuner/iap", sampler = "com.proguitar.tuner/sampler";
        assertEquals(false, call(m, iap, "iap/isPremium", null).answer);
        assertEquals(false, call(m, iap, "iap/hasPlayServices", null).answer);
        Map<?, ?> details = (Map<?, ?>) call(m, iap, "iap/details/onetime", null).answer;
        assertEquals("4,99 €", details.get("priceText"));
        assertEquals("Premium", details.get("title"));

        Reply purchase = call(m, iap, "iap/purchase/onetime", null);
        // The purchase is answered asynchronously: at first nothing, then true once the looper has
        // run.
        assertNull(purchase.answer);
        idleUntil(() -> purchase.answer != null);
        assertEquals(true, purchase.answer);

        // Marking the product acknowledged and firing the listener reproduces how billing reports
        // a completed purchase; the host must then send iap/onPurchase to Dart and answer
        // isPremium with true.
        BillingDataSource.instance.skuStates.put("pgt.premium.onetime",
                BillingDataSource.ProductState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
        BillingDataSource.instance.listener.onPurchasesChanged(true);
        idleUntil(() -> sent.contains("com.proguitar.tuner/iap iap/onPurchase"));
        assertEquals(true, call(m, iap, "iap/isPremium", null).answer);

        // sampler/stop has no Java handler, so the Reply records notImplemented.
        assertEquals("notImplemented", call(m, sampler, "sampler/stop", null).answer);
    }

    @Test
    public void failedStartReturns9991AndMainOpensNativeSettingsOnTab1() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts the Flutter settings for a result; the intent used is then started as
        // FailingStart.
        main.openFlutterSettings(null, true);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        FailingStart flutter = Robolectric.buildActivity(FailingStart.class, open).setup().get();
        assertTrue(flutter.isFinishing());
        assertEquals(9991, shadowOf(flutter).getResultCode());

        // Delivering 9991 as the result makes MainActivity open the native settings; that start
        // goes through the main looper, hence the idle.
        shadowOf(main).receiveResult(open, 9991, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("selectedTab", 0));
    }
}
