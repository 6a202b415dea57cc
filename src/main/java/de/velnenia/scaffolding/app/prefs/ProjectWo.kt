package de.velnenia.scaffolding.app.prefs

import android.os.Parcel
import android.os.Parcelable

/**
 * A booking target: a project, or one of its working orders when [wo] is set and not 0.
 */
data class ProjectWo(val project: Int, val wo: Int? = null) : Parcelable {

    val isProject: Boolean
        get() = wo == null || wo == 0

    /** The number shown to the user: the project alone, or "project-wo". */
    val ktrAanr: String
        get() = if (isProject) "$project" else ktrAanrRaw

    /** The "project-wo" form working order entries use as their id. */
    val ktrAanrRaw: String
        get() = "$project-${wo ?: 0}"

    /** Writes project, then wo as a nullable value; createFromParcel reads them in that order. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(project)
        parcel.writeValue(wo)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProjectWo> {
        override fun createFromParcel(parcel: Parcel): ProjectWo =
            ProjectWo(parcel.readInt(), parcel.readValue(Int::class.java.classLoader) as Int?)

        override fun newArray(size: Int): Array<ProjectWo?> = arrayOfNulls(size)
    }
}
