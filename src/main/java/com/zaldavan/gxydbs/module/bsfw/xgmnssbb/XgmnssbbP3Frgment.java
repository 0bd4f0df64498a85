/*
 * Drives one Android screen of a tax return form that holds two groups of sales figures, the hwLw
 * fields and the fw fields. It picks which group and which input controls to show from the
 * intent's type index and the period month. onCreate injects the views, then initData reads the
 * intent extras and XgmnssbbActivity's static data, pre-fills invoice amounts and restores earlier
 * entries; only after that are text watchers attached, so later edits recompute the running totals
 * kept in XgmnssbbActivity's static Lj fields. Two dialogs sum three entered values into the
 * button-entry fields, a child screen can return the with-deduction figure, and confirm validates
 * the figures, writes them into globalXgmns and returns a result intent.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsxgmnsrqcsxxGridlb;
import com.zaldavan.gxydbs.widget.custom.InputTwoEditTextDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs as an activity despite its name and returns its figures through setResult, so the caller
 * must start it for a result to receive the p3ykc or p3wkc extras.
 */
public class XgmnssbbP3Frgment extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "type_p3_index" extra and defaults to -1. Only 10 (with deduction) and 11 (no
     * deduction) change the layout and the saved fields; any other value leaves those branches
     * untouched.
     */
    private int typeIndex;
    /**
     * These six statics are written only when the matching dialog entry is non-zero, so a later
     * blank or zero entry leaves the previous value in place, and as statics they outlive this
     * activity.
     */
    public static String esc_phalf_hl;
    public static String esc_phalf_fw;
    public static String yq_p1_hl;
    public static String yq_p1_fw;
    public static String p3_hl;
    public static String p3_fw;

    /**
     * All three flags are shared by both dialogs, so whichever dialog was confirmed last decides
     * their values.
     */
    public static boolean zslP1Flag = false;
    public static boolean zslP3Flag = false;
    public static boolean zslPhalfFlag = false;
    /**
     * Set to "hw" or "fw" just before the matching dialog opens; being static, it keeps the last
     * choice across screens.
     */
    public static String fw_hw_flag = "hw";

    @ViewInject(R.id.btn_comfirm) //确认
    private Button confirmButton;
    @ViewInject(R.id.iv_flzl_btn) //附列资料(3)
    private ImageView flzlImage;

    /**
     * Passed to every dialog, but only the goods dialog appends to it, three values per confirm,
     * and nothing in this class removes entries; as a static it survives across instances.
     */
    private static List<String> inputHistory = new ArrayList<String>();

    /**
     * Request code for the attached-data screen; onActivityResult ignores any result that carries
     * another code.
     */
    public static final int REQ_CODE = 2000;

    // 货物劳务
    @ViewInject(R.id.tv_hwlw_p3_title)
    private TextView hwLwTitle;//标题
    @ViewInject(R.id.ll_hwlw_p3_layout)
    private LinearLayout hwLwLayout;//布局
    //应征增值税不含税销售额
    @ViewInject(R.id.tv_hwlw_p3_yzzzsbhsxse)//按按钮录入
    private TextView hwLwYzzzText;
    @ViewInject(R.id.et_hwlw_p3_yzzzsbhsxse)
    private EditText hwLwYzzzEdit;
    //税务机关代开的增值税专用发票不含税销售额
    @ViewInject(R.id.et_hwlw_p3_swjgdkdzzszyfpbhsxse)
    private EditText hwLwSwjgdkEdit;
    //税控器具开具的普通发票不含税销售额
    @ViewInject(R.id.et_hwlw_p3_skqjkjdptfpbhsxse)
    private EditText hwLwSkqjkjEdit;

    // 服务、不动产和无形资产
    @ViewInject(R.id.tv_fwbdcwxzc_p3_title)
    private TextView fwTitle;//标题
    @ViewInject(R.id.ll_fwbdcwxzc_p3_layout)
    private LinearLayout fwLayout;//布局
    //应征增值税不含税销售额
    @ViewInject(R.id.tv_fwbdcwxzc_p3_wkc_yzzzsbhsxse)//按按钮录入
    private TextView fwWkcVatText;//无扣除
    @ViewInject(R.id.et_fwbdcwxzc_p3_wkc_yzzzsbhsxse)
    private EditText fwWkcVatEdit;//无扣除

    @ViewInject(R.id.ll_yzzzsbhsxse_p3_ykc_layout)//有扣除
    private LinearLayout fwYkcLayout;
    @ViewInject(R.id.tv_fwbdcwxzc_p3_ykc_yzzzsbhsxse)//有扣除
    private TextView fwYkcVatText;//有扣除
    //税务机关代开的增值税专用发票不含税销售额
    @ViewInject(R.id.et_fwbdcwxzc_p3_swjgdkdzzszyfpbhsxse)
    private EditText fwSwjgdkEdit;
    //税控器具开具的普通发票不含税销售额
    @ViewInject(R.id.et_fwbdcwxzc_p3_skqjkjdptfpbhsxse)
    private EditText fwSkqjkjEdit;

    /**
     * Each confirm listener dismisses the dialog through this field, so the field must refer to
     * the dialog that was just shown, which both show methods ensure by assigning it before
     * calling show.
     */
    private InputTwoEditTextDialog inputDialog;

    /**
     * Holds the two characters at index 5 and 6 of the period start string; "03" to "12" select
     * the button-entry text views, while any other value selects the editable fields.
     */
    private String taxMonth;
    /**
     * Base amounts added to what is entered here when the running totals are computed; when null,
     * "0.00" is added instead.
     */
    private ZzsxgmnsrqcsxxGridlb hwLwItem;
    private ZzsxgmnsrqcsxxGridlb fwItem;
    /**
     * Must be non-null for initData to set up the screen, and it is forwarded unchanged to the
     * attached-data screen.
     */
    private SbZzsxgmnsrqtxxVO declarationVo;
    /**
     * Arrives as the "zspm" extra, and initData appends further codes to it before taking their
     * prefixes.
     */
    private ArrayList<String> taxItemCodes;

    /**
     * Both amounts are computed in submitResult and sent back as strings in the result intent.
     */
    private double fwYkcAmount = 0;
    private double hwWkcAmount = 0;

    /**
     * Views are injected before initData because initData reads and writes them; listeners are
     * attached afterwards so that the setText calls made during setup do not trigger the watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the layout through the base class before injection, since ViewUtils.inject
        // binds the @ViewInject fields to views in that layout.
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb_p3);
        ViewUtils.inject(this);
        initData();
        initListeners();
    }

    /**
     * The confirm button, the attached-data icon and the with-deduction text share this activity's
     * onClick, while the goods text and the no-deduction text get their own listeners, which set
     * fw_hw_flag before opening their dialog.
     */
    private void initListeners() {
        confirmButton.setOnClickListener(this);
        flzlImage.setOnClickListener(this);
        fwYkcVatText.setOnClickListener(this);
        hwLwYzzzText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fw_hw_flag = "hw";
                showHwRateDialog();
            }
        });
        fwWkcVatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fw_hw_flag = "fw";
                showFwRateDialog();
            }
        });
        //监听所有金额输入
        addAmountWatcher(hwLwYzzzEdit);
        addAmountWatcher(hwLwSwjgdkEdit);
        addAmountWatcher(hwLwSkqjkjEdit);
        addAmountWatcher(fwWkcVatEdit);
        addAmountWatcher(fwSwjgdkEdit);
        addAmountWatcher(fwSkqjkjEdit);
    }


    /**
     * A null view is skipped. Each accepted field gets a watcher that runs the base class handling
     * in afterTextChanged and then recomputes every running total; onTextChanged is overridden
     * with an empty body, replacing whatever the base class does there.
     */
    private void addAmountWatcher(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new DoubleTextWatcher() {
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    updateLjValues();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
        }
    }

    // 获取转入页面传递的数据
    @SuppressWarnings("unchecked")
    private void initData() {

        // Reads all inputs from the intent and from XgmnssbbActivity's statics, so it depends on
        // that activity having filled globalXgmns and the invoice maps first.
        taxMonth = XgmnssbbActivity.globalXgmns.getSkssqq().substring(5, 7);
        typeIndex = this.getIntent().getIntExtra("type_p3_index", -1);
        hwLwItem = (ZzsxgmnsrqcsxxGridlb) this.getIntent().getSerializableExtra("lwhwLj");
        fwItem = (ZzsxgmnsrqcsxxGridlb) this.getIntent().getSerializableExtra("fwLj");
        //报表主要数据
        declarationVo = (SbZzsxgmnsrqtxxVO) this.getIntent().getSerializableExtra("sbZzsxgmnsrqtxxVO");
        // The list built below is only used for the prefix check that decides whether the services
        // section is shown.
        taxItemCodes = this.getIntent().getStringArrayListExtra("zspm");
        ArrayList<String> hw = new ArrayList<>();
        // Collects the entries of sfzrdxxLb whose "zsl" value is exactly the string "0.03"; an
        // entry such as "0.030" would not match.
        ArrayList<Map> fwbdclist = new ArrayList<Map>();

        // 征收率为3%的认定信息
        for (int i = 0; i < XgmnssbbActivity.sfzrdxxLb.size(); i++) {
            Map m = XgmnssbbActivity.sfzrdxxLb.get(i);
            if (m.get("zsl").equals("0.03")) {
                fwbdclist.add(m);
            }
        }

        for (Map m1 : fwbdclist) {
            // Appends the code of each matching entry to taxItemCodes, so it is checked together
            // with the codes passed in.
            taxItemCodes.add(m1.get("zspmDm") + "");
        }

        for (String itemCode : taxItemCodes) {
            // Each code must have at least six characters, because substring(0, 6) throws on
            // shorter strings; the prefixes are collected in hw.
            itemCode = itemCode.substring(0, 6);
            hw.add(itemCode);
        }

        // When typeIndex is -1 or declarationVo is missing, nothing is shown or restored, and no
        // running total is computed until the first edit.
        if (typeIndex > 0 && declarationVo != null) {
            // 有扣除
            if (typeIndex == 10) {
                // Type 10 always hides the goods section; the services section is made visible
                // only when a collected prefix is 101016 or 101017.
                changeTitle("3%\u5f81\u6536\u7387(\u6709\u6263\u9664)");
                hwLwTitle.setVisibility(View.GONE);
                hwLwLayout.setVisibility(View.GONE);
                if (hw.contains("101016") || hw.contains("101017")) {
                    fwTitle.setVisibility(View.VISIBLE);
                    fwLayout.setVisibility(View.VISIBLE);
                    fwYkcLayout.setVisibility(View.VISIBLE);
                    fwYkcVatText.setVisibility(View.VISIBLE);
                    fwWkcVatEdit.setVisibility(View.GONE);
                    // Adds the P3 and P1 map entries. For example, 120.5 and -200 give -79.5, so
                    // the field shows "0.00" while fwSwjgdkTotal keeps -79.5, and restoreFields
                    // later adds that raw sum.
                    fwSwjgdkTotal = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpFwMapP3.get("swjgdkdzzszyfpbhsxse") + "") +
                            SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpFwMapP1.get("swjgdkdzzszyfpbhsxse") + "");
                    if (fwSwjgdkTotal < 0) {
                        fwSwjgdkEdit.setText("0.00");
                    } else {
                        fwSwjgdkEdit.setText(NumberUtils.toPlainString2(fwSwjgdkTotal + ""));
                    }
                    // Same rule as above for the second invoice amount: a negative sum is shown as
                    // "0.00", but the raw sum is kept in the field.
                    fwSkqjkjTotal = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpFwMapP3.get("skqjkjdptfpbhsxse") + "") +
                            SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpFwMapP1.get("skqjkjdptfpbhsxse") + "");
                    if (fwSkqjkjTotal < 0) {
                        fwSkqjkjEdit.setText("0.00");
                    } else {
                        fwSkqjkjEdit.setText(NumberUtils.toPlainString2(fwSkqjkjTotal + ""));
                    }
                }

                // The same month test appears in every branch of this class that chooses between a
                // text view and an edit field, so a change to the month rule must be made in each
                // copy.
                if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                        || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                        || taxMonth.equals("09") || taxMonth.equals("10") || taxMonth.equals("11") || taxMonth.equals("12")) {
                    hwLwYzzzText.setVisibility(View.VISIBLE);
                    hwLwYzzzEdit.setVisibility(View.GONE);
                } else {
                    hwLwYzzzText.setVisibility(View.GONE);
                    hwLwYzzzEdit.setVisibility(View.VISIBLE);
                }

            } else if (typeIndex == 11) {// 无扣除
                // Type 11 shows only the goods section and hides the services section.
                changeTitle("3%\u5f81\u6536\u7387\uff08\u65e0\u6263\u9664\uff09");
                fwTitle.setVisibility(View.GONE);
                fwLayout.setVisibility(View.GONE);
                hwLwTitle.setVisibility(View.VISIBLE);
                hwLwLayout.setVisibility(View.VISIBLE);

                // Same rule as the services branch, but it uses the goods invoice maps: a negative
                // sum is shown as "0.00" while hwSwjgdkTotal keeps the raw value.
                hwSwjgdkTotal = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpHwMapP3.get("swjgdkdzzszyfpbhsxse") + "") +
                        SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpHwMapP1.get("swjgdkdzzszyfpbhsxse") + "");
                if (hwSwjgdkTotal < 0) {
                    hwLwSwjgdkEdit.setText("0.00");
                } else {
                    hwLwSwjgdkEdit.setText(NumberUtils.toPlainString2(hwSwjgdkTotal + ""));
                }
                hwSkqjkjTotal = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpHwMapP3.get("skqjkjdptfpbhsxse") + "") +
                        SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.fpHwMapP1.get("skqjkjdptfpbhsxse") + "");
                if (hwSkqjkjTotal < 0) {
                    hwLwSkqjkjEdit.setText("0.00");
                } else {
                    hwLwSkqjkjEdit.setText(NumberUtils.toPlainString2(hwSkqjkjTotal + ""));
                }
                // The no-deduction services controls are toggled here as well, even though their
                // layout is hidden for this type.
                if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                        || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                        || taxMonth.equals("09") || taxMonth.equals("10") || taxMonth.equals("11") || taxMonth.equals("12")) {
                    hwLwYzzzText.setVisibility(View.VISIBLE);
                    hwLwYzzzEdit.setVisibility(View.GONE);
                    fwWkcVatText.setVisibility(View.VISIBLE);
                    fwWkcVatEdit.setVisibility(View.GONE);
                } else {
                    hwLwYzzzText.setVisibility(View.GONE);
                    hwLwYzzzEdit.setVisibility(View.VISIBLE);
                    fwWkcVatText.setVisibility(View.GONE);
                    fwWkcVatEdit.setVisibility(View.VISIBLE);
                }

            }
            // Restoring comes before the total update so that the totals are built from the
            // restored text; the watchers are not attached yet, so neither call triggers them.
            restoreFields();
            updateLjValues();
        }
    }

    /**
     * The goods and services dialogs each sum their three values into these fields; the totals are
     * rewritten on every confirm.
     */
    private double hwP1Rate = 0, hwP3Rate = 0, hwHalfRate = 0, hwTotalRate = 0;
    private double fwP1Rate = 0, fwP3Rate = 0, fwHalfRate = 0, fwTotalRate = 0;

    private double spareAmount1 = 0, spareAmount2 = 0;

    /**
     * Raw invoice sums from initData, which can be negative; restoreFields adds them to the stored
     * values.
     */
    private double fwSwjgdkTotal = 0;
    private double fwSkqjkjTotal = 0;
    private double hwSwjgdkTotal = 0;
    private double hwSkqjkjTotal = 0;


    /**
     * 回填之前填报过的数据
     */
    private void restoreFields() {

        // A null stored value leaves the current text in place; a non-null one replaces it.
        hwLwYzzzText.setText(XgmnssbbActivity.globalXgmns.getP3HwlwYzzzsbhsxseBq() != null ? XgmnssbbActivity.globalXgmns.getP3HwlwYzzzsbhsxseBq() : hwLwYzzzText.getText().toString());
        hwLwYzzzEdit.setText(XgmnssbbActivity.globalXgmns.getP3HwlwYzzzsbhsxseBq() != null ? XgmnssbbActivity.globalXgmns.getP3HwlwYzzzsbhsxseBq() : hwLwYzzzEdit.getText().toString());


        // The stored value plus the invoice sum is shown only if positive, and otherwise "0.00" is
        // shown. The two lines after it then put the stored string back whenever that string is
        // non-null, so the summed figure stays only when nothing was stored before.
        double d_hwLwSwjgdkEdit = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq()) + hwSwjgdkTotal;
        double d_hwLwSkqjkjEdit = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getP3HwlwSkqjkjdptfpbhsxseBq()) + hwSkqjkjTotal;

        if (d_hwLwSwjgdkEdit > 0) {
            // Uses plain double concatenation, so a sum of 300 is shown as "300.0" rather than
            // with two decimals.
            hwLwSwjgdkEdit.setText(d_hwLwSwjgdkEdit + "");
        } else {
            hwLwSwjgdkEdit.setText("0.00");
        }

        if (d_hwLwSkqjkjEdit > 0) {
            hwLwSkqjkjEdit.setText(d_hwLwSkqjkjEdit + "");
        } else {
            hwLwSkqjkjEdit.setText("0.00");
        }

        hwLwSwjgdkEdit.setText(XgmnssbbActivity.globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq() != null ? XgmnssbbActivity.globalXgmns.getP3HwlwSwjgdkdzzszyfpbhsxseBq() : hwLwSwjgdkEdit.getText().toString());
        hwLwSkqjkjEdit.setText(XgmnssbbActivity.globalXgmns.getP3HwlwSkqjkjdptfpbhsxseBq() != null ? XgmnssbbActivity.globalXgmns.getP3HwlwSkqjkjdptfpbhsxseBq() : hwLwSkqjkjEdit.getText().toString());


        // Only the control that is used for the current type is restored; for type 11 both the
        // text view and the edit field get the same stored value.
        if (typeIndex == 10) {
            fwYkcVatText.setText(XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq() != null ? XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq() : fwYkcVatText.getText().toString());
        } else if (typeIndex == 11) {
            fwWkcVatText.setText(XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq() != null ? XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq() : fwWkcVatText.getText().toString());
            fwWkcVatEdit.setText(XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq() != null ? XgmnssbbActivity.globalXgmns.getP3FwYzzzsbhsxseBq() : fwWkcVatEdit.getText().toString());
        }

        // Unlike the goods fields, the services fields are not overwritten afterwards. If the
        // stored value parses to 100 and fwSwjgdkTotal is 50, the field shows "150.0".
        double d_fwSwjgdkEdit = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getP3FwSwjgdkdzzszyfpbhsxseBq()) + fwSwjgdkTotal;
        double d_fwSkqjkjEdit = SBUtils.getInstance().parseDoubleSafe(XgmnssbbActivity.globalXgmns.getP3FwSkqjkjdptfpbhsxseBq()) + fwSkqjkjTotal;

        if (d_fwSwjgdkEdit > 0) {
            fwSwjgdkEdit.setText(d_fwSwjgdkEdit + "");
        } else {
            fwSwjgdkEdit.setText("0.00");
        }
        if (d_fwSkqjkjEdit > 0) {
            fwSkqjkjEdit.setText(d_fwSkqjkjEdit + "");
        } else {
            fwSkqjkjEdit.setText("0.00");
        }
    }

    /*
    * 累计增值税不含征额=申报表本期填报+纳税人获取本期申报基础数据【申报表】
    * */
    private void updateLjValues() {
        // 累计数据包含申报表本期填写的数据和取数的申报基础数据
        if (hwLwItem != null) {
            // Each running total is the entry on this screen plus the matching base amount,
            // combined through addAmount. The goods sales figure is read from the text view for
            // months 03 to 12 and from the edit field otherwise. The results go straight into
            // XgmnssbbActivity's statics, which submitResult then copies.
            if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                    || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                    || taxMonth.equals("09") || taxMonth.equals("10")
                    || taxMonth.equals("11") || taxMonth.equals("12")) {
                XgmnssbbActivity.p3_lw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(hwLwYzzzText.getText().toString(), hwLwItem.getYzzzsbhsxse());
            } else {
                XgmnssbbActivity.p3_lw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(hwLwYzzzEdit.getText().toString(), hwLwItem.getYzzzsbhsxse());
            }
            XgmnssbbActivity.p3_lw_swjgdkzzszyfpbhsxssLj = SBUtils.getInstance().addAmount(hwLwSwjgdkEdit.getText().toString(), hwLwItem.getSwjgdkdzzszyfpbhsxse());
            XgmnssbbActivity.p3_lw_skqjkjptfpbhsxssLj = SBUtils.getInstance().addAmount(hwLwSkqjkjEdit.getText().toString(), hwLwItem.getSkqjkjdptfpbhsxse());

        } else {
            // Without base data, "0.00" is used as the second addend, so the total still goes
            // through addAmount.
            if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                    || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                    || taxMonth.equals("09") || taxMonth.equals("10")
                    || taxMonth.equals("11") || taxMonth.equals("12")) {
                XgmnssbbActivity.p3_lw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(hwLwYzzzText.getText().toString(), "0.00");
            } else {
                XgmnssbbActivity.p3_lw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(hwLwYzzzEdit.getText().toString(), "0.00");
            }
            XgmnssbbActivity.p3_lw_swjgdkzzszyfpbhsxssLj = SBUtils.getInstance().addAmount(hwLwSwjgdkEdit.getText().toString(), "0.00");
            XgmnssbbActivity.p3_lw_skqjkjptfpbhsxssLj = SBUtils.getInstance().addAmount(hwLwSkqjkjEdit.getText().toString(), "0.00");
        }

        if (fwItem != null) {
            // For type 11 the second assignment overwrites the first, so the value taken from
            // fwWkcVatText is the one kept; for any other type the services sales total is left as
            // it was.
            if (typeIndex == 10) {
                XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwYkcVatText.getText().toString(), fwItem.getYzzzsbhsxse());
            } else if (typeIndex == 11) {
                XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwWkcVatEdit.getText().toString(), fwItem.getYzzzsbhsxse());
                XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwWkcVatText.getText().toString(), fwItem.getYzzzsbhsxse());
            }
            XgmnssbbActivity.p3_fw_swjgdkzzszyfpbhsxssLj = SBUtils.getInstance().addAmount(fwSwjgdkEdit.getText().toString(), fwItem.getSwjgdkdzzszyfpbhsxse());
            XgmnssbbActivity.p3_fw_skqjkjptfpbhsxssLj = SBUtils.getInstance().addAmount(fwSkqjkjEdit.getText().toString(), fwItem.getSkqjkjdptfpbhsxse());
        } else {
            // Same choice as above, with "0.00" in place of the missing base amount.
            if (typeIndex == 10) {
                XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwYkcVatText.getText().toString(), "0.00");
            } else if (typeIndex == 11) {
                XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwWkcVatEdit.getText().toString(), "0.00");
                XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwWkcVatText.getText().toString(), "0.00");
            }
            XgmnssbbActivity.p3_fw_swjgdkzzszyfpbhsxssLj = SBUtils.getInstance().addAmount(fwSwjgdkEdit.getText().toString(), "0.00");
            XgmnssbbActivity.p3_fw_skqjkjptfpbhsxssLj = SBUtils.getInstance().addAmount(fwSkqjkjEdit.getText().toString(), "0.00");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three controls registered with this activity in initListeners.
        int id = v.getId();
        if (id == R.id.btn_comfirm) {
            submitResult();
        } else if (id == R.id.iv_flzl_btn) {
            // Only declarationVo is forwarded; the child screen's answer comes back in
            // onActivityResult under REQ_CODE.
            Bundle data = new Bundle();
            data.putSerializable("sbZzsxgmnsrqtxxVO", declarationVo);
            Intent intent = new Intent(this, XgmnssbbP3FlzlFrgment.class);
            intent.putExtras(data);
            startActivityForResult(intent, REQ_CODE);
        } else if (id == R.id.tv_fwbdcwxzc_p3_ykc_yzzzsbhsxse) {
            // Opens the same services dialog as the no-deduction text, so both services text views
            // receive the total.
            fw_hw_flag = "fw";
            showFwRateDialog();
        }
    }

    /**
     * Each of the three entries counts as zero when it is null, empty, "0", "0.0" or "0.00" and
     * then clears its flag; any other string is parsed, sets its flag and is published to the
     * matching static. "0.000" therefore parses to zero but still sets the flag.
     */
    private void showHwRateDialog() {
        inputDialog = new InputTwoEditTextDialog(this, R.style.CustomDialog, inputHistory, new InputTwoEditTextDialog.onColseListener() {
            @Override
            public void onConfirm(Dialog dialog, String spareRate1, String currentRate, String spareRat2) {
                if (spareRate1 == null || TextUtils.isEmpty(spareRate1)) {
                    zslP1Flag = false;
                    hwP1Rate = 0;
                } else {
                    if (spareRate1.equals("0") || spareRate1.equals("0.0") || spareRate1.equals("0.00")) {
                        zslP1Flag = false;
                        hwP1Rate = 0;

                    } else {
                        zslP1Flag = true;
                        hwP1Rate = SBUtils.getInstance().parseDoubleSafe(spareRate1);
                        yq_p1_hl = hwP1Rate + "";
                    }
                }
                //本期
                if (currentRate == null || TextUtils.isEmpty(currentRate)) {
                    zslP3Flag = false;
                    hwP3Rate = 0;
                } else {
                    if (currentRate.equals("0") || currentRate.equals("0.0") || currentRate.equals("0.00")) {
                        zslP3Flag = false;
                        hwP3Rate = 0;

                    } else {
                        zslP3Flag = true;
                        hwP3Rate = SBUtils.getInstance().parseDoubleSafe(currentRate);
                        p3_hl = hwP3Rate + "";
                    }
                }
                if (spareRat2 == null || TextUtils.isEmpty(spareRat2)) {
                    zslPhalfFlag = false;
                    hwHalfRate = 0;
                } else {
                    if (spareRat2.equals("0") || spareRat2.equals("0.0") || spareRat2.equals("0.00")) {
                        zslPhalfFlag = false;
                        hwHalfRate = 0;

                    } else {
                        zslPhalfFlag = true;
                        hwHalfRate = SBUtils.getInstance().parseDoubleSafe(spareRat2);
                        esc_phalf_hl = hwHalfRate + "";
                    }
                }
                // For example, entries "1000", "" and "250.5" give 1250.5, shown as "1250.50"
                // because of the two-decimal format.
                hwTotalRate = hwP1Rate + hwP3Rate + hwHalfRate;
                // Stores all three parsed values, zeros included, so each confirm adds three
                // entries.
                inputHistory.add(hwP1Rate + "");
                inputHistory.add(hwP3Rate + "");
                inputHistory.add(hwHalfRate + "");
                // hwLwYzzzText is a TextView and is not watched, so the totals must be recomputed
                // explicitly after this setText.
                hwLwYzzzText.setText(String.format("%.2f", hwTotalRate));
                updateLjValues();
                // Closing through the field works because it was assigned to this dialog just
                // before it was shown.
                inputDialog.dismiss();
            }
        });
        // Window attributes are set before show: zero decor padding and MATCH_PARENT width make
        // the dialog span the screen width, and its height follows its content.
        Window window = inputDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        inputDialog.show();
    }

    /**
     * Uses the same parsing rules as the goods dialog but writes the services fields and statics,
     * and it does not add to inputHistory.
     */
    private void showFwRateDialog() {
        inputDialog = new InputTwoEditTextDialog(this, R.style.CustomDialog, inputHistory, new InputTwoEditTextDialog.onColseListener() {
            @Override
            public void onConfirm(Dialog dialog, String spareRate1, String currentRate, String spareRat2) {
                if (spareRate1 == null || TextUtils.isEmpty(spareRate1)) {
                    zslP1Flag = false;
                    fwP1Rate = 0;
                } else {
                    if (spareRate1.equals("0") || spareRate1.equals("0.0") || spareRate1.equals("0.00")) {
                        zslP1Flag = false;
                        fwP1Rate = 0;

                    } else {
                        zslP1Flag = true;
                        fwP1Rate = SBUtils.getInstance().parseDoubleSafe(spareRate1);
                        yq_p1_fw = fwP1Rate + "";
                    }
                }
                //本期
                if (currentRate == null || TextUtils.isEmpty(currentRate)) {
                    zslP3Flag = false;
                    fwP3Rate = 0;
                } else {
                    if (currentRate.equals("0") || currentRate.equals("0.0") || currentRate.equals("0.00")) {
                        zslP3Flag = false;
                        fwP3Rate = 0;

                    } else {
                        zslP3Flag = true;
                        fwP3Rate = SBUtils.getInstance().parseDoubleSafe(currentRate);
                        p3_fw = fwP3Rate + "";
                    }
                }
                if (spareRat2 == null || TextUtils.isEmpty(spareRat2)) {
                    zslPhalfFlag = false;
                    fwHalfRate = 0;
                } else {
                    if (spareRat2.equals("0") || spareRat2.equals("0.0") || spareRat2.equals("0.00")) {
                        zslPhalfFlag = false;
                        fwHalfRate = 0;

                    } else {
                        zslPhalfFlag = true;
                        fwHalfRate = SBUtils.getInstance().parseDoubleSafe(spareRat2);
                        esc_phalf_fw = fwHalfRate + "";
                    }
                }
                fwTotalRate = fwP1Rate + fwP3Rate + fwHalfRate;
                // Both services text views receive the total, so whichever one is visible for the
                // current type shows it.
                fwWkcVatText.setText(String.format("%.2f", fwTotalRate));
                fwYkcVatText.setText(String.format("%.2f", fwTotalRate));
                updateLjValues();
                inputDialog.dismiss();
            }
        });
        Window window = inputDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        inputDialog.show();
    }

    private void submitResult() {
        // Each checked text must parse as a number, because Double.parseDouble throws otherwise.
        // The first negative value found shows an alert whose button resets that text to "0.00",
        // and the method returns without saving anything.
        if (Double.parseDouble(hwLwYzzzText.getText().toString()) < 0) {
            AnimDialogHelper.alertConfirmMessage(this, "您本属期增值税销售额小于0，请通过大厅进行办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                    hwLwYzzzText.setText("0.00");
                }
            });
            return;
        } else if (Double.parseDouble(fwYkcVatText.getText().toString()) < 0) {
            AnimDialogHelper.alertConfirmMessage(this, "您本属期增值税销售额小于0，请通过大厅进行办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                    fwYkcVatText.setText("0.00");
                }
            });
            return;
        } else if (Double.parseDouble(fwWkcVatText.getText().toString()) < 0) {
            AnimDialogHelper.alertConfirmMessage(this, "您本属期增值税销售额小于0，请通过大厅进行办理", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog dialog) {
                    AnimDialogHelper.dismiss();
                    fwWkcVatText.setText("0.00");
                }
            });
            return;
        }
        // Saves the goods current-period sales figure from whichever control this month uses.
        if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                || taxMonth.equals("09") || taxMonth.equals("10") || taxMonth.equals("11") || taxMonth.equals("12")) {
            XgmnssbbActivity.globalXgmns.setP3HwlwYzzzsbhsxseBq(hwLwYzzzText.getText().toString());//增值税不含税销售额
        } else {
            XgmnssbbActivity.globalXgmns.setP3HwlwYzzzsbhsxseBq(hwLwYzzzEdit.getText().toString());//增值税不含税销售额
        }
        XgmnssbbActivity.globalXgmns.setP3HwlwSwjgdkdzzszyfpbhsxseBq(hwLwSwjgdkEdit.getText().toString());
        XgmnssbbActivity.globalXgmns.setP3HwlwSkqjkjdptfpbhsxseBq(hwLwSkqjkjEdit.getText().toString());

        // Copies the running totals last computed by updateLjValues, so they reflect the most
        // recent edit or dialog confirm.
        XgmnssbbActivity.globalXgmns.setP3HwlwYzzzsbhsxseLj(XgmnssbbActivity.p3_lw_yzzzsbhsxssLj);//增值税不含税销售额
        XgmnssbbActivity.globalXgmns.setP3HwlwSwjgdkdzzszyfpbhsxseLj(XgmnssbbActivity.p3_lw_swjgdkzzszyfpbhsxssLj);
        XgmnssbbActivity.globalXgmns.setP3HwlwSkqjkjdptfpbhsxseLj(XgmnssbbActivity.p3_lw_skqjkjptfpbhsxssLj);


        // For type 10 the with-deduction text is stored; both month branches store the same value.
        if (typeIndex == 10) {
            XgmnssbbActivity.globalXgmns.setP3FwYzzzsbhsxseBq(fwYkcVatText.getText().toString());//有扣除
            if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                    || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                    || taxMonth.equals("09") || taxMonth.equals("10") || taxMonth.equals("11") || taxMonth.equals("12")) {
                XgmnssbbActivity.globalXgmns.setP3FwYzzzsbhsxseBq(fwYkcVatText.getText().toString());//有扣除
            } else {
                XgmnssbbActivity.globalXgmns.setP3FwYzzzsbhsxseBq(fwYkcVatText.getText().toString());//有扣除
            }
        } else if (typeIndex == 11) {
            // For type 11 the goods text is stored first. For months 03 to 12 the same value is
            // stored again; otherwise the goods edit-field value is written into the services
            // sales field.
            XgmnssbbActivity.globalXgmns.setP3HwlwYzzzsbhsxseBq(hwLwYzzzText.getText().toString());//增值税不含税销售额
            if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                    || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                    || taxMonth.equals("09") || taxMonth.equals("10") || taxMonth.equals("11") || taxMonth.equals("12")) {
                XgmnssbbActivity.globalXgmns.setP3HwlwYzzzsbhsxseBq(hwLwYzzzText.getText().toString());//无扣除
            } else {
                XgmnssbbActivity.globalXgmns.setP3FwYzzzsbhsxseBq(hwLwYzzzEdit.getText().toString());//无扣除
            }
        }
        // Whatever the type, the second assignment is kept, so the saved services sales total is
        // fwWkcVatText plus the base amount, replacing the value updateLjValues set.
        XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwWkcVatEdit.getText().toString(), fwItem != null ? fwItem.getYzzzsbhsxse() : "0.00");
        XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwWkcVatText.getText().toString(), fwItem != null ? fwItem.getYzzzsbhsxse() : "0.00");
        XgmnssbbActivity.globalXgmns.setP3FwYzzzsbhsxseLj(XgmnssbbActivity.p3_fw_yzzzsbhsxssLj);

        // Saves the two services invoice figures as entered together with their running totals.
        XgmnssbbActivity.globalXgmns.setP3FwSwjgdkdzzszyfpbhsxseBq(fwSwjgdkEdit.getText().toString());
        XgmnssbbActivity.globalXgmns.setP3FwSwjgdkdzzszyfpbhsxseLj(XgmnssbbActivity.p3_fw_swjgdkzzszyfpbhsxssLj);
        XgmnssbbActivity.globalXgmns.setP3FwSkqjkjdptfpbhsxseBq(fwSkqjkjEdit.getText().toString());
        XgmnssbbActivity.globalXgmns.setP3FwSkqjkjdptfpbhsxseLj(XgmnssbbActivity.p3_fw_skqjkjptfpbhsxssLj);
        //退出时需要携带数据
        Intent intent = new Intent();
        //有扣除
        if (typeIndex == 10) {
            // Both month branches read the with-deduction text, and the result is returned as a
            // double string, for example "1250.5", under "p3ykc".
            if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                    || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                    || taxMonth.equals("09") || taxMonth.equals("10") || taxMonth.equals("11") || taxMonth.equals("12")) {
                fwYkcAmount = SBUtils.getInstance().parseDoubleSafe(fwYkcVatText.getText().toString());
            } else {
                fwYkcAmount = SBUtils.getInstance().parseDoubleSafe(fwYkcVatText.getText().toString());
            }
            intent.putExtra("p3ykc", fwYkcAmount + "");
        }
        //无扣除
        else if (typeIndex == 11) {
            // Reads the goods figure from the text view for months 03 to 12 and from the edit
            // field otherwise, and returns it under "p3wkc".
            if (taxMonth.equals("03") || taxMonth.equals("04") || taxMonth.equals("05")
                    || taxMonth.equals("06") || taxMonth.equals("07") || taxMonth.equals("08")
                    || taxMonth.equals("09") || taxMonth.equals("10") || taxMonth.equals("11") || taxMonth.equals("12")) {
                hwWkcAmount = SBUtils.getInstance().parseDoubleSafe(hwLwYzzzText.getText().toString());
            } else {
                hwWkcAmount = SBUtils.getInstance().parseDoubleSafe(hwLwYzzzEdit.getText().toString());
            }
            intent.putExtra("p3wkc", String.valueOf(hwWkcAmount));
        }
        // The extras are attached only for types 10 and 11; any other type returns RESULT_OK with
        // an empty intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen can deliver null data, so this method returns before reading
        // any extras.
        if (data == null) {
            return;
        }
        // 附列资料(3)的处理
        if (resultCode == RESULT_OK && requestCode == REQ_CODE) {
            String p3yzzzsbhsxse = data.getStringExtra("p3yzzzsbhsxse");//有扣除
            // Without the "p3yzzzsbhsxse" extra, the screen keeps its current with-deduction
            // value.
            if (p3yzzzsbhsxse != null) {
                fwYkcVatText.setText(p3yzzzsbhsxse);
                fwYkcVatText.setTextColor(getResources().getColor(R.color.T1));
                // The text view is not watched, so the services sales total is recomputed here
                // directly from the returned value plus the base amount.
                XgmnssbbActivity.p3_fw_yzzzsbhsxssLj = SBUtils.getInstance().addAmount(fwYkcVatText.getText().toString(), fwItem != null ? fwItem.getYzzzsbhsxse() : "0.00");
                // Adds the goods edit-field value to the returned figure; for type 10,
                // submitResult later recomputes fwYkcAmount from the text view before returning
                // it.
                fwYkcAmount = SBUtils.getInstance().parseDoubleSafe(hwLwYzzzEdit.getText().toString()) + SBUtils.getInstance().parseDoubleSafe(p3yzzzsbhsxse);
            }
        }
    }


}
