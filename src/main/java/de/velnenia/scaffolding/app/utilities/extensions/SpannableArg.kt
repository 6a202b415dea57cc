package de.velnenia.scaffolding.app.utilities.extensions

/**
 * Helper class for arguments of a spannable text.
 *
 * A [SpannableArg] will be set in the spannable using the markers defined as [MARKER].
 * Configure how a [SpannableArg] is marked in the spannable by using the different
 * properties:
 *
 * - boldness: use [bold][Builder.bold] to mark the arg content as bold
 * - interactivity: use [onClick][Builder.onClick] and pass an action that will be called if the
 *                  user clicks the arg content
 *
 * @see Builder
 */
class SpannableArg private constructor(
        val content: Any,
        val isBold: Boolean,
        val onClick: (() -> Unit)?
) {
    /**
     * Uses content's toString, so any Any value works. The markers let the spannable builder find
     * where the arg begins and ends.
     */
    val markedContent: String get() = "$MARKER$content$MARKER"

    data class Builder(
            var content: Any,
            var isBold: Boolean = false,
            var onClick: (() -> Unit)? = null
    ) {

        /**
         * Set the bold state of the spannable arg.
         * @see SpannableArg
         */
        fun bold(): Builder {
            // Returns this so calls can be chained before build().
            this.isBold = true
            return this
        }

        /**
         * Set the interactivity of the spannable arg
         * @see SpannableArg
         */
        fun onClick(onClick: () -> Unit): Builder {
            this.onClick = onClick
            return this
        }

        fun build() = SpannableArg(content, isBold, onClick)
    }

    companion object {
        const val MARKER = "**"
    }
}
