// Stand-in for the External NFC Service API (com.github.skjolber:external-nfc-api), which no registry
// serves: external USB NFC readers are devices, and none is attached here.
package com.github.skjolber.nfc;

/** Broadcast actions for tags seen by an external reader. */
public interface NfcTag {
    String ACTION_NDEF_DISCOVERED = NfcTag.class.getName() + ".action.NDEF_DISCOVERED";
    String ACTION_TAG_DISCOVERED = NfcTag.class.getName() + ".action.TAG_DISCOVERED";
    String ACTION_TECH_DISCOVERED = NfcTag.class.getName() + ".action.TECH_DISCOVERED";
    String ACTION_TAG_LEFT_FIELD = NfcTag.class.getName() + ".action.TAG_LEFT_FIELD";
}
