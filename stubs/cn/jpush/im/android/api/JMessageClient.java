// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.JMessageClient), not served by any
// registry. The IM service is remote and is not rebuilt; an in-memory service (model.LocalServer)
// takes its place for all the users of this process: register, login, user info, groups,
// conversations, and sending and receiving messages with their callbacks and events. The app keys
// are taken and not used, since the in-memory service has one application. Notifications are not
// shown.
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.LocalServer;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static Context context;

    public static void init(Context context, boolean msgRoaming) {
        JMessageClient.context = context.getApplicationContext();
    }

    /** Where content made on this machine, such as images, is saved. */
    public static File filesDir() {
        return context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    public static void register(String userName, String password, BasicCallback callback) {
        LocalServer.register(userName, password, callback);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        LocalServer.login(userName, password, callback);
    }

    public static void logout() {
        LocalServer.logout();
    }

    public static UserInfo getMyInfo() {
        return LocalServer.getMyInfo();
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        LocalServer.updateNickname(info, callback);
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        LocalServer.updateAvatar(avatar.getAbsolutePath(), callback);
    }

    public static void getUserInfo(String userName, String appKey, GetUserInfoCallback callback) {
        LocalServer.getUserInfo(userName, callback);
    }

    /** Notifications are not shown, whatever the mode. */
    public static void setNotificationMode(int mode) {
    }

    public static void registerEventReceiver(Object receiver) {
        LocalServer.registerEventReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        LocalServer.unRegisterEventReceiver(receiver);
    }

    public static List<Conversation> getConversationList() {
        return LocalServer.getConversationList();
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return LocalServer.getSingleConversation(userName);
    }

    public static Conversation getGroupConversation(long groupId) {
        return LocalServer.getGroupConversation(groupId);
    }

    public static void enterGroupConversation(long groupId) {
        LocalServer.enter(LocalServer.getGroupConversation(groupId));
    }

    public static void exitConversation() {
    }

    public static boolean deleteSingleConversation(String userName, String appKey) {
        return LocalServer.deleteSingleConversation(userName);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return LocalServer.deleteGroupConversation(groupId);
    }

    public static Message createGroupTextMessage(long groupId, String text) {
        return getGroupConversation(groupId).createSendMessage(new TextContent(text));
    }

    public static Message createGroupImageMessage(long groupId, File image) throws FileNotFoundException {
        return getGroupConversation(groupId).createSendMessage(new ImageContent(image));
    }

    public static Message createGroupVoiceMessage(long groupId, File voice, int duration) throws FileNotFoundException {
        return getGroupConversation(groupId).createSendMessage(new VoiceContent(voice, duration));
    }

    public static void sendMessage(Message message) {
        LocalServer.send(message);
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        LocalServer.getGroupInfo(groupId, callback);
    }

    public static void getGroupIDList(GetGroupIDListCallback callback) {
        LocalServer.getGroupIDList(callback);
    }
}
