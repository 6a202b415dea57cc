/*
 * Collects Realm helpers: opening and closing the default Realm, writing objects either blocking
 * or as suspended async transactions, copying query results out of Realm as plain lists or
 * LiveData, and adding or converting fields of a RealmObjectSchema during migrations. The suspend
 * writers switch to Dispatchers.Main, open the default instance through inRealmAwait when no Realm
 * is given, and bridge the callbacks of executeTransactionAsync into a coroutine with
 * suspendCancellableCoroutine, so the caller resumes after commit or receives the transaction's
 * error. The deprecated blocking writers run executeTransaction on the calling thread and only
 * report, never throw, when called on the main thread or inside an open transaction. Migration
 * helpers return the same schema so calls can be chained, and the add* helpers skip fields that
 * already exist.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.content.Context
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.migrations.updateRealmDatabase
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.asyn

import io.realm.DynamicRealmObject
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmObjectSchema
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.RealmSchema
import io.realm.Sort
import io.realm.kotlin.oneOf
import io.realm.kotlin.toFlow

import java.util.UUID

import livedata.emptyLiveData
import logging.Log2

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Opens the default Realm, passes it to block and closes it through use whether block returns or
 * throws, so objects read from it must be copied out before returning.
 */
@Deprecated("")
inline fun <R> inRealm(block: (Realm) -> R): R =
    Realm.getDefaultInstance().use { block(it) }

/**
 * Same as inRealm, but the instance is opened and closed on the main thread, whose looper async
 * transactions need; block may suspend, and the Realm stays open until it finishes.
 */
suspend inline fun <R> inRealmAwait(crossinline block: suspend (Realm) -> R): R = withContext(Dispatchers.Main) {
    Realm.getDefaultInstance().use { block(it) }
}

/**
 * Runs [block] in an async transaction on the default Realm and suspends until the transaction has finished.
 */
suspend fun <R> inRealmTransactAwait(block: (Realm) -> R) = inRealmAwait { realm ->
    withContext(Dispatchers.Main) {
        // OnSuccess resumes with Unit and OnError rethrows the transaction's error at the call
        // site; the value returned by block is discarded, so the whole call yields Unit.
        suspendCancellableCoroutine<Unit> { ct ->
            realm.executeTransactionAsync(Realm.Transaction { block(it) }, Realm.Transaction.OnSuccess { ct.resume(Unit) }, Realm.Transaction.OnError { ct.resumeWithException(it) })
        }
    }
}

/**
 * Runs body synchronously on the calling thread. A main-thread call is only reported to Analytics
 * and still proceeds; if this thread's instance is already in a transaction, the call is reported
 * and body is skipped, so a nested call does nothing.
 */
@Deprecated("")
fun inRealmTransaction(body: (Realm) -> Unit) {
    if (Thread.currentThread() == Looper.getMainLooper().thread)
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))

    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction)
            realm.executeTransaction(Realm.Transaction { body(it) })
        else
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
    }
}

/**
 * Writes the receiver with insertOrUpdate under the same two checks as inRealmTransaction,
 * blocking until the transaction ends.
 */
@Deprecated("")
fun <T : RealmObject> T.insertOrUpdate() {
    if (Thread.currentThread() == Looper.getMainLooper().thread)
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))

    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction)
            realm.executeTransaction(Realm.Transaction { it.insertOrUpdate(this@insertOrUpdate) })
        else
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
    }
}

/**
 * Writes obj in one async transaction on realm and suspends until it commits or fails.
 */
private suspend fun <T : RealmObject> insertOrUpdateInTransaction(obj: T, realm: Realm) =
    withContext(Dispatchers.Main) {
        suspendCancellableCoroutine<Unit> { ct ->
            realm.executeTransactionAsync(Realm.Transaction { it.insertOrUpdate(obj) }, Realm.Transaction.OnSuccess { ct.resume(Unit) }, Realm.Transaction.OnError { ct.resumeWithException(it) })
        }
    }

