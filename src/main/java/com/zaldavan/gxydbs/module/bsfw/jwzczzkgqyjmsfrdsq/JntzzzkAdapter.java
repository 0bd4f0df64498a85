/*
 * Lists investor records, one block per map in list, with each heading numbered from 1. Each block
 * gets a nested list built by JntzzzkTwoAdapter from that record, a fixed set of row labels and a
 * set of row types. Deletion goes through the status handler with status 2 instead of touching
 * list here, so the handler's owner decides what happens to the data.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>功能描述：境内投资者信息适配器</p>
 */
public class JntzzzkAdapter extends BaseAdapter{


    private Context context;

    private List<Map<String, Object>> list;

    private Map<Integer, Boolean> isCheck;

    private FragmentStatuHd statusHandler;

    public JntzzzkAdapter(Context context, List<Map<String, Object>> list, Map<Integer,Boolean> isCheck, FragmentStatuHd statusHandler) {
        this.context = context;
        this.list = list;
        this.isCheck = isCheck;
        this.statusHandler=statusHandler;
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is reset on every bind, so a recycled view deletes the record it now shows.
        // Record 0 can't be removed. Other records are reported with status 2, and the redraw
        // relies on the handler having already changed list.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position==0){
                    Toast.makeText(context, "第一条不能删除！", Toast.LENGTH_SHORT).show();
                }else{
                    statusHandler.onStatusChanged(list.get(position),position,2);
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.summaryText.setText("境内投资情况(" + (position + 1) + ")");
        // A new inner adapter is made on every bind, with fresh label and type lists each time.
        JntzzzkTwoAdapter adapter = new JntzzzkTwoAdapter(context,list.get(position),position,getlbmc(),statusHandler,gettypes());
        viewHolder.innerList.setAdapter(adapter);
        return convertView;
    }

    /**
     * Nine row labels, matched by index with gettypes. The labels at 0 and 2 repeat, and so do the
     * labels at 7 and 8.
     */
    private List<String> getlbmc(){
        List<String> listr=new ArrayList<String>();;
        listr.add("纳税人名称");
        listr.add("纳税人识别号");
        listr.add("纳税人名称");
        listr.add("注册地址");
        listr.add("邮政编码");
        listr.add("联系电话");
        listr.add("投资或者控股比例（%）");
        listr.add("主管税务机关");
        listr.add("主管税务机关");
        return listr;
    }
    /**
     * Row types parallel to getlbmc: rows 1 to 4 are 1 and the rest are 2. Both lists must keep
     * the same length.
     */
    private List<Integer> gettypes(){
        List<Integer> listr=new ArrayList<Integer>();;
        listr.add(2);
        listr.add(1);
        listr.add(1);
        listr.add(1);
        listr.add(1);
        listr.add(2);
        listr.add(2);
        listr.add(2);
        listr.add(2);
        return listr;
    }

    class ViewHolder {

        private ImageView deleteButton;

        private TextView summaryText;

        private ListView innerList;

        private LinearLayout collapseLayout;

        public ViewHolder(View convertView) {
            deleteButton = (ImageView) convertView.findViewById(R.id.btn_delete);
            summaryText = (TextView) convertView.findViewById(R.id.tv_zsxx);
            innerList = (ListView) convertView.findViewById(R.id.item_jntzzzk_two);
            collapseLayout = (LinearLayout) convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
        }
    }
}
