/*
 * Carries a ProjectWo and a display name across Android parcels and turns them into a
 * BookableEntity. The parcel constructor and writeToParcel must use the same field order,
 * projectWo first and then woName, so a new field has to be added to both at the same position.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

data class EventInfo(val projectWo: ProjectWo,
                     val woName: String): Parcelable {

    /**
     * Both reads use !!, so a parcel that yields a null ProjectWo or a null name throws instead of
     * building a partial object.
     */
    constructor(parcel: Parcel) : this(
        ProjectWo.createFromParcel(parcel)!!,
        parcel.readString()!!)

    /**
     * When isProject is true it builds a ProjectEntry whose id comes from project; otherwise it
     * builds a WorkingOrderEntry keyed by ktrAanrRaw. woName becomes the name in both cases, and a
     * null result from BookableEntity.from throws.
     */
    fun toBookable(): BookableEntity =
        (if (projectWo.isProject) BookableEntity.from(ProjectEntry().apply {
            id = this@EventInfo.projectWo.project.toLong()
            name = woName
        })
        else BookableEntity.from(WorkingOrderEntry().apply {
            id = this@EventInfo.projectWo.ktrAanrRaw
            projectName = woName
        }))!!

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        projectWo.writeToParcel(parcel, flags)
        parcel.writeString(woName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventInfo> {
        override fun createFromParcel(parcel: Parcel): EventInfo {
            return EventInfo(parcel)
        }

        override fun newArray(size: Int): Array<EventInfo?> {
            return arrayOfNulls(size)
        }
    }
}