/**
 * With no realm the default instance is opened and closed around the write; a realm passed in
 * stays owned by the caller and is not closed here.
 */
suspend fun <T : RealmObject> T.insertOrUpdateAwait(realm: Realm? = null) =
    if (realm == null)
        inRealmAwait {
            insertOrUpdateInTransaction(this@insertOrUpdateAwait, it)
        }
    else withContext(Dispatchers.Main) {
        insertOrUpdateInTransaction(this@insertOrUpdateAwait, realm)
    }

/**
 * Same as insertOrUpdateInTransaction, but the whole list is written in a single transaction, so
 * it is stored completely or not at all.
 */
private suspend fun <T : RealmObject> insertOrUpdateAllInTransaction(list: List<T>, realm: Realm) =
    withContext(Dispatchers.Main) {
        suspendCancellableCoroutine<Unit> { ct ->
            realm.executeTransactionAsync(Realm.Transaction { it.insertOrUpdate(list) }, Realm.Transaction.OnSuccess { ct.resume(Unit) }, Realm.Transaction.OnError { ct.resumeWithException(it) })
        }
    }

/**
 * Same checks as inRealmTransaction, but everything runs inside asyn, so the main-thread check
 * looks at the thread asyn runs the block on, not the caller's.
 */
@Deprecated("")
fun <T : RealmObject> List<T>.insertOrUpdateAll() {
    asyn {
        if (Thread.currentThread() == Looper.getMainLooper().thread)
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))

        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction)
                realm.executeTransaction(Realm.Transaction { it.insertOrUpdate(this@insertOrUpdateAll) })
            else
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }
}

/**
 * Same ownership rule as insertOrUpdateAwait: only a Realm opened here is closed here.
 */
suspend fun <T : RealmObject> List<T>.insertOrUpdateAllAwait(realm: Realm? = null) = if (realm == null)
    inRealmAwait {
        insertOrUpdateAllInTransaction(this@insertOrUpdateAllAwait, it)
    }
else withContext(Dispatchers.Main) {
    insertOrUpdateAllInTransaction(this@insertOrUpdateAllAwait, realm)
}

/**
 * Returns a detached copy of the first match, or null when nothing matches; the copy stays
 * readable after realm is closed, and edits to it are not stored until written back.
 */
fun <E : RealmModel> RealmQuery<E>.firstOrNull(realm: Realm): E? =
    findFirst()?.let { realm.copyFromRealm(it) }

/**
 * query receives a fresh where() query for E and returns it with filters added; for example
 * fetchFirst<X>(realm) { it.equalTo("id", 5) } yields a copy of the first X with id 5, or null.
 */
inline fun <reified E : RealmModel> fetchFirst(realm: Realm, query: (RealmQuery<E>) -> RealmQuery<E>): E? =
    realm.where(E::class.java).let {
        query(it).firstOrNull(realm)
    }

/**
 * Loads every stored E and copies all of them out, so memory grows with the size of the whole
 * table.
 */
inline fun <reified E : RealmModel> fetchAll(realm: Realm): List<E> =
    realm.copyFromRealm(realm.where(E::class.java).findAll())

/**
 * Picks the Int comparison by filterOperator; e.g. LessThanOrEqual with 3 matches 3 and below. The
 * when has no else branch, so a new FilterOperator value has to be handled here before this
 * compiles.
 */
fun <E> RealmQuery<E>.equalTo(fieldName: String, value: Int, filterOperator: FilterOperator): RealmQuery<E> =
    when (filterOperator) {
        FilterOperator.Equal -> equalTo(fieldName, value)
        FilterOperator.GreaterThan -> greaterThan(fieldName, value)
        FilterOperator.GreaterThanOrEqual -> greaterThanOrEqualTo(fieldName, value)
        FilterOperator.LessThan -> lessThan(fieldName, value)
        FilterOperator.LessThanOrEqual -> lessThanOrEqualTo(fieldName, value)
    }

