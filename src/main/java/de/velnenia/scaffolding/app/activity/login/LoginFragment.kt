/*
 * Hosts the password login form. It sets which controls are shown, displays the app version,
 * restores the last pnr from Prefs, and enables the login button only while both fields hold
 * input. The binding exists only between onCreateView and onDestroyView, and the OpenID Connect
 * manager is disposed together with it. Presets, update and support buttons, and OpenID Connect
 * results are handled by helpers called from the lifecycle callbacks.
 */
package de.velnenia.scaffolding.app.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.invisibleIf
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.databinding.LoginFragmentBinding
import de.velnenia.scaffolding.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : Fragment() {

    /**
     * Throws if read outside the view lifetime, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    val binding: LoginFragmentBinding get() = _binding!!
    private var _binding: LoginFragmentBinding? = null
    val vm: LoginViewModel by viewModel()
    internal val oidcManager: OpenIdConnectManager by inject()

    /**
     * Runs after onViewCreated, so these helpers can rely on the binding.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        applyPresetPnrAndPassword()
        setupUpdateAndSupportButtons()
        setupImprintAndDataPrivacyButtons()
        checkForUpdate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleOpenIdConnectResult(requestCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LoginFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        oidcManager.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupListener(binding.pnr, binding.buttonLogin)
        binding.buttonOidc.setOnClickListener { startOpenIdConnectFlow() }
        fillLastPnr()
    }

    fun setupViews() {
        binding.pnrLayout.invisibleIf(false)
        binding.passwordLayout.invisibleIf(false)
        binding.buttonLogin.invisibleIf(false)
        binding.buttonOidc.invisibleIf(true)

        val appVersionCode = BuildConfig.VERSION_CODE
        binding.version.text = R.string.versionAbbreviation.s(appVersionCode)

        setupPrincipal()

        val lastPnr = Prefs.pnr
        // Prefs.UnsetPnr marks that nothing is stored; a stored 4711 is written into the field as
        // "4711".
        if (lastPnr != Prefs.UnsetPnr) {
            binding.pnr.setText(lastPnr.toString())
        }

        setupPasswordView()
        // Called here so the button starts out disabled when either field is empty, before any
        // listener fires.
        updateLoginButtonState()
    }

    fun updateLoginButtonState() = with(binding) {
        // Both checks must pass: a pnr of "12" with no password entered leaves the button
        // disabled.
        val enableButton = getPnrText().isNotEmpty() && password.hasEntered()
        buttonLogin.isEnabled = enableButton
    }

    private fun setupPasswordView() {
        binding.password.initTextChangeListener {
            updateLoginButtonState()
        }

        binding.password.initEnterListener {
            // Enter clicks only under the same condition that enables the button, so Enter is
            // ignored while the pnr is empty.
            if (canProceed()) binding.buttonLogin.performClick()
        }
    }

    private fun canProceed(): Boolean {
        return !TextUtils.isEmpty(getPnrText()) && binding.password.hasEntered()
    }

    private fun getPnrText(): String {
        return binding.pnr.text()
    }

}
