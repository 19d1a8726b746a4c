// Stand-in for ExoPlayer's subtitle decoder interface (com.google.android.exoplayer2, obfuscated
// names as implemented by u9fbb.u9fba).
package com.google.android.exoplayer2.u9fb5;

public interface u9fb6 {
    /** setPositionUs */
    void 龻(long positionUs);

    /** flush */
    void 龹();

    /** release */
    void 龸();

    /** dequeueOutputBuffer */
    Object 龺();

    /** dequeueInputBuffer */
    Object 龻();

    /** queueInputBuffer */
    void 龻(Object inputBuffer);
}
