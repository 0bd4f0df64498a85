/*
 * Runs the summary screen of the deferred tax payment application as a chain of callbacks: server
 * time, then a business precondition check, then the payable-item query, then code-name
 * translation, then an optional reload of saved data. Each step starts only from the previous
 * step's callback. The items and form data live in collections on the hosting YqjnsksqActivity
 * (originalListData, pengdingListData, qtxxMap, swxzxkMap), which the sub-fragments opened from
 * onClick read and edit. refreshCompleteStatus shows how complete those collections are.
 * validateAndSubmit opens the PDF fragment only when the precondition passed and every section is
 * filled.
 */
package com.zaldavan.gxydbs.module.bsfw.yqjnsksq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YqjnsksqFragment extends BaseFragment {

	/**
	 * Server date string set in onServerTime; until then it is null. It is shown as the
	 * application date and compared with each item's jkqx to decide which items are overdue.
	 */
	public String netDate;
	public Nsrdjxx nsrdjxx;

	/**
	 * Stays false until checkPrecondition's callback reports the result, so submitting before that
	 * callback arrives shows the "not accepted" error.
	 */
	private boolean conditionMet;

	/**
	 * Hosting activity cast once in createViewImpl; it owns the collections shared with the
	 * sub-fragments.
	 */
	private YqjnsksqActivity activity;

	private ImageView helpButton;

	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcView;

	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhView;

	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqView;

	@ViewInject(R.id.tv_jedw)
	private TextView jedwView;

	@ViewInject(R.id.tv_yqjnskxx)
	private TextView yqjnskxxView;

	@ViewInject(R.id.tv_swxzxksq)
	private TextView swxzxksqView;

	@ViewInject(R.id.tv_qtxx)
	private TextView qtxxView;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_yqjnsksq, null);
		ViewUtils.inject(this, rootView);

		// When no registration data exists, the method returns before the title, the activity cast
		// and the loading chain run, so the error dialog's button only closes the activity.
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		if (nsrdjxx == null) {
			AnimDialogHelper.alertErrorMessage(mActivity, "出现不可预知的错误，无法操作", new AnimAlertDialog.OnAnimDialogClickListener() {

				@Override
				public void onClick(AnimAlertDialog dialog) {
					mActivity.finish();
				}
			});
			return rootView;
		}

		Intent intent = mActivity.getIntent();
		Bundle extras = intent.getExtras();
		// Falls back to the default title when the launching intent has no "title" extra.
		String itemName = (extras.getString("title") == null) ? "延期缴纳税款申请" : extras.getString("title");
		setTitle(itemName);

		activity = (YqjnsksqActivity) mActivity;
		initHelpButton();
		// Starts the loading chain; everything after it runs from callbacks.
		loadServerTime();
		return rootView;
	}

	@OnClick({ R.id.btn_creatSqb, R.id.tv_qtxx, R.id.tv_swxzxksq, R.id.tv_yqjnskxx })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_creatSqb:
			validateAndSubmit();
			break;
		case R.id.tv_qtxx:
			nextFragment(new YqjnsksqQtxxFragment());
			break;
		case R.id.tv_swxzxksq:
			nextFragment(new YqjnsksqSwxzxksqFragment());
			break;
		case R.id.tv_yqjnskxx:
			// Before the detail screen opens, each item's mjkqx and mynse get the deferred
			// deadline and amount already entered (yqjnqx and yqynse), or else the original jkqx
			// and ynse. The detail screen then starts from the current edits.
			for (Map<String, Object> payment : activity.originalListData) {
				if (payment.containsKey("yqjnqx")) {
					payment.put("mjkqx", payment.get("yqjnqx"));
				} else {
					payment.put("mjkqx", payment.get("jkqx"));
				}
				if (payment.containsKey("yqynse")) {
					payment.put("mynse", payment.get("yqynse"));
				} else {
					payment.put("mynse", payment.get("ynse"));
				}
			}

			YqjnsksqDetailFragment frg = new YqjnsksqDetailFragment();
			nextFragment(frg);
			break;
		}
	}

	private void validateAndSubmit() {
		if (conditionMet) {
			// Collects every failing check instead of stopping at the first, so one dialog lists
			// them all.
			List<String> messageKeeper = new ArrayList<String>();

			if (activity.pengdingListData.size() < 1) {
				messageKeeper.add("没有可提交的延期缴纳税款信息;");
			}

			if (!activity.qtxxMap.containsKey("sqyqjnskly")) {
				messageKeeper.add("请填写\"其他信息\"中的\"申请延期缴纳税款理由\";");
			}

			if (!activity.qtxxMap.containsKey("sqr")) {
				messageKeeper.add("请填写\"其他信息\"中的\"申请人\";");
			}

			if (activity.swxzxkMap.size() < 1) {
				messageKeeper.add("请查阅\"税务行政许可申请\"信息;");
			}

			if (messageKeeper.size() > 0) {
				StringBuilder b = new StringBuilder("提示:");
				// Numbers messages from 1. With two failures the text becomes "提示:" followed by
				// "1、…" and "2、…", each preceded by a blank line.
				for (int i = 1; i < messageKeeper.size() + 1; i++) {
					b.append("\n\n" + i + "、" + messageKeeper.get(i - 1));
				}
				AnimDialogHelper.alertConfirmMessage(mActivity, b.toString());
			} else {
				YqjnsksqPdfFragment frg = new YqjnsksqPdfFragment();
				nextFragment(frg);
			}
		} else {
			AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
		}
	}

	/**
	 * Labels each section "已完成" in colour T5 or "未完成" in colour T3. These checks require non-empty
	 * values, while validateAndSubmit only checks that the keys are present or the map is
	 * non-empty.
	 */
	public void refreshCompleteStatus() {
		if (activity.pengdingListData.size() > 0) {
			yqjnskxxView.setText("已完成");
			yqjnskxxView.setTextColor(getResources().getColor(R.color.T5));
		} else {
			yqjnskxxView.setText("未完成");
			yqjnskxxView.setTextColor(getResources().getColor(R.color.T3));
		}

		if (!TextUtils.isEmpty(activity.qtxxMap.get("sqyqjnskly")) && !TextUtils.isEmpty(activity.qtxxMap.get("sqr"))) {
			qtxxView.setText("已完成");
			qtxxView.setTextColor(getResources().getColor(R.color.T5));
		} else {
			qtxxView.setText("未完成");
			qtxxView.setTextColor(getResources().getColor(R.color.T3));
		}

		// The permit section counts as complete only when lxdh, yzbm and zz are all non-empty.
		if (!TextUtils.isEmpty((CharSequence) activity.swxzxkMap.get("lxdh")) && !TextUtils.isEmpty((CharSequence) activity.swxzxkMap.get("yzbm")) && !TextUtils.isEmpty((CharSequence) activity.swxzxkMap.get("zz"))) {
			swxzxksqView.setText("已完成");
			swxzxksqView.setTextColor(getResources().getColor(R.color.T5));
		} else {
			swxzxksqView.setText("未完成");
			swxzxksqView.setTextColor(getResources().getColor(R.color.T3));
		}
	}

	private void showTaxpayerInfo() {
		nsrmcView.setText(nsrdjxx.getNsrmc());
		nsrsbhView.setText(nsrdjxx.getNsrsbh());
		// netDate may still be null here; onServerTime sets the date view again right after this
		// call.
		sqrqView.setText(netDate);
		jedwView.setText("元（列至角分）");
	}

	private void loadServerTime() {
		// The progress dialog stays up until loadDmNames or loadApprovalData dismisses it, or
		// until an error dialog replaces it.
		AnimDialogHelper.alertProgressMessage(mActivity);

		DateUtils.getServerDate(mActivity, new ServerTimeListener() {

			@Override
			public void onServerTime(String date) {
				showTaxpayerInfo();

				netDate = date;
				sqrqView.setText(netDate);
				checkPrecondition();
			}
		});
	}

	private void initHelpButton() {
		helpButton = mActivity.getmMy();
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setImageResource(R.drawable.wen_hao);
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle mBundle = new Bundle();
				// Passes the launching intent's "id" extra as GNID to the explanation fragment.
				mBundle.putString("GNID", getActivity().getIntent().getStringExtra("id"));
				nextFragment(new YwsmFragment(), mBundle);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hides the shared title-bar button while this fragment is hidden, so other fragments do
		// not show it.
		if (!hidden) {
			helpButton.setVisibility(View.VISIBLE);
		} else {
			helpButton.setVisibility(View.GONE);
		}
	}

	private void checkPrecondition() {
		if (nsrdjxx != null) {
			// Runs only when registration data exists. The two fixed codes are passed unchanged to
			// the interface check.
			TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), "LCSXA131001006", "SLSXA131001010", new TysljkUtils.onJkResultListener() {

				@Override
				public void onResult(boolean enabled) {
					conditionMet = enabled;
					// When the check fails, the chain stops here and no items are loaded.
					if (enabled)
						queryPaymentList();
				}
			});
		}

	}

	/**
	 * Package-private so that YqjnsksqSwxzxkCheckHandler can also continue the chain through it.
	 */
	final void queryPaymentList() {
		// The request body is an XML fragment carrying the registration number.
		String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", s);
		params.put("tranId", "SWZJ.HXZG.ZS.CXYQJNSKSQYMCSHXX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object obj) {
				Map<String, Object> map = (Map<String, Object>) obj;
				Map<String, Object> yqjnsksqYzxxGridVo = (Map<String, Object>) map.get("ZSyqjnsksqYzxxGridVo");
				List<Map<String, Object>> yzxxGridLb = JSONUtils.getListValue(yqjnsksqYzxxGridVo, "yzxxGridlb");
				if (yzxxGridLb.size() > 0) {
					String[] dateFormtParas = { "skssqq", "skssqz", "jkqx", "yjkqx" };
					int i = 0;
					for (Map<String, Object> payment : yzxxGridLb) {

						// mainFlag is the item's index in the server list, counted before
						// filtering. If items 0, 1 and 2 arrive and item 1 is dropped, the kept
						// flags are "0" and "2".
						payment.put("mainFlag", String.valueOf(i));

						if (!(dateFormtParas == null || dateFormtParas.length <= 0)) {
							for (int l = 0; l < dateFormtParas.length; l++) {
								// Replaces the four date fields with DateUtils.toDateString
								// output, so later comparisons and matching use that form.
								payment.put(dateFormtParas[l], DateUtils.toDateString(payment.get(dateFormtParas[l])));
							}
						}

						boolean isExpire = DateUtils.isDateAfter(netDate, (String) payment.get("jkqx"));
						// An item is kept only when isDateAfter(netDate, jkqx) is true and sksxDm
						// is not 15, 16 or 17.
						if (isExpire && !payment.get("sksxDm").equals("15") && !payment.get("sksxDm").equals("16") && !payment.get("sksxDm").equals("17")) {
							activity.originalListData.add(payment);
							// The editable copies mjkqx and mynse start equal to the original
							// deadline and amount.
							payment.put("mjkqx", payment.get("jkqx"));
							payment.put("mynse", payment.get("ynse"));
						}
						i++;
					}

					// An empty result after filtering is treated like an empty server list: the
					// error dialog finishes the activity.
					if (activity.originalListData.size() > 0) {
						loadDmNames();
					} else {
						AnimDialogHelper.alertErrorMessage(mActivity, "没有可延期的缴款信息", new AnimAlertDialog.OnAnimDialogClickListener() {

							@Override
							public void onClick(AnimAlertDialog dialog) {
								mActivity.finish();
							}
						});
					}
				} else {
					AnimDialogHelper.alertErrorMessage(mActivity, "没有可延期的缴款信息", new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog dialog) {
							mActivity.finish();
						}
					});
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError e, String body) {
				super.handleError(e, body);
			};
		});
	}

	private void loadDmNames() {
		String[] dmIdArr = { "dm_gy_zsxm", "dm_gy_zspm" };
		// The arrays are parallel by index: the zsxmDm values are looked up in dictionary
		// dm_gy_zsxm under column zsxm_dm and the name is stored as zsxmMc; likewise for zspm.
		DMUtils.translateDictFields(mActivity, dmIdArr, new String[] { "zsxmDm", "zspmDm" }, new String[] { "zsxm_dm", "zspm_dm" }, new String[] { "zsxmMc", "zspmMc" },
				activity.originalListData, new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> data) {
						// effectSxid is non-empty only when a saved application exists; its data
						// is then loaded. Otherwise loading ends here.
						if (!TextUtils.isEmpty(activity.effectSxid)) {
							loadApprovalData(activity.effectSxid);
						} else {
							AnimDialogHelper.dismiss();
						}
					}

					@Override
					public void onFail(RemoteServiceInvokeError e, String msg) {
						AnimDialogHelper.alertErrorMessage(mActivity, msg);
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void loadApprovalData(String sxid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>" + sxid + "</sxid>");
		params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {

			@Override
			public void handleResult(Object obj) {
				try {
					// Round-trips the result through JSON so the nested values can be read as
					// plain maps and lists.
					String jsonStr = JSONUtils.toJson(obj);
					Map<String, Object> map = JSONUtils.parseMap(jsonStr);
					Map<String, Object> dzswjYspXmlsjbVo = (Map<String, Object>) map.get("DzswjYspXmlsjbVO");
					Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVo.get("yspzXmlsj");

					Map<String, Object> vo = (Map<String, Object>) yspzXmlsj.get("SwxzxkYqjnskxxVo");
					Map<String, Object> fpvo = (Map<String, Object>) yspzXmlsj.get("fpSwxzxkSbzsVO");

					Map<String, Object> yqjnsksqb = (Map<String, Object>) vo.get("yqjnsksqb");
					Map<String, Object> yzxxForm = (Map<String, Object>) yqjnsksqb.get("yzxxForm");
					Map<String, Object> sqForm = (Map<String, Object>) yqjnsksqb.get("sqForm");
					Map<String, Object> yzxxGrid = (Map<String, Object>) yqjnsksqb.get("yzxxGrid");
					List<Map<String, Object>> gridlb = JSONUtils.getListValue(yzxxGrid, "yzxxGridlb");

					// An original item joins pengdingListData when skssqq, skssqz, ynse and zspmDm
					// all equal those of a saved row. It then takes that row's yqjnse and yqjkqx
					// as its deferred amount and deadline.
					if (gridlb.size() > 0 && activity.originalListData.size() > 0) {
						for (Map<String, Object> originalMap : activity.originalListData) {
							for (Map<String, Object> gridMap : gridlb) {
								if (originalMap.get("skssqq").equals(gridMap.get("skssqq"))) {
									if (originalMap.get("skssqz").equals(gridMap.get("skssqz"))) {
										if (originalMap.get("ynse").equals(gridMap.get("ynse"))) {
											if (originalMap.get("zspmDm").equals(gridMap.get("zspmDm"))) {
												activity.pengdingListData.add(originalMap);
												originalMap.put("yqynse", gridMap.get("yqjnse"));
												originalMap.put("yqjnqx", gridMap.get("yqjkqx"));
											}
										}
									}
								}
							}
						}
					}

					// Some saved keys are renamed on copy, for example dqyfzggzzc becomes
					// dqyfzggzzcys and sqly becomes sqyqjnskly.
					activity.qtxxMap.put("dqhbzjye", (String) yzxxForm.get("dqhbzjye"));
					activity.qtxxMap.put("dqyfzggzzcys", (String) yzxxForm.get("dqyfzggzzc"));
					activity.qtxxMap.put("dqshbxfzcys", (String) yzxxForm.get("dqshbxfzcys"));
					activity.qtxxMap.put("sqyqjnskly", (String) sqForm.get("sqly"));
					activity.qtxxMap.put("sqr", (String) sqForm.get("sqr"));

					activity.swxzxkMap.put("dlrsfzhm", (String) fpvo.get("sfzjhm"));
					activity.swxzxkMap.put("dlr", (String) fpvo.get("dlrxm"));
					activity.swxzxkMap.put("dlrsfzzl_dm", (String) fpvo.get("sfzjlxDm"));
					activity.swxzxkMap.put("dlrdh", (String) fpvo.get("dlrlxdh"));

					activity.swxzxkMap.put("zz", (String) fpvo.get("zz"));
					activity.swxzxkMap.put("yzbm", (String) fpvo.get("yzbm"));
					activity.swxzxkMap.put("lxdh", (String) fpvo.get("lxdh"));
					activity.swxzxkMap.put("dlrzz", (String) fpvo.get("dlrzz"));
					// Refreshes the section labels only after both maps are filled, then closes
					// the progress dialog.
					refreshCompleteStatus();
					AnimDialogHelper.dismiss();
				} catch (Exception e) {
					AnimDialogHelper.alertErrorMessage(mActivity, "数据解析出现错误");
					e.printStackTrace();
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError e, String body) {
				super.handleError(e, body);
			};
		});
	}
}
