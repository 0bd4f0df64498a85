/*
 * Runs the main screen of the filing form. It shows the taxpayer ID, the taxpayer name, the
 * application date, and a done/not-done label for four sections whose state lives on
 * FwmyxmActivity. When the launching intent carries an sxid, it fetches the saved form from a
 * remote service, looks up dictionary names for the codes in it, splits the data into one map per
 * section on the activity, and marks every section complete. Clicks open the section fragments;
 * the contract and payment-detail sections open only after the overseas payee section is done, and
 * generating the application needs all four. The status labels refresh each time the fragment is
 * shown again.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main record-filing form.
 * Displays taxpayer info and the completion status of the payer, overseas payee,
 * contract and payment detail sections.
 */
public class FwmyxmFragment extends BaseFragment {

    @ViewInject(R.id.tv_fwmyxmba_nsrsbh)
    private TextView nsrsbhView;

    @ViewInject(R.id.tv_fwmyxmba_nsrmc)
    private TextView nsrmcView;

    @ViewInject(R.id.tv_fwmyxmba_sqrq)
    private TextView sqrqView;

    @ViewInject(R.id.tv_fwmyxmba_jnzfrxx)
    private TextView jnzfrxxView;

    @ViewInject(R.id.tv_fwmyxmba_jwskr)
    private TextView jwskrView;

    @ViewInject(R.id.tv_fwmyxmba_htxx)
    private TextView htxxView;

    @ViewInject(R.id.tv_fwmyxmba_ahtzfmxb)
    private TextView ahtzfmxbView;

