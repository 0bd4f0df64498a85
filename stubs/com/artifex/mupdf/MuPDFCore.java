// Stand-in for the MuPDF viewer classes (com.artifex.mupdf), not served by any registry: the document
// that a ReaderView shows. MuPDF is a native renderer and is not rebuilt: the document is only named
// by its path, and no page of it is drawn.
package com.artifex.mupdf;

import android.content.Context;

public class MuPDFCore {
    private final String path;

    public MuPDFCore(Context context, String path) {
        this.path = path;
    }
}
