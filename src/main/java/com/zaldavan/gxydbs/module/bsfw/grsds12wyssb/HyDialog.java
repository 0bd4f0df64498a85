/*
 * Lets the user pick an industry through three drill-down levels, each loaded from the dm_gy_hy
 * dictionary through DMUtils.queryDictByMap and shown in one shared ListView. loadIndustries fills
 * the top level, a tap there runs loadSubIndustries with the tapped code plus a like wildcard, and
 * a tap on that level runs loadDetailIndustries the same way; each load parses value[0].data into
 * parallel name and CxdmBean lists, then swaps the adapter and click handler. The tv_sf, tv_cs and
 * tv_qx labels hold the chosen names, with 请选择 meaning not yet chosen, and a third-level pick or
 * the confirm button passes the name and the code found by findCode to OngetSwjgListener.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wyssb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.RequestMap;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HyDialog extends BaseDialog implements View.OnClickListener {
    OngetSwjgListener listener;
    /**
     * Top-level codes and names, index-aligned with itemNames so one list position picks both.
     */
    private List<CxdmBean> cxdmList;
    /**
     * Second level: subBeans and subNames are filled in the same loop and share indexes.
     */
    private List<CxdmBean> subBeans;
    private List<String> names;
    private List<String> subNames;
    private List<String> subCodes;
    /**
     * Third-level entries, the list findCode searches for the final code; null until the first
     * detail load.
     */
    private ArrayList<CxdmBean> beans;

    ListView listView;
    Button confirmButton;
    private TextView titleSf;
    private List<String> itemNames = new ArrayList<String>();
    TextView tvSf;
    TextView tvCs;
    TextView tvQx;
    LinearLayout llSf;
    LinearLayout llCs;
    LinearLayout llQx;
    View vSf;
    View vCs;
    View vQx;
    /**
     * Set as adapter data to blank the list after a final pick.
     */
    List<String> emptyList = new ArrayList<>();
    String dictTable;

    public HyDialog(Context context, OngetSwjgListener listener) {
        super(context, "请选择行业");
        this.listener = listener;
        dictTable = AppSettings.getServiceUrl("dicttable");
        setBodyLayout(R.layout.popwindow_show_jl);
        LinearLayout llBt = (LinearLayout) findViewById(R.id.ll_bt);//中心布局
        llBt.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_swjg);
        titleSf = (TextView) findViewById(R.id.title_sf);
        tvSf = (TextView) findViewById(R.id.tv_sf);
        tvCs = (TextView) findViewById(R.id.tv_cs);
        tvQx = (TextView) findViewById(R.id.tv_qx);
        vSf = findViewById(R.id.v_sf);
        vCs = findViewById(R.id.v_cs);
        vQx = findViewById(R.id.v_qx);
        confirmButton = (Button) findViewById(R.id.btn_pop_comfirm);
        llSf = (LinearLayout) findViewById(R.id.ll_sf);

        llCs = (LinearLayout) findViewById(R.id.ll_cs);

        llQx = (LinearLayout) findViewById(R.id.ll_qx);
        // Starts the asynchronous top-level load; the list shows nothing until the response
        // arrives.
        loadIndustries("Y");
        tvSf.setOnClickListener(this);
        tvCs.setOnClickListener(this);
        tvQx.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleSf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_comfirm:
                // The placeholder text doubles as the not-chosen state, so confirm does nothing
                // until a third-level name is on the label.
                if (!tvQx.getText().toString().equals("请选择")) {
                    // The code is looked up by name in beans, so if two entries share that name
                    // the last one's code is reported.
                    listener.onIndustrySelected(tvQx.getText().toString(), findCode(tvQx.getText().toString(), beans));
                    dismiss();
                }
                break;
            // Tapping the title or the first-level label returns to the top level, clearing the
            // lower labels and showing the list from itemNames again.
            case R.id.title_sf:
                tvCs.setText("请选择");
                tvQx.setText("请选择");
                showItems();
                llCs.setVisibility(View.GONE);
                llQx.setVisibility(View.GONE);
                vSf.setVisibility(View.VISIBLE);
                vCs.setVisibility(View.GONE);
                vQx.setVisibility(View.GONE);
                break;
            case R.id.tv_sf:
                tvCs.setText("请选择");
                tvQx.setText("请选择");
                showItems();
                llCs.setVisibility(View.GONE);
                llQx.setVisibility(View.GONE);
                vSf.setVisibility(View.VISIBLE);
                vCs.setVisibility(View.GONE);
                vQx.setVisibility(View.GONE);
        }
    }


    /**
     * pid goes into the dlbz filter as a one-element list; the constructor passes Y.
     */
    private void loadIndustries(String pid) {
        itemNames = new ArrayList<>();
        cxdmList = new ArrayList<>();
        //请求map
        List<Map<String, Object>> paramList = new ArrayList<>();
        RequestMapBean request = new RequestMapBean();
        //dlbz

        List<String> codestr = new ArrayList<String>();
        codestr.add(pid);

        Map<String, Object> orgMap = new HashMap<>();
        orgMap.put("dlbz", codestr);
        paramList.add(orgMap);
        request.setParam(paramList);
        request.setDname("dm_gy_hy");
        List<RequestMapBean> datas = new ArrayList<RequestMapBean>();
        datas.add(request);
        Map<String, Object> params = new HashMap<>();
        params.put("value", datas);

        // On a null or empty result nothing is shown, since showItems runs only inside the check.
        DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
            @Override
            public void onResult(Object e) {
                Map res = (Map) e;
                if (res != null && res.size() > 0) {
                    // The response is serialized to JSON and parsed back to get plain maps and
                    // lists; only value[0] is read, matching the single request sent, and each
                    // entry of its data list supplies code and text.
                    String json = JSONUtils.toJson(res);
                    Map<String, Object> map = JSONUtils.parseMap(json);
                    ArrayList<Object> valueList = (ArrayList<Object>) map.get("value");
                    Map result = (Map) valueList.get(0);
                    ArrayList<Map> result1 = (ArrayList<Map>) result.get("data");
                    for (int i = 0; i < result1.size(); i++) {
                        CxdmBean cxdmBean = new CxdmBean();
                        cxdmBean.setCxDm((String) result1.get(i).get("code"));
                        cxdmBean.setCxNr((String) result1.get(i).get("text"));
                        itemNames.add((String) result1.get(i).get("text"));
                        cxdmList.add(cxdmBean);
                    }
                    showItems();
                }
            }
        });
    }

    private void showItems() {

        // The adapter wraps itemNames itself, so the top level shows whatever the last
        // loadIndustries response filled in.
        listView.setAdapter(new adapter(itemNames));
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Starts the second-level load with the tapped code; the label and the tab views
                // change now, before the response arrives.
                loadSubIndustries(cxdmList.get(i).getCxDm());
                tvSf.setText(cxdmList.get(i).getCxNr());
                llCs.setVisibility(View.VISIBLE);
                vCs.setVisibility(View.VISIBLE);
                vSf.setVisibility(View.GONE);
            }
        });
        // Selecting or returning to the top level drops any lower choices and hides the
        // third-level row.
        tvCs.setText("请选择");
        tvQx.setText("请选择");
        llQx.setVisibility(View.GONE);
        vQx.setVisibility(View.GONE);
    }

    private class adapter extends BaseAdapter {
        private List<String> items;

        public adapter(List<String> items) {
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
            MyViewhodler myViewhodler;
            View view;
            if (convertView == null) {
                myViewhodler = new MyViewhodler();
                view = View.inflate(context, R.layout.list_item_popwindows, null);
                myViewhodler.label = ((TextView) view.findViewById(R.id.tv_view));
                view.setTag(myViewhodler);
            } else {
                view = convertView;
                myViewhodler = (MyViewhodler) view.getTag();
            }

            myViewhodler.label.setText(items.get(position));
            return view;
        }


    }

    private class MyViewhodler {
        TextView label;

    }

    /**
     * Removes spaces from subname only, then compares it exactly with each entry's text. The loop
     * does not stop at a match, so the last match wins, and no match or a null list returns the
     * initial empty code. Example: subname "A B" becomes "AB" and matches an entry whose text is
     * "AB".
     */
    public String findCode(String subname, List<CxdmBean> cxdmList) {
        String code = "";
        if (cxdmList == null) {
            return "";
        }
        for (int i = 0; i < cxdmList.size(); i++) {
            if (cxdmList.get(i).getCxNr().equals(subname.replace(" ", ""))) {
                code = cxdmList.get(i).getCxDm();
            }
        }
        return code;
    }


    // 结果回调接口
    public interface OngetSwjgListener {
        /**
         * value is the third-level name; code comes from findCode and is empty when no entry in
         * beans matches.
         */
        void onIndustrySelected(String value, String code);
    }

    /**
     * Builds a like query on hy_dm with the parent code plus a trailing %, so parent code P is
     * sent as P%, and adds the zlbz flag Y; unlike the top-level load it uses RequestMap with an
     * explicit operation.
     */
    private void loadSubIndustries(String pid) {
        subNames = new ArrayList<>();
        subCodes = new ArrayList<>();
        subBeans = new ArrayList<>();
        List<String> codestr = new ArrayList<String>();
        codestr.add(pid + "%");
        List<String> flagstr = new ArrayList<String>();
        flagstr.add("Y");
        Map<String, Object> paramval = new HashMap<String, Object>();
        paramval.put("hy_dm", codestr);
        paramval.put("zlbz", flagstr);

        List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
        paramList.add(paramval);

        RequestMap r012001AwParam = new RequestMap();
        r012001AwParam.setoperation("like");
        r012001AwParam.setParam(paramList);
        r012001AwParam.setDname("dm_gy_hy");
        List<RequestMap> valuearr = new ArrayList<RequestMap>();
        valuearr.add(r012001AwParam);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", valuearr);
        DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
            @Override
            public void onResult(Object e) {
                Map res = (Map) e;
                if (res != null && res.size() > 0) {
                    String json = JSONUtils.toJson(res);
                    Map<String, Object> map = JSONUtils.parseMap(json);
                    ArrayList<Object> valueList = (ArrayList<Object>) map.get("value");
                    Map result = (Map) valueList.get(0);
                    ArrayList<Map> result1 = (ArrayList<Map>) result.get("data");
                    for (int i = 0; i < result1.size(); i++) {
                        subNames.add((String) result1.get(i).get("text"));
                        subCodes.add((String) result1.get(i).get("code"));
                        CxdmBean cxdmBean = new CxdmBean();
                        cxdmBean.setCxDm((String) result1.get(i).get("code"));
                        cxdmBean.setCxNr((String) result1.get(i).get("text"));
                        subBeans.add(cxdmBean);
                    }
                    // Only after the lists are filled is the second level shown, so the click
                    // handler never sees a partly built list.
                    showSubIndustries();
                }
            }
        });
    }

    private void showSubIndustries() {
        // Shows the second level only while tv_sf no longer holds the placeholder; tv_sf is never
        // set back to it in this class, so after the first top-level pick this check passes.
        if (!tvSf.getText().toString().equals("请选择")) {
            listView.setAdapter(new adapter(subNames));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Choosing a second-level item shows the third-level row with its label
                    // cleared before the detail load starts.
                    tvCs.setText(subNames.get(i));
                    tvQx.setText("请选择");
                    llCs.setVisibility(View.VISIBLE);
                    llQx.setVisibility(View.VISIBLE);
                    vSf.setVisibility(View.GONE);
                    vCs.setVisibility(View.GONE);
                    vQx.setVisibility(View.VISIBLE);
                    // subBeans shares indexes with subNames, so i picks the code of the tapped
                    // name.
                    loadDetailIndustries(subBeans.get(i).getCxDm());
                }
            });

        }
    }

    /**
     * Same request shape as loadSubIndustries but filtered by xlbz Y; names and beans are replaced
     * before the response arrives.
     */
    private void loadDetailIndustries(String pid) {
        names = new ArrayList<>();
        beans = new ArrayList<>();
        List<String> codestr = new ArrayList<String>();
        codestr.add(pid + "%");
        List<String> flagstr = new ArrayList<String>();
        flagstr.add("Y");
        Map<String, Object> paramval = new HashMap<String, Object>();
        paramval.put("hy_dm", codestr);
        paramval.put("xlbz", flagstr);

        List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
        paramList.add(paramval);

        RequestMap r012001AwParam = new RequestMap();
        r012001AwParam.setoperation("like");
        r012001AwParam.setParam(paramList);
        r012001AwParam.setDname("dm_gy_hy");
        List<RequestMap> valuearr = new ArrayList<RequestMap>();
        valuearr.add(r012001AwParam);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", valuearr);
        DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
            @Override
            public void onResult(Object e) {
                Map res = (Map) e;
                if (res != null && res.size() > 0) {
                    String json = JSONUtils.toJson(res);
                    Map<String, Object> map = JSONUtils.parseMap(json);
                    ArrayList<Object> valueList = (ArrayList<Object>) map.get("value");
                    Map result = (Map) valueList.get(0);
                    ArrayList<Map> result1 = (ArrayList<Map>) result.get("data");
                    for (int i = 0; i < result1.size(); i++) {
                        CxdmBean cxdmBean = new CxdmBean();
                        names.add((String) result1.get(i).get("text"));
                        cxdmBean.setCxDm((String) result1.get(i).get("code"));
                        cxdmBean.setCxNr((String) result1.get(i).get("text"));
                        beans.add(cxdmBean);
                    }
                    showDetailIndustries();
                }
            }
        });
    }

    private void showDetailIndustries() {
        // Guarded by tv_cs, which was set just before this load; a top-level reset puts the
        // placeholder back, so a response arriving after such a reset is not shown.
        if (!tvCs.getText().toString().equals("请选择")) {
            listView.setAdapter(new adapter(names));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    tvQx.setText(names.get(i).toString());
                    llCs.setVisibility(View.VISIBLE);
                    llQx.setVisibility(View.VISIBLE);
                    vSf.setVisibility(View.GONE);
                    vCs.setVisibility(View.GONE);
                    vQx.setVisibility(View.GONE);
                    // The list is emptied and hidden because this pick ends the dialog; the
                    // callback then gets the name and its code from beans.
                    listView.setAdapter(new adapter(emptyList));
                    listView.setVisibility(View.GONE);
                    listener.onIndustrySelected(tvQx.getText().toString(), findCode(tvQx.getText().toString(), beans));
                    dismiss();
                }
            });

        }
    }

}
