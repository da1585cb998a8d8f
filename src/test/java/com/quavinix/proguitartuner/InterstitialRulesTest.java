/*
 * Checks when MainActivity shows its interstitial ad. After a delay a countdown appears and runs
 * until the ad is shown; the show time is then recorded and the upgrade snackbar queued, and the
 * callback mutes music while the ad is on screen. The second test toggles each condition that
 * holds the countdown back, one at a time. start() seeds the first-run flag and waits for an ad to
 * load, and advance() steps the main looper in 5 ms slices so timers fire in order.
 */
package com.quavinix.proguitartuner;

import static com.quavinix.proguitartuner.util.BillingDataSourceTest.waitFor;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.ProgressBar;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {
    static final long HOUR = 3600000L;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Reuses the banner tests' setup: clean singletons, a paused choreographer and the
        // microphone permission.
        new ConsentAndAdsTest().reset();
    }

    ActivityController<MainActivity> start(boolean firstRun) throws Exception {
        // The first-run flag is kept in the local preferences file and written before the activity
        // starts.
        app.getSharedPreferences("localPreferences", 0).edit().putBoolean("isFirstRun", firstRun).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().interstitialAd != null);
        return controller;
    }

    static void advance(long ms) {
        // Stepping in 5 ms slices lets each posted timer tick run at its own time; a length that
        // is not a multiple of 5 rounds up to the next one.
        for (long t = 0; t < ms; t += 5) ShadowLooper.idleMainLooper(5, MILLISECONDS);
    }

    static boolean countdownStarts(MainActivity activity) {
        // Cancels any running countdown so each call tests the conditions afresh, and returns
        // whether a new countdown started.
        if (activity.adCountdownTimer != null) activity.adCountdownTimer.cancel();
        activity.adCountdownTimer = null;
        activity.maybeShowInterstitial();
        return activity.adCountdownTimer != null;
    }

    @Test
    public void shownAfterCountdownMutingMusicMeanwhile() throws Exception {
        MainActivity activity = start(false).get();
        InterstitialAd ad = activity.interstitialAd;
        View countdown = activity.findViewById(R.id.interstitial_ad_countdown);
        ProgressBar bar = activity.findViewById(R.id.interstitial_ad_progress);
        // Nothing is visible at 2,000 ms; by 2,400 ms the countdown shows and its progress is
        // partway, below 50.
        advance(2000);
        assertNotEquals(View.VISIBLE, countdown.getVisibility());
        advance(400);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 50);
        assertFalse(ad.shown);
        // Captured before the show so the stored iAdLastShown can be checked as no earlier.
        long before = System.currentTimeMillis();
        // Three seconds later the ad has been shown, the countdown hidden, the ad reference
        // dropped and the snackbar queued.
        advance(3000);
        assertTrue(ad.shown);
        assertEquals(View.GONE, countdown.getVisibility());
        assertNull(activity.interstitialAd);
        assertTrue(activity.prefs.getLong("iAdLastShown", 0) >= before);
        assertTrue("snackbar next", activity.showUpgradeSnackbar);

        AudioManager audio = activity.getSystemService(AudioManager.class);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The callback mutes the music stream when the ad is shown and unmutes it when showing
        // fails.
        AdCallback callback = new AdCallback(activity.new AdController());
        callback.onAdShowedFullScreenContent();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        callback.onAdFailedToShowFullScreenContent(null);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void eachConditionHoldsTheInterstitialBack() throws Exception {
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        // No countdown starts on first run; the later checks call maybeShowInterstitial directly.
        assertNull("first run", activity.adCountdownTimer);
        assertTrue(countdownStarts(activity));
        activity.rateDialogShown = true;
        assertFalse("rate dialog", countdownStarts(activity));
        activity.rateDialogShown = false;
        activity.adsEnabled = false;
        assertFalse("ads off", countdownStarts(activity));
        activity.adsEnabled = true;
        long now = System.currentTimeMillis();
        // A show 23 hours ago blocks the countdown. At 25 hours it passes, but an install only 23
        // hours old blocks it again until the install is 25 hours old.
        activity.prefs.edit().putLong("iAdLastShown", now - 23 * HOUR).commit();
        assertFalse("shown within 24 h", countdownStarts(activity));
        activity.prefs.edit().putLong("iAdLastShown", now - 25 * HOUR).commit();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.firstInstallTime = now - 23 * HOUR;
        assertFalse("installed within a day", countdownStarts(activity));
        installed.firstInstallTime = now - 25 * HOUR;
        assertTrue(countdownStarts(activity));

        InterstitialAd held = activity.interstitialAd;
        // Loading again while an ad is held keeps the same ad object.
        activity.loadInterstitialAd();
        advance(50);
        assertSame("loaded once", held, activity.interstitialAd);
        // A load time four hours back makes the held ad stale: no countdown starts now, but a new
        // ad loads and then its countdown starts.
        activity.prefs.edit().putLong("iAdLoaded", now - 4 * HOUR).commit();
        assertFalse("stale ad", countdownStarts(activity));
        advance(50);
        assertNotSame(held, activity.interstitialAd);
        assertNotNull("fresh ad counts down", activity.adCountdownTimer);

        // Pausing hides the countdown, and the ad is still not shown after six seconds.
        controller.pause();
        assertEquals(View.GONE, activity.findViewById(R.id.interstitial_ad_countdown).getVisibility());
        advance(6000);
        assertFalse("paused", activity.interstitialAd.shown);
    }
}
