/*
 * Shows a read-only list built from a serialized map passed in the fragment arguments under
 * "smap". createViewImpl inflates and injects the layout, then hands listMap.getListcolum() to
 * MyYjkAdapter. Each item of that list is a map whose "column" entry is a list of name/value maps,
 * and getView copies five known names into the row's TextViews.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 税务事项  已缴款信息  --- 查询
 */
public class MyDeclareYjkFragment extends BaseFragment {
    /**
     * Set only from the arguments; when getArguments() returns null it stays null and the list
     * gets no adapter.
     */
    private MyDeclareFragment.SeriableListMap listMap;
    @ViewInject(R.id.lv_wdsb_yjk_detail)
    private ListView detailList;
    private Bundle args;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("已缴款信息");
        View view = inflater.inflate(R.layout.fragment_mine_declare_jk_detail, container, false);
        // Injection must run before detailList is touched, because the @ViewInject field is filled
        // from the inflated view here.
        ViewUtils.inject(this, view);
        args = getArguments();
        if(null != args){
            listMap = (MyDeclareFragment.SeriableListMap)args.getSerializable("smap");
            detailList.setAdapter(new MyYjkAdapter(mActivity,listMap.getListcolum()));
        }
        return view;
    }

    /**
     * Keeps the list it is given and does not copy it, so getCount and getItem read the same list
     * held by listMap.
     */
    class MyYjkAdapter extends BaseAdapter {
        List<Map<String, Object>> items;
        Context context;
        public MyYjkAdapter(Context context, List<Map<String, Object>> items){
            this.context = context;
            this.items = items;
        }
        @Override
        public int getCount(){
            return items.size();
        }

        @Override
        public Object getItem(int position){
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder = null;
            // A new row view is inflated and its five TextViews are looked up once; recycled rows
            // reuse them through the tag set below.
            if(convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_wdsb_yjkxx, null);
                holder.amountView = (TextView) convertView.findViewById(R.id.tv_wdsb_yjx_jkje);
                holder.taxTypeView = (TextView)convertView.findViewById(R.id.tv_wdsb_yjx_yzpzzl);
                holder.taxItemView = (TextView)convertView.findViewById(R.id.tv_wdsb_yjx_zsxm);
                holder.periodStartView = (TextView) convertView.findViewById(R.id.tv_wdsb_yjx_ssqq);
                holder.periodEndView = (TextView) convertView.findViewById(R.id.tv_wdsb_yjx_ssqz);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            // Each row carries its fields as a list of maps with "name" and "value" keys rather
            // than as flat keys, so the fields have to be found by scanning.
            List<Map<String, Object>> lt3 = (List<Map<String, Object>>)items.get(position).get("column");
            for (int i = 0; i < lt3.size(); i++)
            {
                // Every column map needs a non-null "name", and the two period columns need a
                // non-null "value", because toString is called on them; names other than the five
                // matched here are ignored.
                if( lt3.get(i).get("name").toString().equals("YZPZZLDM") )
                {
                    holder.taxTypeView.setText(WdsbUtils.toNonNullString((lt3.get(i).get("value")+"")));
                }
                else if( lt3.get(i).get("name").toString().equals("ZSXM_DM") )
                {
                    holder.taxItemView.setText(WdsbUtils.toNonNullString((lt3.get(i).get("value")+"")));
                }
                else if( lt3.get(i).get("name").toString().equals("SKSSQQ") )
                {
                    // replaceAll with "/" swaps every slash for a dash, so "a/b/c" is shown as
                    // "a-b-c".
                    holder.periodStartView.setText(lt3.get(i).get("value").toString().replaceAll("/","-"));
                }
                else if( lt3.get(i).get("name").toString().equals("SKSSQZ") )
                {
                    holder.periodEndView.setText(lt3.get(i).get("value").toString().replaceAll("/","-"));
                }
                else if( lt3.get(i).get("name").toString().equals("YBTSE") )
                {
                    holder.amountView.setText(NumberUtils.formatTwoDecimals(lt3.get(i).get("value")));
                }
            }
            return convertView;
        }

        /**
         * Caches the row's TextViews so getView skips findViewById on recycled views.
         */
        class ViewHolder
        {
            TextView taxTypeView;
            TextView taxItemView;
            TextView periodStartView;
            TextView periodEndView;
            TextView amountView;
        }
    }
}
