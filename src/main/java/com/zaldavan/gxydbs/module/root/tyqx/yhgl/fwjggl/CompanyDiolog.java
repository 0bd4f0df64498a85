/*
 * Dialog that lists company maps and hands back the one tapped. The constructor installs the body
 * layout, hides the button bar, sets the heading from title and gives the list an adapter over
 * companyList. Tapping a row passes that row's map to the listener and dismisses the dialog; the
 * cancel layout only dismisses. The listener is called for each row tap, so it must not be null.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyDiolog extends BaseDialog {
    ListView listView;
    LinearLayout btnLayout;
    LinearLayout cancelLayout;
    AppCompatTextView titleTxt;

    List<Map<String,Object>>companyList = new ArrayList<Map<String,Object>>();
    OnListener listener;

    /**
     * setBodyLayout has to come before the findViewById calls below, because those views belong to
     * that layout.
     */
    public CompanyDiolog(Context context, final String title, List<Map<String, Object>> companyList, OnListener listener) {
        super(context, title);
        setBodyLayout(R.layout.fragment_company);
        // Stored by reference, and the same list is handed to the adapter, so the item clicks and
        // the rows index the same data.
        this.companyList = companyList;
        this.listener=listener;

        btnLayout = (LinearLayout)findViewById(R.id.ll_bt);
        btnLayout.setVisibility(View.GONE);
        titleTxt = (AppCompatTextView)findViewById(R.id.tv_qy);
        titleTxt.setText(title);
        cancelLayout = (LinearLayout)findViewById(R.id.ll_qx);
        listView = (ListView)findViewById(R.id.lv_companyxx);
        listView.setAdapter(new adapter(companyList));

        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes companyList, which is the adapter's items list as built in
                // the constructor.
                listener.onSelect(companyList.get(position));
                CompanyDiolog.this.dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyDiolog.this.dismiss();
            }
        });
    }


    private class adapter extends BaseAdapter {

        private List<Map<String, Object>> items;

        public adapter (List<Map<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Counts companyList while getView reads items. Both point to the list passed to the
            // constructor.
            return companyList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewhodler holder;
            if (convertView == null) {
                convertView=View.inflate(context,R.layout.list_item_company,null);
                holder = new MyViewhodler(convertView);
                // Replaces the tv_jgmc lookup made in the MyViewhodler constructor, so jgmcTxt
                // points at tv_nsrsbh and shows the nsrsbh value.
                holder.jgmcTxt = (TextView)convertView.findViewById(R.id.tv_nsrsbh);
                holder.nsrmcTxt=(TextView)convertView.findViewById(R.id.tv_nsrmc);
                holder.yhsflxTxt = (TextView)convertView.findViewById(R.id.tv_yhsflx);

                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (MyViewhodler) convertView.getTag();
            }

            holder.nsrmcTxt.setText(YhqxLoginHelper.toSafeString(items.get(position).get("nsrmc")));
            holder.jgmcTxt.setText(YhqxLoginHelper.toSafeString(items.get(position).get("nsrsbh")));
            // Every row gets the same fixed type label, whatever the map holds.
            holder.yhsflxTxt.setText("涉税专业服务机构法人");
            return convertView;
        }
    }

    /**
     * Used as a raw type here, so onSelect receives the selected row's map as a plain Object.
     */
    public interface OnListener<T> {
        void onSelect(T item);
    }

    private class MyViewhodler{
        TextView jgmcTxt;
        TextView nsrmcTxt;
        TextView yhsflxTxt;

        MyViewhodler(View rootView){
            jgmcTxt = (TextView)rootView.findViewById(R.id.tv_jgmc);
            nsrmcTxt = (TextView)rootView.findViewById(R.id.tv_nsrmc);
            yhsflxTxt = (TextView)rootView.findViewById(R.id.tv_yhsflx);
        }
    }

}