    /**
     * Set in initData; every piece of shared form state is read and written through it rather than
     * held here.
     */
    private FwmyxmActivity activity;
    /**
     * Read once from the global singleton when the fragment is constructed, not at each display.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Stays empty unless the intent extras contain "sxid". It is passed on unchanged to the PDF
     * fragment.
     */
    private String sxid = "";
    /**
     * Main record of the fetched form. It starts as an empty map, so lookups made without a fetch
     * return null, and saveToActivity wraps them in toNonNullString.
     */
    private Map<String, Object> mainData = new HashMap<>();
    /**
     * Holds only the first row of the contract payment grid. It stays an empty map when the grid
     * is absent or has no rows.
     */
    private Map<String, Object> contractRow = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fwmyxmba, container, false);
        // Injection must run before initData, because the callbacks started there write to the
        // injected views.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    /**
     * Initialize fragment data from bundle and server time.
     */
    private void initData() {
        activity = (FwmyxmActivity) mActivity;
        // Without extras there is no title and no fetch, so the form shows whatever section flags
        // the activity already holds.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));
            if (bundle.containsKey("sxid")) {
                sxid = bundle.getString("sxid");
                // The fetch and the server-date request below run at the same time. Both end in
                // showBasicInfo, so the labels are redrawn whichever one finishes last.
                fetchProject(sxid);
            }
        }
        DateUtils.getServerDate(activity, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                // The server time is stored on the activity first, because showBasicInfo reads the
                // application date back from there.
                activity.setServerTime(serverTime);
                showBasicInfo();
            }
        });
    }

    /**
     * Display basic taxpayer and application date info.
     */
    private void showBasicInfo() {
        nsrsbhView.setText(taxpayerInfo.getNsrsbh());
        nsrmcView.setText(taxpayerInfo.getNsrmc());
        sqrqView.setText(activity.getServerTime());
        // Redraws the status labels as well, so each path that refreshes the basic info also
        // refreshes the four section statuses.
        showItemStatus();
    }

    /**
     * Show completion status for each sub-item.
     */
    private void showItemStatus() {
        showTextBySelect(jnzfrxxView, activity.getJnzfrxx());
        showTextBySelect(jwskrView, activity.getJwskrxx());
        showTextBySelect(htxxView, activity.getHtxx());
        showTextBySelect(ahtzfmxbView, activity.getAhtzfmxb());
    }

    /**
     * Set label text based on completion status.
     * @param tv    The TextView to update
     * @param isDone    Whether the sub-item is complete
     */
    private void showTextBySelect(TextView tv, Boolean isDone) {
        // The label depends only on the flag passed in; the section's data is not checked.
        if (isDone) {
            tv.setText("已完成");
        } else {
            tv.setText("未完成");
        }
    }

    @OnClick({R.id.btn_scsqb, R.id.ll_fwmyxmba_jnzfr,
            R.id.ll_fwmyxmba_jwskr, R.id.ll_fwmyxmba_htxx, R.id.ll_fwmyxmba_ahtzfmxb})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fwmyxmba_jnzfr:
                nextFragment(new FwmyxmItemJnzfrxxFragment());
                break;
            case R.id.ll_fwmyxmba_jwskr:
                nextFragment(new FwmyxmItemJwskrxxFragment());
                break;
            case R.id.ll_fwmyxmba_htxx:
                // The contract section is gated on the overseas payee flag, since the contract
                // fragment may prefill from the payee map and locks its inputs based on payee
                // state.
                if (!activity.getJwskrxx()) {
                    toast("请先填写境外收款人");
                } else {
                    nextFragment(new FwmyxmItemHthXyFragment());
                }
                break;
            case R.id.ll_fwmyxmba_ahtzfmxb:
                // The payment-detail section uses the same gate as the contract section.
                if (!activity.getJwskrxx()) {
                    toast("请先填写境外收款人");
                } else {
                    nextFragment(new FwmyxmItemHtmxFragment());
                }
                break;
            case R.id.btn_scsqb:
                // All four section flags must be true; one false flag shows the toast and nothing
                // is generated.
                if (activity.getJnzfrxx() && activity.getJwskrxx() && activity.getHtxx() && activity.getAhtzfmxb()) {
                    Bundle bundle = new Bundle();
                    // The sxid is forwarded so the PDF fragment works on the same application that
                    // was fetched, or gets an empty value when none was.
                    bundle.putString("sxid", sxid);
                    nextFragment(new FwmyxmPdfFragment(), bundle);
                } else {
                    toast("有未完成项，请查看");
                }
                break;
        }
    }

    /**
     * Fetch pre-filled project XML data from server by sxid.
     * @param sxid  Project application ID
     */
    private void fetchProject(String sxid) {
        // This progress dialog is dismissed only in the dictionary callback inside
        // parseProjectResponse.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map map = new HashMap<>();
        // The request parameter "s" is an XML fragment that wraps the sxid, and "tranId" names the
        // remote transaction.
        map.put("s", "<sxid>" + sxid + "</sxid>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object jsonobj) {
                parseProjectResponse(jsonobj);
            }
        });
    }

    /**
     * Parse the project XML data, look up dictionary names for its codes and save the result to the activity.
     * @param jsonobj   Server response object
     */
    private void parseProjectResponse(Object jsonobj) {
        Map<String, Object> map = (Map<String, Object>) jsonobj;
        // The response is round-tripped through JSON, so nested values come back as plain maps and
        // lists that the casts below can take.
        Map<String, Object> projectRow = JSONUtils.parseMap(JSONUtils.toJson(map));
        Map<String, Object> dzswjYspxmlsjMap = (Map<String, Object>) projectRow.get("DzswjYspXmlsjbVO");
        // The data is nested as DzswjYspXmlsjbVO, then yspzXmlsj, then the main VO and the grid.
        // If yspzXmlsj is missing, nothing is looked up or saved, and the section flags stay
        // unchanged.
        if (dzswjYspxmlsjMap.get("yspzXmlsj") != null) {
            Map<String, Object> yspzXmlsjMap = (Map<String, Object>) dzswjYspxmlsjMap.get("yspzXmlsj");
            if (yspzXmlsjMap.get("zmFwmydxmdwzfswbaVO") != null) {
                mainData = (Map<String, Object>) yspzXmlsjMap.get("zmFwmydxmdwzfswbaVO");
            }
            if (yspzXmlsjMap.get("fwmydwzfzmhtjezfGrid") != null) {
                Map<String, Object> grid = (Map<String, Object>) yspzXmlsjMap.get("fwmydwzfzmhtjezfGrid");
                List<Map<String, Object>> rowList = JSONUtils.getListValue(grid, "fwmydwzfzmhtjezfGridlb");
                // Only the first grid row is used; an empty list leaves contractRow as it was.
                if (rowList.size() > 0) {
                    contractRow = rowList.get(0);
                }
            }
            // These are three parallel arrays matched by index: the dictionary table, the column
            // it is filtered on, and the codes to look up. For example, index 1 queries DM_GY_HB
            // by HBSZ_DM with the two currency codes of the contract row.
            DMUtils.queryDictsWithParams(mActivity,
                    new String[]{"DM_GY_YHHB", "DM_GY_HB", "dm_gy_gjhdq", "dm_gy_xzqh", "DM_GY_YHYYWD"},
                    new String[]{"yhhb_dm", "HBSZ_DM", "gjhdqsz_dm", "xzqhsz_dm", "yhyywd_dm"},
                    new List[]{Arrays.asList(new String[]{WdsbUtils.toNonNullString(mainData.get("jnzfrfhyxDm"))}),
                            Arrays.asList(new String[]{WdsbUtils.toNonNullString(contractRow.get("htxyhzfzbzDm")), WdsbUtils.toNonNullString(contractRow.get("yzfjebzszDm"))}),
                            Arrays.asList(new String[]{WdsbUtils.toNonNullString(mainData.get("jwskfssgjhdqszDm"))}),
                            Arrays.asList(new String[]{WdsbUtils.toNonNullString(mainData.get("xzqhszDm"))}),
                            Arrays.asList(new String[]{WdsbUtils.toNonNullString(mainData.get("yhyywdDm"))})},
                    new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object rstObj) {
                            AnimDialogHelper.dismiss();
                            Map<String, List<Map<String, Object>>> dmMap = (Map<String, List<Map<String, Object>>>) rstObj;
                            List<Map<String, Object>> hbList = dmMap.get("DM_GY_HB");
                            List<Map<String, Object>> yhhbList = dmMap.get("DM_GY_YHHB");
                            List<Map<String, Object>> xzqhList = dmMap.get("dm_gy_xzqh");
                            List<Map<String, Object>> yhyywdList = dmMap.get("DM_GY_YHYYWD");
                            // The bank name is found by scanning for a matching code; if several
                            // rows match, the last one wins.
                            if (yhhbList.size() > 0) {
                                for (Map<String, Object> bank : yhhbList) {
                                    if (bank.get("code").equals(WdsbUtils.toNonNullString(mainData.get("jnzfrfhyxDm")))) {
                                        mainData.put("hkyhmc", bank.get("text"));
                                    }
                                }
                            }
                            if (hbList.size() > 0) {
                                for (Map<String, Object> currency : hbList) {
                                    // Each currency row is compared against both codes, so a
                                    // single list supplies both names. When the two codes are
                                    // equal, both names get the same text.
                                    if (currency.get("code").equals(WdsbUtils.toNonNullString(contractRow.get("htxyhzfzbzDm")))) {
                                        contractRow.put("htxyhzfzbzmc", currency.get("text"));
                                    }
                                    if (currency.get("code").equals(WdsbUtils.toNonNullString(contractRow.get("yzfjebzszDm")))) {
                                        contractRow.put("yzfjebzszmc", currency.get("text"));
                                    }
                                }
                            }
                            List<Map<String, Object>> gjhdqList = dmMap.get("dm_gy_gjhdq");
                            // The region, division and branch names take the first row's text,
                            // relying on the query having been filtered to one code each.
                            if(gjhdqList.size()>0){
                                mainData.put("jwskfssgjhdqszMc", gjhdqList.get(0).get("text"));
                            }
                            if (xzqhList.size() > 0) {
                                mainData.put("xzqhszmc", xzqhList.get(0).get("text") + "");
                            }
                            if (yhyywdList.size() > 0) {
                                mainData.put("yhyywdmc", yhyywdList.get(0).get("text") + "");
                            }
                            // The save runs only after the dictionary names are added, so the
                            // section maps carry both the codes and their names.
                            saveToActivity();
                        }
                    });
        }
    }

    /**
     * Commit parsed data back to FwmyxmActivity for sharing across fragments.
     */
    private void saveToActivity() {
        // Each section map renames the server fields to the keys the section fragments read, for
        // example jnzfrfhzh becomes hkzh and jnzfrlxdh becomes lxdh.
        Map<String, Object> jnzfrxxMap = new HashMap<>();
        jnzfrxxMap.put("dzhzs", WdsbUtils.toNonNullString(mainData.get("jnzfrdzhzs")));
        jnzfrxxMap.put("hkyh", WdsbUtils.toNonNullString(mainData.get("jnzfrfhyxDm")));
        jnzfrxxMap.put("hkyhmc", WdsbUtils.toNonNullString(mainData.get("hkyhmc")));
        jnzfrxxMap.put("xzqh", WdsbUtils.toNonNullString(mainData.get("xzqhszDm")));
        jnzfrxxMap.put("xzqhmc", WdsbUtils.toNonNullString(mainData.get("xzqhszmc")));
        jnzfrxxMap.put("yhyywdDm", WdsbUtils.toNonNullString(mainData.get("yhyywdDm")));
        jnzfrxxMap.put("yhyywdmc", WdsbUtils.toNonNullString(mainData.get("yhyywdmc")));
        jnzfrxxMap.put("hkzh", WdsbUtils.toNonNullString(mainData.get("jnzfrfhzh")));
        jnzfrxxMap.put("lxr", WdsbUtils.toNonNullString(mainData.get("jnzfrlxrxm")));
        jnzfrxxMap.put("lxdh", WdsbUtils.toNonNullString(mainData.get("jnzfrlxdh")));
        activity.setJnzfrxxMap(jnzfrxxMap);

        Map<String, Object> jwskrMap = new HashMap<>();
        String jwskrlx = WdsbUtils.toNonNullString(mainData.get("jwskrlxDm"));
        jwskrMap.put("jwskrlx", jwskrlx);
        jwskrMap.put("jwskfmc", WdsbUtils.toNonNullString(mainData.get("jwskfmc")));
        jwskrMap.put("jwskfdz", WdsbUtils.toNonNullString(mainData.get("jwskfdz")));
        jwskrMap.put("shyy", WdsbUtils.toNonNullString(mainData.get("jwskrshyxmc")));
        jwskrMap.put("shzh", WdsbUtils.toNonNullString(mainData.get("jwskrshzh")));
        jwskrMap.put("jwskfssgjhdqszDm", WdsbUtils.toNonNullString(mainData.get("jwskfssgjhdqszDm")));
        jwskrMap.put("jwskfssgjhdqszMc", WdsbUtils.toNonNullString(mainData.get("jwskfssgjhdqszMc")));
        // The flag maps in reverse: a stored "0" becomes "Y", and any other value, including a
        // missing one, becomes "N".
        jwskrMap.put("jnwjgsfgl", WdsbUtils.toNonNullString(mainData.get("jnwjgglbz")).equals("0") ? "Y" : "N");
        activity.setJwskrMap(jwskrMap);
        // Payee type "01" sets skrxxsflr, which makes the contract fragment disable its inputs;
        // any other non-empty type clears it. An empty type leaves the flag as it was.
        if(!jwskrlx.isEmpty()){
            if (jwskrlx.equals("01")) {
                activity.setSkrxxsflr(true);
            } else {
                activity.setSkrxxsflr(false);
            }
        }

        Map<String, Object> htxxMap = new HashMap<>();
        htxxMap.put("bh", WdsbUtils.toNonNullString(mainData.get("htdjbh")));
        htxxMap.put("hthm", WdsbUtils.toNonNullString(mainData.get("hthm")));
        htxxMap.put("hthxymc", WdsbUtils.toNonNullString(mainData.get("hthxymc")));
        htxxMap.put("htzxqxq", WdsbUtils.toNonNullString(mainData.get("htzxqxq")));
        htxxMap.put("htzxqxz", WdsbUtils.toNonNullString(mainData.get("htzxqxz")));
        activity.setHtxxMap(htxxMap);

        // This map holds the payment-detail section, built from the first grid row together with
        // the currency names resolved above.
        Map<String, Object> zfmxMap = new HashMap<>();
        zfmxMap.put("htxyhzfzbzDm", WdsbUtils.toNonNullString(contractRow.get("bcfhjebzszDm")));
        zfmxMap.put("hbmc", WdsbUtils.toNonNullString(contractRow.get("htxyhzfzbzmc")));
        zfmxMap.put("htxyhzfpzzje", WdsbUtils.toNonNullString(contractRow.get("htxyhzfpzzje")));
        zfmxMap.put("htxyhzfpzzfbz", WdsbUtils.toNonNullString(contractRow.get("htxyhzfpzzfbz")));
        zfmxMap.put("yfje", WdsbUtils.toNonNullString(contractRow.get("yzfje")));
        zfmxMap.put("yzfjebzszDm", WdsbUtils.toNonNullString(contractRow.get("yzfjebzszDm")));
        zfmxMap.put("bcfhje", WdsbUtils.toNonNullString(contractRow.get("htxyhzfpzzje")));
        zfmxMap.put("bcfhjebzszDm", WdsbUtils.toNonNullString(contractRow.get("bcfhjebzszDm")));
        zfmxMap.put("yjfhrq", WdsbUtils.toNonNullString(contractRow.get("yjfhrq")));
        activity.setZfmxMap(zfmxMap);

        // Every section is marked complete after a load, so generating the application is allowed
        // without any further edits.
        activity.setJnzfrxx(true);
        activity.setJwskrxx(true);
        activity.setHtxx(true);
        activity.setAhtzfmxb(true);
        showBasicInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work runs only when the fragment becomes visible again, such as after a section fragment
        // on top of it is closed.
        if (hidden) return;
        // If the lock flag is set but the payee section is not complete, the flag is cleared, so
        // the contract fields can be edited the next time they open.
        if (activity.getSkrxxsflr() && !activity.getJwskrxx()) {
            activity.setSkrxxsflr(false);
        }
        showItemStatus();
    }
}
