/*
 * Applies a loaded tuning to the main screen; only onTuningLoaded does work, and the list
 * callbacks are empty. It moves to the UI thread, stores the tuning (or a default when null) on
 * the activity, sets the instrument and tuning labels, and fills the string buttons and their
 * drawables. It then resizes the tune buttons, space views and string views by a scale that
 * shrinks past eight strings. Original sizes are cached once in activity.baseHeights, so repeated
 * loads scale from them instead of compounding, and finally the string area and label background
 * fade in.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavinix.proguitartuner.MainActivity;
import com.quavinix.proguitartuner.R;
import com.quavinix.proguitartuner.view.ViewContainer;

import app.tuning.TuningLoadTask;
import model.NoteTag;
import model.Tuning;

import java.util.ArrayList;
import java.util.List;

/**
 * TuningUpdateListener class
 *
 */
public class TuningUpdateListener implements TuningLoadTask.TuningLoadCallback {
    /**
     * Activity whose views, current tuning and cached sizes are updated on each load.
     */
    public final MainActivity activity;

    /**
     * Constructor
     *
     * @param activity (MainActivity) - activity
     */
    public TuningUpdateListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Empty: this listener reacts only to a single loaded tuning, so list results are ignored.
     */
    @Override
    public void onTuningsLoaded(List tunings)
    {
    }

    @Override
    public void onInstrumentsLoaded(List instruments)
    {
    }

    @Override
    public void onFavoritesLoaded(List favorites)
    {
    }

