/*
 * An abstract base fragment that inflates a subclass layout, finds a title bar and a status bar
 * placeholder inside it by resource name, and styles them from fragment arguments. onCreate sets
 * up a loading dialog and reads the translucent status bar flag. onCreateView inflates
 * getLayoutId() and caches the title bar views. onViewCreated then parses the arguments and either
 * hides the title bar or sizes the status bar placeholder and applies a style: the JSON config in
 * pageBundle when isCIFrag() is true, or the PreferCIUtils defaults otherwise. The view-caching
 * step must run before any setter here, because the setters work only on the cached fields. The
 * many empty public methods are hooks that subclasses override.
 */
package com.zaldavan.orm.base.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.image.IImage;
import com.zaldavan.orm.base.prefer.PreferCIUtils;
import com.zaldavan.orm.base.ui.dialog.ActionSheetListDialog;
import com.zaldavan.orm.base.ui.dialog.LoadingDialog;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.PermissionUtils;
import com.zaldavan.orm.base.utils.ResUtils;
import com.zaldavan.orm.base.utils.StatusBarUtil;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BaseFragment
 * 
 * 
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * 基类视图
	 */
	@NotProguard
	protected View mainView;
	/**
	 * 描述：保存标题栏的主布局，通过此视图来调节标题栏的显示与隐藏
	 * 
	 */
	private ViewGroup titleMainLayout;
	/**
	 * 描述：标题左侧返回按钮
	 * 
	 */
	private View leftLayout;
	/**
	 * 描述：标题右侧菜单按钮
	 * 
	 */
	private View rightLayout;
	/**
	 * 描述：标题左面布局扩展菜单
	 * 
	 */
	private View leftMenuLayout;

	/**
	 * Container for the first extra right-side nav button. setupRight1Button fills it, and a
	 * "right1" nav entry that has only a position hides it.
	 */
	private View right1Layout;

	/**
	 * Container for the second extra right-side nav button. It works like right1Layout but is
	 * driven by "right2" nav entries.
	 */
	private View right2Layout;

	/**
	 * Container for the logo button. setupLogoButton fills it from a "logo" nav entry.
	 */
	private View logoLayout;
	/**
	 * 描述：加载提示窗口
	 * 
	 */
	private LoadingDialog loadingDialog = null;
	/**
	 * actionSheetDialog
	 */
	private ActionSheetListDialog actionSheetDialog = null;
	/**
	 * 判断是否是第一次进入当前视图
	 */
	private boolean firstResume = true;
	/**
	 * 最近一次设置的标题背景
	 */
	private String lastTitleBarBg;
	/**
	 * 描述：标题栏右侧菜单，为空则不显示
	 * 
	 */
	private String menu;
	/**
	 * 描述：标题栏导航按钮属性
	 * 
	 */
	private String navButtons;
	/**
	 * 描述：标题栏中部文本
	 * 
	 */
	private String pageTitle = "";
	/**
	 * 描述：标题栏中部文本颜色
	 * 
	 */
	private String titleColor;
	/**
	 * Raw "titleTextSize" value from the page arguments. setTitleTextSize reads it as a whole
	 * number of dip.
	 */
	private String titleTextSize;
	/**
	 * 描述：标题视图
	 * 
	 */
	private TextView title_txt;

	/**
	 * Text views of the title bar buttons, cached by findTitleBarViews. All of them stay null when
	 * the layout has no title bar root.
	 */
	private TextView leftText;
	private TextView leftMenuText;
	private TextView rightText;
	private TextView right1Text;
	private TextView right2Text;
	private TextView logoText;

	/**
	 * Icon views of the same buttons, cached and left null under the same rule as the text views.
	 */
	private ImageView leftImage;
	private ImageView leftMenuImage;
	private ImageView rightImage;
	private ImageView right1Image;
	private ImageView right2Image;
	private ImageView logoImage;

	/**
	 * Raw string flags from the page arguments. "1" in hiddenTitleBar hides the bar, "1" in
	 * hiddenBackBtn hides the back button, and a statusBarExtend of "0" turns into
	 * setStatusBarExtend(true).
	 */
	private String hiddenTitleBar;
	private String hiddenBackBtn;
	private String titleBarBg;
	private String statusBarExtend;
	private String statusBarBgColor;
	private String statusBarTxtColorType;
	/**
	 * fragment类型 1：原生 2：CIFragment
	 * 
	 */
	private int fragType = 1;
	/**
	 * 此当前fragment对应的web地址
	 */
	@NotProguard
	protected String ccUrl;
	/**
	 * 传入源web地址
	 */
	@NotProguard
	protected String ssUrl;
	/**
	 * 传入参数
	 */
	@NotProguard
	public String pageBundle;
	/**
	 * Set in onCreate to the System.nanoTime() value as a string. parseArguments later overwrites
	 * it with "extra_page_pageID", which is null when that key is absent.
	 */
	@NotProguard
	public String pageId;
	/**
	 * 源渠道应用地址
	 */
	@NotProguard
	public String sUrl;
	/**
	 * 当前地址
	 */
	@NotProguard
	public String url;
	/**
	 * 代表Action
	 */
	@NotProguard
	public String action;
	/**
	 * 上一个地址
	 */
	@NotProguard
	public String lastBaseUrl;
	/**
	 * 描述：是否允许网页标题同步到标题栏
	 */
	private boolean titleSyncEnabled = true;
	/**
	 * 返回按钮图标
	 */
	private String backBtnImg;
	/**
	 * Read from the "backToClose" key in parseTitleBarConfig and exposed only through
	 * getBackToClose(). It stays 0 when the CI config path never runs.
	 */
	private int backToClose = 0;
	/**
	 * Placeholder views found inside the title bar root. showRLTitleBar toggles titleBarHold,
	 * while the status bar helpers set the visibility, height and colour of statusBarHold.
	 */
	private View titleBarHold;
	private View statusBarHold;
	/**
	 * Forbidden-plugin value and the menu text colour, both from the page arguments. setCiNavMenu
	 * also updates menuTextColor, and setupLeftMenu reuses it.
	 */
	private String pageForbiddenPlugin;
	private String menuTextColor;
	/**
	 * Raw value of the "holdBackBtnClick" key, stored here and left public so other code can read
	 * it.
	 */
	@NotProguard
	public String tholdBackBtnClick;
	/**
	 * Read once in onCreate. When it is false, the status bar placeholder is hidden and is never
	 * resized or coloured.
	 */
	private boolean statusBarTranslucent;

	/**
	 * 初始化标题栏布局视图
	 */
	private void findTitleBarViews() {
		// Each ID is looked up by name through ResUtils, so a layout must use these exact names.
		// Without the "rl_titlebar_main" root the method returns early, every cached view stays
		// null, and the null-checking setters do nothing.
		titleMainLayout = (ViewGroup) mainView
				.findViewById(ResUtils.getRes(getRLActivity()).getResIdID(
						"rl_titlebar_main"));
		if (titleMainLayout == null) {
			return;
		}
		// ----
		leftLayout = titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_left_layout"));
		leftMenuLayout = titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_left_menu_layout"));
		// ----
		rightLayout = titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_layout"));
		right1Layout = titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_layout_1"));
		right2Layout = titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_layout_2"));
		logoLayout = titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_logo_menu_layout"));
		// ----
		leftText = (TextView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_left_text"));
		leftMenuText = (TextView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_left_menu_text"));
		rightText = (TextView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_text"));
		title_txt = (TextView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_title"));
		right1Text = (TextView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_text_1"));
		right2Text = (TextView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_text_2"));
		logoText = (TextView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_logo_menu_text"));
		// 获取显示等的容器
		leftImage = (ImageView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_left_image"));
		leftMenuImage = (ImageView) titleMainLayout.findViewById(ResUtils
				.getRes(getRLActivity()).getResIdID("rl_left_menu_image"));
		rightImage = (ImageView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_image"));
		right1Image = (ImageView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_image_1"));
		right2Image = (ImageView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_right_menu_image_2"));
		logoImage = (ImageView) titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("rl_logo_menu_image"));
		// ----
		statusBarHold = titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("statusBarHold"));
		titleBarHold = titleMainLayout.findViewById(ResUtils.getRes(
				getRLActivity()).getResIdID("titleBarHold"));
	}

	/**
	 * 描述： 自定义关闭按钮方法
	 * 
	 */
	@NotProguard
	public void doBack(View view) {
		// Finishes the whole host activity, not just this fragment.
		getRLActivity().finish();
	}

	/**
	 * 返回自动关闭标识
	 * 
	 * @return
	 */
	@NotProguard
	public int getBackToClose() {
		return backToClose;
	}

	/**
	 * 获取CC地址
	 * 
	 * @return
	 */
	@NotProguard
	public String getCcUrl() {
		return ccUrl;
	}

	/**
	 * 描述：获取标题视图
	 * 
	 * @return title
	 */
	@NotProguard
	public TextView getCenterText() {
		return title_txt;
	}

	/**
	 * 返回对应的布局ID
	 * 
	 * @return
	 */
	@NotProguard
	public abstract int getLayoutId();

	/**
	 * 描述：获取放返回按钮图标的容器
	 * 
	 * @return
	 */
	@NotProguard
	public ImageView getLeftImage() {
		return leftImage;
	}

	/**
	 * 描述：获取标题栏左侧返回按钮父布局
	 * 
	 * @return
	 */
	@NotProguard
	public View getLeftLayout() {
		return leftLayout;
	}

	/**
	 * 描述：获取放menu图标的容器
	 * 
	 * @return
	 */
	@NotProguard
	public ImageView getLeftMenuImage() {
		return leftMenuImage;
	}

	/**
	 * 描述：获取标题栏左侧按钮父布局
	 * 
	 */
	@NotProguard
	public View getLeftMenuLayout() {
		return leftMenuLayout;
	}

	/**
	 * 描述：左侧扩展按钮的内容显示文本视图
	 * 
	 * @return
	 */
	@NotProguard
	public TextView getLeftMenuText() {
		return leftMenuText;
	}

	/**
	 * 描述：返回按钮的内容显示文本视图
	 * 
	 * @return
	 */
	@NotProguard
	public TextView getLeftText() {
		return leftText;
	}

	/**
	 * 返回禁止加载的plugin
	 * 
	 * @return
	 */
	@NotProguard
	public String getPageForbiddenPlugin() {
		return pageForbiddenPlugin;
	}

	/**
	 * 获取上下文
	 * 
	 * @return
	 */
	@NotProguard
	public BaseFragmentActivity getRLActivity() {
		// The cast requires the host to be a BaseFragmentActivity. It returns null while the
		// fragment is detached, because getActivity() does.
		return (BaseFragmentActivity) getActivity();
	}

	/**
	 * 描述：获取标题主布局
	 * 
	 * @return ViewGroup
	 */
	@NotProguard
	public ViewGroup getRLTitleMainLayout() {
		return titleMainLayout;
	}

	/**
	 * 描述：获取菜单按钮图标容器
	 * 
	 * @return
	 */
	@NotProguard
	public ImageView getRightImage() {
		return rightImage;
	}

	/**
	 * 描述：获取标题栏右侧按钮父布局
	 * 
	 * @return
	 */
	@NotProguard
	public View getRightLayout() {
		return rightLayout;
	}

	/**
	 * 描述：获取放右面menu的容器
	 * 
	 * @return
	 */
	@NotProguard
	public TextView getRightText() {
		return rightText;
	}

	/**
	 * 获取源地址
	 * 
	 * @return
	 */
	@NotProguard
	public String getSourceUrl() {
		return ssUrl;
	}

	/**
	 * 获取状态栏背景颜色
	 * 
	 * @return
	 */
	@NotProguard
	public int getStatusBarBgColor() {
		// Returns the parsed colour int, for example "#ff0000" gives 0xFFFF0000. It returns 0 when
		// no colour was configured or when Color.parseColor rejects the string.
		if (StringUtils.notNull(statusBarBgColor)) {
			try {
				return Color.parseColor(statusBarBgColor);
			} catch (Exception e) {
				logger.e(e);
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 获取标题栏背景
	 * 
	 * @return
	 */
	@NotProguard
	public String getTitleBarBg() {
		// Returns the background last stored by parseTitleBarConfig or setCiTitleBarBg, passed
		// through StringUtils.nullToString.
		return StringUtils.nullToString(titleBarBg);
	}

	/**
	 * 获取默认配置
	 */
	private void applyDefaultStyle() {
		// 设置状态栏
		setStatusBarExtend("0".equals(PreferCIUtils.getInstance(
				getRLActivity()).getDefaultStatusBarExtend()));
		// Default styling for pages that are not CI fragments, with every value taken from
		// PreferCIUtils. The status bar is extended when the default flag is "0". The title, right
		// text, left menu text and back text all share the default title colour, and the back icon
		// and title size also come from defaults.
		setStatusBarHoldBgColor(PreferCIUtils.getInstance(getRLActivity())
				.getDefaultStatusBarBgColor());
		setStatusBarHoldTxtColorType(PreferCIUtils
				.getInstance(getRLActivity()).getDefaultStatusBarTxtColorType());
		//
		ViewGroup titleMainLayout = getRLTitleMainLayout();
		if (titleMainLayout != null) {
			// 设置标题栏的背景和字体颜色
			CIMUtil.setViewBackground(getRLActivity(), titleMainLayout,
					PreferCIUtils.getInstance(getRLActivity())
							.getDefaultTitleBarBg());
		}
		setRLTitleColor(PreferCIUtils.getInstance(getRLActivity())
				.getDefaultTitleBarTitleColor());
		setRLRightTextColor(PreferCIUtils.getInstance(getRLActivity())
				.getDefaultTitleBarTitleColor());
		setRLLeftMenuTextColor(PreferCIUtils.getInstance(getRLActivity())
				.getDefaultTitleBarTitleColor());
		setRLLeftTextColor(PreferCIUtils.getInstance(getRLActivity())
				.getDefaultTitleBarTitleColor());
		setBackBtnImg(PreferCIUtils.getInstance(getRLActivity())
				.getDefaultTitleBarBackBtnImg());
		//
		setTitleTextSize(PreferCIUtils.getInstance(getRLActivity())
				.getDefaultValueByKey("defaultTitleTextSize"));
	}

	/**
	 * 描述： 初始化顶部标题栏配置
	 */
	@NotProguard
	protected void initTopBarConfig() {
		// Subclasses that override this hook replace the whole JSON-driven title bar setup that
		// parseArguments triggers.
		parseTitleBarConfig();
	}

	/**
	 * 是否是CI的frag
	 * 
	 * @return
	 */
	@NotProguard
	public boolean isCIFrag() {
		// Decides which branch parseArguments takes, and false selects applyDefaultStyle. It is
		// separate from fragType, which is derived from the class name.
		return false;
	}

	/**
	 * 描述：跳转其他应用
	 */
	@NotProguard
	public void jumpOtherAppScheme(Context context, String pkgName,
			String classPath, String params) {
		try {
			// Delegates to the host activity with an empty last argument. Any exception, including
			// a null host, is only printed.
			getRLActivity().jumpOtherAppScheme(context, pkgName, classPath,
					params, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@NotProguard
	public boolean needCount() {
		// Returns false by default. Subclasses override it to say whether the page should be
		// counted.
		return false;
	}

	/**
	 * 描述：应用 切换到后台
	 * 
	 */
	@NotProguard
	public void onAppHide() {
	}

	/**
	 * 描述：应用 切换前台
	 * 
	 */
	@NotProguard
	public void onAppShow() {
	}

	/**
	 * 描述：标题栏 返回按钮点击事件
	 */
	@NotProguard
	public void onBackBtnClick(View view) {
		// The title bar back button listeners call this hook, so overriding it changes what the
		// back button does. By default it goes to doBack.
		doBack(view);
	}

	/**
	 * 点击标题栏自定菜单
	 * 
	 * @param menuName
	 * @param menuType
	 *            类型标识，预留
	 */
	@NotProguard
	public void onMenuClick(String menuName, int menuType) {

	}

	@NotProguard
	public void onNavButtonClick(String selectPosition) {

	}

	/**
	 * 描述： 系统返回按钮事件
	 */
	@NotProguard
	public void onBackPressed() {
		// Finishes the host activity directly, whether or not doBack is overridden.
		getRLActivity().finish();
	}

	@Override
	@NotProguard
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the page a provisional ID from the nanosecond clock before any arguments are
		// parsed.
		pageId = System.nanoTime() + "";
		// A single loading dialog is made per fragment instance, and every showLoading and
		// dismissLoading overload reuses it.
		loadingDialog = new LoadingDialog(getActivity());
		// Read here because the status bar helpers that run later from onViewCreated depend on it.
		statusBarTranslucent = PreferCIUtils.getInstance(getRLActivity())
				.getSupportStatusBarTranslucent();
	}

	/**
	 * 描述：创建dialog
	 * 
	 */
	@NotProguard
	protected DialogFragment onCreateDialog(int id, Bundle bundle) {
		// Returns null, so showRlDialog shows nothing unless a subclass builds a DialogFragment
		// for the given id.
		return null;
	}

	@Override
	@NotProguard
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes are not resolved
		// against the container. The title bar views are cached only when inflation produced a
		// view.
		mainView = inflater.inflate(getLayoutId(), null);
		if (mainView != null) {
			findTitleBarViews();
		}
		return mainView;
	}

	@Override
	@NotProguard
	public void onDestroy() {
		// The loading dialog is closed first. The action sheet reference is then dropped so it
		// cannot be shown again after destroy.
		dismissLoading();
		//
		try {
			if (actionSheetDialog != null) {
				actionSheetDialog.dismiss();
				actionSheetDialog = null;
			}
		} catch (Exception e) {
			logger.e(e);
		}
		//
		super.onDestroy();
	}

	@NotProguard
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, meaning the key event is not consumed by this fragment.
		return false;
	}


	@NotProguard
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 左侧按钮扩展菜单
	 */
	@NotProguard
	public void onLeftMenuClick() {

	}

	@NotProguard
	public void onNewIntent(Intent intent) {
	}

	@Override
	@NotProguard
	public void onPause() {
		super.onPause();
		try {
			// Dismisses the action sheet but keeps the reference, which onDestroy clears later.
			if (actionSheetDialog != null) {
				actionSheetDialog.dismiss();
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@Override
	@NotProguard
	public void onResume() {
		super.onResume();
		// Cleared on the first resume, so the flag is false on every later resume.
		if (firstResume) {
			firstResume = false;
		}
	}

	/**
	 * 取消选中图片回调接口
	 */
	@NotProguard
	public void onSelectCancel() {

	}

	@NotProguard
	public void onTabButtonDoubleClick(View view) {

	}

	/**
	 * 当view已经创建完成
	 */
	@Override
	@NotProguard
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Argument parsing runs here, after onCreateView has cached the title bar views that it
		// styles.
		parseArguments(view, savedInstanceState);
	}

	@NotProguard
	public void refresh(Bundle bundle) {
	}

	/**
	 * 获取相关权限
	 * 
	 * @param requestCodes
	 * @param listener
	 */
	@NotProguard
	public void requestPermission(PermissionUtils.REQUESTCODE[] requestCodes,
			PermissionUtils.PermissionGrant listener) {
		// Delegates to the host activity. When the fragment is detached, it only logs an error and
		// the listener is never called.
		BaseFragmentActivity activity = getRLActivity();
		if (activity != null) {
			activity.requestPermission(requestCodes, listener);
		} else {
			logger.e("-----error-----error-----");
		}
	}

	/**
	 * 描述：设置标题栏返回按钮图标
	 */
	@NotProguard
	public void setBackBtnImg(String imgPath) {
		try {
			// 默认返回按钮
			if (StringUtils.isNull(imgPath)) {
				imgPath = PreferCIUtils.getInstance(getRLActivity())
						.getDefaultTitleBarBackBtnImg();
			}
			if (imgPath != null) {
				if (imgPath.startsWith("citp://")) {
					setLeftImg(CIMUtil.getDrawableFromPath(getRLActivity(),
							imgPath));
				} else {
					logger.e("error backbtn img : " + imgPath);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void setCiNavBackBtn(String flag) {
		// Only the exact string "0" shows the back button. Any other value, null included, hides
		// it.
		if ("0".equals(flag)) {
			getLeftLayout().setVisibility(View.VISIBLE);
		} else {
			getLeftLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * 描述： 设置左边按钮图标
	 */
	@NotProguard
	public void setCiNavBackBtnImg(String imgPath) {
		// Unlike setBackBtnImg, there is no default fallback here, so null leaves the current icon
		// unchanged.
		if (imgPath != null) {
			if (imgPath.startsWith("citp://")) {
				setLeftImg(CIMUtil.getDrawableFromPath(getRLActivity(),
						imgPath));
			} else {
				logger.e("error backbtn img : " + imgPath);
			}
		}
	}

	/**
	 * 设置导航按钮
	 * 
	 * @param navBtns
	 */
	@NotProguard
	public void setCiNavButtons(JSONArray navBtns) {
		// Thin public entry point for the nav button JSON array handled by setupNavButtons.
		setupNavButtons(navBtns);
	}

	/**
	 * 描述： 设置右侧按钮显示样式
	 * 
	 * @param menuPath
	 * @param color
	 */
	@NotProguard
	public void setCiNavMenu(String menuPath, String color) {
		// Stores the menu and its colour, then rebuilds the right menu. A null or missing menuPath
		// hides the right layout.
		this.menu = menuPath;
		this.menuTextColor = color;
		setupRightMenu();
	}

	/**
	 * 描述：设置应用标题和其颜色
	 */
	@NotProguard
	public void setCiTitle(String title, String color) {
		try {
			// Turning sync off stops later syncWebviewTitle calls from overwriting this explicit
			// title. The title string goes through CIMUtil.textIdToString first.
			titleSyncEnabled = false;
			setRLTitle(CIMUtil.textIdToString(getRLActivity(), title));
			if (StringUtils.notNull(color)) {
				getCenterText().setTextColor(Color.parseColor(color));
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 描述： 自定义改变标题色
	 * 
	 * @param titleBarBg
	 */
	@NotProguard
	public void setCiTitleBarBg(String titleBarBg) {
		// Stores the background, applies it to the title bar root, and records it as the last
		// background applied.
		this.titleBarBg = titleBarBg;
		CIMUtil.setViewBackground(getRLActivity(), getRLTitleMainLayout(),
				titleBarBg);
		//
		int tabLocation = PreferCIUtils.getHomeTabLocation(getRLActivity());
		// Only home tab locations 1 and 2 also broadcast the raw background string locally, so
		// other parts of the app can match it. Other locations apply the change locally only.
		if (tabLocation == 1 || tabLocation == 2) {
			LocalBroadcastManager manager = LocalBroadcastManager
					.getInstance(getRLActivity());
			Intent mIntent = new Intent(
					"com.zaldavan.orm.change_title_view_color");
			mIntent.putExtra("color", titleBarBg);
			manager.sendBroadcast(mIntent);
		}
		lastTitleBarBg = titleBarBg;
	}

	/**
	 * hold返回
	 * 
	 */
	@NotProguard
	public void setHoldBackBtnClick(boolean isHoldBackBtnClick) {

	}

	/**
	 * 描述：设置标题栏左侧按钮显示与隐藏
	 * 
	 * @param visible
	 */
	@NotProguard
	public void setLeftBtnShow(boolean visible) {
		// The one-argument form uses type 2, which shows only the icon.
		setLeftBtnShow(visible, 2);
	}

	/**
	 * 描述：设置标题栏左侧按钮显示与隐藏
	 * 
	 * @param visible
	 *            是否显示
	 * @param imageAndText
	 *            2：单显示图片 1：单显示文字 3：显示图片+文字
	 */
	@NotProguard
	public void setLeftBtnShow(boolean visible, int imageAndText) {
		// Type 3 shows icon and text. Type 2 shows the icon, hides the text and returns early. Any
		// other value, such as 1 or 0, hides the icon and shows the text. For example,
		// setLeftBtnShow(true, 5) behaves like text only.
		View viewTemp = getLeftLayout();
		if (viewTemp != null) {
			if (visible) {
				viewTemp.setVisibility(View.VISIBLE);
				// 显示图片和文字
				if (imageAndText == 3) {
					getLeftImage().setVisibility(View.VISIBLE);
				} else if (imageAndText == 2) {
					getLeftImage().setVisibility(View.VISIBLE);
					getLeftText().setVisibility(View.GONE);
					return;
				} else {
					getLeftImage().setVisibility(View.GONE);
				}
				getLeftText().setVisibility(View.VISIBLE);
			} else {
				viewTemp.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 描述：设置标题栏左侧返回按钮图标
	 */
	@NotProguard
	public void setLeftImg(Drawable resource) {
		// A null drawable, such as a failed load, is ignored, so the previous icon stays.
		if (leftImage != null && resource != null) {
			leftImage.setImageDrawable(resource);
		}
	}

	/**
	 * 描述：设置标题栏左侧扩展按钮显示与隐藏
	 * 
	 * @param visible
	 */
	@NotProguard
	public void setLeftMenuBtnShow(boolean visible) {
		// The one-argument form uses type 1, which shows text only.
		setLeftMenuBtnShow(visible, 1);
	}

	/**
	 * 描述：设置标题栏左侧扩展按钮显示与隐藏
	 * 
	 * @param visible
	 *            是否显示
	 * @param imageAndText
	 *            2：单显示图片 1：单显示文字 3：显示图片+文字
	 */
	@NotProguard
	public void setLeftMenuBtnShow(boolean visible, int imageAndText) {
		applyLeftMenuStyle(visible, imageAndText);
	}

	/**
	 * 描述：设置标题栏左侧扩展按钮图标
	 */
	@NotProguard
	public void setLeftMenuImg(Drawable resource) {
		if (leftMenuImage != null && resource != null) {
			leftMenuImage.setImageDrawable(resource);
		}
	}

	/**
	 * 设置Logo按钮图标
	 */
	@NotProguard
	public void setLogoImg(Drawable resource) {
		if (logoImage != null && resource != null) {
			logoImage.setImageDrawable(resource);
		}
	}

	/**
	 * 长按事件 是否可用
	 * 
	 * @param isEnable
	 */
	@NotProguard
	public void setLongClickCopy(boolean isEnable) {

	}

	/**
	 * 描述：设置标题栏扩展菜单图标
	 */
	@NotProguard
	public void setMenuImg(Drawable resource) {
		if (rightImage != null && resource != null) {
			rightImage.setImageDrawable(resource);
		}
	}

	@NotProguard
	public void setRLLeftMenuTextColor(String color) {
		try {
			setRLTitleColor(color, leftMenuText);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void setRLLeftTextColor(String color) {
		try {
			setRLTitleColor(color, leftText);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 设置导航字体颜色
	 * 
	 * @param color
	 */
	@NotProguard
	public void setRLLogoTextColor(String color) {
		try {
			setRLTitleColor(color, logoText);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 设置导航字体颜色
	 * 
	 * @param color
	 */
	@NotProguard
	public void setRLRight1TextColor(String color) {
		try {
			setRLTitleColor(color, right1Text);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 设置导航字体颜色
	 * 
	 * @param color
	 */
	@NotProguard
	public void setRLRight2TextColor(String color) {
		try {
			setRLTitleColor(color, right2Text);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void setRLRightTextColor(String color) {
		try {
			setRLTitleColor(color, rightText);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 描述：设置标题栏中部文本
	 * 
	 * @param strId
	 */
	@NotProguard
	public void setRLTitle(int strId) {
		if (title_txt != null) {
			title_txt.setText(strId);
		}
	}

	/**
	 * 描述：设置标题栏中部文本
	 * 
	 * @param title
	 */
	@NotProguard
	public void setRLTitle(String title) {
		if (title_txt != null) {
			title_txt.setText(title);
		}
	}

	/**
	 * 描述：设置标题栏字体颜色
	 * 
	 * @param color
	 */
	@NotProguard
	public void setRLTitleColor(String color) {
		try {
			// Delegates to the two-argument form, which handles fallbacks and parse errors.
			setRLTitleColor(color, title_txt);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 设置 text 颜色
	 * 
	 * @param color
	 * @param title
	 */
	@NotProguard
	public void setRLTitleColor(String color, TextView title) {
		// The colour falls back in order: the argument, then the PreferCIUtils default title
		// colour, then "#ffffff". A string that Color.parseColor rejects is logged and the text
		// colour is left unchanged.
		try {
			if (title != null) {
				if (StringUtils.isNull(color)) {
					color = PreferCIUtils.getInstance(getRLActivity())
							.getDefaultTitleBarTitleColor();
					if (StringUtils.isNull(color)) {
						color = "#ffffff";
					}
				}
				title.setTextColor(Color.parseColor(color));
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 设置导航按钮
	 * 
	 * @param resource
	 */
	@NotProguard
	public void setRight1Img(Drawable resource) {
		if (right1Image != null && resource != null) {
			right1Image.setImageDrawable(resource);
		}
	}

	/**
	 * 设置导航按钮
	 * 
	 * @param resource
	 */
	@NotProguard
	public void setRight2Img(Drawable resource) {
		if (right2Image != null && resource != null) {
			right2Image.setImageDrawable(resource);
		}
	}

	/**
	 * 描述：设置标题栏自定义按钮显示与隐藏
	 * 
	 * @param visible
	 */
	@NotProguard
	public void setRightBtnShow(boolean visible) {
		// The one-argument form uses type 1, which shows text only, the same as the left menu.
		setRightBtnShow(visible, 1);
	}

	/**
	 * 描述：设置标题栏自定义按钮显示与隐藏
	 * 
	 * @param visible
	 */
	@NotProguard
	public void setRightBtnShow(boolean visible, int imageAndText) {
		applyRightStyle(visible, imageAndText);
	}

	@NotProguard
	public void setStatusBarExtend(boolean extend) {
			// Case table for the placeholder. Not translucent always gives GONE. Translucent
			// without supportHideStatusBar() always gives VISIBLE. Translucent with
			// supportHideStatusBar() gives VISIBLE when extend is true and GONE otherwise. Callers
			// pass "0".equals(flag), so a flag of "0" shows the placeholder.
			if (statusBarHold != null) {
				if (statusBarTranslucent) {
					if (supportHideStatusBar()) {
						if (extend) {
							logger.e("显示");
							statusBarHold.setVisibility(View.VISIBLE);
						} else {
							logger.e("隐藏");
							statusBarHold.setVisibility(View.GONE);
						}
					} else {
						statusBarHold.setVisibility(View.VISIBLE);
					}
				}else{
					logger.e("隐藏");
					statusBarHold.setVisibility(View.GONE);
				}
			}
	}

	/**
	 * desc： 设置状态栏占位背景色
	 * 
	 */
	@NotProguard
	public void setStatusBarHoldBgColor(String color) {
		// Colouring happens only under the rules in applyStatusBarHoldColor.
		applyStatusBarHoldColor(color);
	}

	/**
	 * 字体
	 * 
	 * @param colorTxtType
	 */
	@NotProguard
	public void setStatusBarHoldTxtColorType(String colorTxtType) {
		try {
			// Delegates to the host activity. Any exception, including a null host, is printed and
			// ignored.
			getRLActivity().setStatusBarHoldTxtColorType(colorTxtType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty hook. parseTitleBarConfig calls it with the resolved text colour type so that
	 * subclasses can apply it.
	 */
	@NotProguard
	public void setStatusBarTxtColorType(String statusBarTxtColorType) {

	}
	/**
	 * 设置标题字号
	 * 
	 * @param textSize
	 */
	@NotProguard
	public void setTitleTextSize(String textSize) {
		// A missing size falls back to the "defaultTitleTextSize" preference. The value is parsed
		// as an int in dip: "18" gives 18dip, values of 1 or less are ignored, and "18.5" throws,
		// which is logged as a warning and keeps the current size.
		try {
			if (title_txt != null) {
				if (StringUtils.isNull(textSize)) {
					textSize = PreferCIUtils.getInstance(getRLActivity())
							.getDefaultValueByKey("defaultTitleTextSize");
				}
				if (StringUtils.notNull(textSize)) {
					int textSizeInt = Integer.parseInt(textSize);
					if (textSizeInt > 1) {
						title_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								textSizeInt);
					}
				}
			}
		} catch (Exception e) {
			logger.w(e);
		}
	}

	/**
	 * 设置左侧扩展按钮
	 * 
	 * @param text
	 * @param textColor
	 */
	@NotProguard
	public void showCiLeftMenu(String text, String textColor) {
		// Public entry point that delegates to setupLeftMenu.
		setupLeftMenu(text, textColor);
	}

	/**
	 * 图片改变回调
	 */
	@NotProguard
	public void showImageChangedCallback(List<String> urlList) {

	}

	/**
	 * 描述：显示对话框
	 * 
	 */
	@NotProguard
	public void showLoading() {
		// Shows the dialog as cancelable, both by back and by touching outside it.
		showLoading(true);
	}

	/**
	 * 描述：显示对话框
	 * 
	 */
	@NotProguard
	public void showLoading(boolean isCancelAble) {
		// Does nothing while the dialog is already showing, so the cancelable setting of a visible
		// dialog is not changed.
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.setCancelable(isCancelAble);
				loadingDialog.setCanceledOnTouchOutside(isCancelAble);
				loadingDialog.show();
			}
		}
	}

	/**
	 * 描述：显示提示语句对话框
	 * 
	 */
	@NotProguard
	public void showLoading(String msg) {
		showLoading(msg, true);
	}

	/**
	 * 描述：显示提示语句对话框
	 * 
	 */
	@NotProguard
	public void showLoading(String msg, boolean isCancelAble) {
		// The message is applied only when the dialog is not yet showing. A second call with new
		// text while it is visible keeps the old text.
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.setCancelable(isCancelAble);
				loadingDialog.setRLText(msg);
				loadingDialog.setCanceledOnTouchOutside(isCancelAble);
				loadingDialog.show();
			}
		}
	}

	/**
	 * 描述：显示或隐藏标题栏
	 * 
	 */
	@NotProguard
	public void showRLTitleBar(boolean visible) {
		// Toggles only titleBarHold, not the title bar root. If the holder was not found, the
		// resulting exception is printed.
		try {
			if (visible) {
				titleBarHold.setVisibility(View.VISIBLE);
			} else {
				titleBarHold.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 描述：显示业务dialog
	 * 
	 */
	@NotProguard
	public void showRlDialog(int id, Bundle bundle) {
		try {
			// Any dialog already shown under the same id is dismissed first, so each id has at
			// most one. A null bundle is replaced with an empty Bundle, and the id string becomes
			// the fragment tag.
			dismissRlDialog(id);
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			DialogFragment newFragment = onCreateDialog(id, bundle == null ? new Bundle()
					: bundle);
			logger.e(newFragment);
			if (newFragment != null) {
				newFragment.show(ft, id + "");
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 是否支持隐藏状态栏
	 * 
	 * @return
	 */
	@NotProguard
	public boolean supportHideStatusBar() {
		// Returns false, so setStatusBarExtend keeps the placeholder visible on translucent bars
		// unless a subclass overrides this.
		return false;
	}

	/**
	 * 描述： 同步h5title
	 */
	@NotProguard
	public void syncWebviewTitle(String title) {
		// The title is updated only when the title bar root exists, is VISIBLE, and sync is still
		// on. Sync is turned off by setCiTitle or by a "title" key in the page arguments.
		// showRLTitleBar changes only titleBarHold and so does not affect this check.
		View titleMainLayout = getRLTitleMainLayout();
		if (titleMainLayout != null
				&& titleMainLayout.getVisibility() == View.VISIBLE
				&& titleSyncEnabled) {
			setRLTitle(title);
		}
	}

	@NotProguard
	public void dismissLoading() {
		// Called from onDestroy as well. It dismisses only when the dialog is showing.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 描述：关闭dialog
	 * 
	 */
	@NotProguard
	public void dismissRlDialog(int id) {
		try {
			// Looks up the dialog by the tag showRlDialog used, the id as a string. Any failure,
			// such as a detached fragment, is logged.
			DialogFragment tDialogFrag = (DialogFragment) getActivity()
					.getSupportFragmentManager().findFragmentByTag(id + "");
			if (tDialogFrag != null) {
				tDialogFrag.dismiss();
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * parse参数
	 * 
	 * @param view
	 * @param savedInstanceState
	 */
	private void parseArguments(View view, Bundle savedInstanceState) {
		// Without arguments, nothing is parsed or styled, and the title bar keeps the state set in
		// its layout XML.
		if (getArguments() != null) {
			// In debug builds, every argument key and value is logged.
			if (logger.debugFlag) {
				for (String temp : getArguments().keySet()) {
					logger.e("pdf-----------" + temp + "------"
							+ getArguments().get(temp));
				}
			}
			//
			url = getArguments().getString("extra_url");
			// Keys that are absent yield null, except ssUrl, which defaults to an empty string.
			action = getArguments().getString("extra_frag_action");
			pageBundle = getArguments().getString("extra_page_args");
			pageId = getArguments().getString("extra_page_pageID");
			lastBaseUrl = getArguments().getString("extra_page_lasturl");
			ssUrl = getArguments().getString("extra_source_url", "");
			// ------------------------------------------- 处理差异
			boolean isCiFragTemp = this.getClass().getName()
					.endsWith("CIFragment");
			// A class name ending in "CIFragment", such as com.x.HomeCIFragment, uses the page URL
			// as ccUrl and gets fragType 2. Any other class uses its own class name as ccUrl and
			// gets fragType 1.
			if (isCiFragTemp) {
				ccUrl = getArguments().getString("extra_url");
				fragType = 2;
			} else {
				ccUrl = this.getClass().getName();
				fragType = 1;
			}
			// -----------------------------
			try {
				// A value of 1 hides the whole title bar root and skips both the status bar sizing
				// and all styling. Otherwise the status bar height is fixed first, and then one
				// styling path runs.
				boolean isAlwaysHidden = (getArguments().getInt(
						"extra_page_always_hidden", 0) == 1);
				if (!isAlwaysHidden) {
					// 处理statusbar透明
					applyStatusBarHeight();
					// 初始化原生 配置
					if (this.isCIFrag()) {
						logger.e("......initTopBarConfig ......");
						// isCIFrag() chooses between the JSON config path and the preference
						// defaults.
						initTopBarConfig();
					} else {
						logger.e("......initSimpleTopBarConfig ......");
						applyDefaultStyle();
					}
				} else {
					if (getRLTitleMainLayout() != null) {
						getRLTitleMainLayout().setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 描述：用于解析标题配置参数，并进行初始化显示 如果参数解析失败则，使用默认
	 */
	private void parseTitleBarConfig() {
		// A missing bundle becomes "{}", so parsing succeeds and every key takes its default. The
		// field itself is also rewritten.
		if (StringUtils.isNull(pageBundle)) {
			logger.d("--jumpPageArgs---is---null----");
			pageBundle = "{}";
		}
		try {
			// Invalid JSON, or any uncaught failure below, is logged and stops the rest of the
			// setup. Steps that already ran stay applied.
			JSONObject paramJson = new JSONObject(pageBundle);
			// 返回自动关闭窗口配置项
			backToClose = JsonUtils.getInt(paramJson, "backToClose");
			pageForbiddenPlugin = JsonUtils.getString(paramJson,
					"pageForbiddenPlugin");
			// 前景色处理
			statusBarTxtColorType = JsonUtils.getString(paramJson,
					"statusBarTxtColorType");
			// The text colour type falls back to the preference default and is then passed to the
			// overridable hook.
			if (StringUtils.isNull(statusBarTxtColorType)) {
				statusBarTxtColorType = PreferCIUtils
						.getInstance(getRLActivity())
						.getDefaultStatusBarTxtColorType();
			}
			setStatusBarTxtColorType(statusBarTxtColorType);
			// 背景色处理
			statusBarBgColor = JsonUtils.getString(paramJson,
					"statusBarBgColor");
			// The background colour falls back to the preference default and is then applied under
			// the translucency rules of applyStatusBarHoldColor.
			if (StringUtils.isNull(statusBarBgColor)) {
				statusBarBgColor = PreferCIUtils.getInstance(getRLActivity())
						.getDefaultStatusBarBgColor();
			}
			setStatusBarHoldBgColor(statusBarBgColor);
			//
			statusBarExtend = JsonUtils.getString(paramJson, "statusBarExtend");
			// The extend flag falls back to the default. Only "0" produces extend = true.
			if (StringUtils.isNull(statusBarExtend)) {
				statusBarExtend = PreferCIUtils.getInstance(getRLActivity())
						.getDefaultStatusBarExtend();
			}
			setStatusBarExtend("0".equals(statusBarExtend));
			// 标题处理
			try {
				// Merely having the "title" key disables web title sync, even when its value is
				// empty.
				if (paramJson.has("title")) {
					titleSyncEnabled = false;
					pageTitle = JsonUtils.getString(paramJson, "title");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			titleColor = JsonUtils.getString(paramJson, "titleColor");
			// The title colour falls back to the preference default and then to "#ffffff".
			if (StringUtils.isNull(titleColor)) {
				titleColor = PreferCIUtils.getInstance(getRLActivity())
						.getDefaultTitleBarTitleColor();
				if (StringUtils.isNull(titleColor)) {
					titleColor = "#ffffff";
				}
			}
			titleTextSize = JsonUtils.getString(paramJson, "titleTextSize");
			// setTitleTextSize applies its own default when this value is missing.
			setTitleTextSize(titleTextSize);
			hiddenTitleBar = JsonUtils.getString(paramJson, "hiddenTitleBar");
			if (StringUtils.isNull(hiddenTitleBar)) {
				// hiddenTitleBar falls back to the default.
				hiddenTitleBar = PreferCIUtils.getInstance(getRLActivity())
						.getDefaultHiddenTitleBar();
			}
			// hiddenBackBtn has no default, so a missing value means the back button is shown.
			hiddenBackBtn = JsonUtils.getString(paramJson, "hiddenBackBtn");
			//
			titleBarBg = JsonUtils.getString(paramJson, "titleBarBg");
			// The title bar background falls back to the default.
			if (StringUtils.isNull(titleBarBg)) {
				titleBarBg = PreferCIUtils.getInstance(getRLActivity())
						.getDefaultTitleBarBg();
			}
			// 是否禁止截屏
			String forbiddenScreenCap = JsonUtils.getString(paramJson,
					"forbiddenScreenCap");
			// "1" adds FLAG_SECURE to the activity window, which blocks screenshots. Any other
			// non-empty value clears it, and a missing key leaves the window flags alone. The flag
			// belongs to the window, so it affects every fragment in the activity.
			if (StringUtils.notNull(forbiddenScreenCap)) {
				// -- 禁止
				if ("1".equals(forbiddenScreenCap)) {
					getRLActivity()
							.getWindow()
							.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				} else {
					// -- 允许
					getRLActivity()
							.getWindow()
							.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
				}
			}

			// The menu is stored here but rendered later, and only when the title bar is not
			// hidden.
			menu = JsonUtils.getString(paramJson, "menu");
			menuTextColor = JsonUtils.getString(paramJson, "menuTextColor");
			tholdBackBtnClick = JsonUtils.getString(paramJson,
					"holdBackBtnClick");
			// Long-press copy is enabled unless the value is exactly "1". The result goes to the
			// setLongClickCopy hook.
			boolean longClickCopy = !"1".equals(JsonUtils.getString(paramJson,
					"longClickCopy"));
			setLongClickCopy(longClickCopy);
			// 标题
			try {
				// The background is applied, and possibly broadcast, even when the title bar is
				// about to be hidden.
				applyTitleBarBg(titleBarBg);
			} catch (Exception e) {
				logger.e(e);
			}
			// 如果不显示标题栏
			if ("1".equals(hiddenTitleBar)) {
				// When the bar is hidden, only titleBarHold is hidden. The title, back button,
				// menu and nav buttons are then not configured at all.
				showRLTitleBar(false);
			} else {
				// 设置标题和颜色
				try {
					setRLTitle(CIMUtil.textIdToString(getRLActivity(),
							pageTitle));
					// A colour that Color.parseColor rejects throws, which is logged without
					// affecting the back button step below.
					if (StringUtils.notNull(titleColor))
						getCenterText().setTextColor(Color.parseColor(titleColor));
				} catch (Exception e) {
					logger.e(e);
				}
				// 返回按钮
				try {
					// When shown, the back button's click goes through onBackBtnClick, so a
					// subclass override of that hook takes effect.
					if ("1".equals(hiddenBackBtn)) {
						getLeftLayout().setVisibility(View.GONE);
					} else {
						getLeftLayout().setVisibility(View.VISIBLE);
						getLeftImage().setVisibility(View.VISIBLE);
						getLeftLayout().setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(final View v) {
										logger.d("---click---titlebar--backbtn---");
										BaseFragment.this.onBackBtnClick(v);
									}
								});
					}
				} catch (Exception e) {
					logger.e(e);
				}
				// ---
				setupRightMenu();
				// The title bar is shown only after the right menu has been set up.
				showRLTitleBar(true);
				navButtons = JsonUtils.getString(paramJson, "navButtons");
				// Case table. With navButtons set, backBtnImg is not read from JSON. Without
				// navButtons but with "backBtnImg", that image is used. With both missing, the
				// "defaultNavButtons" preference is tried, and if that is also missing, the
				// default back icon is used.
				if (StringUtils.isNull(navButtons)) {
					// 返回按钮图标
					backBtnImg = JsonUtils.getString(paramJson, "backBtnImg");
					if (StringUtils.isNull(backBtnImg)) {
						navButtons = PreferCIUtils
								.getInstance(getRLActivity())
								.getDefaultValueByKey("defaultNavButtons");
						if (StringUtils.isNull(navButtons)) {
							backBtnImg = PreferCIUtils
									.getInstance(getRLActivity())
									.getDefaultTitleBarBackBtnImg();
						}
					}
				}
				// A null backBtnImg leaves the icon from the layout in place.
				setCiNavBackBtnImg(backBtnImg);
				if (!StringUtils.isNull(navButtons)) {
					// Nav buttons are applied last, so their entries override the back and menu
					// setup above. Invalid JSON here is caught by the outer handler.
					setCiNavButtons(new JSONArray(navButtons));
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Same type codes as setLeftBtnShow, applied to the right menu: 3 shows icon and text, 2 shows
	 * the icon only, and anything else shows text only.
	 */
	private void applyRightStyle(boolean visible, int type) {
		View viewTemp = getRightLayout();
		if (viewTemp != null) {
			if (visible) {
				viewTemp.setVisibility(View.VISIBLE);
				if (type == 3) {
					getRightImage().setVisibility(View.VISIBLE);
				} else if (type == 2) {
					getRightImage().setVisibility(View.VISIBLE);
					getRightText().setVisibility(View.GONE);
					return;
				} else {
					getRightImage().setVisibility(View.GONE);
				}
				getRightText().setVisibility(View.VISIBLE);
			} else {
				viewTemp.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The same type codes, applied to the left extension menu.
	 */
	private void applyLeftMenuStyle(boolean visible, int type) {
		View viewTemp = getLeftMenuLayout();
		if (viewTemp != null) {
			if (visible) {
				viewTemp.setVisibility(View.VISIBLE);
				if (type == 3) {
					getLeftMenuImage().setVisibility(View.VISIBLE);
				} else if (type == 2) {
					getLeftMenuImage().setVisibility(View.VISIBLE);
					getLeftMenuText().setVisibility(View.GONE);
					return;
				} else {
					getLeftMenuImage().setVisibility(View.GONE);
				}
				getLeftMenuText().setVisibility(View.VISIBLE);
			} else {
				viewTemp.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs only with a translucent status bar, a found placeholder, and a colour present. For home
	 * tab locations "1" and "2", the parsed colour int is broadcast first. A colour
	 * Color.parseColor rejects throws before anything is sent, so neither the broadcast nor the
	 * background happens.
	 */
	private void applyStatusBarHoldColor(String color) {
			if (statusBarTranslucent) {
				try {
					if (statusBarHold != null
							&& StringUtils.notNull(color)) {
						String homeTabLocation = PreferCIUtils
								.getInstance(getRLActivity())
								.getDefaultValueByKey("homeTabLocation");
						if("1".equals(homeTabLocation)||"2".equals(homeTabLocation)){
							LocalBroadcastManager manager = LocalBroadcastManager
									.getInstance(getRLActivity());
							Intent mIntent = new Intent(
									"com.zaldavan.orm.change_status_bar_color");
							mIntent.putExtra("color", Color.parseColor(color));
							manager.sendBroadcast(mIntent);
						}
						statusBarHold.setBackgroundColor(Color.parseColor(color));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Sets the placeholder height to the system status bar height, so content starts below a
	 * translucent status bar. It relies on the placeholder already having layout params.
	 */
	private void applyStatusBarHeight() {
			try {
				if (statusBarTranslucent && statusBarHold != null) {
					ViewGroup.LayoutParams params = statusBarHold
							.getLayoutParams();
					int height = StatusBarUtil
							.getStatusBarHeight(getRLActivity());
					params.height = height;
					logger.e("---status bar height--" + params.height);
					statusBarHold.setLayoutParams(params);
					statusBarHold.invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Applies the background, and for home tab locations 1 or 2 also broadcasts the raw string,
	 * the same way setCiTitleBarBg does.
	 */
	private void applyTitleBarBg(String titleBarBg) {
		CIMUtil.setViewBackground(getRLActivity(), getRLTitleMainLayout(),
				titleBarBg);
		int homeTabLocation = PreferCIUtils.getHomeTabLocation(getRLActivity());
		if (homeTabLocation == 1 || homeTabLocation == 2) {
			LocalBroadcastManager manager = LocalBroadcastManager
					.getInstance(getRLActivity());
			Intent mIntent = new Intent(
					"com.zaldavan.orm.change_title_view_color");
			mIntent.putExtra("color", titleBarBg);
			manager.sendBroadcast(mIntent);
		}
	}

	private void setupBackButton(String backBtnImg, String backText,
			String leftTextColor) {
		getLeftLayout().setVisibility(View.VISIBLE);
		if (!StringUtils.isNull(backBtnImg)) {
			getLeftImage().setVisibility(View.VISIBLE);
			// URL
			if (backBtnImg.startsWith("citp://")) {
				setLeftImg(CIMUtil.getDrawableFromPath(getRLActivity(),
						backBtnImg));
			} else {
				getLeftImage().setVisibility(View.GONE);
				logger.e("error backBtn img : " + backBtnImg);
			}
		} else {
			getLeftImage().setVisibility(View.GONE);
		}
		// 设置左右按钮文本
		if (!StringUtils.isNull(backText)) {
			getLeftText().setVisibility(View.VISIBLE);
			getLeftText().setText(backText);
			if (!StringUtils.isNull(leftTextColor)) {
				setRLLeftTextColor(leftTextColor);
			}
		} else {
			getLeftText().setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as setupBackButton, applied to the left extension menu.
	 */
	private void setupLeftMenuButton(String leftMenuImg, String leftName,
			String leftTextColor) {
		getLeftMenuLayout().setVisibility(View.VISIBLE);
		if (!StringUtils.isNull(leftMenuImg)) {
			getLeftMenuImage().setVisibility(View.VISIBLE);
			// URL
			if (leftMenuImg.startsWith("citp://")) {
				setLeftMenuImg(CIMUtil.getDrawableFromPath(getRLActivity(),
						leftMenuImg));
			} else {
				getLeftMenuImage().setVisibility(View.GONE);
				logger.e("error leftMenuBtn img : " + leftMenuImg);
			}
		} else {
			getLeftMenuImage().setVisibility(View.GONE);
		}
		// 设置左右按钮文本
		if (!StringUtils.isNull(leftName)) {
			getLeftMenuText().setVisibility(View.VISIBLE);
			getLeftMenuText().setText(leftName);
			if (!StringUtils.isNull(leftTextColor)) {
				setRLLeftMenuTextColor(leftTextColor);
			}
		} else {
			getLeftMenuText().setVisibility(View.GONE);
		}
	}

	private void setupLeftMenu(String text, String textColor) {
		if (StringUtils.notNull(text)) {
			boolean isUrl = ((text.contains("http://")
					|| text.contains("https://")
					|| text.contains("ci://")
					|| text.contains("citp://") || text
					.contains("file://")));
			if (isUrl) {
				getLeftMenuImage().setVisibility(View.VISIBLE);
				getLeftMenuText().setVisibility(View.GONE);
				// 判断是否全路径
				if (text.startsWith("http://") || text.startsWith("https://")) {
					IImage.loadImage(text, getLeftMenuImage(),
							R.drawable.aa_orm_titlebar_menu_img);
				} else {
					Drawable drawable = CIMUtil.getDrawableFromPath(
							getRLActivity(), text);
					if (drawable != null) {
						getLeftMenuImage().setImageDrawable(drawable);
					}
				}
				setLeftMenuBtnShow(true, 2);
			} else {
				getLeftMenuImage().setVisibility(View.GONE);
				getLeftMenuText().setVisibility(View.VISIBLE);
				if (StringUtils.notNull(menuTextColor)) {
					getLeftMenuText().setTextColor(Color.parseColor(menuTextColor));
				}
				getLeftMenuText().setText(text);
				setLeftMenuBtnShow(true, 1);
			}
			getLeftMenuLayout().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseFragment.this.onLeftMenuClick();
					BaseFragment.this.onNavButtonClick("left");
				}
			});
		} else {
			logger.e("左侧按钮 text 设置为空无效");
		}
	}

	/**
	 * Same image-and-text pattern as the other nav buttons, applied to the logo slot.
	 */
	private void setupLogoButton(String ogoImg, String logoName,
			String logoNameColor) {
		logoLayout.setVisibility(View.VISIBLE);
		if (!StringUtils.isNull(ogoImg)) {
			logoImage.setVisibility(View.VISIBLE);
			// URL
			if (ogoImg.startsWith("citp://")) {
				setLogoImg(CIMUtil.getDrawableFromPath(getRLActivity(), ogoImg));
			} else {
				logoImage.setVisibility(View.GONE);
				logger.e("error MenuBtn img : " + ogoImg);
			}
		} else {
			logoImage.setVisibility(View.GONE);
		}
		if (!StringUtils.isNull(logoName)) {
			logoText.setVisibility(View.VISIBLE);
			logoText.setText(logoName);
			if (!StringUtils.isNull(logoNameColor)) {
				setRLLogoTextColor(logoNameColor);
			}
		} else {
			logoText.setVisibility(View.GONE);
		}
	}

	/**
	 * Each array entry names a slot by "position". An entry with only that key hides the slot,
	 * while any extra key configures and wires the slot. For example, {"position":"right1"} hides
	 * right1, and {"position":"right1","text":"Share"} shows "Share" and reports "right1" on
	 * click.
	 */
	private void setupNavButtons(JSONArray navBtns) {
		for (int i = 0; i < navBtns.length(); i++) {
			JSONObject navBtnsJson = navBtns.optJSONObject(i);
			final String position = JsonUtils.getString(navBtnsJson,
					"position");
			final String text = JsonUtils.getString(navBtnsJson, "text");
			String color = JsonUtils.getString(navBtnsJson, "color");
			String image = JsonUtils.getString(navBtnsJson, "image");
			// 只有position字段时隐藏对应按钮
			if (navBtnsJson.length() <= 1) {
				int flag = -1;
				// Maps position names to slots: back to 0, left to 1, right1 to 2, right2 to 3,
				// menu to 4, and logo to 5.
				switch (position) {
					case "back":
						flag = 0;
						break;
					case "left":
						flag = 1;
						break;
					case "menu":
						flag = 4;
						break;
					case "right1":
						flag = 2;
						break;

					case "right2":
						flag = 3;
						break;
					case "logo":
						flag = 5;
						break;

				}
				View view = null;
				switch (flag) {
					default:
						// An unknown position is skipped without touching any view.
						continue;
					case 0:
						view = leftLayout;
						break;
					case 1:
						view = leftMenuLayout;
						break;

					case 2:
						view = right1Layout;
						break;
					case 3:
						view = right2Layout;
						break;
					case 4:
						view = rightLayout;
						break;
					case 5:
						view = logoLayout;
						break;
				}
				view.setVisibility(View.GONE);
			} else {
				int flag = -1;
				switch (position) {
					case "back":
						flag = 0;
						break;
					case "left":
						flag = 1;
						break;
					case "menu":
						flag = 4;
						break;
					case "right1":
						flag = 2;
						break;

					case "right2":
						flag = 3;
						break;
					case "logo":
						flag = 5;
						break;

				}
				View view = null;
				OnClickListener listener = null;
				switch (flag) {
					default:
						continue;
					case 0:
						// The back slot sets its own listener and moves on, because it reports
						// onBackBtnClick rather than onNavButtonClick.
						setupBackButton(image, text, color);
						getLeftLayout().setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								onBackBtnClick(v);
							}
						});
						continue;
					case 1:
						setupLeftMenuButton(image, text, color);
						view = leftMenuLayout;
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The left slot reports both the legacy left-menu hook and the
								// generic nav callback.
								BaseFragment.this.onLeftMenuClick();
								BaseFragment.this.onNavButtonClick(position);
							}
						};
						break;

					case 2:
						setupRight1Button(image, text, color);
						view = right1Layout;
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								BaseFragment.this.onNavButtonClick(position);
							}
						};
						break;
					case 3:
						setupRight2Button(image, text, color);
						view = right2Layout;
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								BaseFragment.this.onNavButtonClick(position);
							}
						};
						break;
					case 4:
						setupRightMenuButton(image, text, color);
						view = rightLayout;
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Here onMenuClick receives the position string "menu", whereas
								// setupRightMenu passes the menu value itself.
								BaseFragment.this.onMenuClick(position, 0);
								BaseFragment.this.onNavButtonClick(position);
							}
						};
						break;
					case 5:
						setupLogoButton(image, text, color);
						view = logoLayout;
						listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								BaseFragment.this.onNavButtonClick(position);
							}
						};
						break;
				}
				// Attaches the listener chosen for slots 1 to 5. Any earlier listener on that view
				// is replaced.
				view.setOnClickListener(listener);
			}

		}

	}

	/**
	 * Same image-and-text pattern as setupBackButton, applied to the right1 slot.
	 */
	private void setupRight1Button(String right1Img, String right1Name,
			String right1Color) {
		right1Layout.setVisibility(View.VISIBLE);
		if (!StringUtils.isNull(right1Img)) {
			right1Image.setVisibility(View.VISIBLE);
			// URL
			if (right1Img.startsWith("citp://")) {
				setRight1Img(CIMUtil.getDrawableFromPath(getRLActivity(),
						right1Img));
			} else {
				right1Image.setVisibility(View.GONE);
				logger.e("error right1MenuBtn img : " + right1Img);
			}
		} else {
			right1Image.setVisibility(View.GONE);
		}
		// 设置左右按钮文本
		if (!StringUtils.isNull(right1Name)) {
			right1Text.setVisibility(View.VISIBLE);
			right1Text.setText(right1Name);
			if (!StringUtils.isNull(right1Color)) {
				setRLRight1TextColor(right1Color);
			}
		} else {
			right1Text.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern, applied to the right2 slot.
	 */
	private void setupRight2Button(String right2Img, String right2Name,
			String right2Color) {
		right2Layout.setVisibility(View.VISIBLE);
		if (!StringUtils.isNull(right2Img)) {
			right2Image.setVisibility(View.VISIBLE);
			// URL
			if (right2Img.startsWith("citp://")) {
				setRight2Img(CIMUtil.getDrawableFromPath(getRLActivity(),
						right2Img));
			} else {
				right2Image.setVisibility(View.GONE);
				logger.e("error right2MenuBtn img : " + right2Img);
			}
		} else {
			right2Image.setVisibility(View.GONE);
		}
		// 设置左右按钮文本
		if (!StringUtils.isNull(right2Name)) {
			right2Text.setVisibility(View.VISIBLE);
			right2Text.setText(right2Name);
			if (!StringUtils.isNull(right2Color)) {
				setRLRight2TextColor(right2Color);
			}
		} else {
			right2Text.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern, applied to the main right menu slot.
	 */
	private void setupRightMenuButton(String menuImg, String menuName,
			String menuColor) {
		rightLayout.setVisibility(View.VISIBLE);
		if (!StringUtils.isNull(menuImg)) {
			rightImage.setVisibility(View.VISIBLE);
			// URL
			if (menuImg.startsWith("citp://")) {
				setMenuImg(CIMUtil.getDrawableFromPath(getRLActivity(), menuImg));
			} else {
				rightImage.setVisibility(View.GONE);
				logger.e("error right3MenuBtn img : " + menuImg);
			}
		} else {
			rightImage.setVisibility(View.GONE);
		}
		// 设置左右按钮文本
		if (!StringUtils.isNull(menuName)) {
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(menuName);
			if (!StringUtils.isNull(menuColor)) {
				setRLRightTextColor(menuColor);
			}
		} else {
			rightText.setVisibility(View.GONE);
		}
	}

	// 右上角文本，图片判断，显示隐藏设定
	private void setupRightMenu() {
		// A missing menu hides the slot. A menu containing any of the schemes is shown as an icon,
		// and anything else as text resolved through CIMUtil.textIdToString. The listener reads
		// the menu field when clicked, so a later setCiNavMenu changes the name that onMenuClick
		// receives. Failures such as a rejected colour are logged.
		try {
			if (StringUtils.isNull(menu)) {
				getRightLayout().setVisibility(View.GONE);
			} else {
				getRightLayout().setVisibility(View.VISIBLE);
				boolean isUrl = ((menu.contains("http://")
						|| menu.contains("https://")
						|| menu.contains("ci://")
						|| menu.contains("citp://") || menu
						.contains("file://")));
				if (isUrl) {
					getRightImage().setVisibility(View.VISIBLE);
					getRightText().setVisibility(View.GONE);
					// 判断是否全路径
					if (menu.startsWith("http://")
							|| menu.startsWith("https://")) {
						// Full http(s) URLs load asynchronously through IImage, with the bundled
						// menu drawable as placeholder.
						IImage.loadImage(menu, getRightImage(),
								R.drawable.aa_orm_titlebar_menu_img);
					} else {
						Drawable drawable = CIMUtil.getDrawableFromPath(
								getRLActivity(), menu);
						if (drawable != null) {
							getRightImage().setImageDrawable(drawable);
						}
					}
				} else {
					getRightImage().setVisibility(View.GONE);
					getRightText().setVisibility(View.VISIBLE);
					if (StringUtils.notNull(menuTextColor)) {
						getRightText().setTextColor(
								Color.parseColor(menuTextColor));
					}
					getRightText().setText(
							CIMUtil.textIdToString(getRLActivity(), menu));
				}
				getRightLayout().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseFragment.this.onMenuClick(menu, 0);
						BaseFragment.this.onNavButtonClick("menu");
					}
				});
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
