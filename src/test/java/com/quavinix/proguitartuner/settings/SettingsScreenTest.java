package com.quavinix.proguitartuner.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    static final String PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu";
    static final String[] LOCKED = {"Show cents", "Show frequency", "Reference frequency (A4)"};

    @Before
    public void reset() {
        PreferenceStore.instance = null;
        BillingManager.instance = null;
        BillingDataSource.instance = null;
        BillingService.clear();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0);
    }

    /** Opens the settings as MainActivity does and waits for billing to connect. */
    static SettingsActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("selectedTab", 1).putExtra("isPremium", false).putExtra("isTablet", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !BillingManager.instance.connected; i++) {
            idle();
        }
        assertTrue(BillingManager.instance.connected);
        return activity;
    }

    static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The test's own call: the owned state as an acknowledged purchase leaves it, then the change is announced. */
    static void own(boolean owned) throws InterruptedException {
        BillingDataSource ds = BillingDataSource.instance;
        ds.skuStates.put("pgt.premium.onetime", owned ? BillingDataSource.ProductState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                : BillingDataSource.ProductState.SKU_STATE_UNPURCHASED);
        ds.listener.onPurchasesChanged(owned);
        idle();
    }

    static List<View> find(View v, Predicate<View> test, List<View> found) {
        if (v.isShown() && test.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), test, found);
            }
        }
        return found;
    }

    static List<View> texts(SettingsActivity a, String text) {
        return find(a.getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), new ArrayList<>());
    }

    static int ads(SettingsActivity a) {
        return find(a.getWindow().getDecorView(), v -> v instanceof AdView && ((AdView) v).loaded, new ArrayList<>()).size();
    }

    static int count(SettingsActivity a, String text) {
        return texts(a, text).size();
    }

    /** The row showing this title. */
    static View row(SettingsActivity a, String title) {
        List<View> found = texts(a, title);
        assertEquals(title, 1, found.size());
        return (View) found.get(0).getParent().getParent();
    }

    static boolean padlock(SettingsActivity a, String title) {
        ImageView icon = row(a, title).findViewById(android.R.id.icon);
        return icon.isShown() && icon.getDrawable() != null;
    }

    static String summary(SettingsActivity a, String title) {
        return ((TextView) row(a, title).findViewById(android.R.id.summary)).getText().toString();
    }

    static void click(SettingsActivity a, String title, int button) throws InterruptedException {
        View row = row(a, title);
        (button == 0 ? row : row.findViewById(button)).performClick();
        idle();
    }

    @Test
    public void screenShowsLockedRowsAndPlusSavesReference() throws Exception {
        SettingsActivity a = open();
        assertTrue(a.findViewById(R.id.toolbar).isShown());
        for (String title : LOCKED) {
            assertTrue(title, padlock(a, title));
        }
        assertEquals(1, count(a, "Note names"));
        assertEquals(1, count(a, "Buy premium"));
        assertEquals(1, count(a, "Restore purchases"));
        assertEquals(1, ads(a));
        assertEquals("440 Hz", summary(a, LOCKED[2]));

        click(a, LOCKED[2], R.id.ref_freq_add);
        assertEquals("441 Hz", summary(a, LOCKED[2]));
        assertEquals(PREFIX + "441", prefs().getString("flutter._refFrequency", null));
        assertEquals(441.0, PreferenceStore.getInstance(a).refFrequency, 0);
        assertEquals(441f, TunerEngine.getInstance(a).referenceFrequency, 0);

        click(a, "Show cents", 0);
        assertTrue(prefs().getBoolean("flutter._showCent", false));
        assertTrue(PreferenceStore.getInstance(a).showCent);
    }

    @Test
    public void referenceStaysWithin415And467() throws Exception {
        prefs().edit().putString("flutter._refFrequency", PREFIX + "467.0").commit();
        SettingsActivity a = open();
        assertEquals("467 Hz", summary(a, LOCKED[2]));
        click(a, LOCKED[2], R.id.ref_freq_add);
        assertEquals("467 Hz", summary(a, LOCKED[2]));
        assertEquals(PREFIX + "467.0", prefs().getString("flutter._refFrequency", null));
        for (int i = 0; i < 60; i++) {
            click(a, LOCKED[2], R.id.ref_freq_subtract);
        }
        assertEquals("415 Hz", summary(a, LOCKED[2]));
        assertEquals(415.0, PreferenceStore.getInstance(a).refFrequency, 0);
    }

    @Test
    public void premiumRemovesLocksAndRowsAndLosingItBringsLocksBack() throws Exception {
        SettingsActivity a = open();
        own(false);
        assertEquals(1, count(a, "Buy premium"));
        assertEquals(1, count(a, "Restore purchases"));

        own(true);
        for (String title : LOCKED) {
            assertFalse(title, padlock(a, title));
        }
        assertEquals(0, count(a, "Premium"));
        assertEquals(0, ads(a));
        assertEquals(0, count(a, "Buy premium"));
        assertEquals(0, count(a, "Restore purchases"));
        assertEquals(1, count(a, "Purchases"));

        own(false);
        for (String title : LOCKED) {
            assertTrue(title, padlock(a, title));
        }
    }

    @Test
    public void buyOpensStoreDialogAndRestoreRefreshesPurchases() throws Exception {
        SettingsActivity a = open();
        BillingService.addPurchase("inapp", new Purchase(
                "{\"productId\":\"pgt.premium.onetime\",\"purchaseState\":2,\"purchaseToken\":\"t\"}", ""));
        click(a, "Buy premium", 0);
        assertTrue(a.purchasedByUser);
        a.getFragmentManager().executePendingTransactions();
        assertNotNull(a.getFragmentManager().findFragmentByTag("storeDialog"));

        click(a, "Restore purchases", 0);
        for (int i = 0; i < 100 && BillingDataSource.instance.skuStates.get("pgt.premium.onetime")
                != BillingDataSource.ProductState.SKU_STATE_PENDING; i++) {
            idle();
        }
        assertEquals(BillingDataSource.ProductState.SKU_STATE_PENDING,
                BillingDataSource.instance.skuStates.get("pgt.premium.onetime"));
    }
}
