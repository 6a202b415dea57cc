/*
 * Runs one annotation session around a MeasureImageView. start stores the two callbacks in the
 * shared launcher and puts the image uri, tool configuration, title reference and optional
 * timestamp into the intent. onCreate reads these back, wires the view's selection, mode and
 * history listeners, and applies the configuration only on first creation. Every user action ends
 * in invalidateOptionsMenu, and onCreateOptionsMenu then rebuilds the whole menu from the undo and
 * redo flags, the current mode and the selected shape. Saving writes a rendered JPEG to the cache
 * directory and puts the uris, the shapes that are not locked, their JSON and the configuration
 * into the result that extractResult reads.
 */
package de.elrevel.measurelib

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.annotation.AnnotationMode
import app.annotation.ColorPickerHelper
import app.annotation.Configuration
import app.annotation.ImageResult
import app.annotation.Measurement
import app.annotation.ModeListener
import app.annotation.SelectionListener
import app.annotation.hasValue
import app.annotation.showShapeDialog
import app.annotation.showThicknessDialog
import app.history.ChangeListener
import app.history.ShapeEdit
import com.github.salomonbrys.kotson.jsonArray
import com.google.gson.Gson
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import kotlinx.coroutines.launch
import shapes.ArithmeticTextShape
import shapes.MeasureShape
import shapes.TextBox
import java.io.File
import java.io.FileOutputStream

/**
 * Measures and annotates one image: the user draws shapes with the tools of the given
 * [Configuration], enters lengths, texts and formulas, and undoes or redoes each step. Saving
 * renders the annotations into a copy of the image and returns both images, the shapes and their
 * JSON (see [extractResult]).
 */
