/*
 * Shows a list of photo URIs as fixed-size thumbnails and tracks which photo is selected. The
 * adapter owns the uris list, and each list index matches a RecyclerView position. add and remove
 * change the list and notify the view. Each holder is built from the Ui component and finds its
 * ImageView by PhotoId. On bind, the holder loads the image with Picasso and wires a tap so that
 * it records selectedPhoto and passes the URI to onClick.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.show
import com.squareup.picasso.Callback
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.toast

class FileTabPhotoAdapter(val onClick: (Uri) -> Unit) : RecyclerView.Adapter<FileTabPhotoAdapter.PhotoViewHolder>() {
    /**
     * Duplicates are allowed; the position passed to onBindViewHolder indexes directly into this
     * list.
     */
    val uris = mutableListOf<Uri>()
    var selectedPhoto: Uri? = null

    fun add(photo: Uri) {
        uris.add(photo)
        // The photo just added becomes the selected one, and notifyDataSetChanged rebinds every
        // row, not only the new one.
        selectedPhoto = photo
        notifyDataSetChanged()
    }

    fun remove(photo: Uri) {
        // Precondition: photo must be in the list. Only its first occurrence is removed, and only
        // that row is notified as removed.
        val index = uris.indexOf(photo)
        uris.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.bind(uris[position])
    }

    override fun getItemCount(): Int = uris.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val ui = Ui()
        val view = ui.createView(AnkoContext.create(parent.context, parent))

        return PhotoViewHolder(view)
    }

    class Ui : AnkoComponent<ViewGroup> {
        override fun createView(ui: AnkoContext<ViewGroup>): LinearLayout {
            return ui.run {
                linearLayout {
                    // Each item has a fixed size of 128 by 72 dp, converted to pixels for the
                    // device density.
                    layoutParams = LinearLayout.LayoutParams(dip(128), dip(72))

                    imageView {
                        // Every item is its own view tree, so reusing id 1 in every row does not
                        // clash when the holder looks the image up.
                        id = PhotoId
                    }.lparams(width = matchParent, height = matchParent)
                }
            }
        }

    }

    companion object {
        const val PhotoId = 1
    }

    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created and reused on every later bind.
         */
        val photo: ImageView = itemView.find<ImageView>(PhotoId)

        private fun loadImage(uri: Uri, holder: PhotoViewHolder) {
            with(Picasso.get()) {
                load(uri)
                        .fit()
                        .centerCrop()
                        .into(holder.photo, object : Callback {
                            override fun onError(exception: Exception) {
                                // A failed load only shows a toast, and the row stays in the list.
                                holder.itemView.context.toast(R.string.errorLoadingImage)
                            }

                            override fun onSuccess() {
                                holder.photo.show()
                            }
                        })
            }
        }

        private fun bindClickListener(holder: PhotoViewHolder, adapter: FileTabPhotoAdapter, uri: Uri) {
            holder.photo.setOnClickListener {
                // The selection is set before onClick runs, so the callback can read
                // adapter.selectedPhoto as the photo that was tapped.
                adapter.selectedPhoto = uri
                adapter.onClick(uri)
            }
        }

        fun bind(uri: Uri) {
            loadImage(uri, this)
            // The listener is set again on every bind, so a recycled holder reports its current
            // URI rather than the one it was first bound to.
            bindClickListener(this, this@FileTabPhotoAdapter, uri)
        }
    }
}
