/*
 * Builds the start screen of a license-change application. It shows the taxpayer's name and ID, an
 * application date, completion labels for three sections, and a button that opens a PDF step. On
 * creation it starts the eligibility check, loads two code dictionaries into the static lists, and
 * then either reloads a saved application when the intent carries "sxid" or fetches the server
 * date for a new one. The sections, this screen and the activity share state through static fields
 * on BgswxzxkNewActivity: netTime, YFlag, the ISDlrxx/ISNsrxx/ISXzxkxx flags and the
 * DLRXX/NSRXX/XZXKXX maps. Remote callbacks fill these fields, and the apply button and
 * onHiddenChanged read them.
 */
package com.zaldavan.gxydbs.module.bsfw.bgswxzxk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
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

/**
 * 变更税务行政许可
 */
public class BgswxzxkNewFragment extends BaseFragment {

	/**
	 * The annotated views stay null until ViewUtils.inject runs in createViewImpl, so nothing that
	 * touches them may run before that call.
	 */
	@ViewInject(R.id.tv_nsrmc)
	private TextView nsrmcView;
	@ViewInject(R.id.tv_nsrsbh)
	private TextView nsrsbhView;
	@ViewInject(R.id.tv_sqrq)
	private TextView sqrqView;
	/**
	 * These three labels show "已完成" or "未完成" for the agent, taxpayer and change-item sections.
	 */
	@ViewInject(R.id.tv_yxswxzxk_dlrxx)
	private TextView dlrxxView;
	@ViewInject(R.id.tv_bgswxzxk_nsrxx)
	private TextView nsrxxView;
	@ViewInject(R.id.btn_yxswxzxk)
	private Button yxswxzxkButton;
	@ViewInject(R.id.tv_bgswxzxk_bgxm)
	private TextView bgxmView;
	// 帮助按钮
	private ImageView helpImageView;
	/**
	 * Read once when the fragment is constructed. When it is null, taxpayer display, the
	 * eligibility query and the license query are all skipped, and checkBeforeApply refuses to
	 * apply.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * An empty value means a new application. It is set from the intent for a saved one, or
	 * generated when the user first applies.
	 */
	private String sxId = "";
	/**
	 * Replaced by the change-detail rows of a saved application, whose first row becomes
	 * BgswxzxkNewActivity.XZXKXX.
	 */
	List<Map<String, Object>> bgmxList = new ArrayList<Map<String, Object>>();
	/**
	 * 已有许可信息
	 */
	private List<SwxzxkBean> swxzxkBeans = new ArrayList<BgswxzxkNewFragment.SwxzxkBean>();
	/**
	 * Static, so it is shared by every instance of this fragment. buildXkItems only appends to it
	 * and adds only licenses with code "01".
	 */
	public static List<Map<String, Object>> XKSX = new ArrayList<Map<String, Object>>();
	/**
	 * Both lists are filled by fydm from the dictionaries DM_ZH_SWXZXKBGXM and DM_GY_SFZJLX
	 * respectively.
	 */
	public static List<Map<String, Object>> BGXM = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> SFZJLX = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection must come before initHelpButton and initData because both use injected views.
		// The progress dialog opened here is dismissed later by the remote callbacks.
		View view = inflater.inflate(R.layout.fragment_bgswszxknew, container, false);
		ViewUtils.inject(this, view);
		AnimDialogHelper.alertProgressMessage(mActivity);
		initHelpButton();
		initData();

		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Runs first so that YFlag is false until the asynchronous check answers.
		checkTysljk();

		fydm();

