/*
 * Backs a list of refund detail rows where the user types an amount to refund this time for each
 * row, and keeps a running total in a separate TextView. Each row is built from one map in items,
 * and its edit box writes the parsed amount back into that map under "bctsfe". On losing focus,
 * the entered amount is checked against the row's "syktdje" value. updateTotal sums every row's
 * "bctsfe" into totalTv after a bulk set, a focus loss or a row deletion. Tapping a row's detail
 * link opens RkjmtssqActivity_tsmxxq with that row's map, and the delete icon removes the row and
 * hides the supplied layout once the list is empty.
 */
package com.zaldavan.gxydbs.module.bsfw.rkjmtssq;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RkjmdtssqAdapter extends BaseAdapter{

	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private NumberFormat numberFormat = new DecimalFormat("##.##");//格式化成小数点后两位数
	private BaseActivity activity ;
	private Context context;
	
	private TextView totalTv;
	
	/**
	 * A null list is ignored and the previous rows are kept, so the total and the view only
	 * refresh for real data.
	 */
	public void setItems(List<Map<String, Object>> items) {
		if(items != null){
			this.items = items;
			updateTotal();
			this.notifyDataSetChanged();
		}
	}
	
	public List<Map<String, Object>> getItems() {
		// Replaces a null list with an empty one so callers always get a list they can add to.
		if(items == null){
			items = new ArrayList<Map<String,Object>>();
		}
		return items;
	}

	private LinearLayout myll;
	public RkjmdtssqAdapter(Context context, TextView totalTv, LinearLayout ll) {
		this.context = context;
		// The context must be a BaseActivity, otherwise this cast throws ClassCastException. The
		// toast and nextActivity calls below rely on it.
		activity = (BaseActivity) this.context;
		this.totalTv = totalTv;
		this.myll = ll;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view and holder are inflated on every call and convertView is not reused. This
		// way the listeners attached below capture exactly this position and item.
		final MyViewHodler holder = new MyViewHodler();
		final Map<String, Object> item = items.get(position);
		View view = View.inflate(context, R.layout.item_rkjmtsfsq_mx, null);
		holder.tsxhTv = (TextView) view.findViewById(R.id.tv_tsfmx_index);
		holder.tsxhTv.setText("退税(费)明细"+(position+1));
		holder.zsxmTv = (TextView) view.findViewById(R.id.tv_zsxm);
		holder.zsxmTv.setText(item.get("zsxmDmMc") == null?"":""+item.get("zsxmDmMc"));
		holder.zspmTv = (TextView) view.findViewById(R.id.tv_zspm);
		holder.zspmTv.setText(item.get("zspmDmMc") == null?"":""+item.get("zspmDmMc"));
		holder.skssqqTv = (TextView) view.findViewById(R.id.tv_skssqq);
		// Strips all spaces and then keeps the first ten characters, so the stored value must be
		// at least ten characters long once spaces are removed.
		holder.skssqqTv.setText(item.get("skssqq") == null?"":item.get("skssqq").toString().replace(" ", "").substring(0,10));
		holder.skssqzTv = (TextView) view.findViewById(R.id.tv_skssqz);
		holder.skssqzTv.setText(item.get("skssqz") == null?"":item.get("skssqz").toString().replace(" ", "").substring(0,10));
		holder.sfeTv = (TextView) view.findViewById(R.id.tv_sfe);
		holder.sfeTv.setText(formatMoney(item.get("syktdje")));
		holder.sfsyktdjeTv = (TextView) view.findViewById(R.id.tv_sfsyktje);
		holder.sfsyktdjeTv.setText(formatMoney(item.get("syktdje")));
		holder.xqTv = (TextView) view.findViewById(R.id.tv_xq);
		holder.bctsfeEt = (EditText) view.findViewById(R.id.tv_bctsfe);
		holder.bctsfeEt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		holder.bctsfeEt.setText(formatMoney(item.get("bctsfe")));
		holder.bctsfeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the box loses focus. An unparsable entry or limit counts as 0
				// after a toast. If the entry exceeds the remaining amount (for example 150
				// against 100.00), the box is reset to "0.00", and the text watcher then stores
				// 0.0 into the item.
				if(!hasFocus){
					
					double min;
					double max;
					
					String v1 = holder.bctsfeEt.getText().toString().replace(" ", "");
					String v2 = item.get("syktdje")==null?"0.00":item.get("syktdje").toString();
					
					// Guards against a row that was deleted while this view still held focus.
					if(position < items.size()){
					
					if(!TextUtils.isEmpty(v1) && !v1.equals("")
							&& !TextUtils.isEmpty(v2) && !v2.equals("")){
					try {
						min = Double.valueOf(v1);
					} catch (Exception e) {
						min = 0;
						activity.toast("请输入正确的金额!");
					}
					
					try {
						max = Double.valueOf(v2);
					} catch (Exception e) {
						max = 0;
						activity.toast("请输入正确的金额!");
					}
					
					// 本次退税额不能超过尚余可退金额
					if(max < min){
						activity.toast("输入的本次退税(费)额不能大于税(费)尚余可退金额!");
						holder.bctsfeEt.setText("0.00");
					}
					
					}
					
					updateTotal();
				}
				
				}
			}
		});
		
		final int[] inputCount = {0};
		holder.bctsfeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Parses the whole current text rather than s, so an empty or invalid box (for
				// example after deleting every digit) shows a toast and is reset to "0.00". That
				// setText re-enters this watcher with parsable text.
				String money = holder.bctsfeEt.getText().toString().replace(" ", "");
				double value;
				try {
					value = Double.valueOf(money);
				} catch (Exception e) {
					activity.toast("请输入正确的金额!");
					holder.bctsfeEt.setText("0.00");
					return;
				}
				
				// 小数点后最多保留两位
				if(s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2){
					// Keeps two decimals, for example "12.345" becomes "12.34", and moves the
					// cursor to the end. The setText call runs this watcher again on the shortened
					// text.
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					holder.bctsfeEt.setText(s);
					holder.bctsfeEt.setSelection(s.length());
				}
				
				// 以小数点开头时补0
				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					holder.bctsfeEt.setText(s);
					holder.bctsfeEt.setSelection(2);
				}
				
				// 去掉多余的前导0
				if(s.toString().startsWith("0") && s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")){
					String text = s.toString();
					holder.bctsfeEt.setText(text.substring(1, text.length()));
					holder.bctsfeEt.setSelection(1);
					return;
				}
				
				if(position < items.size()){
					// Stores the value as a Double, which updateTotal later sums. The total itself
					// is not refreshed here.
					items.get(position).put("bctsfe", value);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	
		holder.xqTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("position", position+"");
				// The cast only succeeds if the row map's runtime class implements Serializable.
				bundle.putSerializable("map",  (Serializable) item);
				activity.nextActivity(RkjmtssqActivity_tsmxxq.class,false,bundle);
			}
		});
		
		holder.deleteIv = (ImageView) view.findViewById(R.id.iv_delete);
		holder.deleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(items != null && items.size()>0){
					
					// The size is checked before removal, so the layout is hidden exactly when the
					// last row is being deleted.
					if(items.size()==1){
						myll.setVisibility(View.GONE);
					}
					// Uses the position captured when the view was bound. notifyDataSetChanged
					// rebinds every row, so the remaining rows get fresh positions.
					items.remove(position);
					
					updateTotal();
					RkjmdtssqAdapter.this.notifyDataSetChanged();
					
				}
			}
		});
			
		
		return view;
	}

	private class MyViewHodler{
		private TextView tsxhTv;
		private TextView zsxmTv;
		private TextView zspmTv;
		private TextView skssqqTv;
		private TextView skssqzTv;
		private TextView sfeTv;
		private TextView sfsyktdjeTv;
		private EditText bctsfeEt;
		private TextView xqTv;
		private ImageView deleteIv;
	}

	
	/**
	 * Skips rows whose "bctsfe" is null or empty and counts unparsable ones as 0. For example,
	 * 10.5, "abc" and 2 give "12.50".
	 */
	private void updateTotal(){
		double total = 0.00d;
		double ty = 0;
		for(int i = 0;i < items.size(); i++){
			if( null == items.get(i).get("bctsfe") || items.get(i).get("bctsfe").toString().equals("")){
			}else{
				String v3 = items.get(i).get("bctsfe")+"";
				try {
					ty = Double.valueOf(v3);
				} catch (Exception e) {
					ty = 0;
				}
				
				total +=  ty;
			}
				
		}
		
		totalTv.setText(formatMoney(total));
	}
	
	private String formatMoney(Object value) {
		// Always shows two decimals with half-up rounding, for example 3 gives "3.00" and 1.236
		// gives "1.24".
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(parseMoney(value));
	}
	
	private double parseMoney(Object value){
		// Null becomes 0. Unparsable text shows a toast and also yields 0, so a bad value never
		// stops rendering.
		String money = value == null?"0.00":value.toString().replace(" ", "");
		double result = 0;
		
		try {
			result = Double.valueOf(money);
		} catch (Exception e) {
			activity.toast("请输入正确的金额!");
		}
		return result;
	}
}
