/*
 * Builds the tax-payable screen of a multi-step income-tax return, working on the result of
 * PbUtils.deepCopy of the activity's form body. On creation it fills the invested-unit header,
 * installs watchers on the two editable fields, and queries a dictionary of rate brackets; when
 * that query returns, recalculate derives every figure from the activity's unit list, the brackets
 * and the stored reduction, then writes it into both formData and the views. The reduction screen
 * feeds a new value back through a listener and triggers the same recalculation. Confirming
 * validates the form, hands formData back to the activity and moves on to the PDF fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbC;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsdsscjyCSdynskFragment
  extends BaseFragment
{
  @ViewInject(R.id.tv_tzhynssde)
  private TextView tvAdjustedTaxableIncome;
  private GrsdsscjyCActivity activity;
  @ViewInject(R.id.tv_ybtse)
  private TextView tvBalanceTax;
  @ViewInject(R.id.tv_ynssdehj)
  private TextView tvTotalTaxableIncome;
  @ViewInject(R.id.tv_ynse)
  private TextView tvTaxPayable;
  @ViewInject(R.id.et_ytzdjcfy)
  private EditText etDeductionFee;
  @ViewInject(R.id.tv_bdwynse)
  private TextView tvUnitTaxPayable;
  @ViewInject(R.id.tv_sjynse)
  private TextView tvActualTax;
  @ViewInject(R.id.tv_btzdwnsrsbh)
  private TextView tvParentTaxNo;
  @ViewInject(R.id.tv_btzdwmc)
  private TextView tvParentName;
  /**
   * Bracket rows read by recalculate through the keys ljbzq, ljbzz, sysl and sskcs; null until the
   * dictionary query succeeds.
   */
  private List<Map<String, Object>> rateTable;
  private String titleText;
  @ViewInject(R.id.tv_sl)
  private TextView tvRate;
  @ViewInject(R.id.tv_sskcs)
  private TextView tvQuickDeduction;
  @ViewInject(R.id.tv_jmse)
  private TextView tvTaxReduction;
  /**
   * Working form values as formatted strings; becomes the activity's body only when confirm passes
   * validation.
   */
  private Map<String, Object> formData;
  @ViewInject(R.id.et_yjse)
  private EditText etPrepaidTax;
  @ViewInject(R.id.tv_bz)
  private TextView tvRemark;
  /**
   * Both maps use the same form keys ("ytzdtzzjcfy", "yjse") so recalculate can pair each field
   * with its own watcher when detaching and reattaching.
   */
  private Map<String, TextWatcher> textWatchers;
  private Map<String, EditText> editTexts;
  
  @Override
  public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_grsdsscjy_c_sdynsk, null);
    
    ViewUtils.inject(this, view);
    
    activity = ((GrsdsscjyCActivity)mActivity);
    
    formData = PbUtils.deepCopy((HashMap)activity.scjysdtzzgrsdshzsbbBody);
    
    // sdxmFlag == 1 selects both the title here and the dictionary code requested in
    // loadRateTable.
    if (activity.homeFragment.sdxmFlag == 1) {
      titleText = "个体工商户生产经营所得应纳税款";
    }
    else
    {
      titleText = "企事业承包、承租所得应纳税款";
    }
    
    setTitle(titleText);
    
    // Every unit flagged sfhjd == "Y" overwrites the header, so the last flagged unit in the list
    // is the one shown.
    for (Map<String, Object> tzListMap : activity.tzdwxxList) {
      if ((tzListMap.containsKey("sfhjd")) && (tzListMap.get("sfhjd").equals("Y")))
      {
        tvParentTaxNo.setText((String)tzListMap.get("btzdwnsrsbh"));
        tvParentName.setText((String)tzListMap.get("btzdwnsrmc"));
      }
    }
    
    // initWatchers must run before attachWatchers, which reads the watcher map, and both before
    // recalculate, which walks editTexts.
    initWatchers();
    
    attachWatchers();
    
    loadRateTable();
    
    return view;
  }
  
  /**
   * Each watcher stores the field's new text in formData under its key and then runs a full
   * recalculation.
   */
  private void initWatchers() {
    textWatchers = new HashMap();
    textWatchers.put("ytzdtzzjcfy", new DoubleTextWatcher()
    {
      @Override
      public void afterTextChanged(Editable ed)
      {
        super.afterTextChanged(ed);
        formData.put("ytzdtzzjcfy", ed.toString());
        recalculate("ytzdtzzjcfy");
      }
    });
    textWatchers.put("yjse", new DoubleTextWatcher()
    {
      @Override
      public void afterTextChanged(Editable ed)
      {
        super.afterTextChanged(ed);
        formData.put("yjse", ed.toString());
        recalculate("yjse");
      }
    });
  }
  
  private void attachWatchers() {
    editTexts = new HashMap();
    editTexts.put("ytzdtzzjcfy", etDeductionFee);
    editTexts.put("yjse", etPrepaidTax);
    etDeductionFee.addTextChangedListener((TextWatcher)textWatchers.get("ytzdtzzjcfy"));
    etPrepaidTax.addTextChangedListener((TextWatcher)textWatchers.get("yjse"));
  }
  
  /**
   * Shows a progress dialog and asks DMUtils for the cs_sb_sskcs entries of the item code chosen
   * by sdxmFlag; the success callback stores the brackets and does the first calculation, and
   * failure only closes the dialog.
   */
  private void loadRateTable()
  {
    AnimDialogHelper.alertProgressMessage(mActivity);
    List<String> dmList = new ArrayList();
    
    if (activity.homeFragment.sdxmFlag == 1) {
      dmList.add("1010602");
    } else {
      dmList.add("1010603");
    }
    DMUtils.queryDictWithParamListener(mActivity, "zspm_dm", "cs_sb_sskcs", dmList, new DMUtils.OnDmFinishListener()
    {
      @Override
      public void onFinish(Map<String, Object> info)
      {
        AnimDialogHelper.dismiss();
        // Only the data list of the first returned entry is kept as the bracket table.
        List<Map<String, Object>> dmList = (List)info.get("value");
        rateTable = ((List)((Map)dmList.get(0)).get("data"));
        AnimDialogHelper.dismiss();
        recalculate("");
      }
      
      @Override
      public void onFail(RemoteServiceInvokeError result, String path)
      {
        AnimDialogHelper.dismiss();
      }
    });
  }
  
  /**
   * Derives every figure from the activity's unit list, the bracket table and formData's jmse,
   * then writes the results back; the editable fields are set too, so their watchers stay detached
   * until the end.
   */
  private void recalculate(String awef)
  {
    // Detach the watchers so the setText calls below do not trigger another recalculation
    for (String key : editTexts.keySet()) {
      ((EditText)editTexts.get(key)).removeTextChangedListener((TextWatcher)textWatchers.get(key));
    }
    
    // Lists of more than two units give 5000 per unit beyond the first, e.g. 4 units give 15000;
    // lists of two or fewer give 60000.
    double defaultDeduction = activity.tzdwxxList.size() > 2 ? 5000 * (activity.tzdwxxList.size() - 1) : 60000.0D;
    
    double deductionStandard = PbUtils.getDoubleFromMap(formData, "jmse");
    
    double shouldPaySum = 0.0D;
    
    double curDeduction = 0.0D;
    double curShouldPay = 0.0D;
    // The flagged unit supplies this unit's taxable income and prepaid tax; every unit's ynssde,
    // flagged or not, is added to the total.
    for (Map<String, Object> tzListMap : activity.tzdwxxList) {
      if ((tzListMap.containsKey("sfhjd")) && (tzListMap.get("sfhjd").equals("Y")))
      {
        curDeduction = PbUtils.getDoubleFromMap(tzListMap, "ynssde");
        curShouldPay = PbUtils.getDoubleFromMap(tzListMap, "sqyjse");
      }
      shouldPaySum += PbUtils.getDoubleFromMap(tzListMap, "ynssde");
    }
    
    double afdsde = shouldPaySum + defaultDeduction;
    
    double curRate = 0.0D;
    double curQuickDeduction = 0.0D;
    // A bracket matches when ljbzq < income <= ljbzz; if several match the last one wins, and if
    // none match rate and quick deduction stay 0.
    for (Map<String, Object> deducitonMap : rateTable) {
      if ((afdsde > PbUtils.getDoubleFromMap(deducitonMap, "ljbzq")) && 
        (afdsde <= PbUtils.getDoubleFromMap(deducitonMap, "ljbzz")))
      {
        curRate = PbUtils.getDoubleFromMap(deducitonMap, "sysl");
        curQuickDeduction = PbUtils.getDoubleFromMap(deducitonMap, "sskcs");
      }
    }
    
    // E.g. income 100000 with rate 0.2 and quick deduction 10500 gives 100000 * 0.2 - 10500 =
    // 9500.
    double totalShouldPay = afdsde * curRate - curQuickDeduction;
    
    int qbgrdz = 0;
    
    double bdwbcynse = 0.0D;
    // Only business income with the two-or-more-units flag taxes this unit's share: with 30000 of
    // a 100000 total, proportion 0.3 and 9500 become 2850 before the reduction is taken off.
    double sjynse; double proportion = 0.0D; if ((activity.homeFragment.sdxmFlag == 1) && (activity.liangGeHuoLiangeYiShangFlag == 1))
    {
      qbgrdz = 1;
      // A zero total makes this double division give NaN or Infinity rather than throw.
      proportion = curDeduction / shouldPaySum;
      bdwbcynse = totalShouldPay * proportion;
      sjynse = bdwbcynse - deductionStandard;
    }
    else
    {
      sjynse = totalShouldPay - deductionStandard;
    }
    
    // Balance due is actual tax minus the flagged unit's prepaid tax; a negative value means
    // overpayment.
    double bqybtse = sjynse - curShouldPay;
    
    // formData holds the two-decimal strings, so later reads such as validate parse these rounded
    // values.
    formData.put("btzdwynssdehj", NumberUtils.formatTwoDecimals(Double.valueOf(shouldPaySum)));
    formData.put("ytzdtzzjcfy", NumberUtils.formatTwoDecimals(Double.valueOf(defaultDeduction)));
    formData.put("tzhynssde", NumberUtils.formatTwoDecimals(Double.valueOf(afdsde)));
    formData.put("sl", NumberUtils.formatTwoDecimals(Double.valueOf(curRate)));
    formData.put("sskcs", NumberUtils.formatTwoDecimals(Double.valueOf(curQuickDeduction)));
    formData.put("ynse", NumberUtils.formatTwoDecimals(Double.valueOf(totalShouldPay)));
    formData.put("bz", NumberUtils.formatTwoDecimals(Double.valueOf(proportion)));
    formData.put("bqyynse", NumberUtils.formatTwoDecimals(Double.valueOf(bdwbcynse)));
    formData.put("jmse", NumberUtils.formatTwoDecimals(Double.valueOf(deductionStandard)));
    formData.put("sjynse", NumberUtils.formatTwoDecimals(Double.valueOf(sjynse)));
    formData.put("yjse", NumberUtils.formatTwoDecimals(Double.valueOf(curShouldPay)));
    formData.put("ybtse", NumberUtils.formatTwoDecimals(Double.valueOf(bqybtse)));
    formData.put("sfqbgrdz", qbgrdz != 0 ? "Y" : "N");
    formData.put("sfqbgrdzMc", qbgrdz != 0 ? "是" : "否");
    
    tvTotalTaxableIncome.setText(NumberUtils.formatTwoDecimals(Double.valueOf(shouldPaySum)));
    etDeductionFee.setText(NumberUtils.formatTwoDecimals(Double.valueOf(defaultDeduction)));
    tvAdjustedTaxableIncome.setText(NumberUtils.formatTwoDecimals(Double.valueOf(afdsde)));
    tvRate.setText(NumberUtils.formatTwoDecimals(Double.valueOf(curRate)));
    tvQuickDeduction.setText(NumberUtils.formatTwoDecimals(Double.valueOf(curQuickDeduction)));
    tvTaxPayable.setText(NumberUtils.formatTwoDecimals(Double.valueOf(totalShouldPay)));
    tvRemark.setText(NumberUtils.formatTwoDecimals(Double.valueOf(proportion)));
    tvUnitTaxPayable.setText(NumberUtils.formatTwoDecimals(Double.valueOf(bdwbcynse)));
    tvTaxReduction.setText(NumberUtils.formatTwoDecimals(Double.valueOf(deductionStandard)));
    tvActualTax.setText(NumberUtils.formatTwoDecimals(Double.valueOf(sjynse)));
    etPrepaidTax.setText(NumberUtils.formatTwoDecimals(Double.valueOf(curShouldPay)));
    tvBalanceTax.setText(NumberUtils.formatTwoDecimals(Double.valueOf(bqybtse)));
    
    // Reattached only after all setText calls, so user edits trigger recalculation again.
    for (String key : editTexts.keySet()) {
      ((EditText)editTexts.get(key)).addTextChangedListener((TextWatcher)textWatchers.get(key));
    }
  }
  
  /**
   * Restores this screen's title whenever the fragment becomes visible again.
   */
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (hidden) {
      return;
    }
    setTitle(titleText);
  }
  
  @OnClick({2131296653, 2131302698})
  public void onClick(View view)
  {
    switch (view.getId()) {
    // An empty message from validate means the form passes; formData then replaces the activity's
    // body before the PDF step opens.
    case R.id.btn_sure: 
      String validString = validate();
      if (TextUtils.isEmpty(validString))
      {
        activity.scjysdtzzgrsdshzsbbBody = formData;
        
        GrsdsscjyCPDFfragment pdfFragment = new GrsdsscjyCPDFfragment();
        nextFragment(pdfFragment);
      }
      else {
        AnimDialogHelper.alertConfirmMessage(mActivity, validString);
      }
      break;
    
    case R.id.tv_jmxx: 
      GrsdsscjyCJmsxbgbFragment jmsxbgbFragment = new GrsdsscjyCJmsxbgbFragment();
      
      // The reduction screen returns its amount as a string, stored under jmse, and recalculate
      // then spreads it through the actual and balance figures.
      jmsxbgbFragment.setJmResultListener(new GrsdsscjyCJmsxbgbFragment.onJmResultListener() {
        @Override
        public void onResult(String awef) {
          formData.put("jmse", awef);
          recalculate("");
        }
        
      });
      nextFragment(jmsxbgbFragment);
    }
    
  }
  
  /**
   * Collects every failed rule into one message; the reduction limit is this unit's tax when
   * business income is shared across two or more units, otherwise total tax payable.
   */
  private String validate()
  {
    String validString = "";
    
    if ((activity.homeFragment.sdxmFlag == 1) && (activity.liangGeHuoLiangeYiShangFlag == 1))
    {
      if (PbUtils.getDoubleFromMap(formData, "jmse") > PbUtils.getDoubleFromMap(formData, "bqyynse"))
      {
        validString = validString + "“减免税额”不能大于“本单位应纳税额”，请前往修改。";
      }
    }
    else if (PbUtils.getDoubleFromMap(formData, "jmse") > PbUtils.getDoubleFromMap(formData, "ynse"))
    {
      validString = validString + "“减免税额”不能大于“应纳税额”，请前往修改。";
    }
    
    // Reads the value recalculate stored, so it checks the computed deduction rather than raw
    // typed text.
    if (PbUtils.getDoubleFromMap(formData, "ytzdtzzjcfy").doubleValue() < 0.0D) {
      validString = validString + "“应调增得减除费用”不能小于零。";
    }
    
    return validString;
  }
}
