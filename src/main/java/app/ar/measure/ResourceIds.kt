package app.ar.measure

import android.net.Uri
import de.velnenia.scaffolding.R

/** Views of the AR labels, toasts and progress dialog. */
object ViewIds {
    val title = R.id.title
    val count = R.id.count
    val message = R.id.message
    val progress = R.id.progress
}

/** Layouts of the AR labels and toasts. */
object LayoutIds {
    val label = R.layout.ar_label
    val toast = R.layout.ar_toast
}

/** Colours of the AR screen's buttons. */
object ColorIds {
    val disabled = R.color.disabledTint
}

/** Models the AR screen loads. */
object MeasureAssets {
    /** The reticle that marks where the next point goes. */
    val TRACKING_MODEL: Uri = Uri.parse("file:///android_asset/models/tracking.glb")
}
