package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.nextColor
import io.realm.Realm
import java.util.Random

fun List<LiveTickerEntry>.persistImagesAsProjectMedia(realm: Realm) {
    // Only file entries that map to project media are stored. The rest are skipped.
    realm.E1(this.filter { it.isFile() }.mapNotNull { it.toProjectMedia() })
}

suspend fun LiveTickerEntry.toChatWrapper(): ChatWrapper {
    val employee = EmployeeEntry.fetchByPnrSafe(employeeNo)
    // An unknown employee gets a new random colour on every call, so it is not stable across
    // calls.
    val color = employee?.chatColor ?: Random().nextColor()
    val name = employee?.nameForChat ?: getAppString(R.string.unknownEmployee)
    return ChatWrapper(this, name, color, false)
}

fun List<LiveTickerEntry>.toChatWrapper(): List<ChatWrapper> {
    // Each employee is loaded only once, however many entries refer to it
    val employees = Realm.getDefaultInstance().use { realm ->
        this.map { it.employeeNo }.distinct().associateWith { EmployeeEntry.fetchByPnr(it, realm) }
    }
    return this.map {
        val name = employees[it.employeeNo]?.nameForChat ?: getAppString(R.string.unknownEmployee)
        val color = employees[it.employeeNo]?.chatColor ?: Random().nextColor()
        ChatWrapper(it, name, color, false)
    }
}

/**
 * Newest first, by timestamp descending.
 */
fun List<LiveTickerEntry>.sorted() = this.sortedByDescending { it.timestamp }
