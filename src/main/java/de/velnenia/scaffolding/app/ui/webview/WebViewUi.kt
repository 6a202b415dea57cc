/*
 * Shows a web page inside the app: createView sets the toolbar title and inflates the WebView
 * layout, and onViewCreated then configures that WebView and loads the constructor's URL. Both
 * methods share the lateinit binding, so createView has to run before onViewCreated.
 */
package de.velnenia.scaffolding.app.ui.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.WebViewBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class WebViewUi(private val url: String, private val title: String) : UI() {

    /**
     * Assigned only in createView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: WebViewBinding

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(title)
        binding = WebViewBinding.inflate(LayoutInflater.from(ui.owner))
        // The inflated root is attached to the Anko context as well as returned.
        AnkoInternals.addView(ui, binding.root)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)

        binding.webView.apply {
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // it to another app.
            webViewClient = WebViewClient()
            settings.apply {
                // The application cache is gone from WebView since API 33; pages use the HTTP cache.
                cacheMode = WebSettings.LOAD_DEFAULT
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(false)
            }
        }
        // Settings are applied first so the initial page already runs with JavaScript and
        // new-window targets opening in this WebView.
        binding.webView.loadUrl(url)
    }

    companion object {
        const val EXTRA_URL = "Url"
        const val EXTRA_TITLE = "Title"
    }

}
