/*
 * Shows and sends one-to-one JMessage text chat with the user named by the "sgydm" extra. onCreate
 * builds a list adapter over the messages field, wires the send button and registers this activity
 * for JMessage events before the first refresh. refresh is the one path that fills messages: it
 * looks up the conversation once, copies all its messages and clears its unread count. A send, its
 * completion and each incoming message from that user all end in refresh, and onDestroy
 * unregisters the receiver.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.MoonUtil;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.ScreenUtil;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.file.HandleResponseCode;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

/**
 * One-to-one chat with a tax officer: the "sgydm" extra is the officer's user name, "title" the
 * name shown in the title bar.
 */
public class MenuOneSgyzxTalkActivity extends BaseActivity {
    /**
     * Snapshot of the conversation's messages, rebuilt in full by refresh; the adapter reads it by
     * position while the list lays out.
     */
    private final List<Message> messages = new ArrayList<>();
    private String sgydm;
    /**
     * Null until getSingleConversation finds one for sgydm; while it is null, sendText refuses to
     * send.
     */
    private Conversation conversation;
    private BaseAdapter adapter;
    private EditText inputEditText;

    /** The longer side of a location message's picture: half the screen's width. */
    public static int getLocationDefEdge() {
        // For example, a 1080-pixel-wide screen gives 540.
        return (int) (0.5 * ScreenUtil.getScreenWidth());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_sgyzx_talk);
        sgydm = getIntent().getStringExtra("sgydm");
        String title = getIntent().getStringExtra("title");
        changeTitle(title == null ? "税管员在线" : title);
        inputEditText = (EditText) findViewById(R.id.et_sendmessage);
        ListView listView = (ListView) findViewById(R.id.listview);
        // getView inflates a new row on every call and ignores convertView, so a send layout is
        // never reused for a received message or the other way round.
        adapter = new BaseAdapter() {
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

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Message message = messages.get(position);
                boolean sent = message.getDirect() == MessageDirect.send;
                View view = View.inflate(MenuOneSgyzxTalkActivity.this,
                        sent ? R.layout.list_item_chat_send : R.layout.list_item_chat_receive, null);
                TextView content = (TextView) view.findViewById(sent ? R.id.chat_right_con_text : R.id.chat_left_con_text);
                // Only text content is rendered, through MoonUtil so emoticons show; any other
                // content shows its content type in square brackets.
                if (message.getContent() instanceof TextContent) {
                    MoonUtil.setEmoticonText(MenuOneSgyzxTalkActivity.this, content,
                            ((TextContent) message.getContent()).getText(), 0);
                } else {
                    content.setText("[" + message.getContentType() + "]");
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
        ((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // Registration makes JMessage deliver MessageEvent to onEvent; it is undone in onDestroy.
        JMessageClient.registerEventReceiver(this);
        refresh();
    }

    private void refresh() {
        // Looked up only while still null, so later refreshes reuse the same conversation; without
        // an sgydm nothing is looked up and the list stays empty.
        if (conversation == null && sgydm != null) {
            conversation = JMessageClient.getSingleConversation(sgydm, null);
        }
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessage());
            // The unread count is cleared on every refresh, so messages shown here stop counting
            // as unread.
            conversation.resetUnreadCount();
        }
        adapter.notifyDataSetChanged();
    }

    private void sendText() {
        String text = inputEditText.getText().toString();
        // Blank or whitespace-only input is dropped; other text is sent as typed, with its spaces.
        if (text.trim().length() == 0) {
            return;
        }
        if (conversation == null) {
            toast("暂时无法与税管员会话，请稍后再试");
            return;
        }
        Message message = conversation.createSendMessage(new TextContent(text));
        // The callback refreshes whether the send worked or not, so the message's final state
        // shows. A nonzero status is first passed to HandleResponseCode.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (status != 0) {
                    HandleResponseCode.onHandle(MenuOneSgyzxTalkActivity.this, status, false);
                }
                refresh();
            }
        });
        JMessageClient.sendMessage(message);
        inputEditText.setText("");
        // Refreshing right away lists the new message before sending completes.
        refresh();
    }

    /** A message from the officer: shown at once. */
    public void onEvent(MessageEvent event) {
        Message message = event.getMessage();
        // Only messages from this screen's officer refresh it. Messages from other users, or with
        // no sender, are ignored.
        if (message.getFromUser() != null && message.getFromUser().getUserName().equals(sgydm)) {
            // The refresh is posted to the UI thread because it changes the list and the adapter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }
}
