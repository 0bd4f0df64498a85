/*
 * Runs a group chat screen on the JMessage IM client. It joins the group whose id arrives in the
 * "username" intent extra, makes sure a session exists, loads the stored history and shows it in a
 * ListView through the inner adapter. Outgoing text, image, voice, location and file messages go
 * out through JMessageClient; their send-complete callbacks, like incoming MessageEvents for this
 * group, wrap the message in a SgyzxMessageBean, append it to messageList (images through handler
 * message what 1) and post what 0 to messageHandler to redraw. onPause exits the conversation and
 * logs out when logged in, so the send paths log in again on demand.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.dialog.BaseLoadingDialog;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.BitmapDecoder;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.EmoticonPickerView;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.IEmoticonSelectedListener;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.MoonUtil;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.file.DownLoadActivity;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.file.FileHelper;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.file.FileType;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.file.HandleResponseCode;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.file.SendFileActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能说明：群聊
 */
public class GroupChatOnlineActivity extends BaseActivity implements IEmoticonSelectedListener{
    /**
     * Bound by ViewUtils.inject in onCreate; hidden while the text box holds text, when the send
     * button is shown instead.
     */
    @ViewInject (R.id.btn_photo)
    private ImageView photoButton;
    /**
     * Emoji grid; its picks arrive through onEmojiSelected, because this activity is the listener
     * passed to show(this).
     */
    @ViewInject (R.id.emoticon_picker_view)
    private EmoticonPickerView emoticonPicker;
    /**
     * Extra-actions panel toggled by btn_photo; hidden again when the emoji picker opens or the
     * text box is clicked.
     */
    @ViewInject (R.id.jmui_more_menu_tl)
    private TableLayout moreMenuTable;
    
