/*
 * Starts MainActivity under Robolectric, sends touch events at the centres of string views, and
 * records every buffer written to an AudioTrack. It checks that a press plays the string's tone
 * and that sliding onto another string plays that one. It also checks that staying on the same
 * string, moving into a gap, lifting, or touching off the strings writes nothing more.
 */
package com.quavinix.proguitartuner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;

import audio.TunerEngineTest;

import com.quavinix.proguitartuner.MainActivity;
import com.quavinix.proguitartuner.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FretboardTouchTest {
    /**
     * Each written buffer is cloned, so the queue keeps the bytes as they were at the write.
     */
    private final BlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(data.clone());
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        controller.pause().stop().destroy();
    }

    /**
     * A touch lands at the view's centre in window coordinates, moved dy pixels down, and goes
     * through the activity so that its normal touch dispatch picks the target.
     */
    private void touch(MainActivity activity, int action, int stringId, float dy) {
        View string = activity.findViewById(stringId);
        int[] at = new int[2];
        string.getLocationInWindow(at);
        float x = at[0] + string.getWidth() / 2f, y = at[1] + string.getHeight() / 2f + dy;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void touchingAStringPlaysItsNoteAndSlidingOntoAnotherPlaysThatOne() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Lets posted startup work run first; the listener is added only afterwards, so only
        // writes made by the touches are recorded.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ShadowAudioTrack.addAudioDataListener(listener);

        touch(activity, MotionEvent.ACTION_DOWN, R.id.string5, 0); // A2
        // The next written tone must be 110 Hz, within 0.1.
        assertEquals(110, TunerEngineTest.nextTone(written), 0.1);
        touch(activity, MotionEvent.ACTION_MOVE, R.id.string5, 3); // still on A2: no new tone
        touch(activity, MotionEvent.ACTION_MOVE, R.id.string4, 0); // slides onto D3
        assertEquals(146.83, TunerEngineTest.nextTone(written), 0.1);
        touch(activity, MotionEvent.ACTION_MOVE, R.id.string_space4, 0); // between strings: nothing
        touch(activity, MotionEvent.ACTION_UP, R.id.string_space4, 0);
        touch(activity, MotionEvent.ACTION_DOWN, R.id.fretboard_instrument, 0); // off the strings
        // Waits 300 ms so that a tone started by these touches would have reached the queue before
        // the test checks that none did.
        Thread.sleep(300);
        assertNull(written.poll());
    }
}
