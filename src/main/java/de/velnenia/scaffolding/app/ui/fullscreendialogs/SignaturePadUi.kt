/*
 * Shows a signature pad in the fullscreen dialog activity, locked to landscape, and hands the
 * signature back as a SignatureResult URI. createView builds the layout and keeps the InkView.
 * createdMenu then binds the two toolbar items and adds an ink listener that shows or hides them,
 * so it needs createView to have run first. The done action either returns the signature passed in
 * unchanged, or deletes its file and writes the drawing to a new PNG temp file before finishing.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.simplify.ink.InkView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarFlag
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.textTitle

import java.io.File
import java.io.FileOutputStream

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.uiThread

class SignaturePadUi(private val state: DialogState.SignaturePad) : UI() {

    /**
     * Set by the ink listener: true after onInkDraw, false after onInkClear. It decides whether
     * done must write a new file.
     */
    private var hasInk = false

    val subtitle = state.subtitle
    val signature = state.signature
    val hint = state.hint

    /**
     * Assigned in createdMenu from the items built by createMenu, and used to show or hide the
     * actions as ink appears or is cleared.
     */
    private lateinit var clearItem: MenuItem
    private lateinit var doneItem: MenuItem
    /**
     * Assigned in createView. createdMenu and saveSignatureToTempFile read it, so both need
     * createView to have run before them.
     */
    private lateinit var inkView: InkView

    /**
     * Item order matters, because createdMenu takes index 0 as the delete item and index 1 as the
     * done item.
     */
    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
            RegularToolbarItem(R.string.delete, R.drawable.delete, flag = ToolbarFlag.ShowAsActionIfRoom) {
                // Clearing fires onInkClear, which resets hasInk and hides both items.
                inkView.clear()
            },

            RegularToolbarItem(R.string.done, R.drawable.check, flag = ToolbarFlag.ShowAsActionIfRoom) {
                // If nothing new was drawn and a signature was passed in, the existing URI is
                // returned as is and no file is written.
                if (!hasInk && signature != null) {
                    act.done(SignatureResult(signature))
                    act.finish()
                } else {
                    // Otherwise any old file is replaced: it is deleted, the drawing is saved to a
                    // new temp PNG, and the new URI is reported.
                    val progress: MaterialDialog = createProgressDialog(R.string.savingSignature.s(), act)

                    asyn {
                        deleteSignatureFile(this@SignaturePadUi)
                        val signatureUri = saveSignatureToTempFile(this@SignaturePadUi)

                        // Dismissing the progress dialog and finishing happen in uiThread, only
                        // after the file has been written.
                        uiThread {
                            progress.dismiss()
                            act.done(SignatureResult(signatureUri))
                            act.finish()
                        }
                    }
                }
            }
    )

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        // Requests landscape orientation before the layout is built.
        act.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE

        ui.setToolbarTitle(R.string.signature)
        ui.setToolbarSubtitle(subtitle)

        return ui.relativeLayout {
            lparams(width = matchParent, height = matchParent)

            // Instruction bar pinned to the bottom, 52dp high with 16dp side margins.
            textView {
                backgroundResource = R.drawable.top_border
                gravity = Gravity.CENTER
                textResource = R.string.signAbove
                setTypeface(Typeface.DEFAULT_BOLD)
            }.lparams(width = matchParent, height = dip(52)) {
                horizontalMargin = dip(16)
                alignParentBottom()
            }

            // The hint is shown only when one is given, with a yellow highlight over its whole
            // text.
            if (hint != null) {
                textTitle {
                    val span = SpannableString(hint)
                    span.setSpan(BackgroundColorSpan(act.getColorRes(R.color.traffic_yellow)), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setText(span)
                }.lparams {
                    alignParentTop()
                    centerHorizontally()
                }
            }

            // Added last and matching the parent, the pad lies on top of the bar and the hint in
            // drawing order.
            inkView = customView<InkView> {
                setFlags(InkView.FLAG_INTERPOLATION or InkView.FLAG_RESPONSIVE_WIDTH)
            }.lparams(width = matchParent, height = matchParent)
        }
    }

    /**
     * Called with the items built by createMenu. It relies on createView having already set
     * inkView.
     */
    override fun createdMenu(items: List<MenuItem>, activity: FullscreenDialogActivity) {
        clearItem = items[0]
        doneItem = items[1]

        inkView.addListener(object : InkView.InkListener {
            override fun onInkClear() {
                hasInk = false
                doneItem.isVisible = false
                clearItem.isVisible = false
            }

            override fun onInkDraw() {
                // Only the first stroke after a clear changes state, so later strokes leave the
                // menu alone.
                if (!hasInk) {
                    hasInk = true
                    doneItem.isVisible = true
                    clearItem.isVisible = true
                }
            }
        })

        // An existing signature is painted at the top-left corner and both actions start visible,
        // since done can return it unchanged. Without a signature, both stay hidden until the
        // first stroke.
        if (signature != null) {
            inkView.drawBitmap(MediaStore.Images.Media.getBitmap(act.contentResolver, signature), 0F, 0F, Paint())
            doneItem.isVisible = true
            clearItem.isVisible = true
        } else {
            doneItem.isVisible = false
            clearItem.isVisible = false
        }
    }

    companion object {

        private fun deleteSignatureFile(ui: SignaturePadUi) {
            // Treats the URI's path as a local file path. The delete result is ignored, so a
            // missing file raises no error.
            if (ui.signature != null) File(ui.signature.path).delete()
        }

        private fun saveSignatureToTempFile(ui: SignaturePadUi): Uri {
            val bitmap = ui.inkView.getBitmap()

            // createTempFile puts a unique part between the prefix and the suffix, so each save
            // makes a new file. storeInCache picks the cache directory over the files directory.
            val signatureFile = File.createTempFile("signature_", ".png", if (ui.state.storeInCache) VeroApp.cacheDir else VeroApp.filesDir )
            val fileOutputStream = FileOutputStream(signatureFile)
            // PNG is lossless, so Android ignores the quality value 85.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream)
            fileOutputStream.close()

            return Uri.fromFile(signatureFile)
        }
    }
}
