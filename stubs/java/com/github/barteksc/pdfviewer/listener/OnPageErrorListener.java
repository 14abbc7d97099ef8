// Stand-in for AndroidPdfViewer's OnPageErrorListener (com.github.barteksc.pdfviewer, not served): told
// that a page could not be shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
