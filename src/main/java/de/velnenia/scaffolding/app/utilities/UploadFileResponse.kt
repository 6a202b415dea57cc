/*
 * Holds an uploaded file's result, parsed from JSON by a generated Moshi adapter and passed
 * between Android components as a Parcelable.
 */
package de.velnenia.scaffolding.app.utilities

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Moshi throws if fid or filepath is missing or null, while the nullable fields become null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class UploadFileResponse(
	val fid: Long,
	val filepath: String,
	val compoundKey: String?,
	val filename: String?,
	/**
	 * Sent by the API as thumb_path.
	 */
	@Json(name = "thumb_path")
	val thumbnail: String?
) : Parcelable
