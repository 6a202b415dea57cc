/*
 * Robolectric tests for the create-scaffold screen of project 7001. Rows are taken from the
 * screen's empty bodies, filled by typing and through the date picker, then saved with menu item
 * 1. One test checks that the server stores every field and that the screen finishes with
 * RESULT_OK. The other checks that a form without a begin-of-assembly date is neither sent nor
 * closed.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.app.Activity
import android.os.Looper
import android.view.View
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.emptyBodies
import de.velnenia.scaffolding.app.ui.tapRow
import de.velnenia.scaffolding.app.ui.typeIntoRow
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateScaffoldTest : LoggedInTest() {
    private fun openCreateScreen(): MainActivity {
        return openState(ActivityState.CreateScaffoldState(7001))
    }

    private fun MainActivity.emptyBodies() = window.decorView.emptyBodies()

    @Test
    fun createdScaffoldIsStoredOnTheServer() {
        val screen = openCreateScreen()
        // Takes the first five empty rows by position and skips the fourth, so a change in row
        // order breaks this test.
        val (order, location, shortDesc, _, beginMontage) = screen.emptyBodies()
        typeIntoRow(order, "A-12")
        typeIntoRow(location, "Nordseite")
        typeIntoRow(shortDesc, "Fassadengerüst")
        tapRow(beginMontage)
        // Idles the main looper so that the date picker tapped open above is attached before it is
        // looked up by its tag "dpd".
        shadowOf(Looper.getMainLooper()).idle()
        val picker = screen.supportFragmentManager.findFragmentByTag("dpd") as DatePickerDialog
        // Confirms the picker without choosing a date, so its preset date is saved.
        picker.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()

        shadowOf(screen).clickMenuItem(1)
        waitUntil { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val scaffold = env.get("v2/scaffoldlists").asJsonArray.map { it.asJsonObject }.single { it["orderText"]?.asString == "A-12" }
        assertEquals("Nordseite", scaffold["location"].asString)
        assertEquals("Fassadengerüst", scaffold["shortDescription"].asString)
        // The preset date comes back as today's date in ISO form.
        assertEquals(LocalDate.now().toString(), scaffold["beginMontage"].asString)
        assertEquals(7001, scaffold["projectNo"].asInt)
    }

    @Test
    fun scaffoldWithoutStartOfAssemblyIsNotSent() {
        val screen = openCreateScreen()
        // Only the first row, the order text, is filled; the begin-of-assembly row stays empty.
        typeIntoRow(screen.emptyBodies().first(), "A-13")

        shadowOf(screen).clickMenuItem(1)

        assertFalse(screen.isFinishing)
        assertFalse(env.get("v2/scaffoldlists").asJsonArray.any { it.asJsonObject["orderText"]?.asString == "A-13" })
    }
}
