/*
 * Lets the user edit a person's real-name details: it reads the record passed in the arguments
 * under "smcjxxVO", fills the form, and loads the education and occupation code lists in the
 * background. If no new mobile number is typed, confirming saves at once. If one is typed, the
 * user must first request an SMS code with sendCode, which stores the returned id in yzmbsiD.
 * Confirming then runs yzYzm, and its reply triggers requestBcxx only when the check passes. The
 * three requests send their replies to callBack, told apart by the type tags "hqyzm", "yzyzm" and
 * "bcxx", and any network error goes to callBackError.
 */
package com.zaldavan.gxydbs.module.bsfw.qyxxwh;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改人员基本信息
 */
public class QysmxxWhJbxxFragment extends BaseFragment implements
		View.OnClickListener, CallBackAddress, CallBackError {
	private EditText mEtDqjzd;// 当前居住地
	private LinearLayout mLlXgqdh;
	private TextView mTvYdhmxz;// 移动电话性质
	private EditText mEtYdhm1; // 移动电话号码1
	private EditText mEtPhoneCode1;// 短信验证码
	private Button mBtnPhoneCode1;// 获取验证码
	private EditText mEtGddh;// 新固定电话
	private EditText mEtDzyx;// 电子邮箱
	private TextView mTvXl;// 学历
	private TextView mTvZy;// 职业
	private TextView mTvCysj;// 从业时间
	private Button mBtnQr;// 确认

	/**
	 * The record from the arguments; setText, requestBcxx and the dictionary callback all read it,
	 * so it must be set before any of them runs.
	 */
	private Map<String, Object> map;// 实名采集信息

	/**
	 * Filled by getAllDmInfo from the DM_XG_XL table; the education picker opens only after it is
	 * non-empty.
	 */
	public List<Map<String, Object>> DM_XG_WHCD = new ArrayList<>();
	public List<Map<String, Object>> DM_GY_ZY = new ArrayList<>();
	/**
	 * Existing mobile numbers as code/text pairs: ydhm1 is always added, and ydhm2 and ydhm3 only
	 * when non-empty. The list serves both as the picker choices for which slot to change and as
	 * the set of numbers a new entry may not repeat.
	 */
	public List<Map<String, Object>> dhlbZs = new ArrayList<>();

	/**
	 * Seconds left in the resend countdown; it is reset to 60 on each accepted send.
	 */
	private int s;
	private Handler handler = new Handler();

	/**
	 * Id returned by a successful SMS send; yzYzm sends it with the typed code, and it stays ""
	 * until a send returns one.
	 */
	private String yzmbsiD = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qysmxx_wh_jbxx, container, false);
		findView(view);
		return view;
	}

	private void findView(View v) {
		mEtDqjzd = (EditText) v.findViewById(R.id.et_dqjzd);
		mLlXgqdh = (LinearLayout) v.findViewById(R.id.ll_xgqdh);
		mTvYdhmxz = (TextView) v.findViewById(R.id.tv_ydhmxz);
		mEtYdhm1 = (EditText) v.findViewById(R.id.et_ydhm1);
		mEtPhoneCode1 = (EditText) v.findViewById(R.id.et_phone_code1);
		mBtnPhoneCode1 = (Button) v.findViewById(R.id.btn_phone_code1);
		mEtGddh = (EditText) v.findViewById(R.id.et_gddh);
		mEtDzyx = (EditText) v.findViewById(R.id.et_dzyx);
		mTvXl = (TextView) v.findViewById(R.id.tv_xl);
		mTvZy = (TextView) v.findViewById(R.id.tv_zy);
		mTvCysj = (TextView) v.findViewById(R.id.tv_cysj);
		mBtnQr = (Button) v.findViewById(R.id.btn_qr);

		mLlXgqdh.setOnClickListener(this);
		mBtnPhoneCode1.setOnClickListener(this);
		mTvYdhmxz.setOnClickListener(this);
		mTvXl.setOnClickListener(this);
		mTvZy.setOnClickListener(this);
		mTvCysj.setOnClickListener(this);
		mBtnQr.setOnClickListener(this);

		setText();
	}

	private void setText() {
		if (null != getArguments()) {
			// The map is assigned before getAllDmInfo, because that call's result handler reads
			// map.get("xlDm") and map.get("zyDm").
			map = (Map<String, Object>) getArguments().getSerializable(
					"smcjxxVO");
			getAllDmInfo();

			// Concatenating with "" turns a missing value into the text "null", which nullToEmpty
			// maps back to "".
			mEtDqjzd.setText(nullToEmpty(map.get("dqzzd") + ""));
			mTvYdhmxz.setText(nullToEmpty(map.get("ydhm1") + ""));
			// The tag names the key that requestBcxx sends the new number under; it defaults to
			// ydhm1, so a new number replaces the first slot unless another is picked.
			mTvYdhmxz.setTag("ydhm1");
			mEtGddh.setText(nullToEmpty(map.get("lxdh") + ""));
			mEtDzyx.setText(nullToEmpty(map.get("dzyx") + ""));
			mTvCysj.setText(nullToEmpty(map.get("cysj") + ""));

			Map<String, Object> MM = new HashMap<>();
			MM.put("code", "ydhm1");
			MM.put("text", map.get("ydhm1") + "");
			dhlbZs.add(MM);
			if (!nullToEmpty(map.get("ydhm2") + "").equals("")) {
				Map<String, Object> MM2 = new HashMap<>();
				MM2.put("code", "ydhm2");
				MM2.put("text", map.get("ydhm2") + "");
				dhlbZs.add(MM2);
			}
			if (!nullToEmpty(map.get("ydhm3") + "").equals("")) {
				Map<String, Object> MM2 = new HashMap<>();
				MM2.put("code", "ydhm3");
				MM2.put("text", map.get("ydhm3") + "");
				dhlbZs.add(MM2);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone_code1:
			if (!(mEtYdhm1.getText() + "").equals("")
					&& !(mEtYdhm1.getText() + "").equals("null")) {
				int j = 1;
				// Any match sets j to 2. For example, typing the number already stored as ydhm2
				// shows the "already maintained" toast and sends no code.
				for (int i = 0; i < dhlbZs.size(); i++) {
					if ((mEtYdhm1.getText() + "").equals(dhlbZs.get(i).get(
							"text"))) {
						j = 2;
					}
				}
				if (j == 1) {
					countDown();
				} else {
					toast("您的电话号码已经维护,请重新输入");
				}
			} else {
				toast("请填写修改后的手机号码");
			}
			break;
		case R.id.tv_ydhmxz:
			PbUtils.showCallDmDialog(getActivity(), "移动电话", dhlbZs,
					new CallDm() {

						@Override
						public void onPairSelected(String code, String name) {
							mTvYdhmxz.setText(name);
							mTvYdhmxz.setTag(code);
						}
					});
			break;
		case R.id.tv_xl:
			if (DM_XG_WHCD.size() > 0) {
				PbUtils.showCallDmDialog(getActivity(), "学历", DM_XG_WHCD,
						new CallDm() {

							@Override
							public void onPairSelected(String code, String name) {
								mTvXl.setText(name);
								mTvXl.setTag(code);

							}

						});
			}
			break;
		case R.id.tv_zy:
			if (DM_GY_ZY.size() > 0) {
				PbUtils.showCallDmDialog(getActivity(), "职业", DM_GY_ZY,
						new CallDm() {

							@Override
							public void onPairSelected(String code, String name) {
								mTvZy.setText(name);
								mTvZy.setTag(code);
							}

						});
			}
			break;
		case R.id.tv_cysj:
			setTvCurrentTime();
			break;

		case R.id.btn_qr:
			// With no new number there is nothing to verify, so the save goes straight out;
			// otherwise a code must be typed and checked first.
			if (nullToEmpty(mEtYdhm1.getText() + "").equals("")) {
				requestBcxx();
			} else {
				if (nullToEmpty(mEtPhoneCode1.getText() + "").equals("")) {
					toast("请输入验证码");
				} else {
					yzYzm();
				}
			}
			break;
		}
	}

	/**
	 * ywkeys and params are parallel lists, so each value must sit at the same index as its key;
	 * the reply comes back to callBack as "hqyzm".
	 */
	private void sendCode() {
		AnimDialogHelper.alertProgressMessage(getActivity());
		List<String> ywkeys = new ArrayList<String>();
		ywkeys.add("sjhm");
		ywkeys.add("mbbm");
		ywkeys.add("jsonParam");
		ywkeys.add("isYzm");
		ywkeys.add("kzcs");
		List<String> params = new ArrayList<>();
		params.add(mEtYdhm1.getText() + "");
		params.add("TYMB01");
		params.add("");
		params.add("Y");
		params.add("");
		InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
				.getZgswskfjDm(), getActivity(), ywkeys, params, "D6666",
				"DZSWJ.ZHGLXT.XXFW.SQHD.MESSAGESEND", "hqyzm", this, this);
	}

	private void yzYzm() {
		AnimDialogHelper.alertProgressMessage(getActivity());
		List<String> ywkeys = new ArrayList<String>();
		ywkeys.add("yzmbsID");
		ywkeys.add("yzm");
		List<String> params = new ArrayList<>();
		params.add(yzmbsiD);
		params.add(mEtPhoneCode1.getText() + "");
		InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
				.getZgswskfjDm(), getActivity(), ywkeys, params, "D6666",
				"DZSWJ.ZHGLXT.XXFW.VALIDATIONYZM", "yzyzm", this, this);

	}

	/**
	 * Sends only when the button shows its first or retry label. While the countdown runs, the
	 * label reads "N秒后获取", so taps fall to the else branch.
	 */
	private void countDown() {
		if (mBtnPhoneCode1.getText().toString().equals("获取验证码")
				|| mBtnPhoneCode1.getText().toString().equals("重新获取")) {
			s = 60;
			sendCode();
			// The first tick comes after one second and shows 59; on the sixtieth tick s reaches 0
			// and the label switches to the retry text, which allows another send.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					s--;
					if (s == 0) {
						handler.removeCallbacks(this);
						mBtnPhoneCode1.setText("重新获取");
					} else {
						mBtnPhoneCode1.setText(s + "秒后获取");
						handler.postDelayed(this, 1000);
					}
				}
			}, 1000);
		} else {
			toast("请输入正确电话号码");
		}
	}

	private void setTvCurrentTime() {
		DateUtils.showDatePicker(getActivity(), null, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				// Shows the first element of the array DateUtils.getPeriodRange gives for the
				// picked time.
				String[] pickedDate = DateUtils.getPeriodRange(time, 0);
				mTvCysj.setText(pickedDate[0]);
			}
		});

	}

	@Override
	public void callBack(Map<String, Object> m, String type) {
		switch (type) {
		case "hqyzm":
			AnimDialogHelper.dismiss();
			if (m != null) {
				// A returnCode of "0" stores the id, and the sent toast appears only if that id is
				// non-empty; any other code shows a failure toast.
				if (((String) m.get("returnCode")).equals("0")) {
					yzmbsiD = (String) m.get("yzmId");
					if (!TextUtils.isEmpty(yzmbsiD)) {
						toast("短信验证码已发送，请注意查收");
					}
				} else {
					toast("验证码发送失败");
				}

			}
			break;
		case "yzyzm":
			if (m != null) {
				// A yzjgDm of "00" goes on to save. Any other non-empty code shows the wrong-code
				// dialog, and an empty code shows nothing.
				String dm = (String) m.get("yzjgDm");
				if (!TextUtils.isEmpty(dm)) {
					if (dm.equals("00")) {
						requestBcxx();
					} else {
						AnimDialogHelper.alertMessage(getActivity(),
								"您的验证码有误请从新输入",
								new AnimAlertDialog.OnAnimDialogClickListener() {

									@Override
									public void onClick(AnimAlertDialog dialog) {
										AnimDialogHelper.dismiss();
									}
								});

					}
				}
			} else {
				AnimDialogHelper.alertMessage(getActivity(), "您的验证码有误请从新输入",
						new AnimAlertDialog.OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
							}
						});
			}
			break;

		case "bcxx":
			// "11100" counts as saved, and closing the dialog goes back. Any other code shows the
			// server's returnmessage instead.
			if ((m.get("returncode") + "").equals("11100")) {
				AnimDialogHelper.alertMessage(getActivity(), "保存成功",
						new AnimAlertDialog.OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
								getActivity().onBackPressed();
							}
						});
			} else {
				AnimDialogHelper.alertMessage(getActivity(), m.get("returnmessage") + "",
						new AnimAlertDialog.OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
							}
						});
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void callBackError(String returncode, String errormsg) {
		AnimDialogHelper.alertMessage(getActivity(), "网络连接失败，请重新检查网络",
				new AnimAlertDialog.OnAnimDialogClickListener() {

					@Override
					public void onClick(AnimAlertDialog dialog) {
						getActivity().finish();
					}
				});
	}

	/**
	 * Turns the literal "null" produced by string concatenation into ""; all other text, including
	 * "", is returned unchanged.
	 */
	private String nullToEmpty(String string) {
		if (string.equals("null")) {
			return "";
		}
		return string;
	}

	/**
	 * Builds parallel key and value lists for the save request. The mobile pair is added at the
	 * same position in both lists or left out of both, which keeps them aligned. The key is the
	 * chosen slot tag, such as "ydhm2", so the new number lands in that slot. The trailing fields
	 * are sent blank.
	 */
	private void requestBcxx() {
		//提交保存信息
		AnimDialogHelper.alertProgressMessage(getActivity());
		List<String> ywkeys = new ArrayList<>();
		ywkeys.add("sfzjhm");// String身份证件号码
		ywkeys.add("sfzjlxDm");// String身份证件类型代码
		ywkeys.add("xtbm");// String系统编码
		ywkeys.add("xgry_dm");// String修改人员代码
		ywkeys.add("lxdh");// String联系电话
		ywkeys.add("dzyx");// String电子邮箱
		ywkeys.add("xl_dm");// String学历代码
		ywkeys.add("zy_dm");// String职业代码
		ywkeys.add("cyrq");// String从业日期
		ywkeys.add("dqzzd");// String当前住址地
		if (!nullToEmpty(mEtYdhm1.getText() + "").equals("")) {
			ywkeys.add(mTvYdhmxz.getTag() + "");// String移动电话号码(移动电话号码性质)
		}
		ywkeys.add("bsrxm");// String办税人姓名
		ywkeys.add("xb_dm");// String性别代码
		ywkeys.add("mz_dm");// String民族代码
		ywkeys.add("csrq");// String出生日期
		ywkeys.add("dz");// String地址
		ywkeys.add("yxqq");// String有效期起
		ywkeys.add("yxqz");// String有效期止
		ywkeys.add("fjjg");// String发证机关
		ywkeys.add("zjznr");// String纸介质内容
		ywkeys.add("ccznr");// String存储介质内容

		List<String> params = new ArrayList<String>();
		params.add(map.get("sfzjhm") + "");// String身份证件号码
		params.add("201");// String身份证件类型代码
		params.add("LNSWYDBSAPP");// String系统编码
		params.add(GlobalVar.getInstance().getBsrxx().getBsrxm());// String修改人员代码
		params.add(mEtGddh.getText() + "");// String联系电话
		params.add(mEtDzyx.getText() + "");// String电子邮箱
		params.add(nullToEmpty(mTvXl.getTag() + ""));// String学历代码
		params.add(nullToEmpty(mTvZy.getTag() + ""));// String职业代码
		params.add(mTvCysj.getText() + "");// String从业日期
		params.add(mEtDqjzd.getText() + "");// String当前住址地
		if (!nullToEmpty(mEtYdhm1.getText() + "").equals("")) {
			params.add(mEtYdhm1.getText() + "");// String移动电话号码
		}
		params.add("");// String办税人姓名
		params.add("");// String性别代码
		params.add("");// String民族代码
		params.add("");// String出生日期
		params.add("");// String地址
		params.add("");// String有效期起
		params.add("");// String有效期止
		params.add("");// String发证机关
		params.add("");// String纸介质内容
		params.add("");// String存储介质内容

		InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
				.getZgswskfjDm(), getActivity(), ywkeys, params,
				"D6666",
				"DNSW.ZJSMBS.SMCJ.SMXXXGFORAPP", "bcxx", this, this);

	}

	/**
	 * Asks the dictionary service for both code tables in one query. Each returned entry's data is
	 * appended to the list named by its dname. The form then preselects the current education and
	 * occupation by comparing each code with xlDm and zyDm from the record.
	 */
	private void getAllDmInfo() {
		String json = "{\"value\":[{\"dname\":\"DM_XG_XL\"}, {\"dname\":\"DM_GY_ZY\"} ]}";
		DMUtils.queryDictRaw(getActivity(), json, new DMUtils.InitData() {
			@Override
			public void onResult(Object obj) {
				Map<String, Object> json_ = (Map<String, Object>) obj;
				// The result is converted to JSON and parsed back, so the casts below work on the
				// map and list types JSONUtils.parseMap returns.
				String jsonString = JSONUtils.toJson(json_);
				Map<String, Object> map = JSONUtils.parseMap(jsonString);
				List<Map<String, Object>> value = (ArrayList<Map<String, Object>>) map
						.get("value");
				for (Map<String, Object> s : value) {
					String dname = s.get("dname").toString();
					List<Map<String, Object>> data = (ArrayList<Map<String, Object>>) s
							.get("data");
					if (dname.equalsIgnoreCase("DM_XG_XL")) {

						DM_XG_WHCD.addAll(data);
					} else if (dname.equalsIgnoreCase("DM_GY_ZY")) {
						DM_GY_ZY.addAll(data);
					}
				}

				for (Map<String, Object> map2 : DM_XG_WHCD) {
					if ((map2.get("code") + "").equals(QysmxxWhJbxxFragment.this.map.get("xlDm") + "")) {
						mTvXl.setText(map2.get("text") + "");
						mTvXl.setTag(map2.get("code") + "");
						break;
					}
				}

				for (Map<String, Object> map2 : DM_GY_ZY) {
					if ((map2.get("code") + "").equals(QysmxxWhJbxxFragment.this.map.get("zyDm") + "")) {
						mTvZy.setText(map2.get("text") + "");
						mTvZy.setTag(map2.get("code") + "");
					}
				}

			}
		});
	}
}
