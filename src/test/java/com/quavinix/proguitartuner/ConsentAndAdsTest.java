/*
 * Starts MainActivity under Robolectric and checks how the banner ad, the consent form and the
 * upgrade snackbar respond to billing, consent status, orientation and the lifecycle. reset()
 * prepares clean singletons before each test and is reused by InterstitialRulesTest.
 * startWithBanner() waits for the banner to exist, and find() walks the view tree so the tests can
 * count ads and snackbars.
 */
package com.quavinix.proguitartuner;

import static com.quavinix.proguitartuner.util.BillingDataSourceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.RelativeLayout;
import app.listeners.*;
import com.android.billingclient.api.BillingClientImpl.BillingService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.quavinix.proguitartuner.flutter.FlutterSettingsActivity;
import com.quavinix.proguitartuner.util.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndAdsTest {

    /** Fresh billing and rater singletons, frames only on the test's clock, microphone allowed. */
    @Before
    public void reset() {
        BillingService.clear();
        BillingManager.instance = null;
        BillingDataSource.instance = null;
        i8.a_2.g = null;
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
    }

    static ActivityController<MainActivity> startWithBanner() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the activity has created its banner view.
        waitFor(() -> controller.get().bannerAdView != null);
        return controller;
    }

    /**
     * Depth-first search returning the root and every descendant of the given type, in tree order.
     */
    static List<View> find(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void bannerAfterBillingConnectsAndOwnedPremiumRemovesIt() throws Exception {
        ActivityController<MainActivity> controller = startWithBanner();
        MainActivity activity = controller.get();
        RelativeLayout container = activity.findViewById(R.id.adContainer);
        // The banner sits inside adContainer, whose height wraps it, and the logo is hidden in
        // portrait.
        assertSame(container, activity.bannerAdView.getParent());
        assertTrue(activity.bannerAdView.loaded);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
        // Calling initAds again must not add a second AdView.
        MainActivity.initAds(activity);
        assertEquals("built once", 1, find(container, AdView.class).size());

        // Gives the service an owned purchase and marks the SKU acknowledged. The pause/resume
        // cycle then leads to the banner's removal, ads being disabled and the logo showing.
        BillingService.addPurchase("inapp", purchase(ONE, 1, true, "t"));
        activity.billingManager.dataSource.skuStates.put(ONE, ACK);
        controller.pause().resume();
        waitFor(() -> activity.bannerAdView == null);
        assertFalse(activity.adsEnabled);
        assertTrue(find(container, AdView.class).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
    }

    @Test
    public void requiredConsentFormShownOnceAndReloaded() throws Exception {
        // Consent status is set to 2 before start; after startup the status is expected to be 3,
        // which the message ties to the form having been shown.
        zzd.setConsentStatus(RuntimeEnvironment.getApplication(), 2);
        MainActivity activity = startWithBanner().get();
        assertEquals("form shown", 3, activity.consentInformation.getConsentStatus());
        assertFalse(activity.pendingConsent);

        zzd.setConsentStatus(activity, 2);
        // The form lambda records each dismissal callback instead of showing any UI.
        List<i6.b_2.a_2> shown = new ArrayList<>();
        i6.b_2 form = (a, onDismissed) -> shown.add(onDismissed);
        ConsentFormLoadedListener loaded = new ConsentFormLoadedListener(activity);
        activity.showUpgradeSnackbar = true;
        loaded.onConsentFormLoadSuccess(form);
        // A second load success while a form is pending must not show the form again.
        loaded.onConsentFormLoadSuccess(form);
        assertEquals(1, shown.size());
        assertTrue(activity.pendingConsent);
        // While consent is required the snackbar flag stays set, since ads have not started.
        assertTrue("no ads while required", activity.showUpgradeSnackbar);
        // Dismissing the form clears pendingConsent, after which the status becomes 3 and the
        // snackbar flag is consumed.
        shown.get(0).a(null);
        assertFalse(activity.pendingConsent);
        waitFor(() -> activity.consentInformation.getConsentStatus() == 3 && !activity.showUpgradeSnackbar);

        activity.showUpgradeSnackbar = true;
        // A failed consent-info update also starts ads, which consumes the snackbar flag.
        new ConsentSuccessListener(activity).onConsentInfoUpdateFailure(new i6.e_2(1, "offline"));
        assertFalse("failure starts ads", activity.showUpgradeSnackbar);
    }

    @Test
    public void landscapeShowsLogoBesideBanner() throws Exception {
        // In landscape the logo stays visible, and bannerHeight equals the banner size's height in
        // pixels.
        RuntimeEnvironment.setQualifiers("land");
        MainActivity landscape = startWithBanner().get();
        assertEquals(View.VISIBLE, landscape.findViewById(R.id.logo).getVisibility());
        assertEquals(landscape.bannerAdView.adSize.getHeightInPixels(landscape), landscape.bannerHeight);
    }

    @Test
    public void upgradeSnackbarOncePerRequestNotWhilePaused() throws Exception {
        ActivityController<MainActivity> controller = startWithBanner();
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        // Requested while paused, initAds leaves the flag set and shows no snackbar; resuming
        // shows one and clears the flag.
        activity.showUpgradeSnackbar = true;
        controller.pause();
        MainActivity.initAds(activity);
        assertTrue(activity.showUpgradeSnackbar);
        assertTrue(find(decor, SnackbarContentLayout.class).isEmpty());
        controller.resume();
        waitFor(() -> !activity.showUpgradeSnackbar);
        List<View> bars = find(decor, SnackbarContentLayout.class);
        assertEquals(1, bars.size());
        SnackbarContentLayout bar = (SnackbarContentLayout) bars.get(0);
        assertEquals("Upgrade to remove ads", bar.getMessageView().getText().toString());
        // A further initAds once the flag is cleared adds no second snackbar.
        MainActivity.initAds(activity);
        assertEquals(1, find(decor, SnackbarContentLayout.class).size());

        // Tapping the action dismisses the bar and opens the settings activity on its "/purchase"
        // route.
        bar.getActionView().performClick();
        assertTrue(find(decor, SnackbarContentLayout.class).isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlutterSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/purchase", next.getStringExtra("route"));
    }
}
