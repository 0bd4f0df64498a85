/*
 * Lets the user add, edit and delete share-holding entries kept in JmqysdshdzsActivity.gdmxList,
 * then checks them before going back. loadData points gdmxList at that static list, so every edit
 * made through the row listeners lands in the activity's list with no copy step. createViewImpl
 * must inject views before loadData and refreshView, because updateList touches the injected
 * layout and list view. GdmxAdapter reports gdmxCount rows, so every add and delete changes that
 * counter together with the list. The confirm button pops the back stack only once each entry
 * passes the field checks.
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
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 持有外国企业10%以上股份
 */
public class ZjgdmxFragment extends BaseFragment {
	@ViewInject(R.id.ll_jmqycgwgqy_gdmx)
	private LinearLayout gdmxLayout;
	@ViewInject(R.id.lv_gdmx)
	private ScrollListView gdmxListView;
	private GdmxAdapter adapter;
	/**
	 * Replaced by the activity's shared list in loadData; this empty list is held only until then.
	 */
	private List<CgwgqyBean.GdmxBean> gdmxList = new ArrayList<>();
	/**
	 * Row count returned by GdmxAdapter.getCount; loadData, the add button and the delete button
	 * keep it equal to gdmxList.size().
	 */
	private int gdmxCount = 0;// 有几个gdmx界面
	private int serialNumber = 1;
	private Boolean needRefresh = true;
	/**
	 * Choices for the share-type dialog, each a map with "code" and "text" keys, filled in
	 * loadData.
	 */
	private List<Map<String, Object>> ownershipOptions = new ArrayList<>();

