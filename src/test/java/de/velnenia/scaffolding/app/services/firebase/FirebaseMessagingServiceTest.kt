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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceTest {

    private val notifications: List<Notification>
        get() = shadowOf(VeroApp.context.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun loggedInWithPush() {
        Prefs.loginVerified = true
        Prefs.permissions = setOf(Permission.conf_enable_fcm)
    }

    private fun receive(action: String, parameters: String) {
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf("action" to action, "parameters" to parameters)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun marketingMessageBecomesANotification() {
        receive("marketing", """{"title":"Neue Gerüstsysteme","body":"Jetzt im Katalog"}""")

        val notification = notifications.single()
        assertEquals("Neue Gerüstsysteme", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Jetzt im Katalog", notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun messagesAreDroppedWithoutThePushPermission() {
        Prefs.permissions = emptySet()
        receive("Marketing", """{"title":"Neue Gerüstsysteme","body":""}""")

        assertTrue(notifications.isEmpty())
    }

    @Test
    fun newChatRoomOpensTheProjectsRoomListOverTheWorkingOrders() {
        receive("newChatRoom", """{"roomName":"Baustelle Nord","rel_type":"ktr","rel_key1":4711}""")

        val stack = shadowOf(notifications.single().contentIntent).savedIntents
        assertEquals(WorkingOrderListActivity::class.java.name, stack.first().component!!.className)
        assertEquals(MainActivity::class.java.name, stack.last().component!!.className)
    }

    @Test
    fun aChatMessageAndAProjectCommentEachOpenTheirOwnRoom() {
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insertOrUpdate(ProjectEntry().apply { id = 7001; name = "Speicherstadt Fassade" }) } }

        receive("newChatRoomComment", """{"id":1,"name":"Speicherstadt Fassade","rel_type":"ktr","rel_key":"7001","currentMembers":[],
            "messages":[{"compoundKey":"comments-1","origin":"comments","action":"COMMENT","targetID":"1","employeeNo":1002,
            "description":"Gerüst steht","timestamp":"2024-05-06T09:00:00Z","creationTime":"2024-05-06T09:00:00Z"}]}""")
        waitUntil { notifications.size == 1 }
        receive("newProjectComment", """{"project":7001,"commentText":"Anker prüfen","createdOn":"2024-05-06T10:00:00Z","createdBy":1002}""")
        waitUntil { notifications.size == 2 }

        val opened = notifications.map { shadowOf(it.contentIntent).savedIntents.last().getLongExtra(ChatRoomDetailUI.CHATROOM_ID, 0) }
        assertEquals(setOf(1L, -7001L), opened.toSet())
    }
}
