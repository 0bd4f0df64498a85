/*
 * Shows one form row per label and reads and writes a shared values map by row position. Edits
 * typed into a row go through setValue, and a copy of the map is then passed to the status handler
 * together with the adapter's mode. A holder created for row 1 opens an input dialog on tap
 * instead of taking typed input. The entered identifier goes to queryTaxpayerInfo, which posts a
 * request with this adapter as both the success and the error callback. callBack then fills the
 * map from the response, notifies the handler and redraws the list.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.InputContentDialog;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JntzzzkTwoAdapter extends BaseAdapter implements CallBackAddress, CallBackError {
	private List<String> labels;
	/**
	 * Shared form data, keyed by the names used in getValue and setValue; it is mutated in place
	 * and never replaced.
	 */
	private Map<String, Object> values;
	private Context context;
	private FragmentStatuHd statusHandler;
	/**
	 * Passed through unchanged to every onStatusChanged call.
	 */
	private int mode;
	/**
	 * Per-row flag read by index in getView, so it needs at least as many entries as labels.
	 */
	private List<Integer> typeFlags;

	public JntzzzkTwoAdapter(Context context, Map<String, Object> values, int mode, List<String> labels, FragmentStatuHd statu, List<Integer> typeFlags) {
		this.context = context;
		this.labels = labels;
		this.values = values;
		this.statusHandler = statu;
		this.mode = mode;
		this.typeFlags = typeFlags;
	}

	@Override
	public int getCount() {

		// One row per label; rows are addressed only by position, which is why getItem and
		// getItemId return placeholders.
		return labels.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.zaldavan.gxydbs.R.layout.item_jntzzzk_two_show, null);
			// The holder binds its listeners to the position of the row it is first inflated for,
			// not to later positions it is reused at.
			holder = new ViewHolder(convertView, position);
			convertView.setTag(holder);

			holder.itemLabel = (TextView) convertView.findViewById(R.id.item_mc);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first and last rows hide showSyLayout; with 9 labels, rows 1 through 7 show it.
		if(position==0||position==labels.size()-1){
			holder.showSyLayout.setVisibility(View.GONE);
		}else{
			holder.showSyLayout.setVisibility(View.VISIBLE);
		}
		// Only the last row shows showLayout.
		if(position==labels.size()-1){
			holder.showLayout.setVisibility(View.VISIBLE);
	    }else{
			holder.showLayout.setVisibility(View.GONE);
		}

		// Detaches a watcher stored as the input's tag, if any, before setText below.
		if (holder.nameInput.getTag() instanceof TextWatcher) {
			holder.nameInput.removeTextChangedListener((TextWatcher) holder.nameInput.getTag());
		}
		// Row 1 gets a picker icon and is not focusable, so a tap reaches the click listener set
		// in ViewHolder rather than opening the keyboard.
		if (position == 1) {
			if (position == 1) {
				((EditText) holder.nameInput).setHint("请输入");
				Drawable right = context.getResources().getDrawable(com.zaldavan.gxydbs.R.drawable.tan_chuang_xuan_ze_qi);
				right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
				((EditText) holder.nameInput).setCompoundDrawables(null, null, right, null);
			}
			((EditText) holder.nameInput).setFocusable(false);
			((EditText) holder.nameInput).isClickable();
			((EditText) holder.nameInput).setEnabled(true);
			((EditText) holder.nameInput).setFocusableInTouchMode(false);
		} else {
			((EditText) holder.nameInput).setFocusable(true);
			((EditText) holder.nameInput).setEnabled(true);
			((EditText) holder.nameInput).setFocusableInTouchMode(true);
		}

		((EditText) holder.nameInput).setText(this.getValue(position));
		((EditText)holder.secondNumberInput).setText(this.getValue(position));
		// Both label views receive the same text; typeFlags below decides which one is visible.
		holder.zbmzInfoText.setText(labels.get(position));

		holder.itemLabel.setText(labels.get(position));


		// Rows 6 and 7 use secondNumberInput in place of nameInput.
		if(position == 6 || position == 7){
			((EditText) holder.nameInput).setVisibility(View.GONE);
			((EditText)holder.secondNumberInput).setVisibility(View.VISIBLE);
		}else{
			((EditText) holder.nameInput).setVisibility(View.VISIBLE);
			((EditText)holder.secondNumberInput).setVisibility(View.GONE);
		}

		// A flag of 1 shows zbmzInfoText; any other value shows itemLabel.
		if (typeFlags.get(position) == 1) {
			holder.itemLabel.setVisibility(View.GONE);
			holder.zbmzInfoText.setVisibility(View.VISIBLE);
		} else {
			holder.itemLabel.setVisibility(View.VISIBLE);
			holder.zbmzInfoText.setVisibility(View.GONE);
		}

		// Rows 4 and 5 (postal code and phone) show numberInput and hide nameInput.
		if (position == 4 || position == 5) {
			holder.numberInput.setVisibility(View.VISIBLE);
			((EditText) holder.nameInput).setVisibility(View.GONE);
		} else {
			holder.numberInput.setVisibility(View.GONE);
			((EditText) holder.nameInput).setVisibility(View.VISIBLE);
		}
		holder.numberInput.setText(this.getValue(position));
		return convertView;
	}

	class ViewHolder {
		private TextView itemLabel;
		private EditText nameInput,secondNumberInput;
		private TextView zbmzInfoText;
		private EditText numberInput;
		private LinearLayout showLayout;
		private LinearLayout showSyLayout;

		/**
		 * position is fixed when the holder is built; every watcher and the click listener below
		 * close over it.
		 */
		public ViewHolder(View convertView, final int position) {
			numberInput = (EditText) convertView.findViewById(R.id.et_number_input);
			showLayout = (LinearLayout) convertView.findViewById(R.id.mshow);
			zbmzInfoText = (TextView) convertView.findViewById(R.id.item_zbmz_xx);
			showSyLayout=(LinearLayout) convertView.findViewById(R.id.jntzzzk_ll_show_sy);
			nameInput = (EditText) convertView.findViewById(R.id.tv_nsrmc);
			secondNumberInput = (EditText) convertView.findViewById(R.id.et_number_input);
			nameInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Converts the Editable to a String; setValue ignores rows outside 1 to 7, but
					// the handler is still notified.
					setValue(position, "" + s);
					// The handler receives a snapshot copy, so later edits to values do not change
					// the map it was given.
					Map<String, Object> dataMap = new HashMap<String, Object>();
					dataMap.putAll(values);
					statusHandler.onStatusChanged(dataMap, mode, 1);
				}
			});
			secondNumberInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					setValue(position, "" + s);
					Map<String, Object> dataMap = new HashMap<String, Object>();
					dataMap.putAll(values);
					statusHandler.onStatusChanged(dataMap, mode, 1);
				}
			});

			// Only a holder first built for row 1 gets the dialog listener.
			if (position == 1) {
				nameInput.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showIdInputDialog();
					}
				});
			}
		}
	}

	/**
	 * 回调，查询成功
	 */
	@Override
	public void callBack(Map<String, Object> userInfo, String hhtml) {
		// Any missing key, wrong type or empty result list throws inside this block and ends in
		// the catch toast.
		try {
			// Closes the progress dialog opened in queryTaxpayerInfo.
			AnimDialogHelper.dismiss();
			Map<String, Object> aa = new HashMap<String, Object>();
			aa.putAll(userInfo);
			// A value that is not a map fails this cast and is handled by the catch.
			Map<String, Object> nsrxxGrid = (Map<String, Object>) aa.get("nsrxxGrid");
			if (nsrxxGrid == null) {
				Toast.makeText(context, "未获取到纳税人信息", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the first record of this list is used; an empty list makes get(0) throw.
			List<Map<String, Object>> nsrxxdata = JSONUtils.getListValue(nsrxxGrid, "nsrxxGridlb");

			Map<String, Object> dataMap = new HashMap<>();
			// String concatenation turns a missing field into "null", which getValue later
			// displays as empty.
			values.put("nsrsbh", "" + nsrxxdata.get(0).get("nsrsbh"));
			values.put("nsrsmc", "" + nsrxxdata.get(0).get("nsrmc"));
			values.put("zcdz", "" + nsrxxdata.get(0).get("zcdz"));
			values.put("yzbm", "" + nsrxxdata.get(0).get("zcdyzbm"));
			values.put("lxdh", "" + nsrxxdata.get(0).get("zcdlxdh"));
			// Keeps the user's ratio but stores it as a String; if it was absent it becomes
			// "null".
			values.put("tzzhzkgbl",""+values.get("tzzhzkgbl"));
			values.put("zgswjmc", "" + nsrxxdata.get(0).get("zgswjmc"));
			values.put("zgswjgDm", "" + nsrxxdata.get(0).get("zgswjDm"));
			values.put("djxh", "" + nsrxxdata.get(0).get("djxh"));
			// Flag set only after a successful lookup fills the form.
			values.put("scxgtj","1");
			dataMap.putAll(values);
			statusHandler.onStatusChanged(dataMap, mode, 1);
			// Redraws every row from the updated values.
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "未获取到纳税人信息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查询失败
	 */
	@Override
	public void callBackError(String code, String info) {
		// Shows the server's message in a confirmation dialog.
		AnimDialogHelper.alertConfirmMessage(context, info);
	}

	/**
	 * 输入nsrsbh对话框
	 */
	private void showIdInputDialog() {
		// The text entered in the dialog is passed straight to the lookup.
		InputContentDialog inputContentDialog = new InputContentDialog(context, "请输入纳税人识别号", false, new InputContentDialog.onInputCompletedListener() {
			@Override
			public void onInputCompleted(String content) {
				queryTaxpayerInfo(content);
			}
		});
		inputContentDialog.show();
	}

	/**
	 * Row 0 and rows above 7 have no field and yield an empty string.
	 */
	private String getValue(int position) {
		String value = "";
		switch (position) {
			// 纳税人识别号
			case 1:
				value = "" + values.get("nsrsbh");
				break;
			// 纳税人名称
			case 2:
				value = "" + values.get("nsrsmc");
				break;
			// 注册地址
			case 3:
				value = "" + values.get("zcdz");
				break;
			// 邮政编码
			case 4:
				value = "" + values.get("yzbm");
				break;
			// 联系电话
			case 5:
				value = "" + values.get("lxdh");
				break;
			// 投资主份额或出资比例
			case 6:
				value = "" + values.get("tzzhzkgbl");
				break;
			//主管税务机关
			case 7:
				value = "" + values.get("zgswjmc");
				break;
			default:
				break;
		}
		// Turns the "null" produced by concatenating a missing key into ""; for example, an absent
		// "lxdh" shows an empty phone field.
		return value.equals("null") ? "" : value;
	}

	/**
	 * Inverse of getValue for rows 1 to 7; any other row changes nothing.
	 */
	private void setValue(int position, String value) {
		switch (position) {
			// 纳税人识别号
			case 1:
				values.put("nsrsbh", value);
				break;
			// 纳税人名称
			case 2:
				values.put("nsrsmc", value);
				break;
			// 注册地址
			case 3:
				values.put("zcdz", value);
				break;
			// 邮政编码
			case 4:
				values.put("yzbm", value);
				break;
			// 联系电话
			case 5:
				values.put("lxdh", value);
				break;
			// 投资主份额或出资比例
			case 6:
				values.put("tzzhzkgbl", value);
				break;
			//主管税务机关
			case 7:
				values.put("zgswjmc", value);
			default:
				break;
		}
	}

	/**
	 * 查询纳税人信息
	 * @param nsrsbh
	 */
	private void queryTaxpayerInfo(String nsrsbh) {
		// 检验纳税人识别号长度是否小于15
		if (nsrsbh.length() < 15) {
			// Identifiers shorter than 15 characters stop here without a request; for example, a
			// 14-character entry only shows the toast.
			Toast.makeText(context, "输入的纳税人识别号不正确",Toast.LENGTH_SHORT).show();
			return;
		}
		// 入参实体信息
		AnimDialogHelper.alertProgressMessage(context);
		Map<String, Object> data = new HashMap<String, Object>();
		// Names and values are parallel lists matched by index: nsrsbh is the entered identifier,
		// djxh is empty and gdslxDm is "2".
		final List<String> paramNames = new ArrayList<String>();
		paramNames.add("nsrsbh");
		paramNames.add("djxh");
		paramNames.add("gdslxDm");
		List<String> paramValues = new ArrayList<String>();
		paramValues.add(nsrsbh);
		paramValues.add("");
		paramValues.add("2");
		// This adapter is passed as both callback arguments, so the result comes back through
		// callBack or callBackError.
		InternewPostGet.postXmlData(context,paramNames,paramValues,"D6666","SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH","cxnsrjbxx",JntzzzkTwoAdapter.this,JntzzzkTwoAdapter.this);
	}


}
