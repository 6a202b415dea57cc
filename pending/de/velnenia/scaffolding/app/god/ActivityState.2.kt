package de.velnenia.scaffolding.app.god

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.ui.documentation.CreateInnerDocumentationUI
import de.velnenia.scaffolding.app.ui.documentation.DocumentDetailParams
import de.velnenia.scaffolding.app.ui.documentation.DocumentListFragment
import de.velnenia.scaffolding.app.ui.documentation.SelectDocumentationSchemaUI

// Parcelable screen states.
sealed class ActivityState : Parcelable {


    /**
     * This is a singleton, so every unparcel returns the same instance and equality is identity.
     */
    object PortalCreationState : ActivityState() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PortalCreationState> {
            override fun createFromParcel(parcel: Parcel): PortalCreationState {
                // Skip the marker written by writeToParcel; the singleton carries no state.
                parcel.readInt()
                return PortalCreationState
            }

            override fun newArray(size: Int): Array<PortalCreationState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A result of 0 means this state flags no file descriptors in its parcel; the only thing
         * it writes is one int.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The value is only a marker. createFromParcel above reads and discards exactly one
            // int, so write and read must stay paired.
            parcel.writeInt(1)
        }
    }

    data class SelectDocumentationSchemaState(val params: SelectDocumentationSchemaUI.Companion.Params) :
        ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SelectDocumentationSchemaState> {
                override fun createFromParcel(parcel: Parcel): SelectDocumentationSchemaState {
                    // This mirrors writeToParcel, which writes the Params fields inline with no
                    // class-name header, so Params.CREATOR reads them straight from the current
                    // position.
                    return SelectDocumentationSchemaState(
                        SelectDocumentationSchemaUI.Companion.Params.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }

                override fun newArray(size: Int): Array<SelectDocumentationSchemaState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Params write their fields inline, with no class name. The creator must therefore
            // call Params.CREATOR directly, in the same order, and never readParcelable.
            params.writeToParcel(parcel, flags)
        }
    }

    data class CreateInnerDocumentationState(val params: CreateInnerDocumentationUI.Companion.Params) :
        ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CreateInnerDocumentationState> {
                override fun createFromParcel(parcel: Parcel): CreateInnerDocumentationState {
                    return CreateInnerDocumentationState(
                        CreateInnerDocumentationUI.Companion.Params.CREATOR.createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<CreateInnerDocumentationState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            params.writeToParcel(parcel, flags)
        }
    }

    data class DocumentationDetailState(val params: DocumentDetailParams) : ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DocumentationDetailState> {
                override fun createFromParcel(parcel: Parcel): DocumentationDetailState {
                    return DocumentationDetailState(DocumentDetailParams.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<DocumentationDetailState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            params.writeToParcel(parcel, flags)
        }
    }

    data class CreateDocumentationState(val params: CreateDocumentationUI.Companion.DocumentationParams) :
        ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CreateDocumentationState> {
                override fun createFromParcel(parcel: Parcel): CreateDocumentationState {
                    // The !! throws if a null parcelable was read. writeToParcel always writes the
                    // non-null params, so this holds for parcels written by this class.
                    return CreateDocumentationState(
                        parcel.readParcelable<CreateDocumentationUI.Companion.DocumentationParams>(CreateDocumentationState::class.java.classLoader)!!

                    )
                }

                override fun newArray(size: Int): Array<CreateDocumentationState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeParcelable puts the class name before the fields, which is why the creator
            // reads it back with readParcelable and a class loader, not
            // DocumentationParams.CREATOR.
            parcel.writeParcelable(params, flags)
        }
    }

    data class ViewDocumentationListState(val params: DocumentListFragment.Companion.Params) :
        ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ViewDocumentationListState> {
                override fun createFromParcel(parcel: Parcel): ViewDocumentationListState {
                    // This pairs with writeParcelable in writeToParcel. Switching only one side to
                    // inline Params writing would misread the class-name header as field data.
                    return ViewDocumentationListState(
                        parcel.readParcelable<DocumentListFragment.Companion.Params>(ViewDocumentationListState::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<ViewDocumentationListState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(params, flags)
        }
    }

    data class FilterableGalleryState(val keys: RelKeys, val nameForToolbar: String) : ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FilterableGalleryState> {
                // The reads follow writeToParcel's order: the RelKeys parcelable with its class
                // name, then the toolbar string.
                override fun createFromParcel(parcel: Parcel): FilterableGalleryState {
                    return FilterableGalleryState(
                        parcel.readParcelable<RelKeys>(FilterableGalleryState::class.java.classLoader)!!,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<FilterableGalleryState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here, keys and then nameForToolbar, is the read order in
         * createFromParcel. Reordering either side alone corrupts both values.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(keys, flags)
            parcel.writeString(nameForToolbar)
        }
    }

    data class CustomerDetailState(
        val knr: Int,
        val customerDisplayName: String,
    ) : ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CustomerDetailState> {
                // The !! is safe for parcels written by this class, because customerDisplayName is
                // non-null and writeString stores it as such.
                override fun createFromParcel(parcel: Parcel): CustomerDetailState {
                    return CustomerDetailState(
                        parcel.readInt(),
                        parcel.readString()!!,
                    )
                }

                override fun newArray(size: Int): Array<CustomerDetailState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * This writes knr and then customerDisplayName, the same order createFromParcel reads
         * them.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(knr)
            parcel.writeString(customerDisplayName)
        }
    }
}
