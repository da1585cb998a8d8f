/*
 * Holds the tuner's settings in memory, mirroring the FlutterSharedPreferences file. The
 * constructor loads every field and registers the store as a change listener. Later writes, from
 * Dart or from writeSetting, then come back through onSharedPreferenceChanged and refresh the
 * matching field. The reference frequency is also pushed into the audio engine, and instrument
 * changes are passed on to registered SettingListeners. One shared instance is obtained through
 * getInstance.
 */
package app.tuner.plugins;

import android.content.Context;
import android.content.SharedPreferences;

import app.tuning.TuningDatabaseHelper;

import audio.TunerEngine;

import java.util.ArrayList;
import java.util.List;

public class PreferenceStore implements SharedPreferences.OnSharedPreferenceChangeListener {
    public SharedPreferences prefs;
    public static PreferenceStore instance = null;

    public int instrumentId;
    public int tuningId;
    public double refFrequency;
    public boolean isSharp = true;
    public boolean showFrequency = false;
    public boolean highlightCourse = true;
    public boolean showCent = false;
    public boolean solfege = false;

    public List<SettingListener> listeners = new ArrayList<>();

    public Context context;

    public interface SettingListener {
        void onSettingChanged(String key);
    }

    /**
     * prefixKey("_isSharp") gives "flutter._isSharp". Every key except _currentInstrumentId goes
     * through it.
     */
    public static String prefixKey(String key) {
        return String.format("%s%s", "flutter.", key);
    }

    public PreferenceStore(Context context) {
        // context is stored before any load, because loadRefFrequency and loadSolfege both read
        // it.
        this.context = context;
        prefs = context.getSharedPreferences("FlutterSharedPreferences", 0);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // The tuning id is stored as a long and narrowed to int. Both ids default to 1 when
        // absent.
        tuningId = (int)prefs.getLong(prefixKey("_currentTuningId"), 1);
        instrumentId = prefs.getInt("_currentInstrumentId", 1);
        loadRefFrequency();
        isSharp = prefs.getBoolean(prefixKey("_isSharp"), true);
        showFrequency = prefs.getBoolean(prefixKey("_showFrequency"), false);
        showCent = prefs.getBoolean(prefixKey("_showCent"), false);
        highlightCourse = prefs.getBoolean(prefixKey("_highlightCourse"), true);
        loadSolfege();
    }

    /**
     * The first caller's context is kept for the life of the instance, and contexts passed later
     * are ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if(instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * key must already carry the prefix, except _currentInstrumentId, which is bare. value must
     * box to the exact type cast below (Integer, Long, String or Boolean), or a ClassCastException
     * is thrown. Unknown keys, _solfege among them, are ignored. Fields change only when
     * onSharedPreferenceChanged fires.
     */
    public void writeSetting(Object value, String key) {
        if(key.equals("_currentInstrumentId")) {
            prefs.edit().putInt("_currentInstrumentId", (int)value).apply();
        }
        if(key.equals(prefixKey("_currentTuningId"))) {
            prefs.edit().putLong(prefixKey("_currentTuningId"), (long)value).apply();
        }

        if(key.equals(prefixKey("_refFrequency"))) {
            prefs.edit().putString(prefixKey("_refFrequency"), (String) value).apply();
        }

        if(key.equals(prefixKey("_isSharp"))) {
            prefs.edit().putBoolean(prefixKey("_isSharp"), (boolean) value).apply();
        }

        if(key.equals(prefixKey("_showFrequency"))) {
            prefs.edit().putBoolean(prefixKey("_showFrequency"), (boolean) value).apply();
        }

        if(key.equals(prefixKey("_showCent"))) {
            prefs.edit().putBoolean(prefixKey("_showCent"), (boolean) value).apply();
        }

        if(key.equals(prefixKey("_highlightCourse"))) {
            prefs.edit().putBoolean(prefixKey("_highlightCourse"), (boolean) value).apply();
        }
    }

    /**
     * Parses whatever follows the first 40 characters of the stored string. With nothing stored,
     * the default string reduces the same way to 440.0. A stored string shorter than 40 characters
     * throws StringIndexOutOfBoundsException.
     */
    public final void loadRefFrequency() {
        // The stored value follows a 40-character prefix.
        refFrequency = Double.valueOf(prefs.getString(prefixKey("_refFrequency"), "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu440.0").substring(40));
        // The value is narrowed to float for the engine singleton.
        if(context != null) {
            TunerEngine.getInstance(context).referenceFrequency = (float) refFrequency;
        }
    }

    public void loadSolfege() {
        String locale = TuningDatabaseHelper.localeToTag(context.getApplicationContext().getResources().getConfiguration().locale);
        ArrayList<String> solfegeLocales = new ArrayList<String>();
        solfegeLocales.add("es");
        solfegeLocales.add("fr");
        solfegeLocales.add("pt");
        // Uses a substring match: a locale tag containing es, fr or pt, such as fr-CA, makes
        // solfège the default. A stored _solfege value still overrides that default.
        boolean locDef = false;
        for(int i = 0; i < solfegeLocales.size(); i++) {
            if(locale.contains(solfegeLocales.get(i))) {
                locDef = true;
                break;
            }
        }
        solfege = prefs.getBoolean(prefixKey("_solfege"), locDef);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        // Only the instrument change is announced to listeners; the other keys just refresh their
        // field. A removed key falls back to that key's default, and _solfege falls back to the
        // locale-based default.
        if(key.equals("_currentInstrumentId")) {
            instrumentId = prefs.getInt("_currentInstrumentId", 1);
            for(var l: listeners) {
                l.onSettingChanged("_currentInstrumentId");
            }
        }
        if(key.equals(prefixKey("_currentTuningId"))) {
            tuningId = (int)prefs.getLong(prefixKey("_currentTuningId"), 1);
        }

        if(key.equals(prefixKey("_refFrequency"))) {
            loadRefFrequency();
        }

        if(key.equals(prefixKey("_isSharp"))) {
            isSharp = prefs.getBoolean(prefixKey("_isSharp"), true);
        }

        if(key.equals(prefixKey("_showFrequency"))) {
            showFrequency = prefs.getBoolean(prefixKey("_showFrequency"), false);
        }

        if(key.equals(prefixKey("_showCent"))) {
            showCent = prefs.getBoolean(prefixKey("_showCent"), false);
        }

        if(key.equals(prefixKey("_highlightCourse"))) {
            highlightCourse = prefs.getBoolean(prefixKey("_highlightCourse"), true);
        }

        if(key.equals(prefixKey("_solfege"))) {
            loadSolfege();
        }
    }
}
