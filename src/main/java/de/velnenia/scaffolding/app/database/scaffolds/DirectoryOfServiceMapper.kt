/*
 * Holds one directory-of-services record as Moshi reads it from JSON, and mapped() copies it field
 * by field into a DirectoryOfService.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper

@JsonClass(generateAdapter = true)
data class DirectoryOfServiceMapper(
    @Json(name = "DirectoryOfServicesId") val id: Long = 0,
    val directoryNo: String = "",
    val directoryVersion: String = "",
    val directoryName: String = "",
    val description: String = "",
    val type: String? = "",
    val pages: Int = 0
) : Mapper<DirectoryOfService> {
    override fun mapped(): DirectoryOfService {
        return DirectoryOfService(
            id = id,
            directoryNo = directoryNo,
            directoryVersion = directoryVersion,
            directoryName = directoryName,
            description = description,
            rawType = type ?: "",
            pages = pages
        )
    }
}
