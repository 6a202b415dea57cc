/*
 * Defines one sealed hierarchy of screen states, each of which can be written to an Android Parcel
 * and rebuilt from it. Most subclasses write their fields by hand in writeToParcel, and a CREATOR
 * reads them back in exactly the same order. A few subclasses rely on @Parcelize to generate that
 * code. Stateless objects write a single int, and their CREATOR discards it and returns the same
 * instance. Nullable values travel either as a 0/1 presence flag followed by the value, or
 * natively as null strings or null parcelables. Nested parcelables are either written inline
 * without a class name or with writeParcelable, and each reader must use the matching form.
 */
package de.velnenia.scaffolding.app.god

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.ui.documentation.CreateInnerDocumentationUI
import de.velnenia.scaffolding.app.ui.documentation.DocumentDetailParams
import de.velnenia.scaffolding.app.ui.documentation.DocumentListFragment
import de.velnenia.scaffolding.app.ui.documentation.SelectDocumentationSchemaUI
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.ui.partners.ImportContact
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventFilter
import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.ui.addEdithours.list.AddEditHoursListUI
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.ui.directoryofservices.DOSListViewType
import de.velnenia.scaffolding.app.features.camera.CustomCameraUI
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordList
import de.velnenia.scaffolding.app.ui.gpsEntityMap.QueryValues
import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI
import de.velnenia.scaffolding.app.ui.addEdithours.memberAdjust.SelectMemberToAdjustTimeUI
import de.velnenia.scaffolding.app.ui.documentation.SelectSubProjectForInnerDocumentationParams
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.parcelableCreator

// Parcelable screen states, including the data-holding states for PDF preview,
// invoices, delivery notes, team previews, security boxes and project editing.
sealed class ActivityState : Parcelable {

    /**
     * A stateless singleton. writeToParcel stores one int, and the CREATOR reads that int and
     * throws it away. Reads and writes therefore cover the same number of bytes, and restoring
     * always yields this same object.
     */
    object AboutState : ActivityState() {
        /**
         * Returning 0 declares that the parcel holds no file descriptors. Every hand-written state
         * in this hierarchy returns 0.
         */
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @Suppress("UNUSED")
        @JvmField
        val CREATOR = object : Parcelable.Creator<AboutState> {
            // The marker's value is ignored. Reading it still advances the parcel past what
            // writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel): AboutState {
                parcel.readInt()
                return AboutState
            }

