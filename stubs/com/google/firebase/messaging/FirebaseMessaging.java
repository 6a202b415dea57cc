// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), a Google service
// no registry serves: this build has no messaging registration, so there is no token.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Completes at once with no token. */
    @NonNull
    public Task<String> getToken() {
        return Tasks.forResult(null);
    }
}
