/*
 * Shows a list of item maps in a dialog and reports the user's choice. Each row reads its values
 * from the nested map stored under "tdzzsxmxx", cleans them with normalizeText and puts a label
 * before each. The office line is filled later by loadTaxOffice, which runs one dictionary query
 * through DMUtils.queryDictByMap for every bound row. Tapping a row hands the position and three
 * of the nested values to the OnListener given to the constructor.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TdxxDiolog extends BaseDialog{
    /**
     * Rows to show; the adapter receives this same list reference, so both read the same entries.
     */
    List<Map<String, Object>> items;
    OnListener listener;
    /**
     * Rebuilt on every click, so the listener receives a new list each time.
     */
    List<String> selectedItem ;
    /**
     * Holds the name from the most recently completed office lookup, whichever row requested it.
     */
    String taxOfficeName;
    ListView listView;

    public interface OnListener {
        /**
         * Receives the clicked position and the list [tdzzsxmbh, tdzzsxmmc, xxdz], in that order.
         */
        void onItemSelected(int selectedId, List<String> item);
    }

    public TdxxDiolog(Context context, String title,  List<Map<String, Object>> items, OnListener listener) {
        super(context, title);
        setBodyLayout(R.layout.fragment_tdxxlb);
        this.listener = listener;
        this.items = items;

        listView = (ListView) this.findViewById(R.id.lv_tdxxlb);
        listView.setAdapter(new adapter(this.items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The three values are added in a fixed order: index 0 tdzzsxmbh, 1 tdzzsxmmc, 2
                // xxdz. They are read raw, without normalizeText, so any of them may be null. A
                // row with no tdzzsxmxx map throws NullPointerException, and the dialog itself is
                // not dismissed here.
                selectedItem=new ArrayList<>();
                selectedItem.add((String)((Map)TdxxDiolog.this.items.get(position).get("tdzzsxmxx")).get("tdzzsxmbh"));
                selectedItem.add((String)((Map)TdxxDiolog.this.items.get(position).get("tdzzsxmxx")).get("tdzzsxmmc"));
                selectedItem.add((String)((Map)TdxxDiolog.this.items.get(position).get("tdzzsxmxx")).get("xxdz"));

                TdxxDiolog.this.listener.onItemSelected(position,selectedItem);
            }
        });

    }
    /**
     * Binds each item map to a list_item_tdxx row; the row count is the size of the list it was
     * given.
     */
    private class adapter extends BaseAdapter {
        private  List<Map<String, Object>> items;

        public adapter(List<Map<String, Object>> items) {
            this.items = items;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int item) {
            return this.items.get(item);
        }

        public long getItemId(int id) {
            // The row id is simply the position.
            return (long)id;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewhodler hodler;
            // The seven TextViews are looked up once per inflated row and cached in its tag, so
            // recycled rows reuse them without calling findViewById again.
            if (convertView == null){
                hodler = new MyViewhodler();
                convertView = View.inflate(TdxxDiolog.this.context, R.layout.list_item_tdxx, (ViewGroup)null);
                hodler.codeView = (TextView)convertView.findViewById(R.id.tv_xmbh);
                hodler.nameView = (TextView)convertView.findViewById(R.id.tv_xmmc);
                hodler.addressView = (TextView)convertView.findViewById(R.id.tv_xmdz);
                hodler.startTimeView = (TextView)convertView.findViewById(R.id.tv_xmjsqssj);
                hodler.endTimeView = (TextView)convertView.findViewById(R.id.tv_xmjszzsj);
                hodler.officeView = (TextView)convertView.findViewById(R.id.tv_zgsws);
                hodler.titleView = (TextView)convertView.findViewById(R.id.tv_xm);
                convertView.setTag(hodler);
            } else {
                hodler = (MyViewhodler)convertView.getTag();
            }

            // position is zero-based, so the first row's title ends in 0.
            hodler.titleView.setText("项目编号"+position);
            // Each value passes through normalizeText, so a null, "null" or "true" value shows as
            // the bare label.
            hodler.codeView.setText("项目编号（土地增值税）"+TdxxDiolog.this.normalizeText((String)((Map)items.get(position).get("tdzzsxmxx")).get("tdzzsxmbh")));
            hodler.nameView.setText("项目名称（土地增值税）"+TdxxDiolog.this.normalizeText((String)((Map)items.get(position).get("tdzzsxmxx")).get("tdzzsxmmc")));
            hodler.addressView.setText("项目编号（土地增值税）"+TdxxDiolog.this.normalizeText((String)((Map)items.get(position).get("tdzzsxmxx")).get("xxdz")));
            hodler.startTimeView.setText("项目建设起始时间"+TdxxDiolog.this.normalizeText((String)((Map)items.get(position).get("tdzzsxmxx")).get("xmjsqssj")));
            hodler.endTimeView.setText("项目建设终止时间"+TdxxDiolog.this.normalizeText((String)((Map)items.get(position).get("tdzzsxmxx")).get("xmjszzsj")));
            // The office line is not set here. It changes only when this row's asynchronous lookup
            // returns a name, and is left unchanged otherwise.
            loadTaxOffice("dm_gy_swjg", (String)((Map)items.get(position).get("tdzzsxmxx")).get("zgswskfjDm"), "swjg_dm", hodler.officeView);

            return convertView;
        }
    }

    private class MyViewhodler {
        TextView codeView;
        TextView nameView;
        TextView addressView;
        TextView startTimeView;
        TextView endTimeView;
        TextView officeView;
        TextView titleView;

        private MyViewhodler() {
        }
    }
    /** 加载主管税务机关名称 */
    private void loadTaxOffice(String dictName, String code, String keyName, final TextView officeView) {
        // Sends one dictionary query whose param is a single map from keyName to a one-element
        // list holding code. For example, ("dm_gy_swjg", c, "swjg_dm") sends {value: [{dname
        // dm_gy_swjg, param [{swjg_dm: [c]}]}]}.
        final List<String> items = new ArrayList<String>();
        items.add(code);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        RequestMapBean beanZglx = new RequestMapBean();
        Map<String, Object> mapZglx = new HashMap<String, Object>();
        mapZglx.put(keyName, items);
        list.add(mapZglx);
        beanZglx.setParam(list);
        beanZglx.setDname(dictName);
        List<RequestMapBean> mapListZglx = new ArrayList<RequestMapBean>();
        mapListZglx.add(beanZglx);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", mapListZglx);
        DMUtils.queryDictByMap(this.context, params,
                new DMUtils.InitData() {
                    @Override
                    public void onResult(Object result) {
                        Map<String, Object> dataMap = (Map<String, Object>) result;
                        // A null or empty result, or an empty data list below, returns without
                        // touching the view.
                        if (dataMap == null || dataMap.size() <= 0) {
                            return;
                        }
                        // The JSON round trip lets value and data be cast to ArrayLists of maps.
                        // Only the first value entry and its first data row are used, and the
                        // shown name comes from that row's text field.
                        Map<String, Object> map = JSONUtils.parseMap(JSONUtils
                                .toJson(dataMap));
                        List<Map<String, Object>> dataMapList = (ArrayList<Map<String, Object>>) map
                                .get("value");
                        ArrayList<Map<String, Object>> zplx_dd = (ArrayList<Map<String, Object>>) dataMapList
                                .get(0).get("data");
                        if (zplx_dd.size() == 0) {
                            return;
                        }
                        taxOfficeName = (String) zplx_dd.get(0).get("text");
                        officeView.setText("主管税务所（科、分局）  " + normalizeText(taxOfficeName));
                    }
                });
    }
    /** 文本标准化 */
    private String normalizeText(String s) {
        // Maps null, the literal text "null" and the literal text "true" to the empty string, and
        // returns anything else unchanged. For example, "true" gives "" while "false" stays
        // "false".
        return s == null || s.equals("null") || s.equals("true") ? "" : s;
    }
}
