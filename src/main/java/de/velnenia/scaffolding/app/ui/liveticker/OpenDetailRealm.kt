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
    // The download check and the download share this one Realm, which is closed when both
    // finish. The download runs only when the check returns true.
    Realm.getDefaultInstance().use { realm ->
        if (needsToDownload(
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
        ) downloadAndPersistEntity(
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
