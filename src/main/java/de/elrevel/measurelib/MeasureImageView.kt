package de.elrevel.measurelib

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.annotation.AnnotationMode
import app.annotation.AnnotationViewState
import app.annotation.Calculator
import app.annotation.CropStyle as CropTheme
import app.annotation.DrawTool
import app.annotation.ModeListener
import app.annotation.SelectionListener
import app.annotation.Side
import app.annotation.addCancelButton
import app.annotation.doubleToString
import com.google.android.material.color.MaterialColors
import app.annotation.getMatrixScaleX
import app.annotation.getSelectedText
import app.annotation.getStringList
import app.annotation.getTextString
import app.annotation.indexOfOrNull
import app.annotation.newFloatArray
import app.annotation.onTextChanged
import app.annotation.showWithRequiredFields
import app.history.ActionHistory
import app.history.ShapeEdit
import app.measure.touch.LabelingGestureListener
import app.measure.touch.ShapeDragDetector
import app.measure.touch.ShapeDrawGestureListener
import app.measure.touch.SelectGestureListener
import app.measure.touch.TouchInterceptor
import app.measure.touch.ZoomScaleListener
import ui.LabelDialogBinding
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.callback.BitmapLoadCallback
import com.yalantis.ucrop.model.ExifInfo
import com.yalantis.ucrop.util.BitmapLoadUtils
import java.io.File
import java.util.Random
import shapes.ArithmeticTextShape
import shapes.Edge
import shapes.Freehand
import shapes.MeasureShape
import shapes.TextBox

/**
 * Custom [AppCompatImageView] for annotating images on device.
 *
 * Supports drawing shapes, measuring edges and text labels.
 *
 * @param context the context of the application.
 * @param attributeSet the attribute set of the view.
 * @param defStyle handles the style of the item.
 */
class MeasureImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatImageView(context, attributeSet, defStyle) {

    // URI of the loaded image; saved with the instance state.
    private var imageUri: Uri? = null

    // The currently selected shape; notifies shapeListener on change.
    internal var selectedShape: MeasureShape? = null
        set(value) {
            // Freehand shapes cannot be selected.
            if (value is Freehand) return
            // Notify the listener of the new selection.
            field = value
            shapeListener?.onLabelSelected(value)
        }

    // The shape currently being drawn; committed to shapes list on ACTION_UP.
    internal var currentShape: MeasureShape? = null

    // The active drawing tool; null until one is set.
    internal var selectedTool: DrawTool? = null

    // Whether the magnifier loupe is active.
    private var zoomEnabled = false

    // Animates the loupe circle between its two fixed corner positions.
    private lateinit var zoomAnimator: ValueAnimator

    // Cached maximum bitmap dimension for decoding; zero means not yet computed.
    private var maxBitmapSize = 0

    // When set, the loupe overlay is not drawn.
    private var zoomSuppressed = false

    private var actionListener: ModeListener? = null

    // Decides whether the scale detector receives a touch event.
    private val touchInterceptor = TouchInterceptor(this)

    // Tracks single-finger drag gestures for point manipulation and shape translation.
    internal val shapeDragDetector = ShapeDragDetector(this)

    // Handles drawing new shapes.
    private val drawGestureListener = ShapeDrawGestureListener(this)

    // Handles tap and long-press gestures in LABELING mode.
    private val selectGestureListener = SelectGestureListener(this)

    // Detector for drag gestures on shapes' points or bodies.
    private val shapeDetector = GestureDetector(context, shapeDragDetector).apply {
        // With long press disabled, a press-and-hold followed by movement still produces scroll
        // events, so slow drags and draws keep working.
        setIsLongpressEnabled(false)
    }

    // Detector for drawing while no shape is selected.
    private val lineDetector = GestureDetector(context, drawGestureListener).apply {
        setIsLongpressEnabled(false)
    }

    // Detector for tap and long-press gestures in LABELING mode.
    private val pointDetector = GestureDetector(context, selectGestureListener)

    // Multi-finger scale detector for pinch zoom.
    private val scaleDetector = ScaleGestureDetector(context, ZoomScaleListener(this))

