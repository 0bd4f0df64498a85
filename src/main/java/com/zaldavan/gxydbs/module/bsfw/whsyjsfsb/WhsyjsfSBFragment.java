/*
 * Drives the cultural undertakings construction fee (文化事业建设费) declaration form. It loads the
 * filer's registration and period data from the tax service, fills a two-column table with
 * current-period and year-to-date cells, recomputes the derived rows whenever an input changes,
 * and passes the result to a preview fragment. Control runs createViewImpl, then a qualification
 * check, then loadArguments and bindViews; bindViews calls loadDmData, whose callback posts either
 * the nsqx query or, when a period was passed in, the csh query directly. callBack routes both
 * replies by interface id. The derived rows read other cells' text, so the order of setText calls
 * decides what each step sees.
 */
package com.zaldavan.gxydbs.module.bsfw.whsyjsfsb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhsyjsfSBFragment extends BaseFragment implements CallBackAddress, CallBackError {
    private Button  nextButton;
    private ImageView fbButton;
    /**
     * Code throughout compares this label with the exact item text to pick the item code, the rate
     * and the prepayment sum, so whatever is written here steers every later calculation.
     */
    private TextView zspmView;
    private EditText yzsrbysInput;

    /**
     * Picker entries with code and text keys. They are built in the nsqx reply and stay null until
     * that reply arrives.
     */
    private List<Map<String, Object>> zspmOptions;

    /**
     * Current-period column. The EditTexts are user inputs with TextWatchers; the TextViews hold
     * derived or server-filled values that are written with setText and read back as text by later
     * steps.
     */
    private EditText mzsrbysInput;
    private EditText jcxmqcjeInput;
    private TextView jcxmbqfseBysView;
    private TextView yzsrjceBysView;
    private TextView mzsrjceBysView;
    private TextView jcxmqmyeBysView;
    private TextView jfxseBysView;
    private TextView flBysView;
    private TextView yjfeBysView;
    private EditText qcwjfeInput;
    private TextView bqyjfeBysView;
    private TextView qzbqyjfeBysView;
    private TextView qzbqjnsqfeBysView;
    private TextView qzbqjnqfeBysView;
    private TextView qmwjfeView;
    private TextView qzqjfeView;
    private TextView bqybtfeView;
    /**
     * Rows returned by the system-parameter dictionary query in loadDmData; only the first row's
     * csz is read, to set the two rates.
     */
    public List<Map<String, Object>> dm_gy_xtcsbm = new ArrayList<>();
    /**
     * Sums of yjye1 over the csh reply's rows for the advertising and entertainment item codes.
     * Both are reset to 0 at the start of each csh reply and shown as qzbqyjfe for whichever item
     * the label names.
     */
    private Double advertisingYjye = 0.0;
    private Double entertainmentYjye = 0.0;

    private EditText bqjcybjfeInput;

    /**
     * Year-to-date column, filled only through formatLine. placeholderCell2, 8, 10, 16 and 17
     * always receive "--".
     */
    private TextView yzsrbnljView;
    private TextView mzsrbnljView;
    private TextView placeholderCell2;
    private TextView jcxmbqfseBnljView;
    private TextView yzsrjceBnljView;
    private TextView mzsrjceBnljView;
    private TextView jcxmqmyeBnljView;
    private TextView jfxseBnljView;
    private TextView placeholderCell8;
    private TextView yjfeBnljView;
    private TextView placeholderCell10;
    private TextView bqyjfeBnljView;
    private TextView bqyjfeBnlj1View;
    private TextView bqjnsqfeBnljView;
    private TextView bqjnqfeBnljView;
    private TextView qmwjfeDjwfBnljView;
    private TextView placeholderCell16;
    private TextView placeholderCell17;

    private TextView bqjcybjfeBnljView;
    private TextView skqqView;   // 所属期起
    private TextView skqzView;   // 所属期止
    private TextView sbrqView;   // 申报日期
    /**
     * Launch arguments set by loadArguments. yzsrBqArg pre-fills chargeable income in the csh
     * reply; skqqArg and skqzArg, when both are non-empty, make loadDmData skip the nsqx lookup.
     */
    private String yzsrBqArg;
    private String skqqArg;
    private String skqzArg;
    /**
     * 前期数据
     */
    private Map<String, Object> bqcsxxMap = new HashMap<String, Object>();
    private String defaultZspmDm;
    // 纳税期限
    private int skssqxIndex = 0;
    //征收品目
    private List<Map<String, Object>> zspmSelection = new ArrayList<>();
    /**
     * Shares from the csh reply, kept as text and used as multipliers in the date-gated payable
     * formula; they are 0.00 until the first reply.
     */
    private String dfsrzb = "0.00";
    private String zysrzb = "0.00";
    /**
     * 计算比例，默认 0.50，可由系统参数覆盖
     */
    private String entertainmentRate = "0.50";  //娱乐业
    /**
     * Rates overwritten by loadDmData from the system parameter; the date-gated formula multiplies
     * yjfe by one minus the rate for the shown item.
     */
    private String advertisingRate = "0.50";  //广告业
    /**
     * 是否通过监控
     */
    private Boolean jkTongguo = true;
    private String tzbzArg;
    /**
     * 征收品目代码
     */
    private ArrayList<String> zspmCodes = new ArrayList<>();
    /**
     * 附表数据
     */
    private List<Map<String, Object>> fbxxList = new ArrayList<>();

    /**
     * The returned view is inflated here, but the fields are bound only inside the qualification
     * callback, and only when it reports the filer as qualified. loadArguments must run before
     * bindViews, because bindViews reads zspmCodes at once and the loadDmData call it makes reads
     * the period arguments. The literal item code passed to the check is the same one queryNsqx
     * sends as zsxmDm.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle data) {
        final View v = inflater.inflate(R.layout.fragment_whsyjs_sb, null);
        setTitle("文化事业建设费申报");
        ZqrlUtils.getInstance().checkQualification(mActivity, "30217", null, new ZqrlUtils.onYqResultListener() {
			
			@Override
			public void onResult(boolean unQualified) {
				if (!unQualified) {
					loadArguments();
					bindViews(v);
				}
			}
		});
        return v;
    }

    // 按给定应征收入重算本期各栏及本年累计
    private void recalculate(String yzsrbnljString) {

        // Called after the csh reply sets yzsrbysInput from the launch argument. Both deductions
        // are capped at jcxmbqfse + jcxmqcje. Example: yzsr 500, jcxmbqfse 300 and jcxmqcje 100
        // give a cap of 400, so yzsrjce is 400. The guards treat ".", empty and the literal null
        // as no income, which gives 0.00.
        if (!("" + yzsrbnljString).equals(".") && !("" + yzsrbnljString).equals("") && !("" + yzsrbnljString).equals("null") && Double.parseDouble("" + yzsrbnljString) > 0) {
            if (Double.parseDouble("" + yzsrbnljString) < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                yzsrjceBysView.setText("" + yzsrbnljString);
            } else {
                yzsrjceBysView.setText("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()));
            }

        } else {
            yzsrjceBysView.setText("0.00");
        }
        // Exempt income is capped the same way: its deduction is the smaller of mzsrbysInput and
        // the cap, or 0.00 when the input is empty, the literal null or not positive.
        if (!("" + mzsrbysInput.getText()).equals("") && !("" + mzsrbysInput.getText()).equals("null") && Double.parseDouble("" + mzsrbysInput.getText()) > 0) {
            if (Double.parseDouble("" + mzsrbysInput.getText()) < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                mzsrjceBysView.setText("" + mzsrbysInput.getText());
            } else {
                mzsrjceBysView.setText("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()));
            }
        } else {
            mzsrjceBysView.setText("0.00");
        }
        // jcxmqmye is the deductible amount left after both deductions: opening balance plus
        // current amount minus yzsrjce minus mzsrjce. With the numbers above that is 100 + 300 −
        // 400 − 0 = 0.
        Double cha4 = NumberUtils.add2(jcxmqcjeInput.getText(), jcxmbqfseBysView.getText());
        jcxmqmyeBysView.setText("" + NumberUtils.subtract2(NumberUtils.subtract2(cha4, yzsrjceBysView.getText()), mzsrjceBysView.getText()));

        // The fee base jfxse is chargeable income minus its deduction (500 − 400 = 100 in the
        // example), and yjfe multiplies it by the rate cell flBysView, so a rate of 0.03 gives 3.
        jfxseBysView.setText("" + NumberUtils.subtract2((Object) yzsrbnljString, (Object) ("" + yzsrjceBysView.getText())));

        yjfeBysView.setText("" + NumberUtils.multiply2(jfxseBysView.getText(), flBysView.getText()));

        // The two isDateAfter checks compare skqz and skqq with fixed literal cut-off dates. When
        // both pass, bqybtfe uses the share formula below; otherwise it is simply yjfe − qzbqyjfe.
        if (DateUtils.isDateAfter("2019-07-01", "" + skqzView.getText()) && DateUtils.isDateAfter("" + skqqView.getText(), "2024-12-31")) {
            if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                // result = yjfe × (1 − entertainmentRate) × dfsrzb + yjfe × (1 − 0.5) × zysrzb,
                // minus the prepaid qzbqyjfe. Example: yjfe 3, rate 0.50, dfsrzb 0.4 and zysrzb
                // 0.6 give 0.6 + 0.9 = 1.5; with qzbqyjfe 0.5, bqybtfe is 1.00.
                Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, entertainmentRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText()))));
            } else {
                // Any label other than the exact entertainment text takes advertisingRate for the
                // first share; the second share keeps the fixed 0.5.
                Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, advertisingRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText()))));

            }
            // In this branch the closing unpaid amount is built from bqybtfe, so bqybtfe must be
            // written first: bqybtfe + qcwjfe − qzbqjnqfe − qzbqjnsqfe. Example: 1.00 + 100 − 20 −
            // 30 = 51.
            String qcwjfeSub = "" + NumberUtils.subtract2(NumberUtils.add2(bqybtfeView.getText(), qcwjfeInput.getText()), qzbqjnqfeBysView.getText());
            qmwjfeView.setText("" + NumberUtils.subtract2((Object) qcwjfeSub, (Object) ("" + qzbqjnsqfeBysView.getText())));
        } else {
            // Otherwise qmwjfe = yjfe + qcwjfe − bqyjfe, for example 3 + 100 − 60 = 43, and it
            // does not depend on bqybtfe.
            qmwjfeView.setText("" + NumberUtils.subtract2(NumberUtils.add2(yjfeBysView.getText(), qcwjfeInput.getText()), bqyjfeBysView.getText()));
            bqybtfeView.setText("" + NumberUtils.subtract2(yjfeBysView.getText(), qzbqyjfeBysView.getText()));
        }


        // The year-to-date cells are refreshed last because formatLine reads the current-period
        // cells written above. Cell 3 is not refreshed here, so the jcxmbqfse total keeps its
        // earlier text.
        yzsrbnljView.setText(formatLine(0));
        mzsrbnljView.setText(formatLine(1));
        yzsrjceBnljView.setText(formatLine(4));
        mzsrjceBnljView.setText(formatLine(5));
        jcxmqmyeBnljView.setText(formatLine(6));
        jfxseBnljView.setText(formatLine(7));
        yjfeBnljView.setText(formatLine(9));
        qmwjfeDjwfBnljView.setText(formatLine(15));
        placeholderCell17.setText(formatLine(17));
    }

    /**
     * With no Bundle every field keeps its initial value: zspmCodes stays the empty list and the
     * period arguments stay null, which later makes loadDmData compute a default period and run
     * the nsqx query. tzbz is only forwarded to the next screen.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            yzsrBqArg = args.getString("yzsrBq");
            skqqArg = args.getString("skqq");
            skqzArg = args.getString("skqz");
            tzbzArg = args.getString("tzbz");
            zspmCodes = args.getStringArrayList("zspmArray");
        }
    }

    /**
     * Binds every cell and wires the picker, the Next and schedule buttons, the period picker and
     * four TextWatchers. It calls loadDmData after all cells are found but before the watchers are
     * attached.
     */
    private void bindViews(View v) {
        nextButton = (Button) v.findViewById(R.id.btn_xyb);
        zspmView = (TextView) v.findViewById(R.id.tv_zspm);
        fbButton = (ImageView) v.findViewById(R.id.iv_fb);
        // Tapping the item label opens a picker over zspmOptions. The chosen pair's id goes to the
        // label, and the csh query is rerun so that prepayments, prior-period data and the income
        // prefill match the new item.
        zspmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PbUtils.showCallDmDialog(WhsyjsfSBFragment.this.getActivity(),
                        "征收品目",
                        zspmOptions,
                        new CallDm() {

                            @Override
                            public void onPairSelected(String name,
                                                       String id) {
                                zspmView.setText(id);
                                queryInitSbData();
                            }
                        });
            }
        });

        // Item codes passed at launch choose the first label. The entertainment code wins when
        // both codes are present, and a list with neither code still falls back to the
        // entertainment label.
        if (zspmCodes.size() > 0) {

            if (zspmCodes.contains("302170100")) {
                zspmView.setText("娱乐业文化事业建设费");
            } else if (zspmCodes.contains("302170200")) {
                zspmView.setText("广告业文化事业建设费");
            } else {
                zspmView.setText("娱乐业文化事业建设费");
            }
        }
        // Next runs validateInputs and then, when jkTongguo is set, packs the preview map (from),
        // the submission map (bcxx) and tzbz and opens WhsyjsfSBPDF. buildFkMap also shows a
        // progress dialog while building.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    if (jkTongguo) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("from", (Serializable) buildFkMap());
                        bundle.putSerializable("bcxx", (Serializable) buildSubmitMap());
                        bundle.putString("tzbz", tzbzArg);
                        nextFragment(new WhsyjsfSBPDF(), bundle);
                    } else {
                        AnimDialogHelper.alertErrorMessage(
                                WhsyjsfSBFragment.this.getActivity(),
                                "您未通过监控",
                                new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    }
                }
            }
        });
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the schedule editor on the current fbxxList. Only flag 1 from its listener
                // is handled: the rows are replaced in place with clear then addAll, so fbxxList
                // stays the same object, and jcxmbqfse becomes the sum of column "5" from sumFbxx.
                WhsyjsfSBFBFragment fragment = new WhsyjsfSBFBFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("mFbxxzs", (Serializable) fbxxList);
                fragment.setListMapHd(new ListMapHd() {
                    @Override
                    public void onListChanged(List<Map<String, Object>> Listmap, int flag) {
                        if (flag == 1) {
                            fbxxList.clear();
                            fbxxList.addAll(Listmap);
                            jcxmbqfseBysView.setText(NumberUtils.formatTwoDecimals((Object) sumFbxx()));


                            // The deductions are recomputed only when chargeable income is a
                            // positive number. Otherwise yzsrjce and mzsrjce keep their previous
                            // text, while the rows below are still recomputed from them.
                            if (!("" + yzsrbysInput.getText()).equals(".") && !("" + yzsrbysInput.getText()).equals("") && !("" + yzsrbysInput.getText()).equals("null") && Double.parseDouble("" + yzsrbysInput.getText()) > 0) {
                                if (Double.parseDouble("" + yzsrbysInput.getText()) < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                                    yzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + yzsrbysInput.getText())));
                                } else {
                                    yzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()))));
                                }

                                if (!("" + mzsrbysInput.getText()).equals("") && !("" + mzsrbysInput.getText()).equals("null") && Double.parseDouble("" + mzsrbysInput.getText()) > 0) {
                                    if (Double.parseDouble("" + mzsrbysInput.getText()) < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                                        mzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + mzsrbysInput.getText())));
                                    } else {
                                        mzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()))));
                                    }
                                } else {
                                    mzsrjceBysView.setText("0.00");
                                }
                            }
                            // The new schedule total moves both the cap and the closing balance,
                            // so the whole chain from jcxmqmye down to bqybtfe is rebuilt here.
                            Double cha4 = NumberUtils.add2("" + jcxmqcjeInput.getText(), "" + jcxmbqfseBysView.getText());
                            jcxmqmyeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.subtract2(cha4, "" + yzsrjceBysView.getText()), mzsrjceBysView.getText()))));
                            jfxseBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(yzsrbysInput.getText(), "" + yzsrjceBysView.getText()))));
                            yjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.multiply2(jfxseBysView.getText(), flBysView.getText()))));


                            if (DateUtils.isDateAfter("2019-07-01", "" + skqzView.getText()) && DateUtils.isDateAfter("" + skqqView.getText(), "2024-12-31")) {
                                if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                                    Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, entertainmentRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, entertainmentRate)), zysrzb));
                                    bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText()))));
                                } else {
                                    Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, advertisingRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, advertisingRate)), zysrzb));
                                    bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText()))));
                                }
                                String qcwjfeSub = "" + NumberUtils.subtract2(NumberUtils.add2(bqybtfeView.getText(), qcwjfeInput.getText()), qzbqjnqfeBysView.getText());
                                qmwjfeView.setText("" + NumberUtils.subtract2((Object) qcwjfeSub, (Object) ("" + qzbqjnsqfeBysView.getText())));
                            } else {
                                qmwjfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.add2(yjfeBysView.getText(), qcwjfeInput.getText()), bqyjfeBysView.getText()))));
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) yjfeBysView.getText(), (Object) qzbqyjfeBysView.getText()))));
                            }

                            // Unlike the text watchers, this path also refreshes the jcxmbqfse
                            // year-to-date cell (index 3), because the schedule total is what
                            // changed.
                            yzsrbnljView.setText(formatLine(0));
                            mzsrbnljView.setText(formatLine(1));
                            jcxmbqfseBnljView.setText(formatLine(3));
                            yzsrjceBnljView.setText(formatLine(4));
                            mzsrjceBnljView.setText(formatLine(5));
                            jcxmqmyeBnljView.setText(formatLine(6));
                            jfxseBnljView.setText(formatLine(7));
                            yjfeBnljView.setText(formatLine(9));
                            qmwjfeDjwfBnljView.setText(formatLine(15));
                            placeholderCell17.setText(formatLine(17));

                        }
                    }

                });

                nextFragment(fragment, bundle);

            }
        });
        skqqView = (TextView) v.findViewById(R.id.tv_skqq);
        skqzView = (TextView) v.findViewById(R.id.tv_skqz);
        sbrqView = (TextView) v.findViewById(R.id.tv_sbrq);

        // When the target code starts with the literal 10007, the period-start cell loses its icon
        // and gets no click listener, so the period comes only from the arguments or the nsqx
        // reply. Otherwise a tap re-enables Next and opens the date picker through
        // fetchServerTime.
        if (AppSettings.getTargetCode().startsWith("10007")) {
            skqqView.setCompoundDrawables(null, null, null, null);
        } else {
            skqqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextButton.setEnabled(true);
                    fetchServerTime();
                }
            });
        }

        // Shows today from DateUtils once. buildFkMap and buildSubmitMap call DateUtils.getToday()
        // again rather than reading this cell.
        sbrqView.setText(DateUtils.getToday());
        // Ids follow the form rows: bqxx_N is the current-period cell of row N and item_bnlj_N is
        // its year-to-date cell. formatLine uses the same N, and buildFkMap's keys use N + 1 as
        // the row number.
        yzsrbysInput = (EditText) v.findViewById(R.id.et_bqxx_0);
        mzsrbysInput = (EditText) v.findViewById(R.id.tv_bqxx_1);
        jcxmqcjeInput = (EditText) v.findViewById(R.id.et_bqxx_2);
        jcxmbqfseBysView = (TextView) v.findViewById(R.id.tv_bqxx_3);
        yzsrjceBysView = (TextView) v.findViewById(R.id.tv_bqxx_4);
        mzsrjceBysView = (TextView) v.findViewById(R.id.tv_bqxx_5);
        jcxmqmyeBysView = (TextView) v.findViewById(R.id.tv_bqxx_6);
        jfxseBysView = (TextView) v.findViewById(R.id.tv_bqxx_7);
        flBysView = (TextView) v.findViewById(R.id.tv_bqxx_8);
        yjfeBysView = (TextView) v.findViewById(R.id.tv_bqxx_9);
        qcwjfeInput = (EditText) v.findViewById(R.id.et_bqxx_10);
        bqyjfeBysView = (TextView) v.findViewById(R.id.tv_bqxx_11);
        qzbqyjfeBysView = (TextView) v.findViewById(R.id.tv_bqxx_12);
        qzbqjnsqfeBysView = (TextView) v.findViewById(R.id.tv_bqxx_13);
        qzbqjnqfeBysView = (TextView) v.findViewById(R.id.tv_bqxx_14);
        qmwjfeView = (TextView) v.findViewById(R.id.tv_bqxx_15);
        qzqjfeView = (TextView) v.findViewById(R.id.tv_bqxx_16);
        bqybtfeView = (TextView) v.findViewById(R.id.tv_bqxx_17);
        bqjcybjfeInput = (EditText) v.findViewById(R.id.et_bqxx_18);
        yzsrbnljView = (TextView) v.findViewById(R.id.item_bnlj_0);
        mzsrbnljView = (TextView) v.findViewById(R.id.item_bnlj_1);
        placeholderCell2 = (TextView) v.findViewById(R.id.item_bnlj_2);
        jcxmbqfseBnljView = (TextView) v.findViewById(R.id.item_bnlj_3);
        yzsrjceBnljView = (TextView) v.findViewById(R.id.item_bnlj_4);
        mzsrjceBnljView = (TextView) v.findViewById(R.id.item_bnlj_5);
        jcxmqmyeBnljView = (TextView) v.findViewById(R.id.item_bnlj_6);
        jfxseBnljView = (TextView) v.findViewById(R.id.item_bnlj_7);
        placeholderCell8 = (TextView) v.findViewById(R.id.item_bnlj_8);
        yjfeBnljView = (TextView) v.findViewById(R.id.item_bnlj_9);
        placeholderCell10 = (TextView) v.findViewById(R.id.item_bnlj_10);
        bqyjfeBnljView = (TextView) v.findViewById(R.id.item_bnlj_11);
        bqyjfeBnlj1View = (TextView) v.findViewById(R.id.item_bnlj_12);
        bqjnsqfeBnljView = (TextView) v.findViewById(R.id.item_bnlj_13);
        bqjnqfeBnljView = (TextView) v.findViewById(R.id.item_bnlj_14);
        qmwjfeDjwfBnljView = (TextView) v.findViewById(R.id.item_bnlj_15);
        placeholderCell16 = (TextView) v.findViewById(R.id.item_bnlj_16);
        placeholderCell17 = (TextView) v.findViewById(R.id.item_bnlj_17);
        bqjcybjfeBnljView = (TextView) v.findViewById(R.id.item_bnlj_18);

        loadDmData();
        //应征收入
        yzsrbysInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // safeNumber turns empty text, "." or other non-numeric text into 0.00, so parsing
                // cannot fail for this field. yzsrjce is the smaller of the income and the cap
                // jcxmbqfse + jcxmqcje: the income text is copied when it is below the cap, and
                // the formatted cap is used otherwise.
                String yzsrbnljString = safeNumber("" + editable);
                if (Double.parseDouble("" + yzsrbnljString) < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                    yzsrjceBysView.setText("" + yzsrbnljString);
                } else {
                    yzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()))));
                }

                // Each watcher redoes the whole chain from the cells rather than calling the
                // others, so the exempt-income deduction is recomputed here too with the same cap.
                if (!("" + mzsrbysInput.getText()).equals("") && !("" + mzsrbysInput.getText()).equals("null") && Double.parseDouble("" + mzsrbysInput.getText()) > 0) {
                    if (Double.parseDouble("" + mzsrbysInput.getText()) < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                        mzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + mzsrbysInput.getText())));
                    } else {
                        mzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()))));
                    }
                } else {
                    mzsrjceBysView.setText("0.00");
                }

                Double cha4 = NumberUtils.add2(jcxmqcjeInput.getText(), jcxmbqfseBysView.getText());
                // The results are formatted to two decimals before display, because later steps
                // read this cell text back as a number.
                jcxmqmyeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.subtract2(cha4, yzsrjceBysView.getText()), mzsrjceBysView.getText()))));

                jfxseBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) yzsrbnljString, (Object) ("" + yzsrjceBysView.getText())))));

                yjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.multiply2(jfxseBysView.getText(), flBysView.getText()))));

                // In each branch below, when the target code starts with 10007, bqybtfe is forced
                // to 0.00 if the period start parsed from skqqView lies between the two fixed
                // literal dates. Other targets always show the computed value.
                if (DateUtils.isDateAfter("2019-07-01", "" + skqzView.getText()) && DateUtils.isDateAfter("" + skqqView.getText(), "2024-12-31")) {
                    if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                        Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, entertainmentRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                        }
                    } else {
                        Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, advertisingRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                        }
                    }
                    // qmwjfe is computed after bqybtfe because this branch reads the bqybtfe cell.
                    String qcwjfeSub = "" + NumberUtils.subtract2(NumberUtils.add2(bqybtfeView.getText(), qcwjfeInput.getText()), qzbqjnqfeBysView.getText());
                    qmwjfeView.setText("" + NumberUtils.subtract2((Object) qcwjfeSub, (Object) ("" + qzbqjnsqfeBysView.getText())));
                } else {
                    // In the ordinary branch qmwjfe is written first; it depends only on yjfe,
                    // qcwjfe and bqyjfe, not on bqybtfe.
                    qmwjfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.add2(yjfeBysView.getText(), qcwjfeInput.getText()), bqyjfeBysView.getText()))));
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                        Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                        Date rq3 = DateUtils.parseDate("2020-01-01");
                        Date rq4 = DateUtils.parseDate("2020-12-31");
                        if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) yjfeBysView.getText(), (Object) qzbqyjfeBysView.getText()))));
                        }
                    } else {
                        bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) yjfeBysView.getText(), (Object) qzbqyjfeBysView.getText()))));
                    }
                }

                //应征收入本年累计
                yzsrbnljView.setText(formatLine(0));
                // Only the year-to-date cells that depend on this input are refreshed. The
                // server-driven ones (11 to 14 and 18) keep the values the csh handler set.
                mzsrbnljView.setText(formatLine(1));
                yzsrjceBnljView.setText(formatLine(4));
                mzsrjceBnljView.setText(formatLine(5));
                jcxmqmyeBnljView.setText(formatLine(6));
                jfxseBnljView.setText(formatLine(7));
                yjfeBnljView.setText(formatLine(9));

                qmwjfeDjwfBnljView.setText(formatLine(15));
                placeholderCell17.setText(formatLine(17));
            }
        });
        //免征收入
        mzsrbysInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // yzsrjce is 0.00 when chargeable income is not positive, otherwise it is capped
                // as in the income watcher. It is recomputed here because a change in exempt
                // income reaches the shared balance row.
                if (!(Double.parseDouble(safeNumber("" + yzsrbysInput.getText())) > 0)) {
                    yzsrjceBysView.setText("0.00");
                } else if (Double.parseDouble(safeNumber("" + yzsrbysInput.getText())) < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                    yzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + yzsrbysInput.getText())));
                } else {
                    yzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()))));
                }


                // The exempt deduction copies the edited text when it is below the cap. Example:
                // with a cap of 400, mzsr 150 gives mzsrjce 150, and mzsr 500 gives 400.00.
                if (Double.parseDouble("" + safeNumber("" + editable)) < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                    mzsrjceBysView.setText("" + editable);
                } else {
                    mzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()))));

                }

                Double cha4 = NumberUtils.add2(jcxmqcjeInput.getText(), jcxmbqfseBysView.getText());
                jcxmqmyeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.subtract2(cha4, yzsrjceBysView.getText()), mzsrjceBysView.getText()))));

                // The fee base still comes only from chargeable income; exempt income affects only
                // its deduction and the closing balance jcxmqmye.
                jfxseBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) ("" + yzsrbysInput.getText()), (Object) ("" + yzsrjceBysView.getText())))));

                yjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.multiply2(jfxseBysView.getText(), flBysView.getText()))));

                if (DateUtils.isDateAfter("2019-07-01", "" + skqzView.getText()) && DateUtils.isDateAfter("" + skqqView.getText(), "2024-12-31")) {
                    if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                        Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, entertainmentRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                        }
                    } else {
                        Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, advertisingRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                        }
                    }
                    String qcwjfeSub = "" + NumberUtils.subtract2(NumberUtils.add2(bqybtfeView.getText(), qcwjfeInput.getText()), qzbqjnqfeBysView.getText());
                    qmwjfeView.setText("" + NumberUtils.subtract2((Object) qcwjfeSub, (Object) ("" + qzbqjnsqfeBysView.getText())));
                } else {
                    qmwjfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.add2(yjfeBysView.getText(), qcwjfeInput.getText()), bqyjfeBysView.getText()))));
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                        Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                        Date rq3 = DateUtils.parseDate("2020-01-01");
                        Date rq4 = DateUtils.parseDate("2020-12-31");
                        if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) yjfeBysView.getText(), (Object) qzbqyjfeBysView.getText()))));
                        }
                    } else {
                        bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) yjfeBysView.getText(), (Object) qzbqyjfeBysView.getText()))));
                    }
                }


                // The same year-to-date cells as in the income watcher are refreshed, in a
                // different order. The order does not matter here, because formatLine reads only
                // current-period cells.
                mzsrjceBnljView.setText(formatLine(5));
                yzsrjceBnljView.setText(formatLine(4));
                jcxmqmyeBnljView.setText(formatLine(6));
                mzsrbnljView.setText(formatLine(1));
                jfxseBnljView.setText(formatLine(7));
                yjfeBnljView.setText(formatLine(9));
                qmwjfeDjwfBnljView.setText(formatLine(15));
                placeholderCell17.setText(formatLine(17));
            }
        });
        jcxmqcjeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A change to the opening deductible balance moves the cap, so both deductions and
                // every later row are recomputed. Example: with jcxmbqfse 300 and yzsr 500,
                // raising jcxmqcje from 100 to 300 lifts the cap to 600, so yzsrjce becomes 500,
                // jfxse 0 and yjfe 0.
                if (!(yzsrbysInput.getText() + "").equals("null") && Double.parseDouble(safeNumber(yzsrbysInput.getText() + "")) > 0) {

                    if (Double.parseDouble(yzsrbysInput.getText() + "") < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                        yzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) (yzsrbysInput.getText() + "")));
                    } else {
                        yzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()))));
                    }
                } else {
                    yzsrjceBysView.setText("0.00");
                }
                // Before parsing, the exempt-income guard rejects empty text, "." and the literal
                // null; any of these gives a deduction of 0.00.
                if (!(mzsrbysInput.getText() + "").equals("") && !(mzsrbysInput.getText() + "").equals(".") && !(mzsrbysInput.getText() + "").equals("") && !(mzsrbysInput.getText() + "").equals("null") && Double.parseDouble(mzsrbysInput.getText() + "") > 0) {
                    if (Double.parseDouble(mzsrbysInput.getText() + "") < NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText())) {
                        mzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) (mzsrbysInput.getText() + "")));
                    } else {
                        mzsrjceBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.add2("" + jcxmbqfseBysView.getText(), "" + jcxmqcjeInput.getText()))));
                    }
                } else {
                    mzsrjceBysView.setText("0.00");
                }
                Double cha4 = NumberUtils.add2(jcxmqcjeInput.getText() + "", "" + jcxmbqfseBysView.getText());
                jcxmqmyeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.subtract2(cha4, "" + yzsrjceBysView.getText()), mzsrjceBysView.getText()))));

                jfxseBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) (yzsrbysInput.getText() + ""), (Object) ("" + yzsrjceBysView.getText())))));

                yjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.multiply2(jfxseBysView.getText(), flBysView.getText()))));

                // The date gate, the share formula and the 10007 zero override follow the same
                // steps as in the income watcher.
                if (DateUtils.isDateAfter("2019-07-01", "" + skqzView.getText()) && DateUtils.isDateAfter("" + skqqView.getText(), "2024-12-31")) {
                    if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                        Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, entertainmentRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                        }
                    } else {
                        Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, advertisingRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                        }
                    }
                    String qcwjfeSub = "" + NumberUtils.subtract2(NumberUtils.add2(bqybtfeView.getText(), qcwjfeInput.getText()), qzbqjnqfeBysView.getText());
                    qmwjfeView.setText("" + NumberUtils.subtract2((Object) qcwjfeSub, (Object) ("" + qzbqjnsqfeBysView.getText())));
                } else {
                    qmwjfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.add2(yjfeBysView.getText(), qcwjfeInput.getText()), bqyjfeBysView.getText()))));
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                        Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                        Date rq3 = DateUtils.parseDate("2020-01-01");
                        Date rq4 = DateUtils.parseDate("2020-12-31");
                        if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) yjfeBysView.getText(), (Object) qzbqyjfeBysView.getText()))));
                        }
                    } else {
                        bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2((Object) yjfeBysView.getText(), (Object) qzbqyjfeBysView.getText()))));
                    }
                }

                mzsrjceBnljView.setText(formatLine(5));
                mzsrbnljView.setText(formatLine(1));
                yzsrjceBnljView.setText(formatLine(4));
                jcxmqmyeBnljView.setText(formatLine(6));
                jfxseBnljView.setText(formatLine(7));
                yjfeBnljView.setText(formatLine(9));
                qmwjfeDjwfBnljView.setText(formatLine(15));
                placeholderCell17.setText(formatLine(17));
            }
        });
        qcwjfeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the rows that depend on the opening unpaid amount are refreshed: qmwjfe,
                // qzqjfe and year-to-date cells 10, 15 and 16, of which 10 and 16 always show
                // "--".
                String qcwjfeString = safeNumber("" + editable);
                if (DateUtils.isDateAfter("2019-07-01", "" + skqzView.getText()) && DateUtils.isDateAfter("" + skqqView.getText(), "2024-12-31")) {
                    // This branch reuses the bqybtfe already shown instead of recomputing it,
                    // because qcwjfe does not enter the payable formula.
                    String qcwjfeSub = "" + NumberUtils.subtract2(NumberUtils.add2(bqybtfeView.getText(), qcwjfeInput.getText()), qzbqjnqfeBysView.getText());
                    qmwjfeView.setText("" + NumberUtils.subtract2((Object) qcwjfeSub, (Object) ("" + qzbqjnsqfeBysView.getText())));

                } else {
                    qmwjfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.add2(yjfeBysView.getText(), safeNumber("" + qcwjfeString)), bqyjfeBysView.getText()))));

                }
                // qzqjfe = qcwjfe − qzbqjnsqfe − qzbqjnqfe, for example 100 − 30 − 20 = 50.00.
                qzqjfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.subtract2((Object) safeNumber("" + qcwjfeString), (Object) qzbqjnsqfeBysView.getText()), qzbqjnqfeBysView.getText()))));

                placeholderCell10.setText(formatLine(10));
                qmwjfeDjwfBnljView.setText(formatLine(15));
                placeholderCell16.setText(formatLine(16));
            }
        });

    }

    /**
     * Posts parallel name and value lists that are matched by position, so a new parameter must go
     * into both lists at the same index. The registration number comes from the current user when
     * isZrr is set, otherwise from the filer record. The reply returns to callBack as nsqx.
     */
    private void queryNsqx() {
        List<String> csmcList = new ArrayList<String>();
        csmcList.add("djxh");
        csmcList.add("zsxmDm");
        csmcList.add("zgswskfjDm");
        csmcList.add("skssqq");
        csmcList.add("skssqz");


        List<String> csList = new ArrayList<String>();
        if (GlobalVar.getInstance().isZrr()) {
            csList.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            csList.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        csList.add("30217");
        csList.add(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        csList.add(skqqView.getText() + "");
        csList.add(skqzView.getText() + "");

        InternewPostGet.postXmlData(getActivity(), csmcList, csList, "D6666", "SWZJ.HXZG.RD.CXSFZRDXX", "nsqx", this, this);
    }

    /**
     * Requests the initial declaration data for the period and item shown. The first value is
     * bygzMap serialised with XmlUtils.toXml; the second is the item code chosen from the label
     * text. With no launch codes, an unmatched label sends an empty code, and defaultZspmDm
     * records what was sent. The reply returns to callBack as csh.
     */
    private void queryInitSbData() {
        Map<String, Object> bygzMap = new HashMap<String, Object>();
        bygzMap.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        bygzMap.put("skssqq", skqqView.getText() + "");
        bygzMap.put("skssqz", skqzView.getText() + "");
        bygzMap.put("sbsxDm1", "11");
        bygzMap.put("yzpzzlDm", "");
        bygzMap.put("pzxh", "");
        bygzMap.put("sbuuid", "");
        bygzMap.put("xzqhszDm", "");

        List<String> csmcList = new ArrayList<String>();
        csmcList.add("sbNsrxxJhVO");
        csmcList.add("zspmDm");


        List<String> csList = new ArrayList<String>();
        csList.add(XmlUtils.toXml(bygzMap));
        if (zspmCodes.size() > 0) {
            if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                csList.add("302170100");
            } else if (("" + zspmView.getText()).equals("广告业文化事业建设费")) {
                csList.add("302170200");
            }
        } else {
            if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                csList.add("302170100");
                defaultZspmDm = "302170100";
            } else if (("" + zspmView.getText()).equals("广告业文化事业建设费")) {
                csList.add("302170200");
                defaultZspmDm = "302170200";
            } else {
                csList.add("");
                defaultZspmDm = "";
            }
        }


        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(), getActivity(),
                csmcList, csList, "D6666", "SWZJ.HXZG.SB.WHSYJSFSBZRJCSJ", "csh", this, this);
    }

    /**
     * Dispatches service replies by the interface id given when posting: nsqx from queryNsqx, csh
     * from queryInitSbData; any other id is ignored.
     */
    @Override
    public void callBack(Map<String, Object> map, String interId) {
        switch (interId) {
            case "nsqx":
                try {
                    // When the registration grid is absent or empty, Next is disabled and an error
                    // is shown whose button closes the activity. The return skips queryInitSbData.
                    List<Map<String, Object>> sfzrdxxList = JSONUtils.getListValue((Map<String, Object>) map.get("sfzrdxxGrid"), "sfzrdxxGridlb");
                    if (map.get("sfzrdxxGrid") == null || sfzrdxxList.size() == 0) {
                        nextButton.setEnabled(false);
                        AnimDialogHelper.alertErrorMessage(mActivity, "该缴纳义务人未进行文化事业建设费缴费信息登记", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog anim) {
                                anim.dismiss();
                                mActivity.finish();
                            }
                        });
                        return;
                    } else {
                        nextButton.setEnabled(true);
                        // With one record, its code decides the single option and the label; any
                        // code other than the entertainment one is labelled as advertising. With
                        // several records, only the two known codes become options, and the label
                        // defaults to entertainment.
                        if (sfzrdxxList.size() == 1) {
                            if (("" + sfzrdxxList.get(0).get("zspmDm")).equals("302170100")) {
                                zspmOptions = new ArrayList<Map<String, Object>>();
                                Map<String, Object> zspmDmMap = new HashMap<String, Object>();
                                zspmDmMap.put("code", sfzrdxxList.get(0).get("zspmDm"));
                                zspmDmMap.put("text", "娱乐业文化事业建设费");
                                zspmOptions.add(zspmDmMap);
                                zspmView.setText("娱乐业文化事业建设费 ");
                            } else {
                                zspmOptions = new ArrayList<Map<String, Object>>();
                                Map<String, Object> zspmDmMap = new HashMap<String, Object>();
                                zspmDmMap.put("code", sfzrdxxList.get(0).get("zspmDm"));
                                zspmDmMap.put("text", "广告业文化事业建设费");
                                zspmOptions.add(zspmDmMap);
                                zspmView.setText("广告业文化事业建设费");
                            }
                        }
                        if (sfzrdxxList.size() > 1) {
                            zspmOptions = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < sfzrdxxList.size(); i++) {
                                Map<String, Object> zspmDmMap = new HashMap<String, Object>();
                                if (("" + sfzrdxxList.get(i).get("zspmDm")).equals("302170100")) {
                                    zspmDmMap.put("code", sfzrdxxList.get(i).get("zspmDm"));
                                    zspmDmMap.put("text", "娱乐业文化事业建设费");
                                    zspmOptions.add(zspmDmMap);
                                } else if (("" + sfzrdxxList.get(i).get("zspmDm")).equals("302170200")) {
                                    zspmDmMap.put("code", sfzrdxxList.get(i).get("zspmDm"));
                                    zspmDmMap.put("text", "广告业文化事业建设费");
                                    zspmOptions.add(zspmDmMap);
                                }

                            }
                            zspmView.setText("娱乐业文化事业建设费");

                        }
                        // The first record's nsqxDm picks skssqxIndex: 06 gives 0, 08 gives 1, 10
                        // gives 2, and anything else gives 3. The index sets the period length
                        // here and in applyServerTime, and the threshold multiplier in the csh
                        // handler.
                        if (sfzrdxxList.size() > 0) {
                            if (("" + sfzrdxxList.get(0).get("nsqxDm")).equals("06")) {
                                skssqxIndex = 0;
                                String[] odrs = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), skssqxIndex);
                                skqqView.setText(odrs[0]);
                                skqzView.setText(odrs[1]);
                            } else if (("" + sfzrdxxList.get(0).get("nsqxDm")).equals("08")) {
                                skssqxIndex = 1;
                                String[] odrs = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), skssqxIndex);
                                skqqView.setText(odrs[0]);
                                skqzView.setText(odrs[1]);
                            } else if (("" + sfzrdxxList.get(0).get("nsqxDm")).equals("10")) {
                                skssqxIndex = 2;
                                String[] odrs = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), skssqxIndex);
                                skqqView.setText(odrs[0]);
                                skqzView.setText(odrs[1]);
                            } else {
                                skssqxIndex = 3;
                                String[] odrs = DateUtils.getPreviousPeriodRange(DateUtils.addDate(DateUtils.getToday(), 2, 0), skssqxIndex);
                                skqqView.setText(odrs[0]);
                                skqzView.setText(odrs[1]);
                            }

                        }
                        // The csh query is sent only after the period and item are set, because it
                        // carries both.
                        queryInitSbData();
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply still runs the csh query with whatever
                    // period and label are shown, and closes the progress dialog.
                    queryInitSbData();
                    AnimDialogHelper.dismiss();
                }
                break;
            case "csh":
                // jkTongguo and both prepayment sums are reset on every reply, so changing the
                // item or period does not add to the sums from an earlier reply. Closing the
                // dialog here also ends the progress shown by fetchServerTime.
                jkTongguo = true;
                entertainmentYjye = 0.0;
                advertisingYjye = 0.0;
                AnimDialogHelper.dismiss();
                dfsrzb = "" + map.get("dfsrzb");
                zysrzb = "" + map.get("zysrzb");
                // A reply whose zsSfysb is neither Y nor T takes this branch, which fills the
                // whole form and leaves the switch through its own break. The code after it
                // therefore runs only for Y or T.
                if (!("" + map.get("zsSfysb")).equals("Y") && !("" + map.get("zsSfysb")).equals("T")) {
                    // When the flag read here equals Y, an error is shown and the handler returns
                    // before filling any field.
                    if (("" + map.get("(isQzjk ")).equals("Y")) {
                        AnimDialogHelper.alertErrorMessage(getActivity(), "没有主税(增值税)已申报，不能申报文化事业建设费！", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog anim) {
                                AnimDialogHelper.dismiss();
                            }
                        });
                        return;
                    }
                    jkTongguo = true;
                    AnimDialogHelper.alertErrorMessage(getActivity(), "主税(增值税)未申报，申报将不监控起征点（或免征）！", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog anim) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                    // Both income inputs stay editable. yzsrbysInput is set here and again after
                    // the fixed cells are reset; each setText fires the income watcher, and the
                    // second one recomputes the chain from the freshly reset cells.
                    yzsrbysInput.setFocusable(true);
                    mzsrbysInput.setFocusable(true);
                    if (yzsrBqArg != null) {
                        yzsrbysInput.setText(yzsrBqArg);
                    } else {
                        yzsrbysInput.setText("0.00");
                    }
                    mzsrbysInput.setText("0.00");
                    jcxmqcjeInput.setText("0.00");
                    Map<String, Object> Grid = (Map<String, Object>) map.get("yjxxGrid");
                    List<Map<String, Object>> gridLb = JSONUtils.getListValue(Grid, "yjxxGridlb");
                    if (gridLb.size() > 0) {
                        // Prepayment amounts yjye1 are summed per item code, and rows with other
                        // codes are skipped. Example: entertainment rows of 10 and 5 give an
                        // entertainmentYjye of 15.
                        for (Map<String, Object> gridLbMap : gridLb) {
                            if (gridLbMap.get("zspmDm").equals("302170100")) {
                                entertainmentYjye = NumberUtils.add2(entertainmentYjye, gridLbMap.get("yjye1"));
                            } else if (gridLbMap.get("zspmDm").equals("302170200")) {
                                advertisingYjye = NumberUtils.add2(advertisingYjye, gridLbMap.get("yjye1"));
                            }
                        }
                    }
                    bqcsxxMap = (Map<String, Object>) map.get("sbWhsyjsfqcsxxVO");
                    // qzbqyjfe shows the sum for the item on the label, or 0.00 when the label
                    // matches neither item.
                    if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                        qzbqyjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + entertainmentYjye)));
                    } else if (("" + zspmView.getText()).equals("广告业文化事业建设费")) {
                        qzbqyjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + advertisingYjye)));
                    } else {
                        qzbqyjfeBysView.setText("0.00");
                    }
                    // The prior-period map supplies the opening unpaid amount from its qmwjfebys,
                    // and, through formatLine, every year-to-date base. When the map is absent,
                    // qcwjfeInput keeps its previous text.
                    if (bqcsxxMap != null) {
                        qcwjfeInput.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + bqcsxxMap.get("qmwjfebys"))));
                    }

                    bqjcybjfeInput.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + map.get("bqjcybjfe"))));

                    jcxmbqfseBysView.setText(safeNumber("0.00"));
                    yzsrjceBysView.setText(safeNumber("0.00"));
                    mzsrjceBysView.setText(safeNumber("0.00"));
                    // The rate cell is fixed at 0.03 here; every yjfe computation multiplies jfxse
                    // by this cell's text.
                    flBysView.setText(safeNumber("0.03"));

                    qzbqjnsqfeBysView.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + map.get("bqjnsqynse"))));
                    qzbqjnqfeBysView.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + map.get("bqjnqjse"))));

                    jcxmqmyeBysView.setText("0.00");
                    jfxseBysView.setText("0.00");
                    yjfeBysView.setText("0.00");
                    // bqyjfe totals qzbqyjfe, qzbqjnsqfe and qzbqjnqfe, for example 10 + 30 + 20 =
                    // 60. qzqjfe then takes qcwjfe minus the last two amounts.
                    Double qzjbzfe = NumberUtils.add2(NumberUtils.add2(("" + qzbqyjfeBysView.getText()), ("" + qzbqjnsqfeBysView.getText())), ("" + qzbqjnqfeBysView.getText()));
                    bqyjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + qzjbzfe)));
                    qzqjfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(NumberUtils.subtract2((Object) ("" + qcwjfeInput.getText()), (Object) qzbqjnsqfeBysView.getText()), qzbqjnqfeBysView.getText()))));
                    if (yzsrBqArg != null) {
                        yzsrbysInput.setText(yzsrBqArg);
                    } else {
                        yzsrbysInput.setText("0.00");
                    }
                    // Recomputes bqybtfe and qmwjfe from the yjfe that the watcher fired by the
                    // setText above has just written.
                    if (DateUtils.isDateAfter("2019-07-01", "" + skqzView.getText()) && DateUtils.isDateAfter("" + skqqView.getText(), "2024-12-31")) {
                        if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                            Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, entertainmentRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                            if (AppSettings.getTargetCode().startsWith("10007")) {
                                Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                                Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                                Date rq3 = DateUtils.parseDate("2020-01-01");
                                Date rq4 = DateUtils.parseDate("2020-12-31");
                                if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                    bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                                } else {
                                    bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                                }
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, advertisingRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                            if (AppSettings.getTargetCode().startsWith("10007")) {
                                Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                                Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                                Date rq3 = DateUtils.parseDate("2020-01-01");
                                Date rq4 = DateUtils.parseDate("2020-12-31");
                                if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                    bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                                } else {
                                    bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                                }
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        }
                        String qcwjfeSub = "" + NumberUtils.subtract2(NumberUtils.add2(bqybtfeView.getText(), qcwjfeInput.getText()), qzbqjnqfeBysView.getText());
                        qmwjfeView.setText("" + NumberUtils.subtract2((Object) qcwjfeSub, (Object) ("" + qzbqjnsqfeBysView.getText())));
                    } else {
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(yjfeBysView.getText(), qzbqyjfeBysView.getText()))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(yjfeBysView.getText(), qzbqyjfeBysView.getText()))));
                        }
                        qmwjfeView.setText("" + NumberUtils.subtract2(NumberUtils.add2(yjfeBysView.getText(), qcwjfeInput.getText() + ""), bqyjfeBysView.getText()));
                    }

                    // All nineteen year-to-date cells are filled, including the server-driven ones
                    // (11 to 14 and 18) that no watcher updates.
                    yzsrbnljView.setText(formatLine(0));
                    mzsrbnljView.setText(formatLine(1));
                    placeholderCell2.setText(formatLine(2));
                    jcxmbqfseBnljView.setText(formatLine(3));
                    yzsrjceBnljView.setText(formatLine(4));
                    mzsrjceBnljView.setText(formatLine(5));
                    jcxmqmyeBnljView.setText(formatLine(6));
                    jfxseBnljView.setText(formatLine(7));
                    placeholderCell8.setText(formatLine(8));
                    yjfeBnljView.setText(formatLine(9));
                    placeholderCell10.setText(formatLine(10));
                    bqyjfeBnljView.setText(formatLine(11));
                    bqyjfeBnlj1View.setText(formatLine(12));
                    bqjnsqfeBnljView.setText(formatLine(13));
                    bqjnqfeBnljView.setText(formatLine(14));
                    qmwjfeDjwfBnljView.setText(formatLine(15));
                    placeholderCell16.setText(formatLine(16));
                    placeholderCell17.setText(formatLine(17));
                    bqjcybjfeBnljView.setText(formatLine(18));
                    break;
                }

                // Y or T branch: exempt income is locked first, and the sub-cases below may make
                // it editable again.
                mzsrbysInput.setFocusable(false);
                Map<String, Object> Grid = (Map<String, Object>) map.get("yjxxGrid");
                List<Map<String, Object>> gridLb = JSONUtils.getListValue(Grid, "yjxxGridlb");
                if (gridLb.size() > 0) {
                    for (Map<String, Object> gridLbMap : gridLb) {
                        if (gridLbMap.get("zspmDm").equals("302170100")) {
                            entertainmentYjye = NumberUtils.add2(entertainmentYjye, gridLbMap.get("yjye1"));
                        } else if (gridLbMap.get("zspmDm").equals("302170200")) {
                            advertisingYjye = NumberUtils.add2(advertisingYjye, gridLbMap.get("yjye1"));
                        }
                    }
                }
                bqcsxxMap = (Map<String, Object>) map.get("sbWhsyjsfqcsxxVO");
                if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                    qzbqyjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + entertainmentYjye)));
                } else if (("" + zspmView.getText()).equals("广告业文化事业建设费")) {
                    qzbqyjfeBysView.setText(NumberUtils.formatTwoDecimals((Object) ("" + advertisingYjye)));
                } else {
                    qzbqyjfeBysView.setText("0.00");
                }
                // When the flag read here is not Y, the income fields depend on comparing
                // zzsYnsjye with a threshold; otherwise only the period window decides.
                if (!("" + map.get("ybzzsnsr ")).equals("Y")) {
                    if (("" + map.get("zsSfysb")).equals("Y")) {

                        // The threshold comes from getZZSQZD: index 0 uses it as is, index 1
                        // triples it (a parameter of 100000 gives 300000), and indexes 2 and 3
                        // leave 0.00. With 0.00 the check passes only when zzsYnsjye is zero,
                        // negative or missing, since safeNumber turns a missing value into 0.00.
                        Double zzsYnsZcjye = 0.00;
                        if (skssqxIndex == 0) {
                            zzsYnsZcjye = Double.parseDouble("" + GlobalVar.getInstance().getXtcs().getZZSQZD());
                        } else if (skssqxIndex == 1) {
                            zzsYnsZcjye = NumberUtils.multiply2(Double.parseDouble("" + GlobalVar.getInstance().getXtcs().getZZSQZD()), 3);
                        }

                        // At or under the threshold, exempt income is prefilled as (yzsrbys +
                        // mzsrbys) × 1.03 from the reply; for example (1000 + 0) × 1.03 = 1030.00.
                        // Chargeable income comes from the launch argument, with recalculate run
                        // for it, or is 0.00.
                        if (zzsYnsZcjye >= Double.parseDouble(safeNumber("" + map.get("zzsYnsjye")))) {
                            Double result = NumberUtils.multiply2(NumberUtils.add2("" + map.get("yzsrbys"), "" + map.get("mzsrbys")), 1.03);

                            if (yzsrBqArg != null) {
                                yzsrbysInput.setText(yzsrBqArg);
                                recalculate(yzsrBqArg);
                            } else {
                                yzsrbysInput.setText("0.00");
                            }

                            mzsrbysInput.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + result)));

                            // Here chargeable income is locked and exempt income is made editable,
                            // including in touch mode.
                            yzsrbysInput.setFocusable(false);
                            mzsrbysInput.setFocusable(true);
                            mzsrbysInput.setFocusableInTouchMode(true);
                        } else {
                            // Above the threshold the period start decides. Inside the fixed
                            // window the reply's yzsrbys goes to exempt income and both fields
                            // stay editable; outside it, yzsrbys goes to chargeable income and
                            // exempt income is locked.
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {

                                yzsrbysInput.setText("0.00");
                                mzsrbysInput.setText(NumberUtils.formatTwoDecimals((Object) ("" + map.get("yzsrbys"))));
                                yzsrbysInput.setFocusable(true);
                                mzsrbysInput.setFocusable(true);
                            } else {
                                yzsrbysInput.setText(NumberUtils.formatTwoDecimals((Object) ("" + map.get("yzsrbys"))));
                                mzsrbysInput.setText("0.00");
                                yzsrbysInput.setFocusable(true);
                                mzsrbysInput.setFocusable(false);
                            }
                        }


                    } else {
                        // The same threshold test for zsSfysb T, except that chargeable income
                        // stays editable when the target code starts with 10007.
                        Double zzsYnsZcjye = 0.00;
                        if (skssqxIndex == 0) {
                            zzsYnsZcjye = Double.parseDouble("" + GlobalVar.getInstance().getXtcs().getZZSQZD());
                        } else if (skssqxIndex == 1) {
                            zzsYnsZcjye = NumberUtils.multiply2(Double.parseDouble("" + GlobalVar.getInstance().getXtcs().getZZSQZD()), 3);
                        }
                        if (zzsYnsZcjye >= Double.parseDouble(safeNumber("" + map.get("zzsYnsjye")))) {
                            Double result = NumberUtils.multiply2(NumberUtils.add2("" + map.get("yzsrbys"), "" + map.get("mzsrbys")), 1.03);
                            if (yzsrBqArg != null) {
                                yzsrbysInput.setText(yzsrBqArg);
                                recalculate(yzsrBqArg);
                            } else {
                                yzsrbysInput.setText("0.00");
                            }

                            mzsrbysInput.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + result)));

                            if (AppSettings.getTargetCode().startsWith("10007")) {
                                yzsrbysInput.setFocusable(true);
                            } else {
                                yzsrbysInput.setFocusable(false);
                            }
                            mzsrbysInput.setFocusable(true);
                        } else {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");

                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {

                                yzsrbysInput.setText("0.00");
                                mzsrbysInput.setText(NumberUtils.formatTwoDecimals((Object) ("" + map.get("yzsrbys"))));
                                yzsrbysInput.setFocusable(true);
                                mzsrbysInput.setFocusable(true);
                            } else {
                                yzsrbysInput.setText(NumberUtils.formatTwoDecimals((Object) ("" + map.get("yzsrbys"))));
                                mzsrbysInput.setText("0.00");
                                yzsrbysInput.setFocusable(true);
                                mzsrbysInput.setFocusable(false);
                            }
                        }


                    }
                } else {
                    // When the flag is Y there is no threshold test; only the period-start window
                    // chooses which income field receives the reply's yzsrbys.
                    Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                    Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                    Date rq3 = DateUtils.parseDate("2020-01-01");
                    Date rq4 = DateUtils.parseDate("2020-12-31");
                    if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {

                        yzsrbysInput.setText("0.00");
                        mzsrbysInput.setText(NumberUtils.formatTwoDecimals((Object) ("" + map.get("yzsrbys"))));
                        yzsrbysInput.setFocusable(true);
                        mzsrbysInput.setFocusable(true);
                    } else {
                        yzsrbysInput.setText(NumberUtils.formatTwoDecimals((Object) ("" + map.get("yzsrbys"))));
                        mzsrbysInput.setText("0.00");
                        yzsrbysInput.setFocusable(true);
                        mzsrbysInput.setFocusable(false);
                    }
                }
                // From here the fill follows the other branch: the opening balance, the prior
                // unpaid amount, the two amounts from the reply and the 0.03 rate, then bqyjfe and
                // qzqjfe.
                jcxmqcjeInput.setText(safeNumber("0.00"));
                if (bqcsxxMap != null) {
                    qcwjfeInput.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + bqcsxxMap.get("qmwjfebys"))));
                }

                bqjcybjfeInput.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + map.get("bqjcybjfe"))));


                jcxmbqfseBysView.setText(safeNumber("0.00"));
                yzsrjceBysView.setText(safeNumber("0.00"));
                mzsrjceBysView.setText(safeNumber("0.00"));
                flBysView.setText(safeNumber("0.03"));

                qzbqjnsqfeBysView.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + map.get("bqjnsqynse"))));
                qzbqjnqfeBysView.setText(NumberUtils.formatTwoDecimals((Object) safeNumber("" + map.get("bqjnqjse"))));

                jcxmqmyeBysView.setText("0.00");
                jfxseBysView.setText("0.00");
                yjfeBysView.setText("0.00");
                Double qzjbzfe = NumberUtils.add2(NumberUtils.add2(("" + qzbqyjfeBysView.getText()), ("" + qzbqjnsqfeBysView.getText())), ("" + qzbqjnqfeBysView.getText()));
                bqyjfeBysView.setText("" + qzjbzfe);
                qzqjfeView.setText("" + NumberUtils.subtract2(NumberUtils.subtract2((Object) ("" + qcwjfeInput.getText()), (Object) qzbqjnsqfeBysView.getText()), qzbqjnqfeBysView.getText()));
                // The date gate and the 10007 zero override decide bqybtfe in the same way as in
                // the watchers, and qmwjfe follows from it.
                if (DateUtils.isDateAfter("2019-07-01", "" + skqzView.getText()) && DateUtils.isDateAfter("" + skqqView.getText(), "2024-12-31")) {
                    if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
                        Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, entertainmentRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                        }
                    } else {
                        Double result = NumberUtils.add2(NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, advertisingRate)), dfsrzb), NumberUtils.multiply2(NumberUtils.multiply2("" + yjfeBysView.getText(), NumberUtils.subtract2(1, 0.5)), zysrzb));
                        if (AppSettings.getTargetCode().startsWith("10007")) {
                            Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                            Date rq3 = DateUtils.parseDate("2020-01-01");
                            Date rq4 = DateUtils.parseDate("2020-12-31");
                            if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                            } else {
                                bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                            }
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(result, qzbqyjfeBysView.getText())))));
                        }
                    }
                    String qcwjfeSub = "" + NumberUtils.subtract2(NumberUtils.add2(bqybtfeView.getText(), qcwjfeInput.getText()), qzbqjnqfeBysView.getText());
                    qmwjfeView.setText("" + NumberUtils.subtract2((Object) qcwjfeSub, (Object) ("" + qzbqjnsqfeBysView.getText())));
                } else {
                    if (AppSettings.getTargetCode().startsWith("10007")) {
                        Date rq1 = DateUtils.parseDate(skqqView.getText().toString());
                        Date rq2 = DateUtils.parseDate(skqqView.getText().toString());
                        Date rq3 = DateUtils.parseDate("2020-01-01");
                        Date rq4 = DateUtils.parseDate("2020-12-31");
                        if (rq1.getTime() >= rq3.getTime() && rq2.getTime() <= rq4.getTime()) {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) NumberUtils.formatTwoDecimals((Object) "0.00")));
                        } else {
                            bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(yjfeBysView.getText(), qzbqyjfeBysView.getText()))));
                        }
                    } else {
                        bqybtfeView.setText(NumberUtils.formatTwoDecimals((Object) ("" + NumberUtils.subtract2(yjfeBysView.getText(), qzbqyjfeBysView.getText()))));
                    }
                    qmwjfeView.setText("" + NumberUtils.subtract2(NumberUtils.add2(yjfeBysView.getText(), qcwjfeInput.getText() + ""), bqyjfeBysView.getText()));
                }

                // As in the other branch, all nineteen year-to-date cells are refreshed from the
                // current cells and bqcsxxMap.
                yzsrbnljView.setText(formatLine(0));
                mzsrbnljView.setText(formatLine(1));
                placeholderCell2.setText(formatLine(2));
                jcxmbqfseBnljView.setText(formatLine(3));
                yzsrjceBnljView.setText(formatLine(4));
                mzsrjceBnljView.setText(formatLine(5));
                jcxmqmyeBnljView.setText(formatLine(6));
                jfxseBnljView.setText(formatLine(7));
                placeholderCell8.setText(formatLine(8));
                yjfeBnljView.setText(formatLine(9));
                placeholderCell10.setText(formatLine(10));
                bqyjfeBnljView.setText(formatLine(11));
                bqyjfeBnlj1View.setText(formatLine(12));
                bqjnsqfeBnljView.setText(formatLine(13));
                bqjnqfeBnljView.setText(formatLine(14));
                qmwjfeDjwfBnljView.setText(formatLine(15));
                placeholderCell16.setText(formatLine(16));
                placeholderCell17.setText(formatLine(17));
                bqjcybjfeBnljView.setText(formatLine(18));
                break;
            default:
                break;
        }
    }

    /**
     * Any failed request shows the service message. Dismissing it also disables Next, which only
     * the nsqx success path or a tap on the period cell enables again.
     */
    @Override
    public void callBackError(String code, String message) {

        AnimDialogHelper.alertErrorMessage(getActivity(), message, new AnimAlertDialog.OnAnimDialogClickListener() {
            @Override
            public void onClick(AnimAlertDialog anim) {
                AnimDialogHelper.dismiss();
                nextButton.setEnabled(false);
            }
        });
    }

    /**
     * Returns the year-to-date text for a row index: the prior-period total from bqcsxxMap plus
     * the current cell, or the current cell alone when bqcsxxMap is null. Example for index 0: a
     * prior yzsrbnlj of 1000 and an input of 500 give 1500.00. Prior values that do not parse
     * count as 0 through safeNumber.
     */
    private String formatLine(int index) {
        String result = "0.00";

        switch (index) {
            case 0:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("yzsrbnlj")), safeNumber("" + yzsrbysInput.getText()))));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(safeNumber("" + yzsrbysInput.getText())));
                }
                return result;

            case 1:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("mzsrbnlj")), safeNumber("" + mzsrbysInput.getText()))));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(safeNumber("" + mzsrbysInput.getText())));
                }
                return result;

            // Case 3 returns the toPlainString2 text without the two-decimal formatting the other
            // rows get.
            case 3:
                if (bqcsxxMap != null) {
                    result = NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("jcxmbqfseBnlj")), "" + jcxmbqfseBysView.getText()));
                } else {
                    result = NumberUtils.toPlainString2("" + jcxmbqfseBysView.getText());
                }
                return result;
            case 4:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("yzsrjceBnlj")), "" + yzsrjceBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + yzsrjceBysView.getText()));
                }
                return result;
            case 5:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("mzsrjcebnlj")), "" + mzsrjceBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + mzsrjceBysView.getText()));
                }
                return result;
            case 6:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("jcxmqmyeBnlj")), "" + jcxmqmyeBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + jcxmqmyeBysView.getText()));
                }
                return result;
            case 7:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("jfxsebnlj")), "" + jfxseBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + jfxseBysView.getText()));
                }
                return result;
            case 9:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("yjfebnlj")), "" + yjfeBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + yjfeBysView.getText()));
                }
                return result;
            case 11:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("bqyjfebnlj")), "" + bqyjfeBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + bqyjfeBysView.getText()));
                }
                return result;
            case 12:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("bqyjfebnlj1")), "" + qzbqyjfeBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + qzbqyjfeBysView.getText()));
                }
                return result;
            case 13:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("bqjnsqfebnlj")), "" + qzbqjnsqfeBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + qzbqjnsqfeBysView.getText()));
                }
                return result;
            case 14:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("bqjnqfebnlj")), "" + qzbqjnqfeBysView.getText())));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + qzbqjnqfeBysView.getText()));
                }
                return result;
            // The closing unpaid amount is not added to any prior-period value; it mirrors the
            // current qmwjfe.
            case 15:
                result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + qmwjfeView.getText()));
                return result;
            case 18:
                if (bqcsxxMap != null) {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + NumberUtils.add2(safeNumber("" + bqcsxxMap.get("bqjcybjfe")), safeNumber("" + bqjcybjfeInput.getText()))));
                } else {
                    result = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2(safeNumber("" + bqjcybjfeInput.getText())));
                }
                return result;
            // Rows with no year-to-date value show "--". Any index outside 0 to 18 falls through
            // and returns 0.00.
            case 2:
            case 8:
            case 10:
            case 16:
            case 17:
                result = "--";
        }
        return result;
    }

    // 非数字按 0.00 处理
    private String safeNumber(String s) {
        // Returns 0.00 for anything Double.parseDouble rejects, such as empty text, "." or the
        // literal null, and otherwise returns the toPlainString2 form. Callers build the argument
        // with "" + value, so a null map value arrives as "null" and becomes 0.00.
        try {
            Double.parseDouble(s);
        } catch (Exception e) {
            return "0.00";
        }
        return "" + NumberUtils.toPlainString2(s);
    }

    // 取服务器时间后按所属期重新查询
    private void fetchServerTime() {
        // Opens the date picker. The reported time sets the period through applyServerTime, then a
        // progress dialog is shown and the csh query is rerun; the csh handler closes the dialog.
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                applyServerTime(time);
                AnimDialogHelper.alertProgressMessage(mActivity);
                queryInitSbData();
            }
        });
    }

    private void applyServerTime(String time) {
        // Derives the period from the picked time with getQuarterRange and the current
        // skssqxIndex, so the index set by the nsqx reply decides the period length; before that
        // reply the index is 0.
        String[] odrs = DateUtils.getQuarterRange(DateUtils.addDate(time, 2, 0), skssqxIndex);
        skqqView.setText(odrs[0]);
        skqzView.setText(odrs[1]);
    }


    /**
     * 附表合计
     */
    private String sumFbxx() {
        // Adds column "5" of each schedule row, starting from 0.00, so an empty list gives "0.00".
        // Example: rows of 100 and 200.5 give 300.5.
        String m = "0.00";

        for (Map<String, Object> it : fbxxList) {
            m = NumberUtils.add2(m, (it.get("5") + "")) + "";
        }
        return m;
    }

    /**
     * Builds the flat map for the preview. Key mR1 holds the current-period cell of row R and mR2
     * its year-to-date cell, where R is the bqxx/bnlj index plus one: m11 is index 0 and m192 is
     * year-to-date index 18. The header keys carry the filer number and name, the period joined
     * with 至, and today's date; the acceptance fields stay empty.
     */
    private Map<String, Object> buildFkMap() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> FkMap = new HashMap<String, Object>();
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        FkMap.put("jnrsbh", nsrdjxx.getNsrsbh() + "");
        FkMap.put("jnrmc", nsrdjxx.getNsrmc() + "");
        FkMap.put("fkssq", skqqView.getText() + "" + "至" + skqzView.getText() + "");
        FkMap.put("tbrq", DateUtils.getToday());
        FkMap.put("bsr", "");
        FkMap.put("sbrq", DateUtils.getToday());
        FkMap.put("slr", "");
        FkMap.put("slrq", "");
        FkMap.put("slswjg", "");
        FkMap.put("m11", "" + yzsrbysInput.getText() + "");
        FkMap.put("m21", "" + mzsrbysInput.getText() + "");
        FkMap.put("m31", "" + jcxmqcjeInput.getText() + "");
        FkMap.put("m41", "" + jcxmbqfseBysView.getText() + "");
        FkMap.put("m51", "" + yzsrjceBysView.getText() + "");
        FkMap.put("m61", "" + mzsrjceBysView.getText() + "");
        FkMap.put("m71", "" + jcxmqmyeBysView.getText() + "");
        FkMap.put("m81", "" + jfxseBysView.getText() + "");
        FkMap.put("m91", "" + flBysView.getText() + "");//费率
        FkMap.put("m101", "" + yjfeBysView.getText() + "");
        FkMap.put("m111", "" + qcwjfeInput.getText() + "");
        FkMap.put("m121", "" + bqyjfeBysView.getText() + "");
        FkMap.put("m131", "" + qzbqyjfeBysView.getText() + "");
        FkMap.put("m141", "" + qzbqjnsqfeBysView.getText() + "");
        FkMap.put("m151", "" + qzbqjnqfeBysView.getText() + "");
        FkMap.put("m161", "" + qmwjfeView.getText() + "");
        FkMap.put("m171", "" + qzqjfeView.getText() + "");
        FkMap.put("m181", "" + bqybtfeView.getText() + "");
        FkMap.put("m191", "" + bqjcybjfeInput.getText() + "");

        FkMap.put("m12", "" + yzsrbnljView.getText() + "");
        FkMap.put("m22", "" + mzsrbnljView.getText() + "");
        FkMap.put("m32", "" + placeholderCell2.getText() + "");
        FkMap.put("m42", "" + jcxmbqfseBnljView.getText() + "");
        FkMap.put("m52", "" + yzsrjceBnljView.getText() + "");
        FkMap.put("m62", "" + mzsrjceBnljView.getText() + "");
        FkMap.put("m72", "" + jcxmqmyeBnljView.getText() + "");
        FkMap.put("m82", "" + jfxseBnljView.getText() + "");
        FkMap.put("m92", "" + placeholderCell8.getText() + "");//费率
        FkMap.put("m102", "" + yjfeBnljView.getText() + "");
        FkMap.put("m112", "" + placeholderCell10.getText() + "");
        FkMap.put("m122", "" + bqyjfeBnljView.getText() + "");
        FkMap.put("m132", "" + bqyjfeBnlj1View.getText() + "");
        FkMap.put("m142", "" + bqjnsqfeBnljView.getText() + "");
        FkMap.put("m152", "" + bqjnqfeBnljView.getText() + "");
        FkMap.put("m162", "" + qmwjfeDjwfBnljView.getText() + "");
        FkMap.put("m172", "" + placeholderCell16.getText() + "");
        FkMap.put("m182", "" + placeholderCell17.getText() + "");
        FkMap.put("m192", "" + bqjcybjfeBnljView.getText() + "");
        return FkMap;

    }


    /**
     * Assembles the nested submission. The top map holds three empty grids, whsyjsfsbygzbdxxVO,
     * whose whsyjsfsbbygz entry pairs sbbhead with the per-row SbsjxxForm, and sbSBbcTjqtxxVO with
     * the filer's codes. Row values are copied as the displayed text, so the cells must already be
     * recomputed when Next is pressed.
     */
    private Map<String, Object> buildSubmitMap() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> bcxxList = new HashMap<>();
        bcxxList.put("djxh", nsrdjxx.getDjxh());
        bcxxList.put("zxbztzsuuid", "");
        bcxxList.put("qzdbz", "Y");
        bcxxList.put("scenceCs", "");
        bcxxList.put("hyDm", nsrdjxx.getHyDm());
        bcxxList.put("xzqhszDm", "");
        bcxxList.put("jdxzDm", nsrdjxx.getJdxzDm());
        bcxxList.put("zgswskfjDm", nsrdjxx.getZgswskfjDm());
        bcxxList.put("sfyczb", "");
        Map<String, Object> sbWhsyjsfVO = new HashMap<String, Object>();
        Map<String, Object> sbbHead = new HashMap<String, Object>();
        sbbHead.put("nsrsbh", nsrdjxx.getNsrsbh());
        sbbHead.put("nsrmc", nsrdjxx.getNsrmc());
        sbbHead.put("skssqq", skqqView.getText());
        sbbHead.put("skssqz", skqzView.getText());
        sbbHead.put("sbsxDm1", "11");
        sbbHead.put("sbrq1", DateUtils.getToday());

        Map<String, Object> SbsjxxForm = new HashMap<String, Object>();
        SbsjxxForm.put("pzxh", "");
        // The item code comes from the label: the exact entertainment text maps to its code, and
        // anything else, including an unmatched label, maps to the advertising code.
        if (("" + zspmView.getText()).equals("娱乐业文化事业建设费")) {
            SbsjxxForm.put("zspmDm", "302170100");
        } else {
            SbsjxxForm.put("zspmDm", "302170200");
        }
        SbsjxxForm.put("hjzgtbrq", DateUtils.getToday());
        SbsjxxForm.put("yzsrbys", "" + yzsrbysInput.getText() + "");
        SbsjxxForm.put("yzsrbnlj", "" + yzsrbnljView.getText() + "");
        SbsjxxForm.put("mzsrbys", "" + mzsrbysInput.getText() + "");
        SbsjxxForm.put("mzsrbnlj", "" + mzsrbnljView.getText() + "");
        SbsjxxForm.put("jcxmqcjeBys", "" + jcxmqcjeInput.getText() + "");
        // These year-to-date entries have no cell of their own and are sent as fixed 0.00,
        // matching the "--" placeholders on screen.
        SbsjxxForm.put("jcxmqcjeBnlj", "0.00");
        SbsjxxForm.put("jcxmbqfseBys", "" + jcxmbqfseBysView.getText() + "");
        SbsjxxForm.put("jcxmbqfseBnlj", "" + jcxmbqfseBnljView.getText() + "");
        SbsjxxForm.put("yzsrjceBys", "" + yzsrjceBysView.getText() + "");
        SbsjxxForm.put("yzsrjceBnlj", "" + yzsrjceBnljView.getText() + "");
        SbsjxxForm.put("mzsrjceBys", "" + mzsrjceBysView.getText() + "");
        SbsjxxForm.put("mzsrjcebnlj", "" + mzsrjceBnljView.getText() + "");
        SbsjxxForm.put("jcxmqmyeBys", "" + jcxmqmyeBysView.getText() + "");
        SbsjxxForm.put("jcxmqmyeBnlj", "" + jcxmqmyeBnljView.getText() + "");
        SbsjxxForm.put("jfxseBys", "" + jfxseBysView.getText() + "");
        SbsjxxForm.put("jfxsebnlj", "" + jfxseBnljView.getText() + "");
        SbsjxxForm.put("flBys", "" + flBysView.getText() + "");
        SbsjxxForm.put("flBnlj", "0.00");
        SbsjxxForm.put("yjfeBys", "" + yjfeBysView.getText() + "");
        SbsjxxForm.put("yjfebnlj", "" + yjfeBnljView.getText() + "");
        SbsjxxForm.put("qcwjfeDjwfBys", "" + qcwjfeInput.getText() + "");
        SbsjxxForm.put("qcwjfeDjwfBnlj", "0.00");
        SbsjxxForm.put("bqyjfeBys", "" + bqyjfeBysView.getText());
        SbsjxxForm.put("bqyjfebnlj", "" + bqyjfeBnljView.getText() + "");
        SbsjxxForm.put("qzbqyjfeBys", "" + qzbqyjfeBysView.getText());
        SbsjxxForm.put("bqyjfebnlj1", "" + bqyjfeBnlj1View.getText() + "");
        SbsjxxForm.put("qzbqjnsqfeBys", "" + qzbqjnsqfeBysView.getText());
        SbsjxxForm.put("bqjnsqfebnlj", "" + bqjnsqfeBnljView.getText() + "");
        SbsjxxForm.put("qzbqjnqfeBys", "" + qzbqjnqfeBysView.getText());
        SbsjxxForm.put("bqjnqfebnlj", "" + bqjnqfeBnljView.getText() + "");
        SbsjxxForm.put("qmwjfebys", "" + qmwjfeView.getText());
        SbsjxxForm.put("qmwjfedjwfbnlj", "" + qmwjfeDjwfBnljView.getText() + "");
        SbsjxxForm.put("qzqjfe", "" + qzqjfeView.getText() + "");
        SbsjxxForm.put("bqybtfe", "" + bqybtfeView.getText() + "");
        SbsjxxForm.put("bqjcybjfeBys", "0.00");
        SbsjxxForm.put("bqjcybjfe", "" + bqjcybjfeInput.getText() + "");
        SbsjxxForm.put("bqjcybjfeBnlj", "" + bqjcybjfeBnljView.getText() + "");
        SbsjxxForm.put("bsrymc", nsrdjxx.getBsrxm());
        SbsjxxForm.put("cwfzr", nsrdjxx.getCwfzrxm());
        SbsjxxForm.put("fddbrqz", "");
        SbsjxxForm.put("jnywrlxdh", "");
        SbsjxxForm.put("dlrmc", "");
        SbsjxxForm.put("dljbr", "");
        SbsjxxForm.put("dlrlxdh", "");
        SbsjxxForm.put("sfdlsb", "2");
        SbsjxxForm.put("dlrmc", "");

        sbWhsyjsfVO.put("sbbhead", sbbHead);
        sbWhsyjsfVO.put("SbsjxxForm", SbsjxxForm);

        Map<String, Object> whsyjsfsbbygzbdxxVO = new HashMap<String, Object>();
        whsyjsfsbbygzbdxxVO.put("whsyjsfsbbygz", sbWhsyjsfVO);
        whsyjsfsbbygzbdxxVO.put("ysfwxmjcqdGrid", "");

        Map<String, Object> SbSBbcSubmintMap = new HashMap<String, Object>();
        SbSBbcSubmintMap.put("sbxxGrid", "");
        SbSBbcSubmintMap.put("jmxxGrid", "");
        SbSBbcSubmintMap.put("yjxxGrid", "");
        SbSBbcSubmintMap.put("whsyjsfsbygzbdxxVO", whsyjsfsbbygzbdxxVO);
        SbSBbcSubmintMap.put("sbSBbcTjqtxxVO", bcxxList);

        return SbSBbcSubmintMap;
    }

    /**
     * Queries the system-parameter dictionary for one parameter code and keeps its rows in
     * dm_gy_xtcsbm. It takes the two rates from the first row's csz: a comma list gives
     * entertainmentRate from the first element and advertisingRate from the second, and a single
     * value sets both. Example: a csz of 0.40,0.60 gives 0.40 and 0.60.
     */
    private void loadDmData() {

        /**
         * 查询系统参数表
         */
        String json = "{\"value\":[ {\"dname\":\"cs_gy_xtcs\",\"param\":[{\"csbm\":[\"A0000001061051004\"]}]} ]}";
        DMUtils.queryDictRaw(getActivity(), json, new DMUtils.InitData() {
            @Override
            public void onResult(Object o) {
                Map<String, Object> valmap = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) o));
                ArrayList<Map<String, Object>> ar1 = (ArrayList<Map<String, Object>>) valmap.get("value");
                for (Map<String, Object> m : ar1) {
                    String dname = m.get("dname").toString();
                    ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) m.get("data");
                    if (dname.equalsIgnoreCase("cs_gy_xtcs")) {
                        dm_gy_xtcsbm.addAll(data);
                    }
                }
                if (dm_gy_xtcsbm.size() > 0) {
                    Map<String, Object> map = dm_gy_xtcsbm.get(0);
                    String[] arr = map.get("csz").toString().split(",");
                    if (arr.length > 1) {
                        advertisingRate = arr[1].replace(",", "");
                        entertainmentRate = arr[0].replace(",", "");
                    } else if (arr.length == 1) {
                        advertisingRate = arr[0].replace(",", "");
                        entertainmentRate = arr[0].replace(",", "");
                    }
                }
                // When both period arguments are present, the nsqx lookup is skipped and csh is
                // queried directly, so skssqxIndex stays 0. Otherwise the previous period from
                // today with index 0 is shown, and queryNsqx refines the period and item.
                if (skqqArg != null && !TextUtils.isEmpty(skqqArg) &&
                        skqzArg != null && !TextUtils.isEmpty(skqzArg)) {
                    skqqView.setText(skqqArg);
                    skqzView.setText(skqzArg);
                    queryInitSbData();
                } else {
                    skqqView.setText(DateUtils.getPreviousPeriodRange(DateUtils.getToday(), 0)[0]);
                    skqzView.setText(DateUtils.getPreviousPeriodRange(DateUtils.getToday(), 0)[1]);
                    queryNsqx();
                }


            }
        });
    }

    /**
     * Rejects the form only when chargeable and exempt income are both above zero. safeNumber
     * makes unparsable text count as 0, so for example 100 with an empty exempt field passes.
     */
    private boolean validateInputs() {
        String yzsrbnljString = safeNumber("" + yzsrbysInput.getText());
        String mzsrbnljString = safeNumber("" + mzsrbysInput.getText());
        if (Double.parseDouble(yzsrbnljString) > 0 && Double.parseDouble(mzsrbnljString) > 0) {
            toast("应征收入与免征收入不能同时填写大于零的数据，请修改后保存");
            return false;
        }
        return true;
    }
}
