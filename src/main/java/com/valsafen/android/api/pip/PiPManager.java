/*
 * Control surface for Picture-In-Picture: enter, leave, query current state.
 */
package com.valsafen.android.api.pip;

/**
 * Enters and leaves Picture-In-Picture in the way the {@link PiPConfiguration} chooses.
 */
public interface PiPManager {

    void enterPiP();

    void exitPiP();

    boolean isInPiP();
}