/**
 * A null ids leaves the query unchanged, while an empty collection is still passed on to oneOf.
 */
fun <E : RealmModel> RealmQuery<E>.oneOfIfNotNull(field: String, ids: Collection<Long>?) = if (ids != null) oneOf(field, ids.toTypedArray()) else this

/**
 * not() negates the oneOf that follows, so only rows whose field holds none of values match.
 */
fun <E : RealmModel> RealmQuery<E>.notIn(field: String, values: Array<Int>) = not().oneOf(field, values)

/**
 * A null value adds no condition, so optional filters can be chained without branching.
 */
fun <E : RealmModel> RealmQuery<E>.equalToIfNotNull(field: String, string: String?) = if (string != null) equalTo(field, string) else this

fun <E : RealmModel> RealmQuery<E>.equalToIfNotNull(field: String, integer: Int?) = if (integer != null) equalTo(field, integer) else this

/**
 * Matches rows whose type field equals the raw type of relKeys and whose key field equals its
 * compound key, both conditions joined with AND.
 */
fun <E : RealmModel> RealmQuery<E>.equalToRelKeys(relKeys: RelKeys, relTypeField: String, relKeyField: String): RealmQuery<E> =
    equalTo(relTypeField, relKeys.relType.rawType)
        .equalTo(relKeyField, relKeys.compoundKey)

/**
 * A null prefix adds no condition, like the other IfNotNull helpers.
 */
fun <E : RealmModel> RealmQuery<E>.beginsWithIfNotNull(field: String, string: String?) = if (string != null) beginsWith(field, string) else this

/**
 * A null receiver, or results with no realm, give an empty list rather than null.
 */
fun <E : RealmModel> RealmResults<E>?.copyFromRealm(): List<E> = this?.realm?.copyFromRealm(this) ?: emptyList()

/**
 * isValid is checked first, since a deleted object or one from a closed Realm cannot be copied;
 * such objects give null.
 */
fun <T : RealmObject> T?.copyFromRealmOrNull(): T? {
    if (this != null && this.isValid) {
        return this.realm?.copyFromRealm(this)
    }
    return null
}

/**
 * Sorts by one field, ascending unless told otherwise, and runs the query synchronously.
 */
fun <E : RealmModel> RealmQuery<E>.findAllSorted(field: String, sortOrder: Sort = Sort.ASCENDING): RealmResults<E> =
    sort(field, sortOrder).findAll()

/**
 * Runs the query asynchronously and emits each result update as a detached list through LiveData;
 * mapLatest drops a copy still in progress when a newer update arrives. A null query yields
 * emptyLiveData instead.
 */
fun <E : RealmModel> RealmQuery<E>?.findAllLiveData(): LiveData<List<E>> = this?.findAllAsync()?.toFlow()?.mapLatest { it.copyIfManaged() }?.asLiveData()
    ?: emptyLiveData()

/**
 * limit(1) keeps at most one row, so each update emits a copy of that row, or null while nothing
 * matches.
 */
fun <E : RealmModel> RealmQuery<E>?.findFirstLiveData(): LiveData<E?> = this?.limit(1)?.findAllAsync()?.toFlow()?.mapLatest { it.copyIfManaged().firstOrNull() }?.asLiveData()
    ?: emptyLiveData()

/**
 * Returns an unmanaged copy of the results if they are managed by Realm, otherwise the results themselves.
 */
private fun <E : RealmModel> RealmResults<E>.copyIfManaged(): List<E> =
    if (this.isManaged) {
        // Resolves to the RealmResults extension above, which returns a detached List.
        copyFromRealm()
    } else {
        this
    }

/**
 * Only the main thread opens the Realm here: Realm.init runs first, then updateRealmDatabase, then
 * the default instance is returned, owned by the caller and meant to be closed with closeRealm.
 * Any other thread gets null after the attempt is reported to Analytics, so callers must handle
 * null.
 */