    // Handles labeling-mode touch while no shape is selected.
    private val labelingDetector = GestureDetector(context, LabelingGestureListener(this))

    /**
     * ActionHistory is referenced as a single object, so every instance of this view shares one
     * undo history.
     */
    internal val actionControl = ActionHistory

    // The active drawing color in ARGB format.
    internal var shapeColor = Color.WHITE

    // The drawing stroke thickness index.
    internal var thickness = 3

    // All drawing tools available in the annotation toolbar.
    internal var tools: List<DrawTool> = emptyList()

    // The set of shapes drawn so far in the current session.
    internal val shapes: MutableList<MeasureShape> = mutableListOf()

    /**
     * The listener hears every assignment, including the one made during state restore.
     */
    internal var actionType: AnnotationMode = AnnotationMode.DRAWING
        set(value) {
            field = value
            actionListener?.onModeChanged(value)
        }

    // Loupe geometry: radius of the magnifier circle.
    private val circleRadius = context.resources.getDimension(R.dimen.circleRadius)

    // Gap between the loupe and the image view edges.
    private val circlePadding = context.resources.getDimension(R.dimen.circlePadding)

    // Paint used to stroke the loupe ring.
    private val circlePaint = Paint().apply {
        color = Color.LTGRAY
        alpha = 130
        style = Paint.Style.STROKE
        // Stroke of 5 dp in pixels: density 3 gives 15 px.
        strokeWidth = 5f * context.resources.displayMetrics.density
        isAntiAlias = true
    }

