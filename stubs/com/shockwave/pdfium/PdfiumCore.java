// Stand-in for pdfium's Java side (com.github.mhiew:pdfium-android, package com.shockwave.pdfium), whose
// native library is built for Android only and does not load on the JVM: a plain renderer that reads the
// page count and each page's MediaBox from the file's text and draws every page as a plain white page.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Map<PdfDocument, List<float[]>> PAGES = Collections.synchronizedMap(new WeakHashMap<>());

    private final int mCurrentDpi;

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getNumFd(ParcelFileDescriptor fdObj) {
        return fdObj.getFd();
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            PdfDocument document = newDocument(readAll(in), password);
            document.parcelFileDescriptor = fd;
            return document;
        }
    }

    public PdfDocument newDocument(byte[] data) throws IOException {
        return newDocument(data, null);
    }

    /** Each page object ("/Type /Page") in file order, with its own MediaBox, else the file's first one, else Letter. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        // The password is ignored here, while pdfium needs it to open an encrypted file and throws
        // PdfPasswordException without it.
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) throw new IOException("File not in PDF format or corrupted.");
        Matcher first = MEDIA_BOX.matcher(text);
        float[] fallback = first.find() ? box(first) : new float[]{612f, 792f};
        List<float[]> pages = new ArrayList<>();
        Matcher page = PAGE.matcher(text);
        // Only page objects written as plain text are found, so pages inside compressed object
        // streams are not counted, though pdfium counts them. A MediaBox inherited from a parent
        // Pages node is not followed as pdfium follows it.
        while (page.find()) {
            int start = Math.max(0, text.lastIndexOf(" obj", page.start()));
            int end = text.indexOf("endobj", page.end());
            Matcher own = MEDIA_BOX.matcher(text.substring(start, end < 0 ? text.length() : end));
            pages.add(own.find() ? box(own) : fallback);
        }
        PdfDocument document = new PdfDocument();
        document.mNativeDocPtr = System.identityHashCode(document);
        PAGES.put(document, pages);
        return document;
    }

    private static float[] box(Matcher m) {
        return new float[]{Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)),
                Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2))};
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private List<float[]> pages(PdfDocument doc) {
        List<float[]> pages = PAGES.get(doc);
        return pages == null ? Collections.emptyList() : pages;
    }

    public int getPageCount(PdfDocument doc) {
        return pages(doc).size();
    }

    /**
     * Each call stores and returns pageIndex + 1 with no page loaded, while pdfium returns a
     * native page handle.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.mNativePagesPtr.put(pageIndex, (long) pageIndex + 1);
        return pageIndex + 1;
    }

    public long[] openPage(PdfDocument doc, int fromIndex, int toIndex) {
        long[] pages = new long[toIndex - fromIndex + 1];
        for (int i = fromIndex; i <= toIndex; i++) pages[i - fromIndex] = openPage(doc, i);
        return pages;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return Math.round(pages(doc).get(index)[0]);
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return Math.round(pages(doc).get(index)[1]);
    }

    /**
     * This works here on a page never opened, while pdfium reads the pixel size from an opened
     * page and gives 0 for one not opened.
     */
    public int getPageWidth(PdfDocument doc, int index) {
        return Math.round(pages(doc).get(index)[0] * mCurrentDpi / 72f);
    }

    public int getPageHeight(PdfDocument doc, int index) {
        return Math.round(pages(doc).get(index)[1] * mCurrentDpi / 72f);
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return new Size(getPageWidth(doc, index), getPageHeight(doc, index));
    }

    public void renderPage(PdfDocument doc, Surface surface, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
    }

    public void renderPage(PdfDocument doc, Surface surface, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY,
                           boolean renderAnnot) {
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        bitmap.eraseColor(Color.WHITE);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY,
                                 boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    public void closeDocument(PdfDocument doc) {
        PAGES.remove(doc);
        doc.mNativePagesPtr.clear();
        if (doc.parcelFileDescriptor != null) {
            try {
                doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
            doc.parcelFileDescriptor = null;
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        // This is always empty in this stub, while pdfium returns the document's bookmark tree.
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        // This is always empty in this stub, while pdfium returns the page's link annotations.
        return new ArrayList<>();
    }

    /** Page coordinates (points, origin bottom left) to device coordinates in the given area. */
    public Point mapPageCoordsToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY, int rotate,
                                       double pageX, double pageY) {
        // The rotate argument is ignored here, while pdfium applies the rotation it is given.
        float[] page = pages(doc).get(pageIndex);
        return new Point(startX + (int) Math.round(pageX * sizeX / page[0]), startY + (int) Math.round((page[1] - pageY) * sizeY / page[1]));
    }

    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY, int rotate, RectF coords) {
        Point leftTop = mapPageCoordsToDevice(doc, pageIndex, startX, startY, sizeX, sizeY, rotate, coords.left, coords.top);
        Point rightBottom = mapPageCoordsToDevice(doc, pageIndex, startX, startY, sizeX, sizeY, rotate, coords.right, coords.bottom);
        return new RectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
    }
}
