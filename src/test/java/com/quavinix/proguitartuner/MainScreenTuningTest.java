/*
 * Robolectric tests of how MainActivity lays out the selected tuning from the tunings database.
 * show writes a tuning id and sharp/flat flag to preferences and either builds the activity or
 * pauses and resumes it, so the same activity rereads the choice. The tests compare instrument and
 * tuning labels, button texts and images, string row visibility and scaling, and the fallback to
 * standard tuning when an id is missing or the database file is broken.
 */
package com.quavinix.proguitartuner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.tuner.plugins.PreferenceStore;
import app.tuning.TuningDatabaseHelper;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTuningTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        TuningDatabaseHelper.instance = null;
        // The database file and the helper singleton are both reset, so each test starts without a
        // tunings.db on disk.
        app.getDatabasePath("tunings.db").delete();
        // AsyncTask work runs inline, so database loads finish before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The first call builds and sets up the activity; later calls go through pause/resume, so
     * these tests also show that resume picks up a new tuning.
     */
    private MainActivity show(long tuningId, boolean sharp) {
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putLong("flutter._currentTuningId", tuningId).putBoolean("flutter._isSharp", sharp).commit();
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        } else {
            controller.pause().resume();
        }
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static String texts(MainActivity a) {
        // Result looks like "Standard|E A D G B E|E4 B3 G3 D3 A2 E2": instrument, tuning, then
        // each button's text in list order separated by spaces.
        StringBuilder s = new StringBuilder(text(a, R.id.fretboard_instrument) + "|" + text(a, R.id.fretboard_tuning) + "|");
        for (Button b : a.buttonList) {
            s.append(b.getText()).append(' ');
        }
        return s.toString().trim();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Button i must have the background from iconIds[bands[i]]; assertImages(a, 6, 7, 8, 9) checks
     * the four bass buttons against icons 6 to 9.
     */
    private static void assertImages(MainActivity a, int... bands) {
        for (int i = 0; i < bands.length; i++) {
            assertEquals(a.iconIds[bands[i]], shadowOf(a.buttonList.get(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void startShowsTheCurrentTuning() {
        // Written as an int without the "flutter." prefix, and the store is expected to read it
        // back as instrumentId 3.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putInt("_currentInstrumentId", 3).commit();
        MainActivity a = show(1, true);
        assertEquals(3, PreferenceStore.getInstance(app).instrumentId);
        assertEquals("Standard|E A D G B E|E4 B3 G3 D3 A2 E2", texts(a));
        assertEquals(6, a.viewContainer.noteButtons.size());
        // The last string, E2, has note 40, the MIDI number of E2.
        assertEquals(40, a.viewContainer.noteButtons.get(5).note);
        assertImages(a, 0, 1, 2, 3, 4, 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.string6).getVisibility());
        // Six strings show rows string1 to string6 and hide string7 onward; the spacer rows follow
        // the same count.
        assertEquals(View.GONE, a.findViewById(R.id.string7).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.string_space6).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.string_space7).getVisibility());
    }

    @Test
    public void flatsBassAndTwelveStrings() {
        MainActivity a = show(2, false);
        assertEquals("E♭ Standard|E♭ A♭ D♭ G♭ B♭ E♭|E♭4 B♭3 G♭3 D♭3 A♭2 E♭2", texts(a));
        int stringHeight = a.findViewById(R.id.string1).getLayoutParams().height;
        float textSize = a.buttonList.get(0).getTextSize();

        a = show(5, true);
        // Tuning 5 has 12 strings in pairs, with the octave string of each pair first, e.g. G4 G3.
        assertEquals("Standard|E E A A D D G G B B E E|E4 E4 B3 B3 G4 G3 D4 D3 A3 A2 E3 E2", texts(a));
        // With 12 strings, text size and row height shrink to 8/12 of the six-string values; a 120
        // px row becomes 120 * 8 / 12 = 80 px by integer division.
        assertEquals(textSize * 8 / 12, a.buttonList.get(0).getTextSize(), 0.1f);
        assertEquals(stringHeight * 8 / 12, a.findViewById(R.id.string12).getLayoutParams().height);
        assertEquals(View.GONE, a.findViewById(R.id.string13).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.string_space12).getVisibility());

        a = show(4, true);
        assertEquals("Standard|E A D G|G2 D2 A1 E1", texts(a));
        assertImages(a, 6, 7, 8, 9);
        // Back on four strings the row height returns to the six-string value.
        assertEquals(stringHeight, a.findViewById(R.id.string1).getLayoutParams().height);
    }

    @Test
    public void missingTuningAndBrokenDatabaseShowTheDefault() throws Exception {
        MainActivity a = show(999, true);
        assertEquals("Standard|E A D G B E|E4 B3 G3 D3 A2 E2", texts(a));
        // An id that is not in the database falls back to standard tuning without a toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        TuningDatabaseHelper.instance = null;
        File db = app.getDatabasePath("tunings.db");
        db.delete();
        // An empty zero-byte file stands where the database should be, so it cannot be read as a
        // database.
        db.createNewFile();
        a = show(1, true);
        // The fallback tuning has id -99 and the six standard MIDI notes, from 64 (E4) down to 40
        // (E2); unlike the missing-id case, an error toast is shown.
        assertEquals(-99, a.currentTuning.id);
        assertEquals("Standard|E A D G B E|E4 B3 G3 D3 A2 E2", texts(a));
        int[] midi = {64, 59, 55, 50, 45, 40};
        for (int i = 0; i < midi.length; i++) assertEquals(midi[i], a.viewContainer.noteButtons.get(i).note);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("went wrong"));
    }
}
