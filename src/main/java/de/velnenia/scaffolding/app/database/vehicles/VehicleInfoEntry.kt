package de.velnenia.scaffolding.app.database.vehicles

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Object model for the information of a single vehicle within a [VehicleStateEntry].
 */
open class VehicleInfoEntry : RealmObject() {
    var employeeNo: Long = -1L
    var coDrivers = RealmList<Long>()
    var resourceId: Long = -1L
    /**
     * -1 marks an unknown mileage; toJson leaves the field out for it.
     */
    var mileage: Float = -1F
    var tripType: String = ""
    var tripId: Long = -1L
}
