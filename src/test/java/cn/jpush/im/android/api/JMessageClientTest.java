package cn.jpush.im.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JMessageClientTest {
    private final List<String> results = new ArrayList<String>();

    private BasicCallback record(final String what) {
        return new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                results.add(what + " " + status + " " + desc);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A receiving screen, as the chat screens are: an onEvent(MessageEvent) method. */
    public static class Receiver {
        final List<Message> messages = new ArrayList<Message>();

        public void onEvent(MessageEvent event) {
            messages.add(event.getMessage());
        }
    }

    @Test
    public void groupMessageOfOneUserReachesTheOtherAtLogin() {
        JMessageClient.register("nsr-a", "nsr-a", null);
        JMessageClient.register("nsr-b", "nsr-b", null);
        long group = 4401L;
        JMessageClient.login("nsr-b", "nsr-b", null);
        JMessageClient.getGroupConversation(group);
        JMessageClient.logout();

        JMessageClient.login("nsr-a", "nsr-a", null);
        Message sent = JMessageClient.createGroupTextMessage(group, "请问如何申报");
        JMessageClient.sendMessage(sent);
        sent.setOnSendCompleteCallback(record("sent"));
        idle();
        JMessageClient.logout();

        Receiver screen = new Receiver();
        JMessageClient.registerEventReceiver(screen);
        JMessageClient.login("nsr-b", "nsr-b", record("login"));
        idle();
        JMessageClient.unRegisterEventReceiver(screen);

        assertEquals("[sent 0 Success, login 0 Success]", results.toString());
        assertEquals(1, screen.messages.size());
        Message received = screen.messages.get(0);
        assertEquals("请问如何申报", ((TextContent) received.getContent()).getText());
        assertEquals("nsr-a", received.getFromUser().getUserName());
        assertEquals(MessageDirect.receive, received.getDirect());
        assertEquals(ConversationType.group, received.getTargetType());
        assertEquals(group, ((GroupInfo) received.getTargetInfo()).getGroupID());
        Conversation conversation = JMessageClient.getConversationList().get(0);
        assertSame(received, conversation.getLatestMessage());
        assertEquals(1, conversation.getUnReadMsgCnt());
        JMessageClient.logout();
    }

    @Test
    public void loginOfAnUnknownUserAnswersUserNotExist() {
        JMessageClient.login("nobody", "nobody", record("login"));
        idle();
        assertEquals("[login 801003 user not exist]", results.toString());
    }
}
