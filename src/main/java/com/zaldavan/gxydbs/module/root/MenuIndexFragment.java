/*
 * Builds a menu screen from the AppSettings permission groups: the group at tabIndex becomes a
 * three-column grid, and the first tab also gets a looping image banner and the user's saved
 * menus. For a logged-in non-zrr user under the matching target code, three remote calls run in
 * sequence (apply status, deduction locks, invoice settings). Their rows are then grouped by
 * groupConfig, and one summary row per group goes into the static uiList, with a count in wsbNum.
 * The "action.refresh.mine.info" local broadcast rebuilds the grid, and dbFirst makes onResume
 * re-query until grouping has finished once.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.tools.pagerOnClickListener;
import com.zaldavan.gxydbs.tools.sxviewpager.VerticalViewPager;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuLNAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MenuIndexFragment extends BaseFragment {
	@ViewInject(R.id.rv_menu)
    private RecyclerView menuRecyclerView;
	@ViewInject(R.id.loopviewpager)
	private ViewPager loopViewPager;

	@ViewInject(R.id.ll_dots_loop)
	private LinearLayout dotsLayout;

	@ViewInject(R.id.vertical_viewPager)
	VerticalViewPager verticalViewPager;

	private BroadcastReceiver refreshReceiver;
	private AutoRVMenuLNAdapter menuAdapter;
	private int[] bannerImageRes;
	private int[] bannerImageIds;
	private ArrayList<ImageView> bannerViews;
	/**
	 * Mixed list: permission group keys as String, and Object[] menu entries appended by
	 * FunctionManager.collectMenuItems.
	 */
	private List<Object> menuItems = new ArrayList<Object>();
	/**
	 * The list the grid adapter shows; String entries take a full row of three cells and Object[]
	 * entries take one cell.
	 */
	private List<Object> gridItems = new ArrayList<Object>();
	private int tabIndex = 0;
	/**
	 * Object[] entries from every permission group whose key contains 申报; findMenuName reads index
	 * 0 as the id and index 2 as the name.
	 */
	private List<Object> applyItems = new ArrayList<Object>();
	private int currentDot;
	boolean loopRunning = false;
	/**
	 * Rows from the apply-status query; each row is later tagged with zt, gnId and gnMc.
	 */
	private List<Map<String, Object>> applyStatusList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> lsbKksdList = new ArrayList<Map<String, Object>>();
	/**
	 * Set from the invoice query; "Y" changes both the codes of groupConfig row 1 and how groups
	 * 2158 and 2193 are merged.
	 */
	private String dqdensrFlag = "N";
	/**
	 * Group id from groupConfig mapped to the apply rows that fell into it; rebuilt on each
	 * buildGroupedUiList call.
	 */
	private Map<String,List<Map<String, Object>>> groupedMenus = new HashMap<>();
	/**
	 * Stays true until buildGroupedUiList has run, so each onResume repeats the apply-status chain
	 * until then.
	 */
	public static boolean dbFirst = true;
	/**
	 * Static, so it survives across fragment instances; it is cleared in createViewImpl, onResume
	 * and onDestroyView.
	 */
	public static List<Map<String, Object>> uiList = new ArrayList<>();
	public static int wsbNum=0;
	/**
	 * Read by VerticalPagerLoopThread as the bound at which the vertical pager wraps back to page
	 * 0.
	 */
	List<Map<String, Object>> pagerItems;
	/**
	 * Each row is {group id, comma-separated codes}. Rows are searched in order and the first
	 * match wins, so codes shared by 2193 and 2158 always land in 2193 first.
	 */
	private String[][] groupConfig = {
			{ "2038", "10101," },
			{ "2193", "30203,10109,30216,10106" },
			{ "2158", "30203,10109,30216" },
			{ "2157", "10111," },
			{ "2179", "39900," },
			{ "2122", "30218," },
			{ "2180", "30221," },
			{ "2165", "30217," },
			{ "2182", "10200,10201,10202,10203,10204,10205,10206,10207,10210,10211,10212,10291,10299" }};

	/**
	 * Any exception while reading the "index" argument is printed, and tabIndex stays 0.
	 */
	@Override
	public View createViewImpl(LayoutInflater mInflater, ViewGroup viewGroup,
			Bundle bundle) {
		View view = mInflater.inflate(R.layout.fragment_mainmenu_index, null,
				true);
		ViewUtils.inject(this, view);
		try{
			if (getArguments() != null) {
				tabIndex = getArguments().getInt("index");
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// Only the first tab has the banner views and its auto-advance thread.
		if(tabIndex==0){
			initBanner();
		}
		registerRefreshReceiver();
        menuItems.clear();
		applyItems.clear();
		// Shared static results are reset so a new view does not show the totals of an earlier
		// one.
		uiList.clear();
        wsbNum=0;
		loadMenuGrid();
		if (AppSettings.getTargetCode().startsWith("10007")) {
			if (PbUtils.isLoggedInWithUser()) {
				// This local list shadows the static uiList; it holds every parsed permission
				// group, not the summary rows.
				List<Map<String,Object>> uiList = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
				for (Map<String,Object > map : uiList) {
					Set<Entry<String, Object>> entrySet = map.entrySet();
					for (Entry<String, Object> entry : entrySet) {
						if (entry.getKey().contains("申报")) {
							FunctionManager.collectMenuItems(applyItems,entry.getValue().toString(),1);
						}
					}
				}
				// The status chain only runs for non-zrr users; zrr users get applyItems filled
				// but no query.
				if (!GlobalVar.isZrr()) {
					queryApplyStatus();
				}

			} else {
				loadMenuGrid();
			}
		} else {
			loadMenuGrid();
		}
		return view;
	}

    /**
     * 注册刷新广播
     */
    private void registerRefreshReceiver() {
        //注册广播用以刷新用户信息
        IntentFilter filter = new IntentFilter();
		filter.addAction("action.refresh.mine.info");
        refreshReceiver = new UpdateInfoBroadcastReceiver();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, filter);

    }

	/**
	 * Both branches give five drawables, matching the five ids in bannerImageIds that initDots
	 * indexes in parallel.
	 */
	private void initBanner() {
		if (AppSettings.getTargetCode().startsWith("10007")) {
			bannerImageRes = new int[] { R.drawable.home_banner_liao_ning,
					R.drawable.banner_zero_one, R.drawable.banner_zero,
					R.drawable.banner_two, R.drawable.banner_one

			};
		} else {
			bannerImageRes = new int[] { R.drawable.home_banner_liao_ning,
					R.drawable.home_banner_liao_ning,
					R.drawable.home_banner_liao_ning,
					R.drawable.home_banner_liao_ning,
					R.drawable.home_banner_liao_ning
			};
		}

		bannerImageIds = new int[] { R.id.pager_img1, R.id.pager_img2,
				R.id.pager_img3, R.id.pager_img4, R.id.pager_img5 };
		// Must come before setAdapter, because initDots creates bannerViews.
		initDots();
		loopViewPager.setAdapter(new LoopViewAdapter(bannerViews));
		// Starts near the middle of the effectively endless range, on a multiple of the image
		// count, so position modulo size is 0 (the first image). With 5 images, 1073741823 % 5 =
		// 3, so the pager starts at 1073741820.
		int i = 1073741823 - 1073741823 % bannerViews.size();
		loopViewPager.setCurrentItem(i);
		loopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int newCurrent = position % bannerViews.size();
				// The old dot is disabled and the new one enabled, so exactly one dot stays
				// enabled.
				dotsLayout.getChildAt(currentDot).setEnabled(false);
				dotsLayout.getChildAt(newCurrent).setEnabled(true);
				currentDot = newCurrent;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Every 3000 ms this posts a one-page advance to the UI thread; the loop runs while the
		// loopRunning field, also written by VerticalPagerLoopThread, is true.
		new Thread() {
			public void run() {
				loopRunning = true;
				while (loopRunning) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() + 1);
						}
					});

				}
			}
		}.start();
	}

    /**
     * 初始化轮播的图片和点
     */
	private void initDots() {
		bannerViews = new ArrayList<ImageView>();
		// bannerImageRes and bannerImageIds are indexed together, so both arrays need at least the
		// same length.
		for (int i = 0; i < bannerImageRes.length; i++) {
			ImageView img = new ImageView(mActivity);
			img.setBackgroundResource(bannerImageRes[i]);
			img.setId(bannerImageIds[i]);
			pagerOnClickListener listener = new pagerOnClickListener(
					mActivity);
			img.setOnClickListener(listener);
			bannerViews.add(img);
			View dot = new View(mActivity);
			dot.setBackgroundResource(R.drawable.select_bg_point);
			// Dots are 30 by 4 pixels, and every dot after the first is spaced 10 pixels to the
			// left.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					30, 4);
			if (i != 0) {
				params.leftMargin = 10;
			}

			dotsLayout.addView(dot, params);
			dot.setEnabled(false);
		}
		// Every dot is added disabled; only the first is enabled to match the starting page.
		dotsLayout.getChildAt(0).setEnabled(true);
		currentDot = 0;
	}

	private void loadMenuGrid() {
        this.menuItems.clear();
		gridItems.clear();
		// tabIndex must be a valid index into the parsed permission list, or get throws.
		Map<String, Object> map = JSONUtils.parseListOfMaps(AppSettings.getPermissions()).get(tabIndex);
		List<String> l = new ArrayList<String>();
		Set<Entry<String, Object>> entrySet = map.entrySet();
		for (Entry<String, Object> entry : entrySet) {
			menuItems.add(entry.getKey());
			l.add(entry.getKey());
			FunctionManager.collectMenuItems(menuItems,entry.getValue().toString(),tabIndex);
		}
		List<Object> list = menuItems;
		// Only Object[] entries reach gridItems; the String group keys are skipped.
		for (int i = 0; i < list.size(); i++) {
			if (!(menuItems.get(i) instanceof String)) {
				Object[] item = (Object[]) list.get(i);
				if (PbUtils.isLoggedInWithUser()) {
					// Index 5 of an item marks which user kind it is hidden from: a zrr user loses
					// items with 1, anyone else loses items with 2. A logged-out user keeps every
					// item.
					if ((GlobalVar.isZrr() && (Integer.parseInt(item[5].toString()) != 1))
							|| (!GlobalVar.isZrr() && (Integer.parseInt(item[5].toString()) != 2))) {
						gridItems.add(item);
					}
				} else {
					gridItems.add(item);
				}
			}

		}

		// Runs after filtering, so saved menus are placed without the index-5 check.
		addDbMenu();

		GridLayoutManager gridLayoutManager=new GridLayoutManager(mActivity,3);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				Object object=gridItems.get(position);
				if (object instanceof String) {
					return 3;
				}
				return 1;
			}
		});
		menuRecyclerView.setLayoutManager(gridLayoutManager);
		// A new adapter is built on each reload, which replaces the previous one.
		menuAdapter=new AutoRVMenuLNAdapter(mActivity,gridItems);
		menuRecyclerView.setAdapter(menuAdapter);
	}
	class LoopViewAdapter extends PagerAdapter {
        private ArrayList<ImageView> images;
        public LoopViewAdapter(ArrayList<ImageView> images){
            this.images=images;
        }
        /**
         * Reports Integer.MAX_VALUE pages so swiping and the timer can keep moving forward without
         * reaching an end.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view==object;
        }
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the virtual position back onto the image list. The same ImageView objects are
            // reused, so with five images the three pages a ViewPager keeps by default always map
            // to different views.
            final int newPostion=position%images.size();
            ImageView imageView=images.get(newPostion);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
	/**
	 * 查询申报状态
	 */
	final void queryApplyStatus() {
		Map<String, String> m = new HashMap<String, String>();
		// Sends the djxh and, as yf, the two characters at index 5 to 6 of DateUtils.getToday().
		m.put("s", "<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh><yf>"+ DateUtils.getToday().substring(5, 7)+"</yf>");
		m.put("tranId", "SWZJ.HXZG.SB.CXNSRYSB");
		RemoteServiceInvoker.invokeService("D6666", m,
				new ServiceResponseHandler(mActivity) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						Map<String, Object> m = (Map<String, Object>) result;
						if (m.get("ysbqcGrid") != null) {
							applyStatusList = JSONUtils.getListValue(
									(Map<String, Object>) m.get("ysbqcGrid"),
									"ysbqcGridLb");
						}
						// The deduction-lock query starts only after this result is stored, so the
						// calls run in a fixed order; if ysbqcGrid is missing, applyStatusList
						// keeps its earlier content.
						queryLsbAndKksd(GlobalVar.getInstance().getNsrdjxx().getDjxh());
					}

				});
	}

    /**
     * 查询扣款锁定信息
     */
    private void queryLsbAndKksd(String djxh){
        Map<String, String> m = new HashMap<String, String>();
        m.put("s","<djxh>"+djxh+"</djxh>");
        m.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYLSBANDKKSDXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", m,
                new ServiceResponseHandler(mActivity) {
                    @SuppressWarnings("unchecked")
					@Override
                    public void handleResult(Object result) {
                        Map<String, Object> m = (Map<String, Object>) result;
                        if (m.get("LsbAndKksdGrid") != null) {
							lsbKksdList = JSONUtils.getListValue((Map<String, Object>) m.get("LsbAndKksdGrid"), "LsbAndKksdGridlb");
                        }
                        // Chains to the invoice query; buildGroupedUiList relies on both lists
                        // already being filled.
                        queryFpPzhd(djxh);
                    }
                });
    }
	//查询发票票种核定信息，读取dqdensr标志
	private void queryFpPzhd(String djxh){
		Map<String, String> m = new HashMap<String, String>();
		m.put("s", "<djxh>"+djxh+"</djxh>");
		m.put("tranId", "SWZJ.HXZG.FP.CSHPZHDSQ");
		RemoteServiceInvoker.invokeService("D6666", m,
				new ServiceResponseHandler(mActivity) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						Map<String, Object> m = (Map<String, Object>) result;
						if (m.get("fpPzhdCSHVO") != null) {
							Map<String,Object> fp= (Map<String, Object>) m.get("fpPzhdCSHVO");
							if(fp.get("fpNsrzgxxVO")!=null){
								Map<String,Object> nsr= (Map<String, Object>) fp.get("fpNsrzgxxVO");

								if (!WdsbUtils.toNonNullString((nsr.get("dqdensr"))).isEmpty()) {
									dqdensrFlag = "" + nsr.get("dqdensr");
									// Adds 30221 to the codes of the 2193 row, so those rows group
									// there instead of under 2180. The change stays on this
									// instance.
									if("Y".equals(dqdensrFlag)){
										groupConfig[1][1]="30203,10109,30216,10106,30221";
									}
								}
							}
						}
						// 申报状态
						if (applyStatusList.size() > 0) {
							WdsbUtils.translateDmFields(mActivity, new String[] { "dm_gy_zsxm" },
									new String[] { "zsxmDm" },
									new String[] { "ZSXM_DM" },
									new String[] { "zsxmmc" }, applyStatusList,
									new DMUtils.OnDmFinishListener() {
										@Override
										public void onFinish(Map<String, Object> dmMap) {
											AnimDialogHelper.dismiss();
											buildGroupedUiList();
										}
										@Override
										public void onFail(RemoteServiceInvokeError error,  String errorString) {
											AnimDialogHelper.dismiss();
											buildGroupedUiList();
										}
									});
						} else {
							AnimDialogHelper.dismiss();
						}
					}
					@Override
					public void handleError(RemoteServiceInvokeError error, String errorString) {
						super.handleError(error, errorString);
					}
				});
	}
	
	/**
	 * 构建分组后的业务列表
	 */
	private void buildGroupedUiList(){
		this.groupedMenus.clear();
		Map<String, Object> groupedApply = new HashMap<>();

		// Each apply row goes into at most one group, the first groupConfig row whose split codes
		// contain its zsxmDm. A trailing comma such as "10101," still splits to just "10101".
		for (Map<String, Object> applyItem : applyStatusList) {
			String SBZLDm = ""+applyItem.get("zsxmDm");
			Boolean isInMenu = true;
			for (String[] group : groupConfig) {
				String[] qualityGroup = group[1].split(",");
				String Mid = group[0];
				List<String> MString= Arrays.asList(qualityGroup);
				Boolean ifIn=MString.contains(SBZLDm);
				if(ifIn)
				{
					isInMenu = false;
					if (groupedMenus.containsKey(Mid)) {
						List<Map<String, Object>> items = groupedMenus.get(Mid);
						items.add(applyItem);
					} else {
						List<Map<String, Object>> items = new ArrayList<>();
						items.add(applyItem);
						groupedMenus.put(Mid, items);
					}
					break;
				}
			}
		}
		if (groupedMenus.size() > 0) {
			// Merges 2158 and 2193 by flag. With "Y", the 2158 rows replace any 2193 list.
			// Otherwise a lone 2193 is renamed 2158. For example, with flag "N" a 30203 row first
			// lands in 2193 and ends under 2158.
			if(dqdensrFlag.equalsIgnoreCase("Y")){
				if(groupedMenus.containsKey("2158")){
					List<Map<String, Object>> item = PbUtils.deepCopyList(groupedMenus.get("2158"));
					groupedMenus.remove("2158");
					groupedMenus.put("2193", item);
				}
			}else{
				if(!groupedMenus.containsKey("2158")&&groupedMenus.containsKey("2193")){
					List<Map<String, Object>> item = PbUtils.deepCopyList(groupedMenus.get("2193"));
					groupedMenus.remove("2193");
					groupedMenus.put("2158", item);
				}
			}
			 //对分类后的数据进行重新整合

			Iterator<String> keys = groupedMenus.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				Boolean isDKJS = false;
				Map<String,Object> LsbAndKksd=new HashMap<>();
				List<Map<String, Object>> items= groupedMenus.get(key);
				if(lsbKksdList.size()>0){
					// Each group is represented by its first row only; later rows of that group
					// never reach uiList.
					Map<String, Object> item = items.get(0);
					for (Map<String, Object> l : lsbKksdList) {
						// A lock matches when zsxmDm, zspmDm and both period dates (compared as
						// date strings) are equal; the first match is used.
						if(("" +item.get("zsxmDm")).equals(""+l.get("zsxmDm"))
								&&("" +item.get("zspmDm")).equals(""+l.get("zspmDm"))
								&&(DateUtils.toDateString(item.get("skssqq")).equals(DateUtils.toDateString(l.get("skssqq"))))
								&&(DateUtils.toDateString(item.get("skssqz")).equals(DateUtils.toDateString(l.get("skssqz"))))){
							isDKJS=true;
							LsbAndKksd=l;
							break;
						}
					}
					if(isDKJS){
						if("01".equals(LsbAndKksd.get("ztDm"))){
							item.put("zt","三方协议扣款锁定");
							item.put("type","dyysbsfxykkyc");
						}else if("02".equals(LsbAndKksd.get("ztDm"))){
							item.put("zt","银行端扣款锁定");
							item.put("type","dyysbyhdkkyc");
						}
						item.put("dzsphm",LsbAndKksd.get("dzsphm"));
					}else
						item.put("zt","未申报");
				}
				items.get(0).put("gnId",key);
				items.get(0).put("gnMc",findMenuName(key));
				// Groups whose id is not among applyItems get an empty name and are left out of
				// uiList.
				if (!"".equals(items.get(0).get("gnMc"))) {
					uiList.add(items.get(0));
				}
			}
		}
        // wsbNum counts summary rows without an nssbrq value. It is added to, not reset, here.
        if(uiList.size()>0){
            for(int i=0;i<uiList.size();i++){
                if(WdsbUtils.toNonNullString(uiList.get(i).get("nssbrq")).isEmpty()){
                    wsbNum++;
                }
            }
        }

		// Clearing the flag stops onResume from repeating the chain, and the grid is then rebuilt.
		dbFirst=false;
		//待办构建完成之后加载菜单
		loadMenuGrid();
        //注册刷新广播

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refresh.mine.info");
        this.refreshReceiver = new UpdateInfoBroadcastReceiver();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 通过菜单id获取菜单名称
	 */
	private String findMenuName(String id){
		// Returns the name of the first applyItems entry whose id equals the argument, or an empty
		// string, which callers treat as no match.
		if (applyItems.size() > 0) {
			for (Object menuObject : applyItems) {
				Object[] menuItem = (Object[]) menuObject;
				if (((String) menuItem[0]).equals(id)) {
					return (String) menuItem[2];
				}
			}
		}
		return "";
	}

	private void addDbMenu() {
		// Saved menus only exist on the first tab and are parsed from the stored string with mode
		// 4.
		if (tabIndex == 0) {
			if (!PbUtils.getAcuList(mActivity).isEmpty()) {

				List<Object> dbList = new ArrayList<Object>();
				FunctionManager.collectMenuItems(dbList, PbUtils.getAcuList(mActivity), 4);

				if (dbList.size() > 0) {
					// Inserts before the last grid entry, so gridItems must already hold at least
					// one entry.
					gridItems.addAll(gridItems.size() - 1, dbList);
				}
			}
		}
	}

	// 更新menu
	private void updateMenuItems(List<Object> list) {
		if (!PbUtils.getAcuList(mActivity).isEmpty()) {
			String[] mineSavedMenu = PbUtils.getAcuList(mActivity).split(";");
			// Drops grid entries whose id is in the stored ';'-separated list; i-- keeps the index
			// on the element that moved into the removed slot.
			for (int i = 0; i < gridItems.size(); i++) {
				if (!(gridItems.get(i) instanceof String)) {
					Object[] gridItem = (Object[]) gridItems.get(i);
					String menuId = (String) gridItem[0];
					for (String id : mineSavedMenu) {
						if (menuId.equals(id)) {
							gridItems.remove(i);
							i--;
							break;
						}
					}
				}
			}
		}
		StringBuffer menuId = new StringBuffer();
		if (list.size() > 0) {
			gridItems.addAll(gridItems.size() - 1, list);
			// Rebuilds the stored string from the new list, e.g. ids 101 and 102 give "101;102;";
			// an empty list stores an empty string.
			for (int i = 0; i < list.size(); i++) {
				Object[] item = (Object[]) list.get(i);
				menuId.append(((String) item[0]) + ";");
			}
		}

		// 存
		PbUtils.setAcuList(mActivity, menuId.toString());

		//adapter刷新
		menuAdapter.notifyDataSetChanged();
	}
	/**
	 * 更新界面信息的广播
	 * 
	 */
	private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Assumes the intent carries extras; getExtras() is dereferenced before any check.
			if (intent.getExtras().containsKey("data")) {
				@SuppressWarnings("unchecked")
				List<Object> data = (List<Object>) intent.getExtras()
						.getSerializable("data");
				if (tabIndex == 0) {
					updateMenuItems(data);
				}
			}
			// Every broadcast this receiver gets has this action, so the grid is always rebuilt
			// afterward, with addDbMenu reading the string updateMenuItems just saved.
			if (intent.getAction().equals("action.refresh.mine.info")) {
				loadMenuGrid();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        uiList.clear();
        wsbNum=0;
        // Unregisters the receiver last stored in refreshReceiver.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the applyItems collection and status chain on each resume until
		// buildGroupedUiList has cleared dbFirst.
		if(dbFirst){
			uiList.clear();
			wsbNum=0;
			applyItems.clear();
			if (AppSettings.getTargetCode().startsWith("10007")) {
				if (PbUtils.isLoggedInWithUser()) {
					List<Map<String,Object>> uiList = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
					for (Map<String,Object > map : uiList) {
						Set<Entry<String, Object>> entrySet = map.entrySet();
						for (Entry<String, Object> entry : entrySet) {
							if (entry.getKey().contains("申报")) {
								FunctionManager.collectMenuItems(applyItems,entry.getValue().toString(),1);
							}
						}
					}
					if (!GlobalVar.isZrr()) {
						queryApplyStatus();
					}
				}
			}
		}
	}
}
