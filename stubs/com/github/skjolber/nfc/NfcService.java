// Stand-in for the External NFC Service API (com.github.skjolber:external-nfc-api), which no registry
// serves: external USB NFC readers are devices, and none is attached here.
package com.github.skjolber.nfc;

/** Broadcast actions for the reader service starting and stopping. */
public interface NfcService {
    String ACTION_SERVICE_STARTED = NfcService.class.getName() + ".action.SERVICE_STARTED";
    String ACTION_SERVICE_STOPPED = NfcService.class.getName() + ".action.SERVICE_STOPPED";
}
