/*
 * Base activity that gives its subclasses photo capture and selection through the PhotoControl
 * contract. Camera and picker intents are launched by helper functions with the request codes
 * declared here. Their results come back through onActivityResult, which passes data, result code
 * and request code to a shared handler. Permission results are forwarded to the PermissionsManager
 * singleton. The state of the current capture, a file path and a success flag, sits in public
 * fields that helpers and subclasses read and write.
 */
package de.velnenia.scaffolding.app.activity.photos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import de.velnenia.scaffolding.app.activity.photos.interfaces.PhotoControl;
import de.velnenia.scaffolding.app.activity.photos.interfaces.PhotoViewInterface;
import de.velnenia.scaffolding.app.permissions.PermissionsManager;
import de.velnenia.scaffolding.app.utilities.PhotosKt;

import java.io.File;

@SuppressLint("Registered")
public class PlainPhotoActivity extends org.koin.androidx.scope.ScopeActivity implements PhotoControl {
    public PhotoViewInterface photoView;
    public String mCurrentPhotoPath;
    public Uri tmpImageUri = null;
    /**
     * These four codes let the result handler tell the launch kinds apart when it dispatches on
     * requestCode.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_CHOOSE_PHOTOS = 2;
    public static final int REQUEST_CHOOSE_PHOTOS_VIDEOS = 3;
    public static final int REQUEST_TAKE_PHOTOS_VIDEO = 4;

    /**
     * Set to true only by lastPhotoWasTakenSuccessfully; nothing in this class sets it back to
     * false.
     */
    public boolean mLastPicWasTakenSuccessfully;

    @Override
    public void addPhotoToGallery(final String path) {
        // Broadcasting a media-scanner intent for the file's URI makes the saved file visible to
        // gallery apps.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(scanFileIntent);
    }

    public void initializePhotoView(PhotoViewInterface photoViewInterface) {
        photoView = photoViewInterface;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoActivityKtKt.handleResult(this, data, resultCode, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void selectMultiplePhotos(Boolean includeVideos) {
        // Unboxing a null includeVideos throws NullPointerException; otherwise the flag chooses
        // between the photo-and-video picker and the photo-only picker, each with its own request
        // code.
        if (includeVideos) PhotosKt.dispatchSelectPictureVideoIntent(this, REQUEST_CHOOSE_PHOTOS_VIDEOS, true);
        else PhotosKt.dispatchSelectPictureIntent(this, REQUEST_CHOOSE_PHOTOS, true);
    }

    @Override
    public File getCurrentPhotoFile() {
        // Requires mCurrentPhotoPath to be set, because new File(null) throws
        // NullPointerException, so callers check hasCurrentPhoto first.
        return new File(mCurrentPhotoPath);
    }

    @Override
    public boolean hasCurrentPhoto() {
        return mCurrentPhotoPath != null;
    }

    @Override
    public void lastPhotoWasTakenSuccessfully() {
        mLastPicWasTakenSuccessfully = true;
    }

    @Override
    public boolean wasLastPhotoTakenSuccessfully() {
        return mLastPicWasTakenSuccessfully;
    }

    @Override
    public void takePictures() {
        PhotosKt.takePicturesWrapper(this);
    }
}
