package com.valsafen.android.api.player;

/**
 * Specifies a rendering target type.
 *
 * {@link #SURFACE_VIEW} Uses Android's {@link android.view.SurfaceView} implementation for video rendering.<br>
 * {@link #SURFACE_CONTROL} Uses Android's {@link android.view.SurfaceControl} implementation for video rendering.<br>
 * {@link #TEXTURE_VIEW} Uses Android's {@link android.view.TextureView} implementation for video rendering.<br>
 * {@link #CUSTOM} The application provides a custom implementation for video rendering.<br>
 */
public enum RenderingTarget {
    /**
     * Use Android's {@link android.view.SurfaceView} implementation for video rendering.
     */
    SURFACE_VIEW,
    /**
     * Use Android's {@link android.view.SurfaceControl} implementation for video rendering.
     */
    SURFACE_CONTROL,
    /**
     * Use Android's {@link android.view.TextureView} implementation for video rendering.
     */
    TEXTURE_VIEW,
    /**
     * This option is used when an application provides a custom implementation for video rendering.
     */
    CUSTOM
}
