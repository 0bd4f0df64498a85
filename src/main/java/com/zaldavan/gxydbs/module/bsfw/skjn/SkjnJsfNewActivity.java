/*
 * Loads a taxpayer's unpaid tax entries and lists them for payment. The entries are split into a
 * current-year tab and an other-years tab, and a separate filter screen can narrow them further.
 * Data is loaded by a chain of calls. startTimer fetches the server time, initStatusBarPadding
 * picks the query service, and sendDetailRequest and handleQueryResult receive the reply.
 * parseGrid and parseInfoJson turn it into entries, loadDictionary and applyDictionary translate
 * codes and group entries by voucher number, and buildItems fills the list. Row taps keep the
 * check states, the selected-id lists and the running totals in step, and the confirm button
 * forwards the selection to SkjnPayActivity. Every overdue check compares deadlines with
 * serverTimeMillis, which is set before the query chain starts.
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SkjnComparator;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewNoneCheckAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 税费缴纳：列出欠缴税费信息，按当年/往年及筛选条件显示，勾选后合计金额并跳转缴款。
 */
public class SkjnJsfNewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows displayItems through the adapter created in onCreate.
	 */
	@ViewInject(R.id.lv_jkmx)
	private ListView jkmxListView;

	/**
	 * Shows the running total of the checked rows, written by showTotal in the form "合计：x元".
	 */
	@ViewInject(R.id.tv_money_total)
	private TextView totalMoneyView;

	@ViewInject(R.id.btn_comfirm)
	private Button confirmButton;

	@ViewInject(R.id.ll_dnxx)
	private LinearLayout currentYearLayout;

	@ViewInject(R.id.ll_wnxx)
	private LinearLayout otherYearLayout;

	@ViewInject(R.id.tv_dnxx)
	private TextView currentYearTab;

	@ViewInject(R.id.tv_wnxx)
	private TextView otherYearTab;

	// 数据集合
	List<Map<String, Object>> allItems = new ArrayList<>();

	/**
	 * The rows currently shown, a subset of allItems chosen by tab and filter. A row's position
	 * here is the index used in checkedStates and enabledStates.
	 */
	List<Map<String, Object>> displayItems = new ArrayList<>();

	//以凭证序号为key值，用于按凭证分组
	Map<String, Nsrwqjxx> nsrwqjxxByYzpzxh = new HashMap<>();

	/**
	 * Holds a ChoiceViewNoneCheckAdapter over displayItems, so every rebuild of displayItems must
	 * be followed by notifyDataSetChanged.
	 */
	private SimpleAdapter adapter;

	/**
	 * Sum of the tax plus late fee of the checked rows. Each toggle in bindItemClick adds or
	 * subtracts it, and the tab handlers reset it to 0.
	 */
	private double totalAmount = 0;

	/**
	 * Set by checkOverdue and checkOverdueBeforePay. Both loops stop at the first entry whose
	 * deadline is earlier than serverTimeMillis.
	 */
	boolean overdueFlag;

	boolean flag = false;

	private Nsrdjxx nsrdjxx = new Nsrdjxx();
	/**
	 * Replaced by the current user from GlobalVar when the logged-in party is a natural person and
	 * no djxh extra was given.
	 */
	private User user = new User();

	/**
	 * Filled by parseInfoJson only while Constants.loggedIn is set, with the entries whose zsxm
	 * code equals "30799". Nothing in this class clears it.
	 */
	private List<Nsrwqjxx.NsrwqjxxInfo> specialInfoList = new ArrayList<>();

	/** 传到缴款界面  的list */
	ArrayList<String> selectedYzpzxhs = new ArrayList<>();
	/**
	 * selectedYzpzxhs, selectedZsuuids, selectedYzpzmxxhs and selectedKkjes gain one element per
	 * checked row. Unchecking removes the first equal value from each list.
	 */
	ArrayList<String> selectedZsuuids = new ArrayList<>();
	ArrayList<String> selectedYzpzmxxhs = new ArrayList<>();
	/**
	 * Each amount is stored as String.valueOf(getCountYbtse()), so removing it by value matches
	 * the same text that was added.
	 */
	ArrayList<String> selectedKkjes = new ArrayList<>();

	/**
	 * Appended on every row tap, whichever way the row toggles. It is cleared by the tab handlers
	 * and by onActivityResult, and is wrapped into selectedMap.
	 */
	ArrayList<Nsrwqjxx> selectedNsrwqjxxs = new ArrayList<>();
	/**
	 * Intent extra key. When it holds a non-empty voucher number, applyDictionary keeps only that
	 * voucher. goToPay forwards it as "pzxh".
	 */
	public static final String INPUT_PARAM = "yzpzxh_param";

	/** 传到缴款界面  的对象 */
	private SerialaizableMap selectedMap;

	private String title;

	/**
	 * Raw server time string from DateUtils.getServerDate. It is parsed once into
	 * serverTimeMillis.
	 */
	private String serverTime;

	/** 服务器时间毫秒数，和缴款期限比较，用于判断是否逾期 */
	private long serverTimeMillis;

	private Handler handler = new Handler();

	/**
	 * totalLateFee and totalTax change together with totalAmount on each toggle. Only totalTax is
	 * sent to the payment screen, as "jfje".
	 */
	private double totalLateFee = 0;
	private double totalTax = 0;


	private String appCode;
	private ArrayList<Map<String, Object>> items = new ArrayList<>();

	/** 已勾选的欠税信息 */
	private List<Nsrwqjxx> selectedInfos = new ArrayList<>();

	private List<Long> payTimes = new ArrayList<>();
	// 注：此标记的意思是：false,未勾选；true，已勾选
	private List<Boolean> checkedStates = new ArrayList<>();
	/**
	 * One flag per displayItems position. A flag is false when the entry's deadline is earlier
	 * than serverTimeMillis. Only under a target code starting with "10004" does it block taps.
	 */
	private List<Boolean> enabledStates = new ArrayList<>();

	/**
	 * Filter options built in buildItems, one map per tax item with "code" and "text" keys. They
	 * are handed to SkjnSxActivity as the "zsxm" extra.
	 */
	private List<Map<String, Object>> zsxmList = new ArrayList<>();

	/**
	 * 1 means the current-year tab is active and 2 the other-years tab. The "全部" filter cases read
	 * it to decide which year group to rebuild.
	 */
	private int tabIndex = 1;

	/**
	 * Read from intent extras in initStatusBarPadding. When djxh is empty, the logged-in party
	 * from GlobalVar is queried instead.
	 */
	private String djxh, taxpayerType, taxpayerName, taxpayerId;
	private String moduleId;

	private ImageView filterButton;

	/**
	 * Entries parsed from the query reply. checkOverdue, applyDictionary and the no-login path of
	 * parseInfoJson all read them.
	 */
	private List<Nsrwqjxx.NsrwqjxxInfo> infoList;

	/**
	 * Dictionary reply parsed in loadDictionary. applyDictionary takes its value list to translate
	 * codes.
	 */
	protected DmDictRootBean dictRoot;

	/**
	 * Set to the tax authority code of the most recently checked entry. Unchecking leaves it
	 * unchanged, and goToPay sends it as "swjgDm".
	 */
	private String taxAuthorityCode;

	/**
	 * First row of the nsrxxGrid reply stored by handleNsrxx. goToPay uses its nsrsbh and nsrmc
	 * when the taxpayer type is neither "0" nor "1".
	 */
	private Map<String, Object> nsrxxMap = new HashMap<>();

	@SuppressLint("HandlerLeak")
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String errMsg = (String) msg.obj;
				AnimDialogHelper.alertErrorMessage(SkjnJsfNewActivity.this,
						errMsg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout inflation has to come before ViewUtils.inject, or the @ViewInject fields cannot
		// be resolved.
		inflateContentView(R.layout.activity_menuone_skjn_jsf_new);
		ViewUtils.inject(this);

		title = getIntent().getStringExtra("title");
		if (title == null ||TextUtils.isEmpty(title)) {
			changeTitle("税费缴纳");
		} else {
			changeTitle(title);
		}

		if (getIntent() != null) {
			moduleId = getIntent().getExtras().getString("gnmkId");
		}

		appCode = AppSettings.getTargetCode();
		// When the system setting SFYXJK is "N", only a dialog is shown. Clicking it or pressing
		// any key finishes the activity, and no timer, query or button binding happens.
		if (GlobalVar.getInstance().getXtcs().getSFYXJK().equals("N")) {
			AnimDialogHelper.alertConfirmMessage(
					SkjnJsfNewActivity.this,
					"抱歉！税款核算期间无法缴款，给您带来不便，请谅解！",
					new AnimAlertDialog.OnAnimDialogClickListener() {

						@Override
						public void onClick(AnimAlertDialog dialog) {
							SkjnJsfNewActivity.this.finish();
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					SkjnJsfNewActivity.this.finish();

					// Returning false leaves the key event to the dialog's default handling after
					// finish has been requested.
					return false;
				}

			});
		} else {
			// Server time has to arrive first, because its callback starts the query chain that
			// fills the list.
			startTimer();
			this.bindButtons();
			this.bindItemClick();
		}

		// Binds the keys yzpzzl, qsje, znje and jkqx of each row map to the four value views.
		// getView then adds the check state, the colours and the detail link.
		adapter = new ChoiceViewNoneCheckAdapter(this, displayItems,
				R.layout.list_item_m1_sbjk_jsf_new_other, new String[]{"yzpzzl", "qsje","znje", "jkqx"},
				new int[]{R.id.tv_yzpzzl, R.id.tv_qsje, R.id.tv_znje,
						R.id.tv_jkqx}) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View vi = super.getView(position, convertView, parent);

				TextView tvyzpzzl = (TextView) vi.findViewById(R.id.tv_yzpzzl);
				TextView tvnsje = (TextView) vi.findViewById(R.id.tv_nsje_title);
				TextView tvqsje = (TextView) vi.findViewById(R.id.tv_qsje);
				TextView tvzje = (TextView) vi.findViewById(R.id.tv_znje_title);
				TextView tvznjtitle = (TextView) vi.findViewById(R.id.tv_znje);
				TextView tvjkqxtitle = (TextView) vi.findViewById(R.id.tv_jkqx_title);
				TextView tvjkqx = (TextView) vi.findViewById(R.id.tv_jkqx);

				CheckBox checkBox = (CheckBox) vi.findViewById(R.id.cb_btn);

				// Recycled row views keep their last state, so the checkbox is set explicitly both
				// ways from checkedStates.
				if (!checkedStates.get(position)) {
					// 未勾选
					checkBox.setChecked(false);
				} else {
					// 有勾选
					checkBox.setChecked(true);
				}
				
				// The grouped voucher object stored under "Nsrwqjxx" by applyDictionary. Its jkqx
				// here is the earliest deadline of its entries.
				final Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(position).get("Nsrwqjxx");
				// 已过缴款期限的条目显示为红色
				if (AppSettings.getTargetCode().startsWith("10004")) {
					if (nsrwqjxx != null) {
						long a = DateUtils.parseDate(nsrwqjxx.getJkqx()).getTime();

						// If the server time in milliseconds is later than the parsed deadline,
						// the row is past due and all its texts turn red. Otherwise the normal T2
						// and T3 colours are restored.
						if (serverTimeMillis > a) {
							tvyzpzzl.setTextColor(getResources()
									.getColor(R.color.red));
						tvnsje.setTextColor(getResources()
										.getColor(R.color.red));
						tvqsje.setTextColor(getResources()
									.getColor(R.color.red));
						tvzje.setTextColor(getResources()
										.getColor(R.color.red));
						tvznjtitle.setTextColor(getResources()
										.getColor(R.color.red));
						tvjkqxtitle.setTextColor(getResources()
										.getColor(R.color.red));
							tvjkqx.setTextColor(getResources()
										.getColor(R.color.red));
						} else {
							tvyzpzzl.setTextColor(getResources()
									.getColor(R.color.T2));
							tvnsje.setTextColor(getResources()
										.getColor(R.color.T2));
							tvqsje.setTextColor(getResources()
									.getColor(R.color.T3));
							tvzje.setTextColor(getResources()
										.getColor(R.color.T2));
							tvznjtitle.setTextColor(getResources()
										.getColor(R.color.T3));
							tvjkqxtitle.setTextColor(getResources()
										.getColor(R.color.T2));
							tvjkqx.setTextColor(getResources()
									.getColor(R.color.T3));
						}
					}
				}

				TextView tvDetailText = (TextView) vi.findViewById(R.id.tv_jkxq_button);
				// The whole displayItems list and the row position are passed, so
				// SkjnJsfJkxqActivity can pick the row and possibly its neighbours.
				tvDetailText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						/* 将数据传递给下个界面 */
						RequestMapBean mapBean = new RequestMapBean();
						mapBean.setParam(displayItems);

						Bundle bundle = new Bundle();
						bundle.putSerializable("nsrwqjxx", mapBean);
						bundle.putInt("index", position);

						nextActivity(SkjnJsfJkxqActivity.class, false, bundle);
					}
				});

				// Same view as tvyzpzzl. It is made scrollable so long voucher type names stay
				// readable.
				TextView tvyuanyin = (TextView) vi.findViewById(R.id.tv_yzpzzl);
				tvyuanyin.setMovementMethod(ScrollingMovementMethod.getInstance());

				return vi;
			}
		};

		jkmxListView.setAdapter(adapter);


		currentYearTab.setOnClickListener(new View.OnClickListener() {

			// Switching tabs drops the whole selection. Totals, the four id lists, selectedInfos
			// and selectedNsrwqjxxs are reset, and checkedStates is rebuilt with one false per
			// allItems entry.
			@Override
			public void onClick(View view) {
				totalAmount = 0;
				totalTax = 0;
				totalLateFee = 0;
				totalMoneyView.setText("合计：0.00元");

				selectedKkjes.clear();
				selectedYzpzxhs.clear();
				selectedZsuuids.clear();
				selectedYzpzmxxhs.clear();
				selectedInfos.clear();
				selectedNsrwqjxxs.clear();
				checkedStates.clear();
				for (int i = 0; i < allItems.size(); i++) {
					checkedStates.add(false);
				}

				tabIndex = 1;

				otherYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));

				currentYearTab.setTextColor(getResources().getColor(R.color.T6));
				otherYearTab.setTextColor(getResources().getColor(R.color.T2));

				displayItems.clear();

				// A row belongs to the current year when the first four characters of its ssqq
				// equal those of DateUtils.getToday(). ssqq must therefore have at least four
				// characters.
				for (int i = 0; i < allItems.size(); i++) {
					String aaa = "" + allItems.get(i).get("ssqq");
					String bbb = aaa.substring(0, 4);
					if (bbb.equals(DateUtils.getToday().substring(0, 4))) {
						displayItems.add(allItems.get(i));
					}
				}

				// Recomputed for the new displayItems, so enabledStates positions match the rows
				// about to be drawn.
				enabledStates.clear();
				for (int i = 0; i < displayItems.size(); i++) {
					long a = DateUtils.parseDate(((Nsrwqjxx)displayItems.get(i).get("Nsrwqjxx")).getJkqx()).getTime();

					if (serverTimeMillis > a) {
						enabledStates.add(false);
					} else {
						enabledStates.add(true);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});


		otherYearTab.setOnClickListener(new View.OnClickListener() {

			// Mirror of the current-year handler. It keeps rows whose first four ssqq characters
			// differ from today's and sets tabIndex to 2.
			@Override
			public void onClick(View view) {
				totalAmount = 0;
				totalTax = 0;
				totalLateFee = 0;
				totalMoneyView.setText("合计：0.00元");

				selectedKkjes.clear();
				selectedYzpzxhs.clear();
				selectedZsuuids.clear();
				selectedYzpzmxxhs.clear();
				selectedInfos.clear();
				selectedNsrwqjxxs.clear();

				tabIndex = 2;

				checkedStates.clear();
				for (int i = 0; i < allItems.size(); i++) {
					checkedStates.add(false);
				}

				currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				otherYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));

				otherYearTab.setTextColor(getResources().getColor(R.color.T6));
				currentYearTab.setTextColor(getResources().getColor(R.color.T2));

				displayItems.clear();

				for (int i = 0; i < allItems.size(); i++) {
					String aaa = "" + allItems.get(i).get("ssqq");
					String bbb = aaa.substring(0, 4);
					if (!bbb.equals(DateUtils.getToday().substring(0, 4))) {
						displayItems.add(allItems.get(i));
					}
				}

				enabledStates.clear();
				for (int i = 0; i < displayItems.size(); i++) {
					long a = DateUtils.parseDate(((Nsrwqjxx)displayItems.get(i).get("Nsrwqjxx")).getJkqx()).getTime();

					if (serverTimeMillis > a) {
						enabledStates.add(false);
					} else {
						enabledStates.add(true);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Asks DateUtils for the server time asynchronously. The callback stores it and only then
	 * starts the data query, so overdue checks never run against an unset time.
	 */
	private void startTimer() {
		DateUtils.getServerDate(context, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				serverTime = time;
				Date date = DateUtils.parseDate(serverTime);
				serverTimeMillis = date.getTime();

				initStatusBarPadding();
			}
		});
	}

	/**
	 * Chooses the query service. With no djxh extra, a natural-person login uses the
	 * QUERYZRRQSXXBYDJXH service with the user's djxh, and any other login uses CXNSRWQJQSFXX with
	 * the registration's djxh. With a djxh extra, type "0" uses the natural-person service. Type
	 * "1" or an empty type uses CXNSRWQJQSFXX and also runs forceLogout. Any other type sends no
	 * query.
	 */
	private void initStatusBarPadding() {
		//判断登录用户和勾选账户
		djxh = getIntent().getStringExtra("djxh");
		taxpayerType = getIntent().getStringExtra("nsrlx");
		taxpayerName = getIntent().getStringExtra("nsrmc");
		taxpayerId = getIntent().getStringExtra("nsrsbh");
		if (TextUtils.isEmpty(djxh)) {
			if (GlobalVar.isZrr()) {
				user = GlobalVar.getInstance().getCurrentUser();
				queryRemote("<djxh>" + user.getDjxh() + "</djxh>",
						"DZSWJ.ZHGLXT.SBJS.QUERYZRRQSXXBYDJXH");
			} else {
				nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
				queryRemote("<djxh>" + nsrdjxx.getDjxh() + "</djxh>",
						"SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
			}
		} else {
			if (!TextUtils.isEmpty(taxpayerType)) {
				if (taxpayerType.equals("0")) {
					queryRemote("<djxh>" + djxh + "</djxh>",
							"DZSWJ.ZHGLXT.SBJS.QUERYZRRQSXXBYDJXH");
				} else if (taxpayerType.equals("1")) {
					queryRemote("<djxh>" + djxh + "</djxh>",
							"SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
					forceLogout();
				}
			} else {
				queryRemote("<djxh>" + djxh + "</djxh>",
						"SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
				forceLogout();
			}
		}
	}

	/**
	 * 按登记序号查询纳税人信息（纳税人识别号、名称）
	 */
	private void forceLogout() {
		Map<String, Object> params = new HashMap<>();
		params.put("s", "<djxh>" + djxh + "</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(
						SkjnJsfNewActivity.this) {
					@Override
					public void handleResult(Object obj) {
						Map<String, Object> respMap = (Map<String, Object>) obj;
						handleNsrxx(respMap);
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String errorMessage) {
						errorHandler.obtainMessage(0, error.getMessage()).sendToTarget();
					}
				});
	}

	/**
	 * Shows a progress dialog before the request. handleQueryResult and handleNsrxx dismiss it
	 * when a reply arrives.
	 */
	private void queryRemote(String s, String tranId) {
		AnimDialogHelper
				.alertProgressMessage(SkjnJsfNewActivity.this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s", s);
		map.put("tranId", tranId);
		this.sendDetailRequest(map);
	}


	private void bindItemClick() {
		jkmxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// position indexes displayItems, and the same index is used in checkedStates and
				// enabledStates.
				final Nsrwqjxx nsrwqjxx = (Nsrwqjxx) displayItems.get(position)
						.get("Nsrwqjxx");
				// Under a target code starting with "10004", only rows whose deadline is not past
				// may toggle. Under other targets every row toggles, and overdue rows are caught
				// later in checkOverdueBeforePay.
				if (AppSettings.getTargetCode().startsWith("10004")) {
					// 只有未过缴款期限的可以点击
					if (enabledStates.get(position)) {
						if (checkedStates.get(position)) {
							checkedStates.set(position, false);
							selectedInfos.remove(nsrwqjxx);
							selectedYzpzxhs.remove(nsrwqjxx.getYzpzxh());
							selectedYzpzmxxhs.remove(nsrwqjxx.getYzpzmxxh());
							selectedZsuuids.remove(nsrwqjxx.getZsuuid());
							selectedKkjes.remove(String.valueOf(nsrwqjxx
									.getCountYbtse()));

							// Example: unchecking a row with tax 100.5 and late fee 2 lowers
							// totalAmount by 102.5, totalTax by 100.5 and totalLateFee by 2,
							// undoing the earlier check exactly.
							totalAmount = totalAmount
									- nsrwqjxx.getCountYbtse()
									- nsrwqjxx.getCountZnj();
							showTotal(NumberUtils
									.formatTwoDecimals(totalAmount));

							totalTax = totalTax - nsrwqjxx.getCountYbtse();
							totalLateFee = totalLateFee
									- nsrwqjxx.getCountZnj();
						} else {
							checkedStates.set(position, true);
							taxAuthorityCode = nsrwqjxx.getSkssswjgDm();
							selectedInfos.add(nsrwqjxx);
							selectedYzpzxhs.add(nsrwqjxx.getYzpzxh());
							selectedYzpzmxxhs.add(nsrwqjxx.getYzpzmxxh());
							selectedZsuuids.add(nsrwqjxx.getZsuuid());
							selectedKkjes.add(String.valueOf(nsrwqjxx
									.getCountYbtse()));

							// Checking adds the tax and late fee to totalAmount and records the
							// row's authority code and ids. showTotal then displays the new sum.
							totalAmount = totalAmount
									+ nsrwqjxx.getCountYbtse()
									+ nsrwqjxx.getCountZnj();
							showTotal(NumberUtils
									.formatTwoDecimals(totalAmount));

							totalTax = totalTax + nsrwqjxx.getCountYbtse();
							totalLateFee = totalLateFee + nsrwqjxx.getCountZnj();
						}
					}
				} else {
					if (checkedStates.get(position)) {
						checkedStates.set(position, false);
						selectedInfos.remove(nsrwqjxx);
						selectedYzpzxhs.remove(nsrwqjxx.getYzpzxh());
						selectedYzpzmxxhs.remove(nsrwqjxx.getYzpzmxxh());
						selectedZsuuids.remove(nsrwqjxx.getZsuuid());
						selectedKkjes.remove(String.valueOf(nsrwqjxx
								.getCountYbtse()));

						totalAmount = totalAmount - nsrwqjxx.getCountYbtse()
								- nsrwqjxx.getCountZnj();
						showTotal(NumberUtils.formatTwoDecimals(totalAmount));

						totalTax = totalTax - nsrwqjxx.getCountYbtse();
						totalLateFee = totalLateFee - nsrwqjxx.getCountZnj();
					} else {
						checkedStates.set(position, true);
						taxAuthorityCode = nsrwqjxx.getSkssswjgDm();
						selectedInfos.add(nsrwqjxx);
						selectedYzpzxhs.add(nsrwqjxx.getYzpzxh());
						selectedYzpzmxxhs.add(nsrwqjxx.getYzpzmxxh());
						selectedZsuuids.add(nsrwqjxx.getZsuuid());
						selectedKkjes.add(String.valueOf(nsrwqjxx
								.getCountYbtse()));

						totalAmount = totalAmount + nsrwqjxx.getCountYbtse()
								+ nsrwqjxx.getCountZnj();
						showTotal(NumberUtils.formatTwoDecimals(totalAmount));

						totalTax = totalTax + nsrwqjxx.getCountYbtse();
						totalLateFee = totalLateFee + nsrwqjxx.getCountZnj();
					}
				}
				// Redraws the list so getView shows the new checkbox state.
				adapter.notifyDataSetChanged();

				// The tapped entry is appended whether the row was checked or unchecked.
				// selectedMap is then rebuilt around the same list.
				selectedNsrwqjxxs.add(nsrwqjxx);
				selectedMap = new SerialaizableMap();
				selectedMap.setNsrwqjxxArrayList(selectedNsrwqjxxs);
			}
		});
	}

	/**
	 * Converts the formatted amount to plain decimal text and formats it to two decimals again
	 * before adding the label.
	 */
	private void showTotal(String totalAmount) {
		String totalMoney = NumberUtils.toPlainString2(totalAmount);
		totalMoney = NumberUtils.formatTwoDecimals((Object) totalMoney);
		totalMoneyView.setText("合计：" + totalMoney + "元");
	}

	private void bindButtons() {
		confirmButton.setOnClickListener(this);
		// rightTextView comes from BaseActivity. onClick only acts on the confirm button id, so a
		// tap on this view does nothing there.
		rightTextView.setOnClickListener(this);
	}

	/**
	 * 构建查询项
	 */
	private void buildItems() {
		Collections.sort(allItems, new SkjnComparator());
		RequestMapBean mapBean = new RequestMapBean();
		mapBean.setParam(allItems);

		List<Map<String, Object>> param = mapBean.getParam();

		zsxmList = new ArrayList<Map<String, Object>>();

			/* 收集各条目的税种名称，供之后筛选用 */
			for (int j = 0; j < param.size(); j++) {
				// getIntExtra returns j when the intent has no "index" extra, so each item is
				// visited once. With the extra present, every pass reads the same item.
				int req = getIntent().getIntExtra("index", j);
				List<Nsrwqjxx.NsrwqjxxInfo> aaa = (List<Nsrwqjxx.NsrwqjxxInfo>) param.get(req).get("nsrwqjxxGrid");
				for (int m = 0; m < aaa.size(); m++) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("code", "" + j);
					item.put("text", aaa.get(m).getZsxmDm());
					zsxmList.add(item);
				}
			}

			// Removes later entries with the same text, scanning j from the end so removals do not
			// shift the indexes still to be checked. It only runs when there are more than two
			// entries.
			if (zsxmList.size() > 2) {
				for (int i = 0; i < zsxmList.size(); i++) {
					for (int j = zsxmList.size() - 1; j > i; j--) {
						if (zsxmList.get(i).get("text").equals(zsxmList.get(j).get("text"))) {
							zsxmList.remove(j);
						}
					}
				}
			}

		// Appends one false per allItems entry. These are the starting check states for the first
		// display.
		for (int i = 0; i < allItems.size(); i++) {
			checkedStates.add(false);
		}

		// 默认显示当前年份信息
		for (int i = 0; i < allItems.size(); i++) {
			String aaa = "" + allItems.get(i).get("ssqq");
			String bbb = aaa.substring(0, 4);

			if (bbb.equals(DateUtils.getToday().substring(0, 4))) {
				displayItems.add(allItems.get(i));
			}
		}

        //如果当前年份没有要缴款的信息,则显示非当前年份
        if(displayItems.size()<1){
            // Fallback when the current year has no rows. Other-year rows are shown instead, but
            // the tab highlight, tabIndex 2 and the filter button only follow when more than one
            // such row exists.
            for (int i = 0; i < allItems.size(); i++) {
                String aaa = "" + allItems.get(i).get("ssqq");
                String bbb = aaa.substring(0, 4);
                if(!bbb.equals(DateUtils.getToday().substring(0, 4))){
                    displayItems.add(allItems.get(i));
                }
            }
            if(displayItems.size()>1){
                currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));
        
                otherYearTab.setTextColor(getResources().getColor(R.color.T6));
                currentYearTab.setTextColor(getResources().getColor(R.color.T2));

                tabIndex = 2;
				showFilterButton();
            }
        }else{
			showFilterButton();
		}

		// Built after displayItems is final, so the flags line up with the rows drawn.
		enabledStates.clear();
		for (int i = 0; i < displayItems.size(); i++) {
			long a = DateUtils.parseDate(((Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx")).getJkqx()).getTime();

			if (serverTimeMillis > a) {
				enabledStates.add(false);
			} else {
				enabledStates.add(true);
			}
		}

        // Only a notice is shown. It is dismissed without closing the activity.
        if(displayItems.size() < 1){
            AnimDialogHelper.alertConfirmMessage(this,"暂无应缴纳税款信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                }
            });
        }
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the detail query. Type "1", or no type on a non-natural-person login, needs an
	 * nsrwqjxxGrid in the reply; without it showNoInfoError closes the screen. Every other reply
	 * goes to handleQueryResult.
	 */
	private void sendDetailRequest(Map<String, Object> params) {
		RemoteServiceInvoker.invokeService("D6666",
				params, new ServiceResponseHandler(
						SkjnJsfNewActivity.this) {
					@Override
					public void handleResult(Object obj) {
						if (!TextUtils.isEmpty(taxpayerType)) {
							if (taxpayerType.equals("1")) {
								if (((Map<String, Object>) obj).get("nsrwqjxxGrid") == null) {
									showNoInfoError();
								} else {
									handleQueryResult((Map<String, Object>) obj);
								}
							} else {
								handleQueryResult((Map<String, Object>) obj);
							}
						} else {
							if (GlobalVar.isZrr()) {
								handleQueryResult((Map<String, Object>) obj);
							} else {
								if (((Map<String, Object>) obj)
										.get("nsrwqjxxGrid") == null) {
									showNoInfoError();
								} else {
									handleQueryResult((Map<String, Object>) obj);
								}
							}
						}
					}

					@Override
					public void handleError(RemoteServiceInvokeError error,
											String errorMessage) {

						super.handleError(error, errorMessage);
					}
				});
	}

	/**
	 * An "error" key in the reply becomes a toast. Otherwise the first nsrxxGridlb row, if any,
	 * becomes nsrxxMap.
	 */
	protected void handleNsrxx(Map<String, Object> respMap) {
		AnimDialogHelper.dismiss();
		if (respMap.containsKey("error")) {
			String errorMsg = (String) respMap.get("error");
			toast(errorMsg);
			return;
		}
		if (respMap != null) {
			List<Map<String, Object>> nsrxxGrid = JSONUtils.getListValue(
					(Map<String, Object>) respMap.get("nsrxxGrid"),
					"nsrxxGridlb");
			if (nsrxxGrid != null && nsrxxGrid.size() > 0) {
				nsrxxMap = nsrxxGrid.get(0);
			}
		}
	}

	/**
	 * Dismisses the progress dialog first. An "error" key gives a toast and an empty reply gives
	 * the no-info dialog. Otherwise the grid key follows the taxpayer type, or the login kind when
	 * no type is given: ZrrWqjQsxxGrid for type "0" or natural persons, nsrwqjxxGrid for type "1"
	 * or units.
	 */
	protected void handleQueryResult(Map<String, Object> respMap) {
		AnimDialogHelper.dismiss();
		if (respMap.containsKey("error")) {
			String errorMsg = (String) respMap.get("error");
			toast(errorMsg);
			return;
		}
		if (respMap == null || respMap.size() == 0) {
			showNoInfoError();
			return;
		}

		if (!TextUtils.isEmpty(taxpayerType)) {
			if (taxpayerType.equals("0")) {
				Map zrrInfo = (Map) respMap.get("ZrrWqjQsxxGrid");
				if (zrrInfo != null) {
					parseGrid(zrrInfo, "ZrrWqjQsxxGridlb");
				}
			} else if (taxpayerType.equals("1")) {
				Map dwInfo = (Map) respMap.get("nsrwqjxxGrid");
				if (dwInfo != null) {
					parseGrid(dwInfo, "nsrwqjxxGridlb");
				}
			}
		} else {
			/**
			 * 判断是否自然人
			 */
			if (GlobalVar.isZrr()) {
				Map zrrInfo = (Map) respMap.get("ZrrWqjQsxxGrid");
				if (zrrInfo != null) {
					parseGrid(zrrInfo, "ZrrWqjQsxxGridlb");
				}
			} else {
				Map dwInfo = (Map) respMap.get("nsrwqjxxGrid");
				if (dwInfo != null) {
					parseGrid(dwInfo, "nsrwqjxxGridlb");
				}
			}
		}
	}

	/**
	 * The grid's list entry arrives either as an ArrayList or as a single map. A single map is
	 * wrapped in a one-element list, so parseInfoJson always receives a JSON array.
	 */
	private void parseGrid(Map<String, Object> apiBack, String key) {
		String nsrZrrJsonArr = JSONUtils.toJson(apiBack.get(key));
		if (apiBack.get(key).getClass().getName()
				.equals("java.util.ArrayList")) {
			parseInfoJson(nsrZrrJsonArr);
		} else {
			Map mapInfo = (Map) apiBack.get(key);
			List<Map> arrInfo = new ArrayList<>();
			arrInfo.add(mapInfo);
			nsrZrrJsonArr = JSONUtils.toJson(arrInfo);
			parseInfoJson(nsrZrrJsonArr);
		}
	}

	/**
	 * The dialog's only button finishes the activity, so this ends the screen when there is
	 * nothing to pay.
	 */
	private void showNoInfoError() {
		AnimDialogHelper.alertErrorMessage(
				SkjnJsfNewActivity.this,
				getString(R.string.skjn_non_jk_info_tip),
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						SkjnJsfNewActivity.this.finish();
					}
				});
	}

	/**
	 * Scans infoList in order and stops at the first entry whose deadline is earlier than
	 * serverTimeMillis. overdueFlag then stays true, and a red-prefixed warning is shown.
	 */
	private void checkOverdue() {
		for (Nsrwqjxx.NsrwqjxxInfo info : infoList) {
			long a = DateUtils.parseDate(info.getJkqx()).getTime();

			if (serverTimeMillis > a) {
				overdueFlag = true;
				break;
			} else {
				overdueFlag = false;
			}
		}

		if (overdueFlag) {
			SpannableString error = new SpannableString("您存在逾期未缴纳税款信息，请您前往主管税务机关进行处理！");
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
			// The span runs from character 0 to character 12 and covers only the opening clause of
			// the message.
			error.setSpan(redSpan, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AnimDialogHelper.alertColorErrorMessage(SkjnJsfNewActivity.this,
					error);
		}
	}

	/**
	 * With Constants.loggedIn set, only entries with zsxm code "30799" go on, collected into
	 * specialInfoList. Otherwise all entries go on, after an overdue warning check under a target
	 * code starting with "10004".
	 */
	private void parseInfoJson(String jsonStr) {
		if (jsonStr != null) {
			infoList = JSONUtils.parseList(jsonStr,
					Nsrwqjxx.NsrwqjxxInfo.class);

			if (infoList != null && infoList.size() > 0) {
				if (Constants.loggedIn) {
					for (Nsrwqjxx.NsrwqjxxInfo info : infoList) {
						if (info.getZsxmDm().equals("30799")) {
							specialInfoList.add(info);
						}
					}
					loadDictionary(specialInfoList);
				} else {
					if (AppSettings.getTargetCode().startsWith("10004")) {
						checkOverdue();
					}
					loadDictionary(infoList);
				}

			}
		}
	}

	/**
	 * Builds four dictionary requests, one per table, each carrying the codes found in the
	 * entries. The asynchronous reply is converted into a DmDictRootBean through JSON.
	 * applyDictionary runs only when both the reply and the bean are non-empty.
	 */
	private void loadDictionary(List<Nsrwqjxx.NsrwqjxxInfo> infoList) {
		if (infoList != null && infoList.size() > 0) {
			Map<String, Object> zsxmDm = new HashMap<>();
			Map<String, Object> zspmDm = new HashMap<>();
			Map<String, Object> sbfsDm = new HashMap<>();
			Map<String, Object> dzbzdszlDm = new HashMap<>();

			List<String> zsxmList = new ArrayList<>();
			List<String> zspmList = new ArrayList<>();
			List<String> sbfsList = new ArrayList<>();
			List<String> dzbzdszlList = new ArrayList<>();

			for (int i = 0; i < infoList.size(); i++) {
				Nsrwqjxx.NsrwqjxxInfo info = infoList.get(i);
				zsxmList.add(info.getZsxmDm());
				zspmList.add(info.getZspmDm());
				sbfsList.add(info.getSbfsDm());
				dzbzdszlList.add(info.getYzpzzlDm());
			}

			zsxmDm.put("zsxm_dm", zsxmList);
			zspmDm.put("zspm_dm", zspmList);
			sbfsDm.put("sbfs_dm", sbfsList);
			dzbzdszlDm.put("dzbzdszl_dm", dzbzdszlList);

			List<Map<String, Object>> zsxmDmRequestList = new ArrayList<>();
			zsxmDmRequestList.add(zsxmDm);
			RequestMapBean zsxmMap = new RequestMapBean();
			zsxmMap.setParam(zsxmDmRequestList);

			List<Map<String, Object>> zspmDmRequestList = new ArrayList<>();
			zspmDmRequestList.add(zspmDm);
			RequestMapBean zspmMap = new RequestMapBean();
			zspmMap.setParam(zspmDmRequestList);

			List<Map<String, Object>> sbfsDmRequestList = new ArrayList<>();
			sbfsDmRequestList.add(sbfsDm);
			RequestMapBean sbfsMap = new RequestMapBean();
			sbfsMap.setParam(sbfsDmRequestList);

			List<Map<String, Object>> dzbzdszlDmRequestList = new ArrayList<>();
			dzbzdszlDmRequestList.add(dzbzdszlDm);
			RequestMapBean dzbzdszlMap = new RequestMapBean();
			dzbzdszlMap.setParam(dzbzdszlDmRequestList);

			List<RequestMapBean> requestList = new ArrayList<>();
			// These table names also form the key suffixes matched in translateCodes, so the two
			// must stay the same.
			zsxmMap.setDname("dm_gy_zsxm");
			zspmMap.setDname("dm_gy_zspm");
			sbfsMap.setDname("dm_gy_sbfs");
			dzbzdszlMap.setDname("dm_gy_dzbzdszl");
			requestList.add(zsxmMap);
			requestList.add(zspmMap);
			requestList.add(sbfsMap);
			requestList.add(dzbzdszlMap);

			Map<String, Object> requestParam = new HashMap<>();
			requestParam.put("value", requestList);

			DMUtils.queryDictByMap(this, requestParam,
					new DMUtils.InitData() {
						@Override
						public void onResult(Object object) {
							Map<String, Object> result = (Map<String, Object>) object;
							if (result != null && result.size() > 0) {
								String s = JSONUtils.toJson(object);
								dictRoot = JSONUtils.parseBean(
										s, DmDictRootBean.class);
								if (dictRoot != null) {
									applyDictionary(infoList);
								}
							}
						}
					});
		}
	}

	/**
	 * 用字典翻译代码，按凭证号分组后生成列表数据
	 */
	private void applyDictionary(List<Nsrwqjxx.NsrwqjxxInfo> tempInfoList) {
		List<DmDictRootBean.DmResponseResult> dmList = dictRoot.getValue();
		translateCodes(tempInfoList, dmList);
		// The same list that loadDictionary translated is grouped here, either specialInfoList or
		// infoList depending on Constants.loggedIn.
		if (Constants.loggedIn) {
			groupInfos(specialInfoList);
		} else {
			groupInfos(infoList);
		}

		allItems.clear();

		// HashMap key order is unspecified. The order of allItems is only fixed later, by the sort
		// in buildItems.
		Set<String> keys = nsrwqjxxByYzpzxh.keySet();
		List<Long> dateList = new ArrayList<>();

		Object[] objs = keys.toArray();
		for (int i = 0; i < objs.length; i++) {
			// Reused per voucher, so it must be cleared before collecting that voucher's
			// deadlines.
			dateList.clear();

			Nsrwqjxx nsrwqjxx = nsrwqjxxByYzpzxh.get(objs[i].toString());

			List<Nsrwqjxx.NsrwqjxxInfo> list = nsrwqjxx
					.getNsrwqjxxGridlb();

			for (Nsrwqjxx.NsrwqjxxInfo info : list) {
				dateList.add(DateUtils.parseDate(info.getJkqx()).getTime());
			}

			// The row's deadline is the earliest one among the voucher's entries. Example: entries
			// due at 1000 ms and 500 ms give jkqx formatted from 500 ms.
			String jkqx = DateUtils.formatMillis(Collections.min(dateList));
			Map<String, Object> item = new HashMap<>();

			item.put("yzpzzl", nsrwqjxx.getYzpzzl());
			item.put("sbfs", nsrwqjxx.getSbfs());
			item.put("ssqq", nsrwqjxx.getSsqq());
			item.put("ssqz", nsrwqjxx.getSsqz());
			item.put("skssqq", nsrwqjxx.getSkssqq());
			item.put("skssqz", nsrwqjxx.getSkssqz());
			// The amounts are turned into plain decimal text and formatted to two places for
			// display. The raw numbers stay in the Nsrwqjxx object.
			item.put("qsje", NumberUtils.formatTwoDecimals((Object) NumberUtils
					.toPlainString2(String.valueOf(nsrwqjxx.getCountYbtse()))));
			item.put("znje", NumberUtils.formatTwoDecimals((Object) NumberUtils
					.toPlainString2(String.valueOf(nsrwqjxx.getCountZnj()))));
			item.put("jkqx", jkqx);
			item.put("yzpzmxxh", nsrwqjxx.getYzpzmxxh());
			item.put("zsuuid", nsrwqjxx.getZsuuid());
			item.put("nssbrq", nsrwqjxx.getNssbrq());
			item.put("Nsrwqjxx", nsrwqjxx);
			item.put("nsrwqjxxGrid", nsrwqjxx.getNsrwqjxxGridlb());
			item.put("yzpzxh", nsrwqjxx.getYzpzxh());
			item.put("skssswjgDm", nsrwqjxx.getSkssswjgDm());
			
			// A null or empty INPUT_PARAM keeps every voucher. Otherwise only the voucher whose
			// yzpzxh matches is kept.
			if(nsrwqjxx.getYzpzxh().equals(getIntent().getStringExtra(INPUT_PARAM))||getIntent().getStringExtra(INPUT_PARAM)==null||getIntent().getStringExtra(INPUT_PARAM).equals("")){
				allItems.add(item);
				
				// Under a target code starting with "10006", the check runs once for each kept
				// voucher, and each run scans every voucher kept so far.
				if (AppSettings.getTargetCode().startsWith("10006")) {
					checkPersonalIncomeTax();
				}
			}
		}

		buildItems();
	}

	// 2020年个人所得税关于是否享受优惠政策的判断提示功能
	private void checkPersonalIncomeTax() {
		if (allItems != null && allItems.size() > 0) {
			for (int i = 0; i < allItems.size(); i++) {
				Map<String,Object> item=allItems.get(i);
				if((item.get("yzpzzl")+"").equals("《定期定额纳税申报表》")){
			        String aaa = item.get("nssbrq").toString().substring(0, 4);
					String bbb = item.get("nssbrq").toString().substring(5, 7);
			        
					if (aaa.equals("2020")&&(!bbb.equals("01")||!bbb.equals("02")||!bbb.equals("03"))) {
						final List<Nsrwqjxx.NsrwqjxxInfo> list = (List<Nsrwqjxx.NsrwqjxxInfo>) item.get("nsrwqjxxGrid");
						
						if (list != null && list.size() > 0) {
							for (int j = 0; j < list.size(); j++) {
								final Nsrwqjxx.NsrwqjxxInfo info = list.get(j);
								// This compares with the translated name, because translateCodes
								// has already replaced the code with its text.
								if (info.getZsxmDm().equals("个人所得税")) {
									AnimDialogHelper
											.alertConfirmCancelMessage(
													SkjnJsfNewActivity.this,
													"根据有关政策规定，纳税人可将当期应纳的个人所得税，延迟到2021年1月征期内一并缴纳；如果确定享受该政策，请选择“享受该政策”；如果确实需要缴税，请选择“我要缴税",
													new AnimAlertDialog.OnAnimDialogClickListener() {
														@Override
														public void onClick(
																AnimAlertDialog dialog1) {
															AnimDialogHelper
                                                                    .dismiss();
															// Choosing "享受该政策" drops the entry from the
															// voucher's grid list. "我要缴款" opens the payment
															// reason dialog instead.
															list.remove(info);
														}
													},
													new AnimAlertDialog.OnAnimDialogClickListener() {
														@Override
														public void onClick(
                                                        AnimAlertDialog dialog) {
														// 提示选项
														AnimDialogHelper
																.dismiss();
														showPaymentReasonDialog();
														}
													})
													.setConfirmText("享受该政策")
													.setCancelText("我要缴款");
									// One prompt per row at most, even when several entries match.
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 缴税原因选项
	 */
	private void showPaymentReasonDialog() {
		// Shows the choices from R.array.jfyy with index 0 preselected. The choice is read into a
		// local variable only, and OK just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(com.zaldavan.gxydbs.R.drawable.dot_orange);
		builder.setTitle("缴税原因选项：");
		builder.setSingleChoiceItems(com.zaldavan.gxydbs.R.array.jfyy, 0,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
	            String reason = getResources().getStringArray(com.zaldavan.gxydbs.R.array.jfyy)[which];
            }
        });
		builder.setPositiveButton(" 确定 ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

		builder.create().show();
	}

	/**
	 * 将回传的信息中的代码转化为中文释义
	 */
	private void translateCodes(List<Nsrwqjxx.NsrwqjxxInfo> tempInfoList, List<DmDictRootBean.DmResponseResult> dmList) {
		// For each entry, builds lookup keys of the form code_tableName and compares them with
		// data code + "_" + dname for every dictionary row. On a match the code field is
		// overwritten with its text; for example sbfsDm "X" matches the key "X_dm_gy_sbfs". The
		// keys are computed before the loop, so a replacement text is never matched again.
		for (Nsrwqjxx.NsrwqjxxInfo info : tempInfoList) {
			String cxfsToFind = info.getSbfsDm() + "_dm_gy_sbfs";
			String yzpzzlToFind = info.getYzpzzlDm() + "_dm_gy_dzbzdszl";
			String zsxmToFind = info.getZsxmDm() + "_dm_gy_zsxm";
			String zspmToFind = info.getZspmDm() + "_dm_gy_zspm";

			for (DmDictRootBean.DmResponseResult result : dmList) {
				List<DmTableData> tableList = result.getData();
				for (DmTableData data : tableList) {
					String key = data.getCode() + "_" + result.getDname();
					if (cxfsToFind.equals(key)) {
						info.setSbfsDm(data.getText());
					}

					if (yzpzzlToFind.equals(key)) {
						info.setYzpzzlDm(data.getText());
					}

					if (zsxmToFind.equals(key)) {
						info.setZsxmDm(data.getText());
					}

					if (zspmToFind.equals(key)) {
						info.setZspmDm(data.getText());
					}
				}
			}
		}
	}

	/**
	 * 将欠税信息按凭证号分类
	 */
	private void groupInfos(List<Nsrwqjxx.NsrwqjxxInfo> tempInfoList) {
		for (Nsrwqjxx.NsrwqjxxInfo info : tempInfoList) {
			Nsrwqjxx nsrwqjxx = nsrwqjxxByYzpzxh.get(info.getYzpzxh());

			if (nsrwqjxx != null) {
				List<Nsrwqjxx.NsrwqjxxInfo> list = nsrwqjxx.getNsrwqjxxGridlb();
				if (list != null && list.size() > 0) {
					list.add(info);
				} else {
					list = new ArrayList<>();
					list.add(info);
				}
				fillNsrwqjxx(info, nsrwqjxx, list);
			} else {
				nsrwqjxx = new Nsrwqjxx();
				List<Nsrwqjxx.NsrwqjxxInfo> list = new ArrayList<>();
				list.add(info);
				fillNsrwqjxx(info, nsrwqjxx, list);
			}
		}
	}

	/**
	 * Copies the entry's fields onto the voucher, with dates via DateUtils.toDateString and
	 * amounts parsed from plain decimal text. It then stores the voucher under its yzpzxh,
	 * replacing any earlier mapping.
	 */
	private void fillNsrwqjxx(Nsrwqjxx.NsrwqjxxInfo info, Nsrwqjxx nsrwqjxx, List<Nsrwqjxx.NsrwqjxxInfo> list) {
		nsrwqjxx.setNsrwqjxxGridlb(list);
		nsrwqjxx.setYzpzxh(info.getYzpzxh());
		nsrwqjxx.setYjse(Double.parseDouble(NumberUtils
				.toPlainString2(String.valueOf(info.getYbtse()))));
		nsrwqjxx.setSbfs(info.getSbfsDm());
		nsrwqjxx.setSsqq(DateUtils.toDateString(info.getSkssqq()));
		nsrwqjxx.setSsqz(DateUtils.toDateString(info.getSkssqz()));
		nsrwqjxx.setYzpzzl(info.getYzpzzlDm());
		nsrwqjxx.setJkqx(DateUtils.toDateString(info.getJkqx()));
		nsrwqjxx.setYzpzmxxh(info.getYzpzmxxh());
		nsrwqjxx.setZsuuid(info.getZsuuid());
		nsrwqjxx.setSkssswjgDm(info.getSkssswjgDm());

		nsrwqjxx.setNssbrq(DateUtils.toDateString(info.getNssbrq()));

		nsrwqjxx.setZnjLrExt(Double.parseDouble(NumberUtils
				.toPlainString2(String.valueOf(info.getZnjLrExt()))));
		nsrwqjxxByYzpzxh.put(info.getYzpzxh(), nsrwqjxx);
	}

	@Override
	public void onClick(View v) {
		// Confirm needs at least one checked row, detected by scanning checkedStates for any true.
		if (v.getId() == R.id.btn_comfirm) {
			int emptyCheck = 1;
			for (int i = 0; i < checkedStates.size(); i++) {
				if (checkedStates.get(i)) {
					emptyCheck = 2;
				}
			}

			if (emptyCheck == 1) {
				toast("请选择要缴税费的欠税信息");
			} else {
				
				// Under a target code starting with "10004", overdue rows could not be checked, so
				// payment starts directly. Elsewhere, CGJKQXSFYXJK "N" forces an overdue check,
				// while "Y" or null goes straight to payment; any other value does nothing.
				if (AppSettings.getTargetCode().startsWith("10004")) {
					goToPay(selectedYzpzxhs, selectedZsuuids, selectedYzpzmxxhs, selectedKkjes);
				} else {
					String regionSetting = GlobalVar.getInstance().getXtcs().getCGJKQXSFYXJK();
					if (regionSetting != null) {
						if (regionSetting.equals("N")) {
							//判断逾期
							checkOverdueBeforePay();
						} else if (regionSetting.equals("Y")) {
							goToPay(selectedYzpzxhs, selectedZsuuids, selectedYzpzmxxhs, selectedKkjes);
						}
					} else {
						goToPay(selectedYzpzxhs, selectedZsuuids, selectedYzpzmxxhs, selectedKkjes);
					}
				}
			}
		}
	}

	/**
	 * 缴款前判断是否逾期
	 */
	private void checkOverdueBeforePay() {
		for (Nsrwqjxx info : selectedInfos) {
			long a = DateUtils.parseDate(info.getJkqx()).getTime();

			if (serverTimeMillis > a) {
				overdueFlag = true;
				break;
			} else {
				overdueFlag = false;
			}
		}

		if (overdueFlag) {
			AnimDialogHelper.alertErrorMessage(SkjnJsfNewActivity.this,
					getString(R.string.skjn_error_msg_tip));
			return;
		} else {
			goToPay(selectedYzpzxhs, selectedZsuuids, selectedYzpzmxxhs, selectedKkjes);
		}
	}

	/**
	 * 跳转到缴款界面
	 */
	private void goToPay(ArrayList<String> selectedYzpzxhs,
						 ArrayList<String> selectedZsuuids, ArrayList<String> selectedYzpzmxxhs,
						 ArrayList<String> selectedKkjes) {
		Intent intent = new Intent(SkjnJsfNewActivity.this,
				SkjnPayActivity.class);
		intent.putExtra("jfje", NumberUtils.formatTwoDecimals(totalTax));
		intent.putStringArrayListExtra("yzpzxhList", selectedYzpzxhs);
		intent.putStringArrayListExtra("zsuuidList", selectedZsuuids);
		intent.putStringArrayListExtra("yzpzmxxhList", selectedYzpzmxxhs);
		intent.putStringArrayListExtra("kkjeList", selectedKkjes);

		//将数据传递给下个界面
		intent.putExtra("yzpzmxxhGridlb", selectedMap);
		intent.putExtra("swjgDm", taxAuthorityCode);

		intent.putExtra("djxh_h5", djxh);

		//判断个人和企业
		if (taxpayerType != null || !TextUtils.isEmpty(taxpayerType)) {
			intent.putExtra("nsrlx_h5", taxpayerType);
			if (taxpayerType.equals("0") || taxpayerType.equals("1")) {
				intent.putExtra("nsrsbh_h5", taxpayerId);
				intent.putExtra("nsrmc_h5", taxpayerName);
			} else {
				intent.putExtra("nsrsbh_h5", nsrxxMap.get("nsrsbh") + "");
				intent.putExtra("nsrmc_h5", nsrxxMap.get("nsrmc") + "");
			}
		}

		// moduleId counts as absent when it is null, empty or the text "null".
		if (moduleId != null && !moduleId.equals("null") && !moduleId.equals("")) {
            intent.putExtra("gnmkId", moduleId);
            intent.putExtra("pzxh", getIntent().getStringExtra(INPUT_PARAM));
        }


		startActivity(intent);
		finish();
	}

	//显示筛选按钮
	private void showFilterButton(){
		filterButton = (ImageView) this.findViewById(R.id.my);
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setImageResource(R.drawable.shai_xuan);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SkjnJsfNewActivity.this, SkjnSxActivity.class);
				intent.putExtra("zsxm", (Serializable) zsxmList);
				startActivityForResult(intent, 1000);
			}
		});
	}

	/**
	 * 筛选界面返回时按筛选条件刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. The filter screen has to return 1000 together with a
		// "fusj" map holding zsxm, sksq, ssqq and ssqz.
		if (resultCode == 1000) {
			if (data != null) {

				// A new filter drops the whole selection, just as a tab switch does, and rebuilds
				// checkedStates to the size of allItems.
				checkedStates.clear();
				totalAmount = 0;
				totalMoneyView.setText("0.00");

				selectedKkjes.clear();
				selectedYzpzxhs.clear();
				selectedZsuuids.clear();
				selectedYzpzmxxhs.clear();
				selectedInfos.clear();
				selectedNsrwqjxxs.clear();

				for (int i = 0; i < allItems.size(); i++) {
					checkedStates.add(false);
				}

				Map<String, Object> param = (Map<String, Object>) data.getExtras().get("fusj");

				// No filter on either field: the active tab's year group is shown again,
				// unfiltered.
				if ((param.get("zsxm") + "").equals("全部") && (param.get("sksq") + "").equals("全部")) {

					if (tabIndex == 1) {
						otherYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
						currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));

						currentYearTab.setTextColor(getResources().getColor(R.color.T6));
						otherYearTab.setTextColor(getResources().getColor(R.color.T2));

						displayItems.clear();

						for (int i = 0; i < allItems.size(); i++) {
							String aaa = "" + allItems.get(i).get("ssqq");
							String bbb = aaa.substring(0, 4);
							if (bbb.equals(DateUtils.getToday().substring(0, 4))) {
								displayItems.add(allItems.get(i));
							}
						}

	
						enabledStates.clear();
						for (int i = 0; i < displayItems.size(); i++) {
							long a = DateUtils
									.parseDate(
											((Nsrwqjxx) displayItems.get(i)
													.get("Nsrwqjxx")).getJkqx())
									.getTime();

							if (serverTimeMillis > a) {
								enabledStates.add(false);
							} else {
								enabledStates.add(true);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
						otherYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));

						otherYearTab.setTextColor(getResources().getColor(R.color.T6));
						currentYearTab.setTextColor(getResources().getColor(R.color.T2));

						displayItems.clear();

						for (int i = 0; i < allItems.size(); i++) {
							String aaa = "" + allItems.get(i).get("ssqq");
							String bbb = aaa.substring(0, 4);
							if (!bbb.equals(DateUtils.getToday().substring(0, 4))) {
								displayItems.add(allItems.get(i));
							}
						}

		
						enabledStates.clear();
						for (int i = 0; i < displayItems.size(); i++) {
							long a = DateUtils
									.parseDate(
											((Nsrwqjxx) displayItems.get(i)
													.get("Nsrwqjxx")).getJkqx())
									.getTime();

							if (serverTimeMillis > a) {
								enabledStates.add(false);
							} else {
								enabledStates.add(true);
							}
						}
						adapter.notifyDataSetChanged();
					}
				} else if ((param.get("zsxm") + "").equals("全部") || (param.get("sksq") + "").equals("全部")) {

					//tab项切换
					//如果税款所属期为全部,按照当前tab项显示数据，
					//如果选择一个税款所属期,不管当前是哪个tab项，都会跳转到当前年或非当前年
					if ((param.get("sksq") + "").equals("全部")) {
						displayItems.clear();

						RequestMapBean mapBean = new RequestMapBean();
						mapBean.setParam(allItems);
						List<Map<String, Object>> param2 = mapBean
								.getParam();
						if (param2.size() > 0) {
							for (int i = 0; i < param2.size(); i++) {
								int req = getIntent().getIntExtra("index", i);
								List<Nsrwqjxx.NsrwqjxxInfo> aaa = (List<Nsrwqjxx.NsrwqjxxInfo>) param2.get(req)
										.get("nsrwqjxxGrid");
								for (int m = 0; m < aaa.size(); m++) {
									if (aaa.get(m).getZsxmDm()
											.equals("" + param.get("zsxm"))) {
										if (tabIndex == 1) {
											String bbb = "" + allItems.get(i).get("ssqq");
											if (bbb.substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
												displayItems.add(allItems.get(i));
											}
										} else {
											String bbb = "" + allItems.get(i).get("ssqq");
											if (!bbb.substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
												displayItems.add(allItems.get(i));
											}
										}
									}
								}
							}
						}
		
						// Removes later rows with the same yzpzxh, scanning j downward so the
						// indexes still to be checked stay valid.
						if (displayItems.size() > 1) {
							for (int i = 0; i < displayItems.size(); i++) {
								for (int j = displayItems.size() - 1; j > i; j--) {
									if (("" + displayItems.get(i).get("yzpzxh")).equals("" + displayItems.get(j).get("yzpzxh"))) {
										displayItems.remove(j);
									}
								}
							}
						}

						enabledStates.clear();
						for (int i = 0; i < displayItems.size(); i++) {
							long a = DateUtils.parseDate(
									((Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx")
									).getJkqx()).getTime();

							if (serverTimeMillis > a) {
								enabledStates.add(false);
							} else {
								enabledStates.add(true);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						//如果税类为全部,则显示选中tab项下拉框内选择的税款所属期当期的数据
						//如果按照税款所属期筛选时,选择的时间不在当前tab项内,则跳转到正确的tab项
						if ((param.get("sksq") + "").equals("税款所属期")) {
							displayItems.clear();
							if ((param.get("ssqq") + "").substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
								otherYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
								currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));

								currentYearTab.setTextColor(getResources().getColor(R.color.T6));
								otherYearTab.setTextColor(getResources().getColor(R.color.T2));
								tabIndex = 1;
							} else {
								currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
								otherYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));

								otherYearTab.setTextColor(getResources().getColor(R.color.T6));
								currentYearTab.setTextColor(getResources().getColor(R.color.T2));
								tabIndex = 2;
							}

							for (int i = 0; i < allItems.size(); i++) {
								String startDateStr = "" + allItems.get(i).get("ssqq");
								String endDateStr = "" + allItems.get(i).get("ssqz");
								String compareStartDateStr = "" + param.get("ssqq");
								String compareEndDateStr = "" + param.get("ssqz");

								boolean isOk1 = !DateUtils.isDateAfter(startDateStr, compareStartDateStr);
								boolean isOk2 = !DateUtils.isDateAfter(compareEndDateStr, endDateStr);

								if (isOk1 && isOk2) {
									displayItems.add(allItems.get(i));
								}
							}

							enabledStates.clear();
							for (int i = 0; i < displayItems.size(); i++) {
								long a = DateUtils.parseDate(((Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx")).getJkqx()).getTime();

								if (serverTimeMillis > a) {
									enabledStates.add(false);
								} else {
									enabledStates.add(true);
								}
							}
							adapter.notifyDataSetChanged();
						} else {//按照具体月份筛选时,选择的时间不在当前tab项内,则跳转到正确的tab项
							if (("" + param.get("ssqq")).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
								otherYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
								currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));

								currentYearTab.setTextColor(getResources().getColor(R.color.T6));
								otherYearTab.setTextColor(getResources().getColor(R.color.T2));
								tabIndex = 1;
							} else {
								currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
								otherYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));

								otherYearTab.setTextColor(getResources().getColor(R.color.T6));
								currentYearTab.setTextColor(getResources().getColor(R.color.T2));
								tabIndex = 2;
							}

							displayItems.clear();

							for (int i = 0; i < allItems.size(); i++) {
								if (("" + param.get("ssqq")).substring(0, 7).equals(("" + allItems.get(i).get("nssbrq")).substring(0, 7))) {
									displayItems.add(allItems.get(i));
								}
							}

							enabledStates.clear();
							for (int i = 0; i < displayItems.size(); i++) {
								long a = DateUtils.parseDate(((Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx")).getJkqx()).getTime();

								if (serverTimeMillis > a) {
									enabledStates.add(false);
								} else {
									enabledStates.add(true);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					displayItems.clear();
					if (("" + param.get("ssqq")).substring(0, 4).equals(DateUtils.getToday().substring(0, 4))) {
						otherYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
						currentYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_left));

						currentYearTab.setTextColor(getResources().getColor(R.color.T6));
						otherYearTab.setTextColor(getResources().getColor(R.color.T2));
						tabIndex = 1;
					} else {
						currentYearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
						otherYearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bg_right));

						otherYearTab.setTextColor(getResources().getColor(R.color.T6));
						currentYearTab.setTextColor(getResources().getColor(R.color.T2));
						tabIndex = 2;
					}

					RequestMapBean mapBean = new RequestMapBean();
					mapBean.setParam(allItems);

					List<Map<String, Object>> param2 = mapBean.getParam();
					if (param2.size() > 0) {
						for (int i = 0; i < param2.size(); i++) {
							if (("" + param.get("sksq")).equals("税款所属期")) {
								String startDateStr = "" + allItems.get(i).get("ssqq");
								String endDateStr = "" + allItems.get(i).get("ssqz");
								String compareStartDateStr = "" + param.get("ssqq");
								String compareEndDateStr = "" + param.get("ssqz");

								boolean isOk1 = !DateUtils.isDateAfter(startDateStr, compareStartDateStr);
								boolean isOk2 = !DateUtils.isDateAfter(compareEndDateStr, endDateStr);

								if (isOk1 && isOk2) {
									int req = getIntent().getIntExtra("index", i);
									List<Nsrwqjxx.NsrwqjxxInfo> aaa = (List<Nsrwqjxx.NsrwqjxxInfo>) param2.get(req).get("nsrwqjxxGrid");
									for (int m = 0; m < aaa.size(); m++) {
										if (aaa.get(m).getZsxmDm().equals("" + param.get("zsxm"))) {
											displayItems.add(allItems.get(i));
										}
									}
								}
							} else if (("" + param.get("ssqq")).substring(0, 7).equals(("" + allItems.get(i).get("nssbrq")).substring(0, 7))) {
								int req = getIntent().getIntExtra("index", i);
								List<Nsrwqjxx.NsrwqjxxInfo> aaa = (List<Nsrwqjxx.NsrwqjxxInfo>) param2.get(req).get("nsrwqjxxGrid");
								for (int m = 0; m < aaa.size(); m++) {
									if (aaa.get(m).getZsxmDm().equals("" + param.get("zsxm"))) {
										displayItems.add(allItems.get(i));
									}
								}
							}
						}
					}

					// A voucher with several matching entries was added several times above, so
					// duplicates by yzpzxh are removed before the states are rebuilt.
					for (int i = 0; i < displayItems.size(); i++) {
						for (int j = displayItems.size() - 1; j > i; j--) {
							if (("" + displayItems.get(i).get("yzpzxh")).equals("" + displayItems.get(j).get("yzpzxh"))) {
								displayItems.remove(j);
							}
						}
					}

					enabledStates.clear();

					for (int i = 0; i < displayItems.size(); i++) {
						long a = DateUtils.parseDate(((Nsrwqjxx) displayItems.get(i).get("Nsrwqjxx")).getJkqx()).getTime();

						if (serverTimeMillis > a) {
							enabledStates.add(false);
						} else {
							enabledStates.add(true);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
