/*
 * Collects the equity transfer details into the shared static form map on FjmqygqzrFragment, which
 * this screen both reads from and writes into. When the view is created, the fields are injected,
 * the action bar gets a reset button, listeners are wired, and the fields are filled from the map.
 * The four number fields are each bound to a map key through FjmqyUtils.bindTextToMap, and the two
 * date pickers write the chosen dates straight into the map. The confirm button validates
 * everything, writes every value and pops the back stack. The switch options are stored under
 * "gqqx" both on confirm and whenever the view is destroyed.
 */
package com.zaldavan.gxydbs.module.bsfw.fjmqygqzr;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.ggfw.bsdt.HtmlActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 股权转让信息填写fragment
 */
public class GqzrxxFragment extends BaseFragment {
    @ViewInject(R.id.et_gfbl)
    private EditText etHoldingRatio;

    @ViewInject(R.id.et_zebl)
    private EditText etTransferRatio;

    @ViewInject(R.id.et_zfze)
    private EditText etTotalAmount;
    @ViewInject(R.id.et_zfje)
    private EditText etPaymentAmount;

    @ViewInject(R.id.tv_sxsj)
    private TextView tvEffectiveDate;

    @ViewInject(R.id.tv_bgrq)
    private TextView tvChangeDate;

    @ViewInject(R.id.tv_59hw)
    private TextView tvArticle59;


    @ViewInject(R.id.bt_confirm)
    private Button btnConfirm;


    @ViewInject(R.id.sv)
    private SwitchView switchView;

    /**
     * This is the same shared form map, captured when the fragment is constructed. fillFields
     * reads through this alias, while the listeners write through FjmqygqzrFragment.formData
     * directly.
     */
    Map<String, Object> dataMap = FjmqygqzrFragment.formData;

    /**
     * Holds the comma-joined labels of the checked switch options. It is rebuilt on confirm and in
     * onDestroyView, just before being stored under "gqqx".
     */
    String selectedOptions;

