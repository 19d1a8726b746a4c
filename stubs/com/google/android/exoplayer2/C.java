// Stand-in for ExoPlayer's constants (com.google.android.exoplayer2.C): the buffer flags used here.
package com.google.android.exoplayer2;

public final class C {
    public static final int BUFFER_FLAG_END_OF_STREAM = 4;
    public static final int BUFFER_FLAG_DECODE_ONLY = 0x80000000;
}
