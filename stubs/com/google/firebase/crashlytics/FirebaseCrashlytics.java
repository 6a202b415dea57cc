// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), a Google service no
// registry serves: keys and reported exceptions go nowhere.
package com.google.firebase.crashlytics;

import androidx.annotation.NonNull;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public void setCustomKey(@NonNull String key, String value) {
    }

    public void setCustomKey(@NonNull String key, long value) {
    }

    public void recordException(@NonNull Throwable throwable) {
    }
}
