/*
 * Turns the JMessage IM client's local conversations and messages into display beans for a support
 * chat, and caches conversation summaries in a local SgysjHc database. The two list builders walk
 * JMessageClient.getConversationList and make one SgyzxBean per conversation that has a latest
 * message, carrying a preview text and an unread flag. The two saveDB variants write similar
 * summary beans into the database named DB_NAME. getDanRenConversation and getGroupConversation
 * turn every message of one single or group conversation into SgyzxMessageBean items, adding a
 * time label only when at least three minutes have passed since the last label time stored for
 * that conversation. Every method is static and replaces the shared static lists and cursor fields
 * on each call, so these fields only reflect the most recent call.
 */
package com.zaldavan.gxydbs.module.bsfw.jszx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.MySharedPreferences;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.SgysjHc;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.SgyzxBean;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.SgyzxMessageBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 技术支持帮助类
 */
public class JszcConversationManger extends BaseActivity {
	
	/**dbName*/
	public static final String DB_NAME="new";
	/**单人*/
	public static final String CHAT_SINGLE = "single";
	/**群聊*/
	public static final String CHAT_GROUP = "group";
	/**当前的通话框*/
	private static Conversation convers;
	/**未读的信息条数*/
	private static int unReadMsgCount = 0;
	/**通话框列表*/
	private static List<Conversation> conversations = new ArrayList<Conversation>();
	/**会话界面bean*/
	private static List<SgyzxBean> listBean = new ArrayList<SgyzxBean>();
	/**消息界面bean*/
	private static List<SgyzxMessageBean> jMessageBeans = new ArrayList<SgyzxMessageBean>();
	/**所有的消息列表*/
	private static List<Message> allMessages = new ArrayList<Message>();




	/**
	 * 加载最近的消息*
	 * @Title: getBendiConversation
	 * @return List<SgyzxBean>
	 */
	public static List<SgyzxBean> getBendiConversation(){


		// New list instances are made on each call, so a list returned by an earlier call is not
		// changed by later calls.
		conversations = new ArrayList<Conversation>();
		listBean = new ArrayList<SgyzxBean>();

		// Can be null, which leaves the returned list empty.
		conversations = JMessageClient.getConversationList();

		if(conversations!=null){


			for (int i = 0; i < conversations.size(); i++) {
				// convers and unReadMsgCount are static, so after the loop they hold the values of
				// the last conversation.
				convers = conversations.get(i);

				SgyzxBean bean = new SgyzxBean();
				unReadMsgCount = convers.getUnReadMsgCnt();
				// The unread state is stored as the string "true" or "false".
				if (unReadMsgCount > 0) {
					bean.setNewMessage("true");
				} else {
					bean.setNewMessage("false");
				}
				// Conversations with no latest message produce no bean in either branch.
				Message latestMessage =convers.getLatestMessage();
				if(convers.getType()== ConversationType.single){
					//会话中的每个会话双方
					bean.setFlagIsGroup(CHAT_SINGLE);
					if(latestMessage!=null){
						bean.setMessage(latestMessage);
						bean.setConversation(convers);
						bean.setDate(""+latestMessage.getCreateTime());
						bean.setNsrmc(convers.getTitle());
						// In a single chat, djxh identifies the peer: the target id when the last
						// message was sent, and the sender's user name when it was received.
						if(latestMessage.getDirect()==MessageDirect.send){
							bean.setDjxh(latestMessage.getTargetID());
						}else if(latestMessage.getDirect()==MessageDirect.receive){
							bean.setDjxh(latestMessage.getFromUser().getUserName());
						}
						// The preview is the raw text for text messages, "[图片]" for images and
						// "[语音]" for voice; other content types leave textNr unset.
						switch (latestMessage.getContent().getContentType()) {
							case text:
								TextContent textContent = (TextContent) latestMessage.getContent();
								bean.setTextNr(textContent.getText());
								break;
							case image:
								bean.setTextNr("[图片]");
								break;
							case voice:
								bean.setTextNr("[语音]");
								break;
						}
						
						listBean.add(bean);
					}

				}else{
					// Every conversation type other than single is handled as a group.
					bean.setFlagIsGroup(CHAT_GROUP);
					if(latestMessage!=null){
						//会话下的群里的各个用户
						bean.setMessage(latestMessage);
						bean.setConversation(convers);
						bean.setDate(""+latestMessage.getCreateTime());
						bean.setNsrmc(convers.getTitle());
						// The target info is cast to GroupInfo and the numeric group id is turned
						// into a string by concatenation.
						bean.setDjxh(((GroupInfo) latestMessage.getTargetInfo()).getGroupID()+"");
						switch (latestMessage.getContent().getContentType()) {
							case text:
								TextContent textContent = (TextContent) latestMessage.getContent();
								bean.setTextNr(textContent.getText());
								break;
							case image:
								bean.setTextNr("[图片]");
								break;
							case voice:
								bean.setTextNr("[语音]");
								break;
						}

						listBean.add(bean);
					}
				}
			}

		}

		return listBean;

	}

