/*
 * Stores and reads TimeEventEntry records in a Realm database for the hours report. Queries hand
 * back LiveData that follows the stored rows, and the suspend methods wait for Realm to finish.
 * Before new entries are persisted, insert copies each one's locally saved checkedInHoursReport
 * flag onto it so the incoming data does not reset that flag. The filtered query narrows the rows
 * by a month prefix and by employee, customer and working order.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.model

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.hoursoverview.network.persistTimeEvents
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterData
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.extensions.equalToIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.transactAwait
import io.realm.Realm

class HoursReportDaoRealm(val realm: Realm?) : HoursReportDao {

    override fun fetchAllLive(): LiveData<List<TimeEventEntry>> =
        realm?.run {
            where(TimeEventEntry::class.java)
        }.findAllLiveData()

    override suspend fun fetchById(id: String): TimeEventEntry? =
        realm?.run { where(TimeEventEntry::class.java).equalTo("id", id) }?.awaitFirst()

    /**
     * Each entry is looked up by id, one at a time, before the whole batch goes to
     * persistTimeEvents. An entry with no stored match gets false.
     */
    override suspend fun insert(vararg entrys: TimeEventEntry) {
        // Keep the locally stored checked state of entries that already exist
        entrys.forEach { entry ->
            entry.checkedInHoursReport = fetchById(entry.id)?.checkedInHoursReport ?: false
        }
        realm?.let { persistTimeEvents(it, entrys.toList()) }
    }

    override suspend fun removeAll() {
        // Removes every TimeEventEntry in one awaited transaction. Nothing happens when realm is
        // null.
        realm?.transactAwait { it.delete(TimeEventEntry::class.java) }
    }

    /**
     * The date must start with monthYear.formatted. When the filter or its employee is null, the
     * employee condition falls back to Prefs.pnr, so it never receives null. Customer and working
     * order go through equalToIfNotNull.
     */
    override fun fetchAllLive(monthYear: MonthYear, data: HoursReportFilterData?): LiveData<List<TimeEventEntry>> =
        realm?.run {
            where(TimeEventEntry::class.java)
                .beginsWith("date", monthYear.formatted)
                ?.equalToIfNotNull("pnr", data?.employee?.toInt() ?: Prefs.pnr.toInt())
                ?.equalToIfNotNull("customerName", data?.customer)
                ?.equalToIfNotNull("name", data?.workingOrder)
        }.findAllLiveData()
}
