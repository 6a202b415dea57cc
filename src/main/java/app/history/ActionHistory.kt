package app.history

import shapes.ArithmeticTextShape
import shapes.MeasureShape
import shapes.TextBox

/**
 * Undo and redo of the edits made on the measure view. Edits are recorded after they were made:
 * [push] records one at once, [apply] collects the steps of a running gesture (moves of the same
 * shape or point join into one edit) until [commit]. A new edit clears the redo list.
 *
 * Removing a shape locks it rather than dropping it from the view, so [ShapeEdit.PlainEdit]
 * toggles the lock both ways: undoing an added shape hides it, undoing a removal shows it again.
 */
object ActionHistory {

    private val undoList = mutableListOf<ShapeEdit>()
    private val redoList = mutableListOf<ShapeEdit>()
    private var pending: ShapeEdit? = null

    /** Hears whether undo and redo are possible after every change. */
    var changeListener: ChangeListener? = null

    val undoEntries: List<ShapeEdit>
        get() = undoList + listOfNotNull(pending)

    val redoEntries: List<ShapeEdit>
        get() = redoList

    fun push(edit: ShapeEdit) {
        commit()
        record(edit)
    }

    fun apply(edit: ShapeEdit) {
        val joined = pending?.let { join(it, edit) }
        if (joined == null) commit()
        pending = joined ?: edit
        notifyChanged()
    }

    fun commit() {
        val edit = pending ?: return
        pending = null
        record(edit)
    }

    fun undo() {
        commit()
        val edit = undoList.removeLastOrNull() ?: return
        revert(edit)
        redoList += edit
        notifyChanged()
    }

    fun redo() {
        val edit = redoList.removeLastOrNull() ?: return
        perform(edit)
        undoList += edit
        notifyChanged()
    }

    fun clear() {
        undoList.clear()
        redoList.clear()
        pending = null
        notifyChanged()
    }

    /** Rebuilds the history from saved state, which keeps only the shapes of its entries. */
    fun restore(undo: List<MeasureShape>, redo: List<MeasureShape>) {
        undoList.clear()
        redoList.clear()
        pending = null
        undo.mapTo(undoList) { ShapeEdit.PlainEdit(it) }
        redo.mapTo(redoList) { ShapeEdit.PlainEdit(it) }
        notifyChanged()
    }

    private fun record(edit: ShapeEdit) {
        undoList += edit
        redoList.clear()
        notifyChanged()
    }

    private fun notifyChanged() {
        changeListener?.onChanged(undoList.isNotEmpty() || pending != null, redoList.isNotEmpty())
    }

    private fun join(first: ShapeEdit, next: ShapeEdit): ShapeEdit? = when {
        first is ShapeEdit.OffsetEdit && next is ShapeEdit.OffsetEdit && first.shape === next.shape ->
            ShapeEdit.OffsetEdit(first.shape, first.offset + next.offset)
        first is ShapeEdit.PointEdit && next is ShapeEdit.PointEdit && first.shape === next.shape && first.point === next.point ->
            ShapeEdit.PointEdit(first.shape, first.point, first.offset + next.offset)
        else -> null
    }

    /** Takes back what [edit] did. */
    private fun revert(edit: ShapeEdit) {
        val shape = edit.shape
        when (edit) {
            is ShapeEdit.PlainEdit -> shape.locked = !shape.locked
            is ShapeEdit.OffsetEdit -> shape.translate(-edit.offset.dx, -edit.offset.dy)
            is ShapeEdit.PointEdit -> shape.dragPoint(edit.point, -edit.offset.dx, -edit.offset.dy)
            is ShapeEdit.EdgeEdit -> edit.edge.apply { value = edit.prev.first; unit = edit.prev.second }
            is ShapeEdit.IndexPairEdit -> shape.color = edit.from
            is ShapeEdit.SizePairEdit -> shape.shapeThickness = edit.from
            is ShapeEdit.TextMeasureEdit -> setText(shape as TextBox, edit.prev, edit.oldMeasures)
            is ShapeEdit.MeasureEdit -> shape.measurement.remove(edit.measurement)
            is ShapeEdit.ReplaceMeasureEdit -> replace(shape, edit.new, edit.old)
            is ShapeEdit.EmptyEdit -> Unit
            is ShapeEdit.ScaleEdit -> shape.rotate(-edit.scale)
        }
    }

    /** Does [edit] again after it was taken back. */
    private fun perform(edit: ShapeEdit) {
        val shape = edit.shape
        when (edit) {
            is ShapeEdit.PlainEdit -> shape.locked = !shape.locked
            is ShapeEdit.OffsetEdit -> shape.translate(edit.offset.dx, edit.offset.dy)
            is ShapeEdit.PointEdit -> shape.dragPoint(edit.point, edit.offset.dx, edit.offset.dy)
            is ShapeEdit.EdgeEdit -> edit.edge.apply { value = edit.new.first; unit = edit.new.second }
            is ShapeEdit.IndexPairEdit -> shape.color = edit.to
            is ShapeEdit.SizePairEdit -> shape.shapeThickness = edit.to
            is ShapeEdit.TextMeasureEdit -> setText(shape as TextBox, edit.new, edit.newMeasures)
            is ShapeEdit.MeasureEdit -> shape.measurement.add(edit.measurement)
            is ShapeEdit.ReplaceMeasureEdit -> replace(shape, edit.old, edit.new)
            is ShapeEdit.EmptyEdit -> Unit
            is ShapeEdit.ScaleEdit -> shape.rotate(edit.scale)
        }
    }

    /** A formula box keeps its formula, a plain box its text; both take the size with it. */
    private fun setText(box: TextBox, text: String, size: Pair<Float, Float>) {
        if (box is ArithmeticTextShape) box.formula = text else box.text = text
        box.width = size.first
        box.height = size.second
    }

    private fun replace(shape: MeasureShape, current: app.annotation.Measurement, replacement: app.annotation.Measurement) {
        val index = shape.measurement.indexOf(current)
        if (index >= 0) shape.measurement[index] = replacement
    }
}
