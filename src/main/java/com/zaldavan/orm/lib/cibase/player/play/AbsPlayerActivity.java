/*
 * Runs a video playback screen. onCreate reads the playback options and an IVideoUrl from the
 * intent, restores any saved position, wires up the top, bottom and right control panels, and
 * hands the first source to the subclass's jamesPlay. Subclasses supply the layout, the AbsPlayer
 * view and the code that starts playback, and call back into onPrepared_2, onCompletion_2 and
 * onProgressChanged_2. One Handler drives both the periodic progress refresh (what 0) and the
 * 6-second auto-hide of the controllers (what 1), and the lifecycle methods start and cancel those
 * messages. The right panel is shared between source choices and speed choices, switched by
 * isSourceMode, and doBack stops playback and stores either the position or "over" before
 * finishing.
 */
package com.zaldavan.orm.lib.cibase.player.play;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.ui.view.player.AbsPlayer;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;
import com.zaldavan.orm.lib.ci.R;
import com.zaldavan.orm.lib.cibase.player.cache.IVideoUrl;
import com.zaldavan.orm.lib.cibase.player.cache.PlayExtends;
import com.zaldavan.orm.lib.cibase.player.cache.PlayExtendsResolver;

/**
 * 视频播放界面 Activity.
 */
public abstract class AbsPlayerActivity extends BaseFragmentActivity {
	/**
	 * 屏幕宽度px
	 */
	private static int screenWidth;
	/**
	 * 屏幕高度px
	 */
	private static int screenHeight;
	/**
	 * 这个试就拉动条
	 */
	private SeekBar seekBar = null;
	/**
	 * 播放总是长
	 */
	private TextView durationView = null;
	/**
	 * 已经播放了多长时间
	 */
	private TextView playedView = null;
	/**
	 * 判断在一个话动事件里面手势的状态，按着下还是松开 还是点了（一次按下和松开，快速他抖动一下）
	 */
	private GestureDetector gestureDetector = null;
	/**
	 * play , 播放按钮
	 */
	private ImageView playButton = null;
	/**
	 * 上方黑色控制条
	 */
	private View topBar = null;
	/**
	 * 下面有进度条的控制条
	 */
	private View bottomBar = null;
	/**
	 * 加载视频时候的状态
	 */
	private View loadingView = null;
	/**
	 * Speed label, looked up in removeWatermark. It is hidden when the intent's
	 * supportAcceleratedPlay is 0, and its text follows the label of the chosen speed Pair.
	 */
	private TextView speedButton;
	/**
	 * 右侧的控制栏
	 */
	private View rightPanel = null;
	/**
	 * 马旅名
	 */
	private TextView malvView;
	/**
	 * 清晰度按钮
	 */
	private TextView sourceHighView, sourceLowView, sourceDefaultView;
	/**
	 * 视频资源
	 */
	private IVideoUrl videoUrl;
	/**
	 * 当前的资源
	 */
	private IVideoUrl.Source currentSource;
	/**
	 * 标记右侧是马旅还是变速
	 */
	private boolean isSourceMode = true;
	/**
	 * 设置是否为播放界面还是暂停界面
	 */
	private boolean isPlaying = false;
	/**
	 * 设置是否为全屏还是小屏幕
	 */
	private boolean isFullScreen = false;
	/**
	 * loading的时候的进度条
	 */
	private int loadingElapsed = 0;
	/**
	 * loading的时候进度条讀取的步驟，以毫秒計
	 */
	private int loadingStep = 100;
	/**
	 * 是否支持倍数播放
	 */
	protected int supportAcceleratedPlay = 0;
	/**
	 * 是否支持纪录播放的进度
	 */
	protected int supportRecordPlayPosition = 1; // 是否记录播放历史
	/**
	 * 是否支持本地优护
	 */
	protected int supportLocalPref = 1;// 支持本地码率
	/**
	 * 当前的速度
	 */
	private Pair<String, Float> currentSpeed = new Pair<String, Float>("X1.0",
			1.0f);
	/**
	 * 播放器是否准备好了 { <br>
	 * true: 准备好了followPlay <br>
	 * false:没有准备好 }
	 */
	private boolean isPrepared = false;
	/**
	 * 播放器，抽象类
	 */
	protected AbsPlayer playerView = null;
	/**
	 * 当前播放到什么位置
	 */
	protected int playPosition = -1;
	/**
	 * 播放历史存贮
	 */
	private PlayExtendsResolver playExtendsResolver = null;
	/**
	 * 暂停前是否正在播放
	 */
	private boolean wasPlayingBeforePause = false;
	/**
	 * 是否为直播流
	 */
	private boolean isLive = false;
	protected int statusCode = 3;


