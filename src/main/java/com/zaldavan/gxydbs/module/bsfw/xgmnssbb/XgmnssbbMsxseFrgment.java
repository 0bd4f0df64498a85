/*
 * Screen where the filer enters tax-exempt sales in two sections, goods-and-labour and services,
 * each split into three amounts whose sum is shown as the section total. onCreate loads the
 * declaration data and the prior cumulative figures from the launching Intent, shows or hides each
 * section, sets which of its first two fields is editable, and prefills the fields before any
 * watcher is attached. After that, every edit re-parses all six fields, caps the first two fields
 * of each section, refreshes both totals and recomputes the cumulative figures into static fields
 * of XgmnssbbActivity. Confirm checks limits across both sections, copies the current and
 * cumulative values into XgmnssbbActivity.globalXgmns and returns the combined total.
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
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.ZzsxgmnsrqcsxxGridlb;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 免税销售额界面
 */
public class XgmnssbbMsxseFrgment extends BaseActivity implements
		View.OnClickListener{

	@ViewInject(R.id.et_fw_msxse_xwqymsxse)
	private EditText fwXwqymsxseEdit;

	@ViewInject(R.id.et_fw_msxse_wdqzdxse)
	private EditText fwWdqzdxseEdit;

	@ViewInject(R.id.et_fw_msxse_qtmsxse)
	private EditText fwQtmsxseEdit;

	@ViewInject(R.id.btn_comfirm)
	private Button confirmButton;

    /**
     * Prior cumulative figures for goods-and-labour, read from the "lwhwLj" extra; when absent,
     * forceLogout uses "0.00" as the prior figure.
     */
    private ZzsxgmnsrqcsxxGridlb hwlwGridData;
    /**
     * Prior cumulative figures for services, read from the "fwLj" extra; when absent, forceLogout
     * uses "0.00" as the prior figure.
     */
    private ZzsxgmnsrqcsxxGridlb fwGridData;
    /**
     * Declaration data from the Intent: it supplies the caps zzsqzd and zzsysfwqzd, the section
     * flags and the amounts used for prefilling.
     */
    private SbZzsxgmnsrqtxxVO sbData;
    /**
     * Registration codes from GlobalVar. The value 1120 or 1110 of nsrKzztdjlxDm picks the
     * editable goods field, and the first character of nsrDjzclxDm picks the editable services
     * field.
     */
    private String nsrDjzclxDm;
    private String nsrKzztdjlxDm;

    @ViewInject(R.id.ll_msxse_hwjlw_layout)
    private LinearLayout hwlwLayout;

    @ViewInject(R.id.tv_msxse_hwlw_title)
    private TextView hwlwTitle;

    @ViewInject(R.id.tv_hwlw_msxse_msxse)
    private TextView hwlwMsxseTotal;

    @ViewInject(R.id.et_hwlw_msxse_xwqymsxse)
    private EditText hwlwXwqymsxseEdit;

    @ViewInject(R.id.et_hwlw_msxse_wdqzdxse)
    private EditText hwlwWdqzdxseEdit;

    @ViewInject(R.id.et_hwlw_msxse_qtmsxse)
    private EditText hwlwQtmsxseEdit;

    @ViewInject(R.id.ll_msxse_fw_layout)
    private LinearLayout fwLayout;

    @ViewInject(R.id.tv_msxse_fw_title)
    private TextView fwTitle;

    @ViewInject(R.id.tv_fw_msxse_msxse)
    private TextView fwMsxseTotal;

    /**
     * Last parsed values of the six fields, refreshed on every edit. submitForm compares these
     * cached numbers rather than re-reading the text.
     */
    private double hwlwXwqymsxseValue = 0.0;
    private double hwlwWdqzdxseValue = 0.0;
    private double hwlwQtmsxseValue = 0.0;
    private double fwXwqymsxseValue = 0.0;
    private double fwWdqzdxseValue = 0.0;
    private double fwQtmsxseValue = 0.0;
    /**
     * Section sums as doubles. They are shown through string concatenation, so 175 appears as
     * "175.0", not "175.00".
     */
    private double hwlwMsxseSum = 0.0;
    private double fwMsxseSum = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.fragment_menuone_sfsb_xgmnssbb_msxse);
		// Views must be injected before loadInitialData touches them.
		ViewUtils.inject(this);
		loadInitialData();
		// Watchers are attached only after the prefill, so the setText calls in loadInitialData do
		// not trigger a recalculation or overwrite the static cumulative fields. Until the first
		// edit, the totals keep whatever text the prefill set.
		startTimer();
	}

	/**
	 * Registers the confirm click handler and one watcher per entry field. Fields in a hidden
	 * section still get watchers.
	 */
	private void startTimer() {
		confirmButton.setOnClickListener(this);
        addValueWatcher(hwlwXwqymsxseEdit);
        addValueWatcher(hwlwWdqzdxseEdit);
        addValueWatcher(hwlwQtmsxseEdit);
        addValueWatcher(fwXwqymsxseEdit);
        addValueWatcher(fwWdqzdxseEdit);
        addValueWatcher(fwQtmsxseEdit);

	}

    /**
     * A null view is skipped, so a field missing from the layout gets no watcher. On each edit,
     * onTextChanged first recomputes the values and totals, and afterTextChanged then rebuilds the
     * cumulative figures from the refreshed total text, so the two must keep this order.
     */
    private void addValueWatcher(final EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new DoubleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    initStatusBarPadding();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    forceLogout();
                }
            });
        }
    }

    /**
     * Re-reads every field, not just the edited one, through parseDoubleSafe. The first two fields
     * of each section are capped one by one: goods-and-labour against sbData.getZzsqzd() and
     * services against sbData.getZzsysfwqzd(). The third field has no cap. A field over its cap
     * triggers an error dialog and is reset to "0.00", which fires the watcher again for that
     * field.
     */
    private void initStatusBarPadding() {
        hwlwXwqymsxseValue = SBUtils.getInstance().parseDoubleSafe(hwlwXwqymsxseEdit.getText().toString());
        hwlwWdqzdxseValue = SBUtils.getInstance().parseDoubleSafe(hwlwWdqzdxseEdit.getText().toString());
        hwlwQtmsxseValue = SBUtils.getInstance().parseDoubleSafe(hwlwQtmsxseEdit.getText().toString());
        fwXwqymsxseValue = SBUtils.getInstance().parseDoubleSafe(fwXwqymsxseEdit.getText().toString());
        fwWdqzdxseValue = SBUtils.getInstance().parseDoubleSafe(fwWdqzdxseEdit.getText().toString());
        fwQtmsxseValue = SBUtils.getInstance().parseDoubleSafe(fwQtmsxseEdit.getText().toString());

        // Example: with zzsqzd "100000" and 120000 typed into the first goods field, the dialog
        // appears and the field is set to "0.00".
        if (hwlwXwqymsxseValue > SBUtils.getInstance().parseDoubleSafe(sbData.getZzsqzd())) {
            AnimDialogHelper.alertErrorMessage(this, "货物及劳务本月数已大于接口zzsqzd的值：" + sbData.getZzsqzd() + "，请重新填写");
            hwlwXwqymsxseEdit.setText("0.00");
        }
        if (hwlwWdqzdxseValue > SBUtils.getInstance().parseDoubleSafe(sbData.getZzsqzd())) {
            AnimDialogHelper.alertErrorMessage(this, "货物及劳务本月数已大于接口zzsqzd的值：" + sbData.getZzsqzd() + "，请重新填写");
            hwlwWdqzdxseEdit.setText("0.00");
        }
        if (fwXwqymsxseValue > SBUtils.getInstance().parseDoubleSafe(sbData.getZzsysfwqzd())) {
            AnimDialogHelper.alertErrorMessage(this, "服务、不动产和无形资产本月数已大于接口zzsysfwqzd的值：" + sbData.getZzsysfwqzd() + "，请重新填写");
            fwXwqymsxseEdit.setText("0.00");
        }
        if (fwWdqzdxseValue > SBUtils.getInstance().parseDoubleSafe(sbData.getZzsysfwqzd())) {
            AnimDialogHelper.alertErrorMessage(this, "服务、不动产和无形资产本月数已大于接口zzsysfwqzd的值：" + sbData.getZzsysfwqzd() + "，请重新填写");
            fwWdqzdxseEdit.setText("0.00");
        }

        // Example: 100 + 50 + 25 gives 175.0, which is written to the total view as "175.0".
        hwlwMsxseSum = hwlwXwqymsxseValue + hwlwWdqzdxseValue + hwlwQtmsxseValue;
        fwMsxseSum = fwXwqymsxseValue + fwWdqzdxseValue + fwQtmsxseValue;
        hwlwMsxseTotal.setText(hwlwMsxseSum + "");
        fwMsxseTotal.setText(fwMsxseSum + "");
    }

    /**
     * For each field, passes the current text and the matching prior cumulative from the grid
     * object to addAmount, using "0.00" as the prior when there is no grid data. Results go to
     * static fields on XgmnssbbActivity, which submitForm later saves. Because it reads the total
     * views, it relies on initStatusBarPadding having just refreshed them.
     */
    private void forceLogout() {
        if (hwlwGridData != null) {
            XgmnssbbActivity.msxse_lw_msxseLj = SBUtils.getInstance().addAmount(hwlwMsxseTotal.getText().toString(), hwlwGridData.getMsxse());
            XgmnssbbActivity.msxse_lw_xwqymsxseLj = SBUtils.getInstance().addAmount(hwlwXwqymsxseEdit.getText().toString(), hwlwGridData.getXwqymsxse());
            XgmnssbbActivity.msxse_lw_wdqzdxseLj = SBUtils.getInstance().addAmount(hwlwWdqzdxseEdit.getText().toString(), hwlwGridData.getWdqzdxse());
            XgmnssbbActivity.msxse_lw_qtmsxseLj = SBUtils.getInstance().addAmount(hwlwQtmsxseEdit.getText().toString(), hwlwGridData.getQtmsxse());
        } else {
            XgmnssbbActivity.msxse_lw_msxseLj = SBUtils.getInstance().addAmount(hwlwMsxseTotal.getText().toString(), "0.00");
            XgmnssbbActivity.msxse_lw_xwqymsxseLj = SBUtils.getInstance().addAmount(hwlwXwqymsxseEdit.getText().toString(), "0.00");
            XgmnssbbActivity.msxse_lw_wdqzdxseLj = SBUtils.getInstance().addAmount(hwlwWdqzdxseEdit.getText().toString(), "0.00");
            XgmnssbbActivity.msxse_lw_qtmsxseLj = SBUtils.getInstance().addAmount(hwlwQtmsxseEdit.getText().toString(), "0.00");
        }
        if (fwGridData != null) {
            XgmnssbbActivity.msxse_fw_msxseLj = SBUtils.getInstance().addAmount(fwMsxseTotal.getText().toString(), fwGridData.getMsxse());
            XgmnssbbActivity.msxse_fw_xwqymsxseLj = SBUtils.getInstance().addAmount(fwXwqymsxseEdit.getText().toString(), fwGridData.getXwqymsxse());
            XgmnssbbActivity.msxse_fw_wdqzdxseLj = SBUtils.getInstance().addAmount(fwWdqzdxseEdit.getText().toString(), fwGridData.getWdqzdxse());
            XgmnssbbActivity.msxse_fw_qtmsxseLj = SBUtils.getInstance().addAmount(fwQtmsxseEdit.getText().toString(), fwGridData.getQtmsxse());
        } else {
            XgmnssbbActivity.msxse_fw_msxseLj = SBUtils.getInstance().addAmount(fwMsxseTotal.getText().toString(), "0.00");
            XgmnssbbActivity.msxse_fw_xwqymsxseLj = SBUtils.getInstance().addAmount(fwXwqymsxseEdit.getText().toString(), "0.00");
            XgmnssbbActivity.msxse_fw_wdqzdxseLj = SBUtils.getInstance().addAmount(fwWdqzdxseEdit.getText().toString(), "0.00");
            XgmnssbbActivity.msxse_fw_qtmsxseLj = SBUtils.getInstance().addAmount(fwQtmsxseEdit.getText().toString(), "0.00");
        }
    }

	/**
	 * Reads the two registration codes from GlobalVar and the two prior-cumulative grids and the
	 * declaration data from the Intent extras. Everything after that depends on sbData; when it is
	 * absent, no section is configured or prefilled.
	 */
	private void loadInitialData() {
		changeTitle("免税销售额");
        nsrDjzclxDm = GlobalVar.getInstance().getNsrdjxx().getDjzclxDm();
        nsrKzztdjlxDm = GlobalVar.getInstance().getNsrdjxx().getKzztdjlxDm();
        hwlwGridData = (ZzsxgmnsrqcsxxGridlb) getIntent().getSerializableExtra("lwhwLj");
        fwGridData = (ZzsxgmnsrqcsxxGridlb) getIntent().getSerializableExtra("fwLj");
        sbData = (SbZzsxgmnsrqtxxVO) getIntent().getSerializableExtra("sbZzsxgmnsrqtxxVO");
        if (sbData != null) {

            // Flag "Y" shows the goods section and "N" hides it; any other value leaves the
            // layout's default visibility.
            if (sbData.getYshwlwBz().equals("Y")) {
                hwlwTitle.setVisibility(View.VISIBLE);
                hwlwLayout.setVisibility(View.VISIBLE);
                // Code 1120 leaves only the second goods field editable and 1110 only the first;
                // other codes leave both as the layout sets them.
                if (nsrKzztdjlxDm.equals("1120")) {
                    hwlwXwqymsxseEdit.setEnabled(false);
                    hwlwWdqzdxseEdit.setEnabled(true);
                } else if (nsrKzztdjlxDm.equals("1110")) {
                    hwlwXwqymsxseEdit.setEnabled(true);
                    hwlwWdqzdxseEdit.setEnabled(false);
                }
            } else if (sbData.getYshwlwBz().equals("N")) {
                hwlwTitle.setVisibility(View.GONE);
                hwlwLayout.setVisibility(View.GONE);
            }

            // Flag "Y" shows the services section and "N" hides it, in the same way as the goods
            // flag.
            if (sbData.getYsfwBz().equals("Y")) {
                fwTitle.setVisibility(View.VISIBLE);
                fwLayout.setVisibility(View.VISIBLE);
                if (nsrKzztdjlxDm.equals("1120")) {
                    hwlwXwqymsxseEdit.setEnabled(false);
                    hwlwWdqzdxseEdit.setEnabled(true);
                } else if (nsrKzztdjlxDm.equals("1110")) {
                    hwlwXwqymsxseEdit.setEnabled(true);
                    hwlwWdqzdxseEdit.setEnabled(false);
                }
                // The services fields are chosen by the first character of the registration type
                // code: "4" enables only the second field, anything else only the first.
                if (nsrDjzclxDm.substring(0, 1).equals("4")) {
                    fwXwqymsxseEdit.setEnabled(false);
                    fwWdqzdxseEdit.setEnabled(true);
                } else {
                    fwXwqymsxseEdit.setEnabled(true);
                    fwWdqzdxseEdit.setEnabled(false);
                }
            } else if (sbData.getYsfwBz().equals("N")) {
                fwTitle.setVisibility(View.GONE);
                fwLayout.setVisibility(View.GONE);
            }
            // The prefill runs before restoreLinkedValues and before any watcher exists.
            fillFromGlobalData();
            restoreLinkedValues();
        }
    }

    /**
     * For each section, when the declared amount (Hdxse) is positive and the related amount
     * (Hdynse) is zero, that amount is copied into one field, chosen like the editable one in
     * loadInitialData. Otherwise the values saved by an earlier confirm are restored from
     * globalXgmns, and each field keeps its current text when its saved value is null.
     */
    private void fillFromGlobalData() {
        if (Double.parseDouble(sbData.getDqdeYshwlwHdxse()) > 0.0
                && Double.parseDouble(sbData.getDqdeYshwlwHdynse()) == 0.0) {
            // Example: Hdxse "30000.00" and Hdynse "0.00" with a type code starting with "4" put
            // "30000.00" into the second goods field; with any other first character it goes into
            // the first goods field.
            if (nsrDjzclxDm.substring(0, 1).equals("4")) {
                hwlwWdqzdxseEdit.setText(sbData.getDqdeYshwlwHdxse() != null ? sbData.getDqdeYshwlwHdxse() : "0.00");
            } else {
                hwlwXwqymsxseEdit.setText(sbData.getDqdeYshwlwHdxse() != null ? sbData.getDqdeYshwlwHdxse() : "0.00");
            }
        } else {
            hwlwMsxseTotal.setText(XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseBq() : fwMsxseTotal.getText().toString());
            hwlwXwqymsxseEdit.setText(XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseBq() : hwlwXwqymsxseEdit.getText().toString());
            hwlwWdqzdxseEdit.setText(XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseBq() != null ? XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseBq() : hwlwWdqzdxseEdit.getText().toString());
            hwlwQtmsxseEdit.setText(XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseBq() : hwlwQtmsxseEdit.getText().toString());
            fwMsxseTotal.setText(XgmnssbbActivity.globalXgmns.getFwMsxseMsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getFwMsxseMsxseBq() : fwMsxseTotal.getText().toString());
            fwXwqymsxseEdit.setText(XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseBq() : fwXwqymsxseEdit.getText().toString());
            fwWdqzdxseEdit.setText(XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseBq() : fwWdqzdxseEdit.getText().toString());
            fwQtmsxseEdit.setText(XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseBq() : fwQtmsxseEdit.getText().toString());
        }

        // The services check mirrors the goods one, using the services Hdxse and Hdynse amounts
        // and the same first-character rule.
        if (Double.parseDouble(sbData.getDqdeYsfwHdxse()) > 0.0
                && Double.parseDouble(sbData.getDqdeYsfwHdynse()) == 0.0) {
            if (nsrDjzclxDm.substring(0, 1).equals("4")) {
                fwWdqzdxseEdit.setText(sbData.getDqdeYsfwHdxse() != null ? sbData.getDqdeYsfwHdxse() : "0.00");
            } else {
                fwXwqymsxseEdit.setText(sbData.getDqdeYsfwHdxse() != null ? sbData.getDqdeYsfwHdxse() : "0.00");
            }
        } else {
            hwlwMsxseTotal.setText(XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseBq() : fwMsxseTotal.getText().toString());
            hwlwXwqymsxseEdit.setText(XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseBq() : hwlwXwqymsxseEdit.getText().toString());
            hwlwWdqzdxseEdit.setText(XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseBq() != null ? XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseBq() : hwlwWdqzdxseEdit.getText().toString());
            hwlwQtmsxseEdit.setText(XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseBq() : hwlwQtmsxseEdit.getText().toString());
            fwMsxseTotal.setText(XgmnssbbActivity.globalXgmns.getFwMsxseMsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getFwMsxseMsxseBq() : fwMsxseTotal.getText().toString());
            fwXwqymsxseEdit.setText(XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseBq() : fwXwqymsxseEdit.getText().toString());
            fwWdqzdxseEdit.setText(XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseBq() : fwWdqzdxseEdit.getText().toString());
            fwQtmsxseEdit.setText(XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseBq() != null ?
                    XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseBq() : fwQtmsxseEdit.getText().toString());
        }
    }

    /**
     * For each of the eight static cumulative fields: if it already holds a value, it is replaced
     * by the matching cumulative saved in globalXgmns; if it is null, it becomes "0.00".
     * submitForm writes these fields back unless an edit recomputes them first.
     */
    private void restoreLinkedValues() {
        XgmnssbbActivity.msxse_lw_msxseLj = XgmnssbbActivity.msxse_lw_msxseLj != null ?
                XgmnssbbActivity.globalXgmns.getHwlwMsxseMsxseLj() : "0.00";
        XgmnssbbActivity.msxse_lw_xwqymsxseLj = XgmnssbbActivity.msxse_lw_xwqymsxseLj != null ?
                XgmnssbbActivity.globalXgmns.getHwlwMsxseXwqymsxseLj() : "0.00";
        XgmnssbbActivity.msxse_lw_wdqzdxseLj = XgmnssbbActivity.msxse_lw_wdqzdxseLj != null ?
                XgmnssbbActivity.globalXgmns.getHwlwMsxseWdqzdxseLj() : "0.00";
        XgmnssbbActivity.msxse_lw_qtmsxseLj = XgmnssbbActivity.msxse_lw_qtmsxseLj != null ?
                XgmnssbbActivity.globalXgmns.getHwlwMsxseQtmsxseLj() : "0.00";

        XgmnssbbActivity.msxse_fw_msxseLj = XgmnssbbActivity.msxse_fw_msxseLj != null ?
                XgmnssbbActivity.globalXgmns.getFwMsxseMsxseLj() : "0.00";
        XgmnssbbActivity.msxse_fw_xwqymsxseLj = XgmnssbbActivity.msxse_fw_xwqymsxseLj != null ?
                XgmnssbbActivity.globalXgmns.getFwMsxseXwqymsxseLj() : "0.00";
        XgmnssbbActivity.msxse_fw_wdqzdxseLj = XgmnssbbActivity.msxse_fw_wdqzdxseLj != null ?
                XgmnssbbActivity.globalXgmns.getFwMsxseWdqzdxseLj() : "0.00";
        XgmnssbbActivity.msxse_fw_qtmsxseLj = XgmnssbbActivity.msxse_fw_qtmsxseLj != null ?
                XgmnssbbActivity.globalXgmns.getFwMsxseQtmsxseLj() : "0.00";
    }

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled; any other id does nothing.
		switch(v.getId()){
		case R.id.btn_comfirm:
            submitForm();
			break;
		}
	}

    /**
     * Runs two checks across both sections on the values cached at the last edit, both against
     * zzsqzd: first the first fields of the two sections combined, then the second fields
     * combined. Only the first failing check acts. It shows a notice and resets both fields of
     * that pair to "0.00", which fires their watchers, and the screen stays open.
     */
    private void submitForm() {
        // Example: with zzsqzd "100000", first fields of 60000 for goods and 50000 for services
        // give 110000, so the first notice is shown and the second check is not reached.
        if (hwlwXwqymsxseValue + fwXwqymsxseValue > SBUtils.getInstance().parseDoubleSafe(sbData.getZzsqzd())) {
            AnimDialogHelper.alertConfirmMessage(this, "第10栏数据不包括“本期发生的销售不动产销售额”；适用增值税差额征收政策的纳税人，请填写差额后的销售额",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            // The notice only closes itself; the reset fields are left for the
                            // filer to correct.
                            AnimDialogHelper.dismiss();
                        }
                    });
            hwlwXwqymsxseEdit.setText("0.00");
            fwXwqymsxseEdit.setText("0.00");
        } else if (hwlwWdqzdxseValue + fwWdqzdxseValue > SBUtils.getInstance().parseDoubleSafe(sbData.getZzsqzd())) {
            AnimDialogHelper.alertConfirmMessage(this, "第11栏数据不包括“本期发生的销售不动产销售额”；适用增值税差额征收政策的纳税人，请填写差额后的销售额",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
            hwlwWdqzdxseEdit.setText("0.00");
            fwWdqzdxseEdit.setText("0.00");
        } else {
            // When both checks pass, the shown per-period values and the static cumulative values
            // are saved into globalXgmns. fillFromGlobalData and restoreLinkedValues read them
            // back on the next visit.
            XgmnssbbActivity.globalXgmns.setHwlwMsxseMsxseBq(hwlwMsxseTotal.getText().toString());
            XgmnssbbActivity.globalXgmns.setHwlwMsxseXwqymsxseBq(hwlwXwqymsxseEdit.getText().toString());
            XgmnssbbActivity.globalXgmns.setHwlwMsxseWdqzdxseBq(hwlwWdqzdxseEdit.getText().toString());
            XgmnssbbActivity.globalXgmns.setHwlwMsxseQtmsxseBq(hwlwQtmsxseEdit.getText().toString());
            XgmnssbbActivity.globalXgmns.setHwlwMsxseMsxseLj(XgmnssbbActivity.msxse_lw_msxseLj);
            XgmnssbbActivity.globalXgmns.setHwlwMsxseXwqymsxseLj(XgmnssbbActivity.msxse_lw_xwqymsxseLj);
            XgmnssbbActivity.globalXgmns.setHwlwMsxseWdqzdxseLj(XgmnssbbActivity.msxse_lw_wdqzdxseLj);
            XgmnssbbActivity.globalXgmns.setHwlwMsxseQtmsxseLj(XgmnssbbActivity.msxse_lw_qtmsxseLj);

            XgmnssbbActivity.globalXgmns.setFwMsxseMsxseBq(fwMsxseTotal.getText().toString());
            XgmnssbbActivity.globalXgmns.setFwMsxseXwqymsxseBq(fwXwqymsxseEdit.getText().toString());
            XgmnssbbActivity.globalXgmns.setFwMsxseWdqzdxseBq(fwWdqzdxseEdit.getText().toString());
            XgmnssbbActivity.globalXgmns.setFwMsxseQtmsxseBq(fwQtmsxseEdit.getText().toString());
            XgmnssbbActivity.globalXgmns.setFwMsxseMsxseLj(XgmnssbbActivity.msxse_fw_msxseLj);
            XgmnssbbActivity.globalXgmns.setFwMsxseXwqymsxseLj(XgmnssbbActivity.msxse_fw_xwqymsxseLj);
            XgmnssbbActivity.globalXgmns.setFwMsxseWdqzdxseLj(XgmnssbbActivity.msxse_fw_wdqzdxseLj);
            XgmnssbbActivity.globalXgmns.setFwMsxseQtmsxseLj(XgmnssbbActivity.msxse_fw_qtmsxseLj);
            // The result carries "msxse" as the string of the two totals added as doubles. For
            // example, 175.0 + 30.0 gives "205.0".
            Intent intent = new Intent();
            intent.putExtra("msxse", String.valueOf(SBUtils.getInstance().parseDoubleSafe(hwlwMsxseTotal.getText().toString()) +
                    SBUtils.getInstance().parseDoubleSafe(fwMsxseTotal.getText().toString())));

            // RESULT_OK is set only on this path. A failed check keeps the screen open and returns
            // nothing.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
