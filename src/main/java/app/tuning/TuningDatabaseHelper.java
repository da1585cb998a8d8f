/*
 * Opens a SQLite database of instrument tunings, copying a bundled asset into the app's database
 * directory on first run, and works out which language rows to read from it. The constructor sets
 * dbDirectory, database, defaultLanguageId and languageId, and every query method depends on those
 * fields, so getInstance must run before anything else. queryTunings selects tuning rows joined
 * with their translations for languageId. createTunings walks such a cursor, rewrites tone
 * placeholders in names through localizeToneNames and attaches each tuning's tones from
 * queryTuningTones. tuningCache and cachedInstruments are public holders filled by callers and
 * emptied by clearCache.
 */
package app.tuning;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import model.Instrument;
import model.NoteTag;
import model.Tuning;
import app.tuner.plugins.PreferenceStore;

public class TuningDatabaseHelper {

    /**
     * singleton instance
     */
    public static TuningDatabaseHelper instance;

    public final List<String> supportedLocales = Arrays.asList("ru-RU", "fr-FR");

    public SQLiteDatabase database;
    public Context context;

    public String dbFileName;

    /**
     * Directory holding dbFileName; the constructor takes it from the parent of the platform's
     * database path, so the file sits beside the app's other databases.
     */
    public String dbDirectory;

    /**
     * language_id of the en-US row as a decimal string, or null when that row is missing; it is
     * the fallback for languageId and for tone names.
     */
    public String defaultLanguageId;

    /**
     * language_id chosen for the device locale, as a decimal string that queryTunings and the
     * instrument loader append directly into their WHERE clauses.
     */
    public String languageId;

    /**
     * Tuning lists keyed by instrument id; nothing here fills it, and clearCache empties it.
     */
    public SparseArray<List<Tuning>> tuningCache = new SparseArray<>();

    /**
     * Instrument list cached by whoever loads it; null means not loaded yet, which is why
     * clearCache sets it back to null instead of leaving an empty list.
     */
    public List<Instrument> cachedInstruments;

