package app.ar.action

import app.ar.shape.ShapeNode
import app.ar.shape.ShapeTool
import app.layout.Layout.ItemGroup
import com.google.ar.sceneform.math.Vector3

/** A step the user took on an AR shape, kept so it can be undone and redone. */
sealed class ShapeActions {
    abstract val shape: ShapeTool

    /** A step of drawing [shape]; [index] is the step the shape is at after it. */
    sealed class ShapeAction(override val shape: ShapeTool, val index: Int) : ShapeActions() {

        /** The shape was started; undoing it takes the shape away again. */
        class CancelAction(shape: ShapeTool) : ShapeAction(shape, 0)

        /** A point was confirmed and a new segment [node] starts where [previousNode] ends. */
        class DragAction(
            shape: ShapeTool,
            index: Int,
            val previousNode: ShapeNode,
            val node: ShapeNode,
        ) : ShapeAction(shape, index) {
            /** Where the new segment started, so a redo can put it back there. */
            val position: Vector3 = node.from.worldPosition
        }

        /** The last point was confirmed and the shape finished. */
        class ConfirmAction(shape: ShapeTool, index: Int) : ShapeAction(shape, index)
    }

    /** The measurement items of line [index] changed from [old] to [new]. */
    class ShapeParamAction(
        override val shape: ShapeTool,
        val index: Int,
        val old: ItemGroup?,
        val new: ItemGroup?,
    ) : ShapeActions()
}
