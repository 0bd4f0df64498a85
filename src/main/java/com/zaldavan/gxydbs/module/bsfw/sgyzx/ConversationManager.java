/*
 * Turns JMessageClient conversations and messages into SgyzxBean list rows and SgyzxMessageBean
 * chat rows, and copies conversation summaries into a local SgysjHc database named by DB_NAME. The
 * two list builders walk JMessageClient.getConversationList() and summarize each conversation's
 * latest message. The two chat builders walk every message of one single or group conversation.
 * For each message they decide whether to show a time label, comparing against a last-shown time
 * kept through PbUtils or MySharedPreferences. All methods are static and reuse the static fields
 * below as scratch state, so concurrent calls share and overwrite these values.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.PbUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every member here is static, so callers use the class directly and never need an instance, even
 * though it extends BaseActivity.
 */
public class ConversationManager extends BaseActivity {
    /**
     * Scratch copy of the conversation list. Each list builder and saveDB(Context) reassigns it
     * from JMessageClient.getConversationList() before reading it, so between calls it holds the
     * last fetch.
     */
    private static List<Conversation> localConversations = new ArrayList<Conversation>();
    /**
     * Returned directly by the two list builders. Each call assigns a fresh ArrayList before
     * filling it, so a list handed to a caller earlier keeps its contents after later calls.
     */
    private static List<SgyzxBean> sgyzxBeans = new ArrayList<SgyzxBean>();
    /**
     * Returned directly by the two chat builders and replaced with a fresh list at the start of
     * each, for the same reason as sgyzxBeans.
     */
    private static List<SgyzxMessageBean> messageBeans = new ArrayList<SgyzxMessageBean>();
    /**
     * Messages of the conversation last loaded by a chat builder, overwritten on each call.
     */
    private static List<Message> chatMessages = new ArrayList<Message>();
    /**
     * Conversation handled in the current loop iteration; after a loop it still points at the last
     * conversation processed.
     */
    private static Conversation currentConversation;
    /**
     * Values passed to SgyzxBean.setFlagIsGroup so list rows can tell one-to-one conversations
     * from group ones.
     */
    public static final String CHAT_SINGLE = "single";
    public static final String CHAT_GROUP = "group";
    /**
     * App key passed with the target user name to JMessageClient.getSingleConversation when a
     * one-to-one chat is loaded.
     */
    public static final String APPFLAG = "YOUR_JPUSH_APP_KEY";
    /**
     * Unread count of the conversation in the current iteration. A count above zero sets the row's
     * new-message flag to "true" and fills its message number.
     */
    private static int unreadCount=0;
    /**
     * Database name given to every SgysjHc built in this class, each time with version 1.
     */
    public static final String DB_NAME="new";
    /**
     * 得到本地最近聊天消息
     */
    public static List<SgyzxBean> getBendiConversation() {
        // New lists are assigned rather than cleared, so lists returned by earlier calls keep
        // their contents.
        localConversations = new ArrayList<Conversation>();
        sgyzxBeans = new ArrayList<SgyzxBean>();

        // Replaces the empty list just created. When the client returns null the loop is skipped
        // and an empty list is returned.
        localConversations = JMessageClient.getConversationList();

        if (localConversations != null) {
            for (int i = 0; i < localConversations.size(); i++) {

                currentConversation = localConversations.get(i);
                // A bean is made for every conversation, but it is only added below when the
                // conversation has a latest message, so conversations without one do not appear.
                SgyzxBean sgyzxBean = new SgyzxBean();

                //未读消息
                unreadCount= currentConversation.getUnReadMsgCnt();
                // Example: 3 unread messages give newMessage "true" and messageNum "3". Zero gives
                // "false" and leaves messageNum unset.
                if(unreadCount>0){
                    sgyzxBean.setNewMessage("true");
                    sgyzxBean.setmessageNum(String.valueOf(unreadCount));
                }else{
                     sgyzxBean.setNewMessage("false");
                }

                Message lastMessage = currentConversation.getLatestMessage();

                // Any type other than single takes the group branch, where the latest message's
                // target info is cast to GroupInfo.
                if (currentConversation.getType() == ConversationType.single) {

                    sgyzxBean.setFlagIsGroup(CHAT_SINGLE);

                    if (lastMessage != null) {
                        sgyzxBean.setMessage(lastMessage);
                        sgyzxBean.setConversation(currentConversation);

                        // The creation time is stored as its decimal millisecond string, e.g.
                        // 1200000 becomes "1200000".
                        sgyzxBean.setDate(lastMessage.getCreateTime() + "");

                        sgyzxBean.setNsrmc(currentConversation.getTitle());
                        // In a one-to-one chat the row key is the other party. It is the target ID
                        // when the latest message was sent, and the sender's user name when it was
                        // received. Any other direction leaves the key unset.
                        if (lastMessage.getDirect() == MessageDirect.send) {
                            sgyzxBean.setDjxh(lastMessage.getTargetID());
                        } else if (lastMessage.getDirect() == MessageDirect.receive) {
                            sgyzxBean.setDjxh(lastMessage.getFromUser().getUserName());
                        }

                        // Only text shows its body. Image, voice, location and file become fixed
                        // bracketed labels, and any other content type leaves textNr unset. The
                        // same mapping is repeated in every method below.
                        switch (lastMessage.getContent().getContentType()) {
                            case text:
                                sgyzxBean.setTextNr(((TextContent) lastMessage.getContent()).getText());
                                break;
                            case image:
                                sgyzxBean.setTextNr("[图片]");
                                break;
                            case voice:
                                sgyzxBean.setTextNr("[语音]");
                                break;
                            case location:
                                sgyzxBean.setTextNr("[位置]");
                                break;
                            case file:
                                sgyzxBean.setTextNr("[文件]");
                                break;
                        }
                        sgyzxBeans.add(sgyzxBean);
                    }

                } else {
                    sgyzxBean.setFlagIsGroup(CHAT_GROUP);
                    if (lastMessage != null) {
                        sgyzxBean.setMessage(lastMessage);
                        sgyzxBean.setConversation(currentConversation);

                        sgyzxBean.setDate(lastMessage.getCreateTime() + "");

                        sgyzxBean.setNsrmc(currentConversation.getTitle());
                        // Group rows are keyed by the numeric group ID turned into a string.
                        sgyzxBean.setDjxh(((GroupInfo) lastMessage.getTargetInfo()).getGroupID() + "");

                        switch (lastMessage.getContent().getContentType()) {
                            case text:
                                sgyzxBean.setTextNr(((TextContent) lastMessage.getContent()).getText());
                                break;
                            case image:
                                sgyzxBean.setTextNr("[图片]");
                                break;
                            case voice:
                                sgyzxBean.setTextNr("[语音]");
                                break;
                            case location:
                                sgyzxBean.setTextNr("[位置]");
                                break;
                            case file:
                                sgyzxBean.setTextNr("[文件]");
                                break;
                        }
                        sgyzxBeans.add(sgyzxBean);
                    }

                }
            }
        }
        return sgyzxBeans;
    }

