/*
 * Plays short sound resources through one MediaPlayer at a time. Each playSound variant first
 * overwrites the shared flags. It may drop the request while a sound is playing; otherwise it
 * releases the old player, creates a new one from the resource id and registers itself as
 * listener. onCompletion either keeps the player and asks the handler for a restart 2 s later
 * (loop mode) or releases it, and can then post a caller-chosen message id 1 s later.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MPLog;

/**
 * 播放小声音，如提示音等
 *
 */
public class MPLiveSoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private static final String TAG = "MPLiveSoundPlayer";

	private Context mContext;
	private MediaPlayer mPlayer;
	private int mMsgIdAfterPlayer;
	/**
	 * Set only by the msgIdAfterPlayer variant; onCompletion reads it together with
	 * mMsgIdAfterPlayer.
	 */
	private boolean isNeedToSendMsgAfterPlayer = false;
	private boolean isLoop = false;

	/**
	 * Message 1 calls start on the kept player. The constructor replaces this instance with the
	 * caller's handler, which then gets message 1 as well as the after-play ids.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(mPlayer != null) {
					mPlayer.start();
				}
				break;
			}
		};
	};

	public MPLiveSoundPlayer(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * 查看播放器状态
	 */
	public boolean isPlaying(){

		if (null == mPlayer) {
			return false;
		}
		return  mPlayer.isPlaying();
	}

	public void releaseMediaPlayer() {

		if (null != mPlayer) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 小声播放提示音乐
	 */
	public void playSound(int soundId, boolean isImmediately)
	{
		isLoop = false;
		isNeedToSendMsgAfterPlayer = false;

		// The flags are already overwritten before this return, so a dropped request still changes
		// how the sound now playing ends, e.g. its looping stops.
		if (mPlayer != null && mPlayer.isPlaying() && !isImmediately)
		{
			return;
		}
		releaseMediaPlayer();

		// create returns null when the resource cannot be loaded; the null check below then leaves
		// mPlayer null and nothing plays.
		mPlayer = MediaPlayer.create(mContext, soundId);
		try {
			if(null != mPlayer) {
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnPreparedListener(this);
			}
		} catch (IllegalStateException e) {
			MPLog.e(TAG, "playSound->IllegalStateException:" + e);
		}
	}

	/**
	 * 小声播放提示音乐
	 */
	public void playSound(int soundId, boolean isImmediately, boolean isLoop)
	{
		this.isLoop = isLoop;
		isNeedToSendMsgAfterPlayer = false;

		if (mPlayer != null && mPlayer.isPlaying() && !isImmediately)
		{
			return;
		}
		releaseMediaPlayer();

		mPlayer = MediaPlayer.create(mContext, soundId);
		try {
			if(null != mPlayer) {
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnPreparedListener(this);
			}
		} catch (IllegalStateException e) {
			MPLog.e(TAG, "playSound->IllegalStateException:" + e);
		}
	}

	public void playSound(int soundId, boolean isImmediately, int msgIdAfterPlayer)
	{
		isNeedToSendMsgAfterPlayer = true;
		mMsgIdAfterPlayer = msgIdAfterPlayer;
		isLoop = false;

		// Even when the request is dropped, the caller's message is still posted after 1 s, so
		// code that waits for it keeps going.
		if (mPlayer != null && mPlayer.isPlaying() && !isImmediately)
		{
			if(null != mHandler) {
				mHandler.sendEmptyMessageDelayed(msgIdAfterPlayer,1000);
			}
			return;
		}
		releaseMediaPlayer();

		mPlayer = MediaPlayer.create(mContext, soundId);
		try {
			if(null != mPlayer) {
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnPreparedListener(this);
			}
		} catch (IllegalStateException e) {
			MPLog.e(TAG, "playSound->IllegalStateException:" + e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(null != mPlayer) {
			mPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// In loop mode the player is kept, so message 1 can start it again 2 s after each
		// completion.
		if(isLoop) {
			if(null != mHandler) {
				mHandler.sendEmptyMessageDelayed(1, 2000);
			}
		} else {
			releaseMediaPlayer();
		}

		if(isNeedToSendMsgAfterPlayer) {
			if(null != mHandler) {
				mHandler.sendEmptyMessageDelayed(mMsgIdAfterPlayer, 1000);
			}
		}
	}


}
