package app.listeners;

import com.quavinix.proguitartuner.MainActivity;

/**
 * PanelSlideRunnable class
 *
 */
public class PanelSlideRunnable implements Runnable {
    public final MainActivity activity;

    public final float startX;
    public final float durationMs;
    public final float endX;

    /**
     * Constructor
     *
     * @param activity (MainActivity) - activity
     * @param startX (float) - start x
     * @param durationMs (float) - duration (ms)
     * @param endX (float) - end x
     */
    public PanelSlideRunnable(MainActivity activity, float startX, float durationMs, float endX)
    {
        this.activity = activity;
        this.startX = startX;
        this.durationMs = durationMs;
        this.endX = endX;
    }

    @Override
    public void run()
    {
        activity.noteWheelView.setX(startX);
        // The duration is rounded to the nearest millisecond, e.g. 249.6 gives 250. The view jumps
        // to startX first so the slide always begins at the same point.
        activity.noteWheelView.animate().withLayer().setDuration((int) (durationMs + 0.5f)).x(endX);
    }
}
