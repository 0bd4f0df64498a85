/*
 * Shows and edits the company details for general VAT taxpayer registration, then hands the edited
 * values back to the caller. It pre-fills its fields from the "qyjbxx" argument map and the global
 * registration record. It then loads two dictionaries asynchronously: one fills the
 * main-business-category choices, the other fixes the taxpayer category from the registration type
 * code. On confirm, it validates the input, packs the field values into a one-map list, passes it
 * to the ListMapHd callback and pops back, so setListMapHd must be called before the confirm
 * button is tapped.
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值税一般纳税人登记-企业信息页。
 */
public class ZzsybnsrdjQYXXFragment extends BaseFragment implements View.OnClickListener {
    /**
     * For tv_sfsx, tv_zyywlb and tv_nsrlb the view tag holds the code and the text holds the
     * display name, and both are read back on confirm.
     */
    private TextView tv_scjydz, tv_hsdz, tv_nsrlb, tv_zyywlb, tv_swdjrq, tv_sfsx;
    /**
     * 是否会计核算健全
     */
    private SwitchView sv_kjhssfjq;

    /**
     * Read from the fragment arguments in viewinit, so it must be set before childDataInit reads
     * it.
     */
    private Map<String, Object> qyjbxx;
    /**
     * 从业人数
     */
    private EditText et_cyrs;
    /**
     * 主营业务类别字典、纳税人类别字典
     */
    private List<Map<String, Object>> list = new ArrayList<>(), nsrlbList = new ArrayList<>();
    /**
     * Two fixed choices for the effective date: code "Y" for the first of this month and "N" for
     * the first of next month.
     */
    private List<Map<String, Object>> optionList;
    private Button btn_qr;
    /**
     * 回调函数
     */
    private ListMapHd listMapHd;

