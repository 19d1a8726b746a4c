package com.dorvemex.english.pronunciation.common.animation;

/**
 * The view animations that AnimationHelper plays.
 */
public enum AnimationType {
    /** The view blinks out and in twice. */
    Flash
}
