/*
 * Shows a read-only PDF preview. It reads a SerializableMap from the fragment arguments under
 * "map" and sends the map inside it to remote service "D1004". The returned result is rendered as
 * the file jmqycgwgqyxxbgb.pdf inside pdfLayout. A progress dialog is shown before the request and
 * dismissed on both the success path and the error path.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class JmqycgwgqyxxbgbYLFragment extends BaseFragment {

    // pdf文件名
    private final String pdfFileName = "jmqycgwgqyxxbgb.pdf";

    @ViewInject(R.id.ll_pdf)
    private LinearLayout pdfLayout;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sfsb_dqdenssbb_yl, null);
        ViewUtils.inject(this, view);
        // The shared layout includes a submit button, which this screen keeps hidden.
        submitButton.setVisibility(View.GONE);
        // Any failure here is printed and the view is still returned without a request, for
        // example a missing "map" argument, which gives a null map and a NullPointerException, or
        // an argument of another type.
        try {
            if (getArguments() != null) {
                SerializableMap mapdata = (SerializableMap) getArguments().getSerializable("map");
                requestReport(mapdata.getMap());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * @description: 从服务器获取PDF并在页面中显示
     */
    private void requestReport(Map<String,Object> params) {
        // The dialog stays up until one of the two callbacks below dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D1004", params, new ServiceResponseHandler(mActivity) {
            @SuppressLint("WrongCall")
            @Override
            public void handleResult(Object obj) {
                AnimDialogHelper.dismiss();
                // The PDF is given the fixed file name above and drawn inside pdfLayout.
                PbUtils.showPdfReaderInLayout(obj, 2, pdfFileName, JmqycgwgqyxxbgbYLFragment.this.mActivity,
                        pdfLayout);
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // The dialog is closed first, then the base handler deals with the error.
                AnimDialogHelper.dismiss();
                super.handleError(error, msg);
            }
        });
    }
}
