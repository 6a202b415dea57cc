/*
 * Creates a contact person for customer 501 through the form. It then checks the running number
 * the person gets on the server and the id it has in the local Realm store.
 */
package de.velnenia.scaffolding.app.ui.contactperson

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateContactPersonUiTest : LoggedInTest() {
    @Test
    fun aContactPersonCreatedForACustomerGetsTheCustomersNextRunningNumber() {
        val screen = openState(ActivityState.CreateContactPersonState(knr = 501))
        // Finds an input whose hint equals the title's text exactly; first throws if there is
        // none.
        fun input(title: Int) = screen.findViewById<View>(android.R.id.content).all().filterIsInstance<TextInputLayout>()
            .first { it.hint.toString() == screen.getString(title) }

        input(R.string.firstName).editText!!.setText("Jan")
        input(R.string.lastName).editText!!.setText("Vogt")
        shadowOf(screen).clickMenuItem(1)
        waitUntil { screen.isFinishing }

        // The seed's Eva Krause is 501-1; the new person is 501-2 on the server and in the local store.
        val stored = JSONArray(env.serverGet("v1/partners/select/501"))
        val created = (0 until stored.length()).map { stored.getJSONObject(it) }.single { it.getString("lastName") == "Vogt" }
        // getLong yields a Long, so the expected number is written as 2L for the lists to compare
        // equal.
        assertEquals(listOf("Jan", 2L), listOf(created.getString("firstName"), created.getLong("partnerNo")))
        // The expected local id pairs the customer number 501 with the partner number 2;
        // copyFromRealm keeps the values readable after use closes the Realm.
        val local = Realm.getDefaultInstance().use { r -> r.where(ContactPersonEntry::class.java).equalTo("id", "501-2").findFirst()?.let { r.copyFromRealm(it) } }
        // The safe calls let a missing entry fail as a mismatch with nulls rather than as an
        // exception.
        assertEquals(listOf("Jan", "Vogt"), listOf(local?.firstName, local?.lastName))
    }
}
