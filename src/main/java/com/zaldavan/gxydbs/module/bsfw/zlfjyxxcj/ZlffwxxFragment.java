/*
 * Collects property details in a form. On creation it starts loading the structure and orientation
 * option lists, looks up its widgets and refills them from a map passed in the arguments under
 * fwxx. Region, street, structure and orientation are chosen in dialogs: the code is kept as the
 * view's tag and the name as its text, and picking a region starts loading that region's streets.
 * The confirm button validates the required fields, packs every value into an ordered map using
 * the same keys that refilling reads, hands it to the FragmentStatuHd, and goes back. setHdjk must
 * therefore be called before confirm is pressed.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZlffwxxFragment extends BaseFragment implements View.OnClickListener {
    private TextView regionView;
    private SlswjgDiolog regionDialog;
    List<String> textList = new ArrayList<>();
    /**
     * Region codes passed to the street lookup.
     */
    private List<String> regionCodes = new ArrayList<>();
    private List<String> streetNames;
    private int selectMode = 2;
    private TextView streetView;
    private List<Map<String, Object>> streetOptions = new ArrayList<>();
    /**
     * Street entries for the chosen region, replaced when the lookup result arrives.
     */
    private List<CxdmBean> streetBeans = new ArrayList<>();
    private List<CxdmBean> ytdBeans = new ArrayList<>();
    FragmentStatuHd statusHandler;
    private TextView confirmView;
    private EditText contractNoEdit;
    private EditText projectNoEdit;
    private EditText estateNameEdit;
    private EditText jmcjNoEdit;
    private EditText roomNoEdit;
    private EditText floorEdit;
    private EditText houseNumberEdit;
    private EditText unitNoEdit;
    private EditText addressEdit;
    private EditText useAreaEdit;
    private EditText buildAreaEdit;
    private EditText decorationEdit;
    private TextView structureView;
    private TextView orientationView;
    List<Map<String,Object>> structureOptions = new ArrayList<>();//结构选项
    List<Map<String,Object>> orientationOptions = new ArrayList<>();//朝向选项
    /**
     * Stores the handler that receives the finished map on confirm; confirm calls it without a
     * null check.
     */
    public void setHdjk(FragmentStatuHd statusHdjk){
        this.statusHandler = statusHdjk;
    }
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zlf_fwxx, null);
        ViewUtils.inject(this, view);
        this.setTitle("房屋信息");
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Starts the asynchronous option load first. The structure and orientation lists stay
        // empty until its callback runs, so an early tap passes an empty list to the dialog.
        loadDictionaries();
        streetNames = new ArrayList<>();

        structureView = (TextView) view.findViewById(R.id.tv_jg);
        orientationView = (TextView) view.findViewById(R.id.tv_cx);
        regionView = (TextView) view.findViewById(R.id.tv_xzqh);
        streetView = (TextView) view.findViewById(R.id.tv_jdxz);
        contractNoEdit = (EditText) view.findViewById(R.id.et_bahth);
        projectNoEdit = (EditText) view.findViewById(R.id.et_kfbdcxmbh);
        estateNameEdit = (EditText) view.findViewById(R.id.et_bdcxmmc);
        jmcjNoEdit = (EditText) view.findViewById(R.id.et_jmcjhm);
        roomNoEdit = (EditText) view.findViewById(R.id.et_fwch);
        unitNoEdit = (EditText) view.findViewById(R.id.et_dy);
        floorEdit = (EditText) view.findViewById(R.id.et_lc);
        houseNumberEdit = (EditText) view.findViewById(R.id.et_fjh);

        addressEdit = (EditText) view.findViewById(R.id.et_fwdz);
        buildAreaEdit = (EditText) view.findViewById(R.id.et_jzmj);
        useAreaEdit = (EditText) view.findViewById(R.id.et_tnmj);
        decorationEdit = (EditText) view.findViewById(R.id.et_zxbz);
        confirmView = (TextView) view.findViewById(R.id.tv_qr);

        structureView.setOnClickListener(this);
        orientationView.setOnClickListener(this);
        regionView.setOnClickListener(this);
        streetView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Refilling runs last because it writes into every view looked up above.
        fillFormFromArguments();


    }

    private void fillFormFromArguments() {
        Bundle args = getArguments();
        // When present, the argument map uses the same keys that confirm writes, so a saved entry
        // comes back as it was sent, with codes in tags and names in text.
        Map<String, Object> data = (Map<String, Object>) args.getSerializable("fwxx");
        // A missing map leaves the form blank.
        if (data == null) {
            return;
        } else {
            floorEdit.setText(nullToEmpty("" + data.get("lc2")));//楼层
            roomNoEdit.setText(nullToEmpty("" + data.get("fwzh")));//房号
            // Restoring the tag matters because confirm reads codes from tags; a restored choice
            // stays complete without reopening its dialog.
            streetView.setTag(nullToEmpty("" + data.get("jdxzDm")));
            streetView.setText(nullToEmpty("" + data.get("jdxzMc")));//街道乡镇
            regionView.setTag(nullToEmpty("" + data.get("xzqhszDm")));
            regionView.setText(nullToEmpty("" + data.get("xzqhszMc")));//行政区划

            houseNumberEdit.setText(nullToEmpty("" + data.get("fjh")));//房间号
            structureView.setTag(nullToEmpty("" + data.get("jzjglxDm")));
            structureView.setText(nullToEmpty("" + data.get("jzjglxMc")));//结构
            orientationView.setTag(nullToEmpty("" + data.get("cxDm")));
            orientationView.setText(nullToEmpty("" + data.get("cxMc")));//朝向
            addressEdit.setText(nullToEmpty("" + data.get("tdfwdz")));//房屋地址

            unitNoEdit.setText(nullToEmpty("" + data.get("dyh")));//单元号
            useAreaEdit.setText(nullToEmpty("" + data.get("mj")));//套内面积
            buildAreaEdit.setText(nullToEmpty("" + data.get("jzmj")));//建筑面积
            decorationEdit.setText(nullToEmpty("" + data.get("bz")));//装修标准
            contractNoEdit.setText(nullToEmpty("" + data.get("htbh")));//合同编号
            contractNoEdit.setText(nullToEmpty("" + data.get("htbh")));//备案合同号
            projectNoEdit.setText(nullToEmpty("" + data.get("kfbdcxmbh")));//开发商不动产项目编号
            estateNameEdit.setText(nullToEmpty("" + data.get("bdcxmmc")));//不动产项目名称
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xzqh://行政区划
                regionDialog = new SlswjgDiolog(getActivity(), textList, new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String text, String code) {
                        // textList is the dialog's working list and is emptied on every selection.
                        textList.clear();
                        // An empty text stores the code and shows nothing, leaving the dialog
                        // open. A non-empty text resets the code list to just this region.
                        if (text.equals("")) {
                            regionView.setTag(code);
                            regionCodes.add(code);
                            regionView.setText(text);
                        } else {
                            regionCodes.clear();
                            regionView.setTag(code);
                            regionCodes.add(code);
                            streetBeans.clear();
                            // Street data loads asynchronously and streetBeans is replaced in the
                            // callback. The street picker lists whatever has arrived when it is
                            // tapped, which is nothing in between, since the list was just
                            // cleared.
                            YtdUtils.loadJdxzList(getActivity(), regionCodes, ytdBeans, new YtdUtils.newlistener() {
                                @Override
                                public void onResult(Map<String, Object> results) {
                                    streetBeans = (List<CxdmBean>) results.get("nr");
                                }
                            });
                            // The shown name is the second slash-separated part, so "A/B/C" shows
                            // "B".
                            String[] strings_nd1 = text.split("/");
                            regionView.setText(strings_nd1[1]);
                            regionDialog.dismiss();
                        }

                    }

                }, 2);
                regionDialog.show();

                break;
            case R.id.tv_jdxz://街道乡镇
                // Streets depend on the region, so without a region code the street choice is
                // cleared and no picker opens.
                if (regionView.getTag() == null || regionView.getTag().toString().isEmpty()) {
                    toast("请先选择行政区划");
                    streetView.setText("");
                    streetView.setTag("");
                    return;
                }
                selectMode = 1;
                streetNames.clear();
                streetOptions.clear();
                // Each street bean becomes a map with text and code keys, rebuilt from scratch on
                // every tap.
                for (int i = 0; i < streetBeans.size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("text", streetBeans.get(i).getCxNr());
                    item.put("code", streetBeans.get(i).getCxDm());
                    streetOptions.add(item);
                }
                PbUtils.showTcxsDialog(getActivity(), "街道乡镇", this.streetView, streetOptions);
                break;
            case R.id.tv_jg://结构
                PbUtils.showTcxsDialog(getActivity(),"结构",structureView,structureOptions);
                break;
            case R.id.tv_cx://朝向
                PbUtils.showTcxsDialog(getActivity(),"朝向",orientationView,orientationOptions);
                break;
            case R.id.tv_qr://确定
                // Nothing is packed or sent unless every required field passes.
                if (this.validateForm()) {

                    // LinkedHashMap keeps the keys in insertion order. Codes come from tags and
                    // names from text, and "" + a tag that was never set gives the text "null".
                    // Several keys are always sent as empty strings.
                    Map<String, Object> fwmap = new LinkedHashMap<String, Object>();
                    fwmap.put("lc2", "" + floorEdit.getText());
                    fwmap.put("fwzh", "" + roomNoEdit.getText());
                    fwmap.put("jdxzDm", "" + streetView.getTag());
                    fwmap.put("jdxzMc", "" + streetView.getText());
                    fwmap.put("fyjbxxuuid", "");
                    fwmap.put("xzqhszDm", "" + regionView.getTag());
                    fwmap.put("xzqhszMc", "" + regionView.getText());
                    fwmap.put("fjh", "" + houseNumberEdit.getText());
                    fwmap.put("jzjglxDm", "" + structureView.getTag());
                    fwmap.put("jzjglxMc", "" + structureView.getText());
                    fwmap.put("cxDm", "" + orientationView.getTag());
                    fwmap.put("cxMc", "" + orientationView.getText());
                    fwmap.put("fyxxly", "");
                    fwmap.put("tdfwdz", "" + addressEdit.getText());
                    fwmap.put("dyh", "" + unitNoEdit.getText());
                    fwmap.put("fybh", "");
                    fwmap.put("mj", "" + useAreaEdit.getText());
                    fwmap.put("jzmj", "" + buildAreaEdit.getText());
                    fwmap.put("fwsdswjgDm", "");
                    fwmap.put("bz", "" + decorationEdit.getText());
                    fwmap.put("bdcdyh", "");
                    fwmap.put("htbh", "" + contractNoEdit.getText());
                    fwmap.put("kfbdcxmbh", "" + projectNoEdit.getText());
                    fwmap.put("bdcxmmc", "" + estateNameEdit.getText());

                    // The map is reported with position 1 and status 1, and then the screen closes
                    // through a back press.
                    statusHandler.onStatusChanged(fwmap, 1, 1);
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    private void loadDictionaries() {
            // Requests both dictionaries in one call, by name.
            String body = "{\"value\":[ {\"dname\":\"DM_XG_JZJGLX\"}, {\"dname\":\"DM_SB_CX\"} ]}";
            DMUtils.queryDictRaw(this.getActivity(), body, new DMUtils.InitData() {
                @Override
                public void onResult(Object initData) {
                    Map<String, Object> map = (Map<String, Object>) initData;
                    // The JSON round trip turns the result into plain maps and lists before it is
                    // read.
                    map = JSONUtils.parseMap(JSONUtils.toJson(map));
                    List<Map<String, Object>> dicts = (List<Map<String, Object>>) map.get("value");
                    // Each returned dictionary is routed by name, ignoring case. Its data list is
                    // appended, not assigned, so the options grow with every completed load.
                    for (Map<String, Object> dict : dicts) {
                        String dname = dict.get("dname").toString();
                        List<Map<String, Object>> dictData = (List<Map<String, Object>>) dict.get("data");
                        if (dname.equalsIgnoreCase("DM_XG_JZJGLX")) {
                            structureOptions.addAll(dictData);
                        } else if (dname.equalsIgnoreCase("DM_SB_CX")) {
                            orientationOptions.addAll(dictData);
                        }
                    }

                }
            });

    }

    private Boolean validateForm() {
        // Checks run in this order and stop at the first gap, toasting its message. Only these six
        // fields are required; the others may stay empty.
        if (isBlank("" + contractNoEdit.getText())) {
            toast("请填写备案合同号");
            return false;
        }
        else if (isBlank("" + regionView.getText())) {
            toast("请选择行政区划");
            return false;
        } else if (isBlank("" + streetView.getText())) {
            toast("请选择街道乡镇");
            return false;
        } else if (isBlank("" + addressEdit.getText())) {
            toast("请填写房屋地址");
            return false;
        } else if (isBlank("" + buildAreaEdit.getText())) {
            toast("请填写建筑面积");
            return false;
        } else if (isBlank("" + decorationEdit.getText())) {
            toast("请填写装修标准");
            return false;
        } else {
            return true;
        }
    }

    //判断是否为空，如果是则返回空字符串
    private String nullToEmpty(String stringE) {
        // Maps the "null" produced by "" + null, and the empty string, to ""; all other text
        // passes through.
        if (stringE.equals("null")||stringE.equals("")) {
            return "";
        }
        return stringE;
    }

    /**
     * Blank means empty or the text "null", which is what "" + null yields.
     */
    private Boolean isBlank(String huhao) {
        if (huhao.equals("null")||huhao.equals("")) {
            return true;
        }
        return false;
    }


}
