/*
 * Lets the user pick how to pay an amount received in the intent, then forwards the payment data
 * to the next screen. onCreate reads the taxpayer extras and the amount, builds the payment rows,
 * preselects one, and attaches the row and button listeners. The pay button maps the checked row
 * index either to the agreement-payment screen (index 0) or to SkjnUPPayActivity (indexes 1 to 3),
 * then finishes this activity. Row clicks enable the button or grey it out, refusing the agreement
 * row when GlobalVar.isZrr() is true or the taxpayer type is "0".
 */
package com.zaldavan.gxydbs.module.bsfw.skjn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap;
import com.zaldavan.gxydbs.widget.adapter.ChoiceViewAdapter;
import com.zaldavan.gxydbs.widget.custom.ChoiceView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 税款缴纳-选择支付方式
 */
public class SkjnPayActivity extends BaseActivity {

  @ViewInject(R.id.fkfslv)
  private ListView payListView;//支付方式
  @ViewInject(R.id.paynow)
  private Button payButton;
  @ViewInject(R.id.zfjetv)
  private TextView amountText;
  private SimpleAdapter payAdapter;
  private String registrationId;//登记序号
  private String taxpayerId;//纳税人识别号
  private String taxpayerName;//纳税人名称
  private String taxpayerType;//纳税人类型
  private double payAmount;
  private int selectedPayIndex;
  private  String functionId;//功能模块id
  private String voucherSeq;//凭证序号
  private Nsrdjxx registration = GlobalVar.getInstance().getNsrdjxx();
  private java.io.Serializable taxItemMap;
  private String taxOfficeCode;
  /**
   * Each row holds an icon, a label, a subtitle, a further text, a null entry and an alternate
   * icon; fillPayItems copies only columns 0 or 5, 1 and 2. The row order fixes the list index
   * that the pay button switches on.
   */
  private Object[][] payItemsFull= {
      {R.drawable.di_san_fang_xie_yi, "三方协议支付", "推荐签署三方协议用户使用", "TIPS扣款", null,R.drawable.di_san_fang_xie_yi_huise},
      {R.drawable.yin_lian_zhi_fu, "银联支付","推荐银联用户使用","银联支付",null,R.drawable.yin_lian_zhi_fu},
      {R.drawable.zhi_fu_bao, "支付宝", "推荐支付宝用户使用","支付宝支付",null,R.drawable.zhi_fu_bao},
      {R.drawable.wei_xin_zhi_fu, "微信支付", "推荐微信用户使用","微信支付",null,R.drawable.wei_xin_zhi_fu_huise},

  };
  private Object[][] payItemsLimited = {
      {R.drawable.di_san_fang_xie_yi, "三方协议支付", "推荐签署三方协议用户使用", "TIPS扣款",null,R.drawable.di_san_fang_xie_yi_huise},
      {R.drawable.yin_lian_zhi_fu, "银联支付","推荐银联用户使用","银联支付",null,R.drawable.yin_lian_zhi_fu},
  };

  private List<Map<String, Object>> payItems = new ArrayList<Map<String,Object>>();
  private String merchantKey    = "YOUR_MERCHANT_KEY";
  private int defaultTab = 1;
  /**
   * readIntentData replaces these lists with the intent's lists, which are null when an extra is
   * absent.
   */
  ArrayList<String> voucherIds=new ArrayList<String>();
  ArrayList<String> certUuids=new ArrayList<String>();
  ArrayList<String> voucherItemIds=new ArrayList<String>();
  ArrayList<String> deductAmounts=new ArrayList<String>();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inflateContentView(R.layout.fragment_menuone_sbjk_pay);
    ViewUtils.inject(this);
    changeTitle("税费缴纳");

