/*
 * Shows the electronic tax payment certificates passed in as arguments, one per page in a
 * ViewPager. On creation it adds a note and a file name to each certificate map, then sends one
 * download request per certificate. Each successful response is Base64-decoded and written to the
 * root of external storage, while remainingCount tracks how many responses are still awaited. When
 * that count reaches zero the PdfAdapter is set, and each page then opens its saved file with
 * MuPDF. The previous/next buttons and the page listener share currentIndex to keep the pager, the
 * note text and the position toast in step.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.ReaderView;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看完税证明
 *
 */
public class DzsswszmkjPdfFragment extends BaseFragment {

    /**
     * Number of download responses still awaited; it starts at the list size, drops in each
     * success callback, and the pager is built when it reaches zero.
     */
    int remainingCount;
    // 说明
    @ViewInject(R.id.tv_shuoming)
    private TextView shuomingText;
    @ViewInject(R.id.viewpager)
    private ViewPager pager;
    /**
     * Certificate maps from the arguments; "shuoming" and "filename" entries are added to each one
     * before its download starts, and the page listener and adapter read them later.
     */
    private List<Map<String, Object>> pdfList;
    private TextView rightText;
    private ImageView backButton;
    /**
     * Index of the page on screen; the buttons and the page listener both set it so it matches the
     * pager position.
     */
    private int currentIndex = 0;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dzsswszmkj_pdf, null);
        ViewUtils.inject(this, view);
        // Precondition: the caller stores the list under this key, because the size call below
        // reads it at once.
        pdfList = (List<Map<String, Object>>) getArguments().getSerializable("YkjdzsswszmxxVOlb");
        setTitle("电子税收完税证明查看");
        // The counter holds the full count before any request is sent, so every callback
        // decrements from the right total.
        remainingCount = pdfList.size();
        // The close text and back button belong to the hosting activity's action bar, so their
        // visibility is shared with the other fragments shown there.
        rightText = mActivity.getmActionBarRightTxt();
        backButton = mActivity.getmBackBtn();
        backButton.setVisibility(View.GONE);
        rightText.setText("关闭");
        rightText.setVisibility(View.VISIBLE);
        // Closing restores the back button and hides the close text, then finishes the whole
        // activity rather than only this fragment.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightText.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                mActivity.finish();
            }
        });
        // The "filename" stored here must match the name the download callback writes, because the
        // adapter opens the file through this entry.
        for (Map<String, Object> map : pdfList) {
            map.put("shuoming", "注:电子完税证明" + map.get("pzhm") + "已下载到本地文件根目录下。");
            map.put("filename", "电子完税证明(号码:" + map.get("pzhm") + ").pdf");
            downloadPdf(map);
        }

        // Fires only on page changes once the adapter is set; the download callback sets the first
        // page's note and toast instead.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Shows a one-based position; for example, page index 1 of 3 toasts "2/3".
                toast(arg0 + 1 + "/" + pdfList.size());
                currentIndex = arg0;
                shuomingText.setText((String) (pdfList.get(arg0)).get("shuoming"));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        return view;
    }

    /**
     * When another fragment covers this one, the back button returns and the close text hides;
     * showing this fragment again reverses that.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            backButton.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);

        } else {
            backButton.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Moves currentIndex and the pager by one step, and shows a toast instead at either end; with
     * three pages, "next" from index 2 only shows the toast.
     */
    @OnClick({R.id.bt_shangyige, R.id.bt_xiayige})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_shangyige:
                if (currentIndex == 0) {
                    toast("已经是第一个");
                } else {
                    currentIndex--;
                    pager.setCurrentItem(currentIndex);
                }
                break;
            case R.id.bt_xiayige:
                if (currentIndex == pdfList.size() - 1) {
                    toast("已经是最后一个");
                } else {
                    currentIndex++;
                    pager.setCurrentItem(currentIndex);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 下载PDF文件
     */
    private void downloadPdf(final Map<String, Object> map) {
        // Each call opens a progress dialog, and only a success callback that brings the counter
        // to zero dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        // The request body is just the certificate's uuid inside an XML element; a missing uuid
        // becomes the text "null".
        params.put("s", "<dzswzUuid>" + map.get("dzswzUuid") + "</dzswzUuid>");
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.XZ");
        ServiceResponseHandler handler = new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The counter drops before parsing, so a response that later fails to decode or
                // write still counts as received.
                remainingCount--;
                try {
                    Map<String, Object> resultMap = (Map<String, Object>) result;
                    String pdfContent = (String) resultMap.get("content");
                    // Files go directly under the external storage root, the same directory the
                    // adapter reads from.
                    String path = Environment.getExternalStorageDirectory() + File.separator;
                    // The "content" field carries the PDF bytes as Base64 text.
                    byte[] fileAsBytes = Base64.decode(pdfContent);
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String filename = "电子完税证明(号码:" + map.get("pzhm") + ").pdf";
                    FileOutputStream os = new FileOutputStream(new File(path, filename));
                    os.write(fileAsBytes);
                    os.flush();
                    os.close();
                    // Only the response that brings the counter to zero builds the pager; with
                    // three certificates, the third reply to arrive sets the adapter, shows the
                    // first note and toasts "1/3".
                    if (remainingCount == 0) {
                        AnimDialogHelper.dismiss();
                        pager.setAdapter(new PdfAdapter());
                        shuomingText.setText((String) (pdfList.get(0)).get("shuoming"));
                        toast("1/" + pdfList.size());
                    }

                } catch (Exception e) {
                    // Any parse or write failure shows a reading error and skips the pager setup
                    // in this callback.
                    AnimDialogHelper.alertErrorMessage(mActivity, "读取PDF错误");
                    e.printStackTrace();
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // The base handling runs first, and then the download failure message is shown.
                super.handleError(error, message);
                AnimDialogHelper.alertErrorMessage(mActivity, "下载电子完税证明失败");
            }
        };
        RemoteServiceInvoker.invokeService("D6666", params, handler);
    }

    /**
     * Builds one page per certificate: a LinearLayout holding a MuPDF ReaderView for the file
     * saved under that map's filename.
     */
    class PdfAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return pdfList.size();
        }

        public View createPageView(ViewGroup container, int position) {
            Map<String, Object> map = pdfList.get(position);
            String path = Environment.getExternalStorageDirectory() + File.separator;
            LinearLayout linearLayout = new LinearLayout(mActivity);
            container.addView(linearLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            MuPDFCore core = null;
            try {
                // If opening the file fails, the error is only printed and the page adapter
                // receives a null core.
                core = new MuPDFCore(mActivity, path + map.get("filename"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MuPDFPageAdapter muPDFadapter = new MuPDFPageAdapter(mActivity, core);
            ReaderView readerView = new ReaderView(mActivity);
            readerView.setAdapter(muPDFadapter);
            linearLayout.addView(readerView);
            return linearLayout;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page layout itself, so comparing by identity matches a
            // page view to its key.
            return arg0 == arg1;
        }
    }

}
