/*
 * Collects the optional personal and company details in plain text fields, with the company name
 * prefilled from the previous step. Nothing is checked or sent while the user types; only the done
 * button acts. It launches a coroutine in the activity's lifecycle scope that first calls
 * createPortal with the confirmation link. An error result shows its message in a snackbar and
 * leaves the user on this screen; otherwise postPersonalInfoToApi runs, and its callback opens the
 * login with the preset password.
 */
package de.velnenia.scaffolding.app.ui.portalcreation

import android.text.InputType
import android.view.View
import android.widget.EditText
import de.velnenia.scaffolding.R
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.app.controller.portalcreation.createPortal
import de.velnenia.scaffolding.app.controller.portalcreation.openLoginScreen
import de.velnenia.scaffolding.app.controller.portalcreation.postPersonalInfoToApi
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.showSnackbar
import kotlinx.coroutines.launch
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.button
import org.jetbrains.anko.design.textInputEditText
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout

/**
 * Second step of the portal registration: the optional personal and company details. Afterwards
 * the login opens with the new portal's password preset.
 */
class PortalCreationPersonalInfoUi(
    private val presetCompanyName: String,
    private val presetPassword: String,
    private val confirmationLink: String
) : UI() {

    /**
     * These public lateinit fields are assigned only in createView; reading any of them before the
     * view is built throws.
     */
    lateinit var firstName: EditText
    lateinit var lastName: EditText
    lateinit var mobile: EditText
    lateinit var companyName: EditText
    lateinit var companyPhone: EditText
    lateinit var companyStreet: EditText
    lateinit var companyPostalCode: EditText
    lateinit var companyCity: EditText

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.generalInformation)
        return ui.scrollView {
            verticalLayout {
                padding = dip(16)
                firstName = textInputEditText { hintResource = R.string.firstName }
                lastName = textInputEditText { hintResource = R.string.lastName }
                // The phone input type only selects a phone keyboard; the entered text is not
                // validated here.
                mobile = textInputEditText {
                    hintResource = R.string.mobileNumber
                    inputType = InputType.TYPE_CLASS_PHONE
                }
                companyName = textInputEditText {
                    hintResource = R.string.company
                    // Prefilled from the first step's company name, and the user may overwrite it.
                    setText(presetCompanyName)
                }
                companyPhone = textInputEditText {
                    hintResource = R.string.phoneNumber
                    inputType = InputType.TYPE_CLASS_PHONE
                }
                companyStreet = textInputEditText { hintResource = R.string.street }
                companyPostalCode = textInputEditText { hintResource = R.string.postalCode }
                companyCity = textInputEditText { hintResource = R.string.city }
                button {
                    textResource = R.string.done
                    backgroundColorResource = R.color.primary
                    // The portal's principal is confirmed and stored first; its API takes the details.
                    setOnClickListener { act.lifecycleScope.launch {
                        // Because this runs in the activity's lifecycleScope, destroying the
                        // activity cancels a pending call instead of letting it reach a closed
                        // screen.
                        val portal = createPortal(confirmationLink)
                        // An error without a message shows an empty snackbar through orEmpty
                        // instead of throwing on null.
                        if (portal is Result.Error) act.showSnackbar(portal.message.orEmpty())
                        else postPersonalInfoToApi { openLoginScreen(act, presetPassword) }
                    } }
                }
            }
        }
    }
}
