/*
 * Runs a one-to-one chat screen: it posts typed questions, uploads photos and voice clips, and
 * merges replies pushed by a polling service into one list. onCreate reads the user's credentials
 * from preferences and sends a first create-question request with empty content. Every network
 * response and every broadcast reply is routed to messageHandler, which updates the list and, on
 * its first message, starts ReplyPollingService. Text, images and voice all pass their payload
 * through the shared content, imageFile, fileType and voiceTime fields, so each upload path must
 * set them before calling uploadFile. The receiver is registered only between onResume and
 * onPause, and the service is stopped in finish and onDestroy.
 */
package com.rennolio.itaxer.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.adapter.ChatAdapter;
import com.rennolio.itaxer.audiorecorder.RecordListener;
import com.rennolio.itaxer.audiorecorder.VoiceRecorder;
import com.rennolio.itaxer.net.FileUploadRequest;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.ChatHistoryBean;
import com.rennolio.itaxer.bean.ChatItem;
import com.rennolio.itaxer.bean.ChatMsgBean;
import com.rennolio.itaxer.service.ReplyPollingService;
import com.rennolio.itaxer.util.AppConfig;
import com.rennolio.itaxer.util.BitmapUtil;
import com.rennolio.itaxer.util.DialogHelper;
import com.rennolio.itaxer.util.FileUtil;
import com.rennolio.itaxer.util.PrefsHelper;
import com.rennolio.itaxer.util.ServiceUtil;
import com.rennolio.itaxer.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity handles clicks and touches on its own buttons, so the view checks in onClick and
 * onTouch decide which control fired.
 */
