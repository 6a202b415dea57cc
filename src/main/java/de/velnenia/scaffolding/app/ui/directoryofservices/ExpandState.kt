package de.velnenia.scaffolding.app.ui.directoryofservices

enum class ExpandState {
    /** Is expanded */
    EXPANDED,

    /** Is collapsed/hidden */
    COLLAPSED
}
