/*
 * Feeds FirebaseMessagingService push messages, each built from an action and a JSON parameters
 * string. It checks the resulting notifications through the shadowed NotificationManager: their
 * title, their text and the activities their content intent opens. Each test starts logged in with
 * the push permission set in @Before, and one test clears it to show that messages are then
 * dropped. Most actions post their notification directly. A comment on a photo instead enqueues an
 * OnNewCommentAddedWorker, which the test runs itself before checking.
 */
package de.velnenia.scaffolding.app.services.firebase

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatRoomDetailUI
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.junit.Assert.assertEquals
import androidx.work.ListenableWorker
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.activity.photopreview.PhotoPreviewActivity
import de.velnenia.scaffolding.app.sync.syncEmployeesWithState
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import server.BackendServer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * LoggedInTest supplies env and the logged-in backend. seed() extends the default data with file
 * 31 related to key 7001-1, which the photo comment test refers to.
 */
@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceTest : LoggedInTest() {
    // The default seed with a photo of working order 7001-1.
    override fun seed() = JSONObject(File(BackendServer.DEFAULT_SEED).readText()).put("files", JSONArray().put(JSONObject(
        """{"fid":31,"rel_type":"ktr-aanr","rel_key":"7001-1","filename":"anker.jpg","filepath":"anker.jpg","thumb_path":"anker.jpg",
           "mime_type":"image/jpeg","uploader":1001,"upload_timeUTC":"2024-05-06T09:00:00Z","visible":true}"""))).toString()

    /**
     * Re-read on every access, so it reflects each notification posted so far in the current test.
     */
    private val notifications: List<Notification>
        get() = shadowOf(VeroApp.context.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun loggedInWithPush() {
        // Set before each test; messagesAreDroppedWithoutThePushPermission shows that without
        // conf_enable_fcm the service posts nothing.
        Prefs.loginVerified = true
        Prefs.permissions = setOf(Permission.conf_enable_fcm)
    }

    private fun receive(action: String, parameters: String) {
        // A fresh service is built for each message, and idling afterwards lets main-thread work
        // queued by its handler finish.
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        // The message data is exactly two keys: the action name and its parameters as a JSON
        // string.
        service.onMessageReceived(RemoteMessage(bundleOf("action" to action, "parameters" to parameters)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun marketingMessageBecomesANotification() {
        receive("marketing", """{"title":"Neue Gerüstsysteme","body":"Jetzt im Katalog"}""")

        val notification = notifications.single()
        assertEquals("Neue Gerüstsysteme", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Jetzt im Katalog", notification.extras.getString(Notification.EXTRA_TEXT))
        // The last saved intent is the top of the stack the notification opens, as the room list
        // test below relies on too.
        assertEquals(WorkingOrderListActivity::class.java.name, shadowOf(notification.contentIntent).savedIntents.last().component!!.className)
    }

    @Test
    fun aCommentOnAPhotoNamesItsAuthorAndOpensThePhoto() {
        // Employees are synced first so the author number 1002 can be turned into a name in the
        // notification text.
        env.await { syncEmployeesWithState() }
        // Project 7001 is stored locally because the comment refers to it.
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insertOrUpdate(ProjectEntry().apply { id = 7001; name = "Speicherstadt Fassade" }) } }
        receive("newComment", """{"fid":31,"project":7001,"workingOrder":1,"ID":77,"commentText":"Anker fehlt","createdBy":1002,
            "createdOn":"2024-05-06T10:00:00Z"}""")

        // WorkManager runs the enqueued work with its input.
        fun works() = VeroApp.workManager.getWorkInfosByTag("OnNewCommentAddedWorker").get()
        // The work may not be listed yet when receive returns, so this polls until WorkManager
        // reports the tagged work.
        waitUntil { works().isNotEmpty() }
        val work = works().single()
        // runWork executes the worker with the work's input data, and the worker must succeed
        // before a notification is expected.
        assertEquals(ListenableWorker.Result.success(), env.runWork<OnNewCommentAddedWorker>(work))

        val notification = notifications.single()
        // The text joins the name resolved for employee 1002 with the comment text.
        assertEquals("Anna Schmidt hat ein Bild kommentiert: Anker fehlt", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(PhotoPreviewActivity::class.java.name, shadowOf(notification.contentIntent).savedIntents.last().component!!.className)
    }

    @Test
    fun messagesAreDroppedWithoutThePushPermission() {
        Prefs.permissions = emptySet()
        receive("Marketing", """{"title":"Neue Gerüstsysteme","body":""}""")

        assertTrue(notifications.isEmpty())
    }

    @Test
    fun newChatRoomOpensTheProjectsRoomListOverTheWorkingOrders() {
        // This parameter set names a project through rel_type ktr and rel_key1 4711.
        receive("newChatRoom", """{"roomName":"Baustelle Nord","rel_type":"ktr","rel_key1":4711}""")

        val stack = shadowOf(notifications.single().contentIntent).savedIntents
        // WorkingOrderListActivity sits at the bottom of the stack and MainActivity on top, so
        // going back from the rooms leads to the working orders.
        assertEquals(WorkingOrderListActivity::class.java.name, stack.first().component!!.className)
        assertEquals(MainActivity::class.java.name, stack.last().component!!.className)
    }

    @Test
    fun aChatMessageAndAProjectCommentEachOpenTheirOwnRoom() {
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insertOrUpdate(ProjectEntry().apply { id = 7001; name = "Speicherstadt Fassade" }) } }

        receive("newChatRoomComment", """{"id":1,"name":"Speicherstadt Fassade","rel_type":"ktr","rel_key":"7001","currentMembers":[],
            "messages":[{"compoundKey":"comments-1","origin":"comments","action":"COMMENT","targetID":"1","employeeNo":1002,
            "description":"Gerüst steht","timestamp":"2024-05-06T09:00:00Z","creationTime":"2024-05-06T09:00:00Z"}]}""")
        // Waiting between the two messages keeps their notifications apart.
        waitUntil { notifications.size == 1 }
        receive("newProjectComment", """{"project":7001,"commentText":"Anker prüfen","createdOn":"2024-05-06T10:00:00Z","createdBy":1002}""")
        waitUntil { notifications.size == 2 }

        // CHATROOM_ID defaults to 0 when absent. The chat message opens room 1, while the project
        // comment opens -7001, the project id 7001 negated.
        val opened = notifications.map { shadowOf(it.contentIntent).savedIntents.last().getLongExtra(ChatRoomDetailUI.CHATROOM_ID, 0) }
        // Compared as a set, so the order in which the notifications are listed does not matter.
        assertEquals(setOf(1L, -7001L), opened.toSet())
    }

    @Test
    fun aChatFileAndAChecklistEachKeepTheirOwnNotification() {
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insertOrUpdate(ProjectEntry().apply { id = 7001; name = "Speicherstadt Fassade" }) } }

        receive("newChatRoomFile", """{"id":1,"name":"Speicherstadt Fassade","rel_type":"ktr","rel_key":"7001","currentMembers":[],
            "messages":[{"compoundKey":"files-31","origin":"files","action":"FILE","targetID":"31","employeeNo":1002,
            "description":"anker.jpg","timestamp":"2024-05-06T09:00:00Z","creationTime":"2024-05-06T09:00:00Z"}]}""")
        // The count must reach 2 after the second message; had both used the same notification id,
        // the checklist would have replaced the file notice and the count would stay at 1.
        waitUntil { notifications.size == 1 }
        receive("newDocumentation", """{"documentId":"d-1","title":"Prüfliste Gerüst","documentRelType":"ktr","documentRelKey1":"7001"}""")
        waitUntil { notifications.size == 2 }

        // orEmpty turns a missing title into an empty string, so the checks below still run.
        val titles = notifications.map { it.extras.getString(Notification.EXTRA_TITLE).orEmpty() }
        // The joined titles serve as the failure message, showing what was actually posted.
        assertEquals(titles.joinToString("|"), 2, titles.size)
        // The file notice's title mentions the project name, while the checklist's title is
        // exactly Neue Checkliste.
        assertTrue(titles.joinToString("|"), titles.any { "Speicherstadt Fassade" in it } && "Neue Checkliste" in titles)
    }
}
