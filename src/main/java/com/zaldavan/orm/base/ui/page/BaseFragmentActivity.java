/*
 * Base activity for the app's pages. In onCreate it drops saved fragment state, closes a duplicate
 * launcher instance, and applies the orientation, screen-capture and translucent-status settings
 * read from PreferCIUtils. The statusBarTranslucent flag read there controls most of the
 * status-bar and title-bar styling that setContentView later applies from the same saved settings,
 * so onCreate has to run before a layout is set. onResume reapplies the shared watermark text in
 * RLConst.waterMarkSet and compares it with this page's lastWaterMarkSet, so the overlay is
 * rebuilt only when the text changes. Every startActivity and finish goes through JumpMode so that
 * exit animations match entry animations, and openOtherAppScheme launches other apps by scheme or
 * by component, prompting with a download dialog when the launch fails.
 */
package com.zaldavan.orm.base.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.RLConst;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.fit.FitFactory;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.three.ICountFactory;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.dialog.LoadingDialog;
import com.zaldavan.orm.base.ui.view.WaterMarkBg;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.JumpMode;
import com.zaldavan.orm.base.utils.OperateUtil;
import com.zaldavan.orm.base.utils.PermissionUtils;
import com.zaldavan.orm.base.utils.RLToast;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StatusBarUtil;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import org.json.JSONObject;

/**
 * 基础页面Activity框架
 *
 */
public class BaseFragmentActivity extends AppCompatActivity {
	/**
	 * Created at the end of onCreate, so it stays null if onCreate finished the page early;
	 * showLoading and dismissLoading both check for null.
	 */
	private LoadingDialog loadingDialog = null;
	@NotProguard
	protected Fragment currentFragment = null;//当前子Fragment
	/**
	 * The full-screen overlay that drawWatermark adds and removeWatermark detaches; null whenever
	 * no overlay is attached.
	 */
	private ImageView watermarkView;//水印
	/**
	 * Replaced in onCreate by the saved setting; gates the keyboard workaround, placeholder
	 * height, placeholder colour and status-bar text handling.
	 */
	private boolean statusBarTranslucent=true;//全局顶部通知栏透明
	/**
	 * Watermark text this activity last applied; it starts empty, so the first non-empty value
	 * always triggers a draw.
	 */
	private String lastWaterMarkSet="";
	/**
	 * Callback kept from the most recent requestPermission call.
	 */
	private PermissionUtils.PermissionGrant permissionGrant;//权限授权监听
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// Removing both fragment-state keys before super.onCreate stops the fragment manager from
		// rebuilding fragments of a previous instance, so pages always create their fragments
		// fresh.
		if (savedInstanceState != null) {
			//不恢复已保存的fragment状态
			savedInstanceState.remove("android:support:fragments");
			savedInstanceState.remove("android:fragments");
		}
		super.onCreate(savedInstanceState);
		try{
			// A non-root instance started with the launcher category and a main action is a second
			// copy of the entry page, so it closes and the existing task is shown instead; a null
			// action throws inside this check, which is only logged, and creation continues.
			if (!isTaskRoot() &&  getIntent().hasCategory("android.intent.category.LAUNCHER")  &&  "android.intent.action.MAIN".endsWith(getIntent().getAction()) ) {
				finish();
				return;
			}
		}catch(Exception e){
			logger.e(e);
		}
		
