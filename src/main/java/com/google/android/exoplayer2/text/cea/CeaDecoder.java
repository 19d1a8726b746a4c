/*
 * Manages the buffer handshake for a subtitle decoder. A caller takes one input buffer, fills it
 * and queues it; queued inputs wait in a sorted set and become due once setPositionUs reaches
 * their time. dequeueOutputBuffer drives the decoding: it passes each due input to the subclass's
 * decode, asks whether anything changed, and if so puts createSubtitle's result in a free output
 * buffer. Input buffers return to the free list through releaseInputBuffer and output buffers
 * through releaseOutputBuffer, and a call finds nothing to do when its free list is empty.
 */
package com.google.android.exoplayer2.text.cea;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Base for decoders that keep a pool of 10 input and 2 output buffers; queued inputs sit sorted in
 * a set until playback reaches their time.
 */
abstract class CeaDecoder implements SubtitleDecoder {
    /**
     * Ten free inputs at the start; when the list is empty, dequeueInputBuffer returns null until
     * one is released.
     */
    private final LinkedList<SubtitleInputBuffer> availableInputBuffers;
    /**
     * Two free outputs at the start; an output handed to a caller stays out of this list until
     * releaseOutputBuffer.
     */
    private final LinkedList<SubtitleOutputBuffer> availableOutputBuffers;
    /**
     * The one input handed out and not yet queued, or null; it stops a second input from being
     * taken.
     */
    private SubtitleInputBuffer dequeuedInputBuffer;
    /**
     * Inputs with timeUs up to this value are due; flush resets it to 0.
     */
    private long playbackPositionUs;
    /**
     * The loop only checks first(), so the set's ordering decides which input is due next.
     */
    private final TreeSet<SubtitleInputBuffer> queuedInputBuffers;

    /**
     * The subclass keeps its decoded state between calls; isNewSubtitleDataAvailable then tells
     * whether createSubtitle would give something new.
     */
    protected abstract void decode(SubtitleInputBuffer inputBuffer);

    protected abstract Subtitle createSubtitle();

    protected abstract boolean isNewSubtitleDataAvailable();

    public CeaDecoder() {
        this.availableInputBuffers = new LinkedList<>();
        for (int i = 0; i < 10; i++) {
            this.availableInputBuffers.add(new SubtitleInputBuffer());
        }
        this.availableOutputBuffers = new LinkedList<>();
        for (int i = 0; i < 2; i++) {
            // Each output buffer is given this decoder when it is made.
            this.availableOutputBuffers.add(new CeaOutputBuffer(this));
        }
        this.queuedInputBuffers = new TreeSet<>();
    }

    @Override
    public void setPositionUs(long positionUs) {
        // Only stored here; due inputs are decoded on the next dequeueOutputBuffer call.
        this.playbackPositionUs = positionUs;
    }

    @Override
    public SubtitleInputBuffer dequeueInputBuffer() {
        // Only one input may be held at a time; it must be queued before another is taken.
        Assertions.checkState(this.dequeuedInputBuffer == null);
        if (this.availableInputBuffers.isEmpty()) {
            return null;
        }
        // pollFirst takes from the head while releases add to the tail, so the buffers are used in
        // turn.
        this.dequeuedInputBuffer = this.availableInputBuffers.pollFirst();
        return this.dequeuedInputBuffer;
    }

    @Override
    public void queueInputBuffer(SubtitleInputBuffer inputBuffer) {
        Assertions.checkArgument(inputBuffer != null);
        // Only the buffer handed out last may be queued.
        Assertions.checkArgument(inputBuffer == this.dequeuedInputBuffer);
        // Nothing is decoded here; that waits for dequeueOutputBuffer.
        this.queuedInputBuffers.add(inputBuffer);
        this.dequeuedInputBuffer = null;
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() {
        // With no free output buffer nothing is handled; queued inputs wait for the next call.
        if (this.availableOutputBuffers.isEmpty()) {
            return null;
        }
        // Handles queued inputs whose time is not later than the current position
        while (!this.queuedInputBuffers.isEmpty() && this.queuedInputBuffers.first().timeUs <= this.playbackPositionUs) {
            // With the position at 5000 and queued times 1000, 4000 and 9000, 1000 is handled and
            // then 4000, while 9000 stays queued; an output returned on the way ends the call
            // early.
            SubtitleInputBuffer inputBuffer = this.queuedInputBuffers.pollFirst();
            // Such an input is not decoded; it comes back as an output marked end of stream.
            if (inputBuffer.isEndOfStream()) {
                SubtitleOutputBuffer flaggedOutput = this.availableOutputBuffers.pollFirst();
                // The end-of-stream flag is the only content this output carries.
                flaggedOutput.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                releaseInputBuffer(inputBuffer);
                return flaggedOutput;
            }
            decode(inputBuffer);
            if (isNewSubtitleDataAvailable()) {
                Subtitle subtitle = createSubtitle();
                // Output appears only when the subclass reports a change and the input passes this
                // check; otherwise the input is recycled and the loop goes on.
                if (!inputBuffer.isDecodeOnly()) {
                    SubtitleOutputBuffer outputBuffer = this.availableOutputBuffers.pollFirst();
                    // The output is given the input's time, the new subtitle and an offset of 0.
                    outputBuffer.setContent(inputBuffer.timeUs, subtitle, 0L);
                    releaseInputBuffer(inputBuffer);
                    return outputBuffer;
                }
            }
            // Reached when there was no change or the input failed the check; the buffer goes back
            // to the pool and the next due input is tried.
            releaseInputBuffer(inputBuffer);
        }
        // No due input produced output; the caller tries again after the position moves.
        return null;
    }

    /**
     * clear removes the previous content and flags before the buffer goes back to the free list.
     */
    protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        this.availableOutputBuffers.add(outputBuffer);
    }

    @Override
    public void flush() {
        // Returns queued and held inputs to the pool; outputs still held by callers come back only
        // through the output release.
        this.playbackPositionUs = 0L;
        // Every queued input goes back to the free list, whatever its time.
        while (!this.queuedInputBuffers.isEmpty()) {
            releaseInputBuffer(this.queuedInputBuffers.pollFirst());
        }
        if (this.dequeuedInputBuffer != null) {
            releaseInputBuffer(this.dequeuedInputBuffer);
            this.dequeuedInputBuffer = null;
        }
    }

    /**
     * Does nothing; the pools simply go away with the object.
     */
    @Override
    public void release() {
    }

    private void releaseInputBuffer(SubtitleInputBuffer inputBuffer) {
        // Cleared before reuse so no data carries over.
        inputBuffer.clear();
        this.availableInputBuffers.add(inputBuffer);
    }
}
