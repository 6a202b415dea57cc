/*
 * Asks whether to end the day for a crew, listing its members by their pnrs. show builds a
 * MaterialDialog whose Yes button calls onEndDay and whose No button calls onCrewLeave.
 * createDialog starts a background load, so the dialog appears empty and the member list is filled
 * in on the UI thread once the employees arrive.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.view.LayoutInflater
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.ui.adapters.list.MemberAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.views.MeasureLayoutManager
import de.velnenia.scaffolding.databinding.DialogRecyclerviewBinding
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.doAsync

object CrewLeaveDialog {
    // Builds the dialog and loads the crew members into its list in the background.
    private fun createDialog(builder: MaterialDialog.Builder, activity: Activity, pnrs: List<Long>, binding: DialogRecyclerviewBinding): MaterialDialog{
        builder.run{
            val dialog = build()
            dialog.doAsync {
                // runBlocking blocks only this background thread while the employees are fetched.
                val members = runBlocking { EmployeeEntry.fetchByPnrsSafeAwait(pnrs) }
                // Views may only be changed on the UI thread, so the results are handed over to it
                // here.
                activity.runOnUiThread {
                    binding.members.layoutManager = MeasureLayoutManager(dialog.context).apply { setChildSize() }
                    binding.members.adapter = MemberAdapter(members)
                }
            }
            return dialog
        }
    }

    fun show(pnrs: List<Long>, activity: Activity, onEndDay: () -> Unit, onCrewLeave: () -> Unit) {
        val binding = DialogRecyclerviewBinding.inflate(LayoutInflater.from(activity))

        MaterialDialog.Builder(activity)
                .title(getStringWithContext(R.string.endDayFor, activity))
                .positiveText(R.string.yes)
                .neutralText(R.string.cancel)
                .negativeText(R.string.no)
                .customView(binding.root, false)
                .onPositive_ { onEndDay() }
                .onNegative_ { onCrewLeave() }
                .run {
                    // The dialog is shown right after it is built, before the member load
                    // finishes.
                    createDialog(this, activity, pnrs, binding).show()
                }
    }
}
