/*
 * Gives Java access to the native audio-engine library, which the static block loads when the
 * class is first used. Static wrappers forward to private native methods for engine setup,
 * recording, shutdown and fetching FFT data. getInstance lazily creates one shared NativeCore. Its
 * constructor starts an audio-priority HandlerThread whose handler TunerPollRunnable posts to. The
 * running and stopped flags are read by that poller.
 */
package com.quavinix.proguitartuner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class NativeCore {
    public HandlerThread audioThread;
    public Listener listener;
    public static NativeCore instance;
    public Handler handler;
    /**
     * When false, TunerPollRunnable skips fetching but keeps rescheduling itself.
     */
    public boolean running = false;
    public boolean engineCreated = false;
    public boolean recording = false;
    /**
     * When set, TunerPollRunnable stops reposting itself.
     */
    public boolean stopped = false;

    public NativeCore() {
        startAudioThread();
    }

    private static native boolean createEngine();
    private static native boolean createAudioRecorder(float referenceFrequency);
    private static native boolean startRecording();
    private static native boolean stopRecording();
    private static native boolean shutdownAudioEngine();
    private static native float[] executeFFt();
    public static boolean initEngine() {
        return createEngine();
    }
    public static boolean initAudioRecorder(float referenceFrequency) {
        return createAudioRecorder(referenceFrequency);
    }
    public static boolean startAudioRecording() {
        return startRecording();
    }
    public static boolean stopAudioRecording() {
        return stopRecording();
    }
    public static boolean shutdownEngine() {
        return shutdownAudioEngine();
    }
    public static float[] fetchFftData() {
        return executeFFt();
    }

    static {
        System.loadLibrary("audio-engine-jni");
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized NativeCore getInstance() {
        if (instance == null) {
            instance = new NativeCore();
        }
        return instance;
    }

    /**
     * Does nothing once audioThread exists, so repeated calls reuse the same thread.
     */
    public final synchronized void startAudioThread() {
        if (audioThread == null) {
            audioThread = new HandlerThread("Native Audio Thread", Process.THREAD_PRIORITY_AUDIO);
            audioThread.start();

            // The handler is bound to the thread's looper, so any runnable posted to it runs on
            // the audio thread.
            handler = new Handler(audioThread.getLooper());
        }
    }

    public interface Listener {

    }
}
