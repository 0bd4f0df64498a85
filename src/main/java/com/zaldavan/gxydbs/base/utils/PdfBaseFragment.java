/*
 * Base fragment for screens that show a PDF. It inflates a shared layout holding a PDF view, an
 * image, a submit row and two buttons, then checks storage write permission before letting the
 * subclass load its document. On API 23 and above it asks for WRITE_EXTERNAL_STORAGE when that
 * permission is missing, and the answer arrives in onRequestPermissionsResult. Once the permission
 * is granted, or at once on older APIs, it hides a view of the host activity and calls loadPdf.
 */
package com.zaldavan.gxydbs.base.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.github.barteksc.pdfviewer.PDFView;

public abstract class PdfBaseFragment extends BaseFragment {
    protected ImageView imageView;
    protected PDFView pdfView;
    protected LinearLayout submitLayout;
    protected Button submitButton;
    protected Button backButton;
    /**
     * The code passed to the system permission request and matched again in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 0x01;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.all_pdf_rq,null);
        pdfView = (PDFView) view.findViewById(R.id.all_pdf_ll);
        imageView=(ImageView)view.findViewById(R.id.all_pdf_iv_fbzs);
        submitLayout = (LinearLayout)view.findViewById(R.id.all_pdf_submit);
        submitButton = (Button)view.findViewById(R.id.all_pdf_btn_submit);
        backButton = (Button)view.findViewById(R.id.btn_back_comfirm);
        checkStoragePermission();
        return view;
    }

    private void checkStoragePermission(){
        if(Build.VERSION.SDK_INT >= 23){
            checkAndRequestPermission(10, permissionRequestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
           onPermissionGranted();
        }
    }

    /**
     * permissionCode goes to the system request; requestCode 10 only decides whether an already
     * held permission leads straight to onPermissionGranted.
     */
    private void checkAndRequestPermission(int requestCode, int permissionCode, String permission){
        if(ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(mActivity, new String[] {permission}, permissionCode);
        }else{
            if(requestCode == 10){
                onPermissionGranted();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if( requestCode == permissionRequestCode){
            // A denial shows a toast and returns before the superclass call, and loadPdf is not
            // reached.
            if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                toast("未取得相关权限，无法进入后续操作");
                return;
            }else{
                onPermissionGranted();
            }
        }
        // Reached for other request codes and after a grant, but not after a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void onPermissionGranted(){
        mActivity.getmMy().setVisibility(View.GONE);
        loadPdf();
    }

    /**
     * Called only after write permission is known to be held, or on APIs below 23.
     */
    protected abstract void loadPdf();
}
