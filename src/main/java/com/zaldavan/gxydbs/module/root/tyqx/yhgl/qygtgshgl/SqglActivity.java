/*
 * Shows the authorization users of one taxpayer on a two-page ViewPager: page 0 lists users whose
 * identity type code is non-empty ("ysq") and page 1 lists users without one ("wsq"). When the
 * launching intent has extras, it stores djxh, nsrsbh and nsrlx and calls the remote query. It
 * gathers the identity type and ID document codes of every returned user, then looks them up in
 * two dictionaries to add display names to each user map in place. After that it splits the users
 * into dataMap and hands dataMap to the pager. initSxSqxx is public, and SqglWsqyhFragment calls
 * it again after a bind, which rebuilds dataMap and refreshes both pages through
 * notifyDataSetChanged.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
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
 * 授权管理主页面
 */
public class SqglActivity extends BaseActivity {

	//授权管理用户tabbar控件
	@ViewInject(R.id.tv_sqgl_ysqyh)
	private TextView tvYsqyhTab;
	@ViewInject(R.id.view_ysqyh)
	private View viewYsqyhTab;
	@ViewInject(R.id.tv_sqgl_wsqyh)
	private TextView tvWsqyhTab;
	@ViewInject(R.id.view_wsqyh)
	private View viewWsqyhTab;
	@ViewInject(R.id.vp_sqgl)
	private ViewPager viewPager;

	private String djxh = "";//登记序号
	private String nsrsbh = "";//纳税人识别号
	private String nsrlx = "";//纳税人类型
	
