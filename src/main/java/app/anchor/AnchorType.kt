/*
 * Parcelable id-and-name pair that classifies an anchor by its type.
 */
package app.anchor

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AnchorType(
    val id: Long,
    val name: String,
) : Parcelable
