package com.valsafen.android.api.pip;

/**
 * Chooses how Picture-In-Picture is provided: a launched Activity, a Dialog, or a custom
 * implementation.
 */
public enum PiPType {

    /**
     * {@link android.app.Activity} is launched for Picture-In-Picture mode.
     */
    ACTIVITY,

    /**
     * {@link android.app.Dialog} is created for Picture-In-Picture mode.
     */
    DIALOG,

    /**
     * A custom implementation is used to provide means of using Picture-In-Picture mode.
     */
    CUSTOM,
}