    /**
     * This page opens in HtmlActivity when the underlined article text is tapped.
     */
    String articleUrl = "http://hd.chinatax.gov.cn/guoshui/action/GetArticleView1.do?id=25375&flag=1";
    /**
     * This is the activity's shared right-side action bar text, relabelled as a reset control
     * while this screen is shown.
     */
    TextView resetButton;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gqzrxx, container, false);
        setTitle("股权转让信息");
        // Injection must come before the three calls below, because they all dereference the
        // @ViewInject fields, which are null until this runs.
        ViewUtils.inject(this, view);

        initActionBar();
        setListeners();
        fillFields();

        return view;
    }

    private void setListeners() {
        tvArticle59.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // Add underline
        tvArticle59.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", articleUrl);
                bundle.putString("title", "属于59号文第七条的情形");
                // Passes the page address and a display title to HtmlActivity as Bundle extras
                // under the keys "url" and "title".
                mActivity.nextActivity(HtmlActivity.class, false, bundle);
            }
        });

        tvEffectiveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date arrives as a string. It is shown in the field and stored under
                // "gqsxsj" at once, so it stays in the map even if the user leaves without
                // confirming.
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String time) {
                        tvEffectiveDate.setText(time);
                        FjmqygqzrFragment.formData.put("gqsxsj", time);
                    }
                });

            }
        });

        tvChangeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String time) {
                        tvChangeDate.setText(time);
                        // Mirrors the effective-date picker, but for the registration change date
                        // under "gqbgrq".
                        FjmqygqzrFragment.formData.put("gqbgrq", time);
                    }
                });

            }
        });

        // Each field is tied to the same key that confirm writes later: "gqgfbl" holding ratio,
        // "gqzebl" payment ratio, "gqze" total amount and "gqje" payment amount.
        FjmqyUtils.bindTextToMap(etHoldingRatio, "gqgfbl", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(etTransferRatio, "gqzebl", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(etTotalAmount, "gqze", FjmqygqzrFragment.formData);
        FjmqyUtils.bindTextToMap(etPaymentAmount, "gqje", FjmqygqzrFragment.formData);


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order, and only the first failure is toasted; nothing is saved
                // until all of them pass. Presence checks come first, so the numeric range checks
                // below only ever see non-empty text.
                if (switchView.getFirstcheck() == false && switchView.getSecondcheck() == false) {
                    toast("请选择属于59号文第七条的情形");
                } else if (etHoldingRatio.getText().toString().equals("")) {
                    toast("请填写持有的股份占被转让企业全部股份的比例");
                } else if (etTransferRatio.getText().toString().equals("")) {
                    toast("请填写受让方股权支付金额占交易支付总额的比例");
                } else if (etTotalAmount.getText().toString().equals("")) {
                    toast("请填写股权转让交易支付总额");
                } else if (etPaymentAmount.getText().toString().equals("")) {
                    toast("请填写股权支付金额");
                } else if (tvEffectiveDate.getText().toString().equals("")) {
                    toast("请填写股权转让合同或协议生效时间");
                } else if (tvChangeDate.getText().toString().equals("")) {
                    toast("请填写被转让企业工商登记变更日期");
                } else if (Double.valueOf(etHoldingRatio.getText().toString()) < 50) {
                    toast("转让方持有的股份占被转让企业全部股份的比例小于50%，不适用特殊性税务处理备案");
                } else if (Double.valueOf(etHoldingRatio.getText().toString()) > 100 || Double.valueOf(etHoldingRatio.getText().toString()) < 0) {
                    toast("转让方持有的股份占被转让企业全部股份请填写0-100之间的数");
                } else if (Double.valueOf(etTransferRatio.getText().toString()) < 85) {
                    toast("受让方股权支付金额占交易支付总额的比例小于85%，不适用特殊性税务处理备案");
                } else if (Double.valueOf(etTransferRatio.getText().toString()) > 100 || Double.valueOf(etTransferRatio.getText().toString()) < 0) {
                    toast("受让方股权支付金额占交易支付总额请填写0-100之间的数");
                } else {
                    // Builds the stored label. Both options checked gives "第一项,第二项", and a single
                    // checked option gives just its own label.
                    if (switchView.getFirstcheck() == true && switchView.getSecondcheck() == true) {
                        selectedOptions = "第一项,第二项";
                    } else if (switchView.getFirstcheck() == true && switchView.getSecondcheck() == false) {
                        selectedOptions = "第一项";
                    } else if (switchView.getFirstcheck() == false && switchView.getSecondcheck() == true) {
                        selectedOptions = "第二项";

                    } else {
                        selectedOptions = "";
                    }
                    // Writes every value again, even those that the bindings and date pickers may
                    // already have stored, so the map matches the screen exactly at confirm time.
                    FjmqygqzrFragment.formData.put("gqqx", selectedOptions);
                    FjmqygqzrFragment.formData.put("gqgfbl", etHoldingRatio.getText().toString());
                    FjmqygqzrFragment.formData.put("gqzebl", etTransferRatio.getText().toString());
                    FjmqygqzrFragment.formData.put("gqze", etTotalAmount.getText().toString());
                    FjmqygqzrFragment.formData.put("gqje", etPaymentAmount.getText().toString());
                    FjmqygqzrFragment.formData.put("gqsxsj", tvEffectiveDate.getText().toString());
                    FjmqygqzrFragment.formData.put("gqbgrq", tvChangeDate.getText().toString());
                    // Returns to the fragment below on the back stack. When this view is then
                    // destroyed, onDestroyView stores "gqqx" once more from the same switch state.
                    getFragmentManager().popBackStack();
                }
            }
        });

    }

    /**
     * Hides the activity's getmMy view and turns the shared right-side text into this screen's
     * reset button.
     */
    private void initActionBar() {
        mActivity.getmMy().setVisibility(View.GONE);
        resetButton = mActivity.getmActionBarRightTxt();
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setText("重置");
        // Clears both switches and all six fields on screen. Empty values are written directly
        // into the map only for "gqqx" and the two date keys.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView.setfirst(false);
                switchView.setsecond(false);
                etHoldingRatio.setText("");
                etTransferRatio.setText("");
                etTotalAmount.setText("");
                etPaymentAmount.setText("");
                tvEffectiveDate.setText("");
                tvChangeDate.setText("");

                FjmqygqzrFragment.formData.put("gqqx", "");
                FjmqygqzrFragment.formData.put("gqsxsj", "");
                FjmqygqzrFragment.formData.put("gqbgrq", "");


            }
        });
    }

    /**
     * Restores the screen from the map. An option is checked when the stored "gqqx" label contains
     * its character, so "第一项,第二项" checks both. The map must hold a String under "gqqx", even an
     * empty one, because contains is called on it.
     */
    private void fillFields() {
        String selectedOptions=(String)dataMap.get("gqqx");
        if (selectedOptions.contains("一")){
            switchView.setfirst(true);
        }
        if (selectedOptions.contains("二")){
            switchView.setsecond(true);
        }
        etHoldingRatio.setText((String) dataMap.get("gqgfbl"));
        etTransferRatio.setText((String) dataMap.get("gqzebl"));
        etTotalAmount.setText((String) dataMap.get("gqze"));
        etPaymentAmount.setText((String) dataMap.get("gqje"));
        tvEffectiveDate.setText((String) dataMap.get("gqsxsj"));
        tvChangeDate.setText((String) dataMap.get("gqbgrq"));
    }

    /**
     * Saves the switch state under "gqqx" whenever the view is torn down. This way, options
     * checked without confirming are still restored by fillFields the next time the screen opens.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (switchView.getFirstcheck() == true && switchView.getSecondcheck() == true) {
            selectedOptions = "第一项,第二项";
        } else if (switchView.getFirstcheck() == true && switchView.getSecondcheck() == false) {
            selectedOptions = "第一项";
        } else if (switchView.getFirstcheck() == false && switchView.getSecondcheck() == true) {
            selectedOptions = "第二项";

        } else {
            selectedOptions = "";
        }
        FjmqygqzrFragment.formData.put("gqqx", selectedOptions);
    }

}
