// Stand-in for ExoPlayer's Assertions (com.google.android.exoplayer2, obfuscated names as called).
package com.google.android.exoplayer2.u9fb2;

public final class u9fbb_2 {
    /** checkState */
    public static void 龺(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    /** checkArgument */
    public static void 龻(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
