/*
 * Holds the free-text safety advice sections for one project as a Realm object.
 */
package de.velnenia.scaffolding.app.database

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SecurityAdviceEntry : RealmObject() {
    var constructionSite: String = ""
    var environment: String = ""
    var duringWork: String = ""
    var specialDangers: String = ""
    var instructions: String = ""
    var rescue: String = ""
    var remark: String = ""
    /**
     * At most one advice row exists per projectWo value.
     */
    @PrimaryKey
    var projectWo: String = ""
}