    @Override
    public void onTuningLoaded(Tuning result)
    {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so view changes happen on the UI thread whichever thread calls back.
        activity.runOnUiThread(new Runnable() {

            /**
             * Run the tuning loaded activity
             */
            @Override
            public void run()
            {
                // The activity can be gone by the time this runs; returning here leaves
                // currentTuning and all views untouched.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                if (result != null) {
                    activity.currentTuning = result;
                } else {
                    // A null result falls back to the default tuning, so the code below can read
                    // currentTuning without null checks.
                    activity.currentTuning = Tuning.createDefault();
                }
                TextView instrumentView = (TextView) activity.findViewById(R.id.fretboard_instrument);
                TextView tuningView = (TextView) activity.findViewById(R.id.fretboard_tuning);
                View fretboardContainer = activity.findViewById(R.id.fretboard_container);
                if (fretboardContainer != null) {
                    ViewGroup.LayoutParams layoutParams = fretboardContainer.getLayoutParams();
                    if (layoutParams != null && tuningView != null) {
                        // Shrink the tuning text if it does not fit the fretboard height, measured
                        // at the size first seen so an earlier shrink does not carry over
                        if (activity.baseHeights.tuningTextSize < 0) {
                            activity.baseHeights.tuningTextSize = tuningView.getTextSize();
                        }
                        tuningView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.baseHeights.tuningTextSize);
                        float textWidth = tuningView.getPaint().measureText(activity.currentTuning.formatTuning(activity.useAlternateIcons));
                        // ratio is the container height over the text width; e.g. height 300 px
                        // and width 400 px give 0.75, so the size drops to 75% of the base, while
                        // width 250 px gives 1.2 and the base size stays.
                        float ratio = layoutParams.height / textWidth;
                        if (ratio < 1.0f) {
                            tuningView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tuningView.getTextSize() * ratio);
                        }
                    }
                }
                if (instrumentView != null) {
                    Tuning tuning = activity.currentTuning;
                    // The name USER_TUNING is shown as an empty instrument label; any other name
                    // is shown as is.
                    instrumentView.setText(tuning.name.equals("USER_TUNING") ? "" : tuning.name);
                    try {
                        // The result of d0.f_2.b is applied as the typeface; any exception is
                        // logged and the label keeps its current typeface.
                        instrumentView.setTypeface(d0.f_2.b(activity, R.font.roboto_italic));
                    } catch (Exception e) {
                        Log.e("MainActivity", "Can not load font", e);
                    }
                }
                if (tuningView != null) {
                    tuningView.setText(activity.currentTuning.formatTuning(activity.useAlternateIcons));
                    try {
                        tuningView.setTypeface(d0.f_2.b(activity, R.font.roboto_bold));
                    } catch (Exception e) {
                        Log.e("MainActivity", "Can not load font", e);
                    }
                }

                // Up to eight strings keep full size and more shrink in proportion: 8 strings give
                // 1.0, 10 give 0.8, 12 give about 0.667.
                int stringCount = activity.currentTuning.tones.size();
                float scale;
                if (stringCount > 8) {
                    scale = 8.0f / stringCount;
                } else {
                    scale = 1.0f;
                }
                Tuning tuning = activity.currentTuning;
                // Buttons are rebuilt only when both the button list and view container exist; the
                // labels and sizes below are updated either way.
                if (activity.buttonList != null && activity.viewContainer != null) {
                    LinearLayout stringContainer = (LinearLayout) activity.findViewById(R.id.string_container);
                    int noteIndex = tuning.tones.size() - 1;
                    List<NoteTag> notes = tuning.tones;
                    ArrayList<Integer> usedDrawables = new ArrayList<>();
                    // Both lists are cleared first, so they hold only the buttons assigned for
                    // this tuning, in assignment order.
                    activity.buttonList.clear();
                    List<ViewContainer.NoteButton> entries = activity.viewContainer.noteButtons;
                    if (entries != null) {
                        entries.clear();
                    }
                    // Buttons are filled from the last note backwards
                    for (int i = 0; i < stringContainer.getChildCount() && noteIndex >= 0; i++) {
                        // Non-Button children are skipped without using a tone; the loop ends at
                        // the container's end or once all tones are placed, and any extra buttons
                        // keep their previous text and tag.
                        if (stringContainer.getChildAt(i) instanceof Button) {
                            Button button = (Button) stringContainer.getChildAt(i);
                            button.setTypeface(d0.f_2.b(activity, R.font.roboto_regular));
                            NoteTag note = notes.get(noteIndex);
                            button.setTag(note);
                            // The two-argument Html.fromHtml exists from API 24; older versions
                            // use the single-argument form.
                            if (Build.VERSION.SDK_INT >= 24) {
                                button.setText(Html.fromHtml(note.format(activity.useAlternateIcons), 0));
                            } else {
                                button.setText(Html.fromHtml(note.format(activity.useAlternateIcons)));
                            }
                            // Text size is reset to 15 sp and then multiplied by scale in pixels,
                            // so repeated loads do not compound; e.g. 15 sp at a scaled density of
                            // 2 is 30 px, and times 0.8 that gives 24 px.
                            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize() * scale);

                            // Pick the string drawable by pitch range; type 2 shifts the ranges by 8
                            int type = tuning.instrumentFamilyId;
                            int pitch = note.getNoteNumber();
                            int offset;
                            if (type != 2) {
                                offset = 0;
                            } else {
                                offset = 8;
                            }
                            int drawableIndex;
                            // Each band is five note numbers wide; e.g. note 40 with offset 0
                            // falls in 38..42 and gets index 5, while with family 2 the bands
                            // shift by 8 and note 40 falls in 36..40, giving index 7. Notes up to
                            // offset+17 get 10, and notes above offset+62 get 0.
                            if (pitch <= offset + 17) {
                                drawableIndex = 10;
                            } else if (pitch >= offset + 18 && pitch <= offset + 22) {
                                drawableIndex = 9;
                            } else if (pitch >= offset + 23 && pitch <= offset + 27) {
                                drawableIndex = 8;
                            } else if (pitch >= offset + 28 && pitch <= offset + 32) {
                                drawableIndex = 7;
                            } else if (pitch >= offset + 33 && pitch <= offset + 37) {
                                drawableIndex = 6;
                            } else if (pitch >= offset + 38 && pitch <= offset + 42) {
                                drawableIndex = 5;
                            } else if (pitch >= offset + 43 && pitch <= offset + 47) {
                                drawableIndex = 4;
                            } else if (pitch >= offset + 48 && pitch <= offset + 52) {
                                drawableIndex = 3;
                            } else if (pitch >= offset + 53 && pitch <= offset + 57) {
                                drawableIndex = 2;
                            } else if (pitch >= offset + 58 && pitch <= offset + 62) {
                                drawableIndex = 1;
                            } else {
                                drawableIndex = 0;
                            }

                            // A band index already used for this tuning gets a mutated drawable,
                            // so its state is not shared with the earlier button's drawable from
                            // the same resource; the first use of an index is not mutated.
                            boolean alreadyUsed = usedDrawables.contains(drawableIndex);
                            // useAltStringDrawables chooses between the iconHighlightIds and
                            // iconIds arrays, both read at the band index worked out above (0 to
                            // 10).
                            Drawable drawable = c0.a_2.c(activity, activity.useAltStringDrawables
                                    ? activity.iconHighlightIds[drawableIndex]
                                    : activity.iconIds[drawableIndex]);
                            if (alreadyUsed) {
                                drawable = drawable.mutate();
                            }
                            button.setBackground(drawable);
                            usedDrawables.add(drawableIndex);
                            ViewContainer viewContainer = activity.viewContainer;
                            List<ViewContainer.NoteButton> containerEntries = viewContainer.noteButtons;
                            if (containerEntries != null) {
                                // Each entry pairs the button with the same NoteTag just set as
                                // its tag.
                                containerEntries.add(viewContainer.new NoteButton(button, (NoteTag) button.getTag()));
                            }
                            activity.buttonList.add(button);
                            noteIndex--;
                        }
                    }
                }

