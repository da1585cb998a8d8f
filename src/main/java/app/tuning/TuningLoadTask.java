/*
 * Loads tunings, favourites or instruments off the main thread through the shared
 * TuningDatabaseHelper and hands the resulting list to a callback on the main thread. The caller
 * passes one TaskParams whose mode picks the work: 0 for the tunings of one instrument, 1 for
 * favourite tunings, 2 for the instrument list and 3 for a single tuning. doInBackground stores
 * the mode in a field so that onPostExecute can route the result to the matching
 * TuningLoadCallback method. Modes 0 and 2 read and fill the helper's tuningCache and
 * cachedInstruments.
 */
package app.tuning;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import model.Instrument;
import model.Tuning;

public class TuningLoadTask extends AsyncTask {
    /**
     * Weak so a pending task does not keep the caller's context alive; if the context is gone, the
     * task returns null and no callback fires.
     */
    public WeakReference<Context> contextRef;
    public TuningLoadCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
     */
    public int mode;

    public TuningLoadTask(Context ctx, TuningLoadCallback callback) {
        contextRef = new WeakReference<>(ctx);
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        TaskParams tp = (TaskParams) objects[0];
        Context ctx = contextRef.get();
        mode = tp.mode;
        if (ctx == null) {
            return null;
        }
        switch (mode) {
            case 0:
                TuningDatabaseHelper db = TuningDatabaseHelper.getInstance(ctx);
                boolean sharps = tp.useSharps;
                int instrument = tp.instrumentId;
                // The cache key is only the instrument id, so a cached list keeps the sharp or
                // flat spelling of the load that filled it.
                List<Tuning> tunings = db.tuningCache.get(instrument);
                if (tunings != null) {
                    return tunings;
                }
                Cursor all_tunings = db.queryTunings(instrument, -1, false);
                tunings = db.createTunings(all_tunings, sharps);
                db.tuningCache.append(instrument, tunings);
                return tunings;
            case 1:
                TuningDatabaseHelper db1 = TuningDatabaseHelper.getInstance(ctx);
                // Favourites are never cached, so changes to tuning_is_fav show up on every load.
                Cursor favs = db1.queryTunings(-1, -1, true);
                return db1.createTunings(favs, tp.useSharps);
            case 2:
                TuningDatabaseHelper db2 = TuningDatabaseHelper.getInstance(ctx);
                List<Instrument> instruments = db2.cachedInstruments;
                if (instruments != null) {
                    return instruments;
                }
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("instrument LEFT OUTER JOIN instrument_tr ON instrument.instrument_id = instrument_tr.instrument_id " +
                        "LEFT OUTER JOIN instrument_family_tr ON instrument.instrument_family_id = instrument_family_tr.instrument_family_id " +
                        "AND instrument_family_tr.language_id = instrument_tr.language_id");
                String[] columns = new String[]{
                        db2.qualify("instrument", "instrument_id"),
                        db2.qualify("instrument_tr", "instrument_name"),
                        db2.qualify("instrument", "instrument_family_id"),
                        db2.qualify("instrument_family_tr", "instrument_family_name"),
                };
                // Keeps only instruments that have at least one tuning, named in languageId and
                // ordered by id.
                builder.appendWhere(db2.qualify("instrument_tr", "language_id") + " = " + db2.languageId);
                builder.appendWhere(" AND " + db2.qualify("instrument", "instrument_id") + " IN (SELECT " + "instrument_id" + " FROM " + "tuning" + ")");
                String sortOrder = db2.qualify("instrument", "instrument_id") + " ASC";
                Cursor all_instruments = builder.query(db2.database, columns, null, null, null, null, sortOrder);
                List<Instrument> instruments1 = new ArrayList<>();

                while (all_instruments.moveToNext()) {
                    Instrument instr = new Instrument();
                    // If reading a column throws, the remaining fields keep their defaults, but
                    // the instrument is still added.
                    try {
                        int columnIndex = all_instruments.getColumnIndex("instrument_id");
                        instr.id = all_instruments.getInt(columnIndex);
                        columnIndex = all_instruments.getColumnIndex("instrument_name");
                        instr.name = all_instruments.getString(columnIndex);
                        columnIndex = all_instruments.getColumnIndex("instrument_family_id");
                        instr.familyId = all_instruments.getInt(columnIndex);
                        columnIndex = all_instruments.getColumnIndex("instrument_family_name");
                        instr.familyName = all_instruments.getString(columnIndex);
                    } catch (Exception e) {
                        Log.d("DatabaseHelper", e.getMessage());
                    }
                    instruments1.add(instr);
                }
                all_instruments.close();
                db2.cachedInstruments = instruments1;
                return instruments1;
            case 3:
                Tuning tuning = null;
                try {
                    // getTuning catches its own exceptions and returns null, so a null tuning can
                    // reach onTuningLoaded. The default tuning is used only for exceptions that
                    // escape getTuning, such as one thrown while getInstance builds the helper.
                    tuning = TuningDatabaseHelper.getInstance(ctx).getTuning(tp.tuningId, tp.useSharps);
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    tuning = Tuning.createDefault();
                }
                ArrayList<Tuning> result = new ArrayList<>();
                result.add(tuning);
                return result;
            default:
                return null;
        }
    }

    @Override
    public void onPostExecute(Object o) {
        // null when the context was gone or the mode is unknown
        List objs = (List) o;
        if (objs == null) {
            return;
        }
        switch (mode) {
            case 0:
                callback.onTuningsLoaded(objs);
                break;
            case 1:
                callback.onFavoritesLoaded(objs);
                break;
            case 2:
                callback.onInstrumentsLoaded(objs);
                break;
            case 3:
                // Mode 3 always returns a one-element list, so get(0) is present.
                callback.onTuningLoaded((Tuning) objs.get(0));
                break;
        }
    }

    /**
     * instrumentId is read only by mode 0, tuningId only by mode 3, and useSharps by modes 0, 1
     * and 3.
     */
    public static class TaskParams {
        public int mode;
        public boolean useSharps;
        public int instrumentId;
        public int tuningId;

        public TaskParams(int mode, boolean useSharps, int instrumentId, int tuningId) {
            this.mode = mode;
            this.useSharps = useSharps;
            this.instrumentId = instrumentId;
            this.tuningId = tuningId;
        }
    }

    public interface TuningLoadCallback {
        public void onTuningsLoaded(List<Tuning> tunings);

        public void onInstrumentsLoaded(List<Instrument> instruments);

        public void onFavoritesLoaded(List<Tuning> favorites);

        public void onTuningLoaded(Tuning tuning);
    }
}
