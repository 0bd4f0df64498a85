/*
 * Shows a grid of region labels and, when one is tapped, opens that region's web page in
 * HtmlActivity. createViewImpl inflates the layout, injects the label fields and then shortens the
 * long names onto two lines. OnbtnClick turns the tapped view id into a region name.
 * openRegionPage looks that name up in mregionTable and either starts HtmlActivity with "url" and
 * "title" extras or shows a toast when the region has no URL. The url field carries the found
 * address from the lookup to the launch and is cleared after every call.
 */
package com.zaldavan.gxydbs.module.ggfw.bsdt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 新疆各地区入口，点击后打开对应地区的网页
 */
public class BsdtxjFragment extends BaseFragment {


	/**
	 * Only the eight labels whose text setRegionLabels rewrites are kept as fields; the other
	 * clickable ids are reached only through the OnClick list.
	 */
	@ViewInject(R.id.tv_bsdt_kzlskekzzz)
	TextView tv_bsdt_kzlskekzzz;
	@ViewInject(R.id.tv_bsdt_betlmgzzz)
	TextView tv_bsdt_betlmgzzz;
	@ViewInject(R.id.tv_bsdt_byglmgzzz)
	TextView tv_bsdt_byglmgzzz;
	@ViewInject(R.id.tv_bsdt_aksdq)
	TextView tv_bsdt_aksdq;
	@ViewInject(R.id.tv_bsdt_tcdq)
	TextView tv_bsdt_tcdq;
	@ViewInject(R.id.tv_bsdt_altdq)
	TextView tv_bsdt_altdq;
	@ViewInject(R.id.tv_bsdt_tlfdq)
	TextView tv_bsdt_tlfdq;
	@ViewInject(R.id.tv_bsdt_ksdq)
	TextView tv_bsdt_ksdq;

	/**
	 * Each row is {number, name, URL}; openRegionPage matches the name column exactly against the
	 * string chosen in OnbtnClick, and an empty URL marks a region without a page.
	 */
	private Object[][] mregionTable = new Object[][]{
			{0, "铁门关", ""},
			{10, "石河子市", "http://www.xjds.gov.cn/n386/n481/c723224/content.html"},
			{11, "克拉玛依市", "http://www.xjds.gov.cn/n386/n481/c723219/content.html"},
			{12, "博尔塔拉蒙古自治州", "http://www.xjds.gov.cn/n386/n481/c723209/content.html"},
			{13, "阿拉尔", "http://www.xjds.gov.cn/n386/n481/c723189/content.html"},
			{14, "图木舒克", "http://www.xjds.gov.cn/n386/n481/c723184/content.html"},
			{15, "克孜勒苏柯尔克孜自治州", "http://www.xjds.gov.cn/n386/n481/c723179/content.html"},
			{16, "五家渠市", "http://www.xjds.gov.cn/n386/n481/c723234/content.html"},
			{17, "乌鲁木齐", "http://www.xjds.gov.cn/n386/n481/c723254/content.html"},
			{18, "北屯市", "http://www.xjds.gov.cn/n386/n481/c723239/content.html"},
			{19, "塔城地区", "http://www.xjds.gov.cn/n386/n481/c723214/content.html"},
			{20, "阿勒泰地区", "http://www.xjds.gov.cn/n386/n481/c723229/content.html"},
			{21, "昌吉州", "http://www.xjds.gov.cn/n386/n481/c723244/content.html"},
			{22, "伊犁州", "http://www.xjds.gov.cn/n386/n481/c723199/content.html"},
			{23, "哈密地区", "http://www.xjds.gov.cn/n386/n481/c723249/content.html"},
			{24, "吐鲁番地区", "http://www.xjds.gov.cn/n386/n481/c723204/content.html"},
			{25, "阿克苏地区", "http://www.xjds.gov.cn/n386/n481/c723194/content.html"},
			{26, "喀什地区", "http://www.xjds.gov.cn/n386/n481/c723174/content.html"},
			{27, "巴音郭楞蒙古自治州", "http://www.xjds.gov.cn/n386/n481/c723164/content.html"},
			{28, "和田地区", "http://www.xjds.gov.cn/n386/n481/c723169/content.html"}

	};

