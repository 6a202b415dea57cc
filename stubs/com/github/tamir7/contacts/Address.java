// Stand-in for tamir7 Contacts' postal address (com.github.tamir7.contacts:contacts), which no
// registry serves.
package com.github.tamir7.contacts;

public class Address {
    private final String street;
    private final String city;
    private final String postcode;
    private final String country;

    Address(String street, String city, String postcode, String country) {
        this.street = street;
        this.city = city;
        this.postcode = postcode;
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }
}
