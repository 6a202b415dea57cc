/*
 * A debug screen that shows this device's push-messaging token, lets the user upload it, and
 * displays the data of messages forwarded to it by local broadcast. onCreate builds the view tree
 * with Anko and assigns the two lateinit text views before anything reads them, then asks
 * Analytics for the token and shows it when that task completes. The receiver listens for the
 * "FCMDebug" action only between onResume and onPause, so payloads sent while the screen is paused
 * are not shown. The upload button starts a coroutine and reports the outcome in a toast.
 */
package de.velnenia.scaffolding.app.activity.fcm

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.RemoteMessage

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.network.uploadFcmToken
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.analytics.AnalyticsResult
import de.velnenia.scaffolding.app.utilities.extensions.registerLocalReceiver
import de.velnenia.scaffolding.app.utilities.extensions.unregisterLocalReceiver
import de.velnenia.scaffolding.app.utilities.view.bodyRegular

import kotlinx.coroutines.launch
import logging.Log2

import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin

class FCMDebugActivity: AppCompatActivity() {

    private lateinit var fcmId: TextView
    private lateinit var payload: TextView

    /**
     * Lazy creation keeps one instance, so onPause unregisters the same receiver that onResume
     * registered.
     */
    private val receiver by lazy {
        object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The message comes from the "msg" extra; if it is missing, the shown text becomes
                // "null", because toString on a null map returns that string.
                val remoteMessage = intent.getParcelableExtra<RemoteMessage>("msg")
                Log2.tag(javaClass.simpleName).log("Received broadcast: ${remoteMessage?.data}")
                payload.text = remoteMessage?.data.toString()
            }
        }
    }

    /**
     * The task result is read only on success.
     */
    private fun showFcmToken(task: Task<String>) {
        if(task.isSuccessful) {
            fcmId.text = task.result
        }
        else {
            fcmId.text = "Could not fetch token for firebase instance!"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The false flag builds the layout without attaching it; setContentView below attaches the
        // finished view.
        val ui = AnkoContextImpl(this, this, false)

        ui.verticalLayout {
            backgroundResource = R.color.white
            gravity = Gravity.CENTER_HORIZONTAL
            horizontalPadding = dip(16)

            fcmId = bodyRegular {
                text = "FCM ID..."
            }.lparams {
                verticalMargin = dip(10)
            }

            button("Send FCM token by POST fcm/register") {
                setOnClickListener { postToken() }
            }

            payload = bodyRegular {
                text = "Payload will be displayed here..."
            }.lparams {
                topMargin = dip(10)
            }
        }

        // This throws if the activity's theme provides no action bar.
        supportActionBar!!.apply {
            setTitle(R.string.fcmDebug)
            setDisplayHomeAsUpEnabled(true)
        }

        setContentView(ui.view)

        Analytics.getFcmToken().addOnCompleteListener { showFcmToken(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        // Returning true consumes every menu item, not only the up button.
        return true
    }

    override fun onPause() {
        super.onPause()
        unregisterLocalReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        registerLocalReceiver(receiver, IntentFilter("FCMDebug"))
    }

    /**
     * The coroutine is tied to the activity's lifecycle, and any result other than Success shows
     * the error toast.
     */
    private fun postToken() = lifecycleScope.launch {
        when(uploadFcmToken()) {
            is AnalyticsResult.Success ->
                Toast.makeText(this@FCMDebugActivity, "Device has been registered successfully!", Toast.LENGTH_SHORT).show()
            else ->
                Toast.makeText(this@FCMDebugActivity, "Error registering device!", Toast.LENGTH_SHORT).show()
        }
    }
}
