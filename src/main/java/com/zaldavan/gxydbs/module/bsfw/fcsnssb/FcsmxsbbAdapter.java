/*
 * Backs an outer list where each row is a titled group. Each group's strings go to an inner
 * MyListview through a freshly built FcsmxsbbTotalAdapter. Whether the inner list is shown comes
 * from the shared statesMap keyed by row position. Tapping a row flips that entry and calls
 * notifyDataSetChanged, so the next bind applies the new visibility.
 */
package com.zaldavan.gxydbs.module.bsfw.fcsnssb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.List;
import java.util.Map;

public class FcsmxsbbAdapter extends BaseAdapter{

    private Context context;
    private List<List<String>> groupList;


    // true = group collapsed
    private Map<Integer, Boolean> statesMap;

    /**
     * The map is stored by reference, so toggles made here are visible to the caller that created
     * it.
     */
    public FcsmxsbbAdapter(Context context, List<List<String>> groupList, Map<Integer, Boolean> statesMap) {
        this.context = context;
        this.groupList = groupList;
        this.statesMap = statesMap;
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_bsfw_cztdsyssb_sbxx, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);//绑到convertView上
        } else {
            holder = (ViewHolder) convertView.getTag();//取出holder
        }
        if (groupList.size() > 0){
            //设置子列表
            FcsmxsbbTotalAdapter detailAdapter = new FcsmxsbbTotalAdapter(context, groupList.get(position));
            holder.groupListView.setAdapter(detailAdapter);

            // get() is auto-unboxed, so a position with no entry in the map throws a
            // NullPointerException; the map must cover every index below getCount().
            if (statesMap.get(position)) {
                holder.groupListView.setVisibility(View.GONE);
            } else {
                holder.groupListView.setVisibility(View.VISIBLE);
            }
        }



        // Titles count from 1: position 0 shows "(1)" and position 2 shows "(3)".
        holder.infoText.setText("从价计征减免税("+(position+1)+")");

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: position 1 starts true (hidden), so one tap stores false and the rebind
                // shows its inner list; a second tap hides it again.
                if (statesMap.get(position)) {
                    statesMap.put(position, false);
                } else {
                    statesMap.put(position, true);
                }
                // Visibility is applied only in getView, so this rebind is what makes the toggle
                // show on screen.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the inner list and the title text view so recycled rows skip findViewById.
     */
    class ViewHolder {
        private MyListview groupListView;
        private TextView infoText;

        public ViewHolder(View view) {
            groupListView = (MyListview) view.findViewById(R.id.item_fragment_bsfw_cztdsyssb_mulu_mlv);
            infoText = (TextView) view.findViewById(R.id.item_fragment_bsfw_cztdsyssb_mulu_tv_show_info);

        }
    }
}
