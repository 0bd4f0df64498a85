/*
 * Outer list adapter for the identity-switch screen. Each row shows a type header above the first
 * identity of its type and nests a one-card NsrzxChangeIdentityTwoAdapter for the identity itself.
 * The display maps and the juge codes are parallel lists indexed by row, and the tap callback is
 * passed unchanged to the inner adapter.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

/**
 * 纳税人中心变更身份
 */
public class NsrzxChangeIdentityOneAdapter extends BaseAdapter {

    private Activity context;
    private List<Map<String, Object>> data;
    /**
     * Type code per row from the fragment; it must be at least as long as data, since getView
     * reads both by the same index.
     */
    private List<Integer> juge;
    private FragmentStatuHd fragmentStatuHd;

    public NsrzxChangeIdentityOneAdapter(Activity context,
                                         List<Map<String, Object>> one, List<Integer> juge, FragmentStatuHd fragmentStatuHd) {
        this.context = context;
        this.data = one;
        this.juge = juge;
        this.fragmentStatuHd=fragmentStatuHd;
    }

    @Override
    public int getCount() {
        return data.size();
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
        ViewHolder holder;
        // AutoUtils.autoSize runs only when a row is first inflated; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_nsrzx_change_identity_one, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //每类身份的第一项显示分组标题
        if (juge.get(position) == 1) {
            holder.ll_delete.setVisibility(View.VISIBLE);
            holder.tv_lx.setText("自然人");
        } else if (juge.get(position) == 2) {
            holder.ll_delete.setVisibility(View.VISIBLE);
            holder.tv_lx.setText("企业/个体工商户");
        } else if(juge.get(position) == 3) {
            holder.ll_delete.setVisibility(View.VISIBLE);
            holder.tv_lx.setText("涉税专业服务机构");
        } else {
            // Codes 4 to 6 hide the header, so later identities of one type appear under that
            // type's single title.
            holder.ll_delete.setVisibility(View.GONE);
        }
        // A new inner adapter is built on every bind. It carries this row's index so that a tap
        // reports the outer position, which is also the index in the fragment's identityList.
        NsrzxChangeIdentityTwoAdapter twoAdapter = new NsrzxChangeIdentityTwoAdapter(context,data.get(position),position,juge.get(position),fragmentStatuHd);
        holder.lv.setAdapter(twoAdapter);
        return convertView;
    }



    class ViewHolder {
        private TextView tv_lx;
        private MyListview lv;
        private LinearLayout ll_delete;



        public ViewHolder(View convertView) {
            tv_lx = (TextView) convertView.findViewById(R.id.tv_zsxx);
            lv = (MyListview) convertView.findViewById(R.id.item_jntzzzk_two);
            ll_delete = (LinearLayout) convertView.findViewById(R.id.delete);
        }
    }
}
