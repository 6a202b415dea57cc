// Stand-in for ML Kit's barcode result (com.google.mlkit:barcode-scanning), which no registry
// serves: the format and the raw text of one decoded code.
package com.google.mlkit.vision.barcode.common;

import androidx.annotation.Nullable;

public class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    @Nullable
    private final String rawValue;

    public Barcode(int format, @Nullable String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    @Nullable
    public String getRawValue() {
        return rawValue;
    }
}
