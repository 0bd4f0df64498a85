/*
 * Drives the first step of a tax declaration: it picks a tax period, asks the server for the
 * taxpayer's collection mode for that period, and then hands the result to the second step.
 * createViewImpl injects the views, checks login, resets sbsx and runs initPage, setupHelpButton
 * and initDefaults, in that order. requestDeclaration sends an XML query built from the
 * registration number, the period fields and sbsx. Its successful reply goes to
 * applyCollectionMode, which stores responseMap and sets QYZSFS. The tab clicks and the date
 * picker change the period and query again. QYZSFS and sbsx are static, so every instance shares
 * them, and onDestroy sets QYZSFS back to 0.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 核定征收企业所得税月(季)度申报及缴纳
 */
public class MenuOneSfsb_Qysdshdzssb1Fragment extends BaseFragment {

    /**
     * 企业征收方式
     */
    public  static int QYZSFS=0;
    //	申报属性代码
    public static String sbsx = "06";
    @ViewInject(R.id.cb_yssdljs)
    private CheckBox cbYssdljs;
    @ViewInject(R.id.cb_swjghd)
    private CheckBox cbSwjghd;
    /**
     * initPage hides this group, and applyCollectionMode shows it again only for the codes 403 and
     * 404.
     */
    @ViewInject(R.id.rg_hdlx)
    private RadioGroup rgHdlx;
    @ViewInject(R.id.rb_asrzehd)
    private RadioButton rbAsrzehd;
    @ViewInject(R.id.rb_acbfyhd)
    private RadioButton rbAcbfyhd;

    /**
     * Holds the period start date. showPeriod and pickDate write it, and both the query XML and
     * the Next bundle ("ssqq") read it.
     */
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tvSfsbSkqq;

    /**
     * Holds the period end date, written together with the start date and sent as skssqz and
     * "ssqz".
     */
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tvSfsbSkqz;

    /**
     * Set once to today's date in initDefaults and passed on unchanged as "sbrq".
     */
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tvSfsbSbrq;

    //月度*************
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout llSfsbMonth;

    /**
     * A tab label turns T6 when its tab is selected and T2 when another tab is chosen. The season,
     * year and other labels below follow the same rule.
     */
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView tvSfsbMonth;

    //季度*******************
    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout llSfsbSeason;
    @ViewInject(R.id.tv_sfsb_season)
    private TextView tvSfsbSeason;
    //年度********************
    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout llSfsbYear;
    @ViewInject(R.id.tv_sfsb_year)
    private TextView tvSfsbYear;
    //其它***********************
    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout llSfsbOther;
    @ViewInject(R.id.tv_sfsb_other)
    private TextView tvSfsbOther;


    /**
     * The help icon lives in the host activity, not in this fragment's view, so it is looked up by
     * id each time it is set up.
     */
    private ImageView helpButton;
    /**
     * A JSON round-trip copy of the last reply that had no "error" key. It is null until the first
     * such reply, and Next wraps it into dataMap.
     */
    private Map<String, Object> responseMap;
    /**
     * Registration info from GlobalVar. Every query reads its djxh, so initPage must assign it
     * before requestDeclaration first runs.
     */
    private Nsrdjxx nsrdjxx;
    /**
     * Captured when the fragment is built. showPeriod always derives the default period from this
     * value, not from a date the user picked.
     */
    private String currentDate = DateUtils.getToday();
    /**
     * 0 month, 1 season, 2 year, 3 other, set by the tab handlers and passed to the DateUtils
     * range helpers. It starts at 0, so the first period is monthly.
     */
    private int periodType = 0;
    private Calendar calendar = Calendar.getInstance();
    private boolean loaded = false;
    /**
     * One Serializable wrapper that is reused. Its map is replaced on each Next so a Map can
     * travel inside a Bundle.
     */
    private SerializableMap dataMap = new SerializableMap();

    public String slswsx_dm="SLSXA071013002";//受理事项代码
    public String lcswsx_dm="LCSXA071013001";//流程事项代码
    Boolean flag = false;



