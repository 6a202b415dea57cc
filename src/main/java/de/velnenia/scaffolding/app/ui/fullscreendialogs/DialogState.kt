/*
 * Describes each full-screen dialog a screen can have open as a Parcelable value, so the open
 * dialog and its arguments can be written to a Parcel and rebuilt later. Each subtype writes its
 * fields by hand in writeToParcel, and its CREATOR reads them back in exactly the same order. The
 * two methods of one subtype therefore form one format and must be changed together. Subtypes
 * declared as objects write a single placeholder int and return the same instance on read. Lists
 * are written as a count followed by their items, and several nullable numbers are written as a 0
 * or 1 flag before the value.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.VideoPreviewDialog
import de.velnenia.scaffolding.app.ui.documentation.DocumentListFilterUI
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi
import de.velnenia.scaffolding.app.ui.gallery.GalleryFilterAvailableValues
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceView
import kotlinx.parcelize.parcelableCreator
import org.joda.time.DateTime

/**
 * Being sealed, a when over a DialogState can cover every dialog kind without an else branch. Each
 * subtype writes its own Parcelable code, and none is generated for this hierarchy.
 */
sealed class DialogState : Parcelable {

    /**
     * A dialog with no arguments is an object, so identity and equality checks against it still
     * hold after a restore.
     */
    object ProjectListFilter : DialogState() {
        /**
         * Zero means the parcel holds no file descriptors, and every subtype below returns the
         * same value.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The placeholder means the singleton still takes up one int in the parcel. The reader
            // below must consume exactly this int, or the read position drifts for whatever
            // follows.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProjectListFilter> {

            override fun createFromParcel(source: Parcel): ProjectListFilter {
                // Reads and discards the placeholder written in writeToParcel.
                source.readInt() // throw away
                // Returns the existing singleton instead of building a new one, so the restored
                // state is the same instance that was saved.
                return ProjectListFilter
            }

            override fun newArray(size: Int): Array<ProjectListFilter?> {
                // Used by the framework for typed arrays, whose entries start out null.
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A filter dialog that opens with a list of entries already selected.
     */
    data class WorkingOrderFilter(
        val preselected: List<BasicFilterWrapper>
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The count goes first so the reader knows how many items follow. An empty list writes
            // only 0.
            dest.writeInt(preselected.size)
            for (item in preselected) {
                // Each item writes its fields inline, with no class name in front. The reader must
                // therefore call BasicFilterWrapper's CREATOR directly rather than readParcelable.
                item.writeToParcel(dest, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<WorkingOrderFilter> {

                override fun createFromParcel(source: Parcel): WorkingOrderFilter {
                    val list = ArrayList<BasicFilterWrapper>()
                    // The range is built once, so readInt runs a single time for the count and not
                    // on every pass. With a count of 3, exactly three items are read one after
                    // another.
                    for (i in 0 until source.readInt()) {
                        list.add(BasicFilterWrapper.CREATOR.createFromParcel(source))
                    }
                    return WorkingOrderFilter(list)
                }

                override fun newArray(size: Int): Array<WorkingOrderFilter?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Wraps the document filter parameters and hands its whole parcel layout over to them.
     */
    data class DocumentListFilter(
            val params: DocumentListFilterUI.Companion.FilterDocumentationParams
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the params inline with no type header, which matches the direct CREATOR call
            // on read.
            params.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DocumentListFilter> {

                override fun createFromParcel(source: Parcel): DocumentListFilter {
                    return DocumentListFilter(
                            DocumentListFilterUI.Companion.FilterDocumentationParams.CREATOR.createFromParcel(source)
                    )
                }

                override fun newArray(size: Int): Array<DocumentListFilter?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * The defaults read Prefs when the instance is constructed. A new instance therefore takes the
     * current preference values, while a restored one keeps the values that were written.
     */
    data class InvoiceCreation(
            val view: CreateInvoiceView,
            val principal: String = Prefs.principal,
            val externalUrl: String = Prefs.externalUrl,
            val sharedPdf: String? = null
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The enum is stored by name and restored with valueOf. Renaming a CreateInvoiceView
            // constant makes parcels written under the old name throw on restore.
            dest.writeString(view.name)
            dest.writeString(principal)
            dest.writeString(externalUrl)
            // sharedPdf may be null. writeString records the null and readString returns it, which
            // is why this is the only field read without !!.
            dest.writeString(sharedPdf)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InvoiceCreation> {

                override fun createFromParcel(source: Parcel): InvoiceCreation {
                    // Arguments are evaluated left to right, so the four reads happen in the same
                    // order as the four writes.
                    return InvoiceCreation(
                            CreateInvoiceView.valueOf(source.readString()!!),
                            source.readString()!!,
                            source.readString()!!,
                            source.readString()
                    )
                }

                override fun newArray(size: Int): Array<InvoiceCreation?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Category and description default to empty strings, so they are never null in the parcel and
     * are safe to read back with !!.
     */
    data class SinglePhotoPreview(
            val imageUri: Uri,
            val category: String = "",
            val description: String = ""
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeParcelable stores the Uri's class name along with its data, so the matching
            // readParcelable needs a class loader to resolve that class.
            dest.writeParcelable(imageUri, flags)
            dest.writeString(category)
            dest.writeString(description)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SinglePhotoPreview> {

                // Reads the Uri first, then the two strings, mirroring the write order.
                override fun createFromParcel(source: Parcel): SinglePhotoPreview {
                    return SinglePhotoPreview(
                            source.readParcelable(SinglePhotoPreview::class.java.classLoader)!!,
                            source.readString()!!,
                            source.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<SinglePhotoPreview?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Previews several photos, and each entry carries its own parcel layout.
     */
    data class MultiplePhotoPreview(
            val data: List<MultiplePhotoPreviewData>
    ) : DialogState() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the count, then each entry inline without a type header.
            dest.writeInt(data.size)
            for (item in data) {
                item.writeToParcel(dest, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MultiplePhotoPreview> {

                override fun createFromParcel(source: Parcel): MultiplePhotoPreview {
                    val data = ArrayList<MultiplePhotoPreviewData>()
                    for (i in 0 until source.readInt()) {
                        // parcelableCreator from kotlinx.parcelize looks up the CREATOR of
                        // MultiplePhotoPreviewData. Each entry is read inline, the same way it was
                        // written.
                        data.add(parcelableCreator<MultiplePhotoPreviewData>().createFromParcel(source))
                    }
                    return MultiplePhotoPreview(data)
                }

                override fun newArray(size: Int): Array<MultiplePhotoPreview?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * An argument-free singleton with the same one-int placeholder layout as ProjectListFilter.
     */
    object ImportContactsState : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImportContactsState> {

            override fun createFromParcel(source: Parcel): ImportContactsState {
                // Discards the placeholder so the read position matches the write.
                source.readInt()
                return ImportContactsState
            }

            override fun newArray(size: Int): Array<ImportContactsState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An argument-free singleton with the same placeholder layout.
     */
    object CreateSecurityBox : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CreateSecurityBox> {

            override fun createFromParcel(source: Parcel): CreateSecurityBox {
                // Consumes the single placeholder int.
                source.readInt()
                return CreateSecurityBox
            }

            override fun newArray(size: Int): Array<CreateSecurityBox?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An argument-free singleton with the same placeholder layout.
     */
    object ReLogin : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ReLogin> {
            override fun createFromParcel(source: Parcel): ReLogin {
                source.readInt()
                return ReLogin
            }

            override fun newArray(size: Int): Array<ReLogin?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An argument-free singleton with the same placeholder layout.
     */
    object QrCodeScanner : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<QrCodeScanner> {
            override fun createFromParcel(source: Parcel): QrCodeScanner {
                source.readInt()
                return QrCodeScanner
            }

            override fun newArray(size: Int): Array<QrCodeScanner?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An argument-free singleton with the same placeholder layout.
     */
    object HelpState : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<HelpState> {
            override fun createFromParcel(source: Parcel): HelpState {
                source.readInt()
                return HelpState
            }

            override fun newArray(size: Int): Array<HelpState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An argument-free singleton with the same placeholder layout.
     */
    object UpdateNotes : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<UpdateNotes> {
            override fun createFromParcel(source: Parcel): UpdateNotes {
                source.readInt()
                return UpdateNotes
            }

            override fun newArray(size: Int): Array<UpdateNotes?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An argument-free singleton with the same placeholder layout.
     */
    object LiveTickerFilter : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveTickerFilter> {
            override fun createFromParcel(source: Parcel): LiveTickerFilter {
                source.readInt()
                return LiveTickerFilter
            }

            override fun newArray(size: Int): Array<LiveTickerFilter?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * The employee id is optional. It is written behind a presence flag because a nullable Long
     * cannot be written as a plain long.
     */
    data class HoursReportFilter(
            val preselectedEmployee: Long?
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Null writes only 0. A value such as 42 writes 1 and then 42, so the parcel holds
            // either one item or two.
            if (preselectedEmployee == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(preselectedEmployee)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HoursReportFilter> {
                override fun createFromParcel(source: Parcel): HoursReportFilter {
                    // Reads the flag first and reads the long only when the flag is not 0,
                    // mirroring the two shapes written above.
                    return HoursReportFilter(if (source.readInt() == 0) null else source.readLong())
                }

                override fun newArray(size: Int): Array<HoursReportFilter?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Carries two int ids, written in declaration order.
     */
    data class SecurityAdvice(
            val project: Int,
            val workingOrder: Int
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(project)
            dest.writeInt(workingOrder)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SecurityAdvice> {

                override fun createFromParcel(source: Parcel): SecurityAdvice {
                    // Relies on left-to-right argument evaluation. The first readInt becomes
                    // project and the second becomes workingOrder, in the order they were written.
                    return SecurityAdvice(source.readInt(), source.readInt())
                }

                override fun newArray(size: Int): Array<SecurityAdvice?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Only subtitle is required. The signature, hint and cache flag are optional.
     */
    data class SignaturePad(
            val subtitle: String,
            val signature: Uri? = null,
            val hint: String? = null,
            val storeInCache: Boolean = true
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(subtitle)
            // writeParcelable writes a null signature as a null marker, and readParcelable returns
            // null for it. No separate flag is needed here.
            dest.writeParcelable(signature, flags)
            dest.writeString(hint)
            // The boolean is stored as 1 or 0 and read back with != 0, so any non-zero int
            // restores true.
            dest.writeInt(if (storeInCache) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SignaturePad> {

                override fun createFromParcel(source: Parcel): SignaturePad {
                    // The signature read has no !!, because a null written above must come back as
                    // null.
                    return SignaturePad(
                            source.readString()!!,
                            source.readParcelable(SignaturePad::class.java.classLoader),
                            source.readString(),
                            source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<SignaturePad?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * The defaults describe an empty form, and pnr falls back to -1 when none is given.
     */
    data class CreateEditEmployee(
            val presetFirstName: String = "",
            val presetLastName: String = "",
            val presetPhone: String = "",
            val pnr: Long = -1
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(presetFirstName)
            dest.writeString(presetLastName)
            dest.writeString(presetPhone)
            // pnr is written last, after the three strings, and the reader below follows the same
            // order.
            dest.writeLong(pnr)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CreateEditEmployee> {

                override fun createFromParcel(source: Parcel): CreateEditEmployee {
                    return CreateEditEmployee(
                            source.readString()!!,
                            source.readString()!!,
                            source.readString()!!,
                            source.readLong()
                    )
                }

                override fun newArray(size: Int): Array<CreateEditEmployee?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Holds a list of pnr longs with a count prefix. An empty team writes only 0.
     */
    data class ComposeTeamOffline(
            val initialPnrTeam: List<Long>
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // For [3, 8] this writes 2, then 3, then 8.
            dest.writeInt(initialPnrTeam.size)
            for (item in initialPnrTeam) {
                dest.writeLong(item)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ComposeTeamOffline> {
                override fun createFromParcel(source: Parcel): ComposeTeamOffline {
                    val list = ArrayList<Long>()
                    for (i in 0 until source.readInt()) {
                        list.add(source.readLong())
                    }
                    return ComposeTeamOffline(list)
                }

                override fun newArray(size: Int): Array<ComposeTeamOffline?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Uses the same count-then-longs layout as ComposeTeamOffline, for an initial vehicle
     * selection.
     */
    data class ComposeVehicles(
        val initialSelection: List<Long>
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(initialSelection.size)
            for (item in initialSelection) {
                dest.writeLong(item)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ComposeVehicles> {
                override fun createFromParcel(source: Parcel): ComposeVehicles {
                    val list = ArrayList<Long>()
                    for (i in 0 until source.readInt()) {
                        list.add(source.readLong())
                    }
                    return ComposeVehicles(list)
                }

                override fun newArray(size: Int): Array<ComposeVehicles?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Holds the team list, a title resource id and a flag that controls whether an empty selection
     * is allowed.
     */
    data class ComposeTeam(
            val initialPnrTeam: List<Long>,
            val titleResId: Int,
            val disallowEmptySelection: Boolean
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The layout is count, the longs, the title id, then the flag. For a team of [7, 9],
            // title 5 and flag true, this writes 2, 7, 9, 5, 1.
            dest.writeInt(initialPnrTeam.size)
            for (item in initialPnrTeam) {
                dest.writeLong(item)
            }
            dest.writeInt(titleResId)
            dest.writeInt(if (disallowEmptySelection) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ComposeTeam> {

                override fun createFromParcel(source: Parcel): ComposeTeam {
                    val list = ArrayList<Long>()
                    for (i in 0 until source.readInt()) {
                        list.add(source.readLong())
                    }
                    // The list loop must finish before the two trailing ints are read, or the
                    // title id would be taken from a team entry.
                    return ComposeTeam(list, source.readInt(), source.readInt() != 0)
                }

                override fun newArray(size: Int): Array<ComposeTeam?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Carries a single int id.
     */
    data class EditQuotationRequest(
            val requestId: Int
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(requestId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditQuotationRequest> {
                override fun createFromParcel(source: Parcel): EditQuotationRequest {
                    return EditQuotationRequest(source.readInt())
                }

                override fun newArray(size: Int): Array<EditQuotationRequest?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * A ktr long followed by the non-null work order name.
     */
    data class SelectScaffold(
            val ktr: Long,
            val woName: String
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(ktr)
            // woName is non-null, so the reader can take it back with !!.
            dest.writeString(woName)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SelectScaffold> {

                override fun createFromParcel(source: Parcel): SelectScaffold {
                    return SelectScaffold(source.readLong(), source.readString()!!)
                }

                override fun newArray(size: Int): Array<SelectScaffold?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * The preselected employee ids, written as a count and then the longs.
     */
    data class EmployeeFilter(
            val preselected: List<Long>
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(preselected.size)
            preselected.forEach {
                dest.writeLong(it)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EmployeeFilter> {

                override fun createFromParcel(source: Parcel): EmployeeFilter {
                    val size = source.readInt()
                    // Pre-sizes the list to the count that was read, so adding the items never
                    // grows it.
                    val data = ArrayList<Long>(size)

                    for (i in 0 until size) {
                        data.add(source.readLong())
                    }
                    return EmployeeFilter(data)
                }

                override fun newArray(size: Int): Array<EmployeeFilter?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Carries one boolean, stored as 1 or 0.
     */
    data class FilterableWorkingOrderFilter(
            val resetProjectFilter: Boolean
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (resetProjectFilter) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FilterableWorkingOrderFilter> {

                override fun createFromParcel(source: Parcel): FilterableWorkingOrderFilter {
                    // Any non-zero int restores true.
                    return FilterableWorkingOrderFilter(source.readInt() != 0)
                }

                override fun newArray(size: Int): Array<FilterableWorkingOrderFilter?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * A plain class rather than a data class, so two instances with the same id are not equal. The
     * id defaults to -1.
     */
    class CreateEditResource(val id: Long = -1) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(id)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CreateEditResource> {

                override fun createFromParcel(source: Parcel): CreateEditResource {
                    return CreateEditResource(source.readLong())
                }

                override fun newArray(size: Int): Array<CreateEditResource?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Carries the invoice being edited along with principal and external URL. Unlike
     * InvoiceCreation, these two have no defaults and must be passed in.
     */
    data class EditInvoice(val invoice: InvoiceEntry,
                           val principal: String,
                           val externalUrl: String) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The invoice is written with its class name. Because the property is non-null, the
            // read below uses this class's loader and !!.
            dest.writeParcelable(invoice, flags)
            dest.writeString(principal)
            dest.writeString(externalUrl)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditInvoice> {

                override fun createFromParcel(source: Parcel): EditInvoice {
                    return EditInvoice(
                            source.readParcelable(EditInvoice::class.java.classLoader)!!,
                            source.readString()!!,
                            source.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<EditInvoice?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * The selected media ids plus an optional selection limit.
     */
    data class SelectImages(
            val media: List<Int>,
            val selectionLimit: Int? = null
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The media ids are ints and are written with a count first.
            dest.writeInt(media.size)
            for (item in media) {
                dest.writeInt(item)
            }

            // The limit uses the same presence flag as HoursReportFilter. Null writes 0, and a
            // limit of 10 writes 1 and then 10.
            if (selectionLimit == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(selectionLimit)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SelectImages> {

                override fun createFromParcel(source: Parcel): SelectImages {
                    val mediaSize = source.readInt()
                    val selectedMedia = ArrayList<Int>(mediaSize)
                    for (i in 0 until mediaSize) {
                        selectedMedia.add(source.readInt())
                    }
                    // The flag is read only after all media ids have been read. The limit int is
                    // read only when the flag is not 0.
                    val selectionLimit = if (source.readInt() == 0) null else source.readInt()
                    return SelectImages(selectedMedia, selectionLimit)
                }

                override fun newArray(size: Int): Array<SelectImages?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * A list of dates plus a subtitle.
     */
    data class PreplannedDateList(
            val dates: List<DateTime>,
            val subtitle: String
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(dates.size)
            for (item in dates) {
                // Each DateTime goes through Java serialization, and the reader casts the result
                // back to DateTime.
                dest.writeSerializable(item)
            }
            dest.writeString(subtitle)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PreplannedDateList> {

                override fun createFromParcel(source: Parcel): PreplannedDateList {
                    val list = ArrayList<DateTime>()
                    for (i in 0 until source.readInt()) {
                        // The cast expects each entry at this position to have been written by the
                        // loop above. Any other object type here throws ClassCastException.
                        list.add(source.readSerializable() as DateTime)
                    }
                    // The subtitle comes after every date, so it can only be read once the loop
                    // has finished.
                    val subtitle = source.readString()!!
                    return PreplannedDateList(list, subtitle)
                }

                override fun newArray(size: Int): Array<PreplannedDateList?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Carries the partners that are selected when the dialog opens.
     */
    data class SelectPartners(
            val initialSelection: List<PartnerRelationEntry>
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(initialSelection.size)
            for (partner in initialSelection) {
                // Each partner is written with its class name, so it is read back with
                // readParcelable.
                dest.writeParcelable(partner, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SelectPartners> {

                override fun createFromParcel(source: Parcel): SelectPartners {
                    val list = ArrayList<PartnerRelationEntry>()
                    for (i in 0 until source.readInt()) {
                        // Uses SelectPartners' class loader to resolve the partner class. The !!
                        // holds because the list holds no nulls.
                        list.add(source.readParcelable(SelectPartners::class.java.classLoader)!!)
                    }
                    return SelectPartners(list)
                }

                override fun newArray(size: Int): Array<SelectPartners?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * An optional preset date. This is a plain class, so instances compare by identity.
     */
    class CreateContactEvent(
            val presetDate: DateTime? = null
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeSerializable accepts null, so no presence flag is needed. readSerializable then
            // returns null, and the cast to DateTime? keeps it.
            dest.writeSerializable(presetDate)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CreateContactEvent> {

                override fun createFromParcel(source: Parcel): CreateContactEvent {
                    return CreateContactEvent(source.readSerializable() as DateTime?)
                }

                override fun newArray(size: Int): Array<CreateContactEvent?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Carries a single long id, and as a plain class its instances compare by identity.
     */
    class EditContactEvent(
            val id: Long
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(id)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditContactEvent> {

                override fun createFromParcel(source: Parcel): EditContactEvent {
                    return EditContactEvent(source.readLong())
                }

                override fun newArray(size: Int): Array<EditContactEvent?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Wraps the video preview params and hands the parcel layout over to them.
     */
    data class VideoPreview(
            val params: VideoPreviewDialog.Companion.Params
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the params inline, with no type header.
            params.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<VideoPreview> {
                // Reads the params inline through kotlinx.parcelize's creator lookup, matching the
                // inline write.
                override fun createFromParcel(source: Parcel) = VideoPreview(
                        parcelableCreator<VideoPreviewDialog.Companion.Params>().createFromParcel(source)
                )

                override fun newArray(size: Int): Array<VideoPreview?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * An optional customer number, null by default.
     */
    data class CreateQuotationRequest(
            val customerNo: Int? = null
    ) : DialogState() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The inner writeInt(1) runs while the argument is being evaluated, before the outer
            // writeInt. For customerNo 12 the parcel gets 1 and then 12, while for null only the
            // outer call writes 0. This gives the same flag-then-value shape as HoursReportFilter.
            dest.writeInt(
                    customerNo?.let {
                        dest.writeInt(1)
                        it
                    } ?: 0
            )
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CreateQuotationRequest> {

                override fun createFromParcel(source: Parcel): CreateQuotationRequest {
                    // Reads the flag, then reads the value only when the flag is non-zero. A
                    // customerNo of 0 still round-trips, because its flag is 1.
                    val customerNo = if (source.readInt() == 0) null else source.readInt()
                    return CreateQuotationRequest(customerNo)
                }

                override fun newArray(size: Int): Array<CreateQuotationRequest?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Bundles the values the gallery filter offers, the current selection and a subtitle.
     */
    data class GalleryFilter(
            val availableValues: GalleryFilterAvailableValues,
            val selectedValues: FilterableGalleryUi.FilterParcelable,
            val subtitle: String
    ) : DialogState() {
        override fun describeContents() = 0

        /**
         * The three parts are written in a fixed order: available values, selected values,
         * subtitle.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            availableValues.writeToParcel(dest, flags)
            selectedValues.writeToParcel(dest, flags)
            dest.writeString(subtitle)
        }


        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GalleryFilter> {
                override fun createFromParcel(source: Parcel): GalleryFilter {
                    // Reads the parts in the same order. The first two have no type header, so
                    // each one is read through its own creator.
                    return GalleryFilter(
                            GalleryFilterAvailableValues.CREATOR.createFromParcel(source),
                            parcelableCreator<FilterableGalleryUi.FilterParcelable>().createFromParcel(source),
                            source.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<GalleryFilter?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
