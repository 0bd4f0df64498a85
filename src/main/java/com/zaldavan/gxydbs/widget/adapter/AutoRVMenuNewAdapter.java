/*
 * Renders the menu list with the newer layouts. String entries become label rows, and an empty
 * string hides the label; Object[] entries become icon-and-title rows. As in the sibling adapters,
 * getItemViewType and onBindViewHolder both split on instanceof String, so the holder casts match
 * what onCreateViewHolder inflated. Taps go to PageForwardHelper.navigate with the entry alone,
 * without the SFQYSM flag that the other menu adapters pass.
 */
package com.zaldavan.gxydbs.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.yjhf.YjhfUtils;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AutoRVMenuNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<Object> items;
	private LayoutInflater inflater;

	/**
	 * These are the view type codes shared by getItemViewType and onCreateViewHolder; anything
	 * other than textType inflates the function layout.
	 */
	private int textType = 1, funcType = 2;

	public AutoRVMenuNewAdapter(Context context, List<Object> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == textType) {
			View view = inflater.inflate(R.layout.list_item_main_new_text, viewGroup, false);
			AutoUtils.autoSize(view);
			viewHolder = new NewTextViewHolder(view);
		} else {
			View view = inflater.inflate(R.layout.list_item_main_new_gx_h, viewGroup, false);
			AutoUtils.autoSize(view);
			viewHolder = new NewFuncViewHolder(view);
		}
		return viewHolder;
	}

	private OnItemNewClickListener listener = null;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		Object object = items.get(position);
		if (object instanceof String) {
			NewTextViewHolder textViewHolder = (NewTextViewHolder) viewHolder;
			if (object.toString().isEmpty()) {
				textViewHolder.label.setVisibility(View.GONE);
			} else {
				textViewHolder.label.setVisibility(View.VISIBLE);
				textViewHolder.label.setText(object.toString());
			}
		} else {
			NewFuncViewHolder funcViewHolder = (NewFuncViewHolder) viewHolder;
			funcViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageForwardHelper.navigate((BaseActivity) context, items.get(position));
				}
			});
			Object[] os = (Object[]) object;
			// The cached image keyed by os[0] is used when resDirVersion is non-zero and that
			// image exists. Otherwise os[1], parsed as an int drawable id, is set as the icon.
			if (YjhfUtils.resDirVersion != 0 && YjhfUtils.isCachedImageExists((String) os[0])) {
				YjhfUtils.setScaledImage((String) os[0], funcViewHolder.icon, context, Integer.parseInt(os[1].toString()));
			} else {
				int res = Integer.parseInt(os[1].toString());
				funcViewHolder.icon.setImageResource(res);
			}
			// os must hold at least three elements; a shorter array throws
			// ArrayIndexOutOfBoundsException here.
			String title = os[2].toString();
			funcViewHolder.title.setText(title);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof String ? textType : funcType;
	}
}
