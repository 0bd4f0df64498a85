/*
 * Shows one card per map in the data list, titled with its 1-based index, and gives each card a
 * nested list built by HgzhlyssTwoAdapter from that map. Every card gets the same nine field
 * labels, nine matching row-type codes, the shared option lists and the callback. Edits and
 * deletes are both reported through FragmentStatuHd.onStatusChanged with the card index.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HgzhlyssAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is held by reference. There is one card per element, and each element map
     * becomes the nested adapter's values.
     */
    private List<Map<String, Object>> data;

    /**
     * This is passed unchanged to every nested adapter, which reads entry 0 and entry 1 as dialog
     * choice lists.
     */
    private List<List> optionLists;

    private FragmentStatuHd callback;

    public HgzhlyssAdapter(Context context, List<Map<String, Object>> data, List options, FragmentStatuHd callback) {
        this.context = context;
        this.data = data;
        this.optionLists = options;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_jntzzzk_show, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The title shows position + 1, so the first card reads (1).
        holder.titleText.setText("合规综合利用设施("+ (position+1) + ")");

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports code 2 with the card's map and index. This adapter removes nothing
                // itself, so the refresh only shows a change if the callback altered the shared
                // data list.
                callback.onStatusChanged(data.get(position), position, 2);
                notifyDataSetChanged();
            }
        });

        // A new nested adapter is built on every getView call, so its constructor's dictionary
        // query runs again each time the card is drawn.
        HgzhlyssTwoAdapter adapter = new HgzhlyssTwoAdapter(
                this.context,
                this.data.get(position),
                position,
                this.getHeaderTitles(),
                this.optionLists,
                this.callback,
                this.getItemTypes()
        );

        holder.listView.setAdapter(adapter);

        return view;
    }

    /**
     * Index i labels nested row i. The empty first entry is row 0, whose section the nested
     * adapter hides.
     */
    private List<String> getHeaderTitles() {
        List<String> titles = new ArrayList<>();
        titles.add("");
        titles.add("设施编码");
        titles.add("设施名称");
        titles.add("征收品目");
        titles.add("征收子目");
        titles.add("综合利用固体废物来源");
        titles.add("综合利用产物");
        titles.add("综合利用方式");
        titles.add("综合利用能力（吨/年）");

        return titles;
    }

    /**
     * The codes are index-aligned with getHeaderTitles and must stay nine long with it. Code 2
     * keeps a text input; codes 4 and 5 hide the inputs for picker rows 3, 5 and 4, 7.
     */
    private List<Integer> getItemTypes() {
        List<Integer> types = new ArrayList<>();
        types.add(2);
        types.add(2);
        types.add(2);
        types.add(4);
        types.add(5);

        types.add(4);
        types.add(2);
        types.add(5);

        types.add(2);

        return types;
    }

    class ViewHolder {

        private TextView titleText;

        private LinearLayout expandLayout;

        private ImageView deleteButton;

        private MyListview listView;

        public ViewHolder(View view) {
            this.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
            this.titleText = (TextView) view.findViewById(R.id.tv_zsxx);
            listView = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
            this.expandLayout = (LinearLayout) view.findViewById(R.id.xiang_shang_shou_qi_ll);
        }
    }
}
