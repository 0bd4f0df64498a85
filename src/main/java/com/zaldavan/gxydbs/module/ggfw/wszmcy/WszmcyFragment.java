/*
 * Checks a tax payment certificate either from a voucher type, series and number picked or typed
 * by the user, or from a scanned QR code. On view creation it loads two voucher-type dictionaries,
 * and callBack keeps only the codes listed in the global WSZMLX setting, in pzzlList. Picking a
 * series queries the server for the chosen type, and submitting or a recognised scan sends the
 * check request. Every reply comes back through callBack, told apart by its flag ("cshdm", "int",
 * "intsj"). A found certificate is passed as "sysj" to CyjgFragment, and any failed request shows
 * the same network prompt.
 */
package com.zaldavan.gxydbs.module.ggfw.wszmcy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.qrcode.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：完税证明查验
 */
public class WszmcyFragment extends BaseFragment implements View.OnClickListener, CallBackAddress, CallBackError {

    private LinearLayout ll_pzzl_item, ll_zigui;
    private TextView tv_pzzl, tv_zg;
    private EditText et_pzhm;

    //下载的字典中转
    private List<Map<String, Object>> dicList = new ArrayList<>();

    //允许查验的证明类型
    private List<Map<String, Object>> pzzlList = new ArrayList<>();

    //字轨
    private List<Map<String, Object>> ziguiList = new ArrayList<>();

