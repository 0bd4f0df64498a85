/*
 * Lets the user add, edit and delete entries about Chinese residents serving as officers or
 * directors of foreign enterprises, kept in the static JmqysdshdzsActivity.jmmxList, and validates
 * them before going back. createViewImpl first starts loading ID-type choices through YtdUtils,
 * then points jmList at the shared list and builds the rows. JmmxAdapter shows jmCount rows, so
 * each add and delete changes that counter along with the list. Row listeners write every edit
 * straight into the shared entries. The ID-type dialog uses whatever options the load callback has
 * stored by the time it opens.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdshdzsxz;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.CgwgqyBean;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 中国居民个人担任外国企业高管或董事情况
 */
public class ZjjmmxFragment extends BaseFragment {
	@ViewInject(R.id.ll_jmqycgwgqy_jmxx)
	private LinearLayout jmInfoLayout;
	@ViewInject(R.id.lv_jmmx)
	private ScrollListView jmListView;
	private JmmxAdapter adapter;
	/**
	 * Replaced in loadData by the activity's shared list.
	 */
	private List<CgwgqyBean.JmmxBean> jmList = new ArrayList<>();
	/**
	 * ID-type choices from the loadIdTypes callback; the list stays empty until a non-empty result
	 * arrives, and showIdTypeDialog will not open while it is empty.
	 */
	private List<Map<String, Object>> idTypeOptions = new ArrayList<>();
	/**
	 * Row count for JmmxAdapter.getCount; it must match jmList.size(), because getView indexes
	 * jmList by position.
	 */
	private int jmCount = 0;// 有几个界面
	private int serialNumber = 1;
	private Boolean needRefresh = true;

