/*
 * Checks what happens when the user leaves SettingsActivity by back, by the home menu item or by
 * the toolbar's up button. UpShadow replaces Activity.navigateUpTo, so a departure shows up as a
 * recorded intent. assertLeft then checks that leaving went to MainActivity and reset the
 * premium-only settings: cents, frequency and reference 440. A freshly installed non-premium user
 * who changed a premium setting sees the store dialog instead, and each of its three buttons is
 * tested in turn.
 */
package com.quavinix.proguitartuner.settings;

import static com.quavinix.proguitartuner.settings.SettingsScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.Toolbar;

import com.android.billingclient.api.BillingClientImpl.BillingService;
import com.android.billingclient.api.SkuDetails;
import com.quavinix.proguitartuner.MainActivity;
import com.quavinix.proguitartuner.R;
import com.quavinix.proguitartuner.util.BillingDataSource;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsLeaveTest.UpShadow.class)
public class SettingsLeaveTest {

    /** Robolectric's host does nothing on navigateUpTo; this one keeps the intent. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        /**
         * Static, so the shadow and the test share it; setUp and assertLeft clear it, so each
         * check sees only departures recorded since the previous one.
         */
        static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            up = intent;
            // Returning true reports the navigation as done.
            return true;
        }
    }

    @Before
    public void setUp() {
        reset();
        UpShadow.up = null;
    }

    static SettingsActivity openWithSubscriptionPrice() throws Exception {
        // Only the subscription product is stocked, so the dialog gets a subscription price and an
        // empty one-time price, and choosing the one-time purchase finds no details.
        BillingService.addProduct(new SkuDetails(
                "{\"productId\":\"pgt.premium.subscription.3\",\"type\":\"subs\",\"price\":\"2,99 €\"}"));
        return open();
    }

    static DialogFragment store(SettingsActivity a) {
        // Pending fragment transactions are run first; otherwise a dialog that was just committed
        // could not be found by its tag.
        a.getFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("storeDialog");
        // Returns null when the fragment is absent or its dialog is not showing, so callers can
        // use assertNull for no dialog.
        return f != null && f.getDialog().isShowing() ? f : null;
    }

    static void choose(SettingsActivity a, int button) throws InterruptedException {
        ((AlertDialog) store(a).getDialog()).getButton(button).performClick();
        idle();
    }

    static void assertLeft(boolean left) {
        // A recorded up intent is what counts as having left.
        assertEquals(left, UpShadow.up != null);
        if (left) {
            assertEquals(MainActivity.class.getName(), UpShadow.up.getComponent().getClassName());
            assertTrue(UpShadow.up.getBooleanExtra("isFromSettings", false));
            assertFalse(prefs().getBoolean("flutter._showCent", true));
            assertFalse(prefs().getBoolean("flutter._showFrequency", true));
            // Leaving as a non-premium user stores the reference as the prefixed form of 440.0,
            // the default that the summary shows.
            assertEquals(PREFIX + "440.0", prefs().getString("flutter._refFrequency", null));
        }
        UpShadow.up = null;
    }

    @Test
    public void changedSettingShowsStoreDialogOnToolbarUp() throws Exception {
        SettingsActivity a = openWithSubscriptionPrice();
        click(a, REF, R.id.ref_freq_add);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Toolbar creates its navigation ImageButton only once an icon is set, which gives the
        // search below a button to click.
        toolbar.setNavigationIcon(R.drawable.padlock);
        find(toolbar, v -> v instanceof ImageButton, new ArrayList<>()).get(0).performClick();
        idle();
        assertEquals("2,99 €", store(a).getArguments().getString("subscriptionPriceText"));
        assertEquals("", store(a).getArguments().getString("oneTimePriceText"));
        assertLeft(false);
        // The dialog appears instead of a departure, and the changed reference is still stored as
        // 441.
        assertEquals(PREFIX + "441", prefs().getString("flutter._refFrequency", null));
    }

    @Test
    public void leavingResetsPremiumSettingsUnlessPremium() throws Exception {
        SettingsActivity a = open();
        // Nothing was changed, yet leaving still resets the premium settings.
        a.onBackPressed();
        assertLeft(true);

        // For a premium owner, changed settings survive leaving and no dialog appears.
        own(true);
        click(a, "Show frequency", 0);
        click(a, REF, R.id.ref_freq_add);
        a.onBackPressed();
        assertNull(store(a));
        assertNotNull(UpShadow.up);
        assertTrue(prefs().getBoolean("flutter._showFrequency", false));
        assertEquals(PREFIX + "441", prefs().getString("flutter._refFrequency", null));

        own(false);
        // With an install time long past and a premium setting still changed, no dialog appears:
        // the screen leaves at once and resets, unlike the freshly installed case in the first
        // test.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).firstInstallTime = 1000;
        shadowOf(a).clickMenuItem(android.R.id.home);
        idle();
        assertNull(store(a));
        assertLeft(true);
    }

    @Test
    public void storeDialogChoices() throws Exception {
        SettingsActivity a = openWithSubscriptionPrice();
        click(a, "Show cents", 0);
        a.onBackPressed();
        choose(a, AlertDialog.BUTTON_POSITIVE);
        // The positive choice shows up in billingFlowInProcess.
        assertEquals(Boolean.TRUE, BillingDataSource.instance.billingFlowInProcess.e);

        a.onBackPressed();
        // The neutral choice asks for the one-time product, whose details were never stocked, so
        // BillingDataSource logs the miss and the screen stays.
        choose(a, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(ShadowLog.getLogsForTag("BillingDataSource").stream()
                .anyMatch(l -> l.msg.equals("SkuDetails not found for: pgt.premium.onetime")));
        assertLeft(false);

        // The store dialog also opens from the Buy premium row; the negative choice there does not
        // leave the screen.
        click(a, "Buy premium", 0);
        choose(a, AlertDialog.BUTTON_NEGATIVE);
        assertLeft(false);

        a.onBackPressed();
        // The negative choice in the dialog that leaving raised completes the departure, with the
        // reset.
        choose(a, AlertDialog.BUTTON_NEGATIVE);
        assertLeft(true);
    }
}
