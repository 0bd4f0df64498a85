/*
 * Decodes Base64 file content passed in the fragment arguments and saves it under
 * PbUtils.pdfFileDir as "sfxyh.fileType". PDFs are then shown in the embedded swipeable viewer,
 * and other types are handed to another app through CallOtherOpeanFile. openDirectory, reached
 * through OpenDirectoryListener, asks the system to browse that same directory.
 */
package com.zaldavan.gxydbs.module.bsfw.wqsfxy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.ggfw.bszn.Base64;
import com.zaldavan.gxydbs.tools.CallOtherOpeanFile;
import com.github.barteksc.pdfviewer.PDFView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * PDF展示用PDF Fragment
 */
public class wqsfxyWtkksPdfFragment extends BaseFragment {
    @ViewInject(R.id.ll_yhs_pdf)
    private PDFView pdfView;
    @ViewInject(R.id.btn_yhssb_submit)
    private Button submitButton;
    /**
     * Set only when arguments exist, so it stays null if the fragment was created without them.
     */
    private File outputFile;
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_yhssb_yl, null);
        // Injection has to come before loadContent, which reads pdfView and submitButton.
        ViewUtils.inject(this, view);
        loadContent();
        return view;
    }

    private void loadContent() {
        submitButton.setVisibility(View.GONE);
        if(getArguments() != null){
            byte[] bs = Base64.decode(getArguments().getString("content"));
            // Prefixing "" turns a missing fileType into the text "null", so such input takes the
            // non-PDF branch and is saved as, for example, "123.null".
            String fileType = "" + getArguments().getString("fileType");
            String name=getArguments().getString("sfxyh");
            // The match ignores case, so "PDF" and "pdf" both go to the embedded viewer.
            if (!fileType.equalsIgnoreCase("pdf")) {
                File file = new File(PbUtils.pdfFileDir);
                if(!file.exists()){
                    file.mkdirs();
                }
                outputFile = new File(file, name + "." + fileType);
                // A failed write is only printed, so the toast and the open call still run.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    fileOutputStream.write(bs);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.toast("文件目录：" + outputFile.getAbsolutePath());
                CallOtherOpeanFile.openFile(this.mActivity, outputFile);
            } else {
                File file = new File(PbUtils.pdfFileDir);
                if(!file.exists()){
                    file.mkdirs();
                }
                outputFile = new File(file, name + "." + fileType);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    fileOutputStream.write(bs);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The viewer reads the decoded bytes directly, not the saved file, so the PDF
                // still shows if saving failed.
                PDFView.Configurator configurator = pdfView.fromBytes(bs);
                configurator.swipeHorizontal(true).enableDoubletap(true).defaultPage(0).load();

                this.toast("PDF文件目录：" + outputFile.getAbsolutePath());
            }
        }
    }


    final void openDirectory(){
        File folder = new File(PbUtils.pdfFileDir);
        if(folder != null && folder.exists()){
            Intent intent =new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(folder), "file/*");
            this.mActivity.startActivity(intent);
        }else{
            // Shown when the directory has not been created yet, for example before any file has
            // been saved.
            this.toast("文件不存在");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
