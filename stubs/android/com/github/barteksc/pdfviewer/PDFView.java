// Stand-in for AndroidPdfViewer's PDFView. A PDF viewer is a renderer, so this one is plain: on a
// background thread it reads the document, knows it for a PDF by its "%PDF-" header, counts its
// page objects (/Type /Page, written out in the file), draws the first page with
// android.graphics.pdf.PdfRenderer where that runs, and reports the page count to the
// OnLoadCompleteListener on the main thread. A document that is not a PDF, or has no page, is
// logged as the load error (no error listener is set) and reports nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";
    /** A page object's type, not the page tree's (/Pages). */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final ImageView pageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ImageView(context);
        pageView.setAdjustViewBounds(true);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The stream is read, and closed, when load() is called. */
    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public class Configurator {

        private final InputStream stream;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public void load() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    open(stream, onLoadCompleteListener);
                }
            }, "PDFView:load").start();
        }
    }

    private void open(InputStream stream, final OnLoadCompleteListener listener) {
        File file = null;
        try {
            file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    bytes.write(buffer, 0, read);
                }
            }
            String document = bytes.toString("ISO-8859-1");
            if (!document.startsWith("%PDF-")) throw new IOException("Not a PDF document");
            int pages = 0;
            for (Matcher m = PAGE.matcher(document); m.find(); ) pages++;
            if (pages == 0) throw new IOException("No page found in the document");
            Bitmap drawn = null;
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                drawn = render(renderer);
            } catch (IOException | RuntimeException | LinkageError e) {
                // LinkageError: no native PDF library where this runs (e.g. on the JVM); the page stays blank.
                Log.w(TAG, "Cannot draw the document", e);
            }
            final int pageCount = pages;
            final Bitmap firstPage = drawn;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (firstPage != null) pageView.setImageBitmap(firstPage);
                    if (listener != null) listener.loadComplete(pageCount);
                }
            });
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot open the document", e);
        } finally {
            if (file != null) file.delete();
        }
    }

    /** The first page at the view's width (or the page's own width before layout), on white. */
    private Bitmap render(PdfRenderer renderer) {
        try (PdfRenderer.Page page = renderer.openPage(0)) {
            int width = getWidth() > 0 ? getWidth() : page.getWidth();
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }
}