    /**
     * 收到消息事件后重新读取本地会话列表
     */
    public static List<SgyzxBean> getMessageEventBendiConversation(MessageEvent event, Context context) {
        localConversations = new ArrayList<Conversation>();
        sgyzxBeans = new ArrayList<SgyzxBean>();

        localConversations = JMessageClient.getConversationList();

        // Builds the same fields as getBendiConversation. Here the bean is only created once a
        // latest message exists, and the unread flag is set after the content summary, which does
        // not change the result.
        if (localConversations != null) {
            for (int i = 0; i < localConversations.size(); i++) {

                currentConversation = localConversations.get(i);
                //未读消息
                unreadCount= currentConversation.getUnReadMsgCnt();

                Message lastMessage = currentConversation.getLatestMessage();

                if (currentConversation.getType() == ConversationType.single) {

                    if (lastMessage != null) {
                        SgyzxBean sgyzxBean = new SgyzxBean();
                        sgyzxBean.setFlagIsGroup(CHAT_SINGLE);

                        sgyzxBean.setMessage(lastMessage);
                        sgyzxBean.setConversation(currentConversation);

                        sgyzxBean.setDate(lastMessage.getCreateTime() + "");

                        sgyzxBean.setNsrmc(currentConversation.getTitle());
                        if (lastMessage.getDirect() == MessageDirect.send) {
                            sgyzxBean.setDjxh(lastMessage.getTargetID());
                        } else if (lastMessage.getDirect() == MessageDirect.receive) {
                            sgyzxBean.setDjxh(lastMessage.getFromUser().getUserName());
                        }

                        switch (lastMessage.getContent().getContentType()) {
                            case text:
                                sgyzxBean.setTextNr(((TextContent) lastMessage.getContent()).getText());
                                break;
                            case image:
                                sgyzxBean.setTextNr("[图片]");
                                break;
                            case voice:
                                sgyzxBean.setTextNr("[语音]");
                                break;
                            case location:
                                sgyzxBean.setTextNr("[位置]");
                                break;
                            case file:
                                sgyzxBean.setTextNr("[文件]");
                                break;
                        }
                        if(unreadCount>0){
                            sgyzxBean.setNewMessage("true");
                            sgyzxBean.setmessageNum(String.valueOf(unreadCount));
                        }else{
                            sgyzxBean.setNewMessage("false");
                        }

                        sgyzxBeans.add(sgyzxBean);
                    }

                } else {

                    if (lastMessage != null) {
                        SgyzxBean sgyzxBean = new SgyzxBean();
                        sgyzxBean.setFlagIsGroup(CHAT_GROUP);
                        sgyzxBean.setMessage(lastMessage);
                        sgyzxBean.setConversation(currentConversation);

                        sgyzxBean.setDate(lastMessage.getCreateTime() + "");

                        sgyzxBean.setNsrmc(currentConversation.getTitle());
                        sgyzxBean.setDjxh(((GroupInfo) lastMessage.getTargetInfo()).getGroupID() + "");

                        switch (lastMessage.getContent().getContentType()) {
                            case text:
                                sgyzxBean.setTextNr(((TextContent) lastMessage.getContent()).getText());
                                break;
                            case image:
                                sgyzxBean.setTextNr("[图片]");
                                break;
                            case voice:
                                sgyzxBean.setTextNr("[语音]");
                                break;
                            case location:
                                sgyzxBean.setTextNr("[位置]");
                                break;
                            case file:
                                sgyzxBean.setTextNr("[文件]");
                                break;
                        }

                        if(unreadCount>0){
                            sgyzxBean.setNewMessage("true");
                            sgyzxBean.setmessageNum(String.valueOf(unreadCount));
                        }else{
                            sgyzxBean.setNewMessage("false");
                        }

                        sgyzxBeans.add(sgyzxBean);
                    }
                }
            }
        }
        return sgyzxBeans;
    }

