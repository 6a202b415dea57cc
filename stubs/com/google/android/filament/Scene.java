// Stand-in for Filament's com.google.android.filament.Scene (a renderer; not served by any
// registry): the scene's indirect light and skybox.
package com.google.android.filament;

public class Scene {
    private IndirectLight indirectLight;
    private Skybox skybox;

    public IndirectLight getIndirectLight() {
        return indirectLight;
    }

    public void setIndirectLight(IndirectLight indirectLight) {
        this.indirectLight = indirectLight;
    }

    public Skybox getSkybox() {
        return skybox;
    }

    public void setSkybox(Skybox skybox) {
        this.skybox = skybox;
    }
}