	/**
	 * 右侧面板码率和倍速选项的点击事件
	 */
	View.OnClickListener sourceClickListener = new View.OnClickListener() {
		// Handles taps on the three right-panel option views. Depending on which panel was opened
		// last, the same views hold either a Source or a speed Pair as their plain tag, and
		// isSourceMode says which to cast to.
		@Override
		public void onClick(View v) {
			if (isSourceMode) {
				final IVideoUrl.Source vsource = (IVideoUrl.Source) v.getTag();
				// The comparison is by reference, so tapping the source that is already playing
				// only closes the panel and updates the highlight.
				if (currentSource != vsource) {
					/**
					 * 停止当前的播放
					 */
					playerView.stopPlayback2();
					/**
					 * 設置新的播放資源
					 */
					currentSource = vsource;
					setMaLvName(currentSource.name);
					// The old playback is stopped before currentSource changes, so the subclass
					// loads the new source from a stopped player, and the label already shows its
					// name.
					jamesPlay(currentSource);

				}
			} else {
				final Pair<String, Float> speed = (Pair<String, Float>) v.getTag();
				if (currentSpeed != speed) {
					currentSpeed = speed;
					speedButton.setText(speed.first);
					// The speed reaches the player only while it is playing. Otherwise only the
					// label and currentSpeed change.
					if (playerView.isPlaying2()) {
						playerView.setPlaybackSpeed2(speed.second);
					}
				}
			}
			dissPopUpWindow();
			// The keyed tag holds the fixed index 0, 1 or 2 set in removeWatermark. The plain
			// setTag calls that swap Source and Pair contents do not touch it.
			highlightSource((Integer) v.getTag(R.string.aa_orm_tag_tag_bean));
		}
	};
	protected boolean finishing = false;

