/*
 * Robolectric end-to-end tests that write sine tones as WAV files and check what MainActivity
 * shows: note and octave images, Hz and cent texts, LEDs, needle angle and string highlights. mic
 * replaces the WAV named by PGT_MIC_WAV, and listen advances the main looper while giving the
 * audio thread real time to run. shutDown and the setUp/tearDown pair keep the shared NativeCore
 * singleton, the preference store and the WAV file from carrying over between tests.
 */
package com.quavinix.proguitartuner;

import static java.nio.file.StandardCopyOption.ATOMIC_MOVE;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.listeners.NativeCoreStopRunnable;
import app.tuner.plugins.PreferenceStore;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveTuningTest {
    /**
     * Built in each test rather than in setUp, so a test can write its first tone before the
     * activity starts; tearDown only destroys it when it is non-null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Plays a sine at the microphone stand-in (hz 0: silence) and waits until it fills the engine's window. */
    static void mic(double hz, int amp) throws Exception {
        // PGT_MIC_WAV must be set in the test environment, or new File(null) throws
        // NullPointerException.
        File wav = new File(System.getenv("PGT_MIC_WAV"));
        if (hz == 0) {
            Files.deleteIfExists(wav.toPath());
        } else {
            // Two seconds of 16-bit mono PCM at 44.1 kHz: n = 88200 samples and 176400 data bytes
            // after a 44-byte header, so the RIFF size field is 36 + 176400 = 176436.
            int rate = 44100, n = 2 * rate;
            ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
            // Canonical WAV header in little-endian order: PCM format 1, one channel, byte rate 2
            // * 44100 = 88200, block align 2, 16 bits per sample.
            b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(2 * n);
            // Math.round returns a long and it is cast to short, so amp has to stay within ±32767;
            // the tests use 12000 and 1000.
            for (int i = 0; i < n; i++) b.putShort((short) Math.round(amp * Math.sin(2 * Math.PI * hz * i / rate)));
            // The file is written under a .tmp name and then moved with ATOMIC_MOVE, so a reader
            // of the target path sees either the old tone or the complete new one, never a
            // half-written file.
            File tmp = new File(wav.getPath() + ".tmp");
            Files.write(tmp.toPath(), b.array());
            Files.move(tmp.toPath(), wav.toPath(), REPLACE_EXISTING, ATOMIC_MOVE);
        }
        // The 300 ms real-time sleep also runs after a delete, so silence gets time to take effect
        // before the caller reads.
        Thread.sleep(300);
    }

    /** Shuts the engine down through the app's own stop runnable and waits for the audio thread to end. */
    static void shutDown() throws InterruptedException {
        NativeCore core = NativeCore.getInstance();
        // Locking on the core while reading handler keeps the check and the post together as one
        // step.
        synchronized (core) {
            if (core.handler != null) core.handler.post(new NativeCoreStopRunnable(core));
        }
        // Polls at most 200 × 10 ms = 2 s and does not fail if the thread is still alive after
        // that.
        for (int i = 0; i < 200 && core.audioThread != null; i++) Thread.sleep(10);
    }

    @Before
    public void setUp() throws Exception {
        // A previous test or class may have left the singleton engine running, so it is stopped
        // before anything else happens.
        shutDown();
        // Clearing the cached store makes the next getInstance build a new one instead of reusing
        // the previous test's values.
        PreferenceStore.instance = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Keys carry the "flutter." prefix inside the FlutterSharedPreferences file; turning both
        // texts on lets the tests assert on the Hz and cent strings.
        prefs().edit().putBoolean("flutter._showFrequency", true).putBoolean("flutter._showCent", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        shutDown();
        // Deleting the WAV leaves silence for whatever runs next.
        mic(0, 0);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0);
    }

    /** Lets the 250 ms poll hand a few readings to the screen, then the animations end. */
    private static void listen() throws InterruptedException {
        // Each round moves the paused main-looper clock 250 ms to fire the poll, sleeps 80 ms of
        // real time so the audio thread can produce a reading, then runs what became due; the
        // clock advances 5 × 250 + 400 = 1650 ms in total.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(80);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /**
     * Joins the resource entry names of every LED whose alpha is above zero, in ledViews order,
     * e.g. "led_r5"; with no LED lit it returns "".
     */
    private String lit() {
        StringBuilder s = new StringBuilder();
        for (View led : activity.ledViews) {
            if (led.getAlpha() > 0) s.append(led.getResources().getResourceEntryName(led.getId()));
        }
        return s.toString();
    }

    /**
     * Returns the drawable resource id the view's current image was inflated from, so images are
     * compared by resource and not by bitmap.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Integer tint(Button button) {
        PorterDuffColorFilter f = (PorterDuffColorFilter) button.getBackground().getColorFilter();
        // null means no tint is applied; any filter other than PorterDuffColorFilter would fail
        // the cast.
        return f == null ? null : f.getColor();
    }

    @Test
    public void aToneAtTheMicrophoneShowsNoteLedsNearestStringAndTexts() throws Exception {
        // The tone is written before setup, so the first readings after start already come from
        // 110 Hz (A2).
        mic(110, 12000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        listen();
        // the seven letter images run C..B under the names note_a..note_d_sharp: note_d is A
        assertEquals(R.drawable.note_d, image(activity.noteDisplayView));
        assertEquals(R.drawable.display_octave_two, image(activity.octaveDisplayView));
        assertEquals(0, activity.signDisplayView.getAlpha(), 0);
        assertEquals("110.00 Hz", activity.frequencyView.getText().toString());
        // Either sign is accepted, because a reading a hair below 110 Hz can round to "-0".
        assertTrue(activity.centView.getText().toString().matches("-?0 Cent"));
        assertEquals("", lit());
        assertEquals(1, activity.ledDisplayView.getAlpha(), 0.1);
        assertEquals(0, activity.needleView.getRotation(), 1);

        mic(112, 12000);
        listen();
        assertEquals("led_r5", lit());
        assertEquals("31 Cent", activity.centView.getText().toString());
        // 112 Hz against 110 Hz is 1200 · log2(112/110) ≈ 31.17 cents, and the needle is expected
        // at asin(31.17 / 50) ≈ 38.6°, within 1°.
        assertEquals(Math.toDegrees(Math.asin(31.17 / 50)), activity.needleView.getRotation(), 1);
        assertEquals(0, activity.ledDisplayView.getAlpha(), 0);

        mic(123.47, 12000); // B2 on standard tuning: the A2 string is nearest and must go up
        listen();
        Button a2 = activity.findViewById(R.id.string5);
        assertEquals(Integer.valueOf(Color.RED), tint(a2));
        assertNull(tint(activity.findViewById(R.id.string4)));
        View down = activity.findViewById(R.id.tuneDown);
        assertEquals(View.VISIBLE, down.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tuneUp).getVisibility());
        // The arrow is expected on the same row as the highlighted string button.
        assertEquals(a2.getY(), down.getY(), 0);

        // With silence every indicator is expected to clear: LEDs, note image, arrow and string
        // tint.
        mic(0, 0);
        listen();
        assertEquals("", lit());
        assertEquals(0, activity.noteDisplayView.getAlpha(), 0);
        assertEquals(View.INVISIBLE, down.getVisibility());
        assertNull(tint(a2));
    }

    @Test
    public void pauseStopsResumeRereadsSettingsAndStopThenStartRebuildsTheEngine() throws Exception {
        mic(110, 12000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        listen();
        NativeCore core = NativeCore.getInstance();
        assertTrue(core.running);
        controller.pause();
        // Pausing stops the engine on its own thread, so running is polled for up to 2 s instead
        // of read once.
        for (int i = 0; i < 200 && core.running; i++) Thread.sleep(10);
        assertFalse(core.running);

        // meanwhile the 12-string tuning is chosen and the Hz text turned off
        prefs().edit().putLong("flutter._currentTuningId", 5).putBoolean("flutter._showFrequency", false).commit();
        mic(329.63, 12000); // E4: both strings of the E4 pair are marked, the B3 pair is not
        // Resume must pick up preferences written while paused: tuning 5 gives 12 buttons and the
        // frequency text disappears.
        controller.resume();
        listen();
        assertTrue(core.running);
        assertEquals(View.GONE, activity.frequencyView.getVisibility());
        assertEquals(12, activity.buttonList.size());
        // Buttons 0 and 1 are the E4 pair and are tinted; button 2 begins the next pair and is
        // not.
        assertNotNull(tint(activity.buttonList.get(0)));
        assertNotNull(tint(activity.buttonList.get(1)));
        assertNull(tint(activity.buttonList.get(2)));

        // a quick pause and resume while the audio thread is busy: the stop is still queued at resume
        CountDownLatch busy = new CountDownLatch(1), hold = new CountDownLatch(1);
        // Blocks the engine's handler thread until hold is released; busy ensures the block is in
        // place before the pause, so the stop from pause() is still queued when resume() runs.
        core.handler.post(() -> { busy.countDown(); try { hold.await(); } catch (InterruptedException e) { } });
        busy.await();
        controller.pause().resume();
        // Releasing the block lets the queued stop and start run in order; the asserts below
        // require the engine to end up running and still reading tones.
        hold.countDown();
        mic(110, 12000);
        listen();
        assertTrue(core.running);
        assertEquals(R.drawable.note_d, image(activity.noteDisplayView));

        controller.pause().stop();
        for (int i = 0; i < 200 && core.audioThread != null; i++) Thread.sleep(10);
        assertNull(core.audioThread);
        assertFalse(core.engineCreated);
        // After a full stop the engine is torn down (engineCreated false) and the level at index 4
        // reads 0.
        assertEquals(0, NativeCore.fetchFftData()[4], 0);

        // G#3 is 207.65 Hz, and 1200 · log2(203.97 / 207.65) ≈ −31 cents.
        mic(203.97, 12000); // G#3, 31 cents flat
        // start() after stop() has to build a new engine, because the previous one was shut down.
        controller.start().resume();
        listen();
        assertTrue(core.running);
        // A flat reading lights the left LED led_l5, the mirror of led_r5 for +31 cents, and the
        // sharp sign is shown for G#.
        assertEquals("led_l5", lit());
        assertEquals(1, activity.signDisplayView.getAlpha(), 0);
        assertEquals(R.drawable.display_octave_three, image(activity.octaveDisplayView));
    }
}
