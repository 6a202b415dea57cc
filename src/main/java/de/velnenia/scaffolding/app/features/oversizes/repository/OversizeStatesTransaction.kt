/*
 * Writes a reported state to each stored oversize position named in the id map, inside one Realm
 * transaction. It also sets the reported quantity and worker lists, and every matched position
 * gets the same workers and co-workers.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord.Action
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord.State
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import io.realm.Realm

class OversizeStatesTransaction(
	private val states: Map<String, State>,
	private val action: Action,
	private val quantity: Double?,
	private val workers: List<Long>,
	private val coWorkers: List<Long>
) : Realm.Transaction {
	override fun execute(realm: Realm) {
		states.forEach { (id, s) ->
			val p = realm.where(OversizesPositionEntry::class.java)
				.equalTo(OversizesPositionEntry::id.name, id)
				.findFirst()

			// Ids with no matching position are skipped silently.
			if (p != null) {
				p.state = s.apiString

				val qty = when (action) {
					// With a null quantity, AmountOk keeps the stored quantity, and every other
					// action stores 0.0; for example, Reset with null gives 0.0.
					Action.AmountOk -> quantity ?: p.quantity
					Action.AmountNotOk -> quantity ?: 0.0
					Action.AmountPartial -> quantity ?: 0.0
					Action.Reset -> quantity ?: 0.0
				}

				p.reportedQuantity = qty
				p.reportedWorkers = workers.asRealmList()
				p.reportedCoWorkers = coWorkers.asRealmList()
			}
		}
	}
}
