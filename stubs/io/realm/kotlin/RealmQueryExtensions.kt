// Stand-in for Realm Java's Kotlin extensions (io.realm.kotlin 10.x): oneOf, the Kotlin name of RealmQuery.in.
package io.realm.kotlin

import io.realm.Case
import io.realm.RealmQuery
import java.util.Date

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out String?>, casing: Case = Case.SENSITIVE): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] }, casing)

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out Byte?>): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] })

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out Short?>): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] })

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out Int?>): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] })

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out Long?>): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] })

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out Double?>): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] })

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out Float?>): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] })

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out Boolean?>): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] })

fun <T> RealmQuery<T>.oneOf(propertyName: String, value: Array<out Date?>): RealmQuery<T> =
    this.`in`(propertyName, Array(value.size) { value[it] })