		// Without intent extras neither branch runs, so no title is set and no taxpayer data is
		// loaded.
		if (mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			setTitle(bundle.getString("title"));
			// Saved application: the button reads "修改", and the draft and the existing licenses
			// load through two separate remote calls.
			if (bundle.containsKey("sxid")) { // 待办
				sxId = bundle.getString("sxid");
				yxswxzxkButton.setText("修改");
				loadSxData(sxId);
				fillTaxpayerInfo();
			} else { // 新办
				loadServerTime();
			}
		}
	}

	/**
	 * 代码转换
	 */
	public void fydm() {

		// Asks for two dictionaries by name in a single request.
		String dmStr = "{\"value\":[ {\"dname\":\"DM_GY_SFZJLX\"}, {\"dname\":\"DM_ZH_SWXZXKBGXM\"}]}";
		DMUtils.queryDictRaw(getActivity(), dmStr, new DMUtils.InitData() {

			@Override
			public void onResult(Object o) {
				// The result is serialized and parsed again, so the casts below work on plain maps
				// and lists.
				Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) o));
				List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get("value");
				for (Map<String, Object> map : dataList) {
					String code = map.get("dname").toString();
					List<Map<String, Object>> value = (List<Map<String, Object>>) map.get("data");
					// Every entry whose name is not DM_GY_SFZJLX goes to BGXM, so the order of the
					// response does not matter. Entries are appended to the static lists.
					if (code.equalsIgnoreCase("DM_GY_SFZJLX")) {
						SFZJLX.addAll(value);
					} else {
						BGXM.addAll(value);
					}
				}

			}
		});
	}

	/**
	 * 获取服务器时间
	 */
	private void loadServerTime() {
		// Taxpayer info and the license query start before the date request, and the callbacks may
		// arrive in either order.
		fillTaxpayerInfo();
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String date) {
				// For a new application, the server date becomes the shared application date and
				// is also shown on screen.
				BgswxzxkNewActivity.netTime = date;
				sqrqView.setText(date);
			}
		});
	}

	/**
	 * 填写纳税人信息
	 */
	private void fillTaxpayerInfo() {
		if (nsrdjxx != null) {
			nsrmcView.setText(nsrdjxx.getNsrmc());
			nsrsbhView.setText(nsrdjxx.getNsrsbh());
			// 查询本单位已有许可项目
			queryXzxkList();
		}
	}

	/**
	 * 查询本单位已有许可项目
	 */
	private void queryXzxkList() {
		// The request body is an XML fragment carrying only djxh, and tranId selects the remote
		// transaction.
		String s = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s", s);
		map.put("tranId", "SWZJ.HXZG.FP.CXNSRSWXZXK");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(
				mActivity) {

			@Override
			public void handleResult(Object result) {
				// The dialog is dismissed here only when a result arrived.
				if (result != null) {
					AnimDialogHelper.dismiss();
				}
				Map<String, Object> result1 = ((Map<String, Object>) result);
				Map<String, Object> swxzxkGrid = (Map<String, Object>) result1.get("swxzxkGrid");
				List<Map<String, Object>> swxzxkGridlb = JSONUtils.getListValue(swxzxkGrid, "swxzxkGridlb");
				if (swxzxkGridlb.size() > 0) {
					for (int i = 0; i < swxzxkGridlb.size(); i++) {
						// Rows with a missing or empty swxzxkuuid are skipped. The other three
						// fields are read with toString, so a row that passes must contain them.
						if (!(swxzxkGridlb.get(i).containsKey("swxzxkuuid"))
								|| (swxzxkGridlb.get(i).get("swxzxkuuid").toString().isEmpty())) {
							continue;
						}
						SwxzxkBean xzxkBean = new SwxzxkBean();
						xzxkBean.setUuid(swxzxkGridlb.get(i).get("swxzxkuuid").toString());
						xzxkBean.setXmDm(swxzxkGridlb.get(i).get("swxzxkxmDm").toString());
						xzxkBean.setXkyxqq(swxzxkGridlb.get(i).get("xkyxqq").toString());
						xzxkBean.setXkyxqz(swxzxkGridlb.get(i).get("xkyxqz").toString());
						swxzxkBeans.add(xzxkBean);
					}
				}
				// Runs after every row has been collected, so the items reflect the full response.
				buildXkItems();
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String msg) {
				// The default handler reports the error, and the progress dialog then has to be
				// closed here.
				super.handleError(error, msg);
				AnimDialogHelper.dismiss();

			}

		});

	}

	/**
	 * Turns the loaded licenses into selectable items. Each item holds a Chinese label for the
	 * code, the code, the uuid, the validity dates and display text. For example, code "01" with
	 * dates A and B gives the text "企业印制发票审批(A到B）".
	 */
	private void buildXkItems() {
		// Holds the label, not a code, and changes only when a known code matches.
		String swxzxkxmDm = "";
		if (swxzxkBeans.size() > 0) {
			for (int i = 0; i < swxzxkBeans.size(); i++) {
				if (swxzxkBeans.get(i).getUuid().toString().isEmpty()) {
					continue;
				}
				if (swxzxkBeans.get(i).getXmDm().toString().equals("01")) {
					swxzxkxmDm = "企业印制发票审批";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("02")) {
					swxzxkxmDm = "印制有本单位名称的发票";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("03")) {
					swxzxkxmDm = "增值税专用发票（增值税税控系统）最高开票限额审批";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("04")) {
					swxzxkxmDm = "印花税票代售许可";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("05")) {
					swxzxkxmDm = "申请使用经营地发票";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("06")) {
					swxzxkxmDm = "对纳税人延期缴纳税款的核准";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("07")) {
					swxzxkxmDm = "对纳税人延期申报的核准";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("08")) {
					swxzxkxmDm = "对纳税人变更纳税定额的核准";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("09")) {
					swxzxkxmDm = "对采取实际利润额预缴以外的其他企业所得税预缴方式的核定";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("10")) {
					swxzxkxmDm = "非居民企业选择由其主要机构场所汇总缴纳企业所得税";
				} else if (swxzxkBeans.get(i).getXmDm().toString().equals("99")) {
					swxzxkxmDm = "其他";
				}
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("swxzxkxmMc", swxzxkxmDm);
				item.put("swxzxkxmDm", swxzxkBeans.get(i).getXmDm().toString());
				item.put("swxzxkuuid", swxzxkBeans.get(i).getUuid().toString());
				// "code" is the row's index in swxzxkBeans, not its position in XKSX. Skipped rows
				// and rows other than "01" still advance i, so the third bean stored here gets
				// code 2 even if it is the first item in XKSX.
				item.put("code", i);
				item.put("text", swxzxkxmDm + "(" + swxzxkBeans.get(i).getXkyxqq().toString() + "到"
						+ swxzxkBeans.get(i).getXkyxqz().toString() + "）");
				item.put("xkyxqq", swxzxkBeans.get(i).getXkyxqq().toString());
				item.put("xkyxqz", swxzxkBeans.get(i).getXkyxqz().toString());
				// 01-企业印制发票审批
				if ("01".equals(swxzxkBeans.get(i).getXmDm().toString())) {
					XKSX.add(item);
				}

			}
		}
	}

	/**
	 * 判断是否提示申请审批通过
	 */
	private void checkTysljk() {
		// Cleared before the query so that a late or missing callback leaves applying blocked.
		BgswxzxkNewActivity.YFlag = false;
		if (nsrdjxx != null) {
			// The two fixed codes are passed through unchanged. The callback's boolean becomes the
			// gate that checkBeforeApply tests first.
			TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), "LCSXA131002001", "SLSXA131002001",
					new TysljkUtils.onJkResultListener() {

						@Override
						public void onResult(boolean flag) {
							BgswxzxkNewActivity.YFlag = flag;
						}
					});
		}
	}

	/**
	 * 加载保存的申请信息
	 */
	private void loadSxData(String sxId) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Loads the stored XML data of the saved application identified by sxId.
		map.put("s", "<sxid>" + sxId + "</sxid>");
		map.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(
				this.mActivity) {
			@Override
			public void handleResult(Object result) {
				Map<String, Object> respMap = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
				Map<String, Object> dzswjYspXmlsjbVO = (Map<String, Object>) respMap.get("DzswjYspXmlsjbVO");
				// For a saved application, its xgrq value replaces the server date as the shown
				// application date.
				BgswxzxkNewActivity.netTime = DateUtils.toDateString(dzswjYspXmlsjbVO.get("xgrq"));
				sqrqView.setText(BgswxzxkNewActivity.netTime);
				if (dzswjYspXmlsjbVO.get("yspzXmlsj") != null) {
					Map<String, Object> yspzXmlsj = (Map<String, Object>) dzswjYspXmlsjbVO.get("yspzXmlsj");

					// DLRXX and NSRXX receive the same map object, so a put through one is visible
					// through the other.
					if (yspzXmlsj.containsKey("bdqkSqspVO") && yspzXmlsj.get("bdqkSqspVO") != null) {
						// 加载代理人信息
						// 加载纳税人信息
						BgswxzxkNewActivity.DLRXX = (HashMap<String, Object>) yspzXmlsj.get("bdqkSqspVO");
						BgswxzxkNewActivity.NSRXX = (HashMap<String, Object>) yspzXmlsj.get("bdqkSqspVO");

					}

					// 加载变更事项明细
					if (yspzXmlsj.containsKey("fpSwxzxkBdqkBgmxGrid") && yspzXmlsj.get("fpSwxzxkBdqkBgmxGrid") != null) {
						// The agent's document-type code is copied into the first change row so
						// that translation can add its name, dlrsfzjzlMc, to that row.
						bgmxList = JSONUtils.getListValue((Map<String, Object>) yspzXmlsj.get("fpSwxzxkBdqkBgmxGrid"),
								"fpSwxzxkBdqkBgmxGridlb");
						bgmxList.get(0).put("dlrsfzjzlDm", BgswxzxkNewActivity.DLRXX.get("dlrsfzjzlDm"));
						// The four arrays line up by position: dictionary, code field in the rows,
						// dictionary code column, and name field to write. For example,
						// dlrsfzjzlDm is looked up in DM_GY_SFZJLX and its name is written to
						// dlrsfzjzlMc.
						DMUtils.translateDictFields(BgswxzxkNewFragment.this.mActivity, new String[] { "DM_ZH_SWXZXKXM", "DM_GY_SFZJLX",
								"DM_ZH_SWXZXKBGXM" }, new String[] { "swxzxkxmDm", "dlrsfzjzlDm", "bgxmDm" },
								new String[] { "SWXZXKXM_DM", "SFZJLX_DM", "BGXM_DM" },
								new String[] { "swxzxkxmMc", "dlrsfzjzlMc", "bgxm" }, bgmxList, new DMUtils.OnDmFinishListener() {

									@Override
									public void onFail(RemoteServiceInvokeError error, String msg) {
										AnimDialogHelper.dismiss();

									}

									@Override
									public void onFinish(Map<String, Object> data) {
										AnimDialogHelper.dismiss();
										// The translated first row becomes the change-item data
										// that the other screens of the flow read.
										BgswxzxkNewActivity.XZXKXX = (HashMap<String, Object>) bgmxList.get(0);

										// Copies the translated document-type name back to the
										// agent data, and the contact fields from the row to the
										// taxpayer data.
										if (BgswxzxkNewActivity.XZXKXX.containsKey("dlrsfzjzlMc")) {
											BgswxzxkNewActivity.DLRXX.put("dlrsfzjzlMc",
													BgswxzxkNewActivity.XZXKXX.get("dlrsfzjzlMc"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("nsrlxdh")) {
											BgswxzxkNewActivity.NSRXX.put("nsrlxdh",
													BgswxzxkNewActivity.XZXKXX.get("nsrlxdh"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("nsrdz")) {
											BgswxzxkNewActivity.NSRXX.put("nsrdz",
													BgswxzxkNewActivity.XZXKXX.get("nsrdz"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("nsryzbm")) {
											BgswxzxkNewActivity.NSRXX.put("nsryzbm",
													BgswxzxkNewActivity.XZXKXX.get("nsryzbm"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("swxzxkxmDm")) {
											BgswxzxkNewActivity.XZXKXX.put("swxzxkxmDm",
													BgswxzxkNewActivity.XZXKXX.get("swxzxkxmDm"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("xkyxqq")) {
											BgswxzxkNewActivity.XZXKXX.put("xkyxqq",
													BgswxzxkNewActivity.XZXKXX.get("xkyxqq"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("xkyxqz")) {
											BgswxzxkNewActivity.XZXKXX.put("xkyxqz",
													BgswxzxkNewActivity.XZXKXX.get("xkyxqz"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("bgxm")) {
											BgswxzxkNewActivity.XZXKXX.put("bgxm",
													BgswxzxkNewActivity.XZXKXX.get("bgxm"));
										}
										// Renames the before and after contents of the change from
										// bgqxmnr/bghxmnr to bgnr/bghnr.
										if (BgswxzxkNewActivity.XZXKXX.containsKey("bgqxmnr")) {
											BgswxzxkNewActivity.XZXKXX.put("bgnr",
													BgswxzxkNewActivity.XZXKXX.get("bgqxmnr"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("bghxmnr")) {
											BgswxzxkNewActivity.XZXKXX.put("bghnr",
													BgswxzxkNewActivity.XZXKXX.get("bghxmnr"));
										}
										if (BgswxzxkNewActivity.XZXKXX.containsKey("swxzxkuuid")) {
											BgswxzxkNewActivity.XZXKXX.put("swxzxkuuid",
													BgswxzxkNewActivity.XZXKXX.get("swxzxkuuid"));
										}
										// A reloaded application counts as complete in all three
										// sections, so it can be submitted without editing, and
										// the labels show "已完成" at once.
										BgswxzxkNewActivity.ISDlrxx = true;
										BgswxzxkNewActivity.ISXzxkxx = true;
										BgswxzxkNewActivity.ISNsrxx = true;
										dlrxxView.setText("已完成");
										dlrxxView.setTextColor(getResources().getColor(R.color.T3));
										nsrxxView.setText("已完成");
										nsrxxView.setTextColor(getResources().getColor(R.color.T3));
										bgxmView.setText("已完成");
										bgxmView.setTextColor(getResources().getColor(R.color.T3));
									}
								});

					}
				}
			}

		});
	}

	/**
	 * Bound by ViewUtils.inject. Each section row opens its editing fragment, and the button
	 * applies.
	 */
	@OnClick({ R.id.ll_yxswxzxk_dlrxx, R.id.ll_bgswxzxk_nsrxx, R.id.ll_bgswxzxk_bgxm, R.id.btn_yxswxzxk })
	public void onbtnClick(View view) {
		switch (view.getId()) {
		// 纳税人信息
		case R.id.ll_bgswxzxk_nsrxx:
			nextFragment(new BgswxzxkNsrxxFragment());
			break;
		// 代理人信息
		case R.id.ll_yxswxzxk_dlrxx:
			nextFragment(new BgswxzxkDlrxxFragment());
			break;

		// 变更发票事项明细
		case R.id.ll_bgswxzxk_bgxm:
			nextFragment(new BgswxzxkBgxmFragment());
			break;
		// 申请
		case R.id.btn_yxswxzxk:
			Boolean b = checkBeforeApply();
			if (b) {
				// A uuid is generated only once, so pressing apply again reuses the same sxid.
				if (sxId.isEmpty()) {
					sxId = PbUtils.generateUuid();
				}
				Bundle bundle = new Bundle();
				bundle.putString("sxbt", "变更税务行政许可");
				bundle.putString("sxid", sxId);
				// The PDF step receives the application title and sxid.
				nextFragment(new BgswxzxkNewPdfFragment(), bundle);
			}

			break;
		}

	}

	/**
	 * 申请之前的验证
	 */
	private Boolean checkBeforeApply() {
		// The eligibility result is checked first, then the taxpayer record, then the flags. Only
		// the taxpayer and change-item flags are required here.
		if (!BgswxzxkNewActivity.YFlag) {
			toast("校验不通过，不能申请");
			return false;
		}
		if (nsrdjxx == null) {
			toast("纳税人基本信息为空");
			return false;
		}
		// The flags are Boolean objects, and null counts as not filled in.
		if (BgswxzxkNewActivity.ISNsrxx == null || !BgswxzxkNewActivity.ISNsrxx) {
			toast("请填写纳税人基本信息");
			return false;
		}
		if (BgswxzxkNewActivity.ISXzxkxx == null || !BgswxzxkNewActivity.ISXzxkxx) {
			toast("请填写变更项目信息");
			return false;
		}
		return true;
	}

	/**
	 * When the fragment becomes visible again (boo false), for example after returning from a
	 * section, the labels are refreshed from the shared flags: T3 for done, T2 otherwise. The help
	 * button is reset on every call.
	 */
	@Override
	public void onHiddenChanged(boolean boo) {
		super.onHiddenChanged(boo);
		if (!boo) {
			if (BgswxzxkNewActivity.ISDlrxx != null && BgswxzxkNewActivity.ISDlrxx) {
				dlrxxView.setText("已完成");
				dlrxxView.setTextColor(getResources().getColor(R.color.T3));
			} else {
				dlrxxView.setText("未完成");
				dlrxxView.setTextColor(getResources().getColor(R.color.T2));
			}
			if (BgswxzxkNewActivity.ISNsrxx != null && BgswxzxkNewActivity.ISNsrxx) {
				nsrxxView.setText("已完成");
				nsrxxView.setTextColor(getResources().getColor(R.color.T3));
			} else {
				nsrxxView.setText("未完成");
				nsrxxView.setTextColor(getResources().getColor(R.color.T2));
			}

			if (BgswxzxkNewActivity.ISXzxkxx != null && BgswxzxkNewActivity.ISXzxkxx) {
				bgxmView.setText("已完成");
				bgxmView.setTextColor(getResources().getColor(R.color.T3));
			} else {
				bgxmView.setText("未完成");
				bgxmView.setTextColor(getResources().getColor(R.color.T2));
			}
		}
		initHelpButton();
	}

	/** 初始化Help按钮 */
	private void initHelpButton() {
		// The help icon belongs to the activity, so this fragment reclaims it and replaces its
		// click listener each time.
		helpImageView = mActivity.getmMy();
		helpImageView.setVisibility(View.VISIBLE);
		helpImageView.setImageResource(R.drawable.wen_hao);
		helpImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// 动态获取gnid
				String gnid = mActivity.getIntent().getExtras().getString("id");
				gnid = gnid == null ? "" : gnid;
				bundle.putString("GNID", gnid);
				nextFragment(new YwsmFragment(), bundle);
			}
		});
	}

	/**
	 * Holds one existing license row: uuid, code and the two validity dates. queryXzxkList fills
	 * it and buildXkItems reads it.
	 */
	private class SwxzxkBean {
		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getXmDm() {
			return xmDm;
		}

		public void setXmDm(String xmDm) {
			this.xmDm = xmDm;
		}

		public String getXkyxqq() {
			return xkyxqq;
		}

		public void setXkyxqq(String xkyxqq) {
			this.xkyxqq = xkyxqq;
		}

		public String getXkyxqz() {
			return xkyxqz;
		}

		public void setXkyxqz(String xkyxqz) {
			this.xkyxqz = xkyxqz;
		}

		private String uuid;
		private String xmDm;
		private String xkyxqq;
		private String xkyxqz;

	}

}
