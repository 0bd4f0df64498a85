/*
 * Shows a list of taxpayer entries in a dialog and reports the one the user taps. The constructor
 * fills the dialog body from a shared list layout, hides its button bar, binds the given maps to
 * the inner adapter and sets the title to the entry count. Tapping a row passes its position and
 * map to the OnListener and then closes the dialog. The cancel text closes it without a callback.
 * The adapter and the click handler read the same list, so a row's position indexes both.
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

public class NsrByhxxDiolog extends BaseDialog implements View.OnClickListener{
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

    public NsrByhxxDiolog(Context context, String title,List<Map<String,Object>> list,OnListener listener) {
        super(context, title);
        this.listener = listener;
        this.items = list;
        setBodyLayout(R.layout.fragment_nsrxxlb);
        buttonBar = (LinearLayout)findViewById(R.id.ll_bt);
        // Tapping a row is the only way to choose, so the layout's button bar is hidden.
        buttonBar.setVisibility(View.GONE);
        listView  = (ListView)findViewById(R.id.lv_zzslb);
        listView.setAdapter(new adapter(items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击列表项回调选中的数据并关闭对话框
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                listener.onSelect(position,items.get(position));
                dismiss();
            }
        });
        titleView = (TextView)findViewById(R.id.tv_bt);
        // The count comes from the list passed in, e.g. 3 maps give a title reporting 3 taxpayers.
        titleView.setText("共有"+list.size()+"户纳税人，请选择1户");
        cancelView = (TextView)findViewById(R.id.tv_qx);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the caller gets no selection.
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
            // Ids are plain indexes, so they change if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MyViewhodler holder = null;
            // A row is inflated and its views looked up only when no recycled view is offered. The
            // holder kept in the tag lets reused rows skip findViewById, and autoSize scales only
            // new rows.
            if(null==view){
                holder = new MyViewhodler();
                view = View.inflate(context, R.layout.list_item_nsrbyhxx, null);
                holder.typeView = (TextView) view.findViewById(R.id.tv_yhlx);
                holder.nameView = (TextView) view.findViewById(R.id.tv_nsrmc);
                holder.taxIdView = (TextView) view.findViewById(R.id.tv_nsrsbh);
                view.setTag(holder);
                AutoUtils.autoSize(view);
            }else{
                holder = (MyViewhodler)view.getTag();
            }
            Map<String,Object> item = items.get(position);
            if(item!=null) {
                // Appending "" turns any value type into text, so a number shows in its string
                // form.
                holder.typeView.setText(item.get("yhlx") + "");
                holder.taxIdView.setText(item.get("nsrsbh") + "");
                holder.nameView.setText(item.get("nsrmc") + "");
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the three text views of one row.
     */
    private class MyViewhodler{
        TextView typeView;
        TextView nameView;
        TextView taxIdView;
    }

    public interface OnListener{
        public void onSelect(int position,Map<String,Object> nsr);
    }
}
