/*
 * Parcelize parceler for nullable RealmLists. Implementers supply clazz so that readRealmList can
 * rebuild elements of the right type from what writeRealmList wrote.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmModel
import kotlinx.parcelize.Parceler

interface RealmListParceler<T> : Parceler<RealmList<T>?> where T: RealmModel, T: Parcelable {

    val clazz: Class<T>

    @Suppress("UNCHECKED_CAST")
    override fun create(parcel: Parcel): RealmList<T>? {
        return parcel.readRealmList(clazz)
    }

    override fun RealmList<T>?.write(parcel: Parcel, flags: Int) {
        parcel.writeRealmList(this)
    }
}
