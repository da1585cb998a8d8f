/*
 * Drives TuningLoadTask through four modes against a newly created tunings database and records
 * which callback fired and what it delivered. Mode 0 loads an instrument's tunings, 1 the
 * favourites, 2 the instrument list and 3 one tuning by id. setUp deletes the database file and
 * resets the singletons, so every test starts from the same seed data. The tests check that loaded
 * lists stay cached until the application's onLowMemory, that names and spellings follow the
 * sharp, solfège and locale settings, and that a query giving both an instrument and a tuning id
 * returns null.
 */
package app.tuning;

import static org.junit.Assert.*;

import android.content.Context;
import app.tuner.plugins.PreferenceStore;
import com.quavinix.proguitartuner.PGTApplication;
import java.util.ArrayList;
import java.util.List;
import model.Instrument;
import model.NoteTag;
import model.Tuning;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TuningLoadTaskTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Name of the callback that answered last, so each test can tell which mode delivered.
     */
    private String called;

    @Before
    public void setUp() {
        PreferenceStore.instance = null;
        TuningDatabaseHelper.instance = null;
        // Deletes any database left by an earlier test so the helper recreates it from seed data.
        app.getDatabasePath("tunings.db").delete();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs one load synchronously and returns what arrived. Tunings and favourites are added
     * element by element, an instrument list as a single element, and a single tuning as itself,
     * which may be null.
     */
    private List<?> load(int mode, boolean sharp, int instrumentId, int tuningId) {
        List<Object> got = new ArrayList<>();
        new TuningLoadTask(app, new TuningLoadTask.TuningLoadCallback() {
            public void onTuningsLoaded(List<Tuning> l) { called = "tunings"; got.addAll(l); }
            public void onInstrumentsLoaded(List<Instrument> l) { called = "instruments"; got.add(l); }
            public void onFavoritesLoaded(List<Tuning> l) { called = "favorites"; got.addAll(l); }
            public void onTuningLoaded(Tuning t) { called = "tuning"; got.add(t); }
        }).execute(new TuningLoadTask.TaskParams(mode, sharp, instrumentId, tuningId));
        ShadowLooper.idleMainLooper();
        return got;
    }

    private Tuning tuning(int id, boolean sharp) {
        // Mode 3 loads one tuning; element 0 is null when no tuning has that id.
        return (Tuning) load(3, sharp, -1, id).get(0);
    }

    /**
     * Renders each tuning as "id name;" with "*" marking favourites, for compact comparisons.
     */
    private static String names(List<?> tunings) {
        StringBuilder s = new StringBuilder();
        for (Object o : tunings) {
            Tuning t = (Tuning) o;
            s.append(t.id).append(' ').append(t.name).append(t.isFavorite ? "*" : "").append(';');
        }
        return s.toString();
    }

    @Test
    public void fourModesCachesAndLowMemory() {
        List<?> guitar = load(0, true, 1, -1);
        assertEquals("tunings", called);
        // With sharp=true tuning 2 reads D♯. The next load with sharp=false is expected to give
        // the same names, so the list comes from the cache and is not rebuilt for the new flag.
        assertEquals("1 Standard;2 D♯ Standard;3 Drop D*;", names(guitar));
        assertEquals(names(guitar), names(load(0, false, 1, -1)));
        assertEquals("3 Drop D*;4 Standard*;", names(load(1, true, -1, -1)));
        assertEquals("favorites", called);

        List<?> instruments = (List<?>) load(2, true, -1, -1).get(0);
        assertEquals("instruments", called);
        // A second instrument load is expected to return the identical list object, showing it
        // comes from a cache.
        assertSame(instruments, load(2, true, -1, -1).get(0));
        StringBuilder s = new StringBuilder();
        for (Object o : instruments) {
            Instrument i = (Instrument) o;
            s.append(i.id).append(i.name).append(i.familyId).append(i.familyName).append(';');
        }
        assertEquals("1Guitar1Guitars;212-String Guitar1Guitars;3Bass2Basses;", s.toString());

        ((PGTApplication) app).onLowMemory();
        // After the caches are dropped, loads are rebuilt: names now follow sharp=false and the
        // instrument list is a new object.
        assertEquals("1 Standard;2 E♭ Standard;3 Drop D*;", names(load(0, false, 1, -1)));
        assertNotSame(instruments, load(2, true, -1, -1).get(0));

        Tuning bass = tuning(4, true);
        assertEquals("tuning", called);
        assertEquals(2, bass.instrumentFamilyId);
        assertEquals("Bass", bass.instrumentName);
        // Note numbers of the bass's first and fourth tones, which are 43 − 28 = 15 semitones
        // apart.
        assertEquals(28, bass.tones.get(0).getNoteNumber());
        assertEquals(43, bass.tones.get(3).getNoteNumber());
    }

    @Test
    public void namesFollowLanguageNotationAndSolfege() {
        // With sharp=false the name uses flats, while alternateName keeps the sharp spelling.
        Tuning t = tuning(2, false);
        assertEquals("E♭ Standard", t.name);
        assertEquals("D♯ Standard", t.alternateName);
        assertEquals("E♭ A♭ D♭ G♭ B♭ E♭", t.formatTuning(false));

        // Resets the preference singleton so the solfège flag written next is read.
        PreferenceStore.instance = null;
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putBoolean("flutter._solfege", true).commit();
        assertEquals("Mi La Re Sol Si Mi", tuning(1, true).formatTuning(true));

        // Locale qualifier paired with the expected name of tuning 2. Austrian German has its own
        // variant, Swiss German gets the plain German name and Japanese gets the English-style
        // name.
        String[][] cases = {{"de-rAT", "Dis-Standard (AT)"}, {"de-rCH", "Dis-Standard"}, {"ja-rJP", "D♯ Standard"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // The helper singleton is cleared after each locale change so names are read again in
            // the new locale.
            TuningDatabaseHelper.instance = null;
            assertEquals(c[0], c[1], tuning(2, true).name);
        }
    }

    @Test
    public void userTuningAndBothIdsRefused() {
        // Id 6 is a user-created tuning, reported with the USER_TUNING category.
        Tuning user = tuning(6, true);
        assertEquals("My Open D", user.name);
        assertEquals("USER_TUNING", user.categoryName);
        assertEquals("D A D F♯ A D", user.formatTuning(true));
        assertNull(tuning(999, true));
        // Passing both an instrument id and a tuning id to queryTunings returns null rather than a
        // list.
        assertNull(TuningDatabaseHelper.getInstance(app).queryTunings(1, 1, false));
    }
}
