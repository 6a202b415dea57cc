// Stand-in for ML Kit's exception (com.google.mlkit:common), which no registry serves.
package com.google.mlkit.common;

import androidx.annotation.NonNull;

public class MlKitException extends Exception {
    public static final int UNAVAILABLE = 14;
    public static final int INVALID_ARGUMENT = 3;

    private final int code;

    public MlKitException(@NonNull String message, int code) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
