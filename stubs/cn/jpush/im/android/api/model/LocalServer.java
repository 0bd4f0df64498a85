// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: the in-memory IM service
// behind JMessageClient, for every user of this process. It keeps the accounts, the groups, each
// user's conversations, and the messages that came for a user while logged out, which reach that
// user's event receivers at the next login. Not part of the SDK's API.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.api.BasicCallback;

public final class LocalServer {
    private static final int USER_NOT_EXIST = 801003;
    private static final int INVALID_PASSWORD = 801004;
    private static final int USER_EXIST = 898001;
    private static final int GROUP_NOT_EXIST = 898002;
    private static final int NOT_LOGGED_IN = 871300;

    private static class Account {
        final String password;
        final UserInfo info;
        final List<Conversation> conversations = new ArrayList<Conversation>();
        final List<Message> waiting = new ArrayList<Message>();

        Account(String userName, String password) {
            this.password = password;
            this.info = new UserInfo(userName);
        }
    }

    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<Long, GroupInfo> groups = new HashMap<Long, GroupInfo>();
    private static final List<Object> receivers = new ArrayList<Object>();
    private static Account current;
    private static int lastMessageId;

    private LocalServer() {
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static void answer(final BasicCallback callback, final int status, final String desc) {
        if (callback == null) return;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(status, desc);
            }
        });
    }

    static synchronized int nextMessageId() {
        return ++lastMessageId;
    }

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        if (accounts.containsKey(userName)) {
            answer(callback, USER_EXIST, "user exist");
            return;
        }
        accounts.put(userName, new Account(userName, password));
        answer(callback, 0, "Success");
    }

    public static synchronized void login(String userName, String password, final BasicCallback callback) {
        Account account = accounts.get(userName);
        if (account == null) {
            answer(callback, USER_NOT_EXIST, "user not exist");
        } else if (!account.password.equals(password)) {
            answer(callback, INVALID_PASSWORD, "invalid password");
        } else {
            current = account;
            final List<Message> arrived = new ArrayList<Message>(account.waiting);
            account.waiting.clear();
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.gotResult(0, "Success");
                    for (Message message : arrived) post(new MessageEvent(message));
                }
            });
        }
    }

    public static synchronized void logout() {
        current = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return current == null ? null : current.info;
    }

    public static synchronized void updateNickname(UserInfo info, BasicCallback callback) {
        if (current == null) {
            answer(callback, NOT_LOGGED_IN, "user not logged in");
            return;
        }
        current.info.setNickname(info.getNickname());
        answer(callback, 0, "Success");
    }

    public static synchronized void updateAvatar(String path, BasicCallback callback) {
        if (current == null) {
            answer(callback, NOT_LOGGED_IN, "user not logged in");
            return;
        }
        current.info.avatar = path;
        answer(callback, 0, "Success");
    }

    public static synchronized void getUserInfo(String userName, final GetUserInfoCallback callback) {
        Account account = accounts.get(userName);
        final UserInfo info = account == null ? null : account.info;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callback.gotResult(0, "Success", info);
                } else {
                    callback.gotResult(USER_NOT_EXIST, "user not exist", null);
                }
            }
        });
    }

    public static synchronized void getGroupInfo(long groupId, final GetGroupInfoCallback callback) {
        final GroupInfo group = groups.get(groupId);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (group != null) {
                    callback.gotResult(0, "Success", group);
                } else {
                    callback.gotResult(GROUP_NOT_EXIST, "group not exist", null);
                }
            }
        });
    }

    /** The groups whose conversation the logged-in user has opened. */
    public static synchronized void getGroupIDList(final GetGroupIDListCallback callback) {
        final List<Long> ids = new ArrayList<Long>();
        if (current != null) {
            for (GroupInfo group : groups.values()) {
                if (group.members.contains(current.info)) ids.add(group.getGroupID());
            }
        }
        final boolean loggedIn = current != null;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    callback.gotResult(0, "Success", ids);
                } else {
                    callback.gotResult(NOT_LOGGED_IN, "user not logged in", null);
                }
            }
        });
    }

    public static synchronized List<Conversation> getConversationList() {
        return current == null ? null : new ArrayList<Conversation>(current.conversations);
    }

    public static synchronized Conversation getSingleConversation(String userName) {
        if (current == null) return null;
        for (Conversation conversation : current.conversations) {
            if (conversation.target instanceof UserInfo && ((UserInfo) conversation.target).getUserName().equals(userName)) {
                return conversation;
            }
        }
        return null;
    }

    /** The logged-in user's conversation with the group, which joins the group, made on first use. */
    public static synchronized Conversation getGroupConversation(long groupId) {
        if (current == null) return null;
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            // Unlike the SDK, where groups are made with createGroup and a conversation look-up
            // makes none, this stub creates the group on the first look-up of its id.
            group = new GroupInfo(groupId);
            groups.put(groupId, group);
        }
        if (!group.members.contains(current.info)) group.members.add(current.info);
        return conversationWith(current, group);
    }

    private static Conversation conversationWith(Account account, Object target) {
        for (Conversation conversation : account.conversations) {
            if (conversation.target == target) return conversation;
        }
        Conversation conversation = new Conversation(account.info, target);
        account.conversations.add(conversation);
        return conversation;
    }

    /** Opening a conversation reads its messages. */
    public static synchronized void enter(Conversation conversation) {
        if (conversation != null) conversation.unreadCount = 0;
    }

    public static synchronized boolean deleteSingleConversation(String userName) {
        Conversation conversation = getSingleConversation(userName);
        return conversation != null && current.conversations.remove(conversation);
    }

    /** Deletes the logged-in user's conversation with the group; the user stays a member. */
    public static synchronized boolean deleteGroupConversation(long groupId) {
        GroupInfo group = groups.get(groupId);
        if (current == null || group == null) return false;
        for (Conversation conversation : current.conversations) {
            if (conversation.target == group) return current.conversations.remove(conversation);
        }
        return false;
    }

    /**
     * Sends a message of the logged-in user: each receiver (the other user, or the group's other
     * members) gets its own copy in its conversation with the sender or the group. A receiver that
     * is not logged in gets the copy at its next login.
     */
    public static synchronized void send(final Message message) {
        if (current == null || current.info != message.getFromUser()) {
            message.status = MessageStatus.send_fail;
            answer(message.sendCompleteCallback, NOT_LOGGED_IN, "user not logged in");
            return;
        }
        List<Account> receiving = new ArrayList<Account>();
        if (message.target instanceof GroupInfo) {
            for (UserInfo member : ((GroupInfo) message.target).members) {
                if (member != current.info) receiving.add(accounts.get(member.getUserName()));
            }
        } else {
            Account other = accounts.get(((UserInfo) message.target).getUserName());
            if (other == null) {
                message.status = MessageStatus.send_fail;
                answer(message.sendCompleteCallback, USER_NOT_EXIST, "user not exist");
                return;
            }
            receiving.add(other);
        }
        for (Account receiver : receiving) {
            Conversation conversation = conversationWith(receiver,
                    message.target instanceof GroupInfo ? message.target : current.info);
            Message copy = new Message(nextMessageId(), current.info, MessageDirect.receive, message.getContent(),
                    message.getCreateTime(), message.target, MessageStatus.receive_success);
            conversation.messages.add(copy);
            conversation.unreadCount++;
            receiver.waiting.add(copy);
        }
        message.status = MessageStatus.send_success;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (message.uploadProgressCallback != null) message.uploadProgressCallback.onProgressUpdate(1.0);
                if (message.sendCompleteCallback != null) message.sendCompleteCallback.gotResult(0, "Success");
            }
        });
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static synchronized void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** Hands the event to each receiver's public onEvent method for its class, on the main thread. */
    static void post(Object event) {
        List<Object> targets;
        synchronized (LocalServer.class) {
            targets = new ArrayList<Object>(receivers);
        }
        for (Object receiver : targets) {
            Method onEvent;
            try {
                onEvent = receiver.getClass().getMethod("onEvent", event.getClass());
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                onEvent.invoke(receiver, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            }
        }
    }
}
