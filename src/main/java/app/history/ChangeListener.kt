/*
 * Callback that reports whether undo and redo are currently available.
 */
package app.history

interface ChangeListener {
    fun onChanged(canUndo: Boolean, canRedo: Boolean)
}
