// Stand-in for tamir7 Contacts' contact (com.github.tamir7.contacts:contacts), which no registry
// serves: one contact of the contacts provider with its data rows.
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    private final String displayName;
    private String givenName;
    private String familyName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();
    private final List<Email> emails = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();

    Contact(String displayName) {
        this.displayName = displayName;
    }

    void setNames(String givenName, String familyName) {
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public List<Address> getAddresses() {
        return addresses;
    }
}
