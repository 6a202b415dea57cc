/*
 * Base activity that hands NFC tag IDs to subclasses while it is in the foreground. onCreate looks
 * up the default adapter and records in nfcStatus whether hardware exists and is enabled. Only
 * when NFC is enabled does it build a PendingIntent that relaunches this same activity class as
 * single-top. onResume and onPause turn foreground dispatch on and off with that intent, so tags
 * arrive in onNewIntent, which turns the tag ID bytes into a hex string for onNfcTagDiscovered.
 */
package de.velnenia.scaffolding.app.activity.nfc

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.app.utilities.nfcTagToHexString
import timber.log.Timber

@SuppressLint("Registered")
open class NfcActivity : AppCompatActivity() {

    data class NfcStatus(val enabledByUser: Boolean, val noNfcHardware: Boolean)

    /**
     * FLAG_MUTABLE exists only from API 31. The flags are distinct bits, so adding them equals
     * OR.
     */
    private val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_MUTABLE
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    private var pendingIntent: PendingIntent? = null
    protected var nfcAdapter: NfcAdapter? = null
    /**
     * Assigned in onCreate, so reading it before super.onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var nfcStatus: NfcStatus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        nfcStatus = when {
            nfcAdapter == null -> NfcStatus(enabledByUser = false, noNfcHardware = true)
            nfcAdapter!!.isEnabled -> {
                // When NFC is off no pendingIntent is created, so onResume skips dispatch until
                // the activity is recreated, even if the user turns NFC on.
                pendingIntent = PendingIntent.getActivity(
                    this, 0,
                    Intent(this, this.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    pendingIntentFlags
                )

                NfcStatus(enabledByUser = true, noNfcHardware = false)
            }
            else -> NfcStatus(enabledByUser = false, noNfcHardware = false)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent.action == NfcAdapter.ACTION_TAG_DISCOVERED ||
            intent.action == NfcAdapter.ACTION_TECH_DISCOVERED ||
            intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED
        ) {
            // A matching intent that has no tag extra is ignored.
            val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return
            val bID = tag.id
            val sID = nfcTagToHexString(bID)

            Timber.tag(NfcActivity::class.java.simpleName)
                .d("Scanned in NFC tag with ID: $sID")
            onNfcTagDiscovered(sID)
        }
    }

    override fun onPause() {
        // Foreground dispatch has to be disabled before the activity leaves the foreground, so
        // this runs before super.onPause.
        nfcAdapter?.disableForegroundDispatch(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // This fails on devices without NFC hardware and when NFC was off at creation.
        if (nfcAdapter != null && pendingIntent != null) {
            nfcAdapter?.enableForegroundDispatch(this, pendingIntent, null, null)
        }
    }

    open fun onNfcTagDiscovered(id: String) {

    }
}
