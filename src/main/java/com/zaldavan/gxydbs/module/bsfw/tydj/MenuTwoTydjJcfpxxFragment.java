/*
 * Shows one of two read-only lists, chosen by the "flag" argument: deposited invoice rows when it
 * is "fp", and deposited tax-document rows otherwise. createViewImpl parses the "jcfp" JSON
 * argument and picks the grid keys by whether "ISXG" is "1". It then fills jcfpList or swzlList
 * and attaches the matching adapter, or shows a message when there is nothing to list. The
 * adapters read those lists and isXgFlag, so both must be set before setAdapter. dataList, passed
 * as "list", supplies the code-to-text labels for the document rows.
 */
package com.zaldavan.gxydbs.module.bsfw.tydj;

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
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuTwoTydjJcfpxxFragment extends BaseFragment {


    @ViewInject(R.id.lv_tydj_zl)
    private ListView listView;
    /**
     * Invoice rows for the "fp" case; in the other case it stays empty.
     */
    private List<Map<String,Object>> jcfpList = new ArrayList<Map<String,Object>>();
    /**
     * Tax-document rows for the non-"fp" case, possibly merged from two grids.
     */
    private List<Map<String,Object>> swzlList = new ArrayList<Map<String,Object>>();
    Bundle args;
    /**
     * Code/text lookup entries from the serializable "list" argument; lookupText searches them.
     */
    List<Map<String,Object>> dataList =new ArrayList<Map<String,Object>>();
    /**
     * Copy of the "ISXG" argument; "1" selects the jcfpqkGrid/swzjzlGrid keys here and the
     * jhfpzlMc and fpsl fields in JcfpxxAdapter.
     */
    String isXgFlag = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_tydj_swzl, null);
        // Injection must run before listView is used below, or the field is still null.
        ViewUtils.inject(this, view);
        // Without arguments nothing is parsed and the list gets no adapter.
        if (getArguments() != null){
            args = getArguments();
            dataList = (List<Map<String, Object>>) args.getSerializable("list");
            Map<String,Object> map = JSONUtils.parseMap(args.getString("jcfp"));
            if(args.getString("flag").equals("fp")){
                setTitle("缴存发票信息");
                isXgFlag = args.getString("ISXG");
                // Both cases read a grid from the same parsed map, and each grid keeps its rows
                // under its own name with "lb" appended.
                if(isXgFlag.equals("1")){
                     jcfpList = JSONUtils.getListValue((Map) map.get("jcfpqkGrid"), "jcfpqkGridlb");
                }else{
                    jcfpList = JSONUtils.getListValue((Map) map.get("fpNsrfpjcVOList"), "fpNsrfpjcVOListlb");
                }

                boolean isNull = true;
                // An empty invoice list shows neither a message nor an adapter.
                if(jcfpList.size()>=1){
                    // only the first entry decides whether there is any invoice data
                    if(jcfpList.get(0).containsKey("fpDm") && jcfpList.get(0).get("fpDm")!=null && !jcfpList.get(0).get("fpDm").equals("null")){
                        isNull = false;
                    }
                    if(isNull){
                        AnimDialogHelper.alertConfirmMessage(mActivity, "没有发票信息");
                    }else {
                        listView.setAdapter(new JcfpxxAdapter());
                    }
                }

            }else{
                setTitle("缴存税务资料信息");
                isXgFlag = args.getString("ISXG");
                if(isXgFlag.equals("1")){
                    // If the grid key is absent or null, nothing is listed and no message appears.
                    if(map.containsKey("swzjzlGrid") && map.get("swzjzlGrid")!=null){
                        swzlList = JSONUtils.getListValue((Map) map.get("swzjzlGrid"), "swzjzlGridlb");

                        if(swzlList.size()<1){
                            AnimDialogHelper.alertConfirmMessage(mActivity, "没有缴存税务资料信息");
                        }else{
                            // A first row with a missing or literal "null" code is taken to mean
                            // the grid has no real data.
                            if(swzlList.get(0).get("swzjzlDm")==null || swzlList.get(0).get("swzjzlDm").equals("null")){
                                AnimDialogHelper.alertConfirmMessage(mActivity, "没有缴存税务资料信息");
                            }else{
                                listView.setAdapter(new JcswzlxxAdapter());
                            }
                        }

                    }
                }else {
                    // Non-"1" case: rows come from NsrzjjcxxGrid. When NsrdfjgzjjcxxGrid is
                    // present, its rows are appended after them, so the adapter numbers them in
                    // that order.
                    if(map.containsKey("NsrzjjcxxGrid") && map.get("NsrzjjcxxGrid")!=null){

                        swzlList = JSONUtils.getListValue((Map) map.get("NsrzjjcxxGrid"), "NsrzjjcxxGridlb");

                        if(map.containsKey("NsrdfjgzjjcxxGrid") && map.get("NsrdfjgzjjcxxGrid")!=null){
                            List<Map<String, Object>> listZl = JSONUtils.getListValue((Map) map.get("NsrdfjgzjjcxxGrid"), "NsrdfjgzjjcxxGridlb");
                            swzlList.addAll(listZl);
                        }

                        if(swzlList.size()>0){
                            List<String> codesList = new ArrayList<String>();
                            for (Map<String, Object> swzlmap:swzlList) {
                                codesList.add(swzlmap.get("swzjzlDm").toString());
                            }

                            if(swzlList.size()<1){
                                AnimDialogHelper.alertConfirmMessage(mActivity, "没有缴存税务资料信息");
                            }else{
                                listView.setAdapter(new JcswzlxxAdapter());
                            }

                        }else{
                            // With zero rows, AnimDialogHelper.dismiss is called instead of
                            // showing the message used in the other branches, and no adapter is
                            // set.
                            AnimDialogHelper.dismiss();
                        }

                    }
                }

            }
        }
        return view;
    }

       /**
        * Returns the "text" of the first dataList entry whose "code" string equals the given code,
        * or "" when nothing matches or the list is empty. String.equals gets the raw Object, so a
        * non-String code never matches. For example, code "03" with an entry {code:"03", text:"T"}
        * gives "T".
        */
       private String lookupText(Object swzjzlDm) {
        if (dataList.size()>0){
            for (Map<String,Object> map2 : dataList) {
                if (map2.get("code").toString().equals(swzjzlDm)) {
                    return map2.get("text").toString();
                }
            }
        }
        return "";
    }

    /**
     * Turns null, or an object whose string form is empty, into ""; otherwise returns its
     * toString.
     */
    private String safeString(Object str) {
        if (str == null || str.toString().isEmpty())
            return "";
        else
            return str.toString();
    }


    /**
     * Binds jcfpList rows to item_tydj_jcfpxx views, reading different field names depending on
     * isXgFlag.
     */
    class JcfpxxAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jcfpList.size();
        }

        @Override
        public Object getItem(int position) {
            return jcfpList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            View view = null;
            // A fresh row is inflated and its TextViews are cached in the view tag; recycled rows
            // reuse the cached holder instead of searching again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_tydj_jcfpxx, null);

                viewHolder.fpzlView = (TextView) view.findViewById(R.id.tv_jcfp_fpzl);
                viewHolder.fpdmView = (TextView) view.findViewById(R.id.tv_jcfp_fpdm);
                viewHolder.fpqshmView = (TextView) view.findViewById(R.id.tv_jcfp_fpqshm);
                viewHolder.fpzlhmView = (TextView) view.findViewById(R.id.tv_jcfp_fpzlhm);
                viewHolder.slView = (TextView) view.findViewById(R.id.tv_jcfp_sl);
                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_swzl_title);
                view.setTag(viewHolder);


            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Titles are numbered from 1, so position 0 shows 缴存发票信息(1).
            viewHolder.titleView.setText("缴存发票信息" + "(" + (i+1) + ")");
            Map<String,Object> item= jcfpList.get(i);
            if(isXgFlag.equals("1")){
                viewHolder.fpzlView.setText(safeString(item.get("jhfpzlMc")));
                viewHolder.fpdmView.setText(safeString(item.get("fpDm")));
                viewHolder.fpqshmView.setText(safeString(item.get("fpqshm")));
                viewHolder.fpzlhmView.setText(safeString(item.get("fpzzhm")));
                // The count arrives as a string and is cut to a whole number: "12.0" parses to
                // 12.0, casts to 12 and shows as 12份, while "3.7" shows 3份.
                String Nsfsl = (String) item.get("fpsl");
                double nsfsl = Double.parseDouble(Nsfsl);
                int NsfInt = (int) nsfsl;
                viewHolder.slView.setText(safeString(NsfInt)+ "份");
            }else{
                viewHolder.fpzlView.setText(safeString(item.get("fpzlmc")));
                viewHolder.fpdmView.setText(safeString(item.get("fpDm")));
                viewHolder.fpqshmView.setText(safeString(item.get("fpqshm")));
                viewHolder.fpzlhmView.setText(safeString(item.get("fpzzhm")));
                // Same conversion as above, but read from the fs field.
                String NsfslBig = (String) item.get("fs");
                double nsfslBig = Double.parseDouble(NsfslBig);
                int nsfslIn = (int)nsfslBig;
                viewHolder.slView.setText(safeString(nsfslIn)+ "份");
            }

            return view;
        }

        class ViewHolder {
            private TextView fpzlView, fpdmView,fpqshmView,fpzlhmView,slView,titleView;
        }
    }

    /**
     * Binds swzlList rows. The type column shows the dataList label for swzjzlDm, and the number
     * column shows swzjhm.
     */
    class JcswzlxxAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return swzlList.size();
        }

        @Override
        public Object getItem(int position) {
            return swzlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) { // 缴存税务资料信息

            ViewHolders viewHolder = null;
            View view = null;
            if (convertView == null) {
                viewHolder = new ViewHolders();
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_tydj_jcswzlxx, null);

                viewHolder.swzlView = (TextView) view.findViewById(R.id.tv_jcswzl_swzjzl);
                viewHolder.hmView = (TextView) view.findViewById(R.id.tv_jcswzl_swzjhm);
                viewHolder.titleView  = (TextView) view.findViewById(R.id.tv_swzl_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolders) convertView.getTag();
                view = convertView;
            }


            // Numbered from 1 like the invoice rows, so position 2 shows 缴存税务资料信息(3).
            viewHolder.titleView.setText("缴存税务资料信息" + "(" + (i+1) + ")");
            Map<String,Object> item= swzlList.get(i);
            viewHolder.swzlView.setText(lookupText(item.get("swzjzlDm")));
            viewHolder.hmView.setText(safeString(item.get("swzjhm")));

            return view;
        }

        class ViewHolders {
            private TextView swzlView, hmView,titleView;
        }
    }
}
