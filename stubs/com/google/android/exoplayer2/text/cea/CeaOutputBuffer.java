// Stand-in for ExoPlayer's CEA subtitle output buffer
// (com.google.android.exoplayer2.text.cea.CeaOutputBuffer): released, it goes back to its decoder's
// pool.
package com.google.android.exoplayer2.text.cea;

import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

final class CeaOutputBuffer extends SubtitleOutputBuffer {
    private final CeaDecoder owner;

    CeaOutputBuffer(CeaDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