	/**
	 * 初始化onCreate 方法
	 *
	 * @param savedInstanceState Bundle
	 */
	@NotProguard
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is set before super.onCreate and before the content view is
		// inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(getLayout());
		// The defaults match the fields' initial values: speed choice off, history recording on,
		// local preference on.
		supportAcceleratedPlay = getIntent().getIntExtra("supportAcceleratedPlay", 0);
		supportRecordPlayPosition = getIntent().getIntExtra("supportRecordPlayPosition", 1);
		supportLocalPref = getIntent().getIntExtra("supportLocalPref", 1);
		videoUrl = (IVideoUrl) getIntent().getSerializableExtra("IVideoUrl");
		playExtendsResolver = new PlayExtendsResolver(AbsPlayerActivity.this);
		// With no usable source the activity finishes and returns before any view or the player is
		// looked up.
		if (videoUrl == null || videoUrl.sources == null
				|| videoUrl.sources.isEmpty()) {
			logger.e("----currentVUrl-----is--null--");
			finish();
			return;
		}
		/**
		 * 清晰度只取的第一个只用
		 */
		currentSource = videoUrl.sources.get(0);
		topBar = findViewById(R.id.ll_top);
		loadingView = findViewById(R.id.playload);
		bottomBar = findViewById(R.id.ll_bottom);
		rightPanel = findViewById(R.id.ll_right);
		rightPanel.setVisibility(View.GONE);
		isLive = getIntent().getBooleanExtra("islive", false);
		// Live streams hide the bottom bar here. showController and hideController skip it while
		// isLive is set, so it stays hidden.
		if (isLive) {
			bottomBar.setVisibility(View.GONE);
		}
		/**
		 * 返回按key
		 */
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doBack(false);
			}
		});
		/**
		 * play的图标
		 */
		playButton = (ImageView) findViewById(R.id.button_play);
		// The play button toggles between pause and resume through adjustStatusBarHeight.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adjustStatusBarHeight();
			}
		});
		durationView = (TextView) findViewById(R.id.duration);
		playedView = (TextView) findViewById(R.id.has_played);
		((TextView) findViewById(R.id.text3))
				.setText(StringUtils.nullToString(videoUrl.title));
		playerView = getPlayerView();
		/**
		 * 手势
		 */
		gestureDetector = new GestureDetector(simpleOnGestureListener);
		/**
		 * 进度可条
		 */
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setEnabled(true);
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// 屏幕的大小的
		getScreenSize();
		// Everything starts hidden; the controllers first appear in onPrepared_2.
		hideController();
		// Starts the tick chain, which runs every 100 ms until the player is prepared.
		startProgressUpdates();
		// 是否同意播放接下来的位置
		if (supportRecordPlayPosition == 1) {
			/**
			 * 播放历史
			 */
			PlayExtends pe = playExtendsResolver.queryByVideoId(videoUrl.id);// 对应的节目ID
			if (pe != null) {
				String playHistory = pe.getPlayHistory();
				// The stored history is either a numeric position or "over", which doBack(true)
				// writes after completion. For example "45000" resumes at 45000. "over", an empty
				// value or an unparsable value leaves playPosition at -1.
				if (!StringUtils.isNull(playHistory)
						&& !"over".equals(playHistory)) {
					try {
						playPosition = Integer.parseInt(playHistory);
					} catch (Exception e) {
						logger.e(e);
					}
				}
			}
		} else {
			// With history recording off, playback starts from 0.
			playPosition = 0;
		}
		// Must run before setMaLvName, because removeWatermark is where malvView is assigned.
		removeWatermark();
		setMaLvName(currentSource.name);
		// The subclass starts loading. Playback itself begins in onPrepared_2, at playPosition.
		jamesPlay(currentSource);
		logger.e("oncreate out");

	}

	// 初始化右侧面板的码率和倍速按钮
	private void removeWatermark() {
		// Looks up the panel views and binds their listeners. The keyed indexes 0, 1 and 2 let
		// highlightSource find the tapped position whichever panel is showing.
		speedButton = (TextView) findViewById(R.id.beisuBtn);
		malvView = (TextView) findViewById(R.id.malv2);
		sourceHighView = (TextView) findViewById(R.id.h_tv);
		sourceLowView = (TextView) findViewById(R.id.l_tv);

		sourceDefaultView = (TextView) findViewById(R.id.d_tv);
		if (supportAcceleratedPlay == 0) {
			speedButton.setVisibility(View.GONE);
		}
		// Opens the source panel. initTitleAndStatusBar fills in the sources, then the third view
		// is hidden again, so at most the first two sources are offered. The top bar and, when not
		// live, the bottom bar are hidden while the panel shows.
		malvView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSourceMode = true;
				initTitleAndStatusBar();
				sourceDefaultView.setVisibility(View.GONE);
				rightPanel.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.GONE);
				if (!isLive) {
					bottomBar.setVisibility(View.GONE);
				}
			}
		});
		// Opens the speed panel with the three fixed speed options, hiding the same bars.
		speedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSourceMode = false;
				adjustScreenOrientation();
				rightPanel.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.GONE);
				if (!isLive) {
					bottomBar.setVisibility(View.GONE);
				}
			}
		});
		sourceHighView.setOnClickListener(sourceClickListener);
		sourceHighView.setTag(R.string.aa_orm_tag_tag_bean, 0);
		sourceLowView.setOnClickListener(sourceClickListener);
		sourceLowView.setTag(R.string.aa_orm_tag_tag_bean, 1);
		sourceDefaultView.setOnClickListener(sourceClickListener);
		sourceDefaultView.setTag(R.string.aa_orm_tag_tag_bean, 2);

	}

	/**
	 * 设置哪个为蓝色
	 *
	 * @param i int
	 */
	private void highlightSource(int i) {
		// Exactly one view turns blue for i from 0 to 2; any other value leaves all three white.
		sourceHighView.setTextColor(i == 0 ? getResources().getColor(
				R.color.player_right_pannel_blue) : getResources().getColor(
				R.color.orm_widget_ba_white));
		sourceLowView.setTextColor(i == 1 ? getResources().getColor(
				R.color.player_right_pannel_blue) : getResources().getColor(
				R.color.orm_widget_ba_white));
		sourceDefaultView.setTextColor(i == 2 ? getResources().getColor(
				R.color.player_right_pannel_blue) : getResources().getColor(
				R.color.orm_widget_ba_white));

	}

	/**
	 * 右侧面板显示倍速选项
	 */
	private void adjustScreenOrientation() {
		// Fills the views with X2.0, X1.5 and X1.0 and always marks X1.0 blue, whatever
		// currentSpeed is.
		Pair<String, Float> speedMode1 = new Pair<String, Float>("X2.0", 2.0f);
		sourceHighView.setText(speedMode1.first);
		sourceHighView.setTag(speedMode1);
		sourceHighView.setTextColor(getResources().getColor(
				R.color.orm_widget_ba_white));
		sourceHighView.setVisibility(View.VISIBLE);
		Pair<String, Float> speedMode2 = new Pair<String, Float>("X1.5", 1.5f);
		sourceLowView.setText(speedMode2.first);
		sourceLowView.setTag(speedMode2);
		sourceLowView.setTextColor(getResources().getColor(
				R.color.orm_widget_ba_white));
		sourceLowView.setVisibility(View.VISIBLE);
		Pair<String, Float> speedMode3 = new Pair<String, Float>("X1.0", 1.0f);
		sourceDefaultView.setText(speedMode3.first);
		sourceDefaultView.setTag(speedMode3);
		sourceDefaultView.setTextColor(getResources().getColor(
				R.color.player_right_pannel_blue));
		sourceDefaultView.setVisibility(View.VISIBLE);

	}

	/**
	 *  显示源
	 */
	private void initTitleAndStatusBar() {
		// Resets all three views to GONE, then shows one view per source, up to three. Sources
		// past index 2 get no view, and the first source is the one marked blue.
		sourceHighView.setVisibility(View.GONE);
		sourceLowView.setVisibility(View.GONE);
		sourceDefaultView.setVisibility(View.GONE);
		for (int i = 0; i < videoUrl.sources.size(); i++) {
			IVideoUrl.Source vSource = videoUrl.sources.get(i);
			if (i == 0) {
				sourceHighView.setVisibility(View.VISIBLE);
				sourceHighView.setText(vSource.name);
				sourceHighView.setTag(vSource);
				sourceHighView.setTextColor(getResources().getColor(R.color.player_right_pannel_blue));
			}
			if (i == 1) {
				sourceLowView.setVisibility(View.VISIBLE);
				sourceLowView.setText(vSource.name);
				sourceLowView.setTag(vSource);
				sourceLowView.setTextColor(getResources().getColor(R.color.orm_widget_ba_white));

			}
			if (i == 2) {
				sourceDefaultView.setVisibility(View.VISIBLE);
				sourceDefaultView.setText(vSource.name);
				sourceDefaultView.setTag(vSource);
				sourceDefaultView.setTextColor(getResources().getColor(R.color.orm_widget_ba_white));
			}
		}
	}

	/**
	 *  获得布局资源ID.
	 *
	 * @return 布局资源ID
	 */
	@NotProguard
	public abstract int getLayout();

	/**
	 * 显示是本地播放还是在线播放
	 *
	 * @param flag true为本地播放
	 */
	@NotProguard
	protected void setIsLocalPlayStatus(boolean flag) {
		// Local playback disables the source picker. The label text comes from ResUtils string
		// keys.
		malvView.setEnabled(!flag);
		((TextView) findViewById(R.id.isLocal)).setText(flag ? ResUtils
				.getRes(this).getString("cw_player_offline") : ResUtils.getRes(
				this).getString("cw_player_online"));
	}

	/**
	 * 显示马旅名
	 *
	 * @param name 马旅名
	 */
	@NotProguard
	protected void setMaLvName(String name) {
		malvView.setText(name);
	}

	/**
	 * 获得播放器得view的抽象
	 *
	 * @return the cibase AbsPlayer object.
	 */
	@NotProguard
	protected abstract AbsPlayer getPlayerView();

	/**
	 * 播放指定的资源.
	 */
	@NotProguard
	protected abstract void jamesPlay(IVideoUrl.Source vSource);

	/**
	 * 播放按钮的显示暂停的资源, boolean:true,显示播放的key
	 *  ,否则显示暂停的key
	 * @param b boolean
	 */
	@NotProguard
	public void setPlayButtonDrable(boolean b) {
		// true shows the play image (paused state); false shows the pause image.
		if (b) {
			playButton.setImageResource(R.drawable.orm_widget_v_play_2_bg);
		} else {
			playButton.setImageResource(R.drawable.orm_widget_v_pause_2_bg);
		}
	}

	/**
	 *  当播放完
	 */
	@NotProguard
	public void onCompletion_2() {
		// 能来到这里的都是播放结束
		playPosition = -1;
		// doBack(true) stores "over" rather than a position, so the next onCreate does not resume.
		doBack(true);
	}

	/**
	 * 播放器准备好后开始播放
	 */
	@NotProguard
	public void onPrepared_2() {
		logger.e("onPrepared");
		// Setting isPrepared switches the handler from 100 ms to 1000 ms ticks and enables
		// position reads.
		isPrepared = true;
		loadingView.setBackgroundDrawable(null);
		loadingView.setVisibility(View.GONE);
		setVideoScaleDefault();
		showController();
		int duration = (int) playerView.getDuration2();
		logger.i(Integer.valueOf(duration));
		// The seek bar's maximum is the duration, so positions from getCurrentPosition2 map
		// straight onto progress values.
		seekBar.setMax(duration);
		PlayerUtils.setPlayTime(duration, durationView);
		setPlayButtonDrable(false);
		logger.e("-----------currentPlayPosition---------------" + playPosition);
		// Starts at the restored position, or at -1 when there was none.
		playerView.start2(playPosition);
	}

	/**
	 * 播放进度条的刷新
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 is the progress tick; what 1 is the auto-hide fired by showController.
			if (msg.what == 0) {
				if (isPrepared) {// 已经准备好就是isPrepared==true的时候
					// The position is read only while playing. When paused, the ticks go on every
					// second without changing anything.
					if (playerView.isPlaying2()) {
						playPosition = (int) playerView.getCurrentPosition2();
						seekBar.setProgress(playPosition);
						showSecondSeekBar(seekBar);
						PlayerUtils.setPlayTime(playPosition, playedView);
					}
					sendEmptyMessageDelayed(0, 1000);
				} else {
					// Counts loading time. For example, after 2 s unprepared, twenty ticks of 100
					// give 2000.
					loadingElapsed += loadingStep;
					sendEmptyMessageDelayed(0, 100);
				}

			} else if (msg.what == 1) {
				hideController();
			}

		}
	};

	/**
	 * 显示第二进度，子类可重写
	 *
	 * @param seekBar SeekBar
	 */
	@NotProguard
	protected void showSecondSeekBar(SeekBar seekBar) {
	}

	@NotProguard
	public abstract void onProgressChanged_2(SeekBar arg0, int arg1,
			boolean arg2);

	@NotProguard
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Releasing the bar restarts the 6-second auto-hide. Touching it cancels the hide, so
			// the bars stay up while dragging.
			showController();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			cancelHideController();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Every progress change, including the handler's own setProgress, clears the pending
			// ticks and schedules one 2000 ms later, then passes the change on to the subclass.
			progressHandler.removeMessages(0);
			progressHandler.sendEmptyMessageDelayed(0, 2000);
			onProgressChanged_2(seekBar, progress, fromUser);
		}
	};
	@NotProguard
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public void onLongPress(MotionEvent e) {// 长按事
			// A long press toggles play and pause, but only once loading has finished.
			if (loadingView.getVisibility() != View.VISIBLE) {
				adjustStatusBarHeight();
			}
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// When the bars are hidden, a tap shows them. When they are visible, a tap inside
			// either bar keeps them up and restarts the timer, and a tap elsewhere hides them.
			if (topBar.getVisibility() == View.GONE) {
				showController();
			} else {
				Rect rect = new Rect();
				bottomBar.getGlobalVisibleRect(rect);
				Rect rect1 = new Rect();
				topBar.getGlobalVisibleRect(rect1);
				if (rect.contains((int) e.getX(), (int) e.getY())
						|| rect1.contains((int) e.getX(), (int) e.getY())) {
					showController();
				} else {
					hideController();
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			if (loadingView.getVisibility() != View.VISIBLE) {
				// A double tap switches between the aspect-fitted size and the raw screen size. It
				// is ignored, returning false, while loading.
				if (isFullScreen) {
					setVideoScaleDefault();
				} else {
					setVideoScaleFull();

				}
				// Hiding then showing restarts the 6-second timer and closes the right panel.
				hideController();
				showController();
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 *  切换播放和暂停
	 */
	private void adjustStatusBarHeight() {
		// isPlaying starts false while playback runs, so the first call pauses, stops the ticks
		// and sets it true; the next call resumes.
		if (isPlaying) {
			startProgressUpdates();
			playerView.start2();
			setPlayButtonDrable(false);
		} else {
			stopProgressUpdates();
			playerView.pause2();
			setPlayButtonDrable(true);
		}
		isPlaying = !isPlaying;
	}

	/**
	 *  隐藏右侧面板
	 */
	@NotProguard
	private void dissPopUpWindow() {
		rightPanel.setVisibility(View.GONE);
	}

	/**
	 * 显示控制条
	 */
	private void showController() {
		// Cancels any pending hide before posting a new one, so only one hide message is queued.
		cancelHideController();
		topBar.setVisibility(View.VISIBLE);
		if (!isLive) {//直播暂不展示
			bottomBar.setVisibility(View.VISIBLE);
		}
		loadingView.setVisibility(View.GONE);
		progressHandler.sendEmptyMessageDelayed(1, 6 * 1000);
		rightPanel.setVisibility(View.GONE);
	}

	/**
	 * 去除隐藏时间
	 */
	private void cancelHideController() {
		progressHandler.removeMessages(1);
	}

	/**
	 * 停止进度条更新
	 */
	private void stopProgressUpdates() {
		progressHandler.removeMessages(0);
	}

	/**
	 * 开始更新进度
	 */
	private void startProgressUpdates() {
		// Clears pending ticks first, so repeated calls never run two tick chains at once.
		stopProgressUpdates();
		progressHandler.sendEmptyMessage(0);
	}

	/**
	 *  fragmentActivity事件
	 *
	 * @param event MotionEvent
	 */
	@NotProguard
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the gesture detector; super handles only touches it
		// does not consume.
		boolean done = gestureDetector.onTouchEvent(event);
		if (done)
			return true;
		else
			return super.onTouchEvent(event);
	}

	@NotProguard
	public boolean onError_2(int arg0, int arg1) {
		return false;
	}

	/**
	 *  系统的activity执行顺序
	 */
	@NotProguard
	@Override
	protected void onPause() {
		stopProgressUpdates();
		// Remembers whether the player was playing, so onResume knows whether to restart it.
		if (playerView.isPlaying2()) {
			wasPlayingBeforePause = true;
			playerView.pause2();
		}
		setPlayButtonDrable(true);
		dissPopUpWindow();
		super.onPause();

	}

	/**
	 * 系统的activity执行顺序
	 */
	@NotProguard
	@Override
	protected void onResume() {
		startProgressUpdates();
		// Resumes from the playPosition last recorded by the ticks. Otherwise the player is kept
		// paused.
		if (wasPlayingBeforePause) {
			wasPlayingBeforePause = false;
			// 播放回到指定位置
			playerView.start2(playPosition);
			if (playerView.isPlaying2()) {// 正在播放
				setPlayButtonDrable(false);
			}
		} else {
			playerView.pause2();
		}
		super.onResume();
	}

	/**
	 * 做tivity逻辑并且存储现在的cibase播放器的位置
	 *
	 * @param isOver boolean
	 */
	@NotProguard
	protected void doBack(boolean isOver) {
		// For example, playPosition 90000 is saved as "90000", and completion saves "over".
		String curPosition = isOver ? "over" : playPosition + "";
		try {
			// Errors from stopping are logged, so cleanup and finish are still reached.
			if (playerView != null) {
				playerView.stopPlayback2();
			}
		} catch (Exception e) {
			logger.e(e);
		}
		cleanPlayerFile();
		// Saves only when the id is non-empty and recording is on; the activity finishes either
		// way.
		if (videoUrl != null && StringUtils.notNull(videoUrl.id) && supportRecordPlayPosition == 1) {// 存储播放位置
			playExtendsResolver.update(true, videoUrl.id, curPosition);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * 清理播放文件，子类可重写
	 */
	@NotProguard
	protected void cleanPlayerFile() {

	}

	/**
	 * 系统的activity执行顺序
	 */
	@NotProguard
	@Override
	protected void onDestroy() {
		// Removes both message kinds, so the handler does not touch views after destruction.
		stopProgressUpdates();
		cancelHideController();
		super.onDestroy();
	}

	/**
	 * 系统返回的事件
	 */
	@NotProguard
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Requiring a repeat count of 0 makes a held back key act once. It closes the panel and
		// saves the position.
		if (KeyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dissPopUpWindow();
			doBack(false);
			return true;
		}
		return super.onKeyDown(KeyCode, event);
	}

	/**
	 * 得到屏幕的大小
	 */
	@NotProguard
	protected void getScreenSize() {
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		// These static sizes are shared by all instances and read in the orientation current at
		// onCreate. Both scale methods use them.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	/**
	 * 隐藏控制条
	 */
	@NotProguard
	protected void hideController() {
		dissPopUpWindow();// 隐藏控制条的时候也同时隐藏菜单
		topBar.setVisibility(View.GONE);
		if (!isLive) {//直播暂不展示
			bottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置界面大小为手机的屏幕宽高的大小.
	 */
	@NotProguard
	protected void setVideoScaleFull() {// 全屏
		// Full mode takes the raw screen size whatever the video's aspect ratio, and adds the
		// fullscreen window flag.
		isFullScreen = true;
		logger.e("screenWidth: " + screenWidth + " screenHeight: "
				+ screenHeight);
		setVideoScale(screenWidth, screenHeight);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 恢复默认界面大小
	 */
	@NotProguard
	protected void setVideoScaleDefault() {// 设置默认显示界面大小
		isFullScreen = false;
		// 计算视频最佳尺寸
		int videoWidth = playerView.getVideoWidth();
		int videoHeight = playerView.getVideoHeight();
		int width = screenWidth;
		int height = screenHeight;
		// With an unknown size (0), the video fills the whole screen.
		if (videoWidth > 0 && videoHeight > 0) {
			// Compares aspect ratios by cross-multiplying in integers. For example, on a 1920x1080
			// screen a 640x480 video gives 691200 < 921600, so width = 1080*640/480 = 1440. A
			// 1920x800 video gives height = 800. A 1280x720 video ties and keeps 1920x1080.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				width = height * videoWidth / videoHeight;
			}
		}
		setVideoScale(width, height);
	}

	/**
	 * （设置播放画面的尺寸）.
	 */
	@NotProguard
	protected void setVideoScale(int width, int height) {
		// Changes the player's existing layout params and sets them back, so the new size is laid
		// out.
		ViewGroup.LayoutParams lp = playerView.getLayoutParams();
		lp.height = height;
		lp.width = width;
		playerView.setLayoutParams(lp);
	}
}
