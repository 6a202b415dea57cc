/*
 * Validates the create-contact form, sends it through the repository in the activity's lifecycle
 * scope, then stores the returned contact locally and finishes with the new partner id. A progress
 * dialog covers the network call and is dismissed before the result is handled. A null response
 * ends with a network error toast and nothing is persisted.
 */
package de.velnenia.scaffolding.app.controller.contactperson

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.contactperson.CreateContactPersonUi
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import kotlinx.coroutines.launch

fun CreateContactPersonUi.createContactPersonOverNetwork() {
    if (views.areValid()) {
        act.lifecycleScope.launch {
            val progressDialog = createProgressDialog(R.string.creatingContactPerson.s(), act)
            val createJson = views.toCreateJson(knr)
            val createResp = repo.createContactPerson(createJson)

            progressDialog.dismiss()
            if (createResp == null) {
                Toast.makeText(act, R.string.networkError, Toast.LENGTH_SHORT).show()
                return@launch
            }

            val customerEntry = customerRepo.getById(createResp.customerNo)
            val contactPersonEntry = views.toContactPersonEntry().apply {
                id = createResp.partnerId
                // The organization is the customer's name if it is not blank, else the customer's
                // search name, else an empty string; a customer missing from the local repository
                // also gives the empty string.
                organization = customerEntry?.name?.orNullIfBlank() ?: customerEntry?.searchName ?: ""
            }
            repo.persistContactPerson(contactPersonEntry)

            Toast.makeText(act, R.string.contactPersonCreated, Toast.LENGTH_SHORT).show()
            act.setResult(Activity.RESULT_OK, Intent().putExtra("partnerId", createResp.partnerId))
            act.finish()
        }
    } else
        Toast.makeText(act, R.string.fillRequiredForms, Toast.LENGTH_SHORT).show()
}
