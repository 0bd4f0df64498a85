/*
 * Shows a titled list of returned invoices or returned tax documents, built from the fragment's
 * arguments. When the view is created, injection fills listView, then the arguments give a type
 * key "zjxl" and a serializable list of row maps, and an adapter is set only when that list is
 * non-empty. The type chooses the title, the code-to-text lookup list and which of two inner
 * adapters draws the rows. Both adapters read the shared items, title and type fields, and both
 * turn stored codes into display text through findTextByCode.
 */
package com.zaldavan.gxydbs.module.bsfw.fydj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FydjFpOrSwzlDetailsFragment extends BaseFragment {
    Bundle arguments;
    @ViewInject(R.id.lv_tydj_zl)
    private ListView listView;
    private String type;
    private List<Map<String, Object>> items;
    private String title;
    List<Map<String, Object>> swzjzlList=new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> fpzlList=new ArrayList<Map<String, Object>>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection has to run before loadArguments, because setupAdapter calls setAdapter on
        // listView, which injection fills.
        View view=LayoutInflater.from(mActivity).inflate(R.layout.fragment_tydj_swzl,null);
        ViewUtils.inject(this,view);
        loadArguments();
        return view;
    }
    private void loadArguments(){
        // Any exception while reading arguments, such as a failed cast of the serialized lists, is
        // only printed, and the list keeps no adapter.
        try {
            if(getArguments()!=null){
                arguments=getArguments();
                type=arguments.getString("zjxl");
                items= (List<Map<String, Object>>) arguments.getSerializable("list");
                // With a null or empty list no adapter is set, so the title is never set either.
                if(items!=null&&items.size()>0){
                    setupAdapter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        // "fp" uses the invoice adapter with the DM_FP_FPZL lookup, and "swzj" uses the document
        // adapter with the DM_DJ_SWZJZL lookup. Any other type uses the document adapter showing
        // free-text names and counts, with no lookup list loaded.
        if(type.equals("fp")){
            title="领回发票信息";
            fpzlList= (List<Map<String, Object>>) (List<Map<String, Object>>) arguments.getSerializable("DM_FP_FPZL");
            listView.setAdapter(new JcfpxxAdapter());
        }else if(type.equals("swzj")){
            swzjzlList= (List<Map<String, Object>>) (List<Map<String, Object>>) arguments.getSerializable("DM_DJ_SWZJZL");
            title="领回税务资料信息";
            listView.setAdapter(new JcswzlxxAdapter());
        }else{
            title="领回其它税务资料情况";
            listView.setAdapter(new JcswzlxxAdapter());
        }
        setTitle(title);
    }
    class JcfpxxAdapter extends BaseAdapter{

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
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_tydj_jcfpxx,null);
                holder.fpzlText=(TextView)convertView.findViewById(R.id.tv_jcfp_fpzl);
                holder.fpdmText=(TextView)convertView.findViewById(R.id.tv_jcfp_fpdm);
                holder.fpqshmText=(TextView)convertView.findViewById(R.id.tv_jcfp_fpqshm);
                holder.fpzlhmText=(TextView)convertView.findViewById(R.id.tv_jcfp_fpzlhm);
                holder.slText=(TextView)convertView.findViewById(R.id.tv_jcfp_sl);
                holder.titleText=(TextView) convertView.findViewById(R.id.tv_swzl_title);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            Map<String,Object> map=items.get(position);
            // Rows are numbered from 1, so position 0 shows as "领回发票信息(1)".
            holder.titleText.setText(title+"("+(position+1)+")");
            holder.fpzlText.setText(findTextByCode(map.get("jhfpzlDm"), fpzlList));
            holder.fpdmText.setText(textOrEmpty(map.get("fpDm")));
            holder.fpqshmText.setText(textOrEmpty(map.get("fpqshm")));
            holder.fpzlhmText.setText(textOrEmpty(map.get("fpzzhm")));
            // fpsl is read as a numeric string and then cut to an int, so "25.0" becomes 25 and
            // shows as "25份".
            double sl=Double.parseDouble((String)map.get("fpsl"));
            holder.slText.setText(textOrEmpty((int)sl)+"份");
            return convertView;

        }
        class ViewHolder{
            TextView fpzlText;
            TextView fpdmText;
            TextView fpqshmText;
            TextView fpzlhmText;
            TextView slText;
            TextView titleText;
        }
    };
    /**
     * Gives the object's text, or "" for null or empty text, so a missing field shows as blank
     * rather than "null".
     */
    private String textOrEmpty(Object obj){
        if(obj!=null&&!obj.toString().isEmpty()){
            return obj.toString();
        }
        return "";
    }
    /**
     * Scans the code/text maps in order and returns the text of the first entry whose "code"
     * string equals code. An empty list or no match gives "".
     */
    private String findTextByCode(Object code,List<Map<String,Object>> list){
        if(list.size()>0){
            for(Map<String,Object> map:list){
                if(map.get("code").toString().equals(code)){
                    return map.get("text").toString();

                }
            }
        }
        return "";

    }


    /**
     * Draws tax-document rows. The "swzj" type and the other-document type share one layout, and
     * the second relabels its fields.
     */
    class JcswzlxxAdapter extends BaseAdapter{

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
            ViewHolders holder=null;
            if(convertView==null){
                holder=new ViewHolders();
                convertView= LayoutInflater.from(mActivity).inflate(R.layout.item_tydj_jcswzlxx,null);
                holder.swzjzlText=(TextView)convertView.findViewById(R.id.tv_jcswzl_swzjzl);
                holder.swzjhmText=(TextView)convertView.findViewById(R.id.tv_jcswzl_swzjhm);
                holder.titleText=(TextView)convertView.findViewById(R.id.tv_swzl_title);
                holder.mcText=(TextView)convertView.findViewById(R.id.tv_swzl_mc);
                holder.hmText=(TextView)convertView.findViewById(R.id.tv_zl_hm);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolders) convertView.getTag();
            }
            holder.titleText.setText(title+"("+(position+1)+")");
            Map<String,Object> map=items.get(position);
            // Because type stays the same for the whole fragment, every recycled row takes the
            // same branch and keeps consistent labels.
            if(type.equals("swzj")){
                holder.swzjzlText.setText(findTextByCode(map.get("swzjzlDm"), swzjzlList));
                holder.swzjhmText.setText(textOrEmpty(map.get("swzjhm")));
            }else{
                // The layout's label views are rewritten so the two value fields read as name and
                // quantity.
                holder.mcText.setText("税务资料名称:");
                holder.hmText.setText("数量:");
                holder.swzjzlText.setText(textOrEmpty(map.get("jcqtswzlmc")));
                holder.swzjhmText.setText(textOrEmpty(map.get("jcqtswzlsl")));
            }
            return convertView;
        }
        class ViewHolders{
            TextView swzjzlText;
            TextView swzjhmText;
            TextView titleText;
            TextView mcText;
            TextView hmText;
        }
    };
}
