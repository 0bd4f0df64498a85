/*
 * Loads the taxpayer's records once when the view is created and shows them in a list. The reply's
 * rows arrive as lists of name/value columns, which are flattened into maps in data_second and
 * filtered. Each row then starts its own asynchronous dictionary lookup to turn its
 * comma-separated DZSZJFJ codes into names. The flag counter counts finished lookups, and the list
 * is bound only after the last one has stored its names. data_second, flag and time are shared
 * between the request handler, the lookup callbacks and the adapter.
 */
package com.zaldavan.gxydbs.module.ssda.wtxycx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WtxyxxFragment extends BaseFragment {

    @ViewInject(R.id.sbjsxx_byysbcx_lv)
    private ListView              listView;
    private WtxyxxAdapter         adapter;
    /**
     * Today's date as yyyy-MM-dd, set before each request; it is the upper bound of the query
     * range and is also used by the row filter.
     */
    private String                time        = "";
    /**
     * Flattened rows, one map per record. The adapter keeps this same list, so changes to it show
     * up after notifyDataSetChanged.
     */
    protected ArrayList<Map<String, Object>> data_second = new ArrayList<Map<String, Object>>();
    /**
     * Starts at 1 and goes up by one per finished name lookup, so flag - 1 is the number of rows
     * already translated.
     */
    private int                      flag        = 1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cx_parent_layout, null);
        // Injection has to come before loadData, because the result handler later binds an adapter
        // to listView.
        ViewUtils.inject(this, view);
        setTitle((String) getArguments().get("title"));
        loadData();
        return view;

    }

    private void loadData() {

        requestData();

    }

    private void requestData() {
        // The progress dialog opened here is dismissed at the start of the result handler.
        AnimDialogHelper.alertProgressMessage(getContext());
        SimpleDateFormat simpleDateFormat =   new SimpleDateFormat("yyyy-MM-dd");
        time = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        // Requests 50 rows per page, page 1, for this taxpayer's DJXH, with XYQDRQZ set to today's
        // date.
        String param = "<sqlxh>00010011228</sqlxh>"
                + "<myhs>50</myhs><dqy>1</dqy>"
                + "<cxtj><param><name>DJXH</name><value>"
                + GlobalVar.getInstance().getNsrdjxx().getDjxh()
                + "</value></param>"
                + "<param><name>XYQDRQQ</name><value>2008-01-01</value></param>"
                + "<param><name>XYQDRQZ</name><value>"
                + time
                + "</value></param>"
                + "</cxtj>";

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s", param);

        map.put("tranId", "CX.DZCX.executeQueryKhd");

        RemoteServiceInvoker.invokeService("D6666", map,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object data) {
                        // The dialog is dismissed before the null check, so it closes even when
                        // the reply carries no data.
                        AnimDialogHelper.dismiss();
                        if (data != null) {
                            Map cxjg = (Map) ((Map) data).get("cxjg");
                            // The row count is read from cxjg.sum.rows, and it decides how
                            // cxjg.row is read below.
                            int delegateSize = Integer
                                    .parseInt(((Map) cxjg.get("sum")).get("rows")
                                            .toString());

                            if (delegateSize <= 0) {
                                loadDataNull();

                                return;
                            }

                            List delegateList = new ArrayList();
                            // With exactly one row, cxjg.row is a single map rather than a list,
                            // so it is wrapped in a one-element list to match the multi-row case.
                            if (delegateSize == 1) {
                                Map map2 = (Map) cxjg.get("row");
                                delegateList.add(map2);

                            } else {
                                List list = (List) cxjg.get("row");
                                delegateList = list;
                            }

                            ArrayList<Map<String, Object>> dl = new ArrayList<Map<String, Object>>();

                            dl.addAll(delegateList);

                            for (Map<String, Object> l : dl) {

                                HashMap<String, Object> m = new HashMap<String, Object>();
                                // Each row holds a list of column maps. A column map with just one
                                // entry, its name and no value, is stored as an empty string, so
                                // every column name becomes a key even when it has no value.
                                for (Map<String, Object> ll : (ArrayList<Map<String, Object>>) l
                                        .get("column")) {
                                        if(ll.size() == 1){
                                            m.put(ll.get("name").toString(),"");
                                        } else {
                                            m.put(ll.get("name").toString(),ll.get("value"));
                                        }

                                }
                                data_second.add(m);
                            }


                            // The index only advances when nothing is removed, because removal
                            // shifts the next entry into position i and it still has to be
                            // checked.
                            for(int i = 0 ; i < data_second.size(); ){
                                String prefix = data_second.get(i).toString().substring(0,10);
                                int j = compare(time,prefix);
                                if(j>0){
                                    data_second.remove(i);
                                } else {
                                    i++;
                                }

                            }

                            // Starts one lookup per row. The callbacks can come back in any order,
                            // so each one carries the row's id rather than its index.
                            for(int i =0 ; i < data_second.size() ; i++){

                                List<String> times = new ArrayList<>();
                                // The codes are split on commas, so "A,B" turns into the two-code
                                // query list [A, B].
                                String  str=""+data_second.get(i).get("DZSZJFJ");
                                // The id is built with the same "" + concatenation that
                                // setZsxmNames uses, so a missing WTXYSUUID becomes "null" on both
                                // sides and still matches.
                                String  id =""+data_second.get(i).get("WTXYSUUID");
                                String strArray[] = str.split(",");
                                for(int j = 0; j < strArray.length ;j++) {
                                    times.add(strArray[j]);

                                }

                                DMUtils.queryDictListWithParams(getActivity(), "dm_gy_zsxm", "ZSXM_DM", times, new CallbackWithObjectHandler() {

                                    @Override
                                    public void onCallback(Object data) {
                                        List dm = (List)data;
                                        String name = "";
                                        // Joins the returned texts with a trailing comma. For
                                        // texts X and Y this builds "X,Y,", and the check below
                                        // strips the final comma to give "X,Y". The length check
                                        // skips trimming when the lookup returned no entries.
                                        for(int j = 0 ; j < dm.size(); j++){
                                            name = name + ((Map)dm.get(j)).get("text").toString() + ",";
                                        }
                                        if (name.length() > 0 && name.lastIndexOf(",") == name.length()- 1) {
                                            name = name.substring(0, name.length()- 1);
                                        }
                                        setZsxmNames(name,id);

                                    }
                                });


                            }

                        }

                    }
                });
    }

    // Stores the translated names on the matching row; shows the list once every row has been translated
    private void setZsxmNames(String names,String id){
        // Counts this lookup as done before the names are stored, so the completion check below
        // includes it.
        flag ++;
        for(int i =0; i < data_second.size(); i++){
            // Writes the names to every row whose id matches, so rows that share an id all get the
            // same DZSZJFJ_DMMC.
            if (("" + data_second.get(i).get("WTXYSUUID")).equals(id)){
                data_second.get(i).put("DZSZJFJ_DMMC",names);
            }
        }


        // With three rows, flag goes from 1 to 4 over three callbacks; only at 4 does 4 - 1 equal
        // 3 and the list gets shown.
        if( (flag-1) == data_second.size()){
            showList(data_second);
        }
    }

    private void showList(ArrayList<Map<String, Object>> dataList) {
        refreshAdapter(dataList);
    }
    private void refreshAdapter(ArrayList<Map<String, Object>> dataList) {

        // The first call creates the adapter around the given list. Later calls only notify, which
        // relies on the adapter still holding that same list object.
        if (adapter == null) {
            adapter = new WtxyxxAdapter(dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Backs the list with the flattened row maps; the item id is simply the position.
     */
    private class WtxyxxAdapter extends BaseAdapter{

        List<? extends Map<String, Object>> datas;
        public WtxyxxAdapter(List<? extends Map<String, Object>> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new view is inflated, sized with AutoUtils and tagged with its holder only when
            // there is no view to recycle. A recycled view reuses the holder stored in its tag.
            if(convertView==null){
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.list_item_wtxyxx, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> data = datas.get(position);
            // 协议签订日期
            if (!(""+data.get("XYQDRQ")).isEmpty()) {
                // Only the first ten characters of the date value are shown, which is the
                // yyyy-MM-dd part of a longer timestamp.
                holder.tv_wtxyxx_xyqdrq.setText(nullToEmpty(data.get("XYQDRQ")).substring(0, 10));
            }
            //协议开始时间
            if (!(""+data.get("XYYXQQ")).isEmpty()) {
                holder.tv_wtxyxx_xyyxqq.setText(nullToEmpty(data.get("XYYXQQ")).substring(0, 10));
            }
            // 协议结束时间
            if (!(""+data.get("XYYXQZ")).isEmpty()) {
                holder.tv_wtxyxx_xyyxqz.setText(nullToEmpty(data.get("XYYXQZ")).substring(0, 10));
            }
            // 代征征收项目
            holder.tv_wtxyxx_dzszjfj.setText(nullToEmpty(data.get("DZSZJFJ_DMMC")));
            // 代征范围
            holder.tv_wtxyxx_dzfw.setText(nullToEmpty(data.get("DZFW")));
            holder.tv_wtxyxx_jsyjjsl.setText(nullToEmpty(data.get("JSYJJSL")));
            // 代征起始日期
            if (!(""+data.get("DZQXQ")).isEmpty()) {
                holder.tv_wtxyxx_dzqxq.setText(nullToEmpty(data.get("DZQXQ")).substring(0, 10));
            }
            // 代征截止日期
            if (!(""+data.get("DZQXZ")).isEmpty()) {
                holder.tv_wtxyxx_dzqxz.setText(nullToEmpty(data.get("DZQXZ")).substring(0, 10));
            }
            // 手续费比例
            holder.tv_wtxyxx_sxfbl.setText(nullToEmpty(data.get("SXFBLJH")));
            // 代扣起始日期
            if (!(""+data.get("DKQXQ")).isEmpty()) {
                holder.tv_wtxyxx_dkqxq.setText(nullToEmpty(data.get("DKQXQ")).substring(0, 10));
            }
            // 代扣截止日期
            if (!(""+data.get("DKQXZ")).isEmpty()) {
                holder.tv_wtxyxx_dkqxz.setText(nullToEmpty(data.get("DKQXZ")).substring(0, 10));
            }


            return convertView;
        }

        /**
         * Looks up each row's TextViews once per inflated view, so recycled rows skip repeating
         * findViewById.
         */
        class ViewHolder {
            private View rootView;
            private TextView tv_wtxyxx_xyqdrq;
            private TextView tv_wtxyxx_xyyxqq;
            private TextView tv_wtxyxx_xyyxqz;
            private TextView tv_wtxyxx_dzszjfj;
            private TextView tv_wtxyxx_dzfw;
            private TextView tv_wtxyxx_jsyjjsl;
            private TextView tv_wtxyxx_dzqxq;
            private TextView tv_wtxyxx_dzqxz;
            private TextView tv_wtxyxx_sxfbl;
            private TextView tv_wtxyxx_dkqxq;
            private TextView tv_wtxyxx_dkqxz;


            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.tv_wtxyxx_xyqdrq = (TextView) rootView.findViewById(R.id.tv_wtxyxx_xyqdrq);
                this.tv_wtxyxx_xyyxqq = (TextView) rootView.findViewById(R.id.tv_wtxyxx_xyyxqq);
                this.tv_wtxyxx_xyyxqz = (TextView) rootView.findViewById(R.id.tv_wtxyxx_xyyxqz);
                this.tv_wtxyxx_dzszjfj = (TextView) rootView.findViewById(R.id.tv_wtxyxx_dzszjfj);
                this.tv_wtxyxx_dzfw = (TextView) rootView.findViewById(R.id.tv_wtxyxx_dzfw);
                this.tv_wtxyxx_jsyjjsl = (TextView) rootView.findViewById(R.id.tv_wtxyxx_jsyjjsl);
                this.tv_wtxyxx_dzqxq = (TextView) rootView.findViewById(R.id.tv_wtxyxx_dzqxq);
                this.tv_wtxyxx_dzqxz = (TextView) rootView.findViewById(R.id.tv_wtxyxx_dzqxz);
                this.tv_wtxyxx_sxfbl = (TextView) rootView.findViewById(R.id.tv_wtxyxx_sxfbl);
                this.tv_wtxyxx_dkqxq = (TextView) rootView.findViewById(R.id.tv_wtxyxx_dkqxq);
                this.tv_wtxyxx_dkqxz = (TextView) rootView.findViewById(R.id.tv_wtxyxx_dkqxz);

                }
            }
        }
        /**
         * Turns null into an empty string and anything else into its toString(), so setText never
         * receives the text "null".
         */
        private String nullToEmpty(Object obj) {
            String s = "";
            if (obj == null) {
                s = "";
            } else {
                s = obj.toString();
            }
            return s;
        }

        /**
         * Plain lexicographic comparison. For yyyy-MM-dd strings this matches date order, so
         * compare("2020-05-01", "2020-04-30") is positive.
         */
        private int compare(String str, String str2) {
            return str.compareTo(str2);
        }
    }
