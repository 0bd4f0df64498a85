// Stand-in for the android-pdf-viewer library (com.github.barteksc:android-pdf-viewer), not served by Maven Central.
// A PDF renderer is not rebuilt here: this View takes the library's calls, reads the document's page
// count, tells the listeners as the library does, and draws each page as a plain white sheet with
// its number. Scrolling vertically moves from page to page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int pageCount;
    private int currentPage;
    private int spacing;
    private boolean swipeEnabled = true;
    private boolean loaded;
    private float downY;
    private OnPageChangeListener onPageChangeListener;
    private ScrollHandle scrollHandle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(null, bytes);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Zooms so that a page fills the view's width: pages are always drawn so here. */
    public void fitToWidth() {
        invalidate();
    }

    public void jumpTo(int page) {
        if (pageCount == 0) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(currentPage, pageCount);
        if (scrollHandle != null) scrollHandle.setPageNum(currentPage + 1);
        invalidate();
    }

    private static int countPages(byte[] data) {
        // Pages are counted by finding page markers in the raw bytes, whereas the library parses
        // the document with its native PDF engine.
        Matcher m = PAGE.matcher(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) off += len;
            return data;
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || !loaded) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > getHeight() / 8f) jumpTo(currentPage + (dy < 0 ? 1 : -1));
            if (scrollHandle != null) {
                scrollHandle.setScroll(pageCount <= 1 ? 0 : currentPage / (float) (pageCount - 1));
                scrollHandle.hideDelayed();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) return;
        // Only a white sheet and the page number are drawn here, while the library renders the
        // page's real content.
        paint.setColor(Color.WHITE);
        canvas.drawRect(spacing, spacing, getWidth() - spacing, getHeight() - spacing, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getResources().getDisplayMetrics().density * 16);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("PDF " + (currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    public class Configurator {
        private final File file;
        private final byte[] bytes;
        private int defaultPage;
        private OnPageChangeListener pageListener;
        private OnRenderListener renderListener;
        private ScrollHandle handle;
        private boolean swipe = true;

        Configurator(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /** Pages are always laid out one under the other here. */
        public Configurator swipeHorizontal(boolean horizontal) {
            // The argument is ignored, while in the library true lays the pages out side by side.
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            // Ignored here, while the library turns double-tap zoom on or off with this flag.
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            // Ignored here, so annotations are never drawn, while the library draws them when this
            // is enabled.
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator spacing(int spacing) {
            PDFView.this.spacing = spacing;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            renderListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            handle = scrollHandle;
            return this;
        }

        /** Reads the document and shows its default page; a document that can't be read shows nothing. */
        public void load() {
            // The document is read on the calling thread, whereas the library decodes it in the
            // background.
            byte[] data = bytes;
            try {
                if (data == null && file != null) data = read(file);
            } catch (IOException e) {
                data = null;
            }
            pageCount = data == null ? 0 : countPages(data);
            loaded = pageCount > 0;
            swipeEnabled = swipe;
            onPageChangeListener = pageListener;
            if (scrollHandle != null) scrollHandle.destroyLayout();
            scrollHandle = handle;
            if (scrollHandle != null) scrollHandle.setupLayout(PDFView.this);
            if (!loaded) return;
            if (renderListener != null) renderListener.onInitiallyRendered(pageCount, getWidth(), getHeight());
            jumpTo(defaultPage);
        }
    }
}
