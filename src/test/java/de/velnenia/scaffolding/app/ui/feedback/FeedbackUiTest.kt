package de.velnenia.scaffolding.app.ui.feedback

import de.velnenia.scaffolding.app.ui.all
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import io.realm.Realm
import java.io.File
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackUiTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv(
            """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "feedbacks":[{"iid":3,"title":"Foto dreht sich","description":"Hochkant wird quer","date":"2024-03-05",
                 "state":"opened","comments_count":0}]}"""
        )
        env.login("anna", "pw")
    }

    @After
    fun stop() = env.close()

    private fun server(path: String): JSONArray {
        val get = URL(env.server.url() + path).openConnection() as HttpURLConnection
        get.setRequestProperty("Authorization", "Bearer ${Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)!!.access }}")
        return JSONArray(get.inputStream.bufferedReader().readText())
    }


    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aNewIssueWithTitleAndDescriptionReachesTheServer() {
        val screen = Robolectric.buildActivity(CreateFeedbackActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val text = screen.adapter.textFragment!!
        text.title.editText!!.setText("Sync hängt")
        text.description.editText!!.setText("Nach dem Login dreht sich das Rad")
        text.shareDeviceInfo.isChecked = false

        shadowOf(screen).clickMenuItem(R.id.createFeedback)
        waitFor { screen.isFinishing }

        val issue = server("feedbacks/android?state=all").let { it.getJSONObject(it.length() - 1) }
        assertEquals("Sync hängt", issue.getString("title"))
        assertEquals("Nach dem Login dreht sich das Rad", issue.getString("description"))
    }

    @Test
    fun aNewIssuesSharedPhotoIsUploadedAndReferencedInIt() {
        val photo = File(VeroApp.context.cacheDir, "riss.jpg").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val intent = Intent(VeroApp.context, CreateFeedbackActivity::class.java)
            .putParcelableArrayListExtra(CreateFeedbackActivity.PhotosKey, arrayListOf(Uri.fromFile(photo)))
        val screen = Robolectric.buildActivity(CreateFeedbackActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.adapter.textFragment!!.title.editText!!.setText("Riss im Belag")
        screen.adapter.textFragment!!.shareDeviceInfo.isChecked = false

        shadowOf(screen).clickMenuItem(R.id.createFeedback)
        waitFor { screen.isFinishing }

        val issue = server("feedbacks/android?state=all").let { it.getJSONObject(it.length() - 1) }
        val description = issue.getString("description")
        assertTrue(description, Regex("!\\[.*]\\(.*/files/raw/\\d+/.*\\)").containsMatchIn(description))
    }

    @Test
    fun aCommentSentOnAnIssueReachesTheServerAndShowsUnderIt() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.FeedbackDetailState(3))
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val root = screen.findViewById<View>(android.R.id.content)
        fun texts() = root.all().filterIsInstance<TextView>().filter { it !is EditText }.map { it.text.toString() }
        waitFor { "Foto dreht sich" in texts() }

        val message = root.all().filterIsInstance<EditText>().single()
        message.setText("Tritt nur bei der Kamera auf")
        (message.parent as ViewGroup).getChildAt(2).performClick()
        waitFor { "Tritt nur bei der Kamera auf" in texts() }

        assertEquals("Tritt nur bei der Kamera auf", server("feedbacks/comments/25/3").getJSONObject(0).getString("body"))
        assertTrue(texts().containsAll(listOf("Anna Berg", "Tritt nur bei der Kamera auf")))
    }
}