	private mFragmentpageAdapter pagerAdapter;
	/**
	 * Set only when the intent has extras; setInitialPage reads it, and that method is reached
	 * only through the load started in the same branch.
	 */
	private Bundle intentExtras;
	/**
	 * Replaced on each successful query; loadDictionaries adds YHSFLXMC and zsfzzjzlMc to these
	 * same maps, and buildDataMap then files them.
	 */
	private List<Map<String,Object>> userInfos = new ArrayList<>();
	private List<String> yhsflxbmCodes = new ArrayList<>();//用户身份类型代码列表
	private List<String> zjzlCodes = new ArrayList<>();//证件种类代码列表
	/**
	 * Holds the keys "ysq" and "wsq"; its size is the pager's page count, so it is 0 before the
	 * first load and 2 after buildDataMap.
	 */
	public Map<String, List<Map<String,Object>>> dataMap = new HashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_sqgl);
		// Injection must come before setupPageChangeListener, which uses the injected viewPager.
		ViewUtils.inject(this);
		readIntentData();
		setupPageChangeListener();
	}

	private void readIntentData() {
		changeTitle("授权管理");
		// Without extras no query is sent and the pager never gets an adapter.
		if(getIntent().getExtras()!=null){
			intentExtras = getIntent().getExtras();
			djxh = intentExtras.getString("djxh");
			nsrsbh = intentExtras.getString("nsrsbh");
			nsrlx = intentExtras.getString("nsrlx");
			setDjxh(djxh);
			setNsrlx(nsrlx);
			setNsrsbh(nsrsbh);
			initSxSqxx();
		}
	}
	
	/**
	 * 查询授权相关信息服务
	 */
	public void initSxSqxx() {
		// The progress dialog is dismissed in the dictionary callback of loadDictionaries, not in
		// this handler.
		AnimDialogHelper.alertProgressMessage(this);
		Map params = new HashMap();
		// The request body is an XML fragment; nsrlxDm is sent as the literal 1, while
		// bindIdentityTypes sends the nsrlx field.
		params.put("s", "<djxh>"+djxh+"</djxh><nsrsbh>"+nsrsbh+"</nsrsbh><nsrlxDm>1</nsrlxDm>");
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXQYYHSXSQCX");
		RemoteServiceInvoker.invokeService(true, "D6666",params, new ServiceResponseHandler(this) {

			@Override
			public void handleResult(Object obj) {
				// Cleared before parsing so a repeated call, such as the one after a bind, does
				// not append to earlier codes or file users twice.
				zjzlCodes.clear();
				yhsflxbmCodes.clear();
				dataMap.clear();
				Map<String, Object> map = (Map<String, Object>) obj;
				// Appending "" lets a String "1" or an Integer 1 both match.
				if ("1".equals(map.get("code")+"")) {
					if (map.get("yhxxs") != null) {
						userInfos = JSONUtils
								.getListValue(
										(Map<String, Object>) map.get("yhxxs"),
										"yhxx");
						for (Map<String,Object> userInfo : userInfos) {
							// A value such as "01,03" adds two codes; a missing value adds the
							// text "null".
							String yhsflxbm = userInfo.get("yhsflxbm") + "";// 一些用户有多个身份
							if (yhsflxbm.contains(",")) {
								for (String code : yhsflxbm.split(",")) {
									yhsflxbmCodes.add(code);
								}
							}else{
								yhsflxbmCodes.add(yhsflxbm);
							}
							zjzlCodes.add(userInfo.get("zsfzzjzlDm") + "");
						}
						//查询数据字典，提取字典名称
						loadDictionaries(zjzlCodes, yhsflxbmCodes);
					}else {
						AnimDialogHelper.alertMessage(context,map.get("message")+"");
					}
				}else {
					AnimDialogHelper.alertMessage(context,map.get("message")+"");
				}
			}
		});
	}

	private void loadDictionaries(List<String> zjzlCodes2,
			List<String> yhsflxbmCodes2) {
		// These arrays are passed in parallel: index 0 pairs the ID document dictionary with
		// zjzlCodes, and index 1 pairs the identity type dictionary with yhsflxbmCodes.
		String[] dms = new String[] { "dm_gy_sfzjlx", "dm_qxgl_yhsflx" };
		String[] params = new String[] { "SFZJLX_DM", "YHSFLXBM" };
		List[] keys = new List[] { zjzlCodes2, yhsflxbmCodes2 };
		CallbackWithObjectHandler cwoh = new CallbackWithObjectHandler() {
			@Override
			public void onCallback(Object obj) {
				AnimDialogHelper.dismiss();
				Map<String, Object> dataMap = (Map<String, Object>) obj;
				List<Map<String,Object>> dmdesc_sfzjlx = (List<Map<String,Object>>) dataMap.get("dm_gy_sfzjlx");
				List<Map<String,Object>> dmdesc_yhsflx = (List<Map<String,Object>>) dataMap.get("dm_qxgl_yhsflx");
				for (Map<String,Object> userInfo : userInfos) {
					if(dmdesc_yhsflx.size()>0){
						String yhsflxbm = userInfo.get("yhsflxbm")+"";
						// For "01,03" with names A and B, the buffer becomes "A，B，", and the
						// substring drops the trailing full-width comma to give "A，B".
						if(yhsflxbm.contains(",")){
							StringBuffer sb = new StringBuffer();
							for(String yhsflx : yhsflxbm.split(",")){
								for(Map<String,Object> yhsflxMap : dmdesc_yhsflx){
									if(yhsflx.equals(yhsflxMap.get("YHSFLXBM"))){
										sb.append(yhsflxMap.get("YHSFLXMC")+"，");
										break;
									}
								}
							}
							String yhsflxmc = sb.toString();
							userInfo.put("YHSFLXMC", yhsflxmc.substring(0, yhsflxmc.length()-1));
						}else{
							for (Map<String,Object> yhsflxdmMap : dmdesc_yhsflx) {
								if ((userInfo.get("yhsflxbm")+"").equals(yhsflxdmMap.get("YHSFLXBM"))) {
									userInfo.put("YHSFLXMC", yhsflxdmMap.get("YHSFLXMC"));
									break;
								}
							}
						}
					}
					if(dmdesc_sfzjlx.size()>0){
						for (Map<String,Object> zjlxdmMap : dmdesc_sfzjlx) {
							// ID document rows are matched on "code" and "text", while identity
							// type rows use the YHSFLXBM and YHSFLXMC columns.
							if ((userInfo.get("zsfzzjzlDm")+"").equals(zjlxdmMap.get("code"))) {
								userInfo.put("zsfzzjzlMc", zjlxdmMap.get("text"));
								break;
							}
						}
					}
				}
				// Grouping runs only after the names are attached, so both pages see YHSFLXMC and
				// zsfzzjzlMc.
				buildDataMap();
			}
		};
		DMUtils.queryDictsWithParams(this, dms, params, keys, cwoh);
	}
	
	/**
	 * 根据获取到的用户身份类型，将用户信息分为未授权和已授权两类
	 */
	private void buildDataMap(){
		for(Map<String,Object> map : userInfos){
			// A missing code becomes the text "null" here, which WdsbUtils.toNonNullString turns
			// into "".
			String yhsflxbm = WdsbUtils.toNonNullString((Object) (map.get("yhsflxbm")+""));
			String key = "";
			// Any non-empty code, including a comma list, files the user under "ysq".
			if(!yhsflxbm.isEmpty()){
				key = "ysq";
			}else{
				key = "wsq";
			}
			// Users are appended in the order the server returned them.
			if(dataMap.containsKey(key)){
				dataMap.get(key).add(map);
			}else{
				List<Map<String,Object>> mapList = new ArrayList<>();
				mapList.add(map);
				dataMap.put(key, mapList);
			}
		}
		// Both keys are created even when every user lands in one bucket, so getCount returns 2
		// and each fragment's containsKey check finds its list.
		if(!dataMap.containsKey("wsq")){
			List<Map<String,Object>> maps = new ArrayList<>();;
			dataMap.put("wsq", maps);
		}
		if(!dataMap.containsKey("ysq")){
			List<Map<String,Object>> maps = new ArrayList<>();
			dataMap.put("ysq", maps);
		}
		notifityDatas();
	}
	
	
	public void notifityDatas(){
		// The first load creates the adapter and picks the start page; later loads only notify,
		// and getItemPosition forces the pages to be rebuilt.
		if(pagerAdapter == null){
			pagerAdapter = new mFragmentpageAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			setInitialPage();
		}else{
			pagerAdapter.notifyDataSetChanged();
		}
	}

	private void setInitialPage() {
		// The presence of an extra named "key" opens page 1, whatever its value.
		if(intentExtras.containsKey("key")){
			viewPager.setCurrentItem(1);
		}else {
			viewPager.setCurrentItem(0);
		}
	}
	
	/**
	 * The whole dataMap goes under "sqxx"; each fragment takes its own key from it.
	 */
	public static SqglYsqyhFragment newInstanceYsq(
			Map<String, List<Map<String, Object>>> dataMap) {
		MySerializableMap args = new MySerializableMap();
		args.setMap(dataMap);
		SqglYsqyhFragment fragment = new SqglYsqyhFragment();
		Bundle bundle = new Bundle(); // 创建Bundle对象
		bundle.putSerializable("sqxx", args);// 装入授权信息
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public static SqglWsqyhFragment newInstanceWsq(
			Map<String, List<Map<String, Object>>> dataMap) {
		MySerializableMap args = new MySerializableMap();
		args.setMap(dataMap);
		SqglWsqyhFragment fragment = new SqglWsqyhFragment();
		Bundle bundle = new Bundle(); // 创建Bundle对象
		bundle.putSerializable("sqxx", args);// 装入授权信息
		fragment.setArguments(bundle);
		return fragment;
	}

	class mFragmentpageAdapter extends FragmentPagerAdapter {

		public mFragmentpageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is always the "ysq" fragment, and any other position is the "wsq"
			// fragment; instantiateItem's casts rely on this.
			return (position == 0) ? newInstanceYsq(dataMap) :
				newInstanceWsq(dataMap);
		}

		@Override
		public int getCount() {
			return dataMap.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem can return a fragment already held by the FragmentManager
			// without calling getItem, so the current dataMap is pushed into it here.
			if(position == 0){
				SqglYsqyhFragment fragment = (SqglYsqyhFragment) super.instantiateItem(container, position);
				//Tip:如果rootview已存在，更新数据
				fragment.updateArguments(dataMap);
				return fragment;
			}else{
				SqglWsqyhFragment fragment = (SqglWsqyhFragment) super.instantiateItem(container, position);
				fragment.updateArguments(dataMap);
				return fragment;
			}
		}
		
		/**
		 * 返回POSITION_NONE，使notifyDataSetChanged时重新创建页面
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}
	
	/**
	 * 监听ViewPager滑动，切换导航按钮的选中颜色
	 */
	private void setupPageChangeListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The selected tab gets T7 text and underline, and the other gets T2 text and a
				// transparent underline.
				switch (position) {
				case 0:
					tvYsqyhTab.setTextColor(context.getResources().getColor(R.color.T7));
					viewYsqyhTab.setBackgroundColor(context.getResources().getColor(R.color.T7));
					tvWsqyhTab.setTextColor(context.getResources().getColor(R.color.T2));
					viewWsqyhTab.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					break;
				case 1:
					tvYsqyhTab.setTextColor(context.getResources().getColor(R.color.T2));
					viewYsqyhTab.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					tvWsqyhTab.setTextColor(context.getResources().getColor(R.color.T7));
					viewWsqyhTab.setBackgroundColor(context.getResources().getColor(R.color.T7));
					break;
				default:
					break;
				}
			}
		});
	}
	
	@OnClick({R.id.root_wsqyh, R.id.root_ysqhy})
	public void onbtnclick(View view) {
		// Tapping a tab jumps straight to its page without smooth scrolling; onPageSelected then
		// recolours the tabs.
		switch (view.getId()) {
		case R.id.root_wsqyh:
			viewPager.setCurrentItem(1,false);
			break;
		case R.id.root_ysqhy:
			viewPager.setCurrentItem(0,false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * These getters supply the taxpayer identifiers that SqglWsqyhFragment puts in its request
	 * bodies.
	 */
	public String getDjxh() {
		return djxh;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getNsrlx() {
		return nsrlx;
	}

	public void setNsrlx(String nsrlx) {
		this.nsrlx = nsrlx;
	}
	
}
