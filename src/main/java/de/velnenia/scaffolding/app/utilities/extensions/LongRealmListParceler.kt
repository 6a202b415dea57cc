/*
 * Lets parcelize handle a nullable RealmList of Long by delegating to paired Parcel read and write
 * helpers, whose formats must match.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.os.Parcel
import io.realm.RealmList
import kotlinx.parcelize.Parceler

object LongRealmListParceler : Parceler<RealmList<Long>?> {
    override fun create(parcel: Parcel)             = parcel.readLongRealmList()
    override fun RealmList<Long>?.write(parcel: Parcel, flags: Int) { parcel.writeLongRealmList(this) }
}
