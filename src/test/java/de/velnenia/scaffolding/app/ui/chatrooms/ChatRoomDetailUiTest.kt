package de.velnenia.scaffolding.app.ui.chatrooms

import android.os.Looper
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatRoomDetailUI
import io.realm.Realm
import java.net.HttpURLConnection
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
class ChatRoomDetailUiTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv(
            """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "chatRooms":[{"id":5,"name":"Baustelle Nord","rel_type":"ktr","rel_key":"7001","currentMembers":[]}]}"""
        )
        env.login("anna", "pw")
        Prefs.permissions = setOf(Permission.chatroom_read, Permission.chatroom_write)
    }

    @After
    fun stop() = env.close()

    /** The room's messages as the server has them. */
    private fun serverMessages(): JSONArray {
        val get = URL(env.server.url() + "v1/chatrooms?type=all&id=5").openConnection() as HttpURLConnection
        get.setRequestProperty("Authorization", "Bearer ${Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)!!.access }}")
        return JSONArray(get.inputStream.bufferedReader().readText()).getJSONObject(0).getJSONArray("messages")
    }

    @Test
    fun aSentMessageReachesTheServerAndShowsInTheRoom() {
        val intent = ChatRoomDetailUI.intent(VeroApp.context, 5, "Baustelle Nord", "", RelKeys.forProject(7001))
        val room = Robolectric.buildActivity(ChatRoomDetailUI::class.java, intent).setup().get()

        room.binding.chatContent.input.setText("Gerüst steht")
        room.binding.chatContent.send.performClick()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (serverMessages().length() > 0 && room.chatAdapter!!.items.any { it.entry.isSynced }) break
            Thread.sleep(20)
        }

        assertEquals("Gerüst steht", serverMessages().getJSONObject(0).getString("commentText"))
        assertTrue(room.chatAdapter!!.items.single().entry.run { description == "Gerüst steht" && isSynced })
        assertEquals("", room.binding.chatContent.input.text.toString())
    }
}
