/*
 * Hosts the vehicle and vessel tax refund screens. onCreate places CcstssqFragment in the
 * container and starts two background lookups whose results land in fields here. The activity also
 * serves as shared state: CcstssqFragment casts getActivity() to this class and reads or writes
 * the server time, flags, accounts and detail rows through the getters and setters. One lookup
 * fetches refund reason types from a dictionary. The other first resolves tax authority rows for
 * the taxpayer and only then loads the voucher type dictionary from them. Nothing orders these
 * lookups against each other or against the fragment's own requests.
 */
package com.zaldavan.gxydbs.module.bsfw.ccstssq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcstssqActivity extends BaseActivity {

    //加载的网络时间
    String netTime;

    //存款账户账号POJO
    Map<String, Object> ckzhzhMap;

    //退税费原因类型
    List<Map<String, Object>> tsfyylxList;

    /**
     * Voucher type rows; null until the D1055 reply in loadPzzlDict arrives, and stays null if any
     * step of that chain returns early.
     */
    List<Map<String, Object>> pzzlList;
    /**
     * Null until some caller uses setPzzgList, since nothing in this class fills it; the same
     * holds for ktscxmap below.
     */
    List<Map<String, Object>> pzzgList;
    Map<String, Object> ktscxmap;
    //控制三个界面标志
    Boolean cFlag = false, jbxxFlag = false, tsfmxFlag = false;

    //流转
    List<Map<String, Object>> cxtsfmxList = new ArrayList<>();
    /**
     * Chosen refund detail rows; it starts as an empty list, not null, and CcstssqFragment treats
     * an empty list as details not yet queried.
     */
    List<Map<String, Object>> mxList = new ArrayList<>();
    /**
     * Refund accounts valid at the server time; CcstssqFragment appends to this same instance
     * through the getter, so it must not be null.
     */
    List<Map<String, Object>> ckzhzhList = new ArrayList<>();
    /**
     * Read once when the activity is constructed; if GlobalVar holds no registration info then,
     * initStatusBarPadding skips its lookup.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment openningFragment = new CcstssqFragment();
        fragmentTransaction.add(R.id.contanier, openningFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // then the transaction may not be restored.
        fragmentTransaction.commitAllowingStateLoss();
        //获取退税费原因
        startTimer();
        // Starts right after the reason query, so both requests are in flight together.
        initStatusBarPadding();
    }

    //查询退税费原因类型
    private void startTimer() {
        // The reason query is limited to these six codes; Arrays.asList gives a fixed-size view,
        // which is enough because the list is only read.
        String[] s = {"402", "405", "406", "499", "908", "999"};
        List<String> list = Arrays.asList(s);//将数组转成集合
        DMUtils.queryDictListWithParams(context, "dm_zs_tdsfyylx", "TDSFYYLX_DM", list, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                // Closes the progress dialog, then stores the reason rows for later reads through
                // getTsfyylxList.
                AnimDialogHelper.dismiss();
                setTsfyylxList((List<Map<String, Object>>) data);
            }
        });
    }

    //按主管税务机关查询税务机关代码，再加载票证种类
    private void initStatusBarPadding() {
        // Without registration info there is no authority code to send, so pzzlList stays null.
        if (nsrdjxx == null) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", "dm_gy_swjg");
        map.put("treeName", "SJSWJG_DM");
        map.put("name", "swjg_dm");
        map.put("value", nsrdjxx.getZgswjDm());
        map.put("length", "0");

        RemoteServiceInvoker.invokeService("D10609", map, new ServiceResponseHandler(this.context) {
            @Override
            public void handleResult(Object data) {
                if (data == null) return;
                Map<String, Object> map = (Map<String, Object>) data;
                // A null reply or a missing data entry ends the chain silently, with no message
                // shown and pzzlList left null.
                if (map.get("data") == null) return;

                List<Map<String, Object>> swjgList = JSONUtils.getListValue(map, "data");

                loadPzzlDict(swjgList);
            }

        });
    }

    private void loadPzzlDict(List<Map<String, Object>> swjgList) {
        // The request is built as JSON text and then parsed into a map. The whole swjgList is
        // serialized as the value of a.pzhsjg_dm, so the zdy_dm_pz_pzzl dictionary is filtered
        // with the = operation against those authority rows.
        Map<String, Object> params = JSONUtils.parseMap("" +
                "{\"value\":[" +
                "{\"dname\":\"zdy_dm_pz_pzzl\"," +
                "\"param\":[" +
                "{\"a.pzhsjg_dm\":" +
                JSONUtils.toJson(swjgList) +
                "}" +
                "]," +
                "\"operation\":\"=\"}]}");

        RemoteServiceInvoker.invokeService("D1055", params, new ServiceResponseHandler(context) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object data) {

                // The round trip through JSON turns the reply into plain nested maps and lists
                // before the casts; the voucher rows are then read from value[0].data.
                Map<String, Object> dmResponse = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));
                List<Map<String, Object>> dmArr = (ArrayList<Map<String, Object>>) dmResponse.get("value");
                List<Map<String, Object>> dmg = (List<Map<String, Object>>) dmArr.get(0).get("data");
                setPzzlList(dmg);

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
                // The base handler runs first, then the dialog is closed so the screen is not left
                // behind a progress indicator.
                AnimDialogHelper.dismiss();
            }
        });
    }

    public String getNetTime() {
        return netTime;
    }

    public void setNetTime(String netTime) {
        this.netTime = netTime;
    }

    public Map<String, Object> getCkzhzhMap() {
        return ckzhzhMap;
    }

    public void setCkzhzhMap(Map<String, Object> ckzhzhMap) {
        this.ckzhzhMap = ckzhzhMap;
    }

    public List<Map<String, Object>> getTsfyylxList() {
        return tsfyylxList;
    }

    public void setTsfyylxList(List<Map<String, Object>> tsfyylxList) {
        this.tsfyylxList = tsfyylxList;
    }

    public Boolean getcFlag() {
        return cFlag;
    }

    public void setcFlag(Boolean cFlag) {
        this.cFlag = cFlag;
    }

    public Boolean getJbxxFlag() {
        return jbxxFlag;
    }

    public void setJbxxFlag(Boolean jbxxFlag) {
        this.jbxxFlag = jbxxFlag;
    }

    public Boolean getTsfmxFlag() {
        return tsfmxFlag;
    }

    public void setTsfmxFlag(Boolean tsfmxFlag) {
        this.tsfmxFlag = tsfmxFlag;
    }

    public List<Map<String, Object>> getPzzlList() {
        return pzzlList;
    }

    public void setPzzlList(List<Map<String, Object>> pzzlList) {
        this.pzzlList = pzzlList;
    }

    public List<Map<String, Object>> getPzzgList() {
        return pzzgList;
    }

    public void setPzzgList(List<Map<String, Object>> pzzgList) {
        this.pzzgList = pzzgList;
    }

    public Map<String, Object> getKtscxmap() {
        return ktscxmap;
    }

    public void setKtscxmap(Map<String, Object> ktscxmap) {
        this.ktscxmap = ktscxmap;
    }

    public List<Map<String, Object>> getCxtsfmxList() {
        return cxtsfmxList;
    }

    public void setCxtsfmxList(List<Map<String, Object>> cxtsfmxList) {
        this.cxtsfmxList = cxtsfmxList;
    }

    public List<Map<String, Object>> getMxList() {
        return mxList;
    }

    public void setMxList(List<Map<String, Object>> mxList) {
        this.mxList = mxList;
    }

    public List<Map<String, Object>> getCkzhzhList() {
        return ckzhzhList;
    }

    public void setCkzhzhList(List<Map<String, Object>> ckzhzhList) {
        this.ckzhzhList = ckzhzhList;
    }


}