    /**
     * Order matters: the database file must exist before openDatabase, and the language table must
     * be open before languageId can be resolved. A failed copy is only logged, and openDatabase
     * with CREATE_IF_NECESSARY still opens or creates the file.
     */
    public TuningDatabaseHelper(Context context) {
        this.context = context;
        this.dbFileName = "tunings.db";
        if (this.dbDirectory == null) {
            this.dbDirectory = context.getDatabasePath("proguitar.db").getParent();
        }
        if (!new File(this.dbDirectory + "/" + this.dbFileName).exists()) {
            try {
                copyBundledDatabase();
            } catch (IOException e) {
                Log.e("DatabaseHelper", Log.getStackTraceString(e));
            }
        }
        database = SQLiteDatabase.openDatabase(this.dbDirectory + "/" + this.dbFileName, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        // Device locale as a hyphenated tag such as en-US or pt-BR, built by localeToTag.
        String deviceLocale = localeToTag(context.getApplicationContext().getResources()
                .getConfiguration().locale);
        // map the legacy Indonesian language code to the current one
        if (deviceLocale.equals("in")) deviceLocale = "id";

        String defaultLangTag = "en-US";
        String[] columns = new String[]{"language_id", "language_tag"};
        String selection = "language_tag = '" + defaultLangTag + "'";
        Cursor cur = database.query("language", columns, selection, null, null, null, null, "1");
        // When en-US is absent defaultLanguageId stays null.
        if (cur.moveToFirst()) {
            int colIndex = cur.getColumnIndex("language_id");
            defaultLanguageId = Integer.toString(cur.getInt(colIndex));
        }
        cur.close();

        selection = "language_tag = ?";
        // First try an exact tag match, e.g. fr-FR.
        cur = database.query("language", columns, selection, new String[]{deviceLocale}, null, null, null);
        if (cur.moveToFirst()) {
            int colIndex = cur.getColumnIndex("language_id");
            languageId = Integer.toString(cur.getInt(colIndex));
            cur.close();
        } else {
            cur.close();
            //    We don't have something that matches exactly. Let's query without country code
            int lang_id = -1;
            // Example: device tag fr-CA with no exact row gives lang_code fr, and the pattern fr%
            // picks the fr row marked language_is_default = 1. If there is none, languageId falls
            // back to defaultLanguageId, which may itself be null.
            String lang_code = deviceLocale.split("-")[0];
            String lsel = "language_tag LIKE ? " +
                    "AND language_is_default = 1";
            cur = database.query("language", columns, lsel, new String[]{lang_code + "%"}, null, null, null, "1");
            if (cur.moveToFirst()) {
                int colIndex = cur.getColumnIndex("language_id");
                lang_id = cur.getInt(colIndex);
            }
            cur.close();
            if (lang_id != -1) {
                languageId = Integer.toString(lang_id);
            } else {
                languageId = defaultLanguageId;
            }
        }
    }

    /**
     * @return singleton instance of TuningDatabaseHelper
     */
    public static synchronized TuningDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TuningDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns a hyphenated language tag for locale. On API 21 and later it delegates to
     * Locale.toLanguageTag; otherwise it builds language[-country][-variant] by hand.
     */
    public static String localeToTag(Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return locale.toLanguageTag();
        }

        // Locale.toLanguageTag() is only available from API 21, so build the tag by hand.
        StringBuilder result = new StringBuilder();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();

        // The legacy no_NO_NY locale is Norwegian Nynorsk, written as nn-NO.
        if (language.equals("no") && country.equals("NO") && variant.equals("NY")) {
            language = "nn";
            country = "NO";
            variant = "";
        }

        // A language that is not 2 to 8 letters becomes und, and the legacy codes iw, in and ji
        // become he, id and yi.
        if (language.isEmpty() || !language.matches("\\p{Alpha}{2,8}")) {
            language = "und";
        } else if (language.equals("iw")) {
            language = "he";
        } else if (language.equals("in")) {
            language = "id";
        } else if (language.equals("ji")) {
            language = "yi";
        }

        // Country must be two letters or three digits, and variant must be 5 to 8 alphanumerics or
        // a digit plus three alphanumerics; anything else is dropped. Example: language en,
        // country US and an empty variant give en-US.
        if (!country.matches("\\p{Alpha}{2}|\\p{Digit}{3}")) {
            country = "";
        }

        if (!variant.matches("\\p{Alnum}{5,8}|\\p{Digit}\\p{Alnum}{3}")) {
            variant = "";
        }

        result.append(language);
        if (!country.isEmpty()) {
            result.append('-').append(country);
        }
        if (!variant.isEmpty()) {
            result.append('-').append(variant);
        }

        return result.toString();
    }

    /**
     * Copies in 1 KB chunks until read reports no more bytes, then flushes and closes both
     * streams, so callers must not use either stream afterwards.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) > 0) {
            output.write(buffer, 0, bytesRead);
        }
        output.flush();
        output.close();
        input.close();
    }

    /**
     * Example: qualify("tuning", "tuning_id") gives tuning.tuning_id, which keeps column names
     * unambiguous across joined tables.
     */
    public final String qualify(String table, String column) {
        return table + "." + column;
    }

    /**
     * Writes the bundled database asset to dbDirectory/dbFileName. It throws IOException when none
     * of the three asset forms can be opened or when the zip archive has no entries.
     */
    public final void copyBundledDatabase() throws IOException {
        Log.w("DatabaseHelper", "copying database from assets...");
        String path = dbDirectory + "/" + dbFileName;
        boolean compressed;
        InputStream file;
        try {
            file = context.getAssets().open("flutter_assets/packages/tuning_database_flutter/assets/tunings_BUNDLED.db");
            compressed = false;
        } catch (IOException e) {
            try {
                // Assets are tried as the plain file first, then as .zip, then as .gz; the .zip
                // variant is unpacked below, the .gz one as it is read.
                file = context.getAssets().open("flutter_assets/packages/tuning_database_flutter/assets/tunings_BUNDLED.db" + ".zip");
                compressed = true;
            } catch (IOException ignored) {
                try {
                    file = new GZIPInputStream(context.getAssets().open("flutter_assets/packages/tuning_database_flutter/assets/tunings_BUNDLED.db" + ".gz"));
                    compressed = false;
                } catch (IOException gzError) {
                    throw gzError;
                }
            }
        }
        // The directory must exist before FileOutputStream opens the path; mkdir creates only the
        // last level.
        File f = new File(dbDirectory + "/");
        if (!f.exists()) {
            f.mkdir();
        }
        try {
            if (compressed) {
                // Only the first entry of the archive is read, whatever its name; reading from the
                // ZipInputStream then yields that entry's bytes up to its end.
                ZipInputStream zipped = new ZipInputStream(file);
                ZipEntry ze;
                if ((ze = zipped.getNextEntry()) != null) {
                    Log.w("DatabaseHelper", "extracting file: '" + ze.getName() + "'...");
                    file = zipped;
                } else {
                    file = null;
                }
                if (file == null) {
                    throw new IOException("Archive is missing a SQLite database file");
                }
            }
            // copyStream closes both the asset stream and the output file.
            copyStream(file, new FileOutputStream(path));
            Log.w("DatabaseHelper", "database copy complete");
        } catch (IOException ie) {
            throw ie;
        }
    }

