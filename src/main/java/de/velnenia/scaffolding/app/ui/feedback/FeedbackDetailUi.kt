/*
 * Shows one feedback issue with its comment thread and lets the user add a text or photo comment
 * to it. createView builds a message bar pinned to the bottom and a scrolling column above it,
 * then calls updateUi, which fetches the comments, finds the issue in Realm and hands both to
 * showIssue to fill the column. A picked or captured photo comes back through onActivityResult, is
 * stored in selectedPhoto and sent by uploadPhoto, whose success path calls reset. reset removes
 * the rendered comments and calls updateUi again, so the column is always rebuilt from a fresh
 * server response rather than edited in place.
 */
package de.velnenia.scaffolding.app.ui.feedback

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.net.toFile

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.picasso.Picasso

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.feedback.postText
import de.velnenia.scaffolding.app.database.FeedbackCommentEntry
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.features.feedback.FeedbackRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.ui.dialogs.PickPhotoDialog
import de.velnenia.scaffolding.app.utilities.MarkdownParser
import de.velnenia.scaffolding.app.utilities.Photos
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.dateToHumanReadable
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.createTintedDrawable
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.extractUris
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.randomViewId
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.catchFocusAwayFromDefault
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.textTitle

import io.realm.Realm
import io.realm.kotlin.where

import java.io.File

import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.json.JSONException

import org.koin.core.component.inject

/**
 * id is the issue id; it selects the Realm row in findIssue, forms the comments URL in updateUi
 * and is sent as "iid" when a photo comment is posted.
 */
class FeedbackDetailUi(val id: Long) : UI() {
    private val markdownParserLazy: MarkdownParser by inject()
    private val feedbackRepositoryLazy: FeedbackRepository by inject()
    /**
     * Both getters only return the values delegated to Koin's inject, so each dependency is
     * resolved on its first use.
     */
    private val markdownParser: MarkdownParser
        get() {
            return markdownParserLazy
        }
    private val feedbackRepository: FeedbackRepository
        get() {
            return feedbackRepositoryLazy
        }

    /**
     * These views are assigned while createView runs; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var commentLayout: LinearLayout
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var messageLayout: LinearLayout
    lateinit var message: EditText
    lateinit var preload: View
    lateinit var sendImage: ImageView
    /**
     * Set by the camera or gallery handler just before uploadPhoto reads it, so uploadPhoto must
     * not run before one of them.
     */
    private lateinit var selectedPhoto: File

    /**
     * Opens the default Realm, takes the first FeedbackIssueEntry whose "id" equals this screen's
     * id and closes the instance through use; null means the issue is not stored locally.
     */
    fun findIssue(): FeedbackIssueEntry? {
        return Realm.getDefaultInstance().use {
            it.where<FeedbackIssueEntry>().equalTo("id", id).firstOrNull<FeedbackIssueEntry>(it)
        }
    }

    private fun handleGalleryResult(success: Boolean, ui: FeedbackDetailUi, data: Intent?) {
        if (success) {
            // A missing intent, no extracted URI or an empty list makes the handler return
            // quietly, with no upload and no message.
            val photo = data?.extractUris()?.firstOrNull()?.toFile() ?: return
            ui.selectedPhoto = photo
            uploadPhoto(ui)
        }
    }

    private fun handleCameraResult(success: Boolean, ui: FeedbackDetailUi) {
        // The file is requested even on failure; only a success with a non-null file leads to an
        // upload.
        val photo = Photos.getLastPhotoFile(success)
        if (success && photo != null) {
            ui.selectedPhoto = photo
            uploadPhoto(ui)
        }
    }

