/*
 * Loads the guitar tunings and the instrument list through TuningLoadTask into the two list
 * adapters, then checks the rows they render. Section headers appear only on the first row of each
 * group, and notes use flats when the sharp preference is false. The favourite star's drawable
 * follows each tuning's favourite flag. Both loads finish before any row is read, because the
 * AsyncTask executor runs work inline and the main looper is drained first.
 */
package app.tuner.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import app.tuner.plugins.PreferenceStore;
import app.tuning.TuningDatabaseHelper;
import app.tuning.TuningLoadTask;
import com.quavinix.proguitartuner.R;
import java.util.List;
import model.Instrument;
import model.Tuning;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TuningListsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(app);

    /**
     * Returns the row's text view content trimmed, or "-" when the view is not visible, so one
     * joined string shows both the content and the visibility.
     */
    private static String text(View row, int id) {
        TextView v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString().trim() : "-";
    }

    @Test
    public void rowsHeadersNotesAndStars() {
        // Clears both singletons so they are rebuilt against this test's application and the
        // preference written next.
        PreferenceStore.instance = null;
        TuningDatabaseHelper.instance = null;
        // Stores the sharp flag as false in the settings file, so accidentals are expected as
        // flats (E♭ rather than D♯).
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putBoolean("flutter._isSharp", false).commit();
        // Runs each AsyncTask's work inline on the calling thread; the callbacks still reach the
        // adapters only after the main looper is idled below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TuningListAdapter tunings = new TuningListAdapter(app, 0);
        InstrumentListAdapter instruments = new InstrumentListAdapter(app, 0);
        TuningLoadTask.TuningLoadCallback feed = new TuningLoadTask.TuningLoadCallback() {
            public void onTuningsLoaded(List<Tuning> l) { tunings.addAll(l); }
            public void onInstrumentsLoaded(List<Instrument> l) { instruments.addAll(l); }
            public void onFavoritesLoaded(List<Tuning> l) { }
            public void onTuningLoaded(Tuning t) { }
        };
        // Mode 0 with instrument id 1 delivers that instrument's tunings, and mode 2 delivers the
        // instrument list; the callback routes each list to its adapter.
        new TuningLoadTask(app, feed).execute(new TuningLoadTask.TaskParams(0, false, 1, -1));
        new TuningLoadTask(app, feed).execute(new TuningLoadTask.TaskParams(2, false, -1, -1));
        ShadowLooper.idleMainLooper();

        // Row 0 opens the standard group, so its header is expected to be visible.
        View row0 = tunings.getView(0, null, parent);
        assertEquals("Standard tunings|Standard|E2 A2 D3 G3 B3 E4",
                text(row0, R.id.separator) + "|" + text(row0, R.id.firstLine) + "|" + text(row0, R.id.secondLine));
        // Row 0 is passed back as convertView, so the "-" checks that the header is hidden again
        // when the view is reused.
        View row1 = tunings.getView(1, row0, parent);
        assertEquals("-|E♭ Standard|E♭2 A♭2 D♭3 G♭3 B♭3 E♭4",
                text(row1, R.id.separator) + "|" + text(row1, R.id.firstLine) + "|" + text(row1, R.id.secondLine));
        assertEquals(R.drawable.settings_view_fav_star_off, star(row1));
        // Drop D is expected as a favourite, so its star uses the "on" drawable and the adapter
        // holds one favourite.
        View row2 = tunings.getView(2, null, parent);
        assertEquals("Drop tunings|Drop D", text(row2, R.id.separator) + "|" + text(row2, R.id.firstLine));
        assertEquals(R.drawable.settings_view_fav_star_on, star(row2));
        assertEquals(1, tunings.favoriteItems.size());

        StringBuilder s = new StringBuilder();
        View row = null;
        // One view is recycled across all rows, so each bind must set or hide the header again.
        for (int i = 0; i < instruments.getCount(); i++) {
            row = instruments.getView(i, row, parent);
            s.append(text(row, R.id.separator)).append('|').append(text(row, R.id.firstLine)).append(';');
        }
        assertEquals("Guitars|Guitar;-|12-String Guitar;Basses|Bass;", s.toString());
    }

    /**
     * Returns the resource id that the star's drawable was created from, read through the
     * Robolectric shadow.
     */
    private static int star(View row) {
        return shadowOf(((ImageButton) row.findViewById(R.id.fav_star)).getDrawable()).getCreatedFromResId();
    }
}
