/*
 * Pulls invoices, invoice positions and media, VAT rates and delivery notes from a principal's
 * server with Fuel, and posts invoice heads and delivery notes back. The non-suspend functions
 * block on Fuel's synchronous response calls, while the suspend functions use awaitJson. When the
 * principal isStoredInPrefs, results are also written to Realm: taxes and positions through async
 * transactions that the caller awaits, and invoice lists through a synchronous transaction. An
 * unsuccessful HTTP status or a failed Result gives an empty list, the unchanged receiver or a
 * false result instead of an exception.
 */
package de.velnenia.scaffolding.app.network.invoices

import android.net.Uri
import android.os.Looper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.database.DeliveryNoteEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry
import de.velnenia.scaffolding.app.database.invoices.PositionEntry
import de.velnenia.scaffolding.app.database.invoices.TaxEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.getFirstAndLastDayOfMonth
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAll
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import io.realm.kotlin.oneOf
import io.realm.kotlin.where
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import libs.kodatimes.KodaTimex
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * Suspends until the async transaction's success or error callback resumes the continuation, so
 * the Realm opened by use stays open until the write has finished, and a failed write is rethrown
 * to the caller; the transaction is started from the main dispatcher, whose thread has a Looper.
 */
private suspend fun persistToDatabase(taxes: List<TaxEntry>) = withContext(Dispatchers.Main) {
	Realm.getDefaultInstance().use { realm ->
		withContext(Dispatchers.Main) {
			suspendCancellableCoroutine<Unit> { continuation -> realm.executeTransactionAsync({
				// Every stored rate is deleted before the copy, so rates the server no longer
				// returns do not remain in the table.
				bgRealm -> bgRealm.where<TaxEntry>().findAll().deleteAllFromRealm()
				bgRealm.copyToRealmOrUpdate(taxes)
			}, {
				continuation.resume(Unit)
			}, { throwable ->
				continuation.resumeWithException(throwable)
			}) }
		}
	}
}

/**
 * Builds the fromDate/toDate query for the whole month containing this date, using the bounds that
 * getFirstAndLastDayOfMonth returns for its year and month, formatted as ServerDay.
 */
private fun DateTime.monthQuery(): String {
	val firstAndLast = getFirstAndLastDayOfMonth(this.year, this.monthOfYear)
	return "?fromDate=${firstAndLast.first.convert(DisplayOption.ServerDay)}&toDate=${firstAndLast.second.convert(DisplayOption.ServerDay)}"
}

/**
 * Every invoice is tagged with the month that was requested rather than a month read from its
 * JSON.
 */
private fun parseInvoices(month: Int, list: List<JSONObject>) = list.map { InvoiceEntry.fromJson(it, month) }

/**
 * getInt, getString and getDouble throw on a missing or mistyped key, and the cast throws on a
 * non-object element, so one malformed position aborts the whole parse.
 */
private fun parsePositions(positions: JSONArray): List<PositionEntry> =
	(0 until positions.length()).map { index -> (positions[index] as JSONObject).let { positionJson ->
		PositionEntry().apply {
			uid = positionJson.getInt("uid")
			invoiceId = positionJson.getInt("belegnr")
			year = positionJson.getInt("year")
			project = positionJson.getInt("ktr")
			title = positionJson.getString("ktext")
			description = positionJson.getString("ltext")
			posNo = positionJson.getString("posnr")
			type = positionJson.getString("postyp")
			amount = positionJson.getDouble("menge")
			entity = positionJson.getString("einheit")
			singlePrice = positionJson.getDouble("ep")
			totalPrice = positionJson.getDouble("gp")
		}
	} }

/**
 * The list is persisted in server order but returned sorted by ascending percentage.
 */
suspend fun PrincipalEntry.downloadTaxValues(): List<TaxEntry> {
	val fuelRequest = Fuel.get("${externalUrl}v1/taxes/vat").header(toHeader())

	val (_, fuelResponse, taxValuesResponse) = fuelRequest.awaitJson()

	if (!fuelResponse.isSuccessful || taxValuesResponse !is Result.Success) return emptyList()
	val taxValues = taxValuesResponse.value.toArrayWithJsonObjects().map(TaxEntry::fromJson)

	if (isStoredInPrefs()) persistToDatabase(taxValues)
	return taxValues.sortedBy { it.percentage }
}

