/*
 * Lists declaration records that a taxpayer can void, and sends the void request for a chosen
 * record. With a "sbzfmap" argument it shows only that record. Otherwise it fetches the server
 * date, queries records from the start of a month computed from that date, sorts them by sbrq1,
 * and fills in type names by dictionary lookup before building the adapter. A successful void puts
 * a "flag" entry into the record's map, and getView turns that entry into the void icon and a
 * refusal to void again.
 */
package com.zaldavan.gxydbs.module.bsfw.sbzfNingxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.AppXtcs;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSbzfZRRFragment extends BaseFragment {

	@ViewInject(R.id.fragmentlistview)
	private ListView listView; // 列表展示

	private SbzfAdapter adapter; // 列表适配器
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); // 页面初始化数据处理结果
	private Map<String, Object> sbzfMap; // 申报作废信息

	private Nsrdjxx taxpayerInfo; // 纳税人登记信息
	private AppXtcs sysConfig; // 系统参数

	private String startDate;
	private String endDate;

	@SuppressWarnings("unchecked")
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listview, null);
		// Fills the @ViewInject fields, so listView stays null until this runs, and both branches
		// below depend on it.
		ViewUtils.inject(this, view);
		// 获取菜单标题
		String title = getArguments().getString("title");
		setTitle(title);

		// 获取入口参数
		sbzfMap = (Map<String, Object>) getArguments().getSerializable(
				"sbzfmap");

		// 获取当前纳税人登记信息
		taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
		sysConfig = GlobalVar.getInstance().getXtcs();

		// 加载纳税人当期的申报作废申请信息
		if (sbzfMap == null) {
			loadServerTime();
			// A retry starts again from fetching the server date and rebuilds dataList from
			// scratch.
			mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

				@Override
				public void onRetry() {
					loadServerTime();
				}
			});
		} else {
			// 加载数据
			dataList.add(sbzfMap);
			// With a record passed in, no query or dictionary lookup runs, so the row shows only
			// what that map already holds.
			adapter = new SbzfAdapter(dataList);
			listView.setAdapter(adapter);
		}
		return view;
	}

	private void loadServerTime() {
		// 显示查询提示框
		AnimDialogHelper.alertProgressMessage(mActivity);

		// 获取服务器时间
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String serverTime) {
				// The month string gets "-01" appended, so startDate is the first day of that
				// month, and endDate is the raw server date. queryRecords reads both, so it must
				// only run after they are set here.
				String lastMonth = DateUtils.addDate(serverTime, 1, -1,
						DateUtils.monthFormat);
				startDate = lastMonth + "-01";
				endDate = serverTime;
				queryRecords();
			}
		});
	}

	/**
	 * 查询申报记录
	 */
	private void queryRecords() {
		// 申报情况查询参数
		Map<String, Object> lParams = new HashMap<String, Object>();
		StringBuilder sBuilder = new StringBuilder();
		// djxh comes from the global taxpayer record, so GlobalVar must hold one before this query
		// runs.
		sBuilder.append("<djxh>").append(taxpayerInfo.getDjxh()).append("</djxh>");
		sBuilder.append("<sbrqq>").append(startDate).append("</sbrqq>");
		sBuilder.append("<sbrqz>").append(endDate).append("</sbrqz>");
		lParams.put("s", sBuilder.toString());
		lParams.put("tranId", "SWZJ.GSGL.SB.CXSBQK");
		RemoteServiceInvoker.invokeService("D6666", lParams,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						// The progress dialog closes first. The try covers the cast and all of
						// handleResponse, so a malformed response or a record without sbrq1 shows
						// the generic error dialog.
						try {
							// 关闭进度条
							AnimDialogHelper.dismiss();
							handleResponse((Map<String, Object>) result);
						} catch (Exception e) {
							AnimDialogHelper
									.alertErrorMessage(MenuSbzfZRRFragment.this.mActivity, "网络异常或数据加载失败");
						}
					}
				});
	}

	/**
	 * 处理申报作废信息
	 */
	protected void handleResponse(Map<String, Object> queryResult) {
		if (queryResult != null) {
			// 获取申报作废信息数据列表
			Map<String, Object> sbqkxx = (Map<String, Object>) queryResult
					.get("sbqkxx");
			dataList = JSONUtils.getListValue(sbqkxx, "sbqkxxmx");
			if (dataList.size() > 0) {
				// 根据申报时间排序
				Collections.sort(dataList, new Comparator() {

					@Override
					public int compare(Object lhs, Object rhs) {
						Map<String, Object> map1 = (Map<String, Object>) lhs;
						Map<String, Object> map2 = (Map<String, Object>) rhs;
						return compareDates(map1, map2);
					}

					public int compareDates(Map<String, Object> map1,
								 Map<String, Object> map2) {
						String sbrq1 = map1.get("sbrq1").toString();
						String sbrq2 = map2.get("sbrq1").toString();
						return DateUtils.isDateAfter(sbrq1, sbrq2) ? 1 : -1;
					}
				});

				// 加载数据
				loadDictionaries();

			} else {
				// No adapter is set for an empty list; the ZZFBQ parameter only decides whether
				// the message speaks of the current period.
				if ("Y".equals(sysConfig.getZZFBQ())) {
					AnimDialogHelper.alertConfirmMessage(mActivity, "本期无可作废的申报信息");
				} else {
					AnimDialogHelper.alertConfirmMessage(mActivity, "无可作废的申报信息");
				}

			}
		} else {
			loadDataNull();
		}
	}

	private void loadDictionaries() {
		// The arrays name the dictionary dm_gy_dzbzdszl, the record field yzpzzlDm, the dictionary
		// column dzbzdszl_dm and the output field yzpzzlMc, which getView shows. The adapter is
		// built only in onFinish.
		DMUtils.translateDictFields(mActivity, new String[] { "dm_gy_dzbzdszl" },
				new String[] { "yzpzzlDm" }, new String[] { "dzbzdszl_dm" },
				new String[] { "yzpzzlMc" }, dataList, new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> result) {
						// 数据处理结束
						adapter = new SbzfAdapter(dataList);
						listView.setAdapter(adapter);
					}

					@Override
					public void onFail(RemoteServiceInvokeError error,
									   String tag) {

					}
				});
	}

	/**
	 * 作废申报记录
	 */
	private void cancelRecord(final Map<String, Object> map) {
		// 申报作废请求参数
		Map<String, Object> lParams = new HashMap<String, Object>();
		// The record is identified by its yzpzxh, together with the operator code from
		// PbUtils.getAppDictCode().
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("<yzpzxh>").append(map.get("yzpzxh"))
				.append("</yzpzxh>");
		sBuilder.append("<lrrDm>").append(PbUtils.getAppDictCode())
				.append("</lrrDm>");
		lParams.put("s", sBuilder.toString());
		lParams.put("tranId", "SWZJ.GSGL.SB.JSWWXTSBZF");

		// 显示查询提示框
		AnimDialogHelper.alertProgressMessage(mActivity);

		// 发起申报作废请求
		RemoteServiceInvoker.invokeService("D6666", lParams,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {

						// 关闭进度框
						AnimDialogHelper.dismiss();

						// 处理申报作废结果
						Map<String, Object> dataMap = (Map<String, Object>) result;
						String cljgDm = StringUtils.asString(dataMap.get("cljgDm"));
						// Only a cljgDm of "1" counts as success. "flag" goes into the same map
						// the adapter holds, so notifyDataSetChanged redraws the row with its
						// icon, and later taps report the record as already voided.
						if ("1".equals(cljgDm)) {
							MenuSbzfZRRFragment.this.toast("作废成功");
							map.put("flag", true);
							adapter.notifyDataSetChanged();
						} else {
							MenuSbzfZRRFragment.this.toast("作废失败");
						}
					}
				});
	}

	/**
	 * Caches a row's views in its tag, so a recycled row skips findViewById.
	 */
	class SbzfViewHolder {
		TextView taxTypeView;
		TextView dateView;
		TextView taxView;
		TextView serialView;
		TextView voidButtonView;
		ImageView voidIcon;
	}

	private class SbzfAdapter extends BaseAdapter {

		private List<Map<String, Object>> items;

		SbzfAdapter(List<Map<String, Object>> items) {
			this.items = items;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			SbzfViewHolder mHolder;
			// 判断view对象


			if (convertView == null) {
				convertView = LayoutInflater.from(
						MenuSbzfZRRFragment.this.getContext()).inflate(
						R.layout.list_item_sbzf_zrr, null);
				mHolder = new SbzfViewHolder();
				mHolder.taxTypeView = (TextView) convertView
						.findViewById(R.id.tv_yzpzzl);
				mHolder.dateView = (TextView) convertView
						.findViewById(R.id.tv_ysbbrq);
				mHolder.taxView = (TextView) convertView
						.findViewById(R.id.tv_ybtse);
				mHolder.serialView = (TextView) convertView
						.findViewById(R.id.tv_pzxh);
				mHolder.voidButtonView = (TextView) convertView
						.findViewById(R.id.tv_zf);
				mHolder.voidIcon = (ImageView) convertView
						.findViewById(R.id.iv_zuofe);
				convertView.setTag(mHolder);
			} else {
				mHolder = (SbzfViewHolder) convertView.getTag();
			}

			final Map<String, Object> item = items.get(position);
			mHolder.taxTypeView.setText(StringUtils.asString(item
					.get("yzpzzlMc")));
			mHolder.dateView.setText(StringUtils.asString(item.get("sbrq1")));
			mHolder.taxView.setText(StringUtils.asString(item.get("ybtsehj")));
			mHolder.serialView.setText(StringUtils.asString(item.get("yzpzxh")));
			// The listener is reset on each bind because a recycled row may now show a different
			// record.
			mHolder.voidButtonView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty((item.get("flag")))) {
						String dueDate = String.valueOf(item.get("SBQX"));
						String today = DateUtils.getToday();
						// Compares the first seven characters of SBQX and today, which are the
						// year and month in a dash-separated date. Both strings need at least
						// seven characters.
						if ((""+dueDate).substring(0,7).equals(today.substring(0,7))){
							// Same month: if isDateAfter is false, a plain confirmation is shown;
							// if it is true, the dialog warns of an unfiled record and an overdue
							// violation. In both cases OK calls cancelRecord.
							if(!DateUtils.isDateAfter(""+dueDate,today)){
								// 确认作废命令
								AnimDialogHelper.alertConfirmCancelMessage(
										MenuSbzfZRRFragment.this.mActivity, "你确定要作废所选申报表吗？", new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												cancelRecord(item);
											}
										});
							}else{
								AnimDialogHelper.alertConfirmCancelMessage(
										MenuSbzfZRRFragment.this.mActivity, "该笔申报期限已过,作废会生成未申报记录，产生逾期申报违法违章信息，是否继续作废此申报表？", new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												cancelRecord(item);
											}
										});
							}
						}else {
							// Different month: if isDateAfter is false, the plain confirmation
							// leads to cancelRecord; if it is true, the dialog says the record
							// cannot be voided, and OK only dismisses it.
							if(!DateUtils.isDateAfter(""+dueDate,today)){
								// 确认作废命令
								AnimDialogHelper.alertConfirmCancelMessage(
										MenuSbzfZRRFragment.this.mActivity, "你确定要作废所选申报表吗？", new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												cancelRecord(item);
											}
										});
							}else{
								AnimDialogHelper.alertConfirmCancelMessage(
										MenuSbzfZRRFragment.this.mActivity, "因该笔申报的作废日期，已经超出其所在属期的申报月份，无法作废！", new AnimAlertDialog.OnAnimDialogClickListener() {
											@Override
											public void onClick(AnimAlertDialog dialog) {
												AnimDialogHelper.dismiss();
											}
										});
							}
						}
					} else {
						AnimDialogHelper.alertConfirmMessage(
								MenuSbzfZRRFragment.this.mActivity,
								"该申报表已经作废");
					}
				}
			});
			// Set both ways because rows are recycled; without GONE, a row reused from a voided
			// record would keep its icon.
			if (!StringUtils.isEmpty((item.get("flag")))) {
				mHolder.voidIcon.setVisibility(View.VISIBLE);
			} else {
				mHolder.voidIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
