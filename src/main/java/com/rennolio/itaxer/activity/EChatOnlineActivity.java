/*
 * Runs an online consultation chat screen that steps the user through a question flow driven by
 * the server. Typed text, gallery or camera images and hold-to-talk voice clips become outgoing
 * bubbles in messageList, which ChatAdapter2 renders. Text replies post the current step, category
 * and content to the question endpoint; the parsed reply goes through messageHandler to
 * updateChat, which appends bot bubbles. Images and voice clips are sent by uploadVoiceFile, which
 * reads the shared imageFile, voiceTime and fileType fields, so these must be set just before each
 * upload. The string field step ("0" to "4") decides which input is accepted and how each reply is
 * drawn.
 */
package com.rennolio.itaxer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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
import com.google.gson.Gson;
import com.rennolio.itaxer.EtaxApplication;
import com.rennolio.itaxer.ListBtnClickListener;
import com.rennolio.itaxer.adapter.ChatAdapter2;
import com.rennolio.itaxer.audiorecorder.RecordListener;
import com.rennolio.itaxer.audiorecorder.VoiceRecorder;
import com.rennolio.itaxer.net.FileUploadRequest;
import com.rennolio.itaxer.net.RequestFactory;
import com.rennolio.itaxer.net.RequestQueueHelper;
import com.rennolio.itaxer.net.UrlBuilder;
import com.rennolio.itaxer.bean.ChatItemBean;
import com.rennolio.itaxer.bean.EchatMsgBean;
import com.rennolio.itaxer.util.AppConfig;
import com.rennolio.itaxer.util.BitmapUtil;
import com.rennolio.itaxer.util.DialogHelper;
import com.rennolio.itaxer.util.FileUtil;
import com.rennolio.itaxer.util.GuideHelper;
import com.rennolio.itaxer.util.PrefsHelper;
import com.rennolio.itaxer.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在线咨询界面
 */
public class EChatOnlineActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, ListBtnClickListener {

	private ImageButton voiceSendButton;
	private ImageButton voiceInputButton;
	private ImageButton sendButton;
	private EditText messageInput;
	private ListView listView;
	private RelativeLayout recordVoiceTip;
	private TextView titleView;
	private ImageButton backButton;

	private String cityId;
	/**
	 * Category sent with each question request; set from a matched menu item in step "0" and reset
	 * to "0" whenever the flow restarts.
	 */
	private String categoryId = "0";
	private String userServerId, accessToken;
	private PrefsHelper prefs;
	private boolean pending = false; // 问题是否正在回复中
	/**
	 * step is the flow stage, compared and sent as a string; content holds whatever the next
	 * request or bubble should carry (typed text, a file path or URI, or an item id); voiceTime is
	 * a whole number of seconds as text.
	 */
	private String step = "0", content = "", voiceTime = "0";
	/**
	 * sendMode is 1 for a typed send and 2 when the attach menu opens; fileType is sent as the
	 * file_type upload parameter, 1 for images and 2 for voice clips.
	 */
	private int sendMode = 1, fileType = 1;
	private List<ChatItemBean> messageList = new ArrayList<ChatItemBean>(); // 消息列表
	private EchatMsgBean chatData; // 聊天原始数据
	/**
	 * Target of the next upload; reassigned by createImageUri, saveScaledBitmap,
	 * handleGalleryResult and the voice branch of messageHandler.
	 */
	private File imageFile = null; // 待上传的文件
	/**
	 * True while the hold-to-talk button replaces the text field.
	 */
	private boolean voiceMode;
	/**
	 * Tracks whether the text field is non-empty, which decides whether the send button submits
	 * text or opens the attach menu.
	 */
	private boolean hasInputText;
	private InputMethodManager inputMethodManager;
	private WindowManager.LayoutParams windowParams;
	private ProgressDialog progressDialog;
	private VoiceRecorder voiceRecorder;
	private MediaPlayer mediaPlayer;
	private ChatAdapter2 chatAdapter;
	private PopupWindow menuPopup;
	private EtaxApplication app;

