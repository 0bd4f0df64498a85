/*
 * Shows the people held in the hosting BsrglActivity and lets the user queue deletions, change a
 * person's role, and submit queued changes to a remote service. The activity's three lists are
 * shared state. dataList1 backs the ListView. Deleting a row moves it to dataList2 unless it is
 * still pending in dataList3, and the submit button turns dataList3 and dataList2 into one XML
 * grid. A role change skips the queue and sends a single opType U record at once; every request
 * goes to service D6666 with the same tranId, and the XML tags depend on the prefix of
 * AppSettings.getTargetCode().
 */
package com.zaldavan.gxydbs.module.mine.bsrgl;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.MutiDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BsrglFragment extends BaseFragment {

	@ViewInject(R.id.lv_bsr)
	private ListView listView;

	/**
	 * Set by the delete confirmation to record whether the row was found in dataList3; it is reset
	 * to false before each search.
	 */
	Boolean matchFound = false;

	/**
	 * Holds the role picker that is open, so the network callbacks can close it after the request
	 * ends.
	 */
	MutiDialog dialog;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bsrgl, null);
		ViewUtils.inject(this, view);

		setTitle("企业实名办税人员管理");

		// Must be assigned before refreshList, because the adapter reads activity.dataList1 for
		// its count and rows.
		activity = (BsrglActivity) mActivity;

		// Shows whatever dataList1 already holds right away, before the remote load below replaces
		// it.
		refreshList();

		BsrglUtils.loadBsrListWithProgress(mActivity, new BsrglUtils.OnListener() {
			@Override
			public void onLoaded(List<Map<String, Object>> dataList) {
				// The loaded rows go through mergeDuplicateRoles before they become dataList1, so
				// the list only ever shows the merged form.
				activity.dataList1 = BsrglUtils.mergeDuplicateRoles(dataList);
				refreshList();
			}
		});

		return view;
	}

	@OnClick({ R.id.bt_submit, R.id.ll_zjbsr })
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ll_zjbsr:
			nextFragment(new ZjbsrFragment());
			break;
		case R.id.bt_submit:
			// Submitting needs at least one queued change; with both queues empty the user only
			// gets a toast and no request is sent.
			if ((activity.dataList2.size()) == 0
					&& (activity.dataList3.size() == 0)) {
				toast("请先添加或删除办税人以后再提交");
			} else {
				AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("s", "<qybsryxxGrid>" + buildSubmitXml()
						+ "</qybsryxxGrid>");
				map.put("tranId", "DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX");
				RemoteServiceInvoker.invokeService("D6666", map,
						new ServiceResponseHandler(mActivity) {
							@SuppressWarnings("unchecked")
							@Override
							public void handleResult(Object respond) {
								Map<String, String> map = (Map<String, String>) respond;
								// A cgbz of "Y" closes the whole activity. Any other value shows
								// the server's returnmessage in a confirm dialog and leaves the
								// queues as they are.
								if (map.get("cgbz").equals("Y")) {
									toast("管理人员成功");
									mActivity.finish();
								} else {
									AnimDialogHelper.alertConfirmMessage(
											mActivity,
											map.get("returnmessage"),
											new AnimAlertDialog.OnAnimDialogClickListener() {

												@Override
												public void onClick(
														AnimAlertDialog dialog) {
													AnimDialogHelper.dismiss();
												}
											});
								}
							}

							// Only defers to the base handler; the queues and the screen are left
							// unchanged on error.
							@Override
							public void handleError(
									RemoteServiceInvokeError error, String info) {
								super.handleError(error, info);
							}
						});
			}
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Rebuilds the adapter whenever the fragment becomes visible again, so the rows match
		// dataList1 as it stands then.
		if (!hidden) {
			refreshList();
		}
	}

	/**
	 * Scratch buffer for buildSubmitXml; it is cleared at the start of each call, so only the
	 * latest result is kept.
	 */
	String xmlBuffer;
	BsrglActivity activity;

	private String buildSubmitXml() {
		xmlBuffer = "";
		// For targets starting with 10004, records use rysfDm and xtbm XZSWYDBSAND. Other targets
		// use the smbsRysfDm and originalRysfDm tags with xtbm LNSWYDBSAND.
		if (AppSettings.getTargetCode().startsWith("10004")) {
			for (int i = 0; i < activity.dataList3.size(); i++) {
				// New entries get the fixed role code 03, the same code getIdentityCode gives 办税员
				// outside 10006 targets.
				xmlBuffer = xmlBuffer
						+ "<qybsryxxVO>"
						+ "<opType>I</opType>"
						+ "<djxh>"
						+ GlobalVar.getInstance().getNsrdjxx().getDjxh()
						+ "</djxh>"
						+ "<sfzjhm>"
						+ activity.dataList3.get(i).get("sfzjhm")
						+ "</sfzjhm>"
						+ "<sfzjlxDm>"
						+ activity.dataList3.get(i).get("sfzjlxDm")
						+ "</sfzjlxDm>"
						+ "<yxqq>"
						+ DateUtils.getToday()
						+ "</yxqq>"
						+ "<yxqz>"
						+ "9999-12-31"
						+ "</yxqz>"
						+ "<cysh/>"
						+ "<rysfDm>" + "03" + "</rysfDm>" + "<xtbm>"
						+ "XZSWYDBSAND" + "</xtbm>" + "</qybsryxxVO>";
			}
			for (int i = 0; i < activity.dataList2.size(); i++) {
				// Deleted entries keep the rysfDm they arrived with.
				xmlBuffer = xmlBuffer
						+ "<qybsryxxVO>"
						+ "<opType>D</opType>"
						+ "<djxh>"
						+ GlobalVar.getInstance().getNsrdjxx().getDjxh()
						+ "</djxh>"
						+ "<sfzjhm>"
						+ activity.dataList2.get(i).get("sfzjhm")
						+ "</sfzjhm>"
						+ "<sfzjlxDm>"
						+ activity.dataList2.get(i).get("sfzjlxDm")
						+ "</sfzjlxDm>"
						+ "<yxqq>"
						+ DateUtils.getToday()
						+ "</yxqq>"
						+ "<yxqz>"
						+ "9999-12-31"
						+ "</yxqz>"
						+ "<cysh/>"
						+ "<rysfDm>"
						+ activity.dataList2.get(i).get("rysfDm")
						+ "</rysfDm>"
						+ "<xtbm>" + "XZSWYDBSAND" + "</xtbm>"
						+ "</qybsryxxVO>";
			}
		} else {
			for (int i = 0; i < activity.dataList3.size(); i++) {
				// New entries here get smbsRysfDm 10, the same code getIdentityCode gives 办税员 for
				// 10006 targets.
				xmlBuffer = xmlBuffer
						+ "<qybsryxxVO>"
						+ "<opType>I</opType>"
						+ "<djxh>"
						+ GlobalVar.getInstance().getNsrdjxx().getDjxh()
						+ "</djxh>"
						+ "<sfzjhm>"
						+ activity.dataList3.get(i).get("sfzjhm")
						+ "</sfzjhm>"
						+ "<sfzjlxDm>"
						+ activity.dataList3.get(i).get("sfzjlxDm")
						+ "</sfzjlxDm>"
						+ "<yxqq>"
						+ DateUtils.getToday()
						+ "</yxqq>"
						+ "<yxqz>"
						+ "9999-12-31"
						+ "</yxqz>"
						+ "<cysh></cysh>"
						+ "<smbsRysfDm>" + "10" + "</smbsRysfDm>" + "<xtbm>"
						+ "LNSWYDBSAND" + "</xtbm>" + "</qybsryxxVO>";
			}

			for (int i = 0; i < activity.dataList2.size(); i++) {
				// Deleted entries send an empty smbsRysfDm and pass their old rysfDm as
				// originalRysfDm.
				xmlBuffer = xmlBuffer
						+ "<qybsryxxVO>"
						+ "<opType>D</opType>"
						+ "<djxh>"
						+ GlobalVar.getInstance().getNsrdjxx().getDjxh()
						+ "</djxh>"
						+ "<sfzjhm>"
						+ activity.dataList2.get(i).get("sfzjhm")
						+ "</sfzjhm>"
						+ "<sfzjlxDm>"
						+ activity.dataList2.get(i).get("sfzjlxDm")
						+ "</sfzjlxDm>"
						+ "<yxqq>"
						+ DateUtils.getToday()
						+ "</yxqq>"
						+ "<yxqz>"
						+ "9999-12-31"
						+ "</yxqz>"
						+ "<cysh></cysh>"
						+ "<smbsRysfDm></smbsRysfDm>"
						+ "<originalRysfDm>"
						+ activity.dataList2.get(i).get("rysfDm")
						+ "</originalRysfDm>"
						+ "<xtbm>" + "LNSWYDBSAND" + "</xtbm>"
						+ "</qybsryxxVO>";
			}
		}
		return xmlBuffer;
	}

	// 身份代码转换为显示名称
	private String getIdentityLabel(String code) {
		String label = "";
		// Only bsr, cwfzr, fddbr and gpr map to a label; any other code, including the empty one,
		// gives "".
		switch (code) {
		case "bsr":
			label = "办税员";
			break;
		case "cwfzr":
			label = "财务负责人";
			break;
		case "fddbr":
			label = "法定代表人";
			break;
		case "gpr":
			label = "购票员";
			break;
		case "":
			label = "";
			break;
		default:
			label = "";
			break;
		}
		return label;
	}

	// 显示名称转换为提交用的身份代码，代码值随地区不同
	private String getIdentityCode(String label) {
		String code = "";
		// The same label maps to different codes by target prefix. For example, 财务负责人 becomes 30
		// when the target starts with 10006 and 02 otherwise. An unknown label becomes "".
		if (AppSettings.getTargetCode().startsWith("10006")) {
			switch (label) {
			case "办税员":
				code = "10";
				break;
			case "财务负责人":
				code = "30";
				break;
			case "法定代表人":
				code = "50";
				break;
			case "购票员":
				code = "09";
				break;
			case "":
				code = "";
				break;
			default:
				code = "";
				break;
			}
		} else {
			switch (label) {
			case "办税员":
				code = "03";
				break;
			case "财务负责人":
				code = "02";
				break;
			case "法定代表人":
				code = "01";
				break;
			case "购票员":
				code = "07";
				break;
			case "":
				code = "";
				break;
			default:
				code = "";
				break;
			}
		}
		return code;
	}

	private void refreshList() {
		// A new adapter is set on every call, so the whole list is redrawn from dataList1.
		listView.setAdapter(new myAdapter());
	}

	class myAdapter extends BaseAdapter {
		// 需要几个 list 项目，就返回几个
		@Override
		public int getCount() {
			// The row count comes straight from the shared dataList1, so any change to that list
			// shows up on the next refreshList.
			return activity.dataList1.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; callers read rows from dataList1 by
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// position 项目位置， convertView 项目界面对象， parent 相当于 ListView 本身。
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			convertView = View.inflate(mActivity, R.layout.list_item_bsr, null);
			ImageView ivDelete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			TextView tvBsrxm = (TextView) convertView
					.findViewById(R.id.tv_bsrxm);
			TextView tvSflx = (TextView) convertView.findViewById(R.id.tv_sflx);
			TextView tvZjlx = (TextView) convertView.findViewById(R.id.tv_zjlx);
			TextView tvSfzh = (TextView) convertView.findViewById(R.id.tv_sfzh);
			ImageView ivBsr = (ImageView) convertView.findViewById(R.id.iv_bsr);
			RelativeLayout btnBgsflx = (RelativeLayout) convertView
					.findViewById(R.id.btn_bgsflx);

			tvBsrxm.setText((String) activity.dataList1.get(position)
					.get("ryxm"));
			tvSflx.setText((String) activity.dataList1.get(position).get(
					"rysfmc"));
			tvZjlx.setText((String) activity.dataList1.get(position).get(
					"sfzjlxmc"));
			tvSfzh.setText((String) activity.dataList1.get(position).get(
					"sfzjhm"));

			// A cjbz of "N" picks the wei_cai_ji drawable; any other value picks yi_cai_ji.
			if (activity.dataList1.get(position).get("cjbz").equals("N")) {
				ivBsr.setImageDrawable(getResources().getDrawable(
						R.drawable.wei_cai_ji));
			} else {
				ivBsr.setImageDrawable(getResources().getDrawable(
						R.drawable.yi_cai_ji));
			}

			// The delete icon shows only for rows whose rysf is empty; rows with a role can't be
			// deleted here.
			if (activity.dataList1.get(position).get("rysf").equals("")) {
				ivDelete.setVisibility(View.VISIBLE);
			} else {
				ivDelete.setVisibility(View.INVISIBLE);
			}

			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimDialogHelper.alertConfirmCancelMessage(mActivity,
							"是否确定删除此办税人?",
							new AnimAlertDialog.OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
									matchFound = false;
									// Looks for the row's sfzjhm among the pending entries in
									// dataList3 and stops at the first match.
									for (int i = 0; i < activity.dataList3
											.size(); i++) {
										if (activity.dataList1.get(position)
												.get("sfzjhm").equals(activity.dataList3.get(i).get("sfzjhm"))) {
											// 如果dataList3中有该实名办税人，则删除实名办税人，且不向dataList2加数据
											activity.dataList3.remove(i);
											matchFound = true;
											break;
										}
									}
									// 如果dataList3中没有该实名办税人信息，则向dataList2加数据
									if (!matchFound) {
										// The row is already known to the server, so it is queued
										// in dataList2 and submit will send it as a D record.
										activity.dataList2.add(activity.dataList1
												.get(position));
									}
									// Removed from dataList1 only after the lookups, because those
									// lookups read the row at this position.
									activity.dataList1.remove(position);
									refreshList();
								}
							}, new AnimAlertDialog.OnAnimDialogClickListener() {

								@Override
								public void onClick(AnimAlertDialog dialog) {
									AnimDialogHelper.dismiss();
								}
							});
				}
			});
			btnBgsflx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offers the three roles minus the row's current rysf. For example, a current
					// rysf of "bsr" leaves fddbr and cwfzr, shown as 法定代表人 and 财务负责人. 购票员 is never
					// offered here.
					List<String> list0 = new ArrayList<String>();
					list0.add("fddbr");
					list0.add("cwfzr");
					list0.add("bsr");
					List<String> list1 = new ArrayList<String>();
					list1.add((String) activity.dataList1.get(position).get(
							"rysf").toString());
					list0.removeAll(list1);

					final List<String> list = new ArrayList<String>();
					for (int i = 0; i < list0.size(); i++) {
						list.add(getIdentityLabel(list0.get(i)));
					}

					dialog = new MutiDialog(getActivity(), "请选择身份类型",
							list, new MutiDialog.OnListener() {
								@Override
								public void onConfirm(final List<String> result) {
									// 验证输入的信息和实名登记的信息是否一致
									for (int i = 0; i < result.size(); i++) {
										// Choosing 法定代表人 needs the row's sfzjhm to equal
										// fddbrsfzjhm from the registration data, and 财务负责人 needs
										// it to equal cwfzrsfzjhm. If either fails, the user sees
										// a toast, the picker closes and no request is sent.
										if (result.get(i).equals("法定代表人")
												&& !activity.dataList1.get(position).get("sfzjhm").equals(GlobalVar.getInstance().getNsrdjxx().getFddbrsfzjhm())) {
											toast("实名信息与征管系统中登记表的法人不一致，请核实变更税务登记！");
											dialog.dismiss();
											return;
										} else if (result.get(i).equals("财务负责人")
												&& !activity.dataList1.get(position).get("sfzjhm").equals(GlobalVar.getInstance().getNsrdjxx().getCwfzrsfzjhm())) {
											toast("实名信息与征管系统中登记表的财务负责人不一致，请核实变更税务登记！");
											dialog.dismiss();
											return;
										}
									}

									// Turns each chosen label into the target-specific code before
									// building the request.
									List<String> codeList = new ArrayList<String>();
									for (int i = 0; i < result.size(); i++) {
										codeList.add(getIdentityCode(result
												.get(i)));
									}

									AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
									Map<String, Object> map = new HashMap<String, Object>();

									// Sends only this one person as an opType U record, separate
									// from the queued changes that submit sends.
									if (AppSettings.getTargetCode().startsWith("10004")) {
										map.put("s", "<qybsryxxGrid>"
												+ "<qybsryxxVO>"
												+ "<opType>U</opType>"
												+ "<djxh>"
												+ GlobalVar.getInstance().getNsrdjxx().getDjxh()
												+ "</djxh>"
												+ "<sfzjhm>"
												+ activity.dataList1.get(position).get("sfzjhm")
												+ "</sfzjhm>"
												+ "<sfzjlxDm>"
												+ activity.dataList1.get(position).get("sfzjlxDm")
												+ "</sfzjlxDm>"
												+ "<yxqq>"
												+ DateUtils.getToday()
												+ "</yxqq>"
												+ "<yxqz>"
												+ "9999-12-31"
												+ "</yxqz>" + "<cysh/>"
												+ "<rysfDm>" + codeList.toString().substring(1, codeList.toString().length() - 1) + "</rysfDm>"
												+ "<xtbm>"
												+ "XZSWYDBSAND"
												+ "</xtbm>"
												+ "</qybsryxxVO>"
												+ "</qybsryxxGrid>");
									} else {
										// Other targets send the new codes as smbsRysfDm and the
										// row's current rysfDm as originalRysfDm.
										map.put(
												"s",
												"<qybsryxxGrid>"
														+ "<qybsryxxVO>"
														+ "<opType>U</opType>"
														+ "<djxh>"
														+ GlobalVar.getInstance()
																.getNsrdjxx()
																.getDjxh()
														+ "</djxh>"
														+ "<sfzjhm>"
														+ activity.dataList1
																.get(position)
																.get("sfzjhm")
														+ "</sfzjhm>"
														+ "<sfzjlxDm>"
														+ activity.dataList1
																.get(position)
																.get("sfzjlxDm")
														+ "</sfzjlxDm>"
														+ "<yxqq>"
														+ DateUtils.getToday()
														+ "</yxqq>"
														+ "<yxqz>"
														+ "9999-12-31"
														+ "</yxqz>"
														+ "<cysh></cysh>"
														+ "<smbsRysfDm>"
														+ codeList
																.toString()
																.substring(
																		1,
																		codeList.toString().length() - 1)
														+ "</smbsRysfDm>"
														+ "<originalRysfDm>"
														+ activity.dataList1
																.get(position)
																.get("rysfDm")
														+ "</originalRysfDm>"
														+ "<xtbm>"
														+ "LNSWYDBSAND"
														+ "</xtbm>" + "</qybsryxxVO>"
														+ "</qybsryxxGrid>");
									}

									map.put("tranId", "DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX");
									Log.d("BsrglFragment", map.toString());
									RemoteServiceInvoker.invokeService("D6666",
											map, new ServiceResponseHandler(mActivity) {
												@SuppressWarnings("unchecked")
												@Override
												public void handleResult(Object respond) {
													Map<String, String> map = (Map<String, String>) respond;
													if (map.get("cgbz")
															.equals("Y")) {
														AnimDialogHelper
																.dismiss();
														toast("变更身份类型成功");
														// On success the progress dialog and the picker are
														// closed and the list is redrawn. dataList1 itself
														// is not changed here, so the row still shows its
														// old rysfmc.
														refreshList();
														dialog.dismiss();
													} else {
														AnimDialogHelper
																.alertConfirmMessage(
																		mActivity,
																		map.get("returnmessage"),
																		new AnimAlertDialog.OnAnimDialogClickListener() {
																			@Override
																			public void onClick(
																					AnimAlertDialog dialog) {
																				AnimDialogHelper
																						.dismiss();
																				// The qualified name is needed because the
																				// listener's parameter, also called dialog, hides
																				// the field that holds the picker.
																				BsrglFragment.this.dialog.dismiss();
																			}
																		});
													}
												}

												@Override
												public void handleError(
														RemoteServiceInvokeError error,
														String info) {
													super.handleError(error,
															info);
													// Closes the picker after the base handler has run,
													// so the user can try again from the row.
													dialog.dismiss();
												}
											});
								}
							});
					dialog.show();
				}

			});

			return convertView;
		}
	}
}
