// Stand-in for tamir7 Contacts' query (com.github.tamir7.contacts:contacts), which no registry
// serves: reads names, phone numbers, e-mail addresses and postal addresses from the contacts
// provider and groups them by contact.
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final String[] PROJECTION = {
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA9,
            ContactsContract.Data.DATA10,
    };
    /**
     * Only these four kinds of data rows are read, whereas the library's query can also load
     * others, such as events and websites.
     */
    private static final String[] MIME_TYPES = {
            CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
    };

    private final Context context;

    Query(Context context) {
        this.context = context;
    }

    /** Every contact with the data rows it has, ordered by display name. */
    public List<Contact> find() {
        ContentResolver resolver = context.getContentResolver();
        String selection = ContactsContract.Data.MIMETYPE + " IN (?, ?, ?, ?)";
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION, selection, MIME_TYPES,
                ContactsContract.Data.DISPLAY_NAME + " ASC")) {
            if (cursor == null) return new ArrayList<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Contact contact = contacts.get(id);
                if (contact == null) {
                    contact = new Contact(cursor.getString(2));
                    contacts.put(id, contact);
                }
                addRow(contact, cursor);
            }
        }
        return new ArrayList<>(contacts.values());
    }

    private static void addRow(Contact contact, Cursor cursor) {
        String mimeType = cursor.getString(1);
        if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // StructuredName: DATA2 given name, DATA3 family name.
            contact.setNames(cursor.getString(4), cursor.getString(5));
        } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // Phone: DATA1 number as entered.
            contact.getPhoneNumbers().add(new PhoneNumber(cursor.getString(3)));
        } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            contact.getEmails().add(new Email(cursor.getString(3)));
        } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // StructuredPostal: DATA4 street, DATA7 city, DATA9 postcode, DATA10 country.
            contact.getAddresses().add(new Address(cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9)));
        }
    }
}