		//设置页面方向
		adjustScreenOrientation();
		
		
		//屏蔽截屏
		if("1".equals(PreferCIUtils.getInstance(getRLActivity()).getDefaultValueByKey("defaultForbiddenScreenCap"))){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Must be read before setContentView, because initTitleAndStatusBar and the status-bar
		// setters consult this flag.
		statusBarTranslucent=PreferCIUtils.getInstance(this).getSupportStatusBarTranslucent();
		if(statusBarTranslucent){
			// 顶部状态栏透明化设置
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * 是否可以调整页面屏幕方向
	 */
	public boolean canAdjustOrientation(){
		return true;
	}
	
	/**
	 * 调整页面屏幕 方向
	 */
	private void adjustScreenOrientation(){
		// The intent extra takes priority, and the saved default applies when the extra is missing
		// or "0". For example, an extra of "2" on a portrait screen requests landscape; with no
		// extra and a default of "1" on a landscape screen, portrait is requested. When the screen
		// already matches, or the value is anything else, the requested orientation is left
		// untouched.
		if(canAdjustOrientation()){
			String orientationValue=null;
			try {
				// Any exception while reading the extra leaves the value null, so the saved
				// default is used.
				orientationValue=getIntent().getStringExtra("extra_page_orientation");
			} catch (Exception e) {
				e.printStackTrace();
			}
			//"0:跟随系统;1:竖屏;2:横屏";"0"表示跟随系统。
			if(StringUtils.isNull(orientationValue)||"0".equals(orientationValue)){
				orientationValue=PreferCIUtils.getInstance(getRLActivity()).getDefaultValueByKey("defaultScreenOrientation");
			}
			if("2".equals(orientationValue)){
				int currentOrientation=getResources().getConfiguration().orientation;
				if(Configuration.ORIENTATION_PORTRAIT == currentOrientation){//当前竖屏，切换到横屏
					logger.e("0当前竖屏，切换到横屏");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
					logger.e("0当前横屏，不需要切换");
				}
			}else if("1".equals(orientationValue)){
				int currentOrientation=getResources().getConfiguration().orientation;
				if(Configuration.ORIENTATION_LANDSCAPE == currentOrientation){//当前横屏，切换到竖屏
					logger.e("1当前横屏，切换到竖屏");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else{
					logger.e("1当前竖屏，不需要切换");
				}
			}else{
				logger.i("不需要调整页面方向");
			}
			
		}
		
	}

	@Override
	@NotProguard
	protected void onDestroy() {
		// The loading dialog is dismissed before the window is torn down, so it does not outlive
		// the activity.
		dismissLoading();
		super.onDestroy();
		// 关闭应用未安装提示对话框
		if (null != appNotInstallDialog){
			if (appNotInstallDialog.isShowing()){
				appNotInstallDialog.dismiss();
			}
			appNotInstallDialog = null;
		}
		
	}

	@Override
	@NotProguard
	protected void onResume() {
		super.onResume();
		ICountFactory icountFactory = ICountFactory.getInstance(this);
		// A null factory just skips the resume statistics.
		if (icountFactory != null)
			icountFactory.onResume(this);
		
		// Reapplying the global value on each resume picks up a watermark that changed while
		// another page was in front; an unchanged value is a no-op.
		doWatermark(RLConst.waterMarkSet);
	}
	
	@Override
	@NotProguard
	protected void onPause() {
		super.onPause();
		ICountFactory icountFactory = ICountFactory.getInstance(this);
		if (icountFactory != null)
			icountFactory.onPause(this);
	}
	//创建水印视图
	private void drawWatermark(String waterMarkSet) {
		// Removing first keeps at most one overlay. The overlay is added last, through
		// addContentView, so it sits above the page layout at full size.
		removeWatermark();
		watermarkView=new ImageView(this);
		watermarkView.setImageDrawable(new WaterMarkBg(this,waterMarkSet));
		logger.e("drawWatermark");
		watermarkView.bringToFront();//设置为最前
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		addContentView(watermarkView, lp);
	}
	
	/**
	 * 移除水印
	 */
	private void removeWatermark(){
		// Detaches from whatever parent addContentView gave the overlay, then clears the field so
		// a second call does nothing.
		if(watermarkView!=null){
			logger.e("removeWatermark");
			ViewGroup vg=(ViewGroup) (watermarkView.getParent());
			vg.removeView(watermarkView);
			watermarkView=null;
		}
	}
	
	/**
	 * 加载水印
	 */
	@NotProguard
	public void doWatermark(String value){
		// Public entry so callers can set or clear the watermark; it also updates the global value
		// that other pages read on resume.
		applyWaterMark(value);
	}
	
	/**
	 * 统一处理水印的添加与删除
	 * @param waterMarkSet value
	 */
	private void applyWaterMark(String waterMarkSet){
		// The global is written first, so every page sees the new value on its next resume. The
		// four cases are: both empty does nothing; new empty and old set removes the overlay; a
		// different value schedules a draw; an equal value does nothing. For example, last "A" and
		// new "B" draws "B" after 100 ms.
		RLConst.waterMarkSet=waterMarkSet;
		if(StringUtils.isNull(RLConst.waterMarkSet)&&StringUtils.isNull(lastWaterMarkSet)){
			return;
		}else if(StringUtils.isNull(RLConst.waterMarkSet)){
			removeWatermark();
		}else if(!RLConst.waterMarkSet.equals(lastWaterMarkSet)){
			// Handler() binds to the calling thread's looper, so this must be called on a thread
			// that has one, such as the main thread.
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Reads the global when the task runs, not the argument, so two calls within
					// 100 ms draw the later value, and the draw happens twice.
					drawWatermark(RLConst.waterMarkSet);
				}
			}, 100);
		}else{
			logger.i("no change.");
		}
		// Stored even when the draw is still pending, so a repeat call with the same text before
		// the draw runs is treated as no change.
		lastWaterMarkSet=RLConst.waterMarkSet;
	}

