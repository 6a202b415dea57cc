package de.velnenia.scaffolding.app.ui.liveticker

import de.velnenia.scaffolding.app.database.LiveTickerEntry

import io.realm.Realm

internal suspend fun openDetailRealm(
    isSite: Boolean,
    adapter: LiveTickerAdapter,
    entry: LiveTickerEntry,
    isProjectMandatory: Boolean,
    year: Long,
    isWorkingOrderMandatory: Boolean,
    workingOrderYear: Long,
    isLocationMandatory: Boolean,
    location: Long
) {
    // check and show share this one Realm, which is closed when both finish. show runs only when
    // check returns true.
    Realm.getDefaultInstance().use { realm ->
        if (DetailUi.check(
                isSite,
                adapter,
                entry,
                isProjectMandatory,
                year,
                isWorkingOrderMandatory,
                workingOrderYear,
                isLocationMandatory,
                location,
                realm
            )
        ) DetailUi.show(
            isSite,
            adapter,
            entry,
            isProjectMandatory,
            year,
            isWorkingOrderMandatory,
            workingOrderYear,
            isLocationMandatory,
            location,
            realm
        )
    }
}
