/*
 * Pauses the native core: it marks the core stopped and, if it was running, stops audio recording.
 */
package app.listeners;

import com.quavinix.proguitartuner.NativeCore;

/**
 * NativeCorePauseRunnable class
 *
 */
public class NativeCorePauseRunnable implements Runnable {
    public final NativeCore core;

    /**
     * Constructor
     *
     * @param core (NativeCore) - native core
     */
    public NativeCorePauseRunnable(NativeCore core)
    {
        this.core = core;
    }

    @Override
    public void run()
    {
        core.stopped = true;
        if (core.running) {
            synchronized (this) {
                // The running flag takes whatever stopAudioRecording returns, not a fixed false.
                core.running = NativeCore.stopAudioRecording();
            }
        }
    }
}
