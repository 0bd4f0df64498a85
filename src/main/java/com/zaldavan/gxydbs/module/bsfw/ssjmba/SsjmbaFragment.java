/*
 * Drives a form that collects one or more rows of tax-relief entries for the current taxpayer and,
 * after local and server checks, hands them to SsjmbaPdfFragment. Choosing a zsxm value loads the
 * slswsx options. Choosing an slswsx value loads a flow code and runs a TysljkUtils check, whose
 * outcome is stored on the host SsjmbaActivity. It then loads the dictionary rows that feed each
 * row's pickers. Rows are maps in items, which MyAdapter renders and edits in place, while
 * groupedList holds the dictionary rows grouped by swsx_dm. With an sxid extra the form is filled
 * from a saved record instead, and submitting runs validateForm, then a server duplicate query,
 * then navigation.
 */
package com.zaldavan.gxydbs.module.bsfw.ssjmba;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.tysb.MenuOneSfsb_TysbFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsjmbaFragment extends BaseFragment {
    @ViewInject(R.id.tv_nsrmc) private TextView nsrmcView;
    @ViewInject(R.id.tv_nsrsbh) private TextView nsrsbhView;
    @ViewInject(R.id.tv_sqrq) private TextView sqrqView;
    @ViewInject(R.id.ed_ssjmba_jbr) private EditText jbrEdit;
    @ViewInject(R.id.tv_ssjmba_zsxm) private TextView zsxmView;
    @ViewInject(R.id.tv_ssjmba_slswsx) private TextView slswsxView;
    @ViewInject(R.id.lv_ssjm) private ScrollListView ssjmListView;
    @ViewInject(R.id.ll_xsjmsyh) private AutoLinearLayout xsjmsyhLayout;
    @ViewInject(R.id.btn_ssjmba) private Button submitButton;

    /**
     * Host activity, cast in init; net time, sFlag, lcswsx and slswsx codes, jbr and the final row
     * list are all shared through it.
     */
    private SsjmbaActivity activity;
    /**
     * Created lazily by refreshAdapter on its first call and reused afterwards.
     */
    private MyAdapter adapter;
    /**
     * Dictionary rows from loadExemptionDetails grouped by swsx_dm; the group lookups treat the
     * first entry of each group as its representative and read this field without a null check, so
     * they depend on that load having finished.
     */
    private List<List<Map<String, Object>>> groupedList;
    /**
     * Recomputed on every click of a row's end-date field and read later inside that click's
     * date-picker callback.
     */
    private String[] expiryRange;
    /**
     * Read once when the fragment is constructed; only fillTaxpayerInfo checks it for null, while
     * checkDuplicateRecord and loadFlowCode call getDjxh on it directly.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Empty means a new record; navigateToPdf replaces it with a generated UUID and keeps it here,
     * so a later resubmit reuses the same id.
     */
    private String sxid = "";
    /**
     * The form's rows. MyAdapter keeps the list reference it receives when it is first built, so
     * later changes go through clear, add and remove on that same list; loadDetail's reassignment
     * happens before refreshAdapter first builds the adapter.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Built on the first zsxm click from the activity's list and kept; if it comes out empty, it
     * is rebuilt on the next click.
     */
    private List<Map<String, Object>> zsxmItems = new ArrayList<>();
    /**
     * Code/text pairs for the slswsx dialog, replaced by each successful loadSlswsxList.
     */
    private List<Map<String, Object>> slswsxItems = new ArrayList<>();
    /**
     * One code/text pair per swsx group, offered by each row's swsx picker; it is cleared by the
     * slswsx watcher when the selection changes.
     */
    private List<Map<String, Object>> beianItems = new ArrayList<>();
    /**
     * Raw dictionary rows accumulated by loadExemptionDetails through addAll and grouped into
     * groupedList.
     */
    private List<Map<String, Object>> exemptionItems = new ArrayList<>();
    private Boolean checkPassed = true;
    private Boolean editMode = false;
    /**
     * The last accepted zsxm and slswsx texts let the text watchers tell a real change from a
     * re-set of the same text. loadDetail presets them so that filling the selectors does not wipe
     * the loaded rows.
     */
    private String lastZsxmName = "";
    private String lastSlswsxName = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_ssjmba, group, false);
        // Injection must come before init, because init and the watchers it binds use the injected
        // views.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    /**
     * Title and mode come from the intent extras; with no extras, neither loadDetail nor initForm
     * runs and the taxpayer fields and date stay empty.
     */
    private void init() {
        setupTopBar();
        bindListeners();
        activity = (SsjmbaActivity) getActivity();
        if (mActivity.getIntent().getExtras() != null) {
            Bundle extras = mActivity.getIntent().getExtras();
            setTitle(extras.getString("title"));
            if (extras.containsKey("sxid")) {
                editMode = true;
                sxid = extras.getString("sxid");
                // A present sxid switches to edit mode: the button text changes and the form is
                // filled from the saved record instead of being initialised blank.
                submitButton.setText("修改");
                loadDetail(sxid);
            } else {
                initForm();
            }
        }
    }

    /**
     * New-record setup: taxpayer fields are filled at once and the application date arrives
     * asynchronously from the server.
     */
    private void initForm() {
        fillTaxpayerInfo();
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String s) {
                // The server date is stored on the activity as well, because the row date pickers
                // derive their defaults from getNetTime.
                activity.setNetTime(s);
                sqrqView.setText(s);
            }
        });
    }

    /**
     * In edit mode jbr comes from the saved record in loadDetail, so the operator name is only
     * prefilled for new records.
     */
    private void fillTaxpayerInfo() {
        if (nsrdjxx != null) {
            nsrmcView.setText(nsrdjxx.getNsrmc());
            nsrsbhView.setText(nsrdjxx.getNsrsbh());
            if (!editMode) {
                jbrEdit.setText(WdsbUtils.getOperatorName());
            }
        }
    }

    /**
     * One handler for the four annotated views, dispatched by view id through the nested ifs.
     */
    @OnClick({R.id.btn_ssjmba, R.id.ll_add_xsjmsyh, R.id.tv_ssjmba_slswsx, R.id.tv_ssjmba_zsxm})
    public void onBtnClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_ssjmba) {
            if (id != R.id.ll_add_xsjmsyh) {
                if (id != R.id.tv_ssjmba_slswsx) {
                    if (id == R.id.tv_ssjmba_zsxm) {
                        // The list is built lazily on first use; an empty result leaves it empty,
                        // so the next click tries again.
                        if (zsxmItems.size() == 0) {
                            zsxmItems = buildZsxmList();
                        }
                        if (zsxmItems.size() > 0) {
                            PbUtils.showTcxsDialog(mActivity, "征收项目", zsxmView, zsxmItems);
                        } else {
                            toast("征收项目没有数据");
                        }
                    }
                } else {
                    // The slswsx options depend on the chosen zsxm, so a selection is required
                    // first.
                    if (zsxmView.getText().toString().isEmpty()) {
                        toast("请先选择征收项目");
                        return;
                    }
                    // slswsxItems stays empty until loadSlswsxList has returned for the current
                    // zsxm.
                    if (slswsxItems.size() > 0) {
                        PbUtils.showTcxsDialog(mActivity, "受理税务事项", slswsxView, slswsxItems);
                    } else {
                        toast("受理税务事项没有数据");
                    }
                }
            } else {
                addEmptyItem();
            }
        } else {
            // Submission is staged: local validation first, then the server duplicate query, whose
            // callback performs the navigation.
            if (validateForm()) {
                checkDuplicateRecord();
            }
        }
    }

    /**
     * Loads a saved record by sxid, restores the date and jbr, rebuilds items from its detail
     * grid, then translates codes to names before filling the selectors.
     */
    private void loadDetail(String s) {
        fillTaxpayerInfo();
        Map map = new HashMap<>();
        map.put("s", "<sxid>" + s + "</sxid>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The result is serialised and reparsed as a map before the DzswjYspXmlsjbVO entry
                // is read.
                Map map1 = (Map) JSONUtils.parseMap(JSONUtils.toJson((Map) result)).get("DzswjYspXmlsjbVO");
                // When the record holds no yspzXmlsj, nothing is filled and only the progress
                // dialog is closed.
                if (map1.get("yspzXmlsj") != null) {
                    Map map2 = (Map) ((Map) map1.get("yspzXmlsj")).get("ssjmbaVO");
                    activity.setNetTime(DateUtils.toDateString(map2.get("sqrq")));
                    // The activity receives sqrq twice: formatted through DateUtils as the net
                    // time, and as the raw value through setNowTimes.
                    activity.setNowTimes(map2.get("sqrq").toString());
                    sqrqView.setText(activity.getNetTime());
                    jbrEdit.setText(map2.get("jbr").toString());
                    items = JSONUtils.getListValue((Map) map2.get("YHJmssqspbMxGrid"), "YHJmssqspbMxGridlb");
                    // Saved rows carry ssjmxzhzDm and jmsspsxDm, so they are copied under the
                    // ssjmxzDm and swsxDm keys that validation and the adapter read. The
                    // record-level slswsxDm is copied into every row.
                    for (Map map3 : items) {
                        map3.put("ssjmxzDm", map3.get("ssjmxzhzDm"));
                        map3.put("swsxDm", map3.get("jmsspsxDm"));
                        map3.put("slswsxDm", map2.get("slswsxDm"));
                    }
                    // The four arrays line up by position, eight entries each, pairing each code
                    // key of the rows with a name key; onFinish later reads the name keys zsxmmc
                    // and slswsxmc filled this way.
                    WdsbUtils.translateDmFields(SsjmbaFragment.this.mActivity,
                            new String[]{"dm_gy_zsxm", "DM_GY_SSJMXZ", "dm_gy_swsx", "dm_yh_jmzlx", "dm_yh_jmlx", "DM_GY_SSJMXZDL", "DM_GY_SSJMXZXL", "DM_GY_SLSWSX"},
                            new String[]{"zsxmDm", "ssjmxzDm", "swsxDm", "jmzlxDm", "jmlxDm", "ssjmxzdlDm", "ssjmxzxlDm", "slswsxDm"},
                            new String[]{"ZSXM_DM", "SSJMXZ_DM", "SWSX_DM", "JMZLX_DM", "JMLX_DM", "SSJMXZDL_DM", "SSJMXZXL_DM", "SLSWSX_DM"},
                            new String[]{"zsxmmc", "ssjmxzmc", "swsxmc", "jmzlxmc", "jmlxmc", "ssjmxzdlmc", "ssjmxzxlmc", "slswsxmc"},
                            items,
                            new DMUtils.OnDmFinishListener() {
                                @Override
                                public void onFinish(Map<String, Object> map) {
                                    xsjmsyhLayout.setVisibility(View.VISIBLE);
                                    // The last* names are set before setText so the watchers see
                                    // no change and keep the loaded rows, while still reloading
                                    // the slswsx options and the flow code.
                                    lastZsxmName = items.get(0).get("zsxmmc").toString();
                                    // Tags are set before text because the watchers read each
                                    // view's tag as soon as its text changes.
                                    zsxmView.setTag((String) items.get(0).get("zsxmDm"));
                                    zsxmView.setText((String) items.get(0).get("zsxmmc"));
                                    lastSlswsxName = items.get(0).get("slswsxmc").toString();
                                    slswsxView.setTag(items.get(0).get("slswsxDm"));
                                    slswsxView.setText(items.get(0).get("slswsxmc").toString());
                                    // First adapter build in edit mode, bound to the items list
                                    // assigned above.
                                    refreshAdapter();
                                }

                                @Override
                                public void onFail(RemoteServiceInvokeError e, String s) {
                                }
                            });
                }
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns false. sFlag is
     * the TysljkUtils outcome stored by loadFlowCode.
     */
    private Boolean validateForm() {
        if (!activity.getsFlag()) {
            toast("校验不通过，不能提交申请");
            return false;
        }
        // Trimming makes a whitespace-only jbr count as empty.
        if (jbrEdit.getText().toString().trim().isEmpty()) {
            toast("经办人不能为空");
            return false;
        }
        if (items.size() > 0) {
            for (Map map : items) {
                // addEmptyItem seeds these keys as empty strings, so a new row fails here until
                // each picker has been used.
                if (!map.containsKey("swsxDm") || map.get("swsxDm").toString().isEmpty()) {
                    toast("请选择减免备案事项");
                    return false;
                }
                if (!map.containsKey("ssjmxzDm") || map.get("ssjmxzDm").toString().isEmpty()) {
                    toast("请选择减免政策依据");
                    return false;
                }
                if (!map.containsKey("jmzlxDm") || map.get("jmzlxDm").toString().isEmpty()) {
                    toast("请选择减免征类型");
                    return false;
                }
                if (!map.containsKey("jmlxDm") || map.get("jmlxDm").toString().isEmpty()) {
                    toast("请选择减免类型");
                    return false;
                }
                if (!map.containsKey("jmqxq") || map.get("jmqxq").toString().isEmpty()) {
                    toast("请选择有效期起");
                    return false;
                }
                if (!map.containsKey("jmqxz") || map.get("jmqxz").toString().isEmpty()) {
                    toast("请选择有效期止");
                    return false;
                }
                // For 减征 with 税基式减免 or 税额式减免, the row fails only when both jzfd and jzed are
                // empty. mTextWatcher blanks the siblings of whichever amount was typed, so at
                // most one is filled.
                if (map.get("jmzlxmc").equals("减征") && (map.get("jmlxmc").equals("税基式减免") || map.get("jmlxmc").equals("税额式减免")) && map.get("jzfd").toString().isEmpty() && map.get("jzed").toString().isEmpty()) {
                    toast("只能录入减征幅度或减征额度，且必须录入一项");
                    return false;
                }
                // For 减征 with 税率式减免, jzsl is the required amount.
                if (map.get("jmzlxmc").equals("减征") && map.get("jmlxmc").equals("税率式减免") && map.get("jzsl").toString().isEmpty()) {
                    toast("只能录入减征率");
                    return false;
                }
                // jzfd must lie strictly between 0 and 1: 0.3 passes, while 0 and 1 are both
                // rejected.
                if (map.containsKey("jzfd") && !map.get("jzfd").toString().isEmpty()) {
                    Double jzfdValue = Double.valueOf(map.get("jzfd").toString());
                    if (jzfdValue <= 0.0 || jzfdValue >= 1.0) {
                        toast("减征幅度只能是大于0小于1");
                        return false;
                    }
                }
            }
            // Two entries for the same item must not have overlapping periods
            int i = 0;
            // Each row is compared only with the rows after it, so three rows give the pairs
            // (0,1), (0,2) and (1,2); only pairs with the same swsxDm go through the date-range
            // overlap test.
            while (i < this.items.size() - 1) {
                Map<String, Object> current = items.get(i);
                i++;
                for (int j = i; j < items.size(); j++) {
                    Map<String, Object> other = items.get(j);
                    if (current.get("swsxDm").equals(other.get("swsxDm"))) {
                        if (WdsbUtils.isDateRangeOverlap((String) current.get("jmqxq"), (String) current.get("jmqxz"), (String) other.get("jmqxq"), (String) other.get("jmqxz"), DateUtils.dateFormat)) {
                            toast("存在录入同一减免税备案事项、同一减免政策依据在同一所属期的数据，请重新录入！");
                            checkPassed = false;
                            return false;
                        }
                    }
                }
            }
            // Reached only when every row passed the field checks and no same-swsxDm pair
            // overlaps.
            checkPassed = true;
            return true;
        }
        // An empty row list is itself a failure.
        toast("请增加享受减免税优惠信息");
        checkPassed = false;
        return false;
    }

    /**
     * Shows a progress dialog and asks the server for the taxpayer's existing records by djxh.
     * Every local row is compared with every returned record that has the same jmsspsxDm and
     * ssjmxzhzDm; the first overlapping date range stops the submission with a dialog.
     */
    private void checkDuplicateRecord() {
        AnimDialogHelper.alertProgressMessage(mActivity, "处理中");
        Map map = new HashMap<>();
        map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.YH.CXNSRSSJMBAXXDJXH");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The progress dialog is closed first, so it is gone on both the blocking path and
                // the navigation path.
                AnimDialogHelper.dismiss();
                // A null result or a missing grid counts as no existing records, and navigation
                // goes ahead.
                if (result != null) {
                    Map map1 = (Map) result;
                    if (map1.containsKey("jmsspjgGrid") && map1.get("jmsspjgGrid") != null) {
                        List<Map<String, Object>> list = JSONUtils.getListValue((Map) map1.get("jmsspjgGrid"), "jmsspjgGridlb");
                        // index is the 1-based position of the current local row; if the second
                        // row overlaps an existing record, the message names row 2.
                        int index = 1;
                        for (Map map2 : items) {
                            for (Map<String, Object> map3 : list) {
                                if (map2.get("swsxDm").equals(map3.get("jmsspsxDm")) && map2.get("ssjmxzDm").equals(map3.get("ssjmxzhzDm"))) {
                                    if (WdsbUtils.isDateRangeOverlap((String) map2.get("jmqxq"), (String) map2.get("jmqxz"), (String) map3.get("jmqxq"), (String) map3.get("jmqxz"), DateUtils.dateFormat)) {
                                        AnimDialogHelper.alertConfirmMessage(SsjmbaFragment.this.mActivity, "您已有对第" + index + "条减免税审批事项进行过减免税申请，不能重复备案", new AnimAlertDialog.OnAnimDialogClickListener() {
                                            @Override
                                            public void onClick(AnimAlertDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                        checkPassed = false;
                                        return;
                                    }
                                }
                            }
                            index++;
                        }
                    }
                }
                checkPassed = true;
                if (checkPassed) {
                    navigateToPdf();
                }
            }
        });
    }

    /**
     * Hands the rows to the activity and opens the PDF step, keeping the edited record's sxid or
     * creating one for a new record.
     */
    private void navigateToPdf() {
        activity.setJmlist(items);
        Bundle bundle = new Bundle();
        bundle.putString("title", "税收减免备案");
        if (sxid.isEmpty()) {
            sxid = PbUtils.generateUuid();
        }
        bundle.putString("sxid", sxid);
        nextFragment(new SsjmbaPdfFragment(), bundle);
    }

    /**
     * Chains the selection flow: a zsxm change resets slswsx and reloads its options, an slswsx
     * change resets the rows and loads the flow code, and jbr edits are mirrored to the activity.
     */
    private void bindListeners() {
        zsxmView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Dependent state is reset when the text differs from the last accepted name or is
                // empty. Blanking slswsxView here also fires the slswsx watcher, which clears its
                // own lists.
                if (lastZsxmName.equals(editable.toString()) == false || editable.toString().isEmpty()) {
                    if (editable.toString().isEmpty()) {
                        lastZsxmName = "";
                    }
                    slswsxView.setText("");
                    slswsxView.setTag("");
                    items.clear();
                    ssjmListView.setVisibility(View.GONE);
                    xsjmsyhLayout.setVisibility(View.GONE);
                    lastZsxmName = editable.toString();
                }
                // Every non-empty text, changed or not, reloads the slswsx options using the tag,
                // so the code must be in the tag before the text is set.
                if (!editable.toString().isEmpty()) {
                    loadSlswsxList("00000000000", zsxmView.getTag().toString());
                }
            }
        });
        slswsxView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The rows and both exemption lists are cleared on a change. lastSlswsxName is
                // deliberately not updated here: loadExemptionDetails compares against it to
                // decide whether to seed fresh rows.
                if (lastSlswsxName.equals(editable.toString()) == false || editable.toString().isEmpty()) {
                    if (editable.toString().isEmpty()) {
                        lastSlswsxName = "";
                    }
                    items.clear();
                    exemptionItems.clear();
                    beianItems.clear();
                    ssjmListView.setVisibility(View.GONE);
                    xsjmsyhLayout.setVisibility(View.GONE);
                }
                if (!editable.toString().isEmpty()) {
                    // The flow-code lookup and the activity's slswsx code both use the tag, which
                    // holds the code while the text holds the name.
                    loadFlowCode(slswsxView.getTag().toString());
                    activity.setSlswsx_dm(slswsxView.getTag().toString());
                }
            }
        });
        jbrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The activity receives jbr on every edit, including the programmatic setText
                // calls in fillTaxpayerInfo and loadDetail.
                activity.setJbr(editable.toString());
            }
        });
    }

    /**
     * Queries the gjzsxmywlcdmcxslswsx dictionary with a JSON string built by concatenation and
     * maps each result row to the code/text pair format that PbUtils.showTcxsDialog takes.
     */
    private void loadSlswsxList(String swjgDm, String zsxmDm) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String param = "{\"value\":[{\"dname\":\"gjzsxmywlcdmcxslswsx\",\"param\":[{\"swsx.ywlc_dm\":[\"LCA031005\"],\"dzb.swjg_dm\":[\""
                + swjgDm + "\"],\"dzb.zsxm_dm\":[\"" + zsxmDm + "\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), param, new DMUtils.InitData() {
            @Override
            public void onResult(Object o) {
                AnimDialogHelper.dismiss();
                Map<String, List<Map<String, Object>>> result = DMUtils.parseDictResponse((Map) o);
                // On a missing result key, slswsxItems keeps its previous contents and the
                // progress dialog is already closed.
                if (!result.containsKey("gjzsxmywlcdmcxslswsx")) {
                    toast("未获取到受理税务事项");
                    return;
                }
                slswsxItems.clear();
                for (Map map : result.get("gjzsxmywlcdmcxslswsx")) {
                    Map map1 = new HashMap<String, Object>();
                    map1.put("code", map.get("slswsx_dm"));
                    map1.put("text", map.get("slswsxmc"));
                    slswsxItems.add(map1);
                }
            }
        });
    }

    /**
     * slswsxName is passed in so the callback can compare it with lastSlswsxName and reseed rows
     * only on a new selection.
     */
    private void loadExemptionDetails(String slswsxDm, String zsxmDm, String swjgDm, String eSwjgDm, String slswsxName) {
        String param = "{\"value\":[{\"dname\":\"gjzsxmslswsxcxswsxjmxz\",\"param\":[{\"a.slswsx_dm\":[\"" + slswsxDm
                + "\"],\"b.swjg_dm\":[\"" + swjgDm + "\"],\"b.zsxm_dm\":[\"" + zsxmDm + "\"],\"e.swjg_dm\":[\"" + eSwjgDm + "\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), param, new DMUtils.InitData() {
            @Override
            public void onResult(Object o) {
                // Closes the progress dialog that loadFlowCode opened and left showing on its
                // success path.
                AnimDialogHelper.dismiss();
                Map<String, List<Map<String, Object>>> result = DMUtils.parseDictResponse((Map) o);
                if (!result.containsKey("gjzsxmslswsxcxswsxjmxz")) {
                    toast("税务事项，减免性质信息");
                    return;
                }
                exemptionItems.addAll(result.get("gjzsxmslswsxcxswsxjmxz"));
                // The underscore code keys are copied to the camelCase keys the form uses,
                // directly on the dictionary rows.
                for (Map map1 : exemptionItems) {
                    map1.put("swsxDm", map1.get("swsx_dm"));
                    map1.put("ssjmxzDm", map1.get("ssjmxz_dm"));
                    map1.put("jmzlxDm", map1.get("jmzlx_dm"));
                    map1.put("jmlxDm", map1.get("jmlx_dm"));
                }
                // Grouped by swsx_dm; the helper lookups below treat the first entry of each group
                // as its representative.
                groupedList = PbUtils.groupListByKey(exemptionItems, "swsx_dm");
                // Rows are reseeded only when this slswsx name differs from the last accepted one;
                // in edit mode loadDetail preset that name, so the loaded rows survive.
                if (!lastSlswsxName.equals(slswsxName)) {
                    lastSlswsxName = slswsxName;
                    items.clear();
                    if (groupedList.size() == 1) {
                        // With a single group, one row is prefilled from a deep copy of its first
                        // entry, so later edits to the row leave the dictionary rows untouched.
                        items.add(PbUtils.deepCopy((HashMap) groupedList.get(0).get(0)));
                        ssjmListView.setVisibility(View.VISIBLE);
                        applyGroupToItem((String) items.get(0).get("swsx_dm"), items.get(0));
                    } else {
                        // With several groups, or none, the user starts from one blank row and
                        // picks the swsx.
                        addEmptyItem();
                    }
                }
                // Builds the swsx picker's choices as one pair per group, using the swsxDm key
                // copied above.
                for (List group : groupedList) {
                    Map map1 = new HashMap<>();
                    map1.put("code", ((Map) group.get(0)).get("swsxDm"));
                    map1.put("text", ((Map) group.get(0)).get("swsxmc"));
                    beianItems.add(map1);
                }
            }
        });
    }

    /**
     * Looks up the flow code for the chosen slswsx, stores it on the activity, then runs
     * TysljkUtils for the taxpayer. A passing check reveals the rows section and loads the
     * exemption dictionary.
     */
    private void loadFlowCode(String slswsxDm) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String param = "{\"value\":[{\"dname\":\"CS_GY_SLSWSXYLCSWSXDZB\",\"param\":[{\"slswsx_dm\":[\"" + slswsxDm + "\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), param, new DMUtils.InitData() {
            @Override
            public void onResult(Object o) {
                Map<String, List<Map<String, Object>>> result = DMUtils.parseDictResponse((Map) o);
                if (result.containsKey("CS_GY_SLSWSXYLCSWSXDZB") && result.get("CS_GY_SLSWSXYLCSWSXDZB").size() > 0) {
                    List list = result.get("CS_GY_SLSWSXYLCSWSXDZB");
                    // Only the first returned row is consulted.
                    if (((Map) list.get(0)).containsKey("lcswsx_dm")) {
                        activity.setLcswsx_dm(((Map) list.get(0)).get("lcswsx_dm").toString());
                    }
                }
                // The test reads the value stored on the activity, so a value stored by an earlier
                // lookup also satisfies it.
                if (activity.getLcswsx_dm() != null && !activity.getLcswsx_dm().isEmpty()) {
                    TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), activity.getLcswsx_dm(), slswsxDm, new TysljkUtils.onJkResultListener() {
                        @Override
                        public void onResult(boolean passed) {
                            // sFlag is stored whether or not the check passed; validateForm
                            // refuses to submit while it is false.
                            activity.setsFlag(passed);
                            if (passed) {
                                xsjmsyhLayout.setVisibility(View.VISIBLE);
                                loadExemptionDetails(slswsxView.getTag().toString(), zsxmView.getTag().toString(), "00000000000", "00000000000", slswsxView.getText().toString());
                            }
                        }
                    });
                    // Returning here skips the dismiss below; loadExemptionDetails closes the
                    // dialog instead.
                    return;
                }
                AnimDialogHelper.dismiss();
                toast("未获取到流程事项代码");
            }
        });
    }

    /**
     * Appends a blank row whose keys all hold empty strings, so validateForm's containsKey and
     * isEmpty checks and the adapter's String casts all see strings.
     */
    private void addEmptyItem() {
        ssjmListView.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("swsxDm", "");
        map.put("swsxmc", "");
        map.put("jmqxq", "");
        map.put("jmqxz", "");
        map.put("ssjmxzDm", "");
        map.put("ssjmxzmc", "");
        map.put("jmzlxDm", "");
        map.put("jmzlxmc", "");
        map.put("jmlxDm", "");
        map.put("jmlxmc", "");
        map.put("jzsl", "");
        map.put("jzfd", "");
        map.put("jzed", "");
        items.add(map);
        refreshAdapter();
    }

    /**
     * The first call binds a new adapter to the current items list; later calls only notify it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new MyAdapter(mActivity, items);
            ssjmListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the group whose first entry has this swsx code and copies that entry's fields into the
     * row, resetting the dates and amounts; stringOrEmpty turns missing or "null" values into "".
     * With no matching group, the row and the list are left as they are.
     */
    private void applyGroupToItem(String swsxDm, Map<String, Object> item) {
        for (List<Map<String, Object>> group : groupedList) {
            Map first = group.get(0);
            if (!first.get("swsx_dm").equals(swsxDm)) {
                continue;
            }
            item.put("jmqxq", "");
            item.put("jmqxz", "");
            item.put("yxqq", first.get("yxqq"));
            item.put("yxqz", first.get("yxqz"));
            item.put("jmzlxmc", stringOrEmpty(first.get("jmzlxmc")));
            item.put("jmzlxDm", stringOrEmpty(first.get("jmzlx_dm")));
            item.put("jmlxmc", stringOrEmpty(first.get("jmlxmc")));
            item.put("jmlxDm", stringOrEmpty(first.get("jmlx_dm")));
            item.put("zsxmmc", stringOrEmpty(first.get("zsxmmc")));
            item.put("zsxmDm", stringOrEmpty(first.get("zsxm_dm")));
            item.put("ssjmxzmc", stringOrEmpty(first.get("ssjmxzmc")));
            item.put("ssjmxzDm", stringOrEmpty(first.get("ssjmxz_dm")));
            item.put("ssjmxzdlDm", stringOrEmpty(first.get("ssjmxzdl_dm")));
            item.put("ssjmxzdlmc", stringOrEmpty(first.get("ssjmxzdlmc")));
            item.put("ssjmxzxlDm", stringOrEmpty(first.get("ssjmxzxl_dm")));
            item.put("ssjmxzxlmc", stringOrEmpty(first.get("ssjmxzxlmc")));
            item.put("jzsl", "");
            item.put("jzfd", "");
            item.put("jzed", "");
            refreshAdapter();
            break;
        }
    }

    /**
     * Returns the validity range of the swsx group's first entry; when no group matches, both
     * slots are null.
     */
    private String[] getExpiryRange(String swsxDm) {
        String[] range = new String[2];
        if (groupedList.size() > 0) {
            for (List<Map<String, Object>> group : groupedList) {
                Map map = group.get(0);
                if (map.get("swsx_dm").equals(swsxDm)) {
                    range[0] = (String) map.get("yxqq");
                    range[1] = (String) map.get("yxqz");
                    return range;
                }
            }
        }
        return range;
    }

    /**
     * Returns the group list itself rather than a copy, or null when no group's first entry has
     * this swsx code.
     */
    private List<Map<String, Object>> findGroupBySwsx(String swsxDm) {
        if (groupedList.size() > 0) {
            for (List group : groupedList) {
                if (((Map) group.get(0)).get("swsx_dm").equals(swsxDm)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Returns the matching group only if at least one entry has a non-empty value under key.
     * Concatenating with "" turns null into "null", which stringOrEmpty maps to ""; so a group
     * whose jmzlx_dm values are all null yields null, and the callers fall back to the activity's
     * general lists.
     */
    private List<Map<String, Object>> findGroupWithValue(String key, String swsxDm) {
        if (groupedList.size() > 0) {
            for (List group : groupedList) {
                if (((Map) group.get(0)).get("swsx_dm").equals(swsxDm)) {
                    for (Object entry : group) {
                        if (!stringOrEmpty("" + ((Map) entry).get(key)).isEmpty()) {
                            return group;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Missing keys give "", so the adapter can set view text without a null check; present values
     * are cast to String.
     */
    private String getMapString(String key, Map<String, Object> map) {
        if (map.containsKey(key)) {
            return (String) map.get(key);
        }
        return "";
    }

    /**
     * Shows the top-bar help icon, which opens YwsmFragment with the function id taken from the
     * intent's "id" extra.
     */
    private void setupTopBar() {
        ImageView iv = mActivity.getmMy();
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.wen_hao);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID", mActivity.getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    /**
     * Converts the activity's zsxm rows into code/text pairs for the dialog and passes the list
     * through WdsbUtils.removeDuplicates before returning it.
     */
    private List<Map<String, Object>> buildZsxmList() {
        List<Map<String, Object>> list = new ArrayList<>();
        if (activity.getZsxmDmList() != null && activity.getZsxmDmList().size() > 0) {
            for (Map zsxmMap : activity.getZsxmDmList()) {
                Map map = new HashMap<>();
                map.put("code", zsxmMap.get("zsxm_dm"));
                map.put("text", zsxmMap.get("zsxmmc"));
                list.add(map);
            }
        }
        WdsbUtils.removeDuplicates(list);
        return list;
    }

    /**
     * Maps null, "" and the literal text "null" to ""; anything else becomes its toString, so 0.5
     * becomes "0.5".
     */
    private String stringOrEmpty(Object o) {
        if (o != null && !o.toString().isEmpty() && !o.toString().equals("null")) {
            return o.toString();
        }
        return "";
    }

    /**
     * One instance per amount field, all sharing the row's three EditTexts and its map; watchedId
     * tells which field fired, and each accepted entry blanks the other two, keeping at most one
     * of jzsl, jzfd and jzed filled.
     */
    class mTextWatcher implements TextWatcher {
        int watchedId;
        EditText slEdit;
        EditText fdEdit;
        EditText edEdit;
        Map<String, Object> itemMap;

        public mTextWatcher(int id, EditText ed1, EditText ed2, EditText ed3, Map<String, Object> map) {
            this.watchedId = id;
            this.slEdit = ed1;
            this.fdEdit = ed2;
            this.edEdit = ed3;
            this.itemMap = map;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString().trim();
            // Empty text is ignored. This also ends the re-entry caused when a sibling field is
            // blanked with setText(""), since that sibling's watcher returns here.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // A 免征 row accepts no amount, so all three fields and map values are cleared as soon
            // as anything is typed.
            if (itemMap.get("jmzlxmc").equals("免征")) {
                toast("减免征类型为免征,不能输入");
                slEdit.setText("");
                fdEdit.setText("");
                edEdit.setText("");
                itemMap.put("jzsl", "");
                itemMap.put("jzfd", "");
                itemMap.put("jzed", "");
            } else {
                if (R.id.ed_ssjmba_jzsl == watchedId) {
                    if (MenuOneSfsb_TysbFragment.isNumeric(text) == false) {
                        toast("减征税率输入不正确,请重新输入");
                        // Invalid input is replaced with "0.00", which re-enters this watcher; if
                        // isNumeric accepts it, "0.00" is then stored and the siblings are
                        // cleared.
                        slEdit.setText("0.00");
                        return;
                    }
                    itemMap.put("jzsl", text);
                    itemMap.put("jzfd", "");
                    itemMap.put("jzed", "");
                    fdEdit.setText("");
                    edEdit.setText("");
                } else if (R.id.ed_ssjmba_jzfd == watchedId) {
                    if (MenuOneSfsb_TysbFragment.isNumeric(text) == false) {
                        toast("减征幅度输入不正确,请重新输入");
                        fdEdit.setText("0.00");
                        return;
                    }
                    itemMap.put("jzfd", text);
                    itemMap.put("jzsl", "");
                    itemMap.put("jzed", "");
                    slEdit.setText("");
                    edEdit.setText("");
                } else if (R.id.ed_ssjmba_jzed == watchedId) {
                    if (MenuOneSfsb_TysbFragment.isNumeric(text) == false) {
                        toast("减征额度输入不正确,请重新输入");
                        edEdit.setText("0.00");
                        return;
                    }
                    itemMap.put("jzed", text);
                    itemMap.put("jzsl", "");
                    itemMap.put("jzfd", "");
                    slEdit.setText("");
                    fdEdit.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * Renders one card per row map and writes every picker choice and amount back into that map,
     * so values survive each rebuild triggered by refreshAdapter.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        List<Map<String, Object>> items;

        public MyAdapter(Context ctx, List<Map<String, Object>> items) {
            this.context = ctx;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and gets its own listeners, so no listener
            // from another row is carried over.
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_ssjmba, null);
            TextView tvTitle = itemView.findViewById(R.id.tv_ssjmba_title);
            ImageView ivDelete = itemView.findViewById(R.id.iv_ssjmba_delete);
            final TextView tvJmsb = itemView.findViewById(R.id.tv_ssjmba_jmsbasx);
            final TextView tvYxqq = itemView.findViewById(R.id.tv_ssjmba_yxqq);
            final TextView tvYxqz = itemView.findViewById(R.id.tv_ssjmba_yxqz);
            final TextView tvJmzcyj = itemView.findViewById(R.id.tv_ssjmba_jmzcyj);
            final TextView tvJmzlx = itemView.findViewById(R.id.tv_ssjmba_jmzlx);
            final TextView tvJmslx = itemView.findViewById(R.id.tv_ssjmba_jmslx);
            final EditText etJzsl = itemView.findViewById(R.id.ed_ssjmba_jzsl);
            final EditText etJzfd = itemView.findViewById(R.id.ed_ssjmba_jzfd);
            final EditText etJzed = itemView.findViewById(R.id.ed_ssjmba_jzed);
            // The title number is 1-based: position 0 shows (1).
            tvTitle.setText("享受减免税优惠(" + (position + 1) + ")");
            final Map<String, Object> item = this.items.get(position);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确认删除？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            // Removes by the position captured when this view was bound;
                            // refreshAdapter then rebinds every view, which renumbers the titles.
                            items.remove(position);
                            refreshAdapter();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            tvJmsb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // beianItems stays empty until loadExemptionDetails has run for the current
                    // slswsx.
                    if (beianItems.size() > 0) {
                        PbUtils.showCallDmDialog(mActivity, "税收减免优惠备案事项", beianItems, new CallDm() {
                            @Override
                            public void onPairSelected(String code, String text) {
                                tvJmsb.setText(text);
                                item.put("swsxmc", text);
                                item.put("swsxDm", code);
                                // Choosing an swsx prefills the row from its group and clears
                                // dates and amounts, so those must be picked again.
                                applyGroupToItem(code, item);
                            }
                        });
                    } else {
                        toast("税收减免优惠备案事项没有数据");
                    }
                }
            });
            tvYxqq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start date requires an swsx choice first, because the end-date check
                    // later needs that swsx's validity range.
                    if (!item.get("swsxDm").toString().isEmpty()) {
                        // The picker opens on day 01 of the server month, using the first eight
                        // characters of the net time and assuming the day sits in characters 8–9.
                        String startDate = activity.getNetTime().substring(0, 8) + "01";
                        DateUtils.showDatePicker(mActivity, startDate, new ServerTimeListener() {
                            @Override
                            public void onServerTime(String selected) {
                                // Only a day of 01 is accepted. If an end date exists, a start
                                // after it is refused; a parse failure is printed and the start is
                                // still stored.
                                if (selected.substring(8, 10).equals("01")) {
                                    if (item.containsKey("jmqxz") && !item.get("jmqxz").toString().isEmpty()) {
                                        try {
                                            Date date1 = DateUtils.dateFormat.parse(selected);
                                            Date date2 = DateUtils.dateFormat.parse(item.get("jmqxz").toString());
                                            if (date1.getTime() > date2.getTime()) {
                                                toast("有效期止必须大于有效期起");
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    tvYxqq.setText(selected);
                                    item.put("jmqxq", selected);
                                } else {
                                    toast("有效日期起只能录入月初");
                                }
                            }
                        });
                    } else {
                        toast("请先选择税收减免优惠备案事项");
                    }
                }
            });
            tvYxqz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The range is taken from the row's current swsx before the picker opens, and
                    // the callback reads it from the shared field.
                    expiryRange = getExpiryRange(item.get("swsxDm").toString());
                    if (item.containsKey("jmqxq") == false || item.get("jmqxq").toString().isEmpty()) {
                        toast("请先选择有效期起");
                        return;
                    }
                    try {
                        final Date startDate = DateUtils.dateFormat.parse(item.get("jmqxq").toString());
                        // The picker defaults to the month end of the server date.
                        String monthEnd = DateUtils.getMonthEnd(new String[]{activity.getNetTime()});
                        DateUtils.showDatePicker(mActivity, monthEnd, new ServerTimeListener() {
                            @Override
                            public void onServerTime(String selected) {
                                // A value is accepted only when it equals its own month end, so a
                                // mid-month pick is refused.
                                String monthEndCheck = DateUtils.getMonthEnd(new String[]{selected});
                                if (monthEndCheck.equals(selected) == false) {
                                    toast("有效日期止只能录入月末");
                                    return;
                                }
                                try {
                                    Date compareDate = DateUtils.dateFormat.parse(selected);
                                    if (startDate.getTime() > compareDate.getTime()) {
                                        toast("有效期止必须大于有效期起");
                                        return;
                                    }
                                    if (expiryRange.length > 0) {
                                        Date rangeStart = DateUtils.dateFormat.parse(item.get("jmqxq").toString());
                                        Date minDate = DateUtils.dateFormat.parse(expiryRange[0]);
                                        Date maxDate = DateUtils.dateFormat.parse(expiryRange[1]);
                                        // The start must be strictly after the range start and the
                                        // end strictly before the range end; a start equal to the
                                        // range start is refused and the dialog lists the allowed
                                        // range.
                                        if (rangeStart.getTime() <= minDate.getTime() || compareDate.getTime() >= maxDate.getTime()) {
                                            AnimDialogHelper.alertErrorMessage(mActivity, "所选择的文书有效期起止范围不正确，下列文书可供选择：" + item.get("ssjmxzmc") + ",有效期范围为" + expiryRange[0] + "到" + expiryRange[1] + ",请重新选择减免期限", new AnimAlertDialog.OnAnimDialogClickListener() {
                                                @Override
                                                public void onClick(AnimAlertDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            return;
                                        }
                                        tvYxqz.setText(selected);
                                        item.put("jmqxz", selected);
                                    } else {
                                        toast("未获取到对应事项的日期");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tvJmzcyj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The policy picker offers only the dictionary entries of this row's swsx
                    // group.
                    String key = item.get("swsxDm").toString();
                    List<Map<String, Object>> filteredList = findGroupBySwsx(key);
                    if (filteredList == null || filteredList.size() <= 0) {
                        toast("减免政策依据没有数据");
                        return;
                    }
                    WdsbUtils.showKeyTcxsDialog(mActivity, "减免政策依据", "ssjmxz_dm", "ssjmxzmc", filteredList, new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            tvJmzcyj.setText(text);
                            item.put("ssjmxzmc", text);
                            item.put("ssjmxzDm", code);
                        }
                    });
                }
            });
            tvJmzlx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the swsx group's entries when any has a jmzlx_dm, and otherwise the
                    // activity's general jmzlx list.
                    String key = "" + item.get("swsxDm");
                    List<Map<String, Object>> filteredList = findGroupWithValue("jmzlx_dm", key);
                    if (filteredList == null || filteredList.size() <= 0) {
                        if (activity.getJmzlxDmList().size() > 0) {
                            PbUtils.showCallDmDialog(mActivity, "减免征类型", activity.getJmzlxDmList(), new CallDm() {
                                @Override
                                public void onPairSelected(String code, String text) {
                                    tvJmzlx.setText(text);
                                    item.put("jmzlxmc", text);
                                    item.put("jmzlxDm", code);
                                    // Choosing 免征 clears the amounts both in the map and in the
                                    // fields, matching mTextWatcher's refusal of input for such
                                    // rows.
                                    if (text.equals("免征")) {
                                        item.put("jzsl", "");
                                        item.put("jzfd", "");
                                        item.put("jzed", "");
                                        etJzsl.setText("");
                                        etJzfd.setText("");
                                        etJzed.setText("");
                                    }
                                }
                            });
                        } else {
                            toast("减免征类型没有数据");
                        }
                    } else {
                        WdsbUtils.showKeyTcxsDialog(mActivity, "减免征类型", "jmzlx_dm", "jmzlxmc", filteredList, new CallDm() {
                            @Override
                            public void onPairSelected(String code, String text) {
                                tvJmzlx.setText(text);
                                item.put("jmzlxmc", text);
                                item.put("jmzlxDm", code);
                                if (text.equals("免征")) {
                                    item.put("jzsl", "");
                                    item.put("jzfd", "");
                                    item.put("jzed", "");
                                    etJzsl.setText("");
                                    etJzfd.setText("");
                                    etJzed.setText("");
                                }
                            }
                        });
                    }
                }
            });
            tvJmslx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = "" + item.get("swsxDm");
                    // Same fallback as the jmzlx picker, keyed on jmlx_dm and using the activity's
                    // jmslx list.
                    List<Map<String, Object>> filteredList = findGroupWithValue("jmlx_dm", key);
                    if (filteredList == null || filteredList.size() <= 0) {
                        if (activity.getJmslxDmList().size() > 0) {
                            PbUtils.showCallDmDialog(mActivity, "减免税类型", activity.getJmslxDmList(), new CallDm() {
                                @Override
                                public void onPairSelected(String code, String text) {
                                    tvJmslx.setText(text);
                                    item.put("jmlxmc", text);
                                    item.put("jmlxDm", code);
                                }
                            });
                        } else {
                            toast("减免税类型没有数据");
                        }
                    } else {
                        WdsbUtils.showKeyTcxsDialog(mActivity, "减免税类型", "jmlx_dm", "jmlxmc", filteredList, new CallDm() {
                            @Override
                            public void onPairSelected(String code, String text) {
                                tvJmslx.setText(text);
                                item.put("jmlxmc", text);
                                item.put("jmlxDm", code);
                            }
                        });
                    }
                }
            });
            // The three watchers are attached before the fields are filled below, so restoring
            // values also runs them.
            etJzsl.addTextChangedListener(new mTextWatcher(R.id.ed_ssjmba_jzsl, etJzsl, etJzfd, etJzed, item));
            etJzfd.addTextChangedListener(new mTextWatcher(R.id.ed_ssjmba_jzfd, etJzsl, etJzfd, etJzed, item));
            etJzed.addTextChangedListener(new mTextWatcher(R.id.ed_ssjmba_jzed, etJzsl, etJzfd, etJzed, item));
            tvJmsb.setText(getMapString("swsxmc", item));
            tvYxqq.setText(getMapString("jmqxq", item));
            tvYxqz.setText(getMapString("jmqxz", item));
            tvJmzcyj.setText(getMapString("ssjmxzmc", item));
            tvJmzlx.setText(getMapString("jmzlxmc", item));
            tvJmslx.setText(getMapString("jmlxmc", item));
            // Restoring a non-empty amount re-runs mTextWatcher, which writes the same value back
            // and blanks the other two; blank amounts return early in the watcher.
            if (item.containsKey("jzsl")) {
                etJzsl.setText((String) item.get("jzsl"));
            }
            if (item.containsKey("jzfd")) {
                etJzfd.setText((String) item.get("jzfd"));
            }
            if (item.containsKey("jzed")) {
                etJzed.setText((String) item.get("jzed"));
            }
            return itemView;
        }
    }
}
