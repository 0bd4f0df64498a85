/*
 * Shows the corporate income tax prepayment form for prepaying from the average of the previous
 * tax year's taxable income, then hands the filled form to a preview page. Opening values arrive
 * as intent extras and are copied into the cumulative column. Each edit of syLjEdit runs
 * forceLogout, which fills the current-period column, and then initStatusBarPadding, which adds
 * the opening cumulative values to it. Schedule 3 opens for a result only while wlqyFlag is 1, and
 * the deduction it returns feeds back into the actual tax. The list button copies the screen into
 * a value object and an XML map, and both travel with any schedule 3 results to
 * QysdsczzsSbblist_Show_Activity.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbJmsdseFbThreeVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SbQysdsczzsyjdsbQcsVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class QysdsczzsSbb_Pjeyj_Activity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Request code passed to startActivityWithResult for schedule 3; onActivityResult acts only on
     * results carrying this code.
     */
    public static final int REQ_SB_THREE = 3000; 
    /**
     * Sent as "index_jm" to the schedule 3 page together with the current taxable-income value.
     */
    public static final int INDEX_JM_PJEYJ = 2;  
    
    @ViewInject(R.id.tv_slbq)
    private TextView slBqView;
    @ViewInject(R.id.tv_sllj)
    private TextView slLjView;
    @ViewInject(R.id.tv_byjylsdsebq) // 本月(季)应缴纳所得税额本期
    private TextView byjylsdseBqView;
    @ViewInject(R.id.tv_byjylsdselj) // 本月(季)应缴纳所得税额累计
    private TextView byjylsdseLjView;
    @ViewInject(R.id.tv_jmsdsebq) // 减免税额(当期)本期
    private TextView jmsdseBqView;
    @ViewInject(R.id.tv_jmsdselj) // 减免税额(当期)累计
    private TextView jmsdseLjView;
    @ViewInject(R.id.tv_byjsjylsdsebq) // 本月(季)实际应纳所得税额本期
    private TextView byjsjylsdseBqView;
    @ViewInject(R.id.tv_byjsjylsdselj) // 本月(季)实际应纳所得税额累计
    private TextView byjsjylsdseLjView;
    @ViewInject(R.id.tv_zjgyftsebq) // 总机构应分摊所得税额本期
    private TextView zjgyftseBqView;
    @ViewInject(R.id.tv_zjgyftselj) // 总机构应分摊所得税额累计
    private TextView zjgyftseLjView;
    @ViewInject(R.id.tv_czjzfpsdsebq) // 财政集中分配所得税额本期
    private TextView czjzfpsdseBqView;
    @ViewInject(R.id.tv_czjzfpsdselj) // 财政集中分配所得税额累计
    private TextView czjzfpsdseLjView;
    @ViewInject(R.id.tv_fzjgyftsdsebq) // 分支机构应分摊所得税额本期
    private TextView fzjgyftsdseBqView;
    @ViewInject(R.id.tv_fzjgyftsdselj) // 分支机构应分摊所得税额累计
    private TextView fzjgyftsdseLjView;
    @ViewInject(R.id.tv_zjgdljyscbmyftsdsebq) // 总机构独立生产经营部门应分摊所得税额本期
    private TextView zjgdljyscbmyftsdseBqView;
    @ViewInject(R.id.tv_zjgdljyscbmyftsdselj) // 总机构独立生产经营部门应分摊所得税额累计
    private TextView zjgdljyscbmyftsdseLjView;
    @ViewInject(R.id.tv_fpblbq) // 分配比例本期
    private TextView fpblBqView;
    @ViewInject(R.id.tv_fpbllj) // 分配比例累计
    private TextView fpblLjView;
    @ViewInject(R.id.tv_fpsdsebq) // 分配所得税额本期
    private TextView fpsdseBqView;
    @ViewInject(R.id.tv_fpsdselj) // 分配所得税额累计
    private TextView fpsdseLjView;
    /**
     * Its listener sets wlqyFlag to 1 only for yesRadio; any other checked id, including -1 for a
     * cleared group, gives 0.
     */
    @ViewInject(R.id.rg_iswl) // 是否属于小微企业
    private RadioGroup wlGroup;
    @ViewInject(R.id.rb_yes)
    private RadioButton yesRadio;
    
    @ViewInject(R.id.btn_show_list)
    private Button showListButton;
    @ViewInject(R.id.iv_choose_list_type)
    private ImageView chooseListTypeImage;
    @ViewInject(R.id.iv_schedule_three)
    private ImageView scheduleThreeImage;

    private Nsrdjxx taxpayerInfo;
    private SbQysdsczzsyjdsbQcsVO qcsData;
    private SBQysdsczzsyjdsbJmsdseFbThreeVO jmsdseFbThreeData; 
    /**
     * Set from the opening data ("Y"/"N") and from the radio group; it gates schedule 3 and is
     * written as "是"/"否" in the XML and "Y"/"N" in sbxxResult.
     */
    private int wlqyFlag = 0; // 0 = no, 1 = yes
    /**
     * showDropdown matches taps by these exact strings, so a label changed here must also change
     * in its comparisons.
     */
    private String[] dropdownItems = { "不征税收入和税基类减免（附表1）", "减免所得税额明细表(附表3)" };
    /**
     * Rebuilt from the screen by buildSbxxResult just before each submit.
     */
    private SbQysdsczzsyjdsbQcsVO sbxxResult;
    private String xmlPdfData;
    /**
     * Both stay null until schedule 3 returns RESULT_OK; submitReport forwards them as they are.
     */
    private String xmlFb3PdfData;
    private SBQysdsczzsyjdsbJmsdseFbThreeVO sbxxFb3Result;
    @ViewInject(R.id.tv_nsrxx_sbh) private TextView sbhView;
    @ViewInject(R.id.tv_nsrxx_mc) private TextView nameView;
    @ViewInject(R.id.tv_page_title_sb) private TextView pageTitleView;
    /**
     * Shown as "--" and disabled in initDefaults, so only the cumulative field below feeds the
     * calculation.
     */
    @ViewInject(R.id.et_sylsndylssdebq) private EditText syBqEdit; // 上一纳税年度应纳税所得额本期
    /**
     * The only edited field that triggers recalculation; its watcher runs forceLogout and then
     * initStatusBarPadding.
     */
    @ViewInject(R.id.et_sylsndylssdelj) private EditText syLjEdit; // 上一纳税年度应纳税所得额累计
    @ViewInject(R.id.tv_byjylssdebq) private TextView byjylssdeBqView; 
    @ViewInject(R.id.tv_byjylssdelj) private TextView byjylssdeLjView; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qysds_czzs_pjeyj);
        changeTitle("居民企业（查账征收）所得税申报表");
        // Injection must come before the three setup calls, because each of them touches injected
        // views.
        ViewUtils.inject(this);
        
        // Order matters: loadIntentData fills syLjEdit before startTimer attaches the text
        // watcher, so the prefill does not trigger recalculation; initDefaults then runs
        // forceLogout once on that prefilled value.
        loadIntentData();
        initDefaults();
        startTimer();
    }
    
    /**
     * Registers every listener of the screen: the click handler on the inherited myButton and on
     * the three clickable views, the text watcher on syLjEdit and the radio-group listener.
     */
    private void startTimer() {
        // 问号点击事件
        myButton.setOnClickListener(this);
        showListButton.setOnClickListener(this);
        chooseListTypeImage.setOnClickListener(this);
        scheduleThreeImage.setOnClickListener(this);

        watchInput(syLjEdit);
        // 监听小微企业选项变化
        wlGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == yesRadio.getId()) {
                    wlqyFlag = 1;
                } else {
                    wlqyFlag = 0;
                }
            }
        });
        
    }
    
    /**
     * 监听输入
     * */
    private void watchInput(EditText et) {
        if (et != null) {

            // onTextChanged fires before afterTextChanged for each edit, so forceLogout updates
            // the current-period views before initStatusBarPadding reads them to build the
            // cumulative column.
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    forceLogout();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    initStatusBarPadding();
                }
            });
        }
    }
    
    /**
     * 本期数加上期初累计数, 更新累计列
     * */
    private void initStatusBarPadding() {
        // With opening data, each cumulative value is the current value plus the matching qcsData
        // total, e.g. addAmount("10000.00", "20000.00"); without it, the current value is added to
        // "0.00". The deduction, ratio and allocated-tax columns are not touched here;
        // onActivityResult updates the deduction cumulative.
        if (qcsData != null) {
            byjylssdeLjView.setText(SBUtils.getInstance().addAmount(byjylssdeBqView.getText().toString(),
                    qcsData.getByjynssdeLj()));
            byjylsdseLjView.setText(SBUtils.getInstance().addAmount(byjylsdseBqView.getText().toString(),
                    qcsData.getByjynsdseLj()));
            byjsjylsdseLjView
                    .setText(SBUtils.getInstance().addAmount(byjsjylsdseBqView.getText().toString(), qcsData.getByjsjynsdseLj()));
            // The opening value comes from getZjgljyftdsdse, the same getter loadIntentData uses
            // for the prefill.
            zjgyftseLjView.setText(SBUtils.getInstance().addAmount(zjgyftseBqView.getText().toString(), qcsData.getZjgljyftdsdse()));
            czjzfpsdseLjView
                    .setText(SBUtils.getInstance().addAmount(czjzfpsdseBqView.getText().toString(), qcsData.getCzjzfpsdseLj()));
            fzjgyftsdseLjView
                    .setText(SBUtils.getInstance().addAmount(fzjgyftsdseBqView.getText().toString(), qcsData.getFzjgyftsdseLj()));
            zjgdljyscbmyftsdseLjView.setText(
                    SBUtils.getInstance().addAmount(zjgdljyscbmyftsdseBqView.getText().toString(), qcsData.getZjgdlscjybmyftsdseLj()));
        } else {
            byjylssdeLjView.setText(SBUtils.getInstance().addAmount(byjylssdeBqView.getText().toString(), "0.00"));
            byjylsdseLjView.setText(SBUtils.getInstance().addAmount(byjylsdseBqView.getText().toString(), "0.00"));
            byjylsdseLjView.setText(SBUtils.getInstance().addAmount(byjylsdseBqView.getText().toString(), "0.00"));
            byjsjylsdseLjView.setText(SBUtils.getInstance().addAmount(byjsjylsdseBqView.getText().toString(), "0.00"));
            zjgyftseLjView.setText(SBUtils.getInstance().addAmount(zjgyftseBqView.getText().toString(), "0.00"));
            czjzfpsdseLjView.setText(SBUtils.getInstance().addAmount(czjzfpsdseBqView.getText().toString(), "0.00"));
            fzjgyftsdseLjView.setText(SBUtils.getInstance().addAmount(fzjgyftsdseBqView.getText().toString(), "0.00"));
            zjgdljyscbmyftsdseLjView
                    .setText(SBUtils.getInstance().addAmount(zjgdljyscbmyftsdseBqView.getText().toString(), "0.00"));
        }

    }
    
    /**
     * Last computed values, shared between forceLogout and onActivityResult; byjynsdse is reused
     * when a schedule 3 deduction arrives, so payable tax is recomputed without redoing the
     * division.
     */
    private int dateIndex = 0;
    private double byjylssde = 0.0;
    private double byjynsdse = 0.0;
    private double byjsjynsdse=0.0d;

    /**
     * 按上一纳税年度应纳税所得额计算本期数
     * */
    private void forceLogout() {
        // Re-read on each call. 0 divides the yearly figure by 12 and 1 divides it by 4; any other
        // value leaves byjylssde at its previous result.
        dateIndex = getIntent().getIntExtra("dateIndex", 0);
        double slBq = SBUtils.getInstance().parseDoubleSafe(syLjEdit.getText().toString());
        double jmsdsebq = SBUtils.getInstance().parseDoubleSafe(jmsdseBqView.getText().toString());
        // Example: previous-year income 120000 with index 0 gives 10000; the 0.25 rate then gives
        // 2500, and a deduction of 300 in jmsdseBqView leaves 2200 as actual payable tax.
        if (dateIndex == 0) {
            byjylssde = slBq / 12;
        } else if (dateIndex == 1) {
            byjylssde = slBq / 4;
        }
        byjylssdeBqView.setText(NumberUtils.formatTwoDecimals(byjylssde));
        // Flat 25% of the period's taxable income, taken from the unformatted double rather than
        // the displayed text.
        byjynsdse=byjylssde * 0.25;
        byjylsdseBqView.setText(NumberUtils.formatTwoDecimals(byjynsdse));
        // The deduction is read from jmsdseBqView, which holds the last schedule 3 result, so
        // editing the income keeps a deduction already returned.
        byjsjynsdse=byjynsdse-jmsdsebq;
        byjsjylsdseBqView.setText(NumberUtils.formatTwoDecimals(byjsjynsdse));
    }
    
    // 税款所属期起止
    String skssqStart = "";
    String skssqEnd = "";

    private void initDefaults(){
        // myButton is inherited; it is shown with the question-mark icon, and its click opens the
        // description page through onClick.
        myButton.setVisibility(View.VISIBLE);
        myButton.setImageResource(R.drawable.wen_hao);
        // Period bounds come from the extras "skssq_q" and "skssq_z"; they are stored as given and
        // formatted only when submitReport builds the XML.
        skssqStart = getIntent().getStringExtra("skssq_q");
        skssqEnd = getIntent().getStringExtra("skssq_z");
        pageTitleView.setText("按照上一纳税年度应纳税所得额平均额预缴");
        syBqEdit.setText("--");
        syBqEdit.setEnabled(false);
        // Computes the current-period column once from whatever loadIntentData put into syLjEdit;
        // the cumulative column keeps the opening values until the first edit.
        forceLogout();
    }
    
    /**
     * 拼装当前报的主表数据并且提交到下一个页面
     * */
    private void submitReport(){
        // Column A holds current-period values and column B cumulative values, keyed by row
        // number; both go under "gridlb" inside grid.
        Map<String, Object> grid = new HashMap<>();
        Map<String, Object> gridlb = new HashMap<String, Object>();
        grid.put("gridlb", gridlb);
        // 本期groups
        gridlb.put("A18", byjylssdeBqView.getText().toString());
        // The sl values pass through formatOptionalDecimals, while the other rows are sent as
        // displayed text.
        gridlb.put("A19", NumberUtils.formatOptionalDecimals((Object) slBqView.getText().toString()));
        gridlb.put("A20", byjylsdseBqView.getText().toString());
        gridlb.put("A21", jmsdseBqView.getText().toString());
        gridlb.put("A22", byjsjylsdseBqView.getText().toString());
        gridlb.put("A24", zjgyftseBqView.getText().toString());
        gridlb.put("A25", czjzfpsdseBqView.getText().toString());
        gridlb.put("A26", fzjgyftsdseBqView.getText().toString());
        gridlb.put("A27", zjgdljyscbmyftsdseBqView.getText().toString());
        gridlb.put("A28", fpblBqView.getText().toString());
        gridlb.put("A29", fpsdseBqView.getText().toString());

        // 累计groups
        gridlb.put("B17", syLjEdit.getText().toString());
        gridlb.put("B18", byjylssdeLjView.getText().toString());
        gridlb.put("B19", NumberUtils.formatOptionalDecimals((Object) slLjView.getText().toString()));
        gridlb.put("B20", byjylsdseLjView.getText().toString());
        gridlb.put("B21", jmsdseLjView.getText().toString());
        gridlb.put("B22", byjsjylsdseLjView.getText().toString());
        gridlb.put("B24", zjgyftseLjView.getText().toString());
        gridlb.put("B25", czjzfpsdseLjView.getText().toString());
        gridlb.put("B26", fzjgyftsdseLjView.getText().toString());
        gridlb.put("B27", zjgdljyscbmyftsdseLjView.getText().toString());
        gridlb.put("B28 ", fpblLjView.getText().toString());
        gridlb.put("B29", fpsdseLjView.getText().toString());


        Map<String, Object> form = new HashMap<>();

        form.put("skssqq", DateUtils.formatChineseDate(skssqStart));
        form.put("skssqz", DateUtils.formatChineseDate(skssqEnd));
        form.put("nsrsbh", taxpayerInfo.getNsrsbh());
        form.put("nsrmc", taxpayerInfo.getNsrmc());
        // wlqyFlag 1 maps to "是", and any other value to "否".
        form.put("sfsyxxwlqy", wlqyFlag == 1 ? "是" : "否");

        // 拼装xml
        Map<String, Object> map = new HashMap<>();
        map.put("form", form);
        map.put("gird", grid);
        // The XML is built from a map with the keys "form" and "gird"; the next page receives it
        // as "xmlPdfData".
        xmlPdfData = XmlUtils.toXml(map);

        // 页面间传递数据
        Bundle bundle = new Bundle();
        bundle.putString("xmlPdfData", xmlPdfData);
        // sbxxResult must be rebuilt by buildSbxxResult first, which onClick does; the schedule 3
        // entries are null if that page never returned a result.
        bundle.putSerializable("SbxxResult", sbxxResult);   
        bundle.putString("xmlFb3PdfDataStr", xmlFb3PdfData); 
        bundle.putSerializable("SbxxFb3Result", sbxxFb3Result); 
        
        nextActivity(QysdsczzsSbblist_Show_Activity.class, false, bundle); 
    }

    /**
     * 加载上页面传递数据
     * */
    private void loadIntentData() {
        // 获取纳税人信息
        taxpayerInfo = (Nsrdjxx) getIntent().getSerializableExtra("nsrdjxx");
        // The taxpayer header is filled only when the "nsrdjxx" extra is present; submitReport
        // later reads the same object for nsrsbh and nsrmc.
        if (taxpayerInfo != null) {
            String sbh = taxpayerInfo.getNsrsbh();
            sbhView.setText("" + sbh);
            String mc = taxpayerInfo.getNsrmc();
            nameView.setText("" + mc);
        }

        
        // 基础数据
        qcsData = (SbQysdsczzsyjdsbQcsVO) getIntent().getSerializableExtra("SbQysdsczzsyjdsbQcsVO");
        // Opening values go straight into syLjEdit and the cumulative column; they are also the
        // baseline that initStatusBarPadding and onActivityResult add current values to.
        if(qcsData != null){
            syLjEdit.setText(qcsData.getSynsndynssdeLj());
            byjylssdeLjView.setText(qcsData.getByjynssdeLj());
            byjylsdseLjView.setText(qcsData.getByjynsdseLj());
            jmsdseLjView.setText(qcsData.getJmsdseLj());
            byjsjylsdseLjView.setText(qcsData.getByjsjynsdseLj());
            zjgyftseLjView.setText(qcsData.getZjgljyftdsdse());
            czjzfpsdseLjView.setText(qcsData.getCzjzfpsdseLj());
            fzjgyftsdseLjView.setText(qcsData.getFzjgyftsdseLj());
            zjgdljyscbmyftsdseLjView.setText(qcsData.getZjgdlscjybmyftsdseLj());
            fpblLjView.setText(qcsData.getFzjgfpblLj());
            fpsdseLjView.setText(qcsData.getFzjgfpsdseLj());
            // Only "Y" or "N" changes wlqyFlag. The radio buttons are not updated here, so the
            // flag changes again only when the user checks one.
            if(qcsData.getSfsyxxwlqy().equals("Y")){
                wlqyFlag = 1;
            }else if(qcsData.getSfsyxxwlqy().equals("N")){
                 wlqyFlag = 0;
            }
        }
        
        // 附表3
        jmsdseFbThreeData = (SBQysdsczzsyjdsbJmsdseFbThreeVO) getIntent().getSerializableExtra("SBQysdsczzsyjdsbJmsdseFbThreeVO");
    }
  
    /**
     * 展示下拉菜单
     * */
    private void showDropdown(View v) {
        // The popup lists dropdownItems and reports the tapped position; the handler maps that
        // position back to its label.
        PopupWindowTool popupWindowTool = new PopupWindowTool(this, dropdownItems); 
        popupWindowTool.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = dropdownItems[position]; // 列表cell点击事件
                if (item.equals("不征税收入和税基类减免（附表1）")) {
                    
                } else if ((item.equals("固定资产加速折旧(扣除)明细表(附表2)"))) {
                    
                } else if ((item.equals("减免所得税额明细表(附表3)"))) {
                    // Goes through openScheduleThree, so the same small-enterprise check applies
                    // here as for the schedule 3 icon.
                    openScheduleThree(); 
                    
                }
            }
        });
        popupWindowTool.show(v);
    }
    
    /**
     * 打开附表3
     * */
    private void openScheduleThree() {
        // Only flag 1 opens schedule 3; otherwise a toast says that a non-small-enterprise
        // taxpayer cannot fill it.
        if (wlqyFlag == 1) {
            startScheduleThreeActivity();
        } else {
            toast("当前纳税人为非小微企业, 不可填写附表3");
        }
    }

    
    /**
     * 构造申报数据对象
     * */
     private void buildSbxxResult(){

         // Creates a fresh object on each call, using the same VO type as the opening data so its
         // fields mirror those read in loadIntentData; every value is the text currently shown.
         sbxxResult = new SbQysdsczzsyjdsbQcsVO();
         sbxxResult.setSynsndynssdeLj(syLjEdit.getText().toString());
         sbxxResult.setByjynssdeBq(byjylssdeBqView.getText().toString());
         sbxxResult.setByjynssdeLj(byjylssdeLjView.getText().toString());
         sbxxResult.setByjynsdseBq(byjylsdseBqView.getText().toString());
         sbxxResult.setByjynsdseLj(byjylsdseLjView.getText().toString());
         sbxxResult.setByjsjynsdseBq(byjsjylsdseBqView.getText().toString());
         sbxxResult.setByjsjynsdseLj(byjsjylsdseLjView.getText().toString());
         sbxxResult.setSlBq(NumberUtils.formatOptionalDecimals((Object) slBqView.getText().toString()));
         sbxxResult.setSlLj(NumberUtils.formatOptionalDecimals((Object) slLjView.getText().toString()));
         sbxxResult.setJmsdseBq(jmsdseBqView.getText().toString());
         sbxxResult.setJmsdseLj(jmsdseLjView.getText().toString());
         sbxxResult.setZjgljyftdsdseBq(zjgyftseBqView.getText().toString());
         sbxxResult.setZjgljyftdsdse(zjgyftseLjView.getText().toString());
         sbxxResult.setCzjzfpsdseBq(czjzfpsdseBqView.getText().toString());
         sbxxResult.setCzjzfpsdseLj(czjzfpsdseLjView.getText().toString());
         sbxxResult.setFzjgyftsdseBq(fzjgyftsdseBqView.getText().toString());
         sbxxResult.setFzjgyftsdseLj(fzjgyftsdseLjView.getText().toString());
         sbxxResult.setZjgdlscjybmyftsdseBq(zjgdljyscbmyftsdseBqView.getText().toString());
         sbxxResult.setZjgdlscjybmyftsdseLj(zjgdljyscbmyftsdseLjView.getText().toString());
         sbxxResult.setFzjgfpblBq(fpblBqView.getText().toString());
         sbxxResult.setFzjgfpblLj(fpblLjView.getText().toString());
         sbxxResult.setFzjgfpsdseBq(fpsdseBqView.getText().toString());
         sbxxResult.setFzjgfpsdseLj(fpsdseLjView.getText().toString());
         // Maps the flag back to the "Y"/"N" codes that loadIntentData reads.
         if(wlqyFlag == 1 ){
             sbxxResult.setSfsyxxwlqy("Y");
         }else if(wlqyFlag == 0 ){
             sbxxResult.setSfsyxxwlqy("N");
         }
    }
    

     @Override
     public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_show_list) {

             // buildSbxxResult must run first, because submitReport puts sbxxResult into the
             // bundle for the preview page.
             buildSbxxResult();
             submitReport();   //pdf预览

        } else if (id == R.id.iv_choose_list_type) {
            showDropdown(view);

        } else if (id == R.id.iv_schedule_three) {
             openScheduleThree();

        } else if (id == R.id.my) {
            // Opens QysdsczzsSbb_Describle_Page through SBUtils with the index key
            // "INDEX_SDS_MAIN".
            SBUtils.getInstance().startActivityWithIndex(this, "INDEX_SDS_MAIN", QysdsczzsSbb_Describle_Page.class);

        }
    }

    /**
     * 打开附表三页面
     * */
    private void startScheduleThreeActivity() {
        Bundle bundle = new Bundle();
        // Passes any schedule 3 data received from the previous page, plus the current-period
        // taxable income shown, which the schedule page receives as "byjynssde_value".
        bundle.putSerializable("schedule_three_jms", jmsdseFbThreeData);
        bundle.putInt("index_jm", INDEX_JM_PJEYJ);
        bundle.putString("byjynssde_value", byjylssdeBqView.getText().toString());
        SBUtils.getInstance().startActivityWithResult(this, REQ_SB_THREE, QysdsczzsSbb_Schedule_Jmsdsemx_Activity.class, bundle);
    }

    /**
     * 设置页面传回的数据
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returning page with no result intent is ignored entirely.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK && requestCode == REQ_SB_THREE) {
            // Kept for submitReport, which forwards both to the preview page.
            xmlFb3PdfData = data.getStringExtra("xmlFB3PdfData");
            sbxxFb3Result = (SBQysdsczzsyjdsbJmsdseFbThreeVO)data.getSerializableExtra("jms_Schedule_Three");
            jmsdseBqView.setText(data.getStringExtra("resultJmsData"));
            if(qcsData != null){
                // The deduction cumulative is the returned current deduction plus the opening
                // cumulative, or plus "0.00" when there is no opening data.
                jmsdseLjView.setText(SBUtils.getInstance().addAmount(jmsdseBqView.getText().toString(), qcsData.getJmsdseLj()));
            }else{
                jmsdseLjView.setText(SBUtils.getInstance().addAmount(jmsdseBqView.getText().toString(), "0.00"));
            }

            // Uses byjynsdse from the last forceLogout run, e.g. 2500 minus a returned "300.00"
            // gives 2200. The cumulative actual-tax view is not recomputed here; it updates on the
            // next edit of syLjEdit.
            byjsjynsdse=byjynsdse-SBUtils.getInstance().parseDoubleSafe(jmsdseBqView.getText().toString());
            byjsjylsdseBqView.setText(NumberUtils.formatTwoDecimals(byjsjynsdse));
        }
    }
}
