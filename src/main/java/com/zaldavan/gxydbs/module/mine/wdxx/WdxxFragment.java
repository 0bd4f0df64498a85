package com.zaldavan.gxydbs.module.mine.wdxx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息
 */
public class WdxxFragment extends BaseFragment implements CallBackAddress {


	private SimpleDateFormat myFmt = DateUtils.dateTimeFormat;
	@ViewInject(R.id.wdxx_fragment_srf)
	private MaterialRefreshLayout refreshLayout;
	@ViewInject(R.id.lv_wdxx)
	private ListView mListView;
	// 消息数据
	private List<Map<String, Object>> messages;
	private BroadcastReceiver broadcastReceiver;
	private int clickPosition;

	/**
	 * 需要的字段
	 */
	private String sendtimeKey = "fssj";// 发送时间
	private String sendmanagerKey = "fsjgmc";// 发送机关名称
	private String content = "xxnr";// 内容
	private String alreadyCheck = "ydbz";// 已读标识字段
	private String title = "xxbt";// 消息标题字段
	private String senderNameKey = "fsrymc";// 发送人员名称
	private String getgridkey = "QueryMyxxGrid";
	private String getlistkey = "QueryMyxxLb";
	private WdxxAdapter myAdapter;
	// 纳税人登记信息
	private Nsrdjxx taxpayer = GlobalVar.getInstance().getNsrdjxx();
	private int selectItem = -1;

	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menuone_wd_wdxx,
				container, false);
		ViewUtils.inject(this, view);
		refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				loadData();
			}
		});
