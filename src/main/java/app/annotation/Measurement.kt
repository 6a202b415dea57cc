package app.annotation

import android.os.Parcel
import android.os.Parcelable
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject

/**
 * Bundles all information for a **single measurement**.
 *
 * It is [Parcelable] through [DrawElement] so it can be sent via `Intent`
 * or `Bundle`. Additionally it exposes a helper to
 * produce a `JsonObject` using [jsonObject] from *Kotson*.
 */
class Measurement(
    val id: String,
    val serviceNumber: String,
    val amount: Double,
    val length: Double,
    val depth: Double,
    val height: Double
) : DrawElement {

    /**
     * Serialise the measurement to a JSON object:
     * ```json
     * { "name": "...", "serviceNumber": "...", "amount": 12.50, ... }
     * ```
     */
    fun toJson(): JsonObject = jsonObject(
        "name" to id,
        Measurement::serviceNumber.name to serviceNumber,
        Measurement::amount.name to amount,
        Measurement::length.name to length,
        Measurement::depth.name to depth,
        Measurement::height.name to height
    )

    /* ---------------------------------------------------------------------- */
    /*  Equality / Hashing                                                    */
    /* ---------------------------------------------------------------------- */

    // Hash based on id only, matching equals.
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /* ---------------------------------------------------------------------- */
    /*  Parcelable implementation                                             */
    /* ---------------------------------------------------------------------- */

    constructor(parcel: Parcel) : this(
        id = parcel.readString().orEmpty(), // missing strings become empty
        serviceNumber = parcel.readString().orEmpty(),
        amount = parcel.readDouble(),
        length = parcel.readDouble(),
        depth = parcel.readDouble(),
        height = parcel.readDouble()
    )

    /**
     * Write order must match the Parcel constructor exactly: two strings, then amount, length,
     * depth and height as doubles.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(serviceNumber)
        dest.writeDouble(amount)
        dest.writeDouble(length)
        dest.writeDouble(depth)
        dest.writeDouble(height)
    }

    /* ---------------------------------------------------------------------- */
    /*  Companion & boilerplate                                               */
    /* ---------------------------------------------------------------------- */

    // Two measurements are equal when their ids match.
    override fun equals(other: Any?): Boolean =
        id == (other as? Measurement)?.id

    /**
     * Lists every field, while equals looks only at id.
     */
    override fun toString(): String = "Measurement(" +
            "id=$id, " +
            "serviceNumber=$serviceNumber, " +
            "amount=$amount, " +
            "length=$length, " +
            "depth=$depth, " +
            "height=$height" +
            ")"

    /**
     * Required by [Parcelable]; returns a factory that recreates a new
     * [Measurement] from a raw [Parcel].
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Measurement> =
            object : Parcelable.Creator<Measurement> {
                // Delegates to the Parcel constructor, which turns a null string into an empty
                // one.
                override fun createFromParcel(source: Parcel): Measurement =
                    Measurement(parcel = source)

                // Elements start as null until the runtime fills them.
                override fun newArray(size: Int): Array<Measurement?> =
                    arrayOfNulls(size = size)
            }
    }
}
