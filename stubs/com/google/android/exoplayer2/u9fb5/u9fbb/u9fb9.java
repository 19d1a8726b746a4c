// Stand-in for ExoPlayer's simple subtitle output buffer (com.google.android.exoplayer2,
// obfuscated name as called): released, it goes back to its decoder's pool.
package com.google.android.exoplayer2.u9fb5.u9fbb;

import com.google.android.exoplayer2.u9fb5.u9fb2;

final class u9fb9 extends u9fb2 {
    private final u9fba owner;

    u9fb9(u9fba owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.龻(this);
    }
}
