/*
 * Edits the noise pollutant entries for one slot, chosen by the "position" argument, of
 * HbssbbAFragment.hbssbbaList. Entries come from the slot's static cache, or from a remote query
 * when that cache is empty, and are kept in beans, which the row adapter shares. Each row's
 * listeners write edits into its ZswrjcxxBean and chain recalculations: zssd picks bzxz, jcfbs
 * minus bzxz gives cbfbs, cbfbs picks zspm and yjje, and the coefficient switches give cbzszhxs
 * and yjje. Deleted rows move to removedBeans and can be restored through a dialog. On submit the
 * beans are copied into the slot's static list.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Zsposition and the three zswrjcxx lists are static, so every instance shares them and they
 * outlive the fragment; Zsposition 0, 1 and 2 select zswrjcxx1, zswrjcxx2 and zswrjcxx3.
 */
public class ZswrwxqFragment extends BaseFragment {

	@ViewInject(R.id.lv_wcjyhdqklw)
	private MyListView listView;
	@ViewInject(R.id.ll_dqswrjcxx)
	private LinearLayout dqswrjcxxLayout;
	/**
	 * Created by the first refreshList call that finds rows, then kept; it holds the same list
	 * object as beans, so adds and removes on beans appear after notifyDataSetChanged.
	 */
	WcjyhdqkLwhwAdapter adapter;

	// 调用详情页面的菜单的选中position
	public static int Zsposition;
	// 集合暂存的从详细信息页面得到的各种污染物
	public static List<ZswrjcxxBean> zswrjcxx1 = new ArrayList<ZswrjcxxBean>();
	public static List<ZswrjcxxBean> zswrjcxx2 = new ArrayList<ZswrjcxxBean>();
	public static List<ZswrjcxxBean> zswrjcxx3 = new ArrayList<ZswrjcxxBean>();
	// 查询动态列表的集合
	List<ZswrjcxxBean> beans = new ArrayList<ZswrjcxxBean>();
	// sybh
	String sybh = "";
	// 月份
	int yf = 0;