	private static final String basePath = AppConfig.ROOT_PATH + AppConfig.IMAGE_PATH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("echat_online", "layout",
				getPackageName()));

		// Token, user id and city are read before any request is built, because fetchChatData
		// sends all three with every question.
		prefs = PrefsHelper.getInstance(getApplicationContext());
		accessToken = prefs.getString("userToken");
		userServerId = prefs.getString("userServerId");
		cityId = prefs.getString("city_id");
		app = (EtaxApplication) this.getApplication();

		initViews();

		GuideHelper.showGuide(this, getResources().getIdentifier("view_guide", "id",
				getPackageName()), getResources().getIdentifier("chat_view",
				"drawable", getPackageName()), prefs, "chat");

		bindListeners();

		// The activity itself receives "back" and "link" button clicks from list rows, while voice
		// bubbles report play and stop to a separate listener.
		chatAdapter = new ChatAdapter2(this, messageList, this,
				new VoicePlayListener());

		listView.setAdapter(chatAdapter);
		// The dialog shown here is closed only inside messageHandler, that is, once the first
		// reply or recording result arrives; the fetch that follows sends step "0" and empty
		// content to load the opening menu.
		progressDialog = DialogHelper.showProgressDialog(this);
		// Init chat data
		fetchChatData();

		voiceRecorder = new VoiceRecorder(this.getApplicationContext(),
				new RecordCallback());
		// Emptying the image and temp directories runs on a background thread so file deletion
		// does not hold up the screen from appearing.
		new Thread() {

			@Override
			public void run() {
				FileUtil.clearDirectory(new File(AppConfig.IMAGE_PATH));
				FileUtil.clearDirectory(new File(AppConfig.TEMP_PATH));
			}

		}.start();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// Every view and resource below is resolved by name through getIdentifier, which returns 0
		// when no resource has that name.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		windowParams = getWindow().getAttributes();
		// buttons
		voiceSendButton = (ImageButton) findViewById(getResources()
				.getIdentifier("voice_send_btn", "id", getPackageName()));
		voiceInputButton = (ImageButton) findViewById(getResources()
				.getIdentifier("voice_input", "id", getPackageName()));
		sendButton = (ImageButton) findViewById(getResources().getIdentifier(
				"send_message", "id", getPackageName()));
		// edittext
		messageInput = (EditText) findViewById(getResources().getIdentifier(
				"input", "id", getPackageName()));
		// back btn
		backButton = (ImageButton) findViewById(getResources().getIdentifier(
				"btn_back", "id", getPackageName()));
		// list view
		listView = (ListView) findViewById(getResources().getIdentifier(
				"echat_listview", "id", getPackageName()));
		// record audio tip
		recordVoiceTip = (RelativeLayout) findViewById(getResources()
				.getIdentifier("record_voice_tip", "id", getPackageName()));
		// title
		titleView = (TextView) findViewById(getResources().getIdentifier(
				"tv_title", "id", getPackageName()));
		// setText with an int treats the identifier as a string resource id, so the title comes
		// from the chat_title string.
		titleView.setText(getResources().getIdentifier("chat_title", "string",
				getPackageName()));
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		// The hold-to-talk button gets a touch listener, not a click listener, so that pressing
		// and releasing can start and stop recording.
		voiceSendButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		voiceInputButton.setOnTouchListener(this);
		backButton.setOnClickListener(this);
		// text changed
		messageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Only the emptiness of the field matters here: any text shows the send icon, and an
			// empty field shows the "more" icon so the same button opens the image menu.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					hasInputText = true;
					sendButton.setImageResource(getResources().getIdentifier(
							"chat_send_message", "drawable", getPackageName()));
				} else {
					hasInputText = false;
					sendButton.setImageResource(getResources().getIdentifier(
							"message_send_more_button", "drawable",
							getPackageName()));
				}
			}
		});
		// Any change of scroll state hides the keyboard, so scrolling the conversation frees the
		// screen.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				inputMethodManager.hideSoftInputFromWindow(
						messageInput.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Hold-to-talk: pressing shows the recording tip and starts recording; releasing stops it and
	 * sends the clip unless the finger ended above the button; a cancelled gesture discards the
	 * clip.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recordVoiceTip.setVisibility(View.VISIBLE);
			voiceInputButton.setBackgroundResource(getResources()
					.getIdentifier("message_send_untalk", "drawable",
							getPackageName()));
			try {
				voiceRecorder.startRecording();
			} catch (IOException e) {

				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:
			recordVoiceTip.setVisibility(View.GONE);
			voiceInputButton.setBackgroundResource(getResources()
					.getIdentifier("message_send_talk", "drawable",
							getPackageName()));
			try {
				// getY is measured from the button's top edge, so a negative value means the
				// finger slid above the button; for example, releasing at y = -20 passes true to
				// discard the clip and shows a "cancelled" toast.
				if (event.getY() < 0) {
					voiceRecorder.stopRecording(true);
					DialogHelper.showToast(this, "取消发送", 0);
				} else {
					voiceRecorder.stopRecording(false);
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			voiceInputButton.setBackgroundResource(getResources()
					.getIdentifier("message_send_talk", "drawable",
							getPackageName()));
			try {
				voiceRecorder.stopRecording(true);
			} catch (IOException e) {
				e.printStackTrace();
			}

		case MotionEvent.ACTION_OUTSIDE:

			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == voiceSendButton) {

			// Outside step "2", switching into voice mode is refused with a hint, while leaving
			// voice mode is allowed at any step.
			if (!"2".equals(step) & !voiceMode) {
				addBotMessage("您好，请按提示正确输入", false);
			} else {
				if (voiceMode) {
					inputMethodManager.showSoftInput(messageInput, 0);
					voiceSendButton.setImageResource(getResources()
							.getIdentifier("message_send_voice", "drawable",
									getPackageName()));
					voiceMode = false;
					voiceInputButton.setVisibility(View.GONE);
					messageInput.setVisibility(View.VISIBLE);
				} else {
					inputMethodManager.hideSoftInputFromWindow(
							messageInput.getWindowToken(), 0);
					voiceSendButton.setImageResource(getResources()
							.getIdentifier("message_send_keyboard", "drawable",
									getPackageName()));
					voiceMode = true;
					voiceInputButton.setVisibility(View.VISIBLE);
					messageInput.setVisibility(View.GONE);
				}
			}
		} else if (v == sendButton) {
			// Non-empty text is always submitted; with an empty field the attach menu opens only
			// at step "2", and any other step gets the hint instead.
			if (hasInputText) {
				sendMode = 1;
				submitQuestion();
			} else {
				if (!"2".equals(step)) {
					addBotMessage("您好，请按提示正确输入", false);
				} else {
					inputMethodManager.hideSoftInputFromWindow(
							messageInput.getWindowToken(), 0);
					sendMode = 2;
					showMenu(v);
				}
			}
		} else if (v == backButton) {
			finishActivity();
		}
	}

	/**
	 * 打开税局选择界面
	 */
	public void chatWithTax(View v) {
		// The popup is closed first so it is not left showing over the screen being opened.
		dismissMenu();
		startActivity(new Intent(this, TaxChoiceActivity.class));
	}

	/**
	 * 拨打12366热线
	 */
	public void callHotline(View v) {
		dismissMenu();
		// ACTION_CALL places the call directly instead of opening the dialer.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:12366")));
	}

	/**
	 * 更新聊天数据
	 */
	private void updateChat() {
		if (chatData == null) {
			return;
		}
		// The server's step replaces the one set locally in submitQuestion, so each reply fully
		// decides the next stage.
		step = chatData.getStep();
		if ("0".equals(step)) {
			addBotMessage(chatData.getWelcomeContent(), true);
			if (chatData.getMessageList() != null) {
				ChatItemBean messageItem = new ChatItemBean();
				messageItem.setIncoming(true);
				messageItem.setStep(step);
				String contentAndLinks = chatData.getContentHeader();
				for (int i = 0; i < chatData.getMessageList().size(); i++) {
					contentAndLinks += "\n"
							+ chatData.getMessageList().get(i).getTitle();
				}
				messageItem.setContent(contentAndLinks);
				messageItem.setTips(false);
				messageItem.setDisType("1");
				messageList.add(messageItem);
			}
		} else if ("1".equals(step)) {
			if (chatData.getMessageList() != null) {
				// A menu reply at step "1" moves the local step to "2" at once, so the user's next
				// input is treated as a free question.
				step = "2";
				ChatItemBean messageItem = new ChatItemBean();
				messageItem.setStep(step);
				messageItem.setIncoming(true);
				messageItem.setDisType("4");
				messageItem.setContent(chatData.getContentHeader());
				messageItem.setTips(false);
				messageItem.setShowBack(true);
				messageItem.setMessageList(chatData.getMessageList());
				messageList.add(messageItem);
			}
		} else if ("2".equals(step)) {
			ChatItemBean messageItem = new ChatItemBean();
			messageItem.setStep(step);
			messageItem.setIncoming(true);
			messageItem.setDisType("4");
			messageItem.setTips(false);
			if (chatData.getMessageList() == null
					|| chatData.getMessageList().size() == 0) {
				// With no matches, this fallback text tells the user to keep asking or to reply 0,
				// which submitQuestion turns into step "3".
				messageItem.setContent("未匹配到相关问题，请继续提问，或回复数字0结束提问并将问题提交给税局");
				messageItem.setShowBack(false);
			} else {
				messageItem.setContent(chatData.getContentHeader());
				messageItem.setShowBack(false);
			}
			messageItem.setMessageList(chatData.getMessageList());
			messageList.add(messageItem);
		} else if ("3".equals(step)) {
			ChatItemBean messageItem = new ChatItemBean();
			messageItem.setStep(step);
			messageItem.setTime(currentTimestamp());
			messageItem.setIncoming(true);
			messageItem.setContent(chatData.getContentHeader());
			messageItem.setTips(false);
			messageItem.setDisType("1");
			messageItem.setShowBack(true);
			messageList.add(messageItem);
		} else if ("4".equals(step)) {
			addBotMessage(chatData.getWelcomeContent(), false);
		}
		chatAdapter.notifyDataSetChanged();
		// Selecting the last row scrolls the list so the newest bubble is visible.
		listView.setSelection(listView.getCount() - 1);
	}

	/**
	 * Add a bot message
	 */
	private void addBotMessage(String message, boolean isTips) {
		ChatItemBean item = new ChatItemBean();
		item.setStep(step);
		item.setTime(this.currentTimestamp());
		item.setIncoming(true);
		item.setContent(message);
		item.setTips(isTips);
		item.setDisType("1");
		messageList.add(item);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);
	}

	/**
	 * 提交问题
	 */
	private void submitQuestion() {
		String inputText = messageInput.getText().toString();
		if ("0".equals(step)) {
			boolean isMatch = false;
			if (chatData != null && chatData.getMessageList() != null
					&& chatData.getMessageList().size() > 0) {
				int count = chatData.getMessageList().size();
				for (int i = 0; i < count; i++) {
					EchatMsgBean.MessageItem messageItem = chatData
							.getMessageList().get(i);
					if (inputText.equals(messageItem.getKey())) {
						isMatch = true;
						if (!TextUtils.isEmpty(messageItem.getCategoryId())) {
							// An empty category id on the matched item keeps the previous category
							// instead of blanking it.
							categoryId = messageItem.getCategoryId();
						}
						break;
					}
				}
			}
			if (isMatch) {
				step = "1";
				content = inputText;
				addUserMessage("1", ""); // send current message to service
			} else {
				messageInput.setText("");
				addBotMessage("您好，请按提示正确输入", false);
			}
		} else if ("2".equals(step)) {
			if ("0".equals(inputText)) {
				step = "3";
			}
			content = inputText;
			addUserMessage("1", ""); // send current message to service
		} else if ("3".equals(step) || "4".equals(step)) {
			step = "0";
			categoryId = "0";
			content = inputText;
			addUserMessage("1", ""); // send current message to service
		}
	}

	/**
	 * Add a user message
	 */
	private void addUserMessage(String disType, String voiceTime) {
		ChatItemBean item = new ChatItemBean();
		item.setTime(currentTimestamp());
		item.setIncoming(false);
		item.setContent(content);
		item.setDisType(disType);
		item.setTips(true);
		item.setVoiceTime(voiceTime);

		messageList.add(item);
		chatAdapter.notifyDataSetChanged();
		// Clear input box
		messageInput.setText("");
		listView.setSelection(listView.getCount() - 1);
		if ("1".equals(disType))
			fetchChatData();
	}

	/**
	 * Get current timestamp
	 */
	private String currentTimestamp() {
		// Only minutes are zero-padded. Calendar.MONTH counts from zero, hence the +1: month index
		// 2 prints as "3", and minute 7 prints as "07" while hour 9 stays "9".
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(c.get(Calendar.MINUTE));
		if (Integer.parseInt(minute) < 10) {
			minute = "0" + minute;
		}
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ minute);
		return sbBuffer.toString();
	}

	/**
	 * Get chat data
	 */
	private void fetchChatData() {
		// content and step go out exactly as last set, so a "back" click or a web view result can
		// reuse this request with a new step and content.
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("user_id", userServerId);
		params.put("city_id", cityId);
		params.put("category_id", categoryId);
		params.put("step", step);
		params.put("content", content);

		// Failures go to an error listener that does nothing, so no handler message is sent and
		// updateChat does not run.
		RequestQueueHelper.addRequest(RequestFactory.createJsonRequest(
				UrlBuilder.buildUrl(app.getDomain(),
						"/v2/Tax/echat_question"),
				createChatResponseListener(), createUploadErrorListener(),
				params));
	}

	/**
	 * Chat server response listener
	 */
	private Response.Listener<JSONObject> createChatResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The whole response is parsed into a fresh EchatMsgBean that replaces chatData;
				// message 1 then hands rendering to messageHandler.
				pending = false;
				chatData = new Gson().fromJson(response.toString(), EchatMsgBean.class);
				messageHandler.sendEmptyMessage(1);
			}

		};
	}

	/**
	 * 选择菜单
	 */
	private void showMenu(View v) {
		// The attach menu is rebuilt on each open, and any previous popup is dismissed before the
		// new one appears at the bottom.
		View selectMenuContainer = View
				.inflate(EChatOnlineActivity.this, getResources()
						.getIdentifier("chat_menu_select", "layout",
								getPackageName()), null);
		dismissMenu();
		menuPopup = new PopupWindow(selectMenuContainer,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		menuPopup.setOutsideTouchable(false);
		menuPopup.setFocusable(true);
		selectMenuContainer.setFocusableInTouchMode(true);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setAnimationStyle(getResources().getIdentifier(
				"chatmenu_style", "style", getPackageName()));
		menuPopup.update();
		menuPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		ImageView imgFromAlbum = (ImageView) selectMenuContainer
				.findViewById(getResources().getIdentifier("chat_album_select",
						"id", getPackageName()));
		ImageView imgFromCamera = (ImageView) selectMenuContainer
				.findViewById(getResources().getIdentifier("chat_take_pic",
						"id", getPackageName()));
		// Album is action 0 and camera is action 1; these numbers double as the request codes that
		// onActivityResult switches on.
		imgFromAlbum.setOnClickListener(new MenuClickListener(0));
		imgFromCamera.setOnClickListener(new MenuClickListener(1));
	}

	private void dismissMenu() {
		// Nulling the field makes repeated calls harmless and lets the menu click handlers see
		// that it is closed.
		if (menuPopup != null) {
			menuPopup.dismiss();
			menuPopup = null;
		}
	}

	@Override
	public void finish() {
		// The popup is closed before finishing so it does not outlive the activity's window.
		dismissMenu();
		super.finish();
	}

	/**
	 * 创建拍照图片保存Uri
	 */
	private Uri createImageUri() {
		// The camera writes its photo to this timestamped file, and imageFile records it so
		// handleCameraResult can decode it after the camera returns.
		String path = AppConfig.IMAGE_PATH;
		FileUtil.makeDirs(path);
		String fileName = "etax_" + TimeUtil.getTimestamp() + ".jpg";
		imageFile = new File(path, fileName);
		return Uri.fromFile(imageFile);
	}

	/**
	 * Handle results from gallery, camera and the web view page
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. Codes 0 and 1 prepare imageFile and then
		// upload it as an image; code 3 comes from the web view and carries the chosen item id,
		// which is sent as step "4".
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// From gallery
				handleGalleryResult(data);
				fileType = 1;
				this.uploadVoiceFile();
				break;
			case 1:
				// From camera
				handleCameraResult();
				fileType = 1;
				this.uploadVoiceFile();
				break;
			case 3:
				step = "4";
				content = data.getStringExtra("id");
				this.fetchChatData();
				break;
			}

		}

	}

	/**
	 * 处理图片选择结果
	 */
	private void handleGalleryResult(Intent data) {
		// Scales the picked image so its longer side is 1024 and keeps the aspect ratio: 3000x4000
		// gives width 3000*1024/4000 = 768, and 4000x3000 gives height 768. Square images, and
		// images whose longer side is under 1024, are used from their original file.
		if (data != null) {
			Uri selectedImage = data.getData();
			// When the direct path lookup gives nothing, the content resolver is asked for the
			// path instead.
			String filePath = FileUtil.getPath(selectedImage);
			if (TextUtils.isEmpty(filePath)) {
				filePath = FileUtil.queryPath(this, selectedImage);
			}
			Bitmap bm = BitmapUtil.decodeFile(new File(filePath));
			if (bm != null) {
				if (bm.getHeight() > bm.getWidth() && bm.getHeight() >= 1024) {
					int width = bm.getWidth() * 1024 / bm.getHeight();
					saveScaledBitmap(bm, width, 1024);
				} else if (bm.getHeight() < bm.getWidth()
						&& bm.getWidth() >= 1024) {
					int height = 1024 * bm.getHeight() / bm.getWidth();
					saveScaledBitmap(bm, 1024, height);
				} else {
					imageFile = new File(filePath);
				}
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
				// The bubble shows the image through a file URI of whichever file will be
				// uploaded, scaled or original.
				content = "file://" + imageFile.getAbsolutePath();
				addUserMessage("2", "");
			}

		}
	}

	/**
	 * 缩放bitmap并保存文件
	 */
	private void saveScaledBitmap(Bitmap bm, int width, int height) {
		Bitmap b = BitmapUtil.scale(bm, width, height);
		String path = AppConfig.IMAGE_PATH;
		FileUtil.makeDirs(path);
		String imageFilePath = path + "/" + "etax_" + TimeUtil.getTimestamp() + ".jpg";
		// 保存压缩后的图片文件
		try {
			imageFile = FileUtil.saveBitmap(b, imageFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	/**
	 * 处理拍照结果
	 */
	private void handleCameraResult() {
		// Same scaling as the gallery path, except that with no scaling needed the photo file
		// written by the camera simply stays in imageFile.
		Bitmap bm = BitmapUtil.decodeFile(imageFile);
		if (bm.getHeight() > bm.getWidth() && bm.getHeight() >= 1024) {
			int width = bm.getWidth() * 1024 / bm.getHeight();
			saveScaledBitmap(bm, width, 1024);
		} else if (bm.getHeight() < bm.getWidth() && bm.getWidth() >= 1024) {
			int height = 1024 * bm.getHeight() / bm.getWidth();
			saveScaledBitmap(bm, 1024, height);
		}
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		content = "file://" + imageFile.getAbsolutePath();
		addUserMessage("2", "");
	}

	/**
	 * 上传文件
	 */
	private void uploadVoiceFile() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("user_id", userServerId);
		params.put("tax_id", "0");
		params.put("file_type", String.valueOf(fileType));
		params.put("category", "1");
		params.put("voice_time", voiceTime);
		RequestQueueHelper.addRequest(new FileUploadRequest(
				UrlBuilder.buildUrl(app.getDomain(),
						"/jsp/upload/file_upload_for_consult.jsp"),
				createUploadSuccessListener(), createUploadErrorListener(),
				imageFile, params));
	}

	/**
	 * 上传文件成功监听
	 */
	private Response.Listener<JSONObject> createUploadSuccessListener() {
		// Success responses are not read; the bubble is already shown before the upload starts.
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

			}
		};
	}

	/**
	 * 处理http错误
	 */
	private Response.ErrorListener createUploadErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		};
	}

	/**
	 * 菜单点击监听
	 */
	class MenuClickListener implements View.OnClickListener {

		/**
		 * 0 opens the album, 1 the camera, and 2 only closes the menu.
		 */
		private int action = 0; // 拍照/选择图片动作

		public MenuClickListener(int startAction) {
			action = startAction;
		}

		@Override
		public void onClick(View v) {
			switch (action) {
			case 0:
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType("image/*");
				startActivityForResult(getAlbum, 0);
				menuPopup.dismiss();
				break;
			case 1:
				// Get image from camera
				Intent getPic = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// createImageUri runs before the camera launches, so imageFile already names the
				// output file when the result comes back.
				getPic.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
				startActivityForResult(getPic, 1);
				menuPopup.dismiss();
				break;
			case 2:
				menuPopup.dismiss();
				break;
			}
		}

	}

	/**
	 * Cancellation arrives as an empty path with -1. Otherwise the duration in milliseconds is
	 * raised to at least 1000 and rounded up to whole seconds: 2300 ms gives ceil(2.3) = 3, and
	 * 400 ms gives 1.
	 */
	class RecordCallback implements RecordListener {

		@Override
		public void onRecordFinished(String filePath, int voiceTime) {
			if ("".equals(filePath) && voiceTime == -1) {
				// 录音已取消

			} else {
				content = filePath;
				Message msg = new Message();
				msg.what = 20;
				if (voiceTime < 1000) {
					voiceTime = 1000;
				}
				msg.obj = String.valueOf((int) Math.ceil(voiceTime / 1000.0));
				// The result goes through messageHandler, so the bubble and upload run on the
				// thread that created the activity.
				messageHandler.sendMessage(msg);
			}
		}
	}

	class VoicePlayListener implements ListBtnClickListener {

		@Override
		public void onListBtnClick(View btn, String action, int position,
				int index) {
			// Each click builds a new player from the clicked row's content, which for voice
			// bubbles is the recorded file path; "play" restarts from the beginning.
			mediaPlayer = MediaPlayer.create(getApplicationContext(),
					Uri.parse(messageList.get(position).getContent()));
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
			if ("play".equals(action)) {
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			} else if ("stop".equals(action)) {
				mediaPlayer.stop();
			}
		}

	}

	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Refreshing the list on completion lets the adapter redraw the row once playback
			// ends.
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(listView.getCount() - 1);
		}

	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, including the one opened in
			// onCreate.
			DialogHelper.dismissProgressDialog(progressDialog);
			if (msg.what == 1) {
				updateChat();
			} else if (msg.what == 20) {
				// At this point content still holds the recorded path set in RecordCallback; the
				// bubble shows the seconds followed by a quote mark, for example "3'", and the
				// same path becomes the upload file.
				voiceTime = msg.obj.toString();
				fileType = 2;
				addUserMessage("3", voiceTime + "'");
				imageFile = new File(content);
				uploadVoiceFile();
			}
		}
	};

	@Override
	public void onListBtnClick(View btn, String action, int position, int index) {
		// "back" resets step, category and content, then fetches the opening menu again. "link"
		// opens the tapped item's page: position picks the bubble in messageList and index picks
		// the item within it. Request code 3 makes the returned id reach onActivityResult.
		if ("back".equals(action)) {
			categoryId = "0";
			step = "0";
			content = "";
			fetchChatData();
		} else if ("link".equals(action) && chatData != null) {
			String link = messageList.get(position).getMessageList().get(index).getUrl();
			String itemId = messageList.get(position).getMessageList().get(index).getId();
			Intent intent = new Intent(this, EchatWebViewActivity.class);
			intent.putExtra("url", link);
			intent.putExtra("id", itemId);
			startActivityForResult(intent, 3);
			overridePendingTransition(
					getResources().getIdentifier("in", "anim", getPackageName()),
					getResources().getIdentifier("out", "anim", getPackageName()));
		}

	}
}
