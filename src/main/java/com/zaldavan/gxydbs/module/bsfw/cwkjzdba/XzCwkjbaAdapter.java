/*
 * Turns a list of record maps into ListView rows. Each row shows a numbered title and a validity
 * range built from the "yxqq" and "yxqz" values. Inflated rows are reused through a ViewHolder
 * stored as the view's tag. The records list is kept by reference, so the owner can append to it
 * and call notifyDataSetChanged.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;
import java.util.Map;

public class XzCwkjbaAdapter extends BaseAdapter {
    private List<Map<String, Object>> records;
    private Context context;

    public XzCwkjbaAdapter(Context context, List<Map<String, Object>> records){
        this.context=context;
        this.records=records;
    }

    @Override
    public int getCount() {
        return records.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Only a fresh row is inflated and given a holder; a recycled row already carries its
        // holder in the tag.
        if(convertView==null){
            LayoutInflater inflater= LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.item_xz_cwkjba,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Numbering starts at one, so position 0 shows (1).
        holder.nameView.setText("财务会计制度备案（"+(position+1)+"）");

        // Both values must exist and have at least ten characters, since substring(0, 10) throws
        // otherwise; only the first ten characters are shown.
        holder.timeView.setText("（有效期"+records.get(position).get("yxqq").toString().substring(0, 10)+"至"+records.get(position).get("yxqz").toString().substring(0,10)+"）");
        return  convertView;
    }

    class ViewHolder {
        private TextView timeView; // 有效期
        private TextView nameView; // 名称
        public ViewHolder(View view) {
            this.timeView = (TextView)view.findViewById(R.id.item_xz_cwkj_tv_time);
            this.nameView = (TextView)view.findViewById(R.id.item_xz_cwkj_tv_name);
        }
    }

}
