package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A tuning as read from the tunings database, its tones ordered from the lowest string up.
 */
public class Tuning {
    /** Id given to the tuning used when loading failed */
    public static final int DEFAULT_ID = -99;

    public int id;
    public String name;
    public String displayName;
    public String alternateName;
    public String defaultName;
    public int instrumentId;
    public String instrumentName;
    public String instrumentDefaultName;
    public int instrumentFamilyId;
    public boolean isFavorite;
    public int categoryId;
    public String categoryName;
    /**
     * Starts empty, so formatTuning returns an empty string until tones are added.
     */
    public List<NoteTag> tones = new ArrayList<>();

    /**
     * @return standard guitar tuning E2 A2 D3 G3 B3 E4, marked with DEFAULT_ID
     */
    public static Tuning createDefault() {
        Tuning tuning = new Tuning();
        tuning.id = DEFAULT_ID;
        tuning.name = tuning.displayName = tuning.alternateName = tuning.defaultName = "Standard";
        tuning.instrumentId = 1;
        tuning.instrumentName = tuning.instrumentDefaultName = "Guitar";
        tuning.instrumentFamilyId = 1;
        tuning.categoryId = 1;
        tuning.categoryName = "Standard";
        // These tone numbers follow NoteTag: E=5, A=10, D=3, G=8, B=12. With the octaves below
        // they give MIDI 40 45 50 55 59 64.
        int[] toneIds = {5, 10, 3, 8, 12, 5};
        int[] octaves = {2, 2, 3, 3, 3, 4};
        String[] names = {"E", "A", "D", "G", "B", "E"};
        for (int i = 0; i < toneIds.length; i++) {
            NoteTag tag = new NoteTag();
            tag.tone = toneIds[i];
            tag.octave = octaves[i];
            // All six are natural notes, so the sharp and flat names are the same.
            tag.sharpName = tag.flatName = names[i];
            tuning.tones.add(tag);
        }
        return tuning;
    }

    /**
     * @return the tone names separated by spaces, e.g. "E A D G B E"
     */
    public String formatTuning(boolean sharp) {
        StringBuilder text = new StringBuilder();
        for (NoteTag tag : tones) {
            // A space goes only between names, never before the first or after the last.
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(tag.getName(sharp));
        }
        return text.toString();
    }
}