	private final int itemLayoutId = R.layout.item_jmqycgwgqy_gdmx;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zjgdmx, container, false);
		ViewUtils.inject(this, view);
		loadData();
		refreshView();
		setTitle("持有外国企业10%以上股份");
		return view;
	}

	// 数据加载
	private void loadData() {
		// Assigns the reference, not a copy, so the rows edit the activity's list directly; if
		// that list is empty, gdmxCount keeps its starting 0.
		gdmxList = JmqysdshdzsActivity.gdmxList;
		if (gdmxList.size() > 0) {
			gdmxCount = gdmxList.size();
		}

		// Two fixed share types, code "0" and "1"; the dialog hands back both code and text, but
		// only the text is stored on the entry.
		Map<String, Object> map1 = new HashMap<>();
		map1.put("code", "0");
		map1.put("text", "有表决权股份");
		ownershipOptions.add(map1);

		Map<String, Object> map2 = new HashMap<>();
		map2.put("code", "1");
		map2.put("text", "无表决权股份");
		ownershipOptions.add(map2);
	}

	// 界面刷新
	private void refreshView() {
		updateList();
	}

	// 更新 listView
	private void updateList() {
		// An empty list hides the whole section; the adapter is created on the first non-empty
		// refresh and is only notified after that, which rebuilds every row.
		if (gdmxList.size() > 0) {
			gdmxLayout.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new GdmxAdapter();
				gdmxListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			gdmxLayout.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.bt_zjgdmx, R.id.btn_confirm })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.bt_zjgdmx:
			CgwgqyBean cgwgqyBean = new CgwgqyBean();
			// A new entry starts with nine empty strings and is appended at the end, so it shows
			// as the last numbered row.
			CgwgqyBean.GdmxBean gdmxBean = cgwgqyBean.new GdmxBean("", "", "", "", "", "", "", "", "");
			gdmxList.add(gdmxBean);
			gdmxCount++;
			needRefresh = true;
			updateList();
			break;
		case R.id.btn_confirm:
			if (gdmxList.size() == 0) {
				toast("请填写“股东明细”");
				return;
			}
			// Stops at the first failing field of the first failing entry and shows a single
			// toast, so the order of these checks is the order the user meets the messages.
			for (CgwgqyBean.GdmxBean bean : gdmxList) {
				if (TextUtils.isEmpty(bean.getCggdmxChina())) {
					toast("持股股东名称(中文)不能为空");
					return;
				} else if (TextUtils.isEmpty(bean.getJzdhcldChina())) {
					toast("居住地或成立地(中文)不能为空");
					return;
				} else if (TextUtils.isEmpty(bean.getCgbl())) {
					toast("持股比例不能为空");
					return;
				} else if (Double.valueOf(bean.getCgbl()) > 1) {
					toast("持股比例不能大于1");
					return;
				} else if (Double.valueOf(bean.getCgbl()) == 0) {
					toast("持股比例不能为0");
					return;
				} else if (TextUtils.isEmpty(bean.getDd10qsrq())) {
					toast("10%以上的权益份额的日期起不能为空");
					return;
				}
			}
			// All entries are valid and already sit in the shared list, so leaving the screen is
			// the only step left.
			getFragmentManager().popBackStack();
			break;
		}
	}

	/**
	 * Builds one editable row per entry; getItem returns null, so each row reads its entry
	 * straight from gdmxList by position.
	 */
	public class GdmxAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Uses the counter rather than gdmxList.size(); the two must stay equal, because
			// getView indexes gdmxList with every position below this count.
			return gdmxCount;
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
			final GdmxHolder holder = new GdmxHolder();
			// A fresh row is inflated on every call and convertView is ignored, so no listener
			// from an earlier row is carried over.
			convertView = View.inflate(mActivity, itemLayoutId, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_jmqycgwgqy_gdmx_title);
			holder.nameCnView = (EditText) convertView.findViewById(R.id.et_cggdmc_china);
			holder.nameEnView = (EditText) convertView.findViewById(R.id.et_cggdmc_english);
			holder.addressCnView = (EditText) convertView.findViewById(R.id.et_jzdhcld_china);
			holder.addressEnView = (EditText) convertView.findViewById(R.id.et_jzdhcld_english);
			holder.ratioView = (EditText) convertView.findViewById(R.id.et_cgbl);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_dd10qsrq);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_jmqycgwgqy_cglx);

			// The title number is position + 1, so after a delete rebuilds the rows, the remaining
			// titles renumber from 1.
			holder.titleView.setText("持有外国企业10%以上股份" + "(" + (position + 1) + ")");

			// 删除
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.ib_jmqycgwgqy_gdmx_delete);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the position this row was built with; removing an entry shifts later
					// entries down, and updateList notifies the adapter so the rows are rebuilt
					// with their new positions.
					if (gdmxList.size() > 0) {
						gdmxList.remove(position);
						serialNumber--;
						gdmxCount--;
						updateList();
					}
				}
			});

			// 类型
			holder.typeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PbUtils.showCallDmDialog(mActivity, "股份类型", ownershipOptions,
							new CallDm() {
								@Override
								public void onPairSelected(String dm, String mc) {
									holder.typeView.setText(mc);
									// Stores only the display text mc; the code dm is not kept.
									gdmxList.get(position).setCgblDetail(mc);
								}
							});
				}
			});
			holder.typeView.setText(gdmxList.get(position).getCgblDetail() + "");

			// 日期
			holder.dateView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

						@Override
						public void onServerTime(String time) {
							// Sets both the visible text and the entry, so the confirm check sees
							// the chosen date.
							holder.dateView.setText(time);
							gdmxList.get(position).setDd10qsrq(time);// 10%以上的权益份额的日期起
						}
					});
				}
			});

			// Each watcher copies the whole field text into the entry after every change, which is
			// how typed values reach gdmxList.
			holder.nameCnView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					gdmxList.get(position).setCggdmxChina(holder.nameCnView.getText().toString());
				}
			});

			holder.nameEnView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					gdmxList.get(position).setCggdmxEnglish(
							holder.nameEnView.getText().toString());
				}
			});

			holder.addressCnView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					gdmxList.get(position).setJzdhcldChina(holder.addressCnView.getText().toString());
				}
			});

			holder.addressEnView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					gdmxList.get(position).setJzdhcldEnglish(holder.addressEnView.getText().toString());
				}
			});

			holder.ratioView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					gdmxList.get(position).setCgbl(holder.ratioView.getText().toString());
				}
			});

			// The watchers are attached before these setText calls, so each call fires its watcher
			// and writes the same value back into the entry.
			holder.nameCnView.setText(gdmxList.get(position).getCggdmxChina());// 中文名称
			holder.nameEnView.setText(gdmxList.get(position).getCggdmxEnglish());// 英文名称
			holder.addressCnView.setText(gdmxList.get(position).getJzdhcldChina());// 居住地或成立地(中文)
			holder.addressEnView.setText(gdmxList.get(position).getJzdhcldEnglish());// 居住地或成立地(英文)
			holder.dateView.setText(gdmxList.get(position).getDd10qsrq());// 10%以上的权益份额的日期起
			holder.ratioView.setText(gdmxList.get(position).getCgbl());// 持股比例
			return convertView;
		}
	}

	/**
	 * View references for one row, created anew on each getView call and captured by that row's
	 * listeners.
	 */
	class GdmxHolder {
		TextView titleView;
		EditText nameCnView;// 持股股东名称(中文)
		EditText nameEnView;// 持股股东名称(英文)
		EditText addressCnView;// 居住地或成立地(中文)
		EditText addressEnView;// 居住地或成立地(英文)
		EditText ratioView;// 持股比例
		TextView dateView;// 10%以上的权益份额的日期起
		TextView typeView;// 持股类型
		ImageButton deleteButton;// 删除
	}
}
