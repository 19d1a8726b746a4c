// Stand-in for ExoPlayer's subtitle input buffer (com.google.android.exoplayer2, obfuscated names
// as called): a sample time and flags; buffers order by time, end of stream last.
package com.google.android.exoplayer2.u9fb5;

public class u9fb3 implements Comparable<u9fb3> {
    public static final int FLAG_END_OF_STREAM = 4;
    public static final int FLAG_DECODE_ONLY = 0x80000000;

    /** timeUs */
    public long 龹;
    public int flags;

    /** addFlag */
    public void 龺(int flag) {
        flags |= flag;
    }

    /** isEndOfStream */
    public boolean 龹() {
        return (flags & FLAG_END_OF_STREAM) != 0;
    }

    /** isDecodeOnly */
    public boolean g_() {
        return (flags & FLAG_DECODE_ONLY) != 0;
    }

    /** clear */
    public void 龻() {
        flags = 0;
        龹 = 0;
    }

    @Override
    public int compareTo(u9fb3 other) {
        if (龹() != other.龹()) {
            return 龹() ? 1 : -1;
        }
        return Long.compare(龹, other.龹);
    }
}
