/*
 * Drives the vehicle and vessel tax relief filing screen by running a chain of asynchronous steps,
 * each one started from the callback of the one before. The chain starts in createViewImpl with
 * the server time. It then runs onSysTimeLoadComplete, TysljkUtils.queryTysljk, setSwsxAcceptName,
 * getCarShipList and getDMList. Next comes loadSwsxList, which calls updateData and, when editing
 * saved data, getzxsp and then map2 with refreCompleteStatus. Nearly all state lives on the host
 * CcsjmbaActivity (code lists, selected rows, slswsx_dm, lcswsx_dm, selectJmsyhsxxx) and is shared
 * with the sub-fragments this screen opens. The progress dialog opened in createViewImpl is closed
 * by loadSwsxList when there is no saved item, or by map2's translation callback when there is.
 */
package com.zaldavan.gxydbs.module.bsfw.ccsjmba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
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
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面Fragment
 */
public class CcsjmbaFragment extends BaseFragment {
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmc;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbh;
    @ViewInject(R.id.tv_sqrq)
    private TextView tv_sqrq;
    @ViewInject(R.id.tv_slswsx)
    private TextView slswsx;
    @ViewInject(R.id.tv_jmsyhsxxx)
    private TextView jmsyhsxxx;
    @ViewInject(R.id.tv_clxsjmyhxx)
    private TextView clxsjmyhxx;
    @ViewInject(R.id.tv_cbxsjmyhxx)
    private TextView cbxsjmyhxx;

