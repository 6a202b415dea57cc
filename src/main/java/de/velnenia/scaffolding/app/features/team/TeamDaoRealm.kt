package de.velnenia.scaffolding.app.features.team

import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TeamDaoRealm(val realm: Realm?) : TeamDao {

    // Falls back to an empty team led by the current user when nothing is stored.
    override suspend fun fetchTeam(): TeamEntry = withContext(Dispatchers.Main) {
        // A null realm also falls back to a fresh TeamEntry for Prefs.pnr, and that fallback is
        // not written to Realm.
        realm
            ?.where(TeamEntry::class.java)
            ?.equalTo("leader", Prefs.pnr)
            ?.awaitFirst()
            ?: TeamEntry(Prefs.pnr)
    }
}
