// Stand-in for ExoPlayer's subtitle decoder interface (com.google.android.exoplayer2.text.SubtitleDecoder),
// with the decoder methods that cea.CeaDecoder implements.
package com.google.android.exoplayer2.text;

public interface SubtitleDecoder {
    void setPositionUs(long positionUs);

    /**
     * Throws no checked exception here; ExoPlayer's decoder methods throw
     * SubtitleDecoderException.
     */
    SubtitleInputBuffer dequeueInputBuffer();

    void queueInputBuffer(SubtitleInputBuffer inputBuffer);

    SubtitleOutputBuffer dequeueOutputBuffer();

    void flush();

    void release();
}
