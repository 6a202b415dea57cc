/*
 * Callback that sets the adapter's shared hasCanceled flag to true.
 */
package de.velnenia.scaffolding.app.ui.liveticker

internal class FileCommentProgressCancel(val adapter: LiveTickerAdapter) : () -> Unit {
    override fun invoke() {
        adapter.hasCanceled = true
    }
}
