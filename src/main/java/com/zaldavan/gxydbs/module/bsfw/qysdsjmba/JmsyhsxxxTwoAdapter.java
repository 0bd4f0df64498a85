/*
 * Inner list adapter that renders one row per label, each with a text field bound to formData
 * under its position as a string key. Typed text is written into formData, and a copy of the whole
 * map is pushed through the FragmentStatuHd callback. Picker rows write formData directly and call
 * notifyDataSetChanged to rebind. Position decides which rows are read-only and which open year or
 * date pickers, and the types list decides which title view and arrow show. The year check at
 * position 1 reads QysdsjmbaDetailFragment.mCshsj, which must hold at least one entry with rdyxqq
 * and rdyxqz values.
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
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 减免税优惠事项信息二级列表适配器
 * 
 */
public class JmsyhsxxxTwoAdapter extends BaseAdapter {

	private Context context;

	private List<String> labels;// group数据

	/**
	 * The fragment's own map, so picker results written here are visible to it even without the
	 * callback.
	 */
	private Map<String, Object> formData;// item数据

	private FragmentStatuHd statusHandler;

	private int sectionIndex;// 第几条数据

	private List<Integer> types;

	private List<CxdmBean> cxdmBeans = new ArrayList<CxdmBean>();

	List<String> names = new ArrayList<String>();

	public JmsyhsxxxTwoAdapter(Context context, Map<String, Object> formData,
							   List<String> labels, List<Integer> types,
							   FragmentStatuHd statusHandler) {
		super();
		this.context = context;
		this.labels = labels;
		this.formData = formData;
		this.statusHandler = statusHandler;
		this.sectionIndex = sectionIndex;
		this.types = types;
	}

	/*
	 * 获取数据的总长度
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Row count follows labels; types must be at least as long, since getView reads
		// types.get(position).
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

	/**
	 * listview优化
	 * 
	 */
	class ViewHolder {
		private TextView titleText;// 标题
		private EditText nameInput;// 输入框
		private ImageView arrowIcon;// 展开收起图标
		private LinearLayout expandLayout;// 展开区域
		private TextView itemLabel;// 二级目录标题
		private LinearLayout showLayout;// 空白

