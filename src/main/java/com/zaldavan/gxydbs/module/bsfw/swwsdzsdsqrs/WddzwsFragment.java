/*
 * Shows two paged lists, chosen by two tabs, in one ListView. A tab click resets that tab's page
 * to 1 and calls loadDqws or loadLsws. Each builds an XML request from GlobalVar's current Nsrdjxx
 * and the page number, then posts it through InternewPostGet, which reports back to callBack with
 * the result code "dqws" or "lsws", or to callBackError. callBack adds the returned rows to that
 * tab's accumulated list and copies it into displayList, the list the adapter was built with.
 * Pulling to refresh requests the active tab's next page, and tapping a row opens WddzswxzFragment
 * with that row's dzsdwsuuid.
 */
package com.zaldavan.gxydbs.module.bsfw.swwsdzsdsqrs;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的电子文书
 */
public class WddzwsFragment extends BaseFragment implements CallBackAddress, CallBackError {

    private SwipeRefreshLayout swipeRefresh;

    private TextView dqwsTab;
    private TextView lswsTab;
    private LinearLayout dqwsLayout;
    private LinearLayout lswsLayout;
    private ListView listView;

    /**
     * One-based page numbers sent as pageNum. A tab click resets its counter to 1, and each pull
     * to refresh adds 1.
     */
    private int dqwsPage = 1;
    private int lswsPage = 1;
    /**
     * The active tab is 1 for dqws and 2 for lsws; onRefresh reads it to decide which list to
     * page.
     */
    private int tabType = 1;

    /**
     * displayList is the list passed to the adapter, and callBack clears and refills it in place.
     * dqwsList and lswsList hold every page loaded so far for their tab.
     */
    private List<Map<String, Object>> displayList = new ArrayList<>();
    private List<Map<String, Object>> lswsList = new ArrayList<>();
    private List<Map<String, Object>> dqwsList = new ArrayList<>();

