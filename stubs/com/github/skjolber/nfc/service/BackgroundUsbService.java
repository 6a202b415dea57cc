// Stand-in for the External NFC Service API (com.github.skjolber:external-nfc-api), which no registry
// serves: external USB NFC readers are devices, and none is attached here.
// The service announces that it started and stopped; no reader ever opens.
package com.github.skjolber.nfc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.github.skjolber.nfc.NfcService;

public class BackgroundUsbService extends Service {
    public static final String ACTION_STOP = "stopAction";

    @Override
    public void onCreate() {
        super.onCreate();
        sendBroadcast(new Intent(NfcService.ACTION_SERVICE_STARTED).setPackage(getPackageName()));
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sendBroadcast(new Intent(NfcService.ACTION_SERVICE_STOPPED).setPackage(getPackageName()));
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
