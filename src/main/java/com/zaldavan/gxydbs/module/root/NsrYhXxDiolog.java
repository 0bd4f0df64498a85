/*
 * Presents a list of "id-name" strings as taxpayer rows and returns the tapped one. The
 * constructor installs the shared list layout, hides its button bar, binds the strings to the
 * inner adapter and titles the dialog with the count. A tap passes the position and the unsplit
 * string to the OnListener, then dismisses the dialog. The cancel text dismisses it with no
 * callback. The adapter splits each string on hyphens to fill the two columns.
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

public class NsrYhXxDiolog extends BaseDialog implements View.OnClickListener{
    /**按钮*/
    LinearLayout buttonBar;
    /**标题栏*/
    TextView titleView;
    /**取消*/
    TextView cancelView;
    /**数据*/
    List<String> items;
    /** 列表数据*/
    ListView listView;
    /**选中接口*/
    OnListener listener;

    public NsrYhXxDiolog(Context context, String title, List<String> list, OnListener listener) {
        super(context, title);
        this.listener = listener;
        this.items = list;
        setBodyLayout(R.layout.fragment_nsrxxlb);
        buttonBar = (LinearLayout)findViewById(R.id.ll_bt);
        buttonBar.setVisibility(View.GONE);
        listView  = (ListView)findViewById(R.id.lv_zzslb);
        listView.setAdapter(new adapter(items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击列表项回调选中的数据并关闭对话框
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The caller receives the whole original string, not the split parts.
                listener.onSelect(position,items.get(position));
                dismiss();
            }
        });
        titleView = (TextView)findViewById(R.id.tv_bt);
        // For example, 4 strings make the title report 4 taxpayers.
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
        public View getView(int position, View view, ViewGroup parent) {
            MyViewhodler holder = null;
            // Only a new row is inflated, bound to a holder via the tag and scaled by autoSize.
            // Recycled rows reuse the cached views.
            if(null==view){
                holder = new MyViewhodler();
                view = View.inflate(context, R.layout.list_item_nsryhxx, null);
                holder.nameView = (TextView)view.findViewById(R.id.tv_nsrmc);
                holder.taxIdView = (TextView)view.findViewById(R.id.tv_nsrsbh);
                view.setTag(holder);
                AutoUtils.autoSize(view);
            }else{
                holder = (MyViewhodler)view.getTag();
            }
            // 数据格式为"识别号-名称"
            String item = items.get(position);
            if(item!=null){
                // Example: "123-ABC" shows 123 as the id and ABC as the name. For "123-A-B" the
                // name shows only A, since later pieces are dropped.
                holder.taxIdView.setText(item.split("-")[0]);
                holder.nameView.setText(item.split("-")[1]);

            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the id and name views of one row.
     */
    private class MyViewhodler{
        TextView nameView;
        TextView taxIdView;
    }

    /**
     * Receives the tapped position and its raw string.
     */
    public interface OnListener{
        public void onSelect(int position,String nsr);
    }
}
