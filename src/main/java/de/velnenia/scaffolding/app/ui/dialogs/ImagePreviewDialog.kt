/*
 * Shows a dialog previewing the image at a URI, with a close button and a positive button that
 * runs the caller's callback. Creating an instance is enough to display it, since init builds and
 * shows the dialog. The content is a vertical layout holding a square photo view and a 12dp
 * spacer.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.app.utilities.views.SquareRatioPhotoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ImagePreviewDialog(
    val act: Activity,
    val titleRes: Int,
    private val imageUri: Uri,
    private val positiveRes: Int,
    val onPositive: () -> Unit
) {
    init {
        val view = act.createContentView()

        MaterialDialog.Builder(act)
            .title(titleRes)
            .customView(view, false)
            .negativeText(R.string.close)
            .onPositive_(positiveRes) {
                onPositive.invoke()
            }.showSafe()
    }

    private fun Context.createContentView(): View {
        // Declared lateinit so the view created inside the layout lambda can still be reached
        // after the whole layout is built.
        lateinit var photoView: SquareRatioPhotoView

        val layout = verticalLayout {
            photoView = customView<SquareRatioPhotoView> {}.lparams(matchParent, wrapContent)

            // spacer below the image
            view().lparams(matchParent, dip(12))
        }

        photoView.loadImageUri(imageUri)

        return layout
    }
}
