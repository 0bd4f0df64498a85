/*
 * Shows pollution-coefficient groups, one card per map in body, each with a numbered title, a
 * delete button and a nested list built by PwxsjcxxTwoAdapter. The nested adapter gets the row
 * map, its position, the labels from tophead and the matching codes from inttype. Deletes are
 * reported through the shared FragmentStatuHd callback.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.tools.MyListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 产排污系数基础信息列表适配器
 */
public class PwxsjcxxAdapter extends BaseAdapter {

	private Context context;
	private FragmentStatuHd callback;
	private List<Map<String, Object>> body;

	/**
	 * Keeps a reference to the given list, and getCount reads its size each time, so changes the
	 * caller makes to it appear after a refresh.
	 */
	public PwxsjcxxAdapter(Context context,  List<Map<String, Object>> body, List su, FragmentStatuHd callback) {
		super();
		this.context = context;
		this.body = body;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return body.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
		// A holder is inflated and tagged only for a new view; a recycled view reuses its holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_show, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_zsxx.setText("产排污系数基础信息("+(position+1)+")");
		// The listener is set again on each bind, so a recycled view's button acts on the row it
		// now shows.
		viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports operation 2 with the row and its index, then refreshes so that the count
				// and the numbered titles reflect any removal the callback made.
				callback.onStatusChanged(body.get(position), position, 2);
				notifyDataSetChanged();
			}
		});

        // A new nested adapter is built on every bind, with the labels and codes rebuilt each
        // time.
        PwxsjcxxTwoAdapter twoAdapter = new PwxsjcxxTwoAdapter(context, body.get(position), position,tophead(),null,callback,inttype());
        viewHolder.item_jntzzzk_two.setAdapter(twoAdapter);

		return convertView;
	}

    /**
     * 产排污系数基础信息
     */
    private List<String> tophead(){
        // Thirteen labels; index 0 is blank.
        List<String> satusBarInfo=new ArrayList<String>();
        satusBarInfo.add("");
        satusBarInfo.add("产品名称");
        satusBarInfo.add("原料名称");
        satusBarInfo.add("工艺名称");
        satusBarInfo.add("规模等级");
        satusBarInfo.add("应税污染物类别");
        satusBarInfo.add("征收品目");
        satusBarInfo.add("征收子目");
        satusBarInfo.add("计税基数单位");
        satusBarInfo.add("污染物单位");
        satusBarInfo.add("产污系数");
        satusBarInfo.add("末端治理技术名称");
        satusBarInfo.add("排污系数");

        return satusBarInfo;
    }

    private List<Integer> inttype(){
        // Thirteen codes, paired by index with the labels from tophead; for example, index 7 pairs
        // 征收子目 with 5, and index 12 pairs 排污系数 with 1.
        List<Integer> satusBarInfo = new ArrayList<>();
        satusBarInfo.add(1);
        satusBarInfo.add(2);
        satusBarInfo.add(2);
        satusBarInfo.add(2);
        satusBarInfo.add(2);
        satusBarInfo.add(4);
        satusBarInfo.add(4);

        satusBarInfo.add(5);
        satusBarInfo.add(1);
        satusBarInfo.add(4);
        satusBarInfo.add(1);
        satusBarInfo.add(2);
        satusBarInfo.add(1);

        return satusBarInfo;
    }

    class  ViewHolder{
		private TextView  tv_zsxx;
        private ImageView btn_delete;
		private MyListview item_jntzzzk_two;

		public ViewHolder(View view) {
			btn_delete = (ImageView) view.findViewById(R.id.btn_delete);
			tv_zsxx = (TextView) view.findViewById(R.id.tv_zsxx);
			item_jntzzzk_two = (MyListview) view.findViewById(R.id.item_jntzzzk_two);
		}
	}


}
