// Stand-in for the Places SDK (com.google.android.libraries.places:places), a Google service no
// registry serves: searches find nothing here.
package com.google.android.libraries.places.api.net;

import androidx.annotation.Nullable;

import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest {
    @Nullable
    private final String query;

    private FindAutocompletePredictionsRequest(@Nullable String query) {
        this.query = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    public static final class Builder {
        @Nullable
        private String query;

        public Builder setQuery(@Nullable String query) {
            this.query = query;
            return this;
        }

        /**
         * Drops the filter, as setLocationBias drops the bias; the real builder keeps both to
         * narrow predictions.
         */
        public Builder setTypeFilter(@Nullable TypeFilter typeFilter) {
            return this;
        }

        public Builder setLocationBias(@Nullable LocationBias locationBias) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query);
        }
    }
}
