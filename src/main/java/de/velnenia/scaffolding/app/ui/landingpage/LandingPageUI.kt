/*
 * Builds the landing screen: it inflates a view-binding layout, fills in the app name, version and
 * welcome text, and connects the explanation pager to its page indicator. Three buttons lead
 * onward. One opens CustomerAccessDialog. One opens InvitationDialog, which is given configureApp.
 * One starts the owner activity in PortalCreationState. configureApp fetches a configuration on
 * the activity's lifecycle scope, then either hands a successful body to processRawQrCode or shows
 * the error message in a snackbar. The companion flags are also read by the pager adapter, so
 * buttons and introduction text follow the same settings.
 */
package de.velnenia.scaffolding.app.ui.landingpage

import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.principal.JNCryptorUse
import de.velnenia.scaffolding.app.controller.principal.processRawQrCode
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Register
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.CustomerAccessDialog
import de.velnenia.scaffolding.app.ui.dialogs.InvitationCredentials
import de.velnenia.scaffolding.app.ui.dialogs.InvitationDialog
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.databinding.ActivityLandingPageBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.coroutines.launch

class LandingPageUI : UI(), JNCryptorUse {

    /**
     * Shared with the pager adapter, which uses these flags to decide the page count and which
     * numbered steps the introduction page lists.
     */
    companion object {
        fun hasRegisterButton() = true
        fun hasInvitationButton() = true
        /**
         * The list holds only "windhoek", so contains is false and this returns true; the adapter
         * then adds the homepage page at position 12.
         */
        fun hasHomepageItem() = ! listOf("windhoek").contains("sitekit")
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        val binding = ActivityLandingPageBinding.inflate(act.layoutInflater)
        binding.run {
            appName.text = "SiteKit"
            appVersion.text = "4.14.0 (21)"
            // Same welcome caption that configureWith shows for positions 0 and 12, so the text
            // matches before any page change fires.
            explanationText.text = R.string.welcomeAtApp.s("SiteKit")
            TextViewCompat.setAutoSizeTextTypeWithDefaults(appName, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

            pager.showIf(true)
            pager.configureWith(explanationText)
            indicator.showIf(true)
            indicator.setViewPager(pager)

            continueButton.run {
                setText(continueButtonLabel())
                setOnClickListener {
                    CustomerAccessDialog(act)
                }
            }

            invitationButton.run {
                showIf(hasInvitationButton())
                setOnClickListener {
                    // configureApp is passed as a function reference taking InvitationCredentials.
                    InvitationDialog.show(act, this@LandingPageUI::configureApp)
                }
            }

            registerButton.run {
                showIf(hasRegisterButton())
                setOnClickListener {
                    ui.owner.startAs(ActivityState.PortalCreationState)
                }
            }
        }

        AnkoInternals.addView(ui, binding.root)
        return binding.root
    }

    /**
     * Both flags return true, so this resolves to customerAccess.
     */
    private fun continueButtonLabel() = if(hasRegisterButton()) R.string.customerAccess else R.string.memberAccess

    /**
     * The request runs in act.lifecycleScope, so the coroutine is cancelled with the activity's
     * lifecycle; only Success and Error responses have any effect here.
     */
    private fun configureApp(credentials: InvitationCredentials) {
        act.lifecycleScope.launch {
            val response = Register.getConfigurationByInvitation(credentials)
            if(response is ApiResponse.Success) {
                processRawQrCode(this@LandingPageUI, response.body, act)
            } else if(response is ApiResponse.Error) {
                act.showSnackbar(response.message)
            }
        }
    }
}
