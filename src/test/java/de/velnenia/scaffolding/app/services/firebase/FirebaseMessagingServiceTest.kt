package de.velnenia.scaffolding.app.services.firebase

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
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
}
