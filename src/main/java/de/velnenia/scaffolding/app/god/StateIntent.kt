/*
 * Pairs an Intent with an optional request code and adds chainable extensions that write
 * configuration entries into a mutable option map. Each extension sets one key and returns the
 * same map, so calls chain, and a later call overwrites an earlier one with the same key.
 */
package de.velnenia.scaffolding.app.god

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import de.velnenia.scaffolding.R

/**
 * Intent with an optional request code
 */
data class StateIntent(val intent: Intent, val requestCode: Int?)

// Configuration Options
fun MutableMap<String, Any>.withNfcListener(): MutableMap<String, Any> {
    this["nfcListener"] = true
    return this
}

fun MutableMap<String, Any>.withSyncListener(): MutableMap<String, Any> {
    this["syncListener"] = true
    return this
}

fun MutableMap<String, Any>.withTheme(@StyleRes themeResId: Int): MutableMap<String, Any> {
    this["customTheme"] = themeResId
    return this
}

fun MutableMap<String, Any>.withoutActionBar(): MutableMap<String, Any> {
    // Shares the customTheme key with withTheme, so whichever runs last decides the theme.
    this["customTheme"] = R.style.AppCompatThemeNoActionBarDarkStatusbar
    return this
}

fun MutableMap<String, Any>.withoutUpButton(): MutableMap<String, Any> {
    this["hideUpButton"] = true
    return this
}

fun MutableMap<String, Any>.withUpButton(@DrawableRes upButton: Int): MutableMap<String, Any> {
    this["upButton"] = upButton
    return this
}

/**
 * Picks one of two action-mode themes through withTheme, so it also overwrites customTheme.
 */
fun MutableMap<String, Any>.withActionMode(withActionBar: Boolean = false): MutableMap<String, Any> {
    return if (withActionBar) {
        withTheme(R.style.AppThemeActionBarWithActionMode)
    } else {
        withTheme(R.style.AppThemeNoActionBarWithActionMode)
    }
}

fun MutableMap<String, Any>.withOrientation(orientation: Int): MutableMap<String, Any> {
    this["customScreenOrientation"] = orientation
    return this
}

fun MutableMap<String, Any>.withCustomActionBar(): MutableMap<String, Any> {
    this["useCustomActionBar"] = true
    return this
}
