// Stand-in for ExoPlayer's Assertions (com.google.android.exoplayer2.util.Assertions).
package com.google.android.exoplayer2.util;

/**
 * Always checks, unlike ExoPlayer, which skips these checks when ASSERTIONS_ENABLED is off.
 */
public final class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