    /**
     * The login alert's button finishes the host activity. The setup calls after it still run when
     * the screen is built.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuone_sbjk_qysdshdzssb1, null, true);

        // Must come before every other call here, since each of them touches the injected fields.
        ViewUtils.inject(this, view);
        if (!GlobalVar.getInstance().isLogin()) {
            alert("请重新登陆.", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.finish();
                }
            });
        }
        setTitle("居民企业（核定征收）企业所得税月（季）度申报表");
        // sbsx is static, so a tab chosen in an earlier instance would otherwise leak into this
        // screen's first query.
        sbsx="06";
        initPage();
        setupHelpButton();
        // Runs last because its query needs nsrdjxx from initPage and the help button already
        // configured.
        initDefaults();

        return view;
    }

    /**
     * Fills the declaration date and the default period, then fires the first query with those
     * values.
     */
    private void initDefaults() {
        tvSfsbSbrq.setText(currentDate);
        showPeriod(currentDate);
        this.requestDeclaration();
    }

    /**
     * xUtils binds this method to the listed view ids, and the switch dispatches on the clicked
     * view's id.
     */
    @OnClick(value = {2131300597, 2131300840, 2131300007, 2131300012, 2131300014, 2131300010, 2131303408})
    public void OnClick(View v) {
        switch (v.getId()) {
            // Monthly tab: it sets sbsx, gives this tab the left-rounded background, clears the
            // other three tabs, then recomputes the period and queries again.
            case R.id.ll_sfsb_Month:
                sbsx ="6";
                Drawable drawable =this.mActivity.getResources().getDrawable(R.drawable.radius_bg_left);
                llSfsbMonth.setBackgroundDrawable(drawable);
                tvSfsbMonth.setTextColor(getResources().getColor(R.color.T6));
                llSfsbSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSfsbOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSfsbYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvSfsbSeason.setTextColor(getResources().getColor(R.color.T2));
                tvSfsbYear.setTextColor(getResources().getColor(R.color.T2));
                tvSfsbOther.setTextColor(getResources().getColor(R.color.T2));

                // selectPeriod changes periodType before showPeriod, so the new range matches the
                // tab.
                selectPeriod (0);
                break;
            // Season tab: the highlight is a plain B1 colour rather than a drawable, then the same
            // reset and re-query follow.
            case R.id.ll_sfsb_season:
                sbsx ="08";
                llSfsbSeason.setBackgroundColor(getResources().getColor(R.color.B1));
                tvSfsbSeason.setTextColor(getResources().getColor(R.color.T6));
                llSfsbMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSfsbOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSfsbYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvSfsbMonth.setTextColor(getResources().getColor(R.color.T2));
                tvSfsbYear.setTextColor(getResources().getColor(R.color.T2));
                tvSfsbOther.setTextColor(getResources().getColor(R.color.T2));
                selectPeriod(1);
                break;
            // Year tab: it follows the same pattern as the season tab, with periodType 2.
            case R.id.ll_sfsb_year:
                sbsx ="10";
                llSfsbYear.setBackgroundColor(getResources().getColor(R.color.B1));
                tvSfsbYear.setTextColor(getResources().getColor(R.color.T6));
                llSfsbMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSfsbOther.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSfsbSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvSfsbMonth.setTextColor(getResources().getColor(R.color.T2));
                tvSfsbSeason.setTextColor(getResources().getColor(R.color.T2));
                tvSfsbOther.setTextColor(getResources().getColor(R.color.T2));
                selectPeriod(2);
                break;
            // QYZSFS is non-zero only after applyCollectionMode has recognised a code since the
            // last onDestroy. Until then Next stops at a toast.
            case R.id.menu1_next:
                if(QYZSFS==0){
                    toast("请选择征收方式");
                    return;
                };
                Bundle b1=new Bundle();
                b1.putInt("qyzsfs",QYZSFS);
                b1.putString("ssqq",tvSfsbSkqq.getText().toString());
                b1.putString("sbrq",tvSfsbSbrq.getText().toString());
                b1.putString("ssqz",tvSfsbSkqz.getText().toString());
                // Hands the last server reply to the next step, so the second fragment works from
                // the same data this screen used to set QYZSFS.
                dataMap.setMap(responseMap);
                b1.putSerializable("map", dataMap);
                nextFragment(new MenuOneSfsb_Qysdshdzssb2Fragment(),b1,true,true);
                break;
            // Tapping the start date opens the picker. The end date is derived from the pick and
            // is not chosen separately.
            case R.id.tv_sfsb_skqq:
                this.pickDate();
                break;
            // Other tab: it uses the right-rounded drawable to mirror the monthly tab's
            // left-rounded one, with periodType 3.
            case R.id.ll_sfsb_other:
                sbsx = "09";
                Drawable drawable1 =this.mActivity.getResources().getDrawable(R.drawable.radius_bg_right);
                llSfsbOther.setBackgroundDrawable(drawable1);//设置背景图片
                tvSfsbOther.setTextColor(getResources().getColor(R.color.T6));
                llSfsbMonth.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSfsbYear.setBackgroundColor(getResources().getColor(R.color.transparent));
                llSfsbSeason.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvSfsbMonth.setTextColor(getResources().getColor(R.color.T2));
                tvSfsbSeason.setTextColor(getResources().getColor(R.color.T2));
                tvSfsbYear.setTextColor(getResources().getColor(R.color.T2));
                selectPeriod(3);
                break;

            default:
                break;
        }
    }