                // Fifteen string views and sixteen space views are looked up on each load; an id
                // that is not found gives null, and that slot is skipped below.
                View[] stringViews = {activity.findViewById(R.id.string1), activity.findViewById(R.id.string2),
                        activity.findViewById(R.id.string3), activity.findViewById(R.id.string4),
                        activity.findViewById(R.id.string5), activity.findViewById(R.id.string6),
                        activity.findViewById(R.id.string7), activity.findViewById(R.id.string8),
                        activity.findViewById(R.id.string9), activity.findViewById(R.id.string10),
                        activity.findViewById(R.id.string11), activity.findViewById(R.id.string12),
                        activity.findViewById(R.id.string13), activity.findViewById(R.id.string14),
                        activity.findViewById(R.id.string15)};
                View[] spaceViews = {activity.findViewById(R.id.string_space0), activity.findViewById(R.id.string_space1),
                        activity.findViewById(R.id.string_space2), activity.findViewById(R.id.string_space3),
                        activity.findViewById(R.id.string_space4), activity.findViewById(R.id.string_space5),
                        activity.findViewById(R.id.string_space6), activity.findViewById(R.id.string_space7),
                        activity.findViewById(R.id.string_space8), activity.findViewById(R.id.string_space9),
                        activity.findViewById(R.id.string_space10), activity.findViewById(R.id.string_space11),
                        activity.findViewById(R.id.string_space12), activity.findViewById(R.id.string_space13),
                        activity.findViewById(R.id.string_space14), activity.findViewById(R.id.string_space15)};
                ImageView tuneUp = (ImageView) activity.findViewById(R.id.tuneUp);
                ImageView tuneDown = (ImageView) activity.findViewById(R.id.tuneDown);
                // Heights are remembered once and then scaled from the original value
                if (tuneUp != null) {
                    MainActivity.ViewHeights baseHeights = activity.baseHeights;
                    int height = tuneUp.getLayoutParams().height;
                    // The tune button base height is cached from tuneUp the first time; tuneDown
                    // reuses that cached value rather than its own height.
                    if (baseHeights.tuneButtonHeight < 0) {
                        baseHeights.tuneButtonHeight = height;
                    }
                    tuneUp.getLayoutParams().height = activity.baseHeights.tuneButtonHeight;
                    ViewGroup.LayoutParams layoutParams = tuneUp.getLayoutParams();
                    // E.g. a base height of 120 px with scale 0.8 gives 96 px; the int cast
                    // truncates any fraction.
                    layoutParams.height = (int) (layoutParams.height * scale);
                }
                if (tuneDown != null) {
                    tuneDown.getLayoutParams().height = activity.baseHeights.tuneButtonHeight;
                    ViewGroup.LayoutParams layoutParams = tuneDown.getLayoutParams();
                    layoutParams.height = (int) (layoutParams.height * scale);
                }
                for (int i = 0; i < 16; i++) {
                    View spaceView = spaceViews[i];
                    if (spaceView != null) {
                        // One more space view than strings stays visible: 6 strings show spaces
                        // 0..6 and hide 7..15.
                        if (i < stringCount + 1) {
                            spaceView.setVisibility(View.VISIBLE);
                            MainActivity.ViewHeights baseHeights = activity.baseHeights;
                            int height = spaceView.getLayoutParams().height;
                            // Cached from the first visible space view seen; all space views then
                            // share that one base height, scaled.
                            if (baseHeights.spaceHeight < 0) {
                                baseHeights.spaceHeight = height;
                            }
                            spaceView.getLayoutParams().height = activity.baseHeights.spaceHeight;
                            ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
                            layoutParams.height = (int) (layoutParams.height * scale);
                        } else {
                            spaceView.setVisibility(View.GONE);
                        }
                    }
                }
                for (int i = 0; i < 15; i++) {
                    View stringView = stringViews[i];
                    if (stringView != null) {
                        // Strings past the tuning's count are set GONE so they take no layout
                        // space; e.g. 6 strings show views 0..5.
                        if (i < stringCount) {
                            stringView.setVisibility(View.VISIBLE);
                            MainActivity.ViewHeights baseHeights = activity.baseHeights;
                            int height = stringView.getLayoutParams().height;
                            if (baseHeights.stringHeight < 0) {
                                baseHeights.stringHeight = height;
                            }
                            stringView.getLayoutParams().height = activity.baseHeights.stringHeight;
                            ViewGroup.LayoutParams layoutParams = stringView.getLayoutParams();
                            layoutParams.height = (int) (layoutParams.height * scale);
                        } else {
                            stringView.setVisibility(View.GONE);
                        }
                    }
                }
                View stringContainerView = activity.findViewById(R.id.string_container);
                View fretboardTextBg = activity.findViewById(R.id.fretboard_text_bg);
                // Both views animate to full opacity over 500 ms once the layout has been updated.
                stringContainerView.animate().alpha(1.0f).setDuration(500L).start();
                fretboardTextBg.animate().alpha(1.0f).setDuration(500L).start();
                // Only a non-null result with id -99 shows the message; the default fallback never
                // does, since result is null in that case.
                if (result != null && result.id == -99) {
                    try {
                        Toast.makeText(activity,
                                "Something went wrong while loading the tuning. Please contact support for further help.",
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        // The message is optional, failures are ignored
                    }
                }
            }
        });
    }

}
