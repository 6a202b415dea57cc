/*
 * Shows a dialog for one vehicle in which the user picks a trip type, mileage, driver and
 * co-drivers from the given employees, then passes a VehicleSelection to the done callback. The
 * constructor loads the employees and builds the views through setupBinding, which prefills them
 * from the previous selection through bindSelection. It then opens the dialog, whose positive
 * button reads the views back. The coDrivers set is shared: the co-driver dropdown toggles entries
 * in it, and picking a driver removes that employee from it.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.ui.timetracking.TimeTrackingVehicleAdapter
import de.velnenia.scaffolding.app.utilities.extensions.keyList
import de.velnenia.scaffolding.app.utilities.extensions.placeholderDrawable
import de.velnenia.scaffolding.app.utilities.extensions.setItems
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toggle
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.Dialog.ButtonAction
import de.velnenia.scaffolding.databinding.DialogConfirmVehicleBinding

class ConfirmVehicleDialog(
    val vehicle: ResourceEntry,
    employeeIds: List<Long>,
    val last: TimeTrackingVehicleAdapter.VehicleSelection?,
    val act: Activity,
    val done: (TimeTrackingVehicleAdapter.VehicleSelection) -> Unit) {

    /**
     * Order matters here, because the first employee becomes the default driver, so the list must
     * not be empty.
     */
    private val employees = EmployeeEntry.fetchByPnrsSafe(employeeIds)
    /**
     * Keys are the display strings shown in the trip type dropdown, so the chosen text maps back
     * to its enum value. associateBy keeps enum order.
     */
    private val tripTypes = VehicleTripType.values().associateBy(VehicleTripType::asString)
    /**
     * A set, so toggling the same employee twice removes it again.
     */
    private val coDrivers = mutableSetOf<EmployeeEntry>()

    init {
        val binding = DialogConfirmVehicleBinding.inflate(act.layoutInflater)

        // Set up the binding
        setupBinding(binding, tripTypes.keyList())

        Dialog.show(act) {
            view = binding.root
            wrapInScrollView = true

            title = vehicle.kurzname

            positiveAction = ButtonAction(R.string.add) {
                // fall back to private trips
                val tripType = tripTypes[binding.tripType.text()] ?: VehicleTripType.Private
                // Empty or non-numeric input gives a null mileage instead of an error.
                val mileage = binding.mileage.text().toFloatOrNull()
                val driver = binding.driver.text()
                // The driver field holds one employee's label, so the label is matched back to its
                // employee.
                val selectedDriver = employees.first { it.getNameWithPnr() == driver }
                val coDriverPnrs = coDrivers.map { it.pnr }

                val selection = TimeTrackingVehicleAdapter.VehicleSelection(tripType,
                    mileage,
                    selectedDriver.pnr,
                    coDriverPnrs)

                done(selection)
            }
            negativeAction = ButtonAction.cancel()
        }
    }

    private fun bindSelection(binding: DialogConfirmVehicleBinding, lastSelection: TimeTrackingVehicleAdapter.VehicleSelection?) {
        if (lastSelection != null) {
            binding.tripType.setText(lastSelection.type.asString(), false)
            lastSelection.mileage?.let {
                binding.mileage.setText(it.toString())
            }
            // If the previous driver is not among the current employees, returning keeps the
            // default first employee set in setupBinding.
            val selectedDriver = employees.firstOrNull() { it.pnr == lastSelection.driver } ?: return
            binding.driver.setText(selectedDriver.getNameWithPnr(), false)
        }
        else {
            // With no previous selection, the first trip type in enum order is preselected.
            binding.tripType.setText(tripTypes.keys.firstOrNull(), false)
        }
    }

    private fun setupBinding(binding: DialogConfirmVehicleBinding, tripTypes: List<String>) {
       binding.picture.showIf(vehicle.profilePictureUrl.isNotBlank())
        if (vehicle.profilePictureUrl.isNotBlank()) {
            Picasso.get()
                .load(vehicle.profilePictureUrl)
                .placeholderDrawable(R.drawable.car)
                .fit()
                .centerCrop()
                .into(binding.picture)
        }

        // Default driver before any previous selection is applied.
        binding.driver.setText(employees.first().getNameWithPnr(), false)

        // The first employee is the default driver, so only the others are offered as co-drivers,
        // and the field is hidden when there is nobody else.
        binding.coDriverLayout.showIf(employees.size > 1)
        setupCoDriverDropdown(binding, employees.drop(1))

        binding.driver.setItems(employees.map(EmployeeEntry::getNameWithPnr)) {
            val driver = employees[it]
            // For example, with employees A, B and C, choosing B as driver offers A and C as
            // co-drivers. If B was already a co-driver, B is dropped and the text is redrawn.
            val remainingEmployees = employees - driver

            setupCoDriverDropdown(binding, remainingEmployees)
            if (coDrivers.contains(driver)) {
                coDrivers.remove(driver)
                binding.coDriver.setText(coDrivers.joinToString { it.lastName }, false)
            }
        }

        binding.tripType.setItems(tripTypes)

        // Runs last so that a previous selection overrides the defaults set above.
        bindSelection(binding, last)
    }

    private fun setupCoDriverDropdown(binding: DialogConfirmVehicleBinding, employees: List<EmployeeEntry>) {
        binding.coDriver.setItems(employees.map(EmployeeEntry::getNameWithPnr)) {
            // The index refers to the list passed in, which is why each rebuild installs a new
            // handler over the current list.
            val employee = employees[it]

            coDrivers.toggle(employee)

            // Shows the last names of all chosen co-drivers, separated by commas.
            binding.coDriver.setText(coDrivers.joinToString { it.lastName }, false)
        }
    }
}
