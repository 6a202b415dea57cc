// Stand-in for ML Kit's input image (com.google.mlkit:vision-common), which no registry serves: a
// camera frame with the rotation it was taken at.
package com.google.mlkit.vision.common;

import android.media.Image;

import androidx.annotation.NonNull;

public class InputImage {
    private final Image mediaImage;
    private final int rotationDegrees;

    private InputImage(Image mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    @NonNull
    public static InputImage fromMediaImage(@NonNull Image image, int rotationDegrees) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
        return new InputImage(image, rotationDegrees);
    }

    public Image getMediaImage() {
        return mediaImage;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getWidth() {
        return mediaImage.getWidth();
    }

    public int getHeight() {
        return mediaImage.getHeight();
    }
}
