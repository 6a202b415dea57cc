package de.velnenia.scaffolding.app.ui.documentation

/**
 * Whether the user has changed anything on a screen that must ask before it is left.
 */
sealed class ChangeStatus {
    object None : ChangeStatus()
    object EditDocument : ChangeStatus()
}
