package de.velnenia.scaffolding.app.god

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.ui.partners.ImportContact

/**
 * In each state, the CREATOR reads fields in exactly the order writeToParcel writes them, because
 * a Parcel carries no field names.
 */
sealed class ActivityState : Parcelable {
	
	data class ActivityMainState(val initial: Route) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			// The numbers 1 to 3 are the parcel encoding of Route and must match the reader below.
			// A Route added here needs a number on both sides, or restoring the state throws.
			out.writeInt(when (initial) {
				Route.Customers -> 1
				Route.Logistics -> 2
				Route.Scaffolds -> 3
			})
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<ActivityMainState> {
				override fun createFromParcel(parcel: Parcel) =
						ActivityMainState(when (parcel.readInt()) {
							1 -> Route.Customers
							2 -> Route.Logistics
							3 -> Route.Scaffolds
							else -> throw IllegalArgumentException()
						})
				
				override fun newArray(size: Int) = arrayOfNulls<ActivityMainState>(size)
			}
		}
	}
	
	/** These activities have no state at the moment. */
	object SettingsState : ActivityState()
	
	object DeviceRegistrationState : ActivityState()
	
	@Suppress("EqualsOrHashCode")
	data class EditScaffoldState(
			val contractId: String,
			val location: Int,
			val id: String
	) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeString(contractId)
			out.writeInt(location)
			out.writeString(id)
		}
		
		/**
		 * Two states count as equal when their ids match. contractId and location play no part.
		 */
		override fun equals(other: Any?): Boolean {
			if (other !is EditScaffoldState)
				return false
			else
				return id == other.id
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<EditScaffoldState> {
				// Reads follow the write order exactly. A null contractId or id fails here at the
				// non-null assertion.
				override fun createFromParcel(parcel: Parcel) =
						EditScaffoldState(
								parcel.readString()!!,
								parcel.readInt(),
								parcel.readString()!!
						)
				
				override fun newArray(size: Int) = arrayOfNulls<EditScaffoldState>(size)
			}
		}
	}
	
	@Suppress("EqualsOrHashCode")
	data class ViewScaffoldState(
			val contractId: String,
			val contract: String?,
			val location: Int,
			val id: String,
			val scaffold: Long
	) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeString(contractId)
			out.writeString(contract)
			out.writeInt(location)
			out.writeString(id)
			out.writeLong(scaffold)
		}
		
		/**
		 * Only id decides equality. contract, location and scaffold play no part.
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
				// contract may be null and is read without an assertion. The other strings must be
				// present.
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
	
	data class CreateScaffoldListState(
			val contractId: String? = null, val contract: String? = null, val location: Int? = null
	) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeString(contractId)
			out.writeString(contract)
			// -1 stands for a null location, so a real location of -1 also comes back as null.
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
	
	data class EditCustomerState(val knr: Int, val type: CustomerType) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeInt(knr)
			// The enum is stored by name, so renaming a CustomerType constant makes valueOf throw
			// when restoring an older parcel.
			out.writeString(type.name)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<EditCustomerState> {
				// Fields are read in the order they were written: knr first, then the type name.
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
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeString(type.name)
			// A 0/1 flag comes before the contact, because ImportContact writes its fields
			// straight into this parcel with no marker of its own. The reader checks the flag
			// before deciding whether to read them.
			if (importContact == null)
				out.writeInt(0)
			else {
				out.writeInt(1)
				importContact.writeToParcel(out, flags)
			}
			// customerName comes after the contact's fields, so the reader has to take the contact
			// first.
			out.writeString(customerName)
		}
		
		companion object {
			@JvmField
			val CREATOR = object : Parcelable.Creator<CreateCustomerState> {
				override fun createFromParcel(parcel: Parcel) = CreateCustomerState(
						CustomerType.valueOf(parcel.readString()!!),
						if (parcel.readInt() == 0) null else ImportContact.CREATOR.createFromParcel(parcel),
						parcel.readString()
				)
				
				override fun newArray(size: Int) = arrayOfNulls<CreateCustomerState>(size)
			}
		}
	}
	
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
	
	data class ViewScaffoldListParams(val ktr: Long, val useClearTop: Boolean = false) : Parcelable {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			out.writeLong(ktr)
			// The Boolean is stored as 1 or 0. On reading, any non-zero value means true.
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
	
	data class ViewScaffoldListsState(val params: ViewScaffoldListParams) : ActivityState() {
		override fun describeContents() = 0
		override fun writeToParcel(out: Parcel, flags: Int) {
			// The params are written inline with no marker, so this state's parcel layout is
			// exactly that of ViewScaffoldListParams.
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
				// The placeholder int has to be consumed so the read position matches what
				// writeToParcel wrote.
				parcel.readInt()
				return PreplanningBoardState
			}
			
			override fun newArray(size: Int) = arrayOfNulls<PreplanningBoardState>(size)
		}
	}
	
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
				override fun createFromParcel(parcel: Parcel) =
						PreplanningBoardFilterState(parcel.createLongArray()!!)
				
				override fun newArray(size: Int) = arrayOfNulls<PreplanningBoardFilterState>(size)
			}
		}
	}
}
