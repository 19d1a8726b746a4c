// Stand-in for ExoPlayer's Subtitle (com.google.android.exoplayer2, obfuscated name as called):
// used as a type only.
package com.google.android.exoplayer2.u9fb5;

public interface u9fb7_2 {
}
