/*
 * Base for a selection dialog. The inner adapter shows the items, the current filtered subset is
 * kept in filteredItems, and a choice is reported through an OnListener as a name and a code.
 * listener and filteredItems are package-private, and the helper listener classes in this package
 * read and write them directly.
 */
package com.zaldavan.gxydbs.module.bsfw.gdzyssb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.List;
import java.util.Map;

public class UtilsDialog  extends BaseDialog implements View.OnClickListener{

    OnListener listener;
    List<Map<String,Object>> filteredItems;

    /**
     * Passes null to BaseDialog, so no context is supplied through this constructor.
     */
    protected UtilsDialog() {
        super(null);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the chosen entry's display text and its code.
     */
    public interface OnListener{
        void onItemSelected(String name, String code);
    }

    /**
     * Caches a row's TextView in the view's tag, so recycled rows skip findViewById.
     */
    private class MyViewhodler{
        TextView label;
    }

    /**
     * 数据适配器
     *
     */
    class adapter extends BaseAdapter {
        private List<Map<String,Object>> items;

        public adapter(List<Map<String,Object>> items) {
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, so an id refers to a different item after the list is
            // refiltered.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            MyViewhodler viewhodler = null;
            if(convertView == null){
                viewhodler = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_popwindows, null);
                viewhodler.label = (TextView) convertView
                        .findViewById(R.id.tv_view);
                convertView.setTag(viewhodler);
            }else{
                viewhodler = (MyViewhodler) convertView.getTag();
            }
            // Every item must carry a non-null text entry, or toString throws here.
            viewhodler.label.setText(items.get(i).get("text").toString());
            return convertView;
        }
    }

}
