/*
 * Checks feedback issues end to end against a seeded server that holds one issue, iid 3, with no
 * comments. It covers creating an issue in CreateFeedbackActivity, with text or with a shared
 * photo, and commenting on issue 3 from its detail screen. The creation tests fill the activity's
 * text fragment, press the create menu item, wait until the activity finishes and then read the
 * newest issue from the server's list. The comment tests share comment(), which types into the
 * detail's only input, clicks its send view and waits for a caller's predicate on the view tree.
 */
package de.velnenia.scaffolding.app.ui.feedback

import de.velnenia.scaffolding.app.ui.all
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import java.io.File
import java.time.Duration
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackUiTest : LoggedInTest("anna", "pw") {
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "feedbacks":[{"iid":3,"title":"Foto dreht sich","description":"Hochkant wird quer","date":"2024-03-05",
                 "state":"opened","comments_count":0}]}"""

    /**
     * Parses a server endpoint's body as a JSON array; org.json throws if the body is not an
     * array.
     */
    private fun server(path: String) = JSONArray(env.serverGet(path))

    @Test
    fun aNewIssueWithTitleAndDescriptionReachesTheServerAndTheList() {
        val list = openState(ActivityState.FeedbackState)
        waitUntil { "Foto dreht sich" in list.texts() }
        val screen = Robolectric.buildActivity(CreateFeedbackActivity::class.java).setup().get()
        // Lets the activity's posted setup run so the adapter's textFragment exists before it is
        // dereferenced.
        shadowOf(Looper.getMainLooper()).idle()
        val text = screen.adapter.textFragment!!
        text.title.editText!!.setText("Sync hängt")
        text.description.editText!!.setText("Nach dem Login dreht sich das Rad")
        text.shareDeviceInfo.isChecked = false

        shadowOf(screen).clickMenuItem(R.id.createFeedback)
        // The activity finishes only after sending, so from here on the server is expected to hold
        // the issue.
        waitUntil { screen.isFinishing }

        // Takes the last entry as the newest issue; an empty list would make the index -1 and
        // throw.
        val issue = server("feedbacks/android?state=all").let { it.getJSONObject(it.length() - 1) }
        assertEquals("Sync hängt", issue.getString("title"))
        assertEquals("Nach dem Login dreht sich das Rad", issue.getString("description"))
        val again = openState(ActivityState.FeedbackState)
        waitUntil { "Sync hängt" in again.texts() }
        assertTrue(again.texts().containsAll(listOf("Foto dreht sich", "Sync hängt")))
    }

    @Test
    fun aNewIssuesSharedPhotoIsUploadedAndReferencedInIt() {
        val photo = File(VeroApp.context.cacheDir, "riss.jpg").apply {
            // An 8 by 8 bitmap compressed to JPEG at quality 90 gives a real, small image file to
            // share.
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val intent = Intent(VeroApp.context, CreateFeedbackActivity::class.java)
            .putParcelableArrayListExtra(CreateFeedbackActivity.PhotosKey, arrayListOf(Uri.fromFile(photo)))
        val screen = Robolectric.buildActivity(CreateFeedbackActivity::class.java, intent).setup().get()
        // Advances the main looper by two seconds so the shared photo's handling can run before
        // the form is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.adapter.textFragment!!.title.editText!!.setText("Riss im Belag")
        screen.adapter.textFragment!!.shareDeviceInfo.isChecked = false

        shadowOf(screen).clickMenuItem(R.id.createFeedback)
        waitUntil { screen.isFinishing }

        val issue = server("feedbacks/android?state=all").let { it.getJSONObject(it.length() - 1) }
        val description = issue.getString("description")
        // The description must contain a markdown image whose link points at files/raw followed by
        // a numeric id, showing the photo was uploaded and its server address written into the
        // text.
        assertTrue(description, Regex("!\\[.*]\\(.*/files/raw/\\d+/.*\\)").containsMatchIn(description))
    }

    /** Sends [text] as a comment on issue 3 from its detail screen, and waits until the screen shows [shown]. */
    private fun comment(text: String, shown: (View) -> Boolean): View {
        val screen = openState(ActivityState.FeedbackDetailState(3))
        val root = screen.findViewById<View>(android.R.id.content)
        waitUntil { root.all().any { it is TextView && it.text.toString() == "Foto dreht sich" } }

        // single() fails if the detail screen shows anything other than exactly one EditText.
        val message = root.all().filterIsInstance<EditText>().single()
        message.setText(text)
        (message.parent as ViewGroup).getChildAt(2).performClick()
        waitUntil { shown(root) }
        return root
    }

    /**
     * Shadows the imported texts() for views and leaves out EditTexts, so text still sitting in
     * the input does not count as shown.
     */
    private fun View.texts() = all().filterIsInstance<TextView>().filter { it !is EditText }.map { it.text.toString() }

    @Test
    fun aCommentSentOnAnIssueReachesTheServerAndShowsUnderIt() {
        val root = comment("Tritt nur bei der Kamera auf") { "Tritt nur bei der Kamera auf" in it.texts() }

        // Index 0 is the only comment, since issue 3 was seeded without any.
        assertEquals("Tritt nur bei der Kamera auf", server("feedbacks/comments/25/3").getJSONObject(0).getString("body"))
        assertTrue(root.texts().containsAll(listOf("Anna Berg", "Tritt nur bei der Kamera auf")))
    }

    @Test
    fun aCommentsImageShowsUnderIt() {
        val image = "${env.server.url()}files/raw/1/riss.jpg"
        // an image shown in the comment's own block, beside its author
        fun View.commentImage() = all().any { it is ImageView && it.isShown && (it.parent as ViewGroup).let { c -> (0 until c.childCount).any { i -> (c.getChildAt(i) as? TextView)?.text?.toString() == "Anna Berg" } } }
        val root = comment("![riss.jpg]($image)") { it.commentImage() }

        // The image link from the markdown body is stored as the comment's first image.
        assertEquals(image, server("feedbacks/comments/25/3").getJSONObject(0).getJSONArray("images").getString(0))
        assertTrue(root.commentImage())
    }
}
