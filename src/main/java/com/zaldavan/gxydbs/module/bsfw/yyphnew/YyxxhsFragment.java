/*
 * Collects and checks the appointment holder's name, ID number and phone, then books a tax hall
 * slot described by the "mAllxx" argument map. chushihua fills the form from that map and, when
 * the hall address is missing, requests hall details whose reply writes lxdh and jgdz back into
 * the map. When the system flag ZRRZCYZMQYBZ is "Y", an SMS code must be fetched and checked
 * first: getyzm's reply stores yzmId, yzyzm sends it back, and only a "00" result leads to submit.
 * Every request shares callBack, which routes replies by their tag string. A successful booking
 * stores xlh and queries hall settings, and that reply builds the confirmation text and closes the
 * activity.
 */
package com.zaldavan.gxydbs.module.bsfw.yyphnew;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class YyxxhsFragment extends BaseFragment implements
		CallBackAddress, CallBackError {

	@ViewInject(R.id.tv_yyph_xxhs_swjg)
	private TextView swjg_show;
	@ViewInject(R.id.tv_yyph_xxhs_ywfl)
	private TextView ywfl_show;
	@ViewInject(R.id.tv_yyph_xxhs_yysj)
	private TextView yysj_show;
	@ViewInject(R.id.yys_dhhm_et_show)
	private EditText dhhm_show;
	@ViewInject(R.id.ed_yyph_jbrsfzhm)
	private EditText name_show;
	@ViewInject(R.id.et_sfzjhm)
	private EditText sfzhm_show;
	@ViewInject(R.id.btn_yyph_yy)
	private Button sq_btn;
	@ViewInject(R.id.grsdswsxxwscx_set_cxmm_btn_yzm)
	private Button yzm_btn;
	@ViewInject(R.id.ed_yyph_yzm)
	private EditText yzm_edit;
	@ViewInject(R.id.sfdxyz_ll_show)
	private LinearLayout sfdxyz_ll_show;
	private String xlh; // 预约时返回的序列号
	/**
	 * Appointment data taken from the arguments; it is read for display and request values and
	 * updated in place by the hall details reply.
	 */
	private Map<String, Object> allxx;
	private Handler handler = new Handler();
	/**
	 * Seconds left on the code button countdown; set to 60 on each code request and lowered by one
	 * on each tick of the posted Runnable.
	 */
	private int count;
	/**
	 * Request id from the "getyzm" reply, sent back with the typed code in yzyzm; it stays null
	 * until that reply arrives.
	 */
	private String yzmId;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_yyph_yyxxhs_new, null);
		ViewUtils.inject(this, view);
		chushihua();
		setTitle("预约人信息核实");
		// Code entry stays disabled until a code has been requested.
		yzm_edit.setEnabled(false);
		sq_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The verification flag is read again here; when it is on, submit waits until the
				// "yzyzm" reply reports success.
				if (zz()) {
					if (GlobalVar.getInstance().getXtcs()
							.getZRRZCYZMQYBZ().equals("Y")) {
						yzyzm();
					} else {
						submit();
					}
				}
			}
		});
		yzm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefixing "" makes a String, so both empty text and the literal text "null" are
				// caught.
				if (("" + dhhm_show.getText()).equals("null")
						|| ("" + dhhm_show.getText()).equals("")) {
					toast("请输入电话号码");
				} else {
					if (Validator.isValidPhone(dhhm_show.getText()
							.toString())) {
						// The button text acts as the gate: while it shows the countdown, taps do
						// nothing, so no second code can be requested until the countdown ends.
						if (yzm_btn.getText().toString().equals("获取验证码")
								|| yzm_btn.getText().toString()
										.equals("重新获取")) {
							getyzm();
							yzm_edit.setEnabled(true);
							count = 60;
							// 启动倒计时任务 60s
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (--count == 0) {
										// 将该任务从队列中移出
										handler.removeCallbacks(this);
										yzm_btn.setText("重新获取");
									} else {
										yzm_btn.setText(count + "秒后获取");
										handler.postDelayed(this, 1000);
									}
								}
							}, 1000);
						}
					} else {
						toast("请输入正确电话号码");
					}
				}
			}
		});
		return view;
	}

	private void chushihua() {
		if (GlobalVar.getInstance().getXtcs().getZRRZCYZMQYBZ()
				.equals("Y")) {
			sfdxyz_ll_show.setVisibility(View.VISIBLE);
			// mode picks the reply handling in the "getywsj" branch of callBack: 2 when SMS
			// checking is on, 1 otherwise.
			mode = 2;
		} else {
			sfdxyz_ll_show.setVisibility(View.GONE);
			mode = 1;
		}
		if (getArguments() != null) {
			allxx = (Map<String, Object>) getArguments()
					.getSerializable("mAllxx");
			// Uses the swjgmc key and falls back to swjgMc when swjgmc is absent, since an absent
			// key concatenates to "null".
			swjg_show.setText((("" + allxx.get("swjgmc")).equals("null") ? allxx.get("swjgMc") : allxx.get("swjgmc")) + "");
			ywfl_show.setText(allxx.get("fwfwSm") + "");
			yysj_show.setText(allxx.get("yysj") + "   " + allxx.get("yysjd"));
			// Absent keys would show as the text "null" after concatenation, so they become an
			// empty field.
			name_show
					.setText(("" + allxx.get("xm")).equals("null") ? ""
							: allxx.get("xm") + "");
			sfzhm_show
					.setText(("" + allxx.get("sfzjhm"))
							.equals("null") ? "" : allxx.get("sfzjhm")
							+ "");
			dhhm_show
					.setText(("" + allxx.get("sjh"))
							.equals("null") ? "" : allxx.get("sjh") + "");

			// Only a missing or blank hall address triggers swjgxx; its reply supplies jgdz and
			// lxdh for the confirmation text.
			if (("" + allxx.get("jgdz")).equals("null")
					|| ("" + allxx.get("jgdz"))
							.equals("")) {
				swjgxx();
			}
		}

	}

	private void submit() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Keys and values are matched by position, so values must be appended in exactly this key
		// order, 15 of each.
		final List<String> key = new ArrayList<>();
		key.add("xm");
		key.add("swjgDm");
		key.add("swjgMc");
		key.add("fwfwSm");
		key.add("fwfwDm");
		key.add("yyrq");
		key.add("yysjd");
		key.add("sjh");
		key.add("nsrsbh");
		key.add("djxh");
		key.add("yyfsDm");
		key.add("sfzjhm");
		key.add("ck");
		key.add("cityid");
		key.add("csbh");
		List<String> value = new ArrayList<>();
		value.add(name_show.getText() + "");
		value.add(allxx.get("swjgDm") + "");
		value.add(swjg_show.getText() + "");
		value.add(ywfl_show.getText().toString() + "");
		value.add(allxx.get("fwfwDm") + "");
		value.add(allxx.get("yysj") + "");
		value.add(allxx.get("yysjd") + "");
		value.add(dhhm_show.getText() + "");
		// Taxpayer number and registration number come from the current user for a natural person
		// and from taxpayer registration data otherwise; both are blank when no one is logged in.
		if (GlobalVar.getInstance().isLogin()) {
			if (GlobalVar.isZrr()) {
				value.add(GlobalVar.getInstance().getCurrentUser().getNsrsbh());
				value.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
			} else {
				value.add(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
				value.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
			}
		} else {
			value.add("");
			value.add("");
		}
		// "APP" fills yyfsDm; the next three values fill sfzjhm, ck (blank) and cityid (blank).
		value.add("APP");
		value.add(sfzhm_show.getText() + "");
		value.add("");
		value.add(""); // cityid

		value.add(allxx.get("csbh") + "");
		// The reply returns through callBack tagged "getywsj", or through callBackError on
		// failure.
		InternewPostGet.postXmlData(this.getActivity(),
				key,
				value, "D6666",
				"DZSWJ.ZHGLXT.XXFW.SQHD.SUBSCRIBEDTYY", "getywsj",
				this, this);
	}

	/**
	 * 获取验证码
	 */
	private void getyzm() {

		final List<String> key = new ArrayList<>();
		key.add("sjhm");
		key.add("mbbm");
		key.add("jsonParam");
		key.add("isYzm");
		key.add("kzcs");
		List<String> value = new ArrayList<>();
		value.add(dhhm_show.getText().toString());
		value.add("NSRDXDLYZM");
		value.add("");
		value.add("Y");
		value.add("");
		// The reply is routed to callBack as "getyzm", where its yzmId is kept for verification.
		InternewPostGet.postXmlData(this.getActivity(),
				key,
				value, "D6666",
				"DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND", "getyzm", this,
				this);
	}

	/**
	 * 验证验证码
	 */
	private void yzyzm() {

		final List<String> key = new ArrayList<>();
		key.add("yzmbsID");
		key.add("yzm");
		List<String> value = new ArrayList<>();
		// yzmId is still null if no code reply has arrived; the answer is handled in callBack
		// under "yzyzm".
		value.add(yzmId);
		value.add(yzm_edit.getText().toString());
		InternewPostGet.postXmlData(this.getActivity(),
				key,
				value, "D6666",
				"DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM", "yzyzm", this,
				this);
	}

	/**
	 * 查询当天预约时间段
	 */
	private void yysjd() {
		final List<String> key = new ArrayList<>();
		key.add("swjgDm");
		List<String> value = new ArrayList<>();
		value.add(allxx.get("swjgDm") + "");
		// Runs only after a booking succeeds; the reply's ktqyysj, a lead time in minutes, sets
		// the reminder time shown under "hqyysjd".
		InternewPostGet.postXmlData(this.getActivity(),
				key,
				value, "D6666",
				"DZSWJ.ZHGLXT.XXFW.SQHD.QUERYDTYYXTCS", "hqyysjd",
				this, this);
	}

	/**
	 * 查询税务机关详细信息
	 */
	private void swjgxx() {
		final List<String> key = new ArrayList<>();
		key.add("swjgdm");
		List<String> value = new ArrayList<>();
		value.add(allxx.get("swjgDm") + "");
		InternewPostGet.postXmlData(this.getActivity(),
				key,
				value, "D6666",
				"DZSWJ.ZHGLXT.XXFW.SQHD.GETORGANINFO", "swjgxx",
				this, this);
	}

	private int mode = 1;
	private int stageFlag = 1;
	@Override
	public void callBack(Map<String, Object> result, String from) {
		switch (from) {
		case "getywsj":
			if (mode == 1) {
				// Success needs flag "1" and a non-blank xlh; otherwise msg is shown and the
				// activity closes once the dialog is acknowledged.
				if ((result.get("flag") + "").equals("1")) {
					if ((result.get("xlh") + "").equals("")
							|| (result.get("xlh") + "")
									.equals("null")) {
						AnimDialogHelper.alertErrorMessage(getActivity(), result.get("msg")+"",
								new AnimAlertDialog.OnAnimDialogClickListener() {
					
							@Override
							public void onClick(AnimAlertDialog dialog) {
								getActivity().finish();
								AnimDialogHelper.dismiss();
							}
						});
						return;
					}
					stageFlag = 2;
					// Keeps the serial number for the confirmation text and requests hall settings
					// to compute the reminder time.
					xlh = result.get("xlh") + "";
					yysjd();
				} else {
					AnimDialogHelper.alertErrorMessage(getActivity(), "" + result.get("msg"),
							new AnimAlertDialog.OnAnimDialogClickListener() {
						
						@Override
						public void onClick(AnimAlertDialog dialog) {
							getActivity().finish();
							AnimDialogHelper.dismiss();
						}
					});
				}
			} else {
				if ((result.get("flag") + "").equals("1")) {
					if ((result.get("xlh") + "").equals("")
							|| (result.get("xlh") + "")
									.equals("null")) {
						AnimDialogHelper.alertErrorMessage(getActivity(), "" + result.get("msg"), 
								new AnimAlertDialog.OnAnimDialogClickListener() {
							
							@Override
							public void onClick(AnimAlertDialog dialog) {
								getActivity().finish();
								AnimDialogHelper.dismiss();
							}
						});
						return;
					}
					xlh = result.get("xlh") + "";
					yysjd();
				} else {
					AnimDialogHelper.alertSuccessMessage(getActivity(), ""+result.get("msg"),
							new AnimAlertDialog.OnAnimDialogClickListener() {
						
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
							getActivity().finish();
						}
					});
				}
			}
			break;
		case "getyzm":
			// String concatenation stores "null" if the reply carries no yzmId.
			yzmId = result.get("yzmId") + "";
			break;
		case "yzyzm":
			// Only "00" counts as a correct code, and only then is the booking sent.
			if (result.get("yzjgDm").equals("00")) {
				 submit();
				break;
			} else {
				AnimDialogHelper.alertErrorMessage(getActivity(), "验证码错误");
				break;
			}
		case "hqyysjd":
			// targetTime stays 0 if parsing fails.
			long targetTime = 0L;
			DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				// The first five characters of yysjd are taken as the HH:mm start of the slot and
				// appended to the yysj date, matching the "yyyy-MM-dd HH:mm" pattern.
				Date date = df2.parse(allxx.get("yysj") + " "
						+ (allxx.get("yysjd") + "").substring(0, 5));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				targetTime = calendar.getTimeInMillis();
			} catch (ParseException e) {

				e.printStackTrace();
			}
			// by also lists the hall address and phone, while hz leaves them out.
			String by = "您的预约码为：" + xlh + "\n" + "办税服务厅："
					+ swjg_show.getText() + "\n" + "办税服务厅地址："
					+ (("" + allxx.get("jgdz")).equals("null")?"":"" + allxx.get("jgdz")) + "\n"
					+ "办税厅联系电话："
					+ (("" + allxx.get("lxdh")).equals("null")?"":allxx.get("lxdh"))
					+ "\n" + "业务类型：" + ywfl_show.getText() + "\n" + "预约时间："
					+ yysj_show.getText() + "\n\n" + "温馨提示：请于"
					+ formatReminderTime(targetTime, "" + result
							.get("ktqyysj"))
					+ "后到" + swjg_show.getText() + "，凭预约码取号！";
			String hz = "您的预约码为：" + xlh + "\n" + "办税服务厅："
					+ swjg_show.getText() + "\n" + "业务类型：" + ywfl_show.getText()
					+ "\n" + "预约时间：" + yysj_show.getText() + "\n\n"
					+ "温馨提示：请于" + formatReminderTime(targetTime, "" + result
					.get("ktqyysj"))
					+ "后到" + swjg_show.getText() + "，凭预约码取号！";

			// Target codes starting with "10004" or "10000" get the shorter hz text; all others
			// get by.
			AnimDialogHelper.alertMessageWithTitle(getActivity(), "预约成功", AppSettings.getTargetCode().startsWith("10004") || AppSettings.getTargetCode().startsWith("10000")?hz:by, new AnimAlertDialog.OnAnimDialogClickListener() {
				
				@Override
				public void onClick(AnimAlertDialog dialog) {
					AnimDialogHelper.dismiss();
					getActivity().finish();
				}
			});
			
			break;
		case "swjgxx":
			// Each hall entry whose swjgDm equals the appointment's writes its lxdh and jgdz into
			// allxx; if several match, the last one wins.
			List<Map<String, Object>> listxx =  (List<Map<String, Object>>) JSONUtils.getListValue((Map)result.get("DtyySwjgxxGrid"), "DtyySwjgLB") ;
			for (int index = 0; index < listxx.size(); index++) {
				if ((allxx.get("swjgDm") + "")
						.equals("" + listxx.get(index).get("swjgDm") + "")) {
					allxx.put("lxdh", "" + listxx.get(index).get("lxdh"));
					allxx.put("jgdz", "" + listxx.get(index).get("jgdz"));
					
				}
			}
			break;
		}
	}

	@Override
	public void callBackError(String title, String message) {
		// Errors only show the message and leave the screen open, so the user can try again.
		AnimDialogHelper.alertErrorMessage(getActivity(), message, new AnimAlertDialog.OnAnimDialogClickListener() {
			
			@Override
			public void onClick(AnimAlertDialog dialog) {
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * Checks name, then ID number, then phone, showing a toast for the first failure; it returns
	 * true only when every check passes.
	 */
	private Boolean zz() {
		if (("" + name_show.getText()).equals("")
				|| ("" + name_show.getText())
						.equals("null")) {
			toast("请填写姓名");
			return false;
		} else if (("" + sfzhm_show.getText())
				.equals("")
				|| ("" + sfzhm_show.getText())
						.equals("null")) {
			toast("请填写身份证件号码");
			return false;
		} else if (!Validator.isIdCard(""
				+ sfzhm_show.getText())) {
			toast("请填写正确的身份证件号码");
			return false;
		} else {
			if (("" + dhhm_show.getText())
					.equals("null")
					|| ("" + dhhm_show.getText())
							.equals("")) {
				toast("请输入电话号码");
				return false;
			} else if (Validator.isValidPhone(dhhm_show.getText()
					.toString())) {
				return true;
			} else {
				toast("请输入正确电话号码");
				return false;
			}
		}

	}

	@Override
	public void onDestroy() {
		// Sets the title of the previous step back as this screen goes away.
		setTitle("选择预约时间");
		super.onDestroy();
	}

	private String formatReminderTime(long targetTime, String reminderMinutes) {
		// Subtracts the lead time in milliseconds: with a 09:00 target and reminderMinutes "30",
		// 30 × 60 × 1000 = 1,800,000 ms is removed, giving 08:30 of the same day.
		long totalOffset = targetTime
				- (Integer.parseInt(reminderMinutes) * 60 * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(totalOffset);
	}
}
