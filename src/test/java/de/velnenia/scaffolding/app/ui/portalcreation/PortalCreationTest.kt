/*
 * Walks through registering a portal from the landing page with no principal set, then logs in to
 * the new portal. Each screen is built from the intent the one before recorded: the creation form,
 * the details form and the login, whose submit must open the working order list. Between steps the
 * test polls for the next started activity, because each submit waits on the register service. At
 * the end it checks the stored principal and the single principal entry in Realm. It also checks
 * that the first name typed into the details form reached employee 1 on the backend.
 */
package de.velnenia.scaffolding.app.ui.portalcreation

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendTest
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.activity.login.LoginFragment
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Landing page, "Portal": the register service (its host pointed at the stand-in by the run) creates and confirms a portal. */
@RunWith(RobolectricTestRunner::class)
class PortalCreationTest : BackendTest() {
    @Before fun start() {
        // An empty principal means no portal is chosen when the landing page opens.
        Prefs.principal = ""
        // with location permission the login goes ahead without asking for it first
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @Test
    fun aRegisteredPortalBecomesThePrincipalTheLoginOpensWith() {
        val landing = openState(ActivityState.LandingPageState)
        landing.findViewById<View>(R.id.registerButton).performClick()
        val creation = Robolectric.buildActivity(MainActivity::class.java, shadowOf(landing).nextStartedActivity).setup().get()
        val form = creation.findViewById<View>(android.R.id.content).all()
        // The first three text fields, in layout order, are taken as company, e-mail and password;
        // destructuring throws if fewer exist.
        val (company, email, password) = form.filterIsInstance<EditText>()
        company.setText("Nord Gerüste")
        email.setText("info@nord-gerueste.example")
        password.setText("start123")
        // single requires exactly one checkbox, and it must be ticked before submitting.
        form.filterIsInstance<CheckBox>().single().isChecked = true
        // The last button in layout order submits the form.
        form.filterIsInstance<Button>().last().performClick()
        waitUntil { shadowOf(creation).peekNextStartedActivity() != null }

        val details = Robolectric.buildActivity(MainActivity::class.java, shadowOf(creation).nextStartedActivity).setup().get()
        val info = details.findViewById<View>(android.R.id.content).all()
        // Only the first text field of the details form is filled.
        info.filterIsInstance<EditText>().first().setText("Nina")
        info.filterIsInstance<Button>().last().performClick()
        waitUntil { shadowOf(details).peekNextStartedActivity() != null }

        val loginIntent = shadowOf(details).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)
        // The expected principal is the company name typed above, in lower case, with the space
        // and the umlaut dropped.
        assertEquals("nordgerste", Prefs.principal)
        // Exactly one principal entry must exist, pairing that principal with the portal's API
        // URL.
        assertEquals(listOf("nordgerste" to "https://api.portal.example/index.php/"),
            Realm.getDefaultInstance().use { it.where(PrincipalEntry::class.java).findAll().map { p -> p.principal to p.externalUrl } })
        // the login it opens (number 1, the portal's password) is taken and opens the working orders, and the details reached the portal's first employee
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        val fragment = login.supportFragmentManager.findFragmentById(R.id.fragment) as LoginFragment
        // Employee number 1, with the password chosen at registration.
        fragment.binding.pnr.setText("1")
        fragment.binding.password.setText("start123")
        fragment.binding.buttonLogin.performClick()
        waitUntil(500) { login.isFinishing }
        assertEquals(WorkingOrderListActivity::class.java.name, shadowOf(login).nextStartedActivity?.component?.className)
        // Reads employee 1 from the backend directly to confirm that the details form was sent.
        assertEquals("Nina", env.get("v3/employees/1").asJsonObject["firstName"].asString)
    }
}
