/*
 * Loads a list of subscription items from a remote service, lets the user switch each item on or
 * off for one of two channels, and saves the list back. createViewImpl injects the views and calls
 * initViews, which sets up the RecyclerView and starts the load. The load callback refills
 * dataList and binds a new adapter. The two tabs flip ydxxSelected, which decides whether each row
 * reads and writes the item's "dx" key or its "ydbs" key. Rows change the maps inside dataList
 * directly, so a save sends every toggle from both tabs, and closing the success dialog reloads
 * the list from the server.
 */
package com.zaldavan.gxydbs.module.mine.wdxx;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySubscribeFragment extends BaseFragment {

	@ViewInject(R.id.tv_wdxx)
	private TextView tvWdxx;

	@ViewInject(R.id.tv_ydxx)
	private TextView tvYdxx;

	@ViewInject(R.id.fr_rv)
	private RecyclerView recyclerView;

	@ViewInject(R.id.fr_button_sure)
	private Button sureButton;

	@ViewInject(R.id.all_news)
	private AutoLinearLayout allNews;

	private subscribeAdapter adapter;
	/**
	 * The adapter holds this same list object. The load callback may replace it, so bindAdapter
	 * must run afterwards to hand the new list to a new adapter.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Read once from GlobalVar when the fragment is built. Its djxh goes into both the load
	 * request and the save request.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * false selects the "APP" tab, which uses the "ydbs" key; true selects the "短信" tab, which
	 * uses the "dx" key. The screen starts on the APP tab.
	 */
	private Boolean ydxxSelected = false;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		// Injection has to run before initViews, because initViews uses every injected view.
		ViewUtils.inject(this, view);

		initViews();
		return view;
	}

	private void initViews() {
		setTitle("我的订阅");
		mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
		mActivity.loadDataSuccess();

		sureButton.setText("保存");
		tvWdxx.setText("APP");
		tvYdxx.setText("短信");

		// The layout manager is set before the load starts, so the adapter bound later in the
		// callback already has one.
		initRecyclerView();
		loadSubscribeData();
	}

	private void loadSubscribeData() {
		AnimDialogHelper.alertProgressMessage(mActivity);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "DZSWJ.XXFW.XXZX.KHD.NSRXXDY.INITDYXX");
		// The payload is an XML fragment built by joining strings around the raw djxh value.
		params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");

		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object obj) {
						AnimDialogHelper.dismiss();
						// The list is cleared before parsing. If the response has no NsrDyxxGrid,
						// the cleared list stays in place and the screen shows no rows rather than
						// old ones.
						dataList.clear();

						Map<String, Object> resMap = (Map<String, Object>) obj;

						if (resMap.get("NsrDyxxGrid") != null) {
							dataList = JSONUtils.getListValue((Map<String, Object>) resMap.get("NsrDyxxGrid"), "NsrDyxx");
						}

						// The save button and the tab strip become visible only once a response
						// has arrived.
						sureButton.setVisibility(View.VISIBLE);
						allNews.setVisibility(View.VISIBLE);
						bindAdapter();
					}
				}
		);
	}

	@OnClick({R.id.tv_wdxx, R.id.tv_ydxx, R.id.fr_button_sure})
	public void onBtnClicks(View view) {
		switch (view.getId()) {
			case R.id.tv_wdxx: {
				// Tapping the tab that is already active does nothing. Otherwise the two tab
				// styles swap and a new adapter is bound, so every row shows the other channel's
				// key.
				if (ydxxSelected) {
					ydxxSelected = false;

					tvWdxx.setBackgroundResource(R.drawable.radius_blue_left_xpx);
					tvWdxx.setTextColor(mActivity.getResources().getColor(R.color.T6));
					tvYdxx.setBackgroundResource(R.drawable.radius_white_right_xpx);
					tvYdxx.setTextColor(mActivity.getResources().getColor(R.color.T1));

					bindAdapter();
				}
				break;
			}
			case R.id.tv_ydxx: {
				if (!ydxxSelected) {
					ydxxSelected = true;

					tvWdxx.setBackgroundResource(R.drawable.radius_white_left_xpx);
					tvWdxx.setTextColor(mActivity.getResources().getColor(R.color.T1));
					tvYdxx.setBackgroundResource(R.drawable.radius_blue_right_xpx);
					tvYdxx.setTextColor(mActivity.getResources().getColor(R.color.T6));

					bindAdapter();
				}
				break;
			}
			case R.id.fr_button_sure: {
				// The save sends the values currently held in dataList, which include toggles made
				// on both tabs because each tab writes its own key.
				saveSubscribeData();
				break;
			}
		}
	}

	private void saveSubscribeData() {
		AnimDialogHelper.alertProgressMessage(mActivity, "保存中");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "DZSWJ.XXFW.XXZX.KHD.NSRXXDY.SAVEDYXX");
		params.put("s", buildSaveXml());

		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object obj) {
						Map<String, Object> resMap = (Map<String, Object>) obj;

						// The server's msg is shown. Appending "" turns a missing msg into the
						// text "null". Reloading on the dialog click replaces local edits with the
						// server's state.
						AnimDialogHelper.alertSuccessMessage(mActivity, resMap.get("msg") + "",
								new AnimAlertDialog.OnAnimDialogClickListener() {
									@Override
									public void onClick(AnimAlertDialog animAlertDialog) {
										loadSubscribeData();
									}
								}
						);
					}
				}
		);
	}

	/**
	 * Each row becomes a map of ten copied keys wrapped in a one-entry map under "NsrDyxx". Other
	 * row keys, such as xxxlmc and the *Enable flags, are not sent. For example, two rows give a
	 * NsrDyxxGrid list of two wrappers, placed next to djxh in reqVO, and reqVO is what
	 * XmlUtils.toXml serializes.
	 */
	private String buildSaveXml() {
		Map<String, Object> SaveRoot = new HashMap<String, Object>();
		Map<String, Object> reqVO = new HashMap<String, Object>();
		List<Map<String, Object>> NsrDyxxGrid = new ArrayList<Map<String, Object>>();

		for (Map<String, Object> subItem : dataList) {
			Map<String, Object> NsrDyxx = new HashMap<String, Object>();
			Map<String, Object> NsrDyxxGridBean = new HashMap<String, Object>();
			NsrDyxx.put("xxxlDm", subItem.get("xxxlDm"));
			NsrDyxx.put("xxdyuuid", subItem.get("xxdyuuid"));
			NsrDyxx.put("djxh", subItem.get("djxh"));
			NsrDyxx.put("web", subItem.get("web"));
			NsrDyxx.put("khd", subItem.get("khd"));
			NsrDyxx.put("zzzd", subItem.get("zzzd"));
			NsrDyxx.put("ydbs", subItem.get("ydbs"));
			NsrDyxx.put("dx", subItem.get("dx"));
			NsrDyxx.put("dzyj", subItem.get("dzyj"));
			NsrDyxx.put("wst", subItem.get("wst"));
			NsrDyxxGridBean.put("NsrDyxx", NsrDyxx);

			NsrDyxxGrid.add(NsrDyxxGridBean);
		}

		reqVO.put("djxh", nsrdjxx.getDjxh());
		reqVO.put("NsrDyxxGrid", NsrDyxxGrid);

		SaveRoot.put("XxzxNsrXtxxDySaveDyReqVO", reqVO);

		return XmlUtils.toXml(reqVO);
	}

	private void initRecyclerView() {
		final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
		recyclerView.setLayoutManager(manager);
	}

	private void bindAdapter() {
		// A new adapter is built each time, so the RecyclerView binds every row again under the
		// current tab.
		adapter = new subscribeAdapter(mActivity, dataList);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Each row shows the item's xxxlmc and a switch that is on only when the current channel's key
	 * equals "1". The switch ignores direct taps; taps on its surrounding layout change the value.
	 */
	private class subscribeAdapter extends RecyclerView.Adapter<subscribeAdapter.ViewHolder> {

		private Context context;
		private List<Map<String, Object>> data;

		public subscribeAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_mysubscribe, parent, false);
			final ViewHolder viewHolder = new ViewHolder(view);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			final Map<String, Object> item = data.get(position);

			holder.nameText.setText(WdsbUtils.toNonNullString(item.get("xxxlmc")));

			// Appending "" turns a missing key into "null", which does not equal "1", so the
			// switch shows off.
			String subValue = "";
			if (ydxxSelected) {
				subValue = item.get("dx") + "";
			} else {
				subValue = item.get("ydbs") + "";
			}
			final Boolean checked = subValue.equals("1");

			holder.switchLayout.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String enable = "";
							String subItem = "";
							// ydxxSelected is read when the row is tapped, not when it is bound.
							if (ydxxSelected) {
								enable = WdsbUtils.toNonNullString(item.get("dxEnable"));
								subItem = "dx";
							} else {
								enable = WdsbUtils.toNonNullString(item.get("ydbsEnable"));
								subItem = "ydbs";
							}

							// A row can change only when its dxEnable or ydbsEnable value is "1".
							// For example, with ydbs "1" and ydbsEnable "1", a tap writes "0" into
							// the shared map and turns the switch off without notifying the
							// adapter.
							if (enable.equals("1")) {
								if (item.get(subItem).equals("1")) {
									item.put(subItem, "0");
									holder.remindSwitch.setChecked(false);
								} else {
									item.put(subItem, "1");
									holder.remindSwitch.setChecked(true);
								}
							} else {
								MySubscribeFragment.this.toast("该项不可编辑");
							}
						}
					}
			);

			holder.remindSwitch.setChecked(checked);
			// Making the switch unclickable keeps clicks on switchLayout, so the switch cannot
			// change without the map changing too.
			holder.remindSwitch.setClickable(false);
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private View itemView;
			private TextView nameText;
			private ImageView icon;
			private ColorSwitchButton remindSwitch;
			private AutoLinearLayout switchLayout;

			public ViewHolder(View view) {
				super(view);
				itemView = view;
				nameText = (TextView) itemView.findViewById(R.id.tv_subscribe_name);
				icon = (ImageView) itemView.findViewById(R.id.iv_subscribe);
				remindSwitch = (ColorSwitchButton) itemView.findViewById(R.id.cb_remind);
				switchLayout = (AutoLinearLayout) itemView.findViewById(R.id.ll_switchbutton);
			}
		}
	}
}
