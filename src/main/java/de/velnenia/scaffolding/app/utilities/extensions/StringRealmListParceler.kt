/*
 * Lets Parcelize read and write a nullable RealmList of strings through the parcel helpers
 * readStringRealmList and writeStringRealmList.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.os.Parcel
import io.realm.RealmList
import kotlinx.parcelize.Parceler

object StringRealmListParceler: Parceler<RealmList<String>?> {

    override fun create(parcel: Parcel): RealmList<String>? = parcel.readStringRealmList()

    override fun RealmList<String>?.write(parcel: Parcel, flags: Int) {
        parcel.writeStringRealmList(this)
    }

}
