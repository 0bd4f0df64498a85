/*
 * Fills in and checks a land value-added tax declaration form whose detail rows live in the static
 * fczmxx list. Creating the view resets that list and loads taxpayer data, dictionary codes,
 * earlier declarations and land projects. It then waits for the server date, which sets the
 * declaration date and a tax period and triggers a query for the items that period allows. Items
 * with no matching earlier declaration become prefilled rows; the adapter creates row objects
 * lazily when getView reaches position currentIndex - 1, steered by itemCount, needAppend and
 * isLoading. Row edits recompute that row's amounts and the page totals, and the generate button
 * validates rows before copying header values into the static formData and opening
 * MenuOneSbjk_YhssbYLFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb1;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.yhssb.MenuOneSbjk_YhssbYLFragment;
import com.zaldavan.gxydbs.module.bsfw.yhssb.jydiolog;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.fdxsdiolog;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 土地增值税纳税申报表（一）
 */
public class Tdzzsnssbb1Fragment extends BaseFragment {
    /**
     * Set from the first text returned by the dm_gy_hy lookup in showHouseSubjectDialog; the
     * generate button requires it to contain "房地产", and it stays null until that lookup answers.
     */
    String propertyType;
    View rootView;

    // 区间类型 周期标签
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView sbrqTextView;//申报日期
    /**
     * The month, season, year and other tabs: initClick highlights one of them and passes 0 to 3
     * to setPeriodType.
     */
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout monthLayout;//月的布局
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView monthTextView;//月的字符串
    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout seasonLayout;//季度的布局
    @ViewInject(R.id.tv_sfsb_season)
    private TextView seasonTextView;//季度的字符串
    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout yearLayout;
    @ViewInject(R.id.tv_sfsb_year)
    private TextView yearTextView;
    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout otherLayout;
    @ViewInject(R.id.tv_sfsb_other)
    private TextView otherTextView;
    /**
     * Any setText on periodEndTextView fires the watcher registered in bindListeners, which runs
     * queryDeclaredItems again.
     */
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView periodStartTextView;//税款起期
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView periodEndTextView;//税款止期
    /**
     * refreshList sets this list's height to the summed height of all its rows instead of letting
     * it scroll on its own.
     */
    @ViewInject(R.id.lv_fczm)
    private ListView fczmListView;//房地产证明列表
    @ViewInject(R.id.tv_xmbh)
    private TextView xmbhTextView;//项目编号
    @ViewInject(R.id.tv_xmmc)
    private TextView xmmcTextView;//项目名称
    @ViewInject(R.id.tv_xmdz)
    private TextView xmdzTextView;//项目地址
    @ViewInject(R.id.tv_yssrhj)
    private TextView yssrTotalTextView;//预收收入合计
    @ViewInject(R.id.tv_bqyjsehj)
    private TextView taxTotalTextView; //本期应缴税额合计
	@ViewInject(R.id.ll_zjfczmxx)
	private LinearLayout zjfczmxxLayout;//追加房产证明信息
	@ViewInject(R.id.btn_create)
	private Button createButton;//生成
    @ViewInject(R.id.id_scrollview)
    private ScrollView scrollView;
    /**
     * initHelpButton replaces this injected view with the host activity's icon from getmMy().
     */
    @ViewInject(R.id.sv)
    private ImageView helpImageView;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Server date from DateUtils.getServerDate; it is shown as the declaration date and is the
     * base that setPeriodType passes to updatePeriod.
     */
    private String currentTime;
    TdxxDiolog landDialog; //选择土地信息弹框
    /**
     * getCount returns this value, so it decides how many rows are drawn whatever the size of
     * fczmxx.
     */
    int itemCount = 1; //房产明细列表显示的行数
    /**
     * One-based row number that getView appends a model object for next; after n appends it equals
     * n + 1.
     */
    int currentIndex = 1; //下一个需要追加数据的行号
    /**
     * When false, getView appends nothing, which lets a delete rebuild the list without adding a
     * row.
     */
    Boolean needAppend = true; //是否需要为新显示的行追加数据
    /**
     * Replaced by each queryLandInfo response and offered by TdxxDiolog when the project number is
     * tapped.
     */
    List<Map<String, Object>> landList = new ArrayList<>();//土地信息
	/**
	 * Both lists receive the same server items in queryDeclaredItems; the rows and type names come
	 * from unreportedItems, while pendingItems is searched for the sl1 rate of a chosen type.
	 */
	List<Map<String, Object>> unreportedItems = new ArrayList<>();  //未申报过的土地增值税
	List<Map<String, Object>> pendingItems = new ArrayList<>();  //可以申报的土地增值税
    /**
     * The sbxxGridlb entries of the latest queryDeclaredItems response, each with at least zspmDm
     * and sl1.
     */
    List<Map<String, Object>> serverItems = new ArrayList<>();   //查询到的申报队列
    List<Map<String, Object>> declaredItems = new ArrayList<>();//所有可以申报的税种
	/**
	 * Display names of unreportedItems, translated through taxItems; an empty list stops the row
	 * type dialog from opening.
	 */
	List<String> unreportedNames = new ArrayList<>();  //未申报过的土地增值税名称
	List<String> pendingNames = new ArrayList<>();  //可以申报的土地增值税名称
    /**
     * One map per earlier declaration with keys zspm, skssqq and skssqz, appended by
     * queryReportedItems.
     */
    List<Map<String, String>> reportedItems = new ArrayList<>();//所有已申报的税种
    Boolean hasData = false;
	/**
	 * True only around the refreshList calls in queryDeclaredItems and resetForm; getView prefills
	 * a new row from unreportedItems only while it is true.
	 */
	Boolean isLoading =false;
	Boolean taxTypeConfirmed = true;
	/**
	 * Set true when the server returned items but each one matched an earlier declaration; the
	 * generate button then refuses to continue.
	 */
	Boolean alreadyReported = false;
	/**
	 * Scratch flag for one server item in queryDeclaredItems, set to 1 on a match and reset to 0
	 * before the next item.
	 */
	int matchFlag = 0;
    /**
     * Rebuilt on each dm_gy_zszm lookup and handed to fdxsdiolog as names and code/name pairs.
     */
    private List<String> houseSubjectNames;//所有的房地产科目名称
    private List<CxdmBean> houseSubjects;//所有的房地产科目数据
	/**
	 * Code/name pairs appended by loadTaxItems; switchdm and switchnr translate between code and
	 * name through this list.
	 */
	List<CxdmBean> taxItems = new ArrayList<>();//征收品目码表
    List<String> taxItemNames = new ArrayList<>();//征收品目名称
    jydiolog validateDialog; //校验结果弹框
    /**
     * Read from GlobalVar before any query, because the request bodies are built from its djxh,
     * nsrsbh and hyDm.
     */
    Nsrdjxx taxpayerInfo;//纳税人信息
    /**
     * 0 month, 1 season, 2 year, 3 other; the field default 0 is used until a tab is chosen.
     */
    int periodType; //周期类型

