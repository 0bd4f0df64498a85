/*
 * Runs a three-level occupation picker inside a dialog, loading each level from the dictionary
 * table "dm_gy_zy" through DMUtils.queryDictByMap. The constructor loads the top level. Tapping a
 * top entry queries codes that start with its code as the second level, and tapping a second-level
 * entry does the same for the third level. Tapping a third-level entry, or pressing confirm once
 * one is shown, sends its name and code to the listener and dismisses. Each load refills its own
 * lists, and the header TextViews double as selection state: showMidItems and showSubItems only
 * swap the list in while the header above no longer reads "请选择".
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

public class ZyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * First-level rows, rebuilt from scratch on every loadTopItems call and shown by showTopItems.
     */
    private List<CxdmBean> topItems;
    /**
     * Third-level rows; the confirm button and the third-level item click both resolve the chosen
     * name back to a code by searching this list.
     */
    private ArrayList<CxdmBean> subItems;
    /**
     * Stays empty; it is set as the adapter's data after the final pick so the list shows no rows.
     */
    List<CxdmBean> clearedItems = new ArrayList<>();
    /**
     * midNames and midCodes are filled index for index with midItems, so a list position means the
     * same entry in all three.
     */
    private List<String> midNames;
    private List<String> midCodes;
    private List<CxdmBean> midItems;
    private List<String> topNames = new ArrayList<>();
    private List<String> subNames;
    /**
     * Receives the final name and code.
     */
    OngetSwjgListener listener;
    String dictTable;
    ListView listView;
    private TextView titleView6;
    /**
     * provinceView, cityView and districtView show the name picked at levels one, two and three,
     * with "请选择" meaning nothing is picked at that level yet.
     */
    TextView provinceView;
    TextView cityView;
    TextView districtView;
    /**
     * The three Line views mark which level is active, and the three Layouts show or hide the
     * second and third headers.
     */
    View provinceLine;
    View cityLine;
    View districtLine;
    Button confirmButton;
    LinearLayout provinceLayout;
    LinearLayout cityLayout;
    LinearLayout districtLayout;
    TextView resetView;

    /**
     * Caches a row's two TextViews in the row's tag so recycled rows skip findViewById.
     */
    private class MyViewhodler{
         TextView nameView;
         TextView codeView;
    }

    /**
     * Shows the list it is given, the name from getCxNr and the code from getCxDm per row; it
     * keeps a reference to that list, so each level switch builds a new adapter.
     */
    private class adapter extends BaseAdapter{
        private List<CxdmBean> items ;
        public adapter(List<CxdmBean> items){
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
            // Position doubles as the id because rows have no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            MyViewhodler myViewhodler;
            // Only a fresh row is inflated and tagged; a recycled one reuses its holder, and both
            // then get the current position's texts.
            if (convertView == null) {
                myViewhodler = new MyViewhodler();
                view = View.inflate(context, R.layout.list_item_zy_popwindows,null);
                myViewhodler.nameView = (TextView)view.findViewById(R.id.tv_view);
                myViewhodler.codeView = (TextView)view.findViewById(R.id.tv_code);
                view.setTag(myViewhodler);
            }else{
                view = convertView;
                myViewhodler = (MyViewhodler)view.getTag();
            }
            myViewhodler.nameView.setText(items.get(position).getCxNr());
            myViewhodler.codeView.setText(items.get(position).getCxDm());
            return view;
        }
    }

    /**
     * The title is set through the base class before the body layout is attached; setBodyLayout
     * must run before the findViewById calls below or they would find nothing.
     */
    public ZyDialog(Context context, OngetSwjgListener listener) {
        super(context, "请选择职业");
        this.listener = listener;
        dictTable = AppSettings.getServiceUrl("dicttable");
        setBodyLayout(R.layout.popwindow_show_jl);
        ((LinearLayout)findViewById(R.id.ll_bt)).setVisibility(View.GONE);
        listView = (ListView)findViewById(R.id.lv_swjg);
        titleView6 = (TextView)findViewById(R.id.title_sf);
        provinceView= (TextView)findViewById(R.id.tv_sf);
        cityView= (TextView)findViewById(R.id.tv_cs);
        districtView= (TextView)findViewById(R.id.tv_qx);
        provinceLine= findViewById(R.id.v_sf);
        cityLine= findViewById(R.id.v_cs);
        districtLine= findViewById(R.id.v_qx);
        confirmButton= (Button)findViewById(R.id.btn_pop_comfirm);
        provinceLayout= (LinearLayout) findViewById(R.id.ll_sf);
        cityLayout= (LinearLayout) findViewById(R.id.ll_cs);
        districtLayout= (LinearLayout) findViewById(R.id.ll_qx);
        resetView= (TextView)findViewById(R.id.ll_qxcz);

        // Starts the first-level query with dlbz "Y"; the rows appear only when its callback calls
        // showTopItems.
        loadTopItems("Y");

        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleView6.setOnClickListener(this);
        resetView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the reset text, the level-one title and header, and the confirm button have cases
        // here.
        switch (v.getId()){
            // Closes without calling the listener, so the caller gets no selection.
            case R.id.ll_qxcz:
                dismiss();
                break;
            case R.id.title_sf:
            // Returns to level one: headers two and three go back to "请选择" and hide, and the
            // level-one indicator shows again.
            case R.id.tv_sf:
                // 回到第一级列表
                cityView.setText("请选择");
                districtView.setText("请选择");
                showTopItems();
                cityLayout.setVisibility(View.GONE);
                districtLayout.setVisibility(View.GONE);
                provinceLine.setVisibility(View.VISIBLE);
                cityLine.setVisibility(View.GONE);
                districtLine.setVisibility(View.GONE);
                break;
            case R.id.btn_pop_comfirm:
                // Acts only after a third-level name is shown; the code comes from findCode on
                // subItems, which yields "" when no name matches.
                if(!districtView.getText().toString().equals("请选择")){
                    listener.onSelected(districtView.getText().toString(), findCode(districtView.getText().toString(), subItems));
                    dismiss();
                }
                break;
        }
    }
    /**
     * Builds {"value": [bean with dname "dm_gy_zy" and param [{"dlbz": [swjgdl]}]]}; both lists
     * are replaced first so a repeat call does not append to old rows.
     */
    private void loadTopItems(String swjgdl){
        topNames=new ArrayList<>();
        topItems = new ArrayList<>();
        List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
        RequestMapBean requestMapBean = new RequestMapBean();
        Map<String, Object> OperationMap0 = new HashMap<String, Object>();
        List<String> zdgzParamList = new ArrayList<>();
        zdgzParamList.add(swjgdl);
        OperationMap0.put("dlbz",zdgzParamList);// 下面的条件语句 你要where 什么条件
        paramList.add(OperationMap0);
        requestMapBean.setParam(paramList);
        requestMapBean.setDname("dm_gy_zy");
        List<RequestMapBean> mapbeanlist = new ArrayList<>();// 执行条件的集合
        mapbeanlist.add(requestMapBean);
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("value", mapbeanlist);
        DMUtils.queryDictByMap(context, requestMap, new DMUtils.InitData(){
            @Override
            public void onResult(Object obj) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) obj;
                // A null or empty response returns early, leaving the lists empty and the list
                // view as it was.
                if (map == null || map.size() <= 0) {
                    return;
                }
                // Turns the response into JSON and back into plain maps, then reads value[0].data,
                // where each element carries "code" and "text"; a missing "value" or empty list
                // would throw here.
                String jsonString = JSONUtils.toJson(map);
                Map<String, Object> tempMap = JSONUtils.parseMap(jsonString);
                @SuppressWarnings("unchecked")
                ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) tempMap.get("value");
                @SuppressWarnings("unchecked")
                ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) list.get(0).get("data");
                for (int i = 0; i < data.size(); i++) {
                    CxdmBean cxdmBean = new CxdmBean();
                    cxdmBean.setCxDm((String)data.get(i).get("code"));
                    cxdmBean.setCxNr((String)data.get(i).get("text"));
                    topNames.add((String) data.get(i).get("text"));
                    topItems.add(cxdmBean);
                }
                showTopItems();
            }
        });
    }
    /**
    *根据Name获取code
    */
    public String findCode(String name, List<CxdmBean> nameCodeList){
        // A null list gives "" rather than throwing.
        String code = "";
        if(nameCodeList==null){
            return code;
        }
        // The loop does not stop at a hit, so with duplicate names the last match's code wins.
        for(int i=0;i<nameCodeList.size();i++){
            // Spaces are stripped from the name searched for but not from the stored names; for
            // example "A B" matches a stored "AB", while a stored "A B" never matches.
            if(nameCodeList.get(i).getCxNr().equals(name.replace(" ",""))) {
                code = nameCodeList.get(i).getCxDm();
            }
        }
        return code;
    }
    /**
     * Same request shape as the top level, but through RequestMap with operation "like": a parent
     * code "X" becomes the pattern "X%", and zlbz must be "Y".
     */
    private void loadMidItems(String swjgdl){
        midNames=new ArrayList<>();
        midCodes=new ArrayList<>();
        midItems= new ArrayList<>();
        List<String> swjgzzjgdmParamList = new ArrayList<>();
        swjgzzjgdmParamList.add(swjgdl+"%");
        List<String> swjgzzjgdlParamList = new ArrayList<>();
        swjgzzjgdlParamList.add("Y");
        Map<String, Object> OperationMap0 = new HashMap<String, Object>();
        OperationMap0.put("zy_dm", swjgzzjgdmParamList);// 下面的条件语句 你要where 什么条件
        OperationMap0.put("zlbz",swjgzzjgdlParamList);// 下面的条件语句 你要where 什么条件
        List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>(); // 条件的集合
        paramList.add(OperationMap0);
        RequestMap requestMap = new RequestMap(); // 这个是你要查询的表
        requestMap.setoperation("like");
        requestMap.setParam(paramList);
        requestMap.setDname("dm_gy_zy");

        List<RequestMap> mapbeanlist = new ArrayList<RequestMap>(); // 执行条件的集合
        mapbeanlist.add(requestMap);

        Map<String, Object> requestMap0 = new HashMap<String, Object>();
        requestMap0.put("value", mapbeanlist);

        DMUtils.queryDictByMap(context, requestMap0, new DMUtils.InitData(){
            @Override
            public void onResult(Object obj) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) obj;
                if (map == null || map.size() <= 0) {
                    return;
                }
                String jsonString = JSONUtils.toJson(map);
                Map<String, Object> tempMap = JSONUtils.parseMap(jsonString);
                @SuppressWarnings("unchecked")
                ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) tempMap.get("value");
                @SuppressWarnings("unchecked")
                ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) list.get(0).get("data");

                // Fills midNames, midCodes and midItems together so their indexes stay aligned for
                // the click handler in showMidItems.
                for (int i = 0; i < data.size(); i++) {
                    midNames.add((String) data.get(i).get("text"));//全称
                    midCodes.add((String) data.get(i).get("code"));//全称对应代码
                    CxdmBean cxdmBean = new CxdmBean();
                    cxdmBean.setCxDm((String)data.get(i).get("code"));
                    cxdmBean.setCxNr((String)data.get(i).get("text"));
                    midItems.add(cxdmBean);
                }
                showMidItems();
            }
        });
    }
    /**
     * Also runs from the level-one header, so it sets visibility again, rebinds the item click to
     * top-level behaviour and resets the lower headers.
     */
    private void showTopItems(){
        adapter baseAdapter = new adapter(topItems);
        listView.setAdapter(baseAdapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts the second-level query for the tapped code; the header text set next is
                // what lets showMidItems accept the result.
                loadMidItems(topItems.get(position).getCxDm());
                provinceView.setText(topItems.get(position).getCxNr());
                cityLayout.setVisibility(View.VISIBLE);
                cityLine.setVisibility(View.VISIBLE);
                provinceLine.setVisibility(View.GONE);
            }
        });

        cityView.setText("请选择");
        districtView.setText("请选择");
        districtLayout.setVisibility(View.GONE);
        districtLine.setVisibility(View.GONE);
    }

    private void showMidItems(){
        // Guards against showing second-level rows while no first-level name is in the header.
        if(!provinceView.getText().toString().equals("请选择")) {
            adapter baseAdapter = new adapter(midItems);
            listView.setAdapter(baseAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Takes the name from midNames by position, which relies on it matching
                    // midItems index for index.
                    cityView.setText(midNames.get(position));
                    districtView.setText("请选择");
                    cityLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    provinceLine.setVisibility(View.GONE);
                    cityLine.setVisibility(View.GONE);
                    districtLine.setVisibility(View.VISIBLE);
                    // The chosen second-level code becomes the prefix for the third-level query.
                    loadSubItems(midItems.get(position).getCxDm());
                }
            });
        }
    }
    /**
     * Mirrors loadMidItems with the same "like" prefix match, but filters on xlbz "Y" instead of
     * zlbz.
     */
    private void loadSubItems(String swjgdm){
        subNames=new ArrayList<>();
        subItems = new ArrayList<>();
        List<String> swjgzzjgdmParamList = new ArrayList<>();
        swjgzzjgdmParamList.add(swjgdm+"%");
        List<String> swjgzzjgdlParamList = new ArrayList<>();
        swjgzzjgdlParamList.add("Y");
        Map<String, Object> OperationMap0 = new HashMap<String, Object>();
        OperationMap0.put("zy_dm", swjgzzjgdmParamList);// 下面的条件语句 你要where 什么条件
        OperationMap0.put("xlbz",swjgzzjgdlParamList);// 下面的条件语句 你要where 什么条件
        List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>(); // 条件的集合
        paramList.add(OperationMap0);
        RequestMap requestMap = new RequestMap(); // 这个是你要查询的表
        requestMap.setoperation("like");
        requestMap.setParam(paramList);
        requestMap.setDname("dm_gy_zy");

        List<RequestMap> mapbeanlist = new ArrayList<RequestMap>(); // 执行条件的集合
        mapbeanlist.add(requestMap);

        Map<String, Object> requestMap0 = new HashMap<String, Object>();
        requestMap0.put("value", mapbeanlist);

        DMUtils.queryDictByMap(context, requestMap0, new DMUtils.InitData(){
            @Override
            public void onResult(Object obj) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) obj;
                if (map == null || map.size() <= 0) {
                    return;
                }
                String jsonString = JSONUtils.toJson(map);
                Map<String, Object> tempMap = JSONUtils.parseMap(jsonString);
                @SuppressWarnings("unchecked")
                ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) tempMap.get("value");
                @SuppressWarnings("unchecked")
                ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) list.get(0).get("data");

                // subNames and subItems are filled in the same order, so a position picks matching
                // entries in both.
                for (int i = 0; i < data.size(); i++) {
                    CxdmBean cxdmBean = new CxdmBean();
                    subNames.add((String) data.get(i).get("text"));//全称
                    cxdmBean.setCxDm((String)data.get(i).get("code"));
                    cxdmBean.setCxNr((String)data.get(i).get("text"));
                    subItems.add(cxdmBean);
                }
                showSubItems();
            }
        });
    }
    private void showSubItems(){
        // Shows third-level rows only once a second-level name is in cityView.
        if(!cityView.getText().toString().equals("请选择")) {
            adapter baseAdapter = new adapter(subItems);
            listView.setAdapter(baseAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The code is not read from subItems at this position; it is looked up again
                    // by name through findCode, so duplicate names return the last match's code.
                    String district = subNames.get(position).toString();

                    districtView.setText(district);
                    cityLayout.setVisibility(View.VISIBLE);
                    districtLayout.setVisibility(View.VISIBLE);
                    provinceLine.setVisibility(View.GONE);
                    cityLine.setVisibility(View.GONE);
                    districtLine.setVisibility(View.GONE);
                    // Empties and hides the list before reporting, so no stale rows remain if the
                    // dialog is shown again.
                    listView.setAdapter(new adapter(clearedItems));
                    listView.setVisibility(View.GONE);
                    listener.onSelected(districtView.getText().toString(), findCode(districtView.getText().toString(), subItems));
                    dismiss();
                }
            });
        }
    }
    /**
     * The code passed to onSelected is "" when findCode finds no entry with that name.
     */
    public interface OngetSwjgListener {
        void onSelected(String name, String code);
    }
}