    /**
     * Set to false when a response's totalNum is below its pageSize, or when it has no rows or no
     * list at all. While it is false, onRefresh only shows a toast.
     */
    private boolean hasMoreDqws = true;
    private boolean hasMoreLsws = true;
    private WddzswAdapter adapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wddzws, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        setTitle("我的电子文书");
        listView = (ListView) view.findViewById(R.id.lv_wddzws);
        dqwsTab = (TextView) view.findViewById(R.id.tv_dqws);
        lswsTab = (TextView) view.findViewById(R.id.tv_lsws);
        lswsLayout = (LinearLayout) view.findViewById(R.id.ll_lsws);
        dqwsLayout = (LinearLayout) view.findViewById(R.id.ll_dqws);
        swipeRefresh=(SwipeRefreshLayout)view.findViewById(R.id.sr);
        dqwsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyles both tabs, then resets to page 1 so callBack clears dqwsList instead of
                // appending the new rows after old pages.
                lswsLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                dqwsLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.radius_bg_left));
                dqwsTab.setTextColor(getResources().getColor(R.color.T6));
                lswsTab.setTextColor(getResources().getColor(R.color.T2));
                dqwsPage = 1;
                tabType = 1;
                loadDqws();
            }
        });

        lswsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the other tab, mirrored: tabType 2 makes later pulls to refresh page the
                // lsws list.
                dqwsLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                lswsLayout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.radius_bg_right));
                lswsTab.setTextColor(getResources().getColor(R.color.T6));
                dqwsTab.setTextColor(getResources().getColor(R.color.T2));
                lswsPage = 1;
                tabType = 2;
                 loadLsws();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull loads the next page of the active tab rather than reloading the current
                // one. For example, with dqwsPage at 2 it becomes 3, pageNum "3" is sent, and
                // callBack appends those rows after pages 1 and 2. The spinner is stopped at once
                // in every branch; during the load only the progress dialog opened by the load
                // method is shown.
                if (tabType == 1) {
                    if (hasMoreDqws) {
                        dqwsPage++;
                        swipeRefresh.setRefreshing(false);
                         loadDqws();
                    } else {
                        toast("没有更多");
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    if (hasMoreLsws) {
                        lswsPage++;
                        swipeRefresh.setRefreshing(false);
                        loadLsws();
                    } else {
                        toast("没有更多");
                        swipeRefresh.setRefreshing(false);
                    }
                }

            }
        });

        // Tapping a row opens the detail fragment with the row's dzsdwsuuid as a string. If the
        // row has no such key, the concatenation passes the text "null"; tag and dir are not used.
        adapter = new WddzswAdapter(getActivity(), displayList, new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> map, int tag, int dir) {
                Bundle bundle = new Bundle();
                bundle.putString("dzsdwsuuid",  map.get("dzsdwsuuid") + "");
                nextFragment(new WddzswxzFragment(), bundle);
            }
        });

        listView.setAdapter(adapter);

        //加载第一页
        loadDqws();
    }

    /**
     * 加载当前文书
     */
    private void loadDqws() {
        // Opens the progress dialog, which callBack dismisses only when the response holds the
        // "curdzws" key. The request carries djxh and nsrsbh from the current Nsrdjxx, the page
        // number and a fixed page size of 20.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> requestMap = new LinkedHashMap<>();
        requestMap.put("djxh", nsrdjxx.getDjxh() + "");
        requestMap.put("nsrsbh", nsrdjxx.getNsrsbh() + "");
        requestMap.put("pageNum", dqwsPage + "");
        requestMap.put("pageSize", "20");

        // The request fields are wrapped under curDzwsRequest, and XmlUtils.toXml then turns the
        // whole map into a single XML string.
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("curDzwsRequest", requestMap);

        // key and value are parallel lists: the one XML string is posted under the name curdzws,
        // the same name callBack later reads the response from.
        List<String> key = new ArrayList<>();
        key.add("curdzws");

        List<String> value = new ArrayList<>();
        value.add(XmlUtils.toXml(param));

        // Passes "dqws" as the result code and this fragment as both the success and the error
        // callback, so the reply lands in callBack's "dqws" case or in callBackError.
        InternewPostGet.postXmlRequest(
                GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),
                getActivity(),
                key, value, "D6666", "DZSWJ.ZHGLXT.ZXBS.WS.DZSDWSCX", "dqws", this, this);
    }

    /**
     * 加载历史文书
     */
    private void loadLsws() {
        // Mirrors loadDqws, using the hisdzwsRequest wrapper, the hisdzws key, lswsPage and result
        // code "lsws". The service code and ID strings are the same as in loadDqws.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> requestMap = new LinkedHashMap<>();
        requestMap.put("djxh", nsrdjxx.getDjxh() + "");
        requestMap.put("nsrsbh", nsrdjxx.getNsrsbh() + "");
        requestMap.put("pageNum", lswsPage + "");
        requestMap.put("pageSize", "20");

        Map<String, Object> param = new LinkedHashMap<>();
        param.put("hisdzwsRequest", requestMap);
        Map<String, Object> requestHead = new LinkedHashMap<>();

        List<String> key = new ArrayList<>();
        key.add("hisdzws");

        List<String> value = new ArrayList<>();
        value.add(XmlUtils.toXml(param));

        InternewPostGet.postXmlRequest(
                GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),
                getActivity(),
                key, value, "D6666", "DZSWJ.ZHGLXT.ZXBS.WS.DZSDWSCX", "lsws", this, this);

    }

    @Override
    public void callBack(Map<String, Object> map, String resultCode) {
        // Dispatches on the result code given by the load method. Each case unwraps the response
        // in three levels: the key the request was posted under, then a map ending in lb, then a
        // list read by JSONUtils.getListValue under a name ending in VO.
        switch (resultCode) {
            case "dqws": {
                Map<String, Object> curList = (Map<String, Object>) map.get("curdzws");
                if (curList != null) {
                    AnimDialogHelper.dismiss();
                    Map<String, Object> curdzws = (Map<String, Object>) curList.get("curdzwslb");
                    List<Map<String, Object>> list = JSONUtils.getListValue(curdzws, "curdzwsVO");
                    if (list != null && list.size() > 0) {
                        // totalNum and pageSize are read as text and parsed, so a missing value
                        // becomes "null" and parseInt throws NumberFormatException. Example:
                        // totalNum 12 with pageSize 20 marks the list complete, while totalNum 45
                        // leaves hasMoreDqws true.
                        int totalNum = Integer.parseInt(curList.get("totalNum") + "");
                        int pageSize = Integer.parseInt(curList.get("pageSize") + "");
                        if (totalNum < pageSize) {
                            hasMoreDqws = false;
                        }
                        // Page 1 starts a fresh list; later pages are appended to what is already
                        // held.
                        if (dqwsPage == 1) {
                            dqwsList.clear();
                        }

                        // displayList is refilled from the whole accumulated list, so after page 3
                        // it holds pages 1 to 3. Every accumulated row, not only the new ones, is
                        // tagged dqzt "1".
                        displayList.clear();
                        dqwsList.addAll(list);
                        for (Map<String, Object> m : dqwsList) {
                            m.put("dqzt", "1");
                        }
                        displayList.addAll(dqwsList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty or missing list ends paging for this tab and empties the
                        // visible list, even if earlier pages were showing.
                        hasMoreDqws = false;
                        AnimDialogHelper.alertMessage(this.mActivity, "暂无相关文书");
                        displayList.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A response without curdzws is handled like an empty list.
                    // AnimDialogHelper.dismiss is called only in the branch above.
                    hasMoreDqws = false;
                    AnimDialogHelper.alertMessage(this.mActivity, "暂无相关文书");
                    displayList.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case "lsws": {
                // Same steps as the dqws case, using hisdzws, hisdzwslb and hisdzwsVO. Here
                // lswsList is cleared before totalNum is parsed, and rows are tagged dqzt "2".
                Map<String, Object> hisList = (Map<String, Object>) map.get("hisdzws");
                if (hisList != null) {
                    AnimDialogHelper.dismiss();
                    Map<String, Object> curdzws = (Map<String, Object>) hisList.get("hisdzwslb");
                    List<Map<String, Object>> list = JSONUtils.getListValue(curdzws, "hisdzwsVO");
                    if (list != null && list.size() > 0) {
                        if (lswsPage == 1) {
                            lswsList.clear();
                        }
                        int totalNum = Integer.parseInt(hisList.get("totalNum") + "");
                        int pageSize = Integer.parseInt(hisList.get("pageSize") + "");
                        if (totalNum < pageSize) {
                            hasMoreLsws = false;
                        }
                        displayList.clear();
                        lswsList.addAll(list);
                        for (Map<String, Object> m : lswsList) {
                            m.put("dqzt", "2");
                        }
                        displayList.addAll(lswsList);
                        adapter.notifyDataSetChanged();
                    } else {
                        displayList.clear();
                        adapter.notifyDataSetChanged();
                        hasMoreLsws = false;
                        AnimDialogHelper.alertMessage(this.mActivity, "暂无相关文书");
                    }
                } else {
                    hasMoreLsws = false;
                    AnimDialogHelper.alertMessage(this.mActivity, "暂无相关文书");
                    displayList.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void callBackError(String code, String msg) {
        // Shows the error message in an alert; page counters, flags and lists are left as they
        // were.
        AnimDialogHelper.alertMessage(mActivity, msg);
    }

    @Override
    public void onDestroy() {
        // Destroying this fragment also finishes its host activity, and finish is called before
        // super.onDestroy.
        getActivity().finish();
        super.onDestroy();
    }
}