    //允许查验的证明类型代码
    private String[] ableCheck = ("" + GlobalVar.getInstance().getXtcs().getWSZMLX()).split(",");
    private Button btnSubmit;
    private int position = 1;//1代表手动查验,2代表扫码查验
    /**
     * Hold the type, series and number parsed from the last scan; the manual path reads the views
     * instead.
     */
    private String pzzl;
    private String pzzgbh;
    private String pzhm;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_wszmcy, null, true);
        bindViews(view);
        return view;
    }

    /**
     * Wires the click handlers and starts the voucher-type load, so pzzlList fills only when the
     * 'cshdm' reply arrives; the type picker gets whatever the list holds at the moment it opens.
     */
    private void bindViews(View view) {
        // 扫码
        Button iv_smewm = (Button) view.findViewById(R.id.iv_smewm);
        // 选择凭证种类
        ll_pzzl_item = (LinearLayout) view.findViewById(R.id.ll_pzzl_item);
        // 选择字轨
        ll_zigui = (LinearLayout) view.findViewById(R.id.ll_zigui);
        tv_pzzl = (TextView) view.findViewById(R.id.tv_pzzl);
        tv_zg = (TextView) view.findViewById(R.id.tv_zg);
        et_pzhm = (EditText) view.findViewById(R.id.et_pzhm);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);

        ll_pzzl_item.setOnClickListener(this);//凭证种类
        ll_zigui.setOnClickListener(this);//字轨

        btnSubmit.setOnClickListener(this);

        iv_smewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1 is passed here, but onActivityResult checks neither it nor the
                // result code, so any returned Intent is handled as a scan.
                startActivityForResult(intent, 1);
            }
        });


        loadVoucherTypes();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pzzl_item: //选择凭证种类
                PbUtils.showCallDmDialog(getActivity(), "票证种类", pzzlList, new CallDm() {
                    @Override
                    public void onPairSelected(String key, String val) {
                        // Choosing a type clears the series and the number, since the series list
                        // is queried per type through the type's tag.
                        position = 1;
                        tv_pzzl.setText(val);
                        tv_pzzl.setTag(key);
                        tv_zg.setText("");
                        tv_zg.setTag("");
                        et_pzhm.setText("");
                    }
                });
                break;
            case R.id.ll_zigui://字轨
                // The check uses the shown type text, not its tag; concatenating with "" turns a
                // null into 'null', which is why that string is tested too.
                String pzzlTag = "" + tv_pzzl.getText();
                if (!pzzlTag.equals("") && !pzzlTag.equals("null")) {
                    //税票类型
                    queryZigui();
                } else {
                    toast("请选择票证种类");
                }
                break;
            case R.id.btn_submit:
                // validateInput returns true when a check fails, so the request goes out only on
                // false; the tags carry the codes and the texts only the display names.
                if (!validateInput()) {
                    verifyVoucher("" + tv_pzzl.getTag(), "" + tv_zg.getTag(), "" + et_pzhm.getText());
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns no Intent and ends here, before position or the scan fields
        // change.
        if (data == null) {
            toast("未获取到二维码信息");
            return;
        }
        position = 2;
        String scanResult = data.getStringExtra("result");

        if (!TextUtils.isEmpty(scanResult)) {
            try {
                // For 'x&a=1&b=2&c=3', everything after the first '&' splits into
                // ['a=1','b=2','c=3'], and the value after each '=' becomes type, series and
                // number in order. Without any '&', indexOf gives -1, so the whole text is kept
                // and the comma branch runs.
                int len = scanResult.indexOf("&") + 1;
                String[] strings = (scanResult.substring(len, scanResult.length())).split("&");
                if (strings.length > 1) {
                    pzzl = strings[0].split("=")[1];
                    pzzgbh = strings[1].split("=")[1];
                    pzhm = strings[2].split("=")[1];
                } else {
                    // For 'A,B,C,D' the type is A, the series B and the number D; the third field
                    // is skipped.
                    strings = (scanResult.split(","));
                    pzzl = strings[0].replace(",", "");
                    pzzgbh = strings[1].replace(",", "");
                    pzhm = strings[3].replace(",", "");
                }
                // The scanned type must match a code in the filtered pzzlList before a request is
                // sent; while that list is still empty, every scan is refused with the error
                // dialog.
                boolean b = false;//本地是否支持
                for (int i = 0; i < pzzlList.size(); i++) {
                    if (pzzl.equals(pzzlList.get(i).get("code"))) {
                        verifyVoucher(pzzl, pzzgbh, pzhm);
                        b = true;
                    }
                }
                if (!b) {
                    AnimDialogHelper.alertErrorMessage(getActivity(), "查验失败，不支持该类票证种类查验", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            } catch (Exception e) {
                // Any parse failure, such as too few fields or a part without '=', lands here and
                // is reported as a badly formed code.
                AnimDialogHelper.dismiss();
                toast("二维码格式错误");
            }

        } else {
            toast("未获取到二维码信息");
        }
    }


    /**
     * 获取凭证种类数据
     */
    private void loadVoucherTypes() {
        // Asks for both dictionaries in one request; their data lists are merged in callBack under
        // flag 'cshdm'.
        String pzzl = "{\"value\":[ {\"dname\":\"dm_pz_pzzl\"}," +
                " {\"dname\":\"dm_dzswj_pz_pzzl\"}]}";
        InternewPostGet.loadDmData(getActivity(), pzzl, "cshdm", this);
    }

    /**
     * 查询字轨
     */
    private void queryZigui() {
        // The progress dialog stays up until the 'int' reply reaches callBack, which closes it or
        // replaces it with the no-series dialog.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> map = new HashMap<String, Object>();
        List<String> key = new ArrayList<>();
        key.add("pzzlDm");
        List<String> val = new ArrayList<>();
        val.add("" + tv_pzzl.getTag());
        // The reply returns to callBack with flag 'int'; this fragment also receives errors
        // through callBackError.
        InternewPostGet.postXmlData(getActivity(), key, val, "D6666", "DZSWJ.ZHGLXT.SBJS.DZWSZM.CXPCZG", "int", this, this);
    }


    @Override
    public void callBack(Map<String, Object> result, String flag) {

        // Each flag string must match the one passed when the request was sent; an unknown flag is
        // ignored.
        switch (flag) {
            case "cshdm":
                AnimDialogHelper.dismiss();
                ArrayList<Object> obj = new ArrayList<>();
                // The data lists of both dictionaries are appended to dicList; neither dicList nor
                // pzzlList is cleared first, so each 'cshdm' reply adds to what is already there.
                for (Object o : (ArrayList<Object>) result.get("value")) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    String dname = m.get("dname").toString();
                    ArrayList dl = (ArrayList) m.get("data");
                    dicList.addAll(dl);
                }
                // Keeps only entries whose code equals an allowed code. With WSZMLX '01,02', only
                // codes 01 and 02 pass, and an entry is added once for each allowed code it
                // matches.
                for (int i = 0; i < dicList.size(); i++) {
                    for (int j = 0; j < ableCheck.length; j++) {
                        if (("" + dicList.get(i).get("code")).equals(ableCheck[j].replace(",", ""))) {
                            pzzlList.add(dicList.get(i));
                        }
                    }

                }

                break;
            case "int":
                // Cleared before refilling, so the picker shows only the series of the current
                // type.
                ziguiList.clear();

                // Reads the SBJS10433LB list inside SBJS10433Grid and copies each item's caption
                // into 'text', so the picker gets code/text pairs like the type list.
                List<Map<String, Object>> data2 = JSONUtils.getListValue(((Map<String,
                        Object>) result.get("SBJS10433Grid")), "SBJS10433LB");
                for (int i = 0; i < data2.size(); i++) {
                    Map<String, Object> listForData = new HashMap<>();
                    listForData.put("code", "" + data2.get(i).get("code"));
                    listForData.put("text", "" + data2.get(i).get("caption"));
                    ziguiList.add(listForData);
                }
                if (ziguiList.size() > 0) {
                    AnimDialogHelper.dismiss();
                    PbUtils.showCallDmDialog(getActivity(), "字轨", ziguiList, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String val) {
                            tv_zg.setText(val);
                            tv_zg.setTag(key);
                        }
                    });
                } else {
                    // With no series returned, an error dialog names the chosen type, and the
                    // series field keeps its old value.
                    AnimDialogHelper.alertErrorMessage(getActivity(), "" + tv_pzzl.getText() + "暂无字轨", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }

                break;
            case "intsj":
                AnimDialogHelper.dismiss();
                if (result == null) {
                    return;
                }
                // A reply without nsrmc, or with an empty one, counts as no certificate found;
                // otherwise the whole reply map goes to CyjgFragment, which reads kpjgDm, nsrsbh,
                // nsrmc, hjje, spzh and tfrq from it.
                if ((("" + result.get("nsrmc")).equals("null") || ("" + result.get("nsrmc")).equals(""))) {
                    //查询不到完税证明
                    AnimDialogHelper.alertErrorMessage(getActivity(), "查验失败，未查询到完税证明信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                } else {//跳转
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sysj", (Serializable) result);
                    nextFragment(new CyjgFragment(), bundle);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void callBackError(String flag, String msg) {

        // Flag and message are ignored: every failed request, whether the dictionary load, the
        // series query or the check, shows the same prompt.
        AnimDialogHelper.alertErrorMessage(getActivity(), "请检查网络", new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog dialog) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 校验输入框的值
     *
     * @return 校验未通过时返回true
     */
    private boolean validateInput() {
        // Checks stop at the first problem, each with its own toast, in the order type, series,
        // number.
        if (("" + tv_pzzl.getText()).equals("") || ("" + tv_pzzl.getText()).equals("null")) {
            toast("请选择票证种类");
            return true;
        }
        // The series is required only when DateUtils.getYear() equals this one fixed year string;
        // in any other year a blank series passes.
        if (DateUtils.getYear().equals("2019")) {
            if (("" + tv_zg.getText()).equals("") || ("" + tv_zg.getText()).equals("null")) {
                toast("请选择字轨");
                return true;
            }
        }

        if (("" + et_pzhm.getText()).equals("") || ("" + et_pzhm.getText()).equals("null")) {
            toast("请填写票证号码");
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Clearing the inputs on hide means they are empty when the fragment is shown again.
        if (hidden) {//隐藏
            tv_pzzl.setText("");
            tv_pzzl.setTag("");

            tv_zg.setText("");
            tv_zg.setTag("");
            et_pzhm.setText("");
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 凭证相关信息查验
     *
     * @param pzzl  凭证种类
     * @param pzPcZg 字轨编号
     * @param pzhm  凭证号码
     */
    private void verifyVoucher(String pzzl, String pzPcZg, String pzhm) {
        // Keys and values are matched by position, so both lists must keep the same length and
        // order; the reply returns to callBack under flag 'intsj'.
        AnimDialogHelper.alertProgressMessage(mActivity);
        List<String> key = new ArrayList<>();
        key.add("pzzlDm");
        key.add("pzPcZg");
        key.add("pzhm");
        key.add("cyqd");
        List<String> val = new ArrayList<>();
        val.add(pzzl);
        val.add("");
        val.add(pzhm);
        val.add("APP");
        InternewPostGet.postXmlData(getActivity(), key, val, "D6666", "DZSWJ.ZHGLXT.SBJS.DZWSZM.CY", "intsj", this, this);
    }


}
