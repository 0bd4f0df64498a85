/*
 * Screen for entering the current-period export tax-exempt sales for goods and labour and for
 * services, immovables and intangibles, each with its share invoiced on tax-control equipment. On
 * create it reads prior cumulative amounts and display flags from the launching Intent, shows the
 * sections the flags enable, and refills the four fields from XgmnssbbActivity.globalXgmns. Every
 * edit rechecks that each invoiced share does not exceed its export sales and recomputes four
 * cumulative amounts held in static fields of XgmnssbbActivity. Confirming copies all eight values
 * into globalXgmns and returns the summed current export sales to the caller.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsxgmnsrqcsxxGridlb;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Runs as an Activity started for a result: it answers with RESULT_OK and a "ckmsxse" extra.
 * Besides the Intent, it exchanges data with XgmnssbbActivity through that class's static fields.
 */
public class XgmnssbbCkmsxseFrgment extends BaseActivity implements View.OnClickListener {//出口免税销额界面


    @ViewInject(R.id.tv_ckmsxse_lw_title)
    private TextView tv_ckmsxse_lw_title;//--出口卖的商品:标题布局

    @ViewInject(R.id.ll_ckmsxse_lw_layout)
    private LinearLayout ll_ckmsxse_lw_layout;//--出口卖的商品布局

    @ViewInject(R.id.et_hwjlw_ckmsxse_ckmsxse)
    private EditText et_hwjlw_ckmsxse_ckmsxse;//--出口卖的商品:出口卖的商品:出口销售额

    @ViewInject(R.id.et_hwjlw_ckmsxse_skqjkjdptfpxss)
    private EditText et_hwjlw_ckmsxse_skqjkjdptfpxss;//--出口卖的商品:其中：税控器具开具的普通发票销售额

    @ViewInject(R.id.tv_ckmsxse_fwbdcwxzc_title)
    private TextView tv_ckmsxse_fwbdcwxzc_title;//--服务、不动产和无形资产:标题件布局

    @ViewInject(R.id.ll_ckmsxse_fw_layout)
    private LinearLayout ll_ckmsxse_fw_layout;//--服务、不动产和无形资产:出口销售额布局

    @ViewInject(R.id.et_fw_ckmsxse_ckmsxse)
    private EditText et_fw_ckmsxse_ckmsxse;//--服务、不动产和无形资产:本期服务、不动产和无形资产的出口销售额

    @ViewInject(R.id.et_fw_ckmsxse_skqjkjdptfpxss)
    private EditText et_fw_ckmsxse_skqjkjdptfpxss;//--服务、不动产和无形资产:其中：税控器具开具的普通发票销售额

    @ViewInject(R.id.btn_comfirm)
    private Button btn_comfirm;//确认按钮


    /**
     * Prior cumulative amounts for goods and labour (extra "lwhwLj") and for services (extra
     * "fwLj"). Either may be null, in which case getCkmsxseLj adds "0.00" instead.
     */
    private ZzsxgmnsrqcsxxGridlb  mLwLj, mFwLj;//--累计金额封装对象
    private SbZzsxgmnsrqtxxVO sbZzsxgmnsrqtxxVO;

