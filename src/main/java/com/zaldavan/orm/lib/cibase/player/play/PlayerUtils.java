package com.zaldavan.orm.lib.cibase.player.play;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaldavan.orm.lib.cibase.player.SysPlayerActivity;
import com.zaldavan.orm.lib.cibase.player.cache.IVideoUrl;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Starts the video player on a stream or a downloaded file, and writes play times.
 */
public class PlayerUtils {

    /**
     * Plays the video at path: w and h are the video's size (0 when not known), type its quality
     * (IVideoUrl.TYPE_*), acceleratedPlay 1 offers the speed buttons.
     */
    public static void doPlay(Activity activity, String path, String title, String subtitle, int w, int h, int type,
                              int acceleratedPlay) {
        start(activity, null, title, path, type, acceleratedPlay);
    }

    /** Plays a downloaded video from its local file. */
    public static void doOfflinePlay(Activity activity, String resId, String title, String localPath, String subtitle,
                                     long position, int w, int h, int type, int acceleratedPlay) {
        start(activity, resId, title, localPath, type, acceleratedPlay);
    }

    private static void start(Activity activity, String id, String title, String url, int type, int acceleratedPlay) {
        IVideoUrl videoUrl = new IVideoUrl();
        videoUrl.id = id;
        videoUrl.title = title;
        IVideoUrl.Source source = videoUrl.new Source();
        source.url = url;
        source.type = type;
        source.name = title;
        videoUrl.sources = new ArrayList<IVideoUrl.Source>();
        videoUrl.sources.add(source);
        Intent intent = new Intent(activity, SysPlayerActivity.class);
        intent.putExtra("IVideoUrl", videoUrl);
        intent.putExtra("supportAcceleratedPlay", acceleratedPlay);
        activity.startActivity(intent);
    }

    /** Writes a time in milliseconds as mm:ss, or hh:mm:ss from an hour on. */
    public static void setPlayTime(long millis, TextView view) {
        long s = Math.max(0, millis) / 1000;
        view.setText(s >= 3600
                ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
    }
}
