package com.valsafen.android.api.player;

/**
 * Represents different ways to scale and position the video in the player container.
 *
 * {@link #FIT} The video fits within the container and displays black bars where necessary.<br>
 * {@link #FILL} The video is stretched to fill the container.<br>
 * {@link #ASPECT_FILL} The video maintains its aspect ratio and fills the entire container by cropping if needed.<br>
 */
public enum AspectRatio {
    /**
     * The video fits within the container and displays black bars where necessary.
     */
    FIT,
    /**
     * The video is stretched to fill the container.
     */
    FILL,
    /**
     * The video maintains its aspect ratio and fills the entire container by cropping if needed.
     */
    ASPECT_FILL
}
