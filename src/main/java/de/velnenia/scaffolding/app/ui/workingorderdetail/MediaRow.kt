package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView

/**
 * The buttons of the media row under the punch clock. Each stays null when its button was not
 * created.
 */
data class MediaRow(
    val media: ImageView?,
    val ruler: ImageView?,
    val documentation: ImageView?,
    val documentationCounter: AppCompatTextView?
)
