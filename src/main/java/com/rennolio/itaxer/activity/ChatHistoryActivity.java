/*
 * Shows the message history of one consultation session, one page at a time. onCreate reads the
 * token and server user id from preferences and session_id from the intent, then opens a progress
 * dialog and requests the first page. The Volley success listener parses that page into
 * historyItems and posts message 1 to messageHandler. The handler closes the dialog and calls
 * fillChatList, which flattens each history entry into ChatItem rows appended to chatItems, the
 * list behind ChatAdapter. Pulling from the end raises pageNumber and repeats the request.
 * Clicking a list button plays or stops the audio for that row.
 */
package com.rennolio.itaxer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.adapter.ChatAdapter;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.ChatHistoryBean;
import com.rennolio.itaxer.bean.ChatItem;
import com.rennolio.itaxer.util.DialogHelper;
import com.rennolio.itaxer.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	// 头布局
	private ImageButton backButton;
	private TextView titleView;

	private EtaxApplication app;
	// Preferences
	private PrefsHelper prefs;

	// 用户验证信息
	private String accessToken;
	private String serverUserId;

	/**
	 * Starts at 1. Only the pull-to-refresh listener changes it, raising it by one before each
	 * load.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;

	// 当前会话ID
	private String sessionId;

	// 数据集合
	private List<ChatHistoryBean> historyItems = new ArrayList<ChatHistoryBean>();
	/**
	 * Grows across pages and is the list the adapter draws. fillChatList appends to it from the
	 * handler.
	 */
	private List<ChatItem> chatItems = new ArrayList<ChatItem>();

	// 列表组建
	private PullToRefreshListView listView;
	public ListView actualListView;
	private ChatAdapter adapter;
	private int selectedIndex = 0;

	// 进度提示框
	private ProgressDialog progressDialog;
	
	/**
	 * Replaced by a new MediaPlayer on each list-button click.
	 */
	private MediaPlayer player;

	// 数据加载消息句柄
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			DialogHelper.dismissProgressDialog(progressDialog);
			// Every message closes the progress dialog. Only what == 1, sent after a page was
			// parsed, fills the list.
			if (message.what == 1) {
				fillChatList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("chat_history_detail", "layout",
				getPackageName()));

		prefs = PrefsHelper.getInstance(getApplicationContext());
		// 获取用户密钥
		accessToken = prefs.getString("userToken");
		// 用户服务器端唯一编号
		serverUserId = prefs.getString("userServerId");
		app = (EtaxApplication) this.getApplication();
		
		// 获取上一个Activity传递的session_id
		Intent intent = this.getIntent();
		sessionId = intent.getStringExtra("session_id");

		initViews();

		// The dialog is closed only through messageHandler, which receives a message only after a
		// response with error_code 0 parses without an exception.
		progressDialog = DialogHelper.showProgressDialog(ChatHistoryActivity.this);
		loadHistory();
	}

	private void initViews() {
		// 列表
		listView = (PullToRefreshListView) findViewById(getResources().getIdentifier(
				"pull_refresh_list", "id", getPackageName()));
		// Pulling starts disabled. fillChatList switches it to PULL_FROM_END once enough rows
		// exist.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);

		// 填充数据集合
		adapter = new ChatAdapter(this, chatItems, new ListButtonClickHandler());
		actualListView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载下一页
				pageNumber = pageNumber + 1;
				loadHistory();
			}
		});

		// 头布局
		backButton = (ImageButton) findViewById(getResources().getIdentifier("btn_back",
				"id", getPackageName()));
		titleView = (TextView) findViewById(getResources().getIdentifier("tv_title", "id",
				getPackageName()));

		titleView.setText("咨询历史");

		backButton.setOnClickListener(this);
	}

	private void fillChatList() {
		// Stops the pull indicator before the new rows are added.
		listView.onRefreshComplete();

		// Each history entry adds one ChatItem per content part. For example, entries with 2, 1
		// and 2 parts append 5 items. fromTax is the opposite of isQuestion.
		for (int i = 0; i < historyItems.size(); i++) {
			for (int j = 0; j < historyItems.get(i).getContentList().size(); j++) {
				String type = historyItems.get(i).getContentList().get(j)
						.getType();
				ChatItem chatItem = new ChatItem();
				chatItem.setQuestionId(historyItems.get(i).getQuestionId());
				chatItem.setType(type);
				if (historyItems.get(i).isQuestion()) {
					chatItem.setFromTax(false);
				} else {
					chatItem.setFromTax(true);
				}
				// Content of types "2" and "3" is a path that gets the app domain prefixed through
				// UrlBuilder. Any other type is used as it stands.
				if ("2".equals(type) || "3".equals(type)) {
					// 获取图片或音频需要增加完整domain
					chatItem.setContent(UrlBuilder.buildUrl(app.getDomain(),
							historyItems.get(i).getContentList().get(j)
									.getContent()));
				} else {
					chatItem.setContent(historyItems.get(i).getContentList().get(j)
							.getContent());
				}
				chatItems.add(chatItem);
				// Called once per appended item, inside the inner loop.
				adapter.notifyDataSetChanged();
			}
		}

		// Counts ChatItem rows, not history entries. With pageSize 10, a first page whose entries
		// hold 10 or more parts enables loading more.
		if (chatItems.size() > 9) {
			// 打开下拉加载更多的功能
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
	}

	private void loadHistory() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_token", accessToken);
		parameters.put("user_id", serverUserId);
		parameters.put("session_id", sessionId);
		parameters.put("pagesize", String.valueOf(pageSize));
		parameters.put("pagenumber", String.valueOf(pageNumber));

		// A fresh pair of listeners is built for every request.
		RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
				UrlBuilder.buildUrl(app.getDomain(),
						"/v2/Tax/get_question_history_detail"),
				this.createSuccessListener(), this.createErrorListener(),
				parameters));
	}

	private Response.Listener<JSONObject> createSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A missing or mistyped field throws JSONException into the catch below, which
					// does nothing. In that case no message is posted and the pull indicator is
					// not stopped.
					int errorCode = response.getInt("error_code");
					if (0 == errorCode) {
						// 只保留当前页的数据
						historyItems = new ArrayList<ChatHistoryBean>();
						ChatHistoryBean chatHistory = null;
						JSONArray jsonArray = response.getJSONArray("content");
						for (int i = 0; i < jsonArray.length(); i++) {
							chatHistory = new ChatHistoryBean();
							JSONObject object = jsonArray.getJSONObject(i);
							chatHistory.setQuestionId(object.getString("ID"));
							// queContentList is read as a string and parsed by Gson into a
							// ChatContent array.
							chatHistory.setContentList((ChatHistoryBean.ChatContent[]) new Gson()
									.fromJson(
											object.getString("queContentList"),
											ChatHistoryBean.ChatContent[].class));
							chatHistory.setStatus(1);
							// 返回数据类型：0：问题，1：回答
							if ("0".equals(object.getString("type"))) {
								chatHistory.setQuestion(true);
							} else {
								chatHistory.setQuestion(false);
							}
							chatHistory.setReceiverName(object
									.getString("sessionTypeName"));
							// A value shaped like yyyy-MM-ddTHH:mm:ss.fff becomes "yyyy-MM-dd
							// HH:mm:ss", its first 19 characters. A shorter string makes substring
							// throw, which lands in the catch.
							chatHistory.setSendDate(object.getString("postTime")
									.replace("T", " ").substring(0, 19));
							historyItems.add(chatHistory);
						}
						// The list is filled through the handler rather than directly inside this
						// callback.
						Message message = messageHandler.obtainMessage();
						message.what = 1;
						messageHandler.sendMessage(message);
					} else {
						// A non-zero error_code only stops the pull indicator.
						listView.onRefreshComplete();
					}
				} catch (Exception e) {
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or server error only stops the pull indicator; the list and pageNumber
				// are left as they are.
				listView.onRefreshComplete();
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The button id is resolved by name at run time and compared with the clicked view's id.
		if (v.getId() == getResources().getIdentifier("btn_back", "id", getPackageName())) {
			finish();
			overridePendingTransition(
					getResources().getIdentifier("push_left_in", "anim", getPackageName()),
					getResources().getIdentifier("push_right_in", "anim", getPackageName()));
		}
	}

	/**
	 * Builds a MediaPlayer for the clicked row's content URL on every click and keeps it in
	 * player. "play" rewinds to 0 and starts it, and "stop" calls stop on it. index indexes
	 * chatItems.
	 */
	class ListButtonClickHandler implements ListBtnClickListener {
		@Override
		// index，为子节点的Index
		public void onListBtnClick(View view, String method, int index, int mainIndex) {
			player = MediaPlayer.create(getApplicationContext(), Uri.parse(chatItems.get(index).getContent()));
			player.setOnCompletionListener(new PlaybackCompletionListener());
			
			if ("play".equals(method)) {
				player.seekTo(0);
				player.start();
			}else if ("stop".equals(method)) {
				player.stop();
			}
		}
	}
	
	/**
	 * When playback ends, the rows are redrawn and the list scrolls to its last row, at getCount()
	 * - 1.
	 */
	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			adapter.notifyDataSetChanged();
			actualListView.setSelection(actualListView.getCount()-1);
		}
	 }
}
