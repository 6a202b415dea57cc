/*
 * Shows a dialog for choosing a thickness with a SeekBar, and a preview view grows taller as the
 * bar moves. Pressing OK passes the bar's raw progress value to onSelected.
 */
package app.annotation

import android.app.Activity
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog

fun Activity.showThicknessDialog(thickness: Int, onSelected: (Int) -> Unit) {
    val contentView = layoutInflater.inflate(LayoutIds.dialog_thickness, null)
    val preview = contentView.findViewById<View>(ViewIds.preview)
    val bar = contentView.findViewById<SeekBar>(ViewIds.thickness)

    bindThicknessSlider(thickness, this, preview, bar)

    AlertDialog.Builder(this)
        .setTitle(StringIds.thickness_title)
        .setView(contentView)
        .addCancelButton()
        .setPositiveButton(StringIds.ok) { _, _ -> onSelected(bar.progress) }
        .show()
}

private fun bindThicknessSlider(thickness: Int, activity: Activity, preview: View, bar: SeekBar) {
    // Adds one before converting, so progress 0 still gives a 1 dp preview, while onSelected
    // receives the progress without the added one.
    bar.onSeekBarChanged { progress -> preview.updatePreviewHeight(activity, progress + 1) }
    // Set after the listener is attached, so the starting value can reach the preview.
    bar.progress = thickness
}

private fun View.updatePreviewHeight(activity: Activity, dp: Int) {
    layoutParams.height = activity.dpToPx(dp.toFloat()).toInt()
    // Changing layoutParams in place does not lay the view out again by itself, so a layout pass
    // is requested.
    requestLayout()
}
