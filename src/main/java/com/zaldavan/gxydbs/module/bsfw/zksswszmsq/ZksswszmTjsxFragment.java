/*
 * Builds a filter form for a query: the issue-date range is seeded from the server date, each date
 * pair is validated, and a remote query is sent whose shape depends on the sfbdkdjr switch.
 * Matches are not passed in a bundle. They are written into the static ZksswszmsqFragment.cxjgList
 * and selectFlag, with each row flagged true, and ZksswszmsqCxJgFragment then reads those same
 * collections. The form values travel as a serializable map under "data". When the results screen
 * reopens this form, the fields are restored from that map once the server date arrives.
 */
package com.zaldavan.gxydbs.module.bsfw.zksswszmsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZksswszmTjsxFragment extends BaseFragment {

	@ViewInject(R.id.cb_sfbdkdjr)
	ColorSwitchButton cbSfbdkdjr;

	@ViewInject(R.id.ll_zksswszm_sfqynsr)
	LinearLayout llSfqynsr;

	@ViewInject(R.id.cb_sfqynsr)
	ColorSwitchButton cbSfqynsr;

	@ViewInject(R.id.tv_zksswszm_tjsx_kjrqq)
	TextView tvKjrqStart;

	@ViewInject(R.id.tv_zksswszm_tjsx_kjrqz)
	TextView tvKjrqEnd;

	@ViewInject(R.id.tv_zksswszm_tjsx_skssrqq)
	TextView tvSkssrqStart;

	@ViewInject(R.id.tv_zksswszm_tjsx_skssrqz)
	TextView tvSkssrqEnd;

	@ViewInject(R.id.ed_zksswszm_tjsx_ypzhm)
	EditText edYpzhm;

	/**
	 * Read once when the fragment is created. If it is null, queryDeductionRecords returns at
	 * once, before any progress dialog is shown.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

	/**
	 * Holds the rows of the latest response. These are kept apart from
	 * ZksswszmsqFragment.cxjgList, which gets only the rows that will be shown.
	 */
	List<Map<String, Object>> cxjgList = new ArrayList<>();

	/**
	 * Stays empty until the server date callback runs. The reset action parses this value, so a
	 * reset before that moment cannot rebuild the issue dates.
	 */
	String serverDate = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_zksswszmtjsx, null);
		ViewUtils.inject(this, fragmentView);
		setTitle("条件筛选");

		// Asynchronous: the date fields are filled only when the server replies, after the view
		// has already been returned.
		initDefaultDates();

		setupResetAction();
		return fragmentView;
	}

	/**
	 * 初始化查询日期默认值
	 */
	private void initDefaultDates() {
		// 获取服务器当前日期作为查询日期默认值
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String serverTime) {
				serverDate = serverTime;
				try {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(DateUtils.dateFormat.parse(serverTime));
					// Moves the date to the first day of its month. A server date on the 17th
					// gives the 1st of that month as the start and the server date itself as the
					// end.
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					tvKjrqStart.setText(DateUtils.dateFormat.format(calendar.getTime()));
					tvKjrqEnd.setText(serverTime);
					//回退时展示上次保存的内容
					if (getArguments() != null && getArguments().getSerializable("data") != null){
						Map data = (Map) getArguments().getSerializable("data");
						// The switches are restored before the tax-period texts. If
						// onCheckedChanged clears those texts while the switches settle, the saved
						// texts set below still win.
						cbSfbdkdjr.setChecked((boolean)data.get("sfbdkdjr"));
						cbSfqynsr.setChecked((boolean)data.get("sfqynsr"));
						tvKjrqStart.setText((String)data.get("kjrqq"));
						tvKjrqEnd.setText((String) data.get("kjrqz"));
						tvSkssrqStart.setText((String)data.get("skssrqq"));
						tvSkssrqEnd.setText((String)data.get("skssrqz"));
						edYpzhm.setText((String)data.get("ypzhm"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The query button runs validateInputs before querying. The tax-period pickers open only when
	 * at least one switch is on.
	 */
	@OnClick({ R.id.tv_zksswszm_tjsx_kjrqq, R.id.tv_zksswszm_tjsx_kjrqz, R.id.tv_zksswszm_tjsx_skssrqq, R.id.tv_zksswszm_tjsx_skssrqz,
			R.id.btn_zksswszmsq_tjsx })
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_zksswszmsq_tjsx:
			if (validateInputs()) {
				queryDeductionRecords();
			}
			break;
		case R.id.tv_zksswszm_tjsx_kjrqq:
			DateUtils.showDatePicker(mActivity, null, tvKjrqStart);
			break;
		case R.id.tv_zksswszm_tjsx_kjrqz:
			DateUtils.showDatePicker(mActivity, null, tvKjrqEnd);
			break;
		case R.id.tv_zksswszm_tjsx_skssrqq:
			// With both switches off the tax-period fields stay locked. This matches
			// onCheckedChanged, which clears them in that state.
			if (!cbSfbdkdjr.isChecked() && !cbSfqynsr.isChecked()) {
				toast("是否被代扣代缴人和是否迁移纳税人都为否");
				return;
			}
			DateUtils.showDatePicker(mActivity, null, tvSkssrqStart);
			break;
		case R.id.tv_zksswszm_tjsx_skssrqz:
			if (!cbSfbdkdjr.isChecked() && !cbSfqynsr.isChecked()) {
				toast("是否被代扣代缴人和是否迁移纳税人都为否");
				return;
			}
			DateUtils.showDatePicker(mActivity, null, tvSkssrqEnd);
			break;
		}
	}

	/**
	 * Keeps the switches exclusive: turning sfbdkdjr on hides the sfqynsr row and unchecks it.
	 * Whenever both switches end up off, the tax-period dates are cleared, so they only carry
	 * values while one switch is on.
	 */
	@OnCompoundButtonCheckedChange({ R.id.cb_sfbdkdjr, R.id.cb_sfqynsr })
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_sfbdkdjr:
			if (isChecked) {
				llSfqynsr.setVisibility(View.GONE);
				cbSfqynsr.setChecked(false);
			} else {
				llSfqynsr.setVisibility(View.VISIBLE);
				if (!cbSfqynsr.isChecked()) {
					tvSkssrqStart.setText("");
					tvSkssrqEnd.setText("");
				}
			}
			break;
		case R.id.cb_sfqynsr:
			if (!isChecked && !cbSfbdkdjr.isChecked()) {
				tvSkssrqStart.setText("");
				tvSkssrqEnd.setText("");
			}
			break;
		}
	}

	/**
	 * Builds a tag string s and a tranId from the form, sends both through one service call, and
	 * moves to the results screen when rows survive.
	 */
	private void queryDeductionRecords() {
		if (nsrdjxx == null) {
			return;
		}
		String s;
		String tranId;
		AnimDialogHelper.alertProgressMessage(mActivity, "查询中");
		Map<String, Object> m = new HashMap<String, Object>();
		// In this mode only djxh is sent. The date and voucher-number filtering happens locally in
		// filterCxjgList after the reply.
		if (cbSfbdkdjr.isChecked()) {
			s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
			tranId = "SWZJ.HXZG.ZS.QTFWJKQUERYDKDJSSKKXX";
		} else {
			// Otherwise every form field is sent as its own tag. sfqynsr becomes "true" or an
			// empty string, and unset tax-period fields go out as empty tags.
			s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>" + "<kjrqq>" + tvKjrqStart.getText() + "</kjrqq>" + "<kjrqz>" + tvKjrqEnd.getText() + "</kjrqz>"
					+ "<skssqq>" + tvSkssrqStart.getText() + "</skssqq>" + "<skssqz>" + tvSkssrqEnd.getText() + "</skssqz>" + "<sfqynsr>"
					+ (cbSfqynsr.isChecked() ? "true" : "") + "</sfqynsr>" + "<dzsphm>"
					+ (edYpzhm.getText().equals("请输入凭证号码") ? "" : edYpzhm.getText()) + "</dzsphm>";
			tranId = "SWZJ.HXZG.ZS.QTFWJKQUERYWHKTIPSKKXX";
		}
		m.put("tranId", tranId);
		m.put("s", s);

		RemoteServiceInvoker.invokeService("D6666", m, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object object) {
				// Cleared before the new rows are assigned, so an empty reply cannot show stale
				// rows.
				cxjgList.clear();
				Map cxjgMap = (Map) object;

				// If the grid is missing or null, the progress dialog is closed and the "no data"
				// toast is shown instead of moving on.
				if (cxjgMap.containsKey("whktipskkxxGrid") && cxjgMap.get("whktipskkxxGrid") != null) {
					cxjgList = JSONUtils.getListValue((Map) cxjgMap.get("whktipskkxxGrid"), "whktipskkxxGridlb");
					// 码表字段翻译
					String[] tableIds = new String[] { "dm_gy_zsxm", "dm_gy_zspm" };
					String[] keys = new String[] { "zsxmDm", "zspmDm" };
					String[] columns = new String[] { "ZSXM_DM", "ZSPM_DM" };
					String[] saveKeys = new String[] { "zsxmMc", "zspmMc" };
					DMUtils.translateDictFields(mActivity, tableIds, keys, columns, saveKeys, cxjgList, new DMUtils.OnDmFinishListener() {
						@Override
						public void onFinish(Map<String, Object> dmResult) {
							// onFinish and onFail both dismiss the progress dialog.
							AnimDialogHelper.dismiss();
							// The shared static collections are emptied before refilling, so
							// results from an earlier query do not carry over.
							ZksswszmsqFragment.cxjgList.clear();
							ZksswszmsqFragment.selectFlag.clear();
							// The server did not filter this mode's rows, so they are filtered
							// here. A parse error is printed and the rows added up to that point
							// are kept.
							if (cbSfbdkdjr.isChecked()) {
								try {
									filterCxjgList(cxjgList);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								ZksswszmsqFragment.cxjgList.addAll(cxjgList);
								// Every row starts selected. Flags are keyed by position 0..n-1,
								// the same index the results adapter uses.
								for (int i = 0; i < cxjgList.size(); i++) {
									ZksswszmsqFragment.selectFlag.put(i, true);
								}
							}

							if (ZksswszmsqFragment.cxjgList.size() > 0) {
								Bundle bundle = new Bundle();
								// Passes a snapshot of the form so the results screen can reopen
								// this form prefilled.
								bundle.putSerializable("data", (Serializable) collectFormValues());
								nextFragment(new ZksswszmsqCxJgFragment(), bundle, true, false);
							} else {
								toast("未查询到符合条件的数据");
							}
						}

						@Override
						public void onFail(RemoteServiceInvokeError error, String msg) {
							AnimDialogHelper.dismiss();
						}

					});
				} else {
					AnimDialogHelper.dismiss();
					toast("未查询到符合条件的数据");
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				super.handleError(error, msg);
			}
		});
	}

	/**
	 * The keys here must match the ones initDefaultDates reads back. Renaming one side breaks the
	 * restore.
	 */
	private Map collectFormValues() {
		Map m = new HashMap();
		m.put("sfbdkdjr", cbSfbdkdjr.isChecked());
		m.put("sfqynsr", cbSfqynsr.isChecked());
		m.put("kjrqq", tvKjrqStart.getText().toString());
		m.put("kjrqz", tvKjrqEnd.getText().toString());
		m.put("skssrqq", tvSkssrqStart.getText().toString());
		m.put("skssrqz", tvSkssrqEnd.getText().toString());
		m.put("ypzhm", edYpzhm.getText().toString());
		return m;
	}

	/**
	 * A row is kept only if its kjrq lies inside the issue range. If a tax period is set, the
	 * row's skssqq..skssqz must also lie within it. If a voucher number is entered, dzsphm must
	 * equal it exactly.
	 */
	private void filterCxjgList(List<Map<String, Object>> list) throws Exception {
		String kjrqq = tvKjrqStart.getText().toString();
		String kjrqz = tvKjrqEnd.getText().toString();
		String skssrqq = tvSkssrqStart.getText().toString();
		String skssrqz = tvSkssrqEnd.getText().toString();
		// The placeholder text is treated as an empty voucher number, meaning no number filter.
		String ypzhm = edYpzhm.getText().toString().trim().equals("请输入凭证号码") ? "" : edYpzhm.getText().toString().trim();
		// Without both issue dates the loop is skipped and nothing is added. The caller then shows
		// the "no data" toast.
		if (!kjrqq.equals("请选择") && !kjrqq.isEmpty() && !kjrqz.equals("请选择") && !kjrqz.isEmpty()) {
			Date d1 = DateUtils.dateFormat.parse(kjrqq);
			Date d2 = DateUtils.dateFormat.parse(kjrqz);
			for (Map map : list) {
				Date sphd = DateUtils.dateFormat.parse((String) map.get("kjrq"));

				// Both bounds are inclusive. With a range from the 1st to the 10th, a row issued
				// on the 5th is kept and one issued on the 11th is skipped.
				if (d1.getTime() > sphd.getTime() || sphd.getTime() > d2.getTime()) {
					continue;
				}

				if (skssrqq.equals("请选择") || skssrqq.isEmpty() || skssrqz.equals("请选择") || skssrqz.isEmpty()) {
					if (ypzhm.isEmpty()) {
						ZksswszmsqFragment.cxjgList.add(map);
					} else {
						if (map.get("dzsphm").toString().equals(ypzhm)) {
							ZksswszmsqFragment.cxjgList.add(map);
						}
					}

				} else {
					Date t1 = DateUtils.dateFormat.parse(skssrqq);
					Date t2 = DateUtils.dateFormat.parse(skssrqz);
					Date t3 = DateUtils.dateFormat.parse((String) map.get("skssqq"));
					Date t4 = DateUtils.dateFormat.parse((String) map.get("skssqz"));

					// The row's period must fit inside the form's period. A form period from the
					// 1st to the 31st keeps a row for the 1st to the 30th, but skips one that
					// starts the month before.
					if (t1.getTime() > t3.getTime() || t2.getTime() < t4.getTime()) {
						continue;
					} else {
						if (ypzhm.isEmpty()) {
							ZksswszmsqFragment.cxjgList.add(map);
						} else {
							if (map.get("dzsphm").toString().equals(ypzhm)) {
								ZksswszmsqFragment.cxjgList.add(map);
							}
						}

					}
				}
			}
		}
		// Flags are set after filtering so their keys match the positions of the rows that
		// survived.
		if (ZksswszmsqFragment.cxjgList.size() > 0) {
			for (int i = 0; i < ZksswszmsqFragment.cxjgList.size(); i++) {
				ZksswszmsqFragment.selectFlag.put(i, true);
			}
		}
	}

	/**
	 * Each date pair must be either both set or both unset, with "请选择" counting as unset, and its
	 * start must not fall after its end. A set end with an unset start reports the start. A set
	 * start with an unset end reports the end.
	 */
	private Boolean validateInputs() {
		String kjrqq = tvKjrqStart.getText().toString();
		String kjrqz = tvKjrqEnd.getText().toString();
		String skssrqq = tvSkssrqStart.getText().toString();
		String skssrqz = tvSkssrqEnd.getText().toString();
		// 开具日期起
		if (kjrqq.isEmpty() || kjrqq.equals("请选择")) {
			if (!kjrqz.isEmpty() && !kjrqz.equals("请选择")) {
				toast("开具日期起不能为空");
				return false;
			}
		} else {
			// 开具日期止
			if (kjrqz.isEmpty() || kjrqz.equals("请选择")) {
				toast("开具日期止不能为空");
				return false;
			}
		}

		// 开具日期起大于开具日期止
		if (!kjrqq.equals("请选择") && !kjrqq.isEmpty() && !kjrqz.equals("请选择") && !kjrqz.isEmpty()) {
			try {
				Date d1 = DateUtils.dateFormat.parse(kjrqq);
				Date d2 = DateUtils.dateFormat.parse(kjrqz);
				if (d1.getTime() > d2.getTime()) {
					toast("开具日期起不能大于开具日期止");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 税款所属日期起
		if (skssrqq.isEmpty() || skssrqq.equals("请选择")) {
			if (!skssrqz.isEmpty() && !skssrqz.equals("请选择")) {
				toast("税款所属日期起不能为空");
				return false;
			}
		} else {
			// 税款所属日期止
			if (skssrqz.isEmpty() || skssrqz.equals("请选择")) {
				toast("税款所属日期止不能为空");
				return false;
			}
		}

		// 税款所属日期起大于税款所属日期止
		if (!skssrqq.equals("请选择") && !skssrqq.isEmpty() && !skssrqz.equals("请选择") && !skssrqz.isEmpty()) {
			try {
				Date d1 = DateUtils.dateFormat.parse(skssrqq);
				Date d2 = DateUtils.dateFormat.parse(skssrqz);
				if (d1.getTime() > d2.getTime()) {
					toast("税款所属日期起不能大于税款所属日期止");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Turns the action bar's right text into a reset button and hides its image. The results
	 * screen reverses this in its own setupTopBar.
	 */
	private void setupResetAction() {
		mActivity.getmMy().setVisibility(View.GONE);
		TextView tv = mActivity.getmActionBarRightTxt();
		tv.setVisibility(View.VISIBLE);
		tv.setText("重置");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Calendar calendar = Calendar.getInstance();
					// Before the server date arrives, serverDate is empty and this parse throws.
					// The catch still lets the switches and the other fields below be reset.
					calendar.setTime(DateUtils.dateFormat.parse(serverDate));
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					tvKjrqStart.setText(DateUtils.dateFormat.format(calendar.getTime()));
					tvKjrqEnd.setText(serverDate);
				} catch (Exception e) {
					e.printStackTrace();
				}

				llSfqynsr.setVisibility(View.VISIBLE);
				cbSfbdkdjr.setChecked(false);
				cbSfqynsr.setChecked(false);
				tvSkssrqStart.setText("");
				tvSkssrqEnd.setText("");
				edYpzhm.setText("");
			}
		});
	}
}