    /**
     * Posts in two requests: a multipart upload of the photo, whose JSON reply carries a
     * "markdown" string, then a comment holding that markdown for this issue; a failure in either
     * shows a network error.
     */
    private fun uploadPhoto(ui: FeedbackDetailUi) {
        if (ui.act.isNetworkAvailable()) {
            // The dialog is only created when the network is available, and every branch inside
            // asyn dismisses it on the UI thread.
            val progress = createProgressDialog(R.string.uploadingImage.s(), ui.act)
            ui.asyn {
                val uiArguments = listOf("platform" to "Android", "name" to ui.selectedPhoto.name, "type" to "image/jpeg")
                // The file goes out under the part name "file-form-data", with platform, file name
                // and a fixed JPEG type as form fields.
                val request = Fuel.upload("feedbacks/upload_image", Method.POST, uiArguments).add(FileDataPart(ui.selectedPhoto, "file-form-data")).responseJson()

                // Both the HTTP status and the parsed Result must succeed before the cast on the
                // next line is made.
                if (request.second.isSuccessful && request.third is com.github.kittinunf.result.Result.Success) {
                    val httpResult = request.third as com.github.kittinunf.result.Result.Success<FuelJson>
                    val markdown = httpResult.value.obj().getStringOrNull("markdown")
                    if (markdown == null) {
                        // A reply without markdown is only reported to Analytics; the flow carries
                        // on to the comment post.
                        Analytics.reportException(JSONException("Posted image with payload: Upload info = $uiArguments and failed to parse markdown with json: ${httpResult.value.content}"))
                    }

                    // project_id is sent as 25, the same number used in the comments URL in
                    // updateUi.
                    val payload = jsonObject(
                            "comment" to markdown,
                            "project_id" to 25,
                            "iid" to ui.id
                    )

                    val requestPost = Fuel.post("feedbacks/comments").body(payload).responseJson()
                    if (requestPost.second.isSuccessful && requestPost.third is com.github.kittinunf.result.Result.Success) {
                        uiThread {
                            Toast.makeText(ui.act, R.string.uploadedImage, Toast.LENGTH_SHORT).show()
                            progress.dismiss()
                            // reset reloads the whole thread so the new image comment appears with
                            // the others.
                            ui.reset()
                        }
                    } else {
                        uiThread {
                            Toast.makeText(ui.act, R.string.networkError, Toast.LENGTH_SHORT).show()
                            progress.dismiss()
                        }
                    }
                } else {
                    uiThread {
                        Toast.makeText(ui.act, R.string.networkError, Toast.LENGTH_SHORT).show()
                        progress.dismiss()
                    }
                }
            }
        } else {
            Toast.makeText(ui.act, R.string.noInternetButRequired, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The preload shows and both the comment column and the message bar hide while updateUi runs
     * again.
     */
    fun reset() {
        preload.show()
        // Everything after description is thread content added by showIssue; with title at 0 and
        // description at 1, firstComment is 2, and a column of 10 children loses 8.
        val firstComment = commentLayout.indexOfChild(description) + 1
        commentLayout.removeViews(firstComment, commentLayout.childCount - firstComment)
        commentLayout.hide()
        messageLayout.hide()
        updateUi()
    }

    /**
     * The message bar is built first so the scroll view can be placed above it.
     */
    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        val layout = relativeLayout {
            backgroundResource = de.velnenia.scaffolding.R.color.white
            // The preload is the only content visible until showIssue hides it.
            preload = createPreload(R.string.downloadingComments)
            linearLayout {
                catchFocusAwayFromDefault()
                messageLayout = this
                // The bar stays hidden until showIssue shows it, so no message can be typed before
                // the issue is known.
                hide()
                // RelativeLayout rules such as above(messageLayout) need the anchor to have an id,
                // hence a generated one.
                id = randomViewId()
                linearLayout {
                    backgroundResource = R.drawable.border_feedback
                    orientation = LinearLayout.HORIZONTAL

                    imageView {
                        padding = dip(12)
                        backgroundResource = R.drawable.ripple

                        setOnClickListener {
                            // The camera or gallery result comes back through onActivityResult.
                            PickPhotoDialog(ui.owner)
                        }

                        imageResource = R.drawable.image
                    }.lparams {
                        height = dip(48)
                        width = dip(48)
                        gravity = Gravity.BOTTOM
                    }.setTintRes(R.color.secondaryText)

                    customView<MaterialEditText> {
                        hintResource = R.string.message
                        maxLines = 5
                        setHideUnderline(true)
                        setShowClearButton(false)
                        // The send button is greyed and not clickable while the field is empty,
                        // and turns primary-coloured once it holds any text.
                        onTextChanged {
                            if (it.isEmpty()) {
                                sendImage.loadVectorDrawable(R.drawable.send, null, R.color.disabled_button)
                                sendImage.isClickable = false
                            } else {
                                sendImage.loadVectorDrawable(R.drawable.send, null, R.color.primary)
                                sendImage.isClickable = true
                            }
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        verticalMargin = dip(4)
                        horizontalMargin = dip(8)
                        weight = 1.0f
                    }.also {
                        message = it
                    }

                    imageView {
                        sendImage = this
                        padding = dip(12)
                        backgroundResource = R.drawable.ripple

                        setOnClickListener {
                            postText()
                        }

                        // Starts disabled because the field starts empty; onTextChanged turns it
                        // on.
                        isClickable = false

                        imageResource = R.drawable.send
                    }.lparams {
                        height = dip(48)
                        width = dip(48)
                        gravity = Gravity.BOTTOM
                    }.setTintRes(R.color.disabled_button)
                }.lparams {
                    width = matchParent
                    height = wrapContent
                }
            }.lparams {
                width = matchParent
                height = wrapContent
                minimumHeight = dip(56)
                alignParentBottom()
            }

            scrollView {
                verticalLayout {

                    title = textTitle {
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        topMargin = dip(8)
                        bottomMargin = dip(8)
                    }

                    description = textView {
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        bottomMargin = dip(16)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    horizontalMargin = dip(16)
                }.also {
                    // commentLayout is the column holding title, description and every view
                    // showIssue appends after them.
                    commentLayout = it
                }
            }.lparams {
                width = matchParent
                height = matchParent
                // Keeps the scrolling thread from running under the message bar at the bottom.
                above(messageLayout)
            }
        }
        setToolbarTitle(R.string.feedback)
        // The first load starts as soon as the view exists, so the lateinit views are set before
        // updateUi uses them.
        updateUi()
        layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code other than RESULT_OK is passed on as failure, which the handlers turn
        // into no upload.
        val success = (resultCode == Activity.RESULT_OK)
        when (requestCode) {
            RequestCodes.TakeProfilePicture -> handleCameraResult(success, this)
            RequestCodes.SelectProfilePicture -> handleGalleryResult(success, this, data)
            else -> return
        }
    }

    fun updateUi() {
        asyn {
            // The comments come from the server each time, while the issue itself comes from the
            // local Realm.
            val result = Fuel.get("feedbacks/comments/25/$id").responseJson()
            if (result.second.isSuccessful && result.third is Result.Success) {
                // Comments that only record automatic changes on the server are hidden
                val filter = listOf(
                        ("added ~" + "\\d+ label").toRegex(),
                        ("assigned to" + " @.*").toRegex(),
                        ("closed").toRegex(),
                        ("#" + "\\d+").toRegex(),
                        ("mentioned in issue" + " #\\d+").toRegex()
                )

                // matches needs the whole text to fit a pattern, so "closed" hides only a comment
                // that is exactly "closed", and "#12" is hidden while "see #12" is kept.
                val comments = FeedbackCommentEntry.fromJson((result.third as Result.Success<FuelJson>).value).filter {
                    !filter.any { onlyServerChange ->
                        onlyServerChange.matches(it.text)
                    }
                }

                var issue: FeedbackIssueEntry? = null
                // Blocks until the lookup and, if the issue is missing, one repository sync and a
                // second lookup have finished; a second miss leads to showNoIssue.
                runBlocking {
                    issue = findIssue()
                    if (issue == null) {
                        feedbackRepository.sync()
                        issue = findIssue()
                    }
                }

                if (issue == null) {
                    uiThread {
                        showNoIssue()
                    }
                } else {
                    uiThread {
                        showIssue(issue!!, comments)
                    }
                }
            } else {
                uiThread {
                    Toast.makeText(act, R.string.networkError, Toast.LENGTH_SHORT).show()
                    // A failed comment download closes the screen instead of showing an empty
                    // thread.
                    act.finish()
                }
            }
        }
    }

    /**
     * Reached only when the issue is still missing from Realm after a sync, so the screen is
     * closed.
     */
    private fun showNoIssue() {
        Toast.makeText(act, R.string.databaseError, Toast.LENGTH_SHORT).show()
        act.finish()
    }

    private fun showIssue(entry: FeedbackIssueEntry, comments: List<FeedbackCommentEntry>) {
        // The subtitle joins the issue date and a plural comment count built from the filtered
        // list, e.g. 3 filtered comments gives the "3" quantity string; supportActionBar!! throws
        // if the activity has no action bar.
        act.supportActionBar!!.setSubtitle("${entry.date.dateToHumanReadable()} - ${act.resources.getQuantityString(R.plurals.numberOfComments, comments.size, comments.size)}")
        preload.hide()
        commentLayout.show()
        messageLayout.show()
        title.text = entry.title
        markdownParser.applyToTextView(description, entry.description)
        // Each comment adds author, date, a 12 dp gap, the markdown text and its images; the first
        // also gets a 12 dp gap before it.
        comments.forEachIndexed { index, it ->
            if (index == 0) {
                View(act).apply {
                    this.layoutParams = LinearLayout.LayoutParams(wrapContent, dip(12))
                }.also {
                    commentLayout.addView(it)
                }
            }
            commentLayout.addView(TextView(act).apply {
                text = it.author
                this.textSize = 16f
                setTextColor(act.getColorRes(R.color.primaryText))
            })
            commentLayout.addView(TextView(act).apply {
                text = it.date.fromServerDateTimeRobust().toHumanReadable()
                this.textSize = 14f
                setTextColor(act.getColorRes(R.color.secondaryText))
            })
            View(act).apply {
                this.layoutParams = LinearLayout.LayoutParams(wrapContent, dip(12))
            }.also {
                commentLayout.addView(it)
            }
            commentLayout.addView(TextView(act).apply {
                markdownParser.applyToTextView(this, it.text)
            })
            // The images field is a "~"-separated list; for "\"img\/a.png\"~" the blank piece
            // after the last "~" is dropped, and the rest becomes img/a.png once "\/" becomes "/"
            // and quotes are removed.
            it.images.split("~").filter {
                it.isNotBlank()
            }.map {
                it.replace("\\/", "/").replace("\"", "")
            }.forEach { imageUrl ->
                ImageView(act).apply {
                    this.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                    setBackgroundResource(R.drawable.ripple)
                    // Shown in place of the image when Picasso cannot load the URL.
                    val fallback = createTintedDrawable(R.drawable.image, R.color.secondaryText, act)
                    setOnClickListener {
                        // Tapping clears Picasso's cache entry for this URL and loads it again, so
                        // a failed image can be retried.
                        Picasso.get()
                                .invalidate(imageUrl)
                        Picasso.get()
                                .load(imageUrl)
                                .error(fallback)
                                .into(this)
                    }
                    commentLayout.addView(this)
                    Picasso.get()
                            .load(imageUrl)
                            .error(fallback)
                            .into(this)
                }
            }
            // The last comment ends with a 12 dp gap; every other one is followed by a 16 dp gap,
            // a one-pixel divider and a 20 dp gap before the next.
            if (index == comments.size - 1) {
                View(act).apply {
                    this.layoutParams = LinearLayout.LayoutParams(wrapContent, dip(12))
                }.also {
                    commentLayout.addView(it)
                }
            } else {
                View(act).apply {
                    this.layoutParams = LinearLayout.LayoutParams(wrapContent, dip(16))
                }.also {
                    commentLayout.addView(it)
                }
                View(act).apply {
                    this.layoutParams = LinearLayout.LayoutParams(matchParent, 1)
                    setBackgroundResource(R.color.default_divider_color_light)
                }.also {
                    commentLayout.addView(it)
                }
                View(act).apply {
                    this.layoutParams = LinearLayout.LayoutParams(wrapContent, dip(20))
                }.also {
                    commentLayout.addView(it)
                }
            }
        }
        // messageLayout is already shown at the top of showIssue; this call shows it again after
        // the column is filled.
        messageLayout.show()
    }
}
