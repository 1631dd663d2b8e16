/*
 * Immutable media URL plus an optional DRM configuration, created through its Builder because the
 * constructor is private.
 */
package com.valsafen.android.api.source;

import com.valsafen.android.api.source.drm.DRMConfiguration;

/**
 * One media URL, with the DRM configuration that protects it, if any.
 */
public class TypedSource {
    private final String src;
    private final DRMConfiguration drm;

    private TypedSource(String src, DRMConfiguration drm) {
        this.src = src;
        this.drm = drm;
    }

    public String getSrc() {
        return src;
    }

    public DRMConfiguration getDrm() {
        return drm;
    }

    public static class Builder {
        private final String src;
        private DRMConfiguration drm;

        /**
         * The URL is required up front; drm stays null unless drm is called.
         */
        public Builder(String src) {
            this.src = src;
        }

        public Builder drm(DRMConfiguration drm) {
            this.drm = drm;
            return this;
        }

        public TypedSource build() {
            // Neither field is checked, so a null URL reaches the built source.
            return new TypedSource(src, drm);
        }
    }
}
