// Stand-in for ML Kit's barcode scanner (com.google.mlkit:barcode-scanning), which no registry
// serves: hands a camera frame's brightness plane (or a JPEG frame's pixels) to ZXing and returns
// what it decodes.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BarcodeScanner implements Closeable {
    /** ML Kit's format bits and the ZXing format each one stands for. */
    private static final Object[][] FORMATS = {
            {1, BarcodeFormat.CODE_128}, {2, BarcodeFormat.CODE_39}, {4, BarcodeFormat.CODE_93},
            {8, BarcodeFormat.CODABAR}, {16, BarcodeFormat.DATA_MATRIX}, {32, BarcodeFormat.EAN_13},
            {64, BarcodeFormat.EAN_8}, {128, BarcodeFormat.ITF}, {Barcode.FORMAT_QR_CODE, BarcodeFormat.QR_CODE},
            {512, BarcodeFormat.UPC_A}, {1024, BarcodeFormat.UPC_E}, {2048, BarcodeFormat.PDF_417},
            {4096, BarcodeFormat.AZTEC},
    };

    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Object[] format : FORMATS) {
            int bit = (Integer) format[0];
            if (options.getBarcodeFormats() == Barcode.FORMAT_ALL_FORMATS || (options.getBarcodeFormats() & bit) != 0) {
                formats.add((BarcodeFormat) format[1]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** The codes found in the frame: none, or the one ZXing decodes. */
    @NonNull
    public Task<List<Barcode>> process(@NonNull InputImage image) {
        if (closed) {
            return Tasks.forException(new MlKitException("This detector is already closed!", MlKitException.UNAVAILABLE));
        }
        try {
            // Decodes on the calling thread and hands back a task that is already finished, where
            // ML Kit finishes it later on a background thread; the frame's rotation is never read
            // here, while ML Kit uses it to turn the image upright.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminance(image.getMediaImage()))));
            List<Barcode> barcodes = new ArrayList<>();
            barcodes.add(new Barcode(mlKitFormat(result.getBarcodeFormat()), result.getText()));
            return Tasks.forResult(barcodes);
        } catch (NotFoundException e) {
            return Tasks.forResult(Collections.emptyList());
        } catch (IllegalArgumentException e) {
            return Tasks.forException(new MlKitException(String.valueOf(e.getMessage()), MlKitException.INVALID_ARGUMENT));
        } finally {
            reader.reset();
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    private static int mlKitFormat(BarcodeFormat format) {
        for (Object[] entry : FORMATS) {
            if (entry[1] == format) return (Integer) entry[0];
        }
        return -1;
    }

    private static LuminanceSource luminance(Image image) {
        Image.Plane[] planes = image.getPlanes();
        if (image.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = planes[0].getBuffer().duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) throw new IllegalArgumentException("The JPEG frame could not be decoded");
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        }
        if (image.getFormat() != ImageFormat.YUV_420_888 || planes.length == 0) {
            throw new IllegalArgumentException("Unsupported image format: " + image.getFormat());
        }
        // The first plane of a YUV frame holds one brightness byte per pixel, row by row.
        Image.Plane yPlane = planes[0];
        ByteBuffer buffer = yPlane.getBuffer().duplicate();
        int width = image.getWidth();
        int height = image.getHeight();
        int rowStride = yPlane.getRowStride();
        int pixelStride = yPlane.getPixelStride();
        byte[] yData = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                yData[row * width + column] = buffer.get(row * rowStride + column * pixelStride);
            }
        }
        return new PlanarYUVLuminanceSource(yData, width, height, 0, 0, width, height, false);
    }
}
