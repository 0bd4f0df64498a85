/*
 * Runs the first step of an additional tax-fee declaration. It loads the taxpayer's declaration
 * records for a chosen period, lets the user type base amounts for each record, and recomputes
 * each row and the grand totals. It then hands the collected values to the host activity and opens
 * the PDF step. On creation it fetches the server time, derives the period start and end from it,
 * loads records through FjsfsbUtils and fills in taxpayer details. Changing the period tab or
 * picking a date repeats the load. Per-row beans and the total bean are kept on the host activity,
 * and this fragment and its adapter read and write them there.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean.FjsfBean;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean.SBJmxxJhVO;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean.SBSbxxJhVO;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Utils.CodeUtils;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Utils.FjsfsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 附加税费申报
 */


public class MenuBSFW_FjsfsbFragment1 extends BaseFragment {

	/**
	 * Host activity, cast from mActivity in createViewImpl. It carries the shared record lists,
	 * per-row FjsfBean list, total bean and the values passed to the next step.
	 */
	private MenuBSFW_FjsfsbActivity activity;

	@ViewInject(R.id.sfsb_main_lv)
	private ListView sfsbMainListView;
	// 申报主信息
	private Context context;
	/**
	 * Records as delivered by FjsfsbUtils.loadFjsfsb; the load callback replaces this reference.
	 */
	private List<SBSbxxJhVO> sbxxListDm;
	/**
	 * Copies of the loaded records made with copy(). Their sbxh and sbrq fields are overwritten
	 * with translated names, and the adapter takes its rows and count from this list.
	 */
	private List<SBSbxxJhVO> sbxxList;
	private List<SBJmxxJhVO> jmxxListDm;
	private List<SBJmxxJhVO> jmxxList;
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView skqqText;
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView skqzText;
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView sbrqText;
	// 税款期选择
	@ViewInject(R.id.ll_sfsb_Month)
	private LinearLayout monthLayout;
	@ViewInject(R.id.tv_sfsb_Month)
	private TextView monthText;
	@ViewInject(R.id.ll_sfsb_season)
	private LinearLayout seasonLayout;
	@ViewInject(R.id.tv_sfsb_season)
	private TextView seasonText;
	@ViewInject(R.id.ll_sfsb_year)
	private LinearLayout yearLayout;
	@ViewInject(R.id.tv_sfsb_year)
	private TextView yearText;
	@ViewInject(R.id.ll_sfsb_other)
	private LinearLayout otherLayout;
	@ViewInject(R.id.tv_sfsb_other)
	private TextView otherText;

	// 纳税人基本信息
	@ViewInject(R.id.djxx_djlx)
	private TextView djlxText;
	@ViewInject(R.id.djxx_djzclx)
	private TextView djzclxText;
	@ViewInject(R.id.djxx_sshy)
	private TextView sshyText;
	@ViewInject(R.id.djxx_zjlx)
	private TextView zjlxText;
	@ViewInject(R.id.djxx_zjhm)
	private EditText zjhmEdit;
	@ViewInject(R.id.djxx_lxfs)
	private EditText lxfsEdit;

	// 本期应纳税费汇总信息
	@ViewInject(R.id.total_ybzzs)
	private TextView ybzzsText;
	@ViewInject(R.id.total_zzsmdse)
	private TextView zzsmdseText;
	@ViewInject(R.id.total_xfs)
	private TextView xfsText;
	@ViewInject(R.id.total_yys)
	private TextView yysText;
	@ViewInject(R.id.total_jsfyjhj)
	private TextView jsfyjhjText;
	@ViewInject(R.id.total_bqynsfe)
	private TextView bqynsfeText;
	@ViewInject(R.id.total_bqjmsfe)
	private TextView bqjmsfeText;
	@ViewInject(R.id.total_bqyjsfe)
	private TextView totalBqyjsfeText;
	@ViewInject(R.id.total_bqybtse)
	private TextView totalBqybtseText;

