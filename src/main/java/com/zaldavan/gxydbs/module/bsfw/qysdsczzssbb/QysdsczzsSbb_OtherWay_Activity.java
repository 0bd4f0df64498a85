/*
 * Screen for the resident enterprise income tax return, for prepayment by another method set by
 * the tax authority. It shows taxpayer details and prior cumulative amounts from the launching
 * intent and derives current-period shares from one entered amount. onCreate injects the views,
 * loads the intent data, sets the page title and default shares, then wires the listeners.
 * computeDefaultAmounts fills the shares, and initStatusBarPadding adds each current value to the
 * prior cumulative one held in intentVo. On the list button, collectFormData copies the views into
 * submitVo and submitReport turns the same views into XML; both read wlqyFlag for the yes/no radio
 * choice.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.os.Bundle;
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
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SbQysdsczzsyjdsbQcsVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener itself, so the inherited button, the popup icon and the list button
 * all go to onClick.
 */
public class QysdsczzsSbb_OtherWay_Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_zjgyftselj)
    private TextView zjgyftsLjView;

    @ViewInject(R.id.tv_czjzfpsdsebq)
    private TextView czjzfpsdseBqView;
    @ViewInject(R.id.rb_yes)
    private RadioButton yesRadioButton;
    @ViewInject(R.id.tv_czjzfpsdselj)
    private TextView czjzfpsdseLjView;

    @ViewInject(R.id.tv_fzjgyftsdsebq)
    private TextView fzjgyftsdseBqView;

    @ViewInject(R.id.tv_fzjgyftsdselj)
    private TextView fzjgyftsdseLjView;
    @ViewInject(R.id.tv_zjgdljyscbmyftsdsebq)
    private TextView zjgdljyscbmyftsdseBqView;
    @ViewInject(R.id.tv_zjgdljyscbmyftsdselj)
    private TextView zjgdljyscbmyftsdseLjView;

    @ViewInject(R.id.tv_fpblbq)
    private TextView fpblBqView;
    @ViewInject(R.id.tv_fpbllj)
    private TextView fpblLjView;

    @ViewInject(R.id.tv_fpsdsebq)
    private TextView fpsdseBqView;
    @ViewInject(R.id.tv_fpsdselj)
    private TextView fpsdseLjView;

    @ViewInject(R.id.rg_iswl)
    private RadioGroup wlRadioGroup;
    @ViewInject(R.id.btn_show_list)
    private Button showListButton;
    @ViewInject(R.id.iv_choose_list_type)
    private ImageView chooseListTypeIcon;

    /**
     * XML built by submitReport and passed on as the xmlPdfData extra.
     */
    private String xmlPdfData;
    /**
     * Rebuilt by collectFormData on each list-button click and sent as the SbxxResult extra.
     */
    private SbQysdsczzsyjdsbQcsVO submitVo;
    /**
     * Read from the nsrdjxx extra and may stay null, but submitReport reads its id and name.
     */
    private Nsrdjxx taxpayerInfo;
    /**
     * Prior-period values from the intent; when null, cumulative totals are built on 0.00.
     */
    private SbQysdsczzsyjdsbQcsVO intentVo;
    /**
     * 1 when the yes button is checked or the intent said Y, else 0; written as 是/否 in the XML and
     * as Y/N in submitVo.
     */
    private int wlqyFlag=0;
    /**
     * The click handler matches these exact strings, so any change to a label must be made there
     * too.
     */
    String[] popupItems = {"不征税收入和税基类减免（附表1）","减免所得税额明细表(附表3)"};
    @ViewInject(R.id.tv_nsrxx_sbh)
    private TextView sbhView;
    @ViewInject(R.id.tv_nsrxx_mc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_page_title_sb)
    private TextView pageTitleView;
    @ViewInject(R.id.et_byjswjgqddyjdsdsebq)
    private EditText byjswjgqdyjsdseBqInput;
    @ViewInject(R.id.tv_byjswjgqddyjdsdselj)
    private TextView byjswjgqdyjsdseLjView;
    @ViewInject(R.id.tv_zjgyftsebq)
    private TextView zjgyftsBqView;
    /**
     * 税款所属期起、止
     */
    String skssqStart = "";
    /**
     * Both are replaced in forceLogout by the skssq_q and skssq_z extras, and become null when
     * those extras are absent.
     */
    String skssqEnd = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qysds_czzs_otherway);
        changeTitle("居民企业（查账征收）所得税申报表");
        // Injection must come before the calls below, which all touch the annotated views.
        ViewUtils.inject(this);
        // Runs before forceLogout so taxpayer details and prior cumulative figures are set before
        // the default shares are computed.
        loadIntentData();
        forceLogout();
        startTimer();
    }

    private void startTimer() {
        myButton.setOnClickListener(this);
        chooseListTypeIcon.setOnClickListener(this);
        showListButton.setOnClickListener(this);
        wlRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including -1 when the group is cleared, maps to 0.
                if (checkedId == yesRadioButton.getId()){
                    wlqyFlag=1;
                }else {
                    wlqyFlag=0;
                }
            }
        });
    }

    // 累计额 = 本期额 + 上期累计额
    final void initStatusBarPadding(){
        // Refreshes only the five amount rows; the cumulative allocation ratio and allocated tax
        // views keep what loadIntentData set. Each sum comes from SBUtils.addAmount on the two
        // strings.
        if (intentVo!=null){
            byjswjgqdyjsdseLjView.setText(SBUtils.getInstance().addAmount(byjswjgqdyjsdseBqInput.getText().toString(),intentVo.getByjswjgqdyjsdseLj()));
            zjgyftsLjView.setText(SBUtils.getInstance().addAmount(zjgyftsBqView.getText().toString(),intentVo.getZjgljyftdsdse()));
            czjzfpsdseLjView.setText(SBUtils.getInstance().addAmount(czjzfpsdseBqView.getText().toString(),intentVo.getCzjzfpsdseLj()));
            fzjgyftsdseLjView.setText(SBUtils.getInstance().addAmount(fzjgyftsdseBqView.getText().toString(),intentVo.getFzjgyftsdseLj()));
            zjgdljyscbmyftsdseLjView.setText(SBUtils.getInstance().addAmount(zjgdljyscbmyftsdseBqView.getText().toString(),intentVo.getZjgdlscjybmyftsdseLj()));
        }else {
            // Without prior data, each cumulative value is the current value added to 0.00.
            byjswjgqdyjsdseLjView.setText(SBUtils.getInstance().addAmount(byjswjgqdyjsdseBqInput.getText().toString(),"0.00"));
            zjgyftsLjView.setText(SBUtils.getInstance().addAmount(zjgyftsBqView.getText().toString(),"0.00"));
            czjzfpsdseLjView.setText(SBUtils.getInstance().addAmount(czjzfpsdseBqView.getText().toString(),"0.00"));
            fzjgyftsdseLjView.setText(SBUtils.getInstance().addAmount(fzjgyftsdseBqView.getText().toString(),"0.00"));
            zjgdljyscbmyftsdseLjView.setText(SBUtils.getInstance().addAmount(zjgdljyscbmyftsdseBqView.getText().toString(),"0.00"));
        }
    }

    private void forceLogout() {
        // Shows the inherited myButton with its icon.
        this.myButton.setVisibility(View.VISIBLE);
        this.myButton.setImageResource(R.drawable.wen_hao);

        // 读取税款所属期
        skssqStart=this.getIntent().getStringExtra("skssq_q");
       skssqEnd=this.getIntent().getStringExtra("skssq_z");
        pageTitleView.setText("按照税务机关确定的其他方法预缴");
         // Fills the current-period shares from the input's starting text, which must parse as a
         // number at this point.
         computeDefaultAmounts();
    }

    private void loadIntentData() {
        taxpayerInfo = (Nsrdjxx) getIntent().getSerializableExtra("nsrdjxx");
        // Concatenating with an empty string shows a null field as the text null.
        if (null != taxpayerInfo) {
            sbhView.setText("" + taxpayerInfo.getNsrsbh());
            nsrmcView.setText("" + taxpayerInfo.getNsrmc());
        }
        intentVo = (SbQysdsczzsyjdsbQcsVO) getIntent().getSerializableExtra("SbQysdsczzsyjdsbQcsVO");
        if (intentVo!=null){
            byjswjgqdyjsdseLjView.setText(intentVo.getByjswjgqdyjsdseLj());
            zjgyftsLjView.setText(intentVo.getZjgljyftdsdse());
            czjzfpsdseLjView.setText(intentVo.getCzjzfpsdseLj());
            fzjgyftsdseLjView.setText(intentVo.getFzjgyftsdseLj());
            zjgdljyscbmyftsdseLjView.setText(intentVo.getZjgdlscjybmyftsdseLj());
            fpblLjView.setText(intentVo.getFzjgfpblLj());
            fpsdseLjView.setText(intentVo.getFzjgfpsdseLj());
            // A value other than Y or N leaves wlqyFlag unchanged, so it stays 0 from its initial
            // value.
            if (intentVo.getSfsyxxwlqy().equals("Y")){
                wlqyFlag=1;
            }else if (intentVo.getSfsyxxwlqy().equals("N")){
                wlqyFlag=0;
            }
        }
    }

    /**
     * Parses the entered amount and writes fixed shares, 25% to two rows and 50% to a third: 200
     * gives 50.0, 50.0 and 100.0, formatted by plain double-to-string. Double.parseDouble throws
     * NumberFormatException on empty or non-numeric text. The fifth amount row, which
     * initStatusBarPadding also reads, is not set here.
     */
    final void computeDefaultAmounts(){
        zjgyftsBqView.setText(""+(Double.parseDouble(byjswjgqdyjsdseBqInput.getText().toString())*0.25));
        czjzfpsdseBqView.setText(""+(Double.parseDouble(byjswjgqdyjsdseBqInput.getText().toString())*0.25));
        fzjgyftsdseBqView.setText(""+(Double.parseDouble(byjswjgqdyjsdseBqInput.getText().toString())*0.5));
    }

    /**
     * Needs taxpayerInfo to be non-null, and sends submitVo as it stands, so collectFormData must
     * run first. Cell values go under gird/gridlb, with A keys for current-period rows and B keys
     * for cumulative rows; form holds the period dates, the taxpayer id and name, and the yes/no
     * flag.
     */
    private void submitReport() {
        Map girdMap = new HashMap();
        Map gridlbMap = new HashMap();
        girdMap.put("gridlb",gridlbMap);
        gridlbMap.put("A23",byjswjgqdyjsdseBqInput.getText().toString());
        gridlbMap.put("A24",zjgyftsBqView.getText().toString());
        gridlbMap.put("A25",czjzfpsdseBqView.getText().toString());
        gridlbMap.put("A26",fzjgyftsdseBqView.getText().toString());
        gridlbMap.put("A27",zjgdljyscbmyftsdseBqView.getText().toString());
        gridlbMap.put("A28",fpblBqView.getText().toString());
        gridlbMap.put("A29",fpsdseBqView.getText().toString());
        gridlbMap.put("B24",zjgyftsLjView.getText().toString());
        gridlbMap.put("B25",czjzfpsdseLjView.getText().toString());
        gridlbMap.put("B26",fzjgyftsdseLjView.getText().toString());
        gridlbMap.put("B27",zjgdljyscbmyftsdseLjView.getText().toString());
        gridlbMap.put("B28 ",fpblLjView.getText().toString());
        gridlbMap.put("B29",fpsdseLjView.getText().toString());
        Map formMap=new HashMap();
        formMap.put("skssqq", DateUtils.toDateString(skssqStart));
        formMap.put("skssqz",DateUtils.toDateString(skssqEnd));
        formMap.put("nsrsbh",taxpayerInfo.getNsrsbh());
        formMap.put("nsrmc",taxpayerInfo.getNsrmc());
        formMap.put("sfsyxxwlqy",wlqyFlag==1?"是":"否");
        Map<String, Object> xmlDataMap = new HashMap<>();
        xmlDataMap.put("form",formMap);
        xmlDataMap.put("gird",girdMap);
        // XmlUtils.toXml turns the nested maps into one string, which goes to the list screen
        // together with submitVo.
        xmlPdfData = XmlUtils.toXml(xmlDataMap);
        Bundle bundle = new Bundle();
        bundle.putString("xmlPdfData", xmlPdfData);
        bundle.putSerializable("SbxxResult", submitVo);
        nextActivity(QysdsczzsSbblist_Show_Activity.class, false, bundle);
    }

    private void showListPopup(View view) {
        PopupWindowTool popupWindowTool = new PopupWindowTool(this, popupItems);
        popupWindowTool.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes popupItems, so tempS is always one of its two labels.
                String tempS = popupItems[position];
                // 各附表选项暂无处理
                if(tempS.equals("不征税收入和税基类减免（附表1）")){

                }else if(tempS.equals("固定资产加速折旧(扣除)明细表(附表2)")){

                }else if(tempS.equals("减免所得税额明细表(附表3)")){

                }
            }
        });
        // Anchors the popup to the tapped view.
        popupWindowTool.show(view);
    }


    private void collectFormData() {
        // A new object each time, so values from an earlier click do not carry over.
        submitVo=new SbQysdsczzsyjdsbQcsVO();
        submitVo.setByjswjgqdyjsdseBq(byjswjgqdyjsdseBqInput.getText().toString());
        submitVo.setByjswjgqdyjsdseLj(byjswjgqdyjsdseLjView.getText().toString());
        submitVo.setZjgljyftdsdseBq(zjgyftsBqView.getText().toString());
        submitVo.setZjgljyftdsdse(zjgyftsLjView.getText().toString());
        submitVo.setCzjzfpsdseBq(czjzfpsdseBqView.getText().toString());
        submitVo.setCzjzfpsdseLj(czjzfpsdseLjView.getText().toString());
        submitVo.setFzjgyftsdseBq(fzjgyftsdseBqView.getText().toString());
        submitVo.setFzjgyftsdseLj(fzjgyftsdseLjView.getText().toString());
        submitVo.setZjgdlscjybmyftsdseBq(zjgdljyscbmyftsdseBqView.getText().toString());
        submitVo.setZjgdlscjybmyftsdseLj(zjgdljyscbmyftsdseLjView.getText().toString());
        submitVo.setFzjgfpblBq(fpblBqView.getText().toString());
        submitVo.setFzjgfpblLj(fpblLjView.getText().toString());
        submitVo.setFzjgfpsdseBq(fpsdseBqView.getText().toString());
        submitVo.setFzjgfpsdseLj(fpsdseLjView.getText().toString());
        // Reverses loadIntentData's mapping: 1 becomes Y and 0 becomes N.
        if(wlqyFlag==1){
            submitVo.setSfsyxxwlqy("Y");
        }else if(wlqyFlag==0){
            submitVo.setSfsyxxwlqy("N");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my:
                SBUtils.getInstance().startActivityWithIndex(this, "INDEX_SDS_MAIN", QysdsczzsSbb_Describle_Page.class);
                break;
            case R.id.iv_choose_list_type:
                showListPopup(v);
                break;
            case R.id.btn_show_list:
                // Order matters: submitReport sends submitVo, which collectFormData has just
                // rebuilt from the views.
                collectFormData();
                submitReport();
                break;
        }
    }
}
