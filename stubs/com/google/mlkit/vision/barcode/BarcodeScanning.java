// Stand-in for ML Kit's barcode scanning entry point (com.google.mlkit:barcode-scanning), which no
// registry serves.
package com.google.mlkit.vision.barcode;

import androidx.annotation.NonNull;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    @NonNull
    public static BarcodeScanner getClient(@NonNull BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
