/*
 * Shows tax-payment certificates as PDFs, starting from the record list passed under
 * "YkjdzsswszmxxVOlb". When the view is built, each record gets note and file-name entries added
 * and starts its own remote download. Each response carries Base64 content, which is decoded,
 * written to the Downloads folder of external storage and loaded into the one PDFView, so with
 * several records the view ends on whichever response is handled last. The action bar's back
 * button and right-hand text are switched here and in onHiddenChanged so that exactly one of them
 * is visible.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb.lhjydzwszm;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 灵活就业电子完税证明PDF展示
 *
 */
public class LhjyDzsswszmkjPdfFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in createViewImpl, so it is null before that call runs.
     */
    @ViewInject(R.id.ll_pdf) private PDFView pdfView;

    /**
     * Holds the argument list itself, so the keys added in the loop below change the caller's
     * maps.
     */
    private List<Map<String, Object>> records;

    private TextView rightActionText;
    private ImageView backButton;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dzwsz_yl,null);
        ViewUtils.inject(this,v);
		Bundle fromOld = getArguments();
        records = (List<Map<String, Object>>) fromOld.getSerializable("YkjdzsswszmxxVOlb");
        setTitle("电子税收完税证明查看");
        // Both views belong to the host activity's action bar, so their visibility outlives this
        // fragment and has to be restored by hand.
        rightActionText = this.mActivity.getmActionBarRightTxt();
        backButton = this.mActivity.getmBackBtn();
        backButton.setVisibility(View.GONE);
        rightActionText.setText("关闭");
        rightActionText.setVisibility(View.VISIBLE);
        // Before finishing, Close puts the bar back to its normal state: text hidden, back button
        // shown.
        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightActionText.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                mActivity.finish();
            }
        });
        // The same map object is passed on to downloadPdf, which reads its "dzswzUuid" and "pzhm".
        // For example, pzhm "123" gives the file name "电子完税证明(号码:123).pdf".
        for(Map<String, Object> map : records){
            map.put("shuoming","注:电子完税证明"+map.get("pzhm")+"已下载到本地文件根目录下。");
            map.put("filename","电子完税证明(号码:"+map.get("pzhm")+").pdf");
            this.downloadPdf(map);
        }
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            backButton.setVisibility(View.VISIBLE);
            rightActionText.setVisibility(View.GONE);
        }else{
            backButton.setVisibility(View.GONE);
            rightActionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下载完税证明pdf文件
     */
    private void downloadPdf(final Map<String, Object> map) {
		// A progress dialog is raised once for each record. On success it is dismissed only after
		// the file is written.
		AnimDialogHelper.alertProgressMessage(mActivity);
        StringBuffer xml = new StringBuffer();
        // The request body is a single XML element holding the record's UUID.
        // StringBuffer.append(Object) writes a missing value as the text "null".
        xml.append("<dzswzUuid>").append(map.get("dzswzUuid")).append("</dzswzUuid>");
        Map<String, Object> mapReq = new HashMap<String, Object>();
        mapReq.put("s", xml.toString());
        mapReq.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.XZ");
        // "D6666" is the service code and tranId selects the certificate download operation.
        RemoteServiceInvoker.invokeService("D6666", mapReq, new ServiceResponseHandler(this.mActivity) {
            @Override
            public void handleResult(Object rev) {
                try {
                    // The path is the external storage root plus the standard Downloads directory
                    // name.
                    String downLoadFilePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                    String content = (String) ((Map) rev).get("content");
                    // The decoded bytes serve both the file write and the viewer, so what is
                    // displayed does not depend on reading the saved file back.
                    byte[] base64Bytes = Base64.decode(content);
                    File file = new File(downLoadFilePath);
                    // The mkdirs result is not checked. If the folder still cannot be made, the
                    // FileOutputStream below throws and the catch reports it.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Built the same way as the "filename" entry added in createViewImpl.
                    String fileName = "电子完税证明(号码:"+map.get("pzhm")+").pdf";
                    // FileOutputStream truncates an existing file, so downloading the same voucher
                    // number again overwrites the earlier copy.
                    FileOutputStream fos = new FileOutputStream(new File(downLoadFilePath, fileName));
                    fos.write(base64Bytes);
                    fos.flush();
                    fos.close();
                    AnimDialogHelper.dismiss();

                    // Vertical scrolling, double-tap zoom, opening at the first page.
                    pdfView.fromBytes(base64Bytes)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .load();
                } catch (Exception e) {
                    // Every failure in the block, whether the cast, decoding, file I/O or PDF
                    // loading, ends in this one message.
                    AnimDialogHelper.alertErrorMessage(LhjyDzsswszmkjPdfFragment.this.mActivity, "读取PDF错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // The base handler runs first, then this screen's own failure message is shown.
                super.handleError(error, message);
                AnimDialogHelper.alertErrorMessage(LhjyDzsswszmkjPdfFragment.this.mActivity, "下载电子完税证明失败");
            }
        });
    }

}
