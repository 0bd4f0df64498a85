/*
 * Collects and submits a property transaction record: the operator's identity, the handling tax
 * office, and three sections whose data lives in maps on the host activity. On creation it does
 * one of two things. It either prefills the operator fields from the logged-in taxpayer, or, when
 * the activity carries a record id, fetches the saved record, copies its nested parts into the
 * activity's maps and buyer list, looks up the office name and marks all three sections complete.
 * Submitting first validates the fields and status labels. It then sends an XML fragment that ends
 * in an escaped taxML document built from the same activity maps, and opens a result fragment with
 * the returned record.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.ClfytdhzcxFragment;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every server call here goes through RemoteServiceInvoker with service "D6666" and a tranId that
 * names the operation.
 */
public class ZlfjyxxcjYtdFragment extends BaseFragment {

    // 业务办理税务机关
    @ViewInject(R.id.tv_ywblswjg)
    private TextView ywblswjgView;

    // 经办人身份证号码
    @ViewInject(R.id.et_jbrsfzhm)
    private EditText jbrIdCardEdit;

    // 经办人姓名
    @ViewInject(R.id.et_jbrxm)
    private EditText jbrNameEdit;

    // 经办人联系电话
    @ViewInject(R.id.et_jbrsjhm)
    private EditText jbrPhoneEdit;

    // 经办人联系电话区域（仅增量模式下可见）
    @ViewInject(R.id.ll_jbrlxdh)
    private View jbrContactLayout;

    // 不动产基本信息完成状态
    @ViewInject(R.id.tv_bdcjbxx_wc)
    private TextView bdcjbxxStatusView;

    // 房屋交易信息完成状态
    @ViewInject(R.id.tv_fwjyxx_wc)
    private TextView fwjyxxStatusView;

    // 买方信息完成状态
    @ViewInject(R.id.tv_mfxx_wc)
    private TextView mfxxStatusView;

    /**
     * submitSave treats an empty value as the insert case (czlx 01, today in lrrq and yshsj, empty
     * xgrq) and any other value as the update case (czlx 02, today in xgrq).
     */
    private String sxid = "";
    private String djxh;
    private String nsrmc;
    private String currentDate;
    /**
     * These office fields default to empty strings and are filled only for non-natural-person
     * taxpayers, so for natural persons fillJbrInfo leaves the handling office empty until one is
     * picked in the dialog.
     */
    private String zgswskfjDm = "";
    private String zgswjDm = "";
    private String zgswjmc = "";
    private String nsrsbh = "";

    private User user;
    private Nsrdjxx nsrdjxx;
    /**
     * Operator details for non-natural-person taxpayers, read under the keys jbrmc, jbrsfzjhm and
     * lxdh.
     */
    private Map<String, Object> jbrMap;
    /**
     * Raw result of the load call, kept in a field because fillFormFromResponse reads it instead
     * of taking a parameter.
     */
    private Map<String, Object> responseMap;
    /**
     * Cast once in createViewImpl; its bdcjbxxMap, fwjyxxMap and mfxxList are the store this
     * fragment fills when loading and reads when submitting.
     */
    private ZlfjyxxcjYtdActivity activity;

