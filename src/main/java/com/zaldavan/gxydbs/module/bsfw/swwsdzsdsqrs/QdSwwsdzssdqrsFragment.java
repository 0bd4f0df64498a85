/*
 * Confirmation-signing screen that first checks whether the taxpayer has already signed, then lets
 * them submit a confirmation once the read checkbox is ticked. Both requests go through
 * InternewPostGet with the same service code, and callBack tells them apart by transaction id:
 * "lsws" for the lookup and "bccydz" for the save. A found record (ReturnCode "0") shows a notice
 * that closes the hosting activity. Otherwise the progress dialog is dismissed and the form stays
 * usable. Any reply to the save toasts and closes the activity, and a network error only toasts
 * its message.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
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

public class QdSwwsdzssdqrsFragment extends BaseFragment implements CallBackAddress, CallBackError {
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
     * The lookup starts before the views are found, so its progress dialog is up while the layout
     * is wired. The click listener reads the checkbox only at click time.
     */
    private void bindViews(View view) {
        queryConfirmRecord();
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
     * Names and values are two parallel lists matched by index, so a new parameter must be
     * appended to both at the same position. qddm is always sent as "33".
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
        // lrrq is today's date, and uuid is generated anew on every tap, so repeated submits send
        // different uuids.
        valueJr.add(DateUtils.getToday());
        valueJr.add(PbUtils.generateUuid());
        valueJr.add(nsrdjxx.getLrrDm());
        valueJr.add("33");
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
                .getZgswskfjDm(), getActivity(), nameJr, valueJr,
                "D6666", "DZSWJ.GZPT.XXFW.WSSD.SAVEDZSDQRSXX", "bccydz",
                this, this);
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
        switch (tranId) {
            case "lsws":
                // The "" prefix makes a missing ReturnCode read as "null", so that case is treated
                // as not signed.
                if (("" + data.get("ReturnCode")).equals("0")) {
                    AnimDialogHelper.alertConfirmMessage(getActivity(), "您已签订，无需签订", new AnimAlertDialog.OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog alertDialog) {
                            getActivity().finish();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            getActivity().finish();
                            return false;
                        }
                    });
                } else {
                    // Only the progress dialog is closed, leaving the checkbox and button
                    // available for signing.
                    AnimDialogHelper.dismiss();
                }

                break;
            // Any reply to the save request is reported as a successful signing, whatever fields
            // it carries.
            case "bccydz":
                toast("签订成功");
                getActivity().finish();
                break;

        }
    }

    @Override
    public void callBackError(String tranId, String msg) {
        // The "" prefix hands toast a string even when msg is null, showing the text "null".
        toast("" + msg);
    }
}
