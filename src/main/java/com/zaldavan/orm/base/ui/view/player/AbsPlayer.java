/*
 * Contract for a video player view: play from a path, then control playback (pause, resume, seek,
 * speed, stop) and query its state, position, duration and video size. Layout and visibility
 * methods let callers place the player without knowing its concrete class.
 */
package com.zaldavan.orm.base.ui.view.player;

import android.view.ViewGroup;

import com.zaldavan.orm.base.annotation.NotProguard;

@NotProguard
public interface AbsPlayer {
    //视频播放
    public abstract void playVideo(String path);
    //视频暂停
    public abstract void pause2();
    //视频开始
    public abstract void start2();
    //视频恢复
    public abstract void resume2();
    //视频停止
    public abstract void stopPlayback2();
    //视频挂起
    public abstract void suspend2();


    public abstract boolean isPlaying2();


    public abstract String getCurrentPlayUrl2();


    public abstract int getVideoWidth();


    //视频播放位置
    public abstract long getCurrentPosition2();

    //视频播放长度
    public abstract long getDuration2();

    public abstract void start2(long start);

    public abstract void seekTo2(long aim);

    public abstract void setPlaybackSpeed2(float aim);

    public abstract int getVideoHeight();

    /**
     * These match View's own signatures, so a View subclass meets them by inheritance.
     */
    public abstract void setLayoutParams(ViewGroup.LayoutParams params);

    public abstract void setVisibility(int visibility);

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
