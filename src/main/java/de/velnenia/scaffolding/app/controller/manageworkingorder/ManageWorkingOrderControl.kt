/*
 * Holds helpers for managing working orders. The first shows a dialog that lets the user reuse an
 * old text or type a new one. It reads oldTexts, resIdOld, resIdDialogTitle and textViewSummary
 * from the ClickedPickOld receiver, and OK writes the trimmed input into textViewSummary. The
 * second sends a DELETE request and turns the HTTP outcome into an ApiResponse that holds a string
 * resource.
 */
package de.velnenia.scaffolding.app.controller.manageworkingorder

import android.widget.EditText
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import com.github.kittinunf.fuel.core.isSuccessful

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.manageworkingorders.PickWorkingOrderDetailsFragment
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.createworkingorder.setManuallyEnteredShortLongText
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.resizeOnSoftKeyboard

/**
 * Used to show a dialog where the user can choose:
 *
 * * Old entry with same text.
 * * New entry.
 */
fun PickWorkingOrderDetailsFragment.ClickedPickOld.createPickOldNewDialog(fragment: PickWorkingOrderDetailsFragment) {
    // Throws if the fragment is not attached to a context.
    val context = fragment.context!!
    val dialog = MaterialDialog.Builder(context)
            .title(resIdDialogTitle)
            .customView(R.layout.dialog_create_pick_old, false)
            .cancelable(false)
            .onPositive_(android.R.string.ok) { dialog ->
                val editText = dialog.findViewById(R.id.editText) as EditText
                // This runs with the old summary text still in place, and the trimmed input
                // replaces it only afterwards.
                fragment.setManuallyEnteredShortLongText(textViewSummary)
                textViewSummary.text = editText.text.trim()
            }
            .negativeText(R.string.cancel)
            .build()
            .resizeOnSoftKeyboard()

    // Never null here, because the builder set a custom layout.
    val customView = dialog.customView!!
    val textViewStaticOld = customView.findViewById<TextView>(R.id.textView_staticOld)

    // If oldTexts is null or empty: don't show "Old" access controls
    when {
        // With no old texts, the label is hidden and the recycler view is never set up.
        oldTexts.isNullOrEmpty() -> textViewStaticOld.hide()
        else -> {
            textViewStaticOld.setText(resIdOld)
            setupRecyclerView(customView, textViewSummary, dialog)
        }
    }
    // The new-text view is set up in both branches.
    setupNewTextView(customView, textViewSummary)
    dialog.show()
}

/**
 * Deletes the working order.
 */
suspend fun deleteWorkingOrderAwait(workingOrderId: Long, detailId: Long): ApiResponse<Int> {
    // Builds a relative path from both ids, so workingOrderId 5 and detailId 2 give
    // "workingorders/5/2".
    val workingOrderCall = Fuel.delete("workingorders/$workingOrderId/$detailId")
    val (_, response, _) = workingOrderCall.awaitByteArrayResponseResult()

    // Only the success status is checked, and the body is ignored. The ApiResponse carries a
    // string resource id as its Int value.
    return if (response.isSuccessful) ApiResponse.success(R.string.deletedWorkingOrder)
    else ApiResponse.error(R.string.errorDeletingWorkingOrder)
}
