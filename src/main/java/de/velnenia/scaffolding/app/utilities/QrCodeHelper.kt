/*
 * Resolves a scanned QR code to an id and a Type by finding the Realm QrCodeEntry whose mappedTo
 * equals the scanned string. extractFromString is the public entry and passes straight to
 * lookupQrCode. When no entry matches, or the entry is a security box, it shows a short toast on
 * the UI thread and returns null.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.widget.Toast

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull

import io.realm.Realm

import kotlin.io.use

import org.jetbrains.anko.runOnUiThread

class QrCodeHelper {
	enum class Type {
		Employees,
		Resources,
		Projects,
		DirectoryOfServiceItem
	}

	data class Extracted(val id: Long, val type: Type)

	companion object {
		private fun lookupQrCode(ctx: Context, qrCode: String): Extracted? {
			// use closes this default Realm instance as soon as the query block returns.
			val qrCodeEntry = Realm.getDefaultInstance().use {
				it.where(QrCodeEntry::class.java).equalTo("mappedTo", qrCode).firstOrNull(it)
			}

			if (qrCodeEntry == null) {
				ctx.runOnUiThread {
					Toast.makeText(
						ctx,
						R.string.unknownQrCode,
						Toast.LENGTH_SHORT
					).show()
				}
				return null
			}
			val idParts = qrCodeEntry.idParts
			// This is a when expression over QrCodeEntry.Type, so every value needs a branch and a
			// new type will not compile until one is added here.
			return when (idParts.type) {
				QrCodeEntry.Type.Employees -> Extracted(idParts.id, Type.Employees)
				QrCodeEntry.Type.Resources -> Extracted(idParts.id, Type.Resources)
				QrCodeEntry.Type.Projects -> Extracted(idParts.id, Type.Projects)
				QrCodeEntry.Type.SecurityBoxes -> {
					ctx.runOnUiThread {
						Toast.makeText(
							ctx,
							R.string.securityBoxQrCodeNotSupported,
							Toast.LENGTH_SHORT
						).show()
					}
					null
				}
			}
		}

		fun extractFromString(qrCode: String, ctx: Context): Extracted? {
			return lookupQrCode(ctx, qrCode)
		}
	}
}
