/*
 * Checks how an ImportContact is built from a phone contact read through the contacts library. A
 * stub content provider, registered under the contacts authority, answers every query with the
 * same four data rows of one contact. The library is initialized against that provider, and the
 * single contact it finds is converted and compared as a whole with the expected value.
 */
package de.velnenia.scaffolding.app.ui.partners

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import androidx.test.core.app.ApplicationProvider
import com.github.tamir7.contacts.Contacts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImportContactTest {

    /** One contact with a name, two phone numbers and an address, but no e-mail address. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns the same rows, whatever its selection, and each row is built column
         * by column from the requested projection.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                // The contact id column gets 7, the MIME type column gets the row's type, and the
                // display name column gets the full name; any other column takes its value from
                // the data pairs or null. Sharing id 7 makes the four rows one contact.
                fun row(mime: String, vararg data: Pair<String, String>) =
                    addRow(projection!!.map { column ->
                        when (column) {
                            ContactsContract.Data.CONTACT_ID -> 7L
                            ContactsContract.Data.MIMETYPE -> mime
                            ContactsContract.Data.DISPLAY_NAME -> "Erika Muster"
                            else -> data.toMap()[column]
                        }
                    })
                // data2 is the given-name column of a structured-name row.
                row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data2" to "Erika")
                // data1 is the number column; two phone rows show which number is taken.
                row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1" to "0170 123")
                row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1" to "030 456")
                // data4, data7, data9 and data10 are the street, city, postcode and country
                // columns of a postal address.
                row(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                    "data4" to "Hauptstr. 1", "data7" to "Berlin", "data9" to "10115", "data10" to "DE")
            }

        /**
         * Only query is exercised, so the writing methods do nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun importedContactTakesItsFirstNumberAndLeavesMissingFieldsEmpty() {
        // Registering under ContactsContract.AUTHORITY routes the library's contact queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        Contacts.initialize(ApplicationProvider.getApplicationContext())

        // single throws unless exactly one contact is found.
        val imported = ImportContact(Contacts.getQuery().find().single())

        // The expected value carries only the first number and has empty strings where no row
        // supplied a field.
        assertEquals(
            ImportContact("Erika", "", "0170 123", "", "10115", "DE", "Berlin", "Hauptstr. 1", "Erika Muster"),
            imported
        )
    }
}