/**
 * A failed media request gives an empty list, which the positions sync then writes over the
 * invoice's in-memory media.
 */
private suspend fun PrincipalEntry.fetchMedia(invoiceId: Int): List<InvoiceMediaEntry> {
	val fuelRequest = Fuel.get("${externalUrl}files/inv/$invoiceId?category=invoice").header(toHeader())

	val (_, fuelResponse, mediaListResponse) = fuelRequest.awaitJson()

	if (!fuelResponse.isSuccessful || mediaListResponse !is Result.Success) return emptyList()

	return parseInvoiceMedia(invoiceId, mediaListResponse.value)
}

/**
 * Blocks the calling thread and posts to the same endpoint as uploadInvoice, but only reports
 * success without reading the response body.
 */
fun editInvoice(invoice: InvoiceEntry, principal: PrincipalEntry): Boolean {
	val fuelRequest = Fuel.post("${principal.externalUrl}invoices/head")
			.header(principal.toHeader())
			.body(invoice.toJson())

	val (_, fuelResponse, invoiceResponse) = fuelRequest.response()
	return fuelResponse.isSuccessful && invoiceResponse is Result.Success
}

/**
 * isPdf is true only for the exact mime type string, and upload_time is normalised to UTC by
 * parseUploadTime.
 */
private fun parseInvoiceMedia(invoiceId: Int, json: FuelJson): List<InvoiceMediaEntry> =
		json.toArrayWithJsonObjects().map { mediaJson ->
			InvoiceMediaEntry().apply {
				fid = mediaJson.getInt("fid")
				this.invoiceId = invoiceId
				uploader = mediaJson.getLong("uploader")
				uploadTime = mediaJson.getString("upload_time").parseUploadTime()
				filename = mediaJson.getString("filename")
				description = mediaJson.getString("description")
				path = Uri.parse(mediaJson.getString("filepath"))
				isPdf = mediaJson.getString("mime_type") == "application/pdf"
			}
		}

/**
 * Asks for the notes of the whole month containing dateRange and stores them with
 * insertOrUpdateAll before returning them.
 */
fun getDeliveryNotes(dateRange: DateTime): List<DeliveryNoteEntry> {
	val fuelRequest = Fuel.get("v1/incomingdeliverynotes${dateRange.monthQuery()}")
	val (_, fuelResponse, deliveryNoteList) = fuelRequest.responseJson()

	if(deliveryNoteList !is Result.Success || !fuelResponse.isSuccessful) return emptyList()

	val deliveryNotes = DeliveryNoteEntry.fromJson(deliveryNoteList.value)
	deliveryNotes.insertOrUpdateAll()
	return deliveryNotes
}

fun syncInvoices(year: Int, month: Int = 1, principalEntry: PrincipalEntry): List<InvoiceEntry> {
	// Only 0 is rejected; negative months or months above 12 are sent to the server unchanged.
	if(month == 0) throw IllegalArgumentException("month starts at 1!")
	val fuelRequest = Fuel.get("${principalEntry.externalUrl}invoices/$year" +
            "?month=$month")
			.header(principalEntry.toHeader())

	val (_, fuelResponse, invoiceListResponse) = fuelRequest.responseJson()

	if (!fuelResponse.isSuccessful || invoiceListResponse !is Result.Success) return emptyList()

	val list = invoiceListResponse.value.toArrayWithJsonObjects()
	val invoiceList = parseInvoices(month, list)

	if (principalEntry.isStoredInPrefs()) {
		// Running on the main thread is only reported to Analytics, and the blocking transaction
		// still goes ahead.
		if (Thread.currentThread() == Looper.getMainLooper().thread) {
			Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
		}
		Realm.getDefaultInstance().use { realm ->
			if (!realm.isInTransaction) {
				// Positions are removed only for this year and the fetched invoice ids, for
				// example year 2023 with ids [5, 7], so that positions the server dropped do not
				// survive the copy.
				realm.executeTransaction { _ ->
					realm.where<PositionEntry>()
							.equalTo("year", year)
							.oneOf("invoiceId", invoiceList.map { it.id }.toTypedArray())
							.findAll()
							.deleteAllFromRealm()
					realm.copyToRealmOrUpdate(invoiceList)
				}
			} else {
				Analytics.reportException(IllegalStateException("Realm is already in write mode"))
			}
		}
	}
	// Runs whether or not the principal is stored in prefs.
	invoiceList.insertOrUpdateAll()
	return invoiceList
}

