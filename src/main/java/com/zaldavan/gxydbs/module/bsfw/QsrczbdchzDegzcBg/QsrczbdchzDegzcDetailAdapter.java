/*
 * Shows disposal records as cards, one row for each entry in dataList. Each card has a numbered
 * title and a nested list built by QsrczbdchzDegzcDetailTwoAdapter. The caller's lists are all
 * read at the same position: typeList chooses the house or goods field set, and dataList and
 * detailList supply that row's data. statusHandler receives delete taps and is also passed to
 * every nested adapter. The adapter keeps the caller's list references, so edits to them appear on
 * the next refresh.
 */
package com.zaldavan.gxydbs.module.bsfw.QsrczbdchzDegzcBg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QsrczbdchzDegzcDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Per-row selector read in getView: 1 selects the house field set and any other value selects
     * the goods set.
     */
    private List<Integer> typeList;
    private List<Map<String,Object>> dataList;
    /**
     * Read in step with dataList, so it must hold at least as many entries.
     */
    private List<Map<String,Object>> detailList;
    private FragmentStatuHd statusHandler;

    public QsrczbdchzDegzcDetailAdapter(Context context,List<Map<String,Object>> dataList,List<Map<String,Object>> detailList,List<Integer> typeList,FragmentStatuHd statusHandler) {
        this.context=context;
        this.dataList=dataList;
        this.detailList=detailList;
        this.statusHandler=statusHandler;
        this.typeList=typeList;
    }

    @Override
    public int getCount() {
        // The row count comes from dataList alone, but typeList and detailList are indexed by the
        // same position, so a shorter one throws IndexOutOfBoundsException in getView.
        return dataList.size();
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
        ViewHolder viewHolder = null;
        // Inflates and caches a holder only for a new view; a recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind, so a recycled view reports its current position
        // and map to the handler with code 2, not the ones it was first built for.
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusHandler.onStatusChanged(dataList.get(position),position,2);
                QsrczbdchzDegzcDetailAdapter.this.notifyDataSetChanged();
            }

        });
        // For example, typeList [1, 0] titles row 0 with the house caption and suffix 1, and row 1
        // with the goods caption and suffix 2.
        if(typeList.get(position)==1){
            viewHolder.titleView.setText("房屋处置信息"+(position+1));
            // A fresh nested adapter, with new label and type lists, is built each time the row is
            // bound.
            QsrczbdchzDegzcDetailTwoAdapter itemAdapter=new
                    QsrczbdchzDegzcDetailTwoAdapter(context,dataList.get(position),detailList.get(position),position,getHouseLabels(),getHouseTypes(),statusHandler);
            viewHolder.itemListView.setAdapter(itemAdapter);
        }else{
            viewHolder.titleView.setText("货物处置信息"+(position+1));
            QsrczbdchzDegzcDetailTwoAdapter itemAdapter=new
                    QsrczbdchzDegzcDetailTwoAdapter(context,dataList.get(position),detailList.get(position),position,getGoodsLabels(),getGoodsTypes(),statusHandler);
            viewHolder.itemListView.setAdapter(itemAdapter);
        }

        return convertView;
    }

    class ViewHolder{
        private TextView titleView;
        private MyListview itemListView;
        private LinearLayout collapseLayout;
        private LinearLayout deleteLayout;

        public ViewHolder(View convertView) {
            this.deleteLayout=(LinearLayout) convertView.findViewById(R.id.delete);
            this.titleView =(TextView) convertView.findViewById(R.id.tv_zsxx);
            this.itemListView =(MyListview) convertView.findViewById(R.id.item_jntzzzk_two);
            this.collapseLayout=(LinearLayout) convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
        }
    }

    /**
     * Field captions for house rows, paired by index with getHouseTypes; both lists hold 16
     * entries.
     */
    private List<String> getHouseLabels(){
        List<String> labels=new ArrayList();
        labels.add("境内履职地址");
        labels.add("资产名称：");
        labels.add("不动产产权证书号：");
        labels.add("不动产座落地：");
        labels.add("建筑面积：");
        labels.add("数量：");
        labels.add("资产原值：");
        labels.add("资产净值：");
        labels.add("处分方式：");
        labels.add("处分价格：");
        labels.add("接收人纳税人识别号：");
        labels.add("接收人纳税人名称：");
        labels.add("接收人联系电话：");
        labels.add("接收人办公详细地址：");
        labels.add("接收人地址：");
        labels.add("接收人地址：");
        return labels;
    }

    /**
     * Field captions for goods rows, paired by index with getGoodsTypes; both lists hold 14
     * entries.
     */
    private List<String> getGoodsLabels(){
        List<String> labels=new ArrayList();
        labels.add("不动产产权证书号：");
        labels.add("资产名称：");
        labels.add("资产型号：");
        labels.add("数量：");
        labels.add("资产原值：");
        labels.add("资产净值：");
        labels.add("处分方式：");
        labels.add("处分价格：");
        labels.add("接收人纳税人识别号：");
        labels.add("接收人纳税人名称：");
        labels.add("接收人联系电话：");
        labels.add("接收人办公详细地址：");
        labels.add("接收人地址：");
        labels.add("接收人地址：");
        return labels;
    }

    /**
     * Per-field codes handed to the nested adapter alongside getHouseLabels, in the same order.
     */
    private List<Integer> getHouseTypes(){
        List<Integer> types=new ArrayList();
        types.add(2);
        types.add(1);
        types.add(2);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(3);
        types.add(1);
        types.add(2);
        types.add(1);
        types.add(2);
        types.add(2);
        types.add(2);
        types.add(1);
        return types;
    }

    /**
     * Per-field codes handed to the nested adapter alongside getGoodsLabels, in the same order.
     */
    private List<Integer> getGoodsTypes(){
        List<Integer> types=new ArrayList();
        types.add(2);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(1);
        types.add(3);
        types.add(1);
        types.add(2);
        types.add(1);
        types.add(2);
        types.add(2);
        types.add(2);
        types.add(1);
        return types;
    }


}
