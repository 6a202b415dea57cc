package de.velnenia.scaffolding.app.ui.gallery

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterableGalleryUiTest {
    private lateinit var env: BackendEnv

    private fun file(fid: Int, relType: String, relKey: String, desc: String) = """{"fid":$fid,"rel_type":"$relType","rel_key":"$relKey",
        "filename":"f$fid.jpg","filepath":"f$fid.jpg","thumb_path":"f$fid.jpg","mime_type":"image/jpeg","description":"$desc",
        "uploader":7,"upload_timeUTC":"2024-05-06T09:0$fid:00Z","visible":true}"""

    @Before
    fun start() {
        env = BackendEnv("""{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "files":[${file(1, "ktr-aanr", "7001-1", "Nordseite")},${file(2, "ktr", "7001", "Zufahrt")},${file(3, "ktr", "7002", "Andere Baustelle")}]}""")
        env.login("anna", "pw")
    }

    @After
    fun stop() = env.close()

    @Test
    fun theGalleryOfAWorkingOrderShowsTheServersMediaOfItsProject() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.startAs(ActivityState.FilterableGalleryState(RelKeys.forWorkingOrder(7001, 1), "Gerüst stellen"))
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val expected = String.format(screen.getString(de.velnenia.scaffolding.R.string.mediaForWo), 2)
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.title == expected) break
            Thread.sleep(20)
        }

        assertEquals(expected, screen.title)
        assertEquals("Gerüst stellen", screen.supportActionBar!!.subtitle)
        val stored = Realm.getDefaultInstance().use { r -> r.where(WorkingOrderFileEntry::class.java).findAll().map { it.desc }.toSet() }
        assertEquals(setOf("Nordseite", "Zufahrt"), stored)
    }
}