	/**
	 * MessageEvent,加载最近的消息
	 *
	 * @Title: getMessageEventBendiConversation
	 */
	public static List<SgyzxBean> getMessageEventBendiConversation(MessageEvent object,Context context) {

		// Produces the same beans as getBendiConversation, field for field; only the order in
		// which the fields are set differs.
		conversations = new ArrayList<Conversation>();
		listBean = new ArrayList<SgyzxBean>();


		conversations = JMessageClient.getConversationList();

		if (conversations != null) {


			for (int i = 0; i < conversations.size(); i++) {

				convers = conversations.get(i);

				// Read before the null check, so it is refreshed even for conversations that are
				// skipped.
				unReadMsgCount = convers.getUnReadMsgCnt();

				Message latestMessage = convers.getLatestMessage();

				if(convers.getType()== ConversationType.single){
					if(latestMessage!=null){
						//会话中的每个会话双方
						SgyzxBean bean = new SgyzxBean();
						bean.setFlagIsGroup(CHAT_SINGLE);
						bean.setMessage(latestMessage);
						bean.setConversation(convers);
						bean.setDate("" + latestMessage.getCreateTime());
						bean.setNsrmc(convers.getTitle());
						if(latestMessage.getDirect()==MessageDirect.send){
							bean.setDjxh(latestMessage.getTargetID());
						}else if(latestMessage.getDirect()==MessageDirect.receive){
							bean.setDjxh(latestMessage.getFromUser().getUserName());
						}
						switch (latestMessage.getContent().getContentType()) {
							case text:
								TextContent textContent = (TextContent) latestMessage.getContent();
								bean.setTextNr(textContent.getText());
								break;
							case image:
								bean.setTextNr("[图片]");
								break;
							case voice:
								bean.setTextNr("[语音]");
								break;
						}
						if (unReadMsgCount > 0) {
							bean.setNewMessage("true");
						} else {
							bean.setNewMessage("false");
						}
						listBean.add(bean);
					}

				}else{
					if(latestMessage!=null){
						//保存Conversation
						SgyzxBean bean = new SgyzxBean();
						bean.setFlagIsGroup(CHAT_GROUP);
						bean.setMessage(latestMessage);
						bean.setConversation(convers);
						bean.setDate(""+latestMessage.getCreateTime());
						bean.setNsrmc(convers.getTitle());
						bean.setDjxh(((GroupInfo) latestMessage.getTargetInfo()).getGroupID()+"");
						switch (latestMessage.getContent().getContentType()) {
							case text:
								TextContent textContent = (TextContent) latestMessage.getContent();
								bean.setTextNr(textContent.getText());
								break;
							case image:
								bean.setTextNr("[图片]");
								break;
							case voice:
								bean.setTextNr("[语音]");
								break;
						}

						if (unReadMsgCount > 0) {
							bean.setNewMessage("true");
						} else {
							bean.setNewMessage("false");
						}

						listBean.add(bean);
					}
				}
			}
		}
		return listBean;

	}

