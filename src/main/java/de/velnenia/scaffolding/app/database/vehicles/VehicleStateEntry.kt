/*
 * Stores one recorded vehicle state in Realm and turns it into JSON payloads. toJson serializes
 * the whole state with one nested object per attached vehicle. toJsonGps sends only time and
 * position, plus a trip id looked up from the newest parent state whose uid is not above this
 * entry's uid. That lookup therefore depends on uids growing in recording order.
 */
package de.velnenia.scaffolding.app.database.vehicles

import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.toJson
import com.github.salomonbrys.kotson.toJsonArray
import com.google.gson.JsonObject

import de.velnenia.scaffolding.app.ui.dialogs.VehicleTripType
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotEqual
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.Sort
import io.realm.annotations.PrimaryKey

open class VehicleStateEntry : RealmObject() {
    /**
     * Defaults of -1, and 0.0 for the coordinates, act as "not set" values; toJson passes these
     * same values to addIfNotEqual for mileage, fuel and the coordinates.
     */
    var workingOrder = -1
    var eventTime = ""
    var latitude = 0.0
    var longitude = 0.0
    var fuel = -1L
    var vehicles = RealmList<VehicleInfoEntry>()
    var isParentState = false
    var synced: Boolean = false
    var isAcquireState = false
    var signalStrength: Int? = null
    @PrimaryKey
    var uid: Long = -1L
    var project = -1

    /**
     * @return The trip ids of the vehicles of the newest parent state with a uid up to this entry's uid.
     */
    private fun queryTripIds(): List<Long> = Realm.getDefaultInstance().use {
        // The newest parent state recorded at or before this entry.
        val state = it
            .where(VehicleStateEntry::class.java)
            .equalTo(VehicleStateEntry::isParentState.name, true)
            .lessThanOrEqualTo(VehicleStateEntry::uid.name, uid)
            .sort(VehicleStateEntry::uid.name, Sort.DESCENDING)
            .firstOrNull(it)

        // If no parent state matches, the result is an empty list, which toJsonGps turns into a
        // null tripId through firstOrNull.
        state?.vehicles?.map { it.tripId } ?: emptyList()
    }

    /**
     * The state-level fuel value is repeated inside every vehicle object. A stored tripType string
     * that matches no VehicleTripType constant name gives null to addIfNotNull instead of the
     * enum's tripType value.
     */
    fun toJson(): JsonObject {
        return jsonObject(
            "projectNo" to project,
            "workingOrderNo" to workingOrder,
            "eventTime" to eventTime,
            "vehicles" to vehicles.map { vehicleInfoEntry ->
                jsonObject(
                    "employeeNo" to vehicleInfoEntry.employeeNo,
                    "resourceNo" to vehicleInfoEntry.resourceId.toJson(),
                    "coDriver" to vehicleInfoEntry.coDrivers.toJsonArray()
                ).addIfNotEqual("mileage", vehicleInfoEntry.mileage, -1F)
                    .addIfNotEqual("fuel", fuel, -1L)
                    .addIfNotNull("tripType", VehicleTripType.values().firstOrNull { it.name == vehicleInfoEntry.tripType }?.tripType)
            }.toJsonArray()
        )
            .addIfNotNull("signalStrength", signalStrength)
            .addIfNotEqual("gpsLatitude", latitude, 0.0)
            .addIfNotEqual("gpsLongitude", longitude, 0.0)
    }

    fun toJsonGps(): JsonObject {
        return jsonObject(
            "tripId" to queryTripIds().firstOrNull(),
            "EventTime" to eventTime,
            "gpsLatitude" to latitude,
            "gpsLongitude" to longitude
        )
    }
}