internal fun openRealm(context: Context): Realm? =
    if (Thread.currentThread() == Looper.getMainLooper().thread)
        Realm.init(context).let {
            updateRealmDatabase()
            Realm.getDefaultInstance().also {
                Log2.log("Opened Realm($it)")
            }
        }
    else {
        Analytics.reportException(
            ProvideRealmException(
                "Tried opening Realm on invalid thread: ${Thread.currentThread()}"
            )
        )
        null
    }

/**
 * Listeners are removed before close; an exception from either step is logged as a warning and
 * swallowed, so the caller cannot tell whether the Realm was closed.
 */
internal fun closeRealm(realm: Realm) = try {
    Log2.tag("aoe").log("Closing Realm($realm)")
    realm.removeAllChangeListenersSafe()
    realm.close()
} catch(e: Exception) {
    Log2.warn("Failed closing realm: $e")
}

/**
 * Any exception is logged as a warning and not thrown, so callers need no try block.
 */
fun <E : RealmModel> RealmResults<E>.removeAllChangeListenersSafe() =
    try {
        this.removeAllChangeListeners()
    } catch(e: Exception) {
        Log2.warn("Failed removing change listeners: $e")
    }

/**
 * Same as removeAllChangeListenersSafe, for a single listener.
 */
fun <E : RealmModel> RealmResults<E>.removeChangeListenerSafe(listener: RealmChangeListener<RealmResults<E>>) =
    try {
        this.removeChangeListener(listener)
    } catch(e: Exception) {
        Log2.warn("Failed removing change listener: $e")
    }

fun Realm.removeAllChangeListenersSafe() =
    try {
        this.removeAllChangeListeners()
    } catch(e: Exception) {
        Log2.warn("Failed removing change listeners: $e")
    }

/**
 * Replaces the contents in place by clearing first, so an empty elements leaves the list empty; on
 * a managed list this has to run inside a write transaction.
 */
fun <T> RealmList<T>.update(elements: List<T>) {
    clear()
    addAll(elements)
}

/**
 * transform writes default into every existing object; when the field already exists nothing
 * changes and stored values are kept.
 */
fun RealmObjectSchema.addBooleanField(name: String, default: Boolean = false) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Boolean::class.javaPrimitiveType!!).transform {
                it.setBoolean(
                    name,
                    default
                )
            }
        }
    }

/**
 * Adds a non-nullable int field and fills existing objects with default.
 */
fun RealmObjectSchema.addIntField(name: String, default: Int = 0) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Int::class.javaPrimitiveType!!).transform { it.setInt(name, default) }
        }
    }

/**
 * setNullable comes before transform so that setNull on existing objects is allowed; with default
 * null every existing object holds null.
 */
fun RealmObjectSchema.addNullableIntField(name: String, default: Int? = null) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Int::class.javaPrimitiveType!!)
                .setNullable(name, true)
                .transform {
                    if(default == null) it.setNull(name)
                    else it.setInt(name, default)
                }
        }
    }

/**
 * default is called once per existing object with that object, so the value may come from its
 * other fields; e.g. { it.getInt("a") * 2 } stores 8 where a is 4.
 */
fun RealmObjectSchema.addIntField(name: String, default: (DynamicRealmObject) -> Int) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Int::class.javaPrimitiveType!!)
                .transform { it.setInt(name, default(it)) }
        }
    }

/**
 * The element class is looked up by T's simple Java class name; when the schema has no such class
 * or the field exists, nothing is added. Existing objects get default.
 */
inline fun <reified T : RealmObject> RealmObjectSchema.addRealmList(
    name: String,
    schema: RealmSchema,
    default: RealmList<T> = RealmList()
) =
    this.apply {
        val realmObject = schema.get(T::class.java.simpleName)
        if(!hasField(name) && realmObject != null) {
            addRealmListField(name, realmObject)
                .transform { it.setList(name, default) }
        }
    }

