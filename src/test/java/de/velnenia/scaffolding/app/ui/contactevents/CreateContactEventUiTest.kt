/*
 * Fills the create-appointment form in a fullscreen dialog and checks the saved event on the
 * server and in the local Realm store. A plain host activity launches the dialog with
 * launchFullscreenDialog, and the dialog activity is built from the intent the host started. The
 * callback's result marks the end of the flow. Start and end times go through the date and time
 * picker fragments, which the local helper picked fetches by tag.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import io.realm.kotlin.where
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateContactEventUiTest : LoggedInTest() {
    /**
     * Builds the test day's time at hour:minute in the JVM default zone, shifts it to UTC and
     * formats it without milliseconds; the server's startDate and endDate are compared in this
     * form.
     */
    private fun utc(hour: Int, minute: Int) =
        DateTime(2024, 5, 6, hour, minute).withZone(DateTimeZone.UTC).toString(ISODateTimeFormat.dateTimeNoMillis())

    @Test
    fun anAppointmentFilledInTheFormIsCreatedOnTheServer() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: FullscreenDialogData? = null
        host.launchFullscreenDialog(DialogState.CreateContactEvent(DateTime(2024, 5, 6, 0, 0))) { result = it }
        val dialog = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val root = dialog.findViewById<android.view.View>(android.R.id.content)
        // The form's inputs are looked up only once a ViewPager with an adapter is present.
        waitUntil { root.all().any { it is ViewPager && it.adapter != null } }
        fun input(title: Int, nth: Int = 0) = root.all().filterIsInstance<TextInputLayout>()
            .filter { it.hint.toString().startsWith(dialog.getString(title)) }[nth]
        fun <T> picked(tag: String): T {
            // Runs pending main-looper work first so the picker fragment shown by the click is
            // added before it is looked up by tag; the unchecked cast fails only where the result
            // is used.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            @Suppress("UNCHECKED_CAST") return dialog.supportFragmentManager.findFragmentByTag(tag) as T
        }

        fun TimePickerDialog.clock() = view!!.all().filterIsInstance<RadialPickerLayout>().single()

        input(R.string.occasion).editText!!.setText("Baubesprechung")
        input(R.string.time, 0).editText!!.performClick()
        picked<TimePickerDialog>("tpd").apply { clock().setTime(Timepoint(9, 0)); notifyOnDateListener(); dismiss() }
        input(R.string.contactEventEndDate).editText!!.performClick()
        // The picker's month is zero-based, so 4 is May, the same month and day the utc helper
        // uses.
        picked<DatePickerDialog>("dpd").apply { onDayOfMonthSelected(2024, 4, 6); notifyOnDateListener(); dismiss() }
        input(R.string.time, 1).editText!!.performClick()
        picked<TimePickerDialog>("tpd").apply { clock().setTime(Timepoint(10, 30)); notifyOnDateListener(); dismiss() }
        shadowOf(dialog).clickMenuItem(1)
        waitUntil { result != null }

        val stored = JSONArray(env.serverGet("v1/contactevents")).getJSONObject(0)
        assertEquals("Baubesprechung", stored.getString("occasionDescription"))
        assertEquals(utc(9, 0), stored.getString("startDate"))
        assertEquals(utc(10, 30), stored.getString("endDate"))
        val local = Realm.getDefaultInstance().use { it.where<ContactEventEntry>().findFirst()?.let { e -> it.copyFromRealm(e) } }
        assertNotNull(local)
        assertEquals(stored.getLong("ContactEventID"), local!!.id)
    }
}
