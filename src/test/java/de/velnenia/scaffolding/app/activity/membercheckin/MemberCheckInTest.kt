/*
 * Walks a member check-in from the working-order list's drawer to the confirming password dialog.
 * The seed replaces the backend data with two employees, one project and a QR code whose value
 * points at employee 8. The logged-in user is the first of the two. The test syncs employees and
 * codes, opens the check-in screen and picks the project in the dialog it shows. It then hands
 * scanned codes straight to the screen and confirms with the logged-in user's password.
 */
package de.velnenia.scaffolding.app.activity.membercheckin

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.network.downloadAndPersistCodes
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemberCheckInTest : LoggedInTest("anna", "pw") {
    /**
     * Employee 7 matches the constructor's user name and password; the code value 8 targets
     * employee 8, the member scanned below.
     */
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"},
                             {"employeeNo":8,"userName":"bob","password":"pw2","firstName":"Bob","lastName":"Bau","displayName":"Bob Bau"}],
               "projects":[{"projectNo":7001,"id":7001,"fiscalYearKey":2024,"projectName":"Speicherstadt Fassade","customerNo":501,"appusage":1,"projectType":3,"projectStatus":2}],
               "codes":[{"codeType":"QR","codeValue":"8","targetType":"employees","targetValue":8}]}"""

    @Before
    fun start() {
        // Principal, verified login and the wo_show_all permission are set before the list
        // activity is built.
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        setPermissions(listOf("wo_show_all"))
    }

    @Test
    fun aScannedMemberIsCheckedInOnTheChosenProject() {
        // The codes are needed so the scanned value resolves to an employee.
        env.await { GlobalContext.get().get<EmployeeRepository>().sync(); downloadAndPersistCodes() }
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        list.navigationView.menu.performIdentifierAction(R.id.checkInMembers, 0)
        // The main looper is advanced by 300 ms so the drawer action has recorded the start of the
        // check-in activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val checkIn = Robolectric.buildActivity(MemberCheckInActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals(list.navigationView.menu.findItem(R.id.checkInMembers).title.toString(), checkIn.supportActionBar!!.title.toString())
        // `?.` and `orEmpty` keep the condition false while no dialog is showing yet.
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.all().orEmpty().any { it is TextView && it.text == "Speicherstadt Fassade" } }
        val project = ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<TextView>().first { it.text.toString() == "Speicherstadt Fassade" }
        // Clicks the nearest ancestor of the project label that has a click listener, which is the
        // dialog's row.
        generateSequence(project as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

        // The camera is a device: the screen is handed the code its scanner reads.
        checkIn.scanned("8")
        waitUntil { checkIn.texts().any { "Bob Bau" in it } }
        // The first scan adds employee 8 to the screen's list.
        assertEquals(listOf(8L), checkIn.scannedPnrs)
        // The same code again is refused, naming the member.
        checkIn.scanned("8")
        val again = checkIn.getString(R.string.alreadyScanned, "Bob Bau")
        waitUntil { again in checkIn.texts() }
        assertTrue(checkIn.texts().toString(), again in checkIn.texts())
        // The refused repeat leaves the list at one entry.
        assertEquals(listOf(8L), checkIn.scannedPnrs)

        shadowOf(checkIn).clickMenuItem(R.id.checkInMembers)
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog expects the logged-in user's password, which the seed sets to "pw".
        confirm.customView!!.findViewById<EditText>(R.id.editText_password).setText("pw")
        confirm.getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { checkIn.isFinishing }
        // The success toast is checked once the screen has finished.
        assertEquals(checkIn.getString(R.string.checkedInMembers), ShadowToast.getTextOfLatestToast())
    }
}
