package de.velnenia.scaffolding.app.ui.chatrooms

import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatRoomsListUiTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv(
            """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "chatRooms":[{"id":5,"name":"Baustelle Nord","rel_type":"ktr","rel_key":"7001","currentMembers":[7]},
                            {"id":6,"name":"Material Nord","rel_type":"ktr","rel_key":"7001","currentMembers":[7]},
                            {"id":8,"name":"Lindenweg","rel_type":"ktr","rel_key":"7002","currentMembers":[7]}]}"""
        )
        env.login("anna", "pw")
        Prefs.permissions = setOf(Permission.chatroom_read)
    }

    @After
    fun stop() = env.close()

    @Test
    fun aProjectsChatRoomsAreLoadedFromTheServerAndListed() {
        val screen = openState(ActivityState.ProjectChatRoomListState(RelKeys.forProject(7001)))

        waitUntil { "Material Nord" in screen.texts() }

        val shown = screen.texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Baustelle Nord", "Material Nord")))
        assertFalse(shown.toString(), "Lindenweg" in shown)
    }
}
