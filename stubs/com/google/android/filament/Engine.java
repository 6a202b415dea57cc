// Stand-in for Filament's com.google.android.filament.Engine (a renderer; not served by any
// registry): nothing is held on a GPU, so destroying a texture frees nothing.
package com.google.android.filament;

public class Engine {
    private Engine() {
    }

    public static Engine create() {
        return new Engine();
    }

    public void destroyTexture(Texture texture) {
    }
}
