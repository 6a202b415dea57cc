/*
 * Robolectric test of the employee edit dialog, run against a backend seed in which employee 1002
 * has a profile picture. Employees are synced first. The dialog is then launched from a bare host
 * activity and built from the intent that host started. The test waits until the stored first name
 * is shown and edits four fields. It saves through menu item 1 and checks the server's and the
 * local copy of the employee.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditEmployeeUiTest : LoggedInTest() {
    // Anna (1002) has a profile picture on the server.
    override fun seed() = File(BackendServer.DEFAULT_SEED).readText()
        .replace(""""employeeNo": 1002,""", """"employeeNo": 1002, "profilePicture": {"url": "$picture"},""")

    /**
     * The URL is only stored and compared as a string.
     */
    private val picture = "https://pictures.invalid/anna.jpg"

    @Before
    fun start() {
        // The employee must be stored locally before the dialog loads it.
        env.await { get<EmployeeRepository>(EmployeeRepository::class.java).sync() }
    }

    @Test
    fun anEditedEmployeeIsSavedOnTheServer() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: FullscreenDialogData? = null
        // The callback receives the dialog's result, which marks that the save has finished.
        host.launchFullscreenDialog(DialogState.CreateEditEmployee(pnr = 1002)) { result = it }
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Finds a field by its hint text. Required fields carry a trailing " *" in their hint.
        fun input(title: String) = dialog.findViewById<View>(android.R.id.content).all().filterIsInstance<TextInputLayout>()
            .first { it.hint.toString() == title }
        // Waits until the dialog has filled in the stored employee, so the edits below are not
        // overwritten.
        waitUntil { input(dialog.getString(R.string.firstName) + " *").editText!!.text.toString() == "Anna" }

        input(dialog.getString(R.string.profession)).editText!!.setText("Vorarbeiterin")
        input(dialog.getString(R.string.address)).editText!!.setText("Ufer 2")
        input(dialog.getString(R.string.postalCode)).editText!!.setText("28195")
        input(dialog.getString(R.string.city)).editText!!.setText("Bremen")
        // Menu item 1 saves the dialog.
        shadowOf(dialog).clickMenuItem(1)
        waitUntil { result != null }

        val stored = JSONObject(env.serverGet("v3/employees/1002"))
        // The address goes to the server in two lines: street, then postal code and city.
        assertEquals(listOf("Anna", "Schmidt", "Vorarbeiterin", "Ufer 2\r\n28195 Bremen"),
            listOf("firstName", "lastName", "profession", "address").map { stored.optString(it) })
        // The picture was left as it was: the server and the app keep it.
        assertEquals(picture, stored.optString("profilePictureUrl"))
        // The local Realm copy of employee 1002 keeps the same picture URL.
        assertEquals(picture, Realm.getDefaultInstance().use { EmployeeEntry.fetchByPnr(1002, it)!!.profilePictureUrl })
    }
}
