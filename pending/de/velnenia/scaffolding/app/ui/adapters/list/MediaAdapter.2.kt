package de.velnenia.scaffolding.app.ui.adapters.list

import android.app.Activity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.ui.dialogs.VideoPreviewDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.loadVideoThumbnailUri
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.databinding.RecyclerviewGalleryMediaItemBinding

/**
 * Binds a video entry into a gallery cell: a spinner shows while the thumbnail loads, then either
 * the thumbnail or a video file icon. Tapping either one opens the fullscreen preview.
 */
fun RecyclerviewGalleryMediaItemBinding.bindVideo(
    act: Activity,
    item: WorkingOrderFileEntry
) {
    // If the path gives no URI, nothing below runs, so the cell's views and click listeners are
    // left as they were.
    val uri = item.filePath.toUri() ?: return
    imageOverlay.hide()
    progressBar.show()
    icon.setImageResource(R.drawable.ic_video_file)
    // A blank description counts as missing, so the file name is shown instead.
    description.text = item.desc.orNullIfBlank() ?: item.fileName
    // The icon stays hidden until the thumbnail load reports, so it doesn't flash before a
    // thumbnail appears.
    iconLayout.hide()
    imageView.loadVideoThumbnailUri(uri) {
        // The spinner is hidden on every result. A result other than Success or Failure leaves the
        // other views unchanged.
        progressBar.hide()
        when (it) {
            SemanticResult.Success -> {
                iconLayout.hide()
                imageLayout.show()
                imageOverlay.show()
                imageView.show()
                icon.hide()
                iconLayout.hide()
            }
            SemanticResult.Failure -> {
                iconLayout.show()
                imageLayout.hide()
                imageOverlay.hide()
                imageView.hide()
                icon.show()
                iconLayout.show()
            }
            else -> Unit
        }
    }

    iconLayout.setOnClickListener {
        act.launchFullscreenDialog(DialogState.VideoPreview(VideoPreviewDialog.Companion.Params(uri)))
    }
    // Tapping the thumbnail is forwarded to the icon layout, so both open the same preview.
    imageLayout.setOnClickListener {
        iconLayout.performClick()
    }
}
