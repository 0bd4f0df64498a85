/*
 * Drives the first screen of the head-and-branch consolidated income tax filing flow. It fills the
 * taxpayer header from the global registration record, then chooses one of three entry paths: a
 * stored draft named by the intent extra "sxid", an existing row passed in the "map" argument when
 * "datalx" is "update", or a fresh record. Loaded and merged data is kept in the host activity's
 * shared getZtxxListMap() list, whose element 0 holds each section's data and its "_isSuccess"
 * completion flag. A single-row list adapter shows up to five sections, with visibility set from
 * orgTypeCode and completion status read from itemList. The next button checks every visible
 * section's flag before moving to the PDF fragment with the sxid.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdshznszfjgxxba;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业所得税汇总纳税企业情况登记
 */
public class QysdsHznsqyqkdjFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrmc)
    private TextView tvTaxpayerName;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvTaxpayerId;
    @ViewInject(R.id.tv_sqrq)
    private TextView tvApplyDate;
    @ViewInject(R.id.ed_hznsqyqk_fddbr)
    private EditText edLegalPerson;//法定代表人
    @ViewInject(R.id.tv_hznsqyqk_zcdz)
    private TextView tvRegAddress;//注册地址
    @ViewInject(R.id.tv_hznsqyqk_zcdyzbm)
    private TextView tvPostalCode;//邮政编码
    @ViewInject(R.id.ed_hznsqyqk_jbr)
    private EditText edHandler;
    @ViewInject(R.id.sl_hznsqyqk)
    private ScrollListView listView;
    @ViewInject(R.id.ll_add_xhtiqyhz)
    private AutoLinearLayout addLayout;
    /**
     * Shows "修改" instead of its layout text when a stored draft is opened through the sxid extra.
     */
    @ViewInject(R.id.btn_hznsqyqk)
    private Button button;
    /**
     * Host activity, cast in setupViews; it holds the state this screen shares: ztxxListMap, sxid,
     * the xg edit flag, validity dates and the budget lists.
     */
    private QysdshznszfjgxxbaActivity activity;
    /**
     * Read once when the fragment is constructed and may be null; runPrecheck and both budget
     * loaders return early in that case.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    private MyAdapter adapter;
    /**
     * Display rows for the adapter, which keeps this same list by reference. In the paths shown it
     * holds at most one map, keyed by the five section names with Boolean "completed" values.
     */
    private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * Stored draft record set by loadRecord and read by mergeRecordData; loadDetailByUuid declares
     * a local of the same name and leaves this field untouched.
     */
    Map<String, Object> dataMap;
    /**
     * Empty until set from the passed row or from the taxpayer record. It also goes into both
     * budget queries, which read whatever value it has when setupViews reaches them.
     */
    private String orgTypeCode = "";//总分机构类型代码
    /**
     * Section name to Boolean visibility; filled only by initSectionFlags and cleared when the row
     * is deleted.
     */
    private Map<String, Object> sectionFlags = new HashMap<>();
    /**
     * Stays false until the precheck callback reports true, so validateSections refuses the next
     * step while the check is pending or has failed.
     */
    private Boolean checkPassed = false;
    /**
     * Starts true and becomes false only in fillTaxpayerInfo, when gdghlxDm equals "0".
     */
    private Boolean isHeadOrg = true;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_hznsqyqk,
                container, false);
        // Injection has to run before setupViews, because setupViews writes to the injected views
        // right away.
        ViewUtils.inject(this, contentView);
        setupViews();
        return contentView;
    }

    /**
     * The order matters. fillTaxpayerInfo sets isHeadOrg before it is tested, and it also
     * guarantees the shared list has an element 0 before any loader writes to it. If the intent
     * has no sxid and no datalx argument is given, only the two budget queries run.
     */
    private void setupViews() {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (QysdshznszfjgxxbaActivity) getActivity();

        fillTaxpayerInfo();

        if (isHeadOrg) {
            runPrecheck();
        }

        setupHelpButton();
        setTitle("企业所得税汇总纳税总分机构信息");
        Bundle bundle = mActivity.getIntent().getExtras();
        // Edit path for a stored draft: xg is set to true, the date comes from lrrq rather than
        // from the server, and the add entry is hidden.
        if (bundle.containsKey("sxid")) {
            activity.setSxid(bundle.getString("sxid"));
            button.setText("修改");
            activity.setXg(true);
            tvApplyDate.setText(DateUtils.toDateString(bundle.getString("lrrq")));
            activity.setNetTime(DateUtils.toDateString(bundle.getString("lrrq")));
            addLayout.setVisibility(View.GONE);
            loadRecord(activity.getSxid());
        } else {
            if (getArguments() != null) {
                Bundle args = getArguments();
                if (args.containsKey("datalx")) {
                    // 显示网络时间
                    syncNetTime();
                    // Only the datalx branches ask for server time. Any datalx value other than
                    // "update" starts a fresh record.
                    if (args.getString("datalx").equals("update")) {
                        // The serialized row is stored as itemList's only element. The five false
                        // flags make every section show "未完成" until onHiddenChanged finds a
                        // success flag.
                        itemList.add((Map<String, Object>) args.getSerializable("map"));
                        itemList.get(0).put("ztxx", false);
                        itemList.get(0).put("syjjgxx", false);
                        itemList.get(0).put("xyjjgxx", false);
                        itemList.get(0).put("zjgdlscjybmxx", false);
                        itemList.get(0).put("zjgxmbxx", false);
                        // This path takes the org type from the passed row, while initNewRecord
                        // takes it from taxpayerInfo.
                        orgTypeCode = (String) itemList.get(0).get("zfjglxDm");
                        initSectionFlags(orgTypeCode);
                        // With mergeFlag false, loadDetailByUuid shows its own progress dialog,
                        // copies this row into ztxx and resets the success flags.
                        loadDetailByUuid((String) itemList.get(0).get("hznsuuid"), false);
                    } else {
                        initNewRecord();
                    }
                }
            }
        }
        // 加载预算科目信息
        loadYskmList();
        // 加载预算分配比例信息
        loadYsfpblList();
    }

    /**
     * Sends the precheck asynchronously and records the outcome in checkPassed; nothing else waits
     * for the result.
     */
    private void runPrecheck() {
        if (taxpayerInfo == null) {
            return;
        }

        TysljkUtils.queryTysljk(mActivity, this.taxpayerInfo.getDjxh(), activity.getLcswsxDm(), activity.getSlswsxDm(), new TysljkUtils.onJkResultListener() {
            @Override
            public void onResult(boolean precheck) {
                checkPassed = precheck;
            }
        });
    }

    /**
     * 加载备案信息
     *
     * @param sxid
     */
    private void loadRecord(String sxid) {
        // This progress dialog is closed either in the new-record branch below or by the handler
        // in loadDetailByUuid, which does not open a second one when mergeFlag is true.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> p = new HashMap<String, Object>();
        // The request body is an XML fragment built by string concatenation, with sxid inserted as
        // is.
        p.put("s", "<sxid>" + sxid + "</sxid>");
        p.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", p, new ServiceResponseHandler(
                mActivity) {
            @Override
            public void handleResult(Object result) {
                // The result is serialized to JSON and parsed back, and the nested maps below are
                // read from the parsed copy.
                String jsonString = JSONUtils.toJson((Map<String, Object>) result);
                Map<String, Object> order_msg = JSONUtils.parseMap(jsonString);
                Map<String, Object> xmlSjMap = (Map<String, Object>) order_msg.get("DzswjYspXmlsjbVO");

                if (xmlSjMap.get("yspzXmlsj") != null) {
                    Map<String, Object> xml = (Map<String, Object>) xmlSjMap.get("yspzXmlsj");
                    dataMap = (Map<String, Object>) xml.get("bcqysdshznszfjgxxbaVO");
                    // Only the first element of the bchznsqyxxbabGridlb list is read, to test for
                    // hznsuuid; the whole draft map stays in the field for mergeRecordData.
                    Map<String, Object> record = JSONUtils.getListValue((Map<String, Object>) dataMap.get("bchznsqyxxbabGrid"), "bchznsqyxxbabGridlb").get(0);
                    // A non-empty hznsuuid means a filed record exists: its stored data is loaded
                    // first and the draft is merged on top in that callback. An empty one means a
                    // new filing: the draft is merged into the empty entry 0.
                    if (!WdsbUtils.toNonNullString(record.get("hznsuuid")).isEmpty()) {
                        String uuid = record.get("hznsuuid").toString();
                        loadDetailByUuid(uuid, true);
                    } else {
                        AnimDialogHelper.dismiss();
                        activity.setNewAdd(true);
                        mergeRecordData();
                        // In this path xg is already true, so initNewRecord marks every section as
                        // completed in both the row and the shared flags.
                        initNewRecord();
                    }
                }
            }
        });
    }

    /**
     * Queries the filed main and sub records for hznsuuid and stores each section under entry 0 of
     * the shared list. A mergeFlag of true means loadRecord made the call, so the dialog is
     * already showing and the draft merge follows. False means the update-argument path.
     */
    private void loadDetailByUuid(String uuid, Boolean mergeFlag) {
        if (!mergeFlag) {
            AnimDialogHelper.alertProgressMessage(mActivity);
        }

        Map<String, Object> p = new HashMap<>();
        p.put("s", "<hznsuuid>" + uuid + "</hznsuuid>");
        p.put("tranId", "SWZJ.HXZG.DJ.CXHZNSQYXXBAZBXXBYZBUUID");
        RemoteServiceInvoker.invokeService("D6666", p, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The dialog is dismissed before the null check, so a null result still closes it.
                AnimDialogHelper.dismiss();
                if (result != null) {
                    Map<String, Object> dataMap = (Map<String, Object>) result;
                    if (dataMap.containsKey("cxhznsqyxxbabzbxxVO") && dataMap.get("cxhznsqyxxbabzbxxVO") != null) {
                        Map<String, Object> xxbaMap = (Map<String, Object>) dataMap.get("cxhznsqyxxbabzbxxVO");
                        // Update path only: ztxx becomes the passed row itself, and yxqq and yxqz
                        // must be present in it, or toString throws NullPointerException.
                        if (!mergeFlag) {
                            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("ztxx", itemList.get(0));
                            activity.setYxqq((itemList.get(0).get("yxqq")).toString());
                            activity.setYxqz((itemList.get(0).get("yxqz")).toString());
                        }
                        // Each section is written only when its key is present and non-null. A
                        // section the server omits keeps whatever entry 0 already held.
                        if (xxbaMap.containsKey("cxbabSyjgxxVO") && xxbaMap.get("cxbabSyjgxxVO") != null) {
                            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("syjjgxx", xxbaMap.get("cxbabSyjgxxVO"));
                        }
                        if (xxbaMap.containsKey("cxbabXyjgxxGrid") && xxbaMap.get("cxbabXyjgxxGrid") != null) {
                            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("xyjjgxx", JSONUtils.getListValue((Map<String, Object>) xxbaMap.get("cxbabXyjgxxGrid"), "xyjgxxGridlb"));
                            // The list just stored is passed to setDataState with stateOriginal;
                            // mergeRecordData later gives stateModified, stateAdded or
                            // stateDeleted to the entries it touches.
                            activity.setDataState(activity.stateKey, activity.stateOriginal, (List<Map<String, Object>>) ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).get("xyjjgxx"));
                        }
                        // The data list is stored under "zjgdlscjyxx", while the row and
                        // completion flags for the same section use "zjgdlscjybmxx".
                        if (xxbaMap.containsKey("cxbabDlscjybmGrid") && xxbaMap.get("cxbabDlscjybmGrid") != null) {
                            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("zjgdlscjyxx", JSONUtils.getListValue((Map<String, Object>) xxbaMap.get("cxbabDlscjybmGrid"), "dlscjybmGridlb"));
                            activity.setDataState(activity.stateKey, activity.stateOriginal, (List<Map<String, Object>>) ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).get("zjgdlscjyxx"));
                        }
                        if (xxbaMap.containsKey("cxbabXmbGrid") && xxbaMap.get("cxbabXmbGrid") != null) {
                            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("zjgxmbxx", JSONUtils.getListValue((Map<String, Object>) xxbaMap.get("cxbabXmbGrid"), "xmbGridlb"));
                            activity.setDataState(activity.stateKey, activity.stateOriginal, (List<Map<String, Object>>) ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).get("zjgxmbxx"));
                        }

                        // The old-list snapshot is taken after the filed data is stored but before
                        // the merge and flag resets below, so it reflects the server's version.
                        activity.setOldztxxListMap(PbUtils.deepCopyList(activity.getZtxxListMap()));

                        if (mergeFlag) {
                            mergeRecordData();
                            initNewRecord();
                        } else {
                            // The update path resets four completion flags to false.
                            // syjjgxx_isSuccess is not among them, so it keeps any earlier value.
                            Map<String, Object> ztxxListMap = activity.getZtxxListMap().get(0);
                            ztxxListMap.put("ztxx_isSuccess", false);
                            ztxxListMap.put("xyjjgxx_isSuccess", false);
                            ztxxListMap.put("zjgdlscjybmxx_isSuccess", false);
                            ztxxListMap.put("zjgxmbxx_isSuccess", false);
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError err, final String errStr) {
                // Adds nothing to the base error handling.
                super.handleError(err, errStr);
            }
        });
    }

    /**
     * 合并备案信息的增删改数据
     */
    private void mergeRecordData() {
        //合并总体信息
        ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("ztxx", JSONUtils.getListValue((Map<String, Object>) dataMap.get("bchznsqyxxbabGrid"), "bchznsqyxxbabGridlb").get(0));
        // Validity dates come from the merged ztxx, so yxqq and yxqz must be present or toString
        // throws.
        Map<String, Object> ztxx = (Map<String, Object>) ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).get("ztxx");
        activity.setYxqq((ztxx.get("yxqq")).toString());
        activity.setYxqz((ztxx.get("yxqz")).toString());
        //合并上一级机构信息
        if (dataMap.containsKey("bcbabSyjgxxVO") && dataMap.get("bcbabSyjgxxVO") != null) {
            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("syjjgxx", dataMap.get("bcbabSyjgxxVO"));
        }
        //合并下一级机构信息
        if (!((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).containsKey("xyjjgxx")) {
            List<Map<String, Object>> xyjjgxx = new ArrayList<>();
            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("xyjjgxx", xyjjgxx);
        }
        List<Map<String, Object>> xyjjgxx = (List<Map<String, Object>>) ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).get("xyjjgxx");
        //变更
        if (dataMap.containsKey("updateBcbabXyjgxxGrid") && dataMap.get("updateBcbabXyjgxxGrid") != null) {
            List<Map<String, Object>> updateXyjgxx = JSONUtils.getListValue((Map<String, Object>) dataMap.get("updateBcbabXyjgxxGrid"), "bcbabXyjgxxGridlb");
            for (int i = 0; i < updateXyjgxx.size(); i++) {
                // flag keeps the index of the first entry whose xyjjguuid matches, and flags
                // records whether any entry matched.
                Boolean flags = false;
                int flag = 0;
                Map<String, Object> m = updateXyjgxx.get(i);
                for (int j = 0; j < xyjjgxx.size(); j++) {
                    if (WdsbUtils.toNonNullString(m.get("xyjjguuid")).equals(WdsbUtils.toNonNullString(xyjjgxx.get(j).get("xyjjguuid")))) {
                        flag = j;
                        flags = true;
                        break;
                    }
                }
                // An update row with no matching uuid is dropped, not appended. A matched row
                // replaces the old map whole, so any field it lacks is lost.
                if (flags) {
                    m.put(activity.stateKey, activity.stateModified);
                    // dataFinalKey is stored with its own name as the value.
                    m.put(activity.dataFinalKey, activity.dataFinalKey);
                    xyjjgxx.set(flag, m);
                }
            }
        }
        //新增
        if (dataMap.containsKey("insertBcbabXyjgxxGrid") && dataMap.get("insertBcbabXyjgxxGrid") != null) {
            // For this section updates run before inserts, so an update cannot match a row
            // inserted by the same draft.
            List<Map<String, Object>> insertXyjgxx = JSONUtils.getListValue((Map<String, Object>) dataMap.get("insertBcbabXyjgxxGrid"), "bcbabXyjgxxGridlb");
            activity.setDataState(activity.stateKey, activity.stateAdded, insertXyjgxx);
            xyjjgxx.addAll(insertXyjgxx);
        }
        //删除
        if (dataMap.containsKey("deleteBcbabXyjgxxGrid") && dataMap.get("deleteBcbabXyjgxxGrid") != null) {
            List<Map<String, Object>> deleteXyjgxx = JSONUtils.getListValue((Map<String, Object>) dataMap.get("deleteBcbabXyjgxxGrid"), "bcbabXyjgxxGridlb");
            // A delete marks only the first match and keeps it in the list. Deletes with no match
            // are ignored.
            for (Map<String, Object> m : deleteXyjgxx) {
                for (int i = 0; i < xyjjgxx.size(); i++) {
                    if (WdsbUtils.toNonNullString(m.get("xyjjguuid")).equals(WdsbUtils.toNonNullString(xyjjgxx.get(i).get("xyjjguuid")))) {
                        xyjjgxx.get(i).put(activity.stateKey, activity.stateDeleted);
                        break;
                    }
                }
            }
        }
        //合并总机构独立生产经营信息
        if (!((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).containsKey("zjgdlscjyxx")) {
            List<Map<String, Object>> zjgdlscjyxx = new ArrayList<>();
            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("zjgdlscjyxx", zjgdlscjyxx);
        }
        List<Map<String, Object>> zjgdlscjyxx = (List<Map<String, Object>>) ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).get("zjgdlscjyxx");
        //新增
        if (dataMap.containsKey("insertDlscjybmGrid") && dataMap.get("insertDlscjybmGrid") != null) {
            List<Map<String, Object>> insertDlscjybm = JSONUtils.getListValue((Map<String, Object>) dataMap.get("insertDlscjybmGrid"), "dlscjybmGridlb");
            activity.setDataState(activity.stateKey, activity.stateAdded, insertDlscjybm);
            zjgdlscjyxx.addAll(insertDlscjybm);
        }
        //变更
        if (dataMap.containsKey("updateDlscjybmGrid") && dataMap.get("updateDlscjybmGrid") != null) {
            List<Map<String, Object>> updateDlscjybm = JSONUtils.getListValue((Map<String, Object>) dataMap.get("updateDlscjybmGrid"), "dlscjybmGridlb");
            for (int i = 0; i < updateDlscjybm.size(); i++) {
                Boolean flags = false;
                int flag = 0;
                Map<String, Object> m = updateDlscjybm.get(i);
                for (int j = 0; j < zjgdlscjyxx.size(); j++) {
                    // Rows are matched by bmuuid in this section.
                    if (WdsbUtils.toNonNullString(m.get("bmuuid")).equals(WdsbUtils.toNonNullString(zjgdlscjyxx.get(j).get("bmuuid")))) {
                        flag = j;
                        flags = true;
                        break;
                    }
                }
                if (flags) {
                    m.put(activity.stateKey, activity.stateModified);
                    m.put(activity.dataFinalKey, activity.dataFinalKey);
                    zjgdlscjyxx.set(flag, m);
                }
            }
        }
        //删除
        if (dataMap.containsKey("deleteDlscjybmGrid") && dataMap.get("deleteDlscjybmGrid") != null) {
            List<Map<String, Object>> deletedlscjybm = JSONUtils.getListValue((Map<String, Object>) dataMap.get("deleteDlscjybmGrid"), "dlscjybmGridlb");
            for (Map<String, Object> m : deletedlscjybm) {
                for (int i = 0; i < zjgdlscjyxx.size(); i++) {
                    if (WdsbUtils.toNonNullString(m.get("bmuuid")).equals(WdsbUtils.toNonNullString(zjgdlscjyxx.get(i).get("bmuuid")))) {
                        zjgdlscjyxx.get(i).put(activity.stateKey, activity.stateDeleted);
                        break;
                    }
                }
            }
        }
        //合并总机构项目部信息
        if (!((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).containsKey("zjgxmbxx")) {
            List<Map<String, Object>> zjgxmgxx = new ArrayList<>();
            ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).put("zjgxmbxx", zjgxmgxx);
        }
        List<Map<String, Object>> zjgxmgxx = (List<Map<String, Object>>) ((List<Map<String, Object>>) activity.getZtxxListMap()).get(0).get("zjgxmbxx");
        //新增
        if (dataMap.containsKey("insertXmbGrid") && dataMap.get("insertXmbGrid") != null) {
            List<Map<String, Object>> insertXmgxx = JSONUtils.getListValue((Map<String, Object>) dataMap.get("insertXmbGrid"), "xmbGridlb");
            activity.setDataState(activity.stateKey, activity.stateAdded, insertXmgxx);
            zjgxmgxx.addAll(insertXmgxx);
        }
        //变更
        if (dataMap.containsKey("updateXmbGrid") && dataMap.get("updateXmbGrid") != null) {
            List<Map<String, Object>> updateXmgxx = JSONUtils.getListValue((Map<String, Object>) dataMap.get("updateXmbGrid"), "xmbGridlb");
            for (int i = 0; i < updateXmgxx.size(); i++) {
                Boolean flags = false;
                int flag = 0;
                Map<String, Object> m = updateXmgxx.get(i);
                for (int j = 0; j < zjgxmgxx.size(); j++) {
                    if (WdsbUtils.toNonNullString(m.get("xmbuuid")).equals(WdsbUtils.toNonNullString(zjgxmgxx.get(j).get("xmbuuid")))) {
                        flag = j;
                        flags = true;
                        break;
                    }
                }
                if (flags) {
                    m.put(activity.stateKey, activity.stateModified);
                    m.put(activity.dataFinalKey, activity.dataFinalKey);
                    zjgxmgxx.set(flag, m);
                }
            }
        }
        //删除
        if (dataMap.containsKey("deleteXmbGrid") && dataMap.get("deleteXmbGrid") != null) {
            List<Map<String, Object>> deleteXmgxx = JSONUtils.getListValue((Map<String, Object>) dataMap.get("deleteXmbGrid"), "xmbGridlb");
            for (Map<String, Object> m : deleteXmgxx) {
                for (int i = 0; i < zjgxmgxx.size(); i++) {
                    if (WdsbUtils.toNonNullString(m.get("xmbuuid")).equals(WdsbUtils.toNonNullString(zjgxmgxx.get(i).get("xmbuuid")))) {
                        // A row inserted and then deleted by the same draft ends up marked
                        // stateDeleted, not stateAdded.
                        zjgxmgxx.get(i).put(activity.stateKey, activity.stateDeleted);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 安全地初始化ztxxListMap，防止空指针
     */
    private void ensureZtxxList() {
        if (activity.getZtxxListMap() == null) {
            List<Map<String, Object>> ztxxlist = new ArrayList<Map<String, Object>>();
            ztxxlist.add(new HashMap<String, Object>());
            activity.setZtxxListMap(ztxxlist);
        }
    }

    /**
     * 填充纳税人相关信息
     **/
    private void fillTaxpayerInfo() {
        // A gdghlxDm of "0" turns off the head-org flag and shows a dialog that closes the whole
        // activity when confirmed. The header fields below are still filled.
        if (taxpayerInfo != null && taxpayerInfo.getGdghlxDm() != null && taxpayerInfo.getGdghlxDm().equals("0")) {
            isHeadOrg = false;
            AnimDialogHelper.alertConfirmMessage(mActivity, "该纳税人为非总分机构，无需填写该模块", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    dialog.dismiss();
                    mActivity.finish();
                }
            });
        }
        if (taxpayerInfo != null) {
            tvTaxpayerName.setText(taxpayerInfo.getNsrmc());
            tvTaxpayerId.setText(taxpayerInfo.getNsrsbh());
            edLegalPerson.setText(taxpayerInfo.getFddbrxm());
            tvRegAddress.setText(taxpayerInfo.getScjydz());
            tvPostalCode.setText(taxpayerInfo.getScjydyzbm());
            // The handler field is filled with the operator name, not with a taxpayer field.
            edHandler.setText(WdsbUtils.getOperatorName());
        }
        // Runs whether or not taxpayerInfo is null, so callers can rely on a non-null list after
        // this method.
        ensureZtxxList();
    }

    /**
     * 显示网络时间
     */
    private void syncNetTime() {
        // Asynchronous: the activity's netTime and the date field stay as they were until the
        // server answers.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                activity.setNetTime(time);
                tvApplyDate.setText(time);
            }
        });
    }

    /**
     * 初始化区块显示标志
     */
    private void initSectionFlags(String code) {
        if (code.equals("1")) {
            sectionFlags.put("ztxx", true);
            sectionFlags.put("syjjgxx", false);
            sectionFlags.put("xyjjgxx", true);
            sectionFlags.put("zjgdlscjybmxx", true);
            sectionFlags.put("zjgxmbxx", true);
        } else {
            sectionFlags.put("ztxx", true);
            sectionFlags.put("syjjgxx", true);
            sectionFlags.put("xyjjgxx", true);
            sectionFlags.put("zjgdlscjybmxx", false);
            sectionFlags.put("zjgxmbxx", false);
        }
        refreshAdapter();
    }

    /**
     * Creates the adapter only once, around itemList itself; later calls just notify it, because
     * it already sees every change to that list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new MyAdapter(mActivity, itemList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles both the next button and the add entry.
     */
    @OnClick({R.id.btn_hznsqyqk, R.id.ll_add_xhtqyhzqk})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hznsqyqk:// 下一步
                // Checks run first; sxid is assigned only when empty, so repeated taps reuse the
                // same id.
                if (validateSections()) {
                    if(activity.getSxid().isEmpty()){
                        activity.setSxid(PbUtils.generateUuid());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("sxid", activity.getSxid());
                    nextFragment(new QysdshznszfigxxbaPdfFragment(), bundle);
                }

                break;
            case R.id.ll_add_xhtqyhzqk:
                // Allows only one record. After a delete the shared list is null and this check
                // passes; otherwise xg decides between going back and opening
                // QysdshznszfjgxxbaFragment.
                if (activity.getZtxxListMap() != null && activity.getZtxxListMap().size() != 0) {
                    toast("备案信息只能申请一条，请先删除当前条再新增");
                } else {
                    if (!activity.getXg())// 不修改返回
                    {
                        mActivity.onBackPressed();
                    } else {
                        QysdshznszfjgxxbaFragment qysdshznszfjgxxbaFragment = new QysdshznszfjgxxbaFragment();
                        nextFragment(qysdshznszfjgxxbaFragment, true, false);
                    }
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns false. A
     * section counts only when its flag in sectionFlags is true, so with orgTypeCode "1" the
     * missing syjjgxx_isSuccess is not required, while zjgdlscjybmxx_isSuccess and
     * zjgxmbxx_isSuccess are.
     */
    private Boolean validateSections() {
        if (!isHeadOrg) {
            toast("该纳税人为非总分机构，无需填写该模块");
            return false;
        }

        if (!checkPassed) {
            toast("检验不通过，不能申请");
            return false;
        }

        if (activity.getZtxxListMap() != null && activity.getZtxxListMap().size() > 0) {
            Map<String, Object> ztxxMap = activity.getZtxxListMap().get(0);
            // Each visible section needs its "_isSuccess" key present and true; an absent key
            // counts as unfinished.
            if ((Boolean) sectionFlags.get("ztxx")) {
                if (!ztxxMap.containsKey("ztxx_isSuccess") || !(Boolean) ztxxMap.get("ztxx_isSuccess")) {
                    toast("请填写总体信息");
                    return false;
                }
            }
            if ((Boolean) sectionFlags.get("syjjgxx")) {
                if (!ztxxMap.containsKey("syjjgxx_isSuccess") || !(Boolean) ztxxMap.get("syjjgxx_isSuccess")) {
                    toast("请填写上一级机构信息");
                    return false;
                }
            }
            if ((Boolean) sectionFlags.get("xyjjgxx")) {
                if (!ztxxMap.containsKey("xyjjgxx_isSuccess") || !(Boolean) ztxxMap.get("xyjjgxx_isSuccess")) {
                    toast("请填写下一级机构信息");
                    return false;
                }
            }
            if ((Boolean) sectionFlags.get("zjgdlscjybmxx")) {
                if (!ztxxMap.containsKey("zjgdlscjybmxx_isSuccess") || !(Boolean) ztxxMap.get("zjgdlscjybmxx_isSuccess")) {
                    toast("请填写总机构独立生产经营信息");
                    return false;
                }
            }

            if ((Boolean) sectionFlags.get("zjgxmbxx")) {
                if (!ztxxMap.containsKey("zjgxmbxx_isSuccess") || !(Boolean) ztxxMap.get("zjgxmbxx_isSuccess")) {
                    toast("请填写总机构项目部信息");
                    return false;
                }
            }
        } else {
            // A null or empty shared list means no record was added at all.
            toast("请添加企业所得税汇总纳税总分机构信息");
            return false;
        }
        return true;
    }

    /**
     * Starts or finishes a record. If the taxpayer has no zfjglxDm it only shows a toast and sets
     * nothing, so no sections are shown. Otherwise every row and success flag gets the xg value:
     * true for a stored-draft edit, false for a fresh record.
     */
    private void initNewRecord() {
        if (WdsbUtils.toNonNullString(taxpayerInfo.getZfjglxDm()).isEmpty()) {
            toast("该纳税人不是总分机构，无需填写该模块");
            return;
        }

        ensureZtxxList();

        // Adds an empty row only when none exists, so an update row passed in earlier is kept and
        // its flags are overwritten.
        if (itemList.size() == 0) {
            itemList.add(new HashMap<String, Object>());
        }

        itemList.get(0).put("ztxx", activity.getXg());
        itemList.get(0).put("syjjgxx", activity.getXg());
        itemList.get(0).put("xyjjgxx", activity.getXg());
        itemList.get(0).put("zjgdlscjybmxx", activity.getXg());
        itemList.get(0).put("zjgxmbxx", activity.getXg());
        Map<String, Object> ztxxMap = activity.getZtxxListMap().get(0);
        ztxxMap.put("ztxx_isSuccess", activity.getXg());
        ztxxMap.put("xyjjgxx_isSuccess", activity.getXg());
        ztxxMap.put("syjjgxx_isSuccess", activity.getXg());
        ztxxMap.put("zjgdlscjybmxx_isSuccess", activity.getXg());
        ztxxMap.put("zjgxmbxx_isSuccess", activity.getXg());

        // orgTypeCode is replaced by the taxpayer's code even when the update path had set it from
        // the row.
        orgTypeCode = WdsbUtils.toNonNullString(taxpayerInfo.getZfjglxDm());
        initSectionFlags(orgTypeCode);
    }

    /**
     * Runs when the fragment is hidden or shown again. When it becomes visible it restores the
     * help icon and copies each success flag into the row. Only flags still false are looked at,
     * so a section once marked done stays done: a row ztxx of false with ztxx_isSuccess true
     * becomes true and shows "已完成".
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupHelpButton();
            if (activity.getZtxxListMap() != null) {
                Map<String, Object> ztxxMap = activity.getZtxxListMap().get(0);
                // Returns early, skipping the refresh, when there is no row; this happens after a
                // delete or when no entry path created one.
                if (itemList.size() == 0) {
                    return;
                }
                Map<String, Object> item = itemList.get(0);
                // Each cast assumes the row holds all five Boolean keys; a missing key throws
                // NullPointerException when unboxed.
                if (!(Boolean) item.get("ztxx")) {
                    if (ztxxMap.containsKey("ztxx_isSuccess") && (Boolean) ztxxMap.get("ztxx_isSuccess")) {
                        itemList.get(0).put("ztxx", true);
                    } else {
                        itemList.get(0).put("ztxx", false);
                    }
                }
                if (!(Boolean) item.get("syjjgxx")) {
                    if (ztxxMap.containsKey("syjjgxx_isSuccess") && (Boolean) ztxxMap.get("syjjgxx_isSuccess")) {
                        itemList.get(0).put("syjjgxx", true);
                    } else {
                        itemList.get(0).put("syjjgxx", false);
                    }
                }

                if (!(Boolean) item.get("xyjjgxx")) {
                    if (ztxxMap.containsKey("xyjjgxx_isSuccess") && (Boolean) ztxxMap.get("xyjjgxx_isSuccess")) {
                        itemList.get(0).put("xyjjgxx", true);
                    } else {
                        itemList.get(0).put("xyjjgxx", false);
                    }
                }
                if (!(Boolean) item.get("zjgdlscjybmxx")) {
                    if (ztxxMap.containsKey("zjgdlscjybmxx_isSuccess") && (Boolean) ztxxMap.get("zjgdlscjybmxx_isSuccess")) {
                        itemList.get(0).put("zjgdlscjybmxx", true);
                    } else {
                        itemList.get(0).put("zjgdlscjybmxx", false);
                    }
                }
                if (!(Boolean) item.get("zjgxmbxx")) {
                    if (ztxxMap.containsKey("zjgxmbxx_isSuccess") && (Boolean) ztxxMap.get("zjgxmbxx_isSuccess")) {
                        itemList.get(0).put("zjgxmbxx", true);
                    } else {
                        itemList.get(0).put("zjgxmbxx", false);
                    }
                }
            }
        }
        // Also runs when the fragment becomes hidden, and when the shared list is null.
        refreshAdapter();
    }

    /**
     * @Description 加载预算科目信息
     */
    private void loadYskmList() {
        if (taxpayerInfo == null) {
            return;
        }
        Map<String, Object> p = new HashMap<>();
        p.put(
                "s",
                "<kmblbz>1</kmblbz>" +
                        "<hyDm>"+taxpayerInfo.getHyDm()+"</hyDm>" +
                        "<zgswskfjDm>"+taxpayerInfo.getZgswskfjDm()+"</zgswskfjDm>" +
                        "<zsxmDm>10104</zsxmDm>" +
                        "<zspmDm>101040001</zspmDm>" +
                        "<djzclxDm>"+taxpayerInfo.getDjzclxDm()+"</djzclxDm>" +
                        "<dwlsgxDm>"+taxpayerInfo.getDwlsgxDm()+"</dwlsgxDm>" +
                        "<yskmDm></yskmDm>" +
                        "<ysfpblDm></ysfpblDm>" +
                        "<jdxzDm>"+taxpayerInfo.getJdxzDm()+"</jdxzDm>" +
                        "<sksxDm>0101</sksxDm>" +
                        "<skzlDm>10</skzlDm>" +
                        "<zfjglxDm>" + orgTypeCode + "</zfjglxDm>" +
                        "<kdqsszyqylxDm></kdqsszyqylxDm>");
        p.put("tranId", "SWZJ.HXZG.ZS.CXYSKMYSFPBLXX");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        if (result != null) {
                            Map<String, Object> data = (Map<String, Object>) result;
                            if (data.containsKey("yskmblGrid") && data.get("yskmblGrid") != null) {
                                activity.setYskmList(JSONUtils.getListValue((Map<String, Object>) data.get("yskmblGrid"), "yskmblGridlb"));
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError err, final String errStr) {
                        super.handleError(err, errStr);
                    }
                });
    }

    /**
     * @Description 加载预算分配比例信息
     */
    private void loadYsfpblList() {
        // Same request as loadYskmList except kmblbz 2; the reply is read under the same
        // yskmblGrid keys and stored as the ysfpbl list.
        if (taxpayerInfo == null) {
            return;
        }
        Map<String, Object> p = new HashMap<>();
        p.put(
                "s",
                "<kmblbz>2</kmblbz>" +
                        "<hyDm>"+taxpayerInfo.getHyDm()+"</hyDm>" +
                        "<zgswskfjDm>"+taxpayerInfo.getZgswskfjDm()+"</zgswskfjDm>" +
                        "<zsxmDm>10104</zsxmDm>" +
                        "<zspmDm>101040001</zspmDm>" +
                        "<djzclxDm>"+taxpayerInfo.getDjzclxDm()+"</djzclxDm>" +
                        "<dwlsgxDm>"+taxpayerInfo.getDwlsgxDm()+"</dwlsgxDm>" +
                        "<yskmDm></yskmDm>" +
                        "<ysfpblDm></ysfpblDm>" +
                        "<jdxzDm>"+taxpayerInfo.getJdxzDm()+"</jdxzDm>" +
                        "<sksxDm>0101</sksxDm>" +
                        "<skzlDm>10</skzlDm>" +
                        "<zfjglxDm>" + orgTypeCode + "</zfjglxDm>" +
                        "<kdqsszyqylxDm></kdqsszyqylxDm>");
        p.put("tranId", "SWZJ.HXZG.ZS.CXYSKMYSFPBLXX");
        RemoteServiceInvoker.invokeService("D6666", p,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        if (result != null) {
                            Map<String, Object> data = (Map<String, Object>) result;
                            if (data.containsKey("yskmblGrid") && data.get("yskmblGrid") != null) {
                                activity.setYsfpblList(JSONUtils.getListValue((Map<String, Object>) data.get("yskmblGrid"), "yskmblGridlb"));
                            }
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError err, final String errStr) {
                        super.handleError(err, errStr);
                    }
                });
    }

    /**
     * Called from setupViews and again each time the fragment is shown, so the icon and its
     * listener come back after other screens have been in front.
     */
    private void setupHelpButton() {
        // 显示帮助按钮
        mActivity.getmMy().setVisibility(View.VISIBLE);
        mActivity.getmMy().setImageResource(R.drawable.wen_hao);
        mActivity.getmMy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // The help screen gets its GNID from the intent extra "id".
                bundle.putString("GNID", mActivity.getIntent().getExtras()
                        .getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying this fragment also finishes the host activity, which ends the whole flow.
        mActivity.finish();
    }

    /**
     * Inner class, so it reads the fragment's sectionFlags and activity directly and calls
     * refreshAdapter on delete.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        List<Map<String, Object>> items;

        public MyAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Views are cached in a holder on the recycled row. All listeners are set again on every
         * bind, so each one captures the current position and row map.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 复用问题
            ViewHolders vh;
            if (convertView == null) {
                vh = new ViewHolders();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_qysdshznsqkdj, null);
                vh.layoutBasic = (AutoLinearLayout) convertView.findViewById(R.id.ll_ztxx);
                vh.layoutPrevOrg = (AutoLinearLayout) convertView.findViewById(R.id.ll_syjjgxx);
                vh.layoutNextOrg = (AutoLinearLayout) convertView.findViewById(R.id.ll_xyjjgxx);
                vh.layoutIndependentProd = (AutoLinearLayout) convertView.findViewById(R.id.ll_zjgdlscjybmxx);
                vh.layoutProject = (AutoLinearLayout) convertView.findViewById(R.id.llzjgxmbxx);
                vh.tvBasic = (TextView) convertView.findViewById(R.id.tv_hznsqyqk_ztxx);
                vh.tvPrevOrg = (TextView) convertView.findViewById(R.id.tv_hznsqyqk_syjjgxx);
                vh.tvNextOrg = (TextView) convertView.findViewById(R.id.tv_hznsqyqk_xyjjgxx);
                vh.tvIndependentProd = (TextView) convertView.findViewById(R.id.tv_hznsqyqk_zjgdlscjybmxx);
                vh.tvProject = (TextView) convertView.findViewById(R.id.tv_hznsqyqk_zjgxmbxx);
                vh.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_hznsqyqkdj_delete);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolders) convertView.getTag();
            }
            final Map<String, Object> data = items.get(position);

            // 判断是否为修改
            if (activity.getXg()) {
                vh.deleteIcon.setVisibility(View.GONE);
            } else {
                vh.deleteIcon.setVisibility(View.VISIBLE);
            }

            // 删除备案信息
            vh.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(context,
                            "确认删除？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            animAlertDialog.dismiss();
                            // Deleting removes the row, clears the visibility map and sets the
                            // shared list to null. After that getCount is 0, the add entry is
                            // allowed and validateSections asks for a new record.
                            items.remove(position);
                            sectionFlags.clear();
                            // 删除上报的信息（即ztxx等表）
                            activity.setZtxxListMap(null);
                            refreshAdapter();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            animAlertDialog.dismiss();
                        }
                    });
                }
            });

            //基本信息区块点击
            vh.layoutBasic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 把数据传递到下一界面
                    Bundle bundle = new Bundle();
                    // Passes the shared ztxx when there is one, otherwise the row map itself,
                    // which may hold only status flags.
                    if (activity.getZtxxListMap() == null || !activity.getZtxxListMap().get(0).containsKey("ztxx")) {
                        bundle.putSerializable("ztxx", (Serializable) data);
                    } else {
                        bundle.putSerializable("ztxx", (Serializable) activity.getZtxxListMap().get(0).get("ztxx"));
                    }
                    nextFragment(new ZtxxFragment(), bundle);
                }
            });

            //上级机构信息区块点击
            vh.layoutPrevOrg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 把数据传递到下一界面
                    Bundle bundle = new Bundle();
                    Map<String, Object> map = new HashMap<>();
                    // When the section is absent, an empty map is passed, or an empty list for the
                    // list sections below.
                    bundle.putSerializable("syjjgxx", (Serializable) ((activity.getZtxxListMap() == null || !activity.getZtxxListMap().get(0).containsKey("syjjgxx")) ? map : activity.getZtxxListMap().get(0).get("syjjgxx")));
                    nextFragment(new SyjjgxxFragment(), bundle);
                }
            });

            //下级机构区块点击
            vh.layoutNextOrg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 把数据传递到下一界面
                    Bundle bundle = new Bundle();
                    List<Map<String, Object>> list = new ArrayList<>();
                    bundle.putSerializable("xyjjgxx", (Serializable) ((activity.getZtxxListMap() == null || !activity.getZtxxListMap().get(0).containsKey("xyjjgxx")) ? list : activity.getZtxxListMap().get(0).get("xyjjgxx")));
                    nextFragment(new XyjjgxxFragment(), bundle);
                }
            });

            // 总机构独立生产经营信息区块点击
            vh.layoutIndependentProd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //把数据传递到下一界面
                    Bundle bundle = new Bundle();
                    List<Map<String, Object>> list = new ArrayList<>();
                    bundle.putSerializable("zjgdlscjyxx", (Serializable) ((activity.getZtxxListMap() == null || !activity.getZtxxListMap().get(0).containsKey("zjgdlscjyxx")) ? list : activity.getZtxxListMap().get(0).get("zjgdlscjyxx")));
                    nextFragment(new ZjgdlscjybmxxFragment(), bundle);
                }
            });

            //总机构项目部信息区块点击
            vh.layoutProject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 把数据传递到下一界面
                    Bundle bundle = new Bundle();
                    List<Map<String, Object>> list = new ArrayList<>();
                    bundle.putSerializable("zjgxmbxx", (Serializable) ((activity.getZtxxListMap() == null || !activity.getZtxxListMap().get(0).containsKey("zjgxmbxx")) ? list : activity.getZtxxListMap().get(0).get("zjgxmbxx")));
                    nextFragment(new ZjgxmbxxFragment(), bundle);
                }
            });

            // Visibility is applied only after initSectionFlags has run; with an empty map every
            // section keeps its visibility from the layout.
            if (sectionFlags.size() > 0) {
                setLayoutVisible(vh.layoutBasic, (Boolean) sectionFlags.get("ztxx"));
                setLayoutVisible(vh.layoutPrevOrg, (Boolean) sectionFlags.get("syjjgxx"));
                setLayoutVisible(vh.layoutNextOrg, (Boolean) sectionFlags.get("xyjjgxx"));
                setLayoutVisible(vh.layoutIndependentProd, (Boolean) sectionFlags.get("zjgdlscjybmxx"));
                setLayoutVisible(vh.layoutProject, (Boolean) sectionFlags.get("zjgxmbxx"));
            }

            // The ztxx key stands in for all five; if it is present, the other four must be
            // present too, or unboxing throws.
            if (data.containsKey("ztxx")) {
                setStatusText(vh.tvBasic, (Boolean) data.get("ztxx"));
                setStatusText(vh.tvPrevOrg, (Boolean) data.get("syjjgxx"));
                setStatusText(vh.tvNextOrg, (Boolean) data.get("xyjjgxx"));
                setStatusText(vh.tvIndependentProd, (Boolean) data.get("zjgdlscjybmxx"));
                setStatusText(vh.tvProject, (Boolean) data.get("zjgxmbxx"));
            }

            return convertView;
        }

        private void setLayoutVisible(AutoLinearLayout layout, Boolean isShow) {
            if (isShow) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }

        /**
         * Completed sections show "已完成" in color T3, unfinished ones "未完成" in T2.
         */
        private void setStatusText(TextView tv, Boolean isCompleted) {
            if (isCompleted) {
                tv.setText("已完成");
                tv.setTextColor(getResources().getColor(R.color.T3));
            } else {
                tv.setText("未完成");
                tv.setTextColor(getResources().getColor(R.color.T2));
            }
        }

        /**
         * Caches the five section layouts, their status texts and the delete icon, so findViewById
         * runs only when a row view is first inflated.
         */
        class ViewHolders {
            AutoLinearLayout layoutBasic, layoutPrevOrg, layoutNextOrg, layoutIndependentProd, layoutProject;
            TextView tvBasic, tvPrevOrg, tvNextOrg, tvIndependentProd, tvProject;
            ImageView deleteIcon;
        }
    }
}
