package de.velnenia.scaffolding.app.ui.chatrooms

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.github.kittinunf.fuel.core.FuelManager
import de.velnenia.scaffolding.app.AppModules
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.migrations.updateRealmDatabase
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatRoomDetailUI
import io.realm.Realm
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
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.dsl.onClose
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class ChatRoomDetailUiTest {
    private lateinit var server: BackendServer
    private lateinit var token: String

    @Before
    fun start() {
        VeroApp.context = ApplicationProvider.getApplicationContext()
        Realm.init(VeroApp.context)
        // The app's database in memory, as its tests keep it, in place of the file the app opens.
        updateRealmDatabase(isTest = true)
        WorkManagerTestInitHelper.initializeTestWorkManager(VeroApp.context)
        stopKoin()
        startKoin {
            androidContext(VeroApp.context)
            modules(AppModules.modules + module { single { Realm.getDefaultInstance() } onClose { it?.close() } })
        }
        server = BackendServer.start(
            """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","displayName":"Anna Berg"}],
               "chatRooms":[{"id":5,"name":"Baustelle Nord","rel_type":"ktr","rel_key":"7001","currentMembers":[]}]}""", 0
        )
        val login = URL(server.url() + "login").openConnection() as HttpURLConnection
        login.requestMethod = "POST"
        login.doOutput = true
        login.setRequestProperty("Content-Type", "application/json")
        login.outputStream.use { it.write("""{"grant_type":"password","username":"anna","password":"pw"}""".toByteArray()) }
        token = JSONObject(login.inputStream.bufferedReader().readText()).getJSONObject("oauth").getString("access_token")
        FuelManager.instance.basePath = server.url()
        FuelManager.instance.baseHeaders = mapOf("Authorization" to "Bearer $token")
        Prefs.pnr = 7
        Prefs.permissions = setOf(Permission.chatroom_read, Permission.chatroom_write)
    }

    @After
    fun stop() {
        FuelManager.instance.baseHeaders = emptyMap()
        FuelManager.instance.basePath = null
        server.stop()
        stopKoin()
    }

    /** The room's messages as the server has them. */
    private fun serverMessages(): JSONArray {
        val get = URL(server.url() + "v1/chatrooms?type=all&id=5").openConnection() as HttpURLConnection
        get.setRequestProperty("Authorization", "Bearer $token")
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