    /**
     * Records the message behind a clicked notification in the local database. An existing row for
     * the sender is updated, otherwise a new row is inserted, and the new-message flag is set to
     * "true" in both cases.
     */
    public static void saveDB(NotificationClickEvent event, Context context) {

        Message messageE = event.getMessage();
        List<SgyzxBean> localSgyzxBeans = new ArrayList<SgyzxBean>();
        List<SgyzxBean> mDate = new ArrayList<SgyzxBean>();
        // The database is opened before the null check, and closeDatabase below runs only when the
        // event carries a message.
        SgysjHc sgysjHc = new SgysjHc(context, DB_NAME, null, 1);
        //判断本地数据库是否有此人消息
        if (messageE != null) {
            String userName=messageE.getFromUser().getUserName();
            // Messages whose sender equals the djxh from GlobalVar's getNsrdjxx() are not written,
            // but the database is still closed afterward.
            if(!userName.equals(GlobalVar.getInstance().getNsrdjxx().getDjxh())){//过滤自己
                // The lookup by the sender's user name decides between update and insert. isEmpty
                // requires queryByDjxh to return a list rather than null.
                List<SgyzxBean> queryData=sgysjHc.queryByDjxh(userName);
                if(!queryData.isEmpty()){//本地数据库能查询到数据
                    SgyzxBean sgyzxBean = new SgyzxBean();
                    sgyzxBean.setDjxh(userName);
                    switch (messageE.getContent().getContentType()) {
                        case text:
                            sgyzxBean.setTextNr(((TextContent) messageE.getContent()).getText());
                            break;
                        case image:
                            sgyzxBean.setTextNr("[图片]");
                            break;
                        case voice:
                            sgyzxBean.setTextNr("[语音]");
                            break;
                        case location:
                            sgyzxBean.setTextNr("[位置]");
                            break;
                        case file:
                            sgyzxBean.setTextNr("[文件]");
                            break;
                    }
                    sgyzxBean.setNewMessage("true");//事件修改本地数据的新消息标记为true
                    // The sender's user name serves as both the key and the display name of the
                    // row.
                    sgyzxBean.setNsrmc(userName);
                    sgyzxBean.setDate(messageE.getCreateTime() + "");

                    // Update and insert receive beans built the same way. Only whether a row
                    // already exists picks which one runs.
                    sgysjHc.update(sgyzxBean);
                }else{//无此数据

                    SgyzxBean sgyzxBean = new SgyzxBean();
                    sgyzxBean.setDjxh(userName);
                    switch (messageE.getContent().getContentType()) {
                        case text:
                            sgyzxBean.setTextNr(((TextContent) messageE.getContent()).getText());
                            break;
                        case image:
                            sgyzxBean.setTextNr("[图片]");
                            break;
                        case voice:
                            sgyzxBean.setTextNr("[语音]");
                            break;
                        case location:
                            sgyzxBean.setTextNr("[位置]");
                            break;
                        case file:
                            sgyzxBean.setTextNr("[文件]");
                            break;
                    }
                    sgyzxBean.setNewMessage("true");//事件修改本地数据的新消息标记为true
                    sgyzxBean.setNsrmc(userName);
                    sgyzxBean.setDate(messageE.getCreateTime() + "");

                    sgysjHc.insert(sgyzxBean);
                }

            }

            sgysjHc.closeDatabase();
        }

    }

