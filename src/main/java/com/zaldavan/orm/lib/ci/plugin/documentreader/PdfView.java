/*
 * Embeddable layout that wraps the library's PDF view and a page-number label. Nothing is inflated
 * until setFile is called. setFile inflates the layout into this view, hides the label, and loads
 * the file with a light grey background. Page labels are one-based, and the view fits to width
 * after the first render.
 */
package com.zaldavan.orm.lib.ci.plugin.documentreader;

import com.zaldavan.orm.lib.ci.R;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

public class PdfView extends RelativeLayout {
    private PDFView pdfView;
    private TextView pageText;

    public PdfView(Context context) {
        this(context, null);
    }

    public PdfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String filePath = null;

    /**
     * loadPdf relies on setFile having already set filePath and looked up both child views.
     */
    private void loadPdf() {
        File file = new File(filePath);
        pdfView.setBackgroundColor(Color.LTGRAY);
        pdfView.fromFile(file).onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                pageText.setText((page + 1) + "/" + pageCount);
            }
        }).enableAnnotationRendering(true).scrollHandle(new MyScrolllHandle(pageText)).spacing(10).onRender(new OnRenderListener() {
            @Override
            public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                pdfView.fitToWidth();
            }
        }).load();
    }

    /**
     * The child views exist only after this inflation, so loading has to go through this method.
     * Each call inflates another copy of the layout into this view.
     */
    public void setFile(String file) {
        filePath = file;
        LayoutInflater.from(getContext()).inflate(R.layout.orm_document_reader_pdf_view, this);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pageText = (TextView) findViewById(R.id.tv_pdfview_page);
        // The label starts hidden; MyScrolllHandle shows it when the user scrolls.
        pageText.setVisibility(GONE);
        loadPdf();
    }
}
