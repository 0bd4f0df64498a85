/*
 * Renders each invoice order row from the list shared with the owning fragment, and reports two
 * button taps back to the listener with the row position. Raw field values are shown through
 * string concatenation, so a missing value appears as "null". Several coded fields are mapped to
 * fixed labels. Views are inflated once and reused through a ViewHolder kept in the row's tag.
 */
package com.zaldavan.gxydbs.module.bsfw.ddwlxq;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.List;
import java.util.Map;

public class FpwlddxqAdapter extends BaseAdapter {
    private Activity context;
    /**
     * This is the same list object that FpwlddxqFragment clears and refills in place. It is read
     * live, so changes appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> dataList;
    private FragmentStatuHd listener;

    public FpwlddxqAdapter(Activity context,
                           List<Map<String, Object>> dataList, FragmentStatuHd listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list is refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row inflates a layout; a recycled row reuses the ViewHolder stored in its
        // tag. Every field below must therefore be set on each call, or the row would keep an
        // earlier row's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.fragment_fpddwlxq_list, null);
            viewHolder = new ViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvFpmc.setText(""+dataList.get(position).get("fpmc"));
        viewHolder.tvFphm.setText("发票号码："+dataList.get(position).get("fphm"));

//		qpfs 取票方式 1 大厅领取，其他 快递领取
        if((""+dataList.get(position).get("qpfs")).equals("1")){
            viewHolder.tvQpfs.setText("大厅领取");
        }else{
            viewHolder.tvQpfs.setText("快递领取");
        }

//		blzt:办理状态
        if((""+dataList.get(position).get("blzt")).equals("2")){
            viewHolder.tvBjzt.setText("已办理");
        }else{
            viewHolder.tvBjzt.setText("已完结");
        }

        // Only this one code gets a fixed label. Other rows show slswsxMc, which FpwlddxqFragment
        // asks DMUtils to fill from slswsxDm before it refreshes the list.
        if((""+dataList.get(position).get("slswsxDm")).equals("SLSXW09108984")){
            viewHolder.tvSqsx.setText("发票领用");
        }else{
            viewHolder.tvSqsx.setText(dataList.get(position).get("slswsxMc")+"");
        }

        // Longer values are cut to their first ten characters, so a 19-character timestamp shows
        // only its leading 10. Values of ten characters or fewer show whole.
        if((""+dataList.get(position).get("sqrq")).length()>10){
            viewHolder.tvSqrq.setText((""+dataList.get(position).get("sqrq")).substring(0, 10));
        }else{
            viewHolder.tvSqrq.setText(""+dataList.get(position).get("sqrq"));
        }
        viewHolder.tvFpsl.setText(""+dataList.get(position).get("fpsl"));

        // Listeners are replaced on every bind so that a recycled view reports its current
        // position. The fragment's handler treats status 1 as the order-detail tap and any other
        // status as the logistics tap.
        viewHolder.tvCxdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStatusChanged(null, 1, position);
            }
        });
        viewHolder.tvWlgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStatusChanged(null, 2, position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        private TextView tvFpmc;
        private TextView tvFphm;
        private TextView tvBjzt;
        private TextView tvQpfs;
        private TextView tvSqsx;
        private TextView tvSqrq;
        private LinearLayout llZs;
        private TextView tvFpsl;
        private TextView tvDbzs;
        private TextView tvCxdd;
        private TextView tvWlgz;

        public ViewHolder(View itemView, final int position) {
            tvFpmc = (TextView) itemView.findViewById(R.id.tv_fpmc);
            tvFphm = (TextView) itemView.findViewById(R.id.tv_fphm);
            tvBjzt = (TextView) itemView.findViewById(R.id.tv_bjzt);
            tvQpfs = (TextView) itemView.findViewById(R.id.tv_qpfs);
            tvSqsx = (TextView) itemView.findViewById(R.id.tv_sqsx);
            tvSqrq = (TextView) itemView.findViewById(R.id.tv_sqrq);
            tvFpsl = (TextView) itemView.findViewById(R.id.tv_fpsl);
            llZs = (LinearLayout) itemView.findViewById(R.id.ll_ddzs);
            tvDbzs = (TextView) itemView.findViewById(R.id.tv_dbzs);
            tvCxdd = (TextView) itemView.findViewById(R.id.tv_cxdd);
            tvWlgz = (TextView) itemView.findViewById(R.id.tv_wlgz);
        }
    }
}
