/*
 * Tests the chat room screen against a seeded backend with one employee, project 7001, room 5 tied
 * to that project, and one comment on the project. Rooms are opened directly as ChatRoomDetailUI
 * activities. send types into the input, taps send and waits until the adapter holds the message
 * marked synced, and serverMessages reads the room's messages back from the server. Opening id
 * -7001 shows the project's own room, whose messages are the project's comments. Other tests cover
 * deleting through the long-click action menu, uploading a video into the room and the filter
 * toolbar icon.
 */
package de.velnenia.scaffolding.app.ui.chatrooms

import android.net.Uri
import android.os.Looper
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.network.uploadPhoto
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatRoomDetailUI
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.contrast
import de.velnenia.scaffolding.app.ui.drawnColours
import de.velnenia.scaffolding.app.ui.tapToolbarItem
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import io.realm.Realm
import java.io.File
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChatRoomDetailUiTest : LoggedInTest("anna", "pw") {
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "projects":[{"projectNo":7001,"id":7001,"fiscalYearKey":2024,"projectName":"Speicherstadt Fassade"}],
               "chatRooms":[{"id":5,"name":"Baustelle Nord","rel_type":"ktr","rel_key":"7001","currentMembers":[]}],
               "comments":[{"ID":1,"targetType":"v1/projects","targetId":"7001","commentText":"Anker prüfen","createdBy":7,"createdOn":"2024-05-06T09:00:00Z"}]}"""

    @Before
    fun start() {
        // Read, write and delete are all granted before each test. The delete helper asserts that
        // its menu action is visible.
        Prefs.permissions = setOf(Permission.chatroom_read, Permission.chatroom_write, Permission.chatroom_delete)
    }

    /** The room's messages as the server has them. */
    private fun serverMessages(room: Long = 5): JSONArray =
        JSONArray(env.serverGet("v1/chatrooms?type=all&id=$room")).getJSONObject(0).getJSONArray("messages")

    private fun openRoom(id: Long, name: String) =
        Robolectric.buildActivity(ChatRoomDetailUI::class.java, ChatRoomDetailUI.intent(VeroApp.context, id, name, "", RelKeys.forProject(7001))).setup().get()

    private fun send(room: ChatRoomDetailUI, text: String) {
        room.binding.chatContent.input.setText(text)
        room.binding.chatContent.send.performClick()
        // Waiting until the message is marked synced, not just listed, means the server has it
        // before any assertion reads back.
        waitUntil { room.chatAdapter!!.items.any { it.entry.description == text && it.entry.isSynced } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSentMessageReachesTheServerAndShowsInTheRoom() {
        val room = openRoom(5, "Baustelle Nord")
        // the clickable bar stays the app's blue, its texts readable on it
        val (bar, text) = room.binding.toolbar.drawnColours()
        // The bar must be exactly the primary colour, with a contrast ratio of at least 3.0
        // against its text.
        assertTrue(bar == room.getColor(R.color.primary) && contrast(bar, text) >= 3.0)

        send(room, "Gerüst steht")

        assertEquals("Gerüst steht", serverMessages().getJSONObject(0).getString("description"))
        assertTrue(room.chatAdapter!!.items.single().entry.run { description == "Gerüst steht" && isSynced })
        // After a send the input is expected to be cleared.
        assertEquals("", room.binding.chatContent.input.text.toString())
    }

    /** Deletes the room's message [text] through its long-click actions. */
    private fun delete(room: ChatRoomDetailUI, text: String) {
        val list = room.binding.chatContent.chatList
        // The row's adapter position is found by the message text, and its long click opens the
        // action menu.
        list.findViewHolderForAdapterPosition(room.chatAdapter!!.items.indexOfFirst { it.entry.description == text })!!.itemView.performLongClick()
        // Idling lets the action menu be built before it is searched for in the window.
        shadowOf(Looper.getMainLooper()).idle()
        val actions = room.window.decorView.all().filterIsInstance<ActionMenuView>().single { it.menu.findItem(R.id.delete) != null }.menu
        assertTrue(actions.findItem(R.id.delete).isVisible)
        // Runs the delete action directly through the menu instead of tapping its view.
        actions.performIdentifierAction(R.id.delete, 0)
    }

    @Test
    fun aDeletedMessageIsGoneFromTheServer() {
        val room = openRoom(5, "Baustelle Nord")
        send(room, "Falscher Raum")

        delete(room, "Falscher Raum")
        // The delete reaches the server asynchronously, so the test waits until the room has no
        // messages left.
        waitUntil { serverMessages().length() == 0 }

        assertEquals(0, serverMessages().length())
        assertTrue(room.chatAdapter!!.items.isEmpty())
    }

    @Test
    fun theProjectsOwnRoomShowsKeepsAndDeletesTheProjectsComments() {
        // The negative project number opens the project's own room. The seeded comment "Anker
        // prüfen" must appear in it.
        val room = openRoom(-7001, "Speicherstadt Fassade")
        waitUntil { room.chatAdapter?.items?.any { it.entry.description == "Anker prüfen" } == true }

        send(room, "Erledigt")

        // Reads the project's comment texts from the server in the order it returns them.
        fun onProject() = JSONArray(env.serverGet("v1/projects/7001/comments")).let { c -> (0 until c.length()).map { c.getJSONObject(it).getString("commentText") } }
        assertEquals(listOf("Anker prüfen", "Erledigt"), onProject())
        // The project's room and its comment list are expected to hold the same two entries.
        assertEquals(2, serverMessages(-7001).length())
        // a message without a parent quotes none
        assertEquals(0L, room.chatAdapter!!.items.single { it.entry.description == "Anker prüfen" }.entry.relatedComment)

        delete(room, "Anker prüfen")
        // Deleting in the project's room must remove the comment from the project on the server,
        // leaving only "Erledigt".
        waitUntil { onProject() == listOf("Erledigt") }
        assertEquals(listOf("Erledigt"), onProject())
    }

    @Test
    fun aVideoSentToTheRoomIsStoredAsAVideo() {
        // 64 bytes with values 0 to 63 under an .mp4 name. The test expects the server to record
        // the type video/mp4.
        val clip = File(VeroApp.context.cacheDir, "geruest.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val video = PhotoEntry(_filePath = Uri.fromFile(clip).toString(), relType = "chat_room", relKey = "5")

        // the room lists the video at once, under the photo's own id, until the upload names the server's file
        env.await { video.toLiveTickerEntry().insertOrUpdateAwait() }
        // The upload call must report success before the server state is checked.
        assertTrue(env.await { uploadPhoto(video, 0, null, GlobalContext.get().get<FilesRepository>()) })

        val file = serverMessages().getJSONObject(0)
        // The room's message about the upload comes from the files origin.
        assertEquals("files", file.getString("origin"))
        val stored = JSONArray(env.serverGet("v1/files/chat_room/5")).getJSONObject(0)
        assertEquals("video/mp4", stored.getString("mime_type"))
        Realm.getDefaultInstance().use { realm ->
            assertEquals(listOf(stored.getString("fid") to true), realm.where(LiveTickerEntry::class.java).findAll().map { it.targetId to it.isSynced })
        }
    }

    @Test
    fun theFilterIconFollowsTheFilterJustConfirmed() {
        val room = openRoom(5, "Baustelle Nord")
        // Opens the filter dialog, keeps only the given indices, confirms, and returns the
        // resource name of the filter item's icon afterwards.
        fun confirmFilter(vararg kept: Int): String {
            room.tapToolbarItem(R.id.filter)
            (ShadowDialog.getLatestDialog() as MaterialDialog).run { setSelectedIndices(kept.toTypedArray()); getActionButton(DialogAction.POSITIVE).performClick() }
            val item = room.window.decorView.all().filterIsInstance<Toolbar>().first { it.menu.size() > 0 }.menu.findItem(R.id.filter)
            return room.resources.getResourceEntryName(shadowOf(item.icon).createdFromResId)
        }
        // The toolbar menu has to be inflated before the filter item can be tapped.
        waitUntil { room.window.decorView.all().any { it is Toolbar && it.menu.size() > 0 } }

        // images left out: a filter is set; both kept again: none is
        assertEquals("filter", confirmFilter(0))
        assertEquals("filter_outline", confirmFilter(0, 1))
    }
}
