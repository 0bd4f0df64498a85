/*
 * Lets the user pick one taxpayer from a list of maps, each shown with its name, legal
 * representative, finance head and a yes/no flag. The constructor reuses the shared list layout,
 * hides its button bar, attaches the inner adapter and titles the dialog with the entry count. A
 * row tap reports only the position to the OnListener and then dismisses the dialog. The cancel
 * text dismisses it with no callback. Callers find the chosen map by indexing the list they passed
 * in.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class NsrXxDiolog extends BaseDialog implements View.OnClickListener{
    /**按钮*/
    LinearLayout buttonBar;
    /**标题栏*/
    TextView titleView;
    /**取消*/
    TextView cancelView;
    /**数据*/
    List<Map<String,Object>> items;
    /** 列表数据*/
    ListView listView;
    /**选中接口*/
    OnListener listener;

    public NsrXxDiolog(Context context, String title, List<Map<String,Object>> list, OnListener listener) {
        super(context, title);
        this.listener = listener;
        this.items = list;
        setBodyLayout(R.layout.fragment_nsrxxlb);
        buttonBar = (LinearLayout)findViewById(R.id.ll_bt);
        buttonBar.setVisibility(View.GONE);
        listView  = (ListView)findViewById(R.id.lv_zzslb);
        listView.setAdapter(new adapter(items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击列表项回调选中的位置并关闭对话框
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The second argument holds no row data, so the position is the only selection
                // result.
                listener.onSelect(position,"");
                dismiss();
            }
        });
        titleView = (TextView)findViewById(R.id.tv_bt);
        // For example, a list of 2 maps makes the title report 2 taxpayers.
        titleView.setText("共有"+list.size()+"户纳税人，请选择1户");
        cancelView = (TextView)findViewById(R.id.tv_qx);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private class adapter extends BaseAdapter {
        private List<Map<String,Object>> items;

        public adapter(List<Map<String,Object>> items) {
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
            // The index serves as the id, so ids shift if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MyViewhodler holder = null;
            // Inflation, view lookup and autoSize run only for a new row. A recycled row gets its
            // holder back from the tag.
            if(null==view){
                holder = new MyViewhodler();
                view = View.inflate(context, R.layout.list_item_nsrxx_bd, null);
                holder.nameView = (TextView)view.findViewById(R.id.tv_nsrmc);
                holder.legalPersonView = (TextView)view.findViewById(R.id.tv_frxm);
                holder.chiefAccountantView = (TextView)view.findViewById(R.id.tv_cwfzrxm);
                holder.taxFlagView = (TextView)view.findViewById(R.id.tv_kqsybz);
                view.setTag(holder);
                AutoUtils.autoSize(view);
            }else{
                holder = (MyViewhodler)view.getTag();
            }
            Map<String,Object> item = items.get(position);
            if(item!=null){
                // Values are cast to String, so the maps must store these fields as strings.
                holder.nameView.setText((String) item.get("nsrmc"));
                holder.legalPersonView.setText((String) item.get("fddbrxm"));
                holder.chiefAccountantView.setText((String) item.get("cwfzrxm"));
                // Only the exact string "Y" shows 是, while "y", "N", an empty value or a missing
                // key all show 否. Calling equals on the literal keeps a null value from throwing.
                if("Y".equals((String) item.get("kqccsztdjbz"))){
                    holder.taxFlagView.setText("是");
                }else{
                    holder.taxFlagView.setText("否");
                }

            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the four text views of one row so recycled rows skip findViewById.
     */
    private class MyViewhodler{
        TextView nameView;
        TextView legalPersonView;
        TextView chiefAccountantView;
        TextView taxFlagView;
    }

    /**
     * Callback for the tapped row. It receives the position in the list given to the constructor.
     */
    public interface OnListener{
        public void onSelect(int position,String nsr);
    }
}
