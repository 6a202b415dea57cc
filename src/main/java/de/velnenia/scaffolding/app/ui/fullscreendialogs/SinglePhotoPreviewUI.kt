/*
 * Shows one photo full screen in a zoomable PhotoView on a white background. The toolbar subtitle
 * shows the category, plus the description when there is one.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.widget.LinearLayout

import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout

class SinglePhotoPreviewUI(state: DialogState.SinglePhotoPreview) : UI() {

    val imageUri = state.imageUri
    val category = state.category
    val description = state.description

    /**
     * When orNullIfBlank gives the description back, the two are joined, so category Roof and
     * description Gutter give "Roof • Gutter". When it gives null, only the category is shown.
     */
    private fun buildSubtitle() = description.orNullIfBlank()?.let { "$category • $it" } ?: category

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): LinearLayout {
        ui.setToolbarTitle(R.string.photoPreview)
        ui.setToolbarSubtitle(buildSubtitle())

        return ui.verticalLayout {
            backgroundResource = R.color.white

            customView<PhotoView> {
                // fit waits until the view has been measured, then centerInside scales the image
                // so it lies wholly within the view.
                Picasso.get().load(imageUri).fit().centerInside().into(this)
            }.lparams(width = matchParent, height = matchParent)
        }
    }
}
