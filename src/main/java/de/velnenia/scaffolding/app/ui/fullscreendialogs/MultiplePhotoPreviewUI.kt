/*
 * Full-screen preview that pages through several photos, with the toolbar subtitle showing the
 * current photo's category and description. The view is inflated from a layout, and PhotoAdapter
 * fills its pager with one zoomable PhotoView per entry. Page changes update the subtitle, so it
 * always matches the visible photo.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.onPageChanged
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.views.SafePhotoViewPager
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.find
import org.jetbrains.anko.include

class MultiplePhotoPreviewUI(state: DialogState.MultiplePhotoPreview) : UI() {
    /**
     * Example: category "Roof" with description "North side" gives "Roof • North side". A blank
     * description gives just "Roof".
     */
    private fun formatSubtitle(photo: MultiplePhotoPreviewData) =
        photo
            .description
            .orNullIfBlank()
            ?.let { "${photo.category} • $it" } ?: photo.category

    val data = state.data

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>) = with(ui) {
        setToolbarTitle(R.string.photoPreview)
        // data[0] means the state must hold at least one photo.
        setToolbarSubtitle(formatSubtitle(data[0]))

        include<LinearLayout>(R.layout.dialog_multi_photo_preview).apply {
            find<SafePhotoViewPager>(R.id.photoPager).also {
                it.adapter = PhotoAdapter(data)
                // The callback receives the new page index, which indexes data directly.
                it.onPageChanged {
                    setToolbarSubtitle(formatSubtitle(data[it]))
                }
            }
        }
    }

    /**
     * Each page's PhotoView is itself the pager key object. That is why destroyItem casts the key
     * to View and isViewFromObject compares the two directly.
     */
    class PhotoAdapter(val items: List<MultiplePhotoPreviewData>) : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]

            // Anko's customView adds the new PhotoView to the container and returns it.
            return container.customView<PhotoView> {
                // fit() waits until the view is measured. centerInside then scales the image down
                // to fit while keeping its aspect ratio.
                Picasso.get().load(item.imagePath).fit().centerInside().into(this)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun getCount(): Int = items.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view == item
    }
}
