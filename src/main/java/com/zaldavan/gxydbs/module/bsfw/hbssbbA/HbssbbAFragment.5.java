package com.zaldavan.gxydbs.module.bsfw.hbssbbA;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HbssbbAFragment extends BaseFragment {
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView skssqqView;
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView skssqzView;

	@ViewInject(R.id.lv_skxx)
	private ListView skxxListView;


	/** 各表单信息 */
	public static String skssqq = "", skssqz = "";
	int index = 1;
	public static List<HbssbbaBean> hbssbbaList = new ArrayList<HbssbbaBean>();
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	myAdapter adapter;

	private List<HbssbbaBean> pendingBeans = new ArrayList<HbssbbaBean>();
	private List<HbssbbaBean> deletedBeans = new ArrayList<HbssbbaBean>();
	boolean dialogShown = false;

	/** 查询出的各税种表的相关数据 */
	List<DqswrjcxxBean> dqswrjcxxList = new ArrayList<DqswrjcxxBean>();
	List<GtswrjcxxBean> gtswrjcxxList = new ArrayList<GtswrjcxxBean>();
	List<ZswrjcxxBean> zswrjcxxList = new ArrayList<ZswrjcxxBean>();


	private void initPeriodFromServer() {
		DateUtils.showDatePicker(mActivity,null,
				new ServerTimeListener() {
					@Override
					public void onServerTime(final String date) {
						// Splits the server date into the period start and end. The index value 1
						// selects the period type.
						String skssq[] = DateUtils.getPeriodRange(date, index);
						skssqqView.setText(skssq[0]);
						skssqzView.setText(skssq[1]);

						skssqq = skssq[0];
						skssqz = skssq[1];
						// These lists are static and shared with the detail fragments. They are
						// emptied before the new period is checked, so no rows from the previous
						// period remain.
						hbssbbaList.clear();
						DqwrwxqFragment.dqswrjcxx1.clear();
						DqwrwxqFragment.dqswrjcxx2.clear();
						DqwrwxqFragment.dqswrjcxx3.clear();
						SwrwxqFragment.swrjcxx1.clear();
						SwrwxqFragment.swrjcxx2.clear();
						SwrwxqFragment.swrjcxx3.clear();
						GtwrwxqFragment.gtwrjcxx1.clear();
						GtwrwxqFragment.gtwrjcxx2.clear();
						GtwrwxqFragment.gtwrjcxx3.clear();
						ZswrwxqFragment.zswrjcxx1.clear();
						ZswrwxqFragment.zswrjcxx2.clear();
						ZswrwxqFragment.zswrjcxx3.clear();
						//重复申报校验（先查询是否是重复申报）
						checkRepeatDeclaration();
					}
				});
	}

	/**
	 * 重复申报校验（先查询是否是重复申报）
	 *
	 */
	private void checkRepeatDeclaration() {
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<nsrxxJhVO> ");
		sb.append("<djxh>").append(GlobalVar.getInstance().getNsrdjxx().getDjxh()).append("</djxh>");
		// The period is read back from the views just set, not from the static fields. Both hold
		// the same values here.
		sb.append("<skssqq>").append(skssqqView.getText().toString()).append("</skssqq>");
		sb.append("<skssqz>").append(skssqzView.getText().toString()).append("</skssqz>");
		// The form code BDA0610980 tells the repeat check which declaration type to test.
		sb.append("<sbsxDm1></sbsxDm1><yzpzzlDm>BDA0610980</yzpzzlDm><pzxh></pzxh><sbuuid></sbuuid>");
		sb.append("</nsrxxJhVO>");
		param.put("s", sb.toString());
		param.put("tranId", "SWZJ.HXZG.SB.HBSSBZRJCSJ");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> tempMap = null;
						String tempStr = JSONUtils.toJson(result);
						tempMap = JSONUtils.parseMap(tempStr);
						// All three flags must be present in the reply. equals is called on each
						// one, so a missing flag throws before any message is built.
						final String cfsbbz= (String) tempMap.get("cfsbbz");//重复申报标识
						String sqwsbbz= (String) tempMap.get("sqwsbbz");;//上期未申报标识
						String yqwsbbz= (String) tempMap.get("yqwsbbz");//逾期未申报标识
						StringBuilder sb= new StringBuilder();
						if(cfsbbz.equals("Y")){
							sb.append("该属期已经重复申报   ");
						}
						if(sqwsbbz.equals("Y")){
							sb.append("该税种存在上期未申报  ");
						}
						if(yqwsbbz.equals("Y")){
							sb.append("该税种逾期未申报");
						}

						// At least one flag was "Y", so the user must confirm before going on. If
						// none is set, the table loads straight away.
						if(!"".equals(WdsbUtils.toNonNullString(sb))) {
							AnimDialogHelper.alertConfirmMessage(HbssbbAFragment.this.mActivity,sb.toString(),
									new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog dialog) {
											// The table is loaded after confirming only when the
											// flag is not repeat declaration. For a repeat
											// declaration, all shared lists are emptied and the
											// list view is hidden instead.
											if (!cfsbbz.equals("Y")) {
												loadHbssbbaList();
											}
											else {
												AnimDialogHelper.dismiss();
												hbssbbaList.clear();
												DqwrwxqFragment.dqswrjcxx1.clear();
												DqwrwxqFragment.dqswrjcxx2.clear();
												DqwrwxqFragment.dqswrjcxx3.clear();
												SwrwxqFragment.swrjcxx1.clear();
												SwrwxqFragment.swrjcxx2.clear();
												SwrwxqFragment.swrjcxx3.clear();
												GtwrwxqFragment.gtwrjcxx1.clear();
												GtwrwxqFragment.gtwrjcxx2.clear();
												GtwrwxqFragment.gtwrjcxx3.clear();
												ZswrwxqFragment.zswrjcxx1.clear();
												ZswrwxqFragment.zswrjcxx2.clear();
												ZswrwxqFragment.zswrjcxx3.clear();
												refreshListView();
											}
										}
									});
						}
						else {
							loadHbssbbaList();//申报表查询接口
						}
					}
					@Override
					public void handleError(
							RemoteServiceInvokeError invokeError,
							String errorDetail) {
						super.handleError(invokeError, errorDetail);
					}
				});
	}
	/**
	 * 填充环境保护税申报表
	 */
	private void loadHbssbbaList() {
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("<djxh>");
		sb.append(GlobalVar.getInstance().getNsrdjxx().getDjxh());
		sb.append("</djxh>")
				.append("<skssqq>")
				.append(WdsbUtils.toNonNullString(skssqqView.getText()).isEmpty() ? ""
						: skssqqView.getText()).append("</skssqq>")
				.append("<skssqz>")
				.append(WdsbUtils.toNonNullString(skssqzView.getText()).isEmpty() ? ""
						: skssqzView.getText()).append("</skssqz>");
		param.put("s", sb.toString());
		param.put("tranId", "SWZJ.HXZG.DJ.CXHJBHSSYDJXX");
		AnimDialogHelper.alertProgressMessage(mActivity);
		RemoteServiceInvoker.invokeService("D6666", param,
				new ServiceResponseHandler(mActivity) {

					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						Map<String, Object> tempMap = null;
						String tempStr = JSONUtils.toJson(result);
						List<Map<String, String>> list = null;
						tempMap = JSONUtils.parseMap(tempStr);
						Map<String,Object> hjbhssyVO=(Map<String, Object>) tempMap.get("HjbhsdjxxVO");
						if (hjbhssyVO != null) {
							// Assumes DJHbsjcxxcjbVO is present whenever HjbhsdjxxVO is; if it is
							// missing, the containsKey call fails.
							Map<String, Object> jc = (Map<String, Object>) hjbhssyVO.get("DJHbsjcxxcjbVO");
							if(jc.containsKey("zywrwlbsDm") && !jc.get("zywrwlbsDm").toString().isEmpty()){
								String[] arr = jc.get("zywrwlbsDm").toString().split(",");
								// Set to true only when "S" is one of the comma-separated codes.
								// The match is exact, so " S" with a space does not count.
								dialogShown = useLoop(arr, "S");
							}
							list = JSONUtils.getListValue((Map) hjbhssyVO.get("HjbhsSyxxGrid"), "HjbhsSyxxGridlb");

							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									HbssbbaBean item = new HbssbbaBean();
									if(list.get(i).containsKey("syyxqq") && !list.get(i).get("syyxqq").toString().isEmpty()){
										item.setYxqq(list.get(i).get("syyxqq").toString());
									}
									if(list.get(i).containsKey("syyxqz") && !list.get(i).get("syyxqz").toString().isEmpty()){
										item.setYxqz(list.get(i).get("syyxqz").toString());
									}
									if(list.get(i).containsKey("hgbhssybh") && !list.get(i).get("hgbhssybh").toString().isEmpty()){
										item.setSybh(list.get(i).get("hgbhssybh").toString());
									}
									if(list.get(i).containsKey("zywrwlbDm") && !list.get(i).get("zywrwlbDm").toString().isEmpty()){
										item.setZywrwlbDm(list.get(i).get("zywrwlbDm").toString());
									}
									if(list.get(i).containsKey("pfkmc") && !list.get(i).get("pfkmc").toString().isEmpty()){
										item.setPfkmc(list.get(i).get("pfkmc").toString());
									}
									// Parsed source entries go into pendingBeans, not hbssbbaList,
									// so they are never shown by this list. pendingBeans is also
									// never cleared, so entries build up across repeated queries.
									pendingBeans.add(item);
								}
							}
						}
						// Reads the start month from characters 5–7 of the period start, so the
						// text must be "yyyy-MM-dd". For "2018-04-01" this gives 4, and the rows
						// are labelled 4, 5 and 6. An empty or shorter text throws here.
						int mm_qq = Integer.parseInt(skssqqView.getText().toString().substring(5,7));
							// Always appends three blank month rows after the current contents,
							// whether or not the query returned a HjbhsdjxxVO. The list is not
							// cleared here, so a second call leaves six rows unless something else
							// clears it first.
							for (int i = 0; i < 3; i++) {
							// 每个月一条空记录
							HbssbbaBean mItem = new HbssbbaBean("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", String.valueOf(mm_qq+i));
							hbssbbaList.add(mItem);
							}
						/** 刷新listview */
						refreshListView();
					}
					@Override
					public void handleError(
							RemoteServiceInvokeError invokeError,
							String errorDetail) {
						super.handleError(invokeError, errorDetail);
					}
				});
	}
	/**
	 * Returns true if any element exactly equals targetValue. An empty array gives false, and a
	 * null element throws.
	 */
	public static boolean useLoop(String[] arr, String targetValue) {
		for(String s: arr){
			if(s.equals(targetValue))
				return true;
		}
		return false;
	}
	private void setPeriod(String strYear) {
		// The date is moved back one month before the quarter is found, so the quarter used is the
		// one containing the previous month.
		String skssq[] = DateUtils.getQuarterRange(
				DateUtils.addDate(strYear, Calendar.MONTH, -1), index);
		skssqqView.setText(skssq[0]);
		skssqzView.setText(skssq[1]);

		skssqq = skssq[0];
		skssqz = skssq[1];

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		refreshListView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hbssbbaList.clear();
		skssqq = "";
		skssqz = "";
	}
	/**
	 * The adapter is created once and bound to hbssbbaList. Later calls only notify it, so the
	 * same list instance must be kept and not replaced.
	 */
	private void refreshListView() {
		if (hbssbbaList.size() > 0) {
			skxxListView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new myAdapter(hbssbbaList);
				skxxListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		} else {
			// An empty list hides the view. The adapter stays, so it is reused once rows come
			// back.
			skxxListView.setVisibility(View.GONE);
		}
	}

}
