package de.velnenia.scaffolding.app.utilities.extensions

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmModel
import mb.a

/**
 * T must be both a RealmModel and Parcelable. clazz is passed to readRealmList as the element
 * type.
 */
interface RealmListParceler<T> : a<RealmList<T>?> where T: RealmModel, T: Parcelable {

    val clazz: Class<T>

    @Suppress("UNCHECKED_CAST")
    override fun create(parcel: Parcel): RealmList<T>? {
        return parcel.readRealmList(clazz)
    }

    override fun write(realmList: RealmList<T>?, parcel: Parcel, flags: Int) {
        parcel.writeRealmList(realmList)
    }
}
