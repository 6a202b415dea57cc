/*
 * Shows the re-login screen and closes it as soon as the app's network state reports false. Back
 * presses show a toast instead of leaving, and intents delivered to the running activity have
 * their request extra logged.
 */
package de.velnenia.scaffolding.app.activity.relogin

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.extensions.getString
import de.velnenia.scaffolding.app.utilities.extensions.observer
import logging.Log2

class ReLoginActivity : AppCompatActivity() {

    /**
     * Reacts only to false, and finishes the activity with a short toast.
     */
    private val networkObserver by observer<Boolean> {
        if (!it) {
            Log2.e("Lost network connection -> exiting...")
            Toast.makeText(this@ReLoginActivity, R.string.networkErrorTryAgain, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Navigation back is blocked because super is not called.
     */
    override fun onBackPressed() {
        Toast.makeText(this, R.string.reLoginActivityBackToast, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_re_login)
        // The observation is bound to this activity's lifecycle, so it ends when the activity is
        // destroyed.
        VeroApp.networkManager.state.observe(this, networkObserver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents delivered through onNewIntent are logged here. The intent that first starts
        // the activity is not.
        Log2.e("ReLogin initiated due to: " + intent?.getString(EXTRA_REQUEST))
    }

    companion object {

        const val EXTRA_REQUEST = "Request"
    }
}
