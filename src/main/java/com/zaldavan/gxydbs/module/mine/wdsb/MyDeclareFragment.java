/*
 * Shows the current taxpayer's declarations as grouped list rows that can be opened, paid or
 * cancelled. Loading is a chain of asynchronous steps: loadServerTime fixes the date range and
 * posts message -1, queryDeclareList fetches one 50-row page into queryRows, translateCodes
 * rewrites coded columns as "text,code", and loadNsrwqjxx fetches a yzpzxh list, then groups rows
 * by PZXH, flags each group, sorts by date and fills allItems, unpaidItems and paidItems.
 * pageIndex, queryRows and the grouping maps are shared along the chain; page 1 clears the
 * accumulated lists and later pages append to them. MyWdsbAdapter renders whichever list tabType
 * selects.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.sbzf.MenuOneSbzfFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyDeclareFragment extends BaseFragment {

    /////////////////////////////////////////// 全部数据源 /////////////////////////////////////////////////////////////
    List<List<Map<String, Object>>> allItems = new ArrayList<List<Map<String, Object>>>();

    /////////////////////////////////////////// 未缴款数据源 /////////////////////////////////////////////////////////////

    private List<String> yzpzxhList = new ArrayList<String>();

    /**
     * Each element is one group of rows sharing a PZXH. Groups land here when the flag that
     * markPayStatus wrote into their PZXH is "N". The "w" tab adapter, the detail click and
     * CancelDeclareHandler all read this list.
     */
    List<List<Map<String, Object>>> unpaidItems = new ArrayList<List<Map<String, Object>>>();


    /////////////////////////////////////////// 已缴款数据源 /////////////////////////////////////////////////////////////
    private List<List<Map<String, Object>>> paidItems = new ArrayList<List<Map<String, Object>>>();


    /////////////////////////////////////////// 其它数据源 /////////////////////////////////////////////////////////////
    List<List<Map<String, Object>>> otherItems = new ArrayList<List<Map<String, Object>>>();

    /**
     * Filled by ViewUtils.inject in createViewImpl and null before that. A pull to refresh
     * restarts at page 1, and a load-more fetches the page pageIndex points at.
     */
    @ViewInject(R.id.refreshlayout_wdsb)
    MaterialRefreshLayout refreshLayout;

    /**
     * Gets a different MyWdsbAdapter depending on tabType when a page finishes loading.
     */
    @ViewInject(R.id.wd_wdsb)
    private ListView listView;

    /**
     * Registration info read from GlobalVar in createViewImpl. Its djxh gates both requests: with
     * an empty djxh, queryDeclareList and loadNsrwqjxx send nothing.
     */
    private Nsrdjxx nsrdjxx;


    /**
     * Rows of the latest page. Each row map holds a "column" list of {name, value} maps.
     * queryDeclareList sets it, translateCodes rewrites columns in place, and loadNsrwqjxx groups
     * it.
     */
    private List<Map<String, Object>> queryRows = null; //查询结果row数据

    /**
     * Groups keyed by the raw PZXH string present when the row was grouped. The lists hold the
     * same row maps as queryRows and allItems, so rows added to an existing key show up in groups
     * that are already displayed. It is cleared only on page 1.
     */
    private Map<String, List<Map<String, Object>>> groupedByPzxh = new HashMap<>(); //查询结果row分组

    /**
     * Groups for PZXH values first seen on a page after the first. It is cleared at each
     * loadNsrwqjxx success and then merged into groupedByPzxh.
     */
    private Map<String, List<Map<String, Object>>> groupedTemp = new HashMap<>();

    /**
     * This and the lists below collect code values per field in queryDeclareList, only from
     * columns whose map has more than one key. They are cleared at each query success and handed
     * to WdsbUtils.loadDmList. operatorDmList receives both SSGLY_DM and LRR_DM values.
     */
    private List<String> yzpzzlDmList = new ArrayList<String>();
    private List<String> djzclxDmList = new ArrayList<String>();
    private List<String> sbfsDmList = new ArrayList<String>();
    private List<String> zsfsDmList = new ArrayList<String>();
    private List<String> gzlxDmList = new ArrayList<String>();
    private List<String> zsxmDmList = new ArrayList<String>();
    private List<String> zspmDmList = new ArrayList<String>();
    private List<String> zszmDmList = new ArrayList<String>();
    private List<String> zgswskfjDmList = new ArrayList<String>();
    private List<String> operatorDmList = new ArrayList<String>();

    /**
     * JSON reply from WdsbUtils.loadDmList. getDmList parses it again for each dictionary name it
     * looks up.
     */
    private String translatedCodes;

    /////////////////////////// 适配器 //////////////////////////////////////////////////////

    private MyWdsbAdapter allAdapter = null;

    /**
     * This adapter and the two below are created the first time a page loads while their tab is
     * active, and later only notified. Each one wraps the live list object, so the lists are
     * cleared and refilled but never reassigned.
     */
    private MyWdsbAdapter unpaidAdapter = null;

    private MyWdsbAdapter paidAdapter = null;

    private MyWdsbAdapter otherAdapter = null;

    /**
     * Chooses the list that drives the adapter, the detail click and removals: "q" allItems, "w"
     * unpaidItems, "y" paidItems, "s" otherItems. It starts at "q", and OtherTabClickListener sets
     * "s".
     */
    String tabType = "q";

    /**
     * One-based page number sent as dqy. Pull to refresh resets it to 1. While it is 1,
     * loadNsrwqjxx clears the accumulated lists and groupByPzxh writes straight into
     * groupedByPzxh.
     */
    private int pageIndex = 1;

    /**
     * While true, onRefreshLoadMore sends nothing. Each load-more callback sets it back to true; a
     * refresh, a query success or a query error sets it to false. So at most one load-more request
     * is sent per completed query, and the first load-more gesture, before any query has finished,
     * is ignored.
     */
    private Boolean skipLoadMore = true; //跳过第一次
    /**
     * Groups produced by the latest page. They are split into unpaidItems and paidItems after
     * marking and sorting.
     */
    private List<List<Map<String, Object>>> currentList; //本次循环每行数据

    //time
    private Double earlierDate;
    /**
     * Together with earlierDate, this is scratch space for sortByDate, holding the NSSBRQ numbers
     * of the two groups being compared.
     */
    private Double laterDate;

    /**
     * Only starts loadServerTime here. The list query itself runs later, from messageHandler, once
     * the server date has arrived.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_menuone_sscx_wdsb, container, false);
        ViewUtils.inject(this, contentView);
        setTitle("我的申报");
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        loadServerTime();

        initListeners();
        return contentView;
    }

    /**
     * Server date string used as the end of the query range (SBRQZ). getView takes its first 8
     * characters plus "01" as the date for the cancel-button rule. It is empty until
     * loadServerTime succeeds.
     */
    private String serverTime = "";
    /**
     * Start of the query range (SBRQQ), computed from the server date by DateUtils.addDate(date,
     * 1, -1).
     */
    private String startDate = "";

    /**
     * 查询系统时间
     */
    private void loadServerTime() {
        // The progress dialog shown here stays open through the query and translation. It is
        // closed by loadNsrwqjxx on success, by an empty result or by a failed translation.
        AnimDialogHelper.alertProgressMessage(mActivity);
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String date) {
                startDate = DateUtils.addDate(date, 1, -1);
                serverTime = date;
                // Code -1 makes messageHandler call queryDeclareList with the current pageIndex on
                // the thread the handler was created on.
                messageHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onFailure(String message) {
                // Shows the error state. The retry listener in initListeners calls loadServerTime
                // again.
                loadDataError();
            }
        });
    }

    private void initListeners() {
        // messageHandler turns load-more off when the "q" list becomes empty after a removal.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // A refresh restarts paging at page 1 and clears skipLoadMore, so the next
                // load-more is allowed through.
                skipLoadMore = false;
                pageIndex = 1;
                queryDeclareList(startDate, serverTime, pageIndex);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                // Sends only when a query has finished since the last load-more callback.
                // skipLoadMore is then set to true, so repeated gestures while a request is
                // pending send nothing.
                if (!skipLoadMore) {
                    queryDeclareList(startDate, serverTime, pageIndex);
                }
                skipLoadMore = true;
            }
        });
        // A retry restarts the whole chain from the server time.
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {
            @Override
            public void onRetry() {
                loadServerTime();
            }
        });
    }


    /**
     * 查看列表详情
     *
     * @param position
     */
    private void openDetail(List<List<Map<String, Object>>> items, int position) {
        // Wraps the group at position in a Serializable holder and passes it to
        // MyDeclareDetailFragment under the key "mapxqxx".
        SeriableListMap listMap = new SeriableListMap();
        listMap.setListcolum(items.get(position));
        Bundle bundle = new Bundle();
        bundle.putSerializable("mapxqxx", listMap);
        nextFragment(new MyDeclareDetailFragment(), bundle);

    }

    private void queryDeclareList(String startDate, String endDate, int pageIndex) {

        String djxh = nsrdjxx.getDjxh();
        if (!TextUtils.isEmpty(djxh)) {

            Map<String, Object> params = new HashMap<String, Object>();
            // Query fragment sent in parameter "s": page size 50 (myhs), page number pageIndex
            // (dqy), and filters on DJXH, the SBRQQ to SBRQZ date range and a fixed ZFBZ_1 value
            // of N.
            String s = " <sqlxh>00010061211</sqlxh>\n" +
                    "            <myhs>50</myhs>\n"+
                    "            <dqy>" + pageIndex + "</dqy>\n" +
                    "            <cxtj>\n" +
                    "                <param>\n" +
                    "                    <name>DJXH</name>\n" +
                    "                    <value>" + djxh + "</value>\n" +
                    "                </param>\n" +
                    "                <param>\n" +
                    "                    <name>SBRQQ</name>\n" +
                    "                    <value>" + startDate + "</value>\n" +
                    "                </param>\n" +
                    "                <param>\n" +
                    "                    <name>SBRQZ</name>\n" +
                    "                    <value>" + endDate + "</value>\n" +
                    "                </param>\n" +
                    "                <param>\n" +
                    "                    <name>ZFBZ_1</name>\n" +
                    "                    <value>N</value>\n" +
                    "                </param>\n" +
                    "            </cxtj>";
            params.put("s", s);
            params.put("tranId", "CX.DZCX.executeQueryKhd");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {


                @Override
                public void handleResult(Object result) {
                    // Success clears skipLoadMore so the next load-more request can be sent.
                    skipLoadMore = false;
                    loadDataSuccess();
                    // The code lists are cleared so that each page translates only its own codes.
                    yzpzzlDmList.clear();
                    djzclxDmList.clear();
                    sbfsDmList.clear();
                    zsfsDmList.clear();
                    gzlxDmList.clear();
                    zsxmDmList.clear();
                    zspmDmList.clear();
                    zszmDmList.clear();
                    zgswskfjDmList.clear();
                    operatorDmList.clear();
                    Map<String, Object> mMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                    Map<String, Object> cxjg = (Map<String, Object>) mMap.get("cxjg");
                    // Three outcomes follow. With no "row" key, page 1 shows the empty state and
                    // later pages show a no-more-data toast. If sum.rows is below 1, the empty
                    // state is shown. Otherwise codes are collected and translation starts.
                    if(cxjg.containsKey("row")){
                        if (Integer.valueOf(((Map<String, Object>) cxjg.get("sum")).get("rows").toString()) >= 1) {
                            queryRows = JSONUtils.getListValue((Map<String, Object>) mMap.get("cxjg"), "row");
                            // Appends an SSGLY_DM column built from nsrdjxx to every row, so each
                            // column list grows by one. A null getSsglyDm() becomes the string
                            // "null" through concatenation. The new column has two keys, so its
                            // value is always collected into operatorDmList.
                            for (int i = 0; i < queryRows.size(); i++) {
                                List<Map<String, Object>> column = (List<Map<String, Object>>) queryRows.get(i).get("column");
                                Map<String, Object> m = new HashMap<String, Object>();
                                m.put("name", "SSGLY_DM");
                                m.put("value", nsrdjxx.getSsglyDm() + "");
                                column.add(m);
                            }
                            // Only maps with a second key are collected, matching the later checks
                            // in translateCodes and getView, which also test for more than one
                            // key.
                            for (int i = 0; i < queryRows.size(); i++) { //接口返回的数据中，某个字段没有国标代码则没有第二个key值
                                List<Map<String, Object>> column = (List<Map<String, Object>>) queryRows.get(i).get("column");
                                for (int j = 0; j < column.size(); j++) {
                                    Set<String> keys = column.get(j).keySet();
                                    if (column.get(j).get("name").toString().equals("YZPZZLDM")) {
                                        if (keys.size() > 1) {
                                            yzpzzlDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("DJZCLX_DM")) {
                                        if (keys.size() > 1) {
                                            djzclxDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("SBFS_DM")) {
                                        if (keys.size() > 1) {
                                            sbfsDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("ZSFS_DM")) {
                                        if (keys.size() > 1) {
                                            zsfsDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("GZLX_DM")) {
                                        if (keys.size() > 1) {
                                            gzlxDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("ZSXM_DM")) {
                                        if (keys.size() > 1) {
                                            zsxmDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("ZSPM_DM")) {
                                        if (keys.size() > 1) {
                                            zspmDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("ZSZM_DM")) {
                                        if (keys.size() > 1) {
                                            zszmDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("SSGLY_DM")) {
                                        if (keys.size() > 1) {
                                            operatorDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("ZGSWSKFJ_DM")) {
                                        if (keys.size() > 1) {
                                            zgswskfjDmList.add(column.get(j).get("value").toString());
                                        }
                                    } else if (column.get(j).get("name").toString().equals("LRR_DM")) {
                                        if (keys.size() > 1) {
                                            operatorDmList.add(column.get(j).get("value").toString());
                                        }
                                    }
                                }
                            }
                            // The chain continues asynchronously in translateCodes, which calls
                            // loadNsrwqjxx; the progress dialog is still open.
                            translateCodes();
                        }else {
                            AnimDialogHelper.dismiss();
                            loadDataNull();
                        }
                    }else {
                        // The qualified name is needed because the pageIndex parameter shadows the
                        // field here.
                        if (MyDeclareFragment.this.pageIndex == 1) {
                            AnimDialogHelper.dismiss();
                            loadDataNull();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishRefreshLoadMore();
                            toast("没有更多数据了");
                        }
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String message) {
                    super.handleError(error, message);
                    loadDataError();
                    // Clears skipLoadMore so that a later load-more can try again after the error.
                    skipLoadMore = false;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishRefreshLoadMore();
                }
            });
        }
    }

    /**
     * Sends the collected code lists, with null in two argument slots, to WdsbUtils.loadDmList. On
     * reply, it replaces each translatable column of queryRows with a new two-key map whose value
     * is "text,code", then calls loadNsrwqjxx. Columns with no dictionary match keep their
     * original map.
     */
    private void translateCodes() {

        WdsbUtils.loadDmList(mActivity, null, yzpzzlDmList, djzclxDmList, sbfsDmList, zsfsDmList, gzlxDmList, zsxmDmList, zspmDmList, zszmDmList, null, zgswskfjDmList, operatorDmList, new WdsbUtils.OnTranslateDmListener() {
            @Override
            public void onTranslated(String dmXmlStr) {
                // An empty translation reply ends the refresh, closes the dialog and shows the
                // error state. The chain stops here and loadNsrwqjxx is not called.
                if (dmXmlStr.isEmpty()) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishRefreshLoadMore();
                    AnimDialogHelper.dismiss();
                    loadDataError();
                    return;
                }
                translatedCodes = dmXmlStr;
                // Example: a ZSXM_DM column {name, value "A1", ...} matched by a dm_gy_zsxm entry
                // {code "A1", text "T"} becomes {name "ZSXM_DM", value "T,A1"}. After the
                // replacement, later entries compare against "T,A1", so only the first matching
                // entry is applied. getDmList parses translatedCodes again for every coded column.
                for (int i = 0; i < queryRows.size(); i++) {
                    List<Map<String, Object>> column = (List<Map<String, Object>>) queryRows.get(i).get("column");
                    for (int j = 0; j < column.size(); j++) {
                        Set<String> keys = column.get(j).keySet();
                        if (column.get(j).get("name").toString().equals("YZPZZLDM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap = getDmList(translatedCodes, "dm_gy_dzbzdszl");
                                for (int m = 0; m < mMap.size(); m++) {
                                    if (mMap.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "YZPZZLDM");
                                        n.put("value", mMap.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("DJZCLX_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap = getDmList(translatedCodes, "dm_dj_djzclx");
                                for (int m = 0; m < mMap.size(); m++) {
                                    if (mMap.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "DJZCLX_DM");
                                        n.put("value", mMap.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("SBFS_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap = getDmList(translatedCodes, "dm_gy_sbfs");
                                for (int m = 0; m < mMap.size(); m++) {
                                    if (mMap.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "SBFS_DM");
                                        n.put("value", mMap.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("ZSFS_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap1 = getDmList(translatedCodes, "dm_gy_zsfs");
                                for (int m = 0; m < mMap1.size(); m++) {
                                    if (mMap1.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "ZSFS_DM");
                                        n.put("value", mMap1.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("GZLX_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap1 = getDmList(translatedCodes, "dm_sb_gzlx");
                                for (int m = 0; m < mMap1.size(); m++) {
                                    if (mMap1.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "GZLX_DM");
                                        n.put("value", mMap1.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("ZSXM_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap1 = getDmList(translatedCodes, "dm_gy_zsxm");
                                for (int m = 0; m < mMap1.size(); m++) {
                                    if (mMap1.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "ZSXM_DM");
                                        n.put("value", mMap1.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("ZSPM_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap1 = getDmList(translatedCodes, "dm_gy_zspm");
                                for (int m = 0; m < mMap1.size(); m++) {
                                    if (mMap1.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "ZSPM_DM");
                                        n.put("value", mMap1.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("ZSZM_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap1 = getDmList(translatedCodes, "dm_gy_zszm");
                                for (int m = 0; m < mMap1.size(); m++) {
                                    if (mMap1.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "ZSZM_DM");
                                        n.put("value", mMap1.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("SSGLY_DM")) {
                            if (keys.size() > 1) {
                                // SSGLY_DM and LRR_DM are both translated with the dm_gy_swry
                                // dictionary.
                                List<Map<String, Object>> mMap1 = getDmList(translatedCodes, "dm_gy_swry");
                                for (int m = 0; m < mMap1.size(); m++) {
                                    if (mMap1.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "SSGLY_DM");
                                        n.put("value", mMap1.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("ZGSWSKFJ_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap1 = getDmList(translatedCodes, "dm_gy_swjg");
                                for (int m = 0; m < mMap1.size(); m++) {
                                    if (mMap1.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "ZGSWSKFJ_DM");
                                        n.put("value", mMap1.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        } else if (column.get(j).get("name").toString().equals("LRR_DM")) {
                            if (keys.size() > 1) {
                                List<Map<String, Object>> mMap1 = getDmList(translatedCodes, "dm_gy_swry");
                                for (int m = 0; m < mMap1.size(); m++) {
                                    if (mMap1.get(m).get("code").toString().equals(column.get(j).get("value").toString())) {
                                        Map<String, Object> n = new HashMap<>();
                                        n.put("name", "LRR_DM");
                                        n.put("value", mMap1.get(m).get("text") + "," + column.get(j).get("value").toString());
                                        column.set(j, n);
                                    }
                                }
                            }
                        }
                    }
                }
                loadNsrwqjxx();
            }
        });

    }


    /**
     * Parses the JSON again, scans its "value" list and returns the "data" list of the entry whose
     * dname matches. The last match wins, and the result is null when no entry has that dname.
     */
    private List<Map<String, Object>> getDmList(String result, String dname) {
        List<Map<String, Object>> mMap = null;
        Map<String, Object> n = JSONUtils.parseMap(result);
        List<Map<String, Object>> m = (List<Map<String, Object>>) n.get("value");
        for (int i = 0; i < m.size(); i++) {
            if (m.get(i).get("dname").toString().equals(dname)) {
                mMap = (List<Map<String, Object>>) m.get(i).get("data");
            }
        }
        return mMap;
    }

    /**
     * Requests the taxpayer's yzpzxh list for djxh and then builds the displayed lists from
     * queryRows. A group is flagged "N" (unpaid) only if its PZXH appears in that list.
     */
    private void loadNsrwqjxx() {
        String djxh = nsrdjxx.getDjxh();
        if (!TextUtils.isEmpty(djxh)) {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("s", "<djxh>" + djxh + "</djxh>");
            params.put("tranId", "SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
            RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
                @Override
                public void handleResult(Object result) {
                    // Per-page state is reset and the progress and refresh indicators are closed
                    // before the reply is parsed.
                    groupedTemp.clear();
                    yzpzxhList.clear();
                    AnimDialogHelper.dismiss();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishRefreshLoadMore();
                    Map<String, Object> mMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));

                    Map<String, Object> nsrwqjxx =  (Map<String, Object>) mMap.get("nsrwqjxxGrid");
                    if (mMap.get("nsrwqjxxGrid") != null) {
                        List<Map<String, Object>> resultList = JSONUtils.getListValue(nsrwqjxx,"nsrwqjxxGridlb");
                        // With an empty nsrwqjxxGridlb nothing below runs, so this page's rows are
                        // not added and pageIndex stays the same.
                        if (resultList.size() > 0) {
                            for (int i = 0; i < resultList.size(); i++) {
                                yzpzxhList.add(resultList.get(i).get("yzpzxh")+"");
                            }

                            // Page 1 rebuilds everything from groupedByPzxh. On later pages,
                            // groupByPzxh adds rows with known PZXH keys to groups already shown
                            // and puts new keys into groupedTemp; only those new groups are
                            // flagged, sorted, appended to allItems and merged into groupedByPzxh.
                            if (pageIndex == 1) {
                                allItems.clear();
                                groupedByPzxh.clear();
                                paidItems.clear();
                                unpaidItems.clear();
                                groupByPzxh(queryRows);
                                currentList = flattenGroups(groupedByPzxh);
                                markPayStatus(currentList, yzpzxhList);
                                sortByDate(currentList);
                                allItems.addAll(currentList);
                            } else {
                                groupByPzxh(queryRows);
                                if (groupedTemp.size() > 0) {
                                    groupedByPzxh.putAll(groupedTemp);
                                    currentList = flattenGroups(groupedTemp);
                                    markPayStatus(currentList, yzpzxhList);
                                    sortByDate(currentList);
                                    allItems.addAll(currentList);
                                }
                            }
                            // Split by the flag in the first row's PZXH: "N" goes to unpaidItems,
                            // and any other flag ("Y" or "Z") goes to paidItems.
                            if (currentList.size() > 0) {
                                for (int i = 0; i < currentList.size(); i++) {
                                    List<Map<String, Object>> currentListInner = (List<Map<String, Object>>) currentList.get(i).get(0).get("column");
                                    for (int j = 0; j < currentListInner.size(); j++) {
                                        if (currentListInner.get(j).get("name").toString().equals("PZXH")) {
                                            if (WdsbUtils.getFirstPart(currentListInner.get(j).get("value").toString()).equalsIgnoreCase("N")) {
                                                unpaidItems.add(currentList.get(i));
                                            } else {
                                                paidItems.add(currentList.get(i));
                                            }
                                        }
                                    }
                                }
                            }

                            // Only the adapter for the active tab is created or notified. Tab "s"
                            // has no branch here.
                            if (tabType.equals("q")) {
                                if (allAdapter == null) {
                                    allAdapter = new MyWdsbAdapter(allItems, mActivity);
                                    listView.setAdapter(allAdapter);
                                } else {
                                    allAdapter.notifyDataSetChanged();
                                }
                            } else if (tabType.equals("w")) {
                                if (unpaidAdapter == null) {
                                    unpaidAdapter = new MyWdsbAdapter(unpaidItems, mActivity);
                                    listView.setAdapter(unpaidAdapter);

                                } else {
                                    unpaidAdapter.notifyDataSetChanged();
                                }

                            } else if (tabType.equals("y")) {
                                if (paidAdapter == null) {
                                    paidAdapter = new MyWdsbAdapter(paidItems, mActivity);
                                    listView.setAdapter(paidAdapter);

                                } else {
                                    paidAdapter.notifyDataSetChanged();
                                }

                            }
                            // The page counter advances only on this path, after a non-empty
                            // yzpzxh list.
                            pageIndex++;
                        }
                    } else {
                        //没有详情数据的时候，全部封装了全部列表和已缴款列表
                        if (pageIndex == 1) {
                            // In this branch yzpzxhList is empty, so markPayStatus can only
                            // produce "Z" or "Y", and unpaidItems is left as it was.
                            allItems.clear();
                            groupedByPzxh.clear();
                            paidItems.clear();
                            groupByPzxh(queryRows);
                            currentList = flattenGroups(groupedByPzxh);
                            markPayStatus(currentList, yzpzxhList);
                            sortByDate(currentList);
                            allItems.addAll(currentList);
                            pageIndex++;
                        } else {
                            groupByPzxh(queryRows);
                            if (groupedTemp.size() > 0) {
                                groupedByPzxh.putAll(groupedTemp);
                                currentList = flattenGroups(groupedTemp);
                                markPayStatus(currentList, yzpzxhList);
                                sortByDate(currentList);
                                allItems.addAll(currentList);
                            }
                        }

                        if (allAdapter == null) {
                            allAdapter = new MyWdsbAdapter(allItems, mActivity);
                            listView.setAdapter(allAdapter);
                        } else {
                            allAdapter.notifyDataSetChanged();
                        }
                        // Copies every group of allItems into paidItems after the "q" adapter has
                        // been updated.
                        for (int i = 0; i < allItems.size(); i++) {
                            paidItems.add(allItems.get(i));
                        }
                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String message) {
                    super.handleError(error, message);
                    loadDataError();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishRefreshLoadMore();
                }
            });
        }
    }

    /**
     * 标记是否已缴款
     */
    private List<List<Map<String, Object>>> markPayStatus(List<List<Map<String, Object>>> groupToHandle, List<String> yzpzxhList) {
        // For each group, the loop sums the value at column index 23 over all its rows and takes
        // the PZXH from index 9 of the last row; these fixed positions assume the server's column
        // order. A sum of at most 1 gives "Z,"; otherwise "N," if the yzpzxh list contains the
        // PZXH, else "Y,". Example: rows worth 0.5 and 0.4 sum to 0.9 and give "Z,P1"; rows worth
        // 100 and 20 with P1 in the list give "N,P1". Only the first row's column 9 is replaced,
        // and the same list is returned after being changed in place.
        for (int i = 0; i < groupToHandle.size(); i++) {
            Double ybtseSum = 0D;
            List<Map<String, Object>> group = groupToHandle.get(i);
            String pzxh = "";
            for (int j = 0; j < group.size(); j++) {
                List<Map<String, Object>> currentListInner = (List<Map<String, Object>>) group.get(j).get("column");
                ybtseSum += Double.valueOf(currentListInner.get(23).get("value").toString());
                pzxh = currentListInner.get(9).get("value").toString(); //index 9 is PZXH params
            }
            if (yzpzxhList.size() > 0) {
                if (ybtseSum <= Double.valueOf(1)) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("name", "PZXH");
                    m.put("value", "Z," + pzxh);
                    ((List<Map<String, Object>>) groupToHandle.get(i).get(0).get("column")).set(9, m);
                } else {
                    if (yzpzxhList.contains(pzxh)) {
                        Map<String, Object> m = new HashMap<>();
                        m.put("name", "PZXH");
                        m.put("value", "N," + pzxh);
                        ((List<Map<String, Object>>) groupToHandle.get(i).get(0).get("column")).set(9, m);
                    } else {
                        Map<String, Object> m = new HashMap<>();
                        m.put("name", "PZXH");
                        m.put("value", "Y," + pzxh);
                        ((List<Map<String, Object>>) groupToHandle.get(i).get(0).get("column")).set(9, m);
                    }

                }
            } else {
                if (ybtseSum <= Double.valueOf(1)) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("name", "PZXH");
                    m.put("value", "Z," + pzxh);
                    ((List<Map<String, Object>>) groupToHandle.get(i).get(0).get("column")).set(9, m);
                } else {
                    Map<String, Object> m = new HashMap<>();
                    m.put("name", "PZXH");
                    m.put("value", "Y," + pzxh);
                    ((List<Map<String, Object>>) groupToHandle.get(i).get(0).get("column")).set(9, m);
                }
            }

        }
        return groupToHandle;
    }

    /**
     * group by pzxh
     *
     * @param rows
     * @return
     */
    private void groupByPzxh(List<Map<String, Object>> rows) {
        // Finds PZXH by column name, not by index. Example: page 1 rows with PZXH A, A, B give
        // {A:[r1,r2], B:[r3]}. Page 2 rows A and C then add to the existing A group and put C into
        // groupedTemp. The keys stay raw even after markPayStatus adds a flag to a row's value.
        for (Map<String, Object> row : rows) {
            List<Map<String, Object>> column = (List<Map<String, Object>>) row.get("column");
            for (int i = 0; i < column.size(); i++) {
                if (column.get(i).get("name").toString().equals("PZXH")) {

                    if (groupedByPzxh.containsKey(column.get(i).get("value").toString())) {
                        //取pzxh作为key值，分组
                        groupedByPzxh.get(column.get(i).get("value").toString()).add(row);

                    } else {
                        if (pageIndex == 1) {
                            List<Map<String, Object>> rowListTemp = new ArrayList<Map<String, Object>>();
                            rowListTemp.add(row);
                            groupedByPzxh.put(column.get(i).get("value").toString(), rowListTemp);
                        } else {
                            if (groupedTemp.containsKey(column.get(i).get("value").toString())) {
                                groupedTemp.get(column.get(i).get("value").toString()).add(row);
                            } else {
                                List<Map<String, Object>> rowListTemp = new ArrayList<Map<String, Object>>();
                                rowListTemp.add(row);
                                groupedTemp.put(column.get(i).get("value").toString(), rowListTemp);
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * 将分组后的结果转换成列表数据，类似展开
     *
     * @return
     */
    private List<List<Map<String, Object>>> flattenGroups(Map<String, List<Map<String, Object>>> groped) {
        // Order follows the map's key iteration, which is arbitrary until sortByDate runs.
        List<List<Map<String, Object>>> listTemp = new ArrayList<List<Map<String, Object>>>();
        Set<String> keys = groped.keySet();
        for (String key : keys) {
            listTemp.add(groped.get(key));
        }
        return listTemp;
    }

    /**
     * 根据列表中的申报日期进行降序排序
     *
     * @param currentList
     */
    private void sortByDate(List<List<Map<String, Object>>> currentList) {
        // Sorts by the first row's NSSBRQ, newest first. Each group at i is compared with every
        // earlier j and swapped when j is older. Example with dates 1, 3, 2: i=1 swaps to 3, 1, 2;
        // at i=2, j=0 keeps it and j=1 swaps, giving 3, 2, 1.
        for (int i = 0; i < currentList.size(); i++) {
            for (int j = 0; j < i; j++) {
                //取出下标为j的申报日期
                List<Map<String, Object>> jList = (List<Map<String, Object>>) currentList.get(j).get(0).get("column");
                for (int k = 0; k < jList.size(); k++) {
                    if (jList.get(k).get("name").equals("NSSBRQ")) {
                        earlierDate = parseDateValue(jList.get(k).get("value").toString());
                    }
                }

                //取出下标为i的申报日期，如果i位置的日期大于j位置的日期，则两者交换位置
                List<Map<String, Object>> iList = (List<Map<String, Object>>) currentList.get(i).get(0).get("column");
                for (int k = 0; k < iList.size(); k++) {
                    if (iList.get(k).get("name").equals("NSSBRQ")) {
                        laterDate = parseDateValue(iList.get(k).get("value").toString());
                    }
                }

                if (earlierDate < laterDate) {
                    swap(currentList, i, j);
                }
            }
        }
    }

    /**
     * 格式化date
     *
     * @param value
     * @return
     */
    private double parseDateValue(String value) {
        // Strips spaces, hyphens and colons and parses the rest as a number. A value shaped
        // "yyyy-MM-dd HH:mm:ss" becomes the 14-digit yyyyMMddHHmmss, so numeric order follows time
        // order when all values share that format.
        return Double.valueOf(
                Double.parseDouble(
                        value.replace(" ", "")
                                .replaceAll("-", "")
                                .replaceAll(":", "")
                ));
    }

    /**
     * 交换两个元素位置
     *
     * @param currentList
     * @param i
     * @param j
     */
    private void swap(List<List<Map<String, Object>>> currentList, int i, int j) {
        List<Map<String, Object>> temp = currentList.get(i);
        currentList.set(i, currentList.get(j));
        currentList.set(j, temp);
    }

    private List<List<Map<String, Object>>> tempList = new ArrayList<List<Map<String, Object>>>();

    private LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

    /**
     * 我的申报列表适配器
     */
    class MyWdsbAdapter extends BaseAdapter {

        private Context context;
        private List<List<Map<String, Object>>> data;

        /**
         * Keeps a reference to the fragment's list rather than a copy, so changes to that list
         * appear after notifyDataSetChanged.
         */
        public MyWdsbAdapter(List<List<Map<String, Object>>> data, Context context) {
            this.context = context;
            this.data = data;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows through ViewHolder and reads the columns of the group's first row. It
            // fills the date and type text, sets the status and button visibility from the PZXH
            // flag, then may hide the cancel button according to system parameters.
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_wdsbxx, null);
                vh.sbrqText = (TextView) convertView.findViewById(R.id.tv_wd_item_sbrq);
                vh.yzpzzlText = (TextView) convertView.findViewById(R.id.tv_wd_item_yzpzzl);
                vh.ybtsesText = (TextView) convertView.findViewById(R.id.tv_wd_item_ybtses);
                vh.statusText = (TextView) convertView.findViewById(R.id.tv_wd_item_zt);
                vh.zfsbbBtn = (LinearLayout) convertView.findViewById(R.id.btn_wd_zfsbb);
                vh.jkBtn = (LinearLayout) convertView.findViewById(R.id.btn_wd_jk);
                vh.jkxxBtn = (LinearLayout) convertView.findViewById(R.id.btn_wd_jkxx);
                vh.detailBtn = (LinearLayout) convertView.findViewById(R.id.tv_wd_item_xiangqing);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            List<Map<String, Object>> dataListInner = (List<Map<String, Object>>) data.get(position).get(0).get("column");
            String lrrCode = "";
            String sbfsCode = "";
            String sbrqDate = "";
            for (int j = 0; j < dataListInner.size(); j++) {
                Set<String> keys = dataListInner.get(j).keySet();
                if (dataListInner.get(j).get("name").toString().equals("NSSBRQ")) {
                    if (keys.size() > 1) {
                        // The date is shown with "/" turned into "-", while sbrqDate keeps the
                        // DateUtils.toDateString form for the cancel-button date check.
                        vh.sbrqText.setText(dataListInner.get(j).get("value").toString().replaceAll("/", "-"));
                        sbrqDate = DateUtils.toDateString(dataListInner.get(j).get("value").toString());
                    } else
                        vh.sbrqText.setText("");
                } else if (dataListInner.get(j).get("name").toString().equals("YZPZZLDM")) {
                    if (keys.size() > 1) {
                        vh.yzpzzlText.setText(WdsbUtils.getFirstPart("" + dataListInner.get(j).get("value")));
                    } else
                        vh.yzpzzlText.setText("");
                } else if (dataListInner.get(j).get("name").toString().equals("PZXH")) {
                    // The flag comes from markPayStatus. "N" shows the cancel and pay buttons, "Y"
                    // shows only payment info, and anything else ("Z") shows only cancel. Because
                    // views are recycled, every branch sets all three visibilities.
                    String flag = WdsbUtils.getFirstPart(dataListInner.get(j).get("value").toString());
                    if (flag.equalsIgnoreCase("N")) {

                        vh.zfsbbBtn.setVisibility(View.VISIBLE);
                        vh.jkBtn.setVisibility(View.VISIBLE);
                        vh.jkxxBtn.setVisibility(View.GONE);
                        vh.statusText.setText("申报未缴款");
                    } else if (flag.equalsIgnoreCase("Y")) {

                        vh.jkxxBtn.setVisibility(View.VISIBLE);
                        vh.zfsbbBtn.setVisibility(View.GONE);
                        vh.jkBtn.setVisibility(View.GONE);
                        vh.statusText.setText("申报已缴款");
                    } else {
                        vh.zfsbbBtn.setVisibility(View.VISIBLE);
                        vh.jkBtn.setVisibility(View.GONE);
                        vh.jkxxBtn.setVisibility(View.GONE);
                        vh.statusText.setText("申报无需缴款");
                    }

                } else if (dataListInner.get(j).get("name").toString().equals("LRR_DM")) {
                    // Takes the part of LRR_DM before the comma and the part of SBFS_DM after it.
                    // For translated columns these are the name and the code, and both are
                    // compared with the ZFPLSB settings below.
                    lrrCode = dataListInner.get(j).get("value").toString().split(",")[0];
                } else if (dataListInner.get(j).get("name").toString().equals("SBFS_DM")) {
                    sbfsCode = dataListInner.get(j).get("value").toString().split(",")[1];
                }
            }
            Map<String, Object> zfplsb = JSONUtils.parseMap(GlobalVar.getInstance().getXtcs().getZFPLSB());
            // This check must run after the loop because it can only hide the cancel button that
            // the flag branch showed. The button stays when lrr or sbfs matches ZFPLSB. When ZZFBQ
            // is "Y", it also requires isDateAfter(first of month, sbrqDate), or sbrqDate equal to
            // serverTime's first 8 characters plus "01".
            if (GlobalVar.getInstance().getXtcs().getZZFBQ().equals("Y")) {
                if ((DateUtils.isDateAfter(serverTime.substring(0, 8) + "01", sbrqDate) || (serverTime.substring(0, 8) + "01").equals(sbrqDate)) && (lrrCode.equals(zfplsb.get("lrr")) || sbfsCode.equals(zfplsb.get("sbfs")))) {
                } else {
                    vh.zfsbbBtn.setVisibility(View.GONE);
                }

            } else if ((lrrCode.equals(zfplsb.get("lrr")) || sbfsCode.equals(zfplsb.get("sbfs")))) {
            } else {
                vh.zfsbbBtn.setVisibility(View.GONE);
            }

            //作废申报表
            vh.zfsbbBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pzxh = "";
                    List<Map<String, Object>> currentListInner = (List<Map<String, Object>>) data.get(position).get(0).get("column");
                    for (Map params : currentListInner) {
                        if (params.get("name").equals("PZXH")) {
                            // The stored value has a flag and a comma in front, for example
                            // "N,P1". substring(2) passes the bare "P1" to MenuOneSbzfFragment.
                            pzxh = (String) params.get("value");
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("pzxh", pzxh.substring(2));
                    nextFragment(new MenuOneSbzfFragment(), bundle);
                }

            });
            //清缴款
            vh.jkBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the whole group to MyDeclareQjkFragment under "jkmap". The
                    // payment-info button below uses "smap" and MyDeclareYjkFragment.
                    SeriableListMap jkMap = new SeriableListMap();
                    jkMap.setListcolum(data.get(position));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jkmap", jkMap);
                    nextFragment(new MyDeclareQjkFragment(), bundle);

                }

            });
            //缴款信息
            vh.jkxxBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SeriableListMap sMap = new SeriableListMap();
                    sMap.setListcolum(data.get(position));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("smap", sMap);
                    nextFragment(new MyDeclareYjkFragment(), bundle);
                }

            });

            //详情
            vh.detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab "q" opens from this adapter's own data; the other tabs open from their
                    // matching fragment list at the same position.
                    if (tabType.equals("q")) {
                        openDetail(data, position);
                    } else if (tabType.equals("w")) {
                        openDetail(unpaidItems, position);
                    } else if (tabType.equals("y")) {
                        openDetail(paidItems, position);
                    } else if (tabType.equals("s")) {
                        openDetail(otherItems, position);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView sbrqText;
            TextView yzpzzlText;
            TextView ybtsesText;
            TextView statusText;
            LinearLayout detailBtn;
            LinearLayout zfsbbBtn;
            LinearLayout jkBtn;
            LinearLayout jkxxBtn;
        }
    }

    /**
     * Serializable wrapper so that one group, a list of row maps, can be put into a Bundle.
     */
    public class SeriableListMap implements Serializable {


        List<Map<String, Object>> listcolum;

        public List<Map<String, Object>> getListcolum() {
            return listcolum;
        }

        public void setListcolum(List<Map<String, Object>> listcolum) {
            this.listcolum = listcolum;
        }
    }


    /**
     * Code -1 starts queryDeclareList. Any other code is treated as a position removed from
     * allItems, but only while tabType is "q". An empty result turns off load-more and shows the
     * empty state.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                queryDeclareList(startDate, serverTime, pageIndex);
            } else {
                if (tabType.equals("q")) {
                    allItems.remove(msg.what);
                    if (allItems.size() == 0) {
                        refreshLayout.setLoadMore(false);
                        loadDataNull();
                        allAdapter.notifyDataSetChanged();
                    } else {
                        loadDataSuccess();
                        if (allAdapter == null) {
                            allAdapter = new MyWdsbAdapter(allItems, mActivity);
                            listView.setAdapter(allAdapter);
                        } else {
                            allAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    };

    /**
     * CancelDeclareHandler compares this with PZXH column values, which after markPayStatus carry
     * a flag and comma in front.
     */
    String selectedPzxh;
    /**
     * Read by OtherTabClickListener to decide whether pull to refresh stays enabled.
     */
    EditText searchEdit;

}
