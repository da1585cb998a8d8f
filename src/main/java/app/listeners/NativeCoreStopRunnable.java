/*
 * Shuts down the native engine, clearing the running, recording and engineCreated flags before
 * shutdownEngine, then tears down the core's handler and audio thread.
 */
package app.listeners;

import android.util.Log;

import com.quavinix.proguitartuner.NativeCore;

/**
 * NativeCoreStopRunnable class
 *
 */
public class NativeCoreStopRunnable implements Runnable {
    public final NativeCore core;

    /**
     * Constructor
     *
     * @param core (NativeCore) - native core
     */
    public NativeCoreStopRunnable(NativeCore core)
    {
        this.core = core;
    }

    @Override
    public void run()
    {
        synchronized (this) {
            if (core.engineCreated) {
                core.running = false;
                core.recording = false;
                core.engineCreated = false;
                NativeCore.shutdownEngine();
            } else {
                Log.d(TAG, "Audio engine is already shut down.");
            }

            // Stop the thread.
            core.handler.removeCallbacksAndMessages(null);
            core.handler = null;
            core.audioThread.quit();
            core.audioThread = null;
        }
    }

    private static final String TAG = "NativeCore";
}
