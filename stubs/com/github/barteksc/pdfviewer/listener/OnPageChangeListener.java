// Stand-in for the android-pdf-viewer library (com.github.barteksc:android-pdf-viewer), not served by Maven Central.
package com.github.barteksc.pdfviewer.listener;

/** Told the page now shown (from 0) and the page count. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
