// Stand-in for the android-pdf-viewer library (com.github.barteksc:android-pdf-viewer), not served by Maven Central.
package com.github.barteksc.pdfviewer.listener;

/** Told once the document is first shown: its page count and page size. */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
