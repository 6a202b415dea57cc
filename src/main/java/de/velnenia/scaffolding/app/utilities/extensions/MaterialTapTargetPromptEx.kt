/*
 * Builder extensions for MaterialTapTargetPrompt that ignore null colour and icon arguments, so
 * optional values can be passed straight through without overwriting the builder's defaults. The
 * rectangle switch installs a matching focal and background together. Passing false leaves the
 * builder's current shapes untouched rather than resetting them.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal

import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground

fun MaterialTapTargetPrompt.Builder.setFocalColor(@ColorInt color: Int? = null) = apply {
    color?.let { this.setFocalColour(color) }
}

fun MaterialTapTargetPrompt.Builder.setIconColor(@ColorInt color: Int? = null) = apply {
    color?.let { this.setIconDrawableColourFilter(color) }
}

fun MaterialTapTargetPrompt.Builder.setIcon(@DrawableRes icon: Int? = null) = apply {
    icon?.let { this.setIcon(icon) }
}

fun MaterialTapTargetPrompt.Builder.setUseRectangle(active: Boolean) = apply {
    if (active) {
        this.setPromptFocal(RectanglePromptFocal())
        this.setPromptBackground(RectanglePromptBackground())
    }
}