		/**
		 * position is captured once, when the row is inflated. The watcher keeps using it as the
		 * formData key for as long as this view lives, including after the view is reused.
		 */
		public ViewHolder(View convertView, final int position) {

			showLayout = (LinearLayout) convertView.findViewById(R.id.mshow);
			titleText = (TextView) convertView.findViewById(R.id.item_zbmz_xx);
			arrowIcon = (ImageView) convertView.findViewById(R.id.iv_tcxzq);
			expandLayout = (LinearLayout) convertView.findViewById(R.id.jntzzzk_ll_show_sy);
			nameInput = (EditText) convertView.findViewById(R.id.tv_nsrmc);
			// 添加文本改变监听器
			nameInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// This also fires when getView calls setText, so binding a row writes its
					// shown value back and triggers the callback.
					JmsyhsxxxTwoAdapter.this.formData.put("" + position, s + "");
					// A copy is passed, so the receiver merges a snapshot instead of holding this
					// adapter's map.
					Map<String, Object> map = new HashMap<String, Object>();
					map.putAll(JmsyhsxxxTwoAdapter.this.formData);
					// sectionIndex and type 1 are forwarded as they are; the fragments' handlers
					// merge only the map.
					statusHandler.onStatusChanged(map, sectionIndex, 1);
				}
			});
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holdHelper = null;

		if (convertView == null) {

			View view = LayoutInflater.from(context).inflate(R.layout.item_zlxx_show, null);// 加载布局

			holdHelper = new ViewHolder(view, position);// 通过位置

			view.setTag(holdHelper);// 设置标记

			convertView = view;

			// itemLabel is looked up only for newly inflated views; recycled ones reach it through
			// the tag.
			holdHelper.itemLabel = (TextView) convertView.findViewById(R.id.item_mc);

		} else {
			holdHelper = (ViewHolder) convertView.getTag(); // 不为空则直接利用convertView对holdhelper初始化
		}


        // Rows 1, 2 and 4 to 7 cannot be typed into. Rows 1, 4, 5, 6 and 7 are filled by pickers
        // in the click handler below, and row 2 only shows its stored value.
        if (position == 1 || position == 2 || position == 4 || position == 5
                || position == 6 || position == 7) {
            holdHelper.nameInput.setFocusable(false);
            holdHelper.nameInput.setEnabled(false);
            holdHelper.nameInput.setFocusableInTouchMode(false);
        } else {
            // 可以编辑
            holdHelper.nameInput.setFocusable(true);
            holdHelper.nameInput.setEnabled(true);
            holdHelper.nameInput.setFocusableInTouchMode(true);
        }
        // 是否展开或收起
        if (position == 0 || position == labels.size() - 1) {// 第一个和最后一个不能展开
            holdHelper.expandLayout.setVisibility(View.GONE);
        } else {
            holdHelper.expandLayout.setVisibility(View.VISIBLE);
        }

		holdHelper.titleText.setText(labels.get(position));// 标题
		holdHelper.itemLabel.setText(labels.get(position));// 标题

		// Only the last row shows the extra spacer layout.
		if (position == labels.size() - 1) {// 最后一个为空白控件
			holdHelper.showLayout.setVisibility(View.VISIBLE);
		} else {
			holdHelper.showLayout.setVisibility(View.GONE);
		}
		// The visibility result depends only on types.get(position), not on i. Code 1 shows
		// titleText, 2 shows itemLabel, 3 shows titleText with the arrow, and any other code shows
		// itemLabel with the arrow.
		for (int i = 0; i < types.size(); i++) {
			// 显示哪一个二级目录或者组合或者时间或者字典
			if (types.get(position) == 1) {
				// 只有空白控件
				holdHelper.titleText.setVisibility(View.VISIBLE);
				holdHelper.itemLabel.setVisibility(View.GONE);
				holdHelper.arrowIcon.setVisibility(View.GONE);
			} else if (types.get(position) == 2) {
				// 二级目录
				holdHelper.titleText.setVisibility(View.GONE);
				holdHelper.itemLabel.setVisibility(View.VISIBLE);
				holdHelper.arrowIcon.setVisibility(View.GONE);

			} else if (types.get(position) == 3) {
				holdHelper.titleText.setVisibility(View.VISIBLE);
				holdHelper.itemLabel.setVisibility(View.GONE);
				holdHelper.arrowIcon.setVisibility(View.VISIBLE);
			} else {
				holdHelper.titleText.setVisibility(View.GONE);
				holdHelper.itemLabel.setVisibility(View.VISIBLE);
				holdHelper.arrowIcon.setVisibility(View.VISIBLE);
			}
		}
		holdHelper.arrowIcon.setImageResource(R.drawable.m1001);// 收起展开按钮
		// A missing value or the literal string "null" shows as empty; any other value is shown in
		// its string form.
		if (formData.get("" + position) == null) {
			holdHelper.nameInput.setText("");// 设置值
		} else if (formData.get("" + position).equals("null")) {
			holdHelper.nameInput.setText("");// 设置值
		} else {
			holdHelper.nameInput.setText(formData.get("" + position) + "");// 设置值
		}
		// 设置点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (position == 1) {
					// Year picker for row 1. The chosen year is stored only if it is at or after
					// the rdyxqq year and before the rdyxqz year of the first mCshsj entry. For a
					// range starting in year A and ending in year B, A is accepted and B is
					// rejected with a toast.
					DateUtils.showYearPicker(context, null,
							new ServerTimeListener() {
								@Override
								public void onServerTime(String time) {
									// bj becomes 2 when the loop accepts the year. The second
									// check runs only otherwise, and it is the one that shows the
									// rejection toast.
									int bj = 1;
									for (int i = 0; i < QysdsjmbaDetailFragment.mCshsj
											.size(); i++) {
										// Years are compared as strings on their first four
										// characters, which matches numeric order because both
										// sides are four digits.
										if (time
												.substring(0, 4)
												.compareTo(
														(QysdsjmbaDetailFragment.mCshsj
																.get(0).get("rdyxqq") + "")
																.substring(0, 4)) >= 0
												&& time.substring(0, 4)
														.compareTo(
																(QysdsjmbaDetailFragment.mCshsj
																		.get(0).get("rdyxqz") + "")
																		.substring(0, 4)) < 0) {
											bj = 2;
											formData.put("" + position, time.substring(0, 4));// 将获取的数据放入字列表里面上
											notifyDataSetChanged();
										}
									}
									if (bj == 1) {
										if (time
												.substring(0, 4)
												.compareTo(
														(QysdsjmbaDetailFragment.mCshsj
																.get(0).get("rdyxqq") + "")
																.substring(0, 4)) >= 0
												&& time.substring(0, 4)
														.compareTo(
																(QysdsjmbaDetailFragment.mCshsj
																		.get(0).get("rdyxqz") + "")
																		.substring(0, 4)) < 0) {
											formData.put("" + position,
													time.substring(0, 4));// 将获取的数据放入字列表里面上
											notifyDataSetChanged();
										} else {
											PbUtils.showToast(
													context,
													"所选年度该纳税人未认定企业所得税，请重新选择");
										}
									}
								}
							});
				} else if (position == 4) {
					// Start date for row 4. If an end date is stored in key "5", a start later
					// than it is rejected with a toast; an equal or earlier date, or any date when
					// no end is stored, is saved.
					DateUtils.showDatePicker(context, null,
							new ServerTimeListener() {
								@Override
								public void onServerTime(String time) {
									if (formData.get("5") != null
											&& !formData.get("5").equals("null")
											&& !formData.get("5").equals("")) {
										// Plain string comparison, which follows date order as
										// long as both values come from the picker in the same
										// zero-padded format.
										if (time.compareTo("" + formData.get("5")) > 0) {// 起晚于止时提示重新选择
											Toast.makeText(context,
													"文件（证书）有效期起应小于止", 1).show();
										} else {
											formData.put("" + position, time);
											notifyDataSetChanged();
										}
									} else {
										formData.put("" + position, time);
										notifyDataSetChanged();
									}
								}
							});
				} else if (position == 5) {
					// End date for row 5 needs a start date in key "4" first; without one it only
					// shows a toast.
					DateUtils.showDatePicker(context, null,
							new ServerTimeListener() {
								@Override
								public void onServerTime(String time) {
									if (formData.get("4") != null
											&& !formData.get("4").equals("null")
											&& !formData.get("4").equals("")) {
										// compareTo < 1 covers equal and earlier, so the end must
										// be strictly after the start.
										if (time.compareTo("" + formData.get("4")) < 1) {// 止不晚于起时提示重新选择
											Toast.makeText(context,
													"文件（证书）有效期止应大于起", 1).show();
										} else {
											formData.put("" + position, time);
											notifyDataSetChanged();
										}
									} else {
										Toast.makeText(context,
												"请选择文件（证书）有效期起", 1).show();
									}
								}
							});
				} else if (position == 6) {
					// Row 6 stores any picked date without checks.
					DateUtils.showDatePicker(context, null,
							new ServerTimeListener() {
								@Override
								public void onServerTime(String time) {// 获取时间
									formData.put("" + position, time);
									notifyDataSetChanged();
								}

							});
				} else if (position == 7) {
					// Row 7 keeps only the first four characters of the picked value, which is the
					// year.
					DateUtils.showYearPicker(context, null,
							new ServerTimeListener() {
								@Override
								public void onServerTime(String time) {
									formData.put("" + position, time.substring(0, 4));// 将获取的数据放入字列表里面上
									notifyDataSetChanged();
								}
							});
				}
			}
		});
		return convertView;
	}
}
