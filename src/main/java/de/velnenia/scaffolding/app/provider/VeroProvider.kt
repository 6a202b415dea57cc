/*
 * Declares a content provider whose operations hand back no data: onCreate reports success, query,
 * insert and getType give null, and update and delete report zero rows changed.
 */
package de.velnenia.scaffolding.app.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class VeroProvider : ContentProvider() {

	override fun onCreate(): Boolean {
		return true
	}

	override fun insert(uri: Uri, values: ContentValues?): Uri? {
		return null
	}

	override fun getType(uri: Uri): String? {
		return null
	}

	override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
		return 0
	}

	override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
		return 0
	}

	override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
		return null
	}
}
