package app.util.ext

import android.widget.TextView
import androidx.core.view.isVisible
import app.ar.measure.ViewIds
import com.afollestad.materialdialogs.MaterialDialog

data class ProgressDialog(val dialog: MaterialDialog) {
    /**
     * Null when the dialog has no custom view or it lacks the view. Updates then skip the text.
     */
    private val progressText: TextView? = dialog.customView?.findViewById(ViewIds.progress)

    private var progress = 0

    fun setProgress(value: Int) {
        progress = value
        progressText?.isVisible = progress > 0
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
        return "$progress/$max"
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
