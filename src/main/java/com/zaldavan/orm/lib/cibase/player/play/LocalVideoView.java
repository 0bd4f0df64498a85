/*
 * Adapts VideoView to the framework's AbsPlayer calls, most of which forward to the VideoView
 * method of the same name without the 2. It keeps the last path given to playVideo and captures
 * the MediaPlayer once preparation finishes, since the video size and playback speed need it.
 */
package com.zaldavan.orm.lib.cibase.player.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zaldavan.orm.base.ui.view.player.AbsPlayer;

/**
 * The player screen's video view: the system VideoView behind the framework's player calls.
 */
public class LocalVideoView extends VideoView implements AbsPlayer {

    public interface OnCssErrorListener {
        boolean onCssError(MediaPlayer mp, String info, int type, int errorType);
    }

    private String currentUrl;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;

    public LocalVideoView(Context context) {
        super(context);
        init();
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registered on the superclass so the player is always captured. The overridden
        // setOnPreparedListener only stores the caller's listener, which is then called from here.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (preparedListener != null) preparedListener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnErrorListener(final OnCssErrorListener l) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The MediaPlayer what and extra codes pass through as type and errorType; with
                // what 1 and extra -1004, info reads error 1/-1004.
                return l.onCssError(mp, "error " + what + "/" + extra, what, extra);
            }
        });
    }

    @Override
    public void playVideo(String path) {
        // Kept so getCurrentPlayUrl2 can report the path last played.
        currentUrl = path;
        setVideoPath(path);
        start();
    }

    @Override
    public void pause2() {
        pause();
    }

    @Override
    public void start2() {
        start();
    }

    @Override
    public void resume2() {
        resume();
    }

    @Override
    public void stopPlayback2() {
        stopPlayback();
    }

    @Override
    public void suspend2() {
        suspend();
    }

    @Override
    public boolean isPlaying2() {
        return isPlaying();
    }

    @Override
    public String getCurrentPlayUrl2() {
        return currentUrl;
    }

    @Override
    public int getVideoWidth() {
        // Returns 0 until the video has been prepared.
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    @Override
    public long getCurrentPosition2() {
        return getCurrentPosition();
    }

    @Override
    public long getDuration2() {
        return getDuration();
    }

    @Override
    public void start2(long start) {
        // Positions are milliseconds, cast to int for VideoView.
        seekTo((int) start);
        start();
    }

    @Override
    public void seekTo2(long aim) {
        seekTo((int) aim);
    }

    @Override
    public void setPlaybackSpeed2(float aim) {
        // Ignored before preparation and below API level 23 (M), where PlaybackParams is not
        // available.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(aim));
        }
    }
}
