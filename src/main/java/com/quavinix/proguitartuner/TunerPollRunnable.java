/*
 * Polls the native FFT every 250 ms on NativeCore's handler thread by reposting itself. Each
 * result is sent to the UI thread either as a TunerUpdateRunnable or as a ResetTunerRunnable.
 */
package com.quavinix.proguitartuner;

public class TunerPollRunnable implements Runnable {
    public final NativeCore core;

    public TunerPollRunnable(NativeCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        if (core.running) {
            float[] fft = NativeCore.fetchFftData();
            // Above 27.2 in fft[4] the array is unpacked into angle=fft[6], pitchOffset=fft[5],
            // noteIndex=fft[0], ratio=fft[2], octave=fft[1] and hertz=fft[3]. Otherwise the
            // display is reset.
            if (fft[4] > 27.2) {
                if (core.listener != null) {
                    ((MainActivity.TunerListener) core.listener).activity.runOnUiThread(
                            new TunerUpdateRunnable(((MainActivity.TunerListener) core.listener),
                                    fft[6], fft[5], (int) fft[0], fft[2], (int) fft[1], fft[3])
                    );
                }
            } else if (core.listener != null) {
                ((MainActivity.TunerListener) core.listener).activity.runOnUiThread(
                        new ResetTunerRunnable(((MainActivity.TunerListener) core.listener))
                );
            }
        }

        // The repost happens even when running is false. Only stopped, or a missing handler, ends
        // the loop.
        if (!core.stopped && core.handler != null) {
            core.handler.postDelayed(this, 250);
        }
    }
}
