// Stand-in for Realm Java's Kotlin extensions (io.realm.kotlin 10.x): the RealmObject statics as extensions of
// RealmModel.
package io.realm.kotlin

import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject

fun RealmModel.isValid(): Boolean = RealmObject.isValid(this)

fun RealmModel.isManaged(): Boolean = RealmObject.isManaged(this)

fun RealmModel.isLoaded(): Boolean = RealmObject.isLoaded(this)

fun RealmModel.load(): Boolean = RealmObject.load(this)

fun RealmModel.deleteFromRealm() = RealmObject.deleteFromRealm(this)

fun <E : RealmModel> E.addChangeListener(listener: RealmChangeListener<E>) = RealmObject.addChangeListener(this, listener)

fun <E : RealmModel> E.removeChangeListener(listener: RealmChangeListener<E>) = RealmObject.removeChangeListener(this, listener)

fun RealmModel.removeAllChangeListeners() = RealmObject.removeAllChangeListeners(this)
