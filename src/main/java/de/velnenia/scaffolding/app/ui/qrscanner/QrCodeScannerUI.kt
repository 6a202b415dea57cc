/*
 * Shows a full-screen camera preview on a white background and turns each decoded QR string into
 * work. The scanner is built inside createView and bound to the preview. Each scan first passes a
 * time gate kept in lastScanTime; it then beeps and hands the string to processRawQrCode in a
 * coroutine tied to the activity's lifecycle. Going back finishes the activity and reports
 * BackAction.Own.
 */
package de.velnenia.scaffolding.app.ui.qrscanner

import android.widget.RelativeLayout

import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.principal.JNCryptorUse
import de.velnenia.scaffolding.app.controller.principal.processRawQrCode
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.QReaderTimeOffMs
import de.velnenia.scaffolding.app.utilities.initWithPermission
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

import kotlinx.coroutines.launch

import unnamed.buildToolbarItems

class QrCodeScannerUI : UI(), JNCryptorUse
{

	// Time in milliseconds of the last accepted scan. It is written only after a scan passes the
	// gate, so rejected scans don't extend the quiet period.
	private var lastScanTime = 0L
	// Assigned only in createView, so getQrCodeScanner and handleQrCode must not run before the
	// view is built, or Kotlin throws UninitializedPropertyAccessException.
	internal lateinit var scanner: QrCodeScanner

	override fun getQrCodeScanner(): QrCodeScanner = scanner

	override fun onBack(act: FullscreenDialogActivity): BackAction
	{
		act.finish()
		return BackAction.Own
	}

	override fun createView(ui: AnkoContext<FullscreenDialogActivity>): RelativeLayout
	{
		ui.setToolbarTitle(R.string.scanNewPrincipal)
		return ui.relativeLayout {
			backgroundResource = R.color.white
			customView<PreviewView> {
				lparams(width = matchParent, height = matchParent)
				scanner = QrCodeScanner(this, act, scannedCallback =  { qrCode: String ->
					val now = System.currentTimeMillis()
					// Ignore repeated scans within 1.5 seconds
					if(now - lastScanTime > QReaderTimeOffMs)
					{
						scanner.playBeepSound(act)
						handleQrCode(ui, this@QrCodeScannerUI, qrCode)
						// Uses the time read before handling, so the gate counts from when the
						// code arrived.
						lastScanTime = now
					}
				})
				scanner.initWithPermission(act)
			}
		}
	}

	private fun handleQrCode(context: AnkoContext<FullscreenDialogActivity>, ui: QrCodeScannerUI, qrCode: String)
	{
		// Launched in the owner's lifecycleScope, so the processing is cancelled once the activity
		// is destroyed.
		context.owner.lifecycleScope.launch {
			processRawQrCode(ui, qrCode, ui.act, ui.scanner)
		}
	}

	override fun createMenu(act: FullscreenDialogActivity): List<RegularToolbarItem>
	{
		return buildToolbarItems(act)
	}

}
