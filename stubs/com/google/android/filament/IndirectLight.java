// Stand-in for Filament's com.google.android.filament.IndirectLight (a renderer; not served by
// any registry).
package com.google.android.filament;

public class IndirectLight {
}
