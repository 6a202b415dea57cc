/*
 * Extension functions on PickWorkingOrderDetailsFragment that wire the rows of the working order
 * details form to dialogs, pickers and toggles. Most click handlers open a dialog, write its
 * result into fragment state such as planDates, taskName or planTravelTime, and then call a views
 * update method to redraw the row. The linked-scaffold row instead loads its text asynchronously
 * through scaffoldRepo inside lifecycleScope. Some rows depend on the host activity's type or a
 * permission, and the JvmName annotation gives Java callers the class name
 * PickWorkingOrderDetailsFragmentKt.
 */
@file:JvmName("PickWorkingOrderDetailsFragmentKt")

package de.velnenia.scaffolding.app.ui.manageworkingorder

import android.text.InputType
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.activity.manageworkingorders.PickWorkingOrderDetailsFragment
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.createworkingorder.PreplannedDatesData
import de.velnenia.scaffolding.app.ui.dialogs.CreateScaffoldFromWoDialog
import de.velnenia.scaffolding.app.ui.dialogs.SelectTaskDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.extensions.displayDatePicker as showActivityDatePicker
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.today

fun PickWorkingOrderDetailsFragment.displayDatePreplanningList() {
    // The cast requires the host to be a CreateWorkingOrderActivity, and the project name falls
    // back to an empty string when no project is selected.
    val projectName = (activity as CreateWorkingOrderActivity).selectedProject?.name ?: ""
    activity.launchFullscreenDialog(
        DialogState.PreplannedDateList(planDates, projectName)
    ) { data ->
        data as PreplannedDatesData
        // The existing list is emptied and refilled in place rather than replaced, then the date
        // row is redrawn.
        planDates.clear()
        planDates.addAll(data.dates)
        views.updatePlanDate()
    }
}

fun PickWorkingOrderDetailsFragment.setUpLinkToScaffoldLayoutClickListener(
    layout: RelativeLayout,
    checkBox: CheckBox
) {
    // This local flag starts at true, so the first click checks the box and each later click
    // alternates. The flag never reads the box's current state.
    var checked = true
    layout.setOnClickListener {
        checkBox.isChecked = checked
        checked = !checked
    }
}

fun PickWorkingOrderDetailsFragment.setUpLinkedScaffoldRow(workingOrder: WorkingOrderEntry) {
    // Without a linked scaffold, the row shows the default body text and the function returns
    // early.
    if (!workingOrder.hasLinkedScaffold()) return views.textView_linkToScaffoldBody.setText(R.string.editWorkingOrderDetailsLinkToScaffoldRowBody)

    lifecycleScope.launch {
        // Falls back to downloading the scaffold when it is not stored locally
        val scaffoldEntry = scaffoldRepo.value.getBy(workingOrder.ktr, workingOrder.scaffoldListNo)
            ?: scaffoldRepo.value.downloadBy(workingOrder.ktr, workingOrder.scaffoldListNo)

        // If neither the local lookup nor the download finds the scaffold, the text is set to
        // null.
        views.textView_linkToScaffoldBody.text = scaffoldEntry?.generateId()
    }
}

fun PickWorkingOrderDetailsFragment.setupCreateHoursSwitch(layout: RelativeLayout, switch: Switch) {
    // Both the hours_approve permission and the create activity are required; otherwise the row is
    // hidden.
    if (can(Permission.hours_approve) && activity is CreateWorkingOrderActivity) {
        layout.setOnClickListener { switch.toggle() }
    } else {
        layout.hide()
    }
}

fun PickWorkingOrderDetailsFragment.setupTask() {
    views.taskLayout.setOnClickListener {
        SelectTaskDialog(context!!) {

            taskName = it.name
            views.updateTask()

            // Task defaults fill the short and long texts only if the user has not typed them, so
            // manual input is kept.
            if (!isShortTextManuallyEntered) views.setShortText(it.title)
            if (!isLongTextManuallyEntered) views.setLongText(it.desc)

        }

    }
}

/**
 * This overload opens the create-scaffold dialog and shows its callback value in the given text
 * view.
 */
fun PickWorkingOrderDetailsFragment.setUpLinkToScaffoldLayoutClickListener(
    layout: RelativeLayout,
    textView: TextView,
    workingOrder: WorkingOrderEntry
) {
    layout.setOnClickListener {
        CreateScaffoldFromWoDialog(workingOrder, getActivity()!!) { textView.text = it }
    }
}

private fun displayPlanTravelTime(view: TextView, fragment: PickWorkingOrderDetailsFragment) {
    val hourAbbreviation = R.string.hourAbbreviation.s()
    // For example, a planTravelTime of 1.5 is shown as "1.5" followed by the hour abbreviation.
    view.text = "${fragment.planTravelTime}$hourAbbreviation"
}


/**
 * The safe cast makes this do nothing when the host is not an AppCompatActivity, and the picked
 * date replaces all planned dates.
 */
fun PickWorkingOrderDetailsFragment.displayDatePicker() {
    (activity as? AppCompatActivity)?.showActivityDatePicker(
        today(),
    ) {

        planDates.apply {
            clear()
            add(it)
        }

        views.updatePlanDate()
    }
}


fun PickWorkingOrderDetailsFragment.setupClickListeners(
    layout: LinearLayout,
    textView: TextView
) {
    layout.setOnClickListener {
        MaterialDialog.Builder(context!!)
            .title(R.string.plannedTravelTime)
            .inputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            .input(R.string.enterPlannedTravelTime.s(), null) { _, input ->
                planTravelTime = input.toString().toDoubleOrNull()
                displayPlanTravelTime(textView, this)
            }
            .show()
    }
}
