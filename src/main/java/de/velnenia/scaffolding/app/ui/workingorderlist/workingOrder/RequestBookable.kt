/*
 * Wraps a quotation request entry so it can be listed and handled as a bookable entity. The
 * entry's fields are read once at construction. Deletion is delegated to RequestDeletable.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType

import libs.kodatimes.toDateTime

import org.joda.time.DateTime

/**
 * The Deletable interface is satisfied by delegating to the RequestDeletable singleton, so
 * deleting a request goes through the quotation request worker.
 */
class RequestBookable(val requestEntry: QuotationRequestEntry) : BookableType(), BookableEntity,
    Deletable<QuotationRequestEntry> by RequestDeletable {

    override val entity: QuotationRequestEntry = requestEntry

    override val id: String = requestEntry.id.toString()

    /**
     * This is the same string as id, since requests have no separate raw form.
     */
    override val idRaw: String = requestEntry.id.toString()

    override val relKeys: RelKeys = RelKeys.forRequest(requestEntry.id)

    private val addressStreet: String = requestEntry.addressStreet

    private val addressPostalCode: String = requestEntry.addressPostalCode

    private val addressCity: String = requestEntry.addressCity

    private val customerNo: Long? = requestEntry.customerNo

    override val entityStartDate: DateTime? = requestEntry.date.toDateTime()

    override val detailFragmentType: DetailFragmentType = DetailFragmentType.QuotationRequest

    override val serverHeaderText: Int get() = R.string.requestPhotos

    /**
     * A non-RequestBookable or null turns the right side into null, which never equals the
     * non-null entry, so the result is false.
     */
    override fun equals(other: Any?) = this.requestEntry == (other as? RequestBookable)?.requestEntry

    override fun hasAddress() = requestEntry.hasAddress()

    override fun readableAddress() = requestEntry.readableAddress

    /**
     * For example, id 42 with description "Hall" gives "42 Hall".
     */
    override fun projectName() = "${requestEntry.id} ${requestEntry.objectDescription}"

    /**
     * These address and customer values come from the fields copied at construction, not from the
     * live entry.
     */
    override val bvname: String get() = addressStreet

    override val bvort: String get() = addressCity

    override val bvplz: String get() = addressPostalCode

    override val knr: Long? get() = customerNo

    /**
     * Hashes the entry, matching equals, which compares only the entry.
     */
    override fun hashCode() = requestEntry.hashCode()

    /**
     * Returns itself because the class extends BookableType directly.
     */
    override fun bookableType(): BookableType = this
}