	private final int itemLayoutId = R.layout.item_jmqycgwgqy_jmmx;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zjjmmx, container, false);
		ViewUtils.inject(this, view);
		loadIdTypes();// 请求身份证件类型列表
		loadData();// 数据加载
		refreshView();// 界面刷新
		setTitle("中国居民个人担任外国企业高管或董事情况");
		return view;
	}

	@OnClick({ R.id.bt_zjjmmx, R.id.btn_confirm })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.bt_zjjmmx:// 添加居民明细按钮
			CgwgqyBean cgwgqyBean = new CgwgqyBean();
			// A new entry starts with empty strings and 0 as its third argument, and is appended
			// so it appears as the last row.
			CgwgqyBean.JmmxBean jmmxBean = cgwgqyBean.new JmmxBean("", "", 0, "", "", "", "", "");
			jmList.add(jmmxBean);
			jmCount++;
			needRefresh = true;
			// refreshView creates the adapter on the first entry, or otherwise notifies it, which
			// rebuilds all rows.
			refreshView();
			break;
		case R.id.btn_confirm:
			if (jmList.size() == 0) {
				toast("请填写“居民明细”");
				return;
			}
			// Checks each entry in order and stops at the first empty field with a single toast.
			// The bean properties map to fields as code = name, name = residence, type = ID number
			// and remark = position; ID type and end date are not required here.
			for (CgwgqyBean.JmmxBean bean : jmList) {
				if (TextUtils.isEmpty(bean.getCode())) {
					toast("中国居民个人姓名不能为空");
					return;
				} else if (TextUtils.isEmpty(bean.getName())) {
					toast("中国境内常住地不能为空");
					return;
				} else if (TextUtils.isEmpty(bean.getType())) {
					toast("身份证件号码不能为空");
					return;
				} else if (TextUtils.isEmpty(bean.getRemark())) {
					toast("职务不能为空");
					return;
				} else if (TextUtils.isEmpty(bean.getStartDate())) {
					toast("任职日期起不能为空");
					return;
				}
			}
			// The entries already live in the shared list, so popping the back stack is all that
			// remains.
			getFragmentManager().popBackStack();
			break;
		}
	}

	// 数据加载
	private void loadData() {
		// Reference assignment, so edits from the rows go into the activity's list; an empty list
		// leaves jmCount at 0.
		jmList = JmqysdshdzsActivity.jmmxList;

		if (jmList.size() > 0) {
			jmCount = jmList.size();
		}
	}

	// 界面刷新
	private void refreshView() {
		// The section is hidden while there are no entries, and the adapter is created only once.
		if (jmList.size() > 0) {
			jmInfoLayout.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new JmmxAdapter();
				jmListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			jmInfoLayout.setVisibility(View.GONE);
		}
	}

	// 身份证件类型对话框
	private void showIdTypeDialog(final TextView idTypeView, final int position,
			final List<CgwgqyBean.JmmxBean> jmmxList) {
		// The list stays empty until the loadIdTypes callback has stored a non-empty result, so an
		// early tap only shows a toast.
		if (idTypeOptions.size() == 0) {
			toast("没有数据");
		} else {
			PbUtils.showCallDmDialog(mActivity, "身份证件种类", idTypeOptions,
					new CallDm() {
						@Override
						public void onPairSelected(String dm, String mc) {
							idTypeView.setText(mc);
							// Only the display text is kept, in the entry's rate property; the
							// code dm is dropped.
							jmmxList.get(position).setRate(mc);
						}
					});
		}
	}

	// 请求身份证件类型列表
	private void loadIdTypes() {
		// Requests the list stored under the key "dm_gy_sfzjlx"; the result map carries the items
		// under "listmap".
		YtdUtils.loadDataList(mActivity, "dm_gy_sfzjlx", new YtdUtils.newlistener() {
			@Override
			public void onResult(Map<String, Object> configInfo) {
				// An empty result calls loadDataError and leaves idTypeOptions unchanged.
				if (((List) configInfo.get("listmap")).size() == 0) {
					loadDataError();
				} else {
					idTypeOptions = (List<Map<String, Object>>) configInfo
							.get("listmap");
				}
			}
		});
	}

	public class JmmxAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Uses the counter rather than jmList.size(), so the two must be changed together.
			return jmCount;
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
			final JmmxHolder holder = new JmmxHolder();
			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// new listeners bound to its own position.
			convertView = View.inflate(mActivity, itemLayoutId, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_jmqycgwgqy_jmmx_title);
			holder.nameView = (EditText) convertView
					.findViewById(R.id.et_zgjmgrxm);
			holder.residenceView = (EditText) convertView
					.findViewById(R.id.et_zgjnczd);
			holder.idNumberView = (EditText) convertView
					.findViewById(R.id.et_sfzjhm);
			holder.positionView = (EditText) convertView
					.findViewById(R.id.et_zw);
			holder.startDateView = (TextView) convertView
					.findViewById(R.id.tv_rzrqq);
			holder.endDateView = (TextView) convertView
					.findViewById(R.id.tv_rzrqz);
			holder.idTypeView = (TextView) convertView
					.findViewById(R.id.spinner_sfzjlx);
			holder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.ib_jmqycgwgqy_jmxxdelete);

			holder.titleView.setText("中国居民个人担任外国企业高管/董事" + "(" + (position + 1)
					+ ")");
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the position captured when this row was built; removal shifts later
					// entries down, and refreshView rebuilds the rows so the captured positions
					// and titles renumber.
					jmCount--;
					serialNumber--;
					needRefresh = false;
					jmList.remove(position);
					refreshView();
				}
			});

			// 身份证件种类
			holder.idTypeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showIdTypeDialog(holder.idTypeView, position, jmList);
				}
			});

			// 起始日期
			holder.startDateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

						@Override
						public void onServerTime(String time) {
							holder.startDateView.setText(time);
							jmList.get(position).setStartDate(time);// 任职日期起
						}
					});
				}
			});

			// 终止日期
			holder.endDateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

						@Override
						public void onServerTime(String time) {
							// An end date needs a start date first; prefixing "" turns the text
							// into a String, and both an empty value and the text "null" count as
							// unset.
							if (("" + holder.startDateView.getText()).equals("") || ("" + holder.startDateView.getText()).equals("null")) {
								toast("请选择任职日期起");
							} else {
								// The dates are compared as strings with compareTo: a start that
								// sorts after the picked end is rejected and the end is left
								// unset, while an equal start and end are accepted.
								if (("" + holder.startDateView.getText()).compareTo(time) > 0) {
									toast("任职日期起应小于止");
								} else {
									holder.endDateView.setText(time);
									jmList.get(position).setEndDate(time);// 任职日期止
								}
							}
						}
					});
				}
			});

			// The watchers store trimmed text, so typing "  abc  " saves "abc"; the name text goes
			// into the code property.
			holder.nameView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
									   int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					jmList.get(position).setCode(holder.nameView.getText().toString().trim());
				}
			});

			holder.residenceView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
									   int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The residence text is stored in the name property, which confirm checks when
					// it shows the residence message.
					jmList.get(position).setName(holder.residenceView.getText().toString().trim());
				}
			});

			holder.idNumberView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
									   int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The ID number text goes into the type property.
					jmList.get(position).setType(holder.idNumberView.getText().toString().trim());
				}
			});

			holder.positionView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
									   int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					jmList.get(position).setRemark(
							holder.positionView.getText().toString().trim());
				}
			});

			// The watchers are attached first, so the four EditText setText calls fire them and
			// write the trimmed value back into the entry.
			holder.nameView.setText(jmList.get(position).getCode());// 中国居民个人姓名
			holder.residenceView.setText(jmList.get(position).getName());// 中国境内常住地
			holder.idNumberView.setText(jmList.get(position).getType());// 身份证件号码
			holder.idTypeView.setText(jmList.get(position).getRate());// 身份证件种类
			holder.positionView.setText(jmList.get(position).getRemark());// 职务
			holder.startDateView.setText(jmList.get(position).getStartDate());// 任职日期起
			holder.endDateView.setText(jmList.get(position).getEndDate());// 任职日期止
			return convertView;
		}
	}

	/**
	 * View references for one row, created on each getView call and captured by that row's
	 * listeners.
	 */
	class JmmxHolder {
		TextView titleView;// 标题
		EditText nameView;// 中国居民个人姓名
		EditText residenceView;// 中国境内常住地
		EditText idNumberView;// 身份证件号码
		EditText positionView;// 职务
		TextView startDateView;// 任职日期起
		TextView endDateView;// 任职日期止
		TextView idTypeView;// 身份证件种类
		ImageButton deleteButton;// 删除
	}
}
