// Stand-in for the Places SDK (com.google.android.libraries.places:places), a Google service no
// registry serves: searches find nothing here.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public abstract class FetchPlaceResponse {
    public abstract Place getPlace();
}
