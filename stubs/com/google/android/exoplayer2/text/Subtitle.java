// Stand-in for ExoPlayer's Subtitle (com.google.android.exoplayer2.text.Subtitle): used as a type
// only.
package com.google.android.exoplayer2.text;

/**
 * Empty here; ExoPlayer's Subtitle declares the event time and cue methods.
 */
public interface Subtitle {
}
