// Stand-in for AndroidPdfViewer's OnPageChangeListener (com.github.barteksc.pdfviewer, not served): told
// that another page (from 0) is now the current one.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
