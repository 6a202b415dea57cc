/*
 * Every member forwards to a private anonymous RealmListParceler that only supplies LabelEntry as
 * clazz, so create, newArray and write use that interface's default behaviour for LabelEntry
 * lists.
 */
package de.velnenia.scaffolding.app.database.labels

import android.os.Parcel
import de.velnenia.scaffolding.app.utilities.extensions.RealmListParceler
import io.realm.RealmList

object LabelParceler : RealmListParceler<LabelEntry> {
    private val parceler = object : RealmListParceler<LabelEntry> {
        override val clazz: Class<LabelEntry>
            get() = LabelEntry::class.java
    }

    override fun create(parcel: Parcel): RealmList<LabelEntry>? {
        return parceler.create(parcel)
    }

    override val clazz: Class<LabelEntry>
        get() = parceler.clazz

    override fun newArray(size: Int): Array<RealmList<LabelEntry>?> {
        return parceler.newArray(size)
    }

    override fun RealmList<LabelEntry>?.write(parcel: Parcel, flags: Int) {
        with(parceler) { this@write.write(parcel, flags) }
    }
}
