/*
 * Read-only view of the taxpayer's confirmation record. It sets a fixed document title, runs the
 * same "lsws" lookup used by the signing screens, and fills the name and date fields from the
 * reply. A ReturnCode of "0" fills the fields, any other code shows a "not signed" message, and a
 * network failure shows the error text. The details link opens CkxqFragment through nextFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwwsdzsdqrsCxFragment extends BaseFragment implements CallBackAddress, CallBackError {
    private TextView tv_qrsmc;
    private TextView tv_qdsj;
    private TextView tv_wszzrq;
    private TextView tv_ckxq;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swwsdzsdqrs_cx, null);
        bindViews(view);
        return view;
    }

    /**
     * The lookup is started at the end of bindViews, so every TextView it fills has already been
     * found before a reply can arrive.
     */
    private void bindViews(View view) {
        tv_qrsmc = (TextView) view.findViewById(R.id.tv_qrsmc);
        tv_qdsj = (TextView) view.findViewById(R.id.tv_qdsj);
        tv_wszzrq = (TextView) view.findViewById(R.id.tv_wszzrq);
        tv_ckxq = (TextView) view.findViewById(R.id.tv_ckxq);
        tv_qrsmc.setText("税务文书电子送达确认书");
        tv_ckxq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextFragment(new CkxqFragment());
            }
        });
        setTitle("税务文书电子送达确认书");
        queryConfirmRecord();
    }

    private void queryConfirmRecord() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // 参数
        List<String> nameJr = new ArrayList<>();
        nameJr.add("djxh");
        List<String> valueJr = new ArrayList<>();
        valueJr.add(nsrdjxx.getDjxh());
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
                        .getZgswskfjDm(), getActivity(), nameJr, valueJr,
                "D6666", "DZSWJ.GZPT.XXFW.WSSD.QUERYDZSDQRSBYDJXH",
                "lsws", this, this);
    }

    @Override
    public void callBack(Map<String, Object> data, String tranId) {
        if (("" + data.get("ReturnCode")).equals("0")) {
            AnimDialogHelper.dismiss();
            // tv_wszzrq shows the xm field; a missing value shows as the text "null".
            tv_wszzrq.setText("" + data.get("xm"));
            // A value longer than 10 characters is cut to its first 10; a 19-character value keeps
            // characters 0 to 9, and shorter values, including "null", pass unchanged.
            tv_qdsj.setText(("" + data.get("lrrq")).length() > 10
                    ? ("" + data.get("lrrq")).substring(0, 10) : "" + data.get("lrrq"));
        } else {
            AnimDialogHelper.alertMessage(mActivity, "暂未签订");
        }
    }

    @Override
    public void callBackError(String tranId, String msg) {
        AnimDialogHelper.alertErrorMessage(mActivity, msg);
    }
}