	/**
	 * NotificationClick,保存消息到本地
	 *
	 * @Title: saveDB
	 */
	public static void saveDB(NotificationClickEvent obj,Context context) {


		// Stores a summary of the clicked notification's message, keyed by the sender's user name.
		Message message =obj.getMessage();

		List<SgyzxBean> beans= new ArrayList<SgyzxBean>();
		List<SgyzxBean> beana= new ArrayList<SgyzxBean>();
		// The database helper is opened with name DB_NAME and version 1, and is closed after the
		// write at the end of the non-null branch.
		SgysjHc copy= new SgysjHc(context, DB_NAME, null, 1);


		if(message!=null){

			String currentNsrdjxh=message.getFromUser().getUserName();
			String djxh= GlobalVar.getInstance().getNsrdjxx().getDjxh();

			// Messages whose sender name equals the logged-in taxpayer's djxh are not stored.
			if (!currentNsrdjxh.equals(djxh)) {

				beana=copy.queryByDjxh(currentNsrdjxh);

				// A non-null query result leads to an update of the existing entry; a null result
				// leads to an insert of a new one.
				if(beana!=null){
						//修改数据

						SgyzxBean bean = new SgyzxBean();
						bean.setDjxh(currentNsrdjxh);
						switch (message.getContent().getContentType()) {
							case text:
								TextContent textContent = (TextContent) message.getContent();
								bean.setTextNr(textContent.getText());
								break;
							case image:
								bean.setTextNr("[图片]");
								break;
							case voice:
								bean.setTextNr("[语音]");
								break;
						}
						bean.setNewMessage("true");
						// Both nsrmc and djxh hold the sender's user name, and the entry is always
						// marked unread.
						bean.setNsrmc(currentNsrdjxh);
						bean.setDate(""+message.getCreateTime());
						copy.update(bean);

				}else{
						//增加数据

						SgyzxBean bean = new SgyzxBean();
						bean.setDjxh(currentNsrdjxh);
						switch (message.getContent().getContentType()) {
							case text:
								TextContent textContent = (TextContent) message.getContent();
								bean.setTextNr(textContent.getText());
								break;
							case image:
								bean.setTextNr("[图片]");
								break;
							case voice:
								bean.setTextNr("[语音]");
								break;
						}
						bean.setNewMessage("true");
						bean.setNsrmc(currentNsrdjxh);
						bean.setDate(""+message.getCreateTime());
						copy.insert(bean);


				}
			}

			copy.closeDatabase();
		}


	}




	/**
	 * 保存最近的消息到本地*
	 *
	 * @Title: saveDB
	 */
	public static void saveDB(Context context) {



		conversations = new ArrayList<Conversation>();

		// Each conversation with a latest message is inserted as a new row, marked read, keyed by
		// that message's sender name whatever its direction.
		SgysjHc copy= new SgysjHc(context, DB_NAME, null, 1);


		conversations = JMessageClient.getConversationList();

		if(conversations!=null){


			for (int i = 0; i < conversations.size(); i++) {
				convers = conversations.get(i);

				Message latestMessage =convers.getLatestMessage();

					if(latestMessage!=null){
						//会话中的每个会话双方

						SgyzxBean bean = new SgyzxBean();
						bean.setDate(""+latestMessage.getCreateTime());
						bean.setNsrmc(latestMessage.getFromUser().getUserName());
						bean.setDjxh(latestMessage.getFromUser().getUserName());
						switch (latestMessage.getContent().getContentType()) {
							case text:
								TextContent textContent = (TextContent) latestMessage.getContent();
								bean.setTextNr(textContent.getText());
								break;
							case image:
								bean.setTextNr("[图片]");
								break;
							case voice:
								bean.setTextNr("[语音]");
								break;
						}
						bean.setNewMessage("false");




						copy.insert(bean);

					}
				}
			}
		}

