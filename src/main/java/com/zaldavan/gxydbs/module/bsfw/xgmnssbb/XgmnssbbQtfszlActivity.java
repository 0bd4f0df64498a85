/*
 * Shows the list of further attachments for the small-scale VAT return. It reads the report
 * object, two grid objects, a balance string and a list of codes from its Intent, and shows or
 * hides two entries based on flags in the report. onClick acts only on the dealer-attachment
 * entry, which opens its page with the report, and on the next button, which forwards all loaded
 * data to XgmnssbbSkjsActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsxgmnsrqcsxxGridlb;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 类描述：其他附送资料
 */
public class XgmnssbbQtfszlActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.ll_qtfszl_jdcxstyfpqd_layout)
    private LinearLayout jdcxstyfpqdLayout;
    @ViewInject(R.id.ll_qtfszl_jdcljxqyxsmxb_layout)
    private LinearLayout jdcljxqyxsmxbLayout;
    @ViewInject(R.id.ll_qtfszl_dlqyzzsxxsehjxsecdd_layout)
    private LinearLayout dlqyzzsxxsehjxsecddLayout;
    /*增值税减免税申报明细表*/
    @ViewInject(R.id.ll_qtfszl_zzsjmssbmxb_layout)
    private LinearLayout zzsjmssbmxbLayout;
    /*下一步*/
    @ViewInject(R.id.btn_next)
    private Button btn_next;

    private SbZzsxgmnsrqtxxVO reportVo;
    private ZzsxgmnsrqcsxxGridlb lwhwGridlb;
    private ZzsxgmnsrqcsxxGridlb fwGridlb;
    /**
     * Read from the "yjye1" extra and forwarded unchanged under "yjye2".
     */
    private String prevBalance;


   /**
    * Read from the "zspm" extra and forwarded unchanged under "zspmDm".
    */
   private ArrayList<String> zspmDmList;

    // -----------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb_qtfszl);
        //容器注入对象
        ViewUtils.inject(this);
        //标题
        super.changeTitle("其他附送资料");
        //初始化
        initStatusBarPadding();
        //逻辑控制
        startTimer();
    }

    private void startTimer() {

        jdcxstyfpqdLayout.setOnClickListener(this);
        jdcljxqyxsmxbLayout.setOnClickListener(this);
        dlqyzzsxxsehjxsecddLayout.setOnClickListener(this);
        //  增值税减免税申报明细表
        zzsjmssbmxbLayout.setOnClickListener(this);


        // 下一步
        btn_next.setOnClickListener(this);

    }

    /**
     * Missing extras leave these fields null, and they are forwarded as null.
     */
    private void initStatusBarPadding() {
        this.reportVo = (SbZzsxgmnsrqtxxVO) this.getIntent().getSerializableExtra("sbZzsxgmnsrqtxxVO");
        this.lwhwGridlb = (ZzsxgmnsrqcsxxGridlb) this.getIntent().getSerializableExtra("lwhwLj");
        this.fwGridlb = (ZzsxgmnsrqcsxxGridlb) this.getIntent().getSerializableExtra("fwLj");
        this.prevBalance = this.getIntent().getStringExtra("yjye1");
        this.zspmDmList = this.getIntent().getStringArrayListExtra("zspm");

        if(reportVo!=null){
            // The dealer entry is hidden when FqmsqBz is "N" (any case), or when ZfjgBz is "0" and
            // FqmsqBz is "Y"; it is shown otherwise, e.g. for FqmsqBz "Y" with ZfjgBz "1".
            if (reportVo.getFqmsqBz().equalsIgnoreCase(("N"))
                        || (reportVo.getZfjgBz().equals("0")
                                && reportVo.getFqmsqBz().equalsIgnoreCase("Y"))
                    ) {
                dlqyzzsxxsehjxsecddLayout.setVisibility(View.GONE);
            } else {
                dlqyzzsxxsehjxsecddLayout.setVisibility(View.VISIBLE);
            }
            // The reduction-detail entry is shown only when FqmsqBz is "N", so for "N" it is shown
            // while the dealer entry is hidden.
            if(reportVo.getFqmsqBz().equalsIgnoreCase("N")){
                zzsjmssbmxbLayout.setVisibility(View.VISIBLE);
            }else {
                zzsjmssbmxbLayout.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_qtfszl_dlqyzzsxxsehjxsecdd_layout:
                openPage(XgmnssbbDlqyzzsxxsehjxseCddPage.class);
                break;
            case R.id.btn_next:
                forceLogout();
                break;
        }
    }

    /**
     * The target page receives the report object under the key "xgmSbQtxx", not the key this
     * screen read it from.
     */
    private void openPage(Class<?> pageClass) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("xgmSbQtxx", reportVo);
        nextActivity(pageClass, false, bundle);
    }

    // 进行下一步
    private void forceLogout(){
        // The next screen must read these exact keys, which differ from the ones this screen was
        // started with ("sbZssQtxx", "lwBean", "fwBean", "yjye2", "zspmDm").
        Bundle bundle = new Bundle();
        bundle.putSerializable("sbZssQtxx", reportVo);

        // 货物
        bundle.putSerializable("lwBean", lwhwGridlb);
        // 服务
        bundle.putSerializable("fwBean", fwGridlb);
        bundle.putString("yjye2", prevBalance);

        // 征收品目
        bundle.putStringArrayList("zspmDm", zspmDmList);

        nextActivity(XgmnssbbSkjsActivity.class, false, bundle);

    }

}