    /**
     * Writes one row for each conversation that has a latest message, with the new-message flag
     * "false". It inserts without first querying for an existing row, unlike the notification
     * overload.
     */
    public static void saveDB(Context context) {

        localConversations = new ArrayList<Conversation>();
        SgyzxBean sgyzxBean;
        SgysjHc sgysjHc = new SgysjHc(context, DB_NAME, null, 1);
        localConversations = JMessageClient.getConversationList();

        if (localConversations != null) {
            for (int i = 0; i < localConversations.size(); i++) {
                currentConversation = localConversations.get(i);
                Message lastMessage = currentConversation.getLatestMessage();

                if (lastMessage != null) {
                    sgyzxBean = new SgyzxBean();
                    sgyzxBean.setNewMessage("false");
                    sgyzxBean.setDate(lastMessage.getCreateTime() + "");
                    // Name and key both come from the latest message's sender, so when the local
                    // user sent the last message the row carries the local user's name.
                    sgyzxBean.setNsrmc(lastMessage.getFromUser().getUserName());
                    sgyzxBean.setDjxh(lastMessage.getFromUser().getUserName());
                    switch (lastMessage.getContent().getContentType()) {
                        case text:
                            sgyzxBean.setTextNr(((TextContent) lastMessage.getContent()).getText());
                            break;
                        case image:
                            sgyzxBean.setTextNr("[图片]");
                            break;
                        case voice:
                            sgyzxBean.setTextNr("[语音]");
                            break;
                        case location:
                            sgyzxBean.setTextNr("[位置]");
                            break;
                        case file:
                            sgyzxBean.setTextNr("[文件]");
                            break;
                    }
                    sgysjHc.insert(sgyzxBean);
                }
            }
        }
    }

