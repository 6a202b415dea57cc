/*
 * Represents a typed reference to one related entity (project, working order, scaffold, customer
 * and so on) as a sealed class with one data subclass per RelType, each holding its own ids.
 * Companion factories build instances from bookables, from a ktr/aanr pair, from a ProjectWo, or
 * from a raw type string plus numeric or hyphenated keys such as those stored on a
 * WorkingOrderFileEntry. Unknown or incomplete input yields null instead of an instance.
 * compoundKey writes the keys back into the "key1-key2" form that the string overload of fromRaw
 * parses. For Parcelable support, the shared writeToParcel writes each subclass's fields, and each
 * subclass's CREATOR reads them back in the same order.
 */
package de.velnenia.scaffolding.app.database.documentation

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.analytics.Analytics

/**
 * Every subclass passes its first id as relKey1; only Scaffold and WorkingOrder pass a non-null
 * relKey2. The single-key subclasses pass null.
 */
sealed class RelKeys(
    val relType: RelType,
    @Deprecated("") val relKey1: Long,
    @Deprecated("") val relKey2: Long?
) : Parcelable {

    companion object {
        /**
         * The result is nullable: any BookableEntity other than the three matched subtypes gives
         * null, so callers must handle that case.
         */
        fun fromBookable(bookable: BookableEntity) = when (bookable) {
            is ProjectBookable -> forProject(bookable.ktr)
            is WoBookable -> forWorkingOrder(bookable.ktr, bookable.aanr)
            is RequestBookable -> forRequest(bookable.requestEntry.id)
            else -> null
        }

        /**
         * An aanr of 0 selects the project itself. For example, (12, 0) gives Project(12) and (12,
         * 5) gives WorkingOrder(12, 5); fromProjectWo relies on this by passing 0 when wo is null.
         */
        fun fromKtrAanr(ktr: Long, aanr: Long) = when (aanr) {
            0L -> forProject(ktr)
            else -> forWorkingOrder(ktr, aanr)
        }

        /**
         * Returns null when relType matches no rawType, or when the type needs a second key and
         * relKey2 is null. The !! calls below depend on that second check having passed.
         */
        fun fromRaw(relType: String, relKey1: Long, relKey2: Long?): RelKeys? {
            val type = RelType.values().firstOrNull { it.rawType == relType } ?: return null
            if (type.usesRelKey2 && relKey2 == null) return null
            return when (type) {
                RelType.Project -> forProject(relKey1)
                RelType.Scaffold -> forScaffold(relKey1, relKey2!!)
                RelType.WorkingOrder -> forWorkingOrder(relKey1, relKey2!!)
                RelType.Resource -> forResource(relKey1)
                RelType.Employee -> forEmployee(relKey1)
                RelType.Customer -> forCustomer(relKey1)
                // Narrowed to Int to match QuotationRequest's Int id, which is also parcelled with
                // writeInt.
                RelType.QuotationRequest -> forRequest(relKey1.toInt())
                RelType.ChatRoom -> forChatRoom(relKey1)
                RelType.Invoice -> forInvoice(relKey1)
                RelType.ContactEvent -> forContactEvent(relKey1)
                RelType.Document -> forDocument(relKey1)
                // relKey1 is ignored here; the instance always takes the current Prefs.pnr.
                RelType.PrivateChatRoom -> forPrivateChatRoom()
                // SubProject yields a plain Project, so the rebuilt instance reports
                // RelType.Project rather than SubProject.
                RelType.SubProject -> forProject(relKey1)
                RelType.Documentation -> forDocumentation(relKey1)
                // Built directly with the constructor because the companion has no forFiles
                // factory.
                RelType.Files -> Files(relKey1)
            }

        }

        /**
         * Any exception thrown here, whether from an unknown type or from an empty parts list in
         * parts[0], is wrapped, reported through Analytics and turned into null rather than
         * rethrown.
         */
        fun fromRaw(relType: String, compoundKey: String) = try {
            val type = RelType.values().firstOrNull { it.rawType == relType }
                ?: throw IllegalArgumentException("Unknown RelType: $relType")
            // The regex splits only at a hyphen that follows a word boundary, in practice right
            // after a digit, so a minus sign still parses as a sign. "12-34" gives [12, 34],
            // "12--5" gives [12, -5], and "-7" stays whole as [-7]. Parts that are not numbers are
            // dropped by mapNotNull.
            val parts = compoundKey.split("\\b-".toRegex()).mapNotNull(String::toLongOrNull)
            fromRaw(type.rawType, parts[0], parts.getOrNull(1))
        } catch (e: Exception) {
            val exception = RuntimeException("Unable to resolve RelKeys: $relType-$compoundKey", e)
            Analytics.reportException(exception)
            null
        }

        fun forChatRoom(chatRoomId: Long) = ChatRoom(chatRoomId)
        fun forContactEvent(id: Long) = ContactEvent(id)
        fun forCustomer(customerId: Long) = Customer(customerId)
        fun forDocument(documentId: Long) = Document(documentId)
        fun forDocumentation(schemaId: Long) = Documentation(schemaId)
        fun forEmployee(employeeId: Long) = Employee(employeeId)
        fun forInvoice(invoiceId: Long) = Invoice(invoiceId)
        fun forPrivateChatRoom() = PrivateChatRoom(Prefs.pnr)
        fun forProject(projectId: Long) = Project(projectId)
        fun forRequest(requestId: Int) = QuotationRequest(requestId)
        fun forResource(resourceId: Long) = Resource(resourceId)
        fun forScaffold(projectId: Long, scaffoldId: Long) = Scaffold(projectId, scaffoldId)
        fun forWorkingOrder(projectId: Long, workingOrderId: Long) =
            WorkingOrder(projectId, workingOrderId)

        /**
         * Goes through the string overload, so a malformed relKey on the entry is reported and
         * gives null rather than throwing.
         */
        fun fromFile(file: WorkingOrderFileEntry) = fromRaw(file.relType, file.relKey)

        fun fromProjectWo(projectWo: ProjectWo) =
            fromKtrAanr(projectWo.project.toLong(), projectWo.wo?.toLong() ?: 0L)

    }

    val isWorkingOrder get() = relType == RelType.WorkingOrder

    val isQuotationRequest get() = relType == RelType.QuotationRequest

    val isProject get() = relType == RelType.Project

    val isPrivateChat get() = relType == RelType.PrivateChatRoom

    /**
     * For example, WorkingOrder(12, 5) gives "12-5" when its type uses a second key, and
     * Project(12) gives "12". This matches the split in the string overload of fromRaw.
     */
    val compoundKey
        get() = when (relType.usesRelKey2) {
            true -> "$relKey1-$relKey2"
            else -> "$relKey1"
        }

    override fun describeContents() = 0

    /**
     * Only the subclass fields are written, not relType. The concrete class is recovered through
     * that subclass's CREATOR, so each branch must write its fields in exactly the order its
     * createFromParcel reads them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        when (this) {
            is WorkingOrder -> {
                // projectId first, then workingOrderId; WorkingOrder.CREATOR reads two longs in
                // this same order.
                out.writeLong(projectId)
                out.writeLong(workingOrderId)
            }

            is Customer -> out.writeLong(customerId)
            is Project -> out.writeLong(projectId)
            is ChatRoom -> out.writeLong(chatRoomId)
            is Employee -> out.writeLong(employeeId)
            is Scaffold -> {
                // Same two-long layout as WorkingOrder: projectId, then scaffoldId.
                out.writeLong(projectId)
                out.writeLong(scaffoldId)
            }

            is Resource -> out.writeLong(resourceId)
            is QuotationRequest -> out.writeInt(requestId)
            is Invoice -> out.writeLong(invoiceId)
            is ContactEvent -> out.writeLong(id)
            is Document -> out.writeLong(documentId)
            is PrivateChatRoom -> out.writeLong(employeeId)
            is Documentation -> out.writeLong(schemaId)
            is Files -> out.writeLong(fileId)
        }.let { /* exhaustive checks */ }
    }

    /**
     * Interpolates the RelType value itself rather than its rawType, which is the form fromRaw
     * matches on.
     */
    override fun toString() = "$relType-$compoundKey"

    /**
     * Passes both ids to the base class, so relKey2 is non-null and compoundKey can include the
     * second key.
     */
    data class WorkingOrder(val projectId: Long, val workingOrderId: Long) :
        RelKeys(RelType.WorkingOrder, projectId, workingOrderId) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<WorkingOrder> {
                // Kotlin evaluates arguments left to right, so the first readLong fills projectId,
                // matching the write order.
                override fun createFromParcel(parcel: Parcel) =
                    WorkingOrder(parcel.readLong(), parcel.readLong())

                override fun newArray(size: Int) = arrayOfNulls<WorkingOrder>(size)
            }
        }
    }

    data class Scaffold(val projectId: Long, val scaffoldId: Long) :
        RelKeys(RelType.Scaffold, projectId, scaffoldId) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Scaffold> {
                override fun createFromParcel(parcel: Parcel) =
                    Scaffold(parcel.readLong(), parcel.readLong())

                override fun newArray(size: Int) = arrayOfNulls<Scaffold>(size)
            }
        }
    }

    /**
     * All single-key subclasses below follow this pattern: one long written by writeToParcel and
     * read back by their CREATOR.
     */
    data class Resource(val resourceId: Long) : RelKeys(RelType.Resource, resourceId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Resource> {
                override fun createFromParcel(parcel: Parcel) = Resource(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Resource>(size)
            }
        }
    }

    data class Employee(val employeeId: Long) : RelKeys(RelType.Employee, employeeId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Employee> {
                override fun createFromParcel(parcel: Parcel) = Employee(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Employee>(size)
            }
        }
    }

    data class Customer(val customerId: Long) : RelKeys(RelType.Customer, customerId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Customer> {
                override fun createFromParcel(parcel: Parcel) = Customer(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Customer>(size)
            }
        }
    }

    data class Project(val projectId: Long) : RelKeys(RelType.Project, projectId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Project> {
                override fun createFromParcel(parcel: Parcel) = Project(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Project>(size)
            }
        }
    }

    data class ChatRoom(val chatRoomId: Long) : RelKeys(RelType.ChatRoom, chatRoomId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ChatRoom> {
                override fun createFromParcel(parcel: Parcel) = ChatRoom(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<ChatRoom>(size)
            }
        }
    }

    /**
     * The Int id is widened to Long for relKey1, so compoundKey renders it like any other numeric
     * key.
     */
    data class QuotationRequest(val requestId: Int) :
        RelKeys(RelType.QuotationRequest, requestId.toLong(), null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<QuotationRequest> {
                // Uses readInt because writeToParcel uses writeInt for this subclass; reading a
                // long here would misread the parcel.
                override fun createFromParcel(parcel: Parcel) =
                    QuotationRequest(parcel.readInt())

                override fun newArray(size: Int) = arrayOfNulls<QuotationRequest>(size)
            }
        }
    }

    data class Invoice(val invoiceId: Long) : RelKeys(RelType.Invoice, invoiceId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Invoice> {
                override fun createFromParcel(parcel: Parcel) = Invoice(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Invoice>(size)
            }
        }
    }

    data class ContactEvent(val id: Long) : RelKeys(RelType.ContactEvent, id, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ContactEvent> {
                override fun createFromParcel(parcel: Parcel) = ContactEvent(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<ContactEvent>(size)
            }
        }
    }

    data class Document(val documentId: Long) : RelKeys(RelType.Document, documentId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Document> {
                override fun createFromParcel(parcel: Parcel) = Document(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Document>(size)
            }
        }
    }

    /**
     * forPrivateChatRoom fills employeeId from Prefs.pnr. An instance restored from a parcel keeps
     * the value that was written, not the current preference.
     */
    data class PrivateChatRoom(val employeeId: Long) :
        RelKeys(RelType.PrivateChatRoom, employeeId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PrivateChatRoom> {
                override fun createFromParcel(parcel: Parcel) =
                    PrivateChatRoom(parcel.readLong())

                override fun newArray(size: Int) = arrayOfNulls<PrivateChatRoom>(size)
            }
        }
    }

    data class Documentation(val schemaId: Long) :
        RelKeys(RelType.Documentation, schemaId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Documentation> {
                override fun createFromParcel(parcel: Parcel) = Documentation(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Documentation>(size)
            }
        }
    }

    /**
     * Created only through fromRaw for RelType.Files; no other factory in the companion produces
     * it.
     */
    data class Files(val fileId: Long) : RelKeys(RelType.Files, fileId, null) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Files> {
                override fun createFromParcel(parcel: Parcel) = Files(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Files>(size)
            }
        }
    }
}
