/*
 * Maps file names or extensions to MIME type strings and classifies MIME strings against fixed
 * sets of known types. getMimeType resolves a lowercased extension to one of the constants or set
 * entries declared here. The is…MimeType checks test a type string by exact, case-sensitive
 * membership, except isApplicationMimeType, which tests only the prefix.
 */
package de.velnenia.scaffolding.app.utilities

import logging.Log2

const val JpegMimeType = "image/jpeg"

const val PdfMimeType = "application/pdf"

const val PngMimeType = "image/png"

const val VCardMimeType = "text/x-vcard"

val imageMimeTypes = setOf<String>(
    "image/png",
    "image/jpeg"
)

val dwgMimeTypes = setOf<String>(
    "application/acad",
    "image/vnd.dwg",
    "image/x-dwg"
)

/**
 * setOf keeps insertion order, so first() is the .doc type and last() the .docx type as
 * getMimeType expects; the Excel set is used the same way.
 */
val wordMimeTypes = setOf<String>(
    "application/msword", // Microsoft Word (.doc)
    "application/vnd.openxmlformats-officedocument.wordprocessingml.document" // Microsoft Word OpenXML (.docx)
)

val excelMimeTypes = setOf<String>(
    "application/vnd.ms-excel", // Microsoft Excel (.xls)
    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" // Microsoft Excel OpenXML (.xlsx)
)

val powerPointMimeTypes = setOf<String>(
    "application/vnd.openxmlformats-officedocument.presentationml.presentation", // Microsoft Powerpoint OpenXML (.pptx)
    "application/vnd.ms-powerpoint" // Microsoft Powerpoint (.ppt)
)

/**
 * Besides membership checks, getMimeType looks these up by the part after the slash, so each
 * subtype must stay unique.
 */
val videoMimeTypes = setOf<String>(
    "video/mp4",
    "video/3gpp",
    "video/mpeg",
    "video/ogg",
    "video/quicktime",
    "video/webm",
    "video/x-m4v",
    "video/ms-asf",
    "video/x-ms-wmv",
    "video/x-msvideo"
)

val msgMimeType = "application/vnd.ms-outlook"

val blacklistedExecutableMimeTypes = listOf(
    "action",
    "apk",
    "app",
    "bat",
    "bin",
    "cmd",
    "com",
    "command",
    "cpl",
    "csh",
    "exe",
    "gadget",
    "inf1",
    "ins",
    "inx",
    "ipa",
    "isu",
    "job",
    "jse",
    "ksh",
    "lnk",
    "msc",
    "msi",
    "msp",
    "mst",
    "osx",
    "out",
    "paf",
    "pif",
    "prg",
    "ps1",
    "reg",
    "rgs",
    "run",
    "scr",
    "sct",
    "shb",
    "shs",
    "u3p",
    "vb",
    "vbe",
    "vbs",
    "vbscript",
    "workflow",
    "ws",
    "wsf",
    "wsh"
)

/**
 * Takes the text after the last dot, or the whole string when it has no dot, so "Report.DOCX" and
 * a bare "docx" both yield the Word OpenXML type.
 */
fun String.getMimeType(): String {
    // Video MIME types keyed by their subtype, e.g. "mp4" -> "video/mp4"
    val videoMimeTypesBySubtype = videoMimeTypes.associateBy { it.substringAfter("/") }

    return when (val extension = this.lowercase().substringAfterLast(".")) {
        "doc" -> wordMimeTypes.first()
        "docx" -> wordMimeTypes.last()
        "dwg" -> dwgMimeTypes.first()
        "jpg" -> JpegMimeType
        "jpeg" -> JpegMimeType
        "m1v", "m4a", "m4b", "m4p", "m4r", "mp4" -> videoMimeTypesBySubtype[extension] ?: this
        "m4v" -> videoMimeTypesBySubtype["x-m4v"] ?: this
        "msg" -> msgMimeType
        "mov" -> videoMimeTypesBySubtype["quicktime"] ?: this
        "png" -> PngMimeType
        "qt" -> videoMimeTypesBySubtype["quicktime"] ?: this
        "pdf" -> PdfMimeType
        "xls" -> excelMimeTypes.first()
        "xlsx" -> excelMimeTypes.last()
        "3gp" -> videoMimeTypesBySubtype["3gpp"] ?: this
        "avi" -> videoMimeTypesBySubtype["x-msvideo"] ?: this
        "asf" -> videoMimeTypesBySubtype["ms-asf"] ?: this
        "webm" -> videoMimeTypesBySubtype[extension] ?: this
        "wma" -> videoMimeTypesBySubtype[extension] ?: this
        "wmv" -> videoMimeTypesBySubtype["x-ms-wmv"] ?: this
        "ogg" -> videoMimeTypesBySubtype[extension] ?: this
        else -> {
            // Unknown extensions are logged in their original case and the receiver is returned
            // unchanged, e.g. "notes.txt" comes back as "notes.txt".
            Log2.tag(String::class.java.simpleName).i("Unsupported extension type ${this.substringAfterLast(".")}")
            this
        }
    }
}

fun String.isApplicationMimeType(): Boolean {
    // Matches any application/ type, so PDF, Word, Excel, PowerPoint, Outlook and the
    // application/acad DWG type all return true.
    return this.startsWith("application/")
}

fun String.isDwgMimeType(): Boolean {
    return dwgMimeTypes.contains(this)
}

fun String.isExcelMimeType(): Boolean {
    return excelMimeTypes.contains(this)
}

fun String.isImageMimeType(): Boolean {
    return imageMimeTypes.contains(this)
}

fun String.isMsgMimeType(): Boolean {
    return this == msgMimeType
}

fun String.isPowerPointMimeType(): Boolean {
    return powerPointMimeTypes.contains(this)
}

fun String.isWordMimeType(): Boolean {
    return wordMimeTypes.contains(this)
}