	@Override @NotProguard
	public void onBackPressed() {
		logger.e("onBackPressed-------");
		finish(true);
	}

	@NotProguard
	public void doBack(View view) {
		logger.e("-------3--------");
		finish(true);
	}

	@Override
	@NotProguard
	public void finish() {
		super.finish();
	}

	/**
	 * 退出页面，animation为true时使用与进入对应的退出效果
	 */
	@NotProguard
	public void finish(boolean animation) {
		// The mode is read by JumpMode.outPre before finish() and handed to JumpMode.out after it;
		// this order is kept on every animated exit.
		if (animation) {
			int mode=JumpMode.outPre(this);
			finish();
			JumpMode.out(this, mode);
		}
		else
			finish();
		// Runs on both paths, so subclasses always get the setOrmBottomShow hook when the page
		// closes.
		setOrmBottomShow(true);
	}
	
	@NotProguard
	public void jumpOtherAppScheme(Context context,String schema, String throwToComponentNotFound, String downloadPage,String androidDownLoadPage) {
		// Same as the six-argument overload with isJpush false, so the download link opens through
		// the system rather than an in-app page.
		openOtherAppScheme(context, schema, throwToComponentNotFound, downloadPage, androidDownLoadPage, false);
	}
	
	@SuppressWarnings("ConstantConditions")
	@NotProguard
	public void jumpOtherAppScheme(Context context,String schema, String throwToComponentNotFound, String downloadPage,String androidDownLoadPage,boolean isJpush){
		openOtherAppScheme(context, schema, throwToComponentNotFound, downloadPage, androidDownLoadPage, isJpush);
	}
    /**
     * At most one install prompt is kept; each new failure replaces a showing one, and onDestroy
     * clears it.
     */
    ChooseDialog appNotInstallDialog = null;

