/*
 * Runs an editable list of buyer rows for a property-transaction pre-fill form, kept in a static
 * list of fcjyxxcjNewFragment that rows() returns. The adapter builds a fresh view for each
 * position, fills it from the row map, and then attaches watchers that write each edit back into
 * that map. When the taxpayer-id field loses focus after an edit, a remote lookup fills the name,
 * ID type and ID number and locks those fields. ID-card photos go through the Baidu OCR SDK; the
 * recognized number and address wait in static fields of fcjyxxcjActivity until the next redraw
 * applies them to row cjPosition1. On destroy, the sums of shares and ratios and a completeness
 * flag are handed to keepTotals; protected hooks supply the list, labels, keys and view ids.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.nsrxxdiolog;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Validates, adds and redraws rows through the adapter, and reports totals back through static
 * fields when it is destroyed.
 */
public class buyxxFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.lv_buy)
	MyListview listView;
	@ViewInject(R.id.scroll_view)
	ScrollView scrollView;

	public static double buyBl = 0;// 买方所占比例总数
	/**
	 * Sum of the transaction ratios of all rows, written by keepTotals when the screen is
	 * destroyed.
	 */
	public static double buyJY = 0;
	public static int buyStatue = 1;// 判断你是否填写完整
	/**
	 * Set when a row's ID-card button is pressed; getView writes the OCR result into the row at
	 * this index.
	 */
	public static int cjPosition1 = 0;// 将地址手机号赋值给当前的addadapter里面的position

	List<Map<String, Object>> items = new ArrayList<>();

	// 介绍：adapter
	MyAdapter2 adapter;
	/**
	 * One listener shared by every row's nationality, ID-type and housing-count pickers.
	 */
	MyClickListener clickListener;
	// 各项是否已收起（true 为收起）
	private List<Boolean> expandedStates = new ArrayList<>();

	private GlobalVar globalVar = GlobalVar.getInstance();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_buysalexx, null);

		ViewUtils.inject(this, view);

		// With side() returning 买方 the title reads 买方信息.
		setTitle(side() + "信息");

		// 识别身份证 的基本信息
		initOcr();

		scrollView.scrollTo(0, 0);
		// Ensures there is at least one row before the adapter and list are bound.
		setupAdapter();

		return view;

	}

	Calendar calendar = Calendar.getInstance();

	// 提交与添加入口
	@OnClick({ R.id.btn_submit, R.id.buyxx_ll_add })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 提交页面
			// The housing-count field is required only when this system parameter equals the value
			// AppSettings returns for the key "dicttable"; getView uses the same test to show or
			// hide that field.
			String buyFwtc = globalVar.getXtcs().getJBRLXDH();

			// 对买方信息进行判断，如果没有填写完整的不允许提交
			for (int i = 0; i < rows().size(); i++) {
				if (rows().get(i).get("nsrsbh").toString().equals("")) {
					toast("请填写纳税人识别号");
					return;
				}
				if (rows().get(i).get("xm").toString().equals("")) {
					toast("请填写卖方姓名");
					return;
				}
				if (rows().get(i).get("zjzl").toString().equals("")) {
					toast("请选择卖方证件种类");
					return;
				}
				if (rows().get(i).get("szfe").toString().equals("")) {
					toast("请选择所占份额");
					return;
				}
				if (rows().get(i).get("zjhm").toString().equals("")) {
					toast("请填写证件号码");
					return;
				}
				if (rows().get(i).get("jybl").toString().equals("")) {
					toast("请填写交易比例");
					return;
				}
				if (rows().get(i).get("dz").toString().equals("")) {
					toast("请填写卖方地址");
					return;
				}
				if (!Validator.isValidPhone(rows().get(i).get("lxdh").toString())) {
					toast("联系电话格式不正确");
					return;
				}
				// String length counts chars while getBytes() counts bytes in the default charset
				// (UTF-8 on Android), so any multi-byte character makes them differ: "9A" gives 2
				// and 2, but "9中" gives 2 and 4.
				if (rows().get(i).get("nsrsbh").toString()
						.length() != rows().get(i).get("nsrsbh").toString().getBytes().length) {
					toast("纳税人识别号不能有汉字");
					return;
				}
				// 进行房屋套次的简单判断
				if (buyFwtc.equals(AppSettings.getServiceUrl("dicttable"))) {
					if (rows().get(i).get(fwtcKey()).toString().equals("")) {
						toast("请选择房屋套次");
						return;
					}
				}
			}

			// Nothing is copied on submit because edits already live in the shared list; going
			// back destroys the fragment, and onDestroy then computes the totals.
			getActivity().onBackPressed();

			break;
		// 进行添加事件
		case R.id.buyxx_ll_add:
			String buyFwtc1 = globalVar.getXtcs().getJBRLXDH();

			int i1 = rows().size();
			// The index the new row will take gets its edit flag up front, because the taxpayer-id
			// focus listener unboxes editedFlags.get(position) and needs an entry.
			editedFlags.put(i1, false);
			for (int i = 0; i < rows().size(); i++) {
				if (rows().get(i).get("nsrsbh").toString().equals("")) {
					toast("请填写纳税人识别号");
					return;
				}
				if (rows().get(i).get("xm").toString().equals("")) {
					toast("请填写卖方姓名");
					return;
				}
				if (rows().get(i).get("zjzl").toString().equals("")) {
					toast("请选择卖方证件种类");
					return;
				}
				if (rows().get(i).get("szfe").toString().equals("")) {
					toast("请选择所占份额");
					return;
				}
				if (rows().get(i).get("zjhm").toString().equals("")) {
					toast("请填写证件号码");
					return;
				}
				if (rows().get(i).get("jybl").toString().equals("")) {
					toast("请填写交易比例");
					return;
				}
				if (rows().get(i).get("dz").toString().equals("")) {
					toast("请填写卖方地址");
					return;
				}
				if (!Validator.isValidPhone(rows().get(i).get("lxdh").toString())) {
					toast("联系电话格式不正确");
					return;
				}
				if (rows().get(i).get("nsrsbh").toString()
						.length() != rows().get(i).get("nsrsbh").toString().getBytes().length) {
					toast("纳税人识别号不能有汉字");
					return;
				}
				// 进行房屋套次的简单判断
				if (buyFwtc1.equals(AppSettings.getServiceUrl("dicttable"))) {
					if (rows().get(i).get(fwtcKey()).toString().equals("")) {
						toast("请选择房屋套次");
						return;
					}
				}
			}
			// Every key starts as "", so the toString() checks in validation and onDestroy never
			// meet a missing value.
			Map<String, Object> map = new HashMap<>();
			// The number is the new size: with two rows the new title is 买方信息(3).
			map.put("title", side() + "信息(" + (rows().size() + 1) + ")");
			map.put("djxh", "");
			map.put("nsrsbh", "");
			map.put("xm", "");
			map.put("gj", "");
			map.put("zjzl", "");
			map.put("szfe", "");
			map.put("zjhm", "");
			map.put("jybl", "");
			map.put("dz", "");
			map.put("lxdh", "");
			addFields(map);
			rows().add(map);
			// expandedStates must stay index-aligned with the rows; false means the row's details
			// are shown.
			expandedStates.add(false); // 新添加的项默认为展开状态
			adapter.notifyDataSetChanged();
			// Scrolls to the bottom so the new blank row is in view.
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);

			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Totals are recomputed on every exit. bl is the sum of shares and jy the sum of
		// transaction ratios. Example: rows 60/50 and 40/40 give bl = 100 and jy = 90.
		double bl = 0;
		double jy = 0;
		int statue = 1;
		// 计算买方所占份额与交易比例的总数
		if (rows().size() > 0) {
			for (int i = 0; i < rows().size(); i++) {
				statue = 2;
				if (!rows().get(i).get("szfe").toString().isEmpty()) {
					// szfe may hold a Double stored by the text watcher or a String; toString()
					// turns either into a string that Double.valueOf accepts.
					bl += Double.valueOf(rows().get(i).get("szfe").toString());
				}
				if (!rows().get(i).get("jybl").toString().isEmpty()) {
					jy += Double.valueOf(rows().get(i).get("jybl").toString());
				}
			}
		} else {
			statue = 1;
		} // 判断最后一条买方信息填写的字段是否完整
		int j = 0;
		// Only the last row is checked here; the delete button keeps at least one row, so index
		// size-1 is valid.
		j = rows().size() - 1;
		if (rows().get(j).get("nsrsbh").toString().equals("")) {
			statue = 1;// 纳税人识别号
		} else if (rows().get(j).get("xm").toString().equals("")) {
			statue = 1;// 姓名
		} else if (rows().get(j).get("zjzl").toString().equals("")) {
			statue = 1;// 证件种类
		} else if (rows().get(j).get("szfe").toString().equals("")) {
			statue = 1;// 所占份额
		} else if (rows().get(j).get("zjhm").toString().equals("")) {
			statue = 1;// 证件号码
		} else if (rows().get(j).get("jybl").toString().equals("")) {
			statue = 1;// 所占比例
		} else if (rows().get(j).get("dz").toString().equals("")) {
			statue = 1;// 地址
		} else if (rows().get(j).get("lxdh").toString().equals("")) {
			statue = 1;// 联系电话
		}
		keepTotals(bl, jy, statue);
		super.onDestroy();
	}

	/** The rows this screen edits: the buyers of the pre-fill form. */
	protected List<Map<String, Object>> rows() {
		// The list is static on the form fragment, so rows outlive this screen and are seen again
		// when it reopens.
		return fcjyxxcjNewFragment.buydata;
	}

	/** 买方 or 卖方, in the titles. */
	protected String side() {
		return "买方";
	}

	/**
	 * Map key under which the chosen housing-count code is stored in each row.
	 */
	protected String fwtcKey() {
		return "fwtc_buy";
	}

	/**
	 * Code table of maps with "code" and "text" entries, used for both display lookup and the
	 * picker.
	 */
	protected List<Map<String, Object>> fwtcCodes() {
		return fcjyxxcjNewFragment.DM_SB_FWTC_BUY;
	}

	protected int itemLayout() {
		return R.layout.list_item_buy;
	}

	protected int titleId() {
		return R.id.tv_buytitle;
	}

	protected int fwtcId() {
		return R.id.tv_fwtc_buy;
	}

	protected int fwtcRowId() {
		return R.id.ll_fwtc_buy;
	}

	/** The fields of a new row beyond those both sides have. */
	protected void addFields(Map<String, Object> row) {
		row.put(fwtcKey(), "");
	}

	/** Binds the views of a row beyond those both sides have. */
	protected void bindFields(View row, Map<String, Object> item, int position) {
	}

	/** Keeps the totals of the shares and ratios and whether the last row is complete, for the form. */
	protected void keepTotals(double bl, double jy, int statue) {
		// Tells the form that this screen has been visited and its totals are current.
		fcjyxxcjNewFragment.buyerInfoChecked = true;
		buyBl = bl;
		buyJY = jy;
		buyStatue = statue;
	}

	/**
	 * Keyed by row position: set true by the first taxpayer-id watcher and cleared on focus
	 * change, so the remote lookup runs only after an edit.
	 */
	private Map<Integer, Boolean> editedFlags = new HashMap<>();// 记录各项纳税人识别号是否被修改

	/**
	 * getView is overridden without calling super, so SimpleAdapter's own from/to binding is never
	 * used; the arrays only satisfy the constructor.
	 */
	private class MyAdapter2 extends SimpleAdapter {
		private List<? extends Map<String, Object>> data;

		public MyAdapter2(Context context, List<? extends Map<String, Object>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			// Holds the same list as rows(), so data.remove in the delete handler removes from the
			// shared list.
			this.data = data;
			// 初始化收起状态列表
			for (int i = 0; i < data.size(); i++) {
				// Adds one expanded entry per existing row so that expandedStates.get(position) is
				// valid for every row.
				expandedStates.add(false); // 默认为展开状态
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call instead of reusing convertView; because
			// watchers and listeners are added on each call, a reused view would pile up handlers
			// from earlier positions.
			convertView = LayoutInflater.from(mActivity).inflate(itemLayout(), null);
			TextView title = convertView.findViewById(titleId());
			final EditText nsrsbh = convertView.findViewById(R.id.et_nsrsbh);
			final TextView djxh_ref = convertView.findViewById(R.id.tv_djxh);
			final EditText xm_ref = convertView.findViewById(R.id.et_xm);
			final TextView gj_ref = convertView.findViewById(R.id.tv_gj);
			final TextView zjzl_ref = convertView.findViewById(R.id.tv_zjzl);
			final EditText zjhm_ref = convertView.findViewById(R.id.et_zjhm);
			final EditText szfe_ref = convertView.findViewById(R.id.et_szfe);
			final EditText jybl_ref = convertView.findViewById(R.id.et_jybl);
			final TextView fwtc_ref_buy = convertView.findViewById(fwtcId());
			// 房屋套次的LL添加进去，目的是为了判断经办人联系电话的合
			final LinearLayout fwtc_ll = convertView.findViewById(fwtcRowId());
			final ImageView shouqi_iv = convertView.findViewById(R.id.xiang_shang_shou_qi);
			LinearLayout shouqi_ll = convertView.findViewById(R.id.xiang_shang_shou_qi_ll);
			final LinearLayout zhanshi_ll = convertView.findViewById(R.id.zhan_shi_xin_xi);
			final EditText dz_ref = convertView.findViewById(R.id.et_dz);
			final EditText lxdh_ref = convertView.findViewById(R.id.et_lxdh);
			final TextView img = convertView.findViewById(R.id.et_zjhm1);

			// 身份证识别结果填入对应的买方信息
			if (!fcjyxxcjActivity.sfzh.equals("")) {

				zjhm_ref.setText(fcjyxxcjActivity.sfzh);
				dz_ref.setText(fcjyxxcjActivity.dz);
				rows().get(cjPosition1).put("zjhm", fcjyxxcjActivity.sfzh);
				rows().get(cjPosition1).put("dz", fcjyxxcjActivity.dz);
				fcjyxxcjActivity.sfzh = "";
				fcjyxxcjActivity.dz = "";
			}
			Map<String, Object> item = data.get(position);
			title.setText(side() + "信息(" + (position + 1) + ")");
			// These fields are filled before any watcher is attached, so filling them neither
			// writes back into the row nor sets an edit flag.
			nsrsbh.setText(toText(item.get("nsrsbh")));
			xm_ref.setText(toText(item.get("xm")));
			// The view shows the code-table text while its tag holds the code; the watchers store
			// the tag so the row keeps the code, not the label.
			gj_ref.setText(lookupText(fcjyxxcjNewFragment.DM_GY_GJHDQ, toText(item.get("gj"))));
			gj_ref.setTag(toText(item.get("gj")));
			zjzl_ref.setText(lookupText(fcjyxxcjNewFragment.DM_GY_SFZJLX, toText(item.get("zjzl"))));
			zjzl_ref.setTag(toText(item.get("zjzl")));
			zjhm_ref.setText(toText(item.get("zjhm")));
			szfe_ref.setText(toText(item.get("szfe")));
			jybl_ref.setText(toText(item.get("jybl")));
			fwtc_ref_buy.setText(lookupText(fwtcCodes(), toText(item.get(fwtcKey()))));
			fwtc_ref_buy.setTag(toText(item.get(fwtcKey())));
			dz_ref.setText(toText(item.get("dz")));
			lxdh_ref.setText(toText(item.get("lxdh")));
			bindFields(convertView, item, position);

			String buyFwtc = globalVar.getXtcs().getJBRLXDH();

			// 房屋套次的取消必填情况
			if (buyFwtc != null) {
				if (buyFwtc.equals(AppSettings.getServiceUrl("dicttable"))) {
					fwtc_ll.setVisibility(View.VISIBLE);
				} else {
					fwtc_ll.setVisibility(View.GONE);
				}
			}
			// 控制列表的折叠和展开
			if (!expandedStates.get(position)) {
				zhanshi_ll.setVisibility(View.VISIBLE);
				shouqi_iv.setImageResource(R.drawable.xiang_shang_shou_qi);
			} else {
				zhanshi_ll.setVisibility(View.GONE);
				shouqi_iv.setImageResource(R.drawable.xiang_xia_zhan_kai);
			}
			shouqi_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (expandedStates.get(position)) {
						expandedStates.set(position, false);
						notifyDataSetChanged();
					} else {
						expandedStates.set(position, true);
						notifyDataSetChanged();
					}
				}
			});

			ImageView delButton = convertView.findViewById(R.id.btn_delete);
			delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 至少保留一条买方信息
					if (rows().size() <= 1) {
						return;
					}
					// 从列表中删除项
					data.remove(position);

					// 更新收起状态列表
					expandedStates.remove(position);

					// 通知适配器数据已更改
					notifyDataSetChanged();
				}
			});

			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records which row the result belongs to; tag 2 tells onResume that a camera
					// round trip is in progress.
					cjPosition1 = position;
					fcjyxxcjNewFragment.tag = 2;
					if (!checkToken()) {
						return;
					}

					Intent intent = new Intent(getActivity(), CameraActivity.class);
					// The camera writes its photo to getSaveFile's path, and onActivityResult
					// reads the same path back for request 102.
					intent.putExtra("outputFilePath",
							getSaveFile(getContext()).getAbsolutePath());
					intent.putExtra("contentType", "IDCardFront");
					startActivityForResult(intent, 102);
				}
			});

			// Each keystroke marks the row edited and copies the taxpayer id into the ID-number
			// field, whose own watcher then stores it under zjhm; typing "123" sets zjhm to "123".
			nsrsbh.addTextChangedListener(new MyTextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					editedFlags.put(position, true); // 标记内容已修改
					zjhm_ref.setText(s);
				}
			});

			nsrsbh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (editedFlags.get(position)) {
						editedFlags.put(position, false);
						if (!hasFocus) {
							String nsrqk = ((EditText) v).getText().toString().trim();
							// Ids under 10 characters skip the lookup and unlock name, ID type and
							// number for manual entry; "12345" leaves all three editable.
							if (nsrqk.isEmpty() || nsrqk.length() < 10) {
								setViewsEnabled(true, xm_ref, zjzl_ref, zjhm_ref);
								return;
							}
							final String nsrsbh = nsrqk;
							// The request body is an XML fragment holding the id, followed by the
							// suffix from PbUtils.getGdslxDm().
							String s = "<nsrsbh>" + nsrsbh + "</nsrsbh>" + PbUtils.getGdslxDm();

							Map<String, Object> request = new HashMap<>();
							request.put("s", s);
							request.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
							// 根据纳税人识别号查找纳税人注册信息
							RemoteServiceInvoker.invokeService("D6666", request,
									new ServiceResponseHandler(mActivity) {
										@Override
										public void handleResult(Object result) {
											Map<String, Object> grid = (Map<String, Object>) ((Map<String, Object>) result)
													.get("nsrxxGrid");
											// No taxpayer grid means a second lookup as a natural
											// person; zrrxxlb may be a single map or a list, and
											// for a list only its first entry is used.
											if (grid == null) { // 没有纳税人信息的时候，查询自然人信息
												Map<String, Object> pr = new HashMap<>();
												pr.put("nsrsbh", nsrsbh);
												Map<String, Object> p = new HashMap<>();
												p.put("s", XmlUtils.toXml(pr));
												p.put("tranId", "SWZJ.GSGL.SB.CXZRRDJXXWBXT");
												RemoteServiceInvoker.invokeService("D6666", p,
														new ServiceResponseHandler(mActivity) {
															@Override
															public void handleResult(Object result) {
																Map<String, Object> grid = (Map<String, Object>) ((Map<String, Object>) result)
																		.get("zrrxxgrid");
																if (grid != null) {
																	Object o1 = grid.get("zrrxxlb");
																	Nsrdjxx z = new Nsrdjxx();
																	Map<String, Object> o = (o1 instanceof List)
																			? (Map<String, Object>) ((List<?>) o1).get(0)
																			: (Map<String, Object>) o1;
																	z.setNsrmc(o.get("xm").toString());
																	z.setFddbrsfzjlxDm(o.get("sfzjlxdm").toString());
																	z.setFddbrsfzjhm(o.get("zjhm").toString());
																	z.setDjxh(o.get("djxh").toString());
																	setNsrxx(z, xm_ref, zjzl_ref, zjhm_ref, djxh_ref);
																} else {
																	// Neither lookup found a record, so the fields are
																	// left open for manual entry.
																	setViewsEnabled(true, xm_ref, zjzl_ref, zjhm_ref);
																}
															}

															@Override
															public void handleError(RemoteServiceInvokeError error,
																	String errorMessage) {
																setViewsEnabled(true, xm_ref, zjzl_ref, zjhm_ref);
																super.handleError(error, errorMessage);
															}
														});
												// Returns so the taxpayer branch below never runs on
												// a null grid.
												return;
											}
											Object o = grid.get("nsrxxGridlb");
											// Several taxpayer records become beans for setNsrxx,
											// and the raw maps with status code 03 or 09 are
											// collected for the chooser dialog.
											if (o instanceof List) {
												final List<Nsrdjxx> nsrdjxxlist = JSONUtils.parseList(JSONUtils.toJson(o),
														Nsrdjxx.class);
												List<Map<String, Object>> ol = (List<Map<String, Object>>) o;
												List<Map<String, Object>> okList = new ArrayList<>();
												for (int i = 0; i < ol.size(); i++) {
													if (ol.get(i).get("nsrztDm").toString().equals("03")
															|| ol.get(i).get("nsrztDm").toString().equals("09")) {
														okList.add(ol.get(i));
													}
												}
												nsrDialog = new nsrxxdiolog(mActivity, "纳税人信息列表", okList,
														new nsrxxdiolog.OnListener() {
															@Override
															public void onItemSelected(int id, String msg) {
																Nsrdjxx z = nsrdjxxlist.get(id);
																setNsrxx(z, xm_ref, zjzl_ref, zjhm_ref, djxh_ref);
																nsrDialog.dismiss();
															}
														});
												if (!nsrDialog.isShowing()) {
													nsrDialog.show();
												}
											} else {
												// A single record is applied directly with no
												// dialog.
												Nsrdjxx z = JSONUtils.parseBean(JSONUtils.toJson(o), Nsrdjxx.class);
												setNsrxx(z, xm_ref, zjzl_ref, zjhm_ref, djxh_ref);
											}
										}

										@Override
										public void handleError(RemoteServiceInvokeError error, String errorMessage) {
											// On a failed call the fields are unlocked so the user
											// can type them.
											setViewsEnabled(true, xm_ref, zjzl_ref, zjhm_ref);
											super.handleError(error, errorMessage);
										}
									});
						}
					}
				}
			});

			gj_ref.setOnClickListener(clickListener);
			zjzl_ref.setOnClickListener(clickListener);
			fwtc_ref_buy.setOnClickListener(clickListener);
			// A second watcher on the same field stores the taxpayer id in the row after each
			// change.
			nsrsbh.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					rows().get(position).put("nsrsbh", s.toString());// 绑定纳税人识别号
				}
			});
			djxh_ref.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					rows().get(position).put("djxh", s.toString());// 绑定登记序号
				}
			});
			xm_ref.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					rows().get(position).put("xm", s.toString());// 绑定买方名称
				}
			});
			// Stores the tag rather than the text, so the tag must already hold the new code when
			// the text changes.
			gj_ref.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					rows().get(position).put("gj", gj_ref.getTag());// 绑定买方国籍
				}
			});
			zjzl_ref.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					rows().get(position).put("zjzl", zjzl_ref.getTag());// 绑定买方证件种类
					if (zjzl_ref.getText().toString().equals("居民身份证")) {

						// setFilters replaces any existing filters, capping the ID number at 18
						// characters once the type shows 居民身份证.
						zjhm_ref.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
					}
				}

			});
			zjhm_ref.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					rows().get(position).put("zjhm", s.toString());// 绑定买方证件号码
				}
			});
			szfe_ref.addTextChangedListener(new MyTextWatcher() {

				// Stores the share as a Double when it is within 0 to 100 and the running sum
				// stays at or under 100. The sum adds indices 0 to size-2: editing the second of
				// two rows with 70 while row one holds 40 gives 40 + 70 = 110, so the entry is
				// cleared.
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// 把数据绑定到data中
					// 判断买方每次输入的份额，已经输入的份额和是否大于100，如果大于100，不让其输入 如果不大于100
					String szfe_1 = s.toString();
					if (szfe_1.isEmpty()) {
						return;
					} else {
						double szfe = Double.parseDouble(szfe_1);
						double szfe_2 = 0;
						if (szfe < 0 || szfe > 100) {
							// setText("") calls this watcher again with empty text, which returns
							// at once.
							szfe_ref.setText("");
							data.get(position).put("szfe", "");
							rows().get(position).put("szfe", "");
							toast("请输入0-100的数值");
						} else {
							for (int i = 0; i < rows().size() - 1; i++) {
								if (!data.get(i).get("szfe").toString().isEmpty()) {
									szfe_2 += Double.valueOf(data.get(i).get("szfe").toString());
								}
							}
							if (szfe + szfe_2 > 100) {
								toast("卖方所占比例应小于100");
								szfe_ref.setText("");
								data.get(position).put("szfe", "");
								rows().get(position).put("szfe", "");
							} else {
								rows().get(position).put("szfe", szfe);// 绑定所占份额
							}
						}
					}

				}
			});
			// On focus loss the share must be at least the ratio: a share of 30 against a ratio of
			// 50 clears the share.
			szfe_ref.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						// 判断份额是否小于交易比例
						String szfe_1 = szfe_ref.getText().toString();
						String jybl_1 = jybl_ref.getText().toString();
						if (szfe_1.isEmpty()) {
							return;
						} else if (jybl_1.isEmpty()) {
							return;
						} else {
							double szfe = Double.parseDouble(szfe_1);
							double jybl = Double.parseDouble(jybl_1);
							if (jybl > szfe) {
								szfe_ref.setText("");
								rows().get(position).put("szfe", "");
								toast("所占份额不能小于交易比例");
							}
						}
					}
				}
			});
			// 交易比例的判断
			jybl_ref.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// 把数据绑定到data中
					String jyblStr = s.toString();
					if (jyblStr.isEmpty()) {
						return;
					} else {
						double jybl = Double.parseDouble(jyblStr);
						if (jybl < 0 || jybl > 100) {
							toast("请输入0-100的数值");
							// Clears only the stored ratio; the text stays in the field.
							data.get(position).put("jybl", "");
							rows().get(position).put("jybl", "");
						} else {
							data.get(position).put("jybl", jybl);
							rows().get(position).put("jybl", jybl);// 绑定交易比例
						}
					}

				}
			});
			// Same test as the share field, but when the ratio exceeds the share this handler
			// clears the ratio.
			jybl_ref.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						// 判断交易比例是否大于所占份额
						String szfe_1 = szfe_ref.getText().toString();
						String jybl_1 = jybl_ref.getText().toString();
						if (szfe_1.isEmpty()) {
							return;
						} else if (jybl_1.isEmpty()) {
							return;
						} else {
							double szfe = Double.parseDouble(szfe_1);
							double jybl = Double.parseDouble(jybl_1);
							if (jybl > szfe) {
								jybl_ref.setText("");
								toast("交易比例不能大于所占份额");
								rows().get(position).put("jybl", "");
							}
						}
					}
				}
			});

			fwtc_ref_buy.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					// 内容清空时同时清空房屋套次代码
					if (s.toString().isEmpty()) {
						rows().get(position).put(fwtcKey(), "");// 绑定房屋套次
					} else {
						rows().get(position).put(fwtcKey(), fwtc_ref_buy.getTag());// 绑定房屋套次
					}
				}

			});
			dz_ref.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					rows().get(position).put("dz", s.toString());// 绑定买方地址
				}

			});
			lxdh_ref.addTextChangedListener(new MyTextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// 把数据绑定到data中
					rows().get(position).put("lxdh", s.toString());// 联系电话
				}

			});

			return convertView;
		}
	}

	/**
	 * Copies each non-empty lookup value into its view and locks it. The ID-type code is matched
	 * against DM_GY_SFZJLX, and the matched entry sets both tag and text; because setText runs
	 * after setTag, the zjzl watcher stores the new code.
	 */
	public void setNsrxx(Nsrdjxx z, EditText xm_ref, TextView zjzl_ref, EditText zjhm_ref, TextView djxh_ref) {
		if (z.getDjxh() != null && !z.getDjxh().isEmpty()) {
			djxh_ref.setText(z.getDjxh());
		}
		if (z.getNsrmc() != null && !z.getNsrmc().isEmpty()) {

			xm_ref.setEnabled(false);
			xm_ref.setText(z.getNsrmc());
		}
		if (z.getFddbrsfzjlxDm() != null && !z.getFddbrsfzjlxDm().isEmpty()) {
			zjzl_ref.setEnabled(false);
			for (Map<String, Object> map : fcjyxxcjNewFragment.DM_GY_SFZJLX) {
				if (map.get("code").equals(z.getFddbrsfzjlxDm())) {
					zjzl_ref.setTag(map.get("code"));
					zjzl_ref.setText((String) map.get("text"));
				}
			}
		}
		if (z.getFddbrsfzjhm() != null && !z.getFddbrsfzjhm().isEmpty()) {
			zjhm_ref.setEnabled(false);
			zjhm_ref.setText(z.getFddbrsfzjhm());
		}
		// All three fields are locked at the end, even those the record left empty.
		setViewsEnabled(false, xm_ref, zjzl_ref, zjhm_ref);
	}

	/**
	 * Sets enabled on each view given; an empty varargs list does nothing.
	 */
	private void setViewsEnabled(boolean enabled, TextView... views) {
		for (int i = 0; i < views.length; i++) {
			TextView view = views[i];
			if (enabled) {
				view.setEnabled(true);
			} else {
				view.setEnabled(false);
			}
		}
	}

	/**
	 * The housing-count id comes from fwtcId() and is not a constant, so it cannot be a switch
	 * case and is tested under default.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_gj:
				// 把中华人民共和国排到国籍列表最前面
				List<Map<String, Object>> newList = new ArrayList<>();
				List<Map<String, Object>> afterDataList = new ArrayList<>();
				newList.addAll(fcjyxxcjNewFragment.DM_GY_GJHDQ);
				List<Map<String, Object>> sss = new ArrayList<>();
				for (int i = 0; i < fcjyxxcjNewFragment.DM_GY_GJHDQ.size(); i++) {
					if (fcjyxxcjNewFragment.DM_GY_GJHDQ.get(i).get("text").equals("中华人民共和国")) {
						newList.remove(i);
						afterDataList.add(fcjyxxcjNewFragment.DM_GY_GJHDQ.get(i));
					}
				}
				sss.addAll(afterDataList);
				sss.addAll(newList);
				// Hands the pressed view to the picker together with the reordered list.
				PbUtils.showTcxsDialog(getActivity(), "国籍", (TextView) v, sss);
				break;
			case R.id.tv_zjzl:
				PbUtils.showTcxsDialog(getActivity(), "证件种类", (TextView) v, fcjyxxcjNewFragment.DM_GY_SFZJLX);
				break;
			default:
				if (v.getId() == fwtcId()) {
					PbUtils.showTcxsDialog(getActivity(), "房屋套次", (TextView) v, fwtcCodes());
				}
				break;
			}
		}

	}

	/**
	 * No-op TextWatcher base so each watcher above overrides only the one callback it needs.
	 */
	class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}
	}

	/**
	 * Existing rows get a cleared edit flag each; an empty list instead gets one blank row with
	 * the same keys as the add branch, so the screen never starts with no rows.
	 */
	private void setupAdapter() {
		clickListener = new MyClickListener();
		if (rows().size() > 0) {
			for (int i = 0; i < rows().size(); i++) {
				editedFlags.put(i, false);
			}
		} else {
			editedFlags.put(0, false);
			Map<String, Object> map = new HashMap<>();
			map.put("title", side() + "信息(1)");
			map.put("djxh", "");
			map.put("nsrsbh", "");
			map.put("xm", "");
			map.put("gj", "");
			map.put("zjzl", "");
			map.put("szfe", "");
			map.put("zjhm", "");
			map.put("jybl", "");
			map.put("dz", "");
			map.put("lxdh", "");
			addFields(map);
			rows().add(map);
		}
		adapter = new MyAdapter2(mActivity, rows(), itemLayout(),
				new String[] { "title", "djxh", "nsrsbh", "xm", "gj", "zjzl", "zjhm", "szfe", "jybl", fwtcKey(), "dz",
						"lxdh" },
				new int[] { titleId(), R.id.tv_djxh, R.id.et_nsrsbh, R.id.et_xm, R.id.tv_gj, R.id.tv_zjzl,
						R.id.et_zjhm, R.id.et_szfe, R.id.et_jybl, fwtcId(), R.id.et_dz, R.id.et_lxdh });
		listView.setAdapter(adapter);
	}

	// 空值转为空字符串
	String toText(Object value) {
		// Null becomes "", so setText and lookupText never receive null.
		if (value == null)
			return "";
		return value.toString();
	}

	/**
	 * Empty key or no match returns ""; for an entry with code "A" and text "B", key "A" returns
	 * "B". Each entry needs a "code" value, since equals is called on it.
	 */
	String lookupText(List<Map<String, Object>> list, String key) {
		if (key.isEmpty())
			return "";
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> m = list.get(i);
			if (m.get("code").equals(key)) {
				return m.get("text").toString();
			}
		}
		return "";
	}

	/**
	 * Replaced on every lookup that returns several records, and dismissed once one is chosen.
	 */
	nsrxxdiolog nsrDialog;

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from the camera with a recognized number still pending, the redraw lets
		// getView apply it.
		if (fcjyxxcjNewFragment.tag == 2 && !fcjyxxcjActivity.sfzh.equals("")) {
			adapter.notifyDataSetChanged();
		}
	}

	private boolean checkToken() {
		// The flag is set by initOcr's success callback and is shared through fcjyxxcjActivity.
		if (!fcjyxxcjActivity.hasGotToken) {
			toast("token还未成功获取，请检查网络状态");
		}
		return fcjyxxcjActivity.hasGotToken;
	}

	/**
	 * 通过AK，SK的方式获取token
	 */
	private void initOcr() {
		// Requests the OCR access token once the view is created; only success sets the shared
		// flag, and the token value itself is not kept here.
		OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
				result.getAccessToken();
				fcjyxxcjActivity.hasGotToken = true;
			}

			@Override
			public void onError(OCRError error) {
				error.printStackTrace();
				toast("AK，SK方式获取token失败");
			}
		}, getContext(), "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
	}

	private String getPathFromUri(Uri uri) {
		String path = null;
		// With no cursor the URI's own path is used; otherwise the DATA column of the first row is
		// read and the cursor closed.
		Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			path = uri.getPath();
		} else {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			path = cursor.getString(columnIndex);
			cursor.close();
		}
		return path;
	}

	public File getSaveFile(Context context) {
		// The same file name is reused, so each photo replaces the previous one.
		return new File(context.getFilesDir(), "pic.jpg");
	}

	private void recognizeIdCard(String otp, String filePath) {

		// The progress dialog is dismissed in both callbacks.
		AnimDialogHelper.alertProgressMessage(getContext());
		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(filePath));
		// 设置身份证正反面
		param.setIdCardSide(otp);
		// 设置方向检测
		param.setDetectDirection(true);
		// 设置图像参数压缩质量
		param.setImageQuality(20);

		OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
			@Override
			public void onResult(IDCardResult result) {
				AnimDialogHelper.dismiss();
				// Name, number and address go into static fields; the redraw then lets getView
				// move the number and address into row cjPosition1.
				if (result != null) {
					fcjyxxcjActivity.xm = result.getName().toString();
					fcjyxxcjActivity.sfzh = result.getIdNumber().toString();
					fcjyxxcjActivity.dz = result.getAddress().toString();
					if (!fcjyxxcjActivity.sfzh.equals("")) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(OCRError error) {
				AnimDialogHelper.dismiss();
				toast(error.getMessage());
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从相册选择的身份证正面
		if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
			recognizeIdCard("front", getPathFromUri(data.getData()));
		}
		// 从相册选择的身份证反面
		if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
			recognizeIdCard("back", getPathFromUri(data.getData()));
		}

		// 拍照返回
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String contentType = data.getStringExtra("contentType");
				String filePath = getSaveFile(getContext()).getAbsolutePath();
				if (!TextUtils.isEmpty(contentType)) {
					if ("IDCardFront".equals(contentType)) {
						try {
							recognizeIdCard("front", filePath);
						} catch (Exception e) {
							AnimDialogHelper.dismiss();
							toast("网络异常");
						}
					} else if ("IDCardBack".equals(contentType)) {
						recognizeIdCard("back", filePath);
					}
				}
			}
		}
	}

}
