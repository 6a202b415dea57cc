/*
 * Builds the dialogs shown when a contact-person entry in the list is tapped or long-pressed. A
 * tap offers calls and email for whichever of phone, cell and email are not blank. A long press
 * offers edit and delete rows only when the user holds the matching permission, plus two rows that
 * download the person's vCard to import or share it. Deletion first asks the server and, only on
 * success, removes the entry from the local Realm database and then from the adapter. Network work
 * runs in the activity's lifecycle scope behind a progress dialog.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

import android.content.Intent
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.coroutines.awaitStringResponseResult
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.deleteContactPersonAwait
import de.velnenia.scaffolding.app.ui.dialogs.IconRow
import de.velnenia.scaffolding.app.ui.dialogs.showIconListDialog
import de.velnenia.scaffolding.app.utilities.getFileDownloadDirectoryForSharing
import de.velnenia.scaffolding.app.utilities.shareVcard
import de.velnenia.scaffolding.app.utilities.extensions.call
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.sendEmailTo
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog

import io.realm.Realm
import io.realm.kotlin.where

import java.io.File

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

fun handleClick(adapter: ContactPersonAdapter, contactPerson: ContactPersonEntry) {
	showIconListDialog(contactPerson.combinedName, getDialogRows(contactPerson, adapter), adapter.act)
}

/**
 * Rows keep the order phone, cell, email. A contact with only an email yields one row, and a
 * contact with none of the three yields an empty list for the dialog.
 */
private fun getDialogRows(contactPerson: ContactPersonEntry, adapter: ContactPersonAdapter): List<IconRow> {
	val rows = mutableListOf<IconRow>()
	if (!contactPerson.phone.isBlank()) {
		rows.add(IconRow(R.drawable.phone, getFormattedStringWithContext(R.string.callNumber, adapter.act, contactPerson.phone), R.color.secondaryText) { dialog ->
			dialog.dismiss()
			adapter.act.call(contactPerson.phone)
		})
	}
	if (!contactPerson.cell.isBlank()) {
		rows.add(IconRow(R.drawable.phone, getFormattedStringWithContext(R.string.callNumber, adapter.act, contactPerson.cell), R.color.secondaryText) { dialog ->
			dialog.dismiss()
			adapter.act.call(contactPerson.cell)
		})
	}
	if (!contactPerson.email.isBlank()) {
		rows.add(IconRow(R.drawable.email, getFormattedStringWithContext(R.string.writeEmailTo, adapter.act, contactPerson.email), R.color.secondaryText) { dialog ->
			dialog.dismiss()
			adapter.act.sendEmailTo(contactPerson.email)
		})
	}
	return rows.toList()
}

fun handleLongClick(adapter: ContactPersonAdapter, contactPerson: ContactPersonEntry) {

	val editRow = getEditRow(adapter, contactPerson)
	val deleteRow = getDeleteRow(adapter, contactPerson)

	// The dialog is dismissed inside a coroutine launched with launchWhenCreated on the activity's
	// lifecycle scope, so the download can suspend. A failed download yields null, and nothing is
	// opened.
	val importIntoContactsRow = IconRow(R.drawable.account_plus, getAppString(R.string.importIntoContactBook), R.color.secondaryText) { dialog ->
		adapter.act.lifecycleScope.launchWhenCreated {
			dialog.dismiss()
			val file = downloadVCard(adapter, contactPerson)
			if (file != null) {
				// Intent.ACTION_VIEW is passed here, while the share row calls shareVcard without
				// an action.
				adapter.act.shareVcard(file, Intent.ACTION_VIEW)
			}
		}

	}
	val shareRow = IconRow(R.drawable.share, getAppString(R.string.shareVCard), R.color.secondaryText) { dialog ->
		adapter.act.lifecycleScope.launchWhenCreated {
			dialog.dismiss()
			val file = downloadVCard(adapter, contactPerson)
			if (file != null) {
				adapter.act.shareVcard(file)
			}
		}

	}

	// listOfNotNull drops the edit and delete rows when permission is missing. A user with neither
	// permission sees only the two vCard rows.
	showIconListDialog(contactPerson.combinedName, listOfNotNull(editRow, deleteRow, importIntoContactsRow, shareRow), adapter.act)
}

