// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), a Google service no
// registry serves: events and properties go nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    @NonNull
    public static FirebaseAnalytics getInstance(@NonNull Context context) {
        return INSTANCE;
    }

    /**
     * The setting is not kept here, while Firebase Analytics keeps it across app launches.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void setUserProperty(@NonNull String name, @Nullable String value) {
    }

    public void setUserId(@Nullable String id) {
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
    }
}