/**
 * Elements are nullable ints; existing objects get default, an empty list unless given.
 */
fun RealmObjectSchema.addIntList(name: String, default: RealmList<Int> = RealmList()) =
    this.apply {
        if(!hasField(name)) {
            addRealmListField(name, Int::class.javaPrimitiveType!!)
                .setNullable(name, true)
                .transform { it.setList(name, default) }
        }
    }

/**
 * Same as addIntList, with long elements.
 */
fun RealmObjectSchema.addLongList(name: String, default: RealmList<Long> = RealmList()) =
    this.apply {
        if(!hasField(name)) {
            addRealmListField(name, Long::class.javaPrimitiveType!!)
                .setNullable(name, true)
                .transform { it.setList(name, default) }
        }
    }

/**
 * Adds a non-nullable float field, filled with default on existing objects.
 */
fun RealmObjectSchema.addFloatField(name: String, default: Float = 0f) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Float::class.javaPrimitiveType!!).transform { it.setFloat(name, default) }
        }
    }

/**
 * Same pattern as addNullableIntField, for doubles.
 */
fun RealmObjectSchema.addNullableDoubleField(name: String, default: Double? = null) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Double::class.javaPrimitiveType!!)
                .setNullable(name, true)
                .transform {
                    if(default == null) it.setNull(name)
                    else it.setDouble(name, default)
                }
        }
    }

/**
 * Adds a non-nullable double field, filled with default on existing objects.
 */
fun RealmObjectSchema.addDoubleField(name: String, default: Double = 0.0) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Double::class.javaPrimitiveType!!).transform { it.setDouble(name, default) }
        }
    }

/**
 * default may be null and is then stored as null on every existing object.
 */
fun RealmObjectSchema.addStringField(name: String, default: String? = "") =
    this.apply {
        if(!hasField(name)) {
            addField(name, String::class.java).transform { it.setString(name, default) }
        }
    }

/**
 * default computes the value per object, as in the lambda form of addIntField.
 */
fun RealmObjectSchema.addStringField(name: String, default: (DynamicRealmObject) -> String) =
    this.apply {
        if(!hasField(name)) {
            addField(name, String::class.java).transform { it.setString(name, default(it)) }
        }
    }

/**
 * Existing objects get default, an empty list unless given.
 */
fun RealmObjectSchema.addStringList(name: String, default: RealmList<String> = RealmList()) =
    this.apply {
        if(!hasField(name)) {
            addRealmListField(name, String::class.java).transform { it.setList(name, default) }
        }
    }

/**
 * default is a Long, so the literal 0 stands for 0L.
 */
fun RealmObjectSchema.addLongField(name: String, default: Long = 0) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Long::class.javaPrimitiveType!!).transform { it.setLong(name, default) }
        }
    }

/**
 * Same pattern as addNullableIntField, for longs.
 */
fun RealmObjectSchema.addNullableLongField(name: String, default: Long? = null) =
    this.apply {
        if(!hasField(name)) {
            addField(name, Long::class.javaPrimitiveType!!)
                .setNullable(name, true)
                .transform {
                    if(default == null) it.setNull(name)
                    else it.setLong(name, default)
                }
        }
    }

/**
 * transform calls randomUUID once per object, so each existing object gets its own value.
 */
fun RealmObjectSchema.addUUIDField(name: String) =

    this.apply {
        if(!hasField(name)) {
            addField(name, String::class.java).transform { it.setString(name, UUID.randomUUID().toString()) }
        }
    }