    /**
     * Switches between the text box and the hold-to-record voice button; its background changes
     * with the mode.
     */
    private ImageView keyboardToggle;
     // 录音音量图标
    private ImageView volumeImage;
    private TextView sendButton;
    private EditText inputEditText;
    private TextView voiceButton;
    /**
     * True while the voice button replaces the text box; onTouchEvent ignores recording gestures
     * unless this is set.
     */
    private boolean voiceModeEnabled = false;
    // 录音相关
    private LinearLayout recordingLayout, loadingLayout, tooShortLayout;
    private ImageView recordCancelImage;  // 录音取消动画
    private ImageView cancelAnimImage; // 取消提示动画
    private LinearLayout deleteLayout;  // 录音删除区域
    private long recordStartTime;// 开始录音时间
    private long recordEndTime;// 停止录音时间
    /**
     * Started with the file name chosen on press; its getAmplitude value drives the volume icon
     * every 300 ms.
     */
    private SoundMeter soundMeter;
    private View recordPopupView;// 弹出框
    /**
     * Start time in milliseconds followed by .amr; the cancel path deletes this name under
     * external storage and sendVoice1 reads it from storageRootPath.
     */
    private String recordFileName;
    /**
     * Bundle and intent keys: TARGET_ID carries the title and GROUP_ID the group id to
     * ChatDetailActivity; GROUP_ID and TARGET_APP_FLAG also go to SendFileActivity.
     */
    public static final String TARGET_ID = "targetId";
    public static final String GROUP_ID = "groupId";
    public static final String TARGET_APP_FLAG = "targetAppFlag";
    /**
     * Request code of the gallery pick; it equals the code used for the CameraActivity preview, so
     * onActivityResult tells the two apart by resultCode (RESULT_OK for the gallery, 2 for the
     * preview).
     */
    static int pickRequestCode = 1;
    /**
     * Set by messageHandler's what 1 branch from imagePath; used as the bubble image when building
     * the image content fails.
     */
    public static Bitmap mBitmap;
    /**
     * Holds the last file message whose bubble was tapped; being static, it is reachable without
     * an instance of the activity.
     */
    public static cn.jpush.im.android.api.model.Message mMsg;
    private ListView messageListView;
    /**
     * Preference key under which initViews saves the current group id; onPause reads it back to
     * find the conversation whose unread count it clears.
     */
    private static String shareKeyName="keyshare";
    /**
     * Created on the first what 0 message handled by messageHandler; later redraws only notify it.
     */
    private myAdapter messageAdapter;
    /**
     * Set in initViews, reassigned by handleSendMsg and onPause, and used by handleFileMsg to
     * create the blackList message.
     */
    private Conversation conversation;
    private String voiceFilePath;
    /**
     * External storage root with a trailing slash; sendVoice1 builds the recorded file's path from
     * it.
     */
    private final static String storageRootPath = Environment.getExternalStorageDirectory()+"/"; 
    /**
     * Taken from GlobalVar's registration data in initViews; used as both user name and password
     * for the logins here and as the group name on outgoing beans.
     */
    private String userName;
    private int recordState = 1; // 1表示未开始录音 2表示正在录音
    /**
     * Frame animation of the voice icon last tapped; playVoice's completion listener stops it.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Main-thread handler for the record-hint delays and the volume polling.
     */
    private Handler uiHandler = new Handler();
    /**
     * Set while the too-short hint shows, so the pending 300 ms runnable does not switch back to
     * the recording panel.
     */
    private boolean recordCancelled = false;
    /**
     * Temp file the camera writes into through EXTRA_OUTPUT; read again when the capture result
     * comes back with request code 0.
     */
    File cameraFile;
    /**
     * Drawn on every outgoing row while non-null; filled by the avatar fetches in onCreate and
     * refreshMessages.
     */
    private Bitmap myAvatar;//用户自己的头像
    /**
     * Row view references; getView builds a new holder for each row, and only its file branch
     * binds progressText, fileLayout, fileSizeText and fileSentText.
     */
    public static class MyViewHolder{
        private LinearLayout bubbleLayout;// 内容
        private ImageView avatarImage;//头像
        private TextView dateText;
        private TextView usernameText;
        private ImageView voiceIcon;
        private TextView contentText;
        private LinearLayout contentLayout;
        private ImageView contentImage;
        private FrameLayout locationLayout;
        private MsgThumbImageView locationImage;
        private TextView locationAddress;//地址
        private TextView timeText;
        private ImageView sendFailIcon;
        private TextView progressText;
        private TextView fileNameText;
        private LinearLayout fileLayout;
        private TextView fileSizeText;
        private TextView fileSentText;
        private ImageView fileIcon;
        private ImageButton resendButton;
        private RelativeLayout fileRelLayout;
    }
    /**
     * Path of the image to send; set by the gallery query or by the preview result, then read by
     * sendImageMessage and messageHandler.
     */
    private String imagePath;
    /**
     * Progress dialog shown while an image or voice message is being sent; their callbacks dismiss
     * it.
     */
    private BaseLoadingDialog loadingDialog;
    /**
     * Outgoing message held between creation and its send callback; sendVoice1 stores voice
     * messages here as well.
     */
    private cn.jpush.im.android.api.model.Message imageMessage;
    private cn.jpush.im.android.api.model.Message textMessage;
    /**
     * Backing list of myAdapter, which reads this field on every call, so refreshMessages can swap
     * in a new list.
     */
    private List<SgyzxMessageBean> messageList = new ArrayList<>();
    /**
     * Created at the end of onCreate; showEmojiPicker posts showEmojiRunnable through it.
     */
    protected Handler mainHandler;
    /**
     * Click handler of a file bubble; finds the message by the row position captured when the row
     * was built.
     */
    public  class BtnOrTxtListener implements OnClickListener{
		private int position;
		private MyViewHolder myHolder;
		public BtnOrTxtListener(int position, MyViewHolder holder) {
			this.position = position;
			myHolder = holder;
		}
		@Override
		public void onClick(View v) {
			cn.jpush.im.android.api.model.Message msg = ((SgyzxMessageBean)messageList.get(position)).getMessage();
			mMsg = msg;
			ContentType type = msg.getContentType();
			// Only file messages react; any other content type falls through the switch.
			switch (type) {
            case file:
            	// 是否已经拿到file文件路径
                FileContent content1 = (FileContent) msg.getContent();
                // A local path means the file is on the device: sent files open in place, received
                // ones open from a copy under FileHelper.FILE_DIR.
                if (!TextUtils.isEmpty(content1.getLocalPath())){
                    // Only the last path segment is kept, so a name like dir/report.pdf is handled
                    // as report.pdf.
                    final String fileName = new File(content1.getFileName()).getName();
                    final String fileLocalPath = content1.getLocalPath();
                    if (msg.getDirect() == MessageDirect.send) {
                        if (new File(fileLocalPath).exists()) {
                        	openFile(fileName, fileLocalPath);
                        }else {
                            Toast.makeText(context, "文件已被清理", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Copy target of a received file; once it exists as a regular file it is
                        // opened directly, so the copy happens once.
                        final String newFilePath = FileHelper.FILE_DIR + fileName;
                        File newFile = new File(newFilePath);
                        // The source is checked first, so a missing download is reported as
                        // cleared before any earlier copy is looked for.
                        if (!new File(fileLocalPath).exists()) {
                            Toast.makeText(context, "文件已被清理", Toast.LENGTH_SHORT).show();
                        }else if (newFile.exists() && newFile.isFile()) {
                        	openFile(fileName, newFilePath);
                        }else {
                            // 接收方将文件复制到目标目录后再打开
                            FileHelper.getInstance().copyFile(fileName, fileLocalPath,
                                   (Activity)context, new FileHelper.CopyFileCallback() {

                                @Override
                                public void copyCallback(Uri uri) {
                                	// Opens the copy only once copyFile reports back, as the
                                	// target does not exist before then.
                                	openFile(fileName, newFilePath);
                                }
                            });
                        }
                    }
                }else{
                    // No local path yet: a received file goes to DownLoadActivity, while a sent
                    // one is reported as cleared.
                    if (msg.getDirect() == MessageDirect.receive) {
                        Intent intent = new Intent();
                        intent.setClass(GroupChatOnlineActivity.this, DownLoadActivity.class);
                        GroupChatOnlineActivity.this.startActivity(intent);
                    }else {
                        Toast.makeText(context, "文件已被清理", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
			}
		}
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Pairs with JPushInterface.onPause in onPause.
        JPushInterface.onResume(GroupChatOnlineActivity.this);
    }
	/**
	 * Date of the last time label produced; reassigned by the label logic in onEvent and in the
	 * image and text callbacks.
	 */
	Date sendDate = null;
    /**
     * Target group of the last incoming group message, set in onEvent.
     */
    GroupInfo groupInfo = null;
    /**
     * Group id as text from the "username" extra; parsed with Long.parseLong wherever a numeric id
     * is needed, in some places after removing spaces.
     */
    private String groupIdText="";
    @Override
    protected void onDestroy() {
        // Undoes the registerEventReceiver call in onCreate so the onEvent methods stop being
        // called for this activity.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }
    /**
     * Bean under construction, shared by onEvent and the send callbacks; each of them assigns a
     * new instance before filling it in.
     */
    private SgyzxMessageBean currentBean;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout is inflated before ViewUtils.inject binds the annotated fields, and initViews
        // runs before bindListeners, which attaches listeners to the views it found.
        inflateContentView(R.layout.chat);
        ViewUtils.inject(this);
        // ADJUST_PAN pans the window to keep the focused input visible instead of resizing the
        // layout when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Routes JMessage events to the onEvent overloads below.
        JMessageClient.registerEventReceiver(this);
        UserInfo myInfo1 = JMessageClient.getMyInfo();
        if (myInfo1 != null) {
        	// The first avatar result is not used; the inner request stores the bitmap and posts a
        	// redraw so outgoing rows show it.
        	myInfo1.getAvatarBitmap(new GetAvatarBitmapCallback() {
        		@Override
                public void gotResult(int status, String desc, Bitmap bitmapData) {
        			final UserInfo myInfo=myInfo1;
                    if (myInfo != null) {
                    	myInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    		@Override
                    		public void gotResult(int status, String desc, Bitmap bitmapData) {
                    			if (bitmapData != null) {
                    				myAvatar = bitmapData;
                    			}
                    			// A list size is never negative, so a redraw is posted after every
                    			// avatar response.
                    			if (messageList.size() >= 0) {
                    				messageHandler.sendEmptyMessage(0);
                    			}
                    		}
                    	});
                    }
        		}
        	});
        }
        initViews();
        bindListeners();
        // Created after the views are set up; only showEmojiPicker posts to it.
        mainHandler = new Handler();
    }

    /**
    * 接收事件
    * 
    * @param event 该事件由 JMessageClient 触发
      */

    public void  onEvent(LoginStateChangeEvent event){
        // Only a user_logout reason is handled: the user is told they are offline and any
        // AnimDialogHelper dialog is closed.
        switch (event.getReason()) {
            case user_logout:
                toast("您已离线...");
                AnimDialogHelper.dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Called for every incoming message; only one whose group id equals groupIdText with spaces
     * removed becomes a bean, and a non-group message leaves groupid at 0.
     */
    public void onEvent(MessageEvent event){
		final cn.jpush.im.android.api.model.Message msg = event.getMessage();
		long groupid = 0;
		if(msg.getTargetType() == ConversationType.group){
			groupInfo = (GroupInfo)msg.getTargetInfo();
			groupid = groupInfo.getGroupID();
		}
		// Spaces are stripped before parsing, so "123 456" compares as 123456.
		long groupText = (long) Long.parseLong(groupIdText.replace(" ", ""));
		if(groupText == groupid){
			currentBean = new SgyzxMessageBean();
			UserInfo fromUser = msg.getFromUser();
			String answer = "";
			// The nickname goes into the bean's path; getView later shortens a name containing "["
			// and shows 税务干部 for an empty one.
			if(msg.getFromUser().getNickname()!= null){
				answer = msg.getFromUser().getNickname();
			}
			currentBean.setPath(answer);
			
			// Time-label rule, also used by the image and text send callbacks: the default
			// previous stamp is three minutes before this message, so with nothing stored the
			// message gets a label. With a stored stamp a label appears only when the gap is at
			// least 180000 ms: stored 1000000 and a message at 1100000 give none, while 1200000
			// gives one and becomes the stored stamp.
			final String[] lastTimeHolder = MySharedPreferences.loadArray(groupIdText, getBaseContext());
			final String[] timeHolder = new String[1] ;
			String timeText = "";
			long lastSendDate = msg.getCreateTime() - 1000*60*3;
			long currentSendDate = msg.getCreateTime();
			timeHolder[0] = "" + currentSendDate;
			// The value "1" written by onPause counts as a stamp near time zero, so the first
			// message after returning gets a label.
			if(lastTimeHolder != null && !lastTimeHolder[0].equals("")
					&& !TextUtils.isEmpty(lastTimeHolder[0])){
				lastSendDate = Long.valueOf(lastTimeHolder[0]);
			}
			if(currentSendDate - lastSendDate >= 1000*60*3){
				sendDate = new Date(currentSendDate);
				MySharedPreferences.saveArray(groupIdText, timeHolder, this.getBaseContext());
				final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
				timeText = sdf.format(sendDate);
			}
			// Bean fields serve as slots: content holds the time label, groupName the sender's
			// user name, name the send status, title the row side and extra the content kind read
			// by getView.
			currentBean.setMessage(msg);
			currentBean.setContent(timeText);
			currentBean.setGroupName(msg.getFromUser().getUserName());
			currentBean.setName("SendSucces");
			// Direction picks the row layout: receive goes to the left layout, send to the right;
			// any other direction leaves title unset.
			if(MessageDirect.receive == msg.getDirect()){
				currentBean.setTitle(LEFT);
			}else{
				if(MessageDirect.send == msg.getDirect()){
					currentBean.setTitle(RIGHT);
				}
			}
			switch (msg.getContentType()) {
				case text:
					// 处理文字消息
					TextContent textContent = (TextContent) msg.getContent();
					currentBean.setExtra("text");
					currentBean.setTime(textContent.getText());
					break;
				case image:
					final ImageContent imgContent = (ImageContent) msg.getContent();
					
						// Starts the full-size download; on success the bean's time slot gets the
						// downloaded path and the list is redrawn, while the lines below fill it
						// from whatever local paths exist now.
						imgContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
						    @Override
						    public void onComplete(int status, String desc, File file) {
						    	if(status == 0){
						            currentBean.setTime(file.getAbsolutePath());
						            messageHandler.sendEmptyMessage(0);
						    	}
						    }
						});
					
					// 图片本地地址
					String localPath = imgContent.getLocalPath();
					String thumbPath = imgContent.getLocalThumbnailPath();
					// The local thumbnail is decoded as the bubble bitmap.
					Bitmap imgBitth = BitmapFactory.decodeFile(imgContent.getLocalThumbnailPath()); 
					currentBean.setExtra("image");
					currentBean.setAvatar(imgBitth);
					// Prefers the original image path and falls back to the thumbnail path.
					if(imgContent.getLocalPath() != null){
						currentBean.setTime(imgContent.getLocalPath());
					}else if(imgContent.getLocalThumbnailPath() != null){
						currentBean.setTime(imgContent.getLocalThumbnailPath());
					}
					break;
				case voice:
					// 处理语音消息
					VoiceContent voiceContent = (VoiceContent) msg.getContent();
					// 本地文件地址
					String filePath = voiceContent.getLocalPath();
					voiceContent.getDuration();
					// Voice beans are placed on the left layout whatever their direction.
					currentBean.setTitle(LEFT);
					currentBean.setExtra("voice");
					// Duration in seconds with a trailing double quote, e.g. 5 becomes 5".
					currentBean.setRemark(voiceContent.getDuration()+"\"");
					currentBean.setTime(voiceContent.getLocalPath());
					break;
				case location:
					// 处理位置消息
					LocationContent locationContent = (LocationContent) msg.getContent();
					currentBean.setExtra("location");
					currentBean.setLongitude(locationContent.getLatitude().doubleValue());
					currentBean.setLatitude(locationContent.getLongitude().doubleValue());
					currentBean.setTime(locationContent.getAddress());
					break;
				case file:
					//处理文件消息
					currentBean.setMessage(msg);
					currentBean.setExtra("file");
					break;
				default:
					break;
			}
			// The redraw is posted to messageHandler, which was created on the main thread, so the
			// adapter is refreshed there.
			messageList.add(currentBean);
			messageHandler.sendEmptyMessage(0);
		}
    }
	private void forceLogout() {
		// With a session it loads history at once; otherwise it logs in with userName as name and
		// password and loads on success, or on failure shows a maintenance toast and opens
		// MenuBSFW_SgyzxActivity.
		if (JMessageClient.getMyInfo() != null){
			refreshMessages();
		}else{
			 JMessageClient.login(userName, userName, new BasicCallback(false) {
					@Override
					public void gotResult(int responseCode, String btnMsg) {
						if(responseCode == 0){
							refreshMessages();
						}else{
							Toast.makeText(GroupChatOnlineActivity.this.getApplication(), "服务器维护中", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(GroupChatOnlineActivity.this, MenuBSFW_SgyzxActivity.class);
							startActivity(intent);
						}
					}
			 });
		}
	}
    private void refreshMessages() {
        // Replaces the list with the group history from ConversationManager; the adapter reads the
        // field, so the next redraw shows the new list.
        if (messageList != null) {
        	messageList.clear();
        	messageList = ConversationManager.getGroupConversation(groupIdText, getBaseContext());
        }
        // Reached only from forceLogout, with a session present or right after a successful login;
        // the avatar then comes through the same nested fetch as in onCreate.
        UserInfo myInfo2 = JMessageClient.getMyInfo();
        myInfo2.getAvatarBitmap(new GetAvatarBitmapCallback() {
    		@Override
            public void gotResult(int status, String desc, Bitmap bitmapData) {
    			final UserInfo myInfo=myInfo2;
                if (myInfo != null) {
                	myInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                		@Override
                		public void gotResult(int status, String desc, Bitmap bitmapData) {
                			if (bitmapData != null) {
                				myAvatar = bitmapData;
                			}
                			if (messageList.size() >= 0) {
                				messageHandler.sendEmptyMessage(0);
                			}
                		}
                	});
                }
    		}
    	});
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Overwrites this group's saved stamp with "1", so the first message after returning gets
        // a time label.
        String[] lastTimeHolder = new String[1] ;
        lastTimeHolder[0] = "1";
        MySharedPreferences.saveArray(groupIdText, lastTimeHolder, this.getBaseContext());
		final String[] loadArray = MySharedPreferences.loadArray(groupIdText, getBaseContext());
        JPushInterface.onPause(GroupChatOnlineActivity.this);
        // Uses the group id saved under keyshare to clear that conversation's unread counters
        // before leaving it.
        conversation = JMessageClient.
        		getGroupConversation((long) Long.parseLong(MySharedPreferences.loadArray(shareKeyName, this.getBaseContext())[0].
        				replace(" ", "")));
        if (conversation!=null) {
			conversation.resetUnreadCount();
			conversation.setUnReadMessageCnt(0);
		}
        // Leaves the conversation and ends the session; the send paths log in again when needed.
        JMessageClient.exitConversation();
        if (JMessageClient.getMyInfo() != null) {
        	 JMessageClient.logout();
        }
    }

	private void bindListeners() {
		 // Relies on initViews having found these views.
		 sendButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	send();
	            }
	        });
		 // Toggles between text and voice input; the keyboard is hidden either way, and
		 // voiceModeEnabled gates the recording logic in onTouchEvent.
		 keyboardToggle.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (voiceModeEnabled) {
	                	voiceButton.setVisibility(View.GONE);
	                	inputEditText.setVisibility(View.VISIBLE);
	                    voiceModeEnabled = false;
	                    keyboardToggle.setBackgroundResource(R.drawable.chatting_setmode_msg_btn);
	                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);   //隐藏软键盘
	                    
	                } else { // 切换到语音输入
	                	voiceButton.setVisibility(View.VISIBLE);
	                	inputEditText.setVisibility(View.GONE);
	                    keyboardToggle.setBackgroundResource(R.drawable.jian_pan_shu_ru);
	                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	                    voiceModeEnabled = true;
	                }
	            }
	        });
		 // Returning false leaves the touch unconsumed by this listener; the recording itself is
		 // handled in the activity's onTouchEvent.
		 voiceButton.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                return false;
	            }
	        });
		 inputEditText.addTextChangedListener(new TextWatcher() {
	            // Range of the last edit, kept from onTextChanged so afterTextChanged passes only
	            // that range to MoonUtil.replaceEmoticons.
	            private int start, count;

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                this.start = start;
	                this.count = count;
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	                String input = inputEditText.getText().toString();
	                MoonUtil.replaceEmoticons(context, s, start, count);
	                // An empty box shows the extra-actions button, otherwise the send button.
	                if (input.length() <= 0) {
	                	photoButton.setVisibility(View.VISIBLE);
	                	sendButton.setVisibility(View.GONE);
	                } else {
	                	photoButton.setVisibility(View.GONE);
	                	sendButton.setVisibility(View.VISIBLE);
	                }
	            }
	        });
	}
	/**
	 * 发送图片
	 */
	private void sendImageMessage(){
		// Sends imagePath to the group; the outcome is posted as what 1 to messageHandler, which
		// builds the image content and appends the bean, so nothing is appended here.
		final long groupId=Long.parseLong(groupIdText);
		File file = new File(imagePath) ;
		try {
			imageMessage = JMessageClient.createGroupImageMessage(groupId, file);//发送图片
			JMessageClient.sendMessage(imageMessage);
		    // The callback is attached after sendMessage; its result becomes a bean sent in the
		    // handler message's obj.
		    imageMessage.setOnSendCompleteCallback(new BasicCallback() {  //判断是否发送成功
				@Override
	            public void gotResult(int status, String desc) {
					currentBean = new SgyzxMessageBean();
	                if (status == 0) {
	                	final String[] lastTimeHolder = MySharedPreferences.loadArray(groupIdText, getBaseContext());
	        			final String[] timeHolder = new String[1] ;
	        			String timeText = "";
	        			// Same three-minute label rule as onEvent, measured with the device clock
	        			// instead of the message time.
	        			long lastSendDate = System.currentTimeMillis() - 1000*60*3;
	        			long currentSendDate = System.currentTimeMillis();
	        			timeHolder[0] = "" + currentSendDate;
	        			if(lastTimeHolder != null && !lastTimeHolder[0].equals("")
	        					&& !TextUtils.isEmpty(lastTimeHolder[0])){
	        				lastSendDate = Long.valueOf(lastTimeHolder[0]);
	        			}
	        			if(currentSendDate - lastSendDate >= 1000*60*3){
	        				sendDate = new Date(currentSendDate);
	        				MySharedPreferences.saveArray(groupIdText, timeHolder, GroupChatOnlineActivity.this.getBaseContext());
	        				final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
	        				timeText = sdf.format(sendDate);
	        			}
	        			currentBean.setContent(timeText);
	        			currentBean.setGroupName(userName);
	        			currentBean.setName("SendSucces");
	        			currentBean.setTitle(RIGHT);
	        			currentBean.setExtra("image");
	        			currentBean.setTime(imagePath);
	        			currentBean.setMessage(imageMessage);
	        			Message msg = new Message() ;
	        			msg.obj = currentBean;
	        			msg.what = 1 ;
	        			messageHandler.sendMessage(msg);
	        			imageMessage = null;
	                } else {
	                	final String[] lastTimeHolder = MySharedPreferences.loadArray(groupIdText, getBaseContext());
	        			final String[] timeHolder = new String[1] ;
	        			String timeText = "";
	        			long lastSendDate = System.currentTimeMillis() - 1000*60*3;
	        			long currentSendDate = System.currentTimeMillis();
	        			timeHolder[0] = "" + currentSendDate;
	        			if(lastTimeHolder != null && !lastTimeHolder[0].equals("")
	        					&& !TextUtils.isEmpty(lastTimeHolder[0])){
	        				lastSendDate = Long.valueOf(lastTimeHolder[0]);
	        			}
	        			if(currentSendDate - lastSendDate >= 1000*60*3){
	        				sendDate = new Date(currentSendDate);
	        				MySharedPreferences.saveArray(groupIdText, timeHolder, GroupChatOnlineActivity.this.getBaseContext());
	        				final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
	        				timeText = sdf.format(sendDate);
	        			}
	        			currentBean.setContent(timeText);
	        			currentBean.setGroupName(userName);
	        			// SendShibai marks a failed send and SendSucces a successful one.
	        			currentBean.setName("SendShibai");
	        			currentBean.setTitle(RIGHT);
	        			currentBean.setExtra("image");
	        			currentBean.setTime(imagePath);
	        			currentBean.setMessage(imageMessage);
	        			Message msg = new Message() ;
	        			msg.obj = currentBean;
	        			msg.what = 1 ;
	        			messageHandler.sendMessage(msg);
	                }
	            }
	        });
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 获取本地发送的图片
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three flows share this method: a gallery pick (request 1, RESULT_OK) reads the file path
        // and opens the preview; a camera capture (request 0, RESULT_OK) opens the same preview on
        // cameraFile; the preview returns request 1 with result 2 and the chosen path under
        // imgUrl, which is then sent.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // Expects one row; the path comes from MediaStore's DATA column.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imagePath = cursor.getString(columnIndex);
            cursor.close();
            openImagePreview() ;
        }else if(requestCode == 0 && resultCode == -1) {
        	if (cameraFile != null) {
        		Intent it = new Intent(this,CameraActivity.class) ;
           		it.putExtra("camera", cameraFile.getAbsolutePath()) ;
           		startActivityForResult(it, 1) ;
        	}
        }else if(requestCode == 1 && resultCode == 2) {
        	// imgUrl comes back as an extra from CameraActivity; an empty value sends nothing.
        	imagePath = data.getExtras().get("imgUrl").toString() ;
        	if (imagePath.length() > 0) {
        		final UserInfo myInfo = JMessageClient.getMyInfo();
        		// Logs in first if the session ended in onPause; a failed login closes the dialog
        		// and the activity.
        		if (myInfo != null) {
					loadingDialog = new BaseLoadingDialog(this, "发送中...") ;
					loadingDialog.show() ;
					sendImageMessage();
				}else{
					loadingDialog = new BaseLoadingDialog(this, "发送中...") ;
					loadingDialog.show() ;
					 JMessageClient.login(userName, userName, new BasicCallback(false) {
							@Override
							public void gotResult(int responseCode, String btnMsg) {
								if(responseCode == 0){
									sendImageMessage();
								}else{
									Toast.makeText(GroupChatOnlineActivity.this.getApplication(), "服务器维护中", Toast.LENGTH_LONG).show();
									loadingDialog.dismiss();
									GroupChatOnlineActivity.this.finish();
								}
							}
					 });
				}
        	}
        }else if (resultCode == 0x1b) {
            int[] ids = data.getIntArrayExtra("msgIDs");
            for (int id : ids) {
                handleSendMsg(id);
            }
        }
    }
    private void openImagePreview() {
    	// Preview and confirm step for a picked image; it reports back to onActivityResult as
    	// request 1 with result 2.
    	Intent intent = new Intent(this,CameraActivity.class) ;
   		intent.putExtra("camera", imagePath) ;
   		startActivityForResult(intent, 1) ;
    }
    /**
     * 发送已选择的文件消息
    */
    public void handleSendMsg(int id) {
    	// Gets the group conversation and sends the message with the given id; the bean shows
    	// image content through its thumbnail and any other content as a file row.
    	if (JMessageClient.getMyInfo() != null) {
			conversation = JMessageClient.getGroupConversation((long)Long.parseLong(groupIdText));
		}else{
			String userName2 = GlobalVar.getInstance().getNsrdjxx().getDjxh();
			JMessageClient.login(userName2, userName2, new BasicCallback(false) {
				@Override
				public void gotResult(int responseCode, String btnMsg) {
					if(responseCode == 0){
						conversation = JMessageClient.getGroupConversation((long)Long.parseLong(groupIdText));
					}else{
						Toast.makeText(context, "服务器维护中", Toast.LENGTH_LONG).show();
					}
				}
		 });
		}
        final cn.jpush.im.android.api.model.Message message = conversation.getMessage(id);
        JMessageClient.sendMessage(message);
        message.setOnSendCompleteCallback(new BasicCallback() {  //判断是否发送成功
            @Override
            public void gotResult(int status, String desc) {
            	currentBean = new SgyzxMessageBean();
                if (status == 0) { 
                	// The time label comes from TalkViewDate for this group instead of the inline
                	// rule used by sendText.
                	String timeText = TalkViewDate.getTimeText(groupIdText,context);
        			currentBean.setContent(timeText);
        			currentBean.setGroupName(userName);
        			currentBean.setName("SendSucces");
        			currentBean.setTitle(RIGHT);
        			 // Compares the enum's text, so only image content counts as an image;
        			 // everything else is drawn as a file.
        			 String type = message.getContent().getContentType().toString();
        			 if (type.equals("image")) {
        				ImageContent imageContent = (ImageContent) message.getContent();
        				Bitmap imgBitth = BitmapFactory.decodeFile(imageContent.getLocalThumbnailPath()); 
    					currentBean.setExtra("image");
    					currentBean.setAvatar(imgBitth);
    					if(imageContent.getLocalPath() != null){
    						currentBean.setTime(imageContent.getLocalPath());
    					}else if(imageContent.getLocalThumbnailPath() != null){
    						currentBean.setTime(imageContent.getLocalThumbnailPath());
    					}
					}else{
						currentBean.setExtra("file");
					}
        			currentBean.setMessage(message);
        			messageList.add(currentBean);
        			messageHandler.sendEmptyMessage(0);
                }else {
                	String timeText = TalkViewDate.getTimeText(groupIdText,context);
        			currentBean.setContent(timeText);
        			currentBean.setGroupName(userName);
        			currentBean.setName("SendShibai");
        			currentBean.setTitle(RIGHT);
        			 String type = message.getContent().getContentType().toString();
        			 if (type.equals("image")) {
        				ImageContent imageContent = (ImageContent) message.getContent();
        				Bitmap imgBitth = BitmapFactory.decodeFile(imageContent.getLocalThumbnailPath()); 
        				currentBean.setExtra("image");
        				currentBean.setAvatar(imgBitth);
        				if(imageContent.getLocalPath() != null){
        					currentBean.setTime(imageContent.getLocalPath());
        				}else if(imageContent.getLocalThumbnailPath() != null){
        					currentBean.setTime(imageContent.getLocalThumbnailPath());
        				}
					}else{
						currentBean.setExtra("file");
					}
        			currentBean.setMessage(message);
                    toast("发送失败");
                    messageList.add(currentBean);
                    messageHandler.sendEmptyMessage(0);
                }
            }
        });
    }
    public void sendText(){
        // All spaces are removed, so "a b" sends "ab" and a text made only of spaces sends
        // nothing.
        final String text = inputEditText.getText().toString().replace(" ", "");
        if (!TextUtils.isEmpty(text)){
        	final long groupId=Long.parseLong(groupIdText);
        	// 创建文本消息
			textMessage = JMessageClient.createGroupTextMessage(groupId, text);
			//发送消息
			JMessageClient.sendMessage(textMessage);
			// Cleared right after sending, before the result arrives; the callback uses the
			// captured text.
			inputEditText.setText("");
			//设置发送消息是否成功的监听回调
			textMessage.setOnSendCompleteCallback(new BasicCallback() {  //判断是否发送成功
	    		@Override
	            public void gotResult(int status, String desc) {
					currentBean = new SgyzxMessageBean();
		            if(status == 0){
		            	final String[] lastTimeHolder = MySharedPreferences.loadArray(groupIdText, getBaseContext());
            			final String[] timeHolder = new String[1] ;
            			String timeText = "";
            			long lastSendDate = System.currentTimeMillis() - 1000*60*3;
            			long currentSendDate = System.currentTimeMillis();
            			timeHolder[0] = "" + currentSendDate;
            			if(lastTimeHolder != null && !lastTimeHolder[0].equals("")
            					&& !TextUtils.isEmpty(lastTimeHolder[0])){
            				lastSendDate = Long.valueOf(lastTimeHolder[0]);
            			}
            			if(currentSendDate - lastSendDate >= 1000*60*3){
            				sendDate = new Date(currentSendDate);
            				MySharedPreferences.saveArray(groupIdText, timeHolder, GroupChatOnlineActivity.this.getBaseContext());
            				final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            				timeText = sdf.format(sendDate);
            			}
            			currentBean.setContent(timeText);
            			currentBean.setGroupName(userName);
            			currentBean.setName("SendSucces");
            			currentBean.setTitle(RIGHT);
            			currentBean.setExtra("text");
            			currentBean.setTime(text);
            			currentBean.setMessage(textMessage);
            			messageList.add(currentBean);
            			textMessage = null;
            			messageHandler.sendEmptyMessage(0);
		             }else{
		            	final String[] lastTimeHolder = MySharedPreferences.loadArray(groupIdText, getBaseContext());
            			final String[] timeHolder = new String[1] ;
            			String timeText = "";
            			long lastSendDate = System.currentTimeMillis() - 1000*60*3;
            			long currentSendDate = System.currentTimeMillis();
            			timeHolder[0] = "" + currentSendDate;
            			if(lastTimeHolder != null && !lastTimeHolder[0].equals("")
            					&& !TextUtils.isEmpty(lastTimeHolder[0])){
            				lastSendDate = Long.valueOf(lastTimeHolder[0]);
            			}
            			if(currentSendDate - lastSendDate >= 1000*60*3){
            				sendDate = new Date(currentSendDate);
            				MySharedPreferences.saveArray(groupIdText, timeHolder, GroupChatOnlineActivity.this.getBaseContext());
            				final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            				timeText = sdf.format(sendDate);
            			}
            			currentBean.setContent(timeText);
            			currentBean.setGroupName(userName);
            			currentBean.setName("SendShibai");
            			currentBean.setTitle(RIGHT);
            			currentBean.setExtra("text");
            			currentBean.setTime(text);
            			currentBean.setMessage(textMessage);
                        toast("发送失败");
                        messageList.add(currentBean);
            			messageHandler.sendEmptyMessage(0);
		             }
            	}
			});
       }
    }
    private void initViews() {
    	volumeImage = (ImageView) findViewById(R.id.volume);
        cancelAnimImage = (ImageView) findViewById(R.id.sc_img1);
        recordCancelImage = (ImageView) findViewById(R.id.img1);
        recordingLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        loadingLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        tooShortLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        recordPopupView = findViewById(R.id.rcChat_popup);
        deleteLayout = (LinearLayout) findViewById(R.id.del_re);
    	messageListView = (ListView)findViewById(R.id.listview);
    	sendButton = (TextView) findViewById(R.id.btn_send);
        keyboardToggle = (ImageView) findViewById(R.id.ivPopUp);
        inputEditText = (EditText) findViewById(R.id.et_sendmessage);
        voiceButton = (TextView) findViewById(R.id.btn_rcd);
    	Intent GroupChatOnlineActivity = getIntent();
        // The intent's username extra holds the group id text and title the screen title.
        groupIdText = GroupChatOnlineActivity.getStringExtra("username");
        final String title = GroupChatOnlineActivity.getStringExtra("title");
        // userName stays null when no registration data is held.
        if (GlobalVar.getInstance().getNsrdjxx() != null) {
            userName = GlobalVar.getInstance().getNsrdjxx().getDjxh();
		}
        changeTitle(title) ;
        // Header button opens ChatDetailActivity with the title and the group id.
        myButton.setImageResource(R.drawable.qun_xin_xi);
        myButton.setVisibility(View.VISIBLE) ;
        myButton.setClickable(true) ;
        myButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString(TARGET_ID, title);
				bundle.putString(GROUP_ID, groupIdText);
				nextActivity(ChatDetailActivity.class, false, bundle) ;
			}
		});
        final String[] lastTimeHolder = new String[1] ;
        lastTimeHolder[0] = groupIdText;
        // Saves the current group id under keyshare for onPause.
        MySharedPreferences.saveArray(shareKeyName, lastTimeHolder, getBaseContext());
        conversation = JMessageClient.getGroupConversation(Long.valueOf(groupIdText));
        // Enters the group conversation with the space-stripped id; onPause exits it again.
        JMessageClient.enterGroupConversation(Long.parseLong(groupIdText.replace(" ", "")));
        // Checks the session and loads history, logging in first when needed.
        forceLogout();//检测用户账号登陆信息
        // Created last; it is first used when a recording starts.
        soundMeter = new SoundMeter();
    }

	   /**
     * 获取触摸事件
     */
    @Override
        public boolean onTouchEvent(final MotionEvent event) {
        // Without external storage nothing is recorded and the event is reported unhandled.
        if (!Environment.getExternalStorageDirectory().exists()) {
                toast("无内存卡，请安装..");
                return false;
        }
        // The activity gets only touches no child view consumed; they count as recording gestures
        // only in voice mode.
        if(voiceModeEnabled==true){
    		System.out.println("1");
            // Window coordinates of the voice button's and the delete area's top-left corners,
            // compared with the event's coordinates below.
            int[] sourceview_location = new int[2];
            //获取button的位置坐标
            voiceButton.getLocationInWindow(sourceview_location);
            //y坐标
            int v_top = sourceview_location[1];
            //x坐标
            int v_left = sourceview_location[0];
            int del_location[] = new int[2];
            //获取删除区域位置
            deleteLayout.getLocationInWindow(del_location);
            //y坐标
            int del_top = del_location[1];
            //X坐标
            int del_left = del_location[0];
            // 按住录音
            if(event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {
            	if(!Environment.getExternalStorageDirectory().exists()){
                    toast("无内存卡，请安装..");
                    return  false;
                }
            	System.out.println("2");
            	// 按到button的位置再录音，否则不录音。
                if (event.getY() > v_top && event.getX() > v_left) {
                	System.out.println("3");
                	voiceButton.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                    recordPopupView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    recordingLayout.setVisibility(View.GONE);
                    tooShortLayout.setVisibility(View.GONE);
                    // Shows the loading hint for 300 ms, then the recording panel unless the
                    // too-short hint has taken over.
                    uiHandler.postDelayed(new Runnable() {
                            public void run() {
                                    if (!recordCancelled) {
                                    	loadingLayout.setVisibility(View.GONE);
                                    	recordingLayout.setVisibility(View.VISIBLE);
                                    }
                            }
                    }, 300); 
                    recordCancelImage.setVisibility(View.VISIBLE);
                    // 将删除区域隐藏
                    deleteLayout.setVisibility(View.GONE);
                    recordStartTime = System.currentTimeMillis();
                    // File named after the start time in milliseconds with .amr; recordState 2
                    // lets the release branch handle it.
                    recordFileName = recordStartTime + ".amr";
                    startRecording(recordFileName);
                    recordState = 2;
              	}
            }else if(event.getAction() == MotionEvent.ACTION_UP && recordState == 2){
            	System.out.println("4");
            	voiceButton.setBackgroundResource(R.drawable.nim_message_input_edittext_box);
                // Inclusive bounds of the delete area; the recording is stopped and its file
                // deleted, so nothing is sent.
                if (event.getY() >= del_top && event.getY() <= del_top + deleteLayout.getHeight() && event.getX() >= del_left && event.getX() <= del_left + deleteLayout.getWidth() ) {
                    // 停止录音位置在删除区域内，则取消录音，不发送音频，隐藏录音动画
                    recordPopupView.setVisibility(View.GONE);
                    recordCancelImage.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                    stopRecording();
                    recordState = 1;
                    File files =  new File(Environment.getExternalStorageDirectory() + "/" + recordFileName );
                    if(files.exists()){
                        files.delete();
                    }
                } else {
                    // 停止录音，判定时间确定是否发送语音
                    recordingLayout.setVisibility(View.GONE);
                    stopRecording();
                    recordEndTime = System.currentTimeMillis();
                    recordState = 1;
                    // Whole seconds by integer division: 950 ms gives 0 and shows the too-short
                    // hint, 59999 ms gives 59 and is sent, 60000 ms gives 60 and is rejected with
                    // a toast.
                    int recordTime = (int) ((recordEndTime - recordStartTime) / 1000);
                    	 if (recordTime < 1) {
                             // 录音时间过短，则提示录音过短的提示
                             recordCancelled = true;
                             loadingLayout.setVisibility(View.GONE);
                             recordingLayout.setVisibility(View.GONE);
                             tooShortLayout.setVisibility(View.VISIBLE);
                             uiHandler.postDelayed(new Runnable() {
                                     public void run() {
                                             tooShortLayout.setVisibility(View.GONE);
                                             recordPopupView.setVisibility(View.GONE);
                                             recordCancelled = false;
                                     }
                             }, 500);
                             return false;
                     } else if (recordTime < 60){       	 
                    	 sendVoice(recordFileName, recordTime);
                     }else{
                    	 toast("声音不能超过60秒！");
                     }
                      recordPopupView.setVisibility(View.GONE);
                }
            }
            // On every voice-mode event a finger above the button shows the cancel area,
            // highlighted and animated when inside it; otherwise the normal hint returns.
            if (event.getY() < v_top) {// 手势按下的位置不在语音录制按钮的范围内
            	System.out.println("5");
            	Animation mLitteAnimation = AnimationUtils.loadAnimation(this, R.anim.cancel_rc);
                Animation mBigAnimation = AnimationUtils.loadAnimation(this, R.anim.cancel_rc2);
            	recordCancelImage.setVisibility(View.GONE);
            	deleteLayout.setVisibility(View.VISIBLE) ;
            	deleteLayout.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
            	if (event.getY() >= del_top && event.getY() <= del_top + deleteLayout.getHeight()
            			&& event.getX() >= del_left && event.getX() <= del_left + deleteLayout.getWidth()) {
            		deleteLayout.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
            		cancelAnimImage.startAnimation(mLitteAnimation);
            		cancelAnimImage.startAnimation(mBigAnimation);
			}
            }else {
            	recordCancelImage.setVisibility(View.VISIBLE);
            	deleteLayout.setVisibility(View.GONE) ;
            	deleteLayout.setBackgroundResource(0);
			}
        }
        return super.onTouchEvent(event);
    }
    /**
     * Runnable wrapper around stopRecording; stopRecording removes it from uiHandler along with
     * volumeRunnable.
     */
    private Runnable stopRecordRunnable = new Runnable() {
            @Override
            public void run() {
            	stopRecording();
            }
    };
    private void startRecording(String recordFile) {
            // Starts the meter on the given name and begins polling the volume every 300 ms
            // through volumeRunnable.
            soundMeter.start(recordFile);
            uiHandler.postDelayed(volumeRunnable, 300);
    }
    // 停止录音,释放资源
    private void stopRecording() {
            // Pending callbacks go first so volumeRunnable cannot repost itself after the meter
            // stops; the icon then resets to the lowest level.
            uiHandler.removeCallbacks(stopRecordRunnable);
            uiHandler.removeCallbacks(volumeRunnable);
            soundMeter.stop();
            volumeImage.setImageResource(R.drawable.amp1);
    }
	@OnClick({R.id.btn_back,R.id.btn_photo,R.id.btn_send,R.id.jmui_pick_from_local_btn,R.id.jmui_pick_from_camera_btn,R.id.jmui_send_location_btn,
		R.id.emoji_button,R.id.jmui_send_file_btn,
    	R.id.et_sendmessage,})
	public void setClick(View v) {
		// Bound by ViewUtils.inject for the ids listed in the annotation.
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_photo:
			// Opening the actions panel closes the emoji picker and the keyboard; a second tap
			// closes the panel.
			if (emoticonPicker.getVisibility() == View.VISIBLE) {
			     emoticonPicker.setVisibility(View.GONE);
			}
			if (moreMenuTable.getVisibility() != View.VISIBLE) {
			     moreMenuTable.setVisibility(View.VISIBLE);
			}else {
				moreMenuTable.setVisibility(View.GONE);
			}
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);   //隐藏软键盘
			break;
		case R.id.btn_send:
			send();
			break;
		case R.id.emoji_button:
			toggleEmojiPicker();
			break;
		case R.id.jmui_pick_from_local_btn:
			// The gallery pick reports back to onActivityResult with pickRequestCode.
			Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, pickRequestCode);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.jmui_pick_from_camera_btn:
			Intent cameraIntent = new Intent();
	        // Targets the com.android.camera package when it is installed; otherwise any app
	        // handling ACTION_IMAGE_CAPTURE may answer.
	        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
	               cameraIntent.setPackage("com.android.camera");
	        }
			cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			 try {  
		           // Temp file for EXTRA_OUTPUT; if it cannot be created an error toast shows and
		           // no camera starts.
		           cameraFile =com.zaldavan.gxydbs.utils.FileUtils.createTmpFile(this) ;
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }
			if (cameraFile != null && cameraFile.exists()) {
		            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		            startActivityForResult(cameraIntent, 0);
		    } else {
		            Toast.makeText(this, R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
		    }
			break;
		case R.id.jmui_send_location_btn:
			// 获取位置信息后发送位置消息
			if (GlobalVar.getLocationProvider() != null) {
			 GlobalVar.getLocationProvider().requestLocation(context, new LocationProvider.Callback() {
						public void onSuccess(double longitude, double latitude, String address) {
							// With a session the location message is created and sent at once;
							// otherwise it logs in and repeats the same steps, closing the
							// activity if the login fails.
							if (JMessageClient.getMyInfo() != null) {
								final cn.jpush.im.android.api.model.Message locationMessage = JMessageClient.getGroupConversation((long) Long.parseLong(groupIdText)).
										createSendMessage(new LocationContent(latitude, longitude, 1, address));
								JMessageClient.sendMessage(locationMessage);
								locationMessage.setOnSendCompleteCallback(new BasicCallback() {
									@Override
									public void gotResult(int status, String desc) {
										// Both outcomes add a bean and close the dialog; only
										// success sets the SendSucces name.
										if (status == 0) {
											currentBean = new SgyzxMessageBean();
											String timeText = TalkViewDate.getTimeText(groupIdText,context);
											currentBean.setContent(timeText);
											currentBean.setGroupName(userName);
											currentBean.setTitle(RIGHT);
											currentBean.setExtra("location");
											currentBean.setName("SendSucces");
											currentBean.setTime(address);
											currentBean.setLongitude(latitude);
											currentBean.setLatitude(longitude);
											currentBean.setMessage(locationMessage);
											messageList.add(currentBean);
											messageHandler.sendEmptyMessage(0);
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}
											toast("发送成功");
										}else{
											currentBean = new SgyzxMessageBean();
											String timeText = TalkViewDate.getTimeText(groupIdText,context);
											currentBean.setContent(timeText);
											currentBean.setGroupName(userName);
											currentBean.setTitle(RIGHT);
											currentBean.setExtra("location");
											currentBean.setTime(address);
											currentBean.setLongitude(latitude);
											currentBean.setLatitude(longitude);
											currentBean.setMessage(locationMessage);
											messageList.add(currentBean);
											messageHandler.sendEmptyMessage(0);
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}
											toast("发送失败");
										}
									}
								});
								}else{
									 JMessageClient.login(userName, userName, new BasicCallback(false) {
												@Override
												public void gotResult(int responseCode, String btnMsg) {
													if(responseCode == 0){
													final cn.jpush.im.android.api.model.Message locationMessage = JMessageClient.getGroupConversation((long) Long.parseLong(groupIdText)).
															createSendMessage(new LocationContent(latitude, longitude, 1, address));
													JMessageClient.sendMessage(locationMessage);
													locationMessage.setOnSendCompleteCallback(new BasicCallback() {
														@Override
														public void gotResult(int status, String desc) {
															if (status == 0) {
																currentBean = new SgyzxMessageBean();
																String timeText = TalkViewDate.getTimeText(groupIdText,context);
																currentBean.setContent(timeText);
																currentBean.setGroupName(userName);
																currentBean.setTitle(RIGHT);
																currentBean.setExtra("location");
																currentBean.setName("SendSucces");
																currentBean.setTime(address);
																currentBean.setLongitude(latitude);
																currentBean.setLatitude(longitude);
																currentBean.setMessage(locationMessage);
																messageList.add(currentBean);
																messageHandler.sendEmptyMessage(0);
																if (loadingDialog != null) {
																	loadingDialog.dismiss();
																}
																toast("发送成功");
															}else{
																currentBean = new SgyzxMessageBean();
																String timeText = TalkViewDate.getTimeText(groupIdText,context);
																currentBean.setContent(timeText);
																currentBean.setGroupName(userName);
																currentBean.setTitle(RIGHT);
																currentBean.setExtra("location");
																currentBean.setTime(address);
																currentBean.setLongitude(latitude);
																currentBean.setLatitude(longitude);
																currentBean.setMessage(locationMessage);
																messageList.add(currentBean);
																messageHandler.sendEmptyMessage(0);
																if (loadingDialog != null) {
																	loadingDialog.dismiss();
																}
																toast("发送失败");
															}
														}
													});
												}else{
													Toast.makeText(GroupChatOnlineActivity.this.getApplication(), "服务器维护中", Toast.LENGTH_LONG).show();
													GroupChatOnlineActivity.this.finish();
												}
											}
									 });
								}
					}
				});
			}
			break;
		case R.id.jmui_send_file_btn:
			Intent intent = new Intent(context, SendFileActivity.class);
			// Passes the TARGET_APP_FLAG extra and the group id as a Long; SendFileActivity's
			// result returns with result code 0x1b.
			intent.putExtra(TARGET_APP_FLAG, "YOUR_JPUSH_APP_KEY");
            intent.putExtra(GROUP_ID, Long.valueOf(groupIdText));
            startActivityForResult(intent, 0x1a);
			break;
		case R.id.et_sendmessage:
			// Tapping the text box closes the actions panel.
			moreMenuTable.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	private void toggleEmojiPicker() {
        // Shows the picker when it is gone and hides it otherwise, so an INVISIBLE picker counts
        // as shown.
        if (emoticonPicker == null || emoticonPicker.getVisibility() == View.GONE) {
            showEmojiPicker();
        } else {
            hideEmojiPicker();
        }
    }
	 private void showEmojiPicker() {
	        // 显示表情控件前，先隐藏键盘
	        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Keyboard and actions panel are closed first; the picker is made visible now and
	        // again by showEmojiRunnable after 200 ms.
	        imm.hideSoftInputFromWindow(GroupChatOnlineActivity.this.inputEditText.getWindowToken(), 0);
	        if (moreMenuTable.getVisibility() == View.VISIBLE) {
	        	moreMenuTable.setVisibility(View.GONE);
			}
	        mainHandler.postDelayed(showEmojiRunnable, 200);
	        emoticonPicker.setVisibility(View.VISIBLE);
	        emoticonPicker.show(this);

	    }
	 private Runnable showEmojiRunnable = new Runnable(){
	        public void run(){
	            emoticonPicker.setVisibility(View.VISIBLE);
	        }
	    };
	    private void hideEmojiPicker() {
	        if (emoticonPicker != null) {
	            emoticonPicker.setVisibility(View.GONE);
	        }
	    }
	  public void send() {
		  // Sends the text at once when a session exists, otherwise after logging in; a failed
		  // login shows a toast and finishes the activity.
		  if (JMessageClient.getMyInfo() != null) {
				sendText();
			}else{
				 JMessageClient.login(userName, userName, new BasicCallback(false) {
						@Override
						public void gotResult(int responseCode, String btnMsg) {
							if(responseCode == 0){
								sendText();
							}else{
								Toast.makeText(GroupChatOnlineActivity.this.getApplication(), "服务器维护中", Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
								GroupChatOnlineActivity.this.finish();
							}
						}
				 });
			}
	}
	/**
	 * 录音时定时刷新音量图标
	 */
	private Runnable volumeRunnable = new Runnable() {
        @Override
		public void run() {
            // Reposts itself every 300 ms until stopRecording removes it; each run maps the
            // meter's amplitude to an icon.
            double amplitude = soundMeter.getAmplitude();
            updateVolumeIcon(amplitude);
        uiHandler.postDelayed(volumeRunnable, 300);
		}
};
	/**
	 * Adapter over messageList; each row is inflated fresh from the receive or send layout chosen
	 * by the bean's title, then filled according to its extra tag.
	 */
	private class  myAdapter  extends BaseAdapter{
		@Override
		public int getCount() {
			// A null list counts as empty.
			if (messageList == null) {
				return 0 ;
			}else{
				int number = messageList.size();
				return number;
			}
		}
		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SgyzxMessageBean bean = (SgyzxMessageBean) getItem(position);
			// The sender comes from the bean's message, so each bean must carry a message.
			final UserInfo userInfo = bean.getMessage().getFromUser();
			View talkItemView = null;
			final MyViewHolder holder;
			if (bean != null){
				// LEFT uses the receive layout with the sender's avatar and name; anything else
				// uses the send layout with myAvatar and the label 我.
				if (bean.getTitle().equals(LEFT)) {
					holder=new MyViewHolder();
			        talkItemView = View.inflate(GroupChatOnlineActivity.this.getApplication(), R.layout.list_item_chat_receive, null);
			        holder.dateText = (TextView) talkItemView.findViewById(R.id.chat_left_caon_date);
			        holder.sendFailIcon = (ImageView) talkItemView.findViewById(R.id.chat_left_con_shibai);
			        holder.contentText = (TextView) talkItemView.findViewById(R.id.chat_left_con_text);
			        holder.avatarImage = (ImageView) talkItemView .findViewById(R.id.chat_left_touxiang_con);
			        holder.contentImage =(ImageView) talkItemView.findViewById(R.id.chat_left_con_image);
			     	holder.timeText = (TextView) talkItemView.findViewById(R.id.tv_time);
			     	holder.usernameText = (TextView) talkItemView.findViewById(R.id.chat_username);
					holder.contentLayout = (LinearLayout) talkItemView.findViewById(R.id.layout1);
					holder.bubbleLayout = (LinearLayout) talkItemView.findViewById(R.id.chat_left_ll_fbj);
					holder.voiceIcon =(ImageView) talkItemView.findViewById(R.id.iv2);
					holder.locationLayout = (FrameLayout) talkItemView.findViewById(R.id.fl_location_image);
					holder.locationImage = (MsgThumbImageView) talkItemView.findViewById(R.id.message_item_location_image);
					holder.locationAddress = (TextView) talkItemView.findViewById(R.id.message_item_location_address);
					holder.fileIcon = (ImageView) talkItemView.findViewById(R.id.iv_document);
			        holder.fileNameText = (TextView) talkItemView.findViewById(R.id.jmui_msg_content);
			        holder.fileRelLayout = (RelativeLayout) talkItemView.findViewById(R.id.jmui_send_file_rl);
			        holder.resendButton = (ImageButton) talkItemView.findViewById(R.id.jmui_fail_resend_ib);
			        
			        // The avatar loads asynchronously into this row's holder; an empty avatar or a
			        // failed load shows the mo_ren_tou_xiang drawable.
			        if(userInfo != null && (!TextUtils.isEmpty(userInfo.getAvatar()))){
			        	final MyViewHolder myHolder1 = holder;
			        	userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
			    			public void gotResult(int status,String desc, Bitmap bitmap) {
			    				if (status == 0) {
			    					myHolder1.avatarImage.setImageBitmap(bitmap);
								}else{
									myHolder1.avatarImage.setImageResource(R.drawable.mo_ren_tou_xiang);
								}
			    			}
			    		});
			        }else{
			        	holder.avatarImage.setImageResource(R.drawable.mo_ren_tou_xiang);
			        }
			        holder.usernameText.setVisibility(View.VISIBLE);
			        holder.usernameText.setText(bean.getPath());
			        if(!bean.getPath().equals("")){
			        	// A name such as Name[tag] becomes Name(税务干部); the bean keeps the
			        	// shortened form, so later renders leave it as it is.
			        	if(bean.getPath().contains("[")){
			        		bean.setPath(bean.getPath().split("\\[")[0]+"(税务干部)");
			        	}
			        	holder.usernameText.setText(bean.getPath());
			        }else{
			        	holder.usernameText.setText("税务干部");
			        }
			        holder.dateText.setText(bean.getContent());
			        /**
			         * 根据内容确定气泡大小
			         */
			        if(!TextUtils.isEmpty(bean.getExtra())){
			        	if(bean.getExtra().equals("text")){
					        MoonUtil.setEmoticonText(GroupChatOnlineActivity.this.context, holder.contentText, bean.getRemark(), 0);
			        		holder.contentText.setVisibility(View.VISIBLE);
			        		//将不作为气泡内容的模块 灰掉
			        		holder.contentImage.setVisibility(View.GONE);
			        		holder.voiceIcon.setVisibility(View.GONE);
			        	}else if(bean.getExtra().equals("image")){
			        		holder.contentImage.setVisibility(View.VISIBLE);
			        		holder.contentImage.setImageBitmap(bean.getAvatar());
			        		holder.contentLayout.setVisibility(View.GONE);
			        	}else if(bean.getExtra().equals("voice")){
			        		holder.contentText.setVisibility(View.GONE);
			        		holder.timeText.setText(bean.getTime());
			        		/**
			        		 * 将不作为气泡内容的按钮灰掉
			        		 */
			        		holder.contentImage.setVisibility(View.GONE);
			        		holder.voiceIcon.setVisibility(View.VISIBLE);
			        	}else if(bean.getExtra().equals("location")){
			        		holder.locationLayout.setVisibility(View.VISIBLE);
			        		holder.contentLayout.setVisibility(View.GONE);
			        		holder.contentImage.setVisibility(View.GONE);
			        		holder.locationAddress.setText(bean.getRemark());
			        		// Location image sized from getLocationDefEdge and the nim_location_bk
			        		// drawable's bounds, with the address strip at 38% of that height.
			        		int[] bound = GroupChatOnlineActivity.getBoundWithLength(MenuOneSgyzxTalkActivity.getLocationDefEdge(), R.drawable.nim_location_bk, true);
			        		int w = bound[0];
			        		int h = bound[1];

			        		GroupChatOnlineActivity.this.setViewSize(w, h, holder.locationImage);
			        		GroupChatOnlineActivity.this.setViewSize(w, (int) (h * 0.38), holder.locationAddress);
			        		holder.locationImage.setBlendImageResource(R.drawable.nim_location_bk, R.drawable.nim_message_item_round_bg);
			        	}else if(bean.getExtra().equals("file")){
			        		// File rows bind their extra views here because handleFileMsg writes
			        		// to them.
			        		holder.progressText = (TextView) talkItemView.findViewById(R.id.jmui_progress_tv);
					        holder.fileLayout = (LinearLayout) talkItemView.findViewById(R.id.jmui_send_file_ll);
					        holder.fileSizeText = (TextView) talkItemView.findViewById(R.id.jmui_send_file_size);
					        holder.fileSentText = (TextView) talkItemView.findViewById(R.id.file_already_send);
			        		holder.fileRelLayout.setVisibility(View.VISIBLE);
			        		holder.contentLayout.setVisibility(View.GONE);
			        		handleFileMsg(bean.getMessage(), holder,position);
			        	}
			        }else{
			        	holder.bubbleLayout.setVisibility(View.GONE);
			        }
				}else {
					holder=new MyViewHolder();
			        talkItemView = View.inflate(GroupChatOnlineActivity.this.getApplication(), R.layout.list_item_chat_send, null);
			        holder.dateText = (TextView) talkItemView.findViewById(R.id.chat_right_caon_date);
			        holder.sendFailIcon = (ImageView) talkItemView.findViewById(R.id.chat_right_fasong_shibai);
			        holder.contentText = (TextView) talkItemView.findViewById(R.id.chat_right_con_text);
			        holder.avatarImage = (ImageView) talkItemView.findViewById(R.id.chat_right_touxiang);
			        holder.contentImage = (ImageView) talkItemView.findViewById(R.id.chat_right_con_image);
			        holder.dateText.setText(bean.getContent());
			     	holder.timeText = (TextView) talkItemView.findViewById(R.id.tv_time);
			     	holder.voiceIcon = (ImageView) talkItemView.findViewById(R.id.iv2);
					holder.contentLayout = (LinearLayout) talkItemView.findViewById(R.id.layout1);
					holder.locationLayout = (FrameLayout) talkItemView.findViewById(R.id.fl_location_image);
					holder.locationImage = (MsgThumbImageView) talkItemView.findViewById(R.id.message_item_location_image);
					holder.locationAddress = (TextView) talkItemView.findViewById(R.id.message_item_location_address);
					holder.fileIcon = (ImageView) talkItemView.findViewById(R.id.iv_document);
			        holder.fileNameText = (TextView) talkItemView.findViewById(R.id.jmui_msg_content);
			        holder.fileRelLayout = (RelativeLayout) talkItemView.findViewById(R.id.jmui_send_file_rl);
			        holder.resendButton = (ImageButton) talkItemView.findViewById(R.id.jmui_fail_resend_ib);
			        
			        holder.usernameText = (TextView) talkItemView.findViewById(R.id.chat_send_username);
			        holder.usernameText.setVisibility(View.VISIBLE);
			        holder.usernameText.setText(" 我 ");
			        if (myAvatar != null) {
			        	holder.avatarImage.setImageBitmap(myAvatar);
					}
			        // The send side has no empty-tag check, so outgoing beans need a non-null
			        // extra.
			        if(bean.getExtra().equals("text")){
			        	MoonUtil.setEmoticonText(GroupChatOnlineActivity.this.context, holder.contentText, bean.getRemark(), 0);
			        	holder.contentText.setVisibility(View.VISIBLE);
			        	holder.contentImage.setVisibility(View.GONE);
			        	holder.voiceIcon.setVisibility(View.GONE);
			        }else if(bean.getExtra().equals("image")){
			        	holder.contentImage.setVisibility(View.VISIBLE);
			        	holder.contentImage.setImageBitmap(bean.getAvatar());
			        	holder.contentLayout.setVisibility(View.GONE);
			        }else if(bean.getExtra().equals("voice")){
			        	holder.contentText.setVisibility(View.GONE);
			        	holder.timeText.setText(bean.getTime());
			        	holder.contentImage.setVisibility(View.GONE);
			        	holder.voiceIcon.setVisibility(View.VISIBLE);
			        }else if(bean.getExtra().equals("location")){
			        	holder.locationLayout.setVisibility(View.VISIBLE);
			        	holder.contentLayout.setVisibility(View.GONE);
			        	holder.contentImage.setVisibility(View.GONE);
			        	holder.locationAddress.setText(bean.getRemark());
		        		int[] bound = GroupChatOnlineActivity.getBoundWithLength(MenuOneSgyzxTalkActivity.getLocationDefEdge(), R.drawable.nim_location_bk, true);
		        		int w = bound[0];
		        		int h = bound[1];
		        		
		        		GroupChatOnlineActivity.this.setViewSize(w, h, holder.locationImage);
		        		GroupChatOnlineActivity.this.setViewSize(w, (int) (h * 0.38), holder.locationAddress);
		        		holder.locationImage.setBlendImageResource(R.drawable.nim_location_bk, R.drawable.nim_message_item_round_bg);
			        }else if(bean.getExtra().equals("file")){
			        	holder.progressText = (TextView) talkItemView.findViewById(R.id.jmui_progress_tv);
				        holder.fileLayout = (LinearLayout) talkItemView.findViewById(R.id.jmui_send_file_ll);
				        holder.fileSizeText = (TextView) talkItemView.findViewById(R.id.jmui_send_file_size);
				        holder.fileSentText = (TextView) talkItemView.findViewById(R.id.file_already_send);
			        	holder.fileRelLayout.setVisibility(View.VISIBLE);
			        	holder.contentLayout.setVisibility(View.GONE);
			        	handleFileMsg(bean.getMessage(), holder,position);
			        }
				}
				// Tapping a voice bubble toggles playback: the bubble now playing stops, any other
				// starts its animation and playVoice.
				holder.contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.getExtra().equals("voice")) {
							holder.contentText.setVisibility(View.GONE);
							holder.voiceIcon.setVisibility(View.VISIBLE);
							voiceAnimation = (AnimationDrawable) holder.voiceIcon.getBackground();
	                    	// playingVoicePath holds the remark of the bubble now playing; it is
	                    	// cleared on stop or on completion.
	                    	if (playingVoicePath.equals(bean.getRemark())) {
								if (mediaPlayer.isPlaying()) {
									mediaPlayer.stop();
									voiceAnimation.stop();
									playingVoicePath = "";
								}
	                    	}else {
								voiceAnimation.start();
								voiceAnimation.setOneShot(true);
								playVoice(bean.getRemark());
								playingVoicePath = bean.getRemark();
							}
						}
					}
				});
				// Image bubbles open ImageShowActivity in preview mode with the bean's remark as
				// the camera extra.
				holder.contentImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.getExtra().equals("image")) {
							Intent intent = new Intent() ;
							intent.putExtra("camera", bean.getRemark()) ;
							intent.putExtra("yulan", "true") ;
							intent.setClass(GroupChatOnlineActivity.this, ImageShowActivity.class) ;
							startActivity(intent) ;
						}
					}
				});
				// Location bubbles open the map through the location provider when one is set.
				if (holder.locationImage != null) {
					holder.locationImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (bean.getExtra().equals("location")) {
								if (GlobalVar.getLocationProvider() != null) {
									GlobalVar.getLocationProvider().openMap(GroupChatOnlineActivity.this.context, bean.getLatitude(), bean.getLongitude(), bean.getRemark());
								}
							}
						}
					});
				}
			}else {
				// A null bean falls back to convertView.
				talkItemView = convertView;
			}
			return talkItemView;
		}
	}
	
	 protected void setViewSize(int w, int h, View... views) {
	        // Writes the same width and height into each view's existing LayoutParams, so each
	        // view must already have params.
	        for (View view : views) {
	            ViewGroup.LayoutParams para = view.getLayoutParams();
	            para.width = w;
	            para.height = h;
	            view.setLayoutParams(para);
	        }
	    }
	 static public int[] getBoundWithLength(int edge, Object bmLike, boolean maxEdge) {
		 // Returns {width, height} for a bitmap given as a file path, resource id or stream. With
		 // maxEdge the longer side becomes edge and the other keeps the ratio: 400x200 with edge
		 // 100 gives 100x50, 200x400 gives 50x100, a square gives edge by edge. Without maxEdge
		 // the decoded size is returned; an unknown type or non-positive bounds give edge by edge.
		 int h = -1;
	     int w = -1;
	     int h_n = -1;
	     int w_n = -1;
	        if (String.class.isInstance(bmLike)) { // file path;
	        	int[] wh = BitmapDecoder.decodeBoundFromFile((String)bmLike);
	            w = wh[0];
	            h = wh[1];
	        } else if (Integer.class.isInstance(bmLike)) {
	        	int[] wh = BitmapDecoder.decodeBoundFromResource(GlobalVar.getContext().getResources(), ((Integer)bmLike));
	            w = wh[0];
	            h = wh[1];
	        } else if (InputStream.class.isInstance(bmLike)) {
	        	int[] wh = BitmapDecoder.decodeBoundFromStream((InputStream)bmLike);
	            w = wh[0];
	            h = wh[1];
	        }
	        if(w>0&&h>0){
	        	 if(maxEdge){
	        		 // 按长边缩放到 edge
	        		 if(w>h){
	        			 w_n = edge;
	        			 h_n = (int) (edge * ((float) h / w));
	        		 }else{
	        			 w_n = (int) (edge * ((float) w / h));
	        			 h_n = edge;
	        		 }
	        	 }else{
	        		 w_n = w;
	        		 h_n = h;
	        	 }
	        }else{
	        	w_n = edge;
	        	h_n = edge;
	        }
	        
	        int[] wh = new int[]{w_n, h_n};
	        return wh;
	    }
	 private void updateVolumeIcon(double volumeLevel) {
			// Truncates the level and maps pairs to seven icons: 0–1 amp1, 2–3 amp2, up to 10–11
			// amp6; 12 and above, or a negative value, show amp7. For example 5.9 truncates to 5
			// and shows amp3.
			switch ((int) volumeLevel) {
			case 0:
			case 1:
				volumeImage.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				volumeImage.setImageResource(R.drawable.amp2);
				break;
			case 4:
			case 5:
				volumeImage.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				volumeImage.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				volumeImage.setImageResource(R.drawable.amp5);
				break;
			case 10:
			case 11:
				volumeImage.setImageResource(R.drawable.amp6);
				break;
			default:
				volumeImage.setImageResource(R.drawable.amp7);
				break;
			}
		}
	 public void sendVoice(final String recordFileName2,final int recordTime) {
		  // Same login guard as send, then sendVoice1 with the file name and whole seconds.
		  if (JMessageClient.getMyInfo() != null) {
				sendVoice1(recordFileName2, recordTime);
			}else{
				 JMessageClient.login(userName, userName, new BasicCallback(false) {
						@Override
						public void gotResult(int responseCode, String btnMsg) {
							if(responseCode == 0){
								sendVoice1(recordFileName2, recordTime);
							}else{
								Toast.makeText(GroupChatOnlineActivity.this.getApplication(), "服务器维护中", Toast.LENGTH_LONG).show();
								loadingDialog.dismiss();
								GroupChatOnlineActivity.this.finish();
							}
						}
				 });
			}
	 }
	 public void sendVoice1(String recordFileName,int recordTime) {
		 // The loading dialog is closed by the send callback in both outcomes.
		 loadingDialog = new BaseLoadingDialog(this, "发送中...") ;
		 loadingDialog.show() ;
		 final long groupId=Long.parseLong(groupIdText);
	   	 // The recorded file is looked up under the external storage root, where the cancel path
	   	 // also deletes it.
	   	 File file = new File(storageRootPath+recordFileName) ;
	   	 System.out.println("file1=="+file);
	   	try {
			// The voice message stays in the imageMessage field until its callback has run.
			imageMessage = JMessageClient.createGroupVoiceMessage(groupId, file, recordTime);
			JMessageClient.sendMessage(imageMessage);
			imageMessage.setOnSendCompleteCallback(new BasicCallback() {
      			@Override
                  public void gotResult(int status, String desc) {
                	 
      				if(status == 0){  //判断是否发送成功
          				currentBean = new SgyzxMessageBean();
          				String timeText = TalkViewDate.getTimeText(groupIdText,context);
          			    currentBean.setContent(timeText);
          				currentBean.setGroupName(userName);
          				currentBean.setTitle(RIGHT);
          				currentBean.setExtra("voice");
          				currentBean.setName("SendSucces");
          				File file2 = new File(storageRootPath +recordFileName) ;
          				voiceFilePath = storageRootPath +recordFileName;
          				currentBean.setTime(voiceFilePath);
          				currentBean.setAttachment(file2);
          				// Duration label in seconds, e.g. 7 becomes 7".
          				currentBean.setRemark(recordTime+"\"");
          				currentBean.setMessage(imageMessage);
          				messageList.add(currentBean);
          				messageHandler.sendEmptyMessage(0);
          				loadingDialog.dismiss();
          				toast("发送成功");
          				imageMessage = null;
                	 }else{
	          				currentBean = new SgyzxMessageBean();
	          				String timeText = TalkViewDate.getTimeText(groupIdText,context);
	                		currentBean.setContent(timeText);
	          				currentBean.setGroupName(userName);
	          				currentBean.setTitle(RIGHT);
	          				currentBean.setExtra("voice");
              				File file2 = new File(storageRootPath+recordFileName) ;
              				voiceFilePath = storageRootPath +recordFileName;
          					currentBean.setTime(voiceFilePath);
          					currentBean.setAttachment(file2);
	          				currentBean.setName("SendShibai");
	          				currentBean.setRemark(recordTime+"\"");
	          				currentBean.setMessage(imageMessage);
	          				messageList.add(currentBean);
	          				messageHandler.sendEmptyMessage(0);
	          				loadingDialog.dismiss();
	          				toast("发送失败");
                	 }
                }
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	 }
	 // 初始化参数
	 private static final String LEFT = "receive";
	 private static final String RIGHT = "send";
	/**
	 * Empty when nothing is playing.
	 */
	private String playingVoicePath = "";
	/**
	 * Single player shared by all voice bubbles; playVoice resets it before each new source.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	 //消息更新handler
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				// The first redraw creates the adapter and later ones notify it; it is set on the
				// list each time and the selection moves to position 130.
				if(messageAdapter == null){
					messageAdapter = new myAdapter() ;
				}else{
					messageAdapter.notifyDataSetChanged();
				}
				messageListView.setAdapter(messageAdapter);
				messageListView.setSelection(130);
				break;
			case 1:
				{
					final SgyzxMessageBean imageBean = (SgyzxMessageBean) message.obj ;
					 // Decodes the sent file again to build the image content that supplies the
					 // thumbnail; mBitmap is the bubble image if that fails.
					 mBitmap = BitmapFactory.decodeFile(imagePath);
					ImageContent.createImageContentAsync(mBitmap, new ImageContent.CreateImageContentCallback() {
							public void gotResult(int status, String desc, ImageContent content) {
								if (status == 0) {
									loadingDialog.dismiss();
									content.getLocalThumbnailPath();
            						final Bitmap imgBitth = BitmapFactory.decodeFile(content.getLocalThumbnailPath()); 
            						imageBean.setAvatar(imgBitth);
            						imageBean.setExtra("image");
            						imageBean.setTime(content.getLocalPath());
            						messageList.add(imageBean);
            						toast("发送成功");
                					messageHandler.sendEmptyMessage(0);
								}else{
									loadingDialog.dismiss();
            						imageBean.setAvatar(mBitmap);
            						imageBean.setExtra("image");
            						imageBean.setTime(content.getLocalPath());
            						messageList.add(imageBean);
            						toast("发送失败");
                					messageHandler.sendEmptyMessage(0);
								}
							}
						});
				}
				break;
			}
		};
	};
    
    @Override
    public void onEmojiSelected(String key) {
        Editable et = inputEditText.getText();
        // The /DEL key sends a delete key press; any other key replaces the current selection,
        // with a negative start taken as 0.
        boolean isDelete = (key.equals("/DEL"));
        if(isDelete){
        	inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
        }else {
            int start = inputEditText.getSelectionStart();
            int end = inputEditText.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (start < 0 ? 0 : end);
            et.replace(start, end, key);
		}
    }

	/**
	 * Sticker picks have no effect here.
	 */
	@Override
	public void onStickerSelected(String categoryName, String stickerName) {
	}
    /**
     * 播放语音
     * @param path
     */
    private void playVoice(String path){
        // Stops and resets the shared player, then prepares synchronously and starts; any error is
        // only logged. On completion the animation stops and playingVoicePath is cleared, so the
        // next tap starts again.
        try {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voiceAnimation.stop();
                    playingVoicePath = "";
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
     protected void onBeforeBackPressed() {
         // Stops any voice playback before the back action goes ahead.
         if(mediaPlayer != null){
             mediaPlayer.stop();
         }
     }
   public void handleFileMsg(final cn.jpush.im.android.api.model.Message msg, final MyViewHolder holder, final int position) {
       // Fills a file row: name, the fileSize and fileType extras and the icon, then progress or
       // resend state by direction and status. It expects the file views bound in getView's file
       // branch.
       final FileContent fileContent = (FileContent) msg.getContent();
       if(holder.fileNameText != null){
          holder.fileNameText.setText(fileContent.getFileName());
       }
       String size = fileContent.getStringExtra("fileSize");
       if(holder.fileSizeText != null){
           holder.fileSizeText.setText(size);
       }
       BitmapDrawable drawable;
       String type = fileContent.getStringExtra("fileType");
       // fileType picks the icon: video, audio and other each have one, while a missing or
       // different type uses the document icon.
       if (type != null && type.equals(FileType.video.toString())) {
           drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.jmui_video);
       } else if (type != null && type.equals(FileType.audio.toString())) {
           drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.jmui_audio);
       } else if (type != null && type.equals(FileType.other.toString())) {
           drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.jmui_other);
       } else {
           drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.jmui_document);
       }
       if(holder.fileIcon != null){
           holder.fileIcon.setImageBitmap(drawable.getBitmap());
       }
       if(msg.getDirect() == MessageDirect.send){
           switch (msg.getStatus()) {
               case created:
                   // Created but not sent yet, so progress starts at 0%.
                   holder.progressText.setVisibility(View.VISIBLE);
                   final String s = 0 + "%";
                   holder.progressText.setText(s);
                   holder.resendButton.setVisibility(View.GONE);
                   break;
               case send_going:
                   holder.progressText.setVisibility(View.VISIBLE);
                   holder.resendButton.setVisibility(View.GONE);
                   // Callbacks are attached only when none exists yet, since getView calls this
                   // method again on every redraw.
                   if(!msg.isContentUploadProgressCallbackExists()){
                       msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                           @Override
                           public void onProgressUpdate(double v) {
                               v = v * 100;
                               int b = (int) v;
                               String text = b + "%";
                               holder.progressText.setText(text);
                           }
                       });
                   }
                   if(!msg.isSendCompleteCallbackExists()){
                       msg.setOnSendCompleteCallback(new BasicCallback() {
                           @Override
                           public void gotResult(int responseCode, String responseMessage) {
                               holder.fileLayout.setBackgroundResource(R.drawable.chatto_bg_normal);
                               holder.progressText.setVisibility(View.GONE);
                               // Code 803008 creates a custom blackList message in the
                               // conversation; any other non-zero code shows resend.
                               if(responseCode == 803008){
                                   CustomContent content = new CustomContent();
                                   content.setBooleanValue("blackList", true);
                                   conversation.createSendMessage(content);
                               }else if(responseCode != 0){
                                   holder.resendButton.setVisibility(View.VISIBLE);
                               }
                           }
                       });
                   }
                   break;
               case send_success:
                   holder.fileLayout.setBackgroundResource(R.drawable.chatto_bg_normal);
                   holder.fileSentText.setVisibility(View.VISIBLE);
                   holder.progressText.setVisibility(View.GONE);
                   holder.resendButton.setVisibility(View.GONE);
                   break;
               case send_fail:
                   holder.fileLayout.setBackgroundResource(R.drawable.chatto_bg_normal);
                   holder.progressText.setVisibility(View.GONE);
                   holder.resendButton.setVisibility(View.VISIBLE);
                   break;
               default:
                   break;
           }
       } else {
           switch (msg.getStatus()) {
               case receive_going:
                   // A semi-transparent dark overlay covers the row while downloading.
                   holder.fileLayout.setBackgroundColor(Color.parseColor("#86222222"));
                   holder.progressText.setVisibility(View.VISIBLE);
                   holder.resendButton.setVisibility(View.GONE);
                   if(!msg.isContentDownloadProgressCallbackExists()){
                       msg.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
                           @Override
                           public void onProgressUpdate(double v) {
                               // Below 1 the fraction shows as a whole percent, e.g. 0.456 shows
                               // 45%; at 1 the progress and the overlay go away.
                               if (v < 1) {
                                   v = v * 100;
                                   int b = (int) v;
                                   String text = b + "%";
                                   holder.progressText.setText(text);
                               } else {
                                   holder.progressText.setVisibility(View.GONE);
                                   holder.fileLayout.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                               }
                           }
                       });
                   }
                   break;
               case receive_fail:
                   holder.progressText.setVisibility(View.GONE);
                   holder.fileLayout.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                   break;
               case receive_success:
                   holder.progressText.setVisibility(View.GONE);
                   holder.fileLayout.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                   holder.resendButton.setVisibility(View.GONE);
                   break;
               default:
                   break;
           }
       }
       // On outgoing rows resend asks for confirmation and resends only file messages; on incoming
       // rows it restarts the download with progress.
       if(holder.resendButton != null){
       	holder.resendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (msg.getDirect() == MessageDirect.send) {
					AnimDialogHelper.alertSuccessCancelMessage(context, "重发该消息？", new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
							ContentType type = msg.getContentType();
		                    switch (type) {
		                        case image:
		                            break;
		                        case file:
		                            resendMessage(holder, msg);
		                            break;
		                        default:
		                            break;
		                    }
						}
					}, new AnimAlertDialog.OnAnimDialogClickListener() {
						@Override
						public void onClick(AnimAlertDialog dialog) {
							AnimDialogHelper.dismiss();
						}
					});
				} else {
					holder.fileLayout.setBackgroundColor(Color.parseColor("#86222222"));
                    final String s = 0 + "%";
                    holder.progressText.setText(s);
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.resendButton.setVisibility(View.GONE);
                    if (!msg.isContentDownloadProgressCallbackExists()) {
                        msg.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
                            @Override
                            public void onProgressUpdate(double v) {
                                v = v * 100;
                                int b = (int) v;
                                String text = b + "%";
                                holder.progressText.setText(text);
                            }
                        });
                    }
                    // The download result hides progress, restores the background and offers
                    // resend again on failure.
                    fileContent.downloadFile(msg, new DownloadCompletionCallback() {
                        @Override
                        public void onComplete(int responseCode, String responseMessage, File file) {
                            holder.progressText.setVisibility(View.GONE);
                            holder.fileLayout.setBackgroundResource(R.drawable.chatfrom_bg_normal);
                            if (responseCode != 0) {
                                holder.resendButton.setVisibility(View.VISIBLE);
                                Toast.makeText(context, R.string.download_file_failed, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.download_file_succeed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
				}
			}
		});
       }
       // Tapping the row opens or fetches the file through BtnOrTxtListener.
       holder.fileLayout.setTag(position);
       holder.fileLayout.setOnClickListener(new BtnOrTxtListener(position, holder));
   }
   private void openFile(String fileName, String newFilePath) {
       try {
           // The MIME type comes from the text after the last dot, lowercased: Report.PDF gives
           // pdf, and a name without a dot uses the whole name. A type or viewer that fails shows
           // a hint toast.
           String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
           extension = extension.toLowerCase();
           MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
           String type = mimeTypeMap.getMimeTypeFromExtension(extension);
           File file = new File(newFilePath);
           Intent intent = new Intent(Intent.ACTION_VIEW);
           intent.setDataAndType(Uri.fromFile(file), type);
           context.startActivity(intent);
       } catch (Exception e) {
           e.printStackTrace();
           Toast.makeText(context, R.string.file_not_support_hint, Toast.LENGTH_SHORT).show();
       }
   }	
   private void resendMessage(final MyViewHolder holder, final cn.jpush.im.android.api.model.Message msg) {
       // Marks the row as uploading, attaches progress updates posted to the UI thread and, if
       // absent, a completion callback, and only then sends, so no update arrives before the
       // callbacks exist.
       if(holder.fileLayout != null){
           holder.fileLayout.setBackgroundColor(Color.parseColor("#86222222"));
       }
       holder.resendButton.setVisibility(View.GONE);
       holder.progressText.setVisibility(View.VISIBLE);
       try {
           msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
               @Override
               public void onProgressUpdate(double v) {
                    GroupChatOnlineActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text = ((int) (v * 100)) + "%";
                            holder.progressText.setText(text);
                        }
                    });
               }
           });
           if(!msg.isSendCompleteCallbackExists()){
               msg.setOnSendCompleteCallback(new BasicCallback() {
                   @Override
                   public void gotResult(int responseCode, String responseMessage) {
                       holder.progressText.setVisibility(View.GONE);
                       holder.fileLayout.setBackgroundResource(R.drawable.chatto_bg_normal);
                       if(responseCode != 0){
                           // Failure codes go to HandleResponseCode for the user message, and
                           // resend is offered again.
                           HandleResponseCode.onHandle(context,responseCode, false);
                           holder.resendButton.setVisibility(View.VISIBLE);
                       }
                   }
               });
           }
           JMessageClient.sendMessage(msg);
       }catch (Exception e){
           e.printStackTrace();
       }
   }

   /**
    * PopupWindow subclass holding a reference to this activity.
    */
   public class PopupWindows extends PopupWindow {
       GroupChatOnlineActivity activity;
   }
}
