/*
 * Builds one tab of the main menu. It reads the tab index from the fragment arguments, turns the
 * matching section of the stored permission JSON into a flat list of header strings and menu
 * entries, drops headers with nothing under them, and shows the result in a two-column grid where
 * headers span both columns. On the first tab it also fades the title bar in as the list scrolls
 * and wires the QR-scan and user-centre icons, whose visibility depends on the target code prefix.
 * A scan result comes back through onActivityResult and is either verified remotely as a real-name
 * token or passed on as a login session id.
 */
package com.zaldavan.gxydbs.module.root;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.smbs.ZcsyxyActivity;
import com.zaldavan.gxydbs.module.root.tyqx.smrz.SmrzFragment;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxEwmdlActivity;
import com.zaldavan.gxydbs.module.root.tyqx.yhzx.TyqxYhzxActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qrcode.MipcaActivityCapture;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuIndexPageFragment extends BaseFragment {

	/**
	 * 功能清单
	 */
	@ViewInject(R.id.rv_menu)
	private RecyclerView recyclerView;

	/**
	 * 二维码办理扫一扫按钮
	 */
	@ViewInject(R.id.iv_ewmdl)
	private ImageView ewmdlView;

	/**
	 * 标题栏
	 */
	@ViewInject(R.id.all_bar)
	private AutoLinearLayout barLayout;
	@ViewInject(R.id.tv_bartitle)
	private TextView barTitle;

	/**
	 * 个人中心入口
	 */
	@ViewInject(R.id.iv_grzx)
	private ImageView grzxView;
	/**
	 * 功能清单
	 */
	private List<Object> items = new ArrayList<>();

	/**
	 * 当前页的index，0为公众服务
	 */
	private int index = 0;

	/**
	 * 标题栏变色用到的
	 */
	private int scrollOffset = 0;

	private GlobalVar globalVar = GlobalVar.getInstance();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(
				R.layout.fragment_mainmenu_new_tax_one, null, true);
		ViewUtils.inject(this, view);
		try {
			// 得到Fragment传递值
			if (getArguments() != null) {
				// A missing key yields 0, so the fragment falls back to the first tab.
				index = getArguments().getInt("index");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fragment may keep this list when its view is rebuilt, so it is emptied here to avoid
		// duplicate entries.
		items.clear();
		loadMenu();
		if (index == 0) {
			barLayout.setVisibility(View.VISIBLE);
			barTitle.setText("公众服务");
			barLayout.setOnClickListener(null);
			// 标题栏渐变监听（动态设置View对象的透明度，从0%→100%，实现标题栏滚动变色）
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
					super.onScrolled(recyclerview, dx, dy);
					scrollOffset += dy; // 累加y值
					if (scrollOffset <= 0) {
						barLayout.setBackgroundColor(Color.argb((int) 0, 0,
								112, 234));
						barTitle.setTextColor(Color.argb(0, 255, 255, 255));
					} else if (scrollOffset > 0 && scrollOffset <= 480) {
						// Alpha grows linearly over the first 480 pixels: at an offset of 240,
						// scale is 0.5 and alpha is (int) 127.5 = 127, so the bar and title are
						// half visible.
						float scale = (float) scrollOffset / 480;
						float alpa = 255 * scale;
						barLayout.setBackgroundColor(Color.argb((int) alpa, 0,
								112, 234));
						barTitle.setTextColor(Color.argb((int) alpa, 255, 255,
								255));
					} else {
						barLayout.setBackgroundColor(Color
								.argb(255, 0, 112, 234));
						barTitle.setTextColor(Color.argb(255, 255, 255, 255));
					}
				}

			});

			// 二维码和个人中心入口控制
			String targetcode = AppSettings.getTargetCode();
			// 二维码扫一扫
			if (targetcode.startsWith("10004")) {
				ewmdlView.setVisibility(View.GONE);
			} else {
				ewmdlView.setVisibility(View.VISIBLE);
			}
			// 个人中心控制
			if (targetcode.startsWith("100002")) {
				grzxView.setVisibility(View.VISIBLE);
			} else {
				grzxView.setVisibility(View.GONE);
			}
			ewmdlView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mActivity, MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1);
				}
			});

			globalVar.getXtcs().getQYRXDH();
			grzxView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.nextActivity(TyqxYhzxActivity.class);
				}
			});
		} else {
			ewmdlView.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 加载功能清单
	 */
	private void loadMenu() {
		List<Map<String, Object>> datas = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
		// Throws if the permission list has fewer than index+1 elements. Each key becomes a
		// header, and FunctionManager.collectMenuItems adds that key's entries to the same list
		// after it.
		Map<String, Object> map = datas.get(index);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			items.add(entry.getKey());
			FunctionManager.collectMenuItems(items, entry.getValue().toString(),
					index);
		}

		// 设置RecyclerView的展示为二列网格模式 并把标题的占列数设为2
		final GridLayoutManager layoutManager = new GridLayoutManager(
				mActivity, 2);

		// 过滤无用的头部数据（比如该标题下面没有按钮的就不显示了）
		items = filterHeaders(items);

		// 开始设置占列数
		layoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

					@Override
					public int getSpanSize(int position) {
						if (items.get(position) instanceof String) {
							return 2;
						}
						return 1;
					}
				});

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new AutoRVMenuAdapter(mActivity, items));
	}

	/**
	 * Keeps every non-String item, and keeps a String header only when a next item exists and is
	 * not a String. For example, ["A", m1, "B", "C", m2, "D"] becomes ["A", m1, "C", m2]: "B" is
	 * followed by another header and "D" is last.
	 */
	private List<Object> filterHeaders(List<Object> itemsList) {
		List<Object> newItems = new ArrayList<>();
		for (int i = 0; i < itemsList.size(); i++) {
			Object itemObject = itemsList.get(i);
			if (itemObject instanceof String) {
				if (i + 1 != itemsList.size()) {
					itemObject = itemsList.get(i + 1);
					if (!(itemObject instanceof String)) {
						newItems.add(itemsList.get(i));
					}
				}
			} else {
				newItems.add(itemsList.get(i));
			}
		}
		return newItems;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			toast("未获取到二维码信息");
			return;
		}
		String result = data.getStringExtra("result");
		// For a result shaped like "SMRZ&token=abc&yhid=42", the second "&" part gives token "abc"
		// and the third gives yhid "42". Too few parts, or no "=", throws and ends in the toast
		// below. Both values are stored in static fields of SmrzFragment before verification.
		if (result.contains("SMRZ")) {// 实名认证
			try {
				String str = result.split("&")[1];
				SmrzFragment.token = str.split("=")[1];
				SmrzFragment.yhid = result.split("&")[2].split("=")[1];
				verifyToken(SmrzFragment.token);
			} catch (Exception e) {
				toast("未获取到二维码信息");
			}
		} else if (result.contains("DL")) {// 二维码登录
			if (PbUtils.isLoggedInWithUser()) {
				// The session id is the value after "=" in the first "&"-separated part. The next
				// screen receives it under "sessionid". If the user is not logged in, no screen
				// opens.
				String str = result.split("&")[0];
				String sessionid = str.split("=")[1];
				sessionid.replace("&", ">");
				Bundle bundle = new Bundle();
				bundle.putString("sessionid", sessionid);
				mActivity.nextActivity(YhqxEwmdlActivity.class, false, bundle);
			} else {
				toast("请先登陆");
			}
		}
	}

	// 验证token
	private void verifyToken(String token) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("s", "<token>" + TextUtils.htmlEncode(token) + "</token>");
		parameters.put("tranId", "DZSWJ_ZYYWQXGL_QDQXEWMHHZTCX");
		RemoteServiceInvoker.invokeService(true, "D6666", parameters,
				new ServiceResponseHandler(mActivity) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object obj) {
						AnimDialogHelper.dismiss();
						Map<String, Object> jkxxFHMap = (Map<String, Object>) obj;
						Object code = jkxxFHMap.get("code");
						if ("1".equals(code)) {

							SmrzFragment.isSM = true;
							Intent i = new Intent(mActivity,
									ZcsyxyActivity.class);
							startActivity(i);

						} else {
							toast("二维码无效");
							return;
						}

					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
							String errorMsg) {
						toast("网络异常");
					}

				});
	}
}
