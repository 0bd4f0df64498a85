/*
 * Collects one schedule of a corporate income-tax return. The user types current-period amounts
 * into EditTexts, and each keystroke recomputes three section subtotals and a grand total. It then
 * rebuilds every cumulative column from the current amount plus the prior cumulative value passed
 * in through the Intent. At start, onCreate injects the views, computes totals over empty inputs,
 * reads the period, tax office and prior schedule, and fires a remote lookup that fills three name
 * lists for eight picker labels; listeners are attached last. Confirm copies every field into a
 * new value object, builds an XML payload of the same figures, and returns both with the grand
 * total to the caller.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities.SBQysdsczzsyjdsbBzssrFbOneVO;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 不征税收入和税基类减免应纳税所得额明细表(附表1)
 */
public class QysdsczzsSbb_Schedule_Bzssrhsjljm_Activity extends BaseActivity implements View.OnClickListener {

    //列表标题
    @ViewInject(R.id.tv_page_title_sb)
    private TextView pageTitle;
    //合计栏
    @ViewInject(R.id.tv_totalbq)
    private TextView totalBq;
    /**
     * Cumulative total. After the first edit it is rebuilt from totalBq and the prior schedule's
     * HjLj, or from totalBq and "0.00" when no prior schedule was passed in.
     */
    @ViewInject(R.id.tv_totallj)
    private TextView totalLj;

    /**
     * Current-period non-taxable income. It belongs to no section subtotal and is added straight
     * into totalTax by recalculateTotals.
     */
    @ViewInject(R.id.et_bzssrbq)
    private EditText bzssrBq;
    /**
     * Display-only cumulative for the row above. Like every ...Lj view, it is written by
     * loadIntentData at start and by refreshCumulative after each edit.
     */
    @ViewInject(R.id.tv_bzssrlj)
    private TextView bzssrLj;

    /**
     * 免税
     */
    @ViewInject(R.id.tv_mssrbq)
    private TextView mssrBq;
    /**
     * Cumulative for the computed tax-exempt subtotal mssrBq. mssrBq is a TextView, so it is never
     * edited directly and only changes when an input is typed.
     */
    @ViewInject(R.id.tv_mssrlj)
    private TextView mssrLj;
    /**
     * First of the ten inputs summed at full value into sectionOneTotal, which is shown in mssrBq.
     */
    @ViewInject(R.id.et_gzlxsrbq)
    private EditText gzlxsrBq;
    @ViewInject(R.id.tv_gzlxsrlj)
    private TextView gzlxsrLj;
    @ViewInject(R.id.et_dfzfzqlxsrbq)
    private EditText dfzfzqlxsrBq;
    @ViewInject(R.id.tv_dfzfzqlxsrlj)
    private TextView dfzfzqlxsrLj;
    @ViewInject(R.id.et_fhtjdjmqyzjdgxqyxtzsybq)
    private EditText fhtjdjmqyzjdgxqyxtzsyBq;
    @ViewInject(R.id.tv_fhtjdjmqyzjdgxqyxtzsylj)
    private TextView fhtjdjmqyzjdgxqyxtzsyLj;
    @ViewInject(R.id.et_fhtjdfylzzsrbq)
    private EditText fhtjdfylzzsrBq;
    @ViewInject(R.id.tv_fhtjdfylzzsrlj)
    private TextView fhtjdfylzzsrLj;
    @ViewInject(R.id.et_zqtzjjtzzqddmssrbq)
    private EditText zqtzjjtzzqddmssrBq;
    @ViewInject(R.id.tv_zqtzjjtzzqddmssrlj)
    private TextView zqtzjjtzzqddmssrLj;
    @ViewInject(R.id.et_zqtzjjglrqddmssrbq)
    private EditText zqtzjjglrqddmssrBq;
    @ViewInject(R.id.tv_zqtzjjglrqddmssrlj)
    private TextView zqtzjjglrqddmssrLj;
    @ViewInject(R.id.et_zgqjfzjzjjqdesrbq)
    private EditText zgqjfzjzjjqdesrBq;
    @ViewInject(R.id.tv_zgqjfzjzjjqdesrlj)
    private TextView zgqjfzjzjjqdesrLj;
    @ViewInject(R.id.et_szdqqyqddjzhzhhfcjkxdsrbq)
    private EditText szdqqyqddjzhzhhfcjkxdsrBq;
    @ViewInject(R.id.tv_szdqqyqddjzhzhhfcjkxdsrlj)
    private TextView szdqqyqddjzhzhhfcjkxdsrLj;

    /**
     * The last two inputs of the tax-exempt sum. Their labels come from the jmxzmcOne and
     * jmxzmcTwo pickers and are stored beside them in the value object as Mssrqt1 and Mssrqt2.
     */
    @ViewInject(R.id.et_qt1bq)
    private EditText qt1Bq;
    @ViewInject(R.id.tv_qt1lj)
    private TextView qt1Lj;
    @ViewInject(R.id.et_qt2bq)
    private EditText qt2Bq;
    /**
     * Cumulative view paired with ssqjfzjzxmBq, which is declared further down.
     */
    @ViewInject(R.id.tv_ssqjfzjzxmlj)
    private TextView ssqjfzjzxmLj;

    /**
     * Counted at full value, with its sign kept, in sectionThreeTotal.
     */
    @ViewInject(R.id.et_jnfwgssshtnyglxmbq)
    private EditText jnfwgssshtnyglxmBq;
    @ViewInject(R.id.tv_jnfwgssshtnyglxmlj)
    private TextView jnfwgssshtnyglxmLj;

    /**
     * The last two inputs of sectionThreeTotal. Their labels come from jmxzmcFour and jmxzmcFive
     * and are stored as Sdjmqt1 and Sdjmqt2.
     */
    @ViewInject(R.id.et_jm_qt1bq)
    private EditText sdjmQt1Bq;
    @ViewInject(R.id.tv_jm_qt1lj)
    private TextView sdjmQt1Lj;
    @ViewInject(R.id.et_jm_qt2bq)
    private EditText sdjmQt2Bq;
    @ViewInject(R.id.tv_jm_qt2lj)
    private TextView sdjmQt2Lj;

    /**
     * Belongs to no section. It is added at full value directly into totalTax.
     */
    @ViewInject(R.id.et_xcpxgyxjsyffyjjkcbq)
    private EditText xcpxgyxjsyffyjjkcBq;
    @ViewInject(R.id.tv_xcpxgyxjsyffyjjkclj)
    private TextView xcpxgyxjsyffyjjkcLj;
    /**
     * Like the row above, it is added at full value directly into totalTax, outside any section.
     */
    @ViewInject(R.id.et_dkylssdebq)
    private EditText dkylssdeBq;
    @ViewInject(R.id.tv_dkylssdelj)
    private TextView dkylssdeLj;

    /**
     * These three inputs go straight into totalTax. Their labels come from jmxzmcSix, jmxzmcSeven
     * and jmxzmcEight and are stored as Qt1, Qt2 and Qt3.
     */
    @ViewInject(R.id.et_other_qt1bq)
    private EditText otherQt1Bq;
    @ViewInject(R.id.tv_other_qt1lj)
    private TextView otherQt1Lj;
    @ViewInject(R.id.et_other_qt2bq)
    private EditText otherQt2Bq;
    @ViewInject(R.id.tv_other_qt2lj)
    private TextView otherQt2Lj;
    @ViewInject(R.id.et_other_qt3bq)
    private EditText otherQt3Bq;
    @ViewInject(R.id.tv_other_qt3lj)
    private TextView otherQt3Lj;