	/**
	 * Two code/text maps ("1" and "2") shown by the registration type dialog; loadDictionaries
	 * adds them.
	 */
	List<Map<String, Object>> taxTypeOptions = new ArrayList<Map<String, Object>>();
	// 0：月， 1：季， 2：年，3：其他
	private int periodType = 0;
	// 申报信息
	private Nsrdjxx nsrdjxx;
	private String taxPeriodStart;// 申报所属期起
	private String taxPeriodEnd;// 申报所属期止
	/**
	 * Starts as the activity's network date and is replaced by the server time. It anchors the
	 * period calculation and is passed on as the fill date.
	 */
	private String currentDate;
	private String djzclxCode = "1";// 登记注册类型
	private String[] typeLabels = { "单位", "个人" };// 登记注册类型
	/**
	 * Filled asynchronously when the dictionary query returns and offered by every row's
	 * relief-type dialog, so it stays empty until that query answers.
	 */
	private List<Map<String, Object>> dmSsjmxzList = new ArrayList<Map<String,Object>>();
	private String certificateNo;
	private String contactInfo;// 联系方式
	List<String> names = new ArrayList<String>();

	/**
	 * When the fragment becomes visible again, restores the title from the launching intent's
	 * "title" extra and reinstalls the help button, because other steps may have changed both.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setTitle(getActivity().getIntent().getExtras().getString("title"));
			initHelpButton();
		}
	}

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_bsfw_fjsfsb_main,
				null);
		ViewUtils.inject(this, contentView);
		context = mActivity;
		activity = (MenuBSFW_FjsfsbActivity) mActivity;
		activity = (MenuBSFW_FjsfsbActivity) mActivity;
		// 初始化申报主信息集合
		sbxxListDm = new LinkedList<SBSbxxJhVO>();
		sbxxList = new LinkedList<SBSbxxJhVO>();
		jmxxListDm = new LinkedList<SBJmxxJhVO>();
		jmxxList = new LinkedList<SBJmxxJhVO>();
		// 初始化纳税人登记信息
		nsrdjxx = activity.getNsrdjxx();
		currentDate = activity.getNetDate();
		djzclxText.setText("单位");

		// Dictionary loading is started first so its options can arrive while the server time is
		// fetched.
		loadDictionaries();
		AnimDialogHelper.alertProgressMessage(mActivity);
		// Everything that depends on the date waits for this callback, since currentDate must hold
		// the server time before the period is derived.
		DateUtils.getServerDate(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				currentDate = time;
				sbrqText.setText(currentDate);// 申报日期

				nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

				// 未登录时提示重新登录
				if (GlobalVar.getInstance().isLogin() != true) {
					alert("请重新登陆.", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
						}
					});
				}

				// Must come before loadDeclarations, which reads the start and end straight from
				// skqqText and skqzText.
				refreshPeriodDates(currentDate);
				loadDeclarations();
				fillTaxpayerInfo();
			}
		});
		return contentView;
	}

	private void loadDictionaries() {
		// 减免性质
		DMUtils.queryDictRaw(getActivity(), "{\"value\":[{\"dname\":\"DM_GY_SSJMXZ\"}]}",
				new DMUtils.InitData() {
					
					@Override
					public void onResult(Object result) {
						// A null or empty result leaves dmSsjmxzList empty. Otherwise each entry
						// of the "value" array is checked by dname, and only the DM_GY_SSJMXZ
						// entry's "data" rows are appended.
						if(result != null && ((Map)result).size()>0){
							Map map=(Map) result;
							// Round-trips the raw map through JSON so nested values come back as
							// plain maps and lists that can be cast below.
							Map<String,Object> mapDm = JSONUtils.parseMap(JSONUtils.toJson(map));
							ArrayList<Map> listDm = (ArrayList<Map>) mapDm.get("value");
							for(Map value:listDm){
								String dname = value.get("dname").toString();
								ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) value.get("data");
								if(dname.equalsIgnoreCase("DM_GY_SSJMXZ")){
									dmSsjmxzList.addAll(list);
								}
							}
						}
					}
				});
		// 登记注册类型
		Map<String, Object> curItem1 = new HashMap<String, Object>();
		curItem1.put("code", "1");
		curItem1.put("text", "单位");
		taxTypeOptions.add(curItem1);
		Map<String, Object> curItem2 = new HashMap<String, Object>();
		curItem2.put("code", "2");
		curItem2.put("text", "个人");
		taxTypeOptions.add(curItem2);
	}

	@OnClick({ R.id.ckzhzh_main_xyb, R.id.djxx_djlx,
			R.id.tv_sfsb_skqq, R.id.ll_sfsb_Month,
			R.id.ll_sfsb_season, R.id.ll_sfsb_year,
			R.id.ll_sfsb_other })
	public void onClick(View view) {
		Drawable draw;
		switch (view.getId()) {
		// The next-step button: both trimmed fields must be non-empty, otherwise a toast is shown
		// and nothing is stored.
		case R.id.ckzhzh_main_xyb:
			certificateNo = zjhmEdit.getText().toString().trim();// 证件号码
			contactInfo = lxfsEdit.getText().toString().trim();// 联系方式
			if (certificateNo.equals("") || contactInfo.equals("")) {
				toast("证件号码或联系方式不能为空!");
				return;
			}
			taxPeriodStart = skqqText.getText().toString();
			taxPeriodEnd = skqzText.getText().toString();
			// The period, fill date, registration code, ID number and contact are stored on the
			// activity for the PDF fragment to read.
			activity.setSkssqq(taxPeriodStart);
			activity.setSkssqz(taxPeriodEnd);
			activity.setTbrq(currentDate);
			activity.setDjzclx(djzclxCode);
			activity.setZjhm(certificateNo);
			activity.setLxfs(contactInfo);
			nextFragment(new MenuBSFW_FjsfsbPDFFragment());
			break;

		case R.id.djxx_djlx:
			// The dialog writes the chosen option's text into djlxText, and the watcher below
			// refills taxpayer info whenever that text becomes non-empty.
			PbUtils.showTcxsDialog(mActivity, "登记类型", djlxText, taxTypeOptions);
			djlxText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().isEmpty()) {
						fillTaxpayerInfo();
					}
				}
			});
			break;
		
		// The four tab cases share a pattern: the chosen tab gets the highlight background and T6
		// text, the others become transparent with T2 text, and then selectPeriod is called with 0
		// for month, 1 for season, 2 for year or 3 for other.
		case R.id.ll_sfsb_Month:
			draw = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
			monthLayout.setBackgroundDrawable(draw);
			monthText.setTextColor(getResources().getColor(R.color.T6));
			seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			seasonText.setTextColor(getResources().getColor(R.color.T2));
			yearText.setTextColor(getResources().getColor(R.color.T2));
			otherText.setTextColor(getResources().getColor(R.color.T2));
			
			selectPeriod(0);
			break;
		case R.id.ll_sfsb_season:
			seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
			seasonText.setTextColor(getResources().getColor(R.color.T6));
			monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			monthText.setTextColor(getResources().getColor(R.color.T2));
			yearText.setTextColor(getResources().getColor(R.color.T2));
			otherText.setTextColor(getResources().getColor(R.color.T2));
			selectPeriod(1);
			break;
		case R.id.ll_sfsb_year:
			yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
			yearText.setTextColor(getResources().getColor(R.color.T6));
			monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			monthText.setTextColor(getResources().getColor(R.color.T2));
			seasonText.setTextColor(getResources().getColor(R.color.T2));
			otherText.setTextColor(getResources().getColor(R.color.T2));
			selectPeriod(2);
			break;
		case R.id.ll_sfsb_other:
			draw = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
			otherLayout.setBackgroundDrawable(draw);
			otherText.setTextColor(getResources().getColor(R.color.T6));
			monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			monthText.setTextColor(getResources().getColor(R.color.T2));
			seasonText.setTextColor(getResources().getColor(R.color.T2));
			yearText.setTextColor(getResources().getColor(R.color.T2));
			selectPeriod(3);
			break;
		case R.id.tv_sfsb_skqq:
			// 申报所属期 	
			pickPeriodDate();
			break;
		default:
			break;
		}
	}

	/**
	 * Records the period type and then recomputes the dates before reloading, because
	 * loadDeclarations reads the dates shown on screen.
	 */
	private void selectPeriod(int type) {
		periodType = type;
		refreshPeriodDates(currentDate);
		loadDeclarations();
	}

