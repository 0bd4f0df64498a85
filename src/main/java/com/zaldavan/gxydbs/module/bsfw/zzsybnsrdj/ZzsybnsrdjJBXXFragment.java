/*
 * Shows the legal representative, finance officer and tax filer details, and sends them back to a
 * ListMapHd receiver when the user confirms. The representative's data comes from the taxpayer
 * record in GlobalVar. The other two people come from the "cwfzrxx" argument map. Identity
 * document types are stored as codes in view tags, and loadDictNames later swaps in their display
 * names from the DM_GY_SFZJLX dictionary. On confirm, the shown text and the tag codes are packed
 * into one map, passed to listMapHd with index 1, and the screen backs out. setListMapHd must be
 * called before confirm is tapped.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税一般纳税人基本信息
 */
public class ZzsybnsrdjJBXXFragment extends BaseFragment {
    private TextView frNameText;
    private TextView frIdTypeText;
    private TextView frIdNumberText;
    private TextView frPhoneText;
    private EditText cwfzrNameEdit;
    private TextView cwfzrIdTypeText;
    private EditText cwfzrIdNumberEdit;
    private EditText cwfzrPhoneEdit;
    private EditText bsrNameEdit;
    private TextView bsrIdTypeText;
    private EditText bsrIdNumberEdit;
    private EditText bsrPhoneEdit;
    private Button confirmButton;
    /**
     * Read once, when the fragment instance is constructed, not each time the view is created.
     */
    private Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();
    private ListMapHd listMapHd;
    /**
     * The map passed in as the "cwfzrxx" argument. Its keys match the ones the confirm handler
     * writes back, so a round trip keeps the same key names.
     */
    private Map<String, Object> cwfzrInfo;
    /**
     * Holds the entries of the DM_GY_SFZJLX dictionary, each with "code" and "text". It is cleared
     * before every load, so repeat loads don't stack entries.
     */
    private List<Map<String, Object>> dictItems = new ArrayList<>();

