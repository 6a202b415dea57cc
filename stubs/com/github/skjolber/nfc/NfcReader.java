// Stand-in for the External NFC Service API (com.github.skjolber:external-nfc-api), which no registry
// serves: external USB NFC readers are devices, and none is attached here.
package com.github.skjolber.nfc;

/** Broadcast actions for an external reader being opened or closed. */
public interface NfcReader {
    String ACTION_READER_OPENED = NfcReader.class.getName() + ".action.READER_OPEN";
    String ACTION_READER_CLOSED = NfcReader.class.getName() + ".action.READER_CLOSED";
}
