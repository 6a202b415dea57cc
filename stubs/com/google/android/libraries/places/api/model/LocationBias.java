// Stand-in for the Places SDK (com.google.android.libraries.places:places), a Google service no
// registry serves: searches find nothing here.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