    /**
     * Parsed copies of the four fields, refreshed by getDoubleValue on each change and read only
     * by its two comparisons.
     */
    private double lwCkmsxse = 0.00;
    private double lwSkqjkjs = 0.00;
    private double fwCkmsxse = 0.00;
    private double fwSkqjkjs = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ViewUtils.inject can bind the @ViewInject fields, and
        // forceLogout then relies on those bound views.
        this.inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb_kcmsxse);
        ViewUtils.inject(this);
        // Runs before any watcher is attached, so the setText calls that refill the fields trigger
        // no validation and no cumulative recomputation. The static cumulative values it sets
        // stand until the user edits a field.
        forceLogout();

        btn_comfirm.setOnClickListener(this);
        // All four watchers are identical: each change revalidates both sections and recomputes
        // all four cumulative amounts, not only those for the edited field.
        if (et_hwjlw_ckmsxse_ckmsxse != null) {
            et_hwjlw_ckmsxse_ckmsxse.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Ignores the passed CharSequence and reads the text of all four fields, so it
                    // judges the whole form state.
                    getDoubleValue();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Recomputes the cumulatives once DoubleTextWatcher's own afterTextChanged has
                    // run on the Editable.
                    getCkmsxseLj();
                }
            });
        }
        if (et_hwjlw_ckmsxse_skqjkjdptfpxss != null) {
            et_hwjlw_ckmsxse_skqjkjdptfpxss.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    getDoubleValue();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    getCkmsxseLj();
                }
            });
        }
        if (et_fw_ckmsxse_ckmsxse != null) {
            et_fw_ckmsxse_ckmsxse.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    getDoubleValue();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    getCkmsxseLj();
                }
            });
        }
        if (et_fw_ckmsxse_skqjkjdptfpxss != null) {
            et_fw_ckmsxse_skqjkjdptfpxss.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    getDoubleValue();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    getCkmsxseLj();
                }
            });
        }


    }

    /**
     * Parses all four fields and checks each section on its own. For goods and labour, export
     * sales 500 with an invoiced share of 600 gives 500 < 600 and raises the error dialog, while
     * 600 against 500 passes. Because both checks run on every edit, typing in a services field
     * while the goods pair is still invalid shows the goods dialog again.
     */
    private void getDoubleValue() {
        lwCkmsxse = SBUtils.getInstance().parseDoubleSafe(et_hwjlw_ckmsxse_ckmsxse.getText().toString());
        lwSkqjkjs = SBUtils.getInstance().parseDoubleSafe(et_hwjlw_ckmsxse_skqjkjdptfpxss.getText().toString());
        fwCkmsxse = SBUtils.getInstance().parseDoubleSafe(et_fw_ckmsxse_ckmsxse.getText().toString());
        fwSkqjkjs = SBUtils.getInstance().parseDoubleSafe(et_fw_ckmsxse_skqjkjdptfpxss.getText().toString());

        if (lwCkmsxse < lwSkqjkjs) {
            AnimDialogHelper.alertErrorMessage(this, "货物及劳务：税控器具开具的普通发票销售额的值大于出口免税销售额的值，请重新输入", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animAlertDialog) {
                    // Setting the text fires this field's watcher, which revalidates with the new
                    // value and recomputes the cumulative amounts before the dialog is dismissed.
                    et_hwjlw_ckmsxse_skqjkjdptfpxss.setText("0.00");
                    AnimDialogHelper.dismiss();
                }
            });
        }
        if (fwCkmsxse < fwSkqjkjs) {
            AnimDialogHelper.alertErrorMessage(this, "服务、不动产和无形资产：税控器具开具的普通发票销售额的值大于出口免税销售额的值，请重新输入", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animAlertDialog) {
                    et_fw_ckmsxse_skqjkjdptfpxss.setText("0.00");
                    AnimDialogHelper.dismiss();
                }
            });
        }
    }

    /**
     * Loads the Intent extras, sets the title, decides which sections are visible, and seeds both
     * the four fields and the static cumulative values.
     */
    private void forceLogout() {
        changeTitle("出口免税销售额");

        mLwLj = (ZzsxgmnsrqcsxxGridlb) getIntent().getSerializableExtra("lwhwLj");
        mFwLj = (ZzsxgmnsrqcsxxGridlb) getIntent().getSerializableExtra("fwLj");

        sbZzsxgmnsrqtxxVO = (SbZzsxgmnsrqtxxVO) getIntent().getSerializableExtra("sbZzsxgmnsrqtxxVO");

        if (sbZzsxgmnsrqtxxVO != null) {
            // A flag of exactly "Y" shows that section's title and layout; any other value hides
            // both. When the sbZzsxgmnsrqtxxVO extra is absent, neither branch runs and the
            // layout's own visibility applies. Hiding a section does not clear its fields, so info
            // still sums their values.
            if ((sbZzsxgmnsrqtxxVO.getYshwlwBz()).equals("Y")) {
                tv_ckmsxse_lw_title.setVisibility(View.VISIBLE);
                ll_ckmsxse_lw_layout.setVisibility(View.VISIBLE);
            } else {
                tv_ckmsxse_lw_title.setVisibility(View.GONE);
                ll_ckmsxse_lw_layout.setVisibility(View.GONE);
            }

            if ((sbZzsxgmnsrqtxxVO.getYsfwBz()).equals("Y")) {
                tv_ckmsxse_fwbdcwxzc_title.setVisibility(View.VISIBLE);
                ll_ckmsxse_fw_layout.setVisibility(View.VISIBLE);
            } else {
                tv_ckmsxse_fwbdcwxzc_title.setVisibility(View.GONE);
                ll_ckmsxse_fw_layout.setVisibility(View.GONE);
            }
        }

        //本期金额回显
        et_hwjlw_ckmsxse_ckmsxse.setText(XgmnssbbActivity.globalXgmns.getHwlwCkmsxseCkmsxseBq() != null ?
                XgmnssbbActivity.globalXgmns.getHwlwCkmsxseCkmsxseBq() : et_hwjlw_ckmsxse_ckmsxse.getText().toString());

        // Each field takes the value saved in globalXgmns when one exists and otherwise keeps its
        // current text, so returning to this screen shows what was last confirmed.
        et_hwjlw_ckmsxse_skqjkjdptfpxss.setText(XgmnssbbActivity.globalXgmns.getHwlwCkmsxseSkqjkjdptfpxseBq() != null ?
                XgmnssbbActivity.globalXgmns.getHwlwCkmsxseSkqjkjdptfpxseBq() : et_hwjlw_ckmsxse_skqjkjdptfpxss.getText().toString());

        et_fw_ckmsxse_ckmsxse.setText(XgmnssbbActivity.globalXgmns.getFwCkmsxseCkmsxseBq() != null ?
                XgmnssbbActivity.globalXgmns.getFwCkmsxseCkmsxseBq() : et_fw_ckmsxse_ckmsxse.getText().toString());

        et_fw_ckmsxse_skqjkjdptfpxss.setText(XgmnssbbActivity.globalXgmns.getFwCkmsxseSkqjkjdptfpxseBq() != null ?
                XgmnssbbActivity.globalXgmns.getFwCkmsxseSkqjkjdptfpxseBq() : et_fw_ckmsxse_skqjkjdptfpxss.getText().toString());

        //////////累计金额
        if (XgmnssbbActivity.ckmsxse_lw_ckmsxseLj != null) {
            // A static that already holds a value is replaced by the cumulative saved in
            // globalXgmns, which may itself be null; a static that is null is set to "0.00". The
            // same rule repeats for the other three cumulatives below.
            XgmnssbbActivity.ckmsxse_lw_ckmsxseLj = XgmnssbbActivity.globalXgmns.getHwlwCkmsxseCkmsxseLj();//--出口卖的商品;
        } else {
            XgmnssbbActivity.ckmsxse_lw_ckmsxseLj = "0.00";
        }

        if (XgmnssbbActivity.ckmsxse_lw_skqjkjdptfpxseLj != null) {
            XgmnssbbActivity.ckmsxse_lw_skqjkjdptfpxseLj = XgmnssbbActivity.globalXgmns.getHwlwCkmsxseSkqjkjdptfpxseLj();//--税控器具开具的普通发票销售额;
        } else {
            XgmnssbbActivity.ckmsxse_lw_skqjkjdptfpxseLj = "0.00";
        }

        if (XgmnssbbActivity.ckmsxse_fw_ckmsxseLj != null) {
            XgmnssbbActivity.ckmsxse_fw_ckmsxseLj = XgmnssbbActivity.globalXgmns.getFwCkmsxseCkmsxseLj();//--出口销售额;
        } else {
            XgmnssbbActivity.ckmsxse_fw_ckmsxseLj = "0.00";
        }

        if (XgmnssbbActivity.ckmsxse_fw_skqjkjdptfpxseLj != null) {
            XgmnssbbActivity.ckmsxse_fw_skqjkjdptfpxseLj = XgmnssbbActivity.globalXgmns.getFwCkmsxseSkqjkjdptfpxseLj();//--税控器具开具的普通发票销售额;
        } else {
            XgmnssbbActivity.ckmsxse_fw_skqjkjdptfpxseLj = "0.00";
        }
    }

    /**
     * Only the confirm button is handled; clicks from any other view id fall through the switch
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comfirm://确定
                info();
                break;
        }
    }

    /**
     * Each cumulative is the field's current text combined by SBUtils.addAmount with the matching
     * prior amount. For example, goods export sales text "100.00" is added to mLwLj.getCkmsxse()
     * of "300.00". A missing prior object makes the second operand "0.00". Results go to
     * XgmnssbbActivity statics, which info later copies into globalXgmns.
     */
    private void getCkmsxseLj() {//出口免税销售额累计金额
        if (mLwLj != null) {
            XgmnssbbActivity.ckmsxse_lw_ckmsxseLj = SBUtils.getInstance().addAmount(et_hwjlw_ckmsxse_ckmsxse.getText().toString(), mLwLj.getCkmsxse());//--出口卖的商品;
            XgmnssbbActivity.ckmsxse_lw_skqjkjdptfpxseLj = SBUtils.getInstance().addAmount(et_hwjlw_ckmsxse_skqjkjdptfpxss.getText().toString(), mLwLj.getSkqjkjdptfpxse1());//--税控器具开具的普通发票销售额;
        } else {
            XgmnssbbActivity.ckmsxse_lw_ckmsxseLj = SBUtils.getInstance().addAmount(et_hwjlw_ckmsxse_ckmsxse.getText().toString(), "0.00");//--出口卖的商品;
            XgmnssbbActivity.ckmsxse_lw_skqjkjdptfpxseLj = SBUtils.getInstance().addAmount(et_hwjlw_ckmsxse_skqjkjdptfpxss.getText().toString(), "0.00");//--税控器具开具的普通发票销售额;
        }

        if (mFwLj != null) {
            XgmnssbbActivity.ckmsxse_fw_ckmsxseLj = SBUtils.getInstance().addAmount(et_fw_ckmsxse_ckmsxse.getText().toString(), mFwLj.getCkmsxse());//--出口销售额;
            XgmnssbbActivity.ckmsxse_fw_skqjkjdptfpxseLj = SBUtils.getInstance().addAmount(et_fw_ckmsxse_skqjkjdptfpxss.getText().toString(), mFwLj.getSkqjkjdptfpxse1());//--税控器具开具的普通发票销售额;
        } else {
            XgmnssbbActivity.ckmsxse_fw_ckmsxseLj = SBUtils.getInstance().addAmount(et_fw_ckmsxse_ckmsxse.getText().toString(), "0.00");//--出口销售额;
            XgmnssbbActivity.ckmsxse_fw_skqjkjdptfpxseLj = SBUtils.getInstance().addAmount(et_fw_ckmsxse_skqjkjdptfpxss.getText().toString(), "0.00");//--税控器具开具的普通发票销售额;
        }
    }

    /**
     * Commits this screen: copies each field's current text and each static cumulative into
     * globalXgmns, then returns to the caller.
     */
    private void info() {
        //本期记录
        XgmnssbbActivity.globalXgmns.setHwlwCkmsxseCkmsxseBq(et_hwjlw_ckmsxse_ckmsxse.getText().toString());
        // The cumulative written here is whatever the last edit computed, or the value forceLogout
        // seeded when no field was edited.
        XgmnssbbActivity.globalXgmns.setHwlwCkmsxseCkmsxseLj(XgmnssbbActivity.ckmsxse_lw_ckmsxseLj);

        XgmnssbbActivity.globalXgmns.setHwlwCkmsxseSkqjkjdptfpxseBq(et_hwjlw_ckmsxse_skqjkjdptfpxss.getText().toString());
        XgmnssbbActivity.globalXgmns.setHwlwCkmsxseSkqjkjdptfpxseLj(XgmnssbbActivity.ckmsxse_lw_skqjkjdptfpxseLj);
        XgmnssbbActivity.globalXgmns.setFwCkmsxseCkmsxseBq(et_fw_ckmsxse_ckmsxse.getText().toString());
        XgmnssbbActivity.globalXgmns.setFwCkmsxseCkmsxseLj(XgmnssbbActivity.ckmsxse_fw_ckmsxseLj);

        XgmnssbbActivity.globalXgmns.setFwCkmsxseSkqjkjdptfpxseBq(et_fw_ckmsxse_skqjkjdptfpxss.getText().toString());
        XgmnssbbActivity.globalXgmns.setFwCkmsxseSkqjkjdptfpxseLj(XgmnssbbActivity.ckmsxse_fw_skqjkjdptfpxseLj);

        // The result carries only the sum of the two export sales fields; the invoiced shares
        // reach the caller solely through globalXgmns.
        Intent intent = new Intent();
        double hwjlw_ckmsxsebq = SBUtils.getInstance().parseDoubleSafe(et_hwjlw_ckmsxse_ckmsxse.getText().toString());
        double fw_ckmsxsebq = SBUtils.getInstance().parseDoubleSafe(et_fw_ckmsxse_ckmsxse.getText().toString());
        // For 1200.5 and 300 the sum is 1500.5, and String.valueOf yields "1500.5", not a
        // two-decimal string.
        double ckmsxsebq = hwjlw_ckmsxsebq + fw_ckmsxsebq;
        intent.putExtra("ckmsxse", String.valueOf(ckmsxsebq));
        // The result is set before finish so the caller receives it in onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }
}
