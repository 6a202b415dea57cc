/*
 * Creates projects through the create-project screen against the test server, then reads the
 * server's stored projects and working orders to check what arrived. The helper waits for the
 * customer list to fill, checks the title and field hint, enters customer and project name, taps
 * create and waits for the screen to finish. One test also checks that a setting makes the project
 * come with a working order.
 */
package de.velnenia.scaffolding.app.activity.createproject

import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.textBelowFloatedHint
import de.velnenia.scaffolding.app.ui.typeIntoRow
import de.velnenia.scaffolding.app.ui.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the field's letters and hint measured as drawn
class CreateProjectActivityTest : LoggedInTest() {
    /**
     * Fetches a path from the server with the stored token and turns the JSON array into a list of
     * objects.
     */
    private fun rows(path: String) = JSONArray(env.serverGet(path)).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /** Opens the screen as the list's button does, picks the customer, names the project and creates it. */
    private fun createProject(name: String): JSONObject {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateProjectActivity::class.java)
        val screen = Robolectric.buildActivity(CreateProjectActivity::class.java, intent).setup().get()
        waitUntil { screen.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView_customer)?.adapter?.count ?: 0 > 0 }
        // titled by what it does; the customer field says what goes in
        assertEquals("Projekt anlegen", screen.supportActionBar!!.title.toString())
        assertEquals("Name des Kunden", screen.findViewById<TextInputLayout>(R.id.textInputLayout).hint.toString())

        screen.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView_customer).setText("Bauhaus Nord AG")
        // A negative gap would put the floated hint over the typed customer name. Native graphics
        // mode makes this measurement use the drawn text.
        val gap = screen.findViewById<TextInputLayout>(R.id.textInputLayout).textBelowFloatedHint()
        assertTrue("hint over the typed name by $gap px", gap >= 0)
        typeIntoRow(screen.findViewById<TextView>(R.id.textViewProjectNameSummary), name)
        shadowOf(screen).clickMenuItem(R.id.createProject)
        // Waits for the screen to close before the server is read.
        waitUntil { screen.isFinishing }

        // Picks the one project whose JSON mentions the given name; none or several would throw.
        return rows("v3/projects").single { it.toString().contains(name) }
    }

    @Test
    fun aProjectIsCreatedForThePickedCustomer() {
        val project = createProject("Kaimauer")

        // The project must be stored with the picked customer's number, 501.
        assertEquals(501L, project.getLong("customerNo"))
    }

    @Test
    fun withTheSettingOnTheProjectGetsItsFirstWorkingOrder() {
        Prefs.createWorkingOrderWithProject = true

        val project = createProject("Kaispeicher")

        // The working order is awaited on its own; after that, exactly one must exist for the new
        // project's number.
        waitUntil { rows("v3/workingorders").any { it.getLong("projectNo") == project.getLong("projectNo") } }
        assertEquals(1, rows("v3/workingorders").count { it.getLong("projectNo") == project.getLong("projectNo") })
    }
}