    /**
     * Help button owned by the host activity's header; it is shown here and toggled by
     * onHiddenChanged.
     */
    private ImageView tvMy;
    // 主体创建Activity
    private CcsjmbaActivity activity;
    // 服务器时间
    private String sysTime;
    // 该用户的纳税人登记信息
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ccsjmba, container, false);
        ViewUtils.inject(this, view);
        // The fragment works only inside CcsjmbaActivity, because every shared list and code is
        // read from and written to that activity.
        activity = (CcsjmbaActivity) getActivity();
        // Uses the launching intent's "title" extra when present, otherwise the default title.
        setTitle(mActivity.getIntent().getExtras().getString("title") == null ? "车船税减免备案" : mActivity.getIntent().getExtras().getString("title"));

        // 显示帮助按钮
        tvMy = mActivity.getmMy();
        tvMy.setVisibility(View.VISIBLE);
        tvMy.setImageResource(R.drawable.wen_hao);
        tvMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page is chosen by the launching intent's "id" extra, passed on as GNID.
                Bundle bundle = new Bundle();
                bundle.putString("GNID", getActivity().getIntent().getStringExtra("id"));
                CcsjmbaFragment.this.nextFragment(new YwsmFragment(), bundle);
            }
        });

        // 获取服务器时间
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Stores the server time in two places: locally, where updateData later shows it as the
        // application date, and on activity.netDate. It then starts the loading chain.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String sysTime) {
                CcsjmbaFragment.this.sysTime = sysTime;
                activity.netDate = sysTime;
                onSysTimeLoadComplete();
            }
        });

        return view;
    }

    /**
     * Result of the precondition check. It stays false until TysljkUtils reports success, and the
     * create-application button refuses to proceed while it is false.
     */
    private boolean isSfzrds = false;

    /**
     * 服务器时间加载完成后调用
     */
    final void onSysTimeLoadComplete() {
        // The later steps run only on success. If the check fails, isSfzrds stays false and
        // nothing else is loaded.
        if (nsrdjxx != null) {
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), activity.lcswsx_dm, activity.slswsx_dm,
                    new TysljkUtils.onJkResultListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            isSfzrds = isSuccess;
                            if (isSfzrds) {
                                setSwsxAcceptName("00000000000");
                            }
                        }
                    });
        }
    }

    /**
     * Builds a raw dictionary query with dh as the tax-office code and fixed process and item
     * codes, then turns each returned row into a code/text pair in acceptList. Those pairs feed
     * both the slswsx picker and map2's lookup from name back to code.
     */
    private void setSwsxAcceptName(String dh) {
        String params = "{\"value\":[{\"dname\":\"gjzsxmywlcdmcxslswsx\",\"param\":[{\"swsx.ywlc_dm\":[\"LCA031005\"],\"dzb.swjg_dm\":[\"" + dh + "\"],\"dzb.zsxm_dm\":[\"10114\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), params, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String, List<Map<String, Object>>> map = DMUtils.parseDictResponse((Map<String, Object>) result);
                if (map.containsKey("gjzsxmywlcdmcxslswsx")) {
                    // Cleared before refilling so that a repeated response does not duplicate
                    // picker entries.
                    acceptList.clear();
                    for (Map<String, Object> map1 : map.get("gjzsxmywlcdmcxslswsx")) {
                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("code", map1.get("slswsx_dm"));
                        map2.put("text", map1.get("slswsxmc"));
                        acceptList.add(map2);
                    }
                    // Continues the chain only when the expected key is present; a missing key
                    // ends loading with a toast.
                    getCarShipList();
                } else {
                    toast("未获取到受理税务事项");
                }
            }
        });

    }

    /**
     * 查询车辆/船舶信息
     */
    private void getCarShipList() {
        // Sends the registration number as an XML fragment in "s", with the transaction id,
        // through service D6666. The rows found under ccssbywbw.ccqkdjb are appended without
        // clearing, to the activity's ship list and vehicle list.
        String sb = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", sb);
        map.put("tranId", "SWZJ.HXZG.SB.CXCCXXBYDJXHORSBH");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> result = (Map<String, Object>) response;
                Map<String, Object> tempMap = (Map<String, Object>) result.get("ccssbywbw");
                Map<String, Object> ccqkdjbMap = (Map<String, Object>) tempMap.get("ccqkdjb");
                Map<String, Object> cbqkxxGridMap = (Map<String, Object>) ccqkdjbMap.get("cbqkxxGrid");
                activity.cbxsjmyhxxHttpList.addAll(JSONUtils.getListValue(cbqkxxGridMap, "cbqkxxGridlb"));
                Map<String, Object> clqkxxGridMap = (Map<String, Object>) ccqkdjbMap.get("clqkxxGrid");
                activity.clxsjmyhxxHttpList.addAll(JSONUtils.getListValue(clqkxxGridMap, "clqkxxGridlb"));
                getDMList();
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    private void getDMList() {
        // Fetches item codes filtered to zsxm_dm 10114 as code/text pairs.
        final List<String> zsxmDms = new ArrayList<String>();
        zsxmDms.add("10114");
        DMUtils.queryDictListWithParams(mActivity, "dm_gy_zspm",
                "zsxm_dm", zsxmDms,
                new CallbackWithObjectHandler() {
                    @Override
                    public void onCallback(Object response) {
                        // The next step starts before the response is examined, so the chain
                        // continues whether or not item codes were returned.
                        loadSwsxList();
                        if (!TextUtils.isEmpty(response.toString())) {
                            activity.zspmList = (List<Map<String, Object>>) response;
                            // For each item code, fills zspmMc on every vehicle and ship row whose
                            // zspmDm matches, then sorts the code into one of two lists.
                            for (Map<String, Object> map1 : activity.zspmList) {
                                for (Map<String, Object> map2 : activity.clxsjmyhxxHttpList) {
                                    if (map1.get("code").equals(map2.get("zspmDm"))) {
                                        map2.put("zspmMc", map1.get("text"));
                                    }
                                }
                                for (Map<String, Object> map2 : activity.cbxsjmyhxxHttpList) {
                                    if (map1.get("code").equals(map2.get("zspmDm"))) {
                                        map2.put("zspmMc", map1.get("text"));
                                    }
                                }
                                // The split is numeric and inclusive: for example, "101140502"
                                // goes to clZspmList and "101140503" goes to cbZspmList.
                                if (Integer.parseInt((String) map1.get("code")) <= 101140502) {
                                    activity.clZspmList.add(map1);
                                } else {
                                    activity.cbZspmList.add(map1);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Picker options as code/text pairs; it stays empty until setSwsxAcceptName fills it, and
     * while empty the picker only shows a toast.
     */
    private ArrayList<Map<String, Object>> acceptList = new ArrayList<Map<String, Object>>();

    private void loadSwsxList() {
        // Loads the table that maps slswsx_dm to lcswsx_dm into activity.swsxList. The picker
        // handler and map2 search that list to derive lcswsx_dm.
        DMUtils.queryDictList(mActivity, "CS_GY_SLSWSXYLCSWSXDZB", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object response) {
                updateData();
                String effectSxid = activity.effectSxid;
                // An empty effectSxid means a new filing, so loading ends here. Otherwise the
                // saved filing with that id is loaded.
                if (TextUtils.isEmpty(effectSxid)) {
                    AnimDialogHelper.dismiss();
                } else {
                    getzxsp(effectSxid);
                }
                activity.swsxList = (List<Map<String, Object>>) response;
            }
        });
    }

    private void updateData() {
        nsrmc.setText(nsrdjxx.getNsrmc());
        nsrsbh.setText(nsrdjxx.getNsrsbh());
        tv_sqrq.setText(sysTime);
        // Resetting to an empty map makes every "size() > 1" check fail until an item is loaded or
        // selected.
        activity.selectJmsyhsxxx = new HashMap<String, Object>();
    }


    /**
     * Fetches saved filing data by sxid. The response is serialised to JSON and parsed again into
     * nested maps, then followed through DzswjYspXmlsjbVO, yspzXmlsj and ccsjmsbaVO.
     */
    private void getzxsp(String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", "<sxid>" + id + "</sxid>");
        map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                try {
                    Map<String, Object> stringObjectMap = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson(response)).get("DzswjYspXmlsjbVO");
                    stringObjectMap = (Map<String, Object>) stringObjectMap.get("yspzXmlsj");
                    stringObjectMap = (Map<String, Object>) stringObjectMap.get("ccsjmsbaVO");
                    // The same map becomes both the current selection and an entry in
                    // jmsyhsxxxHttpList, so the relief-item entry can be opened right away.
                    activity.selectJmsyhsxxx = (Map<String, Object>) stringObjectMap.get("YHJmsspjgVO");
                    activity.jmsyhsxxxHttpList.add((Map<String, Object>) stringObjectMap.get("YHJmsspjgVO"));
                    Map<String, Object> map = (Map<String, Object>) stringObjectMap.get("clcbjmsbaGrid");
                    Map<String, Object> DJYsqywslxxbHttpList = (Map<String, Object>) stringObjectMap.get("DJYsqywslxxbVO");
                    // For each saved row, the item name is copied from zspmList. Rows with clsbdh
                    // are treated as vehicles and the others as ships. jmqxq and jmqxz are copied
                    // to yxqq and yxqz, the keys that checkData reads.
                    for (Map<String, Object> map1 : JSONUtils.getListValue(map, "clcbjmsbaGridlb")) {
                        for (Map<String, Object> map2 : activity.zspmList) {
                            if (map1.get("zspmDm").equals(map2.get("code"))) {
                                map1.put("zspmMc", map2.get("text"));
                            }
                        }
                        if (map1.containsKey("clsbdh")) {
                            // The row is added before the puts below; because it is the same map
                            // object, those keys still appear in the list.
                            activity.clxsjmyhxxSelectList.add(map1);
                            map1.put("clpzh", map1.get("hphm"));
                            map1.put("clcp", map1.get("cpxh1"));
                        } else {
                            activity.cbxsjmyhxxSelectList.add(map1);
                        }
                        map1.put("yxqq", map1.get("jmqxq"));
                        map1.put("yxqz", map1.get("jmqxz"));
                    }
                    map2();
                    refreCompleteStatus();
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "数据解析出现错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    @OnClick({R.id.tv_slswsx, R.id.tv_jmsyhsxxx, R.id.tv_cbxsjmyhxx, R.id.tv_clxsjmyhxx, R.id.btn_creatSqb})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_creatSqb://创建申请表
                // Creating the application is allowed only after the precondition check succeeded.
                if (isSfzrds) {
                    check();
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
                }
                break;
            case R.id.tv_cbxsjmyhxx:
                // Uses "> 1" rather than non-empty, the same threshold refreCompleteStatus uses to
                // mark the relief item as done.
                if (activity.selectJmsyhsxxx.size() > 1) {
                    nextFragment(new CcsjmbaCbxsjmyhxxFragment());
                } else {
                    toast("请先录入减免税优惠事项信息");
                }
                break;
            case R.id.tv_clxsjmyhxx:
                if (activity.selectJmsyhsxxx.size() > 1) {
                    nextFragment(new CcsjmbaClxsjmyhxxFragment());
                } else {
                    toast("请先录入减免税优惠事项信息");
                }
                break;
            case R.id.tv_jmsyhsxxx:
                // This list is filled either by getDMFragment after a picker choice or by getzxsp
                // when loading a saved filing.
                if (activity.jmsyhsxxxHttpList.size() < 1) {
                    toast("请先选择受理税务事项");
                } else {
                    nextFragment(new CcsjmbaJmsyhsxxxFragment());
                }
                break;
            case R.id.tv_slswsx://受理税务事项
                if (acceptList.size() > 0) {
                    PbUtils.showCallDmDialog(mActivity, "受理税务事项", acceptList, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            // Picking the code already selected changes nothing. A new code
                            // updates the label and code, derives lcswsx_dm from swsxList (the
                            // loop keeps going, so the last match wins), reloads the relief
                            // options, and clears the current selection.
                            if (!key.equals(activity.slswsx_dm)) {
                                slswsx.setText(value);
                                activity.slswsx_dm = key;
                                for (Map<String, Object> map : activity.swsxList) {
                                    if (map.get("slswsx_dm").equals(key)) {
                                        activity.lcswsx_dm = (String) map.get("lcswsx_dm");
                                        continue;
                                    }
                                }

                                getDMFragment(key, "10114", "00000000000", "00000000000");
                                activity.selectJmsyhsxxx = new HashMap<String, Object>();
                                jmsyhsxxx.setText("未完成");
                                jmsyhsxxx.setTextColor(getResources().getColor(R.color.T2));
                            }
                        }
                    });
                } else {
                    toast("受理税务事项没有数据");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dictionary query keyed by the chosen slswsx_dm, an item code and two tax-office codes. On
     * success it replaces jmsyhsxxxHttpList; the progress dialog is dismissed first in either
     * case.
     */
    private void getDMFragment(String dm, String zspm, String swjg1, String swjg2) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String strParams = "{\"value\":[{\"dname\":\"gjzsxmslswsxcxswsxjmxz\",\"param\":[{\"a.slswsx_dm\":[\"" + dm + "\"],\"b.swjg_dm\":[\"" + swjg1 + "\"],\"b.zsxm_dm\":[\"" + zspm + "\"],\"e.swjg_dm\":[\"" + swjg2 + "\"]}]}]}";
        DMUtils.queryDictRaw(getActivity(), strParams, new DMUtils.InitData() {

            @Override
            public void onResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, List<Map<String, Object>>> map = DMUtils
                        .parseDictResponse((Map<String, Object>) result);
                if (map.containsKey("gjzsxmslswsxcxswsxjmxz")) {
                    activity.jmsyhsxxxHttpList.clear();
                    activity.jmsyhsxxxHttpList.addAll(map.get("gjzsxmslswsxcxswsxjmxz"));
                } else {
                    toast("无税务事项，减免性质信息");
                }
            }
        });
    }

    /**
     * 数据检查，申请车船减免税
     */
    private void check() {
        // Compares the status label texts set by refreCompleteStatus and the picker. It needs the
        // relief item done plus at least one vehicle or ship section done.
        if (jmsyhsxxx.getText().toString().equals("未完成")) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "请先完成\"减免税优惠事项信息\"");
        } else if (clxsjmyhxx.getText().toString().equals("已完成") || cbxsjmyhxx.getText().toString().equals("已完成")) {
            getDjxyx();
        } else {
            AnimDialogHelper.alertConfirmMessage(mActivity, "您需要完成一项\"车辆享受减免优惠信息\"或一项\"船舶享受减免优惠信息\"");
        }
    }

    /**
     * 重复性校验
     */
    private void getDjxyx() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Loads the existing relief records for this taxpayer and checks for duplicates before
        // moving on to the PDF step.
        String sb = "<djxh>" + nsrdjxx.getDjxh() + "</djxh><skssqq>9999-12-31</skssqq>";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", sb);
        map.put("tranId", "SWZJ.HXZG.YH.CXCCSYHXXBYDJXHSSQ");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object response) {
                Map<String, Object> result = (Map<String, Object>) response;
                // Existing records are split the same way as the selections: those with clsbdh
                // count as vehicles, the rest as ships.
                List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) result.get("ccsyhxxGrid"), "ccsyhxxGridlb");
                List<Map<String, Object>> clist = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> cblist = new ArrayList<Map<String, Object>>();
                List<String> strings = new ArrayList<String>();
                for (Map<String, Object> map1 : list) {
                    if (map1.containsKey("clsbdh")) {
                        clist.add(map1);
                    } else {
                        cblist.add(map1);
                    }
                }
                for (Map<String, Object> map1 : activity.clxsjmyhxxSelectList) {
                    for (Map<String, Object> map2 : clist) {
                        // Compares every selected row with every existing row of the same kind; a
                        // single selection can add several messages.
                        checkData(map1, map2, strings, "clsbdh", "车辆识别代号");
                    }
                }
                for (Map<String, Object> map1 : activity.cbxsjmyhxxSelectList) {
                    for (Map<String, Object> map2 : cblist) {
                        checkData(map1, map2, strings, "cbsbh", "船舶识别号");
                    }
                }
                // Messages are numbered from 1; two conflicts produce "提示:\n1、…\n2、…". With no
                // conflicts, the dialog is closed and the PDF fragment opens.
                if (strings.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("提示:");
                    for (int i = 1; i < strings.size() + 1; i++) {
                        sb.append("\n" + i + "、" + strings.get(i - 1));
                    }
                    AnimDialogHelper.alertConfirmMessage(mActivity, sb.toString());
                } else {
                    AnimDialogHelper.dismiss();
                    // 车船备案
                    nextFragment(new CcsjmbaPdfFragment());
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 车/船 备案重复性校验
     */
    private void checkData(Map<String, Object> slist, Map<String, Object> blist, List<String> strings, String s, String s1) {
        // Flags a conflict only when the selected row has the id key and its id equals the
        // existing row's id. It also needs DateUtils.isDateAfter to hold for the pair (existing
        // jmqxq, selected yxqz) or for the pair (selected yxqq, existing jmqxz).
        if (slist.containsKey(s)) {
            if (slist.get(s).equals(blist.get(s))) {
                if (DateUtils.isDateAfter((String) blist.get("jmqxq"), (String) slist.get("yxqz"))
                        || DateUtils.isDateAfter((String) slist.get("yxqq"), (String) blist.get("jmqxz"))) {
                    strings.add(s1 + slist.get(s) + "已进行过车船税减免税申请，不能重复申请");
                }
            }
        }
    }


    /**
     * 减免税收性质代码加载
     */
    private void map2() {
        // map is the selection map itself, so these puts copy the camel-case codes onto the same
        // object under the snake-case keys the translation reads.
        Map<String, Object> map = activity.selectJmsyhsxxx;
        map.put("swsx_dm", activity.selectJmsyhsxxx.get("jmsspsxDm"));
        map.put("jmlx_dm", activity.selectJmsyhsxxx.get("jmlxDm"));
        map.put("jmzlx_dm", activity.selectJmsyhsxxx.get("jmzlxDm"));
        map.put("yxqq", activity.selectJmsyhsxxx.get("jmqxq"));
        map.put("yxqz", activity.selectJmsyhsxxx.get("jmqxz"));
        map.put("ssjmxz_dm", activity.selectJmsyhsxxx.get("ssjmxzhzDm"));
        map.put("ssjmxzdl_dm", activity.selectJmsyhsxxx.get("ssjmxzdlDm"));
        map.put("ssjmxzxl_dm", activity.selectJmsyhsxxx.get("ssjmxzxlDm"));

        // The four arrays are parallel: entry i names the dictionary, the id field, the key and
        // the text field for one code, filling texts[i] on each map in maps.
        String[] dmmc = {"dm_gy_swsx", "dm_yh_jmlx ", "dm_yh_jmzlx", "DM_GY_SSJMXZ", "dm_gy_ssjmxzdl", "dm_gy_ssjmxzxl"};
        String[] ids = {"swsx_dm", "jmlx_dm", "jmzlx_dm", "ssjmxz_dm", "ssjmxzdl_dm", "ssjmxzxl_dm"};
        String[] keys = {"swsx_dm", "jmlx_dm", "jmzlx_dm", "ssjmxz_dm", "ssjmxzdl_dm", "ssjmxzxl_dm"};
        String[] texts = {"swsxmc", "jmlxmc", "jmzlxmc", "ssjmxzmc", "ssjmxzdlmc", "ssjmxzxlmc"};
        List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
        maps.add(activity.selectJmsyhsxxx);

        DMUtils.translateDictFields(mActivity, dmmc, ids, keys, texts, maps, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> responses) {
                // Uses the swsxmc text filled in by the translation to set the label. It then
                // finds slswsx_dm by matching that text in acceptList and lcswsx_dm through
                // swsxList. This is where the progress dialog closes when editing a saved filing.
                Map<String, Object> map = activity.selectJmsyhsxxx;
                String slswsxmc = (String) map.get("swsxmc");
                slswsx.setText(slswsxmc);
                for (Map<String, Object> map1 : acceptList) {
                    if (map1.get("text").equals(slswsxmc)) {
                        activity.slswsx_dm = (String) map1.get("code");
                        for (Map<String, Object> map2 : activity.swsxList) {
                            if (activity.slswsx_dm.equals(map2.get("slswsx_dm"))) {
                                activity.lcswsx_dm = (String) map2.get("lcswsx_dm");
                            }
                        }
                    }
                }
                AnimDialogHelper.dismiss();

            }

            // Failure is ignored, so the progress dialog stays open and the codes are left
            // unchanged.
            @Override
            public void onFail(RemoteServiceInvokeError error, String message) {
            }
        });
    }

    /**
     * Sets the three status labels that check() compares. The relief item needs more than one key
     * in selectJmsyhsxxx; each vehicle or ship section needs at least one selected row.
     */
    public void refreCompleteStatus() {
        if (activity.selectJmsyhsxxx.size() > 1) {
            jmsyhsxxx.setText("已完成");
            jmsyhsxxx.setTextColor(getResources().getColor(R.color.T5));
        } else {
            jmsyhsxxx.setText("未完成");
            jmsyhsxxx.setTextColor(getResources().getColor(R.color.T2));
        }
        if (activity.clxsjmyhxxSelectList.size() >= 1) {
            clxsjmyhxx.setText("已完成");
            clxsjmyhxx.setTextColor(getResources().getColor(R.color.T5));
        } else {
            clxsjmyhxx.setText("未完成");
            clxsjmyhxx.setTextColor(getResources().getColor(R.color.T2));
        }
        if (activity.cbxsjmyhxxSelectList.size() >= 1) {
            cbxsjmyhxx.setText("已完成");
            cbxsjmyhxx.setTextColor(getResources().getColor(R.color.T5));
        } else {
            cbxsjmyhxx.setText("未完成");
            cbxsjmyhxx.setTextColor(getResources().getColor(R.color.T2));
        }
    }

    /**
     * The header help button belongs to the host activity, so it is hidden while another fragment
     * covers this one and shown again when this one returns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tvMy.setVisibility(View.VISIBLE);
        } else {
            tvMy.setVisibility(View.GONE);
        }
    }
}
