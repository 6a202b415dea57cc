/*
 * Builds the team list adapter from the initial names. Later changes go through the adapter's
 * update.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail.presenters

import de.velnenia.scaffolding.app.activity.workingorderdetail.adapters.TeamRecyclerViewAdapter

class TeamPresenter {
    companion object {
        fun initialize(names: List<String>): TeamRecyclerViewAdapter = TeamRecyclerViewAdapter(names)
    }
}
