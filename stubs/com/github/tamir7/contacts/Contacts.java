// Stand-in for tamir7 Contacts (com.github.tamir7.contacts:contacts), which no registry serves:
// entry point to queries of the device's contacts.
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {
    private static Context context;

    private Contacts() {
    }

    /** Keeps the application context that later queries read through. */
    public static void initialize(Context context) {
        Contacts.context = context.getApplicationContext();
    }

    public static Query getQuery() {
        if (context == null) {
            throw new IllegalStateException("Contacts library not initialized");
        }
        return new Query(context);
    }
}
