/*
 * Sets the same adapter hasCanceled flag as FileCommentProgressCancel.
 */
package de.velnenia.scaffolding.app.ui.liveticker

internal class ImageProgressCancel(private val adapter: LiveTickerAdapter) : () -> Unit {
    override fun invoke() {
        adapter.hasCanceled = true
    }
}
