/*
 * Writes a RealmList of PositionEntry to a Parcel and reads it back by forwarding clazz, newArray,
 * create and write to a private parceler that sets only the element class and uses the interface
 * defaults.
 */
package de.velnenia.scaffolding.app.database.invoices

import android.os.Parcel
import de.velnenia.scaffolding.app.utilities.extensions.RealmListParceler
import io.realm.RealmList

object PositionParceler : RealmListParceler<PositionEntry> {
	private val parceler: RealmListParceler<PositionEntry> = object : RealmListParceler<PositionEntry> {
		override val clazz get() = PositionEntry::class.java
	}

	override val clazz get() = parceler.clazz

	override fun newArray(size: Int): Array<RealmList<PositionEntry>?> = parceler.newArray(size)

	override fun create(parcel: Parcel): RealmList<PositionEntry>? = parceler.create(parcel)

	/**
	 * with(parceler) puts the inner parceler's write extension in scope, and this@write passes the
	 * outer list as its receiver.
	 */
	override fun RealmList<PositionEntry>?.write(parcel: Parcel, flags: Int) = with(parceler) { this@write.write(parcel, flags) }
}