	//房产列表
    public static ArrayList<TdzzsFczmxx> fczmxx = new ArrayList<>();

    // all data of the current bill
    public static FormData formData = new FormData();
    //房地产类型科目弹框
    fdxsdiolog selectDialog;
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
		rootView= inflater.inflate(R.layout.fragment_menuone_sbjk_tdzzsnssbb1, null);
		// fczmxx is static, so it is emptied here so that rows from an earlier instance do not
		// show up in this form.
		fczmxx = new ArrayList<TdzzsFczmxx>();

        // Injection has to come before initData, which reads the injected views and sets listeners
        // on them.
        ViewUtils.inject(this, rootView);//注入view和事件
        // The title comes from the launching intent's "title" extra.
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        //加载数据
        initData();
        // Starts the scroll view at the top once the layout has been filled.
        scrollView.smoothScrollTo(0,0);
		return rootView;
	}
    /**
     * 初始化数据
     */
    private void initData() {
        // Runs first because loadDictionaries and queryLandInfo build their requests from
        // taxpayerInfo.
        loadTaxpayer();//初始化纳税人信息
        loadDictionaries();//查询征收品目、行业及已申报记录
        bindListeners();//初始化监听事件
        this.initHelpButton();//加载界面帮助
        // With itemCount 1, needAppend true and isLoading false, this draws one blank row and
        // appends one empty model object.
        refreshList();//刷新房产列表
        this.queryLandInfo();//查询土地信息，是土地的编号、名称、地址
        //获取系统时间
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String currentDate) {
                currentTime = currentDate;
                sbrqTextView.setText(currentTime);//设置申报日期
                taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
                // The alert closes the activity only when it is confirmed, so the period update
                // and query below still run.
                if (!GlobalVar.getInstance().isLogin()) {
                    alert("请重新登陆.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    });
                }
                //获取展示周期
                updatePeriod(currentTime);
                //通过时间查询申报数据
                queryDeclaredItems();
            }
        });
    }

    /**
     * 更新页头周期标签
     */
    private void updatePeriod(String date) {
        // The range is built around the month before the given date, not the month of the date
        // itself.
        date = DateUtils.addDate(date, Calendar.MONTH, -1);
        // period[0] is the start and period[1] the end, both put on screen in the format DateUtils
        // returns.
        String[] period = DateUtils.getQuarterRange(date, periodType);
        periodStartTextView.setText(period[0]);
        periodEndTextView.setText(period[1]);
    }
    /**
     * 注册监听事件
     */
    private void bindListeners() {
        //税款止期变化后重新查询
        this.periodEndTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The response handler only appends to these lists, so they are replaced first;
                // otherwise items from the previous period would pile up with the new ones.
                unreportedItems = new ArrayList<>();
                pendingItems = new ArrayList<>();
                queryDeclaredItems();
            }
        });
        // Opens the land dialog over landList; a chosen row supplies project number, name and
        // address at indexes 0, 1 and 2.
        this.xmbhTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landDialog = new TdxxDiolog(mActivity, "土地信息", landList, new TdxxDiolog.OnListener() {
                    @Override
                    public void onItemSelected(int row, List<String> items) {
                        //指定选中的行
                        xmbhTextView.setText(items.get(0));
                        xmmcTextView.setText(items.get(1));
                        xmdzTextView.setText(items.get(2));
                        landDialog.dismiss();
                        // The choice is applied even when nothing is left to declare; the toast
                        // only warns.
                        if (unreportedItems.size() == 0) {
                            toast("已经重复申报");
                        }
                    }
                });
                landDialog.show();
            }
        });
        this.zjfczmxxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one blank row: isLoading false makes getView build an empty model object
                // instead of copying an unreported item, and needAppend true lets it append.
                needAppend = true;
                // Example: with one row, currentIndex is 2; itemCount becomes 2, and the height
                // pass in refreshList calls getView(1), which appends the second object and moves
                // currentIndex to 3.
                itemCount += 1;
                isLoading = false;
                refreshList(); //刷新房产证明列表
            }
        });
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two flags from queryDeclaredItems are checked before any row validation.
                if (alreadyReported) {
                    toast("已经重复申报");
                    return;
                }
                if (!taxTypeConfirmed) {
                    toast("没有税费种认定信息，无法申报");
                    return;
                }
                // hint collects form-level problems and itemList per-row problems; either one
                // being non-empty opens the check dialog instead of submitting.
                String hint = "";
                List<String> itemList = new ArrayList<>();
                if (xmbhTextView.getText().toString().equals("")) {
                    hint = hint + "项目编号\n";
                }
                // Adds a message when the industry name from the dm_gy_hy lookup does not contain
                // "房地产".
                if (!propertyType.contains("房地产")) {
                    hint = hint + "土地增值税";
                }
                // Each row message starts with the zero-based row index, for example "0房产类型没有填写"
                // when row 0 has no type.
                for (int i = 0; i < fczmxx.size(); i++) {
                    String origin = i + "";

                    if (fczmxx.get(i).getOwnerName().equals("")) {
                        origin += "房产类型没有填写";
                    }
                    // A negative payable amount means the earlier overpaid tax exceeds the tax
                    // due, and the row is flagged.
                    if (Double.valueOf(fczmxx.get(i).getPrice()) < 0) {
                        origin += "   前期多缴税额不能大于应纳税额";
                    }

                    // The row is listed only when some text was added after its index prefix.
                    if (!origin.equals(i + "")) {
                        itemList.add(origin);
                    }
                    // Compares each row's type name with every later row and records each
                    // duplicated name once; two blank types match, but hint.contains("") is always
                    // true, so blanks add no message.
                    for (int j = i + 1; j < fczmxx.size(); j++) {
                        if (fczmxx.get(i).getOwnerName().equals(fczmxx.get(j).getOwnerName())) {
                            if (!hint.contains(fczmxx.get(i).getOwnerName())) {
                                hint = hint + fczmxx.get(i).getOwnerName() + "存在重复申报";
                            }
                        }
                    }
                }
                // Submits only when neither list holds anything.
                if (hint.equals("") && itemList.size() <= 0) {
                    submitForm();
                } else {
                    validateDialog = new jydiolog(mActivity, "土地增值税纳税申报表（一）校验", hint, itemList);
                    validateDialog.show();
                }
            }
        });
    }

    /**
     * 加載信息
     */
    private void loadTaxpayer() {
        // Reads the logged-in taxpayer record from the global store.
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
    }

    /**
     * 通过税款所属期、登记序号、纳税人识别号查询土地增值税申报队列
     */
    private void queryDeclaredItems() {
        // The request is an XML string sent under key "s", with the displayed period start and end
        // copied as they are shown.
        Map<String, Object> map = new HashMap<>();
        String s = "<sbTdzzscxVO> <djxh>" + taxpayerInfo.getDjxh() + "</djxh>" +
                "<skssqq>" + periodStartTextView.getText().toString() + "</skssqq>" +
                "<skssqz>" + periodEndTextView.getText().toString() + "</skssqz>" +
                "<sbsxDm1/>" +
                "<yzpzzlDm/>" +
                "<nsrsbh>" + taxpayerInfo.getNsrsbh() + "</nsrsbh>" +
                "<sybzDm/>" +
                "<sybh/> " +
                "<zsxmDm/>" +
                "<zspmDm/>" +
                "<sjgsdq/>" +
                "</sbTdzzscxVO>";
        map.put("s", s);
        map.put("tranId", "SWZJ.HXZG.SB.FDCKFZRJCSJ");
        // The progress dialog is closed at the start of handleResult.
        AnimDialogHelper.alertProgressMessage(mActivity);

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();//忙等的展示框
                // The result is converted to JSON and parsed back to a Map; a missing sbxxGrid
                // means the period has no items, and the form is reset.
                final Map<String, Object> rowList = (Map) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result)).get("sbxxGrid");

                if (rowList == null) {
                    //没有申报过
                    resetForm();
                } else {
                    // Both fields are filled from the same sbxxGridlb list.
                    serverItems = JSONUtils.getListValue(rowList, "sbxxGridlb");//获取该填写的纳税
                    declaredItems = JSONUtils.getListValue(rowList, "sbxxGridlb");
                    unreportedNames = new ArrayList<>();
                    pendingNames = new ArrayList<>();
                    // An item counts as declared when an entry in reportedItems has the same
                    // zspmDm and the same start and end dates; displayed dates drop "/" and stored
                    // dates drop "-", so yyyy/MM/dd and yyyy-MM-dd forms compare equal.
                    for (int i = 0; i < serverItems.size(); i++) {
                        // reportedItems is filled by queryReportedItems's own asynchronous call,
                        // so only the records that have already arrived are checked here.
                        String zpzlDm = (String) serverItems.get(i).get("zspmDm");//征收品目代码
                        //匹配是否申报过

                        for (int j = 0; j < reportedItems.size(); j++) {
                            //之前申报过的
                            if (zpzlDm.equals(reportedItems.get(j).get("zspm")) && periodStartTextView.getText().toString().replace("/", "").equals(reportedItems.get(j).get("skssqq").replace("-", "")) && periodEndTextView.getText().toString().replace("/", "").equals(reportedItems.get(j).get("skssqz").replace("-", ""))) {
                                matchFlag = 1;
                                break;

                            }
                        }
                        //如果没有申报过
                        if (matchFlag == 0) {
                            // The same item goes into both lists; pendingItems is not cleared by
                            // resetForm.
                            unreportedItems.add(serverItems.get(i));
                            pendingItems.add(serverItems.get(i));
                        }
                        matchFlag = 0;
                    }
                    // switchdm returns "" for a code missing from taxItems, for example when
                    // loadTaxItems has not answered yet.
                    for (int i = 0; i < unreportedItems.size(); i++) {
                        unreportedNames.add(switchdm((String) unreportedItems.get(i).get("zspmDm"), taxItems));
                    }
                    if (unreportedItems.size() == 0) {
                        alreadyReported = true;
                    } else {
                        // A successful query with items to declare clears any earlier "already
                        // declared" state.
                        taxTypeConfirmed = true;
                        alreadyReported = false;
                    }

                    if (unreportedItems.size() > 0) {
                        // Example: two unreported items make itemCount 2; during refreshList's
                        // height pass getView(0) and getView(1) run while isLoading is true and
                        // build rows carrying each item's name and sl1 rate.
                        itemCount = unreportedItems.size();
                        currentIndex = 1;
                        needAppend = true;
                        fczmxx = new ArrayList<>();
                        // isLoading has to be true during refreshList, because
                        // setListViewHeightBasedOnChildren calls getView synchronously and that is
                        // when the rows are first created.
                        isLoading = true;
                        refreshList();
                        isLoading = false;

                    } else {
                        resetForm();
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String expMsg) {
                // Clears the flags and falls back to a single blank row before the base handler
                // reports the error.
                taxTypeConfirmed = false;
                alreadyReported = false;
                resetForm();
                super.handleError(error, expMsg);
            }
        });

    }

    /**
     * 查询土地的信息
     */
    private void queryLandInfo() {
        Map<String, Object> map = new HashMap<>();
        // Only the taxpayer's djxh is sent.
        String s = "<djxh>" + taxpayerInfo.getDjxh() + "</djxh>";
        map.put("s", s);
        map.put("tranId", "SWZJ.HXZG.DJ.QUERYTDZZSXMXXBYDJXHANDTDZZSXMBH");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // A missing tdzzsxmAllxxGrid leaves landList as it was and shows a toast.
                Map<String, Object> rowList = (Map) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result)).get("tdzzsxmAllxxGrid");
                if (rowList == null) {
                    toast("没有查询到土地信息");
                    return;
                }
                landList = JSONUtils.getListValue(rowList, "DJTdzzsxmAllxxGridlb");
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String expMsg) {
                toast("请求数据失败，请稍后重试");
                super.handleError(error, expMsg);
            }
        });
    }

    private void initHelpButton() {
        // The help icon belongs to the host activity, which is why onHiddenChanged has to hide it
        // again.
        helpImageView = mActivity.getmMy();
        helpImageView.setVisibility(View.VISIBLE);
        helpImageView.setImageResource(R.drawable.wen_hao);
        // Opens YwsmFragment with GNID taken from the launching intent's "id" extra.
        helpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID",
                        getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Keeps the shared activity icon visible only while this fragment is shown.
        super.onHiddenChanged(hidden);
        if (hidden) {
            helpImageView.setVisibility(View.GONE);
        } else {
            helpImageView.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.ll_sfsb_Month, R.id.ll_sfsb_season, R.id.ll_sfsb_year, R.id.tv_sfsb_skqq, R.id.ll_sfsb_other})
    public void initClick(View view) {
        // Each tab case gives its own tab the T6 text color and the others T2 on a transparent
        // background, then changes the period type, which also queries again.
        switch (view.getId()) {
            case R.id.ll_sfsb_Month:
                // The first and last tabs use the radius_bg_left and radius_bg_right drawables;
                // the middle tabs use the B1 color.
                Drawable drawable1 = mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                monthLayout.setBackgroundDrawable(drawable1);
                monthTextView.setTextColor(getResources().getColor(R.color.T6));

                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                seasonTextView.setTextColor(getResources().getColor(R.color.T2));
                yearTextView.setTextColor(getResources().getColor(R.color.T2));
                otherTextView.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(0);
                break;
            case R.id.ll_sfsb_season:
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                seasonTextView.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                monthTextView.setTextColor(getResources().getColor(R.color.T2));
                yearTextView.setTextColor(getResources().getColor(R.color.T2));
                otherTextView.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(1);
                break;
            case R.id.ll_sfsb_year:
                yearLayout.setBackgroundColor(getResources().getColor(R.color.B1));
                yearTextView.setTextColor(getResources().getColor(R.color.T6));
                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                otherLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                monthTextView.setTextColor(getResources().getColor(R.color.T2));
                seasonTextView.setTextColor(getResources().getColor(R.color.T2));
                otherTextView.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(2);
                break;
            case R.id.ll_sfsb_other:
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                otherLayout.setBackgroundDrawable(drawable);
                otherTextView.setTextColor(getResources().getColor(R.color.T6));

                monthLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                yearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                seasonLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                monthTextView.setTextColor(getResources().getColor(R.color.T2));
                seasonTextView.setTextColor(getResources().getColor(R.color.T2));
                yearTextView.setTextColor(getResources().getColor(R.color.T2));
                setPeriodType(3);
                break;
            // Tapping the start date opens a picker instead of changing the period type.
            case R.id.tv_sfsb_skqq:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * 设置周期
     *
     * @param type 月：0、季度：1、年：2、其他：3
     */
    private void setPeriodType(int type) {
        // updatePeriod starts from currentTime, the server date, not from a date picked earlier.
        periodType = type;
        updatePeriod(currentTime);
        queryDeclaredItems();//通过周期查新队列里面的数据
    }

    private void showDatePicker() {
        // The picked date goes straight to getPeriodRange with the current periodType, without the
        // one-month shift that updatePeriod applies.
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String currentDate) {
                String[] period = DateUtils.getPeriodRange(currentDate, periodType);
                periodStartTextView.setText(period[0]);
                periodEndTextView.setText(period[1]);
                queryDeclaredItems();
            }
        });
    }

    // 更新房产明细的视图
    private void refreshList() {
        // A new adapter each time makes the list rebuild every row from fczmxx.
        fczmListView.setFocusable(false);
        fczmListView.setAdapter(new myAdapter());
        // This measuring pass calls getView for every position, so it also creates any row objects
        // still missing.
        setListViewHeightBasedOnChildren(fczmListView);
    }

    /*
     * 设置ListView的实际高度
     * */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        // Without an adapter there is nothing to measure and the height is left alone.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Each row is inflated and measured with spec 0, which is MeasureSpec.UNSPECIFIED, so it
        // reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 200 px with a 2 px divider give 3 * 200 + 2 * (3 - 1) = 604 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    //查询码表：房产子目时弹出选择框，行业时记录行业名称
    private void showHouseSubjectDialog(final String tabName, final String zlmsDm, String cs, final TextView zessTextView, final int index) {
        //列表内容
        List<String> result = new ArrayList<>();
        // The single lookup value is wrapped in a list under the column name cs, and that map in a
        // list, inside one RequestMapBean for table tabName.
        result.add(zlmsDm);

        List<Map<String, Object>> list = new ArrayList<>();
        RequestMapBean requestMapBean = new RequestMapBean();
        Map<String, Object> map = new HashMap<>();
        map.put(cs, result);
        list.add(map);
        requestMapBean.setParam(list);
        requestMapBean.setDname(tabName);
        List<RequestMapBean> requestMapBeanList = new ArrayList<>();
        requestMapBeanList.add(requestMapBean);
        // The backend takes a list of request beans under "value"; only one is sent here.
        Map<String, Object> param = new HashMap<>();
        param.put("value", requestMapBeanList);

        DMUtils.queryDictByMap(getActivity(), param, new DMUtils.InitData() {

            @Override
            public void onResult(Object result) {
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // An empty or missing result returns without a message.
                if (resultMap == null || resultMap.size() <= 0) {
                    return;
                }
                // With one request bean sent, the first entry of "value" holds its data.
                ArrayList<Map<String, Object>> resultList = (ArrayList<Map<String, Object>>) JSONUtils.parseMap(JSONUtils.toJson(resultMap)).get("value");
                //通过自定义名称获得返回数据
                ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) resultList.get(0).get("data");
                // This toast also appears when the dm_gy_hy lookup returns nothing, and
                // propertyType then stays unset.
                if (data.size() == 0) {
                    toast("没有房产子目数据");
                    return;
                }
                //具体子目列表的选择
                if (tabName.equals("dm_gy_zszm")) {
                    // The name list and the code/name list are rebuilt in the same order for each
                    // query.
                    houseSubjects = new ArrayList<>();
                    houseSubjectNames = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        houseSubjectNames.add((String) data.get(i).get("text"));
                        CxdmBean cxdmBean = new CxdmBean();
                        cxdmBean.setCxDm((String) data.get(i).get("code"));
                        cxdmBean.setCxNr((String) data.get(i).get("text"));
                        houseSubjects.add(cxdmBean);
                    }
                    selectDialog = new fdxsdiolog(mActivity, "房产子目", houseSubjectNames, houseSubjects, new fdxsdiolog.OnListener() {
                        @Override
                        public void onItemSelected(String itemName, String itemValue) {
                            // zessTextView is null for the industry lookup, but that path never
                            // reaches this dialog.
                            if (zessTextView != null) {
                                zessTextView.setText(itemName);
                            }
                            // The chosen code is stored with setLocation and its name with
                            // setSerial on the row at index.
                            fczmxx.get(index).setLocation(itemValue);
                            fczmxx.get(index).setSerial(itemName);
                            selectDialog.dismiss();

                        }
                    });
                    selectDialog.show();
                } else {
                    // Any table other than dm_gy_zszm is taken as the industry lookup, and only
                    // its first result is kept.
                    propertyType = (String) data.get(0).get("text");
                }
            }
        });
    }

    /**
     * Totals are summed over the model list, not over the views, so rows that have not been drawn
     * still count.
     */
    private void updateTotals() {
        Double ysTotal = 0.00;
        Double ySeTotal = 0.00;
        // Example: rows with area 100.00 and 50.50 and price 5.00 and 2.53 show totals 150.50 and
        // 7.53.
        for (int i = 0; i < fczmxx.size(); i++) {
			String area = fczmxx.get(i).getArea().toString();//预收收入
			String price = fczmxx.get(i).getPrice().toString();//本期应缴纳
            Double yss = Double.valueOf(area);
            Double yse = Double.valueOf(price);
            ysTotal += yss;
            ySeTotal += yse;
        }
        yssrTotalTextView.setText(NumberUtils.formatTwoDecimals(ysTotal));
        taxTotalTextView.setText(NumberUtils.formatTwoDecimals(ySeTotal));

    }

    /**
     * The three lookups below are started one after another and answer asynchronously in any
     * order.
     */
    private void loadDictionaries() {
        // 加载征收品目信息
		String zsxmID = "10113";
		// The same code value is sent as the ZSXM_DM filter in queryReportedItems.
		loadTaxItems(zsxmID);
        //加载行业名称
        showHouseSubjectDialog("dm_gy_hy", taxpayerInfo.getHyDm(), "hy_dm", null, 0);
        //查询所有已申报记录
        queryReportedItems();

    }

    private void resetForm() {
        // Back to one row: itemCount 1 and currentIndex 1 let getView(0) append a fresh object.
        itemCount = 1;
        currentIndex = 1;
        needAppend = true;
        fczmxx = new ArrayList<>();
		unreportedItems = new ArrayList<>();
		unreportedNames = new ArrayList<>();
        // unreportedItems has just been emptied, so even with isLoading true the new row is blank,
        // since 1 <= 0 fails.
        isLoading =true;
        refreshList();
		isLoading =false;

        // With only the zero row, both totals show 0.00.
        updateTotals();
        hasData = false;
        // alreadyReported is left as it was; the project fields are cleared below.
        taxTypeConfirmed = true;
        xmbhTextView.setText("");
        xmmcTextView.setText("");
        xmdzTextView.setText("");
    }

	private void loadTaxItems(String zsxm_dm) {
		// Loads the dm_gy_zspm rows whose zsxm_dm equals the given code.
		DMUtils.queryDictWhereCallback(getActivity(), "dm_gy_zspm", zsxm_dm, "zsxm_dm", new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				Map<String, Object> temp = (Map<String, Object>) result;
				String data_json = JSONUtils.toJson(temp.get("data"));
				List<DictTable> dictBeanList = JSONUtils.parseList(data_json, DictTable.class);
				// Entries are appended without clearing, so taxItems and taxItemNames keep
				// matching indexes.
				for(DictTable dictBean: dictBeanList){
					CxdmBean cxdmBean = new CxdmBean();
					cxdmBean.setCxNr(dictBean.getText());
					cxdmBean.setCxDm(dictBean.getCode());
					taxItems.add(cxdmBean);
					taxItemNames.add(dictBean.getText());
				}

			}
		});
	}

	/**
	 * Name to code: spaces are removed from s before comparing, the last match wins, and "" comes
	 * back when nothing matches or the list is null.
	 */
	public String switchnr(String s,List<CxdmBean>cxs){
    	String result = "";
    	if (cxs==null){
    		return "";
		}
        for (int j=0;j<cxs.size();j++){
            if (cxs.get(j).getCxNr().equals(s.replace(" ",""))){
                result = cxs.get(j).getCxDm();
            }
        }
        return result;
    }

    /**
     * Code to name, the inverse of switchnr; a null list or null code gives "".
     */
    public String switchdm(String dm, List<CxdmBean> cxs) {
        String result = "";
        if (cxs == null) {
            return "";
        }
        if (dm == null) {
            return "";
        }
        for (int j = 0; j < cxs.size(); j++) {
            // Example: with taxItems holding code A and name "X", switchdm("A ", taxItems) strips
            // the space and returns "X".
            if (cxs.get(j).getCxDm().equals(dm.replace(" ", ""))) {
                result = cxs.get(j).getCxNr();
            }
        }
        return result;
    }
    /**
     * Only header values are copied here; the detail rows stay in the static fczmxx list.
     */
    private void submitForm() {
        // Each setter's trailing comment names the form value it stores; the setter names
        // themselves do not describe it.
        formData.setAddress(periodStartTextView.getText().toString());//周期起
        formData.setBankAccount(periodEndTextView.getText().toString());//周期止
        formData.setContact(sbrqTextView.getText().toString());//申报日期
        formData.setDate(taxpayerInfo.getNsrsbh());//识别号
        formData.setJob(taxpayerInfo.getNsrmc());//纳税名称
        formData.setFax(xmbhTextView.getText().toString());//项目编号
        formData.setEmail(xmmcTextView.getText().toString());//项目名称
        formData.setGender(xmdzTextView.getText().toString());//项目地址
        formData.setHeight(yssrTotalTextView.getText().toString());//预收合计
        formData.setIcon(taxTotalTextView.getText().toString());//本期应缴纳
        Bundle bundle = new Bundle();
        // The next fragment receives "sbb" with value 2.
        bundle.putInt("sbb", 2);
        nextFragment(new MenuOneSbjk_YhssbYLFragment(), bundle);
    }

    /**
     * Fetches the taxpayer's earlier declarations into reportedItems, which queryDeclaredItems
     * uses to drop items already declared for the same period.
     */
    private void queryReportedItems() {
        Map<String, Object> map = new HashMap();
        // The filter sends the taxpayer's djxh, ZFBZ_1 = N, empty SBRQQ and SBRQZ values and
        // ZSXM_DM.
        String s = "<sqlxh>00010061211</sqlxh>" +
                "<myhs>50</myhs>" +
                "<dqy>1</dqy>" +
                "<cxtj>" +
                "<param>" +
                "<name>DJXH</name>" +
                "<value>" + taxpayerInfo.getDjxh() + "</value>" +
                "</param>" +
                "<param>" +
                "<name>ZFBZ_1</name>" +
                "<value>N</value>" +
                "</param>" +
                "<param>" +
                "<name>SBRQZ</name>" +
                "<value></value>" +
                "</param>" +
                "<param>" +
                "<name>SBRQQ</name>" +
                "<value></value>" +
                "</param>" +
                "<param>" +
                "<name>ZSXM_DM</name>" +
                "<value>10113</value>" +
                "</param>" +
                "</cxtj>";
        map.put("s", s);
        map.put("tranId", "CX.DZCX.executeQueryKhd");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resultBean = (Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result)).get("cxjg");
                // The row count is compared as the string "0"; only a non-zero count is read
                // further.
                if (!((Map<String, Object>) resultBean.get("sum")).get("rows").equals("0")) {
                    List<Map<String, Object>> contentMapList = JSONUtils.getListValue(resultBean, "row");
                    for (int i = 0; i < contentMapList.size(); i++) {
                        // Each result row is a list of name/value columns; only ZSPM_DM, SKSSQZ
                        // and SKSSQQ are kept, under the keys zspm, skssqz and skssqq.
                        List<Map<String, Object>> reportedMap = (List<Map<String, Object>>) JSONUtils.getListValue(contentMapList.get(i), "column");
                        Map<String, String> map = new HashMap<>();
                        for (int j = 0; j < reportedMap.size(); j++) {
                            if (reportedMap.get(j).get("name").equals("ZSPM_DM")) {
                                map.put("zspm", (String) reportedMap.get(j).get("value"));
                            }
                            if (reportedMap.get(j).get("name").equals("SKSSQZ")) {
                                map.put("skssqz", (String) reportedMap.get(j).get("value"));
                            }
                            if (reportedMap.get(j).get("name").equals("SKSSQQ")) {
                                map.put("skssqq", (String) reportedMap.get(j).get("value"));
                            }
                        }
                        // A row without one of these columns is still added, with that key
                        // missing.
                        reportedItems.add(map);
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String expMsg) {

                // On failure reportedItems stays as it was, so with no records every server item
                // counts as unreported.
                super.handleError(error, expMsg);
            }
        });
    }
    /**
     * 底部明细列表适配器
     *
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from itemCount, which the add, delete and query paths keep one
            // below currentIndex while needAppend holds.
            return itemCount;
        }

        @Override
        public Object getItem(int arg0) {
            // Rows have no item object; the position itself is returned.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override

        public View getView(final int position, View view, ViewGroup arg2) {
            // A new view is inflated on each call instead of reusing the given one, so watchers
            // and listeners are never attached twice to the same view.
            final View v = View.inflate(mActivity, R.layout.fragment_tdzzsnsbbb1_sbmx, null);
            final TextView tvFczmLx = (TextView) v.findViewById(R.id.tv_fclx);//房产类型
            final TextView tvFczmmc = (TextView) v.findViewById(R.id.tv_fczm);//房产证明
            final TextView tvYssr = (TextView) v.findViewById(R.id.tv_yssr);//预收收入
            final EditText etHbnsr = (EditText) v.findViewById(R.id.et_hbsr);//货币纳税
            final EditText etSwsryjqtns = (EditText) v.findViewById(R.id.et_swsryjqtsr);//实物纳税
            final EditText etStxsns = (EditText) v.findViewById(R.id.et_stxssr);//视同销售
            final TextView tvYzl = (TextView) v.findViewById(R.id.tv_yzl);//预征率
            final TextView tvYns = (TextView) v.findViewById(R.id.tv_ynse);//应纳税额
            final EditText etQqdjse = (EditText) v.findViewById(R.id.et_qqdjse);//前期多缴税额
            final TextView tvBqytns = (TextView) v.findViewById(R.id.tv_bqyjnsejs);//本期应缴纳税
            final TextView tvFcmx = (TextView) v.findViewById(R.id.tv_fcmx);//房产明细
            ImageView ivFczmDelete = (ImageView) v.findViewById(R.id.iv_fczmdelete);//删除明细
            // The heading shows the one-based row number.
            tvFcmx.setText("房产明细(" + (position + 1) + ")");
            // Appends a model object only for the next position in order; later calls for the same
            // position read the stored object.
            if (currentIndex == position + 1 && needAppend) {
                currentIndex++;
                // Prefills only during a query refresh and when there are enough unreported items
                // for every row.
                if (itemCount <= unreportedItems.size() && isLoading) {
                    System.out.println(isLoading);
                    // The item's display name is passed first and its sl1 rate in the seventh
                    // position, with "0.00" for the numbers.
                    TdzzsFczmxx fd = new TdzzsFczmxx(switchdm((String) unreportedItems.get(position).get("zspmDm"), taxItems), "", "0.00", "0.00", "0.00", "0.00", (String) unreportedItems.get(position).get("sl1"), "0.00", "0.00", "0.00");
                    fczmxx.add(fd);
                } else {
                    TdzzsFczmxx fd = new TdzzsFczmxx("", "", "0.00", "0.00", "0.00", "0.00", "0.00", "0.00", "0.00", "0.00");
                    fczmxx.add(fd);
                }
            }

            //填入默认数值
			tvFczmLx.setText(fczmxx.get(position).getOwnerName());//房产类型
			// Values are written before the watchers below are attached, so filling the row does
			// not start a recalculation.
			tvFczmmc.setText(fczmxx.get(position).getSerial());//房产子目
			tvYssr.setText(fczmxx.get(position).getArea());//预收收入
			etHbnsr.setText(fczmxx.get(position).getCertNo());//货币纳税
			etSwsryjqtns.setText(fczmxx.get(position).getIssueDate());//实物纳税
			// Field mapping used throughout: ownerName type, serial subject, area income, certNo
			// money income, issueDate in-kind income, issuer deemed sale, remark rate, status tax
			// due, total earlier overpaid, price payable.
			tvBqytns.setText(fczmxx.get(position).getPrice());//本期应纳税
			etStxsns.setText(fczmxx.get(position).getIssuer());//视同销售
			tvYzl.setText(fczmxx.get(position).getRemark());//预征率
			tvYns.setText(fczmxx.get(position).getStatus());//应纳税
			etQqdjse.setText(fczmxx.get(position).getTotal());//前期多缴税
			tvBqytns.setText(fczmxx.get(position).getPrice());//本期应纳税额
            // Example: with 3 rows currentIndex is 4; deleting row 1 leaves itemCount 2,
            // currentIndex 3 and two objects, and needAppend false stops the rebuild from
            // appending.
            ivFczmDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemCount > 1) {
                        itemCount -= 1;
                        currentIndex -= 1;
						needAppend = false;
                        // Removing by position moves the later rows up, and the rebuild renumbers
                        // their headings.
                        fczmxx.remove(position);
                        updateTotals();
                        refreshList();
                    } else {
                        toast("请至少保留一条信息");
                    }
                }
            });
            //房产类型弹框
            tvFczmLx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// The choices come from unreportedNames, so the dialog needs an earlier query
					// that left items to declare.
					if (unreportedNames.size() == 0) {
						toast("没有可以申报的征收品目");
						return;
					}
					selectDialog = new fdxsdiolog(
							mActivity,
							"房产类型",
							unreportedNames,
							taxItems,
							new fdxsdiolog.OnListener() {
								@Override
								public void onItemSelected(String itemName, String itemValue) {
									tvFczmLx.setText(itemName);
									// The chosen name becomes the row's type, which the generate
									// button checks for blanks and duplicates.
									fczmxx.get(position).setOwnerName(itemName);

									for(int i=0;i<pendingItems.size();i++){
										// Converts the name back to its code and copies the sl1
										// rate of each pending item with that code.
										if(switchnr(itemName,taxItems).equals((String)pendingItems.get(i).get("zspmDm"))){
											tvYzl.setText((String) pendingItems.get(i).get("sl1"));
											fczmxx.get(position).setRemark((String) pendingItems.get(i).get("sl1"));
										}
									}

                                    // Example: income 1000.00 and rate 0.02 give tax 20.00; with
                                    // 5.00 overpaid earlier, payable is 15.00.
                                    Double a1 = Double.valueOf(tvYssr.getText().toString());
                                    Double b1 = Double.valueOf(tvYzl.getText().toString());
									Double ans = a1 * b1;
                                    tvYns.setText(NumberUtils.formatTwoDecimals(ans));
									fczmxx.get(position).setStatus(NumberUtils.formatTwoDecimals(ans));

                                    // The earlier overpaid amount is read from the visible field,
                                    // not from the model.
                                    Double c1 = Double.valueOf(etQqdjse.getText().toString());
									Double ans1 = ans - c1;
                                    tvBqytns.setText(NumberUtils.formatTwoDecimals(ans1));
									fczmxx.get(position).setPrice(NumberUtils.formatTwoDecimals(ans1));

                                    // Totals are refreshed after the row's new payable amount has
                                    // been stored.
                                    updateTotals();
									selectDialog.dismiss();
								}
							});
					selectDialog.show();
                }

            });

            //房产子目弹框
            tvFczmmc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A subject can only be looked up once the row has a type, since its code is
                    // the filter.
                    if (tvFczmLx.getText().toString().equals("")) {
                        toast("请先选择房产类型");
						return;
					}
                    // The chosen subject is written back into this row's view and model by
                    // showHouseSubjectDialog.
                    showHouseSubjectDialog("dm_gy_zszm", switchnr(tvFczmLx.getText().toString(),taxItems), "zspm_dm", tvFczmmc, position);
                }
            });

			//货币收入变化
            etHbnsr.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text cleared to empty returns early, so the model keeps its previous value.
                    String a = etHbnsr.getText().toString();
                    if (TextUtils.isEmpty(a)) {
                        return;
                    }
                    fczmxx.get(position).setCertNo(a);


                    String b = fczmxx.get(position).getIssueDate();//实物纳税
                    String c = fczmxx.get(position).getIssuer();//视同销售

                    // Income is money plus in-kind plus deemed sale income, each read as a Double.
                    Double a1 = Double.valueOf(a);
                    Double b1 = Double.valueOf(b);
                    Double c1 = Double.valueOf(c);
                    // Example: 600 + 300 + 100 = 1000.00; with rate 0.03 tax is 30.00, and with
                    // 10.00 overpaid earlier payable is 20.00.
                    Double ans = a1 + b1 + c1;
                    tvYssr.setText(NumberUtils.formatTwoDecimals(ans));

                    // The rate comes from the row model's remark, set by the prefill or the type
                    // dialog.
                    Double x = Double.valueOf(fczmxx.get(position).getRemark());
                    Double y = ans * x;
                    tvYns.setText(NumberUtils.formatTwoDecimals(y));

					Double w = Double.valueOf(fczmxx.get(position).getTotal());
                    Double z = y - w;
                    tvBqytns.setText(NumberUtils.formatTwoDecimals(z));
					// Income, tax and payable go into the model before the totals are summed from
					// it.
					fczmxx.get(position).setArea(NumberUtils.formatTwoDecimals(ans));//实收合计
					fczmxx.get(position).setStatus(NumberUtils.formatTwoDecimals(y));//应缴纳
					fczmxx.get(position).setPrice(NumberUtils.formatTwoDecimals(z));//预缴合计
                    updateTotals();
                }
            });

			//实物收入及其他收入变化
            etSwsryjqtns.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same recalculation as the money income watcher, started by the in-kind
                    // income field.
                    String a = etSwsryjqtns.getText().toString();
                    if (TextUtils.isEmpty(a)) {
                        return;
                    }
                    // The new value is stored first, so the sum below reads the two other parts
                    // from the model.
                    fczmxx.get(position).setIssueDate(a);
                    String b = fczmxx.get(position).getCertNo();//货币纳税
                    String c = fczmxx.get(position).getIssuer();//视同销售

                    Double b1 = Double.valueOf(b);
                    Double a1 = Double.valueOf(a);
                    Double c1 = Double.valueOf(c);
                    // The income sum is the same whichever of the three fields changed.
                    Double ans = b1 + a1 + c1;
                    tvYssr.setText(NumberUtils.formatTwoDecimals(ans));

                    Double x = Double.valueOf(fczmxx.get(position).getRemark());
					Double y = ans * x;
                    tvYns.setText(NumberUtils.formatTwoDecimals(y));

					Double w = Double.valueOf(fczmxx.get(position).getTotal());
                    Double z = y - w;
                    tvBqytns.setText(NumberUtils.formatTwoDecimals(z));
                    fczmxx.get(position).setArea(NumberUtils.formatTwoDecimals(ans));//实收合计
					fczmxx.get(position).setStatus(NumberUtils.formatTwoDecimals(y));//应缴纳
					fczmxx.get(position).setPrice(NumberUtils.formatTwoDecimals(z));//预缴合计
                    updateTotals();
                }
            });
            //视同销售
            etStxsns.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same recalculation again, started by the deemed sale field.
                    String a = etStxsns.getText().toString();
                    if (TextUtils.isEmpty(a)) {
                        return;
                    }
                    fczmxx.get(position).setIssuer(a);
                    String b = fczmxx.get(position).getCertNo();//货币纳税
                    String c = fczmxx.get(position).getIssueDate();//实物纳税

                    Double b1 = Double.valueOf(b);
                    Double c1 = Double.valueOf(c);
                    Double d1 = Double.valueOf(a);
                    // Example: money 500 and in-kind 0 with deemed sale 250 give income 750.00.
                    Double ans = b1 + c1 + d1;
                    tvYssr.setText(NumberUtils.formatTwoDecimals(ans));

                    Double x = Double.valueOf(fczmxx.get(position).getRemark());
                    Double y = ans * x;
                    tvYns.setText(NumberUtils.formatTwoDecimals(y));

					Double w = Double.valueOf(fczmxx.get(position).getTotal());
                    Double z = y - w;
                    tvBqytns.setText(NumberUtils.formatTwoDecimals(z));
					fczmxx.get(position).setArea(NumberUtils.formatTwoDecimals(ans));//实收合计
					fczmxx.get(position).setStatus(NumberUtils.formatTwoDecimals(y));//应缴纳
					fczmxx.get(position).setPrice(NumberUtils.formatTwoDecimals(z));//预缴合计
                    updateTotals();

                }
            });

            //前期多缴税额
            etQqdjse.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only payable changes here: tax due shown in the row minus the earlier
                    // overpaid amount.
                    String a = etQqdjse.getText().toString();
                    if (TextUtils.isEmpty(a)) {
                        return;
                    }
					fczmxx.get(position).setTotal(a);
                    // Tax due is read from its text view, which the other watchers and the type
                    // dialog keep up to date.
                    String b = tvYns.getText().toString();

                    Double a1 = Double.valueOf(b);
                    Double b1 = Double.valueOf(a);
                    // Example: tax 30.00 and 40.00 overpaid earlier give payable -10.00, which the
                    // generate button reports for this row.
                    Double ans = a1 - b1;
                    tvBqytns.setText(NumberUtils.formatTwoDecimals(ans));
					fczmxx.get(position).setPrice(NumberUtils.formatTwoDecimals(ans));//预缴合计
                    updateTotals();
                }
            });
            // The fresh view is returned with all its listeners bound to this position.
            return v;
        }

    }
}
