/*
 * Collects friendly obstructions in the order they are added. It hands out a read-only view of the
 * same list, so a caller holding that view also sees obstructions added later.
 */
package com.valsafen.android.internal.omid;

import com.valsafen.android.api.ads.OmidFriendlyObstruction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the friendly obstructions that each OMID ad session of the player registers.
 */
public class OmidAdapter {
    private final List<OmidFriendlyObstruction> defaultObstructions = new ArrayList<>();

    public void addDefaultObstruction(OmidFriendlyObstruction obstruction) {
        defaultObstructions.add(obstruction);
    }

    public List<OmidFriendlyObstruction> getDefaultObstructions() {
        return Collections.unmodifiableList(defaultObstructions);
    }
}
