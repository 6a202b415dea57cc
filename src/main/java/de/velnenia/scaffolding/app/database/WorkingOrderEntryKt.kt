/*
 * Helpers for working order entries: fetching an entry's files from Realm, building a geo query
 * URI from address parts, setting active staff and then notifying observers, and ordering entries
 * by title.
 */
@file:JvmName("WorkingOrderEntryKt")

package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import io.realm.Realm
import java.util.regex.Pattern

private val spacePattern = Pattern.compile(" ")

/**
 * Trims leading and trailing characters at or below space, then replaces each remaining space with
 * a plus, so " a  b " becomes "a++b".
 */
private fun String.trimAndEncodeSpaces() =
        spacePattern.matcher(trim { it <= ' ' }).replaceAll("+")

/**
 * Filter all files related to this working order entry.
 */
fun WorkingOrderEntry.files(realm: Realm): List<WorkingOrderFileEntry> {
    return realm.where(WorkingOrderFileEntry::class.java).equalTo(
            "relKey", id).findAll().copyFromRealm()
}

/**
 * Obtain the geo intent uri from address, postal code and place.
 */
fun getGeoUri(
        address: String,
        postalCode: String,
        place: String
): String {
    if (address.isEmpty() && postalCode.isEmpty() && place.isEmpty()) {
        throw IllegalStateException("bvname, bvplz and bvort are empty!")
    }
    var uri = "geo:0,0?q="

    if (address.isNotEmpty()) {
        uri += "%s+".format(address.trimAndEncodeSpaces())
    }

    if (postalCode.isNotEmpty()) {
        uri += "%s+".format(postalCode.trimAndEncodeSpaces())
    }

    if (place.isNotEmpty()) {
        uri += "%s+".format(place.trimAndEncodeSpaces())
    }

    // Cut the last plus.
    if (uri.contains("+")) {
        // Every appended part ends in a plus, so only the last one is cut: address "a b" and place
        // "c" give "geo:0,0?q=a+b+c".
        uri = uri.substring(0, uri.length - 1)
    }

    return uri.trim { it <= ' ' }
}

fun updateStaffActive(realm: Realm, projectWo: ProjectWo, staffActive: List<Long>) {
    // The id is "project-wo", e.g. "12-3"; with no match nothing changes, yet observers are still
    // notified.
    val workingOrderEntry = realm.where(WorkingOrderEntry::class.java).equalTo("id", "${projectWo.project}-${projectWo.wo}").findFirst()
    workingOrderEntry?.setActiveStaff(staffActive)

    VeroApp.context.notifyChange(Contract.WorkingOrderUri)
}

/**
 * compareValues puts any null titles first.
 */
fun List<WorkingOrderEntry>.sorted() = sortedWith(
        Comparator<WorkingOrderEntry> { a, b -> compareValues(a.title, b.title) })
