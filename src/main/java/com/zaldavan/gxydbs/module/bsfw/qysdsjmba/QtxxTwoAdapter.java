/*
 * Shows one list row per entry of texts, each with a label, an optional icon and an editable field
 * whose text lives in the shared values map under the row index as a string key. getView picks
 * which label view and which sections are visible from the row's index and its code in states,
 * then fills the field from values. Each edit writes back into values and hands a copy of the
 * whole map to the FragmentStatuHd callback, so the caller sees every field and not just the
 * changed one.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QtxxTwoAdapter extends BaseAdapter {
	private Context context;

	List<String> items = new ArrayList<String>();
	private List<String> texts;
	private List<Integer> states;
	private int position;
	/**
	 * Field contents keyed by row index as text, for example "2" for the third row; shared with
	 * the caller that passed it in.
	 */
	private Map<String, Object> values;
	private List<CxdmBean> cxdmList = new ArrayList<CxdmBean>();
	private FragmentStatuHd statusHandler;

	public QtxxTwoAdapter(Context context, Map<String, Object> values,
			List<String> texts, List<Integer> states, FragmentStatuHd fragmentStatuHd) {
		this.context = context;
		this.texts = texts;
		this.values = values;
		this.statusHandler=fragmentStatuHd;
		this.position = position;
		this.states = states;
	}

	@Override
	public int getCount() {
		// The row count follows texts; states needs at least as many entries, because getView
		// reads it with the same index.
		return texts.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		final View v;
		if (view == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_zlxx_show,
					null);
			holder = new ViewHolder(v,position);
			v.setTag(holder);
			holder.itemNameText = (TextView) v.findViewById(R.id.item_mc);
		} else {
			v = view;
			holder = (ViewHolder) view.getTag();
		}
		// The first and last rows hide showSyLayout; with four texts, rows 0 and 3 hide it while
		// rows 1 and 2 show it.
		if (position == 0||position ==texts.size()-1) {
			holder.showSyLayout.setVisibility(View.GONE);
		}else{
			holder.showSyLayout.setVisibility(View.VISIBLE);
		}


		// Both label views get the same text, so the states code only decides which of the two is
		// seen.
		holder.zbmzText.setText(texts.get(position));
		holder.itemNameText.setText(texts.get(position));

		if (position == texts.size()-1)
			holder.showLayout.setVisibility(View.VISIBLE);
		else
			holder.showLayout.setVisibility(View.GONE);

		// States code for this row: 1 shows zbmzText alone, 2 shows itemNameText alone, 3 shows
		// zbmzText with the icon, and any other value shows itemNameText with the icon.
		for (int j = 0; j < states.size(); j++) {
			if (states.get(position) == 1) {
				holder.zbmzText.setVisibility(View.VISIBLE);
				holder.itemNameText.setVisibility(View.GONE);
				holder.tcxzqIcon.setVisibility(View.GONE);
			} else if (states.get(position) == 2) {
				holder.zbmzText.setVisibility(View.GONE);
				holder.itemNameText.setVisibility(View.VISIBLE);
				holder.tcxzqIcon.setVisibility(View.GONE);
			}else if (states.get(position) == 3) {
				holder.zbmzText.setVisibility(View.VISIBLE);
				holder.itemNameText.setVisibility(View.GONE);
				holder.tcxzqIcon.setVisibility(View.VISIBLE);
			}else {
				holder.zbmzText.setVisibility(View.GONE);
				holder.itemNameText.setVisibility(View.VISIBLE);
				holder.tcxzqIcon.setVisibility(View.VISIBLE);
			}
		}
		holder.tcxzqIcon.setImageResource(R.drawable.m1001);

		// A missing entry and the literal string "null" both show as an empty field; any other
		// value is shown through string concatenation.
		if (values.get("" + position) == null) {
			holder.nsrmcEdit.setText("");
		} else {
			if (values.get("" + position).equals("null"))
				holder.nsrmcEdit.setText("");
			else
				holder.nsrmcEdit.setText("" + values.get("" + position));
		}

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		return v;
	}

	class ViewHolder {
		private TextView zbmzText;
		private TextView itemNameText;
		private LinearLayout showLayout, showSyLayout;
		private EditText nsrmcEdit;

		private ImageView tcxzqIcon;

		public ViewHolder(View v, final int position) {
			this.showLayout = (LinearLayout) v.findViewById(R.id.mshow);
			this.zbmzText = (TextView) v.findViewById(R.id.item_zbmz_xx);
			this.tcxzqIcon = (ImageView) v.findViewById(R.id.iv_tcxzq);
			this.showSyLayout = (LinearLayout) v
					.findViewById(R.id.jntzzzk_ll_show_sy);
			this.nsrmcEdit = (EditText) v.findViewById(R.id.tv_nsrmc);
			
			nsrmcEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					// Stores the new text under this holder's row key, then sends a copy so later
					// puts into values do not alter the map the callback was given.
					values.put("" + position, "" + editable);
					Map<String, Object> map = new HashMap<>();
					map.putAll(values);
					statusHandler.onStatusChanged(map,QtxxTwoAdapter.this.position,1);
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
			});
		}
	}
}
