/*
 * Adapter for the filter rows, one per entry in names. types picks each row's look and editor, and
 * values holds each row's current text under its position as a string. Tapping a row opens a code
 * dialog (type 1), a date picker whose result is cut to a range start or end (types 2 and 3), or a
 * plain date picker (type 4); other types have no tap action. Each pick writes into values, sends
 * a copy to callback with request code 2 and updates the tapped row's views directly.
 */
package com.zaldavan.gxydbs.module.ssda;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YhscxGySxTwoAdapter extends BaseAdapter{
    private Activity context;
    private List<String> names;
    private Map<String, Object> values;
    private int style;
    private List<Integer> types;
    private YhscxSxHdjk callback;
    private List<List<Map<String, Object>>> dmfyList;

    /**
     * values is stored as given, so picks made here change the caller's map.
     */
    public YhscxGySxTwoAdapter(Activity context, List<String> names, List<Integer> types , Map<String, Object> values, int style, List<List<Map<String, Object>>> dmfyList, YhscxSxHdjk callback) {
        this.context = context;
        this.values = values;
        this.names = names;
        this.style = style;
        this.types = types;
        this.callback = callback;
        this.dmfyList = dmfyList;
    }

    @Override
    public int getCount() {
        // types and values are read at the same positions, so types needs at least as many entries
        // as names.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from names and values by position, so getView does not use
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled with the holder kept in the view's tag. Every view is rebound and gets
        // a new click listener below, so the listener always uses the current position.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_yhscx_gy_sx_new, null);
            holder = new ViewHolder(mView);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }

        holder.titleView.setText(names.get(position));
        holder.nameView.setText(names.get(position));

        // A missing key or null value concatenates to the text null and is shown blank. All three
        // text views get the same value, and the type decides which one is visible.
        if(("" + values.get("" + position)).equals("null")){
            holder.valueView.setText("");
        }else {
            holder.valueView.setText("" + values.get("" + position));
        }
        if(("" + values.get("" + position)).equals("null")){
            holder.dateView.setText("");
        }else {
            holder.dateView.setText("" + values.get("" + position));
        }

        if(("" + values.get("" + position)).equals("null")){
            holder.editView.setText("");
        }else {
            holder.editView.setText("" + values.get("" + position));
        }

        // Type 1 shows the name and the picked code name; types 2 and 3 show the title and a date;
        // type 4 shows the name and a date; any other type shows the title and an edit field.
        if (types.get(position) == 1) {
            holder.titleView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.valueView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            holder.editView.setVisibility(View.GONE);
        } else if (types.get(position) == 2 || types.get(position) == 3) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.GONE);
        }else if (types.get(position) == 4) {
            holder.titleView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.valueView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.GONE);
        }else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.editView.setVisibility(View.VISIBLE);
        }

        final ViewHolder finalHolder = holder;

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (types.get(position) == 1) {
                    PbUtils.showCallDmDialog(context, names.get(position), dmfyList.get(position), new CallDm() {
                        @Override
                        public void onPairSelected(String dCode, String dName) {
                            // The picked name goes under the row's own key.
                            values.put("" + position, dName);

                            // The code goes under a key counted back from the end of values, with
                            // the size taken after the name was stored. Example: with keys 0 to 5
                            // present the size is 6, so a pick on position 1 stores the code under
                            // key 4.
                            values.put("" + (values.size() - (position + 1)), dCode);

                            Map<String, Object> map = new HashMap<>();
                            map.putAll(values);
                            callback.onValueSelected(map, 2);

                            // The views are set directly, so the row shows the pick without
                            // notifyDataSetChanged.
                            finalHolder.valueView.setText(dName);
                            finalHolder.dateView.setText(dName);
                            finalHolder.editView.setText(dName);
                        }
                    });
                } else if (types.get(position) == 2 || types.get(position) == 3) {
                    if (types.get(position) == 2) {
                        DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                            @Override
                            public void onServerTime(String serverTime) {
                                // Type 2 stores element 0 of getQuarterRange for the picked time
                                // and type 3 stores element 1, the same elements YhscxGySxFragment
                                // uses as reset defaults.
                                String[] time = DateUtils.getQuarterRange(serverTime,0);
                                values.put("" + position, time[0]);

                                Map<String, Object> map = new HashMap<>();
                                map.putAll(values);
                                callback.onValueSelected(map, 2);

                                finalHolder.valueView.setText(time[0]);
                                finalHolder.dateView.setText(time[0]);
                                finalHolder.editView.setText(time[0]);
                            }
                        });
                    } else {
                        DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                            @Override
                            public void onServerTime(String serverTime) {
                                String[] time = DateUtils.getQuarterRange(serverTime,0);
                                values.put("" + position, time[1]);

                                Map<String, Object> map = new HashMap<>();
                                map.putAll(values);
                                callback.onValueSelected(map, 2);

                                finalHolder.valueView.setText(time[1]);
                                finalHolder.dateView.setText(time[1]);
                                finalHolder.editView.setText(time[1]);
                            }
                        });
                    }
                }else if (types.get(position) == 4) {
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String serverTime) {
                            // Type 4 stores the picked time string unchanged.
                            values.put("" + position, serverTime);

                            Map<String, Object> map = new HashMap<>();
                            map.putAll(values);
                            callback.onValueSelected(map, 2);

                            finalHolder.valueView.setText(serverTime);
                            finalHolder.dateView.setText(serverTime);
                            finalHolder.editView.setText(serverTime);
                        }
                    });
                }

            }
        });
        return mView;
    }

    /**
     * Caches the five views of item_yhscx_gy_sx_new, so findViewById runs only once per inflated
     * row.
     */
    class ViewHolder {
        private TextView titleView;

        private TextView nameView;
        private TextView valueView;
        private TextView dateView;
        private EditText editView;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_mc_ks);
            nameView = (TextView) view.findViewById(R.id.item_mc);
            valueView = (TextView) view.findViewById(R.id.item_tan_chu_xz_tv);
            dateView = (TextView) view.findViewById(R.id.item_rq_xz_tv);
            editView = (EditText) view.findViewById(R.id.et_tzzl_show);
        }
    }
}