// A value of -1 becomes an empty string; an index on the field is kept.
fun RealmObjectSchema.changeFieldFromLongToString(name: String) =
    this.apply {
        // The value goes through a temporary field tmp_name: fill it from the old field, then
        // delete the old field and give the temporary one its name, the same steps the later
        // change helpers use; e.g. 42 becomes "42".
        addField("tmp_$name", String::class.java)
            .transform { obj -> obj.setString("tmp_$name", obj.getLong(name).let { if(it == -1L) "" else it.toString() }) }
            .let {
                // The index state is read before removeField, since the index is dropped with the
                // removed field.
                val indexed = hasIndex(name)
                removeField(name).renameField("tmp_$name", name)
                // it is the schema returned by transform, so the index lands on the renamed field.
                if(indexed) it.addIndex(name)
            }
    }

/**
 * Every Int fits in a Long, so no value changes; e.g. 7 becomes 7L.
 */
fun RealmObjectSchema.changeFieldFromIntToLong(name: String) =
    this.apply {
        addField("tmp_$name", Long::class.javaPrimitiveType!!)
            .transform { it.setLong("tmp_$name", it.getInt(name).toLong()) }
            .removeField(name)
            .renameField("tmp_$name", name)
    }

/**
 * Each old value becomes a one-element list, e.g. 3 becomes [3].
 */
fun RealmObjectSchema.changeFieldFromIntToIntList(name: String) =
    this.apply {
        addRealmListField("tmp_$name", Int::class.javaPrimitiveType!!)
            .setNullable("tmp_$name", true)
            .transform { it.setList("tmp_$name", RealmList(it.getInt(name))) }
            .removeField(name)
            .renameField("tmp_$name", name)
    }

// Splits the comma separated string and keeps only the parts that are valid longs.
fun RealmObjectSchema.changeFieldFromStringToLongList(name: String) =
    this.apply {
        // For example "1,x, 2,3" gives [1, 3], since "x" and " 2" with its space do not parse; an
        // empty string gives an empty list.
        addRealmListField("tmp_$name", Long::class.javaPrimitiveType!!)
            .setNullable("tmp_$name", true)
            .transform { obj ->
                val listLong = obj.getString(name)
                    .split(',')
                    .mapNotNull { it.toLongOrNull() }
                obj.setList("tmp_$name", listLong.asRealmList())
            }
            .removeField(name)
            .renameField("tmp_$name", name)
    }

/**
 * Each string becomes a one-element list holding it whole, e.g. "a,b" becomes ["a,b"] with no
 * splitting.
 */
fun RealmObjectSchema.changeFieldFromStringToStringList(name: String) =
    this.apply {
        addRealmListField("tmp_$name", String::class.java)
            .transform { obj -> obj.setList("tmp_$name", RealmList(obj.getString(name))) }
            .removeField(name)
            .renameField("tmp_$name", name)
    }

/**
 * Every Int is exact as a Double, e.g. 5 becomes 5.0.
 */
fun RealmObjectSchema.changeFieldFromIntToDouble(name: String) =
    this.apply {
        addField("tmp_$name", Double::class.javaPrimitiveType!!)
            .transform { it.setDouble("tmp_$name", it.getInt(name).toDouble()) }
            .removeField(name)
            .renameField("tmp_$name", name)
    }

/**
 * toLong throws NumberFormatException on a value that is not a plain number, e.g. "" or "12a",
 * which ends the migration with that exception.
 */
fun RealmObjectSchema.changeFieldFromStringToLong(name: String) =
    this.apply {
        addField("tmp_$name", Long::class.javaPrimitiveType!!)
            .transform { it.setLong("tmp_$name", it.getString(name).toLong()) }
            .removeField(name)
            .renameField("tmp_$name", name)
    }

/**
 * toInt also throws for numbers outside the Int range, e.g. "3000000000", as well as for
 * non-numeric text.
 */
fun RealmObjectSchema.changeFieldFromStringToInt(name: String) =
    this.apply {
        addField("tmp_$name", Int::class.javaPrimitiveType!!)
            .transform { it.setInt("tmp_$name", it.getString(name).toInt()) }
            .removeField(name)
            .renameField("tmp_$name", name)
    }