    //接收登记序号等参数
    if(getIntent()!=null){
      registrationId = getIntent().getStringExtra("djxh_h5");
      taxpayerId=getIntent().getStringExtra("nsrsbh_h5");
      taxpayerName=getIntent().getStringExtra("nsrmc_h5");
      taxpayerType=getIntent().getStringExtra("nsrlx_h5");
      voucherSeq = getIntent().getStringExtra("pzxh");
      functionId = getIntent().getStringExtra("gnmkId");
    }
    readIntentData();
    // Either way the list gets the four payItemsFull rows in this order: agreement, UnionPay,
    // Alipay, WeChat.
    if(AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10000")){
      fillPayItems(payItemsFull);
    }else{
      fillPayItems(payItemsFull);
    }

    // The adapter and the preselection run before startTimer attaches the row listener, so the
    // preselected row does not go through that listener's button checks.
    initStatusBarPadding();
    payButton.setText("确定支付");
    forceLogout();
    startTimer();
  }

  private void startTimer() {
    payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map payItem = payItems.get(position);
        ChoiceView choiceView = (ChoiceView) view;

        // When a taxpayer type is present, type "0" is treated like GlobalVar.isZrr(); when it is
        // absent, only isZrr() decides. For example, with type "0", tapping row 0 shows the toast,
        // unchecks the row and disables the button in gray, and tapping any other row re-enables
        // it in color B1.
        if(!TextUtils.isEmpty(taxpayerType)){
          if(GlobalVar.isZrr()||taxpayerType.equals("0")){
            if(payItem.get("way").equals("三方协议支付")){
              toast("自然人无法使用三方协议支付，请选择其他支付方式");
              choiceView.setChecked(false);
              payButton.setBackgroundColor(getResources().getColor(R.color.gray));
              payButton.setEnabled(false);
              return;
            }
            payButton.setBackgroundColor(getResources().getColor(R.color.B1));
            payButton.setEnabled(true);

          }else{
            payButton.setBackgroundColor(getResources().getColor(R.color.B1));
            payButton.setEnabled(true);
          }
        }else{
          if(GlobalVar.isZrr()){
            if(payItem.get("way").equals("三方协议支付")){
              toast("自然人无法使用三方协议支付，请选择其他支付方式");
              choiceView.setChecked(false);
              payButton.setBackgroundColor(getResources().getColor(R.color.gray));
              payButton.setEnabled(false);
              return;
            }
            payButton.setBackgroundColor(getResources().getColor(R.color.B1));
            payButton.setEnabled(true);
          }else{
            payButton.setBackgroundColor(getResources().getColor(R.color.B1));
            payButton.setEnabled(true);
          }
        }




      }
    });
  }

  private void initStatusBarPadding() {
    payAdapter = new ChoiceViewAdapter(this, payItems, R.layout.list_item_m1_sbjk_pay,
        new String[]{"icon","way","waysm"}, new int[]{R.id.icon,R.id.way,R.id.waysm}) {};
    payListView.setAdapter(payAdapter);
    // Preselects row 0 unless GlobalVar.isZrr() is true; in that case row 1 is preselected, since
    // the listener refuses row 0 for those users.
    if (!GlobalVar.isZrr()) {
      payListView.performItemClick(null, 0, 0L);
    } else{
      payListView.performItemClick(null, 1, 0L);
    }
  }

  private void forceLogout() {
    payButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // getCheckedItemPosition returns -1 when no row is checked or the list is not in
        // single-choice mode. Indexes 1 to 3 all open the same screen, and the index itself is
        // sent as the "idex" extra.
        selectedPayIndex = payListView.getCheckedItemPosition();
        if (selectedPayIndex == -1) {
          toast("请选择支付方式");
          return;
        } else if (selectedPayIndex == 0) {
          goToThirdProtocol();
        } else if (selectedPayIndex == 1) {
          goToUnionPay();
        } else if (selectedPayIndex == 2) {
          goToUnionPay();
        } else if (selectedPayIndex == 3) {
          goToUnionPay();
        }
      }
    });
  }

  private void goToUnionPay() {
    Intent intent = new Intent(this, SkjnUPPayActivity.class);
    intent.putStringArrayListExtra("yzpzxhList",voucherIds);
    intent.putExtra("idex",selectedPayIndex);
    intent.putExtra("djxh_h5",registrationId);
    intent.putExtra("nsrsbh_h5",taxpayerId);
    // gnmkId and pzxh are sent together, and only when functionId is non-null, non-empty and not
    // the literal string "null".
    if(functionId!=null&&!functionId.equals("null")&&!functionId.equals("")) {
      intent.putExtra("gnmkId",functionId);
      intent.putExtra("pzxh",voucherSeq);
    }
    startActivity(intent);
    // finish() removes this screen, so going back from the next screen does not return here.
    finish();
  }

  private void readIntentData() {
    Intent intent = getIntent();
    String payAmountStr = intent.getStringExtra("jfje");
    // parseDouble throws NullPointerException when the "jfje" extra is missing and
    // NumberFormatException when it is not numeric, which ends onCreate.
    payAmount = Double.parseDouble(payAmountStr);
    // The parsed amount is turned back into a string and goes through toPlainString2 and then
    // formatTwoDecimals before "元" is appended.
    amountText.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(String.valueOf(payAmount))) + "元");
    voucherIds=intent.getStringArrayListExtra("yzpzxhList");
    certUuids=intent.getStringArrayListExtra("zsuuidList");
    voucherItemIds=intent.getStringArrayListExtra("yzpzmxxhList");
    deductAmounts=intent.getStringArrayListExtra("kkjeList");
    taxItemMap=intent.getSerializableExtra("yzpzmxxhGridlb");
    taxOfficeCode=intent.getStringExtra("swjgDm");
  }

  /** The agreement-payment screen that reads this caller's voucher map. */
  protected Class<?> thirdProtocolActivity() {
    return SkjnPayThirdProtocalActivity.class;
  }

  private void goToThirdProtocol() {
    Intent intent = new Intent(this, thirdProtocolActivity());
    // The amount is sent here as formatted text under "zfje", while goToUnionPay sends no amount
    // at all.
    intent.putExtra("zfje", NumberUtils.formatTwoDecimals(Double.valueOf(payAmount)));
    intent.putStringArrayListExtra("yzpzxhList",voucherIds);
    intent.putStringArrayListExtra("zsuuidList",certUuids);
    intent.putStringArrayListExtra("yzpzmxxhList",voucherItemIds);
    intent.putStringArrayListExtra("kkjeList",deductAmounts);
    // The voucher map received under "yzpzmxxhGridlb" is passed on unchanged under the same key,
    // together with the tax office code.
    intent.putExtra("yzpzmxxhGridlb",taxItemMap);
    intent.putExtra("swjgDm",taxOfficeCode);
    intent.putExtra("djxh_h5",registrationId);
    intent.putExtra("nsrsbh_h5",taxpayerId);
    intent.putExtra("nsrmc_h5",taxpayerName);
    if(functionId!=null&&!functionId.equals("")&&!functionId.equals("null")) {
      intent.putExtra("gnmkId",functionId);
      intent.putExtra("pzxh",voucherSeq);
    }
    startActivity(intent);
    finish();
  }

  /**
   * Appends one map per array row, so a second call would duplicate the rows. The icon comes from
   * column 5 when GlobalVar.isZrr() is true and from column 0 otherwise, while "way" and "waysm",
   * from columns 1 and 2, are the keys that ChoiceViewAdapter binds to the row views.
   */
  private void fillPayItems(Object[][] payItemsTmp) {
    for (int i = 0; i < payItemsTmp.length; i++) {
      Map<String, Object> payItemTmp = new HashMap<String, Object>();
      if(GlobalVar.isZrr()){
        payItemTmp.put("icon", payItemsTmp[i][5]);
      }else{
        payItemTmp.put("icon", payItemsTmp[i][0]);
      }
      payItemTmp.put("way", payItemsTmp[i][1]);
      payItemTmp.put("waysm", payItemsTmp[i][2]);
      payItems.add(payItemTmp);
    }
  }


}
