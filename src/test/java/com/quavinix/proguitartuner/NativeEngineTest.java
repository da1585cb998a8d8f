/*
 * Robolectric tests that call NativeCore's static engine API directly, feeding it sine tones
 * through LiveTuningTest.mic. start runs the required order: create engine, create recorder with a
 * reference A4, then start recording. Results come from fetchFftData as a 7-element array, read
 * here as note index (1 to 12), octave, a frequency ratio checked in cents, frequency in Hz, level
 * in dB, needle offset −cents/50 and needle angle in degrees. The tests cover accuracy across note
 * boundaries, the level scale, silence and the engine's stop, restart and rebuild behaviour.
 */
package com.quavinix.proguitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeEngineTest {

    @Before
    public void setUp() throws Exception {
        // An activity-driven engine from another test class is stopped first, then the engine
        // itself is shut down; the returned flag is ignored here.
        LiveTuningTest.shutDown();
        NativeCore.shutdownEngine();
    }

    @After
    public void tearDown() throws Exception {
        NativeCore.shutdownEngine();
        LiveTuningTest.mic(0, 0);
    }

    private static void start(float referenceA4) {
        assertTrue(NativeCore.initEngine());
        assertTrue(NativeCore.initAudioRecorder(referenceA4));
        assertTrue(NativeCore.startAudioRecording());
    }

    private static float[] hear(double hz) throws Exception {
        LiveTuningTest.mic(hz, 12000);
        return NativeCore.fetchFftData();
    }

    /**
     * Converts a frequency ratio to cents: ratio 2^(30/1200) gives 30.
     */
    private static double cents(float ratio) {
        return 1200 * Math.log(ratio) / Math.log(2);
    }

    @Test
    public void sinesFrom40HzTo1kHzReadWithinOneCentAcrossNoteBoundaries() throws Exception {
        start(440f);
        // {midi note, cents off it}; 59 +49 and 60 -49 sit either side of the B3/C4 boundary
        int[][] notes = {{28, -20}, {33, 30}, {40, 0}, {47, -45}, {52, 15}, {59, 49}, {60, -49},
                {64, -10}, {69, 40}, {76, 5}, {83, 21}};
        for (int[] n : notes) {
            // Equal-temperament frequency of the MIDI note shifted by the cents: {28, -20} gives
            // 440 · 2^(-41.2/12) ≈ 40.7 Hz, and {83, 21} gives ≈ 999.8 Hz.
            double hz = 440 * Math.pow(2, (n[0] - 69 + n[1] / 100.0) / 12);
            float[] r = hear(hz);
            String at = hz + " Hz";
            // Note index is note % 12 + 1 and octave is note / 12 − 1, so MIDI 28 reads as index 5
            // in octave 1.
            assertEquals(at, n[0] % 12 + 1, r[0], 0);
            assertEquals(at, n[0] / 12 - 1, r[1], 0);
            assertEquals(at, n[1], cents(r[2]), 1);
            // A tolerance of 0.06 % of the frequency is about one cent.
            assertEquals(at, hz, r[3], hz * 0.0006);
            // Index 5 is expected to be −cents / 50, e.g. +30 cents gives −0.6, and index 6 its
            // arcsine in degrees.
            assertEquals(at, -n[1] / 50.0, r[5], 0.02);
            assertEquals(at, Math.toDegrees(Math.asin(-r[5])), r[6], 0.1);
        }
    }

    @Test
    public void levelIsTheRmsInDecibelsAndSilenceStaysBelowTheShowLevel() throws Exception {
        start(440f);
        LiveTuningTest.mic(220, 1000);
        // A sine of amplitude 1000 has RMS 1000/√2 ≈ 707.1, which is 20 · log10(707.1) ≈ 57.0 dB.
        assertEquals(20 * Math.log10(1000 / Math.sqrt(2)), NativeCore.fetchFftData()[4], 0.3);
        LiveTuningTest.mic(0, 0);
        float[] r = NativeCore.fetchFftData();
        assertTrue(r[4] < 27.2f);
        // In silence index 6 is expected to hold exactly −83.9.
        assertEquals(-83.9f, r[6], 0);
    }

    @Test
    public void referenceA4ComesFromTheRecorderAndTheEngineStopsRestartsAndRebuilds() throws Exception {
        start(432f);
        // With the reference set to 432 Hz, a 432 Hz tone reads as index 10 (A, since 69 % 12 + 1
        // = 10) in octave 4 at 0 cents.
        float[] r = hear(432);
        assertEquals(10, r[0], 0);
        assertEquals(4, r[1], 0);
        assertEquals(0, cents(r[2]), 1);

        assertFalse(NativeCore.stopAudioRecording());
        // After recording stops the level reads 0, and starting again without rebuilding reads
        // tones once more.
        assertEquals(0, NativeCore.fetchFftData()[4], 0);
        assertTrue(NativeCore.startAudioRecording());
        assertEquals(10, hear(432)[0], 0);

        assertTrue(NativeCore.shutdownEngine());
        start(440f);
        r = hear(432);
        assertEquals(10, r[0], 0);
        // Rebuilt with reference 440, the same 432 Hz tone is still A but 1200 · log2(432/440) ≈
        // −31.77 cents.
        assertEquals(-31.77, cents(r[2]), 1);

        assertTrue(NativeCore.shutdownEngine());
        // After shutdown every call returns false until initEngine runs again, while fetchFftData
        // still returns a 7-element array with level 0.
        assertFalse(NativeCore.initAudioRecorder(440f));
        assertFalse(NativeCore.startAudioRecording());
        assertFalse(NativeCore.stopAudioRecording());
        assertFalse(NativeCore.shutdownEngine());
        r = NativeCore.fetchFftData();
        assertEquals(7, r.length);
        assertEquals(0, r[4], 0);
    }
}
