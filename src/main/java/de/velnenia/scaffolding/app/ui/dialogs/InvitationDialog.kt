/*
 * Shows a dialog that asks for an invitation id and a password, and passes them to the caller as
 * credentials when the positive button is pressed. The dialog is built first, then its buttons are
 * wired, then it is shown. The positive button starts disabled, and each text change checks both
 * inputs again.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.disable
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.onTextChanged
import de.velnenia.scaffolding.databinding.DialogInvitiationBinding

object InvitationDialog {
    private fun setupDialogButtons(
        dialog: MaterialDialog,
        binding: DialogInvitiationBinding
    ) {
        val positiveButton = dialog.getPositiveButton()

        // Disabled up front because no text change has been seen yet that could enable it.
        positiveButton.disable()

        val inputs = listOf(
            binding.invitationId,
            binding.password
        )

        // the positive button is only enabled while every input has text
        inputs.forEach { input: TextInputLayout ->
            input.onTextChanged {
                val button = dialog.getPositiveButton()

                // With id "a" and a blank password, any() finds a blank input, so the button stays
                // disabled.
                button.isEnabled = !inputs.any { it.text().isBlank() }
            }
        }
    }

    fun show(context: Context, onInvite: (InvitationCredentials) -> Unit) {
        val binding = DialogInvitiationBinding.inflate(
            LayoutInflater.from(context)
        )

        MaterialDialog.Builder(context)
            .title(R.string.invitationDialogTitle)
            .customView(binding.root, false)
            .onPositive_(R.string.invitationDialogPositive) {
                val credentials = InvitationCredentials(
                    binding.invitationId.text(),
                    binding.password.text()
                )

                onInvite(credentials)
            }.neutralText(R.string.cancel)
            .build()
            .also {
                // Runs on the built dialog before show, because the buttons are taken from that
                // dialog.
                setupDialogButtons(it, binding)
            }
            .show()
    }
}
