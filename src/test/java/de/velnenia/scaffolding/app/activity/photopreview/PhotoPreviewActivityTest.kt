package de.velnenia.scaffolding.app.activity.photopreview

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.postModifiedPhotoDescription
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistMediaFor
import de.velnenia.scaffolding.app.ui.serverGet
import de.velnenia.scaffolding.app.ui.texts
import io.realm.Realm
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class PhotoPreviewActivityTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        val file = """{"fid":1,"rel_type":"ktr-aanr","rel_key":"7001-1","filename":"f1.jpg","filepath":"f1.jpg","thumb_path":"f1.jpg",
            "mime_type":"image/jpeg","description":"Nordseite","uploader":1001,"upload_timeUTC":"2024-05-06T09:01:00Z","visible":true}"""
        val comment = """{"ID":3,"targetType":"v1/files/single","targetId":"1","commentText":"Anker fehlt","createdBy":1001,"createdOn":"2024-05-06T10:00:00Z"}"""
        env = BackendEnv(File(BackendServer.DEFAULT_SEED).readText().replace(""""files": []""", """"files": [$file]""")
            .replace(""""comments": []""", """"comments": [$comment]"""))
        env.login("mmueller", "geheim1")
        env.await { downloadAndPersistMediaFor(RelKeys.forProject(7001)) }
    }

    @After
    fun stop() = env.close()

    private fun until(cond: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
    }

    private fun openPreview(): PhotoPreviewActivity {
        val intent = Intent(VeroApp.context, PhotoPreviewActivity::class.java)
            .putExtra(PhotoPreviewActivity.Keys, RelKeys.forWorkingOrder(7001, 1)).putExtra(PhotoPreviewActivity.FileId, 1)
        return Robolectric.buildActivity(PhotoPreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun aPhotosCommentsAreListedAndASentOneReachesTheServer() {
        val preview = openPreview()
        until { "Anker fehlt" in preview.texts() }
        assertTrue(preview.texts().toString(), "Anker fehlt" in preview.texts())

        preview.findViewById<EditText>(R.id.inputText).setText("Anker gesetzt")
        preview.findViewById<View>(R.id.sendComment).performClick()
        until { "Anker gesetzt" in env.serverGet("v1/files/single/1/comments") && "Anker gesetzt" in preview.texts() }

        val onFile = JSONArray(env.serverGet("v1/files/single/1/comments"))
        assertEquals(listOf("Anker fehlt", "Anker gesetzt"), (0 until onFile.length()).map { onFile.getJSONObject(it).getString("commentText") })
        assertTrue(preview.texts().toString(), "Anker gesetzt" in preview.texts())
    }

    @Test
    fun thePreviewShowsAPhotosDescriptionAndAnEditedOneReachesTheServer() {
        val preview = openPreview()
        until { preview.binding.desc.text.toString() == "Nordseite" }
        assertEquals("Nordseite", preview.binding.desc.text.toString())

        preview.postModifiedPhotoDescription("Nordseite, geprüft", preview.photos.single())
        until { preview.binding.desc.text.toString() != "Nordseite" }

        assertEquals("Nordseite, geprüft", preview.binding.desc.text.toString())
        val get = URL(env.server.url() + "v1/files/single/1").openConnection() as HttpURLConnection
        get.setRequestProperty("Authorization", "Bearer ${Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)!!.access }}")
        assertEquals("Nordseite, geprüft", JSONObject(get.inputStream.bufferedReader().readText()).getString("description"))
        assertEquals("Nordseite, geprüft", Realm.getDefaultInstance().use { it.where(WorkingOrderFileEntry::class.java).findFirst()!!.desc })
    }
}
