/*
 * Builds a declaration form. A date from DateUtils fills the period labels. The launching intent's
 * id picks the employer and personal rates. Each edited field is stored as a string in the shared
 * formData map, and recalculate then derives the net head count, the two amounts and the total
 * payable. On submit, the form is checked, a progress dialog shows for 2000 ms, and a success
 * dialog can hand the whole formData map to SbfsbFkjnActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.sbfsb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SbfsbFragment extends BaseFragment {

    /**
     * Keys under which formData stores each input and derived value; the whole map goes to the
     * next screen, so these strings are the keys that screen receives.
     */
    public static final String DWFL = "dwfl";
    public static final String GRFL = "grfl";
    public static final String BGQCSJJFRS = "bgqcsjjfrs";
    public static final String BGQZJJFRS = "bgqzjjfrs";
    public static final String BGQJSJFRS = "bgqjsjfrs";
    public static final String BGQMSJJFRS = "bgqmsjjfrs";
    public static final String QBZGGZZE = "qbzggzze";
    public static final String GRJFJSZH = "grjfjszh";
    public static final String BGQYJJE = "bgqyjje";
    public static final String QZDWYJJE = "qzdwyjje";
    public static final String QZGRYJJE = "qzgryjje";


    @ViewInject(R.id.tv_fkssqq)
    private TextView tvPeriodStart;
    @ViewInject(R.id.tv_fkssqz)
    private TextView tvPeriodEnd;
    @ViewInject(R.id.tv_fkxjrq)
    private TextView tvPaymentDate;

    @ViewInject(R.id.et_bgqcsjjfrs)
    private EditText etStartCount;
    @ViewInject(R.id.et_bgqzjjfrs)
    private EditText etEndCount;
    @ViewInject(R.id.et_bgqjsjfrs)
    private EditText etDecreaseCount;
    @ViewInject(R.id.tv_bgqmsjjfrs)
    private TextView tvNetCount;

    @ViewInject(R.id.et_qbzggzze)
    private EditText etTotalAmount;
    @ViewInject(R.id.et_grjfjszh)
    private EditText etPersonalAccount;

    @ViewInject(R.id.tv_dwfl)
    private TextView tvEmployerRate;
    @ViewInject(R.id.tv_grfl)
    private TextView tvPersonalRate;

    @ViewInject(R.id.tv_bgqyjje)
    private TextView tvCurrentPayable;
    @ViewInject(R.id.tv_qzdwyjje)
    private TextView tvEmployerAmount;
    @ViewInject(R.id.tv_qzgryjje)
    private TextView tvPersonalAmount;

    /**
     * Set only when the server-time callback succeeds and used right away to fill the period; it
     * stays null if that request fails.
     */
    private String serverDate;  //服务器日期
    /**
     * Holds every count, amount and rate as a string, re-parsed on each recalculation, plus the
     * period keys fkssqq/fkssqz and the id and title.
     */
    private Map<String,String> formData = new HashMap<String, String>();


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sbfsb, null);
        ViewUtils.inject(this, view);
        Intent intent=getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("title");
        setTitle(title);
        // initDefaults must run before bindListeners, since bindListeners reads the DWFL and GRFL
        // rates and recalculate parses every count and amount key, which would be null without the
        // zero defaults.
        initDefaults();
        bindListeners();
        // Called last, so the progress dialog covers a fully built form; if the time request
        // fails, the period labels and period keys stay empty.
        syncServerTime();
        return view;
    }

    /**
     * 与服务器时间同步
     */
    private void syncServerTime() {
        // The progress dialog is dismissed in both the success and failure callbacks, so it never
        // stays open.
        AnimDialogHelper.alertProgressMessage(mActivity);
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                serverDate = date;
                fillPeriod(serverDate);
                AnimDialogHelper.dismiss();
            }


            @Override
            public void onFailure(String info) {
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 填充申报期
     * @param date  系统时间
     */
    private void fillPeriod(String date) {
        // getPeriodRange returns the period start at index 0 and the end at index 1; the payment
        // date shown is the same value as the period end.
        String[] period = DateUtils.getPeriodRange(date, 0);
        tvPeriodStart.setText(period[0]);
        tvPeriodEnd.setText(period[1]);
        tvPaymentDate.setText(period[1]);

        formData.put("fkssqq", period[0]);
        formData.put("fkssqz", period[1]);
    }

    /**
     * 初始化默认
     */
    private void initDefaults() {
        // 初始值0
        formData.put(BGQCSJJFRS, "0");
        formData.put(BGQZJJFRS, "0");
        formData.put(BGQJSJFRS, "0");
        formData.put(BGQMSJJFRS, "0");
        formData.put(QBZGGZZE, "0");
        formData.put(GRJFJSZH, "0");
        formData.put(BGQYJJE, "0");
        formData.put(QZDWYJJE, "0");
        formData.put(QZGRYJJE, "0");
        // 单位与个人费率按功能id区分
        Intent intent=getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        String id=bundle.getString("id");
        // Id "2064" selects rates 0.2 and 0.08 and any other id gets 0.01 and 0.005; the labels
        // show rate × 100, so 0.2 displays as 20 before formatting and a percent sign.
        if (id.equals("2064")){
            formData.put(DWFL, "0.2");
            formData.put(GRFL, "0.08");
        }else{
            formData.put(DWFL, "0.01");
            formData.put(GRFL, "0.005");

        }


        // Id and title are stored in formData so the payment screen receives them along with the
        // amounts.
        formData.put("id",id);
        String title = bundle.getString("title");
        formData.put("title",title);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 比例
        tvEmployerRate.setText(NumberUtils.formatTwoDecimals(Double.parseDouble(formData.get(DWFL)) * 100) + "%");
        tvPersonalRate.setText(NumberUtils.formatTwoDecimals(Double.parseDouble(formData.get(GRFL)) * 100) + "%");

        // 缴费人数
        etStartCount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formData.put(BGQCSJJFRS, readInput(s));
                recalculate();
            }
        });
        etEndCount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formData.put(BGQZJJFRS, readInput(s));
                recalculate();
            }
        });
        etDecreaseCount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                formData.put(BGQJSJFRS, readInput(s));
                recalculate();
            }
        });

        // 本期缴纳
        etTotalAmount.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                formData.put(QBZGGZZE, readInput(s));
                recalculate();
            }
        });
        etPersonalAccount.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                formData.put(GRJFJSZH, readInput(s));
                recalculate();
            }
        });
        // 帮助
        ImageView my = (ImageView) getActivity().findViewById(R.id.my);
        my.setVisibility(View.VISIBLE);
        my.setImageResource(R.drawable.wen_hao);

        my.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("GNID",getActivity().getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(),bundle);

            }
        });
    }

    /**
     * 重算缴费金额
     */
    private void recalculate() {
        // +-计算净增数
        int mount = Integer.parseInt(formData.get(BGQCSJJFRS)) + Integer.parseInt(formData.get(BGQZJJFRS)) -Integer.parseInt(formData.get
                (BGQJSJFRS));
        // Net count is start plus added minus decreased, e.g. 10 + 3 − 2 = 11; it is written to
        // both formData and the screen.
        formData.put(BGQMSJJFRS, mount + "");
        tvNetCount.setText(mount + "");

        // 缴费金额
        double employerAmount = Double.parseDouble(formData.get(QBZGGZZE)) * Double.parseDouble(formData.get(DWFL));
        formData.put(QZDWYJJE, employerAmount + "");
        tvEmployerAmount.setText(NumberUtils.formatTwoDecimals(employerAmount));
        double personalAmount = Double.parseDouble(formData.get(GRJFJSZH)) * Double.parseDouble(formData.get(GRFL));
        formData.put(QZGRYJJE, personalAmount + "");
        tvPersonalAmount.setText(NumberUtils.formatTwoDecimals(personalAmount));
        // Payable is the sum, 2000 + 400 = 2400 in the example; submit checks this stored value.
        double payments = employerAmount + personalAmount;
        formData.put(BGQYJJE, payments + "");
        tvCurrentPayable.setText(NumberUtils.formatTwoDecimals(payments));
    }

    /**
     * 读取输入
     * @param s 输入
     * @return 输入字符串或0
     */
    private String readInput(Editable s) {
        // Null or empty text maps to "0", so a cleared field counts as zero instead of reaching
        // the parsers as an empty string.
        return s == null || TextUtils.isEmpty(s.toString()) ? "0" :s.toString();
    }

    /**
     * Bound by the xUtils OnClick annotation when ViewUtils.inject runs; tapping the period-start
     * label opens the date picker.
     */
    @OnClick({R.id.bt_submit, R.id.tv_fkssqq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:    // 提交
                submit();
                break;
            case R.id.tv_fkssqq:     // 选择申报期
                refreshPeriod();
                break;
        }
    }

    /**
     * 提交申报
     */
    private void submit() {
        // Rejects the form when the total payable or the personal base is zero or less; for
        // example, a positive employer amount with an empty personal base still fails.
        if(Double.parseDouble(formData.get(BGQYJJE))<=0||Double.parseDouble(formData.get(GRJFJSZH))<=0){
            AnimDialogHelper.alertConfirmMessage(mActivity, "请输入正确数据！", new AnimAlertDialog.OnAnimDialogClickListener
                    () {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            }
            );
        }else {
            AnimDialogHelper.alertProgressMessage(mActivity);
            // After 2000 ms, posted on a view, the success dialog is shown. Confirming passes the
            // whole formData map as the "data" extra to SbfsbFkjnActivity with request code 1,
            // while declining only closes the dialog.
            tvPeriodStart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimDialogHelper.alertSuccessMessage(mActivity, "申报已成功\n是否立即去缴款", new
                            AnimAlertDialog.OnAnimDialogClickListener
                                    () {
                                        @Override
                                        public void onClick(AnimAlertDialog dialog) {
                                            AnimDialogHelper.dismiss();
                                            Intent intent = new Intent(mActivity, SbfsbFkjnActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("data", (Serializable) formData);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 1);
                                        }
                                    }, new AnimAlertDialog.OnAnimDialogClickListener
                            () {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            }
                    );
                }
            }, 2000);
        }
    }

    /**
     * 选择申报期
     */
    private void refreshPeriod() {
        // The picker returns the chosen date through the same listener type used for server time;
        // it updates the period labels and the fkssqq/fkssqz keys the way fillPeriod does and
        // leaves the amounts unchanged.
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                String[] period = DateUtils.getPeriodRange(date, 0);
                tvPeriodStart.setText(period[0]);
                tvPeriodEnd.setText(period[1]);
                tvPaymentDate.setText(period[1]);

                formData.put("fkssqq", period[0]);
                formData.put("fkssqz", period[1]);
            }
        });
    }
}
