// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: a file message.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class FileContent extends MediaContent {
    private final String fileName;

    public FileContent(File file) throws FileNotFoundException {
        super(file);
        fileName = file.getName();
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The message goes unused in this stub, unlike JMessage, which downloads that message's file.
     */
    public void downloadFile(Message message, DownloadCompletionCallback callback) {
        handOver(callback);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.file;
    }
}
