/*
 * Drives the chat room screens of project 7001 under Robolectric, logged in as anna, against a
 * server seeded with two employees, three rooms and two messages. One test checks the room list.
 * The other two fill the room form through fillRoomForm and read the result back from the server
 * with env.serverGet, and after an edit also from the local Realm store. start resets the
 * permissions before each test, so a test that needs chatroom_create adds it itself.
 */
package de.velnenia.scaffolding.app.ui.chatrooms

import android.view.View
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.syncEmployeesWithState
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import io.realm.kotlin.where
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatRoomsListUiTest : LoggedInTest("anna", "pw") {
    /**
     * Rooms 5 and 6 have rel_key 7001 and room 8 has 7002, so only the first two belong in the
     * 7001 list. Room 6's last message is by employee 7, the logged-in Anna, and room 5's is by
     * employee 8.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"},
                           {"employeeNo":8,"userName":"bernd","password":"pw","firstName":"Bernd","lastName":"Kurz","displayName":"Bernd Kurz"}],
               "chatRooms":[{"id":5,"name":"Baustelle Nord","rel_type":"ktr","rel_key":"7001","currentMembers":[7]},
                            {"id":6,"name":"Material Nord","rel_type":"ktr","rel_key":"7001","currentMembers":[7]},
                            {"id":8,"name":"Lindenweg","rel_type":"ktr","rel_key":"7002","currentMembers":[7]}],
               "comments":[{"ID":1,"targetType":"v1/chatrooms","targetId":"6","commentText":"Gerüst steht","createdBy":7,"createdOn":"2024-05-06T09:00:00Z"},
                           {"ID":2,"targetType":"v1/chatrooms","targetId":"5","commentText":"Kran um 9?","createdBy":8,"createdOn":"2024-05-06T10:00:00Z"}]}"""

    @Before
    fun start() {
        Prefs.permissions = setOf(Permission.chatroom_read, Permission.chatroom_write)
    }

    @Test
    fun aProjectsChatRoomsAreLoadedFromTheServerAndListed() {
        Prefs.permissions = Prefs.permissions + Permission.chatroom_create
        val screen = openState(ActivityState.ProjectChatRoomListState(RelKeys.forProject(7001)))

        // The assertions start only once Material Nord is shown, so they do not race the load from
        // the server.
        waitUntil { "Material Nord" in screen.texts() }

        val shown = screen.texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Baustelle Nord", "Material Nord")))
        // Anna's own message is matched with endsWith, so any prefix is allowed, while Bernd's
        // message below must match the whole text.
        assertTrue(shown.toString(), shown.any { it.endsWith("Gerüst steht") })
        // another's last message names its sender
        assertTrue(shown.toString(), "Bernd Kurz: Kran um 9?" in shown)
        assertFalse(shown.toString(), "Lindenweg" in shown)
        // the add button shows its icon and says what it adds
        val add = screen.findViewById<FloatingActionButton>(R.id.fab)
        assertTrue(add.isShown && add.drawable != null)
        assertEquals(screen.getString(R.string.createChatRoomTitle), add.contentDescription?.toString())
    }

    /** Opens the room form (the user, Anna, is in it), picks Bernd too if [pickMember], names the room and taps Done. */
    private fun fillRoomForm(chatRoomId: Long?, name: String, pickMember: Boolean): MainActivity {
        // Employees are synced first so that member rows such as 7 - Anna Berg exist to wait for
        // and to tap.
        env.await { syncEmployeesWithState() }
        val form = openState(ActivityState.ChatRoomCreateState(RelKeys.forProject(7001), chatRoomId))
        waitUntil { "7 - Anna Berg" in form.texts() }
        if (pickMember) tapRow(form.findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().first { it.text.toString() == "8 - Bernd Kurz" })
        // single needs exactly one text input on the form and throws otherwise.
        form.findViewById<View>(android.R.id.content).all().filterIsInstance<TextInputLayout>().single().editText!!.setText(name)
        shadowOf(form).clickMenuItem(2)
        waitUntil { form.isFinishing }
        return form
    }

    @Test
    fun aNewRoomIsCreatedWithItsMemberAndTheFormCloses() {
        val form = fillRoomForm(null, "Gerüstbau Süd", pickMember = true)

        assertTrue(form.isFinishing)
        // single fails if no room or more than one room carries the new name, so a duplicate
        // create also fails the test.
        val room = JSONArray(env.serverGet("v1/chatrooms?type=all")).let { rooms ->
            (0 until rooms.length()).map { rooms.getJSONObject(it) }.single { it.getString("name") == "Gerüstbau Süd" }
        }
        assertEquals("7001", room.getString("rel_key"))
        val members = room.getJSONArray("currentMembers").let { m -> (0 until m.length()).map { m.getJSONObject(it).getString("displayName") } }
        // Sorting makes the server's member order irrelevant; Anna, who is in the form from the
        // start, and the picked Bernd must both be there.
        assertEquals(listOf("Anna Berg", "Bernd Kurz"), members.sorted())
    }

    @Test
    fun anEditedRoomKeepsItsMembersAndIsRenamedOnTheServer() {
        // Room 5 must be listed for project 7001 before its form is opened.
        openState(ActivityState.ProjectChatRoomListState(RelKeys.forProject(7001))).also { list -> waitUntil { "Baustelle Nord" in list.texts() } }

        val form = fillRoomForm(5, "Baustelle Nord-Ost", pickMember = false)

        assertTrue(form.isFinishing)
        val room = JSONArray(env.serverGet("v1/chatrooms?type=all&id=5")).getJSONObject(0)
        assertEquals("Baustelle Nord-Ost", room.getString("name"))
        assertEquals(7, room.getJSONArray("currentMembers").getJSONObject(0).getLong("memberId"))
        // copyFromRealm detaches the entry so its fields stay readable after use closes the Realm;
        // findFirst()!! fails the test if room 5 is missing locally.
        val local = Realm.getDefaultInstance().use { it.where<ChatRoomEntry>().equalTo("id", 5L).findFirst()!!.let { r -> it.copyFromRealm(r) } }
        // Without pickMember the room keeps only Anna, id 7, locally just as on the server.
        assertEquals("Baustelle Nord-Ost" to listOf(7L), local.name to local.currentMembers.map { it.employeeId })
    }
}