	// 删除的项
	List<ZswrjcxxBean> removedBeans = new ArrayList<ZswrjcxxBean>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zswrwxq, container,
				false);
		ViewUtils.inject(this, view);
		// The progress dialog opened here is dismissed at once when the slot's cache has entries,
		// otherwise in the response handler of loadData.
		AnimDialogHelper.alertProgressMessage(mActivity);
		setTitle("噪音污染物");
		// Expects the arguments sybh, position and yf; yf is later written as a string into every
		// bean that a row binds.
		Bundle bundle = getArguments();
		sybh = bundle.getString("sybh");
		Zsposition = bundle.getInt("position");
		yf = bundle.getInt("yf");
		if (Zsposition == 0) {
			// A non-empty cache means the slot was submitted before, so its entries are reused
			// without a query; the list is copied but the bean objects are shared, so field edits
			// reach the cached beans while removals only reach the cache on submit.
			if (zswrjcxx1.size() > 0) {
				AnimDialogHelper.dismiss();
				beans.addAll(zswrjcxx1);
				refreshList();
			} else {
				loadData();
			}
		} else if (Zsposition == 1) {
			if (zswrjcxx2.size() > 0) {
				AnimDialogHelper.dismiss();
				beans.addAll(zswrjcxx2);
				refreshList();
			} else {
				loadData();
			}
		} else if (Zsposition == 2) {
			if (zswrjcxx3.size() > 0) {
				AnimDialogHelper.dismiss();
				beans.addAll(zswrjcxx3);
				refreshList();
			} else {
				loadData();
			}
		}

		return view;
	}

	/**
	 * 获取动态污染物列表信息
	 */
	private void loadData() {
		// The request wraps the registration number from GlobalVar in <djxh> tags under "s" and
		// adds a fixed tranId, sent to service D6666.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXZSWRJCXXCJ");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> map = (Map<String, Object>) result;
						Map<String, Object> Zsjcxxcj = (Map<String, Object>) map
								.get("Hbszswrcjb");
						// The reply is read as Hbszswrcjb, then ZsjcxxcjGrid, then the list
						// ZsjcxxcjGridlb of row maps; without Hbszswrcjb no rows are added.
						if (Zsjcxxcj != null) {
							@SuppressWarnings("unchecked")
							List<Map<String, Object>> listMap = JSONUtils
									.getListValue((Map<String, Object>) Zsjcxxcj
											.get("ZsjcxxcjGrid"),
											"ZsjcxxcjGridlb");
							if (listMap.size() > 0) {
								for (int i = 0; i < listMap.size(); i++) {
									ZswrjcxxBean zsBean = new ZswrjcxxBean();
									// Each of the four fields is copied only when its key exists
									// and its text is non-empty, otherwise it stays unset;
									// hgbhssybh is stored as sybh.
									if (listMap.get(i).containsKey("hgbhssybh")
											&& !listMap.get(i).get("hgbhssybh")
													.toString().isEmpty()) {
										zsBean.setSybh(listMap.get(i).get(
												"hgbhssybh").toString());
									}
									if (listMap.get(i).containsKey("pfkmc")
											&& !listMap.get(i).get("pfkmc")
													.toString().isEmpty()) {
										zsBean.setPfkmc(listMap.get(i).get(
												"pfkmc").toString());
									}
									if (listMap.get(i).containsKey("bzzzj")
											&& !listMap.get(i).get("bzzzj")
													.toString().isEmpty()) {
										zsBean.setBzzzj(listMap.get(i).get(
												"bzzzj").toString());
									}
									if (listMap.get(i).containsKey("bzzyj")
											&& !listMap.get(i).get("bzzyj")
													.toString().isEmpty()) {
										zsBean.setBzzyj(listMap.get(i).get(
												"bzzyj").toString());
									}
									// Rows are appended to beans, not swapped in for it.
									beans.add(zsBean);
								}
							}
						}

						// Runs even when nothing was parsed, so the empty-list visibility rules
						// still apply.
						refreshList();
					}
				});

	}

	@OnClick({ R.id.ll_dqswrjcxx, R.id.btn_wcjyhdqksb })
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wcjyhdqksb:
			// On passing validation the slot's hbssbbaList entry gets zyzt "1", and the slot's
			// static list is emptied and refilled from beans before going back.
			if (validateInput()) {
				HbssbbAFragment.hbssbbaList.get(Zsposition).setZyzt("1");
				if (Zsposition == 0) {
					if (zswrjcxx1 != null) {
						zswrjcxx1.clear();
					}
					zswrjcxx1.addAll(beans);
				} else if (Zsposition == 1) {
					if (zswrjcxx2 != null) {
						zswrjcxx2.clear();
					}
					zswrjcxx2.addAll(beans);
				} else if (Zsposition == 2) {
					if (zswrjcxx3 != null) {
						zswrjcxx3.clear();
					}
					zswrjcxx3.addAll(beans);
				}

				mActivity.onBackPressed();
			}

			break;

		case R.id.ll_dqswrjcxx:
			// 从已删除的项中选择重新添加
			List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
			// Builds one dialog row per removed bean with a 1-based code, its sybh and its zspm,
			// using an empty string when WdsbUtils.toNonNullString gives empty text.
			for (int i = 0; i < removedBeans.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("code", i + 1);
				map.put("sybh", removedBeans.get(i).getSybh());
				map.put("zspm",
						!WdsbUtils
								.toNonNullString((Object) removedBeans.get(i).getZspm())
								.isEmpty() ? removedBeans.get(i).getZspm() : "");
				dataList.add(map);
			}
			// PbUtils.dialogShowing acts as a shared guard: it is 1 while the dialog is up and
			// returns to 0 on selection or dismissal, so repeated taps don't stack dialogs.
			if (PbUtils.dialogShowing == 0) {
				PbUtils.dialogShowing = 1;
				TcxsDiolog dialog = new TcxsDiolog(mActivity, "选择添加月份",
						dataList,
						0, new TcxsDiolog.OnListener() {
							@Override
							public void onSelected(String value, String texts) {
								PbUtils.dialogShowing = 0;
								// Every removed bean whose zspm equals the selected value is moved
								// back to the end of beans.
								for (int i = 0; i < removedBeans.size(); i++) {
									if (value.equals(removedBeans.get(i)
											.getZspm())) {
										beans.add(removedBeans.get(i));
										removedBeans.remove(i);
									}
								}
								refreshList();
							}
						});
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						PbUtils.dialogShowing = 0;
					}
				});
			}
			break;
		}

	}

	private Boolean validateInput() {
		// Checks the beans in order and stops at the first failure with a toast, so an empty list
		// passes; jcfbs also fails when it is exactly "0.00".
		for (int i = 0; i < beans.size(); i++) {
			if (WdsbUtils.toNonNullString((Object) beans.get(i).getZssd()).isEmpty()) {
				toast("请填写噪声时段");
				return false;
			}
			if (WdsbUtils.toNonNullString((Object) beans.get(i).getJcfbs()).isEmpty()
					|| "0.00".equals(beans.get(i).getJcfbs())) {
				toast("请填写监测分贝数");
				return false;
			}
			if (WdsbUtils.toNonNullString((Object) beans.get(i).getYjje()).isEmpty()) {
				toast("应缴金额为0.00");
				return false;
			}
		}
		return true;
	}

	private void refreshList() {
		// With rows present, getView sets the re-add layout; this method only sets it when beans
		// is empty, showing it if removed rows exist.
		if (beans.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new WcjyhdqkLwhwAdapter(beans);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			listView.setVisibility(View.GONE);
			if (removedBeans.size() <= 0) {
				dqswrjcxxLayout.setVisibility(View.GONE);
			} else {
				dqswrjcxxLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Inflates a new row view on every getView call, without reusing convertView, and binds it to
	 * beans.get(position).
	 */
	class WcjyhdqkLwhwAdapter extends BaseAdapter {
		List<ZswrjcxxBean> beans;

		public WcjyhdqkLwhwAdapter(List<ZswrjcxxBean> beans) {
			this.beans = beans;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return beans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.item_zswrwxq, null);
			TextView tv_wcjyhd_title_sb = (TextView) view
					.findViewById(R.id.tv_wcjyhdsb_title);// 标题
			ImageView iv_wcjyhd_delete = (ImageView) view
					.findViewById(R.id.ib_wcjyhdsb_delete);
			// 标准限值
			final TextView et_bzxz = (TextView) view
					.findViewById(R.id.et_bzxz);

			// 噪声时段
			final TextView et_zssd = (TextView) view
					.findViewById(R.id.et_zssd);
			// 监测分贝数
			final EditText et_jcfbs = (EditText) view
					.findViewById(R.id.et_jcfbs);
			// 超标分贝数
			final TextView et_cbfbs = (TextView) view
					.findViewById(R.id.et_cbfbs);
			// 征收品目
			final TextView et_zspm = (TextView) view
					.findViewById(R.id.et_zspm);
			final TextView et_cbtsxs = (TextView) view
					.findViewById(R.id.et_cbtsxs);
			final TextView et_bjcbxs = (TextView) view
					.findViewById(R.id.et_bjcbxs);
			// 超标折算系数
			final TextView et_cbzszhxs = (TextView) view
					.findViewById(R.id.et_cbzszhxs);
			// 开关为开时超标天数系数取0.5
			final SwitchView tv_cbts = (SwitchView) view
					.findViewById(R.id.tv_cbts);
			// 开关为开时系数取2
			final SwitchView tv_zscb = (SwitchView) view
					.findViewById(R.id.tv_zscb);
			// 税源编号
			TextView tv_sybh = (TextView) view.findViewById(R.id.tv_sybh);
			// 排放口名称
			TextView tv_zymc = (TextView) view.findViewById(R.id.tv_zyymc);
			// 应缴金额
			final TextView tv_yjje = (TextView) view
					.findViewById(R.id.tv_yjje);
			// 减免金额
			final TextView tv_jmje = (TextView) view
					.findViewById(R.id.tv_jmje);
			LinearLayout ll_zssd = (LinearLayout) view
					.findViewById(R.id.ll_zssd);
			// bean is final, so every listener below writes into this row's entry.
			final ZswrjcxxBean bean = beans.get(position);
			tv_sybh.setText(bean.getSybh());
			tv_zymc.setText(bean.getPfkmc());
			// Titles are numbered from 1 by list position, so the numbers shift after a deletion.
			tv_wcjyhd_title_sb.setText("噪音污染物(" + (position + 1) + ")");
			bean.setYf(String.valueOf(yf));
			// Set here as well because refreshList only changes this layout when beans is empty.
			if (removedBeans.size() <= 0) {
				dqswrjcxxLayout.setVisibility(View.GONE);
			} else {
				dqswrjcxxLayout.setVisibility(View.VISIBLE);
			}
			// 删除按钮
			iv_wcjyhd_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On confirm the row's bean moves from beans to removedBeans and the list
					// refreshes; position is the one captured when this view was built.
					AnimDialogHelper
							.alertConfirmCancelMessage(
									mActivity,
									"删除当前污染物明细，删除后无法恢复，需要您重新新增，你确定要删除？",
									new AnimAlertDialog.OnAnimDialogClickListener() {

										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											AnimDialogHelper.dismiss();
											removedBeans.add(beans
													.get(position));
											beans.remove(position);
											refreshList();
										}
									}, new AnimAlertDialog.OnAnimDialogClickListener() {

										@Override
										public void onClick(
												AnimAlertDialog dialog) {
											AnimDialogHelper.dismiss();
										}
									});
				}
			});

			// 标准限值
			et_bzxz.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Stores the bzxz text that the zssd watcher sets; like the other watchers it
					// ignores empty text, so the bean keeps its earlier value.
					if (editable != null && !TextUtils.isEmpty(editable.toString())) {
						bean.setBzxz(editable.toString());
					}
				}
			});

			// 点击噪声时段弹出选择框
			ll_zssd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("code", "1");
					map.put("text", "昼");
					dataList.add(map);
					map = new HashMap<String, Object>();
					map.put("code", "2");
					map.put("text", "夜");
					dataList.add(map);
					if (dataList.size() > 0) {

						// et_zssd is passed as the dialog's target view; its watcher below stores
						// the choice.
						PbUtils.showTcxsDialog(mActivity, "噪声时段", et_zssd,
								dataList);
					} else {
						toast("噪声时段没有数据");
					}
				}
			});

			et_zssd.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {

					if (editable != null
							&& !TextUtils.isEmpty(editable.toString())) {
						bean.setZssd(editable.toString());
						// 昼 loads bzzzj into et_bzxz and any other value loads bzzyj; the et_bzxz
						// watcher then stores it as bzxz.
						if("昼".equals(editable.toString())){
							et_bzxz.setText(bean.getBzzzj());
						}else{
							et_bzxz.setText(bean.getBzzyj());
						}
					}

				}
			});

			// 监测分贝数
			et_jcfbs.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null
							&& !TextUtils.isEmpty(editable.toString())) {
						bean.setJcfbs(editable.toString());
							Double jcfbs = Double.valueOf(editable
									.toString());
							String bzxz = et_bzxz.getText()
									.toString();

							// Example: jcfbs 65 with bzxz 60 gives d = 5, shown as 5.00 in
							// et_cbfbs, which fires its watcher; a negative difference only shows
							// a toast and leaves et_cbfbs unchanged.
							Double d = jcfbs - Double.valueOf(WdsbUtils
									.toAmountString((Object) bzxz));
							if(d<0){
								toast("监测分贝数需大于标准限值");
							}else{
								// 超标分贝数
								et_cbfbs.setText(NumberUtils.formatTwoDecimals(d));
							}
					}
				}
			});

			// 超标分贝数
			et_cbfbs.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null
							&& !TextUtils.isEmpty(editable.toString())) {

							// Values under 1 return here without storing cbfbs or touching zspm.
							if(Double.valueOf(editable.toString())<1){
							return;
							}
							bean.setCbfbs(editable.toString());
							// The bands are half-open, so 5.00 falls in [4, 7) and gets the second
							// label and tag, and 16 and above share the last band; the tag, not
							// the label, is stored as zspm.
							if(1<=Double.valueOf(editable.toString()) && Double.valueOf(editable.toString())<4){
								et_zspm.setText("超标1-3分贝（噪）");
								et_zspm.setTag("101214101");
							}else if(4<=Double.valueOf(editable.toString()) && Double.valueOf(editable.toString())<7){
								et_zspm.setText("超标4-6分贝（噪）");
								et_zspm.setTag("101214102");
							}else if(7<=Double.valueOf(editable.toString()) && Double.valueOf(editable.toString())<10){
								et_zspm.setText("超标7-9分贝（噪）");
								et_zspm.setTag("101214103");
							}else if(10<=Double.valueOf(editable.toString()) && Double.valueOf(editable.toString())<13){
								et_zspm.setText("超标10-12分贝（噪）");
								et_zspm.setTag("101214104");
							}else if(13<=Double.valueOf(editable.toString()) && Double.valueOf(editable.toString())<16){
								et_zspm.setText("超标13-15分贝（噪）");
								et_zspm.setTag("101214105");
							}else if(16<=Double.valueOf(editable.toString())){
								et_zspm.setText("超标16分贝以上（噪）");
								et_zspm.setTag("101214106");
							}
							bean.setZspm(et_zspm.getTag().toString());
							// dwse is reset to 0.10 and yjje is computed as 0.10 × cbzszhxs, so
							// cbzszhxs 1.00 gives 0.10; setting tv_yjje fires its watcher, which
							// stores yjje.
							bean.setDwse("0.10");
							Double cbzszhxs = Double
									.valueOf(WdsbUtils
											.toAmountString((Object) bean
													.getCbzszhxs()
													.toString()));
							Double wcfh = 0.10 * cbzszhxs;
							tv_yjje.setText(NumberUtils.formatTwoDecimals(wcfh));

							Double jmje = Double.valueOf(WdsbUtils
									.toAmountString((Object) bean.getJmje()));
							// ybtse is yjje minus jmje, for example 0.10 − 0.00 = 0.10; it is kept
							// on the bean only and not shown.
							Double ybtse = wcfh - jmje;
							bean.setYbtse(WdsbUtils
									.toAmountString(ybtse));
					}
				}
			});
			tv_cbts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips the switch by its current getzrsr state: on sets cbtsxs to
					// 0.5, off sets it to 1.
					if (!tv_cbts.getzrsr()) {
						tv_cbts.setswitch(true);
						et_cbtsxs.setText("0.5");
					} else {
						tv_cbts.setswitch(false);
						et_cbtsxs.setText("1");
					}
				}
			});

			tv_zscb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips the switch: on sets bjcbxs to 2, off sets it to 1.
					if (!tv_zscb.getzrsr()) {
						tv_zscb.setswitch(true);
						et_bjcbxs.setText("2");
					} else {
						tv_zscb.setswitch(false);
						et_bjcbxs.setText("1");
					}
				}
			});

			et_cbtsxs.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null
							&& !TextUtils.isEmpty(editable.toString())) {

							bean.setCbtsxs(editable.toString());
							Double bjcbxs = Double
									.valueOf(WdsbUtils
											.toAmountString((Object) et_bjcbxs
													.getText().toString()));
							Double cbtsxs =Double.valueOf(editable
									.toString());
							// cbzszhxs = bjcbxs × cbtsxs and yjje = dwse × cbzszhxs; bjcbxs 2,
							// cbtsxs 0.5 and dwse 0.10 give 1.00 and 0.10, and setting both fields
							// fires the watchers that store them.
							Double cbzshs = bjcbxs * cbtsxs;
							et_cbzszhxs.setText(NumberUtils.formatTwoDecimals(cbzshs));
							Double sl = Double.valueOf(WdsbUtils
									.toAmountString((Object) bean.getDwse()));
							Double yjje = sl * cbzshs;
							tv_yjje.setText(NumberUtils.formatTwoDecimals(yjje));
						}
				}
			});

			et_bjcbxs.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null
							&& !TextUtils.isEmpty(editable.toString())) {

							bean.setBjcbxs(editable.toString());
							// Same calculation as the cbtsxs watcher with the roles swapped, so
							// either switch gives the same product, for example 2 × 1 = 2.00 and
							// 0.10 × 2.00 = 0.20.
							Double bjcbxs = Double.valueOf(editable
									.toString());
							Double cbtsxs = Double
									.valueOf(WdsbUtils
											.toAmountString((Object) et_cbtsxs
													.getText().toString()));
							Double cbzshs = bjcbxs * cbtsxs;
							et_cbzszhxs.setText(NumberUtils.formatTwoDecimals(cbzshs));
							Double sl = Double.valueOf(WdsbUtils
									.toAmountString((Object) bean.getDwse()));
							Double yjje = sl * cbzshs;
							tv_yjje.setText(NumberUtils.formatTwoDecimals(yjje));
						}
				}
			});

			// 超标折算系数
			et_cbzszhxs.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null
							&& !TextUtils.isEmpty(editable.toString())) {

							// Stored so that the cbfbs watcher can read cbzszhxs from the bean
							// when it computes yjje.
							bean.setCbzszhxs(editable.toString());
						}
				}
			});



			// 应缴金额
			tv_yjje.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null
							&& !TextUtils.isEmpty(editable.toString())) {
							// validateInput requires this stored yjje to be non-empty.
							bean.setYjje(editable.toString());
						}
				}
			});

			// 减免金额
			tv_jmje.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null
							&& !TextUtils.isEmpty(editable.toString())) {
						// The cbfbs watcher subtracts this stored jmje from yjje to compute ybtse.
						bean.setJmje(editable.toString());
					}
				}
			});

			// 赋值
			et_jcfbs.setText(NumberUtils.formatTwoDecimals((Object) bean
					.getJcfbs()));// 监测分贝数
			et_cbfbs.setText(NumberUtils.formatTwoDecimals((Object) bean
					.getCbfbs()));// 超标分贝数
			tv_yjje.setText(NumberUtils.formatTwoDecimals((Object) bean.getYjje())); // 应缴金额
			tv_jmje.setText(NumberUtils.formatTwoDecimals((Object) bean.getJmje()));// 减免金额
			et_zssd.setText(bean.getZssd());// 噪声时段
			// 系数与开关恢复默认值
			et_cbtsxs.setText("1");
			et_bjcbxs.setText("1");
			tv_zscb.setswitch(false);
			tv_cbts.setswitch(false);
			
			return view;
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes when the fragment is shown again, so it picks up changes made while it was
		// hidden.
		if (!hidden) {
			refreshList();
		}
	}
}