	/**
	 * 直接打开其他app的scheme，未安装时提示并可跳转到下载地址
     */
    private void openOtherAppScheme(Context context,
                                    String floatPath,
                                    String throwToComponentNotFound,
                                    String gotoDownAppUrl,
                                    String appMessageUrl,
                                    final boolean isJpush) {
		//json格式时取android字段
		try {
			// The target may be a plain scheme or a JSON object whose "android" field holds the
			// real target. Malformed JSON aborts the whole call with nothing shown.
			if(StringUtils.notNull(floatPath) && floatPath.startsWith("{") && floatPath.endsWith("}")) {
                JSONObject floatPathObj = new JSONObject(floatPath);
                floatPath = JsonUtils.getString(floatPathObj, "android");
            }
		}catch(Exception e) {
			e.printStackTrace();
			return;
		}
		try{
			// The download link may be wrapped the same way, but a parse failure here only keeps
			// the raw string and continues.
			if(StringUtils.notNull(gotoDownAppUrl) && gotoDownAppUrl.startsWith("{") && gotoDownAppUrl.endsWith("}")) {
                JSONObject gotoDownAppUrlObj = new JSONObject(gotoDownAppUrl);
                gotoDownAppUrl = JsonUtils.getString(gotoDownAppUrlObj, "android");
            }
		}catch(Exception e) {
			e.printStackTrace();
		}
		try{
			if(StringUtils.notNull(floatPath)){
				boolean isNeedJump = false;
				// After unwrapping, a value that still starts with "{" is a nested object naming a
				// package and class, and it is always allowed.
				if (floatPath.startsWith("{")){//不是scheme
					isNeedJump=true;
				}else {
					String whiteKey = CIMUtil.getRLMetaDataValue(context, "cip_appwhite_key");
					if (StringUtils.notNull(whiteKey)) {
						if (whiteKey.contains(",")) {
							String[] allKey = whiteKey.split(",");
							for (String key : allKey) {
								if (floatPath.startsWith(key)) {
									isNeedJump = true;
									break;
								}
							}
						} else {
							if (floatPath.startsWith(whiteKey)) {
								isNeedJump = true;
							}
						}
					} else {//为空不需要管控
						isNeedJump = true;
					}
				}
				if (!isNeedJump){
					// Market and web links are allowed even when the prefix list rejects them.
					if (floatPath.startsWith("market://")
							|| floatPath.startsWith("http://")
							|| floatPath.startsWith("https://")){
						isNeedJump=true;
					}
				}
				if (isNeedJump){
					try{
						if (floatPath.startsWith("{")){//json格式按包名和类名启动
							// Launches an explicit component in a new task, because the context
							// passed in may not be an activity.
							final JSONObject obj = new JSONObject(floatPath);
							String appPackageName = JsonUtils.getString(obj, "packageName");
							String activityClassName = JsonUtils.getString(obj, "clazzName");
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(new ComponentName(appPackageName,activityClassName));
							context.startActivity(intent);
						}else {
							// The extra text is appended directly with no separator, so the target
							// must already end where the extra text begins.
							String url = floatPath + appMessageUrl;
							logger.e(url);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							context.startActivity(intent);
						}
					}catch (Exception e){
						logger.e(e);
                        if(StringUtils.isNull(throwToComponentNotFound)) {
							// Falls back to the localized "not installed" message when the caller
							// supplied none.
							throwToComponentNotFound = ResUtils.getRes(this).getString("cw_bfa_app_not_install");
						}
						if(StringUtils.isNull(gotoDownAppUrl)){
                            //没有下载地址
							RLToast.showRLToast(context, throwToComponentNotFound);
						}else{
                            // A prompt that is still showing is closed, so only the newest failure
                            // is on screen.
                            if(null != appNotInstallDialog && appNotInstallDialog.isShowing()) {
                                appNotInstallDialog.dismiss();
                                appNotInstallDialog = null;
                            }
                            String downLoadTitle = getString(R.string.aa_orm_install);
                            appNotInstallDialog = new ChooseDialog(getRLActivity(),
                                    throwToComponentNotFound,
                                    ResUtils.getRes(this).getString("orm_widget_app_not_install_title"),
                                    downLoadTitle);
                            // Not cancelable, so the user has to press one of its buttons.
                            appNotInstallDialog.setCancelable(false);
                            // A final copy is needed for the anonymous listener, because
                            // gotoDownAppUrl is reassigned earlier in the method.
                            final String fallbackLink = gotoDownAppUrl;
                            appNotInstallDialog.setListener(new ChooseDialog.OnChooseDialogListener() {
                                @Override
                                public boolean onChooseDialog(ChooseDialog dialog, int which) {
                                    // Only choice 1 acts on the download link; any other choice
                                    // just closes the dialog.
                                    if (1 == which){
                                        try {
                                            if (!isJpush) {//系统方式打开下载地址
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(fallbackLink));
                                                // Goes through this class's startActivity override,
                                                // so the download launch also gets the JumpMode
                                                // animation and the source extra.
                                                startActivity(intent);
                                            } else {//应用内页面打开下载地址
                                                FitFactory fitFactory = FitFactory.getInstance(BaseFragmentActivity.this);
                                                // Opens the link in an in-app page through
                                                // FitFactory, passing a parameter that closes that
                                                // page on back.
                                                fitFactory.jumpPage(
                                                        BaseFragmentActivity.this,
                                                        "CI",
                                                        fallbackLink,
                                                        "{\"backToClose\":1}", "", 1000);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    return false;
                                }
                            });

                            try {
                                appNotInstallDialog.show();
                            }catch (Exception e1){
                                logger.e(e1);
                            }
						}
					}
				}else {
					// The target matched no allowed prefix and is not a web or market link, so
					// only an error toast is shown.
					logger.e("-------------不支持打开的应用scheme--url : "+floatPath);
					RLToast.showRLToast(context, ResUtils.getRes(this).getString("cw_bfa_error_oper"));
				}
			}else{
				logger.e("----------url 不能为空！");
			}
		}catch(Exception e){
			logger.e(e);
		}
	}

	
	/**
	 * 跳转到其他页面 finish时的滑动效果与进入时对应
	 */
	@Override @NotProguard
	public void startActivity(Intent intent) {
		// Mode 0 is the default animation; internal calls such as the one in openOtherAppScheme
		// also pass through here.
		startActivity(intent, 0);
	}

	/**
	 * 跳转到其他页面 finish时的滑动效果与进入时对应
	 */
	@NotProguard
	public void startActivity(Intent intent, int mode) {
		// JumpMode.inPre is applied to the intent before launch and JumpMode.in to this page after
		// it, mirroring the order in finish(boolean).
		JumpMode.inPre(intent, mode);
		//添加资源跳转来源字段：Java
		if(intent!=null){
			// The fragment tagged "tag" must be a BaseFragment or this cast throws. Its class name
			// is sent as extra_source_url unless the name ends with "CIFragment".
			BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("tag");
			if(baseFragment != null && !baseFragment.getClass().getName().endsWith("CIFragment")){
				intent.putExtra("extra_source_url", baseFragment.getClass().getName());
			}
		}
		super.startActivity(intent);
		JumpMode.in(this, mode);
	}

	/**
	 * 跳转到其他页面 finish时的滑动效果与进入时对应
	 */
	@Override @NotProguard
	public void startActivityForResult(Intent intent, int requestCode) {
		// Uses default mode 0; unlike startActivity, launches for a result get no source extra.
		startActivityForResult(intent, requestCode, 0);
	}

	/**
	 * 跳转到其他页面 finish时的滑动效果与进入时对应
	 */
	@NotProguard
	public void startActivityForResult(Intent intent, int requestCode, int mode) {
		JumpMode.inPre(intent, mode);
		super.startActivityForResult(intent, requestCode);
		JumpMode.in(this, mode);
	}

	/**
	 * 显示可取消的加载对话框
	 */
	@NotProguard
	public void showLoading() {
		// Defaults to a dialog that the Back key and outside taps can both dismiss.
		showLoading(true);
	}

	@NotProguard
	public void showLoading(boolean cancelable) {
		// A dialog that is already showing is left as is, so repeated calls do not change its
		// cancelable setting.
		try {
			if (loadingDialog != null) {
				if (!loadingDialog.isShowing()) {
					loadingDialog.setCancelable(cancelable);
					loadingDialog.setCanceledOnTouchOutside(cancelable);
					loadingDialog.show();
				} else {
					logger.e("loading dialog is show!!!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@NotProguard
	public void dismissLoading() {
		// Safe to call repeatedly; it only logs when nothing is showing, and any exception is
		// swallowed.
		try {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				} else {
					logger.e("loading dialog not show!!!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新其他tabfragment数据
	 */
	@NotProguard
	public void refreshDataOnTabSelect(Bundle bundle) {
		// Only logs the bundle; subclasses that host tabs override it to refresh their data.
		logger.e(bundle);
	}

	@NotProguard
	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	@NotProguard
	public void showRlDialog(int dialogId, Bundle args) {
        try{
            // Removing first discards the cached managed dialog, so onCreateDialog runs again and
            // sees the new args.
            dismissRlDialog(dialogId);
		    showDialog(dialogId, args);
        }catch(Exception e){
            logger.e(e);
        }
	}

	@NotProguard
	public void dismissRlDialog(int dialogId) {
		try{
			// removeDialog clears the cached instance, so the next showDialog for this id builds
			// the dialog again.
			removeDialog(dialogId);
		}catch(Exception e){
			logger.e(e);
		}

	}

	/**
	 * 设置当前页面使用的布局
	 * @param layoutResID =resourceId
     */
	@Override @NotProguard
	public void setContentView(int layoutResID) {
		// Only this int overload applies the saved title-bar and status-bar styling; layouts set
		// by other means are not styled.
		super.setContentView(layoutResID);
		initTitleAndStatusBar();
	}

	
	
	/**
	 * Style 3 shows image and text, 2 shows only the image, and any other value shows only the
	 * text. Hiding uses INVISIBLE, so the area keeps its space. The left image and left text views
	 * must exist whenever the layout does.
	 */
	private void updateLeftLayout(boolean isShow, int style) {
		View layout = getLeftLayout();
		if (layout != null) {
			if (isShow) {
				layout.setVisibility(View.VISIBLE);
				if (style == 3) {
					getLeftImage().setVisibility(View.VISIBLE);
					getLeftText().setVisibility(View.VISIBLE);
				} else if (style == 2) {
					getLeftImage().setVisibility(View.VISIBLE);
					getLeftText().setVisibility(View.GONE);
				} else {
					getLeftImage().setVisibility(View.GONE);
					getLeftText().setVisibility(View.VISIBLE);
				}
			} else {
				//将此view隐藏
				layout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@NotProguard
	public View getLeftLayout() {
		return findViewById(R.id.rl_left_layout);
	}

	@NotProguard
	public ImageView getLeftImage() {
		return (ImageView) findViewById(R.id.rl_left_image);
	}

	@NotProguard
	public void setLeftImg(Drawable drawable){
		// A null drawable keeps the current image.
		if (getLeftImage() != null){
			if(drawable != null){
				getLeftImage().setImageDrawable(drawable);
			}
		}
	}
	
	@NotProguard
	public TextView getLeftText() {
		return (TextView) findViewById(R.id.rl_left_text);
	}

	@NotProguard
	public void setLeftBtnShow(boolean isShow) {
		// Defaults to style 2, image only.
		setLeftBtnShow(isShow, 2);
	}

	/**
	 * @param style 1--文字显示
	 * 		2--图片显示
	 * 		3--图片和文字显示
	 */
	@NotProguard
	public void setLeftBtnShow(boolean isShow, int style) {
		updateLeftLayout(isShow, style);
	}

	@NotProguard
	public View getRightLayout() {
		return findViewById(R.id.rl_right_menu_layout);
	}

	@NotProguard
	public ImageView getRightImage() {
		return (ImageView) findViewById(R.id.rl_right_menu_image);
	}

	@NotProguard
	public TextView getRightText() {
		return (TextView) findViewById(R.id.rl_right_menu_text);
	}

	@NotProguard
	public void setRightBtnShow(boolean isShow) {
		// Defaults to style 1, text only, unlike the left button.
		setRightBtnShow(isShow, 1);
	}

	/**
	 * @param style 1 -- 文字显示
	 * 		2 -- 图片显示
	 * 		3 -- 图片和文字显示
	 */
	@NotProguard
	public void setRightBtnShow(boolean isShow, int style) {
		// Same visibility rules as the left side: style 3 shows both, 2 the image, anything else
		// the text, and hiding keeps the space.
		View layout = getRightLayout();
		if (layout != null) {
			if (isShow) {
				layout.setVisibility(View.VISIBLE);
				if (style == 3) {
					getRightImage().setVisibility(View.VISIBLE);
					getRightText().setVisibility(View.VISIBLE);
				} else if (style == 2) {
					getRightImage().setVisibility(View.VISIBLE);
					getRightText().setVisibility(View.GONE);
				} else {
					getRightImage().setVisibility(View.GONE);
					getRightText().setVisibility(View.VISIBLE);
				}
			} else {
				//将此view隐藏
				layout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@NotProguard
	public void setRLTitle(int resid) {
		// Does nothing if the current layout has no rl_title view.
		TextView text = (TextView) findViewById(R.id.rl_title);
		if (text != null)
			text.setText(resid);
	}

	@NotProguard
	public void setRLTitle(String title) {
		TextView text = (TextView) findViewById(R.id.rl_title);
		if (text != null)
			text.setText(title);
	}

	/**
	 * 设置标题栏标题颜色。
	 * @param title color
	 */
	@NotProguard
	public void setRLTitleColor(String title){
		try {
			TextView text = (TextView) findViewById(R.id.rl_title);
			// Any lookup or cast failure is logged and the title colour stays as it was.
			setRLTitleColor(title, text);
		}catch (Exception e){
			logger.e(e);
		}
	}

	/**
	 * 设置指定标题控件的颜色，为空时使用默认颜色
	 * @param title color
	 */
	@NotProguard
	public void setRLTitleColor(String title, TextView text){
		if (null != text){
			try {
				// The colour falls back from the argument to the saved default and then to white;
				// for example, a null argument with no saved value gives "#ffffff".
				if(StringUtils.isNull(title)) {
					title = PreferCIUtils.getInstance(this).getDefaultTitleBarTitleColor();
					if(StringUtils.isNull(title)){
						title="#ffffff";
					}
				}
				// An unparsable colour string throws here, and the exception is logged, leaving
				// the colour unchanged.
				text.setTextColor(Color.parseColor(title));
			}catch(Exception e){
				logger.e(e);
			}
		}
	}

	/**
	 *是否展示标题栏
	 * @param isShow boolean
	 */
	@NotProguard
	public void showRLTitleBar(boolean isShow){
		try {
			// If the layout has no titleBarHold, the null dereference is caught and only printed.
			View layout_titleBar = findViewById(R.id.titleBarHold);
			if(isShow){
				layout_titleBar.setVisibility(View.VISIBLE);
			}else{
				layout_titleBar.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@NotProguard
	public Activity getRLActivity() {
		return this;
	}

	@NotProguard
	public View getRLTitleMainLayout() {
		return findViewById(R.id.rl_titlebar_main);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	try{
    		// Every event except ACTION_UP notifies the operation listener, so a tap reports its
    		// DOWN and any MOVE events; the event is always passed on afterward.
    		if(ev.getAction()!=MotionEvent.ACTION_UP){
    			if(OperateUtil.getInstance(this).getLinstener()!=null){
    				OperateUtil.getInstance(this).getLinstener().onOper();
    			}
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return super.dispatchTouchEvent(ev);
    }

	@NotProguard
	public void setOrmBottomShow(boolean show) {
		//子类去做处理
	}

	/**
	 * 设置返回按钮图片
	 * @param url
     */
	@NotProguard
	public void setBackBtnImg(String url){
		try {
			if (StringUtils.isNull(url)) {
				url = PreferCIUtils.getInstance(this).getDefaultTitleBarBackBtnImg();
			}
			if(url!=null){
				if(url.startsWith("citp://")){
					Drawable drawable= CIMUtil.getDrawableFromPath(getRLActivity(),url);
					this.setLeftImg(drawable);
				}else{
					logger.e("error backbtn img : " + url);
				}
			}

		}catch (Exception e){
			logger.e(e);
		}
	}

	/**
	 * 设置状态栏及标题栏样式
	 *
	 * 按保存的配置修改顶部状态栏与标题栏的相关样式
     */
	private void initTitleAndStatusBar(){
		try {
			// The steps run in this order: keyboard workaround, placeholder height, placeholder
			// visibility, colours, title background, title colour, back image. Any exception stops
			// the remaining steps.
			logger.e("00000900000");
			if (statusBarTranslucent){
				//标题栏跟随键盘改变
				AndroidBug5497Workaround.assistActivity(this);
			}
			//调整状态栏占位高度
			adjustStatusBarHeight();
			//是否与标题一起延伸
			if ("0".equals(PreferCIUtils.getInstance(this).getDefaultStatusBarExtend())) {
				setStatusBarExtend(true);
			} else{
				setStatusBarExtend(false);
			}
			//填充顶部状态栏背景色
			setStatusBarHoldBgColor(PreferCIUtils.getInstance(this).getDefaultStatusBarBgColor());
			//设置顶部状态栏文字颜色
			setStatusBarHoldTxtColorType(PreferCIUtils.getInstance(this).getDefaultStatusBarTxtColorType());
			//填充标题栏
			View titleBarView=getRLTitleMainLayout();
			// Pages whose layout has no rl_titlebar_main skip the background, but the later steps
			// still run.
			if (titleBarView != null) {
				CIMUtil.setViewBackground(getRLActivity(), titleBarView,
						PreferCIUtils.getInstance(this).getDefaultTitleBarBg());
			}
			//填充标题栏标题颜色
			setRLTitleColor(PreferCIUtils.getInstance(getRLActivity()).getDefaultTitleBarTitleColor());
			//设置返回按钮图片资源
			setBackBtnImg(PreferCIUtils.getInstance(getRLActivity()).getDefaultTitleBarBackBtnImg());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 调整状态栏占位高度
	 * 状态栏透明时，将占位高度设为系统状态栏高度
     */
	private void adjustStatusBarHeight(){
		try {
			// Only a translucent status bar needs a placeholder as tall as the system bar, because
			// the content is drawn beneath the bar.
			if (statusBarTranslucent) {
				View layout = findViewById(R.id.statusBarHold);
				if (layout != null) {
					ViewGroup.LayoutParams params = layout.getLayoutParams();
					params.height = StatusBarUtil.getStatusBarHeight(getRLActivity());
					logger.e("---status bar height--" + params.height);
					layout.setLayoutParams(params);
					layout.invalidate();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 子类手动覆盖，返回true时状态栏占位可按设置隐藏
     */
	@NotProguard
	public boolean supportHideStatusBar(){
		return false;
	}

	@NotProguard
	public boolean isNeedBarExtend(){
		return false;
	}

	/**
	 * 定义顶部状态栏是否与标题栏一起延伸
	 * @param isExtended
     */
	@NotProguard
	public void setStatusBarExtend(boolean isExtended){
		// Not translucent hides the placeholder. Translucent without hide support always shows it.
		// Translucent with hide support follows isExtended.
		try {
			View statusBar = findViewById(R.id.statusBarHold);
			if (statusBar != null) {
				if (statusBarTranslucent) {
					if(!supportHideStatusBar()){
						logger.e("显示");
						statusBar.setVisibility(View.VISIBLE);
						return;
					}
					if(isExtended) {
						logger.e("显示");
						statusBar.setVisibility(View.VISIBLE);
					}else{
						logger.e("隐藏");
						statusBar.setVisibility(View.GONE);
					}
				} else {
					logger.e("隐藏");
					statusBar.setVisibility(View.GONE);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 填充顶部状态栏背景颜色
	 * @param bgColorStr
     */
	@NotProguard
	public void setStatusBarHoldBgColor(String bgColorStr){
		if (statusBarTranslucent) {
			try {
				View statusBar = findViewById(R.id.statusBarHold);
				if (statusBar != null) {
					// An empty colour keeps the current background; an invalid one throws inside
					// parseColor and is only printed.
					if(StringUtils.notNull(bgColorStr)) {
						statusBar.setBackgroundColor(Color.parseColor(bgColorStr));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 填充顶部状态栏文字颜色
	 * @param type
     */
	@NotProguard
	public void setStatusBarHoldTxtColorType(String type){
		try{
			if (statusBarTranslucent) {
				// Type "2" passes 48 to addTranslucentView; any other type, including null, passes
				// 0.
				if("2".equals(type)){
					StatusBarUtil.addTranslucentView(getRLActivity(),48);
				}else{//默认处理
					StatusBarUtil.addTranslucentView(getRLActivity(),0);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@NotProguard
	public void onAppHide() {

	}

	@NotProguard
	public void onAppShow() {

	}

	@NotProguard
	public void requestPermission(PermissionUtils.REQUESTCODE[] permissionCode,PermissionUtils.PermissionGrant granted) {
		// The callback is stored before the request, so it is available when the result comes
		// back.
		this.permissionGrant = granted;
		PermissionUtils.requestPermission(this,permissionCode,permissionGrant);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only called for changes the activity declares it handles itself; it logs the new layout
		// direction.
		super.onConfigurationChanged(newConfig);
		logger.e("当前屏幕方向变化"+newConfig.getLayoutDirection());
	}
}
