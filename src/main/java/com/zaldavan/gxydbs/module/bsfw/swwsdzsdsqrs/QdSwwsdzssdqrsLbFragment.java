/*
 * Same signing form as QdSwwsdzssdqrsFragment, but without the initial lookup. Ticking the
 * checkbox and pressing the button sends the save request. Any reply then moves on to
 * WddzwsFragment through nextFragment, whatever its content, and a failure toasts the message.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QdSwwsdzssdqrsLbFragment extends BaseFragment implements CallBackAddress, CallBackError {
    private CheckBox cb_qr;
    private Button btn_qr;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_qd_swwsdzssdqrs, null);
        bindViews(view);
        setTitle("税务文书电子送达确认书");
        return view;
    }

    /**
     * No lookup runs here, because QdSwwsdzssdqrsActivity adds this fragment only after its own
     * lookup returned a ReturnCode other than "0".
     */
    private void bindViews(View view) {
        cb_qr = (CheckBox) view.findViewById(R.id.cb_qr);
        btn_qr = (Button) view.findViewById(R.id.btn_qr);
        btn_qr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_qr.isChecked()) {
                    submitConfirm();
                } else {
                    toast("您没有阅读确认，请点击已阅读后再确认！");
                }

            }
        });
    }

    /**
     * Parameter names and values are matched by index, so both lists must grow together. lrrq is
     * today's date, and uuid is new on each tap.
     */
    private void submitConfirm() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // 参数
        List<String> nameJr = new ArrayList<>();
        nameJr.add("djxh");
        nameJr.add("slswjgDm");
        nameJr.add("xm");
        nameJr.add("lrrq");
        nameJr.add("uuid");
        nameJr.add("slrDm");
        nameJr.add("qddm");
        List<String> valueJr = new ArrayList<>();
        valueJr.add(nsrdjxx.getDjxh());
        valueJr.add(nsrdjxx.getZgswskfjDm());
        valueJr.add(nsrdjxx.getNsrmc());
        valueJr.add(DateUtils.getToday());
        valueJr.add(PbUtils.generateUuid());
        valueJr.add(nsrdjxx.getLrrDm());
        valueJr.add("33");
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
                .getZgswskfjDm(), getActivity(), nameJr, valueJr,
                "D6666", "DZSWJ.GZPT.XXFW.WSSD.SAVEDZSDQRSXX", "bccydz",
                this, this);
    }

    @Override
    public void callBack(Map<String, Object> data, String tranId) {
        // tranId and data are ignored, because the save with id "bccydz" is the only request this
        // fragment sends.
        nextFragment(new WddzwsFragment());
    }

    @Override
    public void callBackError(String tranId, String msg) {
        // The "" prefix keeps toast from receiving null; a null message shows as the text "null".
        toast("" + msg);
    }
}
