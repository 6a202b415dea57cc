/*
 * Decides where the user goes on launch. A progress layout stays up while handleLoginIntent runs,
 * and its callback then opens principal selection, the working order list or the login form. Every
 * notification is also cancelled on creation. Permission results are forwarded to
 * PermissionsManager.
 */
package de.velnenia.scaffolding.app.activity.login

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.principal.PrincipalActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.controller.login.handleLoginIntent
import de.velnenia.scaffolding.app.controller.principal.JNCryptorUse
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.prefs.Prefs

@Suppress("DEPRECATION")
class LoginActivity
    : AppCompatActivity(),
      JNCryptorUse {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The progress layout stays visible until the callback below either replaces it or
        // finishes the activity.
        setContentView(R.layout.view_progressdialog)
        handleLoginIntent {
            when {
                // An empty stored principal wins over the callback flag, so a principal must be
                // chosen before any login path is taken.
                Prefs.principal.isEmpty() -> {
                    startActivity(Intent(this, PrincipalActivity::class.java))
                    finish()
                }
                it -> {
                    WorkingOrderListActivity.start(this, true)
                    finish()
                }
                else -> {
                    // Only this fallback branch keeps the activity open, swapping in the login
                    // form with the soft keyboard initially hidden.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                    setContentView(R.layout.activity_login)
                }
            }
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    companion object {
        const val PASSWORD = "PresetPassword"
        const val PNR = "PresetPnr"
    }

}
