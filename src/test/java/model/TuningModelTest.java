package model;

import static org.junit.Assert.*;

import android.text.Html;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuningModelTest {

    @Test
    public void notesAndDefaultTuning() {
        NoteTag cSharp = new NoteTag();
        cSharp.tone = 2;
        cSharp.octave = 4;
        cSharp.sharpName = "C♯";
        cSharp.flatName = "D♭";
        assertEquals(61, cSharp.getNoteNumber());
        assertEquals("C♯4", Html.fromHtml(cSharp.format(true), 0).toString());
        assertEquals("D♭4", Html.fromHtml(cSharp.format(false), 0).toString());

        Tuning standard = Tuning.createDefault();
        assertEquals(-99, standard.id);
        assertEquals("E A D G B E", standard.formatTuning(true));
        int[] midi = {40, 45, 50, 55, 59, 64};
        for (int i = 0; i < midi.length; i++) {
            assertEquals(midi[i], standard.tones.get(i).getNoteNumber());
        }
    }
}
