package de.velnenia.scaffolding.app.god

/**
 * What a screen did with a back press: handled it itself, or leaves it to the activity.
 */
enum class BackAction {
    Own,
    SuperOnBackPressed
}