    public void setListMapHd(ListMapHd listMapHd) {
        this.listMapHd = listMapHd;
    }

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // The call order matters: viewinit loads qyjbxx, which childDataInit needs, and
        // loadDictionaries runs last because its callback overwrites the taxpayer category that
        // childDataInit first fills in.
        View view = inflater.inflate(R.layout.fragment_zzsybnsrdj_qyxx, null);
        setTitle("企业信息");
        findViews(view);
        viewinit();
        childDataInit();
        loadDictionaries();
        return view;
    }

    private void findViews(View view) {
        tv_scjydz = (TextView) view.findViewById(R.id.tv_scjydz);
        tv_hsdz = (TextView) view.findViewById(R.id.tv_hsdz);
        tv_nsrlb = (TextView) view.findViewById(R.id.tv_nsrlb);
        tv_zyywlb = (TextView) view.findViewById(R.id.tv_zyywlb);
        tv_swdjrq = (TextView) view.findViewById(R.id.tv_swdjrq);
        tv_sfsx = (TextView) view.findViewById(R.id.tv_sfsx);
        sv_kjhssfjq = (SwitchView) view.findViewById(R.id.sv_kjhssfjq);
        et_cyrs = (EditText) view.findViewById(R.id.et_cyrs);
        btn_qr = (Button) view.findViewById(R.id.btn_qr);

        btn_qr.setOnClickListener(this);
        tv_swdjrq.setOnClickListener(this);
        tv_sfsx.setOnClickListener(this);
        sv_kjhssfjq.setOnClickListener(this);
        tv_zyywlb.setOnClickListener(this);
    }

    private void viewinit() {

        optionList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("code", "Y");
        map.put("text", "当月1日");
        optionList.add(map);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("code", "N");
        map1.put("text", "次月1日");
        optionList.add(map1);
        // The arguments must carry a serializable map under "qyjbxx", or the lines below fail; a
        // missing value shows as the text "null".
        qyjbxx = (Map<String, Object>) getArguments().getSerializable("qyjbxx");
        tv_sfsx.setTag("" + qyjbxx.get("sfdysxcode"));
        tv_sfsx.setText("" + qyjbxx.get("sfdysx"));
    }

    /**
     * Runs as a field initializer when the fragment is constructed, so it holds the global
     * registration record as it was at that moment.
     */
    private Nsrdjxx jcxx = GlobalVar.getInstance().getNsrdjxx();

    private void childDataInit() {
        // Shows the raw registration type code until the dictionary callback replaces it. The tag
        // stays unset until then, so confirming early sends "null" as nsrlbDm.
        tv_nsrlb.setText(jcxx.getDjzclxDm());
        tv_scjydz.setText(jcxx.getScjydz());
        tv_hsdz.setText(jcxx.getZcdz());
        tv_zyywlb.setText("" + qyjbxx.get("nsrzyMc"));
        tv_zyywlb.setTag("" + qyjbxx.get("zzsybnsrzyywlbDm"));
        tv_swdjrq.setText("" + qyjbxx.get("rdyxqq"));
        // "" + null yields "null", which nullToEmpty turns into an empty field.
        et_cyrs.setText(nullToEmpty("" + qyjbxx.get("cyrs")));
        // Any value other than exactly "N", including a missing one ("null"), starts the switch in
        // the on state.
        Boolean b = !("" + qyjbxx.get("kjhsjqbz")).equals("N");
        sv_kjhssfjq.setswitch(b);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qr:
                // validateInput returns true when a check fails, and it has already shown the
                // message.
                if (validateInput()) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The address is taken from the global record, not from the view.
                map.put("scjydz", jcxx.getScjydz());
                map.put("hsdz", "" + tv_hsdz.getText());
                map.put("nsrlbDm", "" + tv_nsrlb.getTag());
                map.put("nsrlbMc", "" + tv_nsrlb.getText());
                map.put("zzsybnsrzyywlbDm", "" + tv_zyywlb.getTag());
                map.put("nsrzyMc", "" + tv_zyywlb.getText());
                map.put("sfdysx", "" + tv_sfsx.getText());
                map.put("sfdysxcode", "" + tv_sfsx.getTag());
                map.put("nsrzyMc", "" + tv_zyywlb.getText());
                // xkynsrbz carries the same Y/N code as sfdysxcode.
                map.put("xkynsrbz", "" + tv_sfsx.getTag());
                map.put("kjhsjqbz", sv_kjhssfjq.getzrsr()?"Y":"N");
                map.put("rdyxqq", "" + tv_swdjrq.getText());
                map.put("sqrq", DateUtils.getToday());
                map.put("cyrs", nullToEmpty("" + et_cyrs.getText()));
                List<Map<String, Object>> m = new ArrayList<>();
                m.add(map);
                // The caller gets a list with exactly one map and the flag 1; the fragment then
                // closes itself through the back action.
                listMapHd.onListChanged(m, 1);
                getActivity().onBackPressed();
                break;
            case R.id.sv_kjhssfjq:
                // Toggles the switch by hand on each click.
                if (sv_kjhssfjq.getzrsr()) {
                    sv_kjhssfjq.setswitch(false);
                } else {
                    sv_kjhssfjq.setswitch(true);
                }
                break;

            case R.id.tv_sfsx:
                PbUtils.showCallDmDialog(getActivity(), "选择", optionList, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        tv_sfsx.setText(text);
                        tv_sfsx.setTag(code);
                        // Choosing "Y" (first of this month) shows a notice that only needs to be
                        // dismissed; the choice is kept either way.
                        if(!code.equals("N")){
                            AnimDialogHelper.alertSuccessMessage(getContext(), "从2019年9月1日起将按销售额依照增值税税率计算应纳税额，抵扣进项税额，使用增值税专用发票。当月已开票收入将按照适用税率计算应纳税额。纳税人当月申请代开发票情况：0份数、0.0金额、0.0税额。纳税人是否已知悉上述内容，是否确认选择一般纳税人生效之日为当月1日。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog alertDialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.tv_swdjrq:
                // The picker writes the chosen date straight into tv_swdjrq, which is sent as
                // rdyxqq.
                DateUtils.showDatePicker(mActivity, null, tv_swdjrq);
                break;
            case R.id.tv_zyywlb:
                // If the dictionary has not loaded yet, the list is empty and there is nothing to
                // choose.
                PbUtils.showCallDmDialog(getActivity(), "选择", list, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        tv_zyywlb.setText(text);
                        tv_zyywlb.setTag(code);
                    }
                });
                break;
            default:

                break;
        }
    }

    private void loadDictionaries() {
        // Blocks the screen until the dictionary callback dismisses this progress dialog.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Cleared so that reloading does not duplicate the business categories.
        list.clear();
        // Requests both dictionaries in one call; the reply is told apart by each entry's dname.
        String dictParam = "{\"value\":[ {\"dname\":\"DM_DJ_ZZSYBNSRZYYWLB\"}, {\"dname\":\"DM_RD_NSRLB\"}]}";
        DMUtils.queryDictRaw(getActivity(), dictParam, new DMUtils.InitData() {

            @Override
            public void onResult(Object result) {
                AnimDialogHelper.dismiss();
                // Round-tripping through JSON gives plain maps; the reply must have a "value" list
                // whose entries carry "dname" and "data".
                Map<String, Object> dictMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                ArrayList<Map<String, Object>> dictlist = (ArrayList<Map<String, Object>>) dictMap.get("value");
                for (Map<String, Object> map : dictlist) {
                    String dName = map.get("dname").toString();
                    ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) map.get("data");
                    if (dName.equalsIgnoreCase("DM_DJ_ZZSYBNSRZYYWLB")) {
                        list.addAll(data);
                    } else if (dName.equalsIgnoreCase("DM_RD_NSRLB")) {
                        nsrlbList.addAll(data);
                    }
                }
                // Copies the name and code into the "text" and "code" keys, which are the keys the
                // choice dialog reads, as in optionList.
                for (Map<String, Object> map : list) {
                    map.put("text", map.get("ZZSYBNSRZYYWLBMC"));
                    map.put("code", map.get("ZZSYBNSRZYYWLB_DM"));
                }
                // 按登记注册类型代码确定纳税人类别
                for (Map<String, Object> map : nsrlbList) {
                    // The category follows the registration type code. For example, "411" or "421"
                    // gives category 3, "5xx" gives 2, "9xx" gives 9, and "110" gives 1. The code
                    // must have at least two characters, and if no entry matches, the raw code
                    // stays on screen.
                    if (jcxx.getDjzclxDm().substring(0, 2).equals("41") ||
                            jcxx.getDjzclxDm().substring(0, 2).equals("42")) {
                        if (("" + map.get("NSRLB_DM")).equals("3")) {
                            tv_nsrlb.setText("" + map.get("NSRLBMC"));
                            tv_nsrlb.setTag("3");
                        }
                    } else if (jcxx.getDjzclxDm().substring(0, 1).equals("5")) {
                        if (("" + map.get("NSRLB_DM")).equals("2")) {
                            tv_nsrlb.setText("" + map.get("NSRLBMC"));
                            tv_nsrlb.setTag("2");
                        }
                    } else if (jcxx.getDjzclxDm().substring(0, 1).equals("9")) {
                        if (("" + map.get("NSRLB_DM")).equals("9")) {
                            tv_nsrlb.setText("" + map.get("NSRLBMC"));
                            tv_nsrlb.setTag("9");
                        }
                    } else {
                        if (("" + map.get("NSRLB_DM")).equals("1")) {
                            tv_nsrlb.setText("" + map.get("NSRLBMC"));
                            // In this branch the tag is the dictionary's own NSRLB_DM value, not a
                            // literal as in the other branches.
                            tv_nsrlb.setTag(map.get("NSRLB_DM"));
                        }
                    }

                }

            }
        });
    }

    /**
     * Returns true at the first failing check and false when all pass. Text equal to "null" counts
     * as empty, because fields are filled with "" + value.
     */
    private Boolean validateInput() {
        if ((tv_zyywlb.getText() + "").equals("") || (tv_zyywlb.getText() + "").equals("null")) {
            toast("请选择主营业务类别");
            return true;
        }
        if ((tv_sfsx.getText() + "").equals("") || (tv_sfsx.getText() + "").equals("null")) {
            toast("请选择是否当月1日生效");
            return true;
        }
        // An accounting switch in the off state blocks confirmation, with an error dialog instead
        // of a toast.
        if (!sv_kjhssfjq.getzrsr()) {
            AnimDialogHelper.alertErrorMessage(mActivity, "纳税人财务不健全，不符合增值税一般纳税人认定资格，请重新选择“会计核算是否健全”");
            return true;
        }
        return false;
    }

    /**
     * Maps only the exact string "null" to empty; s itself must not be null.
     */
    private String nullToEmpty(String s) {
        if (s.equals("null")) {
            return "";
        } else {
            return s;
        }

    }
}
