/*
 * Photo operations a screen can call: capture, multi-select with optional videos, gallery
 * registration, and tracking of the current photo and its success.
 */
package de.velnenia.scaffolding.app.activity.photos.interfaces;

import java.io.File;

public interface PhotoControl {

    void addPhotoToGallery(final String path);

    void selectMultiplePhotos(Boolean includeVideos);

    File getCurrentPhotoFile();

    boolean hasCurrentPhoto();

    void lastPhotoWasTakenSuccessfully();

    boolean wasLastPhotoTakenSuccessfully();

    void takePictures();

}