    // Circular clip path for the loupe.
    private val circlePath = Path().apply {
        // Circle's bounding box is 0..2r. It is moved into place at draw time.
        addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CCW)
    }

    // Which corner the loupe is currently at.
    private var zoomSide = Side.LEFT

    internal var touch: PointF = PointF()

    // Display matrix: maps image-space coordinates to screen-space pixels.
    internal val drawMatrix: Matrix = Matrix()

    // Inverse of drawMatrix: maps screen-space touch coordinates back to image space.
    private val inverseMatrix: Matrix = Matrix()

    // Reused buffer for reading matrix values.
    internal val matrixValues = newFloatArray(9)

    // Minimum scale factor, the fit-to-view scale.
    internal var minScale = 1f

    // Maximum scale factor, five times the minimum.
    internal var maxScale = 1f

    // Drawable passed to the shapes for ruler handles.
    private val rulerDrawable by lazy { ContextCompat.getDrawable(context, R.drawable.ruler)!! }

    // Drawable passed to the shapes for the collapse handle.
    private val collapseDrawable by lazy { ContextCompat.getDrawable(context, R.drawable.collapse)!! }

    init {
        // Matrix mode: image is positioned and scaled purely via drawMatrix.
        scaleType = ImageView.ScaleType.MATRIX

        // Scale stroke widths, labels and handles by screen density.
        MeasureShape.strokeScale = resources.displayMetrics.density
        // scaledDensity also follows the user's font size setting, so labels grow with it.
        MeasureShape.labelScale = resources.displayMetrics.scaledDensity
        MeasureShape.arrowScale = resources.getDimension(R.dimen.arrowScale)
        MeasureShape.pointRadius = resources.getDimension(R.dimen.pointRadius)
    }

    internal var shapeListener: SelectionListener? = null
    internal val visibleShapes: List<MeasureShape>
        get() = shapes.filter { !it.locked }

    private fun drawShapes(canvas: Canvas, showSelection: Boolean = true) {
        // Draw all committed shapes.
        shapes.forEach { it.drawRuler(canvas, showSelection, rulerDrawable, collapseDrawable) }
        // Draw the shape currently being drawn on top.
        currentShape?.drawRuler(canvas, showSelection, rulerDrawable, collapseDrawable)
    }

    /** Clips the canvas to [circlePath] offset to [startX], draws the image region around the current touch point at 2x zoom, then draws the border ring. */
    private fun drawZoomLoupe(canvas: Canvas) {
        // An animated value of 0 is treated as no position yet, so the loupe sits at the left
        // corner. zoomAnimator is created in onLayout, so this and handleZoomTap need a layout to
        // have happened first.
        val startX = (zoomAnimator.animatedValue as Float).let {
            if (it == 0f) circlePadding else it
        }
        val startY = circlePadding
        canvas.save()
        // circlePath is built at the origin and shifted in place here. The matching negative
        // offset below must always run, or the path drifts further on every frame.
        circlePath.offset(startX, startY)
        canvas.clipPath(circlePath)
        // The translate puts the touch point at the loupe centre, and the scale then doubles
        // around that point. With startX = startY = 16, circleRadius = 100 and touch (300, 500),
        // the offset is (-184, -384), so the touch lands at (116, 116), the circle centre.
        canvas.translate(startX + circleRadius - touch.x, startY + circleRadius - touch.y)
        canvas.scale(2f, 2f, touch.x, touch.y)
        // Fills the clipped circle first, so transparent areas and the space outside the bitmap do
        // not show the unzoomed image drawn underneath.
        canvas.drawColor(MaterialColors.getColor(this, R.attr.colorBackground))
        super.onDraw(canvas)
        // Selection handles are left out of the magnified copy.
        drawShapes(canvas, false)
        circlePath.offset(-startX, -startY)
        canvas.restore()
        // Draw border on top of clipped content.
        canvas.drawCircle(startX + circleRadius, startY + circleRadius, circleRadius, circlePaint)
    }

    private fun applyEdgeEdit(edge: Edge, editText: EditText, unitSpinner: Spinner, shape: MeasureShape, onChange: (() -> Unit)?, dialog: DialogInterface, whichButton: Int) {
        val old = edge.value to edge.unit
        // Non-numeric text stores a null value. The old pair is captured before overwriting so the
        // history entry can restore it.
        val new = editText.getTextString().toDoubleOrNull() to unitSpinner.getSelectedText()
        edge.value = new.first
        edge.unit = new.second
        actionControl.push(ShapeEdit.EdgeEdit(shape, edge, old, new))
        onChange?.invoke()
        invalidate()
    }

    /** Routes drawing-mode touch to the drag and draw detectors. */
    private fun handleDrawingTouch(event: MotionEvent): Boolean {
        // Only handle single-finger gestures while no pinch is in progress.
        if (!scaleDetector.isInProgress && event.pointerCount == 1) {
            // Drag gestures on points and shapes.
            shapeDetector.onTouchEvent(event)
            // Delegate drawing events to lineDetector whenever no shape is selected.
            if (selectedShape == null) {
                // While a shape is selected, no new shape can be started.
                lineDetector.onTouchEvent(event)
            }
            // Commit runs after both detectors, so the final movement of the gesture is applied
            // before the shape is stored.
            if (event.action == MotionEvent.ACTION_UP) {
                shapeDragDetector.reset()
                drawGestureListener.commitCurrentShape()
            }
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true
    }

    /** Routes label-mode touch: filters locked shapes, then dispatches to taps, long-press, or shape drag. */
    private fun handleLabelingTouch(event: MotionEvent): Boolean {
        // Skip drag/select dispatch while pinch-zoom is in progress.
        if (!scaleDetector.isInProgress) {
            // Only interact when there are visible (unlocked) shapes.
            if (shapes.any { !it.locked }) {
                // Always run tap handler to allow selection of shapes.
                pointDetector.onTouchEvent(event)
                if (selectedShape == null) {
                    labelingDetector.onTouchEvent(event)
                } else {
                    // Drag gestures for the selected shape.
                    shapeDetector.onTouchEvent(event)
                }

                // Unlike drawing mode, no shape is committed on release.
                if (event.action == MotionEvent.ACTION_UP) {
                    // Reset drag detector.
                    shapeDragDetector.reset()
                }
            }
        }
        // Consume the event.
        return true
    }

    private fun fitImage() {
        // With no drawable, the matrices and scale limits are left unchanged.
        val drawable = drawable ?: return
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        val imageWidth = drawable.intrinsicWidth.toFloat()
        val imageHeight = drawable.intrinsicHeight.toFloat()
        val imageRatio = imageWidth / imageHeight
        // CENTER keeps the aspect ratio, also when the image and the screen share an orientation,
        // so both axes take one scale.
        val scaleType = when {
            imageRatio > 1 && resources.configuration.orientation ==
                    Configuration.ORIENTATION_LANDSCAPE -> Matrix.ScaleToFit.CENTER
            imageRatio < 1 && resources.configuration.orientation ==
                    Configuration.ORIENTATION_PORTRAIT -> Matrix.ScaleToFit.CENTER
            else -> Matrix.ScaleToFit.CENTER
        }
        Log.d("MeasureImageView", "Picking: $scaleType as a scale type")
        drawMatrix.reset()
        inverseMatrix.reset()
        val imageRect = RectF(0f, 0f, imageWidth, imageHeight)
        val viewRect = RectF(0f, 0f, viewWidth, viewHeight)
        drawMatrix.setRectToRect(imageRect, viewRect, scaleType)
        // Only the X scale is read. For a 4000x3000 image in a 1000x2000 portrait view, CENTER
        // gives scale 0.25, so minScale = 0.25, maxScale = 1.25, and the image is centred at
        // translateY (2000 - 750) / 2 = 625.
        minScale = drawMatrix.getMatrixScaleX(matrixValues)
        maxScale = minScale * 5f
        drawMatrix.invert(inverseMatrix)
    }

    private fun applyTransform() {
        // Apply current matrix to image view.
        imageMatrix = drawMatrix
        // Recompute the inverse matrix.
        drawMatrix.invert(inverseMatrix)
        // Apply inverse and draw matrix to shapes.
        MeasureShape.updateMatrices(drawMatrix, inverseMatrix)
        // Redraw with the new transform.
        invalidate()
    }

    private fun getMaxBitmapSize(): Int {
        // Computed once. A non-positive value triggers another computation.
        if (maxBitmapSize <= 0) {
            maxBitmapSize = BitmapLoadUtils.calculateMaxBitmapSize(context)
        }
        return maxBitmapSize
    }

    /** Shows a value input with a unit-of-measurement spinner for editing the selected edge's measurement. */
    @SuppressLint("InflateParams")
    fun showEdgeDialog(shape: MeasureShape, onChange: (() -> Unit)? = null) {
        // Requires the shape to have a selected edge.
        val edge = shape.selectedEdge!!
        val view = LayoutInflater.from(context).inflate(R.layout.edge_dialog, null)
        val editText = view.findViewById<EditText>(R.id.textValue)
        val unitSpinner = view.findViewById<Spinner>(R.id.unitSpinner)
        val unitsArray = context.getStringList(R.array.mlib_units)
        val savedUnit = unitsArray.indexOfOrNull(edge.unit)
        // Falls back to the saved unit, then "m", then the first entry.
        val defaultUnit = savedUnit ?: unitsArray.indexOfOrNull("m") ?: 0
        editText.setText(doubleToString(edge.value))
        unitSpinner.setSelection(defaultUnit)
        AlertDialog.Builder(context)
            .setTitle(R.string.titleMeasurement)
            .setView(view)
            .addCancelButton()
            .setPositiveButton(R.string.ok) { dialog, whichButton -> applyEdgeEdit(edge, editText, unitSpinner, shape, onChange, dialog, whichButton) }
            .showWithRequiredFields(editText)
    }

    /** Rotates the selected shape by [degrees]. */
    fun scaleSelectedShape(degrees: Float) {
        selectedShape?.rotate(degrees)
    }

    /** Toggles the loupe to the opposite corner when the user taps within the active corner zone. */
    fun handleZoomTap(event: MotionEvent) {
        if (zoomEnabled) {
            // Each corner zone is a square of side 2 * circleRadius + circlePadding at the top.
            // Only a tap inside the loupe's current zone moves it, with start() going right and
            // reverse() going back.
            if (zoomSide == Side.LEFT && event.x < (circleRadius * 2) + circlePadding && event.y < (circleRadius * 2) + circlePadding) {
                zoomAnimator.start()
                zoomSide = Side.RIGHT
                return
            }
            if (zoomSide == Side.RIGHT && event.x > width - (circleRadius * 2) - circlePadding && event.y < (circleRadius * 2) + circlePadding) {
                zoomAnimator.reverse()
                zoomSide = Side.LEFT
            }
        }
    }

    /** Resets zoom to the default fit-to-view scale and re-centers the image. */
    fun resetView() {
        clearSelection()
        fitImage()
        applyTransform()
    }

    /** Undoes the last action and clears selection. */
    fun undo() {
        actionControl.undo()
        // Selection is dropped so no handles remain on a shape the undo may have changed.
        clearSelection()
        invalidate()
    }

    /**
     * Only drawMatrix is reset. The inverse, the image matrix and the screen stay as they were
     * until the next applyTransform and redraw.
     */
    fun clearAll() {
        shapes.clear()
        selectedShape = null
        currentShape = null
        actionControl.clear()
        drawMatrix.reset()
    }

    /** Cancels any in-progress single-finger shape draw. */
    fun resetTouchState() {
        currentShape = null
        drawGestureListener.scrollLocked = true
        shapeDragDetector.scrollLocked = true
    }

    /** Hides the selected shape's points, highlight and edge selection, then clears the selection. */
    fun clearSelection() {
        // Flags are cleared before the reference is dropped, since the setter cannot reach the old
        // shape afterwards.
        selectedShape?.showPoints = false
        selectedShape?.highlighted = false
        selectedShape?.selectedEdge = null
        selectedShape = null
    }

    /** Starts a new touch with no shape selected. */
    fun prepareTouch() {
        clearSelection()
        invalidate()
    }

    /** Re-applies the last undone action. */
    fun redo() {
        actionControl.redo()
        clearSelection()
        invalidate()
    }

    /** Sets the long-press suppression flag of [selectGestureListener]. */
    fun suppressLongPress() {
        selectGestureListener.suppressLongPress = true
    }

    private fun applyLabelEdit(binding: LabelDialogBinding, labelShape: ArithmeticTextShape?, onChange: ((formula: String, unitKey: String) -> Unit)?, dialog: DialogInterface, whichButton: Int) {
        val formula = binding.editText.getTextString()
        val unitKey = binding.unitSelection.getTextString()
        // A history entry is added only when the formula or unit actually changed. onChange and
        // the redraw run either way.
        if (labelShape != null && (labelShape.formula != formula || labelShape.unitKey != unitKey)) {
            val oldWidth = labelShape.width
            val oldHeight = labelShape.height
            val oldFormula = labelShape.formula
            val fontMetrics = MeasureShape.textPaint.fontMetrics
            // Height of one text line. ascent is negative, so ascent -28 and descent 7 give 35.
            val newHeight = fontMetrics.descent - fontMetrics.ascent
            val newWidth = MeasureShape.textPaint.measureText(ArithmeticTextShape.buildLabel(formula, unitKey))
            labelShape.formula = formula
            labelShape.unitKey = unitKey
            labelShape.height = newHeight
            labelShape.width = newWidth
            actionControl.push(ShapeEdit.TextMeasureEdit(labelShape, oldFormula, formula,
                oldWidth to oldHeight, newWidth to newHeight))
        }
        onChange?.invoke(formula, unitKey)
        invalidate()
    }

    @SuppressLint("InflateParams")
    fun showLabelDialog(
        labelShape: ArithmeticTextShape? = null,
        onChange: ((formula: String, unitKey: String) -> Unit)? = null
    ) {
        val binding = LabelDialogBinding.inflate(LayoutInflater.from(context))
        binding.editText.onTextChanged { text -> binding.resultText.text = Calculator.evaluateToText(text) }

        val unitEntries = context.resources.getStringArray(R.array.mlib_units)
        val unitAdapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, unitEntries)
        binding.unitSelection.setAdapter(unitAdapter)
        // Defaults to the first unit. false stops the preset text from filtering the dropdown.
        binding.unitSelection.setText(labelShape?.unitKey ?: unitEntries.first(), false)
        binding.editText.setText(labelShape?.formula)

        AlertDialog.Builder(context)
            .setTitle(if (labelShape == null) R.string.titleAddLabel else R.string.titleEditLabel)
            .setView(binding.root)
            .addCancelButton()
            .setPositiveButton(if (labelShape == null) R.string.add else R.string.save) { dialog, whichButton -> applyLabelEdit(binding, labelShape, onChange, dialog, whichButton) }
            .showWithRequiredFields(binding.editText) {
                // OK is accepted only when the formula evaluates to a result.
                Calculator.evaluate(binding.editText.getTextString()) != null
            }
    }

    private fun applyTextEdit(editText: EditText, text: String?, labelShape: TextBox?, onChange: ((String) -> Unit)?, dialog: DialogInterface, whichButton: Int) {
        val newText = editText.getTextString()
        // Only an existing box whose text changed is resized and recorded.
        if (text != null && text != newText && labelShape != null) {
            val oldWidth = labelShape.width
            val oldHeight = labelShape.height
            val fontMetrics = MeasureShape.textPaint.fontMetrics
            val height = fontMetrics.descent - fontMetrics.ascent
            val newLines = newText.split("\n")
            val width = newLines.maxOfOrNull { line ->
                MeasureShape.textPaint.measureText(line)
            } ?: 0F
            // Height grows per line and width follows the widest line. Three lines at 35 give 105.
            val newHeight = height * newLines.size
            labelShape.text = newText
            labelShape.height = newHeight
            labelShape.width = width
            actionControl.push(ShapeEdit.TextMeasureEdit(labelShape, text, newText, oldWidth to oldHeight, width to newHeight))
        }
        onChange?.invoke(newText)
        invalidate()
    }

    @SuppressLint("InflateParams")
    fun showTextDialog(labelShape: TextBox? = null, onChange: ((String) -> Unit)? = null) {
        val view = LayoutInflater.from(context).inflate(R.layout.text_dialog, null)
        val editText = view.findViewById<EditText>(R.id.textInput)
        val text = labelShape?.text
        editText.setText(text)
        AlertDialog.Builder(context)
            .setTitle(if (labelShape == null) R.string.titleAddLabel else R.string.titleEditLabel)
            .setView(view)
            .addCancelButton()
            .setPositiveButton(if (labelShape == null) R.string.add else R.string.save) { dialog, whichButton -> applyTextEdit(editText, text, labelShape, onChange, dialog, whichButton) }
            .showWithRequiredFields(editText)
    }

    /** Switches between [AnnotationMode.DRAWING] and [AnnotationMode.LABELING] modes. */
    fun setActionType(type: AnnotationMode) {
        actionType = type
        // Entering labeling selects the first edge of the selected shape. Any other mode clears
        // the edge selection.
        selectedShape?.selectedEdge = if (type == AnnotationMode.LABELING) selectedShape?.edges?.firstOrNull() else null
        invalidate()
    }

    /** Sets the active drawing tool and clears the selection. */
    fun setDrawTool(tool: DrawTool?) {
        selectedTool = tool
        clearSelection()
        invalidate()
    }

    /** Loads image from [Uri] asynchronously. */
    override fun setImageURI(uri: Uri?) {
        println("calling setImageUri")
        // A null uri leaves the current image in place. A cache hit displays synchronously, while
        // a miss decodes in the background, bounded to maxSize on both sides.
        if (uri != null) {
            val bitmap = MeasureActivity.launcher.bitmapCache[uri.toString()]
            if (bitmap != null) {
                setImageBitmap(bitmap)
                fitImage()
                applyTransform()
            } else {
                val maxSize = getMaxBitmapSize()
                BitmapLoadUtils.decodeBitmapInBackground(
                    context, uri, null, maxSize, maxSize,
                    object : BitmapLoadCallback {
                        override fun onBitmapLoaded(
                            bitmap: Bitmap,
                            exifInfo: ExifInfo,
                            imageInputPath: String,
                            imageOutputPath: String?
                        ) {
                            println("setting setImageUri")
                            // Cached before display, so later calls for the same uri skip
                            // decoding.
                            MeasureActivity.launcher.bitmapCache[uri.toString()] = bitmap
                            imageUri = uri
                            setImageBitmap(bitmap)
                            // fitImage only sets the matrices, and applyTransform pushes them to
                            // the view and the shapes.
                            fitImage()
                            applyTransform()
                        }

                        // On failure the current image stays as it was.
                        override fun onFailure(bitmapWorkerException: Exception) {
                            //Nothing to do here
                        }
                    }
                )
            }
        }
    }

    /** Converts a MotionEvent's screen coordinates to image-space coordinates. */
    fun toImagePoint(event: MotionEvent): PointF {
        val points = floatArrayOf(event.x, event.y)
        // Depends on inverseMatrix being current, which applyTransform ensures. With scale 0.25
        // and translateY 625, screen (500, 1000) maps to image (2000, 1500).
        inverseMatrix.mapPoints(points)
        return PointF(points[0], points[1])
    }

    /** Notifies the listener of the current selection and commits pending history entries. */
    fun commitPendingActions() {
        shapeListener?.onLabelSelected(selectedShape)
        actionControl.commit()
    }

    suspend fun runShapeCallback(shape: MeasureShape)  {
        // Pass the shape to the registered callback.
        MeasureActivity.launcher.shapeCallback?.invoke(shape)
        // Redraw changes
        postInvalidate()
    }

    /** Registers the listener notified when the action mode changes. */
    fun setModeListener(listener: ModeListener) {
        actionListener = listener
    }

    /** Registers the listener notified when the selected shape changes. */
    fun setSelectionListener(listener: SelectionListener) {
        shapeListener = listener
    }

    fun enableZoom() {
        zoomEnabled = true
    }

    fun disableZoom() {
        zoomEnabled = false
    }

    /** Recreates the loupe animator for the new width and re-fits the image. */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only respond to actual layout changes.
        if (changed) {
            val distX = circlePadding
            // This is the right-corner x position. With width 1080, circleRadius 150 and
            // circlePadding 30, it is 1080 - 300 - 30 = 750.
            val distY = width - (circleRadius * 2) - circlePadding

            // Animate loupe between left corner (distX) and right corner (distY).
            zoomAnimator = ValueAnimator.ofFloat(distX, distY).apply { duration = 250 }
            clampMatrixTranslation()
            // fitImage resets drawMatrix, so every size change returns the image to the fitted
            // view.
            fitImage()
            applyTransform()
        }
    }

    /** Translates the matrix so the image is centered horizontally or vertically when it is smaller than
     * the view, preventing the image from drifting off-screen. */
    private fun clampMatrixTranslation() {
        val drawable = drawable ?: return
        drawMatrix.getValues(matrixValues)
        val scaleX = matrixValues[Matrix.MSCALE_X]
        val scaleY = matrixValues[Matrix.MSCALE_Y]
        val transX = matrixValues[Matrix.MTRANS_X]
        val transY = matrixValues[Matrix.MTRANS_Y]
        val imageWidth = drawable.intrinsicWidth * scaleX
        val imageHeight = drawable.intrinsicHeight * scaleY
        // When image is smaller than the view, center it on that axis.
        when {
            // Smaller axes are centred, and larger axes are pinned so no gap opens at either edge.
            // Width 1000 with an 800-wide image gives transX 100. With a 3000-wide image, transX
            // 50 becomes 0 and -2500 becomes -2000. Only scale and translation entries are
            // considered.
            width > imageWidth -> matrixValues[Matrix.MTRANS_X] = (width - imageWidth) / 2f
            transX > 0 -> matrixValues[Matrix.MTRANS_X] = 0f
            transX < width - imageWidth -> matrixValues[Matrix.MTRANS_X] = width - imageWidth
        }
        when {
            height > imageHeight -> matrixValues[Matrix.MTRANS_Y] = (height - imageHeight) / 2f
            transY > 0 -> matrixValues[Matrix.MTRANS_Y] = 0f
            transY < height - imageHeight -> matrixValues[Matrix.MTRANS_Y] = height - imageHeight
        }
        drawMatrix.setValues(matrixValues)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas) // draw image bitmap
        drawShapes(canvas)
        if (zoomEnabled && !zoomSuppressed) {
            drawZoomLoupe(canvas)
        }
    }

    /** Saves the full draw/label state to an [AnnotationViewState]. */
    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass saves nothing, no annotation state is saved either.
        val superState = super.onSaveInstanceState() ?: return null
        return AnnotationViewState(superState).apply {
            mode = actionType
            selectedShape = this@MeasureImageView.selectedTool
            this@MeasureImageView.drawMatrix.getValues(matrix)
            items = this@MeasureImageView.shapes
            selectedItem = this@MeasureImageView.selectedShape
            imageUri = this@MeasureImageView.imageUri
            selectedIndex = this@MeasureImageView.shapeColor
            spanCount = this@MeasureImageView.thickness
            shapes = this@MeasureImageView.tools
            // History entries are saved as indices into shapes, since the shapes are parceled on
            // their own. A shape not in the list gives -1, which getOrNull drops on restore.
            indices = actionControl.undoEntries.map { this@MeasureImageView.shapes.indexOf(it.shape) }
            sizes = actionControl.redoEntries.map { this@MeasureImageView.shapes.indexOf(it.shape) }
        }
    }

    /** Restores draw/label state from an [AnnotationViewState] created by [onSaveInstanceState]. */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is AnnotationViewState) {
            super.onRestoreInstanceState(state.superState)
            actionType = state.mode
            drawMatrix.setValues(state.matrix)
            // This appends rather than replaces. The saved indices only line up if shapes is empty
            // at this point.
            shapes += state.items
            selectedShape = state.selectedItem
            imageUri = state.imageUri
            shapeColor = state.selectedIndex
            thickness = state.spanCount
            tools = state.shapes
            selectedTool = state.selectedShape
            val undo = state.indices.mapNotNull { shapes.getOrNull(it) }
            val redo = state.sizes.mapNotNull { shapes.getOrNull(it) }
            actionControl.restore(undo, redo)
        } else {
            super.onRestoreInstanceState(state)
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // If touch event is null return false.
        if (event == null) return false
        // Pass the event to the scale detector unless the interceptor takes it.
        if (!touchInterceptor.intercept(event)) {
            // The scale detector sees the event before the mode handlers, so their isInProgress
            // checks reflect this event.
            scaleDetector.onTouchEvent(event)
        }
        // Dispatch to the handler of the current mode.
        val value = when (actionType) {
            AnnotationMode.DRAWING -> handleDrawingTouch(event)
            AnnotationMode.LABELING -> handleLabelingTouch(event)
        }
        // Keep the image in bounds and apply the updated matrices.
        clampMatrixTranslation()
        applyTransform()
        return value
    }

    companion object {
        /** Starts uCrop for [uri]; the result is written to a new JPEG in the cache directory. */
        fun startCrop(activity: Activity, uri: Uri, theme: CropTheme?) {
            // A random name keeps repeated crops from writing to the same file.
            val destination = Uri.fromFile(File(activity.cacheDir, "cropped_${Random().nextInt()}.jpg"))
            val options = UCrop.Options()
            // Allowed gestures for each of uCrop's three tabs.
            options.setAllowedGestures(1, 2, 1)
            options.setFreeStyleCropEnabled(true)
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
            options.setCompressionQuality(100)
            if (theme != null) {
                options.setStatusBarColor(theme.statusBarColor)
                options.setToolbarColor(theme.toolbarColor)
                options.setActiveControlsWidgetColor(theme.activeControlsColor)
                // The toolbar widget colour is set only when a theme is given.
                options.setToolbarWidgetColor(Color.WHITE)
            }
            UCrop.of(uri, destination).withOptions(options).start(activity)
        }

        /** Returns the URI of the cropped image from a uCrop result [data]. */
        fun getCropResult(data: Intent): Uri? = UCrop.getOutput(data)
    }
}
