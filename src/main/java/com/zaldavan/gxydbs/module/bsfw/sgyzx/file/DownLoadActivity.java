/*
 * Shows the file name of the message last held in GroupChatOnlineActivity.mMsg, starts the IM
 * library's download of its file content, and reports the outcome in the state line. On success it
 * toasts the saved path and closes. On failure it leaves the page open and lets HandleResponseCode
 * explain the status.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx.file;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.GroupChatOnlineActivity;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.model.Message;

/**
 * Downloads the file of the message that the chat opened last (GroupChatOnlineActivity.mMsg).
 */
public class DownLoadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_download_file);
        changeTitle("下载文件");
        final TextView state = (TextView) findViewById(R.id.download_state);
        final Message message = GroupChatOnlineActivity.mMsg;
        // Without a file message, the page stays open with a not-found line and no download
        // starts.
        if (message == null || !(message.getContent() instanceof FileContent)) {
            state.setText("文件不存在");
            return;
        }
        final FileContent content = (FileContent) message.getContent();
        ((TextView) findViewById(R.id.file_name)).setText(content.getFileName());
        state.setText("正在下载...");
        content.downloadFile(message, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int status, String desc, File file) {
                // Status 0 means success here, the same code that HandleResponseCode treats as
                // nothing to report.
                if (status == 0) {
                    state.setText("下载完成");
                    toast("文件已保存到" + file.getPath());
                    finish();
                } else {
                    state.setText("下载失败");
                    HandleResponseCode.onHandle(DownLoadActivity.this, status, false);
                }
            }
        });
    }
}
