/*
 * Checks that the sampler plays tones at the pitch set by the stored reference frequency,
 * including after the setting changes while the activity runs. A Robolectric audio-track listener
 * queues a copy of every PCM buffer written. pitch() estimates each buffer's frequency from its
 * zero crossings, so the test can compare it with the expected tone.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;

import app.tuner.plugins.PreferenceStore;

import com.quavinix.proguitartuner.flutter.FlutterSettingsActivity;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class TunerEngineTest {
    private final BlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
    /**
     * Queues a copy of each written buffer so later writes cannot change what the test reads.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(data.clone());

    /** Pitch of 16-bit PCM from its upward zero crossings. */
    public static double pitch(byte[] pcm) {
        // Counts negative-to-non-negative transitions. n crossings span n − 1 periods from the
        // first to the last crossing, so 11 crossings 1000 samples apart give SAMPLE_RATE × 10 /
        // 1000. With fewer than two crossings the result is NaN or infinite rather than an
        // exception.
        int first = -1, last = -1, n = 0;
        short prev = 0;
        for (int i = 0; i < pcm.length / 2; i++) {
            // Builds a little-endian signed sample: the low byte is masked to 0–255, and the high
            // byte is sign-extended and shifted up.
            short s = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
            if (prev < 0 && s >= 0) {
                if (first < 0) first = i;
                last = i;
                n++;
            }
            prev = s;
        }
        return TunerEngine.SAMPLE_RATE * (n - 1.0) / (last - first);
    }

    public static double nextTone(BlockingQueue<byte[]> written) throws InterruptedException {
        // Waits up to five seconds for the next buffer; a timeout fails the test with "no tone
        // written".
        byte[] pcm = written.poll(5, TimeUnit.SECONDS);
        assertNotNull("no tone written", pcm);
        return pitch(pcm);
    }

    @After
    public void tearDown() {
        // Removes the static listener so it does not capture audio written by later tests.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void samplerPlaysTonesAtTheReferenceTheSettingsKeep() throws Exception {
        ShadowAudioTrack.addAudioDataListener(listener);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0);
        // The stored value ends in 432.0, the reference the first tone must match.
        prefs.edit().putString("flutter._refFrequency", "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu432.0").commit();
        // Resets the preference singleton so it reads the value just written.
        PreferenceStore.instance = null;
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        FlutterSettingsActivity activity = Robolectric.buildActivity(FlutterSettingsActivity.class).setup().get();

        // MIDI 69 is the reference note itself, so the tone should sound at 432 Hz, within 0.2 Hz.
        activity.flutterChannel.messenger.sendFromDart("com.proguitar.tuner/sampler", "sampler/playTones",
                Collections.singletonMap("midiIds", new int[] {69}), null);
        assertEquals(432, nextTone(written), 0.2);

        // the setting changes while the app runs: the next tone follows it
        prefs.edit().putString("flutter._refFrequency", "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu440.0").commit();
        // MIDI 45 lies 24 semitones, two octaves, below 69, so with a 440 reference it should be
        // 440 / 4 = 110 Hz.
        activity.flutterChannel.messenger.sendFromDart("com.proguitar.tuner/sampler", "sampler/playTones",
                Collections.singletonMap("midiIds", new int[] {45}), null);
        assertEquals(110, nextTone(written), 0.1);
    }
}
