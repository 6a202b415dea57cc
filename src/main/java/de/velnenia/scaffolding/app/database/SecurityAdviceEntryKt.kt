/*
 * Reports whether the stored safety advice for a project has any readable text. It looks up the
 * entry by the project's raw identifier, then checks each text section in turn.
 */
@file:JvmName("SecurityAdviceEntryKt")

package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull

import io.realm.Realm
import io.realm.kotlin.where

fun hasSecurityAdviceContentForProjectWo(projectWo: ProjectWo): Boolean {
    val entry = Realm.getDefaultInstance().use { realmInstance ->
        realmInstance.where<SecurityAdviceEntry>()
                .equalTo("projectWo", projectWo.ktrAanrRaw)
                .firstOrNull(realmInstance)
    }
    // With no row the answer is false. A row whose sections are all empty or whitespace-only is
    // also false.
    return if (entry == null) {
        false
    } else {
        !entry.constructionSite.isBlank() || !entry.environment.isBlank()
                || !entry.duringWork.isBlank() || !entry.specialDangers.isBlank()
                || !entry.instructions.isBlank() || !entry.rescue.isBlank()
                || !entry.remark.isBlank()
    }
}
