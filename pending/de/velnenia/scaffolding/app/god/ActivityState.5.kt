package de.velnenia.scaffolding.app.god

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventFilter

// Parcelable activity states, among them those for resources, contact events, feedback,
// photo ranking, portal creation, partners, live tickers and kiosks.
sealed class ActivityState : Parcelable {

    object ResourceListState : ActivityState() {
        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The value 1 carries no data. createFromParcel reads it back and discards it, so change
         * the write and the read together or the parcel position goes out of step.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityState.ResourceListState> = object : Parcelable.Creator<ActivityState.ResourceListState> {
            override fun createFromParcel(source: Parcel): ActivityState.ResourceListState {
                // Consumes the placeholder int, then returns the singleton, so unparcelling never
                // makes a second instance.
                source.readInt()
                return ActivityState.ResourceListState
            }
            override fun newArray(size: Int): Array<ActivityState.ResourceListState?> {
                // The array holds nulls, as the Parcelable.Creator contract requires for a sized
                // array.
                return arrayOfNulls(size)
            }
        }
    }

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
                    // Reads must follow writeToParcel exactly: the long id first, then scrollToTab
                    // as an int. Reordering either side misreads both values.
                    return ActivityState.ResourceDetailState(parcel.readLong(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<ActivityState.ResourceDetailState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class ContactEventListState(val filter: ContactEventFilter? = null) : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeParcelable also records a null filter, so the default null survives the round
            // trip.
            dest.writeParcelable(filter, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityState.ContactEventListState> = object : Parcelable.Creator<ActivityState.ContactEventListState> {
                override fun createFromParcel(parcel: Parcel): ActivityState.ContactEventListState {
                    // This class's loader is passed so the ContactEventFilter class can be
                    // resolved. A filter written as null reads back as null.
                    return ActivityState.ContactEventListState(parcel.readParcelable(ActivityState.ContactEventListState::class.java.classLoader))
                }

                override fun newArray(size: Int): Array<ActivityState.ContactEventListState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class ContactEventDetailState(val id: Long) : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The only content is the id as one long, which is read back with readLong.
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

    object FeedbackState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Uses the same one-int placeholder as ResourceListState, and must stay in step with the
         * readInt below.
         */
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

    object PhotoRankingState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes a placeholder int that is read and discarded in createFromParcel.
         */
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
                    // Reads the three strings in written order: companyName, password, then
                    // confirmationLink. Each !! throws a NullPointerException on a null read,
                    // which these non-null fields never write.
                    return ActivityState.PortalCreationPersonalInfoState(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<ActivityState.PortalCreationPersonalInfoState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    object PartnersListState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes a placeholder int that is read and discarded in createFromParcel.
         */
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

    object LiveTickerListState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes a placeholder int that is read and discarded in createFromParcel.
         */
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

    data class KioskState(val projectId: Long) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The only content is projectId as one long, and createFromParcel must read exactly
            // one long.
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
}