    /**
     * Confirm button. onClick builds the result object and then returns the data to the caller.
     */
    @ViewInject(R.id.btn_comfirm)
    private Button confirmButton;

    /**
     * Eight name labels that open selection dialogs. onClick feeds One and Two from optionsOne,
     * Three to Five from optionsTwo, and Six to Eight from optionsThree; buildScheduleOne copies
     * their text into the result object.
     */
    @ViewInject(R.id.tv_jmxzmc_one)
    private TextView jmxzmcOne;
    @ViewInject(R.id.tv_jmxzmc_two)
    private TextView jmxzmcTwo;
    @ViewInject(R.id.tv_jmxzmc_three)
    private TextView jmxzmcThree;
    @ViewInject(R.id.tv_jmxzmc_four)
    private TextView jmxzmcFour;
    @ViewInject(R.id.tv_jmxzmc_five)
    private TextView jmxzmcFive;
    @ViewInject(R.id.tv_jmxzmc_six)
    private TextView jmxzmcSix;
    @ViewInject(R.id.tv_jmxzmc_seven)
    private TextView jmxzmcSeven;
    @ViewInject(R.id.tv_jmxzmc_eight)
    private TextView jmxzmcEight;

    /**
     * Cumulative view for qt2Bq.
     */
    @ViewInject(R.id.tv_qt2lj)
    private TextView qt2Lj;

    /**
     * Computed subtotal of the weighted section. It is a TextView written only by
     * recalculateTotals.
     */
    @ViewInject(R.id.tv_jjsrbq)
    private TextView jjsrBq;
    @ViewInject(R.id.tv_jjsrlj)
    private TextView jjsrLj;
    /**
     * Counts at one tenth of its value in sectionTwoTotal.
     */
    @ViewInject(R.id.et_zhlyzysccpqdesrbq)
    private EditText zhlyzysccpqdesrBq;
    @ViewInject(R.id.tv_zhlyzysccpqdesrlj)
    private TextView zhlyzysccpqdesrLj;
    /**
     * Also counts at one tenth of its value in sectionTwoTotal.
     */
    @ViewInject(R.id.et_jrbxdjgqdesnlxbfsrbq)
    private EditText jrbxdjgqdesnlxbfsrBq;
    @ViewInject(R.id.tv_jrbxdjgqdesnlxbfsrlj)
    private TextView jrbxdjgqdesnlxbfsrLj;
    /**
     * Counts at half its value in sectionTwoTotal.
     */
    @ViewInject(R.id.et_qddzgtljszqlxsrbq)
    private EditText qddzgtljszqlxsrBq;
    @ViewInject(R.id.tv_qddzgtljszqlxsrlj)
    private TextView qddzgtljszqlxsrLj;
    /**
     * Counts at full value in sectionTwoTotal.
     */
    @ViewInject(R.id.et_qtbq)
    private EditText qtBq; //其它
    @ViewInject(R.id.tv_qtlj)
    private TextView qtLj;//其它

    /**
     * Computed subtotal of the relief section, holding sectionThreeTotal formatted to two
     * decimals.
     */
    @ViewInject(R.id.tv_sdjmbq)
    private TextView sdjmBq;
    @ViewInject(R.id.tv_sdjmlj)
    private TextView sdjmLj;

    /**
     * Counts at full value in sectionThreeTotal. Unlike the next two inputs, a negative amount
     * here is not clamped to zero.
     */
    @ViewInject(R.id.et_llmyyxmbq)
    private EditText llmyyxmBq;
    @ViewInject(R.id.tv_llmyyxmlj)
    private TextView llmyyxmLj;
    /**
     * A negative value is replaced by 0 before it enters sectionThreeTotal.
     */
    @ViewInject(R.id.et_qzmsxmbq)
    private EditText qzmsxmBq;
    @ViewInject(R.id.tv_qzmsxmlj)
    private TextView qzmsxmLj;
    /**
     * Halved, then clamped at 0 when negative, before it enters sectionThreeTotal.
     */
    @ViewInject(R.id.et_qzjbzsxmbq)
    private EditText qzjbzsxmBq;
    @ViewInject(R.id.tv_qzjbzsxmlj)
    private TextView qzjbzsxmLj;

    /**
     * This input and the following ones up to ssqjfzjzxmBq enter sectionThreeTotal at full value
     * with their sign.
     */
    @ViewInject(R.id.et_gjzdfcdggjcssxmbq)
    private EditText gjzdfcdggjcssxmBq;
    @ViewInject(R.id.tv_gjzdfcdggjcssxmlj)
    private TextView gjzdfcdggjcssxmLj;
    @ViewInject(R.id.et_fhtjdhjbhjnjsxmbq)
    private EditText fhtjdhjbhjnjsxmBq;
    @ViewInject(R.id.tv_fhtjdhjbhjnjsxmlj)
    private TextView fhtjdhjbhjnjsxmLj;
    @ViewInject(R.id.et_fhtjdjszrxmbq)
    private EditText fhtjdjszrxmBq;
    @ViewInject(R.id.tv_fhtjdjszrxmlj)
    private TextView fhtjdjszrxmLj;
    /**
     * Part of sectionThreeTotal. Its cumulative view is ssqjfzjzxmLj.
     */
    @ViewInject(R.id.et_ssqjfzjzxmbq)
    private EditText ssqjfzjzxmBq;

    /**
     * XML produced by submitResult. It is only handed back through the result Intent.
     */
    private String xmlData;
    /**
     * Prior schedule from the Intent extra "schedule_one_bzs". It is only read here, and null
     * means every cumulative is built on "0.00".
     */
    private SBQysdsczzsyjdsbBzssrFbOneVO scheduleOne;
    /**
     * Built fresh by buildScheduleOne on each confirm and null until then. submitResult returns it
     * to the caller.
     */
    private SBQysdsczzsyjdsbBzssrFbOneVO scheduleOneResult;

    /**
     * Period bounds from the extras "skssqq" and "skssqz". Both must be non-null for the lookup to
     * run.
     */
    private String startPeriod;
    private String endPeriod;


