/*
 * Shows working-order photos as pages of a RecyclerView adapter, each with an optional comments
 * bottom sheet and a rotation the user can change. setItems replaces the photo list and hands each
 * file's stored rotationDegrees to rotationsByKey; rotateBy adds to a page's rotation, and
 * rotations() reports only the photos whose rotation now differs from the stored value. Binding a
 * page loads a thumbnail first and then the full file with the thumbnail as placeholder. Zoom
 * changes and bottom sheet state go back to the activity through the two constructor callbacks.
 */
package de.velnenia.scaffolding.app.ui.photopreview

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photopreview.PhotoPreviewActivity
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.getContext
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.isLandscape
import de.velnenia.scaffolding.app.utilities.extensions.isPortrait
import de.velnenia.scaffolding.app.utilities.extensions.createTintedDrawable
import de.velnenia.scaffolding.app.utilities.extensions.into
import de.velnenia.scaffolding.app.utilities.extensions.round
import de.velnenia.scaffolding.app.utilities.extensions.floorMod
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.extensions.updateWith
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.CommentsBottomSheet
import de.velnenia.scaffolding.databinding.PagerAdapterPhotoPreviewBinding
import kotlin.properties.Delegates
import org.jetbrains.anko.dip

class PhotoPreviewViewPagerAdapter(
    val act: PhotoPreviewActivity,
    private val onImageZoomed: (Boolean) -> Unit,
    private val onBottomSheetToggled: (state: Int) -> Unit
) : RecyclerView.Adapter<PhotoPreviewViewPagerAdapter.VH>() {
    /**
     * Keyed by adapter position and created on the first bind that shows comments; bind overwrites
     * an entry when that position is bound again, and nothing in this class removes entries.
     */
    var commentViewMap: MutableMap<Int, CommentViews>? = null

    private val photos = mutableListOf<WorkingOrderFileEntry>()
    /**
     * Keyed by compoundKey rather than by position, so a rotation stays with its photo when remove
     * shifts later pages.
     */
    private val rotationsByKey = mutableMapOf<String, Float>()
    /**
     * Comment cache handed to each sheet's loadComments; clearComments drops a photo's entry when
     * its sheet reports a change.
     */
    private val commentsByPhotoId = mutableMapOf<Long, List<CommentEntry>>()

    fun clearRotations() {
        // Positions are looked up before the clear, and keys with no matching photo are skipped by
        // mapNotNull; after the clear, bind falls back to 0 degrees, not to the file's stored
        // rotation.
        val keys = rotationsByKey.keys.mapNotNull { getPositionForKey(it) }
        rotationsByKey.clear()
        keys.forEach { notifyItemChanged(it) }
    }

    fun remove(file: WorkingOrderFileEntry) {
        // A file not in the list is ignored; its rotation entry stays in the map, but rotations()
        // skips it because no photo matches the key.
        val position = photos.indexOrNull(file) ?: return
        photos.removeAt(position)
        notifyItemRemoved(position)
    }

    fun rotateBy(degrees: Float, position: Int) {
        val photo = getItemAtPosition(position) ?: return

        val currentRotation = rotationsByKey[photo.compoundKey] ?: 0f
        // The sum goes through floorMod(360): from 270, adding 180 gives 450, stored as 90; from
        // 0, adding -90 gives 270.
        rotationsByKey[photo.compoundKey] = (currentRotation + degrees).floorMod(360)
        notifyItemChanged(position)
    }

    fun rotations(): List<Pair<WorkingOrderFileEntry, Float>> {
        fun getRotations() =
            rotationsByKey
                .mapNotNull { (key, rotation) ->
                    photos.find { it.compoundKey == key }
                        ?.let { Pair(it, rotation) }
                }

        // Float equality is exact, so a stored 90 rotated +90 and then -90 ends at 90 again and is
        // not reported.
        return getRotations()
            .filter { (file, rotation) -> file.rotationDegrees != rotation }
    }

    /**
     * Returns null for an out-of-range position, which makes rotateBy a no-op on a stale index.
     */
    fun getItemAtPosition(position: Int) = photos.getOrNull(position)

    override fun getItemCount(): Int = photos.size

    fun setItems(photos: List<WorkingOrderFileEntry>) {
        this.photos.update(photos)

        rotationsByKey
            .updateWith(photos.associate { it.compoundKey to it.rotationDegrees })

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, i: Int) {
        // Indexes photos directly, so i must be a valid position in the current list.
        holder.bind(photos[i], i)
    }

    private fun getPositionForKey(key: String) = photos.indexOfFirstOrNull { it.compoundKey == key }


    override fun onCreateViewHolder(parent: ViewGroup, i: Int): VH {
        val layoutInflater = LayoutInflater.from(parent.context)

        return VH(PagerAdapterPhotoPreviewBinding.inflate(layoutInflater, parent, false))
    }

    inner class VH(private val binding: PagerAdapterPhotoPreviewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * resize(1080, 0) fixes the width and keeps the aspect ratio, and onlyScaleDown leaves
         * narrower images at their size. The full-resolution load follows in every case: thumbnail
         * success, thumbnail failure, or a blank thumbPath.
         */
        private fun loadPhoto(file: WorkingOrderFileEntry, rotationDegrees: Float) {
            if (file.thumbPath.isNotBlank()) {
                Picasso.get().load(file.thumbPath)
                    .rotate(rotationDegrees)
                    .resize(1080, 0)
                    .onlyScaleDown()
                    .into(binding.image){ result, exception ->
                        when (result) {
                            SemanticResult.Success -> {
                                binding.image.post {
                                    loadFullResPicture(file, rotationDegrees, thumbnailLoaded = true)
                                }
                                binding.image.show()
                            }
                            SemanticResult.Failure -> {
                                binding.image.post {
                                    loadFullResPicture(file, rotationDegrees, thumbnailLoaded = false)
                                }
                            }
                        }
                    }
            } else {
                binding.image.post {
                    loadFullResPicture(file, rotationDegrees, thumbnailLoaded = false)
                }
            }
        }

        private fun loadFullResPicture(file: WorkingOrderFileEntry, rotationDegrees: Float, thumbnailLoaded: Boolean) {
            // The image's current drawable is the placeholder, so a loaded thumbnail stays on
            // screen while the full file decodes.
            Picasso.get().load(Uri.parse(file.filePath))
                .placeholder(binding.image.drawable)
                .rotate(rotationDegrees)
                .resize(1080, 0)
                .onlyScaleDown()
                .into( binding.image) { result, exception ->
                    when (result) {
                        SemanticResult.Success -> {
                            binding.progressBar.hide()
                            binding.image.show()
                            binding.imageStatus.hide()
                        }
                        // Every failure goes to Analytics and hides the progress bar; when the
                        // thumbnail did load, it stays visible.
                        SemanticResult.Failure -> {
                            Analytics.reportException(exception)

                            binding.progressBar.hide()
                            // Without a thumbnail there is nothing to show, so show the broken-image icon
                            if (!thumbnailLoaded) {
                                binding.image.visibility = View.INVISIBLE
                                binding.imageStatus.show()

                                val drawable = createTintedDrawable(
                                    R.drawable.image_broken,
                                    R.color.secondaryText,
                                    getContext()
                                )
                                binding.imageStatus.setImageDrawable(drawable)
                            }
                        }
                    }

                    // Runs after both outcomes, so the zoom listener is attached whether or not
                    // the full file loaded.
                    attachZoomListener()
                }
        }

        private fun attachZoomListener() {
            val attacher = binding.image.attacher
            attacher.setOnScaleChangeListener { _, _, _ ->
                onImageZoomed(attacher.scale.round(1) > 1f)
            }
        }

        fun bind(photo: WorkingOrderFileEntry, position: Int) {

            // The sheet appears only with the comment permission and a positive id; every other
            // photo hides the comments container and the shadow.
            if (can(Permission.media_add_comments) && photo.id > 0) {
                if (act.isPortrait()) {
                    (binding.imageLayout.layoutParams as CoordinatorLayout.LayoutParams).setMargins(0, 0, 0 , act.dip(56))
                }

                // Delegates.notNull lets the variable be declared before
                // CommentsBottomSheet.create returns; reading it before assignment would throw
                // IllegalStateException.
                var wrappedSheet by Delegates.notNull<CommentsBottomSheet>()

                wrappedSheet = CommentsBottomSheet.create(
                    act = act,
                    binding = binding.commentsContainer,
                    fid = photo.id.toLong(),
                    commentId = act.commentId,
                    onCommentsChanged = { _ -> clearComments(photo.id.toLong()) },
                    onBottomSheetToggled = onBottomSheetToggled
                )

                // In landscape the sheet is still created and registered in commentViewMap, but
                // its container and shadow are hidden.
                if (act.isLandscape()) {
                    binding.commentsContainer.root.hide()
                    binding.shadow.hide()
                }

                if (commentViewMap == null) {
                    commentViewMap = mutableMapOf()
                }

                // The non-null assertion holds because the check just above creates the map when
                // it is missing.
                commentViewMap!![position] = CommentViews(layout = binding.imageLayout, bottomSheet = wrappedSheet, shadow = binding.shadow)
                wrappedSheet.loadComments(photo.id.toLong(), commentsByPhotoId)
            } else {
                binding.commentsContainer.root.hide()
                binding.shadow.hide()
            }

            // A photo with no entry, for example after clearRotations, is shown at 0 degrees.
            val rotationDegrees = rotationsByKey[photo.compoundKey] ?: 0f

            // Posting defers the load to the image view's message queue instead of starting it
            // during binding.
            binding.image.post { loadPhoto(photo, rotationDegrees) }
        }
    }

    /**
     * Called from each sheet's onCommentsChanged callback, so the next loadComments for that photo
     * finds no cached list.
     */
    internal fun clearComments(photoId: Long) {
        commentsByPhotoId.remove(photoId)
    }
}
