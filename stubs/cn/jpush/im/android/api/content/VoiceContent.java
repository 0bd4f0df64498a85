// Stand-in for the JMessage IM SDK (cn.jpush.im), not served by any registry: a voice message.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MediaContent {
    private final int duration;

    public VoiceContent(File file, int duration) throws FileNotFoundException {
        super(file);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
