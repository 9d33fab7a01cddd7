package stubs;

import android.graphics.Bitmap;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for pdfium's native renderer behind PdfiumCore, which is built for Android devices only:
 * it opens the document bytes with PDFBox, answers the page count and page sizes, and leaves
 * rendered pages blank. Registered for every Robolectric run in robolectric.properties.
 */
@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {

    private static final Map<Long, PDDocument> DOCUMENTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        long pointer = NEXT.getAndIncrement();
        DOCUMENTS.put(pointer, Loader.loadPDF(data, password));
        return pointer;
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) throws IOException {
        PDDocument document = DOCUMENTS.remove(docPtr);
        if (document != null) document.close();
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return DOCUMENTS.get(docPtr).getNumberOfPages();
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        PDRectangle box = DOCUMENTS.get(docPtr).getPage(pageIndex).getMediaBox();
        return new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72));
    }

    @Implementation
    protected long nativeLoadPage(long docPtr, int pageIndex) {
        // Returns pageIndex + 1 as the page handle without opening a page or using docPtr, whereas
        // pdfium's own call loads the page.
        return pageIndex + 1;
    }

    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
    }
}
