/*
 * Loads the "dm_gy_xzqh" and "dm_gy_yhhb" code lists into shared lists when the view is built, and
 * opens a four-tab chooser dialog when the result text is tapped. Region codes ending in "0000"
 * form the first level. The other levels are filled on request by loadRegionsByPrefix,
 * loadCityNames together with onCodeNamesLoaded, and loadBankBranchesFor. All levels share one
 * ListView, levelList, and the loads are asynchronous, so refresh notifies that list only when it
 * is currently showing the list that changed.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开户银行营业网点 of the special-invoice application: a four-level chooser (province, city, bank,
 * outlet) in a dialog, whose confirmed outlet shows in the result text.
 */
public class ZzszyfpdkFragment extends BaseFragment {
    TextView resultText;
    Dialog listDialog;
    ListView pendingListView;
    /**
     * Province code prefix for the second level. While it is "", every code that ends in "00" but
     * not "0000" passes the filter.
     */
    String pc = "";
    /** Code beans of every region and bank loaded, to turn a shown name back into its code. */
    List<CxdmBean> nameCodes = new ArrayList<CxdmBean>();
    List<String> firstLevelNames = new ArrayList<String>();
    List<CxdmBean> firstLevelCodes = new ArrayList<CxdmBean>();
    List<String> secondLevelNames = new ArrayList<String>();
    List<String> thirdLevelNames = new ArrayList<String>();
    List<String> fourthLevelNames = new ArrayList<String>();
    /**
     * Copied into thirdLevelNames by onCodeNamesLoaded; loadCityNames clears it before each bank
     * query.
     */
    List<String> codeNames = new ArrayList<String>();
    List<String> blankItems = new ArrayList<String>();
    private List<CxdmBean> regionCodes = new ArrayList<CxdmBean>();
    private ListView levelList;
    /**
     * City code saved by loadCityNames and sent as "xzqhsz_dm" in the outlet query, so an outlet
     * query made before any city is chosen sends "".
     */
    private String regionCode = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zzszyfpdk, null);
        resultText = (TextView) view.findViewById(R.id.tv_khyhwd);
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });
        YtdUtils.loadCxdmList(mActivity, new ArrayList<String>(), regionCodes, "dm_gy_xzqh", new YtdUtils.newlistener() {
            @Override
            public void onResult(Map<String, Object> map) {
                // Region beans are appended to nameCodes so switchnr can map region names. The
                // bank load below appends to the same list, in whichever order the two responses
                // arrive.
                nameCodes.addAll(regionCodes);
                for (CxdmBean bean : regionCodes) {
                    if (bean.getCxDm() != null && bean.getCxDm().endsWith("0000")) {
                        firstLevelNames.add(bean.getCxNr());
                        firstLevelCodes.add(bean);
                    }
                }
                // Before the dialog has been opened, levelList is null and this call does nothing.
                // The names stay in firstLevelNames for any list built over it later.
                refresh(firstLevelNames);
            }
        });
        YtdUtils.loadCxdmList(mActivity, new ArrayList<String>(), nameCodes, "dm_gy_yhhb", new YtdUtils.newlistener() {
            @Override
            public void onResult(Map<String, Object> map) {
            }
        });
        return view;
    }

    private void showListDialog() {
        View body = View.inflate(mActivity, R.layout.dialog_zzszyfp_yhwd, null);
        // The four tab texts and their marks are gathered by index 0 to 3. Each tab then gets its
        // own listener object, and all of them share this fragment and levelList.
        TextView[] texts = new TextView[4];
        View[] marks = new View[4];
        int[] textIds = {R.id.tv_level1, R.id.tv_level2, R.id.tv_level3, R.id.tv_level4};
        int[] markIds = {R.id.v_level1, R.id.v_level2, R.id.v_level3, R.id.v_level4};
        for (int i = 0; i < 4; i++) {
            texts[i] = (TextView) body.findViewById(textIds[i]);
            marks[i] = body.findViewById(markIds[i]);
        }
        levelList = (ListView) body.findViewById(R.id.lv_level);

        ShortRegionOpenListener first = new ShortRegionOpenListener();
        first.fragment = this;
        first.listView = levelList;
        first.provinceText = texts[0];
        first.cityText = texts[1];
        first.countyText = texts[2];
        first.townText = texts[3];
        first.villageLayout = marks[0];
        first.cityLayout = marks[1];
        first.countyLayout = marks[2];
        first.townLayout = marks[3];
        texts[0].setOnClickListener(first);

        ProvinceOpenListener second = new ProvinceOpenListener();
        second.fragment = this;
        second.listView = levelList;
        second.regionText = texts[0];
        second.provinceText = texts[1];
        second.cityText = texts[2];
        second.countyText = texts[3];
        second.villageLayout = marks[0];
        second.cityLayout = marks[1];
        second.countyLayout = marks[2];
        second.townLayout = marks[3];
        texts[1].setOnClickListener(second);

        CityOpenListener third = new CityOpenListener();
        third.fragment = this;
        third.listView = levelList;
        third.regionText = texts[1];
        third.cityText = texts[2];
        third.countyText = texts[3];
        third.villageLayout = marks[0];
        third.cityLayout = marks[1];
        third.countyLayout = marks[2];
        third.townLayout = marks[3];
        texts[2].setOnClickListener(third);

        BankBranchOpenListener fourth = new BankBranchOpenListener();
        fourth.fragment = this;
        fourth.branchListView = levelList;
        fourth.bankText = texts[2];
        fourth.branchText = texts[3];
        fourth.townLayout = marks[0];
        fourth.villageLayout = marks[1];
        fourth.streetLayout = marks[2];
        fourth.branchLayout = marks[3];
        texts[3].setOnClickListener(fourth);

        EditText search = (EditText) body.findViewById(R.id.et_search);
        SearchWatcher watcher = new SearchWatcher();
        watcher.fragment = this;
        watcher.searchInput = search;
        watcher.listView = levelList;
        watcher.items = fourthLevelNames;
        watcher.target = resultText;
        // The watcher is given fourthLevelNames, the same list that loadBankBranchesFor refills,
        // and resultText as its target.
        search.addTextChangedListener(watcher);

        PopupConfirmListener confirm = new PopupConfirmListener();
        confirm.fragment = this;
        confirm.selectedText = texts[3];
        body.findViewById(R.id.btn_confirm).setOnClickListener(confirm);

        listDialog = new Dialog(mActivity);
        listDialog.setContentView(body);
        listDialog.show();
        // Runs the first tab's click handler once the dialog is showing, as if the user had tapped
        // that tab.
        first.onClick(texts[0]);
    }

    /** Turns a shown name back into its code; the last bean with that name wins, none gives "". */
    String switchnr(String value, List<CxdmBean> items) {
        String code = "";
        for (CxdmBean bean : items) {
            // Spaces are removed only from the searched value, not from the bean names: "A B"
            // matches a bean named "AB", but a bean named "A B" is never matched.
            if (bean.getCxNr() != null && bean.getCxNr().equals(value.replace(" ", ""))) {
                code = bean.getCxDm();
            }
        }
        return code;
    }

    /** Takes the two-digit province prefix whose cities the second level lists. */
    void loadRegionsByPrefix(String prefix) {
        pc = prefix;
        loadSecondLevelNames();
    }

    void loadSecondLevelNames() {
        secondLevelNames.clear();
        for (CxdmBean bean : regionCodes) {
            String code = bean.getCxDm();
            // With prefix "12", "120100" is kept, "120000" fails the "0000" test and "120101"
            // fails the "00" test.
            if (code != null && code.startsWith(pc) && code.endsWith("00") && !code.endsWith("0000")) {
                secondLevelNames.add(bean.getCxNr());
            }
        }
    }

    /** Loads the banks (third level) for the chosen city. */
    void loadCityNames(String cityCode) {
        regionCode = cityCode;
        codeNames.clear();
        thirdLevelNames.clear();
        BankNamesCallback callback = new BankNamesCallback();
        callback.fragment = this;
        // Queries the bank code list with no filter. The result goes to BankNamesCallback, which
        // holds a reference to this fragment.
        DMUtils.queryDictByMap(mActivity, dictQuery("dm_gy_yhhb", null), callback);
    }

    void onCodeNamesLoaded() {
        thirdLevelNames.clear();
        thirdLevelNames.addAll(codeNames);
        refresh(thirdLevelNames);
    }

    /** Loads the outlets (fourth level) of the chosen bank in the chosen city into pendingListView. */
    void loadBankBranchesFor(String bankCode) {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("yhhb_dm", bankCode);
        filter.put("xzqhsz_dm", regionCode);
        DMUtils.queryDictByMap(mActivity, dictQuery("dm_gy_yhyywd", filter), new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                // The list is cleared first, so a response with no "value" leaves the fourth level
                // empty rather than still showing the previous bank's outlets.
                fourthLevelNames.clear();
                Map<String, Object> map = (Map<String, Object>) result;
                // The response is converted to JSON and parsed back before it is read. Only the
                // first entry of "value" is used, and each of its "data" rows adds its "text"; a
                // row without a "text" adds the string "null".
                if (map != null && map.get("value") != null) {
                    List<Map<String, Object>> value = (List<Map<String, Object>>) JSONUtils.parseMap(JSONUtils.toJson(map)).get("value");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) value.get(0).get("data");
                    for (Map<String, Object> row : rows) {
                        fourthLevelNames.add("" + row.get("text"));
                    }
                }
                // pendingListView gets a new adapter over the refilled list on every load. When it
                // is null, the names are only stored.
                if (pendingListView != null) {
                    pendingListView.setAdapter(new adapter(fourthLevelNames));
                }
            }
        });
    }

    /**
     * Builds {"value": [bean]}, where the bean carries the code-list name and a parameter list
     * that holds the filter, or an empty list when the filter is null.
     */
    private Map<String, Object> dictQuery(String dname, Map<String, Object> filter) {
        List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        if (filter != null) {
            params.add(filter);
        }
        RequestMapBean bean = new RequestMapBean();
        bean.setParam(params);
        bean.setDname(dname);
        List<RequestMapBean> value = new ArrayList<RequestMapBean>();
        value.add(bean);
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("value", value);
        return request;
    }

    /** Tells the shown list that an asynchronous load changed its rows. */
    private void refresh(List<String> items) {
        // The match is by identity, not content: an adapter built over thirdLevelNames is not
        // notified when firstLevelNames changes, even if both hold the same names.
        if (levelList != null && levelList.getAdapter() instanceof adapter
                && ((adapter) levelList.getAdapter()).items == items) {
            ((adapter) levelList.getAdapter()).notifyDataSetChanged();
        }
    }

    /** Plain string rows for the level list. */
    class adapter extends BaseAdapter {
        /**
         * The list is kept by reference, so later changes to the shared list appear after
         * notifyDataSetChanged without a new adapter.
         */
        final List<String> items;

        adapter(List<String> items) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is reused when the ListView passes one back, and only its text is
                // reset.
                convertView = View.inflate(mActivity, R.layout.list_item_popwindows, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_view)).setText(items.get(position));
            return convertView;
        }
    }
}
