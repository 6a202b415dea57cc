package de.velnenia.scaffolding.app.activity.photos.interfaces;

import android.net.Uri;

import java.util.List;

import de.velnenia.scaffolding.app.database.PhotoEntry;
import de.velnenia.scaffolding.app.utilities.extensions.MeasurementData;

/**
 * The photo page of a screen: shows the photos taken or picked for it and hands them over when
 * the screen saves.
 */
public interface PhotoViewInterface {

    void refreshPhotos();

    void displayImage(Uri uri);

    List<PhotoEntry> getPictures();

    void sendPictures();

    void startCroppingActivity(Uri uri);

    void addImage(Uri uri, MeasurementData data);

    void displayShotImage(Uri uri);
}