    /**
     * 减免性质查询结果
     */
    List<Map<String, Object>> resultList;
    /**
     * 合计结果
     */
    double totalTax = 0.0;
    /**
     * Last subtotals computed by recalculateTotals. They are overwritten on every call.
     */
    double sectionOneTotal = 0.0;
    double sectionTwoTotal = 0.0;
    double sectionThreeTotal = 0.0;
    /**
     * Tax office code taken from GlobalVar in loadIntentData. If it is empty the lookup is
     * skipped.
     */
    String taxOfficeCode = "";
    /**
     * Picker name lists filled by the lookup response. They are appended to and never cleared, and
     * stay empty until the response arrives.
     */
    ArrayList<String> optionsOne = new ArrayList<>();
    ArrayList<String> optionsTwo = new ArrayList<>();
    ArrayList<String> optionsThree = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in a fixed order. Views are injected after the layout is inflated, and totals
        // are computed once before the Intent data is read. Watchers attach last, so nothing
        // before them triggers recalculation, and the seeded cumulative values stay as received
        // until the first edit.
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qysds_czzs_bzssrhsjljm);
        changeTitle("居民企业（查账征收）所得税申报表");
        // Must run after inflateContentView and before any field is touched. Until it runs, every
        // @ViewInject field is still null.
        ViewUtils.inject(this);
        initViews();
        loadIntentData();
        initListeners();
    }
    /**
     * Routes taps on the confirm button, the help icon and the eight pickers to onClick. It then
     * attaches a recalculating watcher to every editable input.
     */
    private void initListeners() {
        confirmButton.setOnClickListener(this);
        myButton.setOnClickListener(this);
        jmxzmcOne.setOnClickListener(this);
        jmxzmcTwo.setOnClickListener(this);
        jmxzmcThree.setOnClickListener(this);
        jmxzmcFour.setOnClickListener(this);
        jmxzmcFive.setOnClickListener(this);
        jmxzmcSix.setOnClickListener(this);
        jmxzmcSeven.setOnClickListener(this);
        jmxzmcEight.setOnClickListener(this);
        //不征收收入
        addInputWatcher(bzssrBq);
        // Watchers are registered in the same three groups that recalculateTotals sums into its
        // three subtotals.
        initSectionD();
        initSectionE();
        initSectionF();
        //其它
        addInputWatcher(xcpxgyxjsyffyjjkcBq);
        addInputWatcher(dkylssdeBq);
        addInputWatcher(otherQt1Bq);
        addInputWatcher(otherQt2Bq);
        addInputWatcher(otherQt3Bq);
    }
    /**
     * Registers the ten inputs summed into sectionOneTotal.
     */
    private void initSectionD() {
        //免税收入
        addInputWatcher(gzlxsrBq);
        addInputWatcher(dfzfzqlxsrBq);
        addInputWatcher(fhtjdjmqyzjdgxqyxtzsyBq);
        addInputWatcher(fhtjdfylzzsrBq);
        addInputWatcher(zqtzjjtzzqddmssrBq);
        addInputWatcher(zqtzjjglrqddmssrBq);
        addInputWatcher(zgqjfzjzjjqdesrBq);
        addInputWatcher(szdqqyqddjzhzhhfcjkxdsrBq);
        addInputWatcher(qt1Bq);
        addInputWatcher(qt2Bq);
    }
    /**
     * Registers the four weighted inputs of sectionTwoTotal.
     */
    private void initSectionE() {
        addInputWatcher(zhlyzysccpqdesrBq);
        addInputWatcher(jrbxdjgqdesnlxbfsrBq);
        addInputWatcher(qddzgtljszqlxsrBq);
        addInputWatcher(qtBq);
    }

    /**
     * Registers the ten inputs of sectionThreeTotal.
     */
    private void initSectionF() {
        addInputWatcher(llmyyxmBq);
        addInputWatcher(qzmsxmBq);
        addInputWatcher(qzjbzsxmBq);
        addInputWatcher(gjzdfcdggjcssxmBq);
        addInputWatcher(fhtjdhjbhjnjsxmBq);
        addInputWatcher(fhtjdjszrxmBq);
        addInputWatcher(ssqjfzjzxmBq);
        addInputWatcher(jnfwgssshtnyglxmBq);
        addInputWatcher(sdjmQt1Bq);
        addInputWatcher(sdjmQt2Bq);
    }

    /**
     * The null check skips any field whose view was absent from the layout. Each watcher runs the
     * full recalculation for the whole page, not just its own row.
     */
    private void addInputWatcher(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Totals are recomputed here, before afterTextChanged. refreshCumulative then
                    // reads the freshly written mssrBq, jjsrBq, sdjmBq and totalBq text. Swapping
                    // the two calls would leave the cumulatives of the computed rows one keystroke
                    // behind.
                    recalculateTotals();
                }

                @Override
                public void afterTextChanged(Editable edi) {
                    // Runs after every character, so all cumulative views track the current
                    // inputs.
                    refreshCumulative();
                }
            });
        }
    }
    /**
     * 计算并展示累计列
     */
    private void refreshCumulative() {
        // Rebuilds every cumulative view by passing the row's current text and its prior
        // cumulative to SBUtils.addAmount. With a prior schedule the base is the matching getter.
        // Without one, the else branch uses "0.00" for every row.
        if (scheduleOne != null) {
            totalLj.setText(SBUtils.getInstance().addAmount(totalBq.getText().toString(),scheduleOne.getHjLj()));
            bzssrLj.setText(SBUtils.getInstance().addAmount(bzssrBq.getText().toString(), scheduleOne.getBzzsrLj()));
            mssrLj.setText(SBUtils.getInstance().addAmount(mssrBq.getText().toString(),scheduleOne.getMssrLj()));
            gzlxsrLj.setText(SBUtils.getInstance().addAmount(gzlxsrBq.getText().toString(),scheduleOne.getGzlxsrLj()));
            dfzfzqlxsrLj.setText(SBUtils.getInstance().addAmount(dfzfzqlxsrBq.getText().toString(),scheduleOne.getDfzfzqlxsrLj()));
            fhtjdjmqyzjdgxqyxtzsyLj.setText(SBUtils.getInstance().addAmount(fhtjdjmqyzjdgxqyxtzsyBq.getText().toString(),scheduleOne.getFhtjdjmqyzjdgxhldqyxsyLj()));
            fhtjdfylzzsrLj.setText(SBUtils.getInstance().addAmount(fhtjdfylzzsrBq.getText().toString(),scheduleOne.getFhtjdfylzzdsrLj()));
            zqtzjjtzzqddmssrLj.setText(SBUtils.getInstance().addAmount(zqtzjjtzzqddmssrBq.getText().toString(),scheduleOne.getZqtzjjtzzqddmssrLj()));
            zqtzjjglrqddmssrLj.setText(SBUtils.getInstance().addAmount(zqtzjjglrqddmssrBq.getText().toString(),scheduleOne.getZqtzjjglrqddmssrLj()));
            zgqjfzjzjjqdesrLj.setText(SBUtils.getInstance().addAmount(zgqjfzjzjjqdesrBq.getText().toString(),scheduleOne.getZgqjfzjzjjqddsrLj()));
            szdqqyqddjzhzhhfcjkxdsrLj.setText(SBUtils.getInstance().addAmount(szdqqyqddjzhzhhfcjkxdsrBq.getText().toString(),scheduleOne.getSzdqqyqddjzhzhhfcjkxdsrLj()));
            qt1Lj.setText(SBUtils.getInstance().addAmount(qt1Bq.getText().toString(),scheduleOne.getMssrqt1Lj()));
            qt2Lj.setText(SBUtils.getInstance().addAmount(qt2Bq.getText().toString(),scheduleOne.getMssrqt2Lj()));
            jjsrLj.setText(SBUtils.getInstance().addAmount(jjsrBq.getText().toString(),scheduleOne.getJjsrLj()));
            zhlyzysccpqdesrLj.setText(SBUtils.getInstance().addAmount(zhlyzysccpqdesrBq.getText().toString(),scheduleOne.getZhlyzysccpqddsrLj()));
            jrbxdjgqdesnlxbfsrLj.setText(SBUtils.getInstance().addAmount(jrbxdjgqdesnlxbfsrBq.getText().toString(),scheduleOne.getJrbxdjgqddsllxbfsrLj()));
            qddzgtljszqlxsrLj.setText(SBUtils.getInstance().addAmount(qddzgtljszqlxsrBq.getText().toString(),scheduleOne.getQddzgtljszqlxsrLj()));
            qtLj.setText(SBUtils.getInstance().addAmount(qtBq.getText().toString(),scheduleOne.getJjsrqtLj()));
            sdjmLj.setText(SBUtils.getInstance().addAmount(sdjmBq.getText().toString(),scheduleOne.getSdjmLj()));
            llmyyxmLj.setText(SBUtils.getInstance().addAmount(llmyyxmBq.getText().toString(),scheduleOne.getLlmyyxmLj()));
            qzmsxmLj.setText(SBUtils.getInstance().addAmount(qzmsxmBq.getText().toString(),scheduleOne.getMsxmLj()));
            qzjbzsxmLj.setText(SBUtils.getInstance().addAmount(qzjbzsxmBq.getText().toString(),scheduleOne.getJbzsxmLj()));
            gjzdfcdggjcssxmLj.setText(SBUtils.getInstance().addAmount(gjzdfcdggjcssxmBq.getText().toString(),scheduleOne.getGjzdfcdggjcssxmLj()));
            fhtjdhjbhjnjsxmLj.setText(SBUtils.getInstance().addAmount(fhtjdhjbhjnjsxmBq.getText().toString(),scheduleOne.getFhtjdhjbhjnjsxmLj()));
            fhtjdjszrxmLj.setText(SBUtils.getInstance().addAmount(fhtjdjszrxmBq.getText().toString(),scheduleOne.getFhtjdjszrxmLj()));
            ssqjfzjzxmLj.setText(SBUtils.getInstance().addAmount(ssqjfzjzxmBq.getText().toString(),scheduleOne.getSsqjfzjzxmLj()));
            jnfwgssshtnyglxmLj.setText(SBUtils.getInstance().addAmount(jnfwgssshtnyglxmBq.getText().toString(),scheduleOne.getJnfwgssshtnyglxmLj()));
            sdjmQt1Lj.setText(SBUtils.getInstance().addAmount(sdjmQt1Bq.getText().toString(),scheduleOne.getSdjmqt1Lj()));
            sdjmQt2Lj.setText(SBUtils.getInstance().addAmount(sdjmQt2Bq.getText().toString(),scheduleOne.getSdjmqt2Lj()));
            xcpxgyxjsyffyjjkcLj.setText(SBUtils.getInstance().addAmount(xcpxgyxjsyffyjjkcBq.getText().toString(),scheduleOne.getXcpxgyxjsyffyjjkcLj()));
            dkylssdeLj.setText(SBUtils.getInstance().addAmount(dkylssdeBq.getText().toString(),scheduleOne.getDkynssdeLj()));
            otherQt1Lj.setText(SBUtils.getInstance().addAmount(otherQt1Bq.getText().toString(),scheduleOne.getQt1Lj()));
            otherQt2Lj.setText(SBUtils.getInstance().addAmount(otherQt2Bq.getText().toString(),scheduleOne.getQt2Lj()));
            otherQt3Lj.setText(SBUtils.getInstance().addAmount(otherQt3Bq.getText().toString(),scheduleOne.getQt3Lj()));
        }else{
            bzssrLj.setText(SBUtils.getInstance().addAmount(bzssrBq.getText().toString(), "0.00"));
            mssrLj.setText(SBUtils.getInstance().addAmount(mssrBq.getText().toString(),"0.00"));
            gzlxsrLj.setText(SBUtils.getInstance().addAmount(gzlxsrBq.getText().toString(),"0.00"));
            dfzfzqlxsrLj.setText(SBUtils.getInstance().addAmount(dfzfzqlxsrBq.getText().toString(),"0.00"));
            fhtjdjmqyzjdgxqyxtzsyLj.setText(SBUtils.getInstance().addAmount(fhtjdjmqyzjdgxqyxtzsyBq.getText().toString(),"0.00"));
            fhtjdfylzzsrLj.setText(SBUtils.getInstance().addAmount(fhtjdfylzzsrBq.getText().toString(),"0.00"));
            zqtzjjtzzqddmssrLj.setText(SBUtils.getInstance().addAmount(zqtzjjtzzqddmssrBq.getText().toString(),"0.00"));
            zqtzjjglrqddmssrLj.setText(SBUtils.getInstance().addAmount(zqtzjjglrqddmssrBq.getText().toString(),"0.00"));
            zgqjfzjzjjqdesrLj.setText(SBUtils.getInstance().addAmount(zgqjfzjzjjqdesrBq.getText().toString(),"0.00"));
            szdqqyqddjzhzhhfcjkxdsrLj.setText(SBUtils.getInstance().addAmount(szdqqyqddjzhzhhfcjkxdsrBq.getText().toString(),"0.00"));
            qt1Lj.setText(SBUtils.getInstance().addAmount(qt1Bq.getText().toString(),"0.00"));
            qt2Lj.setText(SBUtils.getInstance().addAmount(qt2Bq.getText().toString(),"0.00"));
            jjsrLj.setText(SBUtils.getInstance().addAmount(jjsrBq.getText().toString(),"0.00"));
            zhlyzysccpqdesrLj.setText(SBUtils.getInstance().addAmount(zhlyzysccpqdesrBq.getText().toString(),"0.00"));
            jrbxdjgqdesnlxbfsrLj.setText(SBUtils.getInstance().addAmount(jrbxdjgqdesnlxbfsrBq.getText().toString(),"0.00"));
            qddzgtljszqlxsrLj.setText(SBUtils.getInstance().addAmount(qddzgtljszqlxsrBq.getText().toString(),"0.00"));
            qtLj.setText(SBUtils.getInstance().addAmount(qtBq.getText().toString(),"0.00"));
            sdjmLj.setText(SBUtils.getInstance().addAmount(sdjmBq.getText().toString(),"0.00"));
            llmyyxmLj.setText(SBUtils.getInstance().addAmount(llmyyxmBq.getText().toString(),"0.00"));
            qzmsxmLj.setText(SBUtils.getInstance().addAmount(qzmsxmBq.getText().toString(),"0.00"));
            qzjbzsxmLj.setText(SBUtils.getInstance().addAmount(qzjbzsxmBq.getText().toString(),"0.00"));
            gjzdfcdggjcssxmLj.setText(SBUtils.getInstance().addAmount(gjzdfcdggjcssxmBq.getText().toString(),"0.00"));
            fhtjdhjbhjnjsxmLj.setText(SBUtils.getInstance().addAmount(fhtjdhjbhjnjsxmBq.getText().toString(),"0.00"));
            fhtjdjszrxmLj.setText(SBUtils.getInstance().addAmount(fhtjdjszrxmBq.getText().toString(),"0.00"));
            ssqjfzjzxmLj.setText(SBUtils.getInstance().addAmount(ssqjfzjzxmBq.getText().toString(),"0.00"));
            jnfwgssshtnyglxmLj.setText(SBUtils.getInstance().addAmount(jnfwgssshtnyglxmBq.getText().toString(),"0.00"));
            sdjmQt1Lj.setText(SBUtils.getInstance().addAmount(sdjmQt1Bq.getText().toString(),"0.00"));
            sdjmQt2Lj.setText(SBUtils.getInstance().addAmount(sdjmQt2Bq.getText().toString(),"0.00"));
            xcpxgyxjsyffyjjkcLj.setText(SBUtils.getInstance().addAmount(xcpxgyxjsyffyjjkcBq.getText().toString(),"0.00"));
            dkylssdeLj.setText(SBUtils.getInstance().addAmount(dkylssdeBq.getText().toString(),"0.00"));
            totalLj.setText(SBUtils.getInstance().addAmount(totalBq.getText().toString(),"0.00"));
            otherQt1Lj.setText(SBUtils.getInstance().addAmount(otherQt1Bq.getText().toString(),"0.00"));
            otherQt2Lj.setText(SBUtils.getInstance().addAmount(otherQt2Bq.getText().toString(),"0.00"));
            otherQt3Lj.setText(SBUtils.getInstance().addAmount(otherQt3Bq.getText().toString(),"0.00"));
        }
    }
    /**
     * Requests the list of relief items for the tax office and period. The handler sorts each
     * returned item's name into one or more of the three picker lists.
     */
    private void loadServerData() {
        Map<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("zsxm", "10104");
        // Every slash in the period strings becomes a hyphen before sending. Values without
        // slashes pass through unchanged.
        reqParamMap.put("ssqq", startPeriod.replace("/","-"));
        reqParamMap.put("ssqz", endPeriod.replace("/","-"));
        reqParamMap.put("swjg", taxOfficeCode);
        // The call is asynchronous and the handler runs later than onCreate. A picker tapped
        // before the response arrives shows an empty list.
        RemoteServiceInvoker.invokeService("D1018", reqParamMap, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object response) {
                // The "data" element is re-serialized to JSON and parsed back into a list of maps,
                // so each entry can be read by key.
                String result = JSONUtils.toJson(((Map) response).get("data"));
                resultList = JSONUtils.parseListOfMaps(result);
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        // Each item's code picks its target lists. One code adds the name to all
                        // three lists, two codes add it only to optionsOne, and one code adds it
                        // only to optionsThree. Items with any other code are ignored, and
                        // duplicate names are kept.
                        String value = (String) resultList.get(i).get("ssjmxz_dm");
                        if (value.equals("0004129999")) {
                            optionsOne.add(resultList.get(i).get("swsxmc").toString());
                            optionsTwo.add(resultList.get(i).get("swsxmc").toString());
                            optionsThree.add(resultList.get(i).get("swsxmc").toString());
                        } else if (value.equals("0004081518")) {
                            optionsOne.add(resultList.get(i).get("swsxmc").toString());
                        } else if (value.equals("0004129922")) {
                            optionsOne.add(resultList.get(i).get("swsxmc").toString());
                        } else if (value.equals("0004021203")) {
                            optionsThree.add(resultList.get(i).get("swsxmc").toString());
                        }
                    }
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                // On failure only a console line is printed. The option lists stay empty and the
                // pickers offer no items.
                System.out.println("失败了");
            }
        });
    }

    /**
     * Reads the tax office from GlobalVar and the period and prior schedule from the Intent. It
     * starts the lookup when possible and seeds the cumulative column.
     */
    private void loadIntentData() {
        taxOfficeCode = GlobalVar.getInstance().getNsrdjxx().getZgswjDm();
        startPeriod = getIntent().getStringExtra("skssqq");
        endPeriod = getIntent().getStringExtra("skssqz");
        // The lookup needs a non-empty office code and both period extras. Otherwise the pickers
        // never receive any names.
        if (!TextUtils.isEmpty(taxOfficeCode) && startPeriod != null && endPeriod != null) {
            loadServerData();
        }
        // Read after the lookup is sent. The two do not depend on each other.
        scheduleOne = (SBQysdsczzsyjdsbBzssrFbOneVO) getIntent().getSerializableExtra("schedule_one_bzs");
        if(scheduleOne != null){
            // Only the cumulative column is seeded; the current-period inputs start empty. These
            // raw values stay on screen until the first edit makes refreshCumulative rebuild them.
            totalLj.setText(scheduleOne.getHjLj());
            bzssrLj.setText(scheduleOne.getBzzsrLj());
            mssrLj.setText(scheduleOne.getMssrLj());
            gzlxsrLj.setText(scheduleOne.getGzlxsrLj());
            dfzfzqlxsrLj.setText(scheduleOne.getDfzfzqlxsrLj());
            fhtjdjmqyzjdgxqyxtzsyLj.setText(scheduleOne.getFhtjdjmqyzjdgxhldqyxsyLj());
            fhtjdfylzzsrLj.setText(scheduleOne.getFhtjdfylzzdsrLj());
            zqtzjjtzzqddmssrLj.setText(scheduleOne.getZqtzjjtzzqddmssrLj());
            zqtzjjglrqddmssrLj.setText(scheduleOne.getZqtzjjglrqddmssrLj());
            zgqjfzjzjjqdesrLj.setText(scheduleOne.getZgqjfzjzjjqddsrLj());
            szdqqyqddjzhzhhfcjkxdsrLj.setText(scheduleOne.getSzdqqyqddjzhzhhfcjkxdsrLj());
            qt1Lj.setText(scheduleOne.getMssrqt1Lj());
            qt2Lj.setText(scheduleOne.getMssrqt2Lj());
            jjsrLj.setText(scheduleOne.getJjsrLj());
            zhlyzysccpqdesrLj.setText(scheduleOne.getZhlyzysccpqddsrLj());
            jrbxdjgqdesnlxbfsrLj.setText(scheduleOne.getJrbxdjgqddsllxbfsrLj());
            qddzgtljszqlxsrLj.setText(scheduleOne.getQddzgtljszqlxsrLj());
            qtLj.setText(scheduleOne.getJjsrqtLj());
            sdjmLj.setText(scheduleOne.getSdjmLj());
            llmyyxmLj.setText(scheduleOne.getLlmyyxmLj());
            qzmsxmLj.setText(scheduleOne.getMsxmLj());
            qzjbzsxmLj.setText(scheduleOne.getJbzsxmLj());
            gjzdfcdggjcssxmLj.setText(scheduleOne.getGjzdfcdggjcssxmLj());
            fhtjdhjbhjnjsxmLj.setText(scheduleOne.getFhtjdhjbhjnjsxmLj());
            fhtjdjszrxmLj.setText(scheduleOne.getFhtjdjszrxmLj());
            ssqjfzjzxmLj.setText(scheduleOne.getSsqjfzjzxmLj());
            jnfwgssshtnyglxmLj.setText(scheduleOne.getJnfwgssshtnyglxmLj());
            sdjmQt1Lj.setText(scheduleOne.getSdjmqt1Lj());
            sdjmQt2Lj.setText(scheduleOne.getSdjmqt2Lj());
            xcpxgyxjsyffyjjkcLj.setText(scheduleOne.getXcpxgyxjsyffyjjkcLj());
            dkylssdeLj.setText(scheduleOne.getDkynssdeLj());
            otherQt1Lj.setText(scheduleOne.getQt1Lj());
            otherQt2Lj.setText(scheduleOne.getQt2Lj());
            otherQt3Lj.setText(scheduleOne.getQt3Lj());
        }

    }

    /**
     * Shows the help icon and the page title, then computes the totals once so the computed views
     * hold formatted text before any input.
     */
    private void initViews() {
        myButton.setVisibility(View.VISIBLE);
        myButton.setImageResource(R.drawable.wen_hao);
        pageTitle.setText("不征税收入和税基类减免应纳税所得额明细表(附表1)");

        recalculateTotals();
    }
    /**
     * 计算并更新本期合计
     */
    private void recalculateTotals() {
        // Non-taxable income enters the grand total directly, with no weighting or clamping.
        double totalBzzsr = SBUtils.getInstance().parseDoubleSafe(bzssrBq.getText().toString());

        // totalMsr only ever receives sectionOneTotal, so mssrBq shows that sum formatted to two
        // decimals.
        double totalMsr = 0.0;
        //免税收入
        sectionOneTotal =   SBUtils.getInstance().parseDoubleSafe(gzlxsrBq.getText().toString()) +
                SBUtils.getInstance().parseDoubleSafe(dfzfzqlxsrBq.getText().toString())+
                SBUtils.getInstance().parseDoubleSafe(fhtjdjmqyzjdgxqyxtzsyBq.getText().toString())+
                SBUtils.getInstance().parseDoubleSafe(fhtjdfylzzsrBq.getText().toString())+
                SBUtils.getInstance().parseDoubleSafe(zqtzjjtzzqddmssrBq.getText().toString())+
                SBUtils.getInstance().parseDoubleSafe(zqtzjjglrqddmssrBq.getText().toString())+
                SBUtils.getInstance().parseDoubleSafe(zgqjfzjzjjqdesrBq.getText().toString())+
                SBUtils.getInstance().parseDoubleSafe(szdqqyqddjzhzhhfcjkxdsrBq.getText().toString())+
                SBUtils.getInstance().parseDoubleSafe(qt1Bq.getText().toString())+
                SBUtils.getInstance().parseDoubleSafe(qt2Bq.getText().toString());
        totalMsr += sectionOneTotal;
        mssrBq.setText(""+NumberUtils.formatTwoDecimals(totalMsr));
        //减计收入
        sectionTwoTotal = SBUtils.getInstance().parseDoubleSafe(zhlyzysccpqdesrBq.getText().toString())*0.1 +
                SBUtils.getInstance().parseDoubleSafe(jrbxdjgqdesnlxbfsrBq.getText().toString())*0.1 +
                SBUtils.getInstance().parseDoubleSafe(qddzgtljszqlxsrBq.getText().toString())*0.5+
                SBUtils.getInstance().parseDoubleSafe(qtBq.getText().toString());
        // Weighted section: two inputs count at 0.1, one at 0.5 and qtBq at full value. For
        // example, inputs of 1000, 500, 200 and 50 give 100 + 50 + 100 + 50 = 250.00.
        jjsrBq.setText(""+NumberUtils.formatTwoDecimals(sectionTwoTotal));
        //所得减免，免税和减半项目为负时按0计
        double llxmysde = SBUtils.getInstance().parseDoubleSafe(llmyyxmBq.getText().toString());
        // A negative exempt-item amount is treated as zero. For example, -100 contributes 0, while
        // 100 contributes 100.
        double msxmysde = SBUtils.getInstance().parseDoubleSafe(qzmsxmBq.getText().toString());
        if(msxmysde<0){
           msxmysde = 0.00;
        }
        // Halved first, then clamped. For example, 300 contributes 150, while -300 becomes -150
        // and then 0.
        double jbzsxmysde = SBUtils.getInstance().parseDoubleSafe(qzjbzsxmBq.getText().toString())*0.5;
        if(jbzsxmysde<0){
            jbzsxmysde = 0.00;
        }
        // This amount and the following ones are taken as typed, so negative amounts lower
        // sectionThreeTotal.
        double gjzdgjjsysckcze = SBUtils.getInstance().parseDoubleSafe(gjzdfcdggjcssxmBq.getText().toString());

        double fhtjdhjjsysckcze = SBUtils.getInstance().parseDoubleSafe(fhtjdhjbhjnjsxmBq.getText().toString());
        double fhtjdjs = SBUtils.getInstance().parseDoubleSafe(fhtjdjszrxmBq.getText().toString());
        double ssqjfzjzys = SBUtils.getInstance().parseDoubleSafe(ssqjfzjzxmBq.getText().toString());
        double jnfwgssshtgyysde = SBUtils.getInstance().parseDoubleSafe(jnfwgssshtnyglxmBq.getText().toString());
        double sdjmqt1ys = SBUtils.getInstance().parseDoubleSafe(sdjmQt1Bq.getText().toString());
        double sdjmqt2ys = SBUtils.getInstance().parseDoubleSafe(sdjmQt2Bq.getText().toString());
        // Sum of the ten relief terms after halving and clamping. For example, an llmyyxm input of
        // 100, a qzmsxm input of -40 and a qzjbzsxm input of 60, with the rest empty, give 100 + 0
        // + 30 = 130.00.
        double  sdjmStrCol = llxmysde + msxmysde +jbzsxmysde+gjzdgjjsysckcze +fhtjdhjjsysckcze + fhtjdjs+ssqjfzjzys + jnfwgssshtgyysde + sdjmqt1ys + sdjmqt2ys;
        sectionThreeTotal = sdjmStrCol;
        sdjmBq.setText(""+NumberUtils.formatTwoDecimals(sectionThreeTotal));

        double xcpxgyxjsyffyjjkc = SBUtils.getInstance().parseDoubleSafe(xcpxgyxjsyffyjjkcBq.getText().toString());

        double dkynssde = SBUtils.getInstance().parseDoubleSafe(dkylssdeBq.getText().toString());

        double otherQt1 = SBUtils.getInstance().parseDoubleSafe(otherQt1Bq.getText().toString());
        double otherQt2 = SBUtils.getInstance().parseDoubleSafe(otherQt2Bq.getText().toString());
        double otherQt3 = SBUtils.getInstance().parseDoubleSafe(otherQt3Bq.getText().toString());
        // Grand total: non-taxable income, the three subtotals and the five unsectioned inputs.
        // For example, 10 + 300 + 250 + 130 with the rest empty gives 690.00.
        totalTax = totalBzzsr + sectionOneTotal + sectionTwoTotal + sectionThreeTotal + xcpxgyxjsyffyjjkc + dkynssde + otherQt1 + otherQt2 + otherQt3;
        // totalBq is a TextView, so setting it does not start another recalculation.
        totalBq.setText("" + NumberUtils.formatTwoDecimals(totalTax));

    }


    /**
     * Packs both columns into a keyed map, converts it to XML and returns it with the total and
     * the result object. It then closes the screen.
     */
    private void submitResult() {
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> contentData = new HashMap<>();
        // contentData is placed in dataMap before it is filled. Later puts still land in the
        // payload, because the map itself is stored, not a copy.
        dataMap.put("gridlb", contentData);
        contentData.put("A1", totalBq.getText().toString());
        contentData.put("A2", bzssrBq.getText().toString());
        contentData.put("A3", mssrBq.getText().toString());
        contentData.put("A4", gzlxsrBq.getText().toString());
        contentData.put("A5", dfzfzqlxsrBq.getText().toString());
        contentData.put("A6", fhtjdjmqyzjdgxqyxtzsyBq.getText().toString());
        contentData.put("A7", fhtjdfylzzsrBq.getText().toString());
        contentData.put("A8", zqtzjjtzzqddmssrBq.getText().toString());
        contentData.put("A9", zqtzjjglrqddmssrBq.getText().toString());
        contentData.put("A10", zgqjfzjzjjqdesrBq.getText().toString());
        contentData.put("A11", szdqqyqddjzhzhhfcjkxdsrBq.getText().toString());
        // These A rows are always sent as the literal "0.00", whatever was typed into any field.
        contentData.put("A12", "0.00");
        contentData.put("A13", "0.00");
        contentData.put("A14", jjsrBq.getText().toString());
        contentData.put("A15", zhlyzysccpqdesrBq.getText().toString());
        contentData.put("A16", qddzgtljszqlxsrBq.getText().toString());
        contentData.put("A17", "0.00");
        contentData.put("A18", sdjmBq.getText().toString());
        contentData.put("A19", llmyyxmBq.getText().toString());
        contentData.put("A20", qzmsxmBq.getText().toString());
        contentData.put("A21", qzjbzsxmBq.getText().toString());
        contentData.put("A22", gjzdfcdggjcssxmBq.getText().toString());
        contentData.put("A23", fhtjdhjbhjnjsxmBq.getText().toString());
        contentData.put("A24", fhtjdjszrxmBq.getText().toString());
        contentData.put("A25", ssqjfzjzxmBq.getText().toString());
        contentData.put("A26", jnfwgssshtnyglxmBq.getText().toString());
        contentData.put("A27", "0.00");
        contentData.put("A28", "0.00");
        contentData.put("A29", xcpxgyxjsyffyjjkcBq.getText().toString());
        contentData.put("A30", dkylssdeBq.getText().toString());
        contentData.put("A31", "0.00");
        contentData.put("A32", "0.00");
        contentData.put("A33", "0.00");
        // The B keys mirror the A keys row for row, using the cumulative views instead of the
        // current ones.
        contentData.put("B1", totalLj.getText().toString());
        contentData.put("B2", bzssrLj.getText().toString());
        contentData.put("B3", mssrLj.getText().toString());
        contentData.put("B4", gzlxsrLj.getText().toString());
        contentData.put("B5", dfzfzqlxsrLj.getText().toString());
        contentData.put("B6", fhtjdjmqyzjdgxqyxtzsyLj.getText().toString());
        contentData.put("B7", fhtjdfylzzsrLj.getText().toString());
        contentData.put("B8", zqtzjjtzzqddmssrLj.getText().toString());
        contentData.put("B9", zqtzjjglrqddmssrLj.getText().toString());
        contentData.put("B10", zgqjfzjzjjqdesrLj.getText().toString());
        contentData.put("B11", szdqqyqddjzhzhhfcjkxdsrLj.getText().toString());
        contentData.put("B12", "0.00");
        contentData.put("B13", "0.00");
        contentData.put("B14", jjsrLj.getText().toString());
        contentData.put("B15", zhlyzysccpqdesrLj.getText().toString());
        contentData.put("B16", qddzgtljszqlxsrLj.getText().toString());
        contentData.put("B17", "0.00");
        contentData.put("B18", sdjmLj.getText().toString());
        contentData.put("B19", llmyyxmLj.getText().toString());
        contentData.put("B20", qzmsxmLj.getText().toString());
        contentData.put("B21", qzjbzsxmLj.getText().toString());
        contentData.put("B22", gjzdfcdggjcssxmLj.getText().toString());
        contentData.put("B23", fhtjdhjbhjnjsxmLj.getText().toString());
        contentData.put("B24", fhtjdjszrxmLj.getText().toString());
        contentData.put("B25", ssqjfzjzxmLj.getText().toString());
        contentData.put("B26", jnfwgssshtnyglxmLj.getText().toString());
        contentData.put("B27", "0.00");
        contentData.put("B28", "0.00");
        contentData.put("B29", xcpxgyxjsyffyjjkcLj.getText().toString());
        contentData.put("B30", dkylssdeLj.getText().toString());
        contentData.put("B31", "0.00");
        contentData.put("B32", "0.00");
        contentData.put("B33", "0.00");
        Map<String, Object> allData = new HashMap<>();
        // The XML shape comes from this nesting: the top-level key "gird" wraps "gridlb", which
        // holds the A and B cells.
        allData.put("gird", dataMap);
        xmlData = XmlUtils.toXml(allData);
        Intent intent = new Intent();
        // Sent as the raw double's string, not the formatted total. For example, 1234.5 becomes
        // "1234.5" while totalBq shows "1234.50".
        intent.putExtra("resultBzssrData", "" + totalTax);
        intent.putExtra("xmlFB1PdfData",xmlData);
        // This is null unless buildScheduleOne has run first.
        intent.putExtra("bzs_Schedule_One",scheduleOneResult);
        // RESULT_OK with these three extras is what the calling activity receives before finish
        // closes this screen.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Creates a new value object and copies each row's current and cumulative text into it as
     * displayed strings, without parsing. It then copies the eight picker labels into their name
     * fields.
     */
    private void buildScheduleOne() {
        scheduleOneResult = new SBQysdsczzsyjdsbBzssrFbOneVO();
        scheduleOneResult.setHjBq(totalBq.getText().toString());
        scheduleOneResult.setHjLj(totalLj.getText().toString());
        scheduleOneResult.setBzzsrBq(bzssrBq.getText().toString());
        scheduleOneResult.setBzzsrLj(bzssrLj.getText().toString());
        scheduleOneResult.setMssrBq(mssrBq.getText().toString());
        scheduleOneResult.setMssrLj(mssrLj.getText().toString());
        scheduleOneResult.setGzlxsrBq(gzlxsrBq.getText().toString());
        scheduleOneResult.setGzlxsrLj(gzlxsrLj.getText().toString());
        scheduleOneResult.setDfzfzqlxsrBq(dfzfzqlxsrBq.getText().toString());
        scheduleOneResult.setDfzfzqlxsrLj(dfzfzqlxsrLj.getText().toString());
        scheduleOneResult.setFhtjdjmqyzjdgxhldqyxsyBq(fhtjdjmqyzjdgxqyxtzsyBq.getText().toString());
        scheduleOneResult.setFhtjdjmqyzjdgxhldqyxsyLj(fhtjdjmqyzjdgxqyxtzsyLj.getText().toString());
        scheduleOneResult.setFhtjdfylzzdsrBq(fhtjdfylzzsrBq.getText().toString());
        scheduleOneResult.setFhtjdfylzzdsrLj(fhtjdfylzzsrLj.getText().toString());
        scheduleOneResult.setZqtzjjtzzqddmssrBq(zqtzjjtzzqddmssrBq.getText().toString());
        scheduleOneResult.setZqtzjjtzzqddmssrLj(zqtzjjtzzqddmssrLj.getText().toString());
        scheduleOneResult.setZqtzjjglrqddmssrBq(zqtzjjglrqddmssrBq.getText().toString());
        scheduleOneResult.setZqtzjjglrqddmssrLj(zqtzjjglrqddmssrLj.getText().toString());
        scheduleOneResult.setZgqjfzjzjjqddsrBq(zgqjfzjzjjqdesrBq.getText().toString());
        scheduleOneResult.setZgqjfzjzjjqddsrLj(zgqjfzjzjjqdesrLj.getText().toString());
        scheduleOneResult.setSzdqqyqddjzhzhhfcjkxdsrBq(szdqqyqddjzhzhhfcjkxdsrBq.getText().toString());
        scheduleOneResult.setSzdqqyqddjzhzhhfcjkxdsrLj(szdqqyqddjzhzhhfcjkxdsrLj.getText().toString());
        scheduleOneResult.setMssrqt1Bq(qt1Bq.getText().toString());
        scheduleOneResult.setMssrqt1Lj(qt1Lj.getText().toString());
        scheduleOneResult.setMssrqt2Bq(qt2Bq.getText().toString());
        scheduleOneResult.setMssrqt2Lj(qt2Lj.getText().toString());
        scheduleOneResult.setJjsrBq(jjsrBq.getText().toString());
        scheduleOneResult.setJjsrLj(jjsrLj.getText().toString());
        scheduleOneResult.setZhlyzysccpqddsrBq(zhlyzysccpqdesrBq.getText().toString());
        scheduleOneResult.setZhlyzysccpqddsrLj(zhlyzysccpqdesrLj.getText().toString());
        scheduleOneResult.setJrbxdjgqddsllxbfsrBq(jrbxdjgqdesnlxbfsrBq.getText().toString());
        scheduleOneResult.setJrbxdjgqddsllxbfsrLj(jrbxdjgqdesnlxbfsrLj.getText().toString());
        scheduleOneResult.setQddzgtljszqlxsrBq(qddzgtljszqlxsrBq.getText().toString());
        scheduleOneResult.setQddzgtljszqlxsrLj(qddzgtljszqlxsrLj.getText().toString());
        scheduleOneResult.setJjsrqtBq(qtBq.getText().toString());
        scheduleOneResult.setJjsrqtLj(qtLj.getText().toString());
        scheduleOneResult.setSdjmBq(sdjmBq.getText().toString());
        scheduleOneResult.setSdjmLj(sdjmLj.getText().toString());
        scheduleOneResult.setLlmyyxmBq(llmyyxmBq.getText().toString());
        scheduleOneResult.setLlmyyxmLj(llmyyxmLj.getText().toString());
        scheduleOneResult.setMsxmBq(qzmsxmBq.getText().toString());
        scheduleOneResult.setMsxmLj(qzmsxmLj.getText().toString());
        scheduleOneResult.setJbzsxmBq(qzjbzsxmBq.getText().toString());
        scheduleOneResult.setJbzsxmLj(qzjbzsxmLj.getText().toString());
        scheduleOneResult.setGjzdfcdggjcssxmBq(gjzdfcdggjcssxmBq.getText().toString());
        scheduleOneResult.setGjzdfcdggjcssxmLj(gjzdfcdggjcssxmLj.getText().toString());
        scheduleOneResult.setFhtjdhjbhjnjsxmBq(fhtjdhjbhjnjsxmBq.getText().toString());
        scheduleOneResult.setFhtjdhjbhjnjsxmLj(fhtjdhjbhjnjsxmLj.getText().toString());
        scheduleOneResult.setFhtjdjszrxmBq(fhtjdjszrxmBq.getText().toString());
        scheduleOneResult.setFhtjdjszrxmLj(fhtjdjszrxmLj.getText().toString());
        scheduleOneResult.setSsqjfzjzxmBq(ssqjfzjzxmBq.getText().toString());
        scheduleOneResult.setSsqjfzjzxmLj(ssqjfzjzxmLj.getText().toString());
        scheduleOneResult.setJnfwgssshtnyglxmBq(jnfwgssshtnyglxmBq.getText().toString());
        scheduleOneResult.setJnfwgssshtnyglxmLj(jnfwgssshtnyglxmLj.getText().toString());
        scheduleOneResult.setSdjmqt1Bq(sdjmQt1Bq.getText().toString());
        scheduleOneResult.setSdjmqt1Lj(sdjmQt1Lj.getText().toString());
        scheduleOneResult.setSdjmqt2Bq(sdjmQt2Bq.getText().toString());
        scheduleOneResult.setSdjmqt2Lj(sdjmQt2Lj.getText().toString());
        scheduleOneResult.setXcpxgyxjsyffyjjkcBq(xcpxgyxjsyffyjjkcBq.getText().toString());
        scheduleOneResult.setXcpxgyxjsyffyjjkcLj(xcpxgyxjsyffyjjkcLj.getText().toString());
        scheduleOneResult.setDkynssdeBq(dkylssdeBq.getText().toString());
        scheduleOneResult.setDkynssdeLj(dkylssdeLj.getText().toString());
        scheduleOneResult.setQt1Bq(otherQt1Bq.getText().toString());
        scheduleOneResult.setQt1Lj(otherQt1Lj.getText().toString());
        scheduleOneResult.setQt2Bq(otherQt2Bq.getText().toString());
        scheduleOneResult.setQt2Lj(otherQt2Lj.getText().toString());
        scheduleOneResult.setQt3Bq(otherQt3Bq.getText().toString());
        scheduleOneResult.setQt3Lj(otherQt3Lj.getText().toString());

        // Picker labels map to name fields: One and Two to the exempt-income slots, Three to the
        // weighted slot, Four and Five to the relief slots, and Six to Eight to the three
        // unsectioned slots.
        scheduleOneResult.setMssrqt1(jmxzmcOne.getText().toString());
        scheduleOneResult.setMssrqt2(jmxzmcTwo.getText().toString());
        scheduleOneResult.setJjsrqt(jmxzmcThree.getText().toString());
        scheduleOneResult.setSdjmqt1(jmxzmcFour.getText().toString());
        scheduleOneResult.setSdjmqt2(jmxzmcFive.getText().toString());
        scheduleOneResult.setQt1(jmxzmcSix.getText().toString());
        scheduleOneResult.setQt2(jmxzmcSeven.getText().toString());
        scheduleOneResult.setQt3(jmxzmcEight.getText().toString());


    }



    @Override
    public void onClick(View view) {
        // Dispatches taps for the confirm button, the help icon and the eight pickers. Other view
        // ids are ignored.
        switch (view.getId()) {

            case R.id.btn_comfirm:
                //将附表一封装成对象
                buildScheduleOne();
                // submitResult puts scheduleOneResult into the Intent, so buildScheduleOne must
                // run first. In the other order the first confirm would return null.
                submitResult();
                break;

            case R.id.my:
                // Opens the description page, passing the index key "INDEX_SDS_BZS" through
                // SBUtils.
                SBUtils.getInstance().startActivityWithIndex(this, "INDEX_SDS_BZS", QysdsczzsSbb_Describle_Page.class);
                break;
            // Each picker gets its list as it stands at the moment of the tap. A list that fills
            // later is seen on the next tap, not by an open dialog.
            case R.id.tv_jmxzmc_eight:
                PbUtils.showSelectDialog(this, jmxzmcEight,
                        buildItemList(optionsThree.toArray()));
                break;
            case R.id.tv_jmxzmc_five:
                PbUtils.showSelectDialog(this, jmxzmcFive,
                        buildItemList(optionsTwo.toArray()));
                break;
            case R.id.tv_jmxzmc_four:
                PbUtils.showSelectDialog(this, jmxzmcFour,
                        buildItemList(optionsTwo.toArray()));
                break;
            case R.id.tv_jmxzmc_one:
                PbUtils.showSelectDialog(this, jmxzmcOne,
                        buildItemList(optionsOne.toArray()));
                break;
            case R.id.tv_jmxzmc_seven:
                PbUtils.showSelectDialog(this, jmxzmcSeven,
                        buildItemList(optionsThree.toArray()));
                break;
            case R.id.tv_jmxzmc_six:
                PbUtils.showSelectDialog(this, jmxzmcSix,
                        buildItemList(optionsThree.toArray()));
                break;
            case R.id.tv_jmxzmc_three:
                PbUtils.showSelectDialog(this, jmxzmcThree,
                        buildItemList(optionsTwo.toArray()));
                break;
            case R.id.tv_jmxzmc_two:
                PbUtils.showSelectDialog(this, jmxzmcTwo,
                        buildItemList(optionsOne.toArray()));
                break;
        }
    }

    /**
     * Turns a name array into dialog items. Each item's "code" is its position and "text" is its
     * name, so two names give codes 0 and 1. An empty array yields an empty list.
     */
    private List<Map<String, Object>> buildItemList(Object[] xmLbs) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < xmLbs.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("code", i);
            item.put("text", xmLbs[i]);
            data.add(item);
        }
        return data;
    }
}
