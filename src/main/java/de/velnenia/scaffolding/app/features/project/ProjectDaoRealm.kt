/*
 * Implements ProjectDao on top of Realm, reading and writing ProjectEntry objects. Queries start
 * from the nullable realm and chain safe calls, so a missing realm mostly yields an empty list,
 * zero, null, EmptyLiveData or an empty flow. Filters compare the integer apiOrdinal of the state
 * and _projectType fields, so "lessThan FINISHED" keeps entries whose state ordinal is below
 * FINISHED's. One-shot reads suspend through the await helpers, and live reads wrap queries in
 * LiveData. Writes run in executeTransactionAsync and are bridged to a suspending call on the main
 * dispatcher.
 */
package de.velnenia.scaffolding.app.features.project

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitCount
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstAwait
import de.velnenia.scaffolding.app.utilities.extensions.findFirstLiveData
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.kotlin.oneOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import livedata.EmptyLiveData
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ProjectDaoRealm(val realm: Realm?) : ProjectDao {
	/**
	 * Shared query for external projects whose state is below FINISHED; fetchAllExternal,
	 * fetchAllExternalBlocking, fetchAllExternalLive and fetchProjectCount all build on it.
	 */
	private fun queryFinishedExternal(): RealmQuery<ProjectEntry>? =
		realm?.where(ProjectEntry::class.java)
			?.lessThan("state", ProjectEntry.State.FINISHED.apiOrdinal)
			?.equalTo("_projectType", ProjectEntry.Type.EXTERNAL.apiOrdinal)

	/**
	 * Uses the same state filter but selects by the isFrameContract flag, so frame contracts of
	 * any project type match.
	 */
	private fun queryFinishedFrameContract(): RealmQuery<ProjectEntry>? =
		realm?.where(ProjectEntry::class.java)
			?.lessThan("state", ProjectEntry.State.FINISHED.apiOrdinal)
			?.equalTo("isFrameContract", true)

	override suspend fun fetchAllExternal(): List<ProjectEntry> =
		queryFinishedExternal()?.awaitAll() ?: emptyList()

	override suspend fun fetchAllFrameContract(): List<ProjectEntry> =
		queryFinishedFrameContract()?.awaitAll() ?: emptyList()

	/**
	 * fetches a single [ProjectEntry] by the [id]
	 */
	override suspend fun fetchById(id: Long): ProjectEntry? = realm?.let { r ->
		withContext(Dispatchers.Main) {
			r.where(ProjectEntry::class.java).equalTo("id", id).findFirstAwait()
		}
	}

	/**
	 * more in the [ProjectDao] interface
	 */
	override fun fetchByIdLive(id: Long): LiveData<ProjectEntry?> =
		realm?.where(ProjectEntry::class.java)?.equalTo("id", id).findFirstLiveData()

	/**
	 * more in the [ProjectDao] interface
	 */
	override fun fetchInternalLive(): LiveData<List<ProjectEntry>> = realm?.where(
		ProjectEntry::class.java
	)?.lessThan("state", ProjectEntry.State.FINISHED.apiOrdinal)
		?.lessThan("_projectType", ProjectEntry.Type.EXTERNAL.apiOrdinal)?.findAllLiveData() ?: EmptyLiveData.create()

	/**
	 * more in the [ProjectDao] interface
	 */
	override fun getAllExternalByKnrLive(knr: Long): LiveData<List<ProjectEntry>> =
		realm?.where(ProjectEntry::class.java)
			?.lessThan("state", ProjectEntry.State.FINISHED.apiOrdinal)
			?.equalTo("_projectType", ProjectEntry.Type.EXTERNAL.apiOrdinal)
			?.equalTo("knr", knr.toInt())?.findAllLiveData() ?: EmptyLiveData.create()

	/**
	 * more in the [ProjectDao] interface
	 */
	override fun getAllLive(): LiveData<List<ProjectEntry>> =
		realm?.where(ProjectEntry::class.java)?.findAllLiveData() ?: EmptyLiveData.create()

	/**
	 * more in the [ProjectDao] interface
	 */
	override fun getById(vararg ids: Long): Flow<List<ProjectEntry>> = realm
		?.where(ProjectEntry::class.java)
		?.oneOf("id", ids.toTypedArray())?.findAllLiveData()?.asFlow() ?: emptyFlow()

	/**
	 * more in the [ProjectDao] interface
	 */
	override suspend fun resetCounterFor(id: Long, type: NotificationBubbleType) {
		// Loads the entry before the transaction; a null realm or an unknown id returns without
		// writing anything.
		val entry = realm?.where(ProjectEntry::class.java)?.equalTo("id", id)?.awaitFirst() ?: return
		realm?.let { r ->
			withContext(Dispatchers.Main) {
				// runs the async Realm transaction and suspends until its success or error callback
				suspendCancellableCoroutine<Unit> { continuation ->
					r.executeTransactionAsync(
						Realm.Transaction { re ->
							when (type) {
								// Only DOCUMENT, CHAT and FILE zero a counter.
								NotificationBubbleType.DOCUMENT -> entry.documentsCount = 0
								NotificationBubbleType.CHAT -> entry.chatMessagesCount = 0
								NotificationBubbleType.FILE -> entry.filesCount = 0
								else -> {}
							}
							// Writes the entry back in every case, so the zeroed counter is
							// persisted; for any other bubble type it is saved unchanged.
							re.insertOrUpdate(entry)
						},
						Realm.Transaction.OnSuccess { continuation.resume(Unit) },
						Realm.Transaction.OnError { continuation.resumeWithException(it) }
					)
				}
			}
		}
	}

	/**
	 * more in the [ProjectDao] interface
	 */
	override suspend fun fetchActive(): List<ProjectEntry> = withContext(Dispatchers.Main) {
		// Matches state RUNNING exactly, unlike the other queries, which keep everything below
		// FINISHED. A null realm makes the block return null, and the outer elvis turns that into
		// an empty list.
		realm?.where(ProjectEntry::class.java)?.equalTo("state", ProjectEntry.State.RUNNING.apiOrdinal)
			?.awaitAll()
	} ?: emptyList()

	/**
	 * Runs findAll synchronously on the caller's thread instead of suspending, then passes the
	 * results through copyFromRealm.
	 */
	override fun fetchAllExternalBlocking(): List<ProjectEntry> =
		queryFinishedExternal()?.findAll()?.copyFromRealm() ?: emptyList()

	/**
	 * knr is narrowed with toInt, so a Long above Int.MAX_VALUE wraps around; for example,
	 * 2147483648 is matched as -2147483648.
	 */
	override suspend fun fetchAllExternalByKnr(knr: Long): List<ProjectEntry> =
		withContext(Dispatchers.Main) {
			realm?.where(ProjectEntry::class.java)
				?.lessThan("state", ProjectEntry.State.FINISHED.apiOrdinal)
				?.equalTo("_projectType", ProjectEntry.Type.EXTERNAL.apiOrdinal)
				?.equalTo("knr", knr.toInt())?.awaitAll()
		} ?: emptyList()

	override fun fetchAllExternalLive(): LiveData<List<ProjectEntry>> =
		queryFinishedExternal().findAllLiveData()

	override suspend fun fetchByIds(ids: List<Long>): List<ProjectEntry> =
		withContext(Dispatchers.Main) {
			// Matches entries whose id equals any of the given ids.
			realm?.where(ProjectEntry::class.java)?.`in`("id", ids.toTypedArray())?.awaitAll()
		} ?: emptyList()

	override suspend fun fetchInternal(): List<ProjectEntry> =
		withContext(Dispatchers.Main) {
			// Counts a project as internal when its type ordinal is below EXTERNAL's, so every
			// type ordered before EXTERNAL is included.
			realm?.where(ProjectEntry::class.java)
				?.lessThan("state", ProjectEntry.State.FINISHED.apiOrdinal)
				?.lessThan("_projectType", ProjectEntry.Type.EXTERNAL.apiOrdinal)
				?.awaitAll()
		} ?: emptyList()

	override suspend fun fetchInternalDrive(): ProjectEntry? = withContext(Dispatchers.Main) {
		// Returns the first unfinished TRAVEL entry, or null when there is none or the realm is
		// null.
		realm?.where(ProjectEntry::class.java)
			?.lessThan("state", ProjectEntry.State.FINISHED.apiOrdinal)
			?.equalTo("_projectType", ProjectEntry.Type.TRAVEL.apiOrdinal)
			?.awaitFirst()
	}

	/**
	 * Counts only unfinished external projects, and returns 0 when the realm is null.
	 */
	override suspend fun fetchProjectCount(): Long = queryFinishedExternal()?.awaitCount() ?: 0

	override suspend fun insert(vararg entries: ProjectEntry) {
		// Writes all entries with insertOrUpdate in a single async transaction. The call suspends
		// until the success callback fires, or rethrows the transaction's error through the
		// continuation.
		withContext(Dispatchers.Main) {
			realm?.let { r ->
				withContext(Dispatchers.Main) {
					// runs the async Realm transaction and suspends until its success or error callback
					suspendCancellableCoroutine<Unit> { continuation ->
						r.executeTransactionAsync(
							Realm.Transaction { re ->
								re.insertOrUpdate(entries.toList())
							},
							Realm.Transaction.OnSuccess { continuation.resume(Unit) },
							Realm.Transaction.OnError { continuation.resumeWithException(it) }
						)
					}
				}
			}
		}
	}
}
