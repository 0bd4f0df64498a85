/*
 * Shows downloads on a two-page ViewPager, with the unfinished list on page 0 and the finished
 * list on page 1, and two tabs that switch pages and mirror the current page through setSelected.
 * removeWatermark builds the fragments and the adapter once the pager exists. Its page-change
 * listener routes both swipes and tab clicks into selectTab. A receiver registered in onCreate and
 * removed in onDestroy forwards each DOWNLOADCHANGE broadcast to the attached pages through
 * DownloadProgress.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DownloadInfo;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;

import java.util.ArrayList;

/**
 * 下载界面
 * 
 */
public class DownloadActivity extends BaseFragmentActivity {

	private View unfinishedTab;// 未完成
	private View finishedTab;// 已完成

	private ViewPager viewPager;

	private DownloadProgress currentFragment = null; // 当前界面
	// 当前内容改变
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The changed record arrives under the "info" extra and is passed on as is, so it is
			// null when the extra is absent.
			DownloadInfo info = (DownloadInfo) intent
					.getSerializableExtra("info");
			try {
				if (fragments != null) {
					for (Fragment fragment : fragments) {
						// Pages not attached to the activity are skipped, and any failure, such as
						// a page that is not a DownloadProgress, is caught and logged below.
						if (fragment.isAdded()) {
							((DownloadProgress) fragment).onDownloadChange(info);
						}
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};
	// 标签点击
	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tab clicks only move the pager; the highlight changes afterwards, when the
			// page-change listener calls selectTab.
			if (R.id.tab_1 == v.getId()) {
				viewPager.setCurrentItem(0);
			} else if (R.id.tab_2 == v.getId()) {
				viewPager.setCurrentItem(1);
			}
		}
	};

	private DownloadFinishFragment finishFragment = null;
	private DownloadUnFinishFragment unFinishFragment = null;

	@NotProguard
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orm_widget_download_main);
		unfinishedTab = findViewById(R.id.tab_1);
		unfinishedTab.setOnClickListener(tabClickListener);
		unfinishedTab.setSelected(true);

		finishedTab = findViewById(R.id.tab_2);
		finishedTab.setOnClickListener(tabClickListener);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Must run after viewPager is looked up, because it sets the adapter on it. It also
		// creates unFinishFragment, which the next line reads.
		removeWatermark();
		currentFragment = unFinishFragment;
		registerReceiver(downloadReceiver, new IntentFilter(
				DownloadManager.DOWNLOADCHANGE));
		// A tab_type of 1 opens on the finished page. Any other value, or no extra, stays on page
		// 0, whose tab is already marked selected above.
		if (getIntent().getIntExtra("tab_type", 0) == 1) {
			viewPager.setCurrentItem(1);
		}

		// 标题
		String tabTitle = getIntent().getStringExtra("tab_title");
		// Falls back to the cw_download_title resource string when StringUtils.isNull holds for
		// the extra.
		if (StringUtils.isNull(tabTitle)) {
			tabTitle = ResUtils.getRes(this).getString("cw_download_title");
		}
		setRLTitle(tabTitle);
		setLeftBtnShow(true);
		getLeftLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRLActivity().finish();
			}
		});
	}

	@NotProguard
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(downloadReceiver);
	}

	/**
	 * Index 0 highlights the unfinished tab; any other index, such as 1, highlights the finished
	 * tab and makes finishFragment current.
	 */
	private void selectTab(int index) {
		if (index == 0) { // 未完成
			unfinishedTab.setSelected(true);
			finishedTab.setSelected(false);
			currentFragment = unFinishFragment;
		} else { // 已完成
			finishedTab.setSelected(true);
			unfinishedTab.setSelected(false);
			currentFragment = finishFragment;
		}
	}

	/**
	 * 创建页面及适配器
	 */
	private void removeWatermark() {
		// An existing list is cleared rather than replaced, so an adapter already holding this
		// list object sees the new pair of fragments.
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		} else {
			fragments.clear();
		}
		finishFragment = new DownloadFinishFragment();
		unFinishFragment = new DownloadUnFinishFragment();
		// The order in which pages are added fixes their positions: unfinished at 0 and finished
		// at 1, which matches the tab ids handled in tabClickListener.
		fragments.add(unFinishFragment);
		fragments.add(finishFragment);
		if (pagerAdapter == null) {
			pagerAdapter = new FragPagerAdapter(getSupportFragmentManager(),fragments);
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				selectTab(arg0);
			}
		});
	}

	private FragPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;

	class FragPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;
		private ArrayList<Fragment> fragments;

		public FragPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentManager = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
}
