/*
 * Builds a full-width popup that lists warning items supplied by the caller and offers close and
 * continue actions. The constructor inflates include_warn and picks which section to show based on
 * whether the list is empty. It then attaches the caller's three listeners: one for the continue
 * button and one for each list. WarnBaseAdapter renders each warning by its toString, underlined.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdehzxsbb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.Arrays;
import java.util.List;

public class SelectPicPopupWindow extends PopupWindow {

	private ImageView closeImage;
	private Button nextCreateButton;
	private ListView warnList, promptList;
	private View contentView;
	/**
	 * list must be non-null. Its size decides the layout, and its items are shown in the order
	 * given.
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			AdapterView.OnItemClickListener itemClickListener,
			AdapterView.OnItemClickListener clickListener, List<?> list) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 加载页面布局资源
		contentView = inflater.inflate(R.layout.include_warn, null);

		closeImage = (ImageView)contentView.findViewById(R.id.iv_close);
		warnList = (ListView)contentView.findViewById(R.id.lv_warn);
		promptList = (ListView)contentView.findViewById(R.id.lv_prompt);
		nextCreateButton = (Button) contentView.findViewById(R.id.btn_nextCreate);
		
		RelativeLayout rl2 = (RelativeLayout) contentView.findViewById(R.id.rl_2);
		LinearLayout ll1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
		LinearLayout ll2 = (LinearLayout) contentView.findViewById(R.id.ll_2);
		
		// With warnings, ll2 replaces ll1 and the list gets its adapter. With none, the whole rl2
		// section is hidden and warnList gets no adapter.
		if(list.size()>0){
			warnList.setAdapter(new WarnBaseAdapter(list));
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.VISIBLE);
		}else
			rl2.setVisibility(View.GONE);
		
		// promptList always shows one fixed entry, so clickListener can only receive position 0.
		List<String> data = Arrays.asList("无");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, data);
		promptList.setAdapter(adapter);
		
		// The close icon only dismisses the popup; no caller listener runs.
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Positions passed to itemClickListener index straight into list, since the adapter keeps
		// its order and getItemId returns the position.
		warnList.setOnItemClickListener(itemClickListener);
		promptList.setOnItemClickListener(clickListener);
		nextCreateButton.setOnClickListener(itemsOnClick);

		// 设置PopupWindow的View
		this.setContentView(contentView);
		// 设置PopupWindow弹出窗体的宽和高
		int screenHeight = context.getWindowManager().getDefaultDisplay()
				.getHeight();
		int screenWidth = context.getWindowManager().getDefaultDisplay()
				.getWidth();
		this.setWidth(screenWidth);
		// The width spans the whole screen, and the height leaves 120 pixels of the screen
		// uncovered.
		this.setHeight(screenHeight-120);

		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);

		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

	}

	
	/**
	 * Holds the caller's list itself, not a copy, and draws one underlined text row per item.
	 */
	class WarnBaseAdapter extends BaseAdapter {
		private List<?> items;

		public WarnBaseAdapter(List<?> list) {
			items = list;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycles convertView: a new row is inflated only when none is offered. Its
			// ViewHolder is kept in the tag, so reuse skips findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_dqdenssbb_warn, null);

				vh.warnText = (TextView) convertView.findViewById(R.id.tv_warnList);

				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			//文本添加下划线
            vh.warnText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
            // setFlags above replaces all paint flags with the underline flag alone, so
            // anti-aliasing must be switched back on after it at every bind.
            vh.warnText.getPaint().setAntiAlias(true);//抗锯齿 
            
			vh.warnText.setText(items.get(position).toString());
			
			return convertView;
		}

		class ViewHolder {
			private TextView warnText;
		}
	}
}
