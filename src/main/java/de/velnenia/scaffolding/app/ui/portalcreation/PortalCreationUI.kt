/*
 * Builds the first registration form: company, email and password fields, a terms checkbox, a link
 * that opens the terms, and a next button. Every text change and every checkbox toggle calls
 * checkCreateButtonEnableState. It is also called once after the layout is built, so the button's
 * state matches the fields from the start. The next button runs verifyEmailAndRegisterPrincipal.
 */
package de.velnenia.scaffolding.app.ui.portalcreation

import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.content.ContextCompat
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.portalcreation.checkCreateButtonEnableState
import de.velnenia.scaffolding.app.controller.portalcreation.termsAndConditions
import de.velnenia.scaffolding.app.controller.portalcreation.verifyEmailAndRegisterPrincipal
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.extensions.launchInternetIntent
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.button
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.design.textInputEditText
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * Registers a new company portal: company, email and password, with the terms accepted. The
 * controller checks the email and registers the principal.
 */
class PortalCreationUI : UI() {

    /**
     * Public lateinit views that are assigned in createView and unset before it has run.
     */
    lateinit var company: EditText
    lateinit var email: EditText
    lateinit var password: EditText
    lateinit var terms: CheckBox
    lateinit var register: Button

    /**
     * Getters rather than stored values, so the color is resolved from act on every read and
     * nothing is cached.
     */
    val whiteColor: Int get() = ContextCompat.getColor(act, R.color.white)
    val inactiveColor: Int get() = ContextCompat.getColor(act, R.color.whiteInactive)

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.portal)
        val root = ui.scrollView {
            verticalLayout {
                padding = dip(16)
                company = textInputEditText { hintResource = R.string.company }
                email = textInputEditText {
                    hintResource = R.string.emailAddress
                    // The email variation only selects a keyboard suited to addresses; the text
                    // itself is not validated here.
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }
                password = textInputEditText {
                    hintResource = R.string.password
                    // The password variation masks the typed characters.
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                terms = checkBox { textResource = R.string.termsAndConditions }
                textView {
                    textResource = R.string.showTermsAndConditions
                    // Opens the terms address outside the app through launchInternetIntent; only
                    // the checkbox records that the terms were accepted.
                    setOnClickListener { context.launchInternetIntent(termsAndConditions) }
                }
                register = button {
                    textResource = R.string.next
                    backgroundColorResource = R.color.primary
                    setOnClickListener { verifyEmailAndRegisterPrincipal() }
                }
            }
        }
        // The listeners are attached after the layout block, so every lateinit field is assigned
        // before any listener can fire.
        listOf(company, email, password).forEach { it.onTextChanged { checkCreateButtonEnableState() } }
        terms.setOnCheckedChangeListener { _, _ -> checkCreateButtonEnableState() }
        // One initial call sets the button for the empty form, because no listener fires until the
        // user types or toggles the checkbox.
        checkCreateButtonEnableState()
        return root
    }
}
