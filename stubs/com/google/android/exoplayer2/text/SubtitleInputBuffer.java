// Stand-in for ExoPlayer's subtitle input buffer (com.google.android.exoplayer2.text.SubtitleInputBuffer):
// a sample time and flags; buffers order by time, end of stream last.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.C;

/**
 * Unlike ExoPlayer's class, this holds no sample data, so clear() resets only flags and time.
 */
public class SubtitleInputBuffer implements Comparable<SubtitleInputBuffer> {
    public long timeUs;
    public int flags;

    public void addFlag(int flag) {
        flags |= flag;
    }

    public boolean isEndOfStream() {
        return (flags & C.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    public boolean isDecodeOnly() {
        return (flags & C.BUFFER_FLAG_DECODE_ONLY) != 0;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
    }

    @Override
    public int compareTo(SubtitleInputBuffer other) {
        if (isEndOfStream() != other.isEndOfStream()) {
            return isEndOfStream() ? 1 : -1;
        }
        return Long.compare(timeUs, other.timeUs);
    }
}