/**
 * Any failed request, non-object body or missing "positions" array returns the receiver unchanged.
 * Media is fetched only after positions parse, and the receiver's lists are replaced before any
 * persistence.
 */
suspend fun InvoiceEntry.syncPositionsForInvoice(principal: PrincipalEntry): InvoiceEntry {
	val fuelRequest = Fuel.get("${principal.externalUrl}invoices/$year/$id").header(principal.toHeader())

	val (_, fuelResponse, positionsResponse) = fuelRequest.awaitJson()

	if (!fuelResponse.isSuccessful || positionsResponse !is Result.Success) return this

	val mediaJson = positionsResponse.value.objSafe() ?: return this

	val positions = mediaJson.optJSONArray("positions")?.let(::parsePositions) ?: return this
	val media = principal.fetchMedia(id)

	// The in-memory lists are replaced even when the principal is not stored in prefs, and nothing
	// is persisted in that case.
	this@syncPositionsForInvoice.positions.clear()
	this@syncPositionsForInvoice.positions.addAll(positions)

	this@syncPositionsForInvoice.media.clear()
	this@syncPositionsForInvoice.media.addAll(media)

	if(principal.isStoredInPrefs()) {
		withContext(Dispatchers.Main) {
			Realm.getDefaultInstance().use { realm ->
				withContext(Dispatchers.Main) {
					suspendCancellableCoroutine<Unit> { continuation -> realm.executeTransactionAsync({ tRealm ->
						tRealm.where<PositionEntry>()
								.equalTo("invoiceId", id)
								.findAll()
								.deleteAllFromRealm()
						// Only media rows whose fid appears in the fresh list are deleted before
						// createOrUpdate writes the invoice with its new positions and media.
						tRealm.where(InvoiceMediaEntry::class.java)
								.oneOf("fid", media.map { it.fid }.toTypedArray())
								.findAll()
								.deleteAllFromRealm()
						InvoiceEntry.createOrUpdate(this@syncPositionsForInvoice, tRealm)
					},
							{
								continuation.resume(Unit)
							}, { throwable ->
						continuation.resumeWithException(throwable)
					}) }
				}
			}
		}
	}

	return this
}

/**
 * creationDate is the current time in ISO format, and supplierId is left out of the JSON when it
 * is null.
 */
fun uploadDeliveryNotes(date: String, number: String, description: String, projectId: Int, supplierId: Int?): Boolean {
	val uploadJson = jsonObject(
			"number" to number,
			"creationDate" to KodaTimex.toIsoFormatString(DateTime.now()),
			"date" to date,
			"description" to description,
			"projectId" to projectId
	)
	uploadJson.addIfNotNull("supplierId", supplierId)
	val fuelRequest = Fuel.post("/v1/incomingdeliverynotes")
			.body(uploadJson)

	// Success is judged only by the parsed Result; the HTTP status is not checked separately.
	val (_, _, deliveryNoteResponse) = fuelRequest.responseJson()
	return deliveryNoteResponse is Result.Success
}

fun uploadInvoice(invoice: InvoiceEntry, principal: PrincipalEntry): InvoiceResult {
	val fuelRequest = Fuel.post("${principal.externalUrl}invoices/head")
											.header(principal.toHeader())
											.body(invoice.toJson())
	val (_, response, result) = fuelRequest.responseJson()

	if (!response.isSuccessful || result !is Result.Success) return InvoiceResult(false)
	// A missing or non-object body gives InvoiceResult(false), while an object without "belegnr"
	// makes getInt throw a JSONException.
	return InvoiceResult(true, result.value.objSafe()?.getInt("belegnr") ?: return InvoiceResult(false))
}

/**
 * Permission to sync tax values depends on the acc_invoices_create permission.
 */
fun SyncAdapter.canSyncTaxValues() = can(Permission.acc_invoices_create)

private fun String.parseUploadTime(): String = this.fromServerDateTimeRobust().toUtc()
