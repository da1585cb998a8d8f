package model;

/**
 * One string of a tuning: its tone (1 = C ... 12 = B), scientific octave and the tone's names.
 */
public class NoteTag {
    public int tone;
    public int octave;
    public String sharpName;
    public String flatName;

    /**
     * @return the MIDI note number, e.g. E2 (tone 5, octave 2) gives 40 and A4 gives 69
     */
    public int getNoteNumber() {
        // Octave -1 starts at MIDI 0 and tone 1 (C) adds 0; for example, C4 = 5 * 12 + 0 = 60.
        return (octave + 1) * 12 + (tone - 1);
    }

    /**
     * @return the tone name written with sharps or flats
     */
    public String getName(boolean sharp) {
        return sharp ? sharpName : flatName;
    }

    /**
     * @return an HTML label: the tone name with the octave as a small subscript
     */
    public String format(boolean sharp) {
        // The result is HTML, for example E<sub><small>2</small></sub>, and must be rendered as
        // HTML.
        return getName(sharp) + "<sub><small>" + octave + "</small></sub>";
    }
}
