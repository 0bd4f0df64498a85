/*
 * Adapter that shows each name next to the value stored under its position as a string in values.
 * Tapping a row reports fieldIndex and the row position to listener, but only for rows whose name
 * is an empty string.
 */
package com.zaldavan.gxydbs.module.ssda;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class YhscxTwoAdapter extends BaseAdapter{
    private Activity context;
    private List<String> names;
    private Map<String, Object> values;
    /**
     * Passed back unchanged as the first argument of onResult.
     */
    private int fieldIndex;
    private TysbHdJk listener;


    public YhscxTwoAdapter(Activity context, List<String> names, Map<String, Object> values, int fieldIndex, TysbHdJk listener) {
        this.context = context;
        this.values = values;
        this.names = names;
        this.fieldIndex = fieldIndex;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return names.size();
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
    public View getView(final int position, View mView, ViewGroup parent) {
        ViewHolder holder;
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_yhscx_new_two, null);
            holder = new ViewHolder(mView);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }

        holder.titleView.setText(names.get(position));
        // A missing key or null value concatenates to the text null and is shown blank.
        if(("" + values.get("" + position)).equals("null")){
            holder.valueView.setText("");
        }else {
            holder.valueView.setText("" + values.get("" + position));
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenation turns a null name into the text null, so only a name that is
                // exactly empty passes.
                if (("" + names.get(position)).equals("")) {
                    listener.onResult(fieldIndex, position);
                }
            }
        });

        return mView;
    }

    /**
     * Caches the two text views, so findViewById runs once per inflated row.
     */
    class ViewHolder {
        private TextView titleView;
        private TextView valueView;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_mc);
            valueView = (TextView) view.findViewById(R.id.item_zbmz_xx);
        }
    }
}
