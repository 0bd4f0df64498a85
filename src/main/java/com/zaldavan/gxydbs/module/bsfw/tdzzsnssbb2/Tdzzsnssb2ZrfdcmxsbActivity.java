/*
 * An Android form screen for entering thirteen amounts, with two subtotal displays. After each
 * edit, a text watcher copies the field's raw text into the shared ZrfdcmxsbBean and then calls
 * startTimer. startTimer re-parses every amount in the bean and refreshes both subtotals in the
 * bean and on screen. The first subtotal adds the three income rows, and the second adds the ten
 * category rows. Pressing the confirm button closes the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.tdzzsnssbb2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 转让房地产收入明细申报表
 */

public class Tdzzsnssb2ZrfdcmxsbActivity extends BaseActivity{

    /**
     * First of three inputs (watcher flags 1 to 3) whose values are added into the total shown by
     * zrsrxsHj.
     */
    @ViewInject(R.id.et_zrfdcsrmxsb_hbxsqddsr)private EditText hbxsqddsr;

    @ViewInject(R.id.et_zrfdcsrmxsb_fhbxzsr)private EditText fhbxzsr;

    @ViewInject(R.id.et_zrfdcsrmxsb_stxssr)private EditText stxssr;


    /**
     * Read-only total of flags 1 to 3, written only by startTimer.
     */
    @ViewInject(R.id.tv_zrfdcsrmxsb_zrsrxs_hj)private TextView zrsrxsHj;


    /**
     * First of ten inputs (watcher flags 5 to 14) whose values are added into the total shown by
     * zrsrlbHj.
     */
    @ViewInject(R.id.et_zrfdcsrmxsb_xshbje)private EditText xshbje;


    @ViewInject(R.id.et_zrfdcsrmxsb_hqfhbxzczjje)private EditText hqfhbxzczjje;


    @ViewInject(R.id.et_zrfdcsrmxsb_fpgdzjje)private EditText fpgdzjje;


    @ViewInject(R.id.et_zrfdcsrmxsb_fptzrzjje)private EditText fptzrzjje;


    @ViewInject(R.id.et_zrfdcsrmxsb_yyzgflzjje)private EditText yyzgflzjje;


    @ViewInject(R.id.et_zrfdcsrmxsb_yyzgjlzjje)private EditText yyzgjlzjje;


    @ViewInject(R.id.et_zrfdcsrmxsb_yyzzzjje)private EditText yyzzzjje;


    @ViewInject(R.id.et_zrfdcsrmxsb_dwtzje)private EditText dwtzje;


    @ViewInject(R.id.et_zrfdcsrmxsb_dczwje)private EditText dczwje;


    @ViewInject(R.id.et_zrfdcsrmxsb_qdqtsyje)private EditText qdqtsyje;


    /**
     * Read-only total of flags 5 to 14, written only by startTimer.
     */
    @ViewInject(R.id.tv_zrfdcsrmxsb_zrsrlb_hj)private TextView zrsrlbHj;

