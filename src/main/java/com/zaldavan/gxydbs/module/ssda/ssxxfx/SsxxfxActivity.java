/*
 * Shows two tabs, each backed by its own SsxxfxFragment that is created lazily with an "index" of
 * 0 or 1 and the "title" extra from the launching intent. onCreate binds the tab views
 * (startTimer), attaches the click listeners (initStatusBarPadding) and then opens tab 0. Each
 * click first clears both tabs' highlight (forceLogout), then showTab highlights the tapped tab
 * and, in one transaction, hides any existing fragment and either shows or adds the chosen one.
 * The two fragment fields remember what was added, so each tab's fragment is added once and after
 * that is only hidden or shown.
 */
package com.zaldavan.gxydbs.module.ssda.ssxxfx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

public class SsxxfxActivity extends BaseActivity implements View.OnClickListener {

	private View tabSbView, tabJkView;
	private RelativeLayout tabSb,tabJk;
	private TextView tabSbText1,tabSbText2,tabJkText1,tabJkText2;
	/**
	 * Both stay null until their tab is first shown; after that the same instance is reused, so
	 * re-selecting a tab does not add a second fragment.
	 */
	private Fragment sbFragment,jkFragment;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		inflateContentView(R.layout.activity_ssxxfx);

		if(getIntent().getExtras()!=null){
			// When there are no extras, title stays null and is passed on unchanged in both
			// fragments' arguments.
			title = getIntent().getExtras().getString("title");
			
		}
		// 绑定控件
		startTimer();
		// 设置点击事件
		initStatusBarPadding();
		// This must come after the view binding and the listener setup, because showTab changes
		// the tab views that those steps look up.
		showTab(0);
	}
	
	private void startTimer() {
		
		tabSb=(RelativeLayout) findViewById(R.id.tab_sb);
		tabSbText1=(TextView)findViewById(R.id.tab_sb_t1);
		tabSbText2=(TextView)findViewById(R.id.tab_sb_t2);
		tabSbView = findViewById(R.id.tab_sb_view);
		tabJk=(RelativeLayout)findViewById(R.id.tab_jk);
		tabJkText1=(TextView)findViewById(R.id.tab_jk_t1);
		tabJkText2=(TextView)findViewById(R.id.tab_jk_t2);
		tabJkView = findViewById(R.id.tab_jk_view);
		
	}
	
	private void initStatusBarPadding() {
		// 设置点击事件
		tabSb.setOnClickListener(this);
		tabJk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 点击效果恢复默认
		forceLogout();
		// 处理点击事件
		switch (v.getId()) {
		case R.id.tab_sb:
			showTab(0);
			break;
		case R.id.tab_jk:
			showTab(1);
			break;
		}
	}

	/**
	 * 切换tab
	 *
	 * @param idx
	 */
	private void showTab(int idx) {
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Hiding every fragment that already exists leaves only the chosen tab's fragment visible
		// once the transaction commits.
		hideFragments(ft);
		switch (idx) {
		case 0:
			// 显示点击效果
			tabSbView.setVisibility(View.VISIBLE);
			tabSbText1.setTextColor(getResources().getColor(R.color.T7));
			tabSbText2.setTextColor(getResources().getColor(R.color.T7));
			if (sbFragment == null) {
				sbFragment = new SsxxfxFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("index", 0);
				bundle.putString("title", title);
				sbFragment.setArguments(bundle);
				ft.add(R.id.contanier, sbFragment);
			} else {
				ft.show(sbFragment);
			}
			break;
		case 1:
			// 显示点击效果
			tabJkView.setVisibility(View.VISIBLE);
			tabJkText1.setTextColor(getResources().getColor(R.color.T7));
			tabJkText2.setTextColor(getResources().getColor(R.color.T7));
			if (jkFragment == null) {
				jkFragment = new SsxxfxFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("index", 1);
				bundle.putString("title", title);
				jkFragment.setArguments(bundle);
				ft.add(R.id.contanier, jkFragment);
			} else {
				ft.show(jkFragment);
			}
			break;
		default:
			break;
		}
		// Lets the switch commit even after the activity's state has been saved; a change made in
		// that window may not survive a state restore.
		ft.commitAllowingStateLoss();
		
	}
	
	/**
	 * 
	 * 功能描述：点击效果恢复默认
	 *
	 */
	private void forceLogout() {
		//申报
		tabSbView.setVisibility(View.INVISIBLE);
		tabSbText1.setTextColor(getResources().getColor(R.color.T3));
		tabSbText2.setTextColor(getResources().getColor(R.color.T3));
		//缴款
		tabJkView.setVisibility(View.INVISIBLE);
		tabJkText1.setTextColor(getResources().getColor(R.color.T3));
		tabJkText2.setTextColor(getResources().getColor(R.color.T3));
	
	}
	
	/**
	 * 隐藏所有Fragment
	 *
	 * @param ft
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (jkFragment != null) {
			ft.hide(jkFragment);
		}
		if (sbFragment != null) {
			ft.hide(sbFragment);
		}
		
	}

}
