/*
 * Drives the home screen of a five-section registration form: it shows the current user's name and
 * ID number, then runs a chained load (server date, then existing record, then code dictionaries),
 * each step started from the previous step's callback. The loaded record lives in the hosting
 * activity's fields allMap, rzsgdwList, zrrtzxxList and allDmData, which the section fragments
 * opened from the status rows share. Sections report completion through refreshCompletedStatus,
 * and the submit button sends data only once no status row reads "未完成". Submission reshapes the
 * shared map into nested maps, serialises it to XML and posts it to the remote service.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds_zrrdjxxlr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GrsdsZrrDjxxLrHomeFragment extends BaseFragment {

    @ViewInject(R.id.tv_xm)
    private TextView nameView;

    @ViewInject(R.id.tv_sfzjhm)
    private TextView taxIdView;

    @ViewInject(R.id.tv_tbrq)
    private TextView dateView;

    /**
     * Each status view both shows a section's state and opens that section when clicked; its
     * starting text comes from the layout.
     */
    @ViewInject(R.id.tv_zrrjcxx_status)
    private TextView zrrjcxxStatusView;

    @ViewInject(R.id.tv_jcxxbc_status)
    private TextView jcxxbcStatusView;

    @ViewInject(R.id.tv_zrrtzxx_status)
    private TextView zrrtzxxStatusView;

    @ViewInject(R.id.tv_wzszrrxx_status)
    private TextView wzszrrxxStatusView;

    @ViewInject(R.id.tv_dldjxx_status)
    private TextView dldjxxStatusView;

    /**
     * Hosting activity, cast once in createViewImpl; its public fields hold the record that all
     * section fragments share.
     */
    private GrsdsZrrDjxxLrActivity activity;
    private Nsrdjxx registrationInfo;
    private User user;
    /**
     * Server date string, set only when the server-time callback fires and null until then; submit
     * sends it as slrq.
     */
    private String serverDate;
    /**
     * Section key to status view; these five keys are the ones refreshCompletedStatus accepts and
     * validateForm walks.
     */
    private Map<String, TextView> statusViewMap = new HashMap<>();

    @Override
    public View createViewImpl(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(
                R.layout.fragment_grsds_zrrdjxxlr_home, null);

        // Injection must run before any use below, since the @ViewInject fields stay null until
        // then.
        ViewUtils.inject(this, view);
        activity = (GrsdsZrrDjxxLrActivity) getActivity();

        // The title comes from the "title" intent extra; onHiddenChanged reapplies the same value.
        setTitle(activity.getIntent().getExtras().getString("title"));

        registrationInfo = GlobalVar.getInstance().getNsrdjxx();
        user = GlobalVar.getInstance().getCurrentUser();
        nameView.setText(GlobalVar.getInstance().getCurrentUser().getNsrmc());
        taxIdView.setText(registrationInfo.getNsrsbh());

        this.registerStatusViews();

        // Starts the load chain; the progress dialog it opens stays up until the dictionary
        // callback dismisses it.
        this.loadServerTime();

        return view;
    }

    // Maps each section key to the view showing its completion status
    private void registerStatusViews() {
        statusViewMap.put("zrrjcxx", zrrjcxxStatusView);
        statusViewMap.put("jcxxbc", jcxxbcStatusView);
        statusViewMap.put("zrrtzxx", zrrtzxxStatusView);
        statusViewMap.put("wzszrrxx", wzszrrxxStatusView);
        statusViewMap.put("dldjxx", dldjxxStatusView);
    }

    @OnClick({
            R.id.btn_submit,
            R.id.tv_zrrjcxx_status,
            R.id.tv_jcxxbc_status,
            R.id.tv_zrrtzxx_status,
            R.id.tv_wzszrrxx_status,
            R.id.tv_dldjxx_status
    })
    public void onClick(View v) {
        switch (v.getId()) {
            // A null or empty allMap means no loading callback has written into it yet, so the
            // user is told to leave and retry instead of opening this section.
            case R.id.tv_zrrjcxx_status:
                if (activity.allMap == null
                        || (activity.allMap != null && activity.allMap.size() < 1)) {
                    AnimDialogHelper.alertConfirmMessage(this.mActivity,
                            "初始化信息失败，请退出本界面并重试。");
                } else {
                    this.nextFragment(new GrsdsZrrDjxxLrZrrjcxxFragment());
                }
                break;
            case R.id.tv_jcxxbc_status:
                this.nextFragment(new GrsdsZrrDjxxLrJcxxbcFragment());
                break;
            case R.id.tv_zrrtzxx_status:
                this.nextFragment(new GrsdsZrrDjxxLrZrrtzxxFragment());
                break;
            case R.id.tv_wzszrrxx_status:
                this.nextFragment(new GrsdsZrrDjxxLrWzszrrxxFragment());
                break;
            case R.id.tv_dldjxx_status:
                this.nextFragment(new GrsdsZrrDjxxLrDldjxxFragment());
                break;
            // Submit always goes through validation; submit itself is reached only from
            // validateForm.
            case R.id.btn_submit:
                this.validateForm();
                break;
        }
    }

    /**
     * Builds one prompt per section whose status text is exactly "未完成"; any other text, including
     * the marker set by refreshCompletedStatus, passes. HashMap order is unspecified, so prompts
     * may appear in any order. Example: with jcxxbc and dldjxx still marked, msg holds both
     * prompts and the dialog shows them; with none marked, msg stays empty and submit runs.
     */
    private void validateForm() {
        String msg = "";
        Iterator<String> iterator = statusViewMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (statusViewMap.get(key).getText().toString().equals("未完成")) {
                if (key.equals("zrrjcxx")) {
                    msg += "请确认您的“自然人基础信息”。";
                } else if (key.equals("jcxxbc")) {
                    msg += "请确认您的“基础信息补充”。";
                } else if (key.equals("zrrtzxx")) {
                    msg += "请确认您的“自然人投资信息”。";
                } else if (key.equals("wzszrrxx")) {
                    msg += "请确认您的“无住所自然人信息”。";
                } else if (key.equals("dldjxx")) {
                    msg += "请确认您的“代理登记信息”。";
                }
            }
        }

        if (TextUtils.isEmpty(msg)) {
            submit();
        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity, msg);
        }
    }

    /**
     * Adds fixed submission fields to activity.allMap, rewraps the two lists, then posts
     * {zrrxxgrid: {zrrxx: allMap}} as XML under key "s" with the transaction id.
     */
    private void submit() {
        // This progress dialog is dismissed in the response handler.
        AnimDialogHelper
                .alertProgressMessage(mActivity, "提交中");

        activity.allMap.put("djxh", GlobalVar.getInstance().getCurrentUser().getDjxh());
        activity.allMap.put("lyqdDm", "DZSWJAPP");
        activity.allMap.put("slr", PbUtils.getUserDm());
        activity.allMap.put("slrMc", PbUtils.getUserDm());
        // The date is the server date captured during loading, read through activity.homeFragment.
        activity.allMap.put("slrq", activity.homeFragment.serverDate);
        activity.allMap.put("slswjgDm", AppSettings.getServiceUrl("dicttable"));
        activity.allMap.put("slswjgMc", AppSettings.getServiceUrl("dicttable"));
        // The contact address and its postcode are copied from jzdz and jzdzyzbm.
        activity.allMap.put("jnlxdz", PbUtils.getStringFromMap(activity.allMap, "jzdz"));
        activity.allMap.put("jnlxdzyzbm", PbUtils.getStringFromMap(activity.allMap, "jzdzyzbm"));
        // Flag derived from cjlsgl: "Y" when a value is present, otherwise "N".
        activity.allMap.put("sfcjlsgl", PbUtils.isValuePresent(activity.allMap, "cjlsgl") ? "Y" : "N");

        // An empty list leaves the key out of allMap entirely, since loading removed it.
        if (activity.zrrtzxxList.size() > 0) {
            List<Map<String, Object>> zrrtzqkxxlb = new ArrayList<>();
            // Each entry is changed in place, btzdwzgswjg being renamed to btzdwzgswjgMc, and
            // wrapped as {zrrtzqkxx: entry}, the same element name loadExistingData unwrapped.
            for (Map<String, Object> zrrtzxx : activity.zrrtzxxList) {
                zrrtzxx.put("btzdwzgswjgMc", zrrtzxx.get("btzdwzgswjg"));
                zrrtzxx.remove("btzdwzgswjg");
                Map<String, Object> map = new HashMap<>();
                map.put("zrrtzqkxx", zrrtzxx);
                zrrtzqkxxlb.add(map);
            }
            activity.allMap.put("zrrtzqkxxlb", zrrtzqkxxlb);
        }

        if (activity.rzsgdwList.size() > 0) {
            List<Map<String, Object>> zrrrzdwxxlb = new ArrayList<>();
            for (Map<String, Object> rzqtfzjg : activity.rzsgdwList) {
                // Only entries carrying rzsgdwdjxh get that key renamed to jnrzsgdwdjxh; the rest
                // are wrapped unchanged as {zrrrzdwxx: entry}.
                if (rzqtfzjg.containsKey("rzsgdwdjxh")) {
                    String rzsgdwdjxh = (String) rzqtfzjg.get("rzsgdwdjxh");
                    rzqtfzjg.remove("rzsgdwdjxh");
                    rzqtfzjg.put("jnrzsgdwdjxh", rzsgdwdjxh);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("zrrrzdwxx", rzqtfzjg);
                zrrrzdwxxlb.add(map);
            }
            activity.allMap.put("zrrrzdwxxlb", zrrrzdwxxlb);
        }

        final Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> zrrxx = new HashMap<>();
        zrrxx.put("zrrxx", activity.allMap);

        dataMap.put("zrrxxgrid", zrrxx);

        Map<String, Object> submitMap = new HashMap<>();
        submitMap.put("s", XmlUtils.toXml(dataMap));
        submitMap.put("tranId", "SWZJ.GSGL.DJ.BCZRRWTJCXXBB");

        RemoteServiceInvoker.invokeService("D6666", submitMap, new ServiceResponseHandler(activity){
            @Override
            public void handleResult(Object returnValue) {
                AnimDialogHelper.dismiss();

                // Success is recognised by the response's string form containing "zrrxxgrid";
                // otherwise only the progress dialog is dismissed here.
                if (returnValue.toString().contains("zrrxxgrid")) {
                    AnimDialogHelper.alertSuccessMessage(mActivity, "信息提交成功", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            // Confirming the success dialog closes the hosting activity.
                            mActivity.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * First link of the load chain; loadExistingData runs only after the server date arrives.
     */
    private void loadServerTime() {
        AnimDialogHelper.alertProgressMessage(mActivity);

        DateUtils.getServerDate(activity, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                serverDate = date;
                dateView.setText(serverDate);
                // Precondition: activity.allMap must already exist, as it is written here before
                // the stored record is loaded.
                activity.allMap.put("tbrq", serverDate);
                loadExistingData();
            }
        });
    }

    /**
     * Picks the request by target code: codes starting with "10004" send the registration number
     * as <djxh> with one transaction id, all others send it as <zrrdjxh> with another.
     */
    private void loadExistingData() {
        Map<String, Object> dataMap = new HashMap<>();

        if (AppSettings.getTargetCode().startsWith("10004")) {
            dataMap.put("s", "<djxh>"+registrationInfo.getDjxh()+"</djxh>");
            dataMap.put("tranId", "SWZJ.GSGL.DJ.ZRRJCXXBBCSH");
        } else {
            dataMap.put("s", "<zrrdjxh>"+registrationInfo.getDjxh()+"</zrrdjxh>");
            dataMap.put("tranId", "DZSWJ.ZHGLXT.SBJS.GSZRRJCXXBBCSH");
        }

        RemoteServiceInvoker.invokeService("D6666", dataMap, new ServiceResponseHandler(activity){
            @Override
            public void handleResult(Object returnValue) {
                Map<String, Object> result = (Map<String, Object>)returnValue;

                // With a stored record, allMap is replaced by the server's zrrxx map, so anything
                // written earlier, including tbrq, is lost; tbrq is put back below.
                if (result.containsKey("zrrxx") && result.get("zrrxx") != null) {
                    activity.allMap = (Map<String, Object>) result.get("zrrxx");
                    // Both lists are unwrapped into the activity and their wrapper keys removed
                    // from allMap, so only submit writes them back.
                    activity.rzsgdwList = JSONUtils.getListValue(
                            (Map<String, Object>)activity.allMap.get("zrrrzdwxxlb"),
                            "zrrrzdwxx"
                    );
                    activity.zrrtzxxList = JSONUtils.getListValue(
                            (Map<String, Object>)activity.allMap.get("zrrtzqkxxlb"),
                            "zrrtzqkxx"
                    );
                    activity.allMap.remove("zrrrzdwxxlb");
                    activity.allMap.remove("zrrtzqkxxlb");
                    activity.allMap.put("tbrq", serverDate);
                } else {
                    activity.allMap.put("sfzjhm", user.getZjhm());
                    activity.allMap.put("sfzjlxDm", user.getZjzlDm());
                }

                // Dictionaries load only after a successful result from this call.
                loadDictionaries();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });
    }

    /**
     * Fetches nine code dictionaries, stores them on the activity, and turns each code field in
     * allMap into a display-name field named after it with an Mc or MC suffix.
     */
    private void loadDictionaries() {
        String[] dmNames = new String[] {
                "dm_gs_grsdsnsrlx", "dm_gs_sfyjjnqk", "dm_gy_gjhdq", "dm_gy_xl", "dm_gs_cjlsgl", "dm_gs_cjdjqk", "dm_gy_zy", "dm_gy_sfzjlx", "DM_GS_TZRLXDM"
        };

        DMUtils.queryDictsByNames(mActivity, dmNames, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object returnValue) {
                // Ends the progress dialog opened in loadServerTime.
                AnimDialogHelper.dismiss();

                activity.allDmData = (Map<String, List<Map<String, Object>>>) returnValue;
                activity.nsrlxDmList = activity.allDmData.get("dm_gs_grsdsnsrlx");

                // These three fields are resolved through PbUtils.fillCheckedTextFromCodes; the
                // single fields below use a linear scan instead.
                PbUtils.fillCheckedTextFromCodes(activity.allMap, "nsrlx", "nsrlxMC", activity.nsrlxDmList);
                PbUtils.fillCheckedTextFromCodes(activity.allMap, "sfyjjnqk", "sfyjjnqkMc", activity.allDmData.get("dm_gs_sfyjjnqk"));
                PbUtils.fillCheckedTextFromCodes(activity.allMap, "cjlsgl", "cjlsglMc", activity.allDmData.get("dm_gs_cjlsgl"));

                // Each scan copies the text of the first dictionary item whose code equals the
                // field value; with no match the Mc key stays unset. gjdq, csd and jwzfggbdq all
                // resolve against dm_gy_gjhdq.
                if (PbUtils.isValuePresent(activity.allMap, "gjdq")) {
                    for (Map<String, Object> item : activity.allDmData.get("dm_gy_gjhdq")) {
                        if (activity.allMap.get("gjdq").equals(item.get("code"))) {
                            activity.allMap.put("gjdqMc", item.get("text"));
                            break;
                        }
                    }
                }

                if (PbUtils.isValuePresent(activity.allMap, "csd")) {
                    for (Map<String, Object> item : activity.allDmData.get("dm_gy_gjhdq")) {
                        if (activity.allMap.get("csd").equals(item.get("code"))) {
                            activity.allMap.put("csdMc", item.get("text"));
                            break;
                        }
                    }
                }

                if (PbUtils.isValuePresent(activity.allMap, "jwzfggbdq")) {
                    for (Map<String, Object> item : activity.allDmData.get("dm_gy_gjhdq")) {
                        if (activity.allMap.get("jwzfggbdq").equals(item.get("code"))) {
                            activity.allMap.put("jwzfggbdqMc", item.get("text"));
                            break;
                        }
                    }
                }

                // For a new record, sfzjlxDm here is the value copied from the user in
                // loadExistingData.
                if (PbUtils.isValuePresent(activity.allMap, "sfzjlxDm")) {
                    for (Map<String, Object> item : activity.allDmData.get("dm_gy_sfzjlx")) {
                        if (activity.allMap.get("sfzjlxDm").equals(item.get("code"))) {
                            activity.allMap.put("sfzjlxMc", item.get("text"));
                            break;
                        }
                    }
                }

                if (PbUtils.isValuePresent(activity.allMap, "zyDm")) {
                    for (Map<String, Object> item : activity.allDmData.get("dm_gy_zy")) {
                        if (activity.allMap.get("zyDm").equals(item.get("code"))) {
                            activity.allMap.put("zyMc", item.get("text"));
                            break;
                        }
                    }
                }

                if (PbUtils.isValuePresent(activity.allMap, "xlDm")) {
                    for (Map<String, Object> item : activity.allDmData.get("dm_gy_xl")) {
                        if (activity.allMap.get("xlDm").equals(item.get("code"))) {
                            activity.allMap.put("xlMc", item.get("text"));
                            break;
                        }
                    }
                }

                if (PbUtils.isValuePresent(activity.allMap, "cjdjqk")) {
                    for (Map<String, Object> item : activity.allDmData.get("dm_gs_cjdjqk")) {
                        if (activity.allMap.get("cjdjqk").equals(item.get("code"))) {
                            activity.allMap.put("cjdjqkMc", item.get("text"));
                            break;
                        }
                    }
                }

                // Codes "100" and "400" are built locally and stored in allDmData as dm_gy_zsfs
                // beside the fetched dictionaries.
                List<Map<String, Object>> zsfsList = new ArrayList<>();
                Map<String, Object> zsfs100 = new HashMap<>();
                zsfs100.put("code", "100");
                zsfs100.put("text", "查账征收");
                Map<String, Object> zsfs400 = new HashMap<>();
                zsfs400.put("code", "400");
                zsfs400.put("text", "核定征收");
                zsfsList.add(zsfs100);
                zsfsList.add(zsfs400);
                activity.allDmData.put("dm_gy_zsfs", zsfsList);

                // Example: an investment entry with btzdwsdszsfs "400" gets btzdwsdszsfsMc set to
                // the second item's text; an absent or empty code is skipped.
                for (Map<String, Object> zrrtzxx : activity.zrrtzxxList) {
                    if (zrrtzxx.containsKey("btzdwsdszsfs")
                            && !TextUtils.isEmpty((CharSequence)zrrtzxx.get("btzdwsdszsfs"))) {
                        for (Map<String, Object> zsfs : zsfsList) {
                            if (zrrtzxx.get("btzdwsdszsfs").equals(zsfs.get("code"))) {
                                zrrtzxx.put("btzdwsdszsfsMc", zsfs.get("text"));
                                break;
                            }
                        }
                    }
                }

                // Codes "1", "2" and "9" are local too and stored as dm_zw; the same list resolves
                // both zw and jnzw.
                List<Map<String, Object>> zwList = new ArrayList<>();
                Map<String, Object> zw1 = new HashMap<>();
                zw1.put("code", "1");
                zw1.put("text", "高层");
                Map<String, Object> zw2 = new HashMap<>();
                zw2.put("code", "2");
                zw2.put("text", "中层");
                Map<String, Object> zw9 = new HashMap<>();
                zw9.put("code", "9");
                zw9.put("text", "普通");
                zwList.add(zw1);
                zwList.add(zw2);
                zwList.add(zw9);
                activity.allDmData.put("dm_zw", zwList);

                if (PbUtils.isValuePresent(activity.allMap, "zw")) {
                    for (Map<String, Object> item : zwList) {
                        if (activity.allMap.get("zw").equals(item.get("code"))) {
                            activity.allMap.put("zwMc", item.get("text"));
                            break;
                        }
                    }
                }

                if (PbUtils.isValuePresent(activity.allMap, "jnzw")) {
                    for (Map<String, Object> item : zwList) {
                        if (activity.allMap.get("jnzw").equals(item.get("code"))) {
                            activity.allMap.put("jnzwMc", item.get("text"));
                            break;
                        }
                    }
                }

                // tzzlx is resolved against DM_GS_TZRLXDM from the fetched dictionaries.
                PbUtils.fillCheckedTextFromCodes(activity.allMap, "tzzlx", "tzzlxMc", activity.allDmData.get("DM_GS_TZRLXDM"));

                // Codes "1" and "2" for zfd, stored in allDmData as dm_zfd.
                List<Map<String, Object>> zfdList = new ArrayList<>();
                Map<String, Object> zfd1 = new HashMap<>();
                zfd1.put("code", "1");
                zfd1.put("text", "境内支付");
                Map<String, Object> zfd2 = new HashMap<>();
                zfd2.put("code", "2");
                zfd2.put("text", "境外支付");
                zfdList.add(zfd1);
                zfdList.add(zfd2);
                activity.allDmData.put("dm_zfd", zfdList);

                // A present, non-empty zfd is matched against the two local codes and its text
                // stored as zfdMc.
                if (activity.allMap.containsKey("zfd") && !TextUtils.isEmpty((CharSequence)activity.allMap.get("zfd"))) {
                    for (Map<String, Object> item : zfdList) {
                        if (activity.allMap.get("zfd").equals(item.get("code"))) {
                            activity.allMap.put("zfdMc", item.get("text"));
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Marks a section's row completed: text "已完成", which validateForm no longer treats as
     * outstanding, and colour T5. The key must be one of the five in statusViewMap; any other key
     * yields null and setText throws NullPointerException.
     */
    public void refreshCompletedStatus(String item) {
        TextView tv = statusViewMap.get(item);
        tv.setText("已完成");
        tv.setTextColor(getResources().getColor(R.color.T5));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reapplies the title each time the fragment is shown again; nothing extra is done when it
        // is hidden.
        if (!hidden) {
            this.setTitle(activity.getIntent().getExtras().getString("title"));
        }
        super.onHiddenChanged(hidden);
    }

}
