/*
 * Drives a stamp-tax declaration screen. On creation it fills taxpayer details from GlobalVar,
 * fetches the server date to derive the tax period, and asks the remote service for the assessed
 * items of that period that are not yet declared. Each item becomes an entry in the static jmmx
 * list. The list adapter creates that entry during its measurement pass, so count, min and
 * needUpdate must move together whenever rows are added, removed or reset. Watchers on each row
 * recompute its tax figures and refresh the totals, while dictionary queries load the voucher
 * names, relief types and filed relief records used by the row pickers. On submit the rows are
 * checked, copied into the static formandtotal and handed to the preview fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.DictTable;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.model.zspmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FileChooserActivity;
import com.zaldavan.gxydbs.module.bsfw.yjhf.YjhfUtils;
import com.zaldavan.gxydbs.module.bsfw.zzszyfpdk.fdxsdiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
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

import org.json.JSONObject;

/**
 * 印花税申报
 */

public class MenuOneSbjk_YhssbFragment extends BaseFragment {
    /**申报期限开始日期*/
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView sksq;
    /**申报期限结束日期*/
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView skjzr;
    /**申报日期*/
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView sbrq;
    /**月点击事件*/
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout ll_sfsb_Month;
    /**月字体显示*/
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView tv_sfsb_Month;
    /**季点击事件*/
    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout ll_sfsb_season;
    /**季字体显示*/
    @ViewInject(R.id.tv_sfsb_season)
    private TextView tv_sfsb_season;
    /**年点击事件*/
    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout ll_sfsb_year;
    /**年字体显示*/
    @ViewInject(R.id.tv_sfsb_year)
    private TextView tv_sfsb_year;
    /**其它点击事件*/
    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout ll_sfsb_other;
    /**其他字体显示*/
    @ViewInject(R.id.tv_sfsb_other)
    private TextView tv_sfsb_other;
    /**身份证件号码*/
    @ViewInject(R.id.tv_sfzjhm)
    private TextView sfzjhm;
    /**登记注册类型*/
    @ViewInject(R.id.tv_djzclx)
    private TextView djzclx;
    /**所属行业*/
    @ViewInject(R.id.tv_sshy)
    private TextView sshy;
    /**纳税人类型*/
    @ViewInject(R.id.tv_nsrlx)
    private TextView nsrlx;
    /**
     * Tapping this layout appends a blank detail row through the listener set in setAddListener.
     */
    @ViewInject(R.id.ll_zjsbmx)
    private LinearLayout hdmx_add;

    /**
     * Its height is set by setListViewHeightBasedOnChildren to fit every row, so all row views are
     * built and measured at once rather than as they scroll into view.
     */
    @ViewInject(R.id.listView1)
    private ListView detaillist;

    /**
     * The totals labels are filled by updateTotals and the row watchers: jmehj sums each row's
     * getReason, bqzje its getId, bqynse its getEndDate and bqjse its getPeriod; clearTotals
     * blanks all four.
     */
    @ViewInject(R.id.tv_jmehj)private TextView jmehj;
    @ViewInject(R.id.tv_bqybtsehj)private TextView bqzje;
    @ViewInject(R.id.tv_bqynsehj)private TextView bqynse;
    @ViewInject(R.id.tv_bqyjsehj)private TextView bqjse;

    //联系方式
    @ViewInject(R.id.et_lxfs)
    private EditText et_lxfs;

    //温馨提示显示
    @ViewInject(R.id.tv_sbxxts)
    private TextView sbxxts;

    View rootView;

    private Context context;
    //核定的征收品目代码
    public static List<String> zspmdm = new ArrayList<String>();

    /**
     * Read from GlobalVar in initTaxpayerInfo and again when the server time arrives;
     * submitDeclareQuery, queryReliefRecords and fillFormData read its djxh and other fields, so
     * it must be set before any of them run.
     */
    Nsrdjxx nsrdjxx;		//	纳税人信息类实体

    private String currentDate;		//	服务器时间，作为申报日期

    jydiolog dialog1;//校验提示

    /**
     * Theme colour stored under key A8 of the "status" preferences, defaulting to #0070ea; the
     * period tabs tint themselves with it when YjhfUtils.resDirVersion is not 0.
     */
    String themeColor;

    private String registrationNo;

    /**
     * count is the row count myadapter reports, and min is the 1-based number of the next row
     * whose data getView will create. With count 3 and min 1, a full layout pass creates rows 1, 2
     * and 3 in turn and leaves min at 4.
     */
    int count=1;
    int min=1;
    int num=1;
    int number=1;

    /**
     * Code-name pairs from the dm_gy_zspm dictionary; the list is static, is replaced by
     * loadZspmDict and is read by applyZspmContent.
     */
    public static List<zspmBean> ZspmDmList = new ArrayList<zspmBean>(); //品目代码与名称对照

    /**
     * Static form holder: the values written here by the listeners and by fillFormData outlive
     * this fragment instance.
     */
    public static FormAndTotal formandtotal = new FormAndTotal();
    /**
     * Static row data, one entry per detail row and indexed by adapter position; it is replaced
     * with a new empty list whenever the rows are rebuilt from scratch.
     */
    public static ArrayList<yhssb_jmmxsj> jmmx;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =	inflater.inflate(R.layout.fragment_menuone_sbjk_yhssb, null);
        ViewUtils.inject(this,rootView);

        SharedPreferences pre = mActivity.getSharedPreferences("status", Context.MODE_PRIVATE);
        themeColor = pre.getString("A8", "#0070ea");
        initPage();
        return rootView;
    }

    /**
     * Registers parentHandler with the host activity, so the host must be a YhssbActivity or the
     * cast fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((YhssbActivity) activity).setHandler(parentHandler);
    }
    /**
     * When the host sends message 1 with a string map, this fills the taxpayer fields; each value
     * goes through c, so null, "null" and "true" show as empty text.
     */
    Handler parentHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                Map<String,String> params =(Map<String,String>)msg.obj;
                sshy.setText(c(params.get("sshy")));
                nsrlx.setText(c(params.get("nsrlx")));
                djzclx.setText(c(params.get("djzclx")));
                sfzjhm.setText(c(params.get("sfzjhm")));
                et_lxfs.setText(c(params.get("lxfs")));
            }
        }
    };

    /**
     * Shows a fixed toast on any item click.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            toast("提示列表");
        }
    };


    public static int isLook;

    /**
     * The order of steps matters here. initTaxpayerInfo sets nsrdjxx before initReliefData builds
     * a query from its djxh, and the adapter must be measured before jmmx.get(0), because that
     * measurement pass is what creates the first row.
     */
    private void initPage() {
        // Requires the host intent to carry an extras bundle with a title string.
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        initRates();

        setAddListener();

        initTaxpayerInfo();

        initReliefData();

        loadReliefCodes();

        GetScreenHeightAndWeight();
        // jmmx starts empty while count, min and needUpdate hold their start values (1, 1, true),
        // so the first measurement creates exactly one blank row.
        jmmx=new ArrayList<yhssb_jmmxsj>();
        detaillist.setAdapter(new myadapter());
        context=getActivity();
        // Measuring calls getView for position 0, which adds the first entry to jmmx; the get(0)
        // below depends on it.
        setListViewHeightBasedOnChildren(detaillist);

        // Starts the first row with type 0, then rebuilds the list so the row is drawn from that
        // state.
        jmmx.get(0).setType("0");
        refreshList();

    }

    /**初始化减免备案信息*/
    private void initReliefData() {
        // Fills reliefRecordList, which the relief picker checks each chosen relief name against.
        queryReliefRecords();
    }




    /**
     * Adding a row does nothing while declaredItems is null. Otherwise count grows by one and
     * needUpdate is set, so the rebuilt adapter's measurement pass creates the new entry at number
     * min. Because count then exceeds declaredItems.size(), the new row starts blank. For example,
     * with two rows min is 3; count becomes 3 and row 3 is created blank.
     */
    private void setAddListener() {
        hdmx_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(declaredItems==null){
                    return;
                }
                isFirstLoad = true;
                num=1;
                count = count + 1;
                needUpdate=true;

                list=new ArrayList<CheckText>();
                detaillist.setAdapter(new myadapter());
                setListViewHeightBasedOnChildren(detaillist);

                // Recomputes all four totals so the new row's zero values are included.
                updateTotals();
            }

        });

    }

    /**
     * Stores the current display size in screenWidth and screenHeight.
     */
    @SuppressWarnings("deprecation")
    public  void GetScreenHeightAndWeight(){
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
    }

    int screenWidth;
    int screenHeight;
    /**
     * Rate strings, indexed by the number after "+" in a voucher name picked in the row dialog;
     * the lookup index must stay below the table size of 25.
     */
    private List<String> rates ;
    /**
     * Starts the voucher dictionary load, which fills its lists later when the response arrives,
     * then builds the fixed rate table, which is ready at once.
     */
    private void initRates() {
        loadZspmDict("10111");

        rates = new ArrayList<String>();
        rates.add("0.0003");
        rates.add("0.0005");
        rates.add("0.0005");
        rates.add("0.0003");
        rates.add("0.001");
        rates.add("0.0005");
        rates.add("0.001");
        rates.add("0.00005");
        rates.add("0.001");
        rates.add("0.0003");
        rates.add("0.0005");
        rates.add("0.1");
        rates.add("0.1");
        rates.add("0.1");
        rates.add("0.1");
        rates.add("0.1");
        rates.add("0.0");
        rates.add("0.0");
        rates.add("5");
        rates.add("0.0005");
        rates.add("5");
        rates.add("0.1");
        rates.add("0.1");
        rates.add("0.1");
        rates.add("0.0");

    }
