/*
 * Keeps two process-wide maps keyed by a controller's id: one to its ValsaFenView and one to the
 * player container found inside that view. ValsaFenViewController fills both through
 * onConstructNewTPV at the end of its constructor and empties both through onDestroyValsaFenView,
 * so lookups by id return null before construction finishes or after destroy.
 */
package com.valsafen.android.internal;

import android.view.View;

import com.valsafen.android.api.ValsaFenView;

import java.util.HashMap;

import resources.R;

public class ValsaFenViewSharedContext {

    private static final ValsaFenViewSharedContext singleton = new ValsaFenViewSharedContext();

    private final HashMap<Integer, ValsaFenView> tpvMap;
    private final HashMap<Integer, View> playerContainerMap;

    public static ValsaFenViewSharedContext valsafenViewSharedContext() {
        return singleton;
    }

    public ValsaFenViewSharedContext() {
        this.tpvMap = new HashMap<>();
        this.playerContainerMap = new HashMap<>();
    }

    public View getPlayerContainerForId(int id) {
        return playerContainerMap.get(id);
    }

    public HashMap<Integer, View> getPlayerContainerMap() {
        return this.playerContainerMap;
    }

    public ValsaFenView getTpvForId(int id) {
        return tpvMap.get(id);
    }

    public HashMap<Integer, ValsaFenView> getTpvMap() {
        return this.tpvMap;
    }

    public void onConstructNewTPV(ValsaFenViewController controller) {
        final ValsaFenView valsafenView = controller.getView();
        // If the container id is not in the view tree, findViewById gives null and null is stored
        // for that id.
        View playerContainer = valsafenView.findViewById(R.id.theo_player_container);
        tpvMap.put(controller.getTHEOid(), valsafenView);
        playerContainerMap.put(controller.getTHEOid(), playerContainer);
    }
    public void onDestroyValsaFenView(ValsaFenViewController viewController) {
        tpvMap.remove(viewController.getTHEOid());
        playerContainerMap.remove(viewController.getTHEOid());
    }
}
