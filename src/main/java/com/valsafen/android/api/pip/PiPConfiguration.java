/*
 * Immutable Picture-In-Picture settings, made directly or through a Builder that defaults the
 * type.
 */
package com.valsafen.android.api.pip;

/**
 * The Picture-In-Picture configuration: which {@link PiPType} is used.
 */
public class PiPConfiguration {

    private final PiPType type;

    public PiPConfiguration(PiPType type) {
        this.type = type;
    }

    public PiPType getType() {
        return type;
    }

    public static class Builder {
        /**
         * Defaults to ACTIVITY; calling type(null) stores null rather than restoring this default.
         */
        private PiPType type = PiPType.ACTIVITY;

        /**
         * @param type the {@link PiPType}; {@link PiPType#ACTIVITY} when not set.
         * @return a {@link PiPConfiguration.Builder} object that can be used for further operations on the {@link PiPConfiguration}.
         */
        public PiPConfiguration.Builder type(PiPType type) {
            this.type = type;
            return this;
        }

        /**
         * @return the {@link PiPConfiguration}.
         */
        public PiPConfiguration build() {
            // Each call makes a new configuration from the current type, so one builder can
            // produce several.
            return new PiPConfiguration(type);
        }
    }
}
