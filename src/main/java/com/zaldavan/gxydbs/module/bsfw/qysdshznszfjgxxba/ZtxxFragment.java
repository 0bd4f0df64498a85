/*
 * Shows and edits one section of a filing form, holding every value in infoMap as pairs of a code
 * key and a name key, for example "fzjgcjDm" and "fzjgcjMc". On view creation, loadArguments takes
 * the "ztxx" map from the arguments, or seeds it from the registration record. fillViews then
 * resolves names from the host activity's code lists, and updateOrgType enables or greys rows
 * according to the type code. Pickers, switches and date fields each update a view and infoMap
 * together. Saving validates, then stores a copy of infoMap in the first entry of the activity's
 * list and goes back.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZtxxFragment extends BaseFragment {

    // 总分机构类型
    @ViewInject(R.id.tv_ztxx_zfjglx)
    private TextView orgTypeView;

    // 跨地区转移类型
    @ViewInject(R.id.ztxx_kdqzylx_title)
    private TextView kdqzylxTitle;
    // 跨地区转移类型
    @ViewInject(R.id.tv_ztxx_kdqzylx)
    private TextView kdqzylxView;

    // 分支机构层级
    @ViewInject(R.id.ztxx_fzjgcj_title)
    private TextView fzjgcjTitle;
    // 分支机构层级
    @ViewInject(R.id.tv_ztxx_fzjgcj)
    private TextView fzjgcjView;

    // 分支机构分配标志
    @ViewInject(R.id.ztxx_fzjgsfjxfp_title)
    private TextView fzjgsfjxfpTitle;
    // 分支机构分配标志
    @ViewInject(R.id.sv_fzjgsfjxfp)
    private SwitchView fzjgsfjxfpSwitch;

    /**
     * Switch bound to the "btsldqbs" key. fillViews defaults the key to "Y" when it is absent, and
     * onBtnClick flips it together with the switch.
     */
    @ViewInject(R.id.sv_btdqsfbs)
    private SwitchView btdqsfbsSwitch;

    // 是否就地缴纳
    @ViewInject(R.id.ztxx_jdjnbs_title)
    private TextView jdjnbsTitle;
    // 是否就地缴纳
    @ViewInject(R.id.sv_jdjnbs)
    private SwitchView jdjnbsSwitch;

    // 不就地缴纳的原因
    @ViewInject(R.id.ztxx_bjdjndyy_title)
    private TextView bjdjndyyTitle;
    // 不就地缴纳的原因
    @ViewInject(R.id.tv_ztxx_bjdjndyy)
    private TextView bjdjndyyView;

    // 是否参与年度汇算清缴
    @ViewInject(R.id.sv_cyndhsqkbs)
    private SwitchView cyndhsqkbsSwitch;

    // 年度汇算清缴预算科目
    @ViewInject(R.id.ztxx_ndqjyskm_title)
    private TextView ndqjyskmTitle;
    // 年度汇算清缴预算科目
    @ViewInject(R.id.tv_ztxx_ndqjyskm)
    private TextView ndqjyskmView;

    // 年度汇算清缴预算分配比例
    @ViewInject(R.id.ztxx_ndhsqjysfpbl_title)
    private TextView ndhsqjysfpblTitle;
    // 年度汇算清缴预算分配比例
    @ViewInject(R.id.tv_ztxx_ndhsqjysfpbl)
    private TextView ndhsqjysfpblView;

    // 有效期起
    @ViewInject(R.id.tv_ztxx_yxqq)
    private TextView yxqqView;
    // 有效期止
    @ViewInject(R.id.tv_ztxx_yxqz)
    private TextView yxqzView;
    // 总机构征管主体
    @ViewInject(R.id.tv_ztxx_zjgzgzt)
    private TextView zjgzgztView;


    /**
     * Host activity, set in loadArguments. It supplies every code list and receives the saved
     * result, so it is null until the view has been created.
     */
    private QysdshznszfjgxxbaActivity activity;
    /**
     * Type code read in loadArguments. updateOrgType treats "1" and "2" specially and sends any
     * other value, including an empty one, to its third branch.
     */
    private String zfjglxCode = "";
    /**
     * Working state for the whole fragment. Views are filled from it, user choices are written
     * into it, and its contents are what the save button hands to the activity.
     */
    private Map<String, Object> infoMap = new HashMap();
    /**
     * Read once when the fragment is constructed, so it reflects the registration record held by
     * GlobalVar at that moment rather than at view creation.
     */
    private Nsrdjxx nsrInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Save is refused while this is false. Both branches of loadArguments set it to true, so it
     * stays false only when the fragment has no arguments.
     */
    private Boolean queried = false;

    /**
     * inject must run before loadArguments, because loadArguments goes on to fillViews and
     * updateOrgType, which write to the injected views.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ztxx, container, false);

        ViewUtils.inject(this, rootView);

        loadArguments();

        return rootView;
    }

    private void loadArguments() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (QysdshznszfjgxxbaActivity) getActivity();

        // With no arguments, infoMap stays empty and queried stays false, so a later tap on save
        // only shows the "not queried" toast.
        if (getArguments() == null) {
            return;
        }
        setTitle("总体信息");
        // The argument map is passed through PbUtils.deepCopy, and edits are made on the result
        // rather than on the map the caller supplied.
        infoMap = PbUtils.deepCopy(
                (HashMap<String, Object>) getArguments().getSerializable("ztxx"));

        // A map that already has "zfjglxDm" is treated as previously saved data. An empty map, or
        // one without that key, falls to the branch that seeds values from registration.
        if (infoMap.size() > 0 && infoMap.containsKey("zfjglxDm")) {

            queried = true;
            zfjglxCode = WdsbUtils.toNonNullString(infoMap.get("zfjglxDm"));
            // fillViews must run before updateOrgType, because updateOrgType decides row states
            // from the text fillViews puts into the cross-region type view.
            fillViews();
            updateOrgType(zfjglxCode);

        } else {//没有已保存的信息时带入登记信息中的总机构信息

            // Seeds the type code and the tax authority code and name from the registration record
            // when nothing has been saved.
            infoMap.put("zfjglxDm", nsrInfo.getZfjglxDm());
            infoMap.put("zgswjgDm", nsrInfo.getZgswjDm());
            infoMap.put("zgswjgmc", nsrInfo.getZgswjmc());
            // Only the first character of the authority code is kept. fillViews shows the "国税"
            // label when that character is "1" and otherwise falls back to the registration
            // gdslxDm check.
            infoMap.put("zjgzgzt", nsrInfo.getZgswjDm().substring(0, 1));
            zfjglxCode = infoMap.get("zfjglxDm").toString();
            fillViews();
            updateOrgType(zfjglxCode);
            queried = true;
        }

    }

    /**
     * For each field, a stored name is shown directly. Otherwise the name is looked up from the
     * stored code and written back, so the next call finds it. Switch keys that are missing get
     * "Y" in the map only, and the switch view is left in whatever state it already has.
     */
    private void fillViews() {

        // Hides the view returned by the host's getmMy while this section is displayed.
        mActivity.getmMy().setVisibility(View.GONE);

        // An empty map skips every row here, leaving only the collection-subject label logic below
        // to run.
        if (infoMap.size() > 0) {
            // 总分机构类型
            if (infoMap.containsKey("zfjglxMc")) {

                orgTypeView.setText((String)infoMap.get("zfjglxMc"));

            } else {

                // The looked-up name is cached under "zfjglxMc", so a restored map shows it
                // without a second lookup.
                String sText = activity.reDmValue(zfjglxCode, activity.getZfjglxDmList());
                orgTypeView.setText(sText);
                infoMap.put("zfjglxMc", sText);
            }
            // 跨地区转移类型
            if (infoMap.containsKey("kdqsszyqylxMc")) {

                kdqzylxView.setText(infoMap.get("kdqsszyqylxMc") + "");

            } else {

                // bindDmValue matches on the list's "code" entry and shows its "text" entry. If
                // nothing matches, both the view and the map are left unchanged.
                bindDmValue(WdsbUtils.toNonNullString(infoMap.get("kdqsszyqylxDm")), "kdqsszyqylxDm", "kdqsszyqylxMc", this.kdqzylxView, activity.getKdqzylxDmList());
            }
            // 分支机构层级
            if (infoMap.containsKey("fzjgcjMc")) {

                fzjgcjView.setText(infoMap.get("fzjgcjMc") + "");

            } else {

                bindDmValue(WdsbUtils.toNonNullString(infoMap.get("fzjgcjDm")), "fzjgcjDm", "fzjgcjMc", this.fzjgcjView, activity.getFzjgcjDmList());
            }
            // 分支机构分配标志
            if (infoMap.containsKey("fzjgjxfpbz")) {

                String fzjgjxfpbz = WdsbUtils.toNonNullString(infoMap.get("fzjgjxfpbz"));
                // Comparison ignores case, so "y" also turns the switch on. Any other value,
                // including an absent one turned into "", turns it off.
                this.fzjgsfjxfpSwitch.setswitch(fzjgjxfpbz.equalsIgnoreCase("Y"));

            } else {

                // Only the map is given the default. The switch itself is not set here.
                infoMap.put("fzjgjxfpbz","Y");
            }
            if (infoMap.containsKey("btsldqbs")) {

                String btsldqbs = WdsbUtils.toNonNullString(infoMap.get("btsldqbs"));
                this.btdqsfbsSwitch.setswitch(btsldqbs.equalsIgnoreCase("Y"));

            } else {

                infoMap.put("btsldqbs", "Y");// default on
            }
            // 是否就地缴纳
            if (infoMap.containsKey("jdjnbs")) {

                String jdjnbs = WdsbUtils.toNonNullString(infoMap.get("jdjnbs"));
                this.jdjnbsSwitch.setswitch(jdjnbs.equalsIgnoreCase("Y"));

            } else {

                infoMap.put("jdjnbs","Y");
            }
            //不就地缴纳的原因
            if (infoMap.containsKey("bjdyjqysdsyyMc")) {

                bjdjndyyView.setText(infoMap.get("bjdyjqysdsyyMc") + "");

            } else {

                // The raw value is passed without conversion to a string. bindDmValue skips the
                // search entirely when it is null.
                bindDmValue(infoMap.get("bjdyjqysdsyyDm"), "bjdyjqysdsyyDm", "bjdyjqysdsyyMc", this.bjdjndyyView, activity.getBjdjnyyDmList());
            }
            // 是否参与年度汇算清缴
            if (infoMap.containsKey("cyndhqjbz")) {

                String cyndhqjbz = WdsbUtils.toNonNullString(infoMap.get("cyndhqjbz"));
                this.cyndhsqkbsSwitch.setswitch(cyndhqjbz.equalsIgnoreCase("Y"));

            } else {

                infoMap.put("cyndhqjbz", "Y");
            }
            // 年度汇算清缴预算科目
            if (infoMap.containsKey("ndhsqjyskmMc")) {

                ndqjyskmView.setText(infoMap.get("ndhsqjyskmMc")+"");

            } else {

                // bindDmCaption reads "caption" instead of "text", matching the "code" and
                // "caption" keys that the budget pickers use.
                bindDmCaption(WdsbUtils.toNonNullString(infoMap.get("ndhsqjyskmDm")), "ndhsqjyskmDm", "ndhsqjyskmMc", this.ndqjyskmView,activity.getYskmList());

            }
            // 年度汇算清缴预算分配比例
            if (infoMap.containsKey("ndhsqjysfpblMc")) {

                ndhsqjysfpblView.setText(infoMap.get("ndhsqjysfpblMc")+"");

            } else {

                bindDmCaption(WdsbUtils.toNonNullString(infoMap.get("ndhsqjysfpblDm")), "ndhsqjysfpblDm", "ndhsqjysfpblMc", this.ndhsqjysfpblView,activity.getYsfpblList());

            }
            // 有效期起
            if (infoMap.containsKey("yxqq")) {

                // Dates are stored as strings and only formatted for display. A missing key leaves
                // the view blank, which validateInput then rejects.
                yxqqView.setText(DateUtils.toDateString((Object) (String) infoMap.get("yxqq")));
            }
            // 有效期止
            if (infoMap.containsKey("yxqz")) {
                yxqzView.setText(DateUtils.toDateString((Object) (String) infoMap.get("yxqz")));
            }
        }

        // 总机构征管主体

        if (!WdsbUtils.toNonNullString(infoMap.get("zjgzgzt")).isEmpty()) {

            // Value "1" shows "国税". Otherwise the registration gdslxDm picks the label: "2" shows
            // "地税", and any other value shows "总局".
            if (WdsbUtils.toNonNullString(infoMap.get("zjgzgzt")).equals("1")) {

                zjgzgztView.setText("国税");
            } else {

                //gdslxDm 为 2 时显示地税
                zjgzgztView.setText(nsrInfo.getGdslxDm().equals("2") ? "地税" : "总局");

            }
        }

    }

    /**
     * xUtils routes clicks on every listed id here. The four switch cases read the current state
     * with getzrsr and write the opposite state to both the switch and infoMap, keeping them in
     * step.
     */
    @OnClick({R.id.tv_ztxx_kdqzylx, R.id.tv_ztxx_fzjgcj, R.id.tv_ztxx_bjdjndyy, R.id.tv_ztxx_ndqjyskm, R.id.tv_ztxx_ndhsqjysfpbl, R.id.tv_ztxx_yxqq, R.id.tv_ztxx_yxqz, R.id.sv_fzjgsfjxfp, R.id.sv_btdqsfbs, R.id.sv_jdjnbs, R.id.sv_cyndhsqkbs, R.id.btn_ztxx})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            // Save path: validateInput first resets the saved flag to false, so the flag becomes
            // true only after the copy below has been stored.
            case R.id.btn_ztxx:
                if (validateInput()) {

                    // Creates a one-element list holding an empty map when the activity has none,
                    // so the get(0) calls that follow have an entry to write to.
                    if (activity.getZtxxListMap() == null) {
                        List mapList = new ArrayList();
                        mapList.add(new HashMap<>());

                        activity.setZtxxListMap(mapList);
                    }

                    ((Map) activity.getZtxxListMap().get(0)).put("ztxx", PbUtils.deepCopy(
                            (HashMap<String, Object>) this.infoMap));


                    ((Map) activity.getZtxxListMap().get(0)).put("ztxx_isSuccess", true);
                    // Leaves the section only on success. On failure the user stays here with a
                    // toast.
                    mActivity.onBackPressed();//保存后退回上一级

                }
                break;
            case R.id.sv_fzjgsfjxfp:
                // Example: with the switch off, getzrsr is false, so the key becomes "Y" and the
                // switch turns on. A second tap reverses both.
                if (!fzjgsfjxfpSwitch.getzrsr()) {

                    infoMap.put("fzjgjxfpbz", "Y");
                    fzjgsfjxfpSwitch.setswitch(true);

                } else {

                    infoMap.put("fzjgjxfpbz", "N");
                    fzjgsfjxfpSwitch.setswitch(false);
                }

                break;
            case R.id.sv_jdjnbs:
                if (!jdjnbsSwitch.getzrsr()) {

                    jdjnbsSwitch.setswitch(true);
                    infoMap.put("jdjnbs","Y");

                } else {

                    jdjnbsSwitch.setswitch(false);
                    infoMap.put("jdjnbs","N");

                }
                break;
            case R.id.sv_btdqsfbs:

                if (!btdqsfbsSwitch.getzrsr()) {

                    btdqsfbsSwitch.setswitch(true);

                    infoMap.put("btsldqbs", "Y");
                } else {

                    btdqsfbsSwitch.setswitch(false);
                    infoMap.put("btsldqbs", "N");
                }
                break;
            case R.id.sv_cyndhsqkbs:

                if (!cyndhsqkbsSwitch.getzrsr()) {

                    cyndhsqkbsSwitch.setswitch(true);

                    infoMap.put("cyndhqjbz", "Y");
                } else {

                    cyndhsqkbsSwitch.setswitch(false);
                    infoMap.put("cyndhqjbz", "N");
                }
                break;
            // A null list gives a toast instead of a dialog. A selection stores both code and
            // caption, so fillViews can later show the name without a lookup.
            case R.id.tv_ztxx_kdqzylx:
                if (this.activity.getKdqzylxDmList() != null) {

                    PbUtils.showCallDmDialog(mActivity, "跨地区转移类型", this.activity.getKdqzylxDmList(), new CallDm() {
                        @Override
                        public void onPairSelected(String dmValue, String dmCaption) {

                            kdqzylxView.setText(dmCaption);
                            infoMap.put("kdqsszyqylxDm", dmValue);
                            infoMap.put("kdqsszyqylxMc", dmCaption);

                        }
                    });

                } else {
                    toast("跨地区转移类型没有数据");
                }
                break;
            case R.id.tv_ztxx_fzjgcj:
                if (this.activity.getFzjgcjDmList() != null) {

                    PbUtils.showCallDmDialog(mActivity, "分支机构层级", this.activity.getFzjgcjDmList(), new CallDm() {
                        @Override
                        public void onPairSelected(String dmValue, String dmCaption) {

                            fzjgcjView.setText(dmCaption);
                            infoMap.put("fzjgcjDm", dmValue);
                            infoMap.put("fzjgcjMc", dmCaption);

                        }
                    });

                } else {
                    toast("分支机构层级没有数据");
                }
                break;
            case R.id.tv_ztxx_bjdjndyy:
                if (this.activity.getBjdjnyyDmList() != null) {

                    PbUtils.showCallDmDialog(mActivity, "不就地缴纳的原因", this.activity.getBjdjnyyDmList(), new CallDm() {
                        @Override
                        public void onPairSelected(String dmValue, String dmCaption) {

                            bjdjndyyView.setText(dmCaption);
                            infoMap.put("bjdyjqysdsyyDm", dmValue);
                            infoMap.put("bjdyjqysdsyyMc", dmCaption);

                        }
                    });

                } else {
                    toast("不就地缴纳的原因没有数据");
                }
                break;
            // These two pickers go through WdsbUtils with explicit "code" and "caption" keys,
            // unlike the PbUtils dialogs above.
            case R.id.tv_ztxx_ndqjyskm:// 年度汇算清缴预算科目
                if (this.activity.getYskmList() != null) {

                    WdsbUtils.showKeyTcxsDialog(mActivity, "年度清缴预算科目", "code", "caption", this.activity.getYskmList(), new CallDm() {
                        @Override
                        public void onPairSelected(String dmValue, String dmCaption) {

                            ndqjyskmView.setText(dmCaption);
                            infoMap.put("ndhsqjyskmDm", dmValue);
                            infoMap.put("ndhsqjyskmMc", dmCaption);

                        }
                    });

                } else {
                    toast("年度清缴预算科目没有数据");
                }
                break;
            case R.id.tv_ztxx_ndhsqjysfpbl:// 年度汇算清缴预算分配比例
                if (this.activity.getYsfpblList() != null) {

                    WdsbUtils.showKeyTcxsDialog(mActivity, "年度汇算清缴预算分配比例", "code", "caption", this.activity.getYsfpblList(), new CallDm() {
                        @Override
                        public void onPairSelected(String dmValue, String dmCaption) {

                            ndhsqjysfpblView.setText(dmCaption);
                            infoMap.put("ndhsqjysfpblDm", dmValue);
                            infoMap.put("ndhsqjysfpblMc", dmCaption);

                        }
                    });

                } else {
                    toast("年度汇算清缴预算分配比例没有数据");
                }
                break;
            case R.id.tv_ztxx_yxqq:
                // The picked start is written to the view, infoMap and the activity. The end-date
                // check reads it back from the view and from infoMap.
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {

                        yxqqView.setText(serverTime);
                        infoMap.put("yxqq", serverTime);

                        activity.setYxqq(serverTime);
                    }
                });
                break;
            case R.id.tv_ztxx_yxqz:
                // The end date cannot be chosen until a start date is shown, because the check
                // below parses the start from the view text.
                if (yxqqView.getText().toString().isEmpty()) {
                    toast("请先选择有效期起");
                    return;
                }

                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {
                        // 有效期起不能晚于有效期止
                        if (DateUtils.parseDate(yxqqView.getText()).after(DateUtils.parseDate(serverTime))) {
                            // Only a start strictly after the end is rejected. Nothing is stored,
                            // so the previous end value stays in place.
                            toast("有效期止须大于有效期起，请重新选择");
                            return;
                        }
                        // 与其他记录（按 hznsuuid 区分）的有效期不能交叉
                        if (activity.getCxhznsqyxxbabList() != null && activity.getCxhznsqyxxbabList().size()>0) {
                            // Each saved record is compared except those with the same "hznsuuid"
                            // as infoMap. The range checked runs from infoMap's "yxqq" to the
                            // newly picked end date.
                            for (Map mp : activity.getCxhznsqyxxbabList()){
                                if (!mp.get("hznsuuid").equals(infoMap.get("hznsuuid")) && WdsbUtils.isDateRangeOverlap(infoMap.get("yxqq").toString(),serverTime,mp.get("yxqq").toString(),mp.get("yxqz").toString(),DateUtils.dateFormat)) {
                                    toast("有效期不能存在交叉");
                                    return;
                                }
                            }
                        }

                        // Reached only after both checks pass. The activity, the view and infoMap
                        // all receive the same end value.
                        activity.setYxqz(serverTime);

                        yxqzView.setText(serverTime);
                        infoMap.put("yxqz", serverTime);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Marks the first list entry as unsaved before checking, so a failed save never leaves an
     * earlier success flag behind. The checks run in order, and the first failure shows its toast
     * and stops.
     */
    private Boolean validateInput() {

        ((Map)activity.getZtxxListMap().get(0)).put("ztxx_isSuccess", false);// 先置为未成功，校验通过后再置为成功

        // Covers the case where no arguments were supplied, since both branches of loadArguments
        // set queried to true.
        if (!queried) {

            toast("该纳税人未查询到总机构信息，请到大厅维护");
            return false;
        }

        if (yxqqView.getText().toString().isEmpty()) {

            toast("请选择有效期起");
            return false;
        }
        if (yxqzView.getText().toString().isEmpty()) {
            toast("请选择有效期止");
            return false;
        }
        return true;
    }


    /**
     * Code "1" greys out three rows. Code "2" and every other code each enable or disable seven
     * rows, depending on whether the cross-region type view shows the exact text "非跨地区税收转移企业".
     */
    private void updateOrgType(String code) {
        if (code.equals("1")) {

            orgTypeView.setText("总机构");
            setRowEnabled(this.fzjgcjTitle, this.fzjgcjView, null, false);
            setRowEnabled(this.fzjgsfjxfpTitle, null, this.fzjgsfjxfpSwitch, false);
            setRowEnabled(this.bjdjndyyTitle, this.bjdjndyyView, null, false);

        } else if (code.equals("2")) {

            orgTypeView.setText("分支机构");

            // This compares the text currently displayed, as set by fillViews from
            // "kdqsszyqylxMc", not the value held in infoMap.
            if (this.kdqzylxView.getText().equals("非跨地区税收转移企业")) {
                // 分支机构层级
                setRowEnabled(this.fzjgcjTitle, this.fzjgcjView, null, false);
                // 跨地区转移类型
                setRowEnabled(this.kdqzylxTitle,this.kdqzylxView,null,false);
                // 分支机构分配标志
                setRowEnabled(this.fzjgsfjxfpTitle, null, this.fzjgsfjxfpSwitch, false);
                // 是否就地缴纳
                setRowEnabled(this.jdjnbsTitle, null, this.jdjnbsSwitch, false);
                // 不就地缴纳的原因
                setRowEnabled(this.bjdjndyyTitle, this.bjdjndyyView, null, false);
                // 年度汇算清缴预算科目
                setRowEnabled(this.ndqjyskmTitle, this.ndqjyskmView, null, false);
                // 年度汇算清缴预算分配比例
                setRowEnabled(this.ndhsqjysfpblTitle, this.ndhsqjysfpblView, null, false);
            } else {//跨地区转移企业

                // 分支机构层级
                setRowEnabled(this.fzjgcjTitle, this.fzjgcjView, null, true);
                // 跨地区转移类型
                setRowEnabled(this.kdqzylxTitle,this.kdqzylxView,null,true);
                // 分支机构分配标志
                setRowEnabled(this.fzjgsfjxfpTitle, null, this.fzjgsfjxfpSwitch, true);
                // 是否就地缴纳
                setRowEnabled(this.jdjnbsTitle, null, this.jdjnbsSwitch, true);
                // 不就地缴纳的原因
                setRowEnabled(this.bjdjndyyTitle, this.bjdjndyyView, null, true);
                // 年度汇算清缴预算科目
                setRowEnabled(this.ndqjyskmTitle, this.ndqjyskmView, null, true);
                // 年度汇算清缴预算分配比例
                setRowEnabled(this.ndhsqjysfpblTitle, this.ndhsqjysfpblView, null, true);

            }


        } else {//分总机构

            // Every code other than "1" and "2", including an empty one, takes this path.
            orgTypeView.setText("分总机构");
            if (this.kdqzylxView.getText().equals("非跨地区税收转移企业")) {
                // 分支机构层级
                setRowEnabled(this.fzjgcjTitle, this.fzjgcjView, null, false);
                // 跨地区转移类型
                setRowEnabled(this.kdqzylxTitle,this.kdqzylxView,null,false);
                // 分支机构分配标志
                setRowEnabled(this.fzjgsfjxfpTitle, null, this.fzjgsfjxfpSwitch, false);
                // 是否就地缴纳
                setRowEnabled(this.jdjnbsTitle, null, this.jdjnbsSwitch, false);
                // 不就地缴纳的原因
                setRowEnabled(this.bjdjndyyTitle, this.bjdjndyyView, null, false);
                // 年度汇算清缴预算科目
                setRowEnabled(this.ndqjyskmTitle, this.ndqjyskmView, null, false);
                // 年度汇算清缴预算分配比例
                setRowEnabled(this.ndhsqjysfpblTitle, this.ndhsqjysfpblView, null, false);
            } else {//跨地区转移企业

                // 分支机构层级
                setRowEnabled(this.fzjgcjTitle, this.fzjgcjView, null, true);
                // 跨地区转移类型
                setRowEnabled(this.kdqzylxTitle,this.kdqzylxView,null,true);
                // 分支机构分配标志
                setRowEnabled(this.fzjgsfjxfpTitle, null, this.fzjgsfjxfpSwitch, true);
                // 是否就地缴纳
                setRowEnabled(this.jdjnbsTitle, null, this.jdjnbsSwitch, true);
                // 不就地缴纳的原因
                setRowEnabled(this.bjdjndyyTitle, this.bjdjndyyView, null, true);
                // 年度汇算清缴预算科目
                setRowEnabled(this.ndqjyskmTitle, this.ndqjyskmView, null, true);
                // 年度汇算清缴预算分配比例
                setRowEnabled(this.ndhsqjysfpblTitle, this.ndhsqjysfpblView, null, true);

            }
        }
    }

    /**
     * The switch is used only when textView is null. Disabling clears the text view or the
     * switch's left background, but the matching infoMap entries keep their values.
     */
    private void setRowEnabled(TextView title, TextView textView, SwitchView switchView, Boolean enabled) {
        if (textView != null) {
            textView.setClickable(enabled);
        } else {
            switchView.setClickable(enabled);
            if (enabled) {
                // Enabling a switch row also calls selectFirst on it, independently of the value
                // stored in infoMap.
                switchView.selectFirst();
            }

        }

        if (!enabled) {
            // Disabled titles use colour T3, and enabled titles use T2.
            title.setTextColor(getResources().getColor(R.color.T3));

            if (textView != null) {

                textView.setText("");

            } else {

                switchView.clearLeftBackground();
                switchView.setClickable(enabled);
            }
        } else {

            title.setTextColor(getResources().getColor(R.color.T2));
        }
    }

    /**
     * Linear search that stops at the first entry whose "code" equals value. Both the code and its
     * "text" are written back under the given keys.
     */
    private void bindDmValue(Object value, String dm, String dm1, TextView textView, List<Map<String, Object>> lst ){

        if (lst.size() > 0) {

            if (value != null) {
                for (Map<String, Object> dic:lst) {

                    if (dic.get("code").equals(value)){
                        textView.setText((String) dic.get("text"));
                        infoMap.put(dm, dic.get("code"));
                        infoMap.put(dm1, dic.get("text"));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same search as bindDmValue, but it tolerates a null list and reads the name from "caption".
     */
    private void bindDmCaption(Object value, String dm, String dm1, TextView textView, List<Map<String, Object>> lst ){

        if (lst != null) {

            if (value != null) {
                for (Map<String, Object> dic:lst) {

                    if (dic.get("code").equals(value)){
                        textView.setText((String) dic.get("caption"));
                        infoMap.put(dm, dic.get("code"));
                        infoMap.put(dm1, dic.get("caption"));
                        break;
                    }
                }
            }
        }
    }

}
