/*
 * Parcelable state with three forms: a default, a disabled, and a regular one that may carry a
 * GridConfiguration. Each form writes its own parcel layout and has its own creator, so a reader
 * must use the creator of the matching subtype. resolveConfiguration exposes the grid only for the
 * regular form.
 */
package matrix.measurement

import android.os.Parcel
import android.os.Parcelable
import app.filter.GridConfiguration

sealed class InteractionState : Parcelable {
    object DefaultConfig : InteractionState() {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultConfig> = DefaultConfigCreator()

        class DefaultConfigCreator : Parcelable.Creator<DefaultConfig> {
            override fun createFromParcel(parcel: Parcel): DefaultConfig {
                // Consumes the 1 written by writeToParcel so the parcel position stays aligned;
                // the value itself is not checked.
                parcel.readInt()
                return DefaultConfig
            }

            override fun newArray(size: Int): Array<out DefaultConfig?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    data class RegularConfig(val configuration: GridConfiguration? = null) : InteractionState() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            // A 0 flag means no configuration follows, and a 1 means the GridConfiguration's own
            // fields come next. For example, RegularConfig() writes only [0].
            if (configuration == null) {
                out.writeInt(0)
                return
            }

            out.writeInt(1)
            configuration.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Equality and hash depend only on configuration, so two RegularConfig(null) values are
         * equal and both hash to 0.
         */
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other is RegularConfig -> this.configuration == other.configuration
                else -> false
            }
        }

        override fun hashCode(): Int {
            return configuration?.hashCode() ?: 0
        }

        override fun toString(): String {
            // Prints as Regular rather than RegularConfig.
            return "Regular(configuration=$configuration)"
        }

        companion object CREATOR : Parcelable.Creator<RegularConfig> {
            override fun createFromParcel(parcel: Parcel): RegularConfig {
                return RegularConfig(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        GridConfiguration.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<out RegularConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    object DisabledConfig : InteractionState() {
        @JvmField
        val CREATOR: Parcelable.Creator<DisabledConfig> = DisabledConfigCreator()

        class DisabledConfigCreator : Parcelable.Creator<DisabledConfig> {
            override fun createFromParcel(parcel: Parcel): DisabledConfig {
                // As with DefaultConfig, the marker int is read and ignored.
                parcel.readInt()
                return DisabledConfig
            }

            override fun newArray(size: Int): Array<out DisabledConfig?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    fun resolveConfiguration(): GridConfiguration? {
        // Default and disabled states both yield null, as does a regular state with no
        // configuration.
        return when (this) {
            is RegularConfig -> configuration
            else -> null
        }
    }
}