    /**
     * Holds the latest text of every input plus both totals; every watcher writes into this one
     * instance.
     */
    private ZrfdcmxsbBean bean;
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        inflateContentView(R.layout.activity_tdzzsnssb2_zrfdcsrmxsbb);
        // Must run before bindWatcher, because the annotated view fields stay null until injection
        // fills them.
        ViewUtils.inject(this);
        changeTitle("转让房地产明细申报表");
        // Created before any watcher is attached, so afterTextChanged always finds a bean to write
        // into.
        bean = new ZrfdcmxsbBean();
        bindWatcher(hbxsqddsr,1);
        bindWatcher(fhbxzsr,2);
        bindWatcher(stxssr,3);
        // Flag 4 is skipped: in the bean's field order, the fourth amount is the computed
        // zrsrxs_hj, which has no input field.
        bindWatcher(xshbje,5);
        bindWatcher(hqfhbxzczjje,6);
        bindWatcher(fpgdzjje,7);
        bindWatcher(fptzrzjje,8);
        bindWatcher(yyzgflzjje,9);
        bindWatcher(yyzgjlzjje,10);
        bindWatcher(yyzzzjje,11);
        bindWatcher(dwtzje,12);
        bindWatcher(dczwje,13);
        bindWatcher(qdqtsyje,14);
    }
    /**
     * Attaches one watcher per field; the final flag picks which bean setter receives the text,
     * and an unmatched flag such as 4 changes nothing and triggers no recalculation.
     */
    private void bindWatcher(EditText editText, final int wathcerFalg){
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (wathcerFalg){
                    case 1:
                        // Stores the text exactly as typed, so clearing a field stores an empty
                        // string; startTimer then fails to parse it, and the totals keep their old
                        // values until the field is filled again.
                        bean.setHbxsqddsr(s.toString());
                        startTimer();
                        break;
                    case 2:
                        bean.setFhbxzsr(s.toString());
                        startTimer();
                        break;
                    case 3:
                        bean.setStxssr(s.toString());
                        startTimer();
                        break;
                    case 5:
                        bean.setXshbje(s.toString());
                        startTimer();
                        break;
                    case 6:
                        bean.setHqfhbxzczjje(s.toString());
                        startTimer();
                        break;
                    case 7:
                        bean.setFpgdzjje(s.toString());
                        startTimer();
                        break;
                    case 8:
                        bean.setFptzrzjje(s.toString());
                        startTimer();
                        break;
                    case 9:
                        bean.setYyzgflzjje(s.toString());
                        startTimer();
                        break;
                    case 10:
                        bean.setYyzgjlzjje(s.toString());
                        startTimer();
                        break;

                    case 11:
                        bean.setYyzzzjje(s.toString());
                        startTimer();
                        break;
                    case 12:
                        bean.setDwtzje(s.toString());
                        startTimer();
                        break;
                    case 13:
                        bean.setDczwje(s.toString());
                        startTimer();
                        break;
                    case 14:
                        bean.setQdqtsyje(s.toString());
                        startTimer();
                        break;
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    @OnClick({R.id.bt_sure})
    public void setClick(View v){
        // Only the confirm button is bound here; it closes the screen without any further
        // processing.
        if(v.getId() == R.id.bt_sure){
            finish();
        }
    }

    /**
     * Runs immediately on the calling thread after every edit, with no delay. It parses every
     * stored amount with Double.parseDouble, so all thirteen must hold numeric text for both
     * totals to update.
     */
    private void startTimer() {
        try {
            // Example: 100, 2.5 and 0 sum to 102.5, which is passed through
            // NumberUtils.formatTwoDecimals before being stored and shown.
            double zrsrxs_hj =  Double.parseDouble(bean.getHbxsqddsr())+Double.parseDouble(bean.getFhbxzsr())+Double.parseDouble(bean.getStxssr());//转让收入小计
            bean.setZrsrxs_hj(NumberUtils.formatTwoDecimals(Double.valueOf(zrsrxs_hj)));
            zrsrxsHj.setText(NumberUtils.formatTwoDecimals(Double.valueOf(zrsrxs_hj)));

            // If any of these ten values fails to parse, the exception is thrown before the
            // setters below. The first total above has then already been updated, but this one
            // keeps its previous value. A failure in the first sum skips both totals.
            double zrsrlb_hj = Double.parseDouble(bean.getXshbje())+Double.parseDouble(bean.getHqfhbxzczjje())+Double.parseDouble(bean.getFpgdzjje())+Double.parseDouble(bean.getFptzrzjje())+Double.parseDouble(bean.getYyzgflzjje())+Double.parseDouble(bean.getYyzgjlzjje())+Double.parseDouble(bean.getYyzzzjje())+Double.parseDouble(bean.getDwtzje())+Double.parseDouble(bean.getDczwje())+Double.parseDouble(bean.getQdqtsyje());//转让收入类别小计
            bean.setZrsrlb_hj(NumberUtils.formatTwoDecimals(Double.valueOf(zrsrlb_hj)));
            zrsrlbHj.setText(NumberUtils.formatTwoDecimals(Double.valueOf(zrsrlb_hj)));

        } catch (Exception e) {
            // Parse failures are only printed, so a non-numeric entry never crashes the screen;
            // the displayed totals just stop changing.
            e.printStackTrace();
        }
    }
}
