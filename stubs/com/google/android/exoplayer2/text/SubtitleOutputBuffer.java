// Stand-in for ExoPlayer's subtitle output buffer (com.google.android.exoplayer2.text.SubtitleOutputBuffer):
// flags and the decoded subtitle with its time; release() hands it back to the decoder that owns it.
package com.google.android.exoplayer2.text;

/**
 * Unlike ExoPlayer's class, this does not implement Subtitle itself, so no cue lookups are offset
 * by subsampleOffsetUs.
 */
public abstract class SubtitleOutputBuffer {
    public int flags;
    public long timeUs;
    public Subtitle subtitle;
    public long subsampleOffsetUs;

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
        this.timeUs = timeUs;
        this.subtitle = subtitle;
        this.subsampleOffsetUs = subsampleOffsetUs;
    }

    public void clear() {
        flags = 0;
        subtitle = null;
    }

    public abstract void release();
}
