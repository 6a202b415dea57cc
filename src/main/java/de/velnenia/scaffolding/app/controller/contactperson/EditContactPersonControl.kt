/*
 * Validates the edit form and posts it as JSON to the partner edit endpoint via asyn, then
 * switches back via uiThread to finish with RESULT_OK or show a network error toast.
 */
package de.velnenia.scaffolding.app.controller.contactperson

import android.app.Activity
import android.widget.Toast
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.contactperson.EditContactPersonUi
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import org.jetbrains.anko.uiThread

fun EditContactPersonUi.editContactPersonOverNetwork() {
    if (views.areValid()) {
        // The JSON is built on the calling thread before the background call starts, so the form
        // views are read before the request runs.
        val editJson = views.toEditJson(contactPerson)
        val editProgressDialog = createProgressDialog(R.string.editingContactPerson.s(), act)
        asyn {
            val (_, response, result) = Fuel.post("v1/partners/edit").body(editJson).response()
            uiThread {
                editProgressDialog.dismiss()
                // Both the HTTP status and the Fuel result must report success; any other
                // combination leaves the activity open and shows the network error toast.
                if (response.isSuccessful && result is Result.Success) {
                    Toast.makeText(act, R.string.contactPersonEdited, Toast.LENGTH_SHORT).show()
                    act.setResult(Activity.RESULT_OK)
                    act.finish()
                } else
                    Toast.makeText(act, R.string.networkError, Toast.LENGTH_SHORT).show()
            }
        }
    } else
        Toast.makeText(act, R.string.lastNameRequired, Toast.LENGTH_SHORT).show()
}