    /**
     * Returns one row per string of the tuning, with tone names in languageId, ordered by
     * string_no descending; the caller closes the cursor. Because the WHERE clause tests
     * tone_tr.language_id, a tuning with no tone_tr rows in that language gives an empty cursor,
     * and createTunings relies on this to fall back to defaultLanguageId.
     */
    public final Cursor queryTuningTones(int tuningId, String languageId) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("tuning_tone LEFT OUTER JOIN tone_tr ON tuning_tone.tone = tone_tr.tone_id");
        String[] columns = new String[]{
                qualify("tuning_tone", "tuning_id"),
                qualify("tone_tr", "sharp_name"),
                qualify("tone_tr", "flat_name"),
                qualify("tuning_tone", "octave"),
                qualify("tuning_tone", "tone"),
        };

        builder.appendWhere(qualify("tone_tr", "language_id") + " = " + languageId);
        builder.appendWhere(" AND " + qualify("tuning_tone", "tuning_id") + " = " + Integer.toString(tuningId));
        String sortOrder = qualify("tuning_tone", "string_no") + " DESC";
        return builder.query(database, columns, null, null, null, null, sortOrder);
    }

    /**
     * Looks up one tuning by id in languageId. When no translated row exists, it retries with a
     * raw query limited to the USER_TUNING category, whose aliases supply the tuning_name,
     * instrument_name and category_name columns that createTunings reads. It returns null unless
     * exactly one tuning results, and also when any exception is thrown. Example: tuningId 0
     * applies no id filter, matches every tuning in the language and so returns null.
     */
    public Tuning getTuning(int tuningId, boolean sharp) {
        try {
            Cursor cursor = queryTunings(-1, tuningId, false);
            //TUNING DOES NOT EXIST
            if (cursor.getCount() <= 0) {
                cursor.close();
                cursor = database.rawQuery("SELECT " +
                        "tuning.tuning_id, " +
                        "tuning.tuning_default_name, " +
                        "tuning.tuning_default_name AS tuning_name, " + // aliased so createTunings can read it
                        "category.category_id, " +
                        "category.category_default_name AS category_name, " +
                        "tuning.instrument_id," +
                        "instrument.instrument_default_name, " +
                        "instrument.instrument_default_name AS instrument_name " +
                        "FROM tuning " +
                        "JOIN category ON category.category_id = tuning.category_id " +
                        "JOIN instrument ON instrument.instrument_id = tuning.instrument_id " +
                        "WHERE category.category_default_name = ? AND tuning_id = ?", new String[]{"USER_TUNING", String.valueOf(tuningId)});

            }
            List<Tuning> tunings = createTunings(cursor, sharp);
            if (tunings.size() != 1) {
                Log.e("DatabaseHelper", "getFretboard: createFretbordList did not return size equal to 1. Something is wrong.");
                return null;
            }
            return tunings.get(0);
        } catch (Exception e) {
            Log.e("DatabaseHelper", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Turns each row of a tuning cursor into a Tuning and closes the cursor in the finally block.
     * Each row costs one or two extra tone queries. An exception ends the loop, is logged, and the
     * tunings built so far are returned.
     */
    public final List<Tuning> createTunings(Cursor cursor, boolean sharp) {
        List<Tuning> allTunings = new ArrayList<>();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        // Tone names come from language id 4 when the solfege preference is set, and from the
        // en-US id otherwise.
        String toneLanguageId = prefs.solfege ? "4" : defaultLanguageId;
        try {
            while (cursor.moveToNext()) {
                Tuning tuning = new Tuning();
                int columnIndex = cursor.getColumnIndex("tuning_name");
                String tuningName = cursor.getString(columnIndex);
                // name written with the other accidental style
                String inverseTuningName = localizeToneNames(tuningName, !sharp);
                // Both spellings are derived from the raw placeholder name, so the alternate name
                // has to be computed before tuningName is overwritten.
                tuningName = localizeToneNames(tuningName, sharp);
                tuning.displayName = tuning.name = tuningName;
                tuning.alternateName = inverseTuningName;
                columnIndex = cursor.getColumnIndex("tuning_default_name");
                tuning.defaultName = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("tuning_id");
                tuning.id = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndex("instrument_id");
                tuning.instrumentId = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndex("instrument_name");
                tuning.instrumentName = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("instrument_default_name");
                tuning.instrumentDefaultName = cursor.getString(columnIndex);
                // The user-tuning query in getTuning has no instrument_family_id or tuning_is_fav
                // columns. If reading them throws, the exception is swallowed, and the tuning
                // keeps its default family and favourite values.
                try {
                    columnIndex = cursor.getColumnIndex("instrument_family_id");
                    tuning.instrumentFamilyId = cursor.getInt(columnIndex);
                    columnIndex = cursor.getColumnIndex("tuning_is_fav");
                    int isFav = cursor.getInt(columnIndex);
                    tuning.isFavorite = isFav == 1;
                } catch (Exception ignored) {
                }

                columnIndex = cursor.getColumnIndex("category_name");
                tuning.categoryName = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("category_id");
                tuning.categoryId = cursor.getInt(columnIndex);

                // An empty result means this tuning has no tone names in toneLanguageId (see
                // queryTuningTones), so the lookup is retried with defaultLanguageId.
                Cursor tones = queryTuningTones(tuning.id, toneLanguageId);
                if (tones.getCount() < 1) {
                    // fall back to default language tones
                    tones.close();
                    tones = queryTuningTones(tuning.id, defaultLanguageId);
                }

                List<NoteTag> noteTags = new ArrayList<>();
                try {
                    while (tones.moveToNext()) {
                        NoteTag noteTag = new NoteTag();
                        columnIndex = tones.getColumnIndex("tone");
                        noteTag.tone = tones.getInt(columnIndex);
                        columnIndex = tones.getColumnIndex("octave");
                        noteTag.octave = tones.getInt(columnIndex);
                        columnIndex = tones.getColumnIndex("sharp_name");
                        noteTag.sharpName = tones.getString(columnIndex);
                        columnIndex = tones.getColumnIndex("flat_name");
                        noteTag.flatName = tones.getString(columnIndex);
                        noteTags.add(noteTag);
                    }
                } catch (Exception e) {
                    // An exception while reading tones keeps the tones read so far, and the tuning
                    // is still added.
                    Log.e("DatabaseHelper", e.getMessage());
                } finally {
                    tones.close();
                }
                tuning.tones = noteTags;
                allTunings.add(tuning);
            }
        } catch (Exception e) {
            Log.e("DatabaseHelper", e.toString());
        } finally {
            cursor.close();
        }
        return allTunings;
    }

    /**
     * Returns translated tuning rows for languageId, filtered by instrument or by tuning id, where
     * values of 0 or less mean no filter. With favs set, it keeps only favourites and sorts them
     * by instrument. Passing both ids positive is rejected with null. Example: (5, -1, false)
     * gives all tunings of instrument 5; (-1, -1, true) gives every favourite. The caller closes
     * the cursor.
     */
    public final Cursor queryTunings(int instrument_id, int tuning_id, boolean favs) {
        if (instrument_id > 0 && tuning_id > 0) {
            Log.e("DatabaseHelper", "Invalid call to getTunings. This method can not be called with both tuning id and instrument id");
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // The instrument_tr and category_tr joins also match on tuning_tr.language_id, so
        // instrument and category names come in the same language as the tuning name.
        builder.setTables("tuning LEFT OUTER JOIN tuning_tr ON tuning.tuning_id = tuning_tr.tuning_id " +
                "LEFT OUTER JOIN instrument ON tuning.instrument_id = instrument.instrument_id " +
                "LEFT OUTER JOIN instrument_tr ON tuning.instrument_id = instrument_tr.instrument_id AND tuning_tr.language_id = instrument_tr.language_id " +
                "LEFT OUTER JOIN category_tr ON tuning.category_id = category_tr.category_id AND tuning_tr.language_id = category_tr.language_id");
        String[] columns = new String[]{
                qualify("tuning", "tuning_id"),
                qualify("tuning", "tuning_default_name"),
                qualify("tuning_tr", "tuning_name"),
                qualify("tuning", "instrument_id"),
                qualify("instrument", "instrument_family_id"),
                qualify("instrument", "instrument_default_name"),
                qualify("instrument_tr", "instrument_name"),
                qualify("tuning", "category_id"),
                qualify("category_tr", "category_name"),
                qualify("tuning", "tuning_is_fav"),
        };
        builder.appendWhere(qualify("tuning_tr", "language_id") + " = " + languageId);
        // The guard above leaves at most one positive id, so only one of these filters is ever
        // added.
        if (instrument_id > 0) {
            builder.appendWhere(" AND " + qualify("tuning", "instrument_id") + " = " + Integer.toString(instrument_id));
        } else {
            if (tuning_id > 0) {
                builder.appendWhere(" AND " + qualify("tuning", "tuning_id") + " = " + Integer.toString(tuning_id));
            }
        }
        String sortOrder = null;
        if (favs) {
            builder.appendWhere(" AND " + qualify("tuning", "tuning_is_fav") + " = 1");
            sortOrder = qualify("tuning", "instrument_id") + " ASC";
        }
        return builder.query(database, columns, null, null, null, null, sortOrder);
    }

    /**
     * Empties both caches. cachedInstruments goes back to null so the next instrument load runs
     * its query again instead of returning an empty list.
     */
    public void clearCache() {
        if (cachedInstruments != null) {
            cachedInstruments.clear();
            cachedInstruments = null;
        }
        if (tuningCache != null) {
            tuningCache.clear();
        }
    }

    // replaces the tone placeholders within the tuning name with the translated tone names
    public final String localizeToneNames(String tuningName, boolean sharp) {
        // placeholders look like _11_en-US or _2_en
        Pattern pattern = Pattern.compile("_(\\d\\d?)_([a-z]{2}(-[A-Z]{2})?)");
        // Example with sharp true: for the name Drop _3_en-US, the match gives tone 3 and tag
        // en-US, the tone_tr row for that tone and language supplies sharp_name, and every
        // _3_en-US in the name is replaced. If no row matches, the placeholder stays in the name.
        Matcher matcher = pattern.matcher(tuningName);

        List<String> tone_numbers = new ArrayList<>();
        List<String> lang_codes = new ArrayList<>();
        // check all occurrence
        while (matcher.find()) {
            tone_numbers.add(matcher.group(1));
            lang_codes.add(matcher.group(2));
        }
        // All matches are collected first, and each placeholder is looked up with its own query. A
        // placeholder that appears twice is fully replaced on its first pass, so its second pass
        // finds nothing left to change.
        for (int i = 0; i < lang_codes.size(); i++) {
            String lang_code = lang_codes.get(i);
            String tone_num = tone_numbers.get(i);
            String originalString = "_" + tone_num + "_" + lang_code;
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("tone_tr LEFT OUTER JOIN language ON tone_tr.language_id = language.language_id");
            String[] columns = new String[]{
                    sharp ? "sharp_name" : "flat_name"
            };
            builder.appendWhere("language_tag = '" + lang_code + "'");
            builder.appendWhere(" AND tone_id = " + tone_num);
            String newToneName = null;
            Cursor cursor = builder.query(database, columns, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                int colIndex = cursor.getColumnIndex(sharp ? "sharp_name" : "flat_name");
                newToneName = cursor.getString(colIndex);
            }
            cursor.close();
            if (newToneName != null) {
                // replaceAll reads the placeholder as a regex, which matches it literally because
                // it holds only letters, digits, underscores and hyphens.
                tuningName = tuningName.replaceAll(originalString, newToneName);
            }
        }
        return tuningName;
    }
}
