/*
 * Player screen that plays a video URL in the LocalVideoView from its layout and routes that
 * view's completion, error and prepared callbacks to the base activity's _2 hooks. All downloads
 * in DlFactory are paused when the screen is created and restarted when it is destroyed. A
 * playback error shows a toast and leaves the screen.
 */
package com.zaldavan.orm.lib.cibase.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.dl.DlFactory;
import com.zaldavan.orm.base.ui.view.player.AbsPlayer;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.player.cache.IVideoUrl;
import com.zaldavan.orm.lib.cibase.player.play.AbsPlayerActivity;
import com.zaldavan.orm.lib.cibase.player.play.LocalVideoView;

public class SysPlayerActivity extends AbsPlayerActivity {

	@Override
	@NotProguard
	protected AbsPlayer getPlayerView() {
		// The view with id vv must exist in the layout returned by getLayout and must be a
		// LocalVideoView.
		LocalVideoView playerView = (LocalVideoView) this.findViewById(R.id.vv);
		bindPlayerListeners(playerView);
		return playerView;
	}

	private void bindPlayerListeners(LocalVideoView lvv) {
		lvv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				onCompletion_2();
			}
		});
		lvv.setOnErrorListener(new LocalVideoView.OnCssErrorListener() {

			@Override
			public boolean onCssError(MediaPlayer mp, String info, int type, int errorType) {
				return onError_2(type, errorType);
			}
		});
		lvv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				logger.e("onPrepared");
				onPrepared_2();
			}
		});
	}

	@Override
	@NotProguard
	protected void jamesPlay(IVideoUrl.Source playSource) {
		playerView.setVisibility(View.VISIBLE);
		// The view is made visible before this check, so a missing or empty URL leaves it shown
		// with only a toast.
		if (playSource == null || StringUtils.isNull(playSource.url)) {
			RLToast.showRLToast(getBaseContext(), ResUtils.getRes(getBaseContext()).getString("cw_player_error_url"));
			return;
		}
		setIsLocalPlayStatus(false);
		playerView.playVideo(playSource.url);
	}

	@Override
	@NotProguard
	public int getLayout() {
		return R.layout.orm_widget_v_video_sys;
	}

	@Override
	@NotProguard
	public void onCreate(Bundle savedInstanceState) {
		// Downloads are paused before super.onCreate runs and are resumed in onDestroy before
		// super.onDestroy.
		DlFactory.getInstance(this).pauseAll();
		super.onCreate(savedInstanceState);
		// 需要强制修改状态栏文字颜色
		setStatusBarHoldTxtColorType("1");
	}

	@Override
	@NotProguard
	public boolean onError_2(int what, int extra) {
		super.onError_2(what, extra);
		logger.e("onCompletion -- " + what + "---" + extra);
		RLToast.showRLToast(getBaseContext(), ResUtils.getRes(getBaseContext()).getString("cw_player_noknow_error"));
		// Error handling ends with doBack, and returning true reports the error as handled to the
		// view's error listener, which passes this result straight through.
		doBack(false);
		return true;
	}

	@Override
	@NotProguard
	protected void onDestroy() {
		DlFactory.getInstance(this).startAll();
		super.onDestroy();
	}

	@Override
	@NotProguard
	public void onProgressChanged_2(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags cause a seek; progress set by code arrives with fromUser false and is
		// ignored.
		if (fromUser) {
			playerView.seekTo2(progress);
		}
	}

}
