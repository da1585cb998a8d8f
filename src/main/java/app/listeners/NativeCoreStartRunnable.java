/*
 * Brings up the native audio in three guarded steps: create the engine, set up the recorder with
 * the A4 reference frequency, then start recording. Each step's result goes into the shared
 * NativeCore flags, which the stop and resume runnables also read and change.
 */
package app.listeners;

import android.util.Log;

import com.quavinix.proguitartuner.NativeCore;

/**
 * NativeCoreStartRunnable class
 *
 */
public class NativeCoreStartRunnable implements Runnable {
    public final NativeCore core;
    public final float referenceFrequency;

    /**
     * Constructor
     *
     * @param core (NativeCore) - native core
     * @param referenceFrequency (float) - reference frequency of A4 in Hz
     */
    public NativeCoreStartRunnable(NativeCore core, float referenceFrequency)
    {
        this.core = core;
        this.referenceFrequency = referenceFrequency;
    }

    /**
     * Start the native core runnable
     */
    @Override
    public void run()
    {
        synchronized (this) {
            // The steps run only while engineCreated is false, so a repeated call just logs and
            // changes nothing.
            if (!core.engineCreated) {
                core.engineCreated = NativeCore.initEngine();
                if (!core.recording) {
                    core.recording = NativeCore.initAudioRecorder(referenceFrequency);
                    // running is set only when initAudioRecorder returned true; otherwise it keeps
                    // its prior value.
                    if (core.recording) {
                        core.running = NativeCore.startAudioRecording();
                    }
                } else {
                    Log.i(TAG, "Audio recorder is already created.");
                }
            } else {
                Log.i(TAG, "Audio engine is already created");
            }
        }
    }

    private static final String TAG = "NativeCore";
}