    /**
     * 得到单人通聊信息内容
     */
    public static List<SgyzxMessageBean> getDanRenConversation(String targetId, Context context) {

        messageBeans = new ArrayList<SgyzxMessageBean>();
        // Looks up the one-to-one conversation by user name and APPFLAG. A missing conversation
        // yields an empty list.
        Conversation mDanRenConversation = JMessageClient.getSingleConversation(targetId, APPFLAG);//获取单聊会话
        if (mDanRenConversation == null) {

            return messageBeans;
        }

        // Messages are handled in the order getAllMessage returns them. The time-label logic
        // depends on that order, because each label shown becomes the reference for the next
        // message.
        chatMessages = mDanRenConversation.getAllMessage();//得到所有的消息
        if (chatMessages != null) {
            for (int i = 0; i < chatMessages.size(); i++) {

                String oldTime ="";
                // Read inside the loop for every message, so a time saved by an earlier iteration
                // is what the next one compares against.
                oldTime=PbUtils.getJPushInfo(context,targetId);


                SgyzxMessageBean sgyzxMessageBean = new SgyzxMessageBean();

                Message message = chatMessages.get(i);
                if (message != null) {
                    long time= 0;

                        time = message.getCreateTime();
                    String newTime=time+"";

                    // A stored value of "1" or an empty string is treated as having no reference
                    // time. The message gets a "MM月dd日 HH:mm" label, and its time is saved as the
                    // new reference.
                    if( oldTime.equals("1")){
                        Date date = new Date(time);
                        PbUtils.setJPushInfo(context, targetId, newTime);
                        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                        sgyzxMessageBean.setContent(format.format(date));
                    }else {
                        if(oldTime.equals("")){
                            Date date = new Date(time);
                            PbUtils.setJPushInfo(context, targetId, newTime);
                            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                            sgyzxMessageBean.setContent(format.format(date));
                        }else if(!oldTime.equals("")){
                            // Long.valueOf throws NumberFormatException if the stored value is
                            // something other than "1", an empty string or a number.
                            long jg=  (time-Long.valueOf(oldTime));
                            // 与上次显示的时间相隔至少三分钟才再显示时间
                            if(jg >= 3*60*1000){
                                Date date = new Date(time);
                                PbUtils.setJPushInfo(context, targetId, newTime);
                                SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                                sgyzxMessageBean.setContent(format.format(date));
                            }else {
                                sgyzxMessageBean.setContent("");
                            }
                        }


                    }

                    sgyzxMessageBean.setMessage(message);

                    // groupName holds the sender's user name, even in a one-to-one chat.
                    sgyzxMessageBean.setGroupName(((UserInfo) (message.getFromUser())).getUserName());

                    // Every row gets the status string "SendSucces", whatever its actual send
                    // state.
                    sgyzxMessageBean.setName("SendSucces");

                    // Title is "receive" or "send" depending on direction; any other direction
                    // leaves it unset.
                    if (MessageDirect.receive == message.getDirect()) {
                        sgyzxMessageBean.setTitle("receive");
                    } else if (MessageDirect.send == message.getDirect()) {
                        sgyzxMessageBean.setTitle("send");

                    }

                    // extra names the content kind. time is reused as the payload field: the text
                    // body, image path, voice path or address.
                    switch (message.getContentType()) {
                        case text:
                            // 处理文字消息
                            TextContent textContent = (TextContent) message
                                    .getContent();
                            sgyzxMessageBean.setExtra("text");
                            sgyzxMessageBean.setTime(textContent.getText());

                            break;
                        case image:
                            // 处理图片消息
                            ImageContent imageContent = (ImageContent) message
                                    .getContent();
                            // Starts an original-image download whose callback does nothing. The
                            // paths read next therefore reflect only files already on disk when
                            // this line runs.
                            imageContent.downloadOriginImage(message,
                                    new DownloadCompletionCallback() {
                                        @Override
                                        public void onComplete(int status,
                                                               String desc, File file) {
                                        }
                                    });
                            String smallImagePath = imageContent
                                    .getLocalPath();// 图片本地地址(原图)

                            String largeImagePath = imageContent
                                    .getLocalThumbnailPath();// 图片本地地址(缩略图)
                            // Both branches set the same fields. The avatar is decoded from the
                            // thumbnail path, where decodeFile returns null if the file cannot be
                            // decoded. time gets the original path, else the thumbnail path, else
                            // stays unset.
                            if (largeImagePath == null) {
                                Bitmap bitmap = BitmapFactory.decodeFile(imageContent
                                        .getLocalThumbnailPath());


                                sgyzxMessageBean.setExtra("image");
                                sgyzxMessageBean.setAvatar(bitmap);
                                if (imageContent.getLocalPath() != null) {
                                    sgyzxMessageBean.setTime(imageContent
                                            .getLocalPath());
                                } else if (imageContent.getLocalThumbnailPath() != null) {
                                    sgyzxMessageBean
                                            .setTime(imageContent.getLocalThumbnailPath());
                                }

                            } else {
                                Bitmap bitmap = BitmapFactory.decodeFile(imageContent
                                        .getLocalThumbnailPath());
                                sgyzxMessageBean.setExtra("image");
                                sgyzxMessageBean.setAvatar(bitmap);
                                if (imageContent.getLocalPath() != null) {
                                    sgyzxMessageBean.setTime(imageContent
                                            .getLocalPath());
                                } else if (imageContent.getLocalThumbnailPath() != null) {
                                    sgyzxMessageBean
                                            .setTime(imageContent.getLocalThumbnailPath());
                                }
                                break;
                            }
                            break;
                        case voice:
                            // 处理语音消息
                            VoiceContent voiceContent = (VoiceContent) message
                                    .getContent();
                            String voiceLocalPath = voiceContent
                                    .getLocalPath();// 语音文件地址
                            int duration = voiceContent.getDuration();// 语音文件长度
                            sgyzxMessageBean.setExtra("voice");
                            // The duration is followed by a double-quote mark, so a duration of 5
                            // is shown as 5".
                            sgyzxMessageBean.setRemark(duration + "\"");
                            sgyzxMessageBean.setTime(voiceContent
                                    .getLocalPath());

                            break;

                        case location:
                            // 处理地理位置消息

                            LocationContent locationContent = (LocationContent) message
                                    .getContent();

                            sgyzxMessageBean.setExtra("location");
                            double latitude = locationContent.getLatitude().doubleValue();   //获取纬度
                            sgyzxMessageBean.setLongitude(latitude);
                            double longtitude = locationContent.getLongitude().doubleValue(); //获取经度
                            sgyzxMessageBean.setLatitude(longtitude);

                            String address = locationContent.getAddress(); //获取地址文案
                            // The address text of the location goes into time; the coordinates are
                            // stored in their own fields above.
                            sgyzxMessageBean.setTime(address);

                            break;

                        case file:
                            // 处理文件消息
                            sgyzxMessageBean.setMessage(message);
                            sgyzxMessageBean.setExtra("file");

                            break;
                    }

                }

                // Added even when the message is null, so the result has one entry per element of
                // chatMessages, in the same order.
                messageBeans.add(sgyzxMessageBean);


            }
        }
        return messageBeans;
    }

