package de.velnenia.scaffolding.app.utilities.view

import android.view.Gravity
import android.view.View
import android.view.ViewManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.invoices.updateImagePreview
import de.velnenia.scaffolding.app.ui.invoices.FileTabPhotoAdapter
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The photo page of the create invoice and contact event dialogs: the large preview of the
 * selected photo (a placeholder while there is none) above the strip of all photos; a tap on a
 * photo in the strip previews it. Below them, buttons take a photo or pick photos from the gallery.
 */
fun ViewManager.createFileView(act: AppCompatActivity): FileView {
    lateinit var fileView: FileView
    verticalLayout {
        backgroundResource = R.color.white
        lateinit var preview: PhotoView
        lateinit var placeholder: android.widget.TextView
        relativeLayout {
            placeholder = textView {
                textResource = R.string.takePictures
                gravity = Gravity.CENTER
            }.lparams(matchParent, matchParent)
            preview = ankoView({ PhotoView(it) }, 0) { visibility = View.INVISIBLE }.lparams(matchParent, matchParent)
        }.lparams(matchParent, 0) { weight = 1f }
        lateinit var adapter: FileTabPhotoAdapter
        adapter = FileTabPhotoAdapter { uri -> updateImagePreview(uri, placeholder, preview, adapter, act) }
        val strip: RecyclerView = recyclerView {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }.lparams(matchParent, wrapContent) { topMargin = dip(8) }
        // the screens take the camera's photo under request code 100 and the gallery's under 141
        linearLayout {
            primaryColorButton(R.string.takePictures) { setOnClickListener { act.dispatchTakePictureIntent(RequestCodes.TakePicture) } }
                .lparams(0, wrapContent) { weight = 1f; rightMargin = dip(4) }
            primaryColorButton(R.string.choosePicture) { setOnClickListener { act.dispatchSelectPictureIntent(RequestCodes.SelectPicture, true) } }
                .lparams(0, wrapContent) { weight = 1f; leftMargin = dip(4) }
        }.lparams(matchParent, wrapContent) { margin = dip(8) }
        fileView = FileView(strip, adapter, preview, placeholder)
    }
    return fileView
}
