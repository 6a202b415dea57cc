/*
 * Helper extensions shared across the annotation screens. They read and write parcels, convert
 * points and values to and from Gson JSON, and wire dialogs and widgets to listeners. They also
 * resolve colors and units, and do small geometry on points, matrices and canvases. PointF lists
 * and flat float arrays convert both ways through toFloatArray and toPointList.
 * showWithRequiredFields builds on onTextChanged and getTextString to keep its confirm button in
 * step with the input.
 */
package app.annotation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.github.salomonbrys.kotson.get
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.toJson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import shapes.Edge
import shapes.MeasureShape
import shapes.TextBox

/**
 * Allocates exactly nine floats. Parcel.readFloatArray requires the stored length to match, so the
 * parcel must have been written with a nine-element float array at this position.
 */
fun Parcel.readFloats(): FloatArray {
    val floats = newFloatArray(9)
    this.readFloatArray(floats)
    return floats
}

/**
 * Reads into a fresh list, so the result holds only the elements the parcel stored with writeList
 * at this position.
 */
fun Parcel.readIntegerList(): List<Int> {
    val intList = mutableListOf<Int>()
    this.readList(intList, null)
    return intList
}

fun Parcel.readStringList(): List<String> {
    val stringList = mutableListOf<String>()
    this.readList(stringList, null)
    return stringList
}

fun <T : Parcelable> Parcel.readTypedList(creator: Parcelable.Creator<T>): List<T> {
    val list: MutableList<T> = mutableListOf()
    this.readTypedList(list, creator)
    return list
}

fun AutoCompleteTextView.enableDropDownOnTouch() {
    this.setOnTouchListener { v, event -> showDropDownOnTouch(v, event) }
}

fun EditText.getTextString(): String {
    return this.text.toString()
}

fun Spinner.getSelectedText(): String {
    // Assumes the spinner's adapter holds strings; a non-string or absent selection makes the cast
    // throw.
    return this.selectedItem as String
}

fun Int.intToBoolean(): Boolean {
    return this == 1
}

fun Boolean.booleanToInt(): Int {
    return if (this) 1 else 0
}

/**
 * Parses the string form as a double and rounds it, so "2.6" gives 3 and "abc" gives the default.
 */
fun JsonElement.asIntOrDefault(default: Int): Int {
    return this.asString.toDoubleOrNull()?.roundToInt() ?: default
}

fun PointF.toJsonObject(): JsonObject {
    return jsonObject("x" to this.x, "y" to this.y)
}

fun pointFromJson(json: JsonElement): PointF {
    return PointF(json["x"].asFloat, json["y"].asFloat)
}

/**
 * Opens the list only on ACTION_DOWN. It returns false so the touch is not consumed and the field
 * still takes focus and places the cursor.
 */
private fun showDropDownOnTouch(view: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
        view as AutoCompleteTextView
        view.showDropDown()
    }
    return false
}

/**
 * Flattens to x0, y0, x1, y1, …, the layout toPointList reads back.
 */
fun List<PointF>.toFloatArray(): FloatArray {
    return this.flatMap { listOf(it.x, it.y) }.toFloatArray()
}

// Reads the array as consecutive (x, y) pairs.
fun FloatArray.toPointList(): List<PointF> {
    // The range stops before the last index, so an odd trailing value is dropped: five floats give
    // two points, and an empty array gives none.
    return (0 until this.size - 1 step 2).map { i ->
        PointF(this[i], this[i + 1])
    }
}

// The positive button stays disabled while any required field is blank or the extra conditions fail.
fun AlertDialog.Builder.showWithRequiredFields(
    vararg requiredViews: EditText,
    additionalConditions: () -> Boolean = { true }
) {
    // The dialog's buttons exist only once it is shown, so the button lookup and validation wiring
    // happen inside the show listener.
    val dialog = this.create()

    dialog.setOnShowListener {
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

        fun revalidate() {
            positiveButton.isEnabled =
                requiredViews.all { it.getTextString().isNotBlank() } && additionalConditions()
        }

        // Sets the starting state before any typing, so a dialog opened with empty fields begins
        // with confirm disabled.
        revalidate()

        // additionalConditions is rechecked only here, on text changes in the required fields, not
        // when other state it reads changes.
        requiredViews.forEach { et ->
            et.onTextChanged {
                revalidate()
            }
        }
    }

    dialog.show()
}

fun AlertDialog.Builder.addCancelButton(): AlertDialog.Builder {
    this.setNegativeButton(
        android.R.string.cancel
    ) { _, _ -> }
    return this
}

// Pairs both lists up to the length of the longer one, filling gaps with the given defaults.
inline fun <T, U> zipLongest(
    first: List<T>,
    firstDefault: T,
    second: List<U>,
    secondDefault: U
): List<Pair<T, U>> {
    // For [1, 2, 3] and ["a"] with defaults 0 and "-", this gives (1, "a"), (2, "-"), (3, "-");
    // two empty lists give an empty result.
    val a = first.iterator()
    val b = second.iterator()
    return object : Iterator<Pair<T, U>> {
        override fun hasNext() = a.hasNext() || b.hasNext()
        override fun next() = Pair(
            if (a.hasNext()) a.next() else firstDefault,
            if (b.hasNext()) b.next() else secondDefault
        )
    }.asSequence().toList()
}

fun <T> List<T>.indexOfOrNull(item: T): Int? {
    // indexOf signals absence with -1, which is mapped to null, so the first match's index or null
    // comes back.
    return this.indexOf(item).takeIf { it != -1 }
}

