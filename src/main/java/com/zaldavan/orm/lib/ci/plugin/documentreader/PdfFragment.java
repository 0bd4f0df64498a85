package com.zaldavan.orm.lib.ci.plugin.documentreader;

import com.zaldavan.orm.lib.ci.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragment;
import com.zaldavan.orm.base.ui.page.NtFragActivity;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.LocalDataUtil;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.UrlChange;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.base.utils.safe.Base64Utils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

import org.json.JSONObject;

public class PdfFragment extends BaseFragment {
    @Override
    @NotProguard
    public boolean supportHideStatusBar() {
        return true;
    }

    private PDFView pdfView;
    private TextView pageText;

    /**
     * Alongside the title, action and URL, hiddenTitleBar and statusBarExtend are stored as the
     * string "0". A JSON failure is only printed, and the intent carries whatever was put before
     * it.
     */
    @NotProguard
    public static Intent getIntent(Activity answer, String url, String title, String rightText) {
        Bundle args = new Bundle();
        JSONObject tmpObj = new JSONObject();
        try {
            tmpObj.put("title", title);
            tmpObj.put("action", rightText);
            tmpObj.put("hiddenTitleBar", "0");
            tmpObj.put("statusBarExtend", "0");
            tmpObj.put("url", url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        args.putString("extra_page_args", tmpObj.toString());
        Intent intent = NtFragActivity.initIntent(answer, PdfFragment.class, args);
        return intent;
    }


    private boolean initialized = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        // The layout must contain the pdfView and tv_pdfview_page ids that onViewCreated looks up.
        return R.layout.orm_document_reader_pdf_main;
    }

    @Override
    public boolean isCIFrag() {
        return true;
    }

    /**
     * Only shows the cipdocumentreader_toast message; the page stays open.
     */
    private void applyDefaultStyle() {
        RLToast.showRLToast(getRLActivity(), getString(R.string.cipdocumentreader_toast));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.e("pdf-----------1");
        pdfView = (PDFView) mainView.findViewById(R.id.pdfView);
        pageText = (TextView) mainView.findViewById(R.id.tv_pdfview_page);
        // Without arguments nothing loads and no message appears.
        if (getArguments() != null) {
            String targetInfo = getArguments().getString("extra_page_args");
            try {
                if (StringUtils.isNull(targetInfo)) {
                    applyDefaultStyle();
                } else {
                    JSONObject target = new JSONObject(targetInfo);
                    String title = JsonUtils.getString(target, "title");
                    String rightText = JsonUtils.getString(target, "action");
                    String url = JsonUtils.getString(target, "url");
                    // The right button appears only when action text was passed.
                    if (!StringUtils.isNull(rightText)) {
                        setRightBtnShow(true, 1);
                        getRightText().setText(rightText);
                        getRightLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // CIPDocumentReader reports this RESULT_OK as "1". Leaving the
                                // page any other way reports "0".
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        });
                    }
                    // This title may be replaced below by the asset path or the file name when it
                    // is empty.
                    setRLTitle(title);
                    if (StringUtils.notNull(url)) {
                        if (url.startsWith("localdata://")) {
                            String tkey = LocalDataUtil.uriToid(url);
                            String data = LocalDataUtil.getInstance().getData(tkey);
                            LocalDataUtil.getInstance().remove(tkey);
                            if (StringUtils.isNull(data)) {
                                applyDefaultStyle();
                            } else {
                                applyStatusBarHoldColor(data);
                            }
                        } else {
                            url = UrlChange.formatURL(url);

                            // An empty title falls back to the asset path, for example
                            // "docs/a.pdf", and the asset is copied before display.
                            if (url.startsWith("file:///android_asset/")) {
                                String tpath = url.replace("file:///android_asset/", "");
                                if (StringUtils.isNull(title)) {
                                    setRLTitle(tpath);
                                }
                                FileTask task = new FileTask(getRLActivity(), tpath, new FileTaskCallback() {
                                    @Override
                                    public void onFinish(String path) {
                                        File file = new File(path);
                                        // The existence check also covers an empty path from
                                        // FileTask, which leads to the toast.
                                        if (file.exists()) {
                                            showPdfFile(file);
                                        } else {
                                            applyDefaultStyle();
                                        }
                                    }
                                });
                                task.execute();

                            } else if (url.startsWith("/")) {
                                File file = new File(url);
                                if (file.exists()) {
                                    if (StringUtils.isNull(title)) {
                                        setRLTitle(file.getName());
                                    }
                                    showPdfFile(file);
                                } else {
                                    applyDefaultStyle();
                                }
                            } else {
                                applyDefaultStyle();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as malformed JSON in the arguments, is logged and shown as
                // the toast.
                logger.e(e);
                applyDefaultStyle();
            }
        }
    }

    /**
     * The page label is one-based, so page index 0 of 12 shows "1/12". Pages are spaced by 10, and
     * the view fits to width after the first render.
     */
    private void showPdfFile(File file) {
        pdfView.setBackgroundColor(Color.WHITE);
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
     * Decodes the string as Base64 and loads the bytes with the same settings as showPdfFile. If
     * decoding or setup throws, the toast is shown and the activity finishes.
     */
    private void applyStatusBarHoldColor(String str) {
        pdfView.setBackgroundColor(Color.WHITE);
        try {
            pdfView.fromBytes(Base64Utils.decode(str)).onPageChange(new OnPageChangeListener() {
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
        } catch (Exception e) {
            applyDefaultStyle();
            getRLActivity().finish();
        }
    }
}