            // Parcelable.Creator requires this method for typed arrays. It returns an array of
            // nulls of the requested size.
            override fun newArray(size: Int): Array<AboutState?> = arrayOfNulls(size)
        }
    }

    /**
     * Another stateless singleton with the same one-int marker contract as AboutState.
     */
    object PreferencesState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @Suppress("UNUSED")
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreferencesState> {
            override fun createFromParcel(parcel: Parcel): PreferencesState {
                parcel.readInt()
                return PreferencesState
            }

            override fun newArray(size: Int): Array<PreferencesState?> = arrayOfNulls(size)
        }
    }

    /**
     * Carries only the preview parameters. writeParcelable records the params class name before
     * their fields, so the reader can find the matching creator.
     */
    data class PdfPreviewState(
        val params: PdfPreviewUI.Companion.Params,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(params, flags)
        }

        companion object {
            @Suppress("UNUSED")
            @JvmField
            val CREATOR = object : Parcelable.Creator<PdfPreviewState> {
                // readParcelable resolves the recorded class name with this class's loader. The !!
                // makes a null read fail with a NullPointerException during restore.
                override fun createFromParcel(parcel: Parcel) = PdfPreviewState(
                    parcel.readParcelable(PdfPreviewState::class.java.classLoader)!!
                )

                override fun newArray(size: Int): Array<PdfPreviewState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Stateless singleton. It writes one marker int and returns the same instance on read.
     */
    object InvoiceListState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<InvoiceListState> {
            override fun createFromParcel(parcel: Parcel): InvoiceListState {
                parcel.readInt()
                return InvoiceListState
            }

            override fun newArray(size: Int): Array<InvoiceListState?> = arrayOfNulls(size)
        }
    }

    /**
     * The wire order is invoice, principal, externalUrl. A Parcel has no field names, so the
     * reader must follow the same order, or the two strings would land in each other's fields
     * without any error.
     */
    data class InvoiceDetailState(
        val invoice: InvoiceEntry,
        val principal: String,
        val externalUrl: String,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(invoice, flags)
            parcel.writeString(principal)
            parcel.writeString(externalUrl)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InvoiceDetailState> {
                // Both strings are non-null properties, so writeString never writes null here. The
                // !! after each readString therefore holds for parcels produced by writeToParcel.
                override fun createFromParcel(parcel: Parcel) = InvoiceDetailState(
                    parcel.readParcelable(InvoiceDetailState::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )

                override fun newArray(size: Int): Array<InvoiceDetailState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Only the delivery note id travels, as a single long.
     */
    data class DeliveryNoteDetailState(
        val id: Long,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeliveryNoteDetailState> {
                override fun createFromParcel(parcel: Parcel) = DeliveryNoteDetailState(
                    parcel.readLong()
                )

                override fun newArray(size: Int): Array<DeliveryNoteDetailState?> =
                    arrayOfNulls(size)
            }
        }
    }

    /**
     * The list is written as a length prefix followed by each long. For pnrList [5, 7] the parcel
     * holds 2, 5, 7, and an empty list writes just 0.
     */
    data class TeamPreview(
        val pnrList: List<Long>,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(pnrList.size)
            pnrList.forEach {
                parcel.writeLong(it)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TeamPreview> {
                // Reads the length first, uses it to pre-size the list, then reads exactly that
                // many longs. With a length of 0 the repeat body never runs, and an empty list is
                // restored.
                override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { size ->
                    val pnrList = ArrayList<Long>(size)
                    repeat(size) {
                        pnrList.add(parcel.readLong())
                    }
                    TeamPreview(
                        pnrList = pnrList
                    )
                }

                override fun newArray(size: Int): Array<TeamPreview?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Stateless singleton following the one-int marker contract.
     */
    object SecurityBoxList : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SecurityBoxList> {
            override fun createFromParcel(parcel: Parcel): SecurityBoxList {
                parcel.readInt()
                return SecurityBoxList
            }

            override fun newArray(size: Int): Array<SecurityBoxList?> = arrayOfNulls(size)
        }
    }

    /**
     * The box id is the only field, written and read as a single int.
     */
    data class SecurityBoxDetail(
        val boxId: Int,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(boxId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SecurityBoxDetail> {
                override fun createFromParcel(parcel: Parcel) = SecurityBoxDetail(
                    parcel.readInt()
                )

                override fun newArray(size: Int): Array<SecurityBoxDetail?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * ktr defaults to -1 when the state is built without an argument. That value is written and
     * read like any other int, so it survives a round trip unchanged.
     */
    data class EditProjectState(
        val ktr: Int = -1,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(ktr)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditProjectState> {
                override fun createFromParcel(parcel: Parcel) = EditProjectState(
                    parcel.readInt()
                )

                override fun newArray(size: Int): Array<EditProjectState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Stateless singleton. Like AboutState, it writes and discards one marker int.
     */
    object CustomerAdministrationState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @Suppress("UNUSED")
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomerAdministrationState> {
            override fun createFromParcel(parcel: Parcel): CustomerAdministrationState {
                parcel.readInt()
                return CustomerAdministrationState
            }

            override fun newArray(size: Int): Array<CustomerAdministrationState?> =
                arrayOfNulls(size)
        }
    }

	// Parcelable screen states.

    object PortalCreationState : ActivityState() {
        /**
         * The CREATOR is declared before writeToParcel here, but the contract matches the other
         * singletons: one int is written, and one int is read and ignored.
         */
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

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * The params are written inline through their own writeToParcel, without the class name that
     * writeParcelable would add. Reading must therefore call the Params creator directly. Both
     * sides must stay inline, or both must switch to writeParcelable together.
     */
    data class SelectDocumentationSchemaState(val params: SelectDocumentationSchemaUI.Companion.Params) :
        ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SelectDocumentationSchemaState> {
                // parcelableCreator from kotlinx.parcelize returns the CREATOR of the reified
                // Params type. It consumes exactly the fields that Params.writeToParcel wrote.
                override fun createFromParcel(parcel: Parcel): SelectDocumentationSchemaState {
                    return SelectDocumentationSchemaState(
                        parcelableCreator<SelectDocumentationSchemaUI.Companion.Params>().createFromParcel(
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
            params.writeToParcel(parcel, flags)
        }
    }

    /**
     * Same inline scheme as SelectDocumentationSchemaState. No class name is written, and the
     * reader goes straight to the Params creator.
     */
    data class CreateInnerDocumentationState(val params: CreateInnerDocumentationUI.Companion.Params) :
        ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CreateInnerDocumentationState> {
                override fun createFromParcel(parcel: Parcel): CreateInnerDocumentationState {
                    return CreateInnerDocumentationState(
                        parcelableCreator<CreateInnerDocumentationUI.Companion.Params>().createFromParcel(parcel)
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

    /**
     * The params are written inline, and reading calls DocumentDetailParams.CREATOR by name
     * instead of parcelableCreator. The bytes on the wire are the same either way.
     */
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

    /**
     * Unlike the three inline states above, these params go through writeParcelable. The parcel
     * therefore also carries the params class name, and the reader must use readParcelable.
     */
    data class CreateDocumentationState(val params: CreateDocumentationUI.Companion.DocumentationParams) :
        ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CreateDocumentationState> {
                override fun createFromParcel(parcel: Parcel): CreateDocumentationState {
                    // The !! turns a missing or null params entry into a NullPointerException at
                    // restore time.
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
            parcel.writeParcelable(params, flags)
        }
    }

    /**
     * Uses writeParcelable and readParcelable with this class's loader, so the params class name
     * precedes their fields on the wire.
     */
    data class ViewDocumentationListState(val params: DocumentListFragment.Companion.Params) :
        ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ViewDocumentationListState> {
                override fun createFromParcel(parcel: Parcel): ViewDocumentationListState {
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

    /**
     * Wire order: the keys as a Parcelable with their class name, then the toolbar name string.
     * The reader takes them in that order.
     */
    data class FilterableGalleryState(val keys: RelKeys, val nameForToolbar: String) : ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FilterableGalleryState> {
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

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(keys, flags)
            parcel.writeString(nameForToolbar)
        }
    }

    /**
     * Writes knr as an int, then the display name. Both are non-null, so the name's readString is
     * followed by !!.
     */
    data class CustomerDetailState(
        val knr: Int,
        val customerDisplayName: String,
    ) : ActivityState() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CustomerDetailState> {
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

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(knr)
            parcel.writeString(customerDisplayName)
        }
    }

	
	/**
	 * Route is encoded as a small int code instead of a name: Customers 1, Logistics 2, Scaffolds
	 * 3. The write side is an exhaustive when expression, so a new Route case will not compile
	 * here until it gets a code. The read side below must accept that same code.
	 */
	data class ActivityMainState(val initial: Route) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeInt(when (initial) {
				Route.Customers -> 1
				Route.Logistics -> 2
				Route.Scaffolds -> 3
			})
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<ActivityMainState> {
				// Any code other than 1, 2 or 3 throws IllegalArgumentException. Parcels from
				// writeToParcel always restore, while an unknown int aborts the restore.
				override fun createFromParcel(parcel: Parcel) =
						ActivityMainState(when (parcel.readInt()) {
							1 -> Route.Customers
							2 -> Route.Logistics
							3 -> Route.Scaffolds
							else -> throw IllegalArgumentException()
						})
				
				// Returns a nullable array of the requested size, as the Creator contract
				// requires.
				override fun newArray(size: Int) = arrayOfNulls<ActivityMainState>(size)
			}
		}
	}
	
	/** These activities have no state at the moment. */
	@Parcelize
	object SettingsState : ActivityState()
	
	@Parcelize
	object DeviceRegistrationState : ActivityState()
	
	
	/**
	 * equals is overridden below to compare only id. The annotation suppresses the lint check
	 * about overriding equals alone.
	 */
	@Suppress("EqualsOrHashCode")
	data class ViewScaffoldState(
			val contractId: String,
			val contract: String?,
			val location: Int,
			val id: String,
			val scaffold: Long
	) : ActivityState() {
		override fun describeContents() = 0
		/**
		 * contract is nullable, but writeString accepts null and readString returns it, so no
		 * presence flag is needed. The order is contractId, contract, location, id, scaffold.
		 */
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeString(contractId)
			out.writeString(contract)
			out.writeInt(location)
			out.writeString(id)
			out.writeLong(scaffold)
		}
		
		/**
		 * Any object that is not a ViewScaffoldState, including null, is unequal. Otherwise only
		 * id decides: two states with id "a" but different scaffold numbers are equal.
		 */
		override fun equals(other: Any?): Boolean {
			if (other !is ViewScaffoldState)
				return false
			else
				return id == other.id
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<ViewScaffoldState> {
				// contractId and id are read with !! because writeToParcel only writes non-null
				// values for them. The nullable contract is read without !!.
				override fun createFromParcel(parcel: Parcel) = ViewScaffoldState(
						parcel.readString()!!,
						parcel.readString(),
						parcel.readInt(),
						parcel.readString()!!,
						parcel.readLong()
				)
				
				override fun newArray(size: Int) = arrayOfNulls<ViewScaffoldState>(size)
			}
		}
	}
	
	/**
	 * Every field is optional. The default state writes two null strings and the int -1.
	 */
	data class CreateScaffoldListState(
			val contractId: String? = null, val contract: String? = null, val location: Int? = null
	) : ActivityState() {
		override fun describeContents() = 0
		/**
		 * location has no presence flag. Null is written as -1 and read back as null, so an actual
		 * location of -1 also restores as null. The strings carry null natively.
		 */
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeString(contractId)
			out.writeString(contract)
			out.writeInt(location ?: -1)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<CreateScaffoldListState> {
				override fun createFromParcel(parcel: Parcel) =
						CreateScaffoldListState(
								parcel.readString(),
								parcel.readString(),
								parcel.readInt().let { if (it == -1) null else it }
						)
				
				override fun newArray(size: Int) = arrayOfNulls<CreateScaffoldListState>(size)
			}
		}
	}
	
	/**
	 * Writes the key as a long, then contractId, then location. The reader follows the same order
	 * and asserts contractId is non-null.
	 */
	data class ViewScaffoldListState(val key: Long, val contractId: String, val location: Int) :
			ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeLong(key)
			out.writeString(contractId)
			out.writeInt(location)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<ViewScaffoldListState> {
				override fun createFromParcel(parcel: Parcel) = ViewScaffoldListState(
						parcel.readLong(), parcel.readString()!!, parcel.readInt()
				)
				
				override fun newArray(size: Int) = arrayOfNulls<ViewScaffoldListState>(size)
			}
		}
	}
	
	/**
	 * The contact person id is the only field, written as one non-null string.
	 */
	data class EditContactPersonState(val id: String) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeString(id)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<EditContactPersonState> {
				override fun createFromParcel(parcel: Parcel) = EditContactPersonState(
						parcel.readString()!!)
				
				override fun newArray(size: Int) = arrayOfNulls<EditContactPersonState>(size)
			}
		}
	}
	
	/**
	 * CustomerType travels as its enum constant name. On read, valueOf throws
	 * IllegalArgumentException if the name matches no constant, so the written and read names must
	 * agree.
	 */
	data class EditCustomerState(val knr: Int, val type: CustomerType) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeInt(knr)
			out.writeString(type.name)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<EditCustomerState> {
				override fun createFromParcel(parcel: Parcel) = EditCustomerState(
						parcel.readInt(), CustomerType.valueOf(parcel.readString()!!)
				)
				
				override fun newArray(size: Int) = arrayOfNulls<EditCustomerState>(size)
			}
		}
	}
	
	data class CreateCustomerState(
			val type: CustomerType, val importContact: ImportContact? = null, val customerName: String? = null
	) : ActivityState() {
		override fun describeContents() = 0
		/**
		 * Order: type name, a 0/1 presence flag for importContact, the contact's own fields inline
		 * only when the flag is 1, then the nullable name. With no contact and no name, the parcel
		 * holds the type name, 0 and a null string.
		 */
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeString(type.name)
			if (importContact == null)
				out.writeInt(0)
			else {
				out.writeInt(1)
				importContact.writeToParcel(out, flags)
			}
			out.writeString(customerName)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<CreateCustomerState> {
				// Reading mirrors that order. Flag 0 yields null and moves straight to the name,
				// while any other flag reads an ImportContact inline through its CREATOR.
				override fun createFromParcel(parcel: Parcel) = CreateCustomerState(
						CustomerType.valueOf(parcel.readString()!!),
						if (parcel.readInt() == 0) null else ImportContact.CREATOR.createFromParcel(parcel),
						parcel.readString()
				)
				
				override fun newArray(size: Int) = arrayOfNulls<CreateCustomerState>(size)
			}
		}
	}
	
	/**
	 * knr defaults to 0. importContact uses the same 0/1 flag scheme as CreateCustomerState, with
	 * the contact written inline after a flag of 1.
	 */
	data class CreateContactPersonState(
			val knr: Int = 0, val importContact: ImportContact? = null
	) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeInt(knr)
			if (importContact == null)
				out.writeInt(0)
			else {
				out.writeInt(1)
				importContact.writeToParcel(out, flags)
			}
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<CreateContactPersonState> {
				override fun createFromParcel(parcel: Parcel) = CreateContactPersonState(
						parcel.readInt(),
						if (parcel.readInt() == 0) null else ImportContact.CREATOR.createFromParcel(parcel)
				)
				
				override fun newArray(size: Int) = arrayOfNulls<CreateContactPersonState>(size)
			}
		}
	}
	
	/**
	 * A plain Parcelable, not a screen state, nested inline inside ViewScaffoldListsState.
	 * useClearTop is written as 1 or 0 and read back as true for any nonzero int.
	 */
	data class ViewScaffoldListParams(val ktr: Long, val useClearTop: Boolean = false) : Parcelable {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeLong(ktr)
			out.writeInt(if (useClearTop) 1 else 0)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<ViewScaffoldListParams> {
				override fun createFromParcel(parcel: Parcel) =
						ViewScaffoldListParams(parcel.readLong(), parcel.readInt() != 0)
				
				override fun newArray(size: Int) = arrayOfNulls<ViewScaffoldListParams>(size)
			}
		}
	}
	
	/**
	 * Delegates to the params' own writeToParcel inline, so the wire format is exactly ktr and
	 * then the flag. It is read back through ViewScaffoldListParams.CREATOR.
	 */
	data class ViewScaffoldListsState(val params: ViewScaffoldListParams) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			params.writeToParcel(out, flags)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<ViewScaffoldListsState> {
				override fun createFromParcel(parcel: Parcel) =
						ViewScaffoldListsState(ViewScaffoldListParams.CREATOR.createFromParcel(parcel))
				
				override fun newArray(size: Int) = arrayOfNulls<ViewScaffoldListsState>(size)
			}
		}
	}
	
	object PreplanningBoardState : ActivityState() {
		override fun describeContents() = 0
		
		// The state carries no data; a single placeholder value is written.
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeInt(1)
		}
		
		@JvmField
		val CREATOR = object : Parcelable.Creator<PreplanningBoardState> {
			override fun createFromParcel(parcel: Parcel): PreplanningBoardState {
				// Consumes the placeholder so that the read covers exactly what writeToParcel
				// wrote.
				parcel.readInt()
				return PreplanningBoardState
			}
			
			override fun newArray(size: Int) = arrayOfNulls<PreplanningBoardState>(size)
		}
	}
	
	/**
	 * writeLongArray stores the array length followed by its elements, and createLongArray builds
	 * a new array from them. An empty array round-trips as length 0.
	 */
	data class PreplanningBoardFilterState(
			val preselected: LongArray
	) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeLongArray(preselected)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<PreplanningBoardFilterState> {
				// createLongArray returns null only when a null array was written. preselected is
				// non-null, so the !! holds for parcels from writeToParcel.
				override fun createFromParcel(parcel: Parcel) =
						PreplanningBoardFilterState(parcel.createLongArray()!!)
				
				override fun newArray(size: Int) = arrayOfNulls<PreplanningBoardFilterState>(size)
			}
		}
	}

    /**
     * Stateless singleton with the usual one-int marker.
     */
    object EmployeeListState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }
        @JvmField
        val CREATOR: Parcelable.Creator<EmployeeListState> = object : Parcelable.Creator<EmployeeListState> {
            override fun newArray(size: Int): Array<EmployeeListState?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): EmployeeListState {
                parcel.readInt()
                return EmployeeListState
            }

        }
    }

    /**
     * pnr is written as a long, then scrollToTab as an int. scrollToTab defaults to 0 when not
     * given.
     */
    data class EmployeeDetailState(val pnr: Long, val scrollToTab: Int = 0) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeLong(pnr); out.writeInt(scrollToTab) }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EmployeeDetailState> = object : Parcelable.Creator<EmployeeDetailState> {
                override fun newArray(size: Int): Array<EmployeeDetailState?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): EmployeeDetailState {
                    return EmployeeDetailState(parcel.readLong(), parcel.readInt())
                }

            }
        }
    }

    /**
     * Nested params for ViewScaffoldDetailState rather than a screen state. The fields are the
     * keys with their class name, the scaffold id, then useClearTop as 1 or 0.
     */
    data class ScaffoldDetailParams(val keys: RelKeys, val scaffoldId: String, val useClearTop: Boolean = false): Parcelable {

        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeParcelable(keys, flags); out.writeString(scaffoldId); out.writeInt(if (useClearTop) 1 else 0) }
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ScaffoldDetailParams> = object : Parcelable.Creator<ScaffoldDetailParams> {
                override fun newArray(size: Int): Array<ScaffoldDetailParams?> = arrayOfNulls(size)
                // Any nonzero int restores useClearTop as true. The keys and scaffold id are
                // asserted non-null.
                override fun createFromParcel(parcel: Parcel): ScaffoldDetailParams {
                    return ScaffoldDetailParams(
                            parcel.readParcelable(ScaffoldDetailParams::class.java.classLoader)!!,
                            parcel.readString()!!,
                            parcel.readInt() != 0)
                }
            }
        }
    }

    /**
     * Writes the params inline, with no class name, and reads them through
     * ScaffoldDetailParams.CREATOR. Both calls must stay in this inline form together.
     */
    data class ViewScaffoldDetailState(val params: ScaffoldDetailParams) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { params.writeToParcel(out, flags) }
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ViewScaffoldDetailState> = object : Parcelable.Creator<ViewScaffoldDetailState> {
                override fun newArray(size: Int): Array<ViewScaffoldDetailState?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): ViewScaffoldDetailState {
                    return ViewScaffoldDetailState(ScaffoldDetailParams.CREATOR.createFromParcel(parcel))
                }
            }
        }
    }

    /**
     * ktr is written as a long, then the scaffold id string. Both are required on read.
     */
    data class EditScaffoldState(val ktr: Long, val id: String) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeLong(ktr); out.writeString(id) }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EditScaffoldState> = object : Parcelable.Creator<EditScaffoldState> {
                override fun newArray(size: Int): Array<EditScaffoldState?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel): EditScaffoldState {
                    return EditScaffoldState(parcel.readLong(), parcel.readString()!!)
                }

            }
        }
    }

    /**
     * Stateless singleton that writes and discards one int.
     */
    object ScoreboardListState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }

        @JvmField
        val CREATOR: Parcelable.Creator<ScoreboardListState> = object : Parcelable.Creator<ScoreboardListState> {
            override fun newArray(size: Int): Array<ScoreboardListState?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): ScoreboardListState {
                parcel.readInt()
                return ScoreboardListState
            }

        }
    }

    /**
     * date travels as a plain string, followed by pnr as a long and the title. All three are read
     * back in that order.
     */
    data class ScoreboardDetailState(val date: String, val pnr: Long, val title: String) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeString(date); out.writeLong(pnr); out.writeString(title) }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ScoreboardDetailState> = object : Parcelable.Creator<ScoreboardDetailState> {
                override fun newArray(size: Int): Array<ScoreboardDetailState?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): ScoreboardDetailState {
                    return ScoreboardDetailState(parcel.readString()!!, parcel.readLong(), parcel.readString()!!)
                }

            }
        }
    }

    data class FilterableProjectState(val parentProjectId: Long? = null) : ActivityState() {
        override fun describeContents(): Int = 0
        /**
         * Nullable parent id with a presence flag. Null writes 0, while a parent id of 42 writes 1
         * and then 42.
         */
        override fun writeToParcel(out: Parcel, flags: Int) { if (parentProjectId == null) { out.writeInt(0) } else { out.writeInt(1); out.writeLong(parentProjectId!!) } }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FilterableProjectState> = object : Parcelable.Creator<FilterableProjectState> {
                override fun newArray(size: Int): Array<FilterableProjectState?> = arrayOfNulls(size)
                // Flag 0 restores null. Any other flag is followed by the long id.
                override fun createFromParcel(parcel: Parcel): FilterableProjectState {
                    return FilterableProjectState(if (parcel.readInt() == 0) null else parcel.readLong())
                }

            }
        }
    }

    /**
     * Stateless singleton using the one-int marker contract.
     */
    object FilterableQuotationRequestState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }

        @JvmField
        val CREATOR: Parcelable.Creator<FilterableQuotationRequestState> = object : Parcelable.Creator<FilterableQuotationRequestState> {
            override fun newArray(size: Int): Array<FilterableQuotationRequestState?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): FilterableQuotationRequestState {
                parcel.readInt()
                return FilterableQuotationRequestState
            }

        }
    }

	// Parcelable activity states, among them those for resources, contact events, feedback,
	// photo ranking, portal creation, partners, live tickers and kiosks.

    object ResourceListState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        /**
         * Same marker contract as the other singletons, spelled with fully qualified ActivityState
         * names.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityState.ResourceListState> = object : Parcelable.Creator<ActivityState.ResourceListState> {
            override fun createFromParcel(source: Parcel): ActivityState.ResourceListState {
                source.readInt()
                return ActivityState.ResourceListState
            }
            override fun newArray(size: Int): Array<ActivityState.ResourceListState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * id is written as a long, then scrollToTab as an int, which defaults to 0 like in
     * EmployeeDetailState.
     */
    data class ResourceDetailState(val id: Long, val scrollToTab: Int = 0) : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(id)
            dest.writeInt(scrollToTab)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityState.ResourceDetailState> = object : Parcelable.Creator<ActivityState.ResourceDetailState> {
                override fun createFromParcel(parcel: Parcel): ActivityState.ResourceDetailState {
                    return ActivityState.ResourceDetailState(parcel.readLong(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<ActivityState.ResourceDetailState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * filter may be null. writeParcelable writes a null marker for it, and readParcelable returns
     * null for that marker, so no !! follows the read.
     */
    data class ContactEventListState(val filter: ContactEventFilter? = null) : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(filter, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityState.ContactEventListState> = object : Parcelable.Creator<ActivityState.ContactEventListState> {
                override fun createFromParcel(parcel: Parcel): ActivityState.ContactEventListState {
                    return ActivityState.ContactEventListState(parcel.readParcelable(ActivityState.ContactEventListState::class.java.classLoader))
                }

                override fun newArray(size: Int): Array<ActivityState.ContactEventListState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Only the contact event id travels, as a long.
     */
    data class ContactEventDetailState(val id: Long) : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(id)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityState.ContactEventDetailState> = object : Parcelable.Creator<ActivityState.ContactEventDetailState> {
                override fun createFromParcel(parcel: Parcel): ActivityState.ContactEventDetailState {
                    return ActivityState.ContactEventDetailState(parcel.readLong())
                }

                override fun newArray(size: Int): Array<ActivityState.ContactEventDetailState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Stateless singleton. One marker int is written and ignored on read.
     */
    object FeedbackState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityState.FeedbackState> = object : Parcelable.Creator<ActivityState.FeedbackState> {
            override fun createFromParcel(source: Parcel): ActivityState.FeedbackState {
                source.readInt()
                return ActivityState.FeedbackState
            }
            override fun newArray(size: Int): Array<ActivityState.FeedbackState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The feedback id is the only field, written as a long.
     */
    data class FeedbackDetailState(val id: Long) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(id)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityState.FeedbackDetailState> = object : Parcelable.Creator<ActivityState.FeedbackDetailState> {
                override fun createFromParcel(parcel: Parcel): ActivityState.FeedbackDetailState {
                    return ActivityState.FeedbackDetailState(parcel.readLong())
                }

                override fun newArray(size: Int): Array<ActivityState.FeedbackDetailState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Stateless singleton with the one-int marker.
     */
    object PhotoRankingState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityState.PhotoRankingState> = object : Parcelable.Creator<ActivityState.PhotoRankingState> {
            override fun createFromParcel(source: Parcel): ActivityState.PhotoRankingState {
                source.readInt()
                return ActivityState.PhotoRankingState
            }
            override fun newArray(size: Int): Array<ActivityState.PhotoRankingState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Three required strings, written and read in the order companyName, password,
     * confirmationLink. Each read is asserted non-null.
     */
    data class PortalCreationPersonalInfoState(
        val companyName: String,
        val password: String,
        val confirmationLink: String
    ) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(companyName)
            dest.writeString(password)
            dest.writeString(confirmationLink)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityState.PortalCreationPersonalInfoState> = object : Parcelable.Creator<ActivityState.PortalCreationPersonalInfoState> {
                override fun createFromParcel(parcel: Parcel): ActivityState.PortalCreationPersonalInfoState {
                    return ActivityState.PortalCreationPersonalInfoState(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<ActivityState.PortalCreationPersonalInfoState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Stateless singleton that writes one int and returns the same instance.
     */
    object PartnersListState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityState.PartnersListState> = object : Parcelable.Creator<ActivityState.PartnersListState> {
            override fun createFromParcel(source: Parcel): ActivityState.PartnersListState {
                source.readInt()
                return ActivityState.PartnersListState
            }
            override fun newArray(size: Int): Array<ActivityState.PartnersListState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Stateless singleton using the same marker contract.
     */
    object LiveTickerListState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityState.LiveTickerListState> = object : Parcelable.Creator<ActivityState.LiveTickerListState> {
            override fun createFromParcel(source: Parcel): ActivityState.LiveTickerListState {
                source.readInt()
                return ActivityState.LiveTickerListState
            }
            override fun newArray(size: Int): Array<ActivityState.LiveTickerListState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only the project id travels, as a long.
     */
    data class KioskState(val projectId: Long) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(projectId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityState.KioskState> = object : Parcelable.Creator<ActivityState.KioskState> {
                override fun createFromParcel(parcel: Parcel): ActivityState.KioskState {
                    return ActivityState.KioskState(parcel.readLong())
                }

                override fun newArray(size: Int): Array<ActivityState.KioskState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

	// Parcelable state types for scaffolds, hours, codes, directory-of-services lists,
	// measurements and NKGI work orders.
    data class CreateScaffoldState(
        val projectId: Long
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(projectId)
        }

        /**
         * From here on, the creators are named nested Creator classes. CREATOR holds one instance,
         * and Android reaches it through the static field as before.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CreateScaffoldState> = Creator()
        }

        class Creator() : Parcelable.Creator<CreateScaffoldState> {
            /**
             * Uses a named argument, so the long is bound to projectId even if constructor
             * parameters are reordered.
             */
            override fun createFromParcel(parcel: Parcel): CreateScaffoldState = CreateScaffoldState(projectId = parcel.readLong())

            override fun newArray(size: Int): Array<CreateScaffoldState?> = arrayOfNulls(size)
        }
    }

    /**
     * Declared as a plain class, not a data class, so equals and hashCode are identity-based. The
     * params round-trip through writeParcelable and readParcelable with this class's loader.
     */
    class AddEditHoursListState(
        val params: AddEditHoursListUI.Companion.Params
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(params, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddEditHoursListState> = Creator()
        }

        class Creator() : Parcelable.Creator<AddEditHoursListState> {
            override fun createFromParcel(parcel: Parcel): AddEditHoursListState =
                AddEditHoursListState(params = parcel.readParcelable<AddEditHoursListUI.Companion.Params>(AddEditHoursListState::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<AddEditHoursListState?> = arrayOfNulls(size)
        }
    }

    data class HoursReportState(
        val employeeNo: Long? = null
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        /**
         * Presence flag for the nullable employee number. Null writes 0, and a value writes 1
         * followed by the long.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (employeeNo == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeLong(employeeNo)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HoursReportState> = Creator()
        }

        class Creator() : Parcelable.Creator<HoursReportState> {
            /**
             * Flag 0 restores null. Any other flag is followed by reading the long.
             */
            override fun createFromParcel(parcel: Parcel): HoursReportState =
                HoursReportState(employeeNo = if (parcel.readInt() == 0) null else parcel.readLong())

            override fun newArray(size: Int): Array<HoursReportState?> = arrayOfNulls(size)
        }
    }

    /**
     * entityId is written as a long, then the entity type string. Both are required, and the
     * string's read is asserted non-null.
     */
    data class ManageCodesState(
        val entityId: Long,
        val entityTypeString: String
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(entityId)
            out.writeString(entityTypeString)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ManageCodesState> = Creator()
        }

        class Creator() : Parcelable.Creator<ManageCodesState> {
            override fun createFromParcel(parcel: Parcel): ManageCodesState =
                ManageCodesState(entityId = parcel.readLong(), entityTypeString = parcel.readString()!!)

            override fun newArray(size: Int): Array<ManageCodesState?> = arrayOfNulls(size)
        }
    }

    /**
     * Defaults to ViewOnly with no preselection. viewType is written by enum name and restored
     * with valueOf, which throws for an unknown name.
     */
    data class DOSListState(
        val viewType: DOSListViewType = DOSListViewType.ViewOnly,
        val preselectedItems: Map<DOSType, Map<String, MeasurementValues?>>? = null
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        /**
         * Format: the viewType name, then 0 for a null map, or 1 followed by the outer size. Each
         * entry adds the DOSType name, the inner size, and per inner entry the key, a 0/1 flag
         * and, for 1, the MeasurementValues fields inline. One type mapping "x" to null and "y" to
         * v writes name, 1, 1, type, 2, "x", 0, "y", 1, v.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(viewType.name)
            if (preselectedItems == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(preselectedItems.size)
                for (entry in preselectedItems.entries) {
                    out.writeString(entry.key.name)
                    out.writeInt(entry.value.size)
                    for (amounts in entry.value.entries) {
                        out.writeString(amounts.key)
                        if (amounts.value == null) out.writeInt(0)
                        else {
                            out.writeInt(1)
                            // Values are written inline without a class name. That is why the
                            // reader obtains the MeasurementValues creator directly instead of
                            // using readParcelable.
                            amounts.value!!.writeToParcel(out, flags)
                        }
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DOSListState> = Creator()
        }

        class Creator() : Parcelable.Creator<DOSListState> {
            /**
             * Reading follows the same nesting. Each size is read before its entries and pre-sizes
             * a LinkedHashMap, which keeps entries in the order they were written.
             */
            override fun createFromParcel(parcel: Parcel): DOSListState =
                DOSListState(
                    viewType = DOSListViewType.valueOf(parcel.readString()!!),
                    preselectedItems = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val mapSize = parcel.readInt()
                        val finalMap = LinkedHashMap<DOSType, Map<String, MeasurementValues?>>(mapSize)
                        for (i in 0 until mapSize) {
                            // valueOf throws IllegalArgumentException if a written type name
                            // matches no DOSType constant.
                            val type = DOSType.valueOf(parcel.readString()!!)
                            val amountSize = parcel.readInt()
                            val amounts = LinkedHashMap<String, MeasurementValues?>(amountSize)
                            for (j in 0 until amountSize) {
                                // A flag of 0 stores null under the key. Keys without measurements
                                // therefore come back as null entries and are not dropped.
                                amounts[parcel.readString()!!] = if (parcel.readInt() == 0) {
                                    null
                                } else {
                                    parcelableCreator<MeasurementValues>().createFromParcel(parcel)
                                }
                            }
                            // Each inner map is stored under its type. The source is a map with
                            // unique keys, so no inner map is overwritten for parcels from
                            // writeToParcel.
                            finalMap[type] = amounts
                        }
                        finalMap
                    }
                )

            override fun newArray(size: Int): Array<DOSListState?> = arrayOfNulls(size)
        }
    }

    /**
     * projectId and rowId are written as longs, then preselected as a nullable string, which
     * readString returns as null when it was null.
     */
    data class MeasurementListState(
        val projectId: Long,
        val rowId: Long,
        val preselected: String? = null
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(projectId)
            out.writeLong(rowId)
            out.writeString(preselected)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MeasurementListState> = Creator()
        }

        class Creator() : Parcelable.Creator<MeasurementListState> {
            override fun createFromParcel(parcel: Parcel): MeasurementListState =
                MeasurementListState(
                    projectId = parcel.readLong(),
                    rowId = parcel.readLong(),
                    preselected = parcel.readString()
                )

            override fun newArray(size: Int): Array<MeasurementListState?> = arrayOfNulls(size)
        }
    }

    /**
     * The working order id is the only field, stored as one non-null string.
     */
    data class NkgiDetailState(
        val workingOrderId: String
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(workingOrderId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NkgiDetailState> = Creator()
        }

        class Creator() : Parcelable.Creator<NkgiDetailState> {
            override fun createFromParcel(parcel: Parcel): NkgiDetailState =
                NkgiDetailState(workingOrderId = parcel.readString()!!)

            override fun newArray(size: Int): Array<NkgiDetailState?> = arrayOfNulls(size)
        }
    }

    /**
     * Stateless singleton whose named Creator consumes the one marker int and returns the same
     * instance.
     */
    object NkgiListState : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<NkgiListState> = Creator()

        class Creator() : Parcelable.Creator<NkgiListState> {
            override fun createFromParcel(parcel: Parcel): NkgiListState {
                parcel.readInt()
                return NkgiListState
            }

            override fun newArray(size: Int): Array<NkgiListState?> = arrayOfNulls(size)
        }
    }


    /**
     * Stateless singleton following the one-int marker contract.
     */
    object DashboardState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DashboardState> =
            object : Parcelable.Creator<DashboardState> {

                override fun createFromParcel(source: Parcel): DashboardState {
                    source.readInt()
                    return DashboardState
                }

                override fun newArray(size: Int): Array<DashboardState?> = arrayOfNulls(size)
            }
    }

    data class AttendanceReportState(
        val projectNo: Long? = null
    ) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same presence-flag encoding as HoursReportState, with the branches in the opposite
         * order. 1 plus the long means a project number, and 0 alone means null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {

            if (projectNo != null) {
                dest.writeInt(1)
                dest.writeLong(projectNo)
            } else {
                dest.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AttendanceReportState> =
                object : Parcelable.Creator<AttendanceReportState> {

                    // Flag 0 restores null. Any other value is followed by the long project
                    // number.
                    override fun createFromParcel(source: Parcel): AttendanceReportState =
                        AttendanceReportState(
                            projectNo = if (source.readInt() == 0) null else source.readLong()
                        )

                    override fun newArray(size: Int): Array<AttendanceReportState?> =
                        arrayOfNulls(size)
                }
        }
    }

    data class GpsMapEntityState(val queryValues: List<QueryValues>) : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the element count, then each QueryValues with writeParcelable, which puts its
         * class name in front of its fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(queryValues.size)
            queryValues.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GpsMapEntityState> =
                object : Parcelable.Creator<GpsMapEntityState> {

                    // Reads the count, then that many elements with this class's loader. Generics
                    // are erased, so the cast to List<QueryValues> is not checked per element at
                    // runtime.
                    override fun createFromParcel(source: Parcel): GpsMapEntityState {
                        val length = source.readInt()
                        val list = ArrayList<QueryValues?>(length)
                        repeat(length) {
                            list.add(source.readParcelable(GpsMapEntityState::class.java.classLoader))
                        }
                        @Suppress("UNCHECKED_CAST")
                        return GpsMapEntityState(list as List<QueryValues>)
                    }

                    override fun newArray(size: Int): Array<GpsMapEntityState?> = arrayOfNulls(size)
                }
        }
    }

    data class RoomStructureListState(
        val projectName: String,
        val projectId: Long
    ) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The project name is written before the project id. The reader takes them in that order
         * by named argument.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(projectName)
            dest.writeLong(projectId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RoomStructureListState> =
                object : Parcelable.Creator<RoomStructureListState> {

                    override fun createFromParcel(source: Parcel): RoomStructureListState =
                        RoomStructureListState(
                            projectName = source.readString()!!,
                            projectId = source.readLong()
                        )

                    override fun newArray(size: Int): Array<RoomStructureListState?> =
                        arrayOfNulls(size)
                }
        }
    }

    data class PerformanceRecordListState(
        val toolbarSubtitle: String,
        val keys: RelKeys,
        val headId: String? = null,
        val originScreen : PerformanceRecordList.OriginScreen
    ) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Order: subtitle, keys with their class name, the nullable headId string, then
         * originScreen as a Parcelable. headId is the only field read without !!.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.toolbarSubtitle)
            dest.writeParcelable(this.keys, flags)
            dest.writeString(this.headId)
            dest.writeParcelable(originScreen , flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PerformanceRecordListState> =
                object : Parcelable.Creator<PerformanceRecordListState> {

                    override fun createFromParcel(source: Parcel): PerformanceRecordListState =
                        PerformanceRecordListState(
                            toolbarSubtitle = source.readString()!!,
                            keys = source.readParcelable(PerformanceRecordListState::class.java.classLoader)!!,
                            headId = source.readString(),
                            originScreen = source.readParcelable(PerformanceRecordListState::class.java.classLoader)!!
                        )

                    override fun newArray(size: Int): Array<PerformanceRecordListState?> =
                        arrayOfNulls(size)
                }
        }
    }

    /**
     * cameraSelection defaults to BACK. It is written with writeParcelable and read back with this
     * class's loader.
     */
    data class CustomCameraState(
        val cameraSelection: CustomCameraUI.CameraSelection = CustomCameraUI.CameraSelection.BACK,
    ) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(this.cameraSelection, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CustomCameraState> =
                object : Parcelable.Creator<CustomCameraState> {

                    override fun createFromParcel(source: Parcel): CustomCameraState =
                        CustomCameraState(
                            cameraSelection = source.readParcelable(CustomCameraState::class.java.classLoader)!!,
                        )

                    override fun newArray(size: Int): Array<CustomCameraState?> = arrayOfNulls(size)
                }
        }

    }

    @Parcelize
    data class AddEditHoursState(val params: AddEditBookingUI.Params) : ActivityState()

    /**
     * Generated parcel code carries the sub-project selection params for this screen.
     */
    @Parcelize
    data class SelectSubProjectForDocumentationState(val params: SelectSubProjectForInnerDocumentationParams) : ActivityState()

    /**
     * Only the RelKeys travel. The generated code writes and restores them.
     */
    @Parcelize
    data class ProjectChatRoomListState(val relKeys: RelKeys) : ActivityState()

    /**
     * chatRoomId defaults to null. The generated code handles the nullable long, so no manual
     * presence flag is needed.
     */
    @Parcelize
    data class ChatRoomCreateState(val relKeys: RelKeys, val chatRoomId: Long? = null) : ActivityState()

    /**
     * Holds only the member-selection params, parcelled by generated code.
     */
    @Parcelize
    data class SelectMemberToEditTimeState(val params: SelectMemberToAdjustTimeUI.Companion.Params) : ActivityState()

    @Parcelize
    object MyDocumentListState : ActivityState()

    /**
     * Stateless object with generated parcel code, like MyDocumentListState.
     */
    @Parcelize
    object LandingPageState : ActivityState()

    /**
     * Both url and title are required strings, written and restored by the generated code.
     */
    @Parcelize
    data class WebViewState(val url: String, val title: String) : ActivityState()

    /**
     * Stateless object parcelled by generated code.
     */
    @Parcelize
    object PermissionState : ActivityState()
}
