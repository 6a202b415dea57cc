// Stand-in for Filament's com.google.android.filament.Skybox (a renderer; not served by any
// registry).
package com.google.android.filament;

public class Skybox {
}