    /**
     * The loaded dzswjYtdSxVO map, null until a saved record arrives; submitSave reads sxblztDm,
     * lcslid and sjgsdq from it and sends empty values while it is null.
     */
    Map<String, Object> ytdSxMap;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zlfjyxxcj_ytd, null);
        // Binds the @ViewInject fields and the @OnClick handler to views under rootView; every
        // later view access depends on this running first.
        ViewUtils.inject(this, rootView);
        mActivity.getIntent().getExtras();
        activity = (ZlfjyxxcjYtdActivity) mActivity;
        // A parameter equal to AppSettings.getServiceUrl("dicttable") or null gives the
        // incremental title, any other value the new-house title; a null parameter still makes
        // isIncrementalMode false, so the phone row is hidden in that case.
        String xtcsJbrLxdh = GlobalVar.getInstance().getXtcs().getJBRLXDH();
        // 根据系统参数控制标题显示
        if (xtcsJbrLxdh != null) {
            if (!xtcsJbrLxdh
                    .equals(AppSettings.getServiceUrl("dicttable"))) {
                setTitle("新房交易信息采集");
            } else {
                setTitle("增量房交易信息采集");
            }
        } else {
            setTitle("增量房交易信息采集");
        }
        // 根据增量模式控制经办人联系电话区域的可见性
        if (!isIncrementalMode()) {
            jbrContactLayout.setVisibility(View.GONE);
        }
        // Identity fields are set here before fillJbrInfo or the load path runs, since both read
        // user, nsrdjxx, jbrMap and the tax office fields.
        if (GlobalVar.isZrr()) {
            user = GlobalVar.getInstance().getCurrentUser();
            djxh = user.getDjxh();
            nsrmc = user.getNsrmc();
            nsrsbh = user.getNsrsbh();
        } else {
            nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
            jbrMap = GlobalVar.getInstance().jbrMap;
            djxh = nsrdjxx.getDjxh();
            // For organisations the nsrmc later sent on submit is the operator name from jbrMap,
            // not a name taken from nsrdjxx.
            nsrmc = (String) jbrMap.get("jbrmc");
            zgswskfjDm = nsrdjxx.getZgswskfjDm();
            zgswjDm = nsrdjxx.getZgswjDm();
            zgswjmc = nsrdjxx.getZgswjmc();
            nsrsbh = nsrdjxx.getNsrsbh();
        }
        // Captured once per view creation; submitSave writes this value into whichever date
        // elements the insert or update case uses.
        currentDate = DateUtils.getToday();
        // No record id on the activity means a new entry prefilled from the logged-in taxpayer;
        // otherwise the saved record is fetched, and the form keeps its layout defaults until the
        // response arrives.
        if (TextUtils.isEmpty(activity.sxid)) {
            fillJbrInfo();
        } else {
            loadYtdBySxid(activity.sxid);
        }
        return rootView;
    }

    /**
     * 根据事项ID加载已保存的数据
     */
    private void loadYtdBySxid(String sxId) {
        // This progress dialog is dismissed on error or in handleResult, and loadSwjgName
        // dismisses again once the office name arrives.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> requestMap = new HashMap<>();
        // The request body is an XML fragment with the id between sxid tags, e.g. id abc becomes
        // <sxid>abc</sxid>.
        requestMap.put("s", "<sxid>" + sxId + "</sxid>");
        requestMap.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
        RemoteServiceInvoker.invokeService("D6666", requestMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        AnimDialogHelper.dismiss();
                        responseMap = (Map) result;
                        XmlUtils.toXml(responseMap);
                        fillFormFromResponse();
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String message) {
                        AnimDialogHelper.dismiss();
                        // The dialog is dismissed before the base handler's own error treatment
                        // runs, so it does not stay over it.
                        super.handleError(error, message);
                    }
                });
    }

    /**
     * 用接口返回的数据填充表单及三个子模块的数据
     */
    private void fillFormFromResponse() {
        // A null or empty response returns before anything is filled, so the status labels keep
        // their layout text and loadSwjgName is not called.
        if (responseMap == null || responseMap.size() < 1) {
            return;
        }
        ytdSxMap = (Map) responseMap.get("dzswjYtdSxVO");
        // Only the office code comes from the record; loadSwjgName reads this tag to fetch the
        // display name.
        ywblswjgView.setTag(PbUtils.getStringFromMap(ytdSxMap, "zgswjDm"));
        jbrIdCardEdit.setText(PbUtils
                .getStringFromMap(ytdSxMap, "dlrsfzjhm"));
        jbrNameEdit.setText(PbUtils.getStringFromMap(ytdSxMap,
                "nsrmc"));
        jbrPhoneEdit.setText(PbUtils.getStringFromMap(ytdSxMap, "lxdh"));
        // Walks DzswjYtdQtxxVO, response, fcjycjbdywbw and fcjycjbd, the same nesting
        // buildXmlRequest writes; each level is cast and dereferenced directly, so a record
        // lacking any level throws here.
        Map dzswjYtdQtxx = (Map) responseMap.get("DzswjYtdQtxxVO");
        Map requestMap = (Map) dzswjYtdQtxx.get("response");
        Map fcjycjbdywbw = (Map) requestMap.get("fcjycjbdywbw");
        Map map = (Map) fcjycjbdywbw.get("fcjycjbd");
        Map zlfxsxxForm = (Map) map.get("zlfxsxxForm");
        Map fyjyxxGrid = (Map) map.get("fyjyxxGrid");
        Map fyjyxxGridlb = (Map) fyjyxxGrid.get("fyjyxxGridlb");
        Map fyjdxxVO = (Map) fyjyxxGridlb.get("SBCxsFyjbxxVO");
        Map fcjycjxxVO = (Map) fyjyxxGridlb.get("SBCxsFcjycjxxVO");
        // Buyer rows are read as a list of maps from zrfnsrxxGrid and zrfnsrxxGridlb through
        // JSONUtils.getListValue.
        List<Map<String, Object>> mfxxList = JSONUtils.getListValue(
                (Map) fyjyxxGridlb.get("zrfnsrxxGrid"), "zrfnsrxxGridlb");
        //1.1、不动产基本信息存入activity
        activity.bdcjbxxMap.put("xzqh_dm", PbUtils.getStringFromMap(zlfxsxxForm, "xzqhszDm"));
        // Server field names become the activity's own keys here, e.g. xzqhszDm becomes xzqh_dm;
        // buildXmlRequest maps them back, so a key renamed on one side must be renamed on the
        // other.
        activity.bdcjbxxMap.put("jdxzDm", PbUtils.getStringFromMap(zlfxsxxForm, "jdxzDm"));
        activity.bdcjbxxMap.put("fwsdswjgDm", PbUtils.getStringFromMap(zlfxsxxForm, "fwsdswjgDm"));
        activity.bdcjbxxMap.put("kfqymc", PbUtils.getStringFromMap(zlfxsxxForm, "kfqymc"));

        //2.1、房屋交易信息存入activity
        activity.fwjyxxMap.put("qszyfs_dm", PbUtils.getStringFromMap(fcjycjxxVO, "qsqszylbDm"));
        // Trade fields are renamed the same way, e.g. qsqszylbDm becomes qszyfs_dm and dqyskje
        // becomes jyjg; on submit jyjg is written back to dqyskje, jyjg and htje alike.
        activity.fwjyxxMap.put("qszydxlx_dm", PbUtils.getStringFromMap(fcjycjxxVO, "qsqszydxDm"));
        activity.fwjyxxMap.put("qszyyt_dm", PbUtils.getStringFromMap(fcjycjxxVO, "qsqszyytDm"));
        activity.fwjyxxMap.put("htqdrq", PbUtils.getStringFromMap(fcjycjxxVO, "htqdsj"));
        activity.fwjyxxMap.put("jyjg", PbUtils.getStringFromMap(fcjycjxxVO, "dqyskje"));
        // Building fields come from the other VO, SBCxsFyjbxxVO, e.g. lc2 becomes lc and mj
        // becomes jzmj, the area buildXmlRequest divides by.
        activity.fwjyxxMap.put("lc", PbUtils.getStringFromMap(fyjdxxVO, "lc2"));
        activity.fwjyxxMap.put("fwzh", PbUtils.getStringFromMap(fyjdxxVO, "fwzh"));
        activity.fwjyxxMap.put("fjh", PbUtils.getStringFromMap(fyjdxxVO, "fjh"));
        activity.fwjyxxMap.put("jg_dm", PbUtils.getStringFromMap(fyjdxxVO, "jzjglxDm"));
        activity.fwjyxxMap.put("cxDm", PbUtils.getStringFromMap(fyjdxxVO, "cxDm"));
        activity.fwjyxxMap.put("fwdz", PbUtils.getStringFromMap(fyjdxxVO, "tdfwdz")); //地址字段
        activity.fwjyxxMap.put("dy", PbUtils.getStringFromMap(fyjdxxVO, "dyh"));
        activity.fwjyxxMap.put("jzmj", PbUtils.getStringFromMap(fyjdxxVO, "mj"));
        //3.1、买方信息逐条存入activity.mfxxList
        for (Map<String, Object> mfxx : mfxxList) {

            // Each buyer is copied into a new map with activity keys (nsrsbh to mfnsrsbh, sfzjhm
            // to zjhm, nsrmc to xm, sfzjzlDm to zjlx_dm) and appended to activity.mfxxList, which
            // is not cleared first.
            Map mfxxItem = new HashMap();
            mfxxItem.put("dz", PbUtils.getStringFromMap(mfxx, "dz"));
            mfxxItem.put("mfnsrsbh", PbUtils.getStringFromMap(mfxx, "nsrsbh"));
            mfxxItem.put("lxdh", PbUtils.getStringFromMap(mfxx, "lxdh"));
            mfxxItem.put("zjhm", PbUtils.getStringFromMap(mfxx, "sfzjhm"));
            mfxxItem.put("gjDm", PbUtils.getStringFromMap(mfxx, "gjDm"));
            mfxxItem.put("djxh", PbUtils.getStringFromMap(mfxx, "djxh"));
            mfxxItem.put("xm", PbUtils.getStringFromMap(mfxx, "nsrmc"));
            mfxxItem.put("fwtcDm", PbUtils.getStringFromMap(mfxx, "fwtcDm"));
            mfxxItem.put("szfe2", PbUtils.getStringFromMap(mfxx, "szfe2"));
            mfxxItem.put("zjlx_dm", PbUtils.getStringFromMap(mfxx, "sfzjzlDm"));


            activity.mfxxList.add(mfxxItem);
        }
        // The office-name lookup is chained last, so the completed marks appear only after all
        // three stores are filled.
        loadSwjgName();
    }

    /**
     * 根据税务机关代码加载税务机关名称
     */
    private void loadSwjgName() {
        // Looks up the name for the tag's code in column swjg_dm of dictionary table dm_gy_swjg;
        // the callback shows the name and marks all three sections done, so a loaded record counts
        // as fully completed.
        DMUtils.queryDictValue(mActivity, "dm_gy_swjg", "swjg_dm",
                (String) ywblswjgView.getTag(),
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object result) {
                        // Closes the progress dialog opened in loadYtdBySxid, ending the load
                        // chain.
                        AnimDialogHelper.dismiss();
                        System.out.print(result);
                        ywblswjgView.setText((String) result);
                        markAllCompleted();
                    }
                });
    }

    /**
     * 标记所有子模块为已完成状态
     */
    private void markAllCompleted() {
        // 更新不动产基本信息状态
        bdcjbxxStatusView.setText("已完成");
        // Colour T5 with the text 已完成 is the completed look; validateInput checks only the text,
        // not the colour.
        bdcjbxxStatusView
                .setTextColor(mActivity.getResources().getColor(R.color.T5));
        fwjyxxStatusView.setText("已完成");
        fwjyxxStatusView
                .setTextColor(mActivity.getResources().getColor(R.color.T5));
        // 更新买方信息状态
        mfxxStatusView.setText("已完成");
        mfxxStatusView
                .setTextColor(mActivity.getResources().getColor(R.color.T5));
    }

    /**
     * 判断是否为增量模式（根据系统参数控制）
     */
    private boolean isIncrementalMode() {
        // True only when the system parameter is non-null and equals
        // AppSettings.getServiceUrl("dicttable"); null or any other value gives false.
        String xtcsJbrLxdh = GlobalVar.getInstance().getXtcs().getJBRLXDH();
        if (xtcsJbrLxdh != null) {
            if (xtcsJbrLxdh.equals(AppSettings.getServiceUrl("dicttable"))) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 填充经办人信息（根据是否自然人使用不同数据源）
     */
    private void fillJbrInfo() {
        // Requires createViewImpl to have set user for natural persons, or nsrdjxx and jbrMap
        // otherwise, under the same GlobalVar.isZrr() result.
        if (GlobalVar.isZrr()) {
            // 自然人
            jbrIdCardEdit.setText(user.getZjhm());
            jbrNameEdit.setText(user.getNsrmc());
            jbrPhoneEdit.setText(user.getLxdh());
        } else {
            // 非自然人
            ywblswjgView.setText(nsrdjxx.getZgswjmc());
            jbrIdCardEdit.setText(PbUtils.getStringFromMap(jbrMap,
                    "jbrsfzjhm"));
            jbrNameEdit.setText(PbUtils.getStringFromMap(jbrMap,
                    "jbrmc"));
            jbrPhoneEdit.setText(PbUtils.getStringFromMap(
                    jbrMap, "lxdh"));
        }
        // 默认使用主管税务机关
        ywblswjgView.setTag(zgswjDm);
        // Both branches end with the supervising office as the default: its code as tag, which
        // submitSave sends as zgswjDm, and its name as text, which validateInput checks; for
        // natural persons both are empty strings.
        ywblswjgView.setText(zgswjmc);
    }

    /**
     * One handler serves the three section labels, the office picker and submit; each status label
     * also opens its section's fragment.
     */
    @OnClick({R.id.tv_bdcjbxx_wc,R.id.tv_mfxx_wc,R.id.tv_fwjyxx_wc,R.id.tv_ywblswjg,R.id.tv_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ywblswjg:
                // The chosen name becomes the text and the code the tag, replacing the defaults
                // from fillJbrInfo or from the loaded record.
                new SlswjgDiolog(mActivity, new ArrayList<String>(), new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String mc, String dm) {
                        ywblswjgView.setText(mc);
                        ywblswjgView.setTag(dm);
                    }
                },1).show();
                break;
            case R.id.tv_fwjyxx_wc:
                nextFragment(new ZlfjyxxcjYtdFwjyxxFragment());
                break;
            case R.id.tv_mfxx_wc:
                nextFragment(new ZlfjyxxcjYtdMfxxFragment());
                break;
            case R.id.tv_submit:
                validateInput();
                break;
            case R.id.tv_bdcjbxx_wc:
                nextFragment(new ZlfjyxxcjYtdBdcjbxxFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Fragment隐藏状态改变回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 刷新各子模块的完成状态显示
     *
     * @param moduleIndex 模块索引：0-不动产基本信息， 1-房屋交易信息， 2-买方信息
     */
    public void refreshCompletedStatus(int moduleIndex) {
        // Marks one section done; indices other than 0, 1 or 2 reach default and change nothing.
        switch (moduleIndex) {
            case 0:
                // 不动产基本信息完成
                bdcjbxxStatusView.setText("已完成");
                bdcjbxxStatusView.setTextColor(mActivity.getResources().getColor(
                        R.color.T5));
                break;
            case 1:
                // 房屋交易信息完成
                fwjyxxStatusView.setText("已完成");
                fwjyxxStatusView.setTextColor(mActivity.getResources().getColor(
                        R.color.T5));
                break;
            case 2:
                // 买方信息完成
                mfxxStatusView.setText("已完成");
                mfxxStatusView.setTextColor(mActivity.getResources().getColor(
                        R.color.T5));
                break;
            default:
                break;
        }
    }

    /**
     * 校验表单输入并决定是否提交
     */
    private void validateInput() {
        // All checks run before deciding, so the dialog lists every problem at once instead of
        // only the first.
        List<String> errorList = new ArrayList<>();
        // 校验业务办理税务机关
        if (TextUtils.isEmpty(ywblswjgView.getText().toString())) {
            errorList.add("业务办理税务机关未选择");
        }
        // 校验经办人身份证号
        if (!Validator.isIdCard(jbrIdCardEdit.getText().toString()
                )) {
            errorList.add("经办人身份证号码未填写正确");
        }
        // 校验经办人姓名
        if (TextUtils.isEmpty(jbrNameEdit.getText().toString())) {
            errorList.add("经办人姓名未填写");
        }
        // 校验经办人手机号码（增量模式下）
        if (TextUtils.isEmpty(jbrPhoneEdit.getText().toString())
                && isIncrementalMode()) {
            // A phone number is required only in incremental mode, matching the row that
            // createViewImpl hides otherwise.
            errorList.add("经办人手机号码未填写");
        }
        // 校验不动产基本信息是否完成
        if (bdcjbxxStatusView.getText().toString().equals("未完成")) {
            // A section counts as unfinished only while its label reads exactly 未完成; any other
            // text, such as the 已完成 set by refreshCompletedStatus or markAllCompleted, passes.
            errorList.add("请审核\"不动产基本信息\"");
        }
        // 校验房屋交易信息是否完成
        if (fwjyxxStatusView.getText().toString().equals("未完成")) {
            errorList.add("请审核\"房屋交易信息\"");
        }
        // 校验买方信息是否完成
        if (mfxxStatusView.getText().toString().equals("未完成")) {
            errorList.add("请审核\"买方信息\"");
        }
        // 显示错误信息或进行保存
        if (errorList.size() > 0) {
            StringBuilder message = new StringBuilder("提示:");
            for (int i = 1; i < errorList.size() + 1; i++) {
                message.append("\n" + i + "、" + errorList.get(i - 1));
            }
            AnimDialogHelper.alertConfirmMessage(mActivity, message.toString());
        } else {
            // Reached only when the error list is empty.
            submitSave();
        }
    }

    /**
     * 提交保存数据到服务器
     */
    private void submitSave() {
                // The body has three sibling elements: the DzswjYtdSxVO header, an empty
                // DzswjYtdFlzlxxGrid, and DzswjYtdQtxxVO, whose request element holds the escaped
                // document from buildXmlRequest.
                Map<String, Object> requestParams = new HashMap<>();
                StringBuilder sb = new StringBuilder();
                // Phone and operator name pass through TextUtils.htmlEncode, so characters such as
                // & or < in them do not break the fragment.
                sb.append("<DzswjYtdSxVO>")
                        .append("<xgrq>" + (sxid.isEmpty() ? "" : currentDate) + "</xgrq>")
                                // 修改日期，仅更新时传
                        .append("<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>")
                                // 录入人代码
                        .append("<yshryDm></yshryDm>")
                                // 审核人员代码
                        .append("<dzbzdszlDm>BDA0610304</dzbzdszlDm>")
                        .append("<xtbm>DZSWJAPP</xtbm>")
                                // 系统编码
                        .append("<ywyDm>A03</ywyDm>")
                        .append("<lrrq>" + (sxid.isEmpty() ? currentDate : "") + "</lrrq>")
                                // 录入日期，仅新增时传
                        .append("<yshsj>" + (sxid.isEmpty() ? currentDate : "") + "</yshsj>")
                                // 预审核时间，仅新增时传
                        .append("<djxh>" + djxh + "</djxh>")
                        .append("<sxblztDm>"
                                        + (ytdSxMap == null ? "" :  ytdSxMap
                                        .get("sxblztDm"))
                                        + "</sxblztDm>")
                        .append("<czlx>" + (sxid.isEmpty() ? "01" : "02") + "</czlx>")
                                // 操作类型
                        .append("<ysbtghzzlDm></ysbtghzzlDm>")
                        .append("<zgswskfjDm>" + zgswskfjDm + "</zgswskfjDm>")
                        .append("<nsrmc>" + nsrmc + "</nsrmc>")
                                // 纳税人名称
                        .append("<lxdh>" + TextUtils.htmlEncode(jbrPhoneEdit.getText().toString()) + "</lxdh>")
                                // 经办人联系电话
                        .append("<lcslid>"
                                        + (ytdSxMap == null ? "" :  ytdSxMap.get("lcslid"))
                                        + "</lcslid>")
                        .append("<slswsxDm>SXW061000003</slswsxDm>")
                        .append("<sqlsh></sqlsh>")
                        .append("<filename></filename>")
                        .append("<sxbt>增量房交易信息采集</sxbt>")
                        .append("<slyj></slyj>")
                        .append("<spjg></spjg>")
                        .append("<xgrDm>" + PbUtils.getAppDictCode() + "</xgrDm>")
                                // 修改人代码
                        .append("<cxbz>N</cxbz>")
                                // 撤销标志
                        .append("<lcswsxDm>LCSXW061000003</lcswsxDm>")
                        .append("<xzqhszDm>" + activity.bdcjbxxMap.get("xzqh_dm") + "</xzqhszDm>")
                                // 行政区划代码
                        .append("<zgswjDm>" + ywblswjgView.getTag() + "</zgswjDm>")
                                // 业务办理税务机关代码
                        .append("<sjgsdq>" + (ytdSxMap == null ? "" :  ytdSxMap.get("sjgsdq")) + "</sjgsdq>")
                        .append("<xybz>Y</xybz>")
                        .append("<nsrsbh>" + nsrsbh + "</nsrsbh>")
                                // 纳税人识别号
                        .append("<sxid>" + sxid + "</sxid>")
                                // 事项Id
                        .append("<scsxid></scsxid>")
                        .append("<url></url>")
                        .append("<yhid></yhid>")
                        .append("<wsbjqx></wsbjqx>")
                        .append("<dlrsfzjhm>" + jbrIdCardEdit.getText().toString() + "</dlrsfzjhm>")
                        .append("<dlrxm>" + TextUtils.htmlEncode(jbrNameEdit.getText().toString()) + "</dlrxm>")
                        .append("</DzswjYtdSxVO>");
                sb.append("<DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid>");
                sb.append("<DzswjYtdQtxxVO><request>" + buildXmlRequest() + "</request></DzswjYtdQtxxVO>");
                requestParams.put("s", sb.toString());
                // The dialog opens only after the body is built, and both handlers dismiss it.
                AnimDialogHelper.alertProgressMessage(mActivity);
                requestParams.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
                RemoteServiceInvoker.invokeService("D6666", requestParams,
                        new ServiceResponseHandler(mActivity) {
                            @Override
                            public void handleResult(Object result) {
                                AnimDialogHelper.dismiss();
                                // The result goes to JSON and back to get plain maps, then its
                                // dzswjYtdSxVO part is parsed into a DzswjYtdSxxxlb bean for the
                                // next screen.
                                Map<String, Object> outerMap = JSONUtils.parseMap(JSONUtils
                                        .toJson((Map) result));
                                Map<String, Object> inner = (Map<String, Object>) outerMap
                                        .get("dzswjYtdSxVO");
                                DzswjYtdSxxxlb ytdObj = JSONUtils.parseBean(JSONUtils
                                        .toJson(inner), DzswjYtdSxxxlb.class);
                                Bundle b = new Bundle();
                                b.putSerializable("ytdobj", ytdObj);
                                b.putBoolean("isFromYtdSave", true);
                                // These two item codes equal the slswsxDm and lcswsxDm sent in the
                                // request.
                                b.putString("slswsx_dm", "SXW061000003");
                                b.putString("lcswsx_dm", "LCSXW061000003");
                                nextFragment(new ClfytdhzcxFragment(), b, false, false);
                            }

                            @Override
                            public void handleError(RemoteServiceInvokeError error,
                                                    String message) {
                                // The toast and dismissal happen before the base handler's own
                                // error treatment.
                                toast("失败");
                                AnimDialogHelper.dismiss();
                                super.handleError(error, message);
                            }
                        });
    }

    /**
     * 构建房产交易信息采集报文，尖括号已转义
     */
    private String buildXmlRequest(){
        // Root of the document body; its nesting fcjycjbdywbw, fcjycjbd, then zlfxsxxForm and
        // fyjyxxGrid with fyjyxxGridlb, is what fillFormFromResponse walks when reading a record
        // back.
        Map xmlMap = new HashMap();

        Map<String,Object> fcjycjbdywbw=new HashMap<>();
        Map<String,Object> fcjycjbd=new HashMap<>();
        Map<String,Object> zlfxsxxForm=new HashMap<>();
        fcjycjbdywbw.put("fcjycjbd",fcjycjbd);
        xmlMap.put("fcjycjbdywbw",fcjycjbdywbw);

        fcjycjbd.put("zlfxsxxForm",zlfxsxxForm);

        // The form's nsrsbh comes from the operator ID field, and its nsrmc from the developer
        // name kfqymc in the property section.
        zlfxsxxForm.put("nsrsbh",jbrIdCardEdit.getText().toString());

        zlfxsxxForm.put("nsrmc",PbUtils.getStringFromMap(activity.bdcjbxxMap,"kfqymc"));
        zlfxsxxForm.put("zrfcsfbz","N");
        zlfxsxxForm.put("bdcxmmc","");
        zlfxsxxForm.put("kfbdcxmbh","");
        zlfxsxxForm.put("jdxzDm",activity.bdcjbxxMap.get("jdxzDm"));
        zlfxsxxForm.put("xzqhszDm",activity.bdcjbxxMap.get("xzqh_dm"));
        zlfxsxxForm.put("fwsdswjgDm",activity.bdcjbxxMap.get("fwsdswjgDm"));

        Map<String,Object> fyjyxxGrid=new HashMap<>();
        fcjycjbd.put("fyjyxxGrid",fyjyxxGrid);
        Map<String,Object> fyjyxxGridlb=new HashMap<>();
        Map<String,Object> SBCxsFcjycjxxVO=new HashMap<>();
        fyjyxxGrid.put("fyjyxxGridlb",fyjyxxGridlb);

        fyjyxxGridlb.put("SBCxsFcjycjxxVO",SBCxsFcjycjxxVO);
        // Each value is read from fwjyxxMap under the activity key, reversing the renaming done in
        // fillFormFromResponse.
        SBCxsFcjycjxxVO.put("qsqszylbDm",activity.fwjyxxMap.get("qszyfs_dm"));
        SBCxsFcjycjxxVO.put("qsqszydxDm",activity.fwjyxxMap.get("qszydxlx_dm"));
        SBCxsFcjycjxxVO.put("qsqszyytDm",activity.fwjyxxMap.get("qszyyt_dm"));
        SBCxsFcjycjxxVO.put("htqdsj",activity.fwjyxxMap.get("htqdrq"));
        SBCxsFcjycjxxVO.put("htbh","");
        // The one trade price fills dqyskje, jyjg and htje.
        SBCxsFcjycjxxVO.put("dqyskje",activity.fwjyxxMap.get("jyjg"));
        SBCxsFcjycjxxVO.put("jyjg",activity.fwjyxxMap.get("jyjg"));
        SBCxsFcjycjxxVO.put("htje",activity.fwjyxxMap.get("jyjg"));
        SBCxsFcjycjxxVO.put("fcjycjxxuuid","");
        // 单价 = 交易价格 / 建筑面积
        double dj;
        // Unit price is price over area, e.g. jyjg 1200000 and jzmj 100 give 12000.0; an exception
        // while converting or dividing sets dj to 0 instead of stopping the submit.
        try{
            double jzmj=NumberUtils.toDouble(activity.fwjyxxMap.get("jzmj"));
            dj=NumberUtils.toDouble(activity.fwjyxxMap.get("jyjg"))/ jzmj;
        }catch (Exception e){
            e.printStackTrace();
            dj=0;
        }

        SBCxsFcjycjxxVO.put("dj",NumberUtils.formatTwoDecimals(dj));

        Map<String,Object> SBCxsFyjbxxVO=new HashMap<>();
        fyjyxxGridlb.put("SBCxsFyjbxxVO",SBCxsFyjbxxVO);
        SBCxsFyjbxxVO.put("lc2",activity.fwjyxxMap.get("lc"));
        SBCxsFyjbxxVO.put("fwzh",activity.fwjyxxMap.get("fwzh"));
        SBCxsFyjbxxVO.put("fjh",activity.fwjyxxMap.get("fjh"));
        SBCxsFyjbxxVO.put("jzjglxDm",PbUtils.getStringFromMap(activity.fwjyxxMap,"jg_dm"));
        SBCxsFyjbxxVO.put("cxDm",PbUtils.getStringFromMap(activity.fwjyxxMap,"cxDm"));
        SBCxsFyjbxxVO.put("tdfwdz",PbUtils.getStringFromMap(activity.fwjyxxMap,"fwdz"));
        SBCxsFyjbxxVO.put("dyh",PbUtils.getStringFromMap(activity.fwjyxxMap,"dy"));
        SBCxsFyjbxxVO.put("mj",PbUtils.getStringFromMap(activity.fwjyxxMap,"jzmj"));

        // The transferor list has exactly one entry, the developer kfqymc, with share values 100
        // and 100.0.
        List<Map<String,Object>> zrfnsrxxList=new ArrayList<>();
        fyjyxxGridlb.put("zrfnsrxxGrid",zrfnsrxxList);
        Map<String,Object> zrfnsrxxGrid=new HashMap<>();
        Map<String,Object> zrfnsrxxGridlb=new HashMap<>();
        zrfnsrxxGrid.put("zrfnsrxxGridlb",zrfnsrxxGridlb);

        zrfnsrxxGridlb.put("bdfe2","100");
        zrfnsrxxGridlb.put("nsrsbh","");
        zrfnsrxxGridlb.put("jyfuuid","");
        zrfnsrxxGridlb.put("dyEwbhxh","");
        zrfnsrxxGridlb.put("zrfcsfbz","0");
        zrfnsrxxGridlb.put("djxh","");
        zrfnsrxxGridlb.put("fcjycjxxuuid","");
        zrfnsrxxGridlb.put("zcqrbz","Y");
        zrfnsrxxGridlb.put("nsrmc",activity.bdcjbxxMap.get("kfqymc"));
        zrfnsrxxGridlb.put("szfe2","100.0");
        zrfnsrxxList.add(zrfnsrxxGrid);

        List<Map<String,Object>> csfnsrxxList=new ArrayList<>();
        fyjyxxGridlb.put("csfnsrxxGrid",csfnsrxxList);
        // Each buyer becomes one csfnsrxxGrid entry, mapped back from activity keys (mfnsrsbh,
        // zjhm, xm, zjlx_dm) to server fields, with ewbhxh and dyEwbhxh fixed at 1; an empty buyer
        // list leaves the grid empty.
        for(Map<String,Object> mfxx:activity.mfxxList){
            Map<String,Object> csfnsrxxGrid=new HashMap<>();
            Map<String,Object> csfnsrxxGridlb=new HashMap<>();
            csfnsrxxGrid.put("csfnsrxxGridlb",csfnsrxxGridlb);
            csfnsrxxGridlb.put("bdfe2","100");
            csfnsrxxGridlb.put("dz", PbUtils.getStringFromMap(mfxx,"dz"));
            csfnsrxxGridlb.put("nsrsbh", PbUtils.getStringFromMap(mfxx,"mfnsrsbh"));
            csfnsrxxGridlb.put("lxdh", PbUtils.getStringFromMap(mfxx,"lxdh"));
            csfnsrxxGridlb.put("sfzjhm", PbUtils.getStringFromMap(mfxx,"zjhm"));
            csfnsrxxGridlb.put("gjDm", PbUtils.getStringFromMap(mfxx,"gjDm"));
            csfnsrxxGridlb.put("jyfuuid", "");
            csfnsrxxGridlb.put("zrfcsfbz", "");
            csfnsrxxGridlb.put("djxh", PbUtils.getStringFromMap(mfxx,"djxh"));
            csfnsrxxGridlb.put("fcjycjxxuuid", "");
            csfnsrxxGridlb.put("zcqrbz", "Y");
            csfnsrxxGridlb.put("nsrmc", PbUtils.getStringFromMap(mfxx,"xm"));
            csfnsrxxGridlb.put("fwtcDm", PbUtils.getStringFromMap(mfxx,"fwtcDm"));
            csfnsrxxGridlb.put("szfe2", PbUtils.getStringFromMap(mfxx,"szfe2"));
            csfnsrxxGridlb.put("sfzjzlDm", PbUtils.getStringFromMap(mfxx,"zjlx_dm"));
            csfnsrxxGridlb.put("ewbhxh", "1");
            csfnsrxxGridlb.put("dyEwbhxh", "1");
            csfnsrxxList.add(csfnsrxxGrid);
        }

        // XmlUtils.toXml(xmlMap) supplies the body after the taxML opening tag, then xmlbh, xmlmc
        // and the closing tag follow. The result comes back with every < and > replaced by &lt;
        // and &gt;, e.g. <taxML becomes &lt;taxML, so the whole document travels as text inside
        // the request element.
        String requestDataXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><taxML xsi:type=\"HXZGSB01779Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_HXZG_SB_01779_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + XmlUtils.toXml(xmlMap);

        // 构建完整的XML请求
        String fullRequestXml = requestDataXml + "  <xmlbh>11111</xmlbh>" +
                "<xmlmc>22222</xmlmc>" +
                "</taxML>";

        // 转义尖括号，作为request节点的内容传输
        return fullRequestXml.replace("<", "&lt;")
                .replace(">", "&gt;");
    }
}
