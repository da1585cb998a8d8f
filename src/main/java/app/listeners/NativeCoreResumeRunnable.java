package app.listeners;

import com.quavinix.proguitartuner.NativeCore;

/**
 * NativeCoreResumeRunnable class
 *
 */
public class NativeCoreResumeRunnable implements Runnable {
    public final NativeCore core;

    /**
     * Constructor
     *
     * @param core (NativeCore) - native core
     */
    public NativeCoreResumeRunnable(NativeCore core)
    {
        this.core = core;
    }

    /**
     * Resume recording
     */
    @Override
    public void run()
    {
        // Clears the stop flag after any queued stop has run, so polling goes on. Starts recording
        // only if not already running; the engine itself is not created here.
        core.stopped = false;
        if (!core.running) {
            synchronized (this) {
                core.running = NativeCore.startAudioRecording();
            }
        }
    }
}