/*获取ListView的高度*/
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView); // 获取子项布局
            listItem.measure(0, 0); // 计算子项的宽，高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    //纳税人信息
    private void initTaxpayerInfo() {//在onCreateView的时候由InitPage调用
        //获得纳税人信息
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Natural-person users take their phone, ID number and type from the current User. Other
        // users have their industry and registration-type names resolved through loadTaxTypeNames,
        // and take the rest from nsrdjxx.
        if (GlobalVar.getInstance().isZrr()) {
            user = GlobalVar.getInstance().getCurrentUser();
            et_lxfs.setText(user.getLxdh());
            formandtotal.setLxdh(user.getLxdh());
            sfzjhm.setText(user.getZjhm());
            formandtotal.setSfzjhm(user.getZjhm());
            nsrlx.setText("个人");
        } else {
            // 获取纳税人信息
            registrationNo = nsrdjxx.getDjxh();
            //初始化信息查询
            Map<String, Object> params1 = new HashMap<>();
            // A single map holds both codes; the translation writes the resolved names back into
            // this same map under hydmMc and djzclxdmMc.
            List<Map<String, Object>> paramsList1 = new ArrayList<>();
            params1.put("hydm", nsrdjxx.getHyDm());
            params1.put("djzclxdm", nsrdjxx.getDjzclxDm());
            paramsList1.add(params1);
            loadTaxTypeNames(paramsList1);
            sfzjhm.setText(nsrdjxx.getFddbrsfzjhm());
            formandtotal.setSfzjhm(nsrdjxx.getFddbrsfzjhm());
            et_lxfs.setText(nsrdjxx.getScjydlxdh());
            nsrlx.setText("单位");
            // A separate lookup of the industry name; its callback writes to sshy only because the
            // last argument is 0.
            loadDictName("dm_gy_hy", nsrdjxx.getHyDm(), "hy_dm", sshy, 0);

        }
        // Keeps formandtotal's phone number in step with every edit of the contact field.
        et_lxfs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String string = et_lxfs.getText().toString();
                formandtotal.setLxdh(string);
            }
        });
        // The progress dialog opened here is closed later by the dismiss calls in the response
        // handlers.
        AnimDialogHelper.alertProgressMessage(mActivity);//正在加载动画

        // The server date, not the device date, sets the declaration date and the period. The
        // first declaration query runs inside this callback because submitDeclareQuery reads the
        // period labels that showPeriod has just filled.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String ServerTime) {
                currentDate = ServerTime;
                sbrq.setText(currentDate);

                nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

                // When the session is no longer logged in, an alert closes the activity once it is
                // confirmed.
                if (!GlobalVar.getInstance().isLogin()) {
                    alert("请重新登陆.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mActivity.finish();
                                }
                            });
                }

                showPeriod(currentDate);


                formandtotal.setSbrq(currentDate);
                submitDeclareQuery();
            }

        });
        // Shows the activity's help icon; tapping it opens the business-description fragment with
        // this page's id extra passed as GNID.
        mMy = mActivity.getmMy();
        mMy.setVisibility(View.VISIBLE);
        mMy.setImageResource(R.drawable.wen_hao);
        mMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 业务说明对应页面
                Bundle args = new Bundle();
                args.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                MenuOneSbjk_YhssbFragment.this.nextFragment(new YwsmFragment(), args);
            }
        });
    }

    /**
     * Translates hydm and djzclxdm into names through WdsbUtils.translateDmFields. The four arrays
     * are paired by index: each dictionary goes with its source key, its code column and its
     * result key. On finish, each name from the first map is shown and stored, or an empty string
     * when it is absent. fillFormData later replaces HyDm and DjzclxDm with the raw codes for
     * non-natural persons.
     */
    private void loadTaxTypeNames(final List<Map<String, Object>> paramsList1) {
        String[] dNames = {"dm_gy_hy", "dm_dj_djzclx"};
        String[] hyName = {"hydm", "djzclxdm"};
        String[] dCode = {"hy_dm", "djzclx_dm"};
        String[] dText = {"hydmMc", "djzclxdmMc"};
        WdsbUtils.translateDmFields(
                mActivity,
                dNames,
                hyName,
                dCode,
                dText,
                paramsList1,
                new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> map) {
                        Map<String, Object> params = paramsList1.get(0);
                        sshy.setText(params.get("hydmMc") == null ? "" : "" + params.get("hydmMc"));
                        formandtotal.setHyDm(params.get("hydmMc") == null ? "" : "" + params.get("hydmMc"));
                        djzclx.setText(params.get("djzclxdmMc") == null ? "" : "" + params.get("djzclxdmMc"));
                        formandtotal.setDjzclxDm(params.get("djzclxdmMc") == null ? "" : "" + params.get("djzclxdmMc"));
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError code, String error) {
                        // On failure only the progress dialog is closed, and the two name fields
                        // stay blank.
                        AnimDialogHelper.dismiss();
                    }
                });
    }
    //纳税人信息初始化到此处

    @OnClick(value = {R.id.ll_sfsb_Month,R.id.ll_sfsb_season,R.id.ll_sfsb_year,R.id.ll_sfsb_other,R.id.tv_sfsb_skqq,R.id.ib_warn,R.id.btn_create })
    public void setClick(View view) {
        switch(view.getId()){
            case R.id.tv_sfsb_skqq:
                chooseStartDate(); //选择缴款期限
                break;
            case R.id.ll_sfsb_other:		//	其他点击事件
                // The outer tabs use rounded drawables. When resDirVersion is nonzero the
                // drawable's fill is recoloured to themeColor, which requires the background to be
                // a GradientDrawable.
                Drawable nav_up7=mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                ll_sfsb_other.setBackgroundDrawable(nav_up7);
                if(YjhfUtils.resDirVersion!=0){
                    GradientDrawable myGrad = (GradientDrawable)ll_sfsb_other.getBackground();
                    myGrad.setColor(Color.parseColor(themeColor));
                }
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                selectPeriod(3);
                break;
            case R.id.ll_sfsb_Month:		//	月点击事件
                Drawable nav_up5=mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                ll_sfsb_Month.setBackgroundDrawable(nav_up5);
                if(YjhfUtils.resDirVersion!=0){
                    GradientDrawable myGrad = (GradientDrawable)ll_sfsb_Month.getBackground();
                    myGrad.setColor(Color.parseColor(themeColor));
                }
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
                selectPeriod(0);
                break;
            case R.id.ll_sfsb_season:		//	季点击事件
                // The middle tabs use a plain colour: B1 by default, or themeColor when
                // resDirVersion is nonzero.
                if(YjhfUtils.resDirVersion==0){
                    ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.B1));
                }else{
                    ll_sfsb_season.setBackgroundColor(Color.parseColor(themeColor));
                }
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
                selectPeriod(1);
                break;
            case R.id.ll_sfsb_year:		//	年点击事件
                if(YjhfUtils.resDirVersion==0){
                    ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.B1));
                }else{
                    ll_sfsb_year.setBackgroundColor(Color.parseColor(themeColor));
                }
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
                selectPeriod(2);

                break;
            case R.id.btn_create://声明按钮
                String v="";
                //校验
                List<String> czlist = new ArrayList<String>();
                if(et_lxfs.getText().toString().equals(""))
                {
                    v=v+"联系方式";
                }
                // Each row builds a message that starts with its index, and only rows whose
                // message gained text after that prefix are listed. For example, row 0 with no
                // voucher name and a negative getId yields "0（1）应税凭证名称没有填写   （2）减免额不能大于本期应纳税额".
                for(int i=0;i<jmmx.size();i++){
                    String hjjscl="";
                    hjjscl=hjjscl+i;
                    if(jmmx.get(i).getName().equals(""))
                    {
                        hjjscl=hjjscl+"（1）应税凭证名称没有填写";
                    }
                    if(Double.valueOf(jmmx.get(i).getId())<0)
                    {
                        hjjscl=hjjscl+"   （2）减免额不能大于本期应纳税额";
                    }
                    // Drops the index prefix to test whether any check added text to the message.
                    if(!hjjscl.substring(String.valueOf(i).length()).equals(""))
                    {
                        czlist.add(hjjscl);
                    }
                }
                // Any failure opens the check dialog. Otherwise the form is filled and the preview
                // fragment opens with sbb set to 1.
                if(!v.equals("")||czlist.size()>0)
                {
                    dialog1 = new jydiolog(mActivity,"印花税申报校验",v,czlist);
                    dialog1.show();
                }else{
                    fillFormData();
                    Bundle args2 = new Bundle();
                    args2.putInt("sbb",1);
                    nextFragment(new MenuOneSbjk_YhssbYLFragment(),args2);
                }
                break;
            case R.id.ib_warn:
                // Opens the file chooser with request code 1.
                startActivityForResult(new Intent(mActivity,FileChooserActivity.class), 1);
                break;
            default:break;
        }
    }

    /**
     * Copies identity and registration data into formandtotal, from the User for natural persons
     * and from nsrdjxx otherwise, then copies the period, date, phone and displayed names from the
     * views. user is assigned only in initTaxpayerInfo's natural-person branch, which is the same
     * condition under which this method reads it.
     */
    private void fillFormData() {
        if (GlobalVar.getInstance().isZrr()) {
            formandtotal.setDjxh(user.getDjxh());
            formandtotal.setNsrmc(user.getNsrmc());
            formandtotal.setNsrsbh(user.getNsrsbh());
            formandtotal.setNsrlx("个人");
            formandtotal.setSfzjhm(user.getZjhm());
            formandtotal.setDwlsgxDm(user.getDwlsgxDm());
            formandtotal.setDjzclxDm(user.getDjzclxDm());
            formandtotal.setSfzjlxDm(user.getZjzlDm());
            formandtotal.setBsr(user.getNsrmc());
        } else {
            formandtotal.setDjxh(nsrdjxx.getDjxh());
            formandtotal.setNsrmc(nsrdjxx.getNsrmc());
            formandtotal.setNsrsbh(nsrdjxx.getNsrsbh());
            formandtotal.setNsrlx("企业");
            formandtotal.setSfzjhm(nsrdjxx.getBsrsfzjhm());
            formandtotal.setXzqhszDm(nsrdjxx.getScjydzxzqhszDm());
            formandtotal.setJdxzDm(nsrdjxx.getJdxzDm());
            formandtotal.setZgswskfjDm(nsrdjxx.getZgswskfjDm());
            formandtotal.setDwlsgxDm(nsrdjxx.getDwlsgxDm());
            formandtotal.setSfzjlxDm(nsrdjxx.getBsrsfzjzlDm());
            formandtotal.setDjzclxDm(nsrdjxx.getDjzclxDm());
            formandtotal.setBsr(nsrdjxx.getBsrxm());
            formandtotal.setHyDm(nsrdjxx.getHyDm());

        }
        formandtotal.setSkssqq(sksq.getText().toString());// 申报开始期
        formandtotal.setSkssqz(skjzr.getText().toString());// 申报结束期
        formandtotal.setSbrq(currentDate);
        formandtotal.setLxdh(et_lxfs.getText().toString());
        formandtotal.setDjzclx(djzclx.getText().toString());
        formandtotal.setSshy(sshy.getText().toString());
    }

    /**
     * The help icon belongs to the activity, so it is hidden while this fragment is hidden and
     * shown again when the fragment returns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mMy.setVisibility(View.GONE);
        } else {
            mMy.setVisibility(View.VISIBLE);
        }
    }

    private ImageView mMy;
    User user;
    //警告消息
    public void warnWindows(Context context,String title1) {

        BaseDialog dialog = new BaseDialog(context,title1);
        dialog.setBodyLayout(R.layout.include_warn);
        dialog.dismiss();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }



    /**纳税人申报期限选择：0月，1季，2年，3其他*/
    private int periodType;
    /**纳税人申报期限选择*/
    private void selectPeriod(int periodType) {
        // The field must be stored first, because both showPeriod and the nsqxDm filter in
        // showDeclareResult read it.
        this.periodType = periodType;
        showPeriod(currentDate);
        submitDeclareQuery();
    }
    /**根据periodType显示所属期起止日期*/
    private void showPeriod(String dateStr) {
        // Passes the server date, shifted by DateUtils.addDate with field 2 and amount -1, to
        // getQuarterRange with periodType; the first array entry becomes the start label and the
        // second the end label.
        String[] period = DateUtils.getQuarterRange(
                DateUtils.addDate(dateStr,2,-1), periodType);
        sksq.setText(period[0]);
        skjzr.setText(period[1]);
    }

    /**
     * Lets the user pick a date, sets the period that DateUtils.getPeriodRange derives from it for
     * the current periodType, and then queries again.
     */
    private void chooseStartDate() {
        DateUtils.showDatePicker(
                mActivity, null,
                new ServerTimeListener() {

                    @Override
                    public void onServerTime(String Datetime) {
                        String[] period = DateUtils.getPeriodRange(Datetime,
                                periodType);
                        sksq.setText(period[0]);
                        skjzr.setText(period[1]);
                        submitDeclareQuery();
                    }
                });

    }


    /**
     * 申报信息校验查询
     */
    private void submitDeclareQuery() {
        // Builds the XML query from djxh and the period labels as currently shown, so callers must
        // set both labels first; service D6666 carries it under the given tranId. Results go to
        // showDeclareResult. Errors show the reason found at result.error.reason in the JSON
        // message, or a generic network message when that path cannot be parsed.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("<nsrcx>");
        sb.append("<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        sb.append("<skssqq>" + sksq.getText().toString()	+ "</skssqq>");
        sb.append("<skssqz>" + skjzr.getText().toString() 	+ "</skssqz>");
        sb.append("<sbsxDm1>11</sbsxDm1>");
        sb.append("<yzpzzlDm>BDA0610084</yzpzzlDm>");
        sb.append("</nsrcx>}");
        params.put("s", sb.toString());
        params.put("tranId", "SWZJ.HXZG.SB.YHSSBSBSQJKJQCSHQ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {

                AnimDialogHelper.dismiss();
                // Counts the successful responses received.
                refreshCount++;
                showDeclareResult((Map<String, Object>) result);
            }

            @Override
            public void handleError(RemoteServiceInvokeError code,
                                    String errMsg) {
                // Marks that no valid declaration result is held.
                resultLoaded = false;
                try {
                    JSONObject jo = new JSONObject(errMsg);
                    String message = jo.getJSONObject("result")
                            .getJSONObject("error").getString("reason");

                    AnimDialogHelper.alertErrorMessage(mActivity,message);
                } catch (Exception e) {
                    AnimDialogHelper.alertErrorMessage(mActivity,"网络异常或数据加载失败");
                    e.printStackTrace();
                }
            }

        });

    }

    int refreshCount = 0;
    /**
     * 处理申报信息查询结果，按当前纳税期限筛选未申报的核定品目
     */
    protected void showDeclareResult(Map<String, Object> result) {


        // A response with an error key ends the method after a toast. Otherwise declaredItems is
        // rebuilt from the sbxxGridlb rows that are not yet declared and whose nsqxDm matches
        // periodType: 0 needs 06, 1 needs 08, 2 needs 10, and 3 needs 11.
        resultList=new ArrayList<String>();
        if (result.containsKey("error")) {
            toast((String) result.get("error"));
            return;
        }
        declaredItems = new ArrayList<YhszshdBean>();
        Map<String, Object> map = JSONUtils
                .parseMap(JSONUtils.toJson(result));

        // With no grid in the response, the list returns to one blank row and the totals are
        // blanked.
        if (map.get("sbxxGrid") == null) {
            if (needReset = true) {
                resetList();

                clearTotals();
            }
            resultLoaded = true;
            sbxxts.setText("核定的印花税品种有：");
            toast("当前属期没有核定的印花税申报品目");
        } else {
            resultLoaded = true;
            Map<String, Object> sbxxGrid = (Map<String, Object>) map
                    .get("sbxxGrid");

            List<Map<String, Object>> list = JSONUtils.getListValue(
                    sbxxGrid, "sbxxGridlb");

            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> mp = list.get(i);

                // c turns a missing flag into an empty string, so rows without sfysb count as
                // undeclared.
                String sfysb = c((String) mp.get("sfysb"));        //  是否已申报标志
                String sklxDm = (String) mp.get("nsqxDm"); //    纳税期限代码

                // 当不是已申报的,且是当前属期的申报信息才展示
                if (!sfysb.equals("Y")) {
                    if (periodType == 0) {
                        if (sklxDm.equals("06"))
                            addDeclareItem(list, i);
                    } else if (periodType == 1) {
                        if (sklxDm.equals("08"))
                            addDeclareItem(list, i);
                    } else if (periodType == 2) {
                        if (sklxDm.equals("10"))
                            addDeclareItem(list, i);
                    } else if (periodType == 3) {
                        if (sklxDm.equals("11"))
                            addDeclareItem(list, i);
                    }

                }
            }
            // No matches after filtering also returns the list to one blank row.
            if (declaredItems.size() == 0) {
                toast("当前属期没有核定的印花税申报品目");
                resetList();
                clearTotals();
            } else {
                // The codes are appended to the static zspmdm list before applyZspmContent swaps
                // them for names.
                for(int i=0;i<declaredItems.size();i++){
                    zspmdm.add(declaredItems.get(i).getDeclareCode());
                }
                applyZspmContent();
                // count becomes the number of items and min returns to 1 with needUpdate on, so
                // the fresh adapter's measurement creates one prefilled entry per item, in order.
                count = declaredItems.size();
                min=1;
                needUpdate = true;
                jmmx=new ArrayList<yhssb_jmmxsj>();
                detaillist.setAdapter(new myadapter());
                setListViewHeightBasedOnChildren(detaillist);
                clearTotals();
                sbxxts.setText("核定的印花税品种有：");

                // The hint lists each item's code, or its name when applyZspmContent has already
                // swapped in a matching dictionary name.
                if(declaredItems.size()>0){
                    for (int i=0;i<declaredItems.size();i++){
                        sbxxts.setText(sbxxts.getText().toString()+declaredItems.get(i).getDeclareCode()+"  ");
                    }
                }
            }
        }
    }

    /**申报品目代码转换为名称*/
    private void applyZspmContent() {
        // Replaces each item's code with the matching dictionary name, removing spaces from the
        // dictionary code before comparing. Codes without a match stay as they are, and while
        // ZspmDmList is still empty every code is left unchanged.
        if (ZspmDmList.size()==0){
            return;
        }
        if (declaredItems.size()==0){
            return;
        }
        for (int i = 0;i<declaredItems.size();i++){
            String dm= declaredItems.get(i).getDeclareCode();
            for (int j = 0;j<ZspmDmList.size();j++){
                if (ZspmDmList.get(j).getZspmDm().replace(" ","").equals(dm)){
                    declaredItems.get(i).setDeclareCode(ZspmDmList.get(j).getZspmNr());
                }
            }
        }

    }
    /**查询zspm字典类表*/
    private void loadZspmDict(final String yzzlbzlDm) {
        // Queries dm_gy_zspm with zsxm_dm 10111 and fills four collections in the same order from
        // each entry: dictTexts and textList get the text, while ZspmDmList and cxdmList get the
        // code-text pair. textList and cxdmList feed the voucher-name picker, which opens only
        // once textList is non-empty.
        ZspmDmList = new ArrayList<zspmBean>();
        Map<String, Object> where = new HashMap<>();
        where.put("dname", "dm_gy_zspm");//字典名称
        Map<String, Object> map = new HashMap<>();
        map.put("zsxm_dm", "10111");
        where.put("where", map);
        RemoteServiceInvoker.invokeService("D1005", where, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;

                List<DictTable> dtList = JSONUtils.parseList(JSONUtils.toJson(map.get("data")), DictTable.class);
                for (DictTable dt : dtList) {
                    dictTexts.add(dt.getText());
                    zspmBean fz = new zspmBean();
                    fz.setZspmDm(dt.getCode());
                    fz.setZspmNr(dt.getText());
                    ZspmDmList.add(fz);
                    CxdmBean cx = new CxdmBean();
                    cx.setCxNr(dt.getText());
                    cx.setCxDm(dt.getCode());
                    cxdmList.add(cx);
                    textList.add(dt.getText());
                }
                System.out.println(dictTexts.get(0));

            }
        });

    }

    /**
     * Filled by loadReliefCodes from the text column of cs_gy_ssjmxzyjmzlxdzb, then passed as the
     * ssjmxz_dm filter in loadReliefTypes.
     */
    private List<String> reliefTypeCodes; //减免性质代码
    /**
     * Code-name pairs of the kept relief types; the relief picker receives this list, and switchdm
     * uses it to show a row's relief name.
     */
    private List<CxdmBean> reliefBeans = new ArrayList<CxdmBean>();
    private List<String> dictTexts = new ArrayList<String>();

    /**
     * 查询减免性质字典，保留印花税及其他类
     */
    private void loadReliefTypes() {
        // Looks up dm_gy_ssjmxz for the codes in reliefTypeCodes and keeps only entries whose text
        // contains 印花税 or 其他, adding the text to reliefNames and the pair to reliefBeans. It must
        // run after reliefTypeCodes is filled, which is why loadReliefCodes calls it from its own
        // callback. A null or empty response adds nothing.
        List<Map<String, Object>> paramsList = new ArrayList<>();
        RequestMapBean rm4 = new RequestMapBean();
        Map<String, Object> codes2 =new HashMap<>();
        codes2.put("ssjmxz_dm", reliefTypeCodes);
        paramsList.add(codes2);
        rm4.setParam(paramsList);
        rm4.setDname("dm_gy_ssjmxz");
        List<RequestMapBean> requestList = new ArrayList<>();
        requestList.add(rm4);

        Map<String, Object> value = new HashMap<>();
        value.put("value", requestList);

        DMUtils.queryDictByMap(getActivity(), value,new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map responseMap = (Map) result;
                if(responseMap==null||responseMap.size()<=0){
                    return;
                }
                Map<String, Object> defDM = JSONUtils.parseMap(JSONUtils
                        .toJson(responseMap));
                ArrayList<Map<String, Object>> list44=(ArrayList<Map<String, Object>>)defDM.get("value");
                ArrayList<Map<String, Object>> list= (ArrayList<Map<String, Object>>)list44.get(0).get("data");
                for (int f = 0; f < list.size(); f++) {
                    String fgfl=(String) list.get(f).get("text");
                    if (fgfl.contains("印花税")||fgfl.contains("其他"))
                    {
                        reliefNames.add((String) list.get(f).get("text"));
                        CxdmBean text = new CxdmBean();
                        text.setCxDm((String) list.get(f).get("code"));
                        text.setCxNr((String) list.get(f).get("text"));
                        reliefBeans.add(text);
                    }
                }
            }
        });

    }


    /**
     * 获取所有减免性质代码
     */
    private void loadReliefCodes() {
        // Resets reliefTypeCodes, then queries cs_gy_ssjmxzyjmzlxdzb for zsxm_dm 10111. Each
        // entry's text goes into reliefTypeCodes, and the follow-up name query starts only when
        // this response is non-empty.
        reliefTypeCodes = new ArrayList<String>();
        List<String> codes2 =new ArrayList<>();
        codes2.add("10111");
        Map<String, Object> codes =new HashMap<>();
        codes.put("zsxm_dm", codes2);
        List<Map<String, Object>> paramsList3 = new ArrayList<>();
        paramsList3.add(codes);
        RequestMapBean rm3 = new RequestMapBean();
        rm3.setParam(paramsList3);
        rm3.setDname("cs_gy_ssjmxzyjmzlxdzb");
        List<RequestMapBean> requestList2 = new ArrayList<>();
        requestList2.add(rm3);

        Map<String, Object> value = new HashMap<>();
        value.put("value", requestList2);
        DMUtils.queryDictByMap(getActivity(), value, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map responseMap = (Map) result;
                if(responseMap==null||responseMap.size()<=0){
                    return;
                }
                Map<String, Object> defDM = JSONUtils.parseMap(JSONUtils
                        .toJson(responseMap));
                ArrayList<Map<String, Object>> list44=(ArrayList<Map<String, Object>>)defDM.get("value");
                ArrayList<Map<String, Object>> list= (ArrayList<Map<String, Object>>)list44.get(0).get("data");
                for (int i = 0; i < list.size(); i++) {
                    reliefTypeCodes.add((String) list.get(i).get("text"));
                }
                loadReliefTypes();
            }
        });

    }

    /**str在list中对应的代码*/
    public String switchnr(String str, List<CxdmBean> list) {    		//根据内容获取代码

        // A linear scan that returns the code of the last entry whose content equals str; a null
        // list or no match gives an empty string.
        if (list == null) {
            return "";
        }
        String s = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCxNr().equals(str)) {
                s = list.get(i).getCxDm();
            }
        }
        return s;
    }

    /**代码在list中对应的内容*/
    public String switchdm(String str, List<CxdmBean> list) {    		//根据代码获取内容

        // The reverse of switchnr: it returns the content of the last entry whose code equals str,
        // and a null str, a null list or no match give an empty string. Each row uses it to turn
        // its status code into a relief name.
        if (list == null) {
            return "";
        }
        String s = "";
        if(str==null){
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCxDm().equals(str)) {
                s = list.get(i).getCxNr();
            }
        }
        return s;
    }

    /**查询字典，结果放入bl和dblist*/
    public void getdmblist(final List<String> bl, final List<CxdmBean> dblist, String name){	//根据字典名获取内容

        // Queries a whole dictionary by name with no filter. Each entry's text is appended to bl
        // and its code-text pair to dblist, so both lists fill in the same order when the response
        // arrives.
        List<Map<String, Object>> paramsList = new ArrayList<>();
        RequestMapBean rm8 =new RequestMapBean();
        rm8.setParam(paramsList);
        rm8.setDname(name);
        List<RequestMapBean> requestList1 = new ArrayList<>();
        requestList1.add(rm8);
        Map<String, Object> value = new HashMap<>();
        value.put("value", requestList1);
        DMUtils.queryDictByMap(getActivity(), value, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map responseMap = (Map) result;
                if(responseMap==null||responseMap.size()<=0){
                    return;
                }
                Map<String, Object> defDM = JSONUtils.parseMap(JSONUtils

                        .toJson(responseMap));
                ArrayList<Map<String, Object>> list44=(ArrayList<Map<String, Object>>)defDM.get("value");
                ArrayList<Map<String, Object>> list= (ArrayList<Map<String, Object>>)list44.get(0).get("data");
                for (int i = 0; i < list.size(); i++) {
                    bl.add((String) list.get(i).get("text"));
                    CxdmBean text = new CxdmBean();
                    text.setCxDm((String) list.get(i).get("code"));
                    text.setCxNr((String) list.get(i).get("text"));
                    dblist.add(text);
                }
            }
        });

    }

    /**查询strDict字典表
     *
     * 在onCreateView的时候由InitPage调用*/

    private void loadDictName(String strDict, String strCode, String keyWord,final TextView yw,final int i) {

        // Looks up one code in a dictionary by filtering keyWord with a single-element list. It
        // writes the first entry's text into yw only when i is 0, and a null, empty or data-less
        // response leaves the view unchanged.
        List<Map<String, Object>> paramsList = new ArrayList<>();
        List<RequestMapBean> requestList1 = new ArrayList<>();
        List<String> codes2 =new ArrayList<>();
        codes2.add(strCode);
        Map<String, Object> codeHy =new HashMap<>();
        codeHy.put(keyWord, codes2);
        paramsList.add(codeHy);
        RequestMapBean rm8 =new RequestMapBean();
        rm8.setParam(paramsList);
        rm8.setDname(strDict);
        requestList1.add(rm8);

        Map<String, Object> value = new HashMap<>();
        value.put("value", requestList1);
        DMUtils.queryDictByMap(getActivity(), value, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                Map responseMap = (Map) result;
                if(responseMap==null||responseMap.size()<=0){
                    return;
                }
                Map<String, Object> defDM = JSONUtils.parseMap(JSONUtils
                        .toJson(responseMap));
                ArrayList<Map<String, Object>> list44=(ArrayList<Map<String, Object>>)defDM.get("value");
                ArrayList<Map<String, Object>> list= (ArrayList<Map<String, Object>>)list44.get(0).get("data");
                if(list.size()==0){return;}
                String text = (String) list.get(0).get("text");
                if (i==0)                    {
                    yw.setText(text);
                }
            }
        });

    }

    /**
     * 判空
     */
    private String c(String fixed) {
        // For example, null, "null" and "true" all give an empty string, while "abc" is returned
        // unchanged.
        return (fixed == null || fixed.equals("null") || fixed.equals("true")) ? ""
                : fixed;
    }

    private ArrayList<YhshddexxInfo> shdd = new ArrayList<YhshddexxInfo>();//核定信息表
    /**
     * Set true when a declaration query returns, with or without a grid, and false when the query
     * fails.
     */
    private Boolean resultLoaded = false;
    /**
     * Gates the row-creation step in myadapter. Deleting a row turns it off, so rebuilding the
     * adapter after a removal only redraws the existing entries.
     */
    private Boolean needUpdate = true;

    private Boolean isFirstLoad = true;

    private ArrayList<String> kz = new ArrayList<String>();
    private ArrayList<String> resultList = new ArrayList<String>();
    private Calendar calendar = Calendar.getInstance();

    /**
     * A plain string adapter that reuses inflated rows through a MyViewhodler tag, so each row
     * view runs findViewById only once.
     */
    private class MAdapter extends BaseAdapter {


        private List<String> list;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler mvh = null;
            if (convertView == null) {
                mvh = new MyViewhodler();
                convertView = View.inflate(MenuOneSbjk_YhssbFragment.this.getActivity(),
                        R.layout.list_item_popwindow, null);
                mvh.nameView = (TextView) convertView.findViewById(R.id.tv_view);
                convertView.setTag(mvh);
            } else {
                mvh = (MyViewhodler) convertView.getTag();
            }
            mvh.nameView.setText(list.get(position));
            return convertView;
        }
    }

    private class MyViewhodler {
        TextView nameView;
    }

    private List<String> jdfsList = new ArrayList<String>();

    /**
     * Voucher code-name pairs and texts from loadZspmDict, passed together to the voucher-name
     * picker.
     */
    List<CxdmBean> cxdmList = new ArrayList<CxdmBean>();
    List<String> textList = new ArrayList<String>();


    String selected = null;
    ArrayList<String> items1 = new ArrayList<String>();

    /**
     * The assessed, undeclared items of the current period, one per prefilled row and in the same
     * order. Deleting row i also removes item i when it exists, which keeps the two indexes
     * aligned.
     */
    private List<YhszshdBean> declaredItems = new ArrayList<YhszshdBean>();

    private fdxsdiolog dialog;
    /**
     * Relief type names kept by loadReliefTypes; the relief picker will not open while this list
     * is empty.
     */
    private List<String> reliefNames= new ArrayList<String>();

    private ArrayList<CheckText> list = new ArrayList<CheckText>();


    /**
     * 申报明细列表
     */

    public class myadapter extends BaseAdapter {

        /**
         * The adapter reports count rows, while getView indexes jmmx by position, so every
         * position below count needs a jmmx entry by the time its view is built.
         */
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, so every listener below
         * is attached to a fresh view and the row's text comes only from jmmx.
         */
        @Override

        public View getView(final int position, View convertView, ViewGroup parent) {
            //初始化control
            View view = View.inflate(mActivity, R.layout.fragment_menuone_sbjk_yhssbmx, null);

            TextView tv_sbmx = (TextView)view.findViewById(R.id.tv_sbmx);
            ImageView btn1 = (ImageView) view.findViewById(R.id.iv_sbmxdelete);
            final EditText jsjehjs=(EditText)view.findViewById(R.id.et_jsjehjs);

            TextView hdyj =(TextView)view.findViewById(R.id.tv_hdyj);
            TextView hdbl =(TextView)view.findViewById(R.id.tv_hdbl);
            final TextView hdbl1 =(TextView)view.findViewById(R.id.tv_sysl);

            final TextView hsl =(TextView)view.findViewById(R.id.tv_bqynse);
            final EditText hse =(EditText)view.findViewById(R.id.et_bqyjse);
            final TextView mptv=(TextView)view.findViewById(R.id.tv_jmxz);
            final EditText jm =(EditText)view.findViewById(R.id.et_jme);
            final TextView bqy=(TextView)view.findViewById(R.id.tv_bqybtse);
            final TextView sbschwmc=(TextView)view.findViewById(R.id.tv_yspzmc);
            final LinearLayout l1=(LinearLayout)view.findViewById(R.id.ll_yc);
            final LinearLayout l2=(LinearLayout)view.findViewById(R.id.ll_xs);
            final ImageView tu=(ImageView)view.findViewById(R.id.iv_yc);

            //更新动态数据
            int ps = position + 1; //获取编号
            tv_sbmx.setText("申报明细(" + ps + ")");  //申报明细两字下拼接编号
            // The creation step runs only when this position is the next expected row and
            // needUpdate is on, so repeated layout passes add no duplicates. A row is prefilled
            // from declaredItems at the same position while count does not exceed the item count;
            // otherwise it starts blank. For example, with 3 items and count 3 the rows are
            // prefilled, but after an add makes count 4 the fourth row is blank.
            if (min == ps && needUpdate) { //首次显示该行时创建明细数据
                min = min + 1;
                if (count<= declaredItems.size() && declaredItems.size() > 0) {//有核定品目时用核定数据
                    yhssb_jmmxsj bb = new yhssb_jmmxsj(declaredItems.get(position).getDeclareCode(), "0", declaredItems.get(position).getDeclareName(), declaredItems.get(position).getTaxTypeName(), declaredItems.get(position).getTaxpayerId(), "0.00", "0.00", "", "0.00", "0.00", "1", null,"");
                    jmmx.add(bb);
                } else { //手动添加的空白明细
                    yhssb_jmmxsj aa = new yhssb_jmmxsj("","0", "0.00", "0.00", "0.00","0.00", "0.00", "", "0.00", "0.00", "1", null,"");
                    jmmx.add(aa);
                }

            }
            // The views are bound from jmmx before any watcher is attached, so these setText calls
            // trigger no recalculation.
            jsjehjs.setText(jmmx.get(position).getCode());
            hdyj.setText(NumberUtils.formatTwoDecimals(Double.valueOf(jmmx.get(position).getAmount())));
            hdbl.setText(jmmx.get(position).getRate());
            hdbl1.setText(jmmx.get(position).getStartDate());
            hsl.setText(jmmx.get(position).getEndDate());
            hse.setText(jmmx.get(position).getPeriod());
            jm.setText(jmmx.get(position).getReason());
            bqy.setText(jmmx.get(position).getId());
            // status holds the chosen relief code, and switchdm turns it into the name shown.
            String mp=switchdm(jmmx.get(position).getStatus(),reliefBeans);
            mptv.setText(mp);
            sbschwmc.setText(jmmx.get(position).getName());
            //删除动作
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last remaining row cannot be deleted. Otherwise the entry and its
                    // matching assessed item are removed, min moves back by one and needUpdate is
                    // turned off, so the rebuilt adapter only redraws the existing entries before
                    // the totals are recomputed. For example, three rows with min 4 leave count 2
                    // and min 3 after one deletion.
                    if(count>1){
                        count = count - 1;
                        needUpdate = false;
                        jmmx.remove(position);
                        min = min - 1;
                        if (declaredItems != null && position < declaredItems.size()){
                            declaredItems.remove(position);
                        }
                        detaillist.setAdapter(new myadapter());
                        setListViewHeightBasedOnChildren(detaillist);
                        updateTotals();
                    }
                }
            });


            // Only rows beyond the assessed items get a voucher-name picker; prefilled rows keep
            // the name taken from their item.
            if (position>= declaredItems.size()){

                final TextView sbschwmc2=sbschwmc;
                sbschwmc2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(textList.size()>0){
                    dialog = new fdxsdiolog(mActivity, "应税凭证名称", textList, cxdmList, new fdxsdiolog.OnListener() {
                        @Override
                        public void onItemSelected(String name, String itemCode) {

                            // The picked name has the form text+index. The part before "+" is
                            // shown and stored, and the number after it selects the rate from
                            // rates; for example, "X+3" shows X and uses rates.get(3).
                            sbschwmc2.setText(name.substring(0,(name.indexOf("+"))));
                            jmmx.get(position).setName(name.substring(0,(name.indexOf("+"))));
                            int i=Integer.valueOf(name.substring((name.indexOf("+")+1)));
                            String st=rates.get(i);
                            hdbl1.setText(st);
                            // The chosen rate is stored through setStartDate, which is the slot
                            // the row's tax formula reads as its multiplier.
                            jmmx.get(position).setStartDate(st);
                            String x=jsjehjs.getText().toString();
                            jmmx.get(position).setCode(x);

                            String ax=jmmx.get(position).getAmount();
                            String bx=jmmx.get(position).getRate();
                            String cx=jmmx.get(position).getStartDate();
                            String dx=jmmx.get(position).getPeriod();
                            String ex=jmmx.get(position).getReason();
                            String fx=jmmx.get(position).getId();


                            // Tax = (getCode + getAmount × getRate) × getStartDate. For example,
                            // an entered 10000 with zero amount and a rate of 0.0003 gives 3.0,
                            // which formatTax then turns into a two-decimal string.
                            Double ax1=Double.valueOf(x);
                            Double bx1=Double.valueOf(ax);
                            Double cx1=Double.valueOf(bx);
                            Double dx1=Double.valueOf(cx);
                            Double ex1=Double.valueOf(dx);
                            Double fx1=(ax1*dx1)+((bx1*cx1)*dx1);
                            Double hx1=Double.valueOf(ex);

                            jmmx.get(position).setEndDate(formatTax(sbschwmc.getText().toString(),fx1));
                            hsl.setText(formatTax(sbschwmc.getText().toString(),fx1));


                            // The row remainder is tax − getPeriod − getReason; it is stored
                            // through setRemark and shown in bqy.
                            Double gx1=Double.valueOf(hsl.getText().toString())-ex1-hx1;
                            jmmx.get(position).setRemark(NumberUtils.formatTwoDecimals(gx1));
                            bqy.setText(NumberUtils.formatTwoDecimals(gx1));

                            Double re = Double.valueOf(0);
                            Double yj = Double.valueOf(0);
                            // Refreshes only two totals: bqzje from every row's getId and bqynse
                            // from every row's getEndDate.
                            for(int f=0;f<jmmx.size();f++){
                                String st1=jmmx.get(f).getId().toString();
                                String st2=jmmx.get(f).getEndDate().toString();
                                Double idValue=Double.valueOf(st1);
                                Double endValue=Double.valueOf(st2);
                                re=re+idValue;
                                yj=yj+endValue;
                            }
                            bqzje.setText(NumberUtils.formatTwoDecimals(re));
                            bqynse.setText(NumberUtils.formatTwoDecimals(yj));

                            dialog.dismiss();
                        }
                    });
                        dialog.show();
                }

                }
            });

            }
            //设置点击事件
            mptv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The relief picker needs loaded relief names and a nonzero tax on this row
                    // before it opens.
                    if(reliefNames.size()==0){
                        toast("没有减免性质的信息");
                        return;
                    }
                    if(Double.valueOf(hsl.getText().toString())==0.0){
                        toast("本期应纳税额是0元，无法选择减免性质");
                        return;
                    }
                    if(reliefNames.size()>0&&reliefBeans.size()>0)
                    {
                        dialog = new fdxsdiolog(mActivity, "减免性质",reliefNames,reliefBeans,new fdxsdiolog.OnListener() {
                            @Override
                            public void onItemSelected(String name, String itemCode) {
                             //直接显示当前减免性质的值
                                mptv.setText(name);
                                jmmx.get(position).setStatus(itemCode);
                            // A relief whose name, with spaces removed, is not found in
                            // reliefRecordList gets a 未备案 toast but stays selected.
                            boolean bools = false;
                            for(int i=0;i<reliefRecordList.size();i++){
                                if(name.replace(" ","").equals(reliefRecordList.get(i).replace(" ",""))){
                                    bools = true;
                                }
                            }
                            if(!bools){
                                toast("未备案");
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    }else{
                        toast("没有减免性质信息");
                    }
                }
            });
            // Editing this field stores its value through setPeriod, recomputes the remainder as
            // tax − relief − this value, and then refreshes bqzje and bqjse from all rows. Empty
            // text is ignored, so clearing the field keeps the last stored value.
            hse.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    String content=hse.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    jmmx.get(position).setPeriod(content);
                    String dx=jmmx.get(position).getEndDate();
                    String ex=jmmx.get(position).getReason();

                    Double temp=Double.valueOf(content);
                    Double dx1=Double.valueOf(dx);
                    Double ex1=Double.valueOf(ex);
                    Double hx1=dx1-ex1-temp;
                    jmmx.get(position).setRemark(NumberUtils.formatTwoDecimals(hx1));
                    bqy.setText(NumberUtils.formatTwoDecimals(hx1));

                    Double re = Double.valueOf(0);
                    Double sum = Double.valueOf(0);
                    for(int f=0;f<jmmx.size();f++){
                        String st1=jmmx.get(f).getId().toString();
                        String st3=jmmx.get(f).getPeriod().toString();
                        Double idValue=Double.valueOf(st1);
                        Double periodValue=Double.valueOf(st3);
                        re=re+idValue;
                        sum=sum+periodValue;
                    }
                    bqzje.setText(NumberUtils.formatTwoDecimals(re));
                    bqjse.setText(NumberUtils.formatTwoDecimals(sum));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    // 监听前的文本

                }
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // 监听时的文本

                }
            });
            // amountFocused and rateFocused are single fields shared by every row, so they reflect
            // whichever amount or relief field last gained or lost focus.
            jsjehjs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        amountFocused = 1;
                    } else {
                        amountFocused = 0;
                    }
                }
            });
            jm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        rateFocused = 1;
                    } else {
                        rateFocused = 0;
                    }
                }
            });
            jsjehjs.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String x=jsjehjs.getText().toString();
                    if (TextUtils.isEmpty(x)) {
                        return;
                    }
                    // 未获得焦点时跳过一次变化，不参与计算
                    if (amountFocused == 0) {
                        amountFocused = 1;
                        return;
                    }
                    // While the rate label still reads 0.00, the amount is reset to 0 with a
                    // prompt. amountFocused is cleared first so that the reset text is swallowed
                    // by the skip above instead of being recalculated.
                    if (hdbl1.getText().toString().equals("0.00")) {
                        amountFocused = 0;
                        jsjehjs.setText("0");
                        jmmx.get(position).setCode("0");
                        toast("请先选择应税凭证名称");
                        return;
                    }
                    jmmx.get(position).setCode(x);

                    String ax=jmmx.get(position).getAmount();
                    String bx=jmmx.get(position).getRate();
                    String cx=jmmx.get(position).getStartDate();
                    String dx=jmmx.get(position).getPeriod();
                    String ex=jmmx.get(position).getReason();
                    String fx=jmmx.get(position).getId();

                    // Uses the same formula as the voucher picker: (entered amount + getAmount ×
                    // getRate) × rate, then formatTax, the remainder and the two totals.
                    Double ax1=Double.valueOf(x);
                    Double bx1=Double.valueOf(ax);
                    Double cx1=Double.valueOf(bx);
                    Double dx1=Double.valueOf(cx);
                    Double ex1=Double.valueOf(dx);
                    Double fx1=(ax1*dx1)+((bx1*cx1)*dx1);
                    Double hx1=Double.valueOf(ex);

                    jmmx.get(position).setEndDate(formatTax(sbschwmc.getText().toString(),fx1));
                    hsl.setText(formatTax(sbschwmc.getText().toString(),fx1));

                    Double gx1=Double.valueOf(hsl.getText().toString())-ex1-hx1;
                    jmmx.get(position).setRemark(NumberUtils.formatTwoDecimals(gx1));
                    bqy.setText(NumberUtils.formatTwoDecimals(gx1));

                    Double re = Double.valueOf(0);
                    Double yj = Double.valueOf(0);
                    for(int f=0;f<jmmx.size();f++){
                        String st1=jmmx.get(f).getId().toString();
                        String st2=jmmx.get(f).getEndDate().toString();
                        Double idValue=Double.valueOf(st1);
                        Double endValue=Double.valueOf(st2);
                        re=re+idValue;
                        yj=yj+endValue;
                    }
                    bqzje.setText(NumberUtils.formatTwoDecimals(re));
                    bqynse.setText(NumberUtils.formatTwoDecimals(yj));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
            jm.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String content=jm.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // 未获得焦点时跳过一次变化，不参与计算
                    if (rateFocused == 0) {
                        rateFocused = 1;
                        return;
                    }
                    // With a tax of 0.00, the relief amount and relief type are cleared.
                    // rateFocused is zeroed first so the reset to 0.00 is skipped by the guard
                    // above.
                    if (hsl.getText().toString().equals("0.00")) {
                        rateFocused = 0;
                        jm.setText("0.00");
                        jmmx.get(position).setReason("0.00");
                        mptv.setText("");
                        jmmx.get(position).setStatus("");
                        toast("应纳税额是0.00元，无法输入减免信息");
                        return;
                    }
                    jmmx.get(position).setReason(content);
                    String dx=jmmx.get(position).getEndDate();
                    String px=jmmx.get(position).getPeriod();

                    Double bqynsek=Double.valueOf(content);
                    Double dx1=Double.valueOf(dx);
                    Double px1=Double.valueOf(px);
                    // Remainder = tax − relief − getPeriod; the loop then totals getId into bqzje
                    // and getReason into jmehj.
                    Double hx1=dx1-bqynsek-px1;
                    jmmx.get(position).setRemark(NumberUtils.formatTwoDecimals(hx1));
                    bqy.setText(NumberUtils.formatTwoDecimals(hx1));

                    Double re = 0.0;
                    Double yj = 0.0;
                    for (int i=0;i<jmmx.size();i++){
                        String st1=jmmx.get(i).getId().toString();
                        String st3=jmmx.get(i).getReason().toString();
                        Double idValue=Double.valueOf(st1);
                        Double bqxsk=Double.valueOf(st3);
                        re=re+idValue;
                        yj=yj+bqxsk;
                    }
                    bqzje.setText(NumberUtils.formatTwoDecimals(re));
                    jmehj.setText(NumberUtils.formatTwoDecimals(yj));

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            // getNote decides whether the detail section of this row starts expanded.
            if(jmmx.get(position).getNote().equals("1")) //执行该段代码展开内容
            {
                l2.setVisibility(LinearLayout.VISIBLE);
                tu.setImageResource(R.drawable.xiang_shang_shou_qi);
            }else{
                l2.setVisibility(View.GONE);  //执行该段代码不展开内容
                tu.setImageResource(R.drawable.xiang_xia_zhan_kai);
            }
            final LinearLayout l3=l2;
            final ImageView tu1=tu;
            l1.setOnClickListener(new View.OnClickListener()    //执行该段代码有展开或者不展开的效果
            {
                @Override
                public void onClick(View v) {
                    // Flips the section, records the new state with setType, and then rebuilds the
                    // whole list, which redraws every row from jmmx.
                    int position1=position;
                    if(jmmx.get(position1).getNote().equals("1")){
                        l3.setVisibility(View.GONE);
                        jmmx.get(position1).setType("0");
                        tu1.setImageResource(R.drawable.xiang_xia_zhan_kai);
                    }else{
                        l3.setVisibility(LinearLayout.VISIBLE);
                        jmmx.get(position1).setType("1");
                           tu1.setImageResource(R.drawable.xiang_shang_shou_qi);
                      }

                    refreshList();
                }
            });
            return view;
        }
    }

    /**
     * When a flag is 0, the next text change in the matching field is skipped once and the flag
     * becomes 1.
     */
    int amountFocused = 0;
    int rateFocused = 0;

    /**
     * 缓存当前属期的核定品目
     */

    private void addDeclareItem(List<Map<String, Object>> list, int i) {

        // Turns row i of the query result into a YhszshdBean: sl1 goes to setTaxpayerId, zspmDm to
        // setDeclareCode, hdbl to setTaxTypeName and hdse to setDeclareName.
        YhszshdBean declaredItem = new YhszshdBean();
        String rate = (String)list.get(i).get("sl1");
        // A rate written in exponent form is rebuilt as a decimal from its first digit and the
        // character at index 5: 4 gives 0.000d, 5 gives 0.0000d, 3 gives 0.00d, and anything else
        // gives 0.1. For example, "3.0E-4" has 4 at index 5 and becomes 0.0003.
        if(rate.contains("E")){
            String prex = rate.substring(0, 1);
            String rx = rate.substring(5, 6);
            declaredItem.setTaxpayerId(rx.equals("4") ? ("0.000"+prex)
                    : (rx.equals("5") ? ("0.0000"+prex)
                    : (rx.equals("3") ? ("0.00"+prex)
                    : "0.1")));
        }else{
            declaredItem.setTaxpayerId(rate);
        }
        declaredItem.setDeclareCode((String) list.get(i).get("zspmDm"));
        declaredItem.setTaxTypeName((String) list.get(i).get("hdbl"));
        declaredItem.setDeclareName((String) list.get(i).get("hdse"));
        declaredItems.add(declaredItem);


    }

    private List<String> reliefRecordList;

    /**
     * Recomputes all four totals from jmmx: getId into bqzje, getPeriod into bqjse, getEndDate
     * into bqynse and getReason into jmehj. An empty list totals zero.
     */
    private void updateTotals() {
        Double re=Double.valueOf(0);
        Double yj=Double.valueOf(0);
        Double sum=(double) 0;
        Double temp=0.0;

        for(int i=0;i<jmmx.size();i++){
            String st1=jmmx.get(i).getId().toString();
            String st2=jmmx.get(i).getPeriod().toString();
            String st3=jmmx.get(i).getEndDate().toString();
            String st4=jmmx.get(i).getReason().toString();
            re=re+Double.valueOf(st1);
            yj=yj+Double.valueOf(st2);
            sum=sum+Double.valueOf(st3);
            temp=temp+Double.valueOf(st4);
        }
        bqzje.setText(NumberUtils.formatTwoDecimals(re));
        bqjse.setText(NumberUtils.formatTwoDecimals(yj));
        bqynse.setText(NumberUtils.formatTwoDecimals(sum));
        jmehj.setText(NumberUtils.formatTwoDecimals(temp));
    }

    /**
     * Blanks the totals instead of showing zero.
     */
    private void clearTotals() {
        bqzje.setText("");
        bqjse.setText("");
        bqynse.setText("");
        jmehj.setText("");
    }

    /**
     * Returns to a single blank row: count and min go to 1, needUpdate is turned on and both row
     * lists are emptied, so the adapter's measurement pass creates one blank entry, which the
     * totals then sum.
     */
    private void resetList() {
        count = 1;
        min = 1;
        needUpdate = true;
        sbxxts.setText("核定的印花税品种有：");
        jmmx=new ArrayList<yhssb_jmmxsj>();
        declaredItems = new ArrayList<YhszshdBean>();
        detaillist.setAdapter(new myadapter());
        setListViewHeightBasedOnChildren(detaillist);
        updateTotals();
        needReset=false;
    }

    Boolean needReset = false;

    /**
     * Rebuilds the adapter and the list height from jmmx without changing count, min or
     * needUpdate.
     */
    private void refreshList() {//刷新列表

        detaillist.setAdapter(new myadapter());
        setListViewHeightBasedOnChildren(detaillist);
    }

    /**
     * 按凭证名称格式化应纳税额
     */
    private String formatTax(String a,Double ds){
        System.out.println(a+ds);
        if(a.equals("财产租赁合同")){
            if(ds<0.1){
               return   "0.00";
            }
            else if(0.1<=ds&&ds<=1){
                return "1.00";
            }
            else {
                return (NumberUtils.formatTwoDecimals((ds)));
            }

        }else{
            if(ds<0.1){
                return  "0.00";
            }else{
                return NumberUtils.formatTwoDecimals((ds));
            }
        }
    }
    /**
     * 减免备案信息查询
     */
    private void queryReliefRecords() {
        // Queries the filed relief records for this djxh with fixed query values and collects each
        // row's JMSSPSX_DM column into reliefRecordList, which the relief picker matches names
        // against. A row count of "0" leaves the list empty and shows a toast.
        Map<String, Object> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("<sqlxh>00010031224</sqlxh>");
        sb.append("<myhs>50</myhs>");
        sb.append("<dqy>1</dqy>");
        sb.append("<cxtj>");
        sb.append("<param><name>ZSXM_DM</name><value></value></param>");
        sb.append("<param><name>JMQXQ</name><value></value></param>");
        sb.append("<param><name>JMQXZ</name><value></value></param>");
        sb.append("<param><name>DJXH</name><value>" + nsrdjxx.getDjxh() + "</value></param>");
        sb.append("<param><name>BARQZ</name><value></value></param>");
        sb.append("<param><name>BARQQ</name><value></value></param>");
        sb.append("</cxtj>");
        params.put("s", sb.toString());
        params.put("tranId", "CX.DZCX.executeQueryKhd");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {

                Map<String, Object> map = (Map<String, Object>) result;
                Map<String, Object> gog = JSONUtils.parseMap(JSONUtils.toJson(map));
                Map<String, Object> iop=(Map<String, Object>)gog.get("cxjg");
                Map<String, Object> opo=  (Map<String, Object>)iop.get("sum");
                reliefRecordList = new ArrayList<String>();
                if(opo.get("rows").equals("0"))
                {
                    toast("没有印花税的减免备案信息");
                }else {
                    List<Map<String,Object>> list=JSONUtils.getListValue(iop, "row");
                    for (int i=0;i<list.size();i++){
                        List<Map<String,Object>> column=JSONUtils.getListValue(list.get(i), "column");
                        for (int j=0;j<column.size();j++){
                            if (column.get(j).get("name").equals("JMSSPSX_DM")){
                                reliefRecordList.add((String) column.get(j).get("value"));
                            }
                        }
                    }
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError code, String errMsg) {
                // Errors show a retry toast and then pass to the base handler.
                toast("请求数据失败，请稍后重试");
                super.handleError(code, errMsg);
            }

        });
    }

}
