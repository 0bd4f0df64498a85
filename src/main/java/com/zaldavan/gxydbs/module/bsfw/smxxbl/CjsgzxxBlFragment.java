/*
 * Shows the current user's name and ID number, collects the card's validity start, validity end
 * and address, and posts them with fixed system fields as one XML request through InternewPostGet.
 * The fragment serves as both callbacks. A return code of 11100 closes the host activity, any
 * other code shows the server's message, and a transport error shows a generic failure.
 */
package com.zaldavan.gxydbs.module.bsfw.smxxbl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Re-collects the identity card's details of a user whose card on file is incomplete or expired:
 * validity period and address, sent with the same supplement request as the live photo.
 */
public class CjsgzxxBlFragment extends BaseFragment implements CallBackAddress, CallBackError {
    /**
     * These are the three fields the user fills in; the name and ID number come from the logged-in
     * user and are only displayed.
     */
    private EditText validFromEdit;
    private EditText validToEdit;
    private EditText addressEdit;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cjsgzxx_bl, container, false);
        setTitle("补录身份证信息");
        ((TextView) view.findViewById(R.id.tv_xm)).setText(GlobalVar.getInstance().getCurrentUser().getNsrmc());
        ((TextView) view.findViewById(R.id.tv_sfzjhm)).setText(GlobalVar.getInstance().getCurrentUser().getSfzjhm());
        validFromEdit = (EditText) view.findViewById(R.id.et_yxqq);
        validToEdit = (EditText) view.findViewById(R.id.et_yxqz);
        addressEdit = (EditText) view.findViewById(R.id.et_dz);
        ((Button) view.findViewById(R.id.btn_qd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        // Values are trimmed, so input of only spaces counts as empty.
        String validFrom = validFromEdit.getText().toString().trim();
        String validTo = validToEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        // All three fields are required, but their content, such as the date format, is not
        // checked here.
        if (TextUtils.isEmpty(validFrom) || TextUtils.isEmpty(validTo) || TextUtils.isEmpty(address)) {
            toast("请填写完整的身份证信息");
            return;
        }
        // Name and value lists are matched by position, as in the activity's query.
        List<String> nodeNames = new ArrayList<>();
        nodeNames.add("sfzjhm");
        nodeNames.add("sfzjlxDm");
        nodeNames.add("xtbm");
        nodeNames.add("xgry_dm");
        nodeNames.add("yxqq");
        nodeNames.add("yxqz");
        nodeNames.add("dz");
        List<String> nodeValues = new ArrayList<>();
        nodeValues.add(GlobalVar.getInstance().getCurrentUser().getSfzjhm());
        nodeValues.add("201");//默认为身份证
        // The same constant fills both xtbm and xgry_dm.
        nodeValues.add("LNSWYDBSAND");
        nodeValues.add("LNSWYDBSAND");
        nodeValues.add(validFrom);
        nodeValues.add(validTo);
        nodeValues.add(address);
        // The request is routed to the tax office code in the user's registration info. The two
        // service names choose the operation, and this fragment receives both the answer and any
        // error.
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(), nodeNames,
                nodeValues, "D6666", "DNSW.ZJSMBS.SMCJ.SMXXBCFORAPP", "lsws", this, this);
    }

    @Override
    public void callBack(Map<String, Object> map, String str) {
        // Prefixing "" turns a missing returncode into "null", so an answer without one takes the
        // failure branch.
        if (("" + map.get("returncode")).equals("11100")) {
            toast("补采信息成功");
            // Closing the host activity ends the whole supplement screen, not just this fragment.
            getActivity().finish();
        } else {
            toast("" + map.get("returnmessage"));
        }
    }

    @Override
    public void callBackError(String code, String result) {
        // The error code and text are dropped, so the user always sees the same message.
        toast("保存失败请重新采集");
    }
}