    /**
     * Hides the mode choice until a reply arrives, loads registration info and shows a progress
     * dialog that requestDeclaration's callbacks dismiss.
     */
    private void initPage() {
        rgHdlx.setVisibility(View.GONE);
        nsrdjxx=GlobalVar.getInstance().getNsrdjxx();
        AnimDialogHelper.alertProgressMessage(mActivity);
        // This local variable shadows the field. Its empty listener is replaced right away by
        // setupHelpButton, which createViewImpl calls next.
        ImageView helpButton = (ImageView) this.getActivity().findViewById(R.id.my);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.wen_hao);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Stores the type first because showPeriod and, through the period fields, requestDeclaration
     * both depend on it.
     */
    private void selectPeriod(int ptype) {
        this.periodType = ptype;
        this.showPeriod(currentDate);
        requestDeclaration();
    }

    /**
     * 查询核定征收企业所得税申报初始数据
     */
    private void requestDeclaration() {
        // The period is read from the text views, so callers must set those fields before calling
        // this.
        String djxh = nsrdjxx.getDjxh();
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, String> param = new HashMap<String, String>();
        param.put("s","<sbjmqysdshdzsyjdsbjcsjcxVO>"
                +"<djxh>"+djxh+"</djxh>"
                +"<skssqq>"+tvSfsbSkqq.getText().toString()+"</skssqq>"
                +"<skssqz>"+tvSfsbSkqz.getText().toString()+"</skssqz>"
                +"<sbsxDm1>"+sbsx+"</sbsxDm1>"
                +"<yzpzzlDm>BDA0610764</yzpzzlDm>"
                +"<sfyjdndsbDm>0</sfyjdndsbDm>"
                +"</sbjmqysdshdzsyjdsbjcsjcxVO>");
        // The transaction id picks the backend operation, while "D6666" below names the service
        // channel.
        param.put("tranId", "SWZJ.HXZG.SB.JMQYHDZSQYSDSSBSQJKJHQQCSNEW");
        // Both callbacks dismiss the progress dialog first, so it closes whether the call succeeds
        // or fails.
        RemoteServiceInvoker.invokeService("D6666", param,new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object d) {
                AnimDialogHelper.dismiss();
                System.out.println("返回的数据是:"+d.toString());
                // A successful result is treated as a Map and processed by applyCollectionMode.
                applyCollectionMode( (Map<String,Object>)d);

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String s) {
                // Reads result.error.message, keeps the text after its last colon and drops that
                // text's final character. For example, "x:y:bad period)" becomes "bad period". An
                // empty body shows nothing.
                AnimDialogHelper.dismiss();
                if(!TextUtils.isEmpty(s)) {
                    Map<String, Object> json = JSONUtils.parseMap(s);
                    Map<String, Object> errormessage = (Map<String, Object>) json.get("result");
                    Map<String, Object> errormessage2 = (Map<String, Object>) errormessage.get("error");
                    String message = errormessage2.get("message").toString();
                    String []mi = message.split(":");
                    String m = mi[mi.length-1];
                    String messages= m.substring(0,m.length()-1);
                    AnimDialogHelper.alertErrorMessage(mActivity, messages);
                }
            }
        });
    }

    /**
     * A reply with an "error" key only produces a toast and leaves responseMap and QYZSFS as they
     * were.
     */
    protected void applyCollectionMode(Map<String, Object> d) {
        if(d.containsKey("error")){
            toast((String)d.get("error"));
            return;
        }
        // The JSON round-trip turns the reply into a plain nested Map that the code can keep in a
        // field and wrap into dataMap for the next step.
        responseMap = JSONUtils.parseMap(JSONUtils.toJson(d));

        Map<String,Object> ss=(Map<String,Object>)responseMap.get("sbQysdshdzsyjdndsbqtxxVO");

        // The mode code sets the result. 403 gives QYZSFS 11 with rbAsrzehd fixed, 404 gives 12
        // with rbAcbfyhd fixed, and 402 gives 20 with cbSwjghd checked. Any other code leaves
        // QYZSFS unchanged.
        String s=(String) ss.get("zsfsDm");
        System.out.println("zsfsDm"+s);
        // Both codes enable and check cbYssdljs and reveal the radio group. Each one then locks
        // the radio button for the other code.
        if(s.equals("403")||s.equals("404")){
            cbYssdljs.setEnabled(true);
            cbYssdljs.setChecked(true);
            rgHdlx.setVisibility(View.VISIBLE);
            if(s.equals("403")){
                rbAsrzehd.setChecked(true);
                rbAcbfyhd.setEnabled(false);
                QYZSFS=11;
            }else{
                rbAcbfyhd.setChecked(true);
                rbAsrzehd.setEnabled(false);
                QYZSFS=12;
            }


        }else if(s.equals("402")){
            //税务机关核定
            cbSwjghd.setEnabled(true);
            // The 402 branch leaves the radio group hidden, since no income or cost choice applies
            // to it.
            cbSwjghd.setChecked(true);
            QYZSFS=20;

        }
    }


    /**
     * The picker reports the chosen time. getPeriodRange widens it to the start and end of the
     * current periodType, and the query runs again for that range.
     */
    private void pickDate() {
        DateUtils.showDatePicker(this.mActivity, null, new ServerTimeListener() {

            @Override
            public void onServerTime(String time) {
                String[] range = DateUtils.getPeriodRange(time, periodType);
                tvSfsbSkqq.setText(range[0]);
                tvSfsbSkqz.setText(range[1]);
                requestDeclaration();

            }
        });
    }


    /**
     * Derives the default range from the month before the given date, shaped by periodType, and
     * writes both period fields. Callers query afterwards.
     */
    private void showPeriod(String date) {


        String[] range = DateUtils.getQuarterRange(DateUtils.addDate(date, 2,-1),periodType);
        //按上一个月取得税款所属期起止日期
        tvSfsbSkqq.setText(range[0]);
        tvSfsbSkqz.setText(range[1]);


    }




    /**
     * The help icon is owned by the activity, so it is wired again each time this fragment becomes
     * visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            setupHelpButton();
        }
    }

    /**
     * Shows the activity's help icon and makes it open MenuOnesfsb_jmqyTbsmFragment. The fixed
     * filling instructions are passed under the key "jmqytmsm".
     */
    private void setupHelpButton() {
        helpButton = (ImageView) this.mActivity.findViewById(R.id.my);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.wen_hao);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("jmqytmsm", "一、适用范围\n" +
                        "本表由实行核定征收企业所得税的纳税人在月(季)度申报缴纳企业所得税时使用。实行核定应税所得率方式的纳税人，年度汇算清缴使用本表。\n" +
                        "二、表头项目\n" +
                        "1.“税款所属期间”：为税款所属期月（季）度第一日至所属期月（季）度最后一日。\n" +
                        "年度中间开业的，“税款所属期间”为当月(季)开始经营之日至所属月（季）度的最后一日。次月(季)度起按正常情况填报。\n" +
                        "2.“纳税人识别号”：填报税务机关核发的税务登记证件号码（15位）。\n" +
                        "3.“纳税人名称”：填报税务机关核发的税务登记证件中的纳税人全称。\n" +
                        "三、具体项目填报说明\n" +
                        "（一）应纳税所得额的计算\n" +
                        "1.本表第1行至第11行由“按收入总额核定应纳税所得额”的纳税人填写。第1行“收入总额”：填写本年度累计取得的各项收入金额。\n" +
                        "2.第2行“不征税收入”：填报纳税人计入收入总额但属于税收规定不征税的财政拨款、依法收取并纳入财政管理的行政事业性收费以及政府性基金和国务院规定的其他不征税收入。\n" +
                        "3.第3行“免税收入”：填报纳税人计入利润总额但属于税收规定免税的收入或收益。第3行填报4行+5行+6行+7行+8行的合计数。\n" +
                        "4.第4行“国债利息收入”：填报纳税人持有国务院财政部门发行的国债取得的利息收入。\n" +
                        "5.第5行“地方政府债券利息收入”：填报纳税人持有地方政府债券利息收入。\n" +
                        "6.第6行“符合条件居民企业之间股息红利等权益性收益”：填报本期发生的符合条件的居民企业之间的股息、红利等权益性投资收益情况。不包括连续持有居民企业公开发行并上市流通的股票不足12个月取得的投资收益。\n" +
                        "7.第7行“符合条件的非营利组织的收入”：根据《财政部国家税务总局关于非营利组织企业所得税免税收入问题的通知》（财税〔2009〕122号）等规定，符合条件并依法履行登记手续的非营利组织,填报取得的捐赠收入等免税收入，不包括营利性收入。\n" +
                        "8.第8行“其他免税收入”:填报国家税务总局发布的最新减免项目名称及减免性质代码。\n" +
                        "9.第9行“应税收入额”：根据相关行次计算填报。第9行=第1行-2\n" +
                        "行-3行。\n" +
                        "10.第10行“税务机关核定的应税所得率”：填报税务机关核定的应税所得率。\n" +
                        "11.第11行“应纳税所得额”：根据相关行次计算填报。第11行=第9行×10行。\n" +
                        "12.本表第12行至第14行由“按成本费用核定应纳税所得额”的纳税人填报。第12行“成本费用总额”：填写本年度累计发生的各项成本费用金额。\n" +
                        "13.第13行“税务机关核定的应税所得率”：填报税务机关核定的应税所得率。\n" +
                        "14.第14行“应纳税所得额”：根据相关行次计算填报。第14行=第12行÷（100%-第13行“应税所得率”）×第13行。\n" +
                        "（二）应纳所得税额的计算\n" +
                        "1.第15行“税率”：填写企业所得税法规定的25%税率。\n" +
                        "2.第16行“应纳所得税额”：\n" +
                        "（1）按照收入总额核定应纳税所得额的纳税人，第16行=第11行×15行。\n" +
                        "（2）按照成本费用核定应纳税所得额的纳税人，第16行=第14行×15行。\n" +
                        "（三）应补（退）所得税额的计算\n" +
                        "1.第17行“减：符合条件的小型微利企业减免所得税额”：根据企业所得税法和相关税收政策规定，符合小型微利企业条件的纳税人填报的减免所得税额。包括减按20%税率征收（减低税率政策）和减按10%税率征收（减半征税政策）。\n" +
                        "（一）实际利润额或应纳税所得额≤20万元的小型微利企业\n" +
                        "当《企业所得税预缴和年度申报表（B类）》第11行或第14行≤20万元时，本行等于第11行或第14行×15%的积，同时填写第18行“减半征税”。\n" +
                        "（二）2015年10月1日后成立的小型微利企业\n" +
                        "当《企业所得税预缴和年度申报表（B类）》第11行或第14行≤30万元时，本行等于第11行或第14行×15%的积，同时填写第18行“减半征税”。\n" +
                        "（三）2015年9月30日前成立，实际利润额或应纳税所得额介于20万元至30万元之间的小型微利企业\n" +
                        "当《企业所得税预缴和年度申报表（B类）》第11行或第14行>20万元且≤30万元时，本行等于第11行或第14行×15%×（2015年10月1日之后经营月份数/2015年度经营月份数）+第11行或第14行×5%×（2015年10月1日之前经营月份数/2015年度经营月份数）。其中第11行或第14行×15%×（2015年10月1日之后经营月份数/2015年度经营月份数），同时填写第18行“减半征税”。为简化计算，这部分小型微利企业可以按照《小型微利企业所得税优惠比例查询表》计算填报该项优惠政策。\n" +
                        "小型微利企业所得税优惠比例查询表及查询说明\n" +
                        "小型微利企业所得税优惠比例查询表\n" +
                        "申报属期\n" +
                        "企业成立时间\t10月\t11月\t12月/4季度/年度\n" +
                        "\t优惠率\t其中减半\t优惠率\t其中减半\t优惠率\t其中减半\n" +
                        "2015年1月及以前\t6.00%\t1.50%\t6.82%\t2.73%\t7.50%\t3.75%\n" +
                        "2015年2月\t6.11%\t1.67%\t7.00%\t3.00%\t7.73%\t4.09%\n" +
                        "2015年3月\t6.25%\t1.88%\t7.22%\t3.33%\t8.00%\t4.50%\n" +
                        "2015年4月\t6.43%\t2.14%\t7.50%\t3.75%\t8.33%\t5.00%\n" +
                        "2015年5月\t6.67%\t2.50%\t7.86%\t4.29%\t8.75%\t5.63%\n" +
                        "2015年6月\t7.00%\t3.00%\t8.33%\t5.00%\t9.29%\t6.43%\n" +
                        "2015年7月\t7.50%\t3.75%\t9.00%\t6.00%\t10.00%\t7.50%\n" +
                        "2015年8月\t8.33%\t5.00%\t10.00%\t7.50%\t11.00%\t9.00%\n" +
                        "2015年9月\t10.00%\t7.50%\t11.67%\t10.00%\t12.50%\t11.25%\n" +
                        "2015年10月\t15.00%\t15.00%\t15.00%\n" +
                        "2015年11月\t——\t\t\n" +
                        "2015年12月\t——\t——\t\n" +
                        "查询方法说明：\n" +
                        "1.本表由2015年10月1日（不含）之前成立的，年应纳税所得额介于20万元至30万元之间的小型微利企业查询使用。\n" +
                        "2.“企业成立时间”：企业根据其不同成立时间所在行次，查询申报税款所属期的对应优惠情况。\n" +
                        "3.“优惠率、其中减半”：优惠率主要指企业同时享受20%、10%（减半征税）的综合优惠情况，“其中减半”是指所享受减半征税的优惠情况。以这两个优惠率与本期累积实际利润额/应纳税所得额的乘积，查账征税的小微企业填写31号公告之附1－3表“符合条件的小型微利企业”、“其中：减半征税”行“累计金额”列；定率征税的小微企业填写31号公告之附件2《企业所得税预缴和年度申报表（B类）》第17行、18行“符合条件的小型微利企业减免所得税额”、“其中：减半征税”行“累计金额”列。\n" +
                        "案例1：A小型微利企业成立于2015年5月10日，截止11月30日的累计会计利润25万元，按月申报缴纳11月份的税款。其在12月征期中，应享受优惠税额=25×7.86%=1.965万元，减半征税=\n" +
                        "25×4.29%=1.0725万元。上述两个金额分别填写申报表中“符合条件的小型微利企业”和“其中：减半征税” 行的“累计金额”列。\n" +
                        "案例2：B小型微利企业成立于2014年10月24日，按季度申报所得税，截止2015年12月31日，其应纳税所得额（或会计利润）为29.8万元，其2016年1月份申报2015年第4季度税款时，应享受优惠税额=29.8×7.50%=2.235万元，减半征税=29.8×3.75%=1.1175万元。上述两个金额分别填写申报表中“符合条件的小型微利企业”和“其中：减半征税” 行的“累计金额”列。\n" +
                        "3.第20行“应补（退）所得税额”：根据相关行计算填报。第20行=第16行-17行-19行。当第20行≤0时，本行填0。\n" +
                        "（四）由税务机关核定应纳所得税额的企业填报\n" +
                        "第21行“税务机关核定应纳所得税额”：填报税务机关核定本期应当缴纳的所得税额（小型微利企业填报核减减免税额之后的数额）。税务机关统计小型微利企业减免税时，按照该行次数额，根据情况倒算减免税数额。\n" +
                        "（五）小型微利企业判定信息的填报\n" +
                        "1.预缴申报时本栏次为必填项目，填写“是否属于小型微利企业”。\n" +
                        "（1）核定应税所得率征收的纳税人：\n" +
                        "①纳税人上一纳税年度汇算清缴符合小型微利企业条件的，本年预缴时，选择“是”，预缴累计会计利润不符合小微企业条件的，选择“否”。\n" +
                        "②本年度新办企业，“资产总额”和“从业人数”符合规定条件，选择“是”，预缴累计会计利润不符合小微企业条件的，选择“否”。\n" +
                        "③上年度“资产总额”和“从业人数”符合规定条件，应纳税所得额不符合小微企业条件的，预计本年度会计利润符合小微企业条件，选择“是”，预缴累计会计利润不符合小微企业条件，选择“否”。\n" +
                        "④纳税人第1季度预缴所得税时，鉴于上一年度汇算清缴尚未结束，可以按照上年度第4季度预缴情况选择“是”或“否”。\n" +
                        "⑤不符合小型微利企业条件的，选择“否”。\n" +
                        "（2）核定应纳税额的纳税人：\n" +
                        "核定定额征收纳税人，换算应纳税所得额大于30万的填“否”，其余填“是”。\n" +
                        "2.年度申报时填写小型微利企业相关指标，本栏次为必填项目。\n" +
                        "（1）“所属行业”：填写“工业”或者“其他”。工业企业包括：采矿业、制造业、电力、燃气及水的生产和供应业；除工业以外的行业填写“其他”。\n" +
                        "（2）“从业人数”：指与企业建立劳动关系的职工人数，以及企业接受劳务派遣用工人数之和。从业人数填报纳税人全年季度平均从业人数，具体计算公式如下：\n" +
                        "季度平均值=（季初值+季末值）÷2\n" +
                        "全年季度平均从业人数=全年各季度平均值之和÷4\n" +
                        "（3）“资产总额”：填报纳税人全年季度资产总额平均数，计算方法同“从业人数”口径，资产总额单位为万元，小数点后保留2位小数。\n" +
                        "（4）“国家限制和禁止行业”：纳税人从事国家限制和禁止行业，选择“是”，其他选择“否”。\n" +
                        "四、表内表间关系\n" +
                        "1.第9行=第1行-第2行-第3行。\n" +
                        "2.第11行=第9行×第10行。\n" +
                        "3.第14行=第12行÷（100%-第13行）×第13行。\n" +
                        "4.第16行=第11行（或第14行）×第15行。\n" +
                        "5.第17行=第11行或第14行×15%（或5%）的积。\n" +
                        "6.第20行=第16行-第17行-第19行。当第20行≤0时，本行填0。");


                // This two-argument nextFragment overload is used here, unlike the four-argument
                // call for the Next step.
                nextFragment(new MenuOnesfsb_jmqyTbsmFragment(), b);
            }
        });
    }

    /**
     * QYZSFS is static, so without this reset a later instance could pass the Next check before
     * its own reply arrives.
     */
    @Override
    public void onDestroy() {
        QYZSFS=0;
        super.onDestroy();
    }
}
