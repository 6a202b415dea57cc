/*
 * Shows the crash screen that CustomActivityOnCrash opens after an uncaught exception, reading all
 * crash details from the intent that launched it. The error text is built inside asyn and put into
 * a stack trace view that starts collapsed and is toggled by a button. A report button, gated on
 * network availability, opens a dialog and sends the typed text with the stack trace through
 * reportCrash, swapping the button for a confirmation on success. Two restart buttons relaunch the
 * app with the config carried in the intent; the soft one first runs Logout.cleanUp on the IO
 * dispatcher.
 */
package de.velnenia.scaffolding.app.ui.customerror

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.crash.reportCrash
import de.velnenia.scaffolding.app.network.Logout
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.fetchDeviceInfo
import de.velnenia.scaffolding.databinding.ActivityCustomCrashBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.uiThread

class OwnCustomCrashActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCustomCrashBinding
    /**
     * Set only inside the asyn block in onCreate, so reading it before that block finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var errorMessage: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create binding
        binding = ActivityCustomCrashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup stack trace
        asyn {
            // The "Build version:" line up to its newline is replaced by the fetchDeviceInfo
            // output plus a blank line, and a newline goes before "Stack trace:", so "Build
            // version: X\nStack trace:" becomes "<device info>\n\n\nStack trace:".
            errorMessage = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this@OwnCustomCrashActivity, intent).replace("Build version:.*\n".toRegex(), fetchDeviceInfo(windowManager, this@OwnCustomCrashActivity) + "\n\n").replace("Stack trace:", "\nStack trace:")
            uiThread {
                // View updates have to run on the main thread, which is why the text is set
                // through uiThread.
                binding.stackTrace.text = errorMessage
            }
        }

        // Report crash
        binding.reportCrash.showIf(true)
        binding.reportCrash.setOnClickListener {
            // The network is checked here and again on the positive button, since the connection
            // can drop while the dialog is open; either failure only shows a toast.
            if (isNetworkAvailable()) {
                MaterialDialog.Builder(this)
                    .title(R.string.reportCrashTitle)
                    .customView(R.layout.dialog_report_crash, true)
                    .cancelable(false)
                    .onPositive_(R.string.reportCrashOkay) { materialDialog ->
                        if (isNetworkAvailable()) {
                            materialDialog.dismiss()

                            // The cast needs the custom layout to keep the editText id on an
                            // EditText.
                            val userText = (materialDialog.findViewById(R.id.editText) as EditText).text()
                            // The full stack trace from the intent is sent as errorTitle alongside
                            // the user's note.
                            val errorTitle = CustomActivityOnCrash.getStackTraceFromIntent(intent)

                            reportCrash(userText, errorTitle) {
                                // Only Success replaces the report button with the reported label;
                                // any other result leaves the button visible for another try.
                                when (it) {
                                    SemanticResult.Success -> {
                                        binding.reportCrash.hide()
                                        binding.reportedCrash.show()
                                    }
                                    else -> {}
                                }
                            }
                        } else {
                            Toast.makeText(this, R.string.noInternetConnection, Toast.LENGTH_SHORT).show()
                        }
                    }.onNegative_(R.string.cancel) { dialog ->
                        dialog.dismiss()
                    }.show()
            } else {
                Toast.makeText(this, R.string.noInternetConnection, Toast.LENGTH_SHORT).show()
            }
        }

        // Restart app
        binding.restartApp.setOnClickListener {
            // If the intent carries no config, the click does nothing.
            CustomActivityOnCrash.getConfigFromIntent(intent)?.let {
                CustomActivityOnCrash.restartApplication(this, it)
            }
        }

        // Soft restart app
        binding.softRestartApp.setOnClickListener {
            // The restart starts only after cleanup returns on IO, and lifecycleScope cancels the
            // job if the activity is destroyed first.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    Logout.cleanUp(this@OwnCustomCrashActivity)
                }
                CustomActivityOnCrash.getConfigFromIntent(intent)?.let {
                    CustomActivityOnCrash.restartApplication(this@OwnCustomCrashActivity, it)
                }
            }
        }

        // Stack trace dropdown
        binding.stackTrace.visibility = View.GONE
        binding.stackTraceButton.setOnClickListener {
            // The button label names what the next tap will do, so hiding the trace sets it to
            // showStackTrace.
            binding.stackTrace.visibility = if (binding.stackTrace.isShown) {
                binding.stackTraceButton.text = R.string.showStackTrace.s()
                View.GONE
            } else {
                binding.stackTraceButton.text = R.string.hideStackTrace.s()
                View.VISIBLE
            }
        }

    }
}
