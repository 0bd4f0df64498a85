/*
 * Shows the first step of the filing: the income year, the filer's name, ID number, country and ID
 * type, and a filing date taken from the server. Loading runs as a chain. initData waits for the
 * server date, then queryTaxpayerInfo fetches the person's record, and loadCountryAndIdType
 * translates two codes into display names. The user picks one of two income items, which sets
 * sdxmFlag to 1 or 2, and may change the year. The next button then runs querySbcsh. That method
 * stores the investee list on the host activity and opens GrsdsscjyCTzxxFragment, or reports that
 * nothing was found.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbC;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsscjyCHomeFragment extends BaseFragment {

	@ViewInject(R.id.tv_sdnd)
	private TextView sdndText;
	@ViewInject(R.id.tv_sbrq)
	private TextView sbrqText;
	@ViewInject(R.id.tv_xm)
	private TextView xmText;
	@ViewInject(R.id.tv_sfzjlx)
	private TextView sfzjlxText;
	@ViewInject(R.id.tv_sfzjhm)
	private TextView sfzjhmText;
	@ViewInject(R.id.tv_gj)
	private TextView gjText;
	@ViewInject(R.id.iv_sdxm_gtgshscjysd)
	private ImageView gtgshscjysdImage;//个体工商户生产经营所得
	@ViewInject(R.id.iv_sdxm_qsycbczsd)
	private ImageView qsycbczsdImage;//企事业单位承包承租经营所得
	private GrsdsscjyCActivity activity;
	private User user;
	private Nsrdjxx nsrdjxx;
	/**
	 * Belongs to this fragment and is a separate map from the activity's field of the same name.
	 */
	public Map<String, Object> tzexxMap = new HashMap<String, Object>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grsdsscjy_c,null);
		// Must run before initData, which writes to the injected TextViews.
		ViewUtils.inject(this,view);
		
		// The host must be GrsdsscjyCActivity, or this cast throws ClassCastException.
		activity = (GrsdsscjyCActivity)mActivity;
		setTitle((activity.getIntent().getExtras().getString("title")));

		initData();
		
		return view;
	}

	/**
	 * The year, name and ID number are set at once. Everything that needs the network waits for
	 * the server-date callback.
	 */
	private void initData(){
		user = GlobalVar.getInstance().getCurrentUser();
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

		//所得年度
		sdndText.setText(DateUtils.addDate(DateUtils.getToday(),1,-1, DateUtils.yearFormat));
		//姓名
		xmText.setText(user.getYhxm());
		//证件号码
		sfzjhmText.setText(user.getZjhm());
		//申报日期
		DateUtils.getServerDate(activity, new ServerTimeListener(){

			@Override
			public void onServerTime(String nowDate) {
				sbrqText.setText(nowDate);
				// Stored on the activity so later screens can read the filing date.
				activity.nowDate=nowDate;
				queryTaxpayerInfo();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When this fragment is shown again after being hidden, it puts its own title back.
		if(hidden == false){
			setTitle((activity.getIntent().getExtras().getString("title")));
		}

	}

	private void queryTaxpayerInfo(){

		Map<String, Object> requestData = new HashMap<String, Object>();
		// The request payload is an XML fragment built by string concatenation, with the
		// registration number as its only element.
		requestData.put("s", "<zrrdjxh>"+nsrdjxx.getDjxh()+"</zrrdjxh>");
		requestData.put("tranId", "DZSWJ.ZHGLXT.SBJS.GSZRRJCXXBBCSH");
		RemoteServiceInvoker.invokeService("D6666", requestData, new ServiceResponseHandler(activity) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object response) {
				final Map<String,Object> body = (Map<String, Object>) response;

				Map<String, Object> zrrxx = (Map<String, Object>)body.get("zrrxx");
				// If the response has no zrrxx, tzexxMap stays empty and the country and ID-type
				// labels are never filled.
				if(zrrxx!=null){
					
					// Copies the person's fields under different keys: zyDm becomes zy, yddhhm
					// becomes lxdh, jzdz becomes jnyxlxdz, and jzdzyzbm becomes jnyxlxdzyb. zhts
					// starts as an empty string.
					tzexxMap.put("gjdq", zrrxx.get("gjdq"));
					tzexxMap.put("zw", zrrxx.get("zw"));
					tzexxMap.put("zy", zrrxx.get("zyDm"));
					tzexxMap.put("lxdh", zrrxx.get("yddhhm"));
					tzexxMap.put("zhts", "");
					tzexxMap.put("jnyxlxdz", zrrxx.get("jzdz"));
					tzexxMap.put("jnyxlxdzyb", zrrxx.get("jzdzyzbm"));
					loadCountryAndIdType();
				}
			}
		});
	}

	/**
	 * 查询国籍和证件类型名称
	 */
	private void loadCountryAndIdType(){

		// The four arrays are parallel by index. Index 0 pairs the row's gjdq with gjMc, and index
		// 1 pairs its zjzl with zjzlMc.
		String[] tableNames = new String[]{"dm_gy_gjhdq","dm_gy_sfzjlx"};
		String[] sourceColNames = new String[]{"gjdq","zjzl"};
		String[] targetColNames = new String[]{"gjhdqsz_dm","sfzjlx_dm"};
		String[] relaColNames = new String[]{"gjMc","zjzlMc"};
		// The list has exactly one row, with the country code from the fetched record and the
		// ID-type code from the logged-in user.
		final List<Map<String,Object>> pzList = new ArrayList<Map<String, Object>>();
		Map<String,Object> zrrxx = new HashMap<String, Object>();
		zrrxx.put("gjdq", tzexxMap.get("gjdq"));
		zrrxx.put("zjzl", user.getZjzlDm());
		pzList.add(zrrxx);


		DMUtils.translateDictFields(mActivity, tableNames, sourceColNames,targetColNames , relaColNames,
				pzList, new DMUtils.OnDmFinishListener() {
					@Override
					public void onFinish(Map<String, Object> result) {
						//证件类型&国籍
						tzexxMap.put("sfzjlxmc",pzList.get(0).get("zjzlMc").toString());
						tzexxMap.put("gjdqmc",pzList.get(0).get("gjMc").toString());
						
						sfzjlxText.setText(pzList.get(0).get("zjzlMc").toString());
						gjText.setText(pzList.get(0).get("gjMc").toString());
					}

					// On failure, both labels and the sfzjlxmc and gjdqmc entries stay unset.
					@Override
					public void onFail(RemoteServiceInvokeError error, String msg) {

					}
				});
	}

	@OnClick({R.id.btn_next,R.id.iv_sdxm_gtgshscjysd,
		R.id.iv_sdxm_qsycbczsd,R.id.tv_sdnd})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_next:{
			// sdxmFlag defaults to 0, meaning no income item has been chosen yet.
			if(sdxmFlag==0){
				AnimDialogHelper.alertConfirmMessage(mActivity,
						"请先选择一个所得项目");
				return;
			}
			querySbcsh();
			break;
		}
		case R.id.iv_sdxm_gtgshscjysd:
			updateSdxmImages(1);
			break;
		case R.id.iv_sdxm_qsycbczsd:
			updateSdxmImages(2);

			break;
		case R.id.tv_sdnd:{
			// The picker writes into sdndText, and querySbcsh reads the year from that label when
			// it runs.
			DateUtils.showYearPicker(mActivity,"",sdndText);
			break;
		}
		default:
			break;
		}
	}
	public int sdxmFlag;
	/**
	 * Only 1 and 2 are passed in. Any value other than 1 shows the second image as checked.
	 */
	private void updateSdxmImages(int sdxmFlag){
		this.sdxmFlag = sdxmFlag;
			//个体工商户生产经营所得
	 if(sdxmFlag == 1){
			gtgshscjysdImage.setImageResource(R.drawable.yi_gou_xuan);
			qsycbczsdImage.setImageResource(R.drawable.wei_gou_xuan);
		}else{
			gtgshscjysdImage.setImageResource(R.drawable.wei_gou_xuan);
			qsycbczsdImage.setImageResource(R.drawable.yi_gou_xuan);
		}
	}
	
	/**
	 * 查询所得年度内被投资单位的申报信息
	 */
	public String sdnd;
	private void querySbcsh() {
		// The label must hold a bare year. A year YYYY becomes the period YYYY-01-01 to YYYY-12-31
		// in the request.
		sdnd=sdndText.getText().toString();
		AnimDialogHelper.alertProgressMessage(mActivity);
		activity.tzdwxxList = null;
		Map<String, Object> requestData = new HashMap<String, Object>();
		StringBuilder sbReqXml = new StringBuilder();

		sbReqXml.append("<tzrdjxh>").append(nsrdjxx.getDjxh()).append("</tzrdjxh>");
				// Flag 1 sends "0200" and any other value sends "0300", the same codes the
				// activity keeps in dm_gy_sdxm.
				sbReqXml.append("<sdxm>").append(sdxmFlag==1?"0200":"0300").append("</sdxm>");
		sbReqXml.append("<skssqq>").append(sdnd).append("-01-01").append("</skssqq>");
		sbReqXml.append("<skssqz>").append(sdnd).append("-12-31").append("</skssqz>");
		requestData.put("s", sbReqXml.toString());
		requestData.put("tranId", "SWZJ.GSGL.SB.CXSCJYCBSBCSH");

		RemoteServiceInvoker.invokeService("D6666", requestData,
				new ServiceResponseHandler(activity) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object response) {
						Map<String, Object> body = (Map<String, Object>) response;
						Map<String, Object> cxksszqmsList=null;
						// body is replaced by its nested sbcshxx map. If that is absent, body
						// becomes null and the list stays null.
						body=(Map<String, Object>)body.get("sbcshxx");
						if (null != body && body.containsKey("tzdwlb")) {
							cxksszqmsList = (Map<String, Object>) body.get("tzdwlb");
							if (null != cxksszqmsList && cxksszqmsList.containsKey("tzdwxx")) {
								activity.tzdwxxList=JSONUtils.getListValue(cxksszqmsList, "tzdwxx");
								
								for (Map<String, Object> singleMap : activity.tzdwxxList) {
									// Every returned entry starts with sfhjd set to "N".
									singleMap.put("sfhjd", "N");
								}
							}
							
						} 
						
						// Null covers a missing sbcshxx, tzdwlb or tzdwxx. An empty but non-null
						// list still moves on to the next screen.
						if (null == activity.tzdwxxList) {
							AnimDialogHelper.alertConfirmMessage(mActivity, "未在该税款所属期内查询到任何已申报信息，请先完成相关企业的年度申报后再进行合并申报");
							return;
						}else{
							// Closes the progress dialog opened at the start of querySbcsh before
							// leaving this screen.
							AnimDialogHelper.dismiss();
							//进入录入界面
							nextFragment(new GrsdsscjyCTzxxFragment());
						}
						
					}

				});
	}

}
