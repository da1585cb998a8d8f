/*
 * Applies one pitch reading to MainActivity's views on the UI thread. It rotates the needle and
 * slides the note wheel so the detected note lines up. It fades the LED display by the size of the
 * pitch offset and highlights the string button nearest the note, with an up or down arrow. When
 * enabled, it also writes the frequency and cent text. Wheel positions are worked out in a
 * reference width of 2806 and scaled to the wheel's real width, using the activity's wheelOffsetX,
 * wheelOffsetY and wheelAnimDuration.
 */
package com.quavinix.proguitartuner;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Locale;

import app.listeners.PanelSlideRunnable;
import app.listeners.PanelSlideRunnableAlt;
import model.NoteTag;

public class TunerUpdateRunnable implements Runnable {
    public final MainActivity.TunerListener owner;

    /**
     * The values arrive in the order TunerPollRunnable unpacks them from the FFT array.
     */
    public final float angle, ratio, hertz, pitchOffset;
    public final int noteIndex, octave;
    public TunerUpdateRunnable(MainActivity.TunerListener owner,
                               float angle, float pitchOffset, int noteIndex,
                               float ratio, int octave, float hertz) {
        this.owner = owner;
        this.angle = angle;
        this.pitchOffset = pitchOffset;
        this.noteIndex = noteIndex;
        this.ratio = ratio;
        this.octave = octave;
        this.hertz = hertz;
    }