//		初始化消息小类代码项
		InternewPostGet.loadDmDataWithList(getActivity(), "PT_XX_DM_XXXL",
				"pt_xx_dm_xxxl", "", WdxxFragment.this, "fpzl");
		Bundle b = mActivity.getIntent().getExtras();// 得到传过来的bundle
		if (null != b && b.getString("title") != null) {
			setTitle(b.getString("title"));
		} else {
			setTitle("我的消息");
		}
		// Retry repeats the same server-time then query sequence as loadData, but always shows the
		// progress dialog first.
		mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

			@Override
			public void onRetry() {
				AnimDialogHelper.alertProgressMessage(mActivity);
				DateUtils.getServerDateTime(mActivity, new ServerTimeListener() {
					private String senddate;

					@Override
					public void onServerTime(String time) {
						// 从网络获取当前系统时间
						Calendar nowTime = Calendar.getInstance();
						try {
							// 当前系统时间
							nowTime.setTime(myFmt.parse(time));
							// 一个月前的时间
							nowTime.add(Calendar.MONTH, -1);
							senddate = myFmt.format(nowTime.getTime());
							queryMessages(senddate, time);
						} catch (Exception e) {
							loadDataError();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String msg) {
						loadDataError();
					}
				});// 获取当前网络时间
			}
		});
		AnimDialogHelper.alertProgressMessage(mActivity);
		loadData();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (messages != null && messages.size() > 0) {
					Map<String, Object> map = messages.get(position);
					Bundle b = new Bundle();
					b.putString("id", "");
					b.putString("xxph", PbUtils.getStringFromMap(map, "xxph"));
					b.putString("title", PbUtils.getStringFromMap(map, sendmanagerKey));
					b.putString("manager", PbUtils.getStringFromMap(map, sendmanagerKey));
					// A missing send time throws here, since toString is called directly.
					b.putString("time", formatTime(map.get(sendtimeKey)
							.toString()));
					b.putString("mc", PbUtils.getStringFromMap(map, sendmanagerKey));
					b.putString("ydbz", PbUtils.getStringFromMap(map, "ydbz"));
					Intent intent = new Intent(mActivity, WdxxDetailsActivity.class);
					intent.putExtra("id", b);
					mActivity.startActivity(intent);
					// Remembered so the read broadcast knows which row was opened; it stays the
					// last tapped position even if the list is reloaded.
					clickPosition = position;
				}
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaldavan.gxydbs.module.mine.wdxx");
		broadcastReceiver = new WdxxBroadcastReceiver();
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				broadcastReceiver, filter);
		return view;
	}

	/**
	 * 加载消息
	 */
	private void loadData() {
		if (taxpayer != null) {
			// Server time is used instead of the device clock so the one-month window does not
			// depend on the phone's date setting.
			DateUtils.getServerDateTime(mActivity, new ServerTimeListener() {
				private String senddate;

				@Override
				public void onServerTime(String time) {
					// 从网络获取当前系统时间
					Calendar nowTime = Calendar.getInstance();
					try {
						// 当前系统时间
						nowTime.setTime(myFmt.parse(time));
						// 一个月前的时间
						nowTime.add(Calendar.MONTH, -1);
						senddate = myFmt.format(nowTime.getTime());
						queryMessages(senddate, time);
					} catch (Exception e) {
						loadDataError();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String msg) {
					loadDataError();
				}
			});// 获取当前网络时间
		} else {
			// Without registration data there is nothing to query, so the progress dialog opened
			// before loading is closed here.
			AnimDialogHelper.dismiss();
		}
	}

	/**
	 * 查询我的消息
	 */
	private void queryMessages(String fromDate, String toDate) {
		final String djxh = taxpayer.getDjxh();

		// An empty registration number sends no request, so the progress dialog and refresh
		// spinner stay as they are.
		if (!TextUtils.isEmpty(djxh)) {
			Map<String, String> params = new HashMap<String, String>();

			StringBuilder sb = new StringBuilder();
			sb.append("  <djxh>" + djxh + "</djxh>");
			sb.append("<khdxtid>DZSWJAPP</khdxtid>");
			sb.append("<qddm>SJD</qddm>");
			sb.append("<fbrqq>").append(fromDate).append("</fbrqq>");
			sb.append("<fbrqz></fbrqz>");
			sb.append("<ydbz></ydbz>");

			params.put("s", sb.toString());
			params.put("tranId", "DZSWJ.ZHGLXT.XXFW.TZGG.QUERYXX");
			RemoteServiceInvoker.invokeService("D6666", params,
					new ServiceResponseHandler(mActivity) {

						@Override
						public void handleResult(Object result) {
							// Stops the pull-to-refresh animation whether the load came from a
							// pull, a retry or the first open.
							refreshLayout.finishRefresh();
							AnimDialogHelper.dismiss();
							// 得到消息结果
							Map<String, Object> res = (Map<String, Object>) result;

							Map<String, Object> content = (Map<String, Object>) res
									.get(getgridkey);

							if (content != null) {
								messages = JSONUtils.getListValue(content,
										getlistkey);// 消息列表
								updateReadStates(messages);
								showMessages(messages);// 构造我的消息
							} else {
								// A response without the grid means no messages; the old list is
								// cleared so stale rows are not left on screen.
								loadDataNull();
								if (messages != null) {
									messages.clear();
									myAdapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void handleError(RemoteServiceInvokeError error,
												String msg) {
							super.handleError(error, msg);
							loadDataError();
							AnimDialogHelper.dismiss();
						}
					});
		}
	}

	/**
	 * 显示所有消息
	 */
	private void showMessages(List<Map<String, Object>> messages2) {
		// The adapter keeps the list it was first given; a reload replaces the messages field with
		// a new list, so later refreshes only notify the old adapter and the rows it shows stay
		// those of the first list.
		if (myAdapter == null) {
			myAdapter = new WdxxAdapter(mActivity, messages2);
		} else {
			myAdapter.notifyDataSetChanged();
		}
		mListView.setAdapter(myAdapter);
	}

	private void updateReadStates(List<Map<String, Object>> messages) {
		for (int i = 0; i < messages.size(); i++) {
			// Keys are list positions, so this map must be rebuilt whenever the message list is
			// replaced; a missing "ydbz" value throws here.
			if (messages.get(i).get("ydbz").toString()
					.equalsIgnoreCase("Y")) {
				map.put(i, true);
			} else {
				map.put(i, false);
			}
		}
	}

	private String formatTime(String time) {
		String formatTime = "";
		try {
			// Parsing and reformatting normalises the server text to the shared date-time pattern;
			// unparseable input yields an empty string.
			formatTime = myFmt.format(myFmt.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatTime;
	}

	/**
	 * Filled asynchronously by callBack and read by the adapter on every row, so titles can appear
	 * only after a later redraw.
	 */
	private List<Map<String, Object>> fplist = new ArrayList<Map<String, Object>>();

	@Override
	public void callBack(Map<String, Object> map, String path) {
		// The code-table response is round-tripped through JSON so nested values become plain maps
		// and lists before the casts below; each "value" entry carries its own "data" list, all
		// appended to one table.
		Map<String, Object> data = JSONUtils.parseMap(JSONUtils.toJson(map));
		ArrayList<Map<String, Object>> listvalue = (ArrayList<Map<String, Object>>) data.get("value");
		for (Map<String, Object> mp : listvalue) {
			ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) mp.get("data");
			fplist.addAll(list);
		}
	}


	@Override
	public void onDestroyView() {
		// The local receiver is registered in createViewImpl, so it must be removed here to avoid
		// leaking the fragment.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(broadcastReceiver);
		super.onDestroyView();
	}

	class WdxxAdapter extends BaseAdapter {

		private List<Map<String, Object>> messages;
		private Context context;
		private LayoutInflater inflater;

		public WdxxAdapter(Context context, List<Map<String, Object>> messages) {
			this.messages = messages;
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 列表持有者
		 *
		 */
		public class ViewHolder {
			TextView time;// 时间
			TextView content;// 内容
			TextView readornot;// 已读未读标识
			TextView manager;// 管理人
			TextView title;//系统消息title
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder ;
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(
						R.layout.list_item_wd_wdxx, null);
				// 时间
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_chat_time);
				// 内容
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_chat_content);
				// 是否已阅状态
				holder.readornot = (TextView) convertView
						.findViewById(R.id.tv_wdxx_ydbz);
				// 负责人
				holder.manager = (TextView) convertView
						.findViewById(R.id.tv_manager_name);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_wdxx_xxbt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> item = messages.get(position);

			if (null != item) {
				// 时间
				holder.time.setText(formatTime(
						item.get(sendtimeKey).toString()).replace("/", "-"));
				// 发送机关名称
				holder.manager.setText(item.get(sendmanagerKey).toString());
				// 内容
				holder.content.setText(Html.fromHtml(PbUtils.getStringFromMap(item,
						content)));
				String xxlb ="";
				// Concatenating onto an empty string turns a missing category code into the text
				// "null" instead of throwing.
				xxlb = xxlb+item.get("xxxlDm");
				String titString="";
				// The category title is looked up in the code table loaded by callBack; if that
				// table has not arrived yet or has no matching code, the title stays empty. With
				// duplicate codes the last match wins.
				for(int i=0;i<fplist.size();i++){
					if(xxlb.equals(fplist.get(i).get("code")+"")){
						titString=fplist.get(i).get("text")+"";
					}
				}
				holder.title.setText(titString);
				// Read state comes from the position-keyed map filled by updateReadStates, not
				// from the item itself, so a broadcast can flip it without reloading; unboxing
				// throws if the map has no entry for this position.
				if (map.get(position)) {
					holder.readornot.setVisibility(View.GONE);
				} else {
					holder.readornot.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}



	}

	class WdxxBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver fires after a detail screen reports a read; it marks the last tapped
			// row as read locally, and only refreshes the list when that row was still unread, so
			// repeat broadcasts cost nothing.
			if (!map.get(clickPosition)) {
				map.put(clickPosition, true);
				myAdapter.notifyDataSetChanged();
			}
		}

	}

}
