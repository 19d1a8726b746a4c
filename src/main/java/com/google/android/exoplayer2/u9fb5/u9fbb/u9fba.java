package com.google.android.exoplayer2.u9fb5.u9fbb;

import com.google.android.exoplayer2.u9fb5.u9fb2;
import com.google.android.exoplayer2.u9fb5.u9fb3;
import com.google.android.exoplayer2.u9fb5.u9fb6;
import com.google.android.exoplayer2.u9fb5.u9fb7_2;

import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Base for decoders that keep a pool of 10 input and 2 output buffers; queued inputs sit sorted in
 * a set until playback reaches their time.
 */
abstract class u9fba implements u9fb6 {
    private final LinkedList<u9fb3> 龻;
    private final LinkedList<u9fb2> 龺;
    private u9fb3 龸;
    private long 龷;
    private final TreeSet<u9fb3> 龹;

    protected abstract void 龻(u9fb3 inputBuffer);

    protected abstract u9fb7_2 龶();

    protected abstract boolean 龷();

    public u9fba() {
        this.龻 = new LinkedList<>();
        for (int i = 0; i < 10; i++) {
            this.龻.add(new u9fb3());
        }
        this.龺 = new LinkedList<>();
        for (int i2 = 0; i2 < 2; i2++) {
            this.龺.add(new u9fb9(this));
        }
        this.龹 = new TreeSet<>();
    }

    @Override
    public void 龻(long positionUs) {
        this.龷 = positionUs;
    }

    public u9fb3 龴() {
        // Only one input may be held at a time; it must be queued before another is taken.
        com.google.android.exoplayer2.u9fb2.u9fbb_2.龺(this.龸 == null);
        if (this.龻.isEmpty()) {
            return null;
        }
        this.龸 = this.龻.pollFirst();
        return this.龸;
    }

    public void 龺(u9fb3 inputBuffer) {
        com.google.android.exoplayer2.u9fb2.u9fbb_2.龻(inputBuffer != null);
        // Only the buffer handed out last may be queued.
        com.google.android.exoplayer2.u9fb2.u9fbb_2.龻(inputBuffer == this.龸);
        this.龹.add(inputBuffer);
        this.龸 = null;
    }

    public u9fb2 龵() {
        // With no free output buffer nothing is handled; queued inputs wait for the next call.
        if (this.龺.isEmpty()) {
            return null;
        }
        // Handles queued inputs whose time is not later than the current position
        while (!this.龹.isEmpty() && this.龹.first().龹 <= this.龷) {
            u9fb3 inputBuffer = this.龹.pollFirst();
            // Such an input is not decoded; it comes back as an output marked with flag value 4.
            if (inputBuffer.龹()) {
                u9fb2 flaggedOutput = this.龺.pollFirst();
                flaggedOutput.龺(4);
                龹(inputBuffer);
                return flaggedOutput;
            }
            龻(inputBuffer);
            if (龷()) {
                u9fb7_2 format = 龶();
                // Output appears only when the subclass reports a change and the input passes this
                // check; otherwise the input is recycled and the loop goes on.
                if (!inputBuffer.g_()) {
                    u9fb2 outputBuffer = this.龺.pollFirst();
                    outputBuffer.龻(inputBuffer.龹, format, 0L);
                    龹(inputBuffer);
                    return outputBuffer;
                }
            }
            龹(inputBuffer);
        }
        return null;
    }

    protected void 龻(u9fb2 outputBuffer) {
        outputBuffer.龻();
        this.龺.add(outputBuffer);
    }

    @Override
    public void 龹() {
        // Returns queued and held inputs to the pool; outputs still held by callers come back only
        // through the output release.
        this.龷 = 0L;
        while (!this.龹.isEmpty()) {
            龹(this.龹.pollFirst());
        }
        if (this.龸 != null) {
            龹(this.龸);
            this.龸 = null;
        }
    }

    @Override
    public void 龸() {
    }

    @Override
    public Object 龺() {
        return 龵();
    }

    @Override
    public Object 龻() {
        return 龴();
    }

    @Override
    public void 龻(Object inputBuffer) {
        龺((u9fb3) inputBuffer);
    }

    private void 龹(u9fb3 inputBuffer) {
        // Cleared before reuse so no data carries over.
        inputBuffer.龻();
        this.龻.add(inputBuffer);
    }
}
