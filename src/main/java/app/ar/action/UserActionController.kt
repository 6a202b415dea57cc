package app.ar.action

import app.ar.shape.ShapeTool

/**
 * Undo and redo of the user's steps on AR shapes. The listener hears each undone (false) or
 * redone (true) step after the shape has taken it back or done it again.
 */
object UserActionController {

    private val done = mutableListOf<ShapeActions>()
    private val undone = mutableListOf<ShapeActions>()
    private var listener: ((ShapeActions, Boolean) -> Unit)? = null

    val canUndo: Boolean
        get() = done.isNotEmpty()

    val canRedo: Boolean
        get() = undone.isNotEmpty()

    fun setListener(listener: (ShapeActions, Boolean) -> Unit) {
        this.listener = listener
    }

    fun record(action: ShapeActions) {
        done += action
        undone.clear()
    }

    /** Forgets every step taken on [shape]. */
    fun remove(shape: ShapeTool) {
        done.removeAll { it.shape == shape }
        undone.removeAll { it.shape == shape }
    }

    fun clear() {
        done.clear()
        undone.clear()
    }

    fun undo() {
        val action = done.removeLastOrNull() ?: return
        when (action) {
            is ShapeActions.ShapeAction -> action.shape.undoAction(action)
            is ShapeActions.ShapeParamAction -> action.shape.setStateAt(action.old, action.index)
        }
        undone += action
        listener?.invoke(action, false)
    }

    fun redo() {
        val action = undone.removeLastOrNull() ?: return
        when (action) {
            is ShapeActions.ShapeAction -> action.shape.applyAction(action)
            is ShapeActions.ShapeParamAction -> action.shape.setStateAt(action.new, action.index)
        }
        done += action
        listener?.invoke(action, true)
    }
}