class MeasureActivity : AppCompatActivity(), SelectionListener, ModeListener, ChangeListener,
    ColorPickerDialogListener {

    /**
     * Readable from outside with a private setter; the companion functions reach the view through
     * the activity passed to them.
     */
    lateinit var measureView: MeasureImageView
        private set

    private lateinit var imageUri: Uri
    /**
     * Mirror the last onChanged report and start false, so undo and redo stay disabled until the
     * history reports otherwise.
     */
    private var canUndo = false
    private var canRedo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_measure)
        // requireNotNull throws if the intent carries no uri, so the activity needs the uri extra
        // that start puts in.
        imageUri = requireNotNull(IntentCompat.getParcelableExtra(intent, EXTRA_URI, Uri::class.java))
        // Without a reference the activity keeps its own title.
        title = intent.getStringExtra(EXTRA_REFERENCE) ?: title
        // The highlight colour is set on MeasureShape, not on one shape, so it holds for every
        // shape drawn afterwards.
        MeasureShape.highlightColor = ContextCompat.getColor(this, R.color.accent)
        measureView = findViewById(R.id.measureView)
        measureView.setSelectionListener(this)
        measureView.setModeListener(this)
        // Set on every creation, including after recreation, so the current instance receives the
        // history's undo and redo state.
        measureView.actionControl.changeListener = this
        // After recreation savedInstanceState is non-null, and tools, colour, thickness and
        // drawing tool are not reset here.
        if (savedInstanceState == null) {
            // The history is shared by every view; a new session starts without the last one's.
            measureView.actionControl.clear()
            // A missing configuration falls back to the defaults of Configuration().
            val config = IntentCompat.getParcelableExtra(intent, EXTRA_CONFIG, Configuration::class.java)
                ?: Configuration()
            measureView.tools = config.tools
            measureView.shapeColor = config.shapeColor
            measureView.thickness = config.thickness
            measureView.setDrawTool(config.selectedTool)
        }
        measureView.setImageURI(imageUri)
        // Skipped when no download callback was given; the coroutine runs in the activity's
        // lifecycle scope.
        lifecycleScope.launch { launcher.downloadCallback?.invoke(measureView.shapes) }
    }

    override fun onDestroy() {
        // Clears the listener only if it still points here, so a listener set by another instance
        // is left in place.
        if (measureView.actionControl.changeListener === this) measureView.actionControl.changeListener = null
        super.onDestroy()
    }

    /**
     * The menu is rebuilt from nothing on each invalidate, so each item's presence and state
     * reflect the current selection and mode.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val selected = measureView.selectedShape
        menu.add(0, ID_SAVE, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, ID_UNDO, 1, R.string.undo).setEnabled(canUndo).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        menu.add(0, ID_REDO, 2, R.string.redo).setEnabled(canRedo).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // Tool items get id ID_TOOLS + index and order 10 + index; for example, the third tool has
        // id 102 and order 12, which sorts it after save, undo and redo and before the mode item.
        // A tool shows as checked only in drawing mode.
        measureView.tools.forEachIndexed { index, tool ->
            menu.add(GROUP_TOOLS, ID_TOOLS + index, 10 + index, tool.text)
                .setChecked(measureView.actionType == AnnotationMode.DRAWING && tool == measureView.selectedTool)
        }
        // Exclusive checking lets at most one tool in the group appear checked.
        menu.setGroupCheckable(GROUP_TOOLS, true, true)
        // The mode item is labelled with the mode it switches to, so in drawing mode it offers
        // label mode.
        val mode = if (measureView.actionType == AnnotationMode.DRAWING) R.string.mlib_labelMode else R.string.mlib_drawMode
        menu.add(0, ID_MODE, 50, mode)
        menu.add(0, ID_TEXT, 51, R.string.mlib_addText)
        menu.add(0, ID_FORMULA, 52, R.string.mlib_addFormula)
        menu.add(0, ID_COLOR, 53, R.string.mlib_pickColor)
        menu.add(0, ID_THICKNESS, 54, R.string.thickness_title)
        // Length appears only for a shape with a value, Edit only for a TextBox, and Delete for
        // any selected shape.
        if (hasValue(selected)) menu.add(0, ID_LENGTH, 55, R.string.titleMeasurement)
        if (selected is TextBox) menu.add(0, ID_EDIT, 56, R.string.edit)
        if (selected != null) menu.add(0, ID_DELETE, 57, R.string.delete)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val selected = measureView.selectedShape
        when (val id = item.itemId) {
            ID_SAVE -> finishWithResult()
            ID_UNDO -> measureView.undo()
            ID_REDO -> measureView.redo()
            // Toggles between the two modes; any mode other than drawing switches to drawing.
            ID_MODE -> measureView.setActionType(
                if (measureView.actionType == AnnotationMode.DRAWING) AnnotationMode.LABELING else AnnotationMode.DRAWING
            )
            // Passing null opens the text dialog for a new shape, which AddTextShapeCallback
            // receives.
            ID_TEXT -> measureView.showTextDialog(null, AddTextShapeCallback(this))
            ID_FORMULA -> measureView.showLabelDialog(null, AddFormulaShapeCallback(this))
            ID_COLOR -> ColorPickerHelper.showColorPicker(supportFragmentManager, this)
            ID_THICKNESS -> showThicknessDialog(measureView.thickness, ThicknessChangedCallback(this))
            // After the edge dialog, refreshActions redraws the shape if it is still selected and
            // rebuilds the menu.
            ID_LENGTH -> if (selected != null) measureView.showEdgeDialog(selected) { refreshActions(this, selected) }
            ID_EDIT -> when (selected) {
                is ArithmeticTextShape -> measureView.showLabelDialog(selected)
                is TextBox -> measureView.showTextDialog(selected)
            }
            ID_DELETE -> if (selected != null) onLabelRemoved(selected)
            else -> {
                // Any other id is read as a tool index: id 102 gives index 2. getOrNull returns
                // null for an index out of range, negative ones included, and such items go to the
                // default handling.
                val tool = measureView.tools.getOrNull(id - ID_TOOLS) ?: return super.onOptionsItemSelected(item)
                measureView.setActionType(AnnotationMode.DRAWING)
                measureView.setDrawTool(tool)
            }
        }
        // Runs after every handled item, so undo, mode and selection changes show up in the menu
        // at once.
        invalidateOptionsMenu()
        return true
    }

    /**
     * The menu is refreshed even when item is null, which happens when the selection is cleared.
     */
    override fun onLabelSelected(item: MeasureShape?) {
        invalidateOptionsMenu()
        item ?: return
        // In drawing mode a selection only changes the menu.
        if (measureView.actionType != AnnotationMode.LABELING) return
        when {
            // A tap on the measurement badge lists the shape's measurements.
            item.highlighted && item.measurement.isNotEmpty() -> pickMeasurement(item)
            else -> lifecycleScope.launch { measureView.runShapeCallback(item) }
        }
    }

    override fun onLabelAdded(item: MeasureShape) {
        measureView.invalidate()
    }

    /** Removes [item]; it stays locked in the view so that undo can bring it back. */
    override fun onLabelRemoved(item: MeasureShape) {
        // Marking the shape locked and pushing a PlainEdit puts the removal into the history as
        // one step.
        item.locked = true
        measureView.actionControl.push(ShapeEdit.PlainEdit(item))
        // Clearing the selection removes Length, Edit and Delete from the rebuilt menu.
        measureView.clearSelection()
        measureView.invalidate()
        invalidateOptionsMenu()
    }

    override fun onModeChanged(mode: AnnotationMode) {
        invalidateOptionsMenu()
    }

    /**
     * Kept for the next onCreateOptionsMenu, which the invalidate below triggers.
     */
    override fun onChanged(canUndo: Boolean, canRedo: Boolean) {
        this.canUndo = canUndo
        this.canRedo = canRedo
        invalidateOptionsMenu()
    }

    /**
     * The colour becomes the default for new shapes and is also applied to the selected shape, if
     * there is one.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        measureView.shapeColor = color
        measureView.selectedShape?.let { shape ->
            val was = shape.color
            shape.color = color
            // The old and new colours are both recorded, so undo can restore the previous one.
            measureView.actionControl.push(ShapeEdit.IndexPairEdit(shape, was, shape.color))
        }
        measureView.invalidate()
    }

    override fun onDialogDismissed(dialogId: Int) = Unit

    private fun pickMeasurement(shape: MeasureShape) {
        // toList copies the measurements, so the index which the dialog reports refers to the same
        // list the dialog shows.
        val measurements = shape.measurement.toList()
        // A single measurement opens its editor directly; several are listed by id, and the picked
        // one goes to ApplyMeasurementCallback.
        if (measurements.size == 1) {
            val measurement = measurements.single()
            showShapeDialog(shape, serviceNumbers(shape), measurement, ReplaceMeasurementCallback(measurement, shape, this))
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.measurements)
            .setItems(measurements.map { it.id }.toTypedArray()) { _, which ->
                ApplyMeasurementCallback(shape, this).invoke(measurements[which])
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Renders the image with its shapes, saves it and returns the result to the caller. */
    private fun finishWithResult() {
        val image = (measureView.drawable as? BitmapDrawable)?.bitmap
        // If the view holds no bitmap, the result is RESULT_OK with an empty intent, which
        // extractResult turns into ImageResult.Empty.
        if (image == null) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
            return
        }
        // The file name uses the current time, so each save writes a new file in the cache
        // directory, at JPEG quality 90.
        val annotated = File(cacheDir, "annotated_${System.currentTimeMillis()}.jpg")
        // use closes the stream even if compressing throws.
        FileOutputStream(annotated).use { render(image).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Locked shapes, those removed by the user, are left out of both the returned list and the
        // JSON.
        val visible = measureView.shapes.filterNot { it.locked }
        // The current colour, thickness, tools and selected tool go back to the caller, so a later
        // session can start from the same settings.
        val config = Configuration(measureView.shapeColor, measureView.thickness, measureView.tools, measureView.selectedTool)
        val result = Intent()
            .putExtra(EXTRA_URI, imageUri)
            .putExtra(EXTRA_ANNOTATED_URI, Uri.fromFile(annotated))
            .putParcelableArrayListExtra(EXTRA_SHAPES, ArrayList<MeasureShape>(visible))
            .putExtra(EXTRA_JSON, jsonArray(visible.map { it.asJson() }).toString())
            .putExtra(EXTRA_CONFIG, config)
        // The timestamp is passed through only if the caller gave one, so extractResult can tell
        // an absent timestamp from zero.
        if (intent.hasExtra(EXTRA_TIMESTAMP)) result.putExtra(EXTRA_TIMESTAMP, intent.getLongExtra(EXTRA_TIMESTAMP, 0))
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /** Draws the shapes in image coordinates onto a copy of [image]. */
    private fun render(image: Bitmap): Bitmap {
        // A mutable ARGB_8888 copy, so drawing never touches the bitmap the view shows.
        val copy = image.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(copy)
        // The view's matrix is copied before use, and the inverse is written into a new Matrix by
        // invert.
        val screenMatrix = Matrix(measureView.drawMatrix)
        val screenInverse = Matrix().also(screenMatrix::invert)
        // Identity matrices make the shapes draw in the image's own pixel coordinates. The finally
        // block restores the screen matrices even if drawing throws, because MeasureShape keeps
        // them for every shape.
        MeasureShape.updateMatrices(Matrix(), Matrix())
        try {
            // Either drawable being absent throws here, and the matrices are still restored.
            val ruler = ContextCompat.getDrawable(this, R.drawable.ruler)!!
            val collapse = ContextCompat.getDrawable(this, R.drawable.collapse)!!
            measureView.shapes.forEach { it.drawRuler(canvas, false, ruler, collapse) }
        } finally {
            MeasureShape.updateMatrices(screenMatrix, screenInverse)
        }
        return copy
    }

    /** Keeps what [MeasureActivity.start] hands over that an intent cannot carry. */
    class Launcher {
        /** Decoded images by their uri, so a recreated view shows its image at once. */
        val bitmapCache: MutableMap<String, Bitmap> = mutableMapOf()

        /** Runs when the user taps a shape in labeling mode. */
        var shapeCallback: (suspend (MeasureShape) -> Unit)? = null

        /** Loads further information for the shapes once the view is created. */
        var downloadCallback: (suspend (List<MeasureShape>) -> Unit)? = null
    }

    companion object {
        /**
         * The keys carry the package name as a prefix, so they do not clash with other extras in
         * the same intent.
         */
        private const val EXTRA_URI = "de.elrevel.measurelib.URI"
        private const val EXTRA_ANNOTATED_URI = "de.elrevel.measurelib.ANNOTATED_URI"
        private const val EXTRA_CONFIG = "de.elrevel.measurelib.CONFIG"
        private const val EXTRA_REFERENCE = "de.elrevel.measurelib.REFERENCE"
        private const val EXTRA_TIMESTAMP = "de.elrevel.measurelib.TIMESTAMP"
        private const val EXTRA_SHAPES = "de.elrevel.measurelib.SHAPES"
        private const val EXTRA_JSON = "de.elrevel.measurelib.JSON"

        private const val ID_SAVE = 1
        private const val ID_UNDO = 2
        private const val ID_REDO = 3
        private const val ID_MODE = 4
        private const val ID_TEXT = 5
        private const val ID_FORMULA = 6
        private const val ID_COLOR = 7
        private const val ID_THICKNESS = 8
        private const val ID_LENGTH = 9
        private const val ID_EDIT = 10
        private const val ID_DELETE = 11
        /**
         * Tool ids start at 100 to stay clear of the fixed item ids 1 to 11.
         */
        private const val ID_TOOLS = 100
        private const val GROUP_TOOLS = 1

        /**
         * One launcher is shared by all instances, and each call to start overwrites its
         * callbacks.
         */
        val launcher = Launcher()

        /** Reads and writes the shapes' relations in their JSON. */
        val gson = Gson()

        /**
         * Opens [uri] for measuring with the tools of [config]; the result arrives under
         * [requestCode] and is read with [extractResult].
         */
        fun start(
            requestCode: Int,
            activity: Activity,
            uri: Uri,
            config: Configuration,
            reference: String? = null,
            timestamp: Long? = null,
            onShapeClicked: (suspend (MeasureShape) -> Unit)? = null,
            downloadFurtherInformation: (suspend (List<MeasureShape>) -> Unit)? = null
        ) {
            // Null arguments clear the callbacks of an earlier session instead of keeping them.
            launcher.shapeCallback = onShapeClicked
            launcher.downloadCallback = downloadFurtherInformation
            val intent = Intent(activity, MeasureActivity::class.java)
                .putExtra(EXTRA_URI, uri)
                .putExtra(EXTRA_CONFIG, config)
                .putExtra(EXTRA_REFERENCE, reference)
            // Left out when null, so the activity sees no timestamp extra at all.
            if (timestamp != null) intent.putExtra(EXTRA_TIMESTAMP, timestamp)
            activity.startActivityForResult(intent, requestCode)
        }

        /** The result of a finished session, or [ImageResult.Empty] if it saved no image. */
        fun extractResult(intent: Intent?): ImageResult {
            // A null intent or one without the annotated uri yields Empty, as happens after saving
            // without a bitmap.
            val annotated = intent?.let { IntentCompat.getParcelableExtra(it, EXTRA_ANNOTATED_URI, Uri::class.java) }
                ?: return ImageResult.Empty
            // The original uri is required here; absent shapes, JSON and configuration fall back
            // to empty values or defaults, and the timestamp is null when it was not passed.
            return ImageResult.Success(
                originalUri = requireNotNull(IntentCompat.getParcelableExtra(intent, EXTRA_URI, Uri::class.java)),
                annotatedUri = annotated,
                shapes = IntentCompat.getParcelableArrayListExtra(intent, EXTRA_SHAPES, MeasureShape::class.java).orEmpty(),
                jsonString = intent.getStringExtra(EXTRA_JSON).orEmpty(),
                timestamp = if (intent.hasExtra(EXTRA_TIMESTAMP)) intent.getLongExtra(EXTRA_TIMESTAMP, 0) else null,
                config = IntentCompat.getParcelableExtra(intent, EXTRA_CONFIG, Configuration::class.java) ?: Configuration()
            )
        }

        /** Updates the actions offered for [shape] after it changed. */
        fun refreshActions(activity: MeasureActivity, shape: MeasureShape) {
            // Redraws only if the shape is still selected, while the menu is rebuilt in every
            // case.
            if (activity.measureView.selectedShape === shape) activity.measureView.invalidate()
            activity.invalidateOptionsMenu()
        }

        /** Opens the measurement the user picked from [shape]'s list for editing. */
        fun applyMeasurement(shape: MeasureShape, activity: MeasureActivity, measurement: Measurement) {
            // Picking from the list opens the same shape dialog as a single measurement, with
            // ReplacePickedMeasurementCallback as the callback.
            activity.showShapeDialog(
                shape,
                serviceNumbers(shape),
                measurement,
                ReplacePickedMeasurementCallback(measurement, shape, activity)
            )
        }

        /** Puts [new] in the place of [old] on [shape], as one step of the history. */
        fun replaceMeasurement(shape: MeasureShape, activity: MeasureActivity, old: Measurement, new: Measurement) {
            // indexOf matches by equality; if old is no longer on the shape, nothing changes and
            // no history step is pushed.
            val index = shape.measurement.indexOf(old)
            if (index < 0) return
            shape.measurement[index] = new
            activity.measureView.actionControl.push(ShapeEdit.ReplaceMeasureEdit(shape, old, new))
            activity.measureView.invalidate()
            refreshActions(activity, shape)
        }

        /** The service numbers to choose from: those the shape's measurements already use. */
        private fun serviceNumbers(shape: MeasureShape): List<String> =
            shape.measurement.map { it.serviceNumber }.distinct()
    }
}