    /**
     * Sets the receiver of the confirmed data. If it is not set before confirm is tapped,
     * listMapHd is null when onClick calls it.
     */
    public void setListMapHd(ListMapHd p) {
        this.listMapHd = p;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cwfzrxx, null);
        setTitle("法人（业主）、财务负责人、办税人信息");
        bindViews(view);
        // fillFields must run first: it writes the id-type codes into the view tags, and the
        // dictionary callback reads those tags to pick display names.
        fillFields();
        loadDictNames();
        return view;
    }

    private void bindViews(View view) {
        frNameText = (TextView) view.findViewById(R.id.tv_frxm);
        frIdTypeText = (TextView) view.findViewById(R.id.tv_frzjmc);
        frIdNumberText = (TextView) view.findViewById(R.id.tv_frzjhm);
        frPhoneText = (TextView) view.findViewById(R.id.tv_frlidh);
        cwfzrNameEdit = (EditText) view.findViewById(R.id.et_cwfzrxm);
        cwfzrIdTypeText = (TextView) view.findViewById(R.id.tv_cwfzrzjmc);
        cwfzrIdNumberEdit = (EditText) view.findViewById(R.id.et_cwfzrzjhm);
        cwfzrPhoneEdit = (EditText) view.findViewById(R.id.et_cwfzrlxdh);
        bsrNameEdit = (EditText) view.findViewById(R.id.et_bsryxm);
        bsrIdTypeText = (TextView) view.findViewById(R.id.tv_bsryzjmc);
        bsrIdNumberEdit = (EditText) view.findViewById(R.id.et_bsryzjhm);
        bsrPhoneEdit = (EditText) view.findViewById(R.id.et_bsrylxdh);
        // With touch focus turned off, tapping these six fields does not open them for editing, so
        // they only display the values filled in below.
        cwfzrNameEdit.setFocusableInTouchMode(false);
        cwfzrIdNumberEdit.setFocusableInTouchMode(false);
        cwfzrPhoneEdit.setFocusableInTouchMode(false);
        bsrNameEdit.setFocusableInTouchMode(false);
        bsrIdNumberEdit.setFocusableInTouchMode(false);
        bsrPhoneEdit.setFocusableInTouchMode(false);
        confirmButton = (Button) view.findViewById(R.id.btn_qr);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns CharSequence text and Object tags into Strings. Tags always
                // hold strings here, because fillFields sets them, so codes pass through as is,
                // for example tag "201" becomes "201".
                Map<String, Object> mapHd = new HashMap<>();
                mapHd.put("fddbsdfzjmc", frIdTypeText.getText() + "");
                mapHd.put("bsrxm", bsrNameEdit.getText() + "");
                mapHd.put("bsrsfzjzlDm", bsrIdTypeText.getTag() + "");
                mapHd.put("bsrsfzjzlMc", bsrIdTypeText.getText() + "");
                mapHd.put("bsrsfzjhm", bsrIdNumberEdit.getText() + "");
                mapHd.put("bsryddh", bsrPhoneEdit.getText() + "");
                mapHd.put("cwfzrxm", cwfzrNameEdit.getText() + "");
                mapHd.put("cwfzrsfzjzlDm", cwfzrIdTypeText.getTag() + "");
                mapHd.put("cwfzrsfzjzlMc", cwfzrIdTypeText.getText() + "");
                mapHd.put("cwfzrsfzjhm", cwfzrIdNumberEdit.getText() + "");
                mapHd.put("cwfzryddh", cwfzrPhoneEdit.getText() + "");
                List<Map<String, Object>> l = new ArrayList<>();
                l.add(mapHd);
                // The result goes out as a one-element list together with the constant 1, and then
                // the fragment pops itself.
                listMapHd.onListChanged(l, 1);
                getActivity().onBackPressed();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void fillFields() {
        frNameText.setText(taxpayerRegInfo.getFddbrxm());
        frIdNumberText.setText(taxpayerRegInfo.getFddbrsfzjhm());
        // Shows the getFddbrgddh number unless its toNonNullString form is empty; in that case
        // getFddbryddh is shown instead.
        frPhoneText.setText(WdsbUtils.toNonNullString((Object) taxpayerRegInfo.getFddbrgddh()).isEmpty() ? taxpayerRegInfo
                .getFddbryddh() : taxpayerRegInfo.getFddbrgddh());
        // The unchecked cast assumes the arguments bundle exists and holds a serializable map
        // under "cwfzrxx".
        cwfzrInfo = (Map<String, Object>) getArguments().getSerializable("cwfzrxx");
        // A missing key gives null, and null + "" becomes the string "null", which nullToEmpty
        // turns into "". So an absent "cwfzrxm" shows an empty field.
        cwfzrNameEdit.setText(nullToEmpty(cwfzrInfo.get("cwfzrxm") + ""));
        // The code goes into the tag rather than the text; the visible name is filled in once the
        // dictionary arrives.
        cwfzrIdTypeText.setTag(nullToEmpty(cwfzrInfo.get("cwfzrsfzjzlDm") + ""));
        cwfzrIdNumberEdit.setText(nullToEmpty(cwfzrInfo.get("cwfzrsfzjhm") + ""));
        cwfzrPhoneEdit.setText(nullToEmpty(cwfzrInfo.get("cwfzryddh") + ""));
        bsrNameEdit.setText(nullToEmpty(cwfzrInfo.get("bsrxm") + ""));
        bsrIdTypeText.setTag(nullToEmpty(cwfzrInfo.get("bsrsfzjzlDm") + ""));
        bsrIdNumberEdit.setText(nullToEmpty(cwfzrInfo.get("bsrsfzjhm") + ""));
        bsrPhoneEdit.setText(nullToEmpty(cwfzrInfo.get("bsryddh") + ""));
    }

    private void loadDictNames() {
        // The progress dialog is dismissed at the start of the dictionary callback.
        AnimDialogHelper.alertProgressMessage(mActivity);
        dictItems.clear();
        DMUtils.queryDictRaw(getActivity(),
                "{\"value\":[ " + "{\"dname\":\"DM_GY_SFZJLX\"}" + "]}",
                new DMUtils.InitData() {
                    @Override
                    public void onResult(Object result) {
                        AnimDialogHelper.dismiss();
                        // The result is converted to JSON and parsed back into maps so that its
                        // "value" list can be read as a list of maps.
                        List<Map<String, Object>> dictList =
                                (List<Map<String, Object>>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result)).get("value");
                        for (Map<String, Object> m : dictList) {
                            String dname = m.get("dname").toString();
                            List<Map<String, Object>> dataList = (List<Map<String, Object>>) m.get("data");
                            // Only the data list of the DM_GY_SFZJLX entry is kept; other
                            // dictionary names returned in the same response are ignored.
                            if (dname.equalsIgnoreCase("DM_GY_SFZJLX")) {
                                dictItems.addAll(dataList);
                            }
                        }
                        // Each dictionary item is checked against all three codes. If several
                        // items share a code, the last match wins. If none match, the text keeps
                        // its layout default.
                        for (Map<String, Object> item : dictItems) {
                            if ((item.get("code") + "").equals(taxpayerRegInfo.getFddbrsfzjlxDm())) {
                                frIdTypeText.setText(item.get("text") + "");
                            }
                            if ((item.get("code") + "").equals(cwfzrIdTypeText.getTag() + "")) {
                                cwfzrIdTypeText.setText(item.get("text") + "");
                            }
                            if ((item.get("code") + "").equals(bsrIdTypeText.getTag() + "")) {
                                bsrIdTypeText.setText(item.get("text") + "");
                            }
                        }
                    }
                });
    }

    /**
     * Maps only the literal "null" (what string concatenation makes of a null value) to ""; any
     * other string comes back unchanged. Callers always pass a concatenated string, so s is never
     * null here.
     */
    private String nullToEmpty(String s) {
        if (s.equals("null")) {
            return "";
        } else {
            return s;
        }
    }
}