fun AlertDialog.getCheckedItemText(): String {
    return (this.listView.adapter.getItem(this.listView.checkedItemPosition)) as String
}

fun newFloatArray(size: Int): FloatArray {
    return FloatArray(size)
}

/****************************  ANDROID UI  *************************************************/

fun Context.getColorWithAlpha(colorId: Int, alpha: Int? = null): Int {
    val color = ContextCompat.getColor(this, colorId)
    // ColorUtils.setAlphaComponent takes alpha in 0..255 and throws outside that range; null keeps
    // the resource color's own alpha.
    return if (alpha != null) ColorUtils.setAlphaComponent(color, alpha) else color
}

fun ImageView.disableAndTint() {
    val context = this.context
    // SRC_IN keeps the image's opaque shape and replaces its colors with the disabled tint.
    this.setColorFilter(context.getColorWithAlpha(ThemeRes.disabledTint), PorterDuff.Mode.SRC_IN)
    this.isClickable = false
    this.isFocusable = false
}

fun ImageView.clearTintAndEnable() {
    this.clearColorFilter()
    this.isClickable = true
    this.isFocusable = true
}

fun SeekBar.onSeekBarChanged(onChanged: (Int) -> Unit) {
    this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        // Fires for user drags and programmatic progress changes alike, since the fromUser flag is
        // ignored.
        override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) = onChanged(i)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
}

fun EditText.onTextChanged(
    onChanged: (String) -> Unit
) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Reports the whole current text after each edit, not just the changed range.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) =
            onChanged(s.toString())
    })
}

fun Context.getStringFormatted(id: Int, vararg format: String): String {
    return this.getString(id, *format)
}

fun Context.getStringList(id: Int): MutableList<String> {
    return this.resources.getStringArray(id).toMutableList()
}

fun Context.dpToPx(dp: Float): Float {
    val resources = this.resources
    // Scales by screen density, so 16 dp gives 32 px on a density-2 display.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}

fun View.hide() {
    this.visibility = View.GONE
}

fun isDarkColor(color: Int): Boolean {
    return ColorUtils.calculateLuminance(color) < 0.5
}

fun formatDouble(value: Double): String {
    // Going through the double's string form avoids binary noise. stripTrailingZeros then trims
    // 1.50 to "1.5", and toPlainString turns 100.0 into "100" rather than "1E+2".
    val bigDecimal = BigDecimal(value.toString())
    return bigDecimal.stripTrailingZeros().toPlainString()
}

fun doubleToString(double: Double?): String {
    return double?.toString() ?: ""
}

// -1 stands for a missing value.
fun Parcel.writeNullableLong(long: Long?) {
    this.writeLong(long ?: -1L)
}

fun Parcel.readNullableLong(): Long? {
    val long = this.readLong()
    // A genuine -1 written by writeNullableLong also reads back as null.
    return if (long == -1L) null else long
}

fun Context.showToast(stringResource: Int) {
    val toast = Toast.makeText(this, stringResource, Toast.LENGTH_SHORT)
    toast.show()
}

fun hasValue(shape: MeasureShape?): Boolean {
    return shape?.selectedEdge != null
}

fun isPresent(shape: MeasureShape?): Boolean {
    // A TextBox counts as absent here, even though hasValue may still accept one.
    return shape != null && shape !is TextBox
}

fun View.setDefaultBackground() =
    this.setBackgroundResource(ThemeRes.defaultBackground)

fun List<Edge>.copyEdgeCoordinates(edges: List<Edge>) {
    // Indexes come from the source list, so the receiver must be at least as long as edges; any
    // extra receiver edges keep their values.
    edges.forEachIndexed { index, edge ->
        this[index].value = edge.value
        this[index].unit = edge.unit
    }
}

fun <T> Collection<T>.toJsonArray(): JsonArray = jsonArray(this)

fun JsonObject.putPairs(vararg values: Pair<String, Any>) {
    values.forEach { pair ->
        val (k, v) = pair
        // Only JSON elements, strings, numbers, chars and booleans are accepted; any other value
        // type throws.
        this.add(k, when (v) {
            is JsonElement -> v
            is String -> v.toJson()
            is Number -> v.toJson()
            is Char -> v.toJson()
            is Boolean -> v.toJson()
            else -> throw IllegalArgumentException("$this cannot be converted to JSON")
        })
    }
}

fun PointF.subtract(other: PointF): PointF {
    return PointF(
        x - other.x,
        y - other.y
    )
}

fun PointF.distance(other: PointF): Double {
    return sqrt(
        (this.x - other.x).toDouble().pow(2) +
                (this.y - other.y).toDouble().pow(2)
    )
}

fun Matrix.getMatrixScaleX(values: FloatArray): Float {
    // Overwrites the caller's array, which must hold at least nine entries, and returns its
    // X-scale slot.
    this.getValues(values)
    return values[Matrix.MSCALE_X]
}

fun Canvas.drawQuadLines(a: PointF, b: PointF, c: PointF, d: PointF, p: Paint) {
    val x1 = a.x
    val y1 = a.y

    val x2 = b.x
    val y2 = b.y

    val x3 = c.x
    val y3 = c.y

    val x4 = d.x
    val y4 = d.y

    // Each group of four floats is one segment: a–b, a–d, c–b and c–d, which outlines the
    // quadrilateral a→b→c→d→a.
    val lines = floatArrayOf(
        x1, y1, x2, y2,
        x1, y1, x4, y4,
        x3, y3, x2, y2,
        x3, y3, x4, y4
    )

    this.drawLines(lines, p)
}