	/**
	 * Maps the period type to an offset (month -1, season -3, year -12, other -6) and shifts the
	 * anchor date by it through DateUtils.addDate with unit code 2. The shifted date and the type
	 * go to DateUtils.getQuarterRange, whose first and second entries become the shown start and
	 * end. For example, type 1 gives offset -3.
	 */
	private void refreshPeriodDates(String anchorDate) {
		int offset = -1;
		if (periodType == 0) {
			offset = -1;
		} else if (periodType == 1) {
			offset = -3;
		} else if (periodType == 2) {
			offset = -12;
		} else if (periodType == 3) {
			offset = -6;
		}
		String baseDate = DateUtils.addDate(anchorDate, 2, offset);
		String[] periodDates = DateUtils.getQuarterRange(baseDate, periodType);
		skqqText.setText(periodDates[0]);
		skqzText.setText(periodDates[1]);
	}

	/**
	 * Unlike refreshPeriodDates, no offset is applied: the picked date goes straight to
	 * getQuarterRange with the current period type, and the records are then reloaded for the new
	 * range.
	 */
	private void pickPeriodDate() {
		DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

			@Override
			public void onServerTime(String time) {
				String[] periodDates = DateUtils.getQuarterRange(time, periodType);
				skqqText.setText(periodDates[0]);
				skqzText.setText(periodDates[1]);
				loadDeclarations();
			}
		});
	}

	/**
	 * The button is looked up in the activity's layout, not the fragment's, and tapping it opens
	 * the description fragment.
	 */
	private void initHelpButton() {
		ImageView my = (ImageView) getActivity().findViewById(R.id.my);
		my.setVisibility(View.VISIBLE);
		my.setImageResource(R.drawable.wen_hao);
		my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextFragment(new MenuBSFW_FjsfsbDescriptionFragment());
			}
		});
	}

	// 合计方法
	private void updateTotals() {
		// Starts from a new FjsfBean and adds each of the nine amount fields over every row bean
		// in the activity's list. It shows each sum rounded, then stores the bean as the
		// activity's total.
		List<FjsfBean> listFjsf = activity.getFjsfList();
		FjsfBean totalBean = new FjsfBean();
		for (FjsfBean fjsf : listFjsf) {
			totalBean.setYbzzs(totalBean.getYbzzs() + fjsf.getYbzzs());
			totalBean.setZzsmdse(totalBean.getZzsmdse() + fjsf.getZzsmdse());
			totalBean.setXfs(totalBean.getXfs() + fjsf.getXfs());
			totalBean.setYys(totalBean.getYys() + fjsf.getYys());
			totalBean.setJsfyjhj(totalBean.getJsfyjhj() + fjsf.getJsfyjhj());
			totalBean.setBqynsfe(totalBean.getBqynsfe() + fjsf.getBqynsfe());
			totalBean.setBqjmsfe(totalBean.getBqjmsfe() + fjsf.getBqjmsfe());
			totalBean
					.setBqyjssfe(totalBean.getBqyjssfe() + fjsf.getBqyjssfe());
			totalBean.setBqybtse(totalBean.getBqybtse() + fjsf.getBqybtse());
		}
		ybzzsText.setText(formatMoney(totalBean.getYbzzs()));
		zzsmdseText.setText(formatMoney(totalBean.getZzsmdse()));
		xfsText.setText(formatMoney(totalBean.getXfs()));
		yysText.setText(formatMoney(totalBean.getYys()));
		jsfyjhjText.setText(formatMoney(totalBean.getJsfyjhj()));
		bqynsfeText.setText(formatMoney(totalBean.getBqynsfe()));
		bqjmsfeText.setText(formatMoney(totalBean.getBqjmsfe()));
		totalBqyjsfeText.setText(formatMoney(totalBean.getBqyjssfe()));
		totalBqybtseText.setText(formatMoney(totalBean.getBqybtse()));
		activity.setTotalFjsfBean(totalBean);
	}

	// 四舍五入
		private String formatMoney(Double number) {
			// Builds a BigDecimal from the exact binary value of the double and rounds half-up to
			// two places, so 1.236 becomes "1.24" and 7 becomes "7.00".
			return new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		
	private void fillTaxpayerInfo() {
		// Reads the registration info from GlobalVar each time, not from the nsrdjxx field.
		Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		// The branch depends on the text shown in djlxText. The unit branch fills from
		// getFddbrsfzjhm and translates getFddbrsfzjlxDm, and only that branch stores the
		// translated industry on the activity. The other branch uses getBsrsfzjhm and
		// getBsrsfzjzlDm. Both use getScjydlxdh for contact.
		if (djlxText.getText().toString().equals("单位")) {
			zjhmEdit.setText(nsrdjxx.getFddbrsfzjhm());
			lxfsEdit.setText(nsrdjxx.getScjydlxdh());
			CodeUtils.loadNsrxxTranslate(mActivity, nsrdjxx.getDjzclxDm(),
					nsrdjxx.getHyDm(), nsrdjxx.getFddbrsfzjlxDm(),
					new CodeUtils.CallBackNsrxxTranslate() {

						@Override
						public void onTranslated(String djzclx, String sshy,
								String sfzjlx) {
							djzclxText.setText(djzclx);
							sshyText.setText(sshy);
							zjlxText.setText(sfzjlx);
							activity.setSshy(sshy);
						}
					});

		} else {
			zjhmEdit.setText(nsrdjxx.getBsrsfzjhm());
			lxfsEdit.setText(nsrdjxx.getScjydlxdh());
			CodeUtils.loadNsrxxTranslate(mActivity, nsrdjxx.getDjzclxDm(),
					nsrdjxx.getHyDm(), nsrdjxx.getBsrsfzjzlDm(),
					new CodeUtils.CallBackNsrxxTranslate() {

						@Override
						public void onTranslated(String djzclx, String sshy,
								String sfzjlx) {
							djzclxText.setText(djzclx);
							sshyText.setText(sshy);
							zjlxText.setText(sfzjlx);
						}
					});
		}

	}

	/**
	 * 加载所选所属期的申报信息并填充列表
	 */
	private void loadDeclarations() {

		AnimDialogHelper.alertProgressMessage(mActivity);
		// The query period is taken from the on-screen start and end texts, so those must be set
		// before this call. The progress dialog is dismissed only in onLoaded.
		FjsfsbUtils.loadFjsfsb(mActivity, nsrdjxx.getDjxh(), skqqText.getText()
				.toString(), skqzText.getText().toString(),new FjsfsbUtils.CallBackInitFjssb() {
					
					@Override
					public void onLoaded(List sbxxListDm, List jmxxListDm, List listJmxx,
							List bgxxListDm, List sbzbListDm,
							String currentYearDate) {
						AnimDialogHelper.dismiss();
						MenuBSFW_FjsfsbFragment1.this.sbxxListDm = sbxxListDm;
						MenuBSFW_FjsfsbFragment1.this.jmxxListDm = jmxxListDm;
						// Each record is copied so edits to sbxh and sbrq do not touch the
						// delivered list. A record whose copy throws is logged and left out.
						for (SBSbxxJhVO sbxx : MenuBSFW_FjsfsbFragment1.this.sbxxListDm) {
							try {
								sbxxList.add(sbxx.copy());
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}
						activity.setSbxxList(sbxxList);
						activity.setSbxxListDM(sbxxListDm);

						// 循环申报
						final int len = sbxxList.size();
						int index;
						List<FjsfBean> fjsfList = activity.getFjsfList();
						FjsfBean fjsf;
						for (int i = 0; i < len; i++) {
							fjsf = new FjsfBean();
							fjsfList.add(fjsf);
						}
						activity.setFjsfList(fjsfList);
						
						for (index = 0; index < len; index++) {
							final int i = index;
							final SBSbxxJhVO sbxx = sbxxList.get(index);

							// Record codes are translated asynchronously, and the callback writes
							// the tax item and item names into sbxh and sbrq, which the adapter
							// shows.
							CodeUtils.loadZsxmZspmTranslate(mActivity,sbxx.getSbxh(),sbxx.getSbrq(), new CodeUtils.CallBackFjsfsbTranslate() {
								@Override
								public void onTranslated(String zsxmmc,String zspmmc) {
									sbxx.setSbxh(zsxmmc);
									sbxx.setSbrq(zspmmc);
									sbxxList.set(i, sbxx);

									// The adapter is attached when the callback for the last index
									// runs. With zero records no callback fires and no adapter is
									// set.
									if (i == len - 1) {
										MyAdapter myAdapter = new MyAdapter();
										sfsbMainListView.setAdapter(myAdapter);
									}
								}
							});

						}
				
						
				}
					
				});
	}

	/**
	 * Caches one row's views so a recycled row avoids repeated findViewById calls.
	 */
	private class Holder {
		private TextView titleView;
		private TextView zsxmView;
		private TextView zspmView;
		private EditText ybzzsEdit;
		private EditText zzsmdseEdit;
		private EditText xfsEdit;
		private EditText yysEdit;
		private TextView jsfyjView;
		private TextView slView;
		private TextView bqynsfeView;
		private TextView jmxzdmView;
		private TextView jmeView;
		private TextView bqyjsfeView;
		private TextView bqybtsfeView;
		public final View itemView;

		public Holder(View view) {
			titleView = (TextView) view.findViewById(R.id.listview_title);// 标题
			zsxmView = (TextView) view.findViewById(R.id.listview_zsxm);// 税种
			zspmView = (TextView) view.findViewById(R.id.listview_zspm);// 品目
			ybzzsEdit = (EditText) view.findViewById(R.id.listview_ybzzs);// 一般增值税
			zzsmdseEdit = (EditText) view
					.findViewById(R.id.listview_zzsmdse);// 增值税免抵税额
			xfsEdit = (EditText) view.findViewById(R.id.listview_xfs);// 消费税
			yysEdit = (EditText) view.findViewById(R.id.listview_yys);// 营业税
			jsfyjView = (TextView) view.findViewById(R.id.listview_jsfyj);// 计税依据
			slView = (TextView) view.findViewById(R.id.listview_sl);// 税率
			bqynsfeView = (TextView) view
					.findViewById(R.id.listview_bqynsfe);// 本期应纳税费额
			jmxzdmView = (TextView) view.findViewById(R.id.listview_jmxzdm);// 减免性质代码
			jmeView = (TextView) view.findViewById(R.id.listview_jme);// 减免额
			bqyjsfeView = (TextView) view
					.findViewById(R.id.listview_bqyjsfe);
			bqybtsfeView = (TextView) view
					.findViewById(R.id.listview_bqybtsfe);// 本期应补退税费额
			itemView = view;
		}
	}

	/**
	 * Rows come from sbxxList. Edits are written into the activity's FjsfBean at the same
	 * position, and every edit reruns the grand totals.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sbxxList.size();
		}

		@Override
		public Object getItem(int position) {
			return sbxxList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			final List<FjsfBean> listFjsf = activity.getFjsfList();
			
			Holder holder;
			if (contentView == null) {
				contentView = View.inflate(context,
						R.layout.fragment_bsfw_fjsfsb_listview, null);
				holder = new Holder(contentView);
				contentView.setTag(holder);
			} else {
				holder = (Holder) contentView.getTag();
			}
			SBSbxxJhVO dataSet = sbxxList.get(position);

			// 控件赋值
			holder.titleView.setText("附加税费申报(" + (position + 1) + ")");
			// The translated names sit in sbxh and sbrq. The rate comes from getSbbz, and
			// getZspmDm and getZsxmDm fill the amount views that the watcher later parses as
			// numbers.
			holder.zsxmView.setText(dataSet.getSbxh());
			holder.zspmView.setText(dataSet.getSbrq());
			holder.slView.setText(dataSet.getSbbz());
			holder.bqynsfeView.setText(dataSet.getZspmDm());
			holder.jmeView.setText(dataSet.getZsxmDm());
			holder.bqyjsfeView.setText(dataSet.getZspmDm());

			// The row bean is looked up by position, so the activity's list must hold at least as
			// many beans as there are rows.
			final FjsfBean bean = listFjsf.get(position);
			final Holder rowHolder = holder;
			TextWatcher watcher=new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The value is read from whichever view currently has focus, cast to EditText,
					// not from the editable that changed. Blank text counts as 0, and non-numeric
					// text makes Double.parseDouble throw NumberFormatException.
					EditText et = (EditText) mActivity.getCurrentFocus();
					Double data1=0.0,data2=0.0,data3=0.0,data4=0.0;
					if (!et.getText().toString().trim().equals(""))
						data1 = Double.parseDouble(et.getText().toString().trim());
					if (!rowHolder.slView.getText().toString().trim().equals(""))
						data2 = Double.parseDouble(rowHolder.slView.getText().toString().trim());
					if (!rowHolder.bqyjsfeView.getText().toString().trim().equals(""))
						data3 = Double.parseDouble(rowHolder.bqyjsfeView.getText().toString().trim());
					if (!rowHolder.jmeView.getText().toString().trim().equals(""))
						data4 = Double.parseDouble(rowHolder.jmeView.getText().toString().trim());
					
					// Only the four base-amount editors update the bean. Any other focused view
					// leaves the bean's bases unchanged but still recomputes the row.
					switch (et.getId()){
					case R.id.listview_ybzzs:
						bean.setYbzzs(data1);
						break;
					case R.id.listview_zzsmdse:
						bean.setZzsmdse(data1);
						break;
					case R.id.listview_xfs:
						bean.setXfs(data1);
						break;
					case R.id.listview_yys:
						bean.setYys(data1);
						break;
					default:
						break;
					}
					// Worked example: bases 100, 0, 0 and 0 with rate 0.07 and a prepaid amount of
					// 2 give a basis of 100.00, a payable amount of 7.00 and a balance of 5.00.
					Double jsfyjhj = bean.getYbzzs() + bean.getZzsmdse()
							+ bean.getXfs() + bean.getYys();
					rowHolder.jsfyjView.setText(formatMoney(jsfyjhj));
					bean.setJsfyjhj(jsfyjhj);
					Double bqynsfe = jsfyjhj * data2;
					rowHolder.bqynsfeView.setText(formatMoney(bqynsfe));
					bean.setBqynsfe(bqynsfe);
					// The relief amount is stored on the bean but is not subtracted from the
					// balance here.
					bean.setBqjmsfe(data4);
					bean.setBqyjssfe(data3);
					Double bqybtse = bqynsfe - data3;
					rowHolder.bqybtsfeView.setText(formatMoney(bqybtse));
					bean.setBqybtse(bqybtse);
					listFjsf.set(position, bean);
					activity.setFjsfList(listFjsf);
					// 合计
					updateTotals();
				}
				
			};
			
			
			holder.ybzzsEdit.addTextChangedListener(watcher);
			holder.zzsmdseEdit.addTextChangedListener(watcher);
			holder.xfsEdit.addTextChangedListener(watcher);
			holder.yysEdit.addTextChangedListener(watcher);

			// 4个小编辑框Tag
			View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					EditText et = (EditText) v;
					if (hasFocus) {
						et.setTag(et.getHint().toString());
						et.setHint("");
					} else {
						et.setHint(et.getTag().toString());
					}
				}
			};
			holder.ybzzsEdit.setOnFocusChangeListener(onFocusChangeListener);
			holder.zzsmdseEdit.setOnFocusChangeListener(onFocusChangeListener);
			holder.xfsEdit.setOnFocusChangeListener(onFocusChangeListener);
			holder.yysEdit.setOnFocusChangeListener(onFocusChangeListener);

			// Opens the relief-type choice dialog, which writes the selected text into this row's
			// code view, using the options loaded from the dictionary.
			holder.jmxzdmView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PbUtils.showTcxsDialog(mActivity, "减免性质", rowHolder.jmxzdmView, dmSsjmxzList);
				}
			});
			return contentView;
		}

	
	}
}
