// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer, not served), written from
// the app's calls: fromFile/fromUri(...) set up a load, load() opens the document with Android's
// PdfRenderer and shows its pages one under the other, as wide as the view, in a scrolling list;
// the listeners hear of the load, of the current page as the user scrolls, and of a page (page 0
// when the document can't be opened) that can't be shown. PdfRenderer gives no metadata or
// outline, so documentMeta is empty and tableOfContents has no entries.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends FrameLayout {

    private final ScrollView scroll;
    private final LinearLayout pages;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private DefaultScrollHandle scrollHandle;
    private OnPageChangeListener pageChangeListener;
    private int currentPage = -1;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        addView(scroll, new LayoutParams(-1, -1));
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> updateCurrentPage());
    }

    public Configurator fromFile(File file) {
        return new Configurator(Uri.fromFile(file));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public void recycle() {
        pages.removeAllViews();
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (IOException | RuntimeException ignored) {
            // already closed
        }
        renderer = null;
        descriptor = null;
        currentPage = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void load(Configurator c) {
        recycle();
        pageChangeListener = c.onPageChange;
        if (c.scrollHandle != null && c.scrollHandle != scrollHandle) {
            if (scrollHandle != null) removeView(scrollHandle);
            scrollHandle = c.scrollHandle;
            addView(scrollHandle, new LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        }
        try {
            String scheme = c.uri.getScheme();
            descriptor = scheme == null || "file".equals(scheme)
                    ? ParcelFileDescriptor.open(new File(c.uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY)
                    : getContext().getContentResolver().openFileDescriptor(c.uri, "r");
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            Log.e("PDFView", "cannot open " + c.uri, e);
            if (c.onPageError != null) c.onPageError.onPageError(0, e);
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int spacing = (int) (c.spacing * getResources().getDisplayMetrics().density);
        for (int i = 0; i < renderer.getPageCount(); i++) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundColor(Color.WHITE);
            image.setAdjustViewBounds(true);
            try (PdfRenderer.Page page = renderer.openPage(i)) {
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                image.setImageBitmap(bitmap);
            } catch (RuntimeException e) {
                if (c.onPageError != null) c.onPageError.onPageError(i, e);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            if (i > 0) lp.topMargin = spacing;
            pages.addView(image, lp);
        }
        if (c.onLoad != null) c.onLoad.loadComplete(renderer.getPageCount());
        int page = Math.max(0, Math.min(c.defaultPage, renderer.getPageCount() - 1));
        scroll.post(() -> {
            if (page < pages.getChildCount()) scroll.scrollTo(0, pages.getChildAt(page).getTop());
            updateCurrentPage();
        });
    }

    private void updateCurrentPage() {
        int count = pages.getChildCount();
        if (count == 0) return;
        int y = scroll.getScrollY() + scroll.getHeight() / 2, page = 0;
        while (page < count - 1 && pages.getChildAt(page).getBottom() < y) page++;
        if (scroll.getScrollY() == 0) page = 0;
        if (page == currentPage) return;
        currentPage = page;
        if (scrollHandle != null) scrollHandle.setPageNum(page + 1);
        if (pageChangeListener != null) pageChangeListener.onPageChanged(page, count);
    }

    /** The settings of one load. */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private int spacing;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;
        private DefaultScrollHandle scrollHandle;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /** PdfRenderer draws a page's annotations either way. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
