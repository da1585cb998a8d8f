/*
 * Robolectric tests of when the app-rating dialog appears on launch and what its three buttons
 * record. Counters and dates live in the android_rate_pref_file preferences, which the tests read
 * and move back in time directly. launch ends any previous activity and starts a new one, so each
 * call counts as one app start, then keeps the dialog only if that start showed a new one. click
 * presses a button and checks that the dialog closed and that the latest analytics event carries
 * the rate category and the expected label.
 */
package com.quavinix.proguitartuner;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * One day in milliseconds: 24 · 60 · 60 · 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences rate;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AlertDialog dialog;

    @Before
    public void setUp() {
        i8.a_2.g = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        rate = app.getSharedPreferences("android_rate_pref_file", 0);
        // The rate preferences are wiped before each test, so launch counts and dates start from
        // nothing.
        rate.edit().clear().commit();
    }

    @After
    public void tearDown() throws InterruptedException {
        close();
    }

    private void close() throws InterruptedException {
        if (controller != null) controller.pause().stop().destroy();
        // Waits at most 2 s for the engine's handler to go away, so the next launch starts without
        // a running engine.
        for (int i = 0; i < 100 && NativeCore.getInstance().handler != null; i++) Thread.sleep(20);
    }

    /** The user starts the app once more; dialog is the rate dialog that start showed, or null. */
    private void launch() throws InterruptedException {
        close();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog left over from an earlier launch is the same instance as before, and a
        // dismissed one is not showing; both count as null. When no dialog exists at all, latest
        // and before are both null and the check stops before isShowing.
        dialog = latest != before && latest.isShowing() ? latest : null;
    }

    private void set(String key, long value) {
        rate.edit().putLong(key, value).commit();
    }

    private void click(int button, int label) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).a.events;
        FirebaseAnalytics.Event e = events.get(events.size() - 1);
        assertEquals(app.getString(R.string.analytics_app_rate_category), e.params.getString("category"));
        // The last recorded event must be the rating event, with the label for the button pressed.
        assertEquals(app.getString(label), e.params.getString("label"));
    }

    @Test
    public void shownOnFifteenthLaunchAfterTwelveDays() throws InterruptedException {
        launch();
        long installed = rate.getLong("android_rate_install_date", 0);
        // The first launch writes an install date close to now.
        assertTrue(Math.abs(System.currentTimeMillis() - installed) < DAY);
        set("android_rate_install_date", installed - 12 * DAY);
        // With the install date 12 days back, launches 2 to 14 must all pass without the dialog.
        for (int i = 2; i <= 14; i++) {
            launch();
            assertNull("launch " + i, dialog);
        }
        launch();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.rate_dialog_message), shadowOf(dialog).getMessage().toString());
        // The 15th launch shows the dialog; the counter reads 15 and the install date is left
        // unchanged.
        assertEquals(15, rate.getInt("android_rate_launch_times", 0));
        assertEquals(installed - 12 * DAY, rate.getLong("android_rate_install_date", 0));

        set("android_rate_install_date", System.currentTimeMillis() - 11 * DAY);
        // With the install date only 11 days back, launch 16 shows no dialog despite the count.
        launch();
        assertNull(dialog);
    }

    @Test
    public void buttonsRecordChoice_laterWaitsFiveDays() throws InterruptedException {
        set("android_rate_install_date", System.currentTimeMillis() - 30 * DAY);
        // 30 days and 20 launches make the very first launch show the dialog.
        rate.edit().putInt("android_rate_launch_times", 20).commit();
        launch();
        click(BUTTON_NEUTRAL, R.string.analytics_app_rate_label_remind);
        assertFalse(activity.rateDialogShown);
        // "Later" saves the current time as the reminder start, and the next launch stays quiet.
        long later = rate.getLong("android_rate_remind_interval", 0);
        assertTrue(Math.abs(System.currentTimeMillis() - later) < DAY);
        launch();
        assertNull(dialog);
        set("android_rate_remind_interval", later - 5 * DAY);
        launch();
        // After the reminder start is moved 5 days back the dialog returns; "No" then clears the
        // agree flag so no later launch shows it.
        click(BUTTON_NEGATIVE, R.string.analytics_app_rate_label_no);
        assertFalse(rate.getBoolean("android_rate_is_agree_show_dialog", true));
        launch();
        assertNull(dialog);

        rate.edit().putBoolean("android_rate_is_agree_show_dialog", true).commit();
        launch();
        // "Yes" also clears the agree flag and opens the app's store page with an ACTION_VIEW
        // intent built from the package name.
        click(BUTTON_POSITIVE, R.string.analytics_app_rate_label_yes);
        assertFalse(rate.getBoolean("android_rate_is_agree_show_dialog", true));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }
}
