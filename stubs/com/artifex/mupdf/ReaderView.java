// Stand-in for the MuPDF viewer classes (com.artifex.mupdf), not served by any registry: the view that
// pages through a document's pages, here a plain list of the adapter's page views.
package com.artifex.mupdf;

import android.content.Context;
import android.widget.ListView;

public class ReaderView extends ListView {

    public ReaderView(Context context) {
        super(context);
    }
}
