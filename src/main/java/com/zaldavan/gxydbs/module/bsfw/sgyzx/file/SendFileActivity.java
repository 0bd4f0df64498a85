/*
 * Builds the send-file page: a SendFileController bound to the size line, and a VideoFragment that
 * shares the controller, so the files it checks show in that line. The send button turns each
 * chosen file into a file message in the group conversation and sends it, then returns RESULT_OK
 * and closes.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.GroupChatOnlineActivity;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * Picks videos on the device and sends each as a file message to the group chat given by the
 * GROUP_ID extra.
 */
public class SendFileActivity extends BaseActivity {
    private SendFileController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_send_file);
        changeTitle("发送文件");
        // If the extra is missing, the group id is 0.
        final long groupId = getIntent().getLongExtra(GroupChatOnlineActivity.GROUP_ID, 0);
        controller = new SendFileController((TextView) findViewById(R.id.size_desc));
        VideoFragment fragment = new VideoFragment();
        fragment.setController(controller);
        getSupportFragmentManager().beginTransaction().add(R.id.send_doc_view, fragment).commit();
        ((Button) findViewById(R.id.send_file_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is chosen, the user is warned and the page stays open.
                if (controller.getCount() == 0) {
                    toast("请选择文件");
                    return;
                }
                Conversation conversation = JMessageClient.getGroupConversation(groupId);
                for (FileItem item : controller.getSelected()) {
                    try {
                        // FileContent throws when the file no longer exists; that file is skipped
                        // with a toast and the others are still sent.
                        Message message = conversation.createSendMessage(new FileContent(new File(item.getFilePath())));
                        JMessageClient.sendMessage(message);
                    } catch (FileNotFoundException e) {
                        toast("文件已被清理");
                    }
                }
                // This line is reached even when some files were skipped, so RESULT_OK means the
                // send was tried, not that every file went.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
