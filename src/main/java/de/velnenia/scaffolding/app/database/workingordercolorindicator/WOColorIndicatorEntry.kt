/*
 * Realm model for one color indicator, where id is the primary key, so insertOrUpdate replaces any
 * row with the same id.
 */
package de.velnenia.scaffolding.app.database.workingordercolorindicator

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class WOColorIndicatorEntry(
        @PrimaryKey var id: String = "",
        var sortOrder: Int = 0,
        var colorCode: String = "",
        var logic: RealmList<String> = RealmList()
) : RealmObject()
