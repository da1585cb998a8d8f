/*
 * Robolectric tests of MainActivity around its menu, settings screens and lifecycle. They check
 * that the options menu and openFlutterSettings launch the settings screen with the expected
 * extras, that result code 9991 opens the native settings, that resume rereads preferences and the
 * tuning, that destroy releases view fields, and that a rotation keeps permission and rate-counter
 * state. Each test starts from an unbuilt controller so it chooses when the activity is created.
 */
package com.quavinix.proguitartuner;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavinix.proguitartuner.flutter.FlutterSettingsActivity;
import com.quavinix.proguitartuner.settings.SettingsActivity;
import com.quavinix.proguitartuner.util.BillingConstants;
import com.quavinix.proguitartuner.util.BillingManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.tuner.plugins.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MainMenuAndLifecycleTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Reset before each test so no state stays in this static field from earlier tests.
        i8.a_2.g = null;
        PreferenceStore.instance = null;
        // AsyncTask work runs inline on the calling thread, so its results are present as soon as
        // setup or resume returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only built here, not created; each test calls setup itself, some after granting
        // RECORD_AUDIO.
        controller = Robolectric.buildActivity(MainActivity.class);
    }

    @After
    public void tearDown() throws InterruptedException {
        // viewContainer is null both before setup and after destroy, so this skips activities that
        // were never set up or were already destroyed.
        if (controller.get().viewContainer != null) controller.pause().stop().destroy();
        PreferenceStore.instance = null;
        // Waits at most 100 × 20 ms = 2 s for the engine's handler to go away, so the next test
        // does not start against a running engine.
        for (int i = 0; i < 100 && NativeCore.getInstance().handler != null; i++) Thread.sleep(20);
    }

    /**
     * Counts every recorded analytics event whose "category" parameter equals the tuning category;
     * the events list lives in the field named a.
     */
    private static int tuningEvents(Activity a) {
        String category = a.getString(R.string.analytics_category_tuning);
        int n = 0;
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(a).a.events) {
            if (category.equals(e.params.getString("category"))) n++;
        }
        return n;
    }

    /**
     * The rate dialog's launch counter, read straight from its preference file; 0 when unset.
     */
    private static int launches() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0)
                .getInt("android_rate_launch_times", 0);
    }

    @Test
    public void menuOpensFlutterSettings_upgradeRoute_9991OpensNativeSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        MainActivity a = controller.setup().get();
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_settings));
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_settings));
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FlutterSettingsActivity.class.getName(), r.intent.getComponent().getClassName());
        // 9990 is the request code for the settings screen, and the result is sent back below with
        // that same intent.
        assertEquals(9990, r.requestCode);
        // The getBooleanExtra default is false, so only an extra set to true passes.
        assertTrue(r.intent.getBooleanExtra("destroy_engine_with_activity", false));
        assertNull(r.intent.getStringExtra("route"));

        // Passing true adds the "/purchase" route; the plain menu route sets no route extra.
        a.openFlutterSettings(null, true);
        assertEquals("/purchase", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("route"));

        shadowOf(a).clearNextStartedActivities();
        // RESULT_OK is expected to start nothing, while result code 9991 is expected to open the
        // native SettingsActivity.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a).receiveResult(r.intent, 9991, null);
        ShadowLooper.idleMainLooper();
        Intent s = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), s.getComponent().getClassName());
        // The defaults given here (0, true, true) differ from the expected values, so each assert
        // also proves the extra was put on the intent.
        assertEquals(1, s.getIntExtra("selectedTab", 0));
        assertFalse(s.getBooleanExtra("isPremium", true));
        assertFalse(s.getBooleanExtra("isTablet", true));

        // the native settings open, back leaves them, and the main screen's resume refreshes billing
        controller.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, s).setup();
        ShadowLooper.idleMainLooper();
        settings.get().onBackPressed();
        // The billing listeners are copied before the settings screen is destroyed, so they can
        // still be called afterwards as if a report arrived late.
        List<BillingConstants.BillingListener> inFlight = new ArrayList<>(BillingManager.instance.listeners);
        settings.pause().stop().destroy();
        // a billing report already on its way when the settings went is dropped without a crash
        for (BillingConstants.BillingListener l : inFlight) {
            l.onConnected();
            // The test passes as long as these late callbacks throw nothing, and the main screen
            // resumes afterwards.
            l.onPurchasesChanged(false);
        }
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resumeRereadsSettingsAndTuning_destroyReleasesViews() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        MainActivity a = controller.setup().get();
        // With no saved settings the Hz and cent texts are hidden and the "_alt" sign and wheel
        // images are shown.
        assertEquals(View.GONE, a.frequencyView.getVisibility());
        assertEquals(View.GONE, a.centView.getVisibility());
        assertEquals(R.drawable.display_sign_sharp_alt, shadowOf(a.signDisplayView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.note_wheel_alt, shadowOf(a.noteWheelView.getDrawable()).getCreatedFromResId());
        TextView tuning = a.findViewById(R.id.fretboard_tuning);
        assertEquals("E A D G B E", tuning.getText().toString());

        controller.pause();
        // Settings are written through the store while the activity is paused, and resume is
        // expected to reread them.
        PreferenceStore store = PreferenceStore.getInstance(a);
        store.writeSetting(true, "flutter._showFrequency");
        store.writeSetting(true, "flutter._showCent");
        store.writeSetting(false, "flutter._isSharp");
        store.writeSetting(3L, "flutter._currentTuningId");
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.frequencyView.getVisibility());
        assertEquals(View.VISIBLE, a.centView.getVisibility());
        assertEquals(R.drawable.display_sign_sharp, shadowOf(a.signDisplayView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.note_wheel, shadowOf(a.noteWheelView.getDrawable()).getCreatedFromResId());
        // Tuning id 3 shows as "D A D G B E", against the default "E A D G B E".
        assertEquals("D A D G B E", tuning.getText().toString());

        controller.pause().stop().destroy();
        // After destroy these view fields are null, which is also what tearDown checks to avoid
        // destroying twice.
        assertNull(a.viewContainer);
        assertNull(a.buttonList);
        assertNull(a.noteDrawables);
        assertNull(a.octaveDrawables);
    }

    @Test
    public void rotationKeepsPermissionAndRateState_freshStartCountsAndTracks() {
        int launchesBefore = launches();
        // RECORD_AUDIO is not granted in this test, so setup issues the permission request that
        // sets micPermissionRequested.
        MainActivity a = controller.setup().get();
        int events = tuningEvents(a);
        controller.pause().resume();
        // The pre-increment raises events by one before comparing: one pause/resume must add
        // exactly one tuning event.
        assertEquals(++events, tuningEvents(a));
        assertEquals(launchesBefore + 1, launches());
        assertTrue(a.micPermissionRequested);

        RuntimeEnvironment.setQualifiers("+land");
        // Recreates the activity in landscape; the new instance must keep the permission flag,
        // must not request the permission again and must not count another launch.
        controller.configurationChange();
        MainActivity rotated = controller.get();
        assertNotSame(a, rotated);
        assertTrue(rotated.isLandscape);
        assertTrue(rotated.orientationChanged);
        assertTrue(rotated.micPermissionRequested);
        assertNull(shadowOf(rotated).getLastRequestedPermission());
        assertEquals(launchesBefore + 1, launches());
        controller.pause().resume();
        // events is not incremented this time: a resume after rotation is expected to log no
        // tuning event.
        assertEquals(events, tuningEvents(rotated));
    }
}