	/**
	 * 单人的消息
	 */
	public static List<SgyzxMessageBean> getDanRenConversation(String appKey, String id,Context context) {

		jMessageBeans = new ArrayList<SgyzxMessageBean>();

		// The conversation is looked up by peer id and app key; if none exists, an empty list is
		// returned.
		Conversation con = JMessageClient.getSingleConversation(id, appKey);
		if (con == null) {
			return jMessageBeans;
		}

		allMessages = con.getAllMessage();

		if (allMessages != null) {






			for(int i=0;i< allMessages.size();i++) {

				// Reads the last label time stored for this peer, once per message; "1" or ""
				// means no time is stored yet, so that message always gets a label.
				String sttt= PbUtils.getJPushInfo(context, id);

				SgyzxMessageBean bean = new SgyzxMessageBean();
				Message cccc = allMessages.get(i);
				if (cccc != null) {



					long time =cccc.getCreateTime();
					String stACc=""+time;

					if(sttt.equals("1")){
						Date date = new Date(time);

						// The current message's time becomes the new reference for the
						// three-minute check.
						PbUtils.setJPushInfo(context, id, stACc);

						// The label is month, day and hour:minute in the device's default locale
						// and time zone.
						SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
						String aabccc=  format.format(date);
						bean.setContent(aabccc);

					}else if(sttt.equals("")){
						Date date = new Date(time);

						PbUtils.setJPushInfo(context, id, stACc);

						SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
						String aabccc=  format.format(date);
						bean.setContent(aabccc);

					}else if (!sttt.equals("")){

						// Otherwise a label is added only if the message is at least 180000 ms (3
						// minutes) after the stored time: with stored time t, a message at
						// t+120000 gets "", while one at t+200000 gets a label and becomes the new
						// reference.
						long timesta =Long.valueOf(sttt);
						long timerr= time-timesta;
						if (timerr >=180000){
							Date date = new Date(time);

							PbUtils.setJPushInfo(context, id, stACc);

							SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
							String aabccc=  format.format(date);
							bean.setContent(aabccc);
						}else{
							bean.setContent("");
						}
					}
					// groupName holds the sender's user name, name is always "SendSucces", and
					// title records the direction as "receive" or "send".
					bean.setGroupName(cccc.getFromUser().getUserName());
					bean.setName("SendSucces");
					if (MessageDirect.receive==cccc.getDirect()){

						bean.setTitle("receive");
					} else if(MessageDirect.send==cccc.getDirect()) {

						bean.setTitle("send");
					}
					// The time field carries the payload: the text for text messages, a file path
					// for images and voice; extra records which type it is.
					switch (cccc.getContentType()) {
						case text://文字
							TextContent textContent = (TextContent) cccc.getContent();
							bean.setExtra("text");
							bean.setTime(textContent.getText());

							break;
						case image://图片
							// 处理图片消息
							ImageContent imageContent = (ImageContent) cccc.getContent();
							// An original-image download is started but its callback is empty, so
							// this pass uses only the paths already present: the local path if
							// set, otherwise the thumbnail path.
							imageContent.downloadOriginImage(cccc, new DownloadCompletionCallback() {
								@Override
								public void onComplete(int i, String s, File file) {
								}
							});
							String aaaaa=imageContent.getLocalPath();
							String bbbbb= imageContent.getLocalThumbnailPath();
							// The thumbnail is decoded as the bean's avatar;
							// BitmapFactory.decodeFile returns null when the file cannot be
							// decoded.
							Bitmap bit= BitmapFactory.decodeFile(imageContent.getLocalThumbnailPath());

							bean.setExtra("image");
							bean.setAvatar(bit);
							if(imageContent.getLocalPath()!=null){


								bean.setTime(imageContent.getLocalPath());
							}else if(imageContent.getLocalThumbnailPath()!=null){

								bean.setTime(imageContent.getLocalThumbnailPath());
							}
							break;
						case voice://音频
							// 处理语音消息
							VoiceContent voiceContent = (VoiceContent) cccc.getContent();
							String ccc=voiceContent.getLocalPath();
							int time1=voiceContent.getDuration();
							File aabb= new File(voiceContent.getLocalPath());
							bean.setExtra("voice");
							bean.setAttachment(aabb);
							// The remark is the duration followed by a double quote, so a duration
							// of 5 gives 5".
							bean.setRemark(voiceContent.getDuration()+"\"");
							bean.setTime(voiceContent.getLocalPath());
							break;
						default:
					}

				}
				// Added even when the message is null, which leaves an empty bean in the list.
				jMessageBeans.add(bean);
			}
		}
		return jMessageBeans;
	}

