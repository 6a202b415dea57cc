/*
 * Asks whether photos should be synced over mobile data before logout, shows a scrollable preview
 * of those photos, and suspends until the user answers. show configures the MaterialDialog builder
 * and wires its buttons to the continuation. createDialog builds the dialog, stores the window
 * width in dialogWidth, fills the RecyclerView with an Adapter sized to that width and shows it.
 * dialogWidth lives on the object, so every call shares it.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.StackingBehavior
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.views.HorizontalDividerDecoration
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object LogoutConfirmPhotoUploadDialog {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
    }

    /**
     * Binds each PhotoEntry to a preview image; imageWidth is fixed at construction, so every row
     * gets the same size.
     */
    class Adapter(private val imageWidth: Int, val photos: List<PhotoEntry>) : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int = photos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_dialog_photo_preview, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val item = photos[position]

            // fit() makes Picasso scale the image to the ImageView bounds, which the layout params
            // below define.
            Picasso.get().load(item.path).fit().into(holder.image)

            // Preview keeps a 16:9 aspect ratio at the dialog's width
            holder.image.layoutParams = holder.image.layoutParams.apply {
                width = imageWidth
                // For example, imageWidth 800 gives height 450, and a width of 0 gives a height of
                // 0.
                height = (imageWidth * 0.5625).toInt()
            }

        }

    }


    /**
     * Written by createDialog before the adapter is created; it falls back to 0 when the dialog
     * has no window.
     */
    private var dialogWidth = 0

    private fun createDialog(builder: MaterialDialog.Builder, context: Context, photos: List<PhotoEntry>): MaterialDialog {

        val dialog = builder.build()
                .apply {
                    dialogWidth = window?.attributes?.width ?: 0
                }
        // The !! throws if the builder has no custom view; show always sets one before calling
        // here.
        val view = dialog.customView!!

        view.findViewById<RecyclerView>(R.id.photoList).apply {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.addItemDecoration(HorizontalDividerDecoration())
            this.adapter = Adapter(dialogWidth, photos)
        }


        dialog.show()

        return dialog

    }

    suspend fun show(context: Context, photos: List<PhotoEntry>): Boolean = suspendCancellableCoroutine { cont ->

        val builder = MaterialDialog.Builder(context)
                .title(R.string.syncPhotosOverMobile)
                .customView(R.layout.dialog_logout_photo_preview, false)
                .stackingBehavior(StackingBehavior.ALWAYS)

        // Confirm resumes with true, and the abort button dismisses and resumes with false. Any
        // other dismissal resumes with false only while the continuation is still active, so it is
        // not resumed a second time after a button answer.
        builder
                .onPositive_(R.string.syncPhotosOverMobile) {
                    cont.resume(true)
                }
                .onNegative_(R.string.abortLogout) {
                    it.dismiss()
                    cont.resume(false)
                }
                .dismissListener {
                    if (cont.isActive) {
                        cont.resume(false)
                    }
                }

        // createDialog shows the dialog itself, and the coroutine stays suspended until one of the
        // listeners above resumes it.
        createDialog(builder, context, photos)


    }

}
