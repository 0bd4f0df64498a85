/*
 * Shows a paged list of the taxpayer's invoice-issuing applications and lets the user act on each
 * row. The taxpayer's djxh from GlobalVar feeds either an unfiltered list query or a date and
 * status filtered one, chosen by the query conditions read from DkfpjsxxqrActivity. Results land
 * in the shared data list, which dkfpAdapter renders. Pull-to-refresh and load-more share pageNum
 * and isLoadingMore with the response handlers, which decide whether rows replace or extend the
 * list. Row buttons lead to detail, tax confirmation, prepayment, issuing and PDF pages, and
 * issuing makes a second remote call whose outcome may reload the list.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpjsxxqr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.dkfpyjsk.DkfpyjskActivity;
import com.zaldavan.gxydbs.module.bsfw.zjfpdkfpkj.ZjfpdkfpkjPDFFragment;
import com.zaldavan.gxydbs.module.root.FragmentByActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search icon and right-hand text view it toggles belong to the host activity (mActivity), not
 * to this fragment's own layout.
 */
public class DkfpsqjgcxFragment extends BaseFragment {

	private View view = null;
	@ViewInject(R.id.lv_dkfpjsxxqr)
	private ListView lv_dkfpjsxxqr;

	// 仅用于读取查询条件的静态字段
	DkfpjsxxqrActivity dkfpActivity;

	/**
	 * Rebuilt on every result that is not a load-more; load-more only notifies it, because it
	 * holds the same list object as data.
	 */
	private dkfpAdapter adapter;
	/**
	 * Read once when the fragment object is constructed; its djxh identifies the taxpayer in every
	 * list query.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/**
	 * Set by the refresh and load-more callbacks before querying; response handlers read it to
	 * append rows and finish load-more, or replace rows and finish refresh.
	 */
	private boolean isLoadingMore = false;
	/**
	 * pageNum grows by one per load-more and goes back to 1 only when a non-load-more query
	 * returns rows; with pageSize 20, page 2 asks for the second block of 20.
	 */
	private int pageNum = 1, pageSize = 20;
	private String djxh = "";
	/**
	 * One map per application, read by keys such as sxblztDm, spjg, sxid and lrrq; replaced on
	 * refresh and appended to on load-more.
	 */
	protected List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	@ViewInject(R.id.dkfp_refresh)
	private MaterialRefreshLayout dkfp_refresh;

	private ImageView rightBtn;

