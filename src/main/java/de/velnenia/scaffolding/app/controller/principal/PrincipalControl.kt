/*
 * Turns a scanned or typed principal code into navigation and stores the chosen principal
 * settings. processRawQrCode adds a URI scheme to the raw text, passes the URI to doQuickLogin and
 * branches on the result on the main thread: a login result restarts into LoginActivity, a
 * principal result opens a confirmation dialog, and a failure shows a toast. The scanner is paused
 * before a dialog or activity switch and resumed when a dialog closes or a failure is shown.
 * updatePrincipalSettings writes Prefs first, refreshes the API settings, then adds a
 * PrincipalEntry to Realm unless a matching one exists.
 */
package de.velnenia.scaffolding.app.controller.principal

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.network.DeepLinkResult
import de.velnenia.scaffolding.app.network.doQuickLogin
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner
import de.velnenia.scaffolding.app.rest.updateApiSettings
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.decodeCryptorQrCodeFromBase64
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.showInputDialog

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.cryptonode.jncryptor.AES256JNCryptor

/**
 * If toUri returns null for the prefixed text, nothing happens: no toast is shown and the scanner
 * is neither paused nor resumed.
 */
internal suspend fun processRawQrCode(
    cryptor: JNCryptorUse,
    qrcode: String,
    activity: Activity,
    qrCodeScanner: QrCodeScanner? = null,
) {
    "com.example.app://$qrcode".toUri()?.let { uri ->
        withContext(Dispatchers.Main) {
            // Both the call and the branch run in the Main context, so the toast, dialog and
            // startActivity calls below happen on the main thread.
            when (val result = doQuickLogin(cryptor, uri)) {
                is DeepLinkResult.Success.Login -> {
                    qrCodeScanner?.pauseScanning()
                    activity.startActivity(Intent(activity, LoginActivity::class.java).apply {
                        // NEW_TASK together with CLEAR_TASK starts LoginActivity on a cleared
                        // task, so Back does not return to the scanner.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        action = Intent.ACTION_VIEW
                        data = null
                    })
                }
                is DeepLinkResult.Success.Principal -> {
                    qrCodeScanner?.pauseScanning()
                    // The scanner is handed on so the dialog can resume scanning when it is
                    // cancelled or dismissed.
                    activity.showChoosePrincipalDialog(qrCodeScanner, result.principalData)
                }
                is DeepLinkResult.Failure -> {
                    // Scanning goes on, so the next code can be held up.
                    Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show()
                    qrCodeScanner?.resumeScanning()
                }
            }
        }
    }
}

/**
 * Prefs and API settings are updated before the Realm step, so they hold the new principal even
 * when the Realm write is skipped.
 */
suspend fun updatePrincipalSettings(principalData: PrincipalData.Success) {
    val principal = principalData.principal
    val externalUrl = principalData.url
    val apiType = principalData.apiType
    Prefs.principal = principal
    Prefs.externalUrl = externalUrl
    updateApiSettings()

    // This only reports the main-thread case; the transaction below still runs.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }

    Realm.getDefaultInstance().use { realmInstance ->
        if (!realmInstance.isInTransaction) {
            // The isInTransaction check keeps a new write transaction from being started inside
            // one that is already open; in that case nothing is stored.
            realmInstance.executeTransaction { realm ->
                if (!PrincipalEntry.isPrincipalAlreadyPersisted(principal, externalUrl, apiType, realm)) {
                    realm.createObject(PrincipalEntry::class.java).also { principalEntry ->
                        principalEntry.externalUrl = externalUrl
                        principalEntry.principal = principal
                        principalEntry.apiType = apiType
                    }
                }
            }
        } else {
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }
}

/**
 * The receiver is passed on as the cryptor for processRawQrCode; dismissing the dialog resumes
 * scanning, and the launched coroutine is tied to the activity's lifecycle.
 */
fun JNCryptorUse.displayEnterEncryptedPrincipalDialog(
    scanner: QrCodeScanner,
    act: AppCompatActivity,
) {
    scanner.pauseScanning()

    showInputDialog(
        act,
        titleRes = R.string.enterPrincipalTitle,
        onDismissed = { scanner.resumeScanning() },
        onDone = { input ->
            act.lifecycleScope.launch {
                processRawQrCode(this@displayEnterEncryptedPrincipalDialog, input, act, scanner)
            }
        }
    )
}

/**
 * The result is the decoded, trimmed text, or null when decoding returns null.
 */
fun JNCryptorUse.decodeQrCode(input: String) =
    input.decodeCryptorQrCodeFromBase64(AES256JNCryptor(2000), "QR_CODE_PASSWORD")?.trim()

private fun Activity.showChoosePrincipalDialog(
    qrCodeScanner: QrCodeScanner?,
    result: PrincipalData.Success,
) {
    // Cancel and dismiss both resume scanning; the positive action opens LoginActivity on a
    // cleared task.
    Dialog.show(this) {
        title = result.principal
        messageRes = R.string.choosePrincipalDialog
        positiveAction = Dialog.ButtonAction(R.string.choosePrincipal) {
            startActivity(Intent(this@showChoosePrincipalDialog, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                action = Intent.ACTION_VIEW
                data = null
            })
        }
        onCancel = { qrCodeScanner?.resumeScanning() }
        onDismiss = { qrCodeScanner?.resumeScanning() }
    }
}
