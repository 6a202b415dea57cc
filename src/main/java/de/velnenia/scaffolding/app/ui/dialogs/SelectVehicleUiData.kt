/*
 * Bundles a vehicle resource, its trip type and a mileage that may be null.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import de.velnenia.scaffolding.app.database.ResourceEntry

data class SelectVehicleUiData(val vehicle: ResourceEntry, val type: VehicleTripType, val mileage: Float?)
