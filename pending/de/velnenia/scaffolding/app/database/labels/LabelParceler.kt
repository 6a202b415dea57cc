package de.velnenia.scaffolding.app.database.labels

import android.os.Parcel
import de.velnenia.scaffolding.app.utilities.extensions.RealmListParceler
import io.realm.RealmList

/**
 * Every member delegates to an anonymous instance that only supplies the class, so the interface's
 * default create, write and newArray do the actual parceling.
 */
object LabelParceler : RealmListParceler<LabelEntry> {
    private val parceler = object : RealmListParceler<LabelEntry> {
        override fun getClazz(): Class<LabelEntry> {
            return LabelEntry::class.java
        }
    }

    override fun create(parcel: Parcel): RealmList<LabelEntry>? {
        return parceler.create(parcel)
    }

    override fun getClazz(): Class<LabelEntry> {
        return parceler.getClazz()
    }

    override fun newArray(i: Int): Array<RealmList<LabelEntry>> {
        return parceler.newArray(i)
    }

    override fun write(list: RealmList<LabelEntry>?, parcel: Parcel, flags: Int) {
        parceler.write(list, parcel, flags)
    }
}
