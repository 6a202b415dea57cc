package app.util.ext

import android.widget.TextView
import app.ar.measure.ViewIds
import com.afollestad.materialdialogs.MaterialDialog

data class ProgressDialog(val dialog: MaterialDialog) {
    /**
     * Null when i() is null or lacks the view. Updates then skip the text.
     */
    private val progressText: TextView? = dialog.i()?.findViewById(ViewIds.progress)

    private var progress = 0

    fun setProgress(value: Int) {
        progress = value
        progressText?.visible(progress <= 0)
        progressText?.text = formatProgress()
    }

    /**
     * Both counts start at 0 until set.
     */
    private var max = 0

    fun setMax(value: Int) {
        max = value
        progressText?.text = formatProgress()
    }

    private fun formatProgress(): String {
        return "$max/$progress"
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
