// Stand-in for tamir7 Contacts' phone number (com.github.tamir7.contacts:contacts), which no
// registry serves.
package com.github.tamir7.contacts;

public class PhoneNumber {
    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    /** The number as it was entered. */
    public String getNumber() {
        return number;
    }
}
