/*
 * Immutable view configuration built through its Builder; it carries only the optional
 * Picture-In-Picture settings, fixed at construction.
 */
package com.valsafen.android.api;

import com.valsafen.android.api.pip.PiPConfiguration;

/**
 * The configuration of a {@link ValsaFenView}.
 */
public class ValsaFenConfig {

    /**
     * Final and set once, so a config never changes after it is built.
     */
    private final PiPConfiguration pip;

    public ValsaFenConfig(PiPConfiguration pip) {
        this.pip = pip;
    }

    /**
     * @return the {@link PiPConfiguration}, or null when Picture-In-Picture is not used.
     */
    public PiPConfiguration getPip() {
        return pip;
    }

    /**
     * Mutable and reusable: each build call makes a new config from the current field, which
     * starts as null, so an untouched builder yields a config without Picture-In-Picture.
     */
    public static class Builder {
        private PiPConfiguration pip;

        /**
         * @param pip the {@link PiPConfiguration}; null turns Picture-In-Picture off.
         * @return a {@link ValsaFenConfig.Builder} object that can be used for further operations on the {@link ValsaFenConfig}.
         */
        public ValsaFenConfig.Builder pip(PiPConfiguration pip) {
            this.pip = pip;
            return this;
        }

        /**
         * @return the {@link ValsaFenConfig}.
         */
        public ValsaFenConfig build() {
            return new ValsaFenConfig(pip);
        }
    }
}
