/*
 * Runs an OpenID Connect login without showing its own layout, hiding the root as soon as the view
 * exists and starting the authorization flow. The outcome returns through onActivityResult. A
 * cancelled result closes the activity. Any other result is passed to the manager, and on success
 * ReloginControl.onReloginSuccess is called. The activity is finished whether handling succeeds or
 * fails. The manager is fetched lazily from Koin and disposed when the view is destroyed.
 */
package de.velnenia.scaffolding.app.activity.relogin

import android.app.Activity.RESULT_CANCELED
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.extensions.invisible
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.databinding.LoginFragmentBinding
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED
import org.koin.android.ext.android.get

class ReLoginFragment : Fragment(R.layout.login_fragment) {

    private var binding: LoginFragmentBinding? = null
    private val openIdConnectManager by lazy(SYNCHRONIZED) {
        this@ReLoginFragment.get<OpenIdConnectManager>()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancellation is judged from the result code alone, for any request code.
        if (resultCode == RESULT_CANCELED) {
            requireActivity().finish()
        } else {
            handleOpenIdConnectResult(requestCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Touching the lazy property here creates the manager if it was not created earlier.
        openIdConnectManager.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = LoginFragmentBinding.bind(view)
        // The login layout stays hidden throughout the flow.
        binding!!.root.invisible()
        startOpenIdConnectFlow()
    }

    private fun handleOpenIdConnectResult(requestCode: Int, data: Intent?) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                openIdConnectManager.handleAuthorizationFlowResult(requestCode, data, false)
                // Reached only if handling the result did not throw.
                ReloginControl.onReloginSuccess(requireActivity())
            } catch (e: Exception) {
                showSnackbar(e, Duration.Long)
            } finally {
                // Runs after both success and an exception, so the snackbar from a failure is
                // shown just as the activity closes.
                requireActivity().finish()
            }
        }
    }

    private fun startOpenIdConnectFlow() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                // If starting the flow fails, only a snackbar appears and the activity stays open.
                openIdConnectManager.startAuthorizationFlow(this@ReLoginFragment)
            } catch (e: Exception) {
                showSnackbar(e, Duration.Long)
            }
        }
    }
}