private fun handleDeletion(adapter: ContactPersonAdapter, contactPerson: ContactPersonEntry) {
	// launchWhenStarted keeps this block suspended until the activity is at least started.
	adapter.act.lifecycleScope.launchWhenStarted {
		val progress = createProgressDialog(getAppString(R.string.deletingContactPerson), adapter.act)
		val result = deleteContactPersonAwait(contactPerson.id)
		if (result) {
			// remove the entry from the local database as well
			withContext(Dispatchers.Main) {
				Realm.getDefaultInstance().use { realm ->
					withContext(Dispatchers.Main) {
						// The coroutine waits for the async transaction's callbacks, so the Realm
						// is not closed by use before the write finishes. A transaction error is
						// rethrown in this coroutine.
						suspendCancellableCoroutine<Unit> { continuation ->
							realm.executeTransactionAsync(
								{ it.where<ContactPersonEntry>().equalTo("id", contactPerson.id).findAll().deleteAllFromRealm() },
								{ continuation.resume(Unit) },
								{ continuation.resumeWithException(it) })
						}
					}
				}
			}
		}
		progress.dismiss()
		// The entry leaves the adapter only after both the server and the local delete succeeded.
		// A false result only shows the network error toast.
		if (result) {
			adapter.remove(contactPerson)
			Toast.makeText(adapter.act, R.string.successDeletingContactPerson, Toast.LENGTH_SHORT).show()
		} else {
			Toast.makeText(adapter.act, R.string.networkError, Toast.LENGTH_SHORT).show()
		}
	}

}

/**
 * Returns null without the delete permission, so the long-press dialog omits the row.
 */
private fun getDeleteRow(adapter: ContactPersonAdapter, contactPerson: ContactPersonEntry): IconRow? {
	if (can(Permission.adm_partners_delete)) {
		return IconRow(R.drawable.delete, getAppString(R.string.delete), R.color.greyIcon) { dialog ->
			dialog.dismiss()
			handleDeletion(adapter, contactPerson)
		}
	}
	return null
}

private fun getEditRow(adapter: ContactPersonAdapter, contactPerson: ContactPersonEntry): IconRow? {
	return if (can(Permission.adm_partners_edit)) {
		IconRow(R.drawable.pencil, getAppString(R.string.edit), R.color.greyIcon) { dialog ->
			dialog.dismiss()
			adapter.act.startAs(ActivityState.EditContactPersonState(contactPerson.id))
		}
	} else null
}

/**
 * The id is split on dashes, and only the first two parts build the path. For example, id "12-3"
 * gives "partners/vcard/12/3", and an id with no dash makes split[1] throw.
 */
private suspend fun downloadVCard(adapter: ContactPersonAdapter, contactPerson: ContactPersonEntry): File? {
	val progressDialog = createProgressDialog(getAppString(R.string.downloadingContactPerson), adapter.act)
	val split = contactPerson.id.split("-")
	val url = "partners/vcard/${split[0]}/${split[1]}"
	val (_, response, result) = Fuel.get(url).awaitStringResponseResult()

	progressDialog.dismiss()
	var file: File? = null
	// A file is written only when the HTTP status is successful and the body was read as a string.
	// Otherwise a toast is shown and null is returned. Downloading the same person again rewrites
	// the same partner-<id>.vcf file.
	if (response.isSuccessful && result is Result.Success) {
		val dir = adapter.act.getFileDownloadDirectoryForSharing()
		file = File(dir, "partner-${contactPerson.id}.vcf")
		file.writeText(result.value)
	} else {
		Toast.makeText(adapter.act, R.string.networkError, Toast.LENGTH_SHORT).show()
	}
	return file
}
