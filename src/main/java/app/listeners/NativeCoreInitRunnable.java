package app.listeners;

import com.quavinix.proguitartuner.NativeCore;

/**
 * NativeCoreInitRunnable class
 *
 */
public class NativeCoreInitRunnable implements Runnable {
    public final NativeCore core;

    /**
     * Constructor
     *
     * @param core (NativeCore) - native core
     */
    public NativeCoreInitRunnable(NativeCore core)
    {
        this.core = core;
    }

    /**
     * Run the native core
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