    /**
     * 得到群组内容
     */
    public static List<SgyzxMessageBean> getGroupConversation(String targetId, Context context) {
        // A single-element array because MySharedPreferences.saveArray takes an array. Index 0
        // holds the time to save.
        String newTime[]=new String[1];
        messageBeans = new ArrayList<SgyzxMessageBean>();
        // Spaces are removed before parsing, e.g. "12 34" becomes group ID 1234. A non-numeric ID
        // throws NumberFormatException.
        Conversation mGroupConversation = JMessageClient.getGroupConversation(Long.parseLong(targetId.replace(" ", "")));//获取群聊会话
        if (mGroupConversation == null) {
            return messageBeans;
        }
        chatMessages = mGroupConversation.getAllMessage();//得到所有的消息
        if (chatMessages != null) {
            for (int i = 0; i < chatMessages.size(); i++) {
                SgyzxMessageBean sgyzxMessageBean = new SgyzxMessageBean();
                // Loaded on every iteration, so each message compares against the reference saved
                // by the one before it. Only element 0 is read.
                String[]  oldTime = MySharedPreferences.loadArray(targetId,context);
                Message message = chatMessages.get(i);
                if (message != null) {
                    // Captured for the callbacks below as the fallback source of the avatar.
                    final UserInfo userinfo=(UserInfo)(message.getFromUser());
                    sgyzxMessageBean.setMessage(message);


                    // Avatar loading is asynchronous. The callbacks set the thumbnail on this bean
                    // whenever the bitmap arrives, which can be after the list has been returned,
                    // so the thumbnail may be missing when the list is first shown.
                    JMessageClient.getUserInfo(userinfo.getUserName(), message.getTargetAppKey(), new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int i, String s, UserInfo userInfo) {
                            // If the lookup returns no user, the sender info carried by the
                            // message supplies the avatar instead. A null bitmap leaves the
                            // thumbnail unset.
                            if (userInfo == null) {
                                userinfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Bitmap bitmap) {
                                        if (bitmap != null) {
                                            sgyzxMessageBean.setThumbnail(bitmap);
                                        }
                                    }
                                });
                            }else{
                                userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Bitmap bitmap) {
                                        if (bitmap != null) {
                                            sgyzxMessageBean.setThumbnail(bitmap);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    userinfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                        @Override
                        public void gotResult(int i, String s, Bitmap bitmap) {
                        }
                    });
                    // The sender's nickname is stored as path, with null replaced by an empty
                    // string.
                    String path= message.getFromUser().getNickname();
                    if(path!=null){

                    }else{
                        path="";
                    }
                    sgyzxMessageBean.setPath(path);

                    long time = 0;

                    time = message.getCreateTime();
                    newTime[0]=time+"";

                    // Same three-minute rule as in getDanRenConversation, but the reference time
                    // is kept through MySharedPreferences under the group targetId.
                    if( oldTime[0].equals("1")){
                        Date date = new Date(time);
                        MySharedPreferences.saveArray(targetId,newTime,context);
                        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                        sgyzxMessageBean.setContent(format.format(date));
                    }else {
                        if(oldTime[0].equals("")){
                            Date date = new Date(time);
                            MySharedPreferences.saveArray(targetId,newTime,context);
                            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                            sgyzxMessageBean.setContent(format.format(date));
                        }else if(!oldTime[0].equals("")){
                            long jg=  (time-Long.valueOf(oldTime[0]));
                            // 与上次显示的时间相隔至少三分钟才再显示时间
                            if(jg >= 3*60*1000){
                                Date date = new Date(time);
                                MySharedPreferences.saveArray(targetId,newTime,context);
                                SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                                sgyzxMessageBean.setContent(format.format(date));
                            }else {
                                sgyzxMessageBean.setContent("");
                            }
                        }


                    }

                    sgyzxMessageBean.setMessage(message);
                    sgyzxMessageBean.setGroupName(((UserInfo) (message.getFromUser())).getUserName());

                    sgyzxMessageBean.setName("SendSucces");
                    if (MessageDirect.receive == message.getDirect()) {
                        sgyzxMessageBean.setTitle("receive");
                    } else if (MessageDirect.send == message.getDirect()) {
                        sgyzxMessageBean.setTitle("send");
                    }
                    switch (message.getContentType()) {
                        case text:
                            // 处理文字消息
                            TextContent textContent = (TextContent) message
                                    .getContent();
                            sgyzxMessageBean.setExtra("text");
                            sgyzxMessageBean.setTime(textContent.getText());

                            break;
                        case image:
                            // 处理图片消息
                            ImageContent imageContent = (ImageContent) message
                                    .getContent();
                            imageContent.downloadOriginImage(message,
                                    new DownloadCompletionCallback() {

                                        @Override
                                        public void onComplete(int status,
                                                               String desc, File file) {
                                        }
                                    });
                            final String smallImagePath = imageContent
                                    .getLocalPath();// 图片本地地址(原图)

                            final String largeImagePath = imageContent
                                    .getLocalThumbnailPath();// 图片本地地址(缩略图)
                            if (largeImagePath == null) {

                                Bitmap bitmap = BitmapFactory.decodeFile(imageContent
                                        .getLocalThumbnailPath());

                                sgyzxMessageBean.setExtra("image");
                                sgyzxMessageBean.setAvatar(bitmap);
                                if (imageContent.getLocalPath() != null) {
                                    sgyzxMessageBean.setTime(imageContent
                                            .getLocalPath());
                                } else if (imageContent.getLocalThumbnailPath() != null) {
                                    sgyzxMessageBean
                                            .setTime(imageContent.getLocalThumbnailPath());
                                }

                            } else {

                                Bitmap bitmap = BitmapFactory.decodeFile(imageContent
                                        .getLocalThumbnailPath());
                                sgyzxMessageBean.setExtra("image");
                                sgyzxMessageBean.setAvatar(bitmap);
                                if (imageContent.getLocalPath() != null) {
                                    sgyzxMessageBean.setTime(imageContent
                                            .getLocalPath());
                                } else if (imageContent.getLocalThumbnailPath() != null) {
                                    sgyzxMessageBean
                                            .setTime(imageContent.getLocalThumbnailPath());
                                }

                                break;
                            }
                            break;


                        case voice:
                            // 处理语音消息
                            VoiceContent voiceContent = (VoiceContent) message
                                    .getContent();

                            final String voiceLocalPath = voiceContent
                                    .getLocalPath();// 语音文件地址

                            final int duration = voiceContent.getDuration();// 语音文件长度
                            sgyzxMessageBean.setExtra("voice");
                            sgyzxMessageBean.setRemark(duration + "\"");
                            sgyzxMessageBean.setTime(voiceContent
                                    .getLocalPath());

                            break;
                        case location:
                            // 处理地理位置消息

                            LocationContent locationContent = (LocationContent) message
                                    .getContent();

                            sgyzxMessageBean.setExtra("location");
                            double latitude = locationContent.getLatitude().doubleValue();   //获取纬度
                            sgyzxMessageBean.setLongitude(latitude);
                            double longtitude = locationContent.getLongitude().doubleValue(); //获取经度
                            sgyzxMessageBean.setLatitude(longtitude);

                            String address = locationContent.getAddress(); //获取地址文案
                            sgyzxMessageBean.setTime(address);

                            break;

                        case file:
                            // 处理文件消息
                            sgyzxMessageBean.setMessage(message);
                            sgyzxMessageBean.setExtra("file");

                            break;
                    }

                }

                // As in the one-to-one builder, a null message still adds an empty bean, keeping
                // one entry per message.
                messageBeans.add(sgyzxMessageBean);


            }
        }

        return messageBeans;



    }

}
