// Stand-in for ExoPlayer's subtitle output buffer (com.google.android.exoplayer2, obfuscated
// names as called): flags and the decoded subtitle with its time; release() hands it back to the
// decoder that owns it.
package com.google.android.exoplayer2.u9fb5;

public abstract class u9fb2 {
    public int flags;
    public long timeUs;
    public u9fb7_2 subtitle;
    public long subsampleOffsetUs;

    /** addFlag */
    public void 龺(int flag) {
        flags |= flag;
    }

    /** setContent */
    public void 龻(long timeUs, u9fb7_2 subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        this.subsampleOffsetUs = subsampleOffsetUs;
    }

    /** clear */
    public void 龻() {
        flags = 0;
        subtitle = null;
    }

    public abstract void release();
}
