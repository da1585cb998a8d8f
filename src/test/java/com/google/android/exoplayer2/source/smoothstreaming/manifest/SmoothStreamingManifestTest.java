/*
 * Checks the expected numbers for a Smooth Streaming manifest built directly from constructor
 * arguments. The first test covers durations scaled to microseconds and a copy that keeps only
 * selected formats. The second covers one stream element's chunk-duration and chunk-index lookups.
 */
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import static org.junit.Assert.*;

import b3.d0_2;

import c4.c_2;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SmoothStreamingManifestTest {

    /**
     * Long.MIN_VALUE + 1, the value the assertions expect for a length that is not set.
     */
    private static final long UNSET = -9223372036854775807L;
    private static final d0_2 A0 = new d0_2(), A1 = new d0_2(), A2 = new d0_2(), V0 = new d0_2(), V1 = new d0_2();

    /**
     * Builds a stream with the given formats and three chunks whose expected start times are 0,
     * 2,000,000 and 4,000,000 µs.
     */
    private static a_2.StreamElement stream(int type, d0_2... formats) {
        return new a_2.StreamElement("media/", "{bitrate}", type, "audio", 10_000_000L, "x", 0, 0, 0, 0, "en", formats,
                Arrays.asList(0L, 20_000_000L, 40_000_000L), new long[] {0L, 2_000_000L, 4_000_000L}, 1_500_000L);
    }

    @Test
    public void durationsScaleToMicrosecondsAndCopyKeepsChosenFormatsInKeyOrder() {
        // A zero duration is expected as UNSET, while 3,000 at a scale of 1,000 gives 3,000,000
        // µs; in the next case 25,000,000 at 10,000,000 per second gives 2,500,000 µs.
        a_2 m = new a_2(2, 2, 1000L, 0L, 3_000L, 2, true, null, new a_2.StreamElement[0]);
        assertEquals(UNSET + " 3000000", m.durationUs + " " + m.dvrWindowLengthUs);
        m = new a_2(2, 0, 10_000_000L, 25_000_000L, 0L, 4, false, null, new a_2.StreamElement[] {stream(1, A0, A1, A2), stream(2, V0, V1)});
        assertEquals("2500000 " + UNSET, m.durationUs + " " + m.dvrWindowLengthUs);

        // The keys are given out of order, yet stream 0 is expected to keep formats 0 and 2 in
        // ascending order and stream 1 only format 1; an empty key list keeps no streams.
        a_2 copy = (a_2) m.a(Arrays.asList(new c_2(0, 1, 1), new c_2(0, 0, 2), new c_2(0, 0, 0)));
        assertEquals("2500000 " + UNSET, copy.durationUs + " " + copy.dvrWindowLengthUs);
        assertEquals(2, copy.streamElements.length);
        assertArrayEquals(new d0_2[] {A0, A2}, copy.streamElements[0].formats);
        assertArrayEquals(new d0_2[] {V1}, copy.streamElements[1].formats);
        assertEquals(0, ((a_2) m.a(Collections.emptyList())).streamElements.length);
    }

    @Test
    public void chunkIndexAndDurationLookups() {
        a_2.StreamElement s = stream(1, A0);
        // Chunk 0 lasts until the next start, 2,000,000 µs, while the last chunk takes the
        // separately given 1,500,000.
        assertEquals(2_000_000L, s.getChunkDurationUs(0));
        assertEquals(1_500_000L, s.getChunkDurationUs(2));
        // A time just before 4,000,000 stays in chunk 1, the start itself selects chunk 2, and a
        // time before the first chunk gives 0.
        assertEquals(1, s.getChunkIndex(3_999_999L));
        assertEquals(2, s.getChunkIndex(4_000_000L));
        assertEquals(0, s.getChunkIndex(-1L));
    }
}