public class ChatOnlineActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private ImageButton voiceSendButton, voiceInputButton, backButton,
			sendButton;
	private EditText messageInput;
	private ChatAdapter chatAdapter;
	private ListView listView;
	/**
	 * hasInputText follows the text watcher and decides whether the send button posts text or
	 * opens the attach menu; voiceMode says whether the hold-to-talk button or the text field is
	 * showing.
	 */
	private boolean hasInputText, voiceMode;
	/**
	 * Receives the date of a create-question response, parsed as a long, when that response has an
	 * empty question id.
	 */
	private Long timestamp;
	private EtaxApplication app;
	private InputMethodManager inputMethodManager;
	private RelativeLayout recordVoiceTip;
	private ProgressDialog progressDialog;
	private MediaPlayer mediaPlayer;
	private VoiceRecorder voiceRecorder;
	/**
	 * Holds the last successful create-question response, which handleStep(1) reads.
	 */
	private ChatMsgBean chatMessage;
	private String content, voiceTime, titleText, accessToken, userServerId,
			taxId, cityId; // 消息内容
	/**
	 * sendMode is sent as the handler's message code after a create-question response (1 means
	 * text was sent, 2 means the attach menu was opened); fileType is sent to the upload endpoint,
	 * 1 for images and 2 for voice.
	 */
	private int sendMode, fileType;
	/**
	 * Guards the polling-service start so it happens once until finish or onDestroy clears it.
	 */
	private boolean serviceStarted;
	private TextView titleView;
	private ImageView consultView;
	private PopupWindow menuPopup;
	/**
	 * messageList is the adapter's backing list; chatData holds the latest batch of replies from
	 * the service before it is merged.
	 */
	private List<ChatItem> messageList;
	private List<ChatHistoryBean> chatData;
	/**
	 * The error listener dismisses the progress dialog only while this is true.
	 */
	private boolean pending;
	/**
	 * The file the next uploadFile call sends; it is set by the camera, gallery and voice paths.
	 */
	private File imageFile;
	private PrefsHelper prefs;
	private static final String storagePath = AppConfig.ROOT_PATH
			+ AppConfig.IMAGE_PATH;

	/**
	 * sendMode starts at 1, so the response to the first request in onCreate is handled by
	 * handleStep(1).
	 */
	public ChatOnlineActivity() {
		this.content = "";
		this.voiceTime = "0";
		this.sendMode = 1;
		this.fileType = 1;
		this.serviceStarted = false;
		this.messageList = new ArrayList<ChatItem>();
		this.chatData = new ArrayList<ChatHistoryBean>();
		this.pending = false;
		this.imageFile = null;
	}

	/**
	 * Messages 1 and 2 come from create-question responses or the reply receiver; message 20 comes
	 * from the voice recorder with the clip length in seconds as its obj, and the recorded path
	 * already stored in content.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 1) {
				handleStep(1);
			} else if (message.what == 2) {
				handleStep(2);
			} else if (message.what == 20) {
				// The voice path reuses imageFile, so content (the recorded path) becomes the
				// upload file and fileType 2 marks it as audio.
				voiceTime = message.obj.toString();
				imageFile = new File(content);
				fileType = 2;
				uploadFile();
			}
			// Runs after every message code, so the first create-question response starts polling;
			// the service gets tax_id so it can fetch replies for the same consultation.
			if (!ChatOnlineActivity.this.serviceStarted) {
				ChatOnlineActivity.this.serviceStarted = true;
				Intent intent = new Intent(getApplicationContext(),
						ReplyPollingService.class);
				intent.setAction("com.rennolio.itaxer.service.ReplyPollingService");
				intent.putExtra("tax_id", ChatOnlineActivity.this.taxId);
				ServiceUtil.startPollingService(ChatOnlineActivity.this, 2,
						ReplyPollingService.class,
						"com.rennolio.itaxer.service.ReplyPollingService", intent);
			}
		};
	};

	/**
	 * The extra is read as a raw ArrayList and assigned to chatData unchecked; the merge is then
	 * done through the handler instead of inside onReceive.
	 */
	private BroadcastReceiver replyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList parcelableArrayListExtra = intent
					.getParcelableArrayListExtra("reply_message");
			ChatOnlineActivity.this.chatData = parcelableArrayListExtra;
			Message message = new Message();
			message.what = 2;
			ChatOnlineActivity.this.messageHandler.sendMessage(message);
		}
	};

	/**
	 * Each view and drawable is looked up by resource name through getIdentifier, so renaming a
	 * layout id without updating the string here breaks the lookup at runtime, not at compile
	 * time.
	 */
	private void initViews() {
		this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
		this.voiceSendButton = (ImageButton) findViewById(getResources()
				.getIdentifier("voice_send_btn", "id", getPackageName()));
		this.voiceInputButton = (ImageButton) findViewById(getResources()
				.getIdentifier("voice_input", "id", getPackageName()));
		this.sendButton = (ImageButton) findViewById(getResources()
				.getIdentifier("send_message", "id", getPackageName()));
		this.sendButton
				.setBackgroundResource(getResources().getIdentifier(
						"message_send_more_button", "id", getPackageName()));
		this.messageInput = (EditText) findViewById(getResources()
				.getIdentifier("input", "id", getPackageName()));
		this.backButton = (ImageButton) findViewById(getResources()
				.getIdentifier("btn_back", "id", getPackageName()));
		this.listView = (ListView) findViewById(getResources().getIdentifier(
				"echat_listview", "id", getPackageName()));
		this.titleView = (TextView) findViewById(getResources().getIdentifier(
				"tv_title", "id", getPackageName()));
		this.recordVoiceTip = (RelativeLayout) findViewById(getResources()
				.getIdentifier("record_voice_tip", "id", getPackageName()));
		// titleText must be set before initViews runs; onCreate does this.
		this.titleView.setText(this.titleText);
		this.consultView = (ImageView) findViewById(getResources()
				.getIdentifier("iv_register", "id", getPackageName()));
		this.consultView.setBackgroundResource(getResources().getIdentifier(
				"taxchat_bureauconsult", "drawable", getPackageName()));
		this.consultView.setVisibility(View.VISIBLE);
	}

	/**
	 * The voice button gets a touch listener instead of a click listener because recording follows
	 * press and release.
	 */
	private void bindListeners() {
		this.voiceSendButton.setOnClickListener(this);
		this.sendButton.setOnClickListener(this);
		this.voiceInputButton.setOnTouchListener(this);
		this.backButton.setOnClickListener(this);
		this.consultView.setOnClickListener(this);
		this.messageInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				// Swaps the send icon; the same flag later decides in onClick whether the button
				// sends text or opens the photo menu.
				if (editable.length() > 0) {
					ChatOnlineActivity.this.hasInputText = true;
					ChatOnlineActivity.this.sendButton
							.setImageResource(ChatOnlineActivity.this
									.getResources().getIdentifier(
											"chat_send_message", "drawable",
											ChatOnlineActivity.this
													.getPackageName()));
				} else {
					ChatOnlineActivity.this.hasInputText = false;
					ChatOnlineActivity.this.sendButton
							.setImageResource(ChatOnlineActivity.this
									.getResources().getIdentifier(
											"message_send_more_button",
											"drawable", ChatOnlineActivity.this
													.getPackageName()));
				}
			}

			public void beforeTextChanged(CharSequence charSequence,
					int start, int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
			}
		});
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			// Any change in scroll state hides the soft keyboard.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ChatOnlineActivity.this.inputMethodManager
						.hideSoftInputFromWindow(
								ChatOnlineActivity.this.messageInput
										.getWindowToken(), 0);
			}
		});
	}

	/**
	 * The order matters: preferences and tax_id must be read before submitQuestion builds its
	 * parameters, and the adapter must be attached before any response can add rows.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("echat_online", "layout",
				getPackageName()));
		this.prefs = PrefsHelper.getInstance(getApplicationContext());
		this.accessToken = this.prefs.getString("userToken");
		this.userServerId = this.prefs.getString("userServerId");
		this.cityId = this.prefs.getString("city_id");

		this.taxId = getIntent().getStringExtra("tax_id");
		this.titleText = "在线沟通";
		this.app = (EtaxApplication) getApplication();
		initViews();
		bindListeners();
		this.chatAdapter = new ChatAdapter(this, this.messageList,
				new ListBtnListener());
		this.listView.setAdapter(this.chatAdapter);
		// Sent with content still empty; its response drives the first handler message, and that
		// message starts the polling service.
		submitQuestion();
		this.voiceRecorder = new VoiceRecorder(getApplicationContext(),
				new RecordResultListener());
	}

	/**
	 * Press starts recording and release stops it. The result arrives later through
	 * RecordResultListener.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 开始
			this.recordVoiceTip.setVisibility(View.VISIBLE);
			this.voiceInputButton.setBackgroundResource(this.getResources()
					.getIdentifier("message_send_untalk", "drawable",
							this.getPackageName()));
			try {
				this.voiceRecorder.startRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:// 结束录音，手指移出按钮则取消
			this.voiceInputButton.setBackgroundResource(this.getResources()
					.getIdentifier("message_send_talk", "drawable",
							this.getPackageName()));
			this.recordVoiceTip.setVisibility(View.GONE);
			try {
				// Touch coordinates are relative to the button, so a negative Y means the finger
				// was lifted above its top edge; passing true to stopRecording cancels the clip.
				if (event.getY() < 0) {
					this.voiceRecorder.stopRecording(true);
					DialogHelper.showToast(this, "取消发送", 0);
				} else {
					this.voiceRecorder.stopRecording(false);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			this.voiceInputButton.setBackgroundResource(this.getResources()
					.getIdentifier("message_send_talk", "drawable",
							this.getPackageName()));
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	public void onClick(View view) {
		if (view == this.voiceSendButton) {
			// Switches between keyboard input and the hold-to-talk button, showing one and hiding
			// the other along with the soft keyboard.
			if (this.voiceMode) {
				this.inputMethodManager.showSoftInput(this.messageInput, 0);
				this.voiceSendButton.setImageResource(this.getResources()
						.getIdentifier("message_send_voice", "drawable",
								this.getPackageName()));
				this.voiceMode = false;
				this.voiceInputButton.setVisibility(View.GONE);
				this.messageInput.setVisibility(View.VISIBLE);
			} else {
				this.inputMethodManager.hideSoftInputFromWindow(
						this.messageInput.getWindowToken(), 0);
				this.voiceSendButton.setImageResource(this.getResources()
						.getIdentifier("message_send_keyboard", "drawable",
								this.getPackageName()));
				this.voiceMode = true;
				this.voiceInputButton.setVisibility(View.VISIBLE);
				this.messageInput.setVisibility(View.GONE);
			}
		} else if (view == this.sendButton) {
			// Text is sent through the create-question request with sendMode 1, so the response is
			// handled by handleStep(1).
			if (this.hasInputText) {
				this.sendMode = 1;
				this.content = this.messageInput.getText().toString();
				submitQuestion();
			} else {
				// With an empty field the button opens the photo menu instead; sendMode becomes 2
				// so the next create-question response maps to handleStep(2).
				this.sendMode = 2;
				this.inputMethodManager.hideSoftInputFromWindow(
						this.messageInput.getWindowToken(), 0);
				showMenu(view);
			}
		} else if (view == this.backButton) {
			finish();
		} else if (view == this.consultView) {
			// Opens a small consult popup anchored under the title icon, shifted 120 pixels to the
			// left. Any open popup is dismissed first because menuPopup holds only one reference.
			View view2 = View.inflate(this,
					getResources().getIdentifier("chat_dialog", "layout",
							getPackageName()),
					null);
			dismissMenu();
			this.menuPopup = new PopupWindow(view2, -2, -2, true);
			this.menuPopup.setOutsideTouchable(false);
			this.menuPopup.setFocusable(true);
			view2.setFocusableInTouchMode(true);
			this.menuPopup.setBackgroundDrawable(new BitmapDrawable());
			this.menuPopup.update();
			this.menuPopup.showAsDropDown(view, -120, 0);
		}
	}

	/**
	 * The public (View) signature matches a layout onClick handler; the popup is closed before
	 * leaving.
	 */
	public void chatWithTax(View view) {
		dismissMenu();
		startActivity(new Intent(this, EChatOnlineActivity.class));
	}

	public void callHotline(View view) {
		dismissMenu();
		// ACTION_CALL places the call directly rather than opening the dialer, which needs the
		// CALL_PHONE permission.
		startActivity(new Intent("android.intent.action.CALL", Uri
				.parse("tel:12366")));
	}

	/**
	 * The receiver is registered only while the screen is in the foreground. On API 33 and above
	 * it is not exported, so only broadcasts from inside the app reach it.
	 */
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.itaxer.reply.msg");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.replyReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.replyReceiver, filter);
		}
		super.onResume();
	}

	/**
	 * Unregisters the receiver added in onResume. Replies broadcast while paused are not delivered
	 * here, although the polling service keeps running.
	 */
	protected void onPause() {
		synchronized (this) {
			if (this.replyReceiver != null) {
				unregisterReceiver(this.replyReceiver);
			}
		}
		super.onPause();
	}

	/**
	 * Stops polling when the user leaves by back or finish; onDestroy repeats this for destruction
	 * that does not pass through finish.
	 */
	public void finish() {
		this.serviceStarted = false;
		ServiceUtil.stopPollingService(this, ReplyPollingService.class,
				"com.rennolio.itaxer.service.ReplyPollingService");
		super.finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		dismissMenu();
		this.serviceStarted = false;
		ServiceUtil.stopPollingService(this, ReplyPollingService.class,
				"com.rennolio.itaxer.service.ReplyPollingService");
	}

	private void dismissMenu() {
		if (this.menuPopup != null) {
			this.menuPopup.dismiss();
			this.menuPopup = null;
		}
	}

	/**
	 * Mode 1 handles a create-question response: with an empty question id, the response text is
	 * shown as a row from the other side; otherwise only the input is cleared. Mode 2 merges the
	 * reply batch in chatData into messageList.
	 */
	private void handleStep(int mode) {
		if (mode == 1) {
			if (this.chatMessage != null) {
				if (TextUtils.isEmpty(this.chatMessage.getQuestionId())) {
					if (!TextUtils.isEmpty(this.chatMessage.getDate())) {
						this.timestamp = Long
								.parseLong(this.chatMessage.getDate());
					}
					this.content = this.chatMessage.getContent();
					addMessage("1", true, "", this.chatMessage.getQuestionId());
				} else {
					this.messageInput.setText("");
				}
			}
		} else if (mode == 2) {
			// 去掉已经显示过的回复
			for (int j = this.chatData.size() - 1; j >= 0; j--) {
				// Walks chatData backwards so removing index j leaves the indices still to visit
				// unchanged. For example, shown ids {a, b} and a batch [a, c] leave [c].
				this.chatData.get(j).getSendDate();
				boolean isValid = false;
				for (int k = 0; k < this.messageList.size(); k++) {
					if (this.messageList.get(k).getQuestionId().equals(
							this.chatData.get(j).getQuestionId())) {
						isValid = true;
						break;
					}
				}
				if (isValid) {
					this.chatData.remove(j);
				}
			}
			// Each reply can carry several content parts, and every part becomes its own row
			// tagged with the reply's question id, so the next batch's duplicate check can match
			// it.
			for (int j2 = 0; j2 < this.chatData.size(); j2++) {
				for (int k2 = 0; k2 < this.chatData.get(j2).getContentList()
						.size(); k2++) {
					String type = this.chatData.get(j2).getContentList()
							.get(k2).getType();
					ChatItem chatMsg = new ChatItem();
					chatMsg.setQuestionId(this.chatData.get(j2).getQuestionId());
					chatMsg.setType(type);
					chatMsg.setVoiceTime(this.chatData.get(j2).getContentList().get(k2)
							.getVoiceTime());
					// Questions are the user's own messages, so only non-question replies are
					// marked as coming from the other side.
					if (this.chatData.get(j2).isQuestion()) {
						chatMsg.setFromTax(false);
					} else {
						chatMsg.setFromTax(true);
					}
					// Types 2 and 3 carry server-relative paths, which are joined to the app
					// domain to form playable or loadable URLs; other types are used as-is.
					if ("2".equals(type) || "3".equals(type)) {
						chatMsg.setContent(UrlBuilder
								.buildUrl(this.app.getDomain(),
										this.chatData.get(j2)
												.getContentList().get(k2)
												.getContent()));
					} else {
						chatMsg.setContent(this.chatData.get(j2).getContentList()
								.get(k2).getContent());
					}
					this.messageList.add(chatMsg);
					this.chatAdapter.notifyDataSetChanged();
					this.listView.setSelection(this.listView.getCount() - 1);
				}
			}
		}
	}

	/**
	 * The row text comes from the content field, not from a parameter, so callers must set content
	 * first; the input box is cleared and the list scrolls to the end.
	 */
	private void addMessage(String type, boolean fromTax, String voiceTime,
			String questionId) {
		ChatItem chatMsg = new ChatItem();
		chatMsg.setQuestionId(questionId);
		chatMsg.setDate(currentTimestamp());
		chatMsg.setFromTax(fromTax);
		chatMsg.setContent(this.content);
		chatMsg.setType(type);
		chatMsg.setVoiceTime(voiceTime);
		this.messageList.add(chatMsg);
		this.messageInput.setText("");
		this.chatAdapter.notifyDataSetChanged();
		this.listView.setSelection(this.listView.getCount() - 1);
	}

	/**
	 * The Calendar fields are YEAR, MONTH (zero-based, hence +1), DAY_OF_MONTH, HOUR_OF_DAY and
	 * MINUTE. Only the minute is zero-padded, so month 2, day 5, hour 9 and minute 7 give a string
	 * ending in "-3-5 9:07".
	 */
	private String currentTimestamp() {
		Calendar instance = Calendar.getInstance();
		String year = String.valueOf(instance.get(1));
		String month = String.valueOf(instance.get(2) + 1);
		String day = String.valueOf(instance.get(5));
		String hour = String.valueOf(instance.get(11));
		String minute = String.valueOf(instance.get(12));
		if (Integer.parseInt(minute) < 10) {
			minute = "0" + minute;
		}
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(String.valueOf(year) + "-" + month + "-" + day
				+ " " + hour + ":" + minute);
		return stringBuffer.toString();
	}

	/**
	 * Posts the current content together with the user's credentials and tax_id. Failures go to
	 * the same error listener as file uploads, which shows the upload-failed toast.
	 */
	private void submitQuestion() {
		Map<String, String> reqParams = new HashMap();
		reqParams.put("access_token", this.accessToken);
		reqParams.put("user_id", this.userServerId);
		reqParams.put("city_id", this.cityId);
		reqParams.put("content", this.content);
		reqParams.put("tax_id", this.taxId);
		RequestQueueHelper.addRequest(RequestFactory
				.createJsonRequest(UrlBuilder.buildUrl(this.app.getDomain(),
						"/v2/Tax/create_question"), createQuestionListener(),
						createUploadErrorListener(), reqParams));
	}

	/**
	 * error_code is compared as a string and optString gives "" when it is missing. The handler is
	 * signalled with sendMode whatever the code is, but an exception while parsing skips the
	 * signal.
	 */
	private Response.Listener<JSONObject> createQuestionListener() {
		return new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				try {
					if ("0".equals(response.optString("error_code"))) {
						JSONArray msgArray = response.getJSONArray("messag");
						ChatOnlineActivity.this.chatMessage = ChatMsgBean
								.fromJson(msgArray);
					}
					ChatOnlineActivity.this.messageHandler
							.sendEmptyMessage(ChatOnlineActivity.this.sendMode);
				} catch (Exception e) {
				}
			}
		};
	}

	/**
	 * imageFile, fileType and voiceTime must already be set. voice_time is sent for images too,
	 * holding the last clip's value or the initial "0". The progress dialog opened here is closed
	 * by the success listener.
	 */
	private void uploadFile() {
		Map<String, String> reqParams = new HashMap();
		reqParams.put("access_token", this.accessToken);
		reqParams.put("user_id", this.userServerId);
		reqParams.put("tax_id", this.taxId);
		reqParams.put("file_type", String.valueOf(this.fileType));
		reqParams.put("category", "2");
		reqParams.put("voice_time", this.voiceTime);
		this.progressDialog = DialogHelper.showProgressDialog(this, "正在上传");
		RequestQueueHelper
				.addRequest(new FileUploadRequest(
						UrlBuilder
								.buildUrl(this.app.getDomain(),
										"/jsp/upload/file_upload_for_consult.jsp"),
						createUploadSuccessListener(),
						createUploadErrorListener(), this.imageFile, reqParams));
	}

	/**
	 * Dismisses the dialog before parsing, so it closes even when error_code is not 0. The new row
	 * is the user's own, with its type taken from the server's file_type and its content set to
	 * the full URL.
	 */
	private Response.Listener<JSONObject> createUploadSuccessListener() {
		return new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				ChatOnlineActivity.this.progressDialog.dismiss();
				try {
					if ("0".equals(response.optString("error_code"))) {
						String fileUrl = UrlBuilder.buildUrl(
								ChatOnlineActivity.this.app.getDomain(),
								response.optString("path"));
						String string = response.optString("file_type");
						ChatItem msg = new ChatItem();
						// The id lets the reply polling know the row is shown already.
						msg.setQuestionId(response.optString("question_id"));
						msg.setFromTax(false);
						msg.setType(string);
						msg.setContent(fileUrl);
						msg.setVoiceTime(ChatOnlineActivity.this.voiceTime);
						ChatOnlineActivity.this.messageList.add(msg);
						ChatOnlineActivity.this.chatAdapter
								.notifyDataSetChanged();
						ChatOnlineActivity.this.listView
								.setSelection(ChatOnlineActivity.this.listView
										.getCount() - 1);
					}
				} catch (Exception e) {
				}
			}
		};
	}

	/**
	 * Shared by question and upload requests; the progress dialog is dismissed only when pending
	 * is set.
	 */
	private Response.ErrorListener createUploadErrorListener() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (ChatOnlineActivity.this.pending) {
					ChatOnlineActivity.this.progressDialog.dismiss();
				}
				DialogHelper.showToast(ChatOnlineActivity.this, "上传失败", 0);
			}
		};
	}

	/**
	 * The menu spans the full width (-1 is MATCH_PARENT, -2 is WRAP_CONTENT) and is shown at the
	 * bottom of the window (80 is Gravity.BOTTOM). Option 0 opens the gallery and option 1 opens
	 * the camera, and these match the request codes in onActivityResult.
	 */
	private void showMenu(View v) {
		View menuView = View.inflate(
				this,
				getResources().getIdentifier("chat_menu_select", "layout",
						getPackageName()), null);
		this.menuPopup = new PopupWindow(menuView, -1, -2, true);
		this.menuPopup.setOutsideTouchable(false);
		this.menuPopup.setFocusable(true);
		menuView.setFocusableInTouchMode(true);
		this.menuPopup.setBackgroundDrawable(new BitmapDrawable());
		this.menuPopup.setAnimationStyle(getResources().getIdentifier(
				"chatmenu_style", "style", getPackageName()));
		this.menuPopup.update();
		this.menuPopup.showAtLocation(v, 80, 0, 0);
		ImageView albumSelect = (ImageView) menuView.findViewById(getResources()
				.getIdentifier("chat_album_select", "id", getPackageName()));
		ImageView takePic = (ImageView) menuView.findViewById(getResources()
				.getIdentifier("chat_take_pic", "id", getPackageName()));
		albumSelect.setOnClickListener(new MenuOptionListener(0));
		takePic.setOnClickListener(new MenuOptionListener(1));
	}

	/**
	 * Sets imageFile to a new timestamped JPEG path before the camera starts, because
	 * handleCameraResult decodes that same file afterwards.
	 */
	private Uri createImageUri() {
		String str = AppConfig.IMAGE_PATH;
		FileUtil.makeDirs(str);
		String str2 = "etax_" + TimeUtil.getTimestamp() + ".jpg";
		this.imageFile = new File(str, str2);
		return Uri.fromFile(this.imageFile);
	}

	/**
	 * The option number doubles as the startActivityForResult request code; option 2 only closes
	 * the menu.
	 */
	class MenuOptionListener implements View.OnClickListener {
		private int option;

		public MenuOptionListener(int i) {
			this.option = i;
		}

		public void onClick(View view) {
			switch (this.option) {
			case 0:
				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				intent.setType("image/*");
				ChatOnlineActivity.this.startActivityForResult(intent, 0);
				ChatOnlineActivity.this.menuPopup.dismiss();
				return;
			case 1:
				Intent intent2 = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				intent2.putExtra("output", ChatOnlineActivity.this
						.createImageUri());
				ChatOnlineActivity.this.startActivityForResult(intent2, 1);
				ChatOnlineActivity.this.menuPopup.dismiss();
				return;
			case 2:
				ChatOnlineActivity.this.menuPopup.dismiss();
				return;

			}
		}
	}

	/**
	 * -1 is RESULT_OK, so cancelled picks are ignored. Both sources upload as fileType 1 once the
	 * image has been prepared.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -1) {
			switch (requestCode) {
			case 0:
				handleGalleryResult(data);
				this.fileType = 1;
				uploadFile();
				return;
			case 1:
				handleCameraResult();
				this.fileType = 1;
				uploadFile();
				return;
			}
		}
	}

	/**
	 * The path is resolved from the Uri, falling back to a content query. A portrait image at
	 * least 1024 pixels tall is saved scaled to that height, so 3000x4000 becomes 768x1024. A
	 * landscape image at least 1024 pixels wide gets width 1024. Square or smaller images are sent
	 * as the original file.
	 */
	private void handleGalleryResult(Intent data) {
		if (data != null) {
			Uri selectedImage = data.getData();
			String filePath = FileUtil.getPath(selectedImage);
			if (TextUtils.isEmpty(filePath)) {
				filePath = FileUtil.queryPath(this, selectedImage);
			}
			Bitmap bitmap = BitmapUtil.decodeFile(new File(filePath));
			if (bitmap != null) {
				// 长边超过1024时按比例缩小
				if (bitmap.getHeight() > bitmap.getWidth()
						&& bitmap.getHeight() >= 1024) {
					// Integer division truncates, so 1000x1500 becomes 682x1024.
					saveScaledBitmap(bitmap,
							(bitmap.getWidth() * 1024) / bitmap.getHeight(),
							1024);
				} else if (bitmap.getHeight() >= bitmap.getWidth()
						|| bitmap.getWidth() < 1024) {
					this.imageFile = new File(filePath);
				} else {
					saveScaledBitmap(bitmap, 1024,
							(bitmap.getHeight() * 1024) / bitmap.getWidth());
				}
				if (bitmap != null) {
					bitmap.recycle();
				}
				this.content = "file://" + this.imageFile.getAbsolutePath();
			}
		}
	}

	/**
	 * Writes the scaled copy under a new timestamped name and points imageFile at it. If saving
	 * throws, imageFile keeps its previous value. Only the scaled bitmap is recycled here; the
	 * caller recycles the source.
	 */
	private void saveScaledBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap imageBitmap = BitmapUtil.scale(bitmap, newWidth, newHeight);
		String imageStorageDir = AppConfig.IMAGE_PATH;
		FileUtil.makeDirs(imageStorageDir);
		String imagePath = String.valueOf(imageStorageDir) + "/"
				+ "etax_" + TimeUtil.getTimestamp() + ".jpg";
		try {
			this.imageFile = FileUtil.saveBitmap(imageBitmap, imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (imageBitmap != null && !imageBitmap.isRecycled()) {
			imageBitmap.recycle();
		}
	}

	/**
	 * Decodes the file the camera wrote to and applies the same 1024-pixel limits; a square image,
	 * or one with its long side under 1024, keeps the camera file unchanged.
	 */
	private void handleCameraResult() {
		Bitmap bitmap = BitmapUtil.decodeFile(this.imageFile);
		if (bitmap.getHeight() > bitmap.getWidth()
				&& bitmap.getHeight() >= 1024) {
			saveScaledBitmap(bitmap,
					(bitmap.getWidth() * 1024) / bitmap.getHeight(), 1024);
		} else if (bitmap.getHeight() < bitmap.getWidth()
				&& bitmap.getWidth() >= 1024) {
			saveScaledBitmap(bitmap, 1024,
					(bitmap.getHeight() * 1024) / bitmap.getWidth());
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		this.content = "file://" + this.imageFile.getAbsolutePath();
	}

	/**
	 * After playback ends, refreshes the rows and scrolls to the last one.
	 */
	class PlaybackCompleteListener implements MediaPlayer.OnCompletionListener {
		public void onCompletion(MediaPlayer mp) {
			ChatOnlineActivity.this.chatAdapter.notifyDataSetChanged();
			ChatOnlineActivity.this.listView
					.setSelection(ChatOnlineActivity.this.listView.getCount() - 1);
		}

	}

	/**
	 * Builds a new MediaPlayer from the clicked row's content URI and replaces the field, then
	 * plays it from the start or stops it depending on opr.
	 */
	class ListBtnListener implements ListBtnClickListener {
		public void onListBtnClick(View v, String opr, int position, int status) {
			ChatOnlineActivity.this.mediaPlayer = MediaPlayer.create(
					ChatOnlineActivity.this.getApplicationContext(), Uri
							.parse(((ChatItem) ChatOnlineActivity.this.messageList
									.get(position)).getContent()));
			ChatOnlineActivity.this.mediaPlayer
					.setOnCompletionListener(new PlaybackCompleteListener());
			if ("play".equals(opr)) {
				ChatOnlineActivity.this.mediaPlayer.seekTo(0);
				ChatOnlineActivity.this.mediaPlayer.start();
			} else if ("stop".equals(opr)) {
				ChatOnlineActivity.this.mediaPlayer.stop();
			}
		}
	}

	/**
	 * Runs unless the file name is empty and the duration is -1 together. Durations are in
	 * milliseconds and are raised to at least 1000.
	 */
	class RecordResultListener implements RecordListener {
		public void onRecordFinished(String fileName, int duration) {
			if (!"".equals(fileName) || duration != -1) {
				if (duration < 1000) {
					duration = 1000;
				}
				ChatOnlineActivity.this.content = fileName;
				Message message = new Message();
				message.what = 20;
				// duration / 1000 is integer division before the ceil, so 2500 ms gives "2" and a
				// clamped 999 ms gives "1".
				message.obj = String
						.valueOf((int) Math.ceil(duration / 1000));
				ChatOnlineActivity.this.messageHandler.sendMessage(message);
				return;
			}
		}
	}

}
