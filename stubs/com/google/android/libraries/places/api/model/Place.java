// Stand-in for the Places SDK (com.google.android.libraries.places:places), a Google service no
// registry serves: searches find nothing here.
package com.google.android.libraries.places.api.model;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {
    @Nullable
    public abstract String getAddress();

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract String getPhoneNumber();

    @Nullable
    public abstract Uri getWebsiteUri();

    @Nullable
    public abstract LatLng getLatLng();

    public enum Field {
        ADDRESS,
        LAT_LNG,
        NAME,
        PHONE_NUMBER,
        WEBSITE_URI
    }
}
