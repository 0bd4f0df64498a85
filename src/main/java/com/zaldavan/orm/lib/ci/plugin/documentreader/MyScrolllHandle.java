/*
 * Scroll handle for the PDF viewer library that controls only the visibility of a page-number
 * TextView. Scrolling shows the label, and hide removes it after 1.5 seconds with a fade
 * animation. The layout and page-number hooks are empty; the label text comes from the page-change
 * listeners in PdfFragment and PdfView.
 */
package com.zaldavan.orm.lib.ci.plugin.documentreader;

import com.zaldavan.orm.lib.ci.R;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaldavan.orm.base.utils.logger;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

public class MyScrolllHandle implements ScrollHandle {
    private TextView view;
    Handler handler = new Handler();

    public MyScrolllHandle(TextView view) {
        this.view = view;
        fadeAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.orm_document_reader_anim);
    }

    @Override
    public void setupLayout(PDFView pdfView) {

    }

    @Override
    public void destroyLayout() {

    }

    @Override
    public void setScroll(float position) {
        // A hidden label is shown on scroll. A visible label has its pending hide cancelled, so it
        // stays up while scrolling continues.
        if (!shown()) {
            show();
        } else {
            handler.removeCallbacks(hideRunnable);
        }

    }


    private Animation fadeAnimation;
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            // The fade animation starts while the visibility becomes GONE at once.
            if (view.getVisibility() == View.VISIBLE) {
                view.startAnimation(fadeAnimation);
                view.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void setPageNum(int i) {

    }

    @Override
    public boolean shown() {
        logger.e("MyScrolllHandle ====== shown");
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        logger.e("MyScrolllHandle ====== show");
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        logger.e("MyScrolllHandle ====== hide");
        // Each call posts another delayed hide; only setScroll cancels pending hides.
        handler.postDelayed(hideRunnable, 1500);
    }

    @Override
    public void hideDelayed() {
        logger.e("MyScrolllHandle ====== hideDelayed");
        hide();
    }
}
