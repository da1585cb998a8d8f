/*
 * Tests the native settings screen and holds the helpers that the other settings and Flutter tests
 * import statically. reset() clears the preference, billing-manager and billing-data singletons
 * and the fake billing store. open() starts SettingsActivity as MainActivity does and waits for
 * billing to connect, and own() switches premium ownership the way billing reports it. Views are
 * found by walking the shown window tree and rows by their title text, and click() runs the looper
 * afterwards so the screen shows the change before the next assertion.
 */
package com.quavinix.proguitartuner.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import app.tuner.plugins.PreferenceStore;
import audio.TunerEngine;

import com.android.billingclient.api.BillingClientImpl.BillingService;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.quavinix.proguitartuner.R;
import com.quavinix.proguitartuner.util.BillingDataSource;
import com.quavinix.proguitartuner.util.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;
import java.util.function.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Stored reference values are PREFIX followed by the number's text, e.g. 441 is saved as
     * PREFIX + "441".
     */
    static final String PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu";
    static final String REF = "Reference frequency (A4)";

    @Before
    public void setUp() {
        reset();
    }

    /**
     * Tests share these process-wide singletons; without clearing them, state from an earlier
     * test, such as a purchase, would carry over into the next.
     */
    public static void reset() {
        PreferenceStore.instance = null;
        BillingManager.instance = null;
        BillingDataSource.instance = null;
        BillingService.clear();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s, before the assertion below fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() throws InterruptedException {
        // The real sleep lets background threads post their results before the main looper runs
        // what is queued.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        // The same file the Flutter side reads; its keys carry the flutter. prefix.
        return RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0);
    }

    /** Opens the settings as MainActivity does, for a user who installed the app today. */
    static SettingsActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh install time; SettingsLeaveTest shows that a long-past one changes what leaving
        // does.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra("selectedTab", 1).putExtra("isPremium", false).putExtra("isTablet", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Returns only after BillingManager reports connected, or fails once the idleUntil limit
        // runs out.
        idleUntil(() -> BillingManager.instance.connected);
        return activity;
    }

    /** The test sets the owned state and announces it as billing does. */
    static void own(boolean owned) throws InterruptedException {
        BillingDataSource.instance.skuStates.put("pgt.premium.onetime", owned
                ? BillingDataSource.ProductState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                : BillingDataSource.ProductState.SKU_STATE_UNPURCHASED);
        // The listener call makes the screen react as it would to a real purchase update; idle()
        // then lets the rebuilt rows appear.
        BillingDataSource.instance.listener.onPurchasesChanged(owned);
        idle();
    }

    /**
     * Depth-first; a view is collected only if it is shown and matches, but the walk still goes
     * into every child.
     */
    static List<View> find(View v, Predicate<View> test, List<View> found) {
        if (v.isShown() && test.test(v)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), test, found);
        }
        return found;
    }

    static int count(SettingsActivity a, Predicate<View> test) {
        return find(a.getWindow().getDecorView(), test, new ArrayList<>()).size();
    }

    static Predicate<View> text(String t) {
        // contentEquals compares the text whatever CharSequence type the TextView holds, such as a
        // styled string.
        return v -> v instanceof TextView && t.contentEquals(((TextView) v).getText());
    }

    static View row(SettingsActivity a, String title) {
        List<View> found = find(a.getWindow().getDecorView(), text(title), new ArrayList<>());
        assertEquals(title, 1, found.size());
        // The title's grandparent is taken as the whole row, so the summary and the buttons are
        // found inside it; the assert demands exactly one match and names the title on failure.
        return (View) found.get(0).getParent().getParent();
    }

    static int padlocks(SettingsActivity a) {
        // Padlocks are icon views holding a drawable; empty icon slots are not counted.
        return count(a, v -> v.getId() == android.R.id.icon && ((ImageView) v).getDrawable() != null);
    }

    static String summary(SettingsActivity a) {
        return ((TextView) row(a, REF).findViewById(android.R.id.summary)).getText().toString();
    }

    static void click(SettingsActivity a, String title, int button) throws InterruptedException {
        // Button 0 clicks the whole row; any other value is a view id inside the row.
        View row = row(a, title);
        (button == 0 ? row : row.findViewById(button)).performClick();
        idle();
    }

    @Test
    public void screenShowsLockedRowsAndPlusSavesReference() throws Exception {
        SettingsActivity a = open();
        assertTrue(a.findViewById(R.id.toolbar).isShown());
        // A non-premium user sees three locked rows, the buy and restore rows and a loaded ad.
        assertEquals(3, padlocks(a));
        assertEquals(1, count(a, text("Note names")));
        assertEquals(1, count(a, text("Buy premium")));
        assertEquals(1, count(a, text("Restore purchases")));
        assertEquals(1, count(a, v -> v instanceof AdView && ((AdView) v).loaded));
        assertEquals("440 Hz", summary(a));

        // One press of plus raises 440 to 441, and the new value must reach the preferences file,
        // PreferenceStore and TunerEngine alike.
        click(a, REF, R.id.ref_freq_add);
        assertEquals("441 Hz", summary(a));
        assertEquals(PREFIX + "441", prefs().getString("flutter._refFrequency", null));
        assertEquals(441.0, PreferenceStore.getInstance(a).refFrequency, 0);
        assertEquals(441f, TunerEngine.getInstance(a).referenceFrequency, 0);

        // A locked row still toggles here; SettingsLeaveTest covers the reset on leaving.
        click(a, "Show cents", 0);
        assertTrue(PreferenceStore.getInstance(a).showCent);
    }

    @Test
    public void referenceStaysWithin415And467() throws Exception {
        // Starting at the top, plus stays at 467, and 60 presses of minus would reach 407 but stop
        // at 415 after 52.
        prefs().edit().putString("flutter._refFrequency", PREFIX + "467.0").commit();
        SettingsActivity a = open();
        click(a, REF, R.id.ref_freq_add);
        assertEquals("467 Hz", summary(a));
        for (int i = 0; i < 60; i++) {
            click(a, REF, R.id.ref_freq_subtract);
        }
        assertEquals("415 Hz", summary(a));
        assertEquals(415.0, PreferenceStore.getInstance(a).refFrequency, 0);
    }

    @Test
    public void restoreAndPremiumLocksBothWays() throws Exception {
        SettingsActivity a = open();
        BillingService.addPurchase("inapp", new Purchase(
                "{\"productId\":\"pgt.premium.onetime\",\"purchaseState\":2,\"purchaseToken\":\"t\"}", ""));
        click(a, "Restore purchases", 0);
        idleUntil(() -> BillingDataSource.instance.skuStates.get("pgt.premium.onetime")
                == BillingDataSource.ProductState.SKU_STATE_PENDING);
        own(false);
        assertEquals(1, count(a, text("Buy premium")));
        assertEquals(1, count(a, text("Restore purchases")));

        // Owning premium removes every padlock, the Premium label, the ad and the buy and restore
        // rows; losing it brings the three padlocks back.
        own(true);
        assertEquals(0, padlocks(a));
        assertEquals(0, count(a, text("Premium")));
        assertEquals(0, count(a, v -> v instanceof AdView));
        assertEquals(0, count(a, text("Buy premium")));
        assertEquals(0, count(a, text("Restore purchases")));

        own(false);
        assertEquals(3, padlocks(a));
    }
}
