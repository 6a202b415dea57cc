/*
 * Shows a dialog that asks for the old password and a new one entered twice, and passes both to a
 * callback supplied by the caller once the two new entries match. show builds the dialog around
 * the inflated binding, then wires the click listener and the text listeners before the dialog
 * appears. The submit button's enabled state follows the three fields. Pressing it swaps the
 * button for a progress bar before calling done. The dialog is not dismissed here; done receives
 * the dialog and the binding so the caller can close it or restore the views.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.has
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.setErrorRes
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.databinding.DialogChangePasswordBinding

object ChangePasswordDialog {

	fun show(context: Context, done: (MaterialDialog, DialogChangePasswordBinding, PasswordChange) -> Unit): Unit = with(DialogChangePasswordBinding.inflate(LayoutInflater.from(context))) {
		MaterialDialog.Builder(context)
				.title(R.string.changePassword)
				.customView(root, false)
				.build()
				.apply {
					setupViews(done, this)
					show()
				}
	}

	private fun DialogChangePasswordBinding.setupViews(done: (MaterialDialog, DialogChangePasswordBinding, PasswordChange) -> Unit, dialog: MaterialDialog) {
		setupClickListener(done, dialog)
		setTextChangedListeners()
	}

	private fun submitChange(binding: DialogChangePasswordBinding, done: (MaterialDialog, DialogChangePasswordBinding, PasswordChange) -> Unit, dialog: MaterialDialog) {
		binding.changePassword.visibility = View.INVISIBLE
		binding.progressBar.visibility = View.VISIBLE

		done(dialog, binding, PasswordChange(binding.oldPassword.text(), binding.newPassword.text()))
	}

	private fun DialogChangePasswordBinding.setupClickListener(done: (MaterialDialog, DialogChangePasswordBinding, PasswordChange) -> Unit, dialog: MaterialDialog) {
		changePassword.setOnClickListener {
			// On a mismatch the error is set on the verify field and done is not called, so the
			// button stays visible for another try.
			if (newPassword.text() == verifyNewPassword.text()) {
				submitChange(this, done, dialog)
			} else {
				verifyNewPassword.setErrorRes(R.string.verifyNewPasswordError)
			}
		}
	}

	private fun DialogChangePasswordBinding.setTextChangedListeners() {
		listOf(oldPassword, newPassword, verifyNewPassword).onTextChanged {
			// This runs again on every edit to any of the three fields, so the button tracks the
			// current contents.
			changePassword.isEnabled = allFilled(oldPassword, newPassword, verifyNewPassword)
		}
	}

	private fun allFilled(vararg texts: EditText) = texts.all { it.has() }
}
