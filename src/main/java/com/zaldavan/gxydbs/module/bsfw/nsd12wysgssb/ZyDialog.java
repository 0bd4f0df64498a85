/*
 * Shows a three-level occupation picker built on the "dm_gy_zy" dictionary table, all in one
 * shared ListView. The constructor starts the top-level query; each level's DMUtils.queryDictByMap
 * callback fills that level's lists and calls the matching show method. Each show method installs
 * an adapter and an item-click listener that queries the next level by code prefix. The three
 * header TextViews hold the current path, with "请选择" meaning nothing chosen there. Picking a
 * bottom-level item, or pressing confirm once one is shown, sends its name and code to
 * OngetSwjgListener and dismisses the dialog.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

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
     * Receives the chosen bottom-level name and code, both from the confirm button and from a
     * bottom-level list click.
     */
    OngetSwjgListener listener;//点击事件监听

    String dictTable;//字典表
    ListView listView;//显示dialog的listview
    private TextView titleView9;
    TextView provinceView;//省
    TextView cityView;//市
    TextView districtView;//区
    View provinceLine;//省的线
    View cityLine;//市的线
    View districtLine;//区的线
    Button confirmButton;//确认按钮

    LinearLayout provinceLayout;//省布局
    LinearLayout cityLayout;//市布局
    LinearLayout districtLayout;//区布局
    TextView clearView;


    /**
     * Rebuilt by loadTopCategories; list positions in showTopCategories index straight into it.
     */
    private List<CxdmBean> topBeans;//最顶层dialog对象
    /**
     * midNames, midCodes and midBeans are filled in the same loop, so index i refers to the same
     * row in all three.
     */
    private List<String> midNames;//中间层dialog的name对象
    private List<String> midCodes;//中间层dialog的code对象
    private List<CxdmBean> midBeans;//中间层dialog的对象
    /**
     * lowNames is parallel to lowBeans; findCode looks codes up in lowBeans by name.
     */
    private List<String> lowNames;//最底层dialog的name对象
    private ArrayList<CxdmBean> lowBeans;//最底层dialog的对象

    /**
     * Swapped into the ListView to blank it after the final selection.
     */
    List<CxdmBean> emptyBeans = new ArrayList<CxdmBean>();//空的list
    private List<String> topNames = new ArrayList<String>();

    public ZyDialog(Context context, OngetSwjgListener listener) {
        super(context, "请选择职业");

        this.listener = listener;
        dictTable = AppSettings.getServiceUrl("dicttable");

        // The body layout's ll_bt row is hidden, so the dialog's own confirm button is the only
        // one shown.
        setBodyLayout(R.layout.popwindow_show_jl);
        ((LinearLayout) findViewById(R.id.ll_bt)).setVisibility(View.GONE);

        listView = findViewById(R.id.lv_swjg);
        titleView9 = findViewById(R.id.title_sf);
        provinceView = findViewById(R.id.tv_sf);
        cityView = findViewById(R.id.tv_cs);
        districtView = findViewById(R.id.tv_qx);
        provinceLine = findViewById(R.id.v_sf);
        cityLine = findViewById(R.id.v_cs);
        districtLine = findViewById(R.id.v_qx);
        confirmButton = findViewById(R.id.btn_pop_comfirm);
        provinceLayout = findViewById(R.id.ll_sf);
        cityLayout = findViewById(R.id.ll_cs);
        districtLayout = findViewById(R.id.ll_qx);
        clearView = findViewById(R.id.ll_qxcz);

        // Starts the top-level query; the list is filled only when the query callback runs
        // showTopCategories.
        loadTopCategories("Y");//初始化dialog数据

        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleView9.setOnClickListener(this);
        clearView.setOnClickListener(this);

    }

    /**
     * 点击事件
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a branch do nothing.
        int viewId = v.getId();
        if (viewId == R.id.btn_pop_comfirm) {//点击确认按钮

            // Confirm acts only once a bottom-level name has replaced the placeholder; otherwise
            // the click is ignored and the dialog stays open.
            if (!districtView.getText().toString().equals("请选择")) {

                // The code is found by matching the displayed name against lowBeans, since the
                // header holds only text.
                listener.onOccupationSelected(districtView.getText().toString(), findCode(districtView.getText().toString(), lowBeans));////执行点击回调

                dismiss();

            }
        } else if (viewId == R.id.title_sf) { //点击标题

            // Tapping the title resets to the top level: the lower headers go back to the
            // placeholder and the top list is shown again without a new query.
            cityView.setText("请选择");
            districtView.setText("请选择");

            showTopCategories();
            cityLayout.setVisibility(View.GONE);//隐藏市布局
            districtLayout.setVisibility(View.GONE);//隐藏区布局

            provinceLine.setVisibility(View.VISIBLE);//显示省线
            cityLine.setVisibility(View.GONE);// 隐藏市线
            districtLine.setVisibility(View.GONE);// 隐藏区线
        } else if (viewId == R.id.tv_sf) {//省布局点击事件
            // Same reset as the title tap, so either view returns the user to the top level.
            cityView.setText("请选择");
            districtView.setText("请选择");

            showTopCategories();
            cityLayout.setVisibility(View.GONE);//隐藏市布局
            districtLayout.setVisibility(View.GONE);//隐藏区布局

            provinceLine.setVisibility(View.VISIBLE);//显示省线
            cityLine.setVisibility(View.GONE);// 隐藏市线
            districtLine.setVisibility(View.GONE);// 隐藏区线

        } else if (viewId == R.id.ll_qxcz) {
            // Closes without calling the listener, so nothing is reported.
            dismiss();
        }
    }


    /**
     * 职业查询到名称和控制
     *
     * @param str 查询条件
     */
    private void loadTopCategories(String str) {
        // Fresh lists on each call keep repeated loads from appending duplicate rows.
        topNames = new ArrayList<String>();
        topBeans = new ArrayList<CxdmBean>();

        //查询数据库数据
        List<Map<String, Object>> parames = new ArrayList<Map<String, Object>>();
        RequestMapBean requestMapBean = new RequestMapBean();
        Map<String, Object> args = new HashMap();
        //添加查询条件
        List<String> xiaQuDm = new ArrayList<String>();
        // Values in the condition map are lists, so the single "Y" for the dlbz column is wrapped
        // in one.
        xiaQuDm.add(str);


        args.put("dlbz", xiaQuDm);
        parames.add(args);//查询key
        requestMapBean.setParam(parames);//查询参数
        requestMapBean.setDname("dm_gy_zy");//要查询的表
        List<RequestMapBean> value = new ArrayList<RequestMapBean>();//实体类
        value.add(requestMapBean);
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("value", value);//实体类
        DMUtils.queryDictByMap(context, paramValue, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> datamap = (Map<String, Object>) result;
                // A null or empty result ends the callback, leaving the lists empty and the
                // ListView unchanged.
                if (datamap == null || datamap.size() <= 0) {
                    return;
                }
                // Round-tripping through JSON turns the result into plain maps and lists. The code
                // expects a "value" list whose first entry has a "data" list of rows, each with
                // "code" and "text".
                String rows = JSONUtils.toJson(datamap);
                Map<String, Object> rowsmap = JSONUtils.parseMap(rows);
                ArrayList<Map<String, Object>> listvalue = (ArrayList<Map<String, Object>>) rowsmap.get("value");
                Map<String, Object> mapvalue = listvalue.get(0);
                ArrayList<Map<String, Object>> dmmap = (ArrayList<Map<String, Object>>) mapvalue.get("data");

                // Each row becomes a CxdmBean with cxDm from "code" and cxNr from "text"; topNames
                // keeps the texts in the same order.
                for (int i = 0; i < dmmap.size(); i++) {
                    CxdmBean cxdmBean = new CxdmBean();

                    cxdmBean.setCxDm((String) dmmap.get(i).get("code"));
                    cxdmBean.setCxNr((String) dmmap.get(i).get("text"));

                    topNames.add((String) dmmap.get(i).get("text"));

                    topBeans.add(cxdmBean);

                }

                // Shown only after the lists are complete, so the adapter never sees a half-filled
                // list.
                showTopCategories();
            }
        });
    }

    /**
     * 根据输入的文本查询对应的 code
     *
     * @param name
     * @param beans//对应的 list
     * @return
     */
    public String findCode(String name, List<CxdmBean> beans) {
        // Removes spaces from name, then compares it with each bean's cxNr. The loop does not stop
        // at a match, so the last match wins. A null list or no match returns "". Example: name "A
        // B" becomes "AB" and returns the cxDm of the last bean whose cxNr is "AB". name and each
        // cxNr must be non-null.
        String cxDm = "";
        if (beans == null) {
            return "";
        }
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getCxNr().equals(name.replace(" ", ""))) {
                cxDm = beans.get(i).getCxDm();
            }
        }
        return cxDm;
    }

    /**
     * 加载中间层的数据
     *
     * @param area
     */
    private void loadMidCategories(String area) {
        midNames = new ArrayList<String>();
        midCodes = new ArrayList<String>();
        midBeans = new ArrayList<CxdmBean>();

        List<String> xiaQuDm = new ArrayList<String>();
        // Combined with the "like" operation, this selects zy_dm values that start with the parent
        // code: parent "10" gives "10%", which matches "101" and "1020".
        xiaQuDm.add(area + "%");
        //添加查询条件
        List<String> fjdmList = new ArrayList<String>();
        fjdmList.add("Y");

        //查询数据库数据
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("zy_dm", xiaQuDm);//dm字段
        // The zlbz = "Y" condition further restricts which rows sharing the prefix are returned
        // for this middle level.
        query.put("zlbz", fjdmList);
        List<Map<String, Object>> parames = new ArrayList<Map<String, Object>>();
        parames.add(query);

        // RequestMap is used here rather than RequestMapBean because it carries the operation, set
        // to "like" for the prefix match.
        RequestMap requestMapBean = new RequestMap();//可以模糊查询
        requestMapBean.setoperation("like");//可以模糊查询
        requestMapBean.setParam(parames);
        requestMapBean.setDname("dm_gy_zy");

        List<RequestMap> value = new ArrayList<RequestMap>();
        value.add(requestMapBean);
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("value", value);
        DMUtils.queryDictByMap(context, paramValue, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                // Same null/empty guard and JSON unwrapping as the top-level load.
                Map<String, Object> datamap = (Map<String, Object>) result;
                if (datamap == null || datamap.size() <= 0) {
                    return;
                }
                String rows = JSONUtils.toJson(datamap);
                Map<String, Object> rowsmap = JSONUtils.parseMap(rows);
                ArrayList<Map<String, Object>> listvalue = (ArrayList<Map<String, Object>>) rowsmap.get("value");
                Map<String, Object> mapvalue = listvalue.get(0);
                ArrayList<Map<String, Object>> dmmap = (ArrayList<Map<String, Object>>) mapvalue.get("data");


                for (int i = 0; i < dmmap.size(); i++) {
                    midNames.add((String) dmmap.get(i).get("text"));
                    midCodes.add((String) dmmap.get(i).get("code"));
                    CxdmBean cxdmBean = new CxdmBean();
                    cxdmBean.setCxDm((String) dmmap.get(i).get("code"));
                    cxdmBean.setCxNr((String) dmmap.get(i).get("text"));
                    midBeans.add(cxdmBean);

                }

                // showMidCategories checks provinceView first, so the middle list appears only
                // once a top-level item is named there.
                showMidCategories();
            }
        });
    }

    private void showTopCategories() {
        // Each call builds a new adapter and replaces the item-click listener, so list clicks
        // always act for the level currently shown.
        listView.setAdapter(new adapter(topBeans));//listview适配器
        listView.setVisibility(View.VISIBLE);//开启listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //职业省所显示的数据
                loadMidCategories(topBeans.get(position).getCxDm()); //根据顶部选择后的数据，查询中间层数据
                provinceView.setText(topBeans.get(position).getCxNr());//获取点击后的数据显示在title


                // Reveals the middle header row and moves the underline from the top level to it.
                cityLayout.setVisibility(View.VISIBLE);//显示市布局

                cityLine.setVisibility(View.VISIBLE);//显示市发线
                provinceLine.setVisibility(View.GONE);//隐藏省线

            }
        });
        // Going back to the top level clears any lower choices and hides the bottom row, so an old
        // bottom-level name cannot be confirmed.
        cityView.setText("请选择");
        districtView.setText("请选择");

        districtLayout.setVisibility(View.GONE);//隐藏区布局
        districtLine.setVisibility(View.GONE);//隐藏区布局线
    }

    private void showMidCategories() {
        // Skips showing the middle list while no top-level item is named.
        if (provinceView.getText().toString().equals("请选择")) {//如果属性为空不显示
            return;
        }

        listView.setAdapter(new adapter(midBeans));//listview适配器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes both midNames and midBeans, relying on the parallel filling in
                // loadMidCategories.
                cityView.setText(midNames.get(position));//获取点击后的数据显示在title
                // Choosing a new middle item clears any earlier bottom choice, so confirm stays
                // inactive until a bottom item is picked.
                districtView.setText("请选择");

                cityLayout.setVisibility(View.VISIBLE);//显示市布局
                districtLayout.setVisibility(View.VISIBLE);//显示区布局

                provinceLine.setVisibility(View.GONE);//隐藏省线
                cityLine.setVisibility(View.GONE);// 隐藏市线
                districtLine.setVisibility(View.VISIBLE);// 显示区线

                // Queries the bottom level under the chosen middle code; showLowCategories then
                // replaces the list.
                loadLowCategories(midBeans.get(position).getCxDm());//根据中层选择后的数据，查询底层数据
            }
        });
    }

    /**
     * Works like loadMidCategories but filters on xlbz = "Y", and its callback shows the bottom
     * level.
     */
    private void loadLowCategories(String area) {

        lowNames = new ArrayList<String>();
        lowBeans = new ArrayList<CxdmBean>();
        List<String> xiaQuDm = new ArrayList<String>();
        xiaQuDm.add(area + "%");
        //添加查询条件
        List<String> fjdmList = new ArrayList<String>();
        fjdmList.add("Y");

        //查询数据库数据
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("zy_dm", xiaQuDm);//dm字段
        // The xlbz flag selects the bottom-level rows among those matching the prefix.
        map.put("xlbz", fjdmList);
        List<Map<String, Object>> parames = new ArrayList<Map<String, Object>>();
        parames.add(map);

        RequestMap requestMapBean = new RequestMap();//可以模糊查询
        requestMapBean.setoperation("like");//可以模糊查询
        requestMapBean.setParam(parames);
        requestMapBean.setDname("dm_gy_zy");

        List<RequestMap> value = new ArrayList<RequestMap>();
        value.add(requestMapBean);
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("value", value);
        DMUtils.queryDictByMap(context, paramValue, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map<String, Object> datamap = (Map<String, Object>) result;
                if (datamap == null || datamap.size() <= 0) {
                    return;
                }
                String rows = JSONUtils.toJson(datamap);
                Map<String, Object> rowsmap = JSONUtils.parseMap(rows);
                ArrayList<Map<String, Object>> listvalue = (ArrayList<Map<String, Object>>) rowsmap.get("value");
                Map<String, Object> mapvalue = listvalue.get(0);
                ArrayList<Map<String, Object>> dmmap = (ArrayList<Map<String, Object>>) mapvalue.get("data");
                // lowNames and lowBeans are appended together, so a list position indexes both.
                for (int i = 0; i < dmmap.size(); i++) {
                    CxdmBean cxdmBean = new CxdmBean();
                    lowNames.add((String) dmmap.get(i).get("text"));
                    cxdmBean.setCxDm((String) dmmap.get(i).get("code"));
                    cxdmBean.setCxNr((String) dmmap.get(i).get("text"));

                    lowBeans.add(cxdmBean);
                }

                // showLowCategories checks cityView, so the bottom list is shown only after a
                // middle item is named.
                showLowCategories();
            }
        });
    }

    private void showLowCategories() {

        // Skips showing the bottom list while no middle item is named.
        if (cityView.getText().toString().equals("请选择")) {//如果属性为空不显示
            return;
        }

        listView.setAdapter(new adapter(lowBeans));//listview适配器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name comes from lowNames at the clicked position, parallel to lowBeans.
                districtView.setText(lowNames.get(position).toString());


                cityLayout.setVisibility(View.VISIBLE);//显示市布局
                districtLayout.setVisibility(View.VISIBLE);//显示区布局

                provinceLine.setVisibility(View.GONE);//隐藏省线
                cityLine.setVisibility(View.GONE);// 隐藏市线
                districtLine.setVisibility(View.GONE);// 隐藏区线

                // The list is blanked and hidden before the callback, so no further item clicks
                // arrive.
                listView.setAdapter(new adapter(emptyBeans));//listview适配器
                listView.setVisibility(View.GONE);//隐藏listview

                // The code is found by name rather than by position. With duplicate names, the
                // code of the last bean with that name is reported.
                listener.onOccupationSelected(districtView.getText().toString(), findCode(districtView.getText().toString(), lowBeans));////执行点击回调

                dismiss();

            }
        });
    }

    /**
     * 适配器
     */
    private class adapter extends BaseAdapter {
        /**
         * Holds the caller's list reference, so getCount and getView read whatever that list
         * contains when called.
         */
        private List<CxdmBean> beans;

        public adapter(List<CxdmBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            // The list passed in must be non-null.
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; no stable id is taken from the bean.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler viewhodler;
            // A new row view inflates list_item_zy_popwindows and stores its two TextViews in a
            // holder tag. A recycled row reuses the holder and skips the lookups.
            if (convertView == null) {
                viewhodler = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_zy_popwindows, null);
                viewhodler.nameView = convertView.findViewById(R.id.tv_view);
                viewhodler.codeView = convertView.findViewById(R.id.tv_code);

                convertView.setTag(viewhodler);
            } else {
                viewhodler = (MyViewhodler) convertView.getTag();
            }

            // Each row shows both the name (cxNr) and the code (cxDm) of its bean.
            viewhodler.nameView.setText(beans.get(position).getCxNr());
            viewhodler.codeView.setText(beans.get(position).getCxDm());

            return convertView;
        }
    }

    /**
     * Caches a row's name and code views so getView can refill recycled rows.
     */
    private class MyViewhodler {
        TextView nameView;
        TextView codeView;
    }


    /**
     * 点击事件的监听
     */
    public interface OngetSwjgListener {
        /**
         * name is the bottom-level text shown in the district header; code is its cxDm from
         * findCode, or "" if no bean matches.
         */
        void onOccupationSelected(String name, String code);//选中职业后回调

    }


}