    @Override
    public void run() {
        final MainActivity activity = owner.activity;

        activity.needleView.animate().withLayer().rotation(angle).start();

        ImageView wheel = activity.noteWheelView;
        if (wheel != null) {
            // scale turns reference units into pixels for the current wheel width; one note spiral
            // spans 1728 reference units.
            final float scale = wheel.getWidth() / 2806f,
                    fullNoteSpiralWidth = 1728f * scale,
                    offsetPlus, offsetMinus, midi_offset;

            // These are the two wrap points: the positions for steps 4 and 16 with +72 added.
            // offsetMinus lies 12 * wheelOffsetY * scale to the right of offsetPlus.
            offsetMinus = (activity.wheelOffsetX - 4 * activity.wheelOffsetY + 72f) * scale;
            offsetPlus = (activity.wheelOffsetX - 16 * activity.wheelOffsetY + 72f) * scale;

            float currX = wheel.getX(), toX;
            // Indices 0–3 are moved up 12 steps, so the step count starts at 4. Example: with
            // wheelOffsetY 100, noteIndex 3 gives 1500, not 300.
            if (noteIndex < 4) {
                midi_offset = (noteIndex + 12) * activity.wheelOffsetY;
            }
            else {
                midi_offset = noteIndex * activity.wheelOffsetY;
            }
            // Each unit of pitchOffset moves the target by 72 reference units.
            toX = (activity.wheelOffsetX - midi_offset + (pitchOffset * 72f)) * scale;

            float diff = Math.abs(currX - toX);
            // When the gap rounds to 0 pixels, the wheel is left where it is.
            final boolean roundDiff = Math.round(diff) != 0;

            if (roundDiff) {
                float a = currX - offsetMinus, b = currX - offsetPlus;
                // left is true when the wheel sits closer to offsetMinus than to offsetPlus.
                final boolean left = Math.abs(a) < Math.abs(b);

                // A move longer than half a spiral is split in two. The wheel first slides to the
                // nearer wrap point, and the end action then gets the other wrap point, the
                // remaining time and toX.
                if (diff > fullNoteSpiralWidth / 2f) // overlap > spiral half width
                {
                    // The wrap-around path is one spiral width minus diff. Example: spiral 1728,
                    // diff 1000 gives 728. With the wheel 200 from the wrap point and a 300 ms
                    // duration, split_frac is about 0.27, ms1 about 82 and ms2 about 218.
                    float absolute_distance = Math.abs(fullNoteSpiralWidth - diff),
                            split_frac;
                    if (left) {
                        split_frac = Math.abs(currX - offsetMinus) / absolute_distance;
                        float ms1 = (activity.wheelAnimDuration * split_frac),
                                ms2 = activity.wheelAnimDuration - ms1;
                        // If split_frac exceeds 1, ms2 becomes negative and the wheel is not moved
                        // in this update.
                        if (ms1 >= 0 && ms2 >= 0)
                            wheel.animate()
                                    .withLayer()
                                    .setDuration((int) (ms1 + 0.5f))
                                    .x(offsetMinus)
                                    .withEndAction(new PanelSlideRunnable(activity, offsetPlus, ms2, toX));
                    } else {
                        split_frac = Math.abs(currX - offsetPlus) / absolute_distance;
                        float ms1 = (activity.wheelAnimDuration * split_frac),
                                ms2 = activity.wheelAnimDuration - ms1;
                        if (ms1 >= 0 && ms2 >= 0)
                            wheel.animate()
                                    .withLayer()
                                    .setDuration((int) (ms1 + 0.5f))
                                    .x(offsetPlus)
                                    .withEndAction(new PanelSlideRunnableAlt(activity, offsetMinus, ms2, toX));
                    }
                } else {
                    // Short moves go straight to toX in one animation.
                    wheel.animate()
                            .setDuration(activity.wheelAnimDuration)
                            .withLayer()
                            .x(toX).start();
                }
            }
        }

        // Reset & Update the LED indicators
        float alpha = 0f;
        // LEDs only light inside the ratio window; alpha falls from 1 at zero offset to 0 at
        // SEMITONE_CENT_STEP.
        if (ratio < MainActivity.CENT_UP_RATIO && ratio > MainActivity.CENT_DOWN_RATIO)
            alpha = (float) (1.0 - Math.sqrt(Math.pow(pitchOffset, 2.0)) / MainActivity.SEMITONE_CENT_STEP);
        if (activity.ledDisplayView != null)
            activity.ledDisplayView.animate().withLayer().alpha(alpha).start();

        activity.updateDisplay(noteIndex, octave);
        activity.updateLedsForFrequency(ratio);

        // Highlight the string button closest to the detected note
        if (activity.showNote) {
            // Uses the same numbering as NoteTag.getNoteNumber. Example: octave 2 and noteIndex 5
            // give 3*12+4 = 40.
            int targetNote = (octave + 1) * 12 + (noteIndex - 1);
            ArrayList<Button> sameNoteButtons = new ArrayList<>();
            ArrayList<Button> buttons = activity.buttonList;
            if (buttons != null) {
                // 200 is a starting value above any distance the loop expects, so the first tagged
                // button is always taken.
                int minDistance = 200;
                Button closestButton = null;
                int duplicateNote = 0;
                int closestNote = 200;
                boolean exactMatch = false;
                // Every tint is cleared first, so only this reading's highlight remains. Buttons
                // without a tag are skipped.
                for (Button button : buttons) {
                    button.getBackground().setColorFilter(null);
                    NoteTag tag = (NoteTag) button.getTag();
                    if (tag != null) {
                        int buttonNote = tag.getNoteNumber();
                        int distance = Math.abs(buttonNote - targetNote);
                        if (distance == 0)
                            exactMatch = true;
                        // With <=, a later button at equal or smaller distance takes over. If it
                        // has the same note as the current closest, it goes to sameNoteButtons
                        // instead.
                        if (distance <= minDistance) {
                            if (buttonNote == closestNote) {
                                sameNoteButtons.add(button);
                                duplicateNote = buttonNote;
                            } else {
                                closestNote = buttonNote;
                                closestButton = button;
                            }
                            minDistance = distance;
                        }
                    }
                }
                if (closestButton != null) {
                    int green;
                    int red;
                    // On an exact note inside the ratio window, green is 255 and red grows with
                    // |pitchOffset|: half of SEMITONE_CENT_STEP gives red about 128. An exact note
                    // outside the window gives red 255 with green 90. No exact match gives pure
                    // red.
                    if (exactMatch) {
                        green = 90;
                        if (ratio < MainActivity.CENT_UP_RATIO && ratio > MainActivity.CENT_DOWN_RATIO) {
                            red = (int) Math.round(Math.sqrt(Math.pow(pitchOffset, 2.0)) * 255.0 / MainActivity.SEMITONE_CENT_STEP);
                            green = 255;
                        } else {
                            red = 255;
                        }
                    } else {
                        green = 0;
                        red = 255;
                    }
                    ImageView up = (ImageView) activity.findViewById(R.id.tuneUp);
                    ImageView down = (ImageView) activity.findViewById(R.id.tuneDown);
                    // Both arrows are hidden first. The down arrow appears when the closest string
                    // note is below the target, the up arrow when it is above. On an exact match
                    // neither is shown.
                    down.setVisibility(View.INVISIBLE);
                    up.setVisibility(View.INVISIBLE);
                    if (closestNote < targetNote) {
                        down.setVisibility(View.VISIBLE);
                        down.setY(closestButton.getY());
                        down.setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.MULTIPLY);
                        up.setVisibility(View.INVISIBLE);
                    } else if (closestNote > targetNote) {
                        up.setVisibility(View.VISIBLE);
                        up.setY(closestButton.getY());
                        up.setColorFilter(Color.argb(255, 255, 0, 0), PorterDuff.Mode.MULTIPLY);
                        down.setVisibility(View.INVISIBLE);
                    }
                    closestButton.getBackground().setColorFilter(Color.argb(255, red, green, 0), PorterDuff.Mode.MULTIPLY);
                    // Buttons that share the closest note get the same tint only when their note
                    // equals the target.
                    if (duplicateNote == closestNote) {
                        for (Button button : sameNoteButtons) {
                            if (((NoteTag) button.getTag()).getNoteNumber() == targetNote) {
                                button.getBackground()
                                        .setColorFilter(Color.argb(255, red, green, 0), PorterDuff.Mode.MULTIPLY);
                            }
                        }
                    }
                }
            }
        }

        if (activity.showFrequency)
            activity.frequencyView.setText(
                    String.format(Locale.getDefault(),
                            "%.2f Hz", hertz)
            );

        if (activity.showCent) {
            // Converts the ratio to cents as 1200 * log2(ratio): 1.0 gives 0, and 2^(1/12) ≈
            // 1.0595 gives 100.
            double cents = Math.log10(ratio) / Math.log10(2.0) * 1200.0;
            activity.centView.setText(
                    String.format(Locale.getDefault(),
                            "%.0f Cent", cents)
            );
        }
    }
}
