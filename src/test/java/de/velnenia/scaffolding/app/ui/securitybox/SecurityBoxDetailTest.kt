/*
 * Tests the security box list and detail screens against a backend holding the box "Box Süd".
 * openList waits for that box's row. openDetail taps the row and builds the detail MainActivity
 * from the started intent, then waits for its matching label. The tests unmatch the box from the
 * detail and reopen the list to read its last action, check the colours of the light radios in the
 * row's long-click dialog, and wipe the box through the detail menu.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.CompoundButtonCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SecurityBoxDetailTest : LoggedInTest("anna", "pw") {
    override fun seed() = """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "securityBoxes":[{"id":1,"name":"Box Süd","description":"Tor","createOn":"2024-03-01T08:00:00Z","createBy":7,"codesQR":["QR-1"],"status":{}}]}"""

    /**
     * Returns the first TextView with exactly this text, and throws if there is none.
     */
    private fun MainActivity.textView(text: String) = window.decorView.all().filterIsInstance<TextView>().first { it.text == text }

    private fun openList(): MainActivity = openState(ActivityState.SecurityBoxList).also { list -> waitUntil { "Box Süd" in list.texts() } }

    private fun openDetail(list: MainActivity): MainActivity {
        tapRow(list.textView("Box Süd"))
        val detail = Robolectric.buildActivity(MainActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The detail has loaded once the boxMatching label is shown.
        waitUntil { detail.getString(R.string.boxMatching) in detail.texts() }
        return detail
    }

    @Test
    fun theBoxDetailOpensFromTheListAndItsUnmatchBecomesTheBoxsLastAction() {
        val list = openList()
        // Before any action, the row shows the noActionPerformed text.
        assertTrue(list.getString(R.string.noActionPerformed) in list.texts())
        val detail = openDetail(list)

        // Walks up from the matching label to its first long-clickable parent and long-clicks it;
        // the confirmation dialog's positive button then sends the unmatch.
        generateSequence(detail.textView(detail.getString(R.string.boxMatching)) as View) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        confirm.getActionButton(DialogAction.POSITIVE).performClick()
        val status = { env.get("securitybox/1").asJsonObject["status"].asJsonObject }
        // Waits until both the server's status object has an "UNMATCH" key and the dialog has
        // closed.
        waitUntil { status().has("UNMATCH") && !confirm.isShowing }

        assertTrue(status().has("UNMATCH"))
        assertFalse(confirm.isShowing)
        // After the list's re-sync the row tells who changed the box last.
        val again = openList()
        assertFalse(again.getString(R.string.noActionPerformed) in again.texts())
        // The pattern requires a name without digits after "von", a date after "am", and a
        // two-digit hour and minute after "um".
        assertTrue(again.texts().toString(), again.texts().any { it.matches(Regex("Zuletzt geändert von \\D+ am .+ um \\d\\d:\\d\\d")) })
    }

    @Test
    fun theLightsRadiosShowTheirColoursBeforeOneIsChecked() {
        val list = openList()
        generateSequence(list.textView("Box Süd") as View) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
        // The radios inside the dialog that opens from the row's long-click.
        val radios = (ShadowDialog.getLatestDialog() as MaterialDialog).customView!!.all().filterIsInstance<RadioButton>()

        // an unchecked radio is tinted by its colorControlNormal
        val unchecked = radios.filter { !it.isChecked }.map { r ->
            (CompoundButtonCompat.getButtonTintList(r) ?: AppCompatResources.getColorStateList(r.context, androidx.appcompat.R.color.abc_tint_btn_checkable))
                .getColorForState(intArrayOf(android.R.attr.state_enabled), 0)
        }
        // unchecked holds the enabled-state colour of each unchecked radio's tint. It falls back
        // to AppCompat's checkable tint when none is set, and to 0 when the state has no colour.
        // Exactly three radios start unchecked.
        assertEquals(3, unchecked.size)
        // Colours are compared in view order: red, yellow, green.
        assertEquals(listOf(R.color.traffic_red, R.color.traffic_yellow, R.color.traffic_green).map { list.getColor(it) }, unchecked)
    }

    @Test
    fun wipingTheBoxDeletesItAndLeavesItsDetail() {
        val detail = openDetail(openList())
        // Menu item 1 asks for confirmation, and the positive button carries out the wipe.
        shadowOf(detail).clickMenuItem(1)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitUntil { detail.isFinishing }

        assertTrue(detail.isFinishing)
        // After the wipe the server holds no boxes at all.
        assertEquals(0, env.get("securitybox").asJsonArray.size())
    }
}
