/*
 * Hosts the contract-details form: text fields, three date pickers, two code-list dialogs, a
 * currency dictionary picker, two switches and a link to the project-type selector
 * (xqxmlxFragment). Entered values outlive the fragment through the static htqklist, which
 * onDestroy fills in a fixed 21-slot order and populateData reads back by the same positions when
 * the view is next built. Completion is reported through the static mStatu3 (1 incomplete, 2
 * complete), set by the confirm button and again on destroy. The project-type label follows
 * xqxmlxFragment.msta, read in onHiddenChanged and reset to 1 when this fragment is destroyed.
 */
package com.zaldavan.gxydbs.module.bsfw.jljghgrfbgcba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class htqkFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static completion state: 1 while a required field is empty, 2 once validateInput passes on
     * confirm or hasEmptyField finds nothing missing in onDestroy; those are the only places it
     * changes here.
     */
    public static int mStatu3 = 1;
    /**
     * Form snapshot kept across fragment instances, rewritten by onDestroy as 0 project name, 1
     * empty slot, 2 to 9 contract name through end date in field order, 10 empty slot, 11 amount,
     * 12/13 currency tag and label, 14 payment count, 15/16 income item tag and label, 17/18
     * agreed income item tag and label, 19 yesNoFlag, 20 contract detail.
     */
    public static List<String> htqklist = new ArrayList<>();
    // 项目名称
    @ViewInject(R.id.tv_htqk_xmmc)
    EditText et_htqk_xmmc;
    // 项目类型
    @ViewInject(R.id.tv_htqk_xmlx)
    TextView tv_htqk_xmlx;
    // 合同名称
    @ViewInject(R.id.tv_htqk_htmc)
    EditText tv_htqk_htmc;
    // 合同字号
    @ViewInject(R.id.tv_htqk_htzh)
    EditText tv_htqk_htzh;
    // 作业或劳务地点
    @ViewInject(R.id.tv_htqk_zyhlwdd)
    EditText tv_htqk_zyhlwdd;
    // 作业或劳务人数
    @ViewInject(R.id.tv_htqk_zhzyhlwrs)
    EditText tv_htqk_zhzyhlwrs;
    // 合同期限
    @ViewInject(R.id.tv_htqk_htqx)
    EditText tv_htqk_htqx;
    // 签订合同日期
    @ViewInject(R.id.tv_htqk_qdhtrq)
    TextView tv_htqk_qdhtrq;
    // 合同执行起始日期
    @ViewInject(R.id.tv_htqk_htzxqsrq)
    TextView tv_htqk_htzxqsrq;
    // 合同执行终止日期
    @ViewInject(R.id.tv_htqk_htzxzzrq)
    TextView tv_htqk_htzxzzrq;
    // 是否支付每笔情况
    @ViewInject(R.id.tv_htqk_sfzfbz)
    SwitchView tv_htqk_sfzfbz;
    // 合同金额
    @ViewInject(R.id.tv_htqk_htje)
    EditText tv_htqk_htje;
    // 合同币种
    @ViewInject(R.id.tv_htqk_htbz)
    TextView tv_htqk_htbz;
    // 付款次数
    @ViewInject(R.id.tv_htqk_fkcs)
    EditText tv_htqk_fkcs;
    // 所得项目
    @ViewInject(R.id.tv_htqk_sdxm)
    TextView tv_htqk_sdxm;
    // 协定所得项目
    @ViewInject(R.id.tv_htqk_xdsdxm)
    TextView tv_htqk_xdsdxm;
    /**
     * Switch whose state is copied into yesNoFlag by the click handler; onDestroy saves the flag,
     * not the switch itself.
     */
    @ViewInject(R.id.htqk_sflrgjshdsjzdjsxm)
    SwitchView sw_htqk_sflrgjshdsjzdjsxm;
    // 合同明细
    @ViewInject(R.id.tv_htqk_htmx)
    EditText tv_htqk_htmx;
    /**
     * Text form of the switch above, flipped between 是 and 否 in step with it and saved in slot 19;
     * starts as 否 to match populateData forcing the switch off.
     */
    String yesNoFlag = "否";
    /**
     * Options for the income item dialog, each a map with "code" and "text" keys; filled by
     * populateData.
     */
    List<Map<String, Object>> incomeItems = new ArrayList<>();
    /**
     * Options for the agreed income item dialog, same map shape; seven entries after populateData.
     */
    List<Map<String, Object>> agreedIncomeItems = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_htqk, container, false);
        // Injection has to come before populateData, which dereferences the bound views.
        ViewUtils.inject(this, root);
        setTitle("合同情况");
        populateData();
        return root;
    }

    @Override
    @OnClick({
            R.id.btn_htqk,
            R.id.tv_htqk_qdhtrq,
            R.id.tv_htqk_htzxqsrq,
            R.id.tv_htqk_htzxzzrq,
            R.id.tv_htqk_xmlx,
            R.id.tv_htqk_sfzfbz,
            R.id.tv_htqk_htbz,
            R.id.tv_htqk_sdxm,
            R.id.htqk_sflrgjshdsjzdjsxm,
            R.id.tv_htqk_xdsdxm,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            // validateInput returns true when something is missing and has already shown a toast,
            // so only a complete form sets mStatu3 to 2 and pops back.
            case R.id.btn_htqk:
                boolean havaEmptyField = validateInput();
                if (!havaEmptyField) {
                    mStatu3 = 2;
                    getActivity().onBackPressed();
                }
                break;
            case R.id.htqk_sflrgjshdsjzdjsxm:
                // The new state is the inverse of the current one, and yesNoFlag follows it; for
                // example, off becomes on and the flag becomes 是.
                if (!sw_htqk_sflrgjshdsjzdjsxm.getzrsr()) {
                    sw_htqk_sflrgjshdsjzdjsxm.setswitch(true);
                    yesNoFlag = "是";
                } else {
                    sw_htqk_sflrgjshdsjzdjsxm.setswitch(false);
                    yesNoFlag = "否";
                }

                break;
            case R.id.tv_htqk_qdhtrq:
                DateUtils.showDatePicker(mActivity, null, tv_htqk_qdhtrq);// 需要将控件放进去
                break;
            case R.id.tv_htqk_xdsdxm: {
                // onDestroy saves this view's tag as the code and its text as the label, so the
                // dialog is expected to fill both.
                PbUtils.showTcxsDialog(mActivity, "协定所得项目", tv_htqk_xdsdxm, agreedIncomeItems);
                break;
            }
            case R.id.tv_htqk_sdxm: {
                PbUtils.showTcxsDialog(mActivity, "所得项目", tv_htqk_sdxm, incomeItems);
                break;
            }
            case R.id.tv_htqk_htzxqsrq:
                DateUtils.showDatePicker(mActivity, null, tv_htqk_htzxqsrq);// 需要将控件放进去
                break;
            case R.id.tv_htqk_htzxzzrq:
                DateUtils.showDatePicker(mActivity, null, tv_htqk_htzxzzrq);// 需要将控件放进去
                break;
            case R.id.tv_htqk_xmlx:
                // Opens the multi-select project-type page; when it pops, onHiddenChanged relabels
                // the field from xqxmlxFragment.msta.
                nextFragment(new xqxmlxFragment());
                break;
            case R.id.tv_htqk_sfzfbz:
                // Toggled the same way as the switch above, but no flag tracks it and onDestroy
                // does not copy it into htqklist.
                if (!tv_htqk_sfzfbz.getzrsr()) {
                    tv_htqk_sfzfbz.setswitch(true);
                } else {
                    tv_htqk_sfzfbz.setswitch(false);
                }
                break;
            case R.id.tv_htqk_htbz:
                // Currency choices come from the DM_GY_HB dictionary through DMUtils, written into
                // tv_htqk_htbz.
                DMUtils.loadDictIntoTextView(mActivity, "合同币种", tv_htqk_htbz, "DM_GY_HB");
                break;
        }
    }

    /**
     * Forces both switches off, builds the two option lists, then refills the form from htqklist
     * when an earlier instance left a snapshot.
     */
    private void populateData() {
        tv_htqk_sfzfbz.setswitch(false);
        sw_htqk_sflrgjshdsjzdjsxm.setswitch(false);

        // Income item options: two code/text pairs.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("code", "07");
        map1.put("text", "承包工程、提供劳务所得");
        incomeItems.add(map1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("code", "08");
        map2.put("text", "国际运输");
        incomeItems.add(map2);

        // Agreed income item options: seven pairs. Its 07 is a separate entry from the 07 above,
        // so codes are unique only within each list.
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("code", "07");
        map3.put("text", "营业利润");
        agreedIncomeItems.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("code", "14");
        map4.put("text", "独立个人劳务所得");
        agreedIncomeItems.add(map4);

        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put("code", "15");
        map5.put("text", "非独立个人劳务所得");
        agreedIncomeItems.add(map5);

        Map<String, Object> map6 = new HashMap<String, Object>();
        map6.put("code", "17");
        map6.put("text", "艺术家或运动员所得");
        agreedIncomeItems.add(map6);

        Map<String, Object> map7 = new HashMap<String, Object>();
        map7.put("code", "18");
        map7.put("text", "退休金");
        agreedIncomeItems.add(map7);

        Map<String, Object> map8 = new HashMap<String, Object>();
        map8.put("code", "20");
        map8.put("text", "支付给学生的教育和培训经费");
        agreedIncomeItems.add(map8);

        Map<String, Object> map9 = new HashMap<String, Object>();
        map9.put("code", "21");
        map9.put("text", "其他所得");
        agreedIncomeItems.add(map9);

        // Restore the values saved in onDestroy
        if (htqklist.size() > 0) {
            // onDestroy writes all 21 slots together, so a non-empty snapshot can be read by fixed
            // positions as laid out on htqklist.
            et_htqk_xmmc.setText(htqklist.get(0));

            // Shown as selected whenever a snapshot exists, the same text and colour
            // onHiddenChanged uses when msta is not 1.
            tv_htqk_xmlx.setText("已选择");
            tv_htqk_xmlx.setTextColor(getResources().getColor(R.color.T5));

            tv_htqk_htmc.setText(htqklist.get(2));
            // 合同字号
            tv_htqk_htzh.setText(htqklist.get(3));
            // 作业或劳务地点
            tv_htqk_zyhlwdd.setText(htqklist.get(4));
            // 作业或劳务人数
            tv_htqk_zhzyhlwrs.setText(htqklist.get(5));
            // 合同期限
            tv_htqk_htqx.setText(htqklist.get(6));
            // 签订合同日期
            tv_htqk_qdhtrq.setText(htqklist.get(7));
            // 合同执行起始日期
            tv_htqk_htzxqsrq.setText(htqklist.get(8));
            // 合同执行终止日期
            tv_htqk_htzxzzrq.setText(htqklist.get(9));
            // 合同金额
            tv_htqk_htje.setText(htqklist.get(11));
            // 合同币种
            tv_htqk_htbz.setTag(htqklist.get(12));
            // The label comes from slot 13, paired with the currency code restored into the tag
            // from slot 12; the two income fields below follow the same tag-then-label pattern.
            tv_htqk_htbz.setText(htqklist.get(13));
            // 付款次数
            tv_htqk_fkcs.setText(htqklist.get(14));
            // 所得项目
            tv_htqk_sdxm.setTag(htqklist.get(15));
            tv_htqk_sdxm.setText(htqklist.get(16));
            // 协定所得项目
            tv_htqk_xdsdxm.setTag(htqklist.get(17));
            tv_htqk_xdsdxm.setText(htqklist.get(18));
            // 合同明细
            tv_htqk_htmx.setText(htqklist.get(20));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show. msta 1 means no project type is confirmed or it was reset;
        // any other value means xqxmlxFragment had picks.
        if (xqxmlxFragment.msta == 1) {
            this.tv_htqk_xmlx.setText("未选择");
            this.tv_htqk_xmlx.setTextColor(getResources().getColor(R.color.T1));
        } else {
            this.tv_htqk_xmlx.setText("已选择");
            this.tv_htqk_xmlx.setTextColor(getResources().getColor(R.color.T5));
        }
    }

    @Override
    public void onDestroy() {
        JljghgrfbgcbaFragment.stateFlagR = true;
        // Completion is recomputed without toasts, so leaving via back without pressing confirm
        // still reports 2 when every required field is filled.
        boolean hasEmptyField = hasEmptyField();
        if (!hasEmptyField) {
            mStatu3 = 2;
        } else {
            mStatu3 = 1;
        }
        // The snapshot is rebuilt from scratch; the add order below is the slot layout
        // populateData reads, so any added or moved entry must be matched there.
        htqklist.clear();
        htqklist.add("" + et_htqk_xmmc.getText().toString());
        // Empty slot 1 keeps the later indices aligned.
        htqklist.add("" + "");
        htqklist.add("" + tv_htqk_htmc.getText().toString());
        htqklist.add("" + tv_htqk_htzh.getText().toString());
        htqklist.add("" + tv_htqk_zyhlwdd.getText().toString());
        htqklist.add("" + tv_htqk_zhzyhlwrs.getText().toString());
        htqklist.add("" + tv_htqk_htqx.getText().toString());
        htqklist.add("" + tv_htqk_qdhtrq.getText().toString());
        htqklist.add("" + tv_htqk_htzxqsrq.getText().toString());
        htqklist.add("" + tv_htqk_htzxzzrq.getText().toString());
        // Empty slot 10, for the same alignment.
        htqklist.add("" + "");
        htqklist.add("" + tv_htqk_htje.getText().toString());

        //合同币种
        if (tv_htqk_htbz.getText().toString().isEmpty()) {
            htqklist.add("" + "");
            htqklist.add("" + "");
        } else {
            htqklist.add("" + tv_htqk_htbz.getTag().toString());
            htqklist.add("" + tv_htqk_htbz.getText().toString());
        }

        htqklist.add("" + tv_htqk_fkcs.getText().toString());

//所得项目
        if (tv_htqk_sdxm.getText().toString().isEmpty()) {
            htqklist.add("" + "");
            htqklist.add("" + "");
        } else {
            htqklist.add("" + tv_htqk_sdxm.getTag().toString());
            htqklist.add("" + tv_htqk_sdxm.getText().toString());
        }

        if (tv_htqk_xdsdxm.getText().toString().isEmpty()) {
            htqklist.add("" + "");
            htqklist.add("" + "");
        } else {
            htqklist.add("" + tv_htqk_xdsdxm.getTag().toString());
            htqklist.add("" + tv_htqk_xdsdxm.getText().toString());

        }
        // Slot 19: 是 or 否 from the switch handler.
        htqklist.add("" + yesNoFlag);
        htqklist.add("" + tv_htqk_htmx.getText().toString());

        // Resets the shared project-type status after saving, so a later view shows unselected in
        // onHiddenChanged until xqxmlxFragment sets msta again.
        xqxmlxFragment.msta = 1;
        super.onDestroy();
    }

    /**
     * Returns true when the form is incomplete, toasting only the first missing field in check
     * order. The project type must read exactly 已选择; the end date, contract detail and both
     * switches are not checked.
     */
    private boolean validateInput() {

        if (et_htqk_xmmc.getText().toString().isEmpty()) {
            toast("请填写项目名称");
            return true;
        }
        if (!tv_htqk_xmlx.getText().toString().equals("已选择")) {
            toast("请选择项目类型");
            return true;
        }
        if (tv_htqk_htmc.getText().toString().isEmpty()) {
            toast("请填写合同名称");
            return true;
        }
        if (tv_htqk_htzh.getText().toString().isEmpty()) {
            toast("请填写合同字号");
            return true;
        }
        if (tv_htqk_zyhlwdd.getText().toString().isEmpty()) {
            toast("请填写作业或劳务地点");
            return true;
        }
        if (tv_htqk_zhzyhlwrs.getText().toString().isEmpty()) {
            toast("请填写在华作业或者劳务人数");
            return true;
        }
        if (tv_htqk_htqx.getText().toString().isEmpty()) {
            toast("请填写合同期限");
            return true;
        }
        if (tv_htqk_qdhtrq.getText().toString().isEmpty()) {
            toast("请选择签字合同日期");
            return true;
        }
        if (tv_htqk_htzxqsrq.getText().toString().isEmpty()) {
            toast("请选择合同执行起始日期");
            return true;
        }
        if (tv_htqk_htje.getText().toString().isEmpty()) {
            toast("请填写合同金额");
            return true;
        }
        if (tv_htqk_htbz.getText().toString().isEmpty()) {
            toast("请选择合同币种");
            return true;
        }
        if (tv_htqk_fkcs.getText().toString().isEmpty()) {
            toast("请填写付款次数");
            return true;
        }
        if (tv_htqk_sdxm.getText().toString().isEmpty()) {
            toast("请选择所得项目");
            return true;
        }
        if (tv_htqk_xdsdxm.getText().toString().isEmpty()) {
            toast("请选择协定所得项目");
            return true;
        }
        return false;
    }

    /**
     * Checks the same fields in the same order as validateInput, but with no toasts, returning
     * true at the first empty one; onDestroy is its only caller.
     */
    private boolean hasEmptyField() {
        if (et_htqk_xmmc.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_xmlx.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_htmc.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_htzh.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_zyhlwdd.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_zhzyhlwrs.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_htqx.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_qdhtrq.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_htzxqsrq.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_htje.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_htbz.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_fkcs.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_sdxm.getText().toString().isEmpty()) {
            return true;
        }
        if (tv_htqk_xdsdxm.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }
}
