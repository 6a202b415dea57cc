/*
 * Turns a working order into a new scaffold through its long-click dialog and checks on the server
 * that the scaffold is numbered and linked back to the order. The seed is the default server seed
 * with project 7001 and employee mmueller changed. start sets the session, the permissions, a
 * free-space figure and a device id before the list opens. Projects are synced before working
 * orders, and the test then waits on the server until the order carries a scaffold list number.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonParser
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import server.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CreateScaffoldFromWoDialogTest : LoggedInTest() {
    override fun seed(): String {
        // Project 7001 is an external frame contract, so its working orders can become scaffolds.
        val seed = JsonParser.parseString(File(BackendServer.DEFAULT_SEED).readText()).asJsonObject
        // first throws if project 7001 or the user mmueller is missing from the default seed,
        // which fails the setup.
        seed.getAsJsonArray("projects").first { it.asJsonObject["projectNo"].asInt == 7001 }.asJsonObject.apply {
            addProperty("isFrameContract", true)
            addProperty("projectType", 3)
        }
        seed.getAsJsonArray("employees").first { it.asJsonObject["userName"].asString == "mmueller" }.asJsonObject
            .getAsJsonArray("permissions").add("adm_wo_transformToScaffoldListItem")
        return seed.toString()
    }

    @Before
    fun start() {
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        setPermissions(listOf("wo_show_all", "adm_wo_transformToScaffoldListItem"))
        // Registers 1 shl 20 = 1,048,576 blocks for the data directory, with 1 shl 19 = 524,288 of
        // them free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // Gives the device a fixed ANDROID_ID.
        Settings.Secure.putString(VeroApp.context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    @Test
    fun aNewScaffoldFromAWorkingOrdersLongClickIsNumberedAndLinkedToIt() {
        env.await { get<ProjectRepository>(ProjectRepository::class.java).sync() }
        env.await { get<WorkingOrderRepository>(WorkingOrderRepository::class.java).sync() }
        // Sets apiState to 3 on every stored working order in one transaction before the list is
        // built.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.where(WorkingOrderEntry::class.java).findAll().forEach { it.apiState = 3 } } }
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        // Only shown TextViews inside the pager count; the function returns null while none of
        // them matches.
        fun row() = list.findViewById<View>(R.id.pager).all().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text == "Gerüst stellen Nordseite" }
        waitUntil { row() != null }

        // These two checks fail with a named message if the seed change or the permission did not
        // take effect, before any UI step runs.
        assertTrue("frame contract", ProjectEntry.fetchById(7001)?.isFrameContract == true)
        assertTrue("permission", can(Permission.adm_wo_transformToScaffoldListItem))
        generateSequence(row() as View) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.linkToScaffoldBookableAction).performClick()
        // "Neues Gerüst" is preselected.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A lambda, so each call fetches the order afresh from the server; single fails unless
        // exactly one order has the key 7001-1.
        val wo = { env.get("v3/workingorders").asJsonArray.map { it.asJsonObject }.single { it["uniqueKey"].asString == "7001-1" } }
        waitUntil { wo().has("scaffoldListNo") }

        val scaffold = env.get("v2/scaffoldlists").asJsonArray.single().asJsonObject
        // The only scaffold list on the server must have n1 equal to 1 and n2 and n3 equal to 0.
        assertEquals(listOf(1, 0, 0), listOf("n1", "n2", "n3").map { scaffold[it].asInt })
        // The order's scaffoldListNo must equal the new scaffold's id.
        assertEquals(scaffold["id"].asLong, wo()["scaffoldListNo"].asLong)
    }
}
