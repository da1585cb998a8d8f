/*
 * Holds a Smooth Streaming manifest with its times in microseconds, optional protection data and
 * one StreamElement per stream, each carrying its formats and chunk start times. StreamElement
 * answers chunk-duration and chunk-index lookups from its start-time array. a(list) returns a new
 * manifest that keeps only the formats named by the keys. Each key gives a stream-element index
 * (b) and a format index (c). Everything is final after construction, so a trimmed copy shares the
 * unchanged data with this manifest.
 */
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import b3.d0_2;

import c4.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import o3.l_2;

import w4.e0_2;

public class a_2 implements c4.a_2 {
    /**
     * In the first constructor this is -9223372036854775807 when the manifest duration is 0;
     * otherwise it is the converted duration.
     */
    public final long durationUs;
    public final long dvrWindowLengthUs;
    public final int lookAheadCount;
    public final int majorVersion;
    public final int minorVersion;
    public final boolean isLive;
    public final ProtectionElement protectionElement;
    public final StreamElement[] streamElements;

    public static class ProtectionElement {
        public final byte[] data;
        public final UUID a;
        /**
         * Stored as passed; the constructor neither checks nor copies this array.
         */
        public final l_2[] trackEncryptionBoxes;

        public ProtectionElement(UUID a, byte[] data, l_2[] trackEncryptionBoxes) {
            this.a = a;
            this.data = data;
            this.trackEncryptionBoxes = trackEncryptionBoxes;
        }
    }

    public static class StreamElement {
        public final String baseUri;
        public final List<Long> chunkStartTimes;
        /**
         * Holds the same start times as chunkStartTimes, already in microseconds.
         * getChunkDurationUs subtracts neighbouring entries, so they are expected in ascending
         * order.
         */
        public final long[] chunkStartTimesUs;
        /**
         * Taken from chunkStartTimes.size(), not from the length of chunkStartTimesUs, so the list
         * and the array must have the same size.
         */
        public final int chunkCount;
        public final long lastChunkDurationUs;
        public final String b;
        public final String m;
        public final String language;
        public final int type;
        public final String d;
        public final int e;
        public final long timescale;
        public final int f;
        public final int g;
        public final int displayHeight;
        public final d0_2[] formats;

        public StreamElement(String baseUri, String m, int type,
                             String b, long timescale, String d, int e, int f, int g, int displayHeight, String language, d0_2[] formats, List<Long> chunkStartTimes, long[] chunkStartTimesUs, long lastChunkDurationUs) {
            this.baseUri = baseUri;
            this.m = m;
            this.type = type;
            this.b = b;
            this.timescale = timescale;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
            this.displayHeight = displayHeight;
            this.language = language;
            this.formats = formats;
            this.chunkStartTimes = chunkStartTimes;
            this.chunkStartTimesUs = chunkStartTimesUs;
            this.lastChunkDurationUs = lastChunkDurationUs;
            this.chunkCount = chunkStartTimes.size();
        }

        /**
         * Builds a copy in which only formats changes. The lists and arrays are passed by
         * reference, so the copy shares the chunk timing of this element.
         */
        public StreamElement a(d0_2[] formats) {
            return new StreamElement(this.baseUri, this.m, this.type, this.b, this.timescale, this.d, this.e, this.f, this.g, this.displayHeight, this.language, formats, this.chunkStartTimes, this.chunkStartTimesUs, this.lastChunkDurationUs);
        }

        /**
         * The last chunk has no next start, so lastChunkDurationUs is used. Example: start times
         * {0, 2000000, 4000000} give 2000000 for index 0, and lastChunkDurationUs for index 2.
         */
        public long getChunkDurationUs(int chunkIndex) {
            return chunkIndex == this.chunkCount - 1 ? this.lastChunkDurationUs : this.chunkStartTimesUs[chunkIndex + 1] - this.chunkStartTimesUs[chunkIndex];
        }

        public int getChunkIndex(long timeUs) {
            return e0_2.f(this.chunkStartTimesUs, timeUs, true, true);
        }
    }

    /**
     * Takes raw values in timescale units and converts them with e0_2.L, passing 1000000 and the
     * timescale.
     */
    public a_2(int majorVersion, int minorVersion, long timescale, long duration,
               long dvrWindowLength, int lookAheadCount, boolean isLive,
               ProtectionElement protectionElement, StreamElement[] streamElements) {
        // A zero duration or DVR window is not converted; it is stored as the sentinel value
        // instead.
        long durationUs = duration == 0 ? -9223372036854775807L : e0_2.L(duration, 1000000L, timescale);
        long dvrWindowLengthUs = dvrWindowLength == 0 ? -9223372036854775807L : e0_2.L(dvrWindowLength, 1000000L, timescale);
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.durationUs = durationUs;
        this.dvrWindowLengthUs = dvrWindowLengthUs;
        this.lookAheadCount = lookAheadCount;
        this.isLive = isLive;
        this.protectionElement = protectionElement;
        this.streamElements = streamElements;
    }


    /**
     * Stores the durations unchanged, so they must already be in microseconds. a(list) uses this
     * constructor so that it does not convert a second time.
     */
    public a_2(int majorVersion, int minorVersion, long durationUs, long dvrWindowLength,
               int lookAheadCount, boolean isLive, ProtectionElement protectionElement, StreamElement[] streamElements) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.durationUs = durationUs;
        this.dvrWindowLengthUs = dvrWindowLength;
        this.lookAheadCount = lookAheadCount;
        this.isLive = isLive;
        this.protectionElement = protectionElement;
        this.streamElements = streamElements;
    }

    /**
     * Builds the trimmed manifest in one pass over the sorted keys. Formats are collected while
     * consecutive keys point at the same stream element. When the element changes, the group is
     * flushed into a copy made by StreamElement.a. Example: sorted keys (b=0,c=1), (b=0,c=2),
     * (b=2,c=0) give two elements: element 0 with its formats 1 and 2, and element 2 with its
     * format 0.
     */
    @Override
    public Object a(List list) {
        // The keys are sorted in a private copy, so the caller's list keeps its order. Each
        // element must be a Comparable c_2, or the sort or the cast fails.
        ArrayList<Comparable> keysOfList = new ArrayList(list);
        // A group is closed only when the element changes between neighbouring keys. Keys with the
        // same b must therefore sit together after sorting, or that element is emitted more than
        // once.
        Collections.sort(keysOfList);
        ArrayList<StreamElement> copiedStreamElements = new ArrayList<>();
        ArrayList<d0_2> formats = new ArrayList();
        StreamElement streamElement = null;
        int i = 0;
        while(i < keysOfList.size()) {
            c_2 streamKey = (c_2) keysOfList.get(i);
            StreamElement currentStreamElement = this.streamElements[streamKey.b];
            // Comparison is by reference, so two keys with the same b always share one group.
            if (currentStreamElement != streamElement && streamElement != null) {
                copiedStreamElements.add(streamElement.a(formats.toArray(new d0_2[0])));
                formats.clear();
            }

            streamElement = currentStreamElement;
            formats.add(currentStreamElement.formats[streamKey.c]);
            ++i;
        }

        // An empty key list leaves streamElement null, and the result then has no stream elements.
        if (streamElement != null) {
            copiedStreamElements.add(streamElement.a(formats.toArray(new d0_2[0])));
        }

        StreamElement[] streamsToArray = copiedStreamElements.toArray(new StreamElement[0]);
        return new a_2(this.majorVersion, this.minorVersion, this.durationUs, this.dvrWindowLengthUs, this.lookAheadCount, this.isLive, this.protectionElement, streamsToArray);
    }
}