	private TextView mActionBarRightTxt;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dkfpsqjgcx, null);
		ViewUtils.inject(this, view);

		setTitle("代开发票申请结果查询");
		// The progress dialog opened here is dismissed by the query response handler.
		AnimDialogHelper.alertProgressMessage(getContext());
		loadInitialData();

		return view;
	}

	private void loadInitialData() {
		// These views are shared through the host activity, so onHiddenChanged sets them again
		// whenever this fragment reappears.
		rightBtn = mActivity.getmMy();
		mActionBarRightTxt = mActivity.getmActionBarRightTxt();
		/**
		 * 查询筛选按钮
		 */

		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.sou_suo_bai_se);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("a", "123");
				// When the search page closes and this fragment is shown again, onHiddenChanged
				// reloads page 1 with the conditions then held on DkfpjsxxqrActivity.
				nextFragment(new DkfpsqSearchFragment(), bundle);

			}
		});

		djxh = nsrdjxx.getDjxh();
		// The first load always uses the unfiltered query for page 1, whatever conditions the
		// activity holds.
		queryInvoiceList(djxh, pageSize, 1);
		setupRefreshListener();
	}

	// 下拉刷新
	private void setupRefreshListener() {
		// Turns on the load-more gesture alongside pull-to-refresh.
		dkfp_refresh.setLoadMore(true);
		dkfp_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout refreshLayout) {
				// 刷新时，重置为非加载更多状态
				isLoadingMore = false;
				// 刷新加载第1页的数据

				// 判断会否进行查询
				if (dkfpActivity.isSearch.equals("Y")) {

					// isSearch equal to "Y" picks the unfiltered query; any other value sends the
					// stored date range and status code. isSearch must not be null.
					queryInvoiceList(djxh, pageSize, 1);

				} else {

					queryInvoiceListByDate(djxh, pageSize, 1, dkfpActivity.sqrqq, dkfpActivity.sqrqz,
							dkfpActivity.code);

				}

			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
				// 加载更多前，设置为加载更多状态
				isLoadingMore = true;
				// 加载下1页的数据
				pageNum++;

				// 判断会否进行查询
				if (dkfpActivity.isSearch.equals("Y")) {

					// pageNum was incremented just before, so after the first page this asks for
					// page 2, and showListResult appends its rows.
					queryInvoiceList(djxh, pageSize, pageNum);

				} else {

					queryInvoiceListByDate(djxh, pageSize, pageNum, dkfpActivity.sqrqq,
							dkfpActivity.sqrqz, dkfpActivity.code);

				}

			}
		});
	}

	/**
	 * 请求服务到数据
	 */
	private void queryInvoiceList(String djxh, int pageSize, int pageNum) {
		// Conditions are joined as XML-like elements with values inserted as-is; djxh "A",
		// pageSize 20, pageNum 2 gives
		// "<djxh>A</djxh><pageSize>20</pageSize><lcswsxDm>LCSXA021011016</lcswsxDm><pageNum>2</pageNum>".
		String s = "<djxh>" + djxh + "</djxh>" + "<pageSize>" + pageSize
				+ "</pageSize>" + "<lcswsxDm>LCSXA021011016</lcswsxDm>"
				+ "<pageNum>" + pageNum + "</pageNum>";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s", s);
		map.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");
		// Both list queries send the same tranId to service "D6666" and differ only in the
		// condition elements inside "s".
		RemoteServiceInvoker.invokeService("D6666", map,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						// A null result only dismisses the progress dialog; finishRefresh or
						// finishRefreshLoadMore is not called in that case.
						if (result != null) {
							// Round-trips the result through JSON so it can be read as a Map
							// before looking up the grid.
							Map<String, Object> m = JSONUtils.parseMap(JSONUtils
									.toJson((Map<String, Object>) result));
							// No grid means no rows: load-more just shows a toast and stops its
							// spinner, while a refresh hides the list and calls loadDataNull.
							if (m.get("ZXBS00277Grid") == null) {
								if (isLoadingMore) {
									toast("暂无更多数据");
									dkfp_refresh.finishRefreshLoadMore();
								} else {
									lv_dkfpjsxxqr.setVisibility(View.GONE);
									loadDataNull();

									dkfp_refresh.finishRefresh();
								}
							} else {
								lv_dkfpjsxxqr.setVisibility(View.VISIBLE);

								Map<String, Object> mm = (Map<String, Object>) m
										.get("ZXBS00277Grid");
								// The grid map holds the row list under ZXBS00277LB, which
								// showListResult extracts.
								showListResult(mm);
							}
						}
						AnimDialogHelper.dismiss();
					};

				});

	}

	/**
	 * 按申请日期和办理状态请求数据
	 */
	private void queryInvoiceListByDate(String djxh, int pageSize,
			int pageNum, String sqrqq, String sqrqz, String code) {
		// Adds the filter elements after pageNum; empty conditions still appear as empty elements,
		// e.g. sqrqq "" gives "<lrrqq></lrrqq>".
		String s = "<djxh>" + djxh + "</djxh>" + "<pageSize>" + pageSize
				+ "</pageSize>" + "<pageNum>" + pageNum + "</pageNum>"
				+ "<lrrqq>" + sqrqq + "</lrrqq>"

				+ "<lrrqz>" + sqrqz + "</lrrqz>"

				+ "<lcswsxDm>LCSXA021011016</lcswsxDm>" + "<sxblztDm>" + code
				+ "</sxblztDm>";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s", s);
		map.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKLIST");
		RemoteServiceInvoker.invokeService("D6666", map,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						if (result != null) {
							Map<String, Object> m = JSONUtils.parseMap(JSONUtils
									.toJson((Map<String, Object>) result));
							// Handled the same way as the unfiltered query's response.
							if (m.get("ZXBS00277Grid") == null) {
								if (isLoadingMore) {
									toast("暂无更多数据");
									dkfp_refresh.finishRefreshLoadMore();
								} else {
									lv_dkfpjsxxqr.setVisibility(View.GONE);
									loadDataNull();

									dkfp_refresh.finishRefresh();
								}
							} else {
								lv_dkfpjsxxqr.setVisibility(View.VISIBLE);

								Map<String, Object> mm = (Map<String, Object>) m
										.get("ZXBS00277Grid");
								showListResult(mm);
							}
						}
						AnimDialogHelper.dismiss();
					};

				});

	}

	/**
	 * 显示结果
	 */
	private void showListResult(Map<String, Object> result) {
		if (isLoadingMore) {// 加载更多数据
			// Appending mutates the list the adapter already holds, so updateAdapter only needs
			// notifyDataSetChanged.
			data.addAll(JSONUtils.getListValue(result, "ZXBS00277LB"));
			dkfp_refresh.finishRefreshLoadMore();
		} else {// 初始化数据
			// A new list object replaces data, so the old adapter no longer sees it and
			// updateAdapter must build a new one.
			data = JSONUtils.getListValue(result, "ZXBS00277LB");
			pageNum = 1;
			dkfp_refresh.finishRefresh();
		}
		updateAdapter();
	}

	/**
	 * 更新列表数据
	 */
	private void updateAdapter() {
		// Relies on showListResult having run first with the same isLoadingMore value.
		if (isLoadingMore) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new dkfpAdapter();
			adapter.setData(data);
			lv_dkfpjsxxqr.setAdapter(adapter);
		}
	}

	private class dkfpAdapter extends BaseAdapter {
		/**
		 * After setData this is the same list object as the fragment's data, not a copy.
		 */
		List<Map<String, Object>> data;

		public void setData(List<Map<String, Object>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (this.data != null) {
				return data.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (this.data != null) {
				return data.get(position);
			}
			return 0;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row view on each call, so every bind looks up views and attaches
			// listeners afresh.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_dkfpjsxxqr, null);
			TextView tv_dkfpjsxxqr_sxbt, tv_dkfpjsxxqr_fwzldz, tv_dkfpjsxxqr_hwlwmc, tv_dkfpjsxxqr_kpje, tv_dkfpjsxxqr_yjse, tv_dkfpjsxxqr_sxblzt;
			tv_dkfpjsxxqr_sxbt = (TextView) view
					.findViewById(R.id.tv_dkfpjsxxqr_sxbt);
			tv_dkfpjsxxqr_fwzldz = (TextView) view
					.findViewById(R.id.tv_dkfpjsxxqr_fwzldz);
			tv_dkfpjsxxqr_hwlwmc = (TextView) view
					.findViewById(R.id.tv_dkfpjsxxqr_hwlwmc);
			tv_dkfpjsxxqr_kpje = (TextView) view
					.findViewById(R.id.tv_dkfpjsxxqr_kpje);
			tv_dkfpjsxxqr_yjse = (TextView) view
					.findViewById(R.id.tv_dkfpjsxxqr_yjse);
			tv_dkfpjsxxqr_sxblzt = (TextView) view
					.findViewById(R.id.tv_dkfpjsxxqr_sxblzt);

			TextView tv_dkfpjsxxqr_sqrq = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_sqrq);
			TextView tv_dkfpjsxxqr_spjg = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_spjg);
			TextView tv_dkfpjsxxqr_slyj = (TextView) view.findViewById(R.id.tv_dkfpjsxxqr_slyj);
			final TextView tv_cxts_ = (TextView) view.findViewById(R.id.tv_cxts_);
			final TextView tv_cxtslong_ = (TextView) view.findViewById(R.id.tv_cxtslong_);

			CheckBox cb_cxts_ = (CheckBox) view.findViewById(R.id.cb_cxts_);

			AutoRelativeLayout btn_dkfpjsxxqr_kjfp = (AutoRelativeLayout) view
					.findViewById(R.id.btn_dkfpjsxxqr_kjfp);
			AutoRelativeLayout btn_dkfpjsxxqr_ckfp = (AutoRelativeLayout) view
					.findViewById(R.id.btn_dkfpjsxxqr_ckfp);
			AutoRelativeLayout btn_dkfpjsxxqr_jsqr = (AutoRelativeLayout) view
					.findViewById(R.id.btn_dkfpjsxxqr_jsqr);
			AutoRelativeLayout btn_dkfpjsxxqr_xq = (AutoRelativeLayout) view
					.findViewById(R.id.btn_dkfpjsxxqr_xq);
			AutoRelativeLayout btn_dkfpjsxxqr_yjsk = (AutoRelativeLayout) view
					.findViewById(R.id.btn_dkfpjsxxqr_yjsk);

			// nullToEmpty turns absent values into blank text instead of "null".
			tv_dkfpjsxxqr_sxbt.setText(nullToEmpty(data.get(position).get(
					"sxbt")));
			tv_dkfpjsxxqr_fwzldz.setText(nullToEmpty(data.get(position).get(
					"fwzldz")));
			tv_dkfpjsxxqr_hwlwmc.setText(nullToEmpty(data.get(position).get(
					"hwhlwmc")));

			// Amounts are passed to NumberUtils.toPlainString2 as strings; a missing amount
			// reaches it as "".
			tv_dkfpjsxxqr_kpje.setText(NumberUtils.toPlainString2(nullToEmpty(data.get(position).get(
					"kpje"))));
			tv_dkfpjsxxqr_yjse.setText(NumberUtils.toPlainString2(nullToEmpty(data.get(position).get(
					"ybsfe"))));
			tv_dkfpjsxxqr_sxblzt.setText(nullToEmpty(data.get(position).get(
					"sxblztmc")));

			// lrrq must have at least ten characters, or substring throws; a missing lrrq becomes
			// "" and throws too.
			tv_dkfpjsxxqr_sqrq.setText(nullToEmpty(data.get(position).get("lrrq")).substring(0, 10));

			// Only "Y" and "N" set text; any other value leaves the view as the layout defines it.
			if (data.get(position).get("spjg") != null) {
				if (nullToEmpty(data.get(position).get("spjg"))
						.equals("Y")) {
					tv_dkfpjsxxqr_spjg.setText("同意");
				} else if (nullToEmpty(data.get(position).get("spjg"))
						.equals("N")) {
					tv_dkfpjsxxqr_spjg.setText("不同意");
				}

			}

			tv_dkfpjsxxqr_slyj.setText(nullToEmpty(data.get(position).get(
					"slyj")));

			// 根据办理状态生成提示信息
			String ts = "";
			// sxblztDm must be present on every row. Codes with no branch, such as "05", or "26"
			// when the target code does not start with "10000", leave ts blank.
			if (data.get(position).get("sxblztDm").equals("00")) {
				ts = "本次代开发票申请尚未上传附列资料，请在“我的预申请”中确认代开申请信息，并上传附列资料！";
			} else {
				if (data.get(position).get("sxblztDm").equals("01")
						|| data.get(position).get("sxblztDm").equals("02")) {
					ts = "请在电子税务局web版继续完成申报表单的填写与提交！";
				} else {
					if (data.get(position).get("sxblztDm").equals("03")) {

						ts = "本次代开发票申请正在审批中，请您耐心等待审批结果！";
					} else {
						if (data.get(position).get("sxblztDm").equals("04")) {
							ts = "本次代开发票申请审批结束，请您耐心等待受理回执（电子版）！";

						} else {

							// For "06" and "07" spjg must be non-null, since equals is called on
							// it directly.
							if ((data.get(position).get("sxblztDm").equals("06") || data.get(position)
											.get("sxblztDm").equals("07"))
									&& data.get(position).get("spjg").equals(
											"Y")) {
								ts = "本次代开发票申请审批通过，请点击“计税确认”按钮，确认本次代开申请计税结果；如对计税结果有异议可作废该申请并前往办税服务大厅办理该业务！";

							} else {
								if ((data.get(position).get("sxblztDm").equals("06") || data.get(position)
												.get("sxblztDm").equals("07"))
										&& data.get(position).get("spjg")
												.equals("N")) {
									ts = "本次代开发票申请审批未通过，请根据审核结果更正错误再次提交该申请，或前往办税服务大厅办理该业务！";
								} else {
									if (data.get(position).get("sxblztDm")
											.equals("19")) {

										// Only target codes starting with "10000" get the prompt
										// pointing at the issue-invoice button.
										if (AppSettings.getTargetCode()
												.startsWith("10000")) {
											ts = "本次代开发票申请已缴清税款，请点击“开具发票”按钮，开具电子发票或前往办税服务大厅开具纸质发票！";

										} else {
											ts = "本次代开发票申请已缴清税款，请前往办税服务大厅领取发票！";

										}

									} else if (data.get(position)
											.get("sxblztDm").equals("22")) {

										ts = "本次代开发票申请尚未缴清税款，请点击“预缴税款”按钮完成税款缴纳！";

									} else if (data.get(position)
											.get("sxblztDm").equals("23")) {

										ts = "本次代开发票申请已作废！";

									} else {
										if (data.get(position).get("sxblztDm")
												.equals("24")) {

											if (AppSettings.getTargetCode()
													.startsWith("10000")) {

												ts = "本次代开发票申请应缴税额为0，请点击“开具发票”按钮，开具电子发票或前往办税服务大厅开具纸质发票！";

											} else {
												ts = "本次代开发票申请应缴税额为0，请前往办税服务大厅领取发票！";

											}

										} else {
											if (data.get(position).get(
													"sxblztDm").equals("26")) {

												if (AppSettings.getTargetCode()
														.startsWith("10000")) {

													ts = "本次代开发票申请电子发票已开具，请点击“查看发票”按钮，进行查看并可以下载到手机或发送到邮箱！";
												}
											}
										}

									}

								}
							}
						}
					}
				}
			}
			// Both views get the same text; the checkbox chooses which one is visible.
			tv_cxts_.setText(ts);
			tv_cxtslong_.setText(ts);

			cb_cxts_.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						tv_cxts_.setVisibility(View.GONE);
						tv_cxtslong_.setVisibility(View.VISIBLE);
					} else {
						tv_cxts_.setVisibility(View.VISIBLE);
						tv_cxtslong_.setVisibility(View.GONE);
					}
				}
			});

			// 计税确认按钮的处理
			if ((data.get(position).get("sxblztDm").equals("06") || data.get(position)
					.get("sxblztDm").equals("07"))
					&& data.get(position).get("spjg").equals("Y")) {

				// Button visibility follows the prompt rules: confirmation for 06/07 with spjg
				// "Y", prepayment for 22, issuing for 19/24 and viewing for 26, the last two only
				// for target codes starting with "10000". The detail button's visibility is not
				// changed here.
				btn_dkfpjsxxqr_jsqr.setVisibility(View.VISIBLE);
			} else {
				// 预缴税款
				if (data.get(position).get("sxblztDm").equals("22")) {
					btn_dkfpjsxxqr_yjsk.setVisibility(View.VISIBLE);
				} else {
					// 发票开具
					if (data.get(position).get("sxblztDm").equals("19")
							|| data.get(position).get("sxblztDm").equals("24")) {

						if (AppSettings.getTargetCode().startsWith("10000")) {

							btn_dkfpjsxxqr_kjfp.setVisibility(View.VISIBLE);
						}

					} else {

						if (data.get(position).get("sxblztDm").equals("26")) {

							if (AppSettings.getTargetCode().startsWith("10000")) {

								btn_dkfpjsxxqr_ckfp.setVisibility(View.VISIBLE);
							}

						}
					}
				}
			}

			// Listeners look the row up by position when clicked, so they act on whatever data
			// holds at that index then; sxid and sxbt must be non-null for toString.
			btn_dkfpjsxxqr_jsqr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openInvoiceConfirmFragment(data.get(position).get("sxid")
							.toString(), data.get(position).get("sxbt")
							.toString());

				}
			});

			btn_dkfpjsxxqr_xq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					openDetailFragment(data.get(position).get("sxid")
							.toString(),
							nullToEmpty(data.get(position).get("lrrq"))
									.substring(0, 10));

				}
			});

			btn_dkfpjsxxqr_yjsk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(),
							DkfpyjskActivity.class);
					intent.putExtra("sxid", data.get(position).get("sxid")
							.toString());
					intent.putExtra("title", data.get(position).get("sxbt")
							.toString());
					startActivity(intent);

				}
			});

			// Issues the invoice using the row's own djxh.
			btn_dkfpjsxxqr_kjfp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 代开发票
					requestIssueResult(
							data.get(position).get("sxid").toString(), data
									.get(position).get("djxh").toString());

				}
			});

			// Uses the fragment's djxh field from the logged-in taxpayer, not the row's djxh.
			btn_dkfpjsxxqr_ckfp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 查看发票
					openPdfFragment(data.get(position).get("sxid").toString(),
							djxh);
				}
			});

			return view;
		}
	}

	/**
	 * The date passed on is the same first-ten-characters cut of lrrq shown in the row.
	 */
	private void openDetailFragment(String sxid, String sqrq) {
		Bundle b = new Bundle();
		b.putString("sxid", sxid);

		b.putString("sqrq", sqrq);

		startPage(DkfpjsxxDetailFragment.class, b);
	}

	private void startPage(Object clazz, Bundle extra) {
		if (clazz == null) {

			toast("当前页配置跳转页面");

			return;
		}

		// Activity subclasses are started directly; any other class name is put under "url" for
		// FragmentByActivity to host.
		if (Activity.class.isAssignableFrom((Class) clazz)) {
			this.mActivity.nextActivity((Class) clazz, false, extra);
		} else {
			extra.putString("url", ((Class) clazz).getName());

			mActivity.nextActivity(FragmentByActivity.class, false, extra);
		}
	}

	private void openInvoiceConfirmFragment(String sxid, String title) {
		Bundle b = new Bundle();
		b.putString("sxid", sxid);

		b.putString("title", title);
		nextFragment(new DkfpjsxxqrFragment(), b);
	}

	private void openPdfFragment(String sxid, String djxh) {
		Bundle b = new Bundle();
		b.putString("sxid", sxid);

		b.putString("djxh", djxh);
		this.nextFragment(new ZjfpdkfpkjPDFFragment(), b);
	}

	/**
	 * The djxh parameter, taken from the row, shadows the field and is used for both the PDF page
	 * and any reload.
	 */
	private void handleIssueResult(Map<String, Object> result,
			final String djxh, final String sxid) {
		AnimDialogHelper.dismiss();

		// An "error" entry takes priority over returnCode and is shown as a toast.
		if (result.containsKey("error")) {
			toast((String) result.get("error"));
		} else {

			final String returnCode = (String) result.get("returnCode");

			// Only returnCode "0" counts as success; null, empty or any other value shows
			// returnMessage in an error dialog.
			if (returnCode == null
					|| (TextUtils.isEmpty(returnCode) || !returnCode
							.equals("0"))) {// 失败
				AnimDialogHelper.alertErrorMessage(mActivity,
						(String) result.get("returnMessage"),
						new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog alert) {
								AnimDialogHelper.dismiss();

								// Codes "2" and "4" reload the list once the error dialog is
								// dismissed; other failure codes leave the list unchanged.
								if ("2".equals(returnCode)
										|| "4".equals(returnCode)) {

									// Reloads page pageNum with the unfiltered query; whether its
									// rows are appended or replace the list depends on
									// isLoadingMore from the last refresh or load-more.
									queryInvoiceList(djxh, pageSize, pageNum);

								}
							}
						});
			} else {
				// 询问开票成功是否前往查询发票
				AnimDialogHelper
						.alertSuccessCancelMessage(
								mActivity,
								"开具成功,是否前往查看发票?",
								new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog alert) {
										AnimDialogHelper.dismiss();

										// "Yes" opens the invoice PDF for this application.
										openPdfFragment(sxid, djxh);
									}
								},

								new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog alert) {

										AnimDialogHelper.dismiss();

										// "No" reloads the list so the row can show its new
										// status.
										queryInvoiceList(djxh, pageSize,
												pageNum);
									}
								}).setConfirmText("是").setCancelText("否");
			}
		}
	}

	private void requestIssueResult(String sxId, final String djxh) {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// Only the application id is sent; the issuing result arrives in handleIssueResult.
		reqMap.put("s", "<sxid>" + sxId + "</sxid>");
		reqMap.put("tranId", "DZSWJ_JD_DZFPKJ_D001");
		final String sxid = sxId;
		RemoteServiceInvoker.invokeService("D6666", reqMap,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object result) {
						handleIssueResult((Map<String, Object>) result, djxh,
								sxid);
					}

					@Override
					public void handleError(RemoteServiceInvokeError err,
							String errorCode) {
						// Falls back to the base handler's error handling unchanged.
						super.handleError(err, errorCode);
					}
				});
	}

	/**
	 * Used for all row text so missing keys display as blank.
	 */
	private String nullToEmpty(Object o) {
		if (o == null) {
			return "";
		} else {
			return o.toString();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// The icon belongs to the activity's action bar, so it is hidden while another
			// fragment is on top.
			rightBtn.setVisibility(View.GONE);

		} else {
			rightBtn.setVisibility(View.VISIBLE);
			mActionBarRightTxt.setVisibility(View.GONE);
			rightBtn.setImageResource(R.drawable.sou_suo_bai_se);
		}

		if (hidden) {
			// Cleared on the activity's static isBack each time this fragment is hidden.
			DkfpjsxxqrActivity.isBack = false;

		} else {
			// Each time the fragment reappears it reloads page 1 with the current conditions, the
			// same choice onRefresh makes.
			AnimDialogHelper.alertProgressMessage(getContext());

			if (dkfpActivity.isSearch.equals("Y")) {

				queryInvoiceList(djxh, pageSize, 1);

			} else {

				queryInvoiceListByDate(djxh, pageSize, 1, dkfpActivity.sqrqq, dkfpActivity.sqrqz,
						dkfpActivity.code);

			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Puts the activity's conditions back to unfiltered, so the next instance starts with the
		// plain list query.
		dkfpActivity.isSearch = "Y";

		dkfpActivity.sqrqq = "";
		dkfpActivity.sqrqz = "";
		dkfpActivity.code = "";

	}

}