	/**
	 * Holds the URL found by the latest lookup; openRegionPage resets it to "" so a later failed
	 * lookup cannot reuse an earlier address.
	 */
	String url = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_bsdtxj, null);
		try {
			// The title argument is optional, and any exception while reading it is printed so the
			// view is still built.
			if (getArguments() != null) {
				setTitle(getArguments().getString("title"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Injection must run before setRegionLabels, or the label fields are still null when their
		// text is set.
		ViewUtils.inject(this, inflate);
		setRegionLabels();
		return inflate;
	}
	
	/**
	 * The line breaks split long names across two lines so they fit inside their labels.
	 */
	private void setRegionLabels() {
		tv_bsdt_kzlskekzzz.setText("克孜勒苏柯尔\n克孜自治州");
		tv_bsdt_betlmgzzz.setText("博尔塔拉蒙\n古自治州");
		tv_bsdt_tcdq.setText("塔城\n地区");
		tv_bsdt_aksdq.setText("阿克苏\n地区");
		tv_bsdt_altdq.setText("阿勒泰\n地区");
		tv_bsdt_tlfdq.setText("吐鲁番\n地区");
		tv_bsdt_ksdq.setText("喀什\n地区");
		tv_bsdt_byglmgzzz.setText("巴音郭楞蒙古\n自治州");
	}

	/**
	 * Each id here needs a matching case in the switch below; an id without a case is ignored.
	 */
	@OnClick({ R.id.tv_bsdt_tmsk, R.id.tv_bsdt_kzlskekzzz, R.id.tv_bsdt_shzs, R.id.tv_bsdt_cjz,
			R.id.tv_bsdt_betlmgzzz, R.id.tv_bsdt_byglmgzzz, R.id.tv_bsdt_aksdq, R.id.tv_bsdt_wlmq,
			R.id.tv_bsdt_bts, R.id.tv_bsdt_ylz, R.id.tv_bsdt_klmys, R.id.tv_bsdt_htdq,
			R.id.tv_bsdt_tmg, R.id.tv_bsdt_tlfdq, R.id.tv_bsdt_hmdq, R.id.tv_bsdt_ksdq,
			R.id.tv_bsdt_wjqs, R.id.tv_bsdt_tcdq, R.id.tv_bsdt_altdq,
			R.id.tv_bsdt_ale })
	public void OnbtnClick(View v){
		// Every name passed on must equal a name in mregionTable character for character; a
		// mismatch finds no URL and ends in the toast.
		switch (v.getId()) {
			case R.id.tv_bsdt_tmsk:
				openRegionPage("图木舒克");
				break;
			case R.id.tv_bsdt_kzlskekzzz:
				openRegionPage("克孜勒苏柯尔克孜自治州");
				break;
			case R.id.tv_bsdt_ale:
				openRegionPage("阿拉尔");
				break;
			case R.id.tv_bsdt_shzs:
				openRegionPage("石河子市");
				break;
			case R.id.tv_bsdt_cjz:
				openRegionPage("昌吉州");
				break;
			case R.id.tv_bsdt_betlmgzzz:
				openRegionPage("博尔塔拉蒙古自治州");
				break;
			case R.id.tv_bsdt_byglmgzzz:
				openRegionPage("巴音郭楞蒙古自治州");
				break;
			case R.id.tv_bsdt_aksdq:
				openRegionPage("阿克苏地区");
				break;
			case R.id.tv_bsdt_wlmq:
				openRegionPage("乌鲁木齐");
				break;
			case R.id.tv_bsdt_bts:
				openRegionPage("北屯市");
				break;
			case R.id.tv_bsdt_ylz:
				openRegionPage("伊犁州");
				break;
			case R.id.tv_bsdt_klmys:
				openRegionPage("克拉玛依市");
				break;
			case R.id.tv_bsdt_htdq:
				openRegionPage("和田地区");
				break;
			// The table row for this name has an empty URL, so this tap shows the toast.
			case R.id.tv_bsdt_tmg:
				openRegionPage("铁门关");
				break;
			case R.id.tv_bsdt_tlfdq:
				openRegionPage("吐鲁番地区");
				break;
			case R.id.tv_bsdt_hmdq:
				openRegionPage("哈密地区");
				break;
			case R.id.tv_bsdt_ksdq:
				openRegionPage("喀什地区");
				break;
			case R.id.tv_bsdt_wjqs:
				openRegionPage("五家渠市");
				break;
			case R.id.tv_bsdt_tcdq:
				openRegionPage("塔城地区");
				break;
			case R.id.tv_bsdt_altdq:
				openRegionPage("阿勒泰地区");
				break;
	
		}
	}

	/**
	 * For example, "石河子市" matches a row with a URL, so HtmlActivity opens with that URL and the
	 * name as its title, while "铁门关" leaves url empty and shows "建设中".
	 */
	private void openRegionPage(String title){
		for (Object[] objects : mregionTable) {
			if(objects[1].equals(title)){
				// A matching row with an empty URL is skipped and the search continues; the loop
				// stops at the first match that has a URL.
				if(!objects[2].toString().isEmpty()) {
					url = (String) objects[2];
					break;
				}
			}

		}
		if (!url.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title",title);
			mActivity.nextActivity(HtmlActivity.class,false,bundle);
		} else {
			toast("建设中");
		}
		// Cleared here, after either branch, so each call starts again from an empty url.
		url="";
	}

}
