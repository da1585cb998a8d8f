package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Plays reference tones: each MIDI note is synthesised as a plucked tone at
 * referenceFrequency * 2^((midi - 69) / 12) and written to an AudioTrack, on the engine's own
 * thread.
 */
public class TunerEngine {
    /**
     * Used both for synthesis and for the AudioTrack format; if the two differ, tones play at the
     * wrong pitch.
     */
    public static final int SAMPLE_RATE = 44100;
    /** Seconds each note sounds. */
    public static final float TONE_SECONDS = 1.0f;
    /** Seconds between the starts of the notes of one playTones call, as when strumming. */
    public static final float STRUM_SECONDS = 0.06f;

    private static final String TAG = "TunerEngine";
    /**
     * Created once by getInstance; the context passed there is not used.
     */
    private static TunerEngine instance;

    /** A4 in Hz; PreferenceStore keeps it in step with the setting. */
    public float referenceFrequency = 440f;
    public final HandlerThread thread;
    public final Handler handler;
    /** The track of the tone playing now; released when the next one starts. */
    public AudioTrack track;

    /**
     * Every tone is posted to this one thread, so play calls run one at a time in posting order.
     */
    private TunerEngine() {
        thread = new HandlerThread("Tone Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TunerEngine getInstance(Context context) {
        if (instance == null) {
            instance = new TunerEngine();
        }
        return instance;
    }

    /**
     * Plays the given MIDI notes, one shortly after the other, sounding together.
     */
    public void playTones(int[] midiIds) {
        // A null or empty array posts nothing.
        if (midiIds == null || midiIds.length == 0) {
            return;
        }
        // Copied, so changes the caller makes to its array after this call don't alter the notes
        // played.
        final int[] notes = midiIds.clone();
        handler.post(() -> play(notes));
    }

    /**
     * Plays one MIDI note (a touched string).
     */
    public void postSetPlayMode(int midiNote) {
        // A single note goes through the same path as a strum of one.
        handler.post(() -> play(new int[]{midiNote}));
    }

    /**
     * For example, MIDI 69 gives the reference, 440 Hz, and MIDI 40 (E2) gives 440 * 2^(-29/12),
     * about 82.41 Hz.
     */
    public static double frequencyOf(float referenceFrequency, int midiNote) {
        return referenceFrequency * Math.pow(2.0, (midiNote - 69) / 12.0);
    }

    /**
     * 16-bit mono PCM of the notes: fundamental with two weaker harmonics, a short attack and an
     * exponential decay, peaks scaled to 80 % of full scale.
     */
    public short[] synthesize(int[] midiIds) {
        // At 44100 Hz: toneLength 44100, strum 2646, attack 220 and release 882 samples. Six notes
        // need 44100 + 5 * 2646 = 57330 samples.
        int toneLength = Math.round(TONE_SECONDS * SAMPLE_RATE);
        int strum = Math.round(STRUM_SECONDS * SAMPLE_RATE);
        int attack = SAMPLE_RATE / 200, release = SAMPLE_RATE / 50;
        // Each note starts strum samples after the one before, so the buffer ends with the last
        // note's full tone.
        float[] mix = new float[toneLength + strum * (midiIds.length - 1)];
        for (int n = 0; n < midiIds.length; n++) {
            double step = 2.0 * Math.PI * frequencyOf(referenceFrequency, midiIds[n]) / SAMPLE_RATE;
            int start = n * strum;
            for (int i = 0; i < toneLength; i++) {
                double phase = step * i;
                // exp(-3t) leaves about 5 % of the starting level after one second.
                double envelope = Math.exp(-3.0 * i / SAMPLE_RATE);
                // A linear ramp up from 0 over the first attack samples, so the tone does not
                // start at full level.
                if (i < attack) {
                    envelope *= (double) i / attack;
                }
                // A linear fade over the last release samples, down to 1/release of the level at
                // the final sample.
                if (i > toneLength - release) {
                    envelope *= (double) (toneLength - i) / release;
                }
                // Added, not assigned, because strummed notes overlap and sum.
                mix[start + i] += (float) (envelope * (Math.sin(phase) + 0.3 * Math.sin(2 * phase)
                        + 0.1 * Math.sin(3 * phase)));
            }
        }
        float peak = 0f;
        for (float v : mix) {
            peak = Math.max(peak, Math.abs(v));
        }
        // A silent mix (peak 0) scales to 0 instead of dividing by zero. Otherwise the largest
        // peak maps to 0.8 * 32767, which rounds to 26214.
        float scale = peak > 0f ? 0.8f * Short.MAX_VALUE / peak : 0f;
        short[] pcm = new short[mix.length];
        for (int i = 0; i < mix.length; i++) {
            pcm[i] = (short) Math.round(mix[i] * scale);
        }
        return pcm;
    }

    /** Runs on the engine's thread: stops the previous tone and plays these notes. */
    void play(int[] midiIds) {
        short[] pcm = synthesize(midiIds);
        // Each sample is written low byte first; for example, -2 (0xFFFE) becomes FE, FF.
        byte[] bytes = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        // Only one track exists at a time: the previous tone is cut off and released before the
        // next one is built.
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                // never played: nothing to stop
            }
            track.release();
            track = null;
        }
        // MODE_STATIC with a buffer of exactly the PCM size, so the whole tone must be written
        // before play.
        try {
            AudioTrack next = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(SAMPLE_RATE)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build())
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .setBufferSizeInBytes(bytes.length)
                    .build();
            next.write(bytes, 0, bytes.length);
            next.play();
            // Stored only once playing, so a failed build or write leaves track null.
            track = next;
        } catch (RuntimeException e) {
            // No audio output (e.g. the device refuses the track): the tone is skipped.
            Log.w(TAG, "Cannot play tone", e);
        }
    }
}
