package de.velnenia.scaffolding.app.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AuthenticatorService extends Service {
    // Instance field that stores the authenticator object
    private StubAuthenticator authenticator;
    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance. Android calls onCreate before onBind, so the field is
        // set by the time its binder is requested.
        authenticator = new StubAuthenticator(this);
    }
    //When the system binds to this Service to make the RPC call, return the authenticator's IBinder.
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