	/**
	 * 群组的消息
	 */
	public static List<SgyzxMessageBean> getGroupConversation(String id,Context context) {

		// One-slot array reused to save the current message time as the group's stored reference.
		String[] timeArray = new String[1];
		jMessageBeans = new ArrayList<SgyzxMessageBean>();
		// Spaces are removed before parsing, so " 123 " becomes 123; a non-numeric id throws
		// NumberFormatException.
		long groid=Long.parseLong(id.replace(" ", ""));

		final Conversation con = JMessageClient.getGroupConversation(groid);
		if (con == null) {
			return jMessageBeans;
		}

		allMessages = con.getAllMessage();

		if (allMessages != null) {

			for(int i=0;i< allMessages.size();i++) {

				// Stored values for this group are reloaded for each message, and only element 0
				// is used; it follows the same "1", empty and three-minute rules as the single
				// chat.
				final String[] aaArray=MySharedPreferences.loadArray(id, context);
				//创建实体Bean
				final SgyzxMessageBean bean = new SgyzxMessageBean();
				Message cccc = allMessages.get(i);
				if (cccc != null) {


					// A null nickname is stored as "", and it is kept in path.
					String stGroupName=cccc.getFromUser().getNickname();

					if(stGroupName==null){
						stGroupName="";
					}

					bean.setPath(stGroupName);

					long time =cccc.getCreateTime();
					timeArray[0]= ""+time;
					if(aaArray[0].equals("1")){
						Date date = new Date(time);

						MySharedPreferences.saveArray(id, timeArray, context);

						SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
						String aabccc=  format.format(date);
						bean.setContent(aabccc);

					}else if(aaArray[0].equals("")){
						Date date = new Date(time);

						MySharedPreferences.saveArray(id, timeArray, context);
						SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
						String aabccc=  format.format(date);
						bean.setContent(aabccc);

					}else if (!aaArray[0].equals("")){

						long cccch =Long.valueOf(aaArray[0]);
						long daycha= time-cccch;
						// Same 180000 ms threshold as in the single chat; only a labelled message
						// updates the stored time.
						if (daycha >=180000){
							Date date = new Date(time);

							MySharedPreferences.saveArray(id, timeArray, context);
							SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
							String aabccc=  format.format(date);
							bean.setContent(aabccc);
						}else{
							bean.setContent("");
						}
					}
					bean.setGroupName(cccc.getFromUser().getUserName());
					bean.setName("SendSucces");
					if (MessageDirect.receive==cccc.getDirect()){

						bean.setTitle("receive");
					} else if(MessageDirect.send==cccc.getDirect()) {

						bean.setTitle("send");
					}
					switch (cccc.getContentType()) {
						case text://文字
							TextContent textContent = (TextContent) cccc.getContent();
							bean.setExtra("text");
							bean.setTime(textContent.getText());

							break;
						case image://图片

							// 处理图片消息
							ImageContent imageContent = (ImageContent) cccc.getContent();
							// As in the single chat, the download result is not awaited; the local
							// path is preferred, then the thumbnail path.
							imageContent.downloadOriginImage(cccc, new DownloadCompletionCallback() {
								@Override
								public void onComplete(int i, String s, File file) {
								}
							});
							String aaaaa=imageContent.getLocalPath();
							String bbbbb= imageContent.getLocalThumbnailPath();
							Bitmap bit= BitmapFactory.decodeFile(imageContent.getLocalThumbnailPath());

							bean.setExtra("image");
							bean.setAvatar(bit);
							if(imageContent.getLocalPath()!=null){


								bean.setTime(imageContent.getLocalPath());
							}else if(imageContent.getLocalThumbnailPath()!=null){

								bean.setTime(imageContent.getLocalThumbnailPath());
							}
							break;
						case voice://音频

							// 处理语音消息
							VoiceContent voiceContent = (VoiceContent) cccc.getContent();
							String ccc=voiceContent.getLocalPath();
							int time1=voiceContent.getDuration();
							File aabb= new File(voiceContent.getLocalPath());
							bean.setExtra("voice");
							bean.setAttachment(aabb);
							bean.setRemark(voiceContent.getDuration()+"\"");
							bean.setTime(voiceContent.getLocalPath());
							break;
						default:
					}

				}
				// Null messages still add an empty bean here as well.
				jMessageBeans.add(bean);
			}
		}
		return jMessageBeans;
	}



}
