// Stand-in for uCrop's bitmap loading helpers (com.yalantis:ucrop), which no registry serves:
// decodes an image Uri off the main thread, sampled down to a requested size and turned upright by
// its EXIF orientation, and hands the bitmap to the callback on the main thread.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoadUtils {
    /** Largest bitmap side a canvas draws without a hardware layer. */
    private static final int MAX_BITMAP_SIZE = 4096;

    private BitmapLoadUtils() {
    }

    public static void decodeBitmapInBackground(@NonNull Context context, @NonNull Uri uri, @Nullable Uri outputUri,
                                                int requiredWidth, int requiredHeight, BitmapLoadCallback loadCallback) {
        Context appContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread here, whereas uCrop runs the load as an AsyncTask.
        new Thread(() -> {
            try {
                ExifInfo exifInfo = readExif(appContext, uri);
                Bitmap bitmap = decode(appContext, uri, requiredWidth, requiredHeight);
                Bitmap upright = transformBitmap(bitmap, exifInfo);
                String outputPath = outputUri == null ? null : outputUri.getPath();
                String inputPath = uri.getPath() == null ? uri.toString() : uri.getPath();
                mainHandler.post(() -> loadCallback.onBitmapLoaded(upright, exifInfo, inputPath, outputPath));
            } catch (Exception e) {
                mainHandler.post(() -> loadCallback.onFailure(e));
            }
        }, "BitmapLoad").start();
    }

    /** The largest side a loaded bitmap may have: the screen diagonal, capped at what a canvas draws. */
    public static int calculateMaxBitmapSize(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int diagonal = (int) Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
        // The cap is a fixed 4096 in this stub, whereas uCrop takes the smaller of the Canvas
        // maximum bitmap size and the device's GL maximum texture size when those are known.
        return Math.min(Math.max(diagonal, 1), MAX_BITMAP_SIZE);
    }

    /** Power-of-two sample size that keeps both sides within the required ones. */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / inSampleSize > reqWidth || options.outHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap decode(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = open(context, uri)) {
            BitmapFactory.decodeStream(stream, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("Bounds for bitmap could not be retrieved from the Uri: [" + uri + "]");
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try (InputStream stream = open(context, uri)) {
            // An OutOfMemoryError while decoding is not caught here, whereas uCrop catches it and
            // retries with the sample size doubled until the decode succeeds.
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            if (bitmap == null) throw new IOException("Bitmap could not be decoded from the Uri: [" + uri + "]");
            return bitmap;
        }
    }

    private static InputStream open(Context context, Uri uri) throws FileNotFoundException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) throw new FileNotFoundException("Cannot open " + uri);
        return stream;
    }

    private static ExifInfo readExif(Context context, Uri uri) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try (InputStream stream = open(context, uri)) {
            orientation = new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An image without readable EXIF data is taken as upright.
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        int translation = (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE) ? -1 : 1;
        return new ExifInfo(orientation, degrees, translation);
    }

    private static Bitmap transformBitmap(Bitmap bitmap, ExifInfo exifInfo) {
        if (exifInfo.getExifDegrees() == 0 && exifInfo.getExifTranslation() == 1) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(exifInfo.getExifDegrees());
        matrix.postScale(exifInfo.getExifTranslation(), 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
