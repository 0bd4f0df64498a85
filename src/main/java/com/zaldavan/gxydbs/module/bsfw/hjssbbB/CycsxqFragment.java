/*
 * Edits one row of a pollutant tax-detail list. The row arrives as a serializable map in the
 * fragment arguments and is shown in the form. Each edit is written straight back into that same
 * map, which onDestroy stores into HjssbbBFragment.items at the passed position. Picking a
 * category, then an item, then optionally a sub-item, clears everything downstream through
 * setParam, loads a unit rate through getDwdj and applies the row's characteristics through
 * DJWwlb. Text watchers then chain the amounts: quantity and equivalent value give the base, base
 * times rate gives the tax due, and due minus reduction and paid gives the balance. The shared
 * flag1 switch mutes most of that chain while the code itself writes into fields.
 */
package com.zaldavan.gxydbs.module.bsfw.hjssbbB;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 税款详情（增加或修改）
 */
public class CycsxqFragment extends BaseFragment {
    @ViewInject(R.id.tv_yf)
    private TextView tv_yf; //月份
    @ViewInject(R.id.tv_wrwlb)
    private TextView tv_wrwlb;//污染物类别
    @ViewInject(R.id.tv_zspm)
    private TextView tv_zspm;//征收品目
    @ViewInject(R.id.tv_zszm)
    private TextView tv_zszm;//征收子目
    @ViewInject(R.id.et_tzzbsl)
    private EditText et_tzzbsl;//特征指标数量
    @ViewInject(R.id.et_wrdlz)
    private EditText et_wrdlz;//污染当量值
    @ViewInject(R.id.tv_dw)
    private TextView tv_dw;//单位
    @ViewInject(R.id.tv_tzxs)
    private TextView tv_tzxs;//特征系数
    @ViewInject(R.id.et_jsyj)
    private EditText et_jsyj;//计算依据
    @ViewInject(R.id.tv_dwse)
    private TextView tv_dwse;//单位税额
    @ViewInject(R.id.tv_bqynse)
    private TextView tv_bqynse;//本期应纳税额
    @ViewInject(R.id.tv_jmxz)
    private TextView tv_jmxz;//减免性质
    @ViewInject(R.id.et_bqjmse)
    private EditText et_bqjmse;//本期减免税额
    @ViewInject(R.id.et_bqyjse)
    private EditText et_bqyjse;//本期已缴税额
    @ViewInject(R.id.tv_bqybtse)
    private TextView tv_bqybtse;//本期应补退税额
    /**
     * Read from the position argument; onDestroy writes the edited map back into
     * HjssbbBFragment.items at this index.
     */
    int index;//用来记录当前详情item的索引
    /**
     * Read once from the wrwlbdmb argument and offered as the choice list by the category dialog.
     */
    List<Map<String, Object>> plll;//污染物类别列表
    String ksyf;//税款所属期起
    String jzyf;//税款所属期止
    /**
     * Captured in beforeTextChanged so that a rejected or emptied quantity can be put back.
     */
    String et_tzzbsl_old;//特征指标数量修改前的值
    String pfl = "";//污染当量值
    /**
     * Distinct item choices as code/text maps built from taxItemData. They are kept between taps,
     * so the item query runs only while this list is empty, and they are cleared when the category
     * changes.
     */
    List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
    /**
     * Sub-item choices for the selected item: the rows of taxItemData that carry both a sub-item
     * code and a name.
     */
    List<Map<String, Object>> subItemList = new ArrayList<Map<String, Object>>();
    /**
     * Rows from the item query's tzzlist entry; each row carries item and sub-item codes plus the
     * characteristic fields passed to DJWwlb.
     */
    List<Map<String, Object>> taxItemData = new ArrayList<Map<String, Object>>();
    /**
     * Passed into queryJmxzList and replaced by its data list each time the reduction-type row is
     * tapped.
     */
    private List<Map<String, Object>> jmxzList = new ArrayList<Map<String, Object>>();

    // sfhygc   是否海洋工程  Y  是  N 否  从上一界面传递，用于查询征收品目
    String sfhygc = "N";
    // 记录征收子目界面传递过来的特征值标志
    String tzzbz_1 = "";
    String fdsl = "";//计税单位名称
    String zskc = "";//tzzjsf，决定计税依据的计算方式
    String tzxs = "";//特征系数

    /**
     * The category, reduction-type and paid-amount watchers ignore it; all others check it. Code
     * that writes into a field sets it false around the write so the write does not start a second
     * round of recalculation. It must be set back to true afterwards, or those watchers stay
     * silent.
     */
    Boolean flag1 = true;//为false时文本监听不做处理
    /**
     * The row being edited, taken from the xqmap argument and shared by every watcher. Its zjxg
     * entry picks the title and is reset in onDestroy.
     */
    Map<String, Object> mapItem;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cycsxq, null);
        ViewUtils.inject(this, view);
        // initData must follow injection because setView writes into the injected views.
        initData();
        return view;
    }


    private void initData() {
        Bundle rq = getArguments();
        // skssqq and skssqz bound the months that may be picked; xqmap is the row itself, edited
        // in place.
        sfhygc = rq.getString("sfhygc");
        ksyf = rq.getString("skssqq");
        jzyf = rq.getString("skssqz");
        mapItem = (Map<String, Object>) rq.getSerializable("xqmap");

        // zjxg "0" marks a row that does not yet have both a category and an item (see onDestroy),
        // so the add title is shown; any other value gives the edit title.
        if (mapItem.get("zjxg").equals("0")) {
            setTitle("增加税款详情");
        } else {
            setTitle("修改税款详情");
        }
        index = getArguments().getInt("position");
        plll = (List<Map<String, Object>>) rq.getSerializable("wrwlbdmb");


        // setView runs before the watchers are attached, so filling the fields from the map does
        // not trigger any recalculation or clearing.
        setView();
        //设置监听
        try {
            setListion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        // Each view's text comes from the map, and the chooser views also get their code as a tag.
        // The watchers later call toString on these tags, so a tag has to be present whenever its
        // text changes.
        tv_yf.setText((String) mapItem.get("yf"));
        tv_wrwlb.setText((String) mapItem.get("wrwlbmc"));
        tv_wrwlb.setTag(mapItem.get("wrwlbdm"));
        tv_zspm.setText((String) mapItem.get("zspmmc"));
        tv_zspm.setTag(mapItem.get("zspmdm"));
        tv_zszm.setText((String) mapItem.get("zszmmc"));
        tv_zszm.setTag(mapItem.get("zszmdm"));
        et_jsyj.setText((String) mapItem.get("jsyj"));
        tv_dwse.setText((String) mapItem.get("dwse"));
        tv_bqynse.setText((String) mapItem.get("bqynse"));
        tv_jmxz.setText((String) mapItem.get("jmxzmc"));
        tv_jmxz.setTag(mapItem.get("jmxzdm"));
        et_bqjmse.setText((String) mapItem.get("bqjmse"));
        et_bqyjse.setText((String) mapItem.get("bqyjse"));
        tv_bqybtse.setText((String) mapItem.get("bqybtse"));
        tv_dw.setText((String) mapItem.get("dw"));
        et_tzzbsl.setText((String) mapItem.get("tzzbsl"));
        tv_tzxs.setText((String) mapItem.get("tzxs"));
        et_wrdlz.setText((String) mapItem.get("wrdlz"));

        tzzbz_1 = (String) mapItem.get("tzzbz_1");
        zskc = (String) mapItem.get("tzzjsf");
        // A tzzbz_1 of "Y" means the base is derived from the indicator quantity, so the base
        // field is locked and the quantity field is opened. Any other non-null value does the
        // reverse, and null leaves both fields as they are.
        if (tzzbz_1 != null) {
            if (tzzbz_1.equals("Y")) {
                et_jsyj.setEnabled(false);
                et_tzzbsl.setEnabled(true);
            } else {
                et_jsyj.setEnabled(true);
                et_tzzbsl.setEnabled(false);
            }
        }
        // The equivalent value is editable only when the stored one formats to 0.00.
        if (NumberUtils.formatTwoDecimals(mapItem.get("wrdlz")).equals("0.00")) {
            et_wrdlz.setEnabled(true);
        } else {
            et_wrdlz.setEnabled(false);
        }

    }

    private void setListion() {
        //污染物类别监听事件
        tv_wrwlb.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {
                // flag1 is turned off first so that clearing the item and sub-item texts below
                // does not fire their own reset and lookup; setParam then clears all amounts once.
                flag1 = false;
                // Emptying options forces a fresh item query for the new category on the next tap.
                options.clear();
                taxItemData.clear();
                tv_zspm.setTag("");
                tv_zspm.setText("");
                tv_zszm.setTag("");
                tv_zszm.setText("");
                mapItem.put("wrwlbmc", tv_wrwlb.getText().toString());
                // Assumes the chooser set the tag before the text; a null tag makes toString throw
                // here.
                mapItem.put("wrwlbdm", tv_wrwlb.getTag().toString());
                mapItem.put("zspmmc", "");
                mapItem.put("zspmdm", "");
                mapItem.put("zszmdm", "");
                mapItem.put("zszmmc", "");
                flag1 = true;
                //清空关联数据
                setParam();
            }
        });
        //征收品目
        tv_zspm.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (flag1) {
                    // The rate lookup runs only when an item code is set; item rates come from
                    // column sl_1 of the item table, keyed by zspm_dm.
                    if (!tv_zspm.getTag().toString().equals("")) {
                        getDwdj(tv_zspm.getTag().toString(), "cs_gy_glb_zspm", "sl_1", "zspm_dm");
                    }
                    // The sub-item is cleared with flag1 off so its watcher does not run; setParam
                    // then resets all amounts and characteristics.
                    flag1 = false;
                    subItemList.clear();
                    tv_zszm.setTag("");
                    tv_zszm.setText("");
                    mapItem.put("zspmmc", tv_zspm.getText().toString());
                    mapItem.put("zspmdm", tv_zspm.getTag().toString());
                    mapItem.put("zszmmc", "");
                    mapItem.put("zszmdm", "");
                    flag1 = true;
                    setParam();
                    subItemList.clear();
                    // 收集当前征收品目下的征收子目
                    for (int i = 0; i < taxItemData.size(); i++) {
                        if (tv_zspm.getTag().toString().equals(taxItemData.get(i).get("zspm_dm"))) {
                            Map<String, Object> map = taxItemData.get(i);
                            // Rows missing either a sub-item code or a name are left out. Matching
                            // rows get code and text keys in place, the same keys that options
                            // uses.
                            if (!nullToEmpty((String) map.get("zszm_dm")).equals("") && !nullToEmpty((String) map.get("zszmmc")).equals("")) {
                                map.put("code", nullToEmpty((String) map.get("zszm_dm")));
                                map.put("text", nullToEmpty((String) map.get("zszmmc")));
                                subItemList.add(map);
                            }
                        }
                    }
                    // 没有可选的征收子目时直接带出特征值
                    if (subItemList.size() == 0) {
                        // Every row of this item is applied in turn, so with several matching rows
                        // the last one's characteristics and sub-item win. The sub-item text is
                        // set with flag1 off so the sub-item watcher does not rerun.
                        for (int i = 0; i < taxItemData.size(); i++) {
                            if (tv_zspm.getTag().toString().equals(taxItemData.get(i).get("zspm_dm"))) {
                                Map<String, Object> map = taxItemData.get(i);
                                DJWwlb(nullToEmpty((String) map.get("tzzbz_1")),
                                        nullToEmpty(String.valueOf(map.get("wrdlz"))),
                                        nullToEmpty((String) map.get("jsjsdwmc")),
                                        nullToEmpty((String) map.get("tzzjsf")),
                                        nullToEmpty(NumberUtils.formatTwoDecimals(map.get("tzcwxs"))));
                                flag1 = false;
                                tv_zszm.setText(nullToEmpty((String) map.get("zszmmc")));
                                tv_zszm.setTag(nullToEmpty((String) map.get("zszm_dm")));
                                flag1 = true;
                            }
                        }
                    }
                }
            }
        });
        //征收子目
        tv_zszm.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (flag1) {
                    // Sub-item rates come from column fdsl of the sub-item table, keyed by
                    // zszm_dm; the reply sets dwse the same way as the item lookup does.
                    if (!tv_zszm.getTag().toString().equals("")) {
                        getDwdj(tv_zszm.getTag().toString(), "cs_gy_glb_zszm", "fdsl", "zszm_dm");
                    }
                    mapItem.put("zszmmc", tv_zszm.getText().toString());
                    mapItem.put("zszmdm", tv_zszm.getTag().toString());
                    // setParam clears the characteristics, and the loop then reloads them from the
                    // row whose sub-item code equals the tag. If no row matches, the fields stay
                    // cleared and disabled.
                    setParam();
                    for (int i = 0; i < taxItemData.size(); i++) {
                        if (tv_zszm.getTag().toString().equals(nullToEmpty((String) taxItemData.get(i).get("zszm_dm")))) {
                            Map<String, Object> map = taxItemData.get(i);
                            DJWwlb(nullToEmpty((String) map.get("tzzbz_1")),
                                    nullToEmpty(String.valueOf(map.get("wrdlz"))),
                                    nullToEmpty((String) map.get("jsjsdwmc")),
                                    nullToEmpty((String) map.get("tzzjsf")),
                                    nullToEmpty(NumberUtils.formatTwoDecimals(map.get("tzcwxs"))));
                        }
                    }
                }
            }
        });
        //减免性质
        tv_jmxz.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs regardless of flag1. A cleared reduction type forces the reduction amount
                // to 0.00 and recomputes the balance; choosing a type leaves the amount for the
                // user to enter.
                mapItem.put("jmxzmc", tv_jmxz.getText().toString());
                mapItem.put("jmxzdm", tv_jmxz.getTag().toString());
                if (s.toString().equals("")) {
                    flag1 = false;
                    et_bqjmse.setText("0.00");
                    mapItem.put("bqjmse", "0.00");
                    recalcCurrentTax();
                    flag1 = true;
                }
            }
        });
        //特征指标数量     根据特征值计算方式计算计税依据
        et_tzzbsl.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Called before every edit, including the restoring setText calls below, so the
                // saved value is always the text just before the latest change.
                super.beforeTextChanged(s, start, count, after);
                et_tzzbsl_old = et_tzzbsl.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (flag1) {
                    String tzzbsl = et_tzzbsl.getText().toString();
                    // An emptied field is put back to its previous value instead of being treated
                    // as zero.
                    if (TextUtils.isEmpty(tzzbsl)) {
                        flag1 = false;
                        et_tzzbsl.setText(et_tzzbsl_old);
                        flag1 = true;
                        return;
                    }
                    // An empty tzzbz_1 means setParam has run and no item or sub-item
                    // characteristics have been applied since.
                    if (tzzbz_1 != "") {
                        if (tzzbz_1.equals("Y")) {
                            // With tzzbz_1 "Y", zskc picks the formula. A zskc value other than
                            // "", 1, 2 or 3 leaves the base and the map untouched.
                            if (zskc.equals("1") || zskc.equals("")) {
                                Double quotient;
                                //tzzbz值为Y，tzzjsf为1或空，计税依据=特征指标数量/污染当量值
                                quotient = NumberUtils.divideTwoDecimals(et_tzzbsl.getText().toString(), et_wrdlz.getText().toString());
                                String jsyj = NumberUtils.formatTwoDecimals(quotient);
                                et_jsyj.setEnabled(false);
                                flag1 = false;
                                et_jsyj.setText(jsyj);
                                flag1 = true;
                                mapItem.put("jsyj", jsyj);
                                mapItem.put("tzzbsl", tzzbsl);
                                calculateTaxAmount(jsyj);
                            } else if (zskc.equals("2")) {
                                //tzzbz的值为Y，tzzjsf为2，计税依据 = 特征指标数量*污染当量值
                                String jsyj = NumberUtils.formatTwoDecimals(NumberUtils.multiply2(et_tzzbsl.getText().toString(), et_wrdlz.getText().toString()));
                                et_jsyj.setEnabled(false);
                                flag1 = false;
                                et_jsyj.setText(jsyj);
                                flag1 = true;
                                mapItem.put("jsyj", jsyj);
                                mapItem.put("tzzbsl", tzzbsl);
                                calculateTaxAmount(jsyj);
                            } else if (zskc.equals("3")) {
                                //tzzbz的值为Y，tzzjsf为3,计税依据= 特征指标数量*特征系数 /  污染当量值
                                if (NumberUtils.formatTwoDecimals((Object) et_wrdlz.getText().toString()).equals("0.00")) {
                                    toast("请先填写大于0的污染当量值");
                                    flag1 = false;
                                    et_tzzbsl.setText(et_tzzbsl_old);
                                    flag1 = true;
                                } else {
                                    // For example, quantity 10, coefficient 2 and equivalent value
                                    // 4 give (10 × 2) / 4 = 5.00.
                                    Double div = NumberUtils.divideTwoDecimals(NumberUtils.multiply2(et_tzzbsl.getText().toString(), tv_tzxs.getText().toString()), et_wrdlz.getText().toString());
                                    et_jsyj.setEnabled(false);
                                    flag1 = false;
                                    et_jsyj.setText(NumberUtils.formatTwoDecimals(div));
                                    flag1 = true;
                                    mapItem.put("jsyj", NumberUtils.formatTwoDecimals(div));
                                    mapItem.put("tzzbsl", tzzbsl);
                                    calculateTaxAmount(NumberUtils.formatTwoDecimals(div));
                                }
                            }
                        } else {
                            // When tzzbz_1 is not "Y" the base is typed by hand, so any quantity
                            // entry is undone.
                            toast("请手工填写计税依据");
                            flag1 = false;
                            et_tzzbsl.setText(et_tzzbsl_old);
                            flag1 = true;
                        }
                    } else {
                        toast("请先选择征收品目，带出特征系数和特征值以后再填写");
                        flag1 = false;
                        et_tzzbsl.setText(et_tzzbsl_old);
                        flag1 = true;
                    }
                }
            }
        });
        //污染当量值     重新计算本期应纳税额和本期应补退税额
        et_wrdlz.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (flag1) {

                    String wrdlz = et_wrdlz.getText().toString();
                    // Empty or zero input is replaced by 1 with flag1 still on, so this watcher
                    // runs again on "1" and recomputes with that value.
                    if (TextUtils.isEmpty(wrdlz) || Double.valueOf(et_wrdlz.getText().toString()) == 0) {
                        toast("请填写大于0的数");
                        et_wrdlz.setText("1");
                        mapItem.put("wrdlz", "1");
                        return;
                    }

                    Double tzzbsl = Double.valueOf(NumberUtils.formatTwoDecimals((Object) et_tzzbsl.getText().toString()));
                    Double tzxs = Double.valueOf(NumberUtils.formatTwoDecimals((Object) tv_tzxs.getText().toString()));
                    Double wrdlzz = Double.valueOf(NumberUtils.formatTwoDecimals((Object) et_wrdlz.getText().toString()));
                    Double dwse = Double.valueOf(NumberUtils.formatTwoDecimals((Object) tv_dwse.getText().toString()));
                    // This always uses quantity × coefficient ÷ equivalent value, whatever zskc
                    // is, and only the due and balance are updated; the base field and its map
                    // entry keep their earlier value. Example: quantity 10, coefficient 2, value 4
                    // and rate 1.50 give a base of 5 and a due of 7.50. With reduction 1 and paid
                    // 2, the balance is 4.50.
                    Double jsyj = (tzzbsl * tzxs) / wrdlzz;
                    Double bqynse = dwse * jsyj;
                    //本期减免税额
                    Double jmxz = Double.valueOf(NumberUtils.formatTwoDecimals((Object) et_bqjmse.getText().toString()));
                    //本期已缴税额
                    Double bqyjse = Double.valueOf(NumberUtils.formatTwoDecimals((Object) et_bqyjse.getText().toString()));
                    Double bqybtse = bqynse - jmxz - bqyjse;

                    tv_bqynse.setText(NumberUtils.formatTwoDecimals(bqynse));
                    tv_bqybtse.setText(NumberUtils.formatTwoDecimals(bqybtse));
                    mapItem.put("wrdlz", wrdlz);
                    mapItem.put("bqynse", NumberUtils.formatTwoDecimals(bqynse));
                    mapItem.put("bqybtse", NumberUtils.formatTwoDecimals(bqybtse));
                }
            }
        });
        //计算依据
        et_jsyj.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (flag1) {
                    String jsyj = et_jsyj.getText().toString();
                    // An emptied base becomes 0.00. That write passes through this watcher again
                    // with flag1 on, so the amounts are recomputed from zero.
                    if (TextUtils.isEmpty(jsyj)) {
                        et_jsyj.setText("0.00");
                        return;
                    }
                    calculateTaxAmount(jsyj);
                }
            }
        });
        //本期减免税额
        et_bqjmse.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String bqjmse = et_bqjmse.getText().toString();
                if (flag1) {
                    // Empty input becomes 0.00, which re-enters this watcher and reaches the
                    // checks below. An amount is kept only once a reduction type is chosen;
                    // otherwise it is reset to 0.00 with flag1 off.
                    if (TextUtils.isEmpty(bqjmse)) {
                        et_bqjmse.setText("0.00");
                    } else if (tv_jmxz.getText().toString().isEmpty()) {
                        toast("请先选择减免性质");
                        flag1 = false;
                        et_bqjmse.setText("0.00");
                        flag1 = true;
                    } else {
                        mapItem.put("bqjmse", et_bqjmse.getText().toString());
                        recalcCurrentTax();
                    }
                }
            }
        });
        //本期已缴税额
        et_bqyjse.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String bqyjse = et_bqyjse.getText().toString();
                // This watcher does not check flag1, so the 0.00 written by setParam is also
                // stored here and the balance recomputed. An emptied field becomes 0.00 and is
                // handled on the rerun.
                if (TextUtils.isEmpty(bqyjse)) {
                    et_bqyjse.setText("0.00");
                } else {
                    mapItem.put("bqyjse", et_bqyjse.getText().toString());
                    recalcCurrentTax();
                }
            }
        });
    }

    /**
     * 计算并展示本期应纳税额以及本期应补退税额
     * 本期应纳税额=计税依据×税(费)率
     * 本期应补（退）税额=本期应纳税额-本期已缴税额-本期减免税额
     *
     * @param jsyj 计税依据
     */
    private void calculateTaxAmount(String jsyj) {
        // Due is rate times base. Example: rate 1.20 and base 25.00 give 30.00; with reduction
        // 5.00 and paid 10.00 the balance is 15.00. The map's jsyj is taken from the base field,
        // not from the argument, so callers write the field first.
        Double bqynse = NumberUtils.multiply2(tv_dwse.getText().toString(), jsyj);
        Double bqybtse = NumberUtils.subtract2(NumberUtils.subtract2(bqynse, et_bqjmse.getText().toString()), et_bqyjse.getText().toString());
        tv_bqynse.setText(NumberUtils.formatTwoDecimals(bqynse));
        tv_bqybtse.setText(NumberUtils.formatTwoDecimals(bqybtse));
        mapItem.put("jsyj", et_jsyj.getText().toString());
        mapItem.put("bqynse", tv_bqynse.getText().toString());
        mapItem.put("bqybtse", tv_bqybtse.getText().toString());
    }

    /**
     * Maps null, the text "null" (what String.valueOf gives for a missing map value) and the text
     * "true" to an empty string; any other value is returned unchanged.
     */
    private String nullToEmpty(String value) {
        if (value == null || value.equals("null") || value.equals("true")) {
            return "";
        } else {
            return value;
        }
    }

    //初始化数据
    private void setParam() {
        // Runs with flag1 off so the guarded watchers ignore the resets; the paid-amount watcher
        // still runs. Amounts go to 0.00, the three inputs are disabled until DJWwlb enables the
        // right ones, and the cached characteristics are emptied, so the quantity watcher refuses
        // entries until an item is applied.
        flag1 = false;
        tv_dw.setText("");
        mapItem.put("dw", "");

        et_tzzbsl.setText("");
        mapItem.put("tzzbsl", "");
        tv_tzxs.setText("");
        mapItem.put("tzxs", "");
        et_wrdlz.setText("");
        mapItem.put("wrdlz", "");
        et_jsyj.setText("0.00");
        mapItem.put("jsyj", "0.00");
        tv_dwse.setText("0.00");
        mapItem.put("dwse", "0.00");
        tv_bqynse.setText("0.00");
        mapItem.put("bqynse", "0.00");
        et_bqjmse.setText("0.00");
        mapItem.put("bqjmse", "0.00");

        et_bqyjse.setText("0.00");
        mapItem.put("bqyjse", "0.00");
        tv_bqybtse.setText("0.00");
        mapItem.put("bqybtse", "0.00");
        et_jsyj.setEnabled(false);
        et_wrdlz.setEnabled(false);
        et_tzzbsl.setEnabled(false);

        tzzbz_1 = "";
        pfl = "";
        fdsl = "";
        zskc = "";
        tzxs = "";
        flag1 = true;
    }

    @OnClick({R.id.tv_yf, R.id.ll_wrwlb, R.id.ll_zspm, R.id.ll_zszm, R.id.bt_submit, R.id.ll_jmxz})
    public void onClick(View v) {
        // One handler serves the six tappable views. Each chooser row opens a selection dialog for
        // its matching text view, whose watcher then reacts to the new value.
        switch (v.getId()) {
            case R.id.tv_yf:
                //选择月份
                DateUtils.showMonthPicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String time) {
                        try {
                            // A picked time is accepted only if it lies within ksyf to jzyf, both
                            // ends included; parse failures are only printed.
                            if ((DateUtils.dateFormat.parse(ksyf).getTime() <= DateUtils.dateFormat.parse(time).getTime())
                                    && DateUtils.dateFormat.parse(jzyf).getTime() >= DateUtils.dateFormat.parse(time).getTime()) {
                                // Only the characters at positions 5 and 6 of the picked value are
                                // shown and stored.
                                tv_yf.setText(time.substring(5, 7));
                                mapItem.put("yf", time.substring(5, 7));
                            } else {
                                toast("请选择属期" + ksyf + "到" + jzyf + "之间的月份");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.ll_wrwlb:

                //污染物类别
                PbUtils.showTcxsDialog(mActivity, "污染物类别", tv_wrwlb, plll);
                break;
            case R.id.ll_zspm:
                //征收品目
                if (tv_wrwlb.getText().toString().equals("")) {
                    toast("请先填写污染物类别");
                    return;
                }

                // Cached options are reused; the remote query runs only while the list is empty.
                if (options.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "征收品目", tv_zspm, options);
                } else {
                    //按污染物类别查询征收品目列表
                    HjsUtils.getInstance().queryZszmList(mActivity, tv_wrwlb.getTag().toString(), sfhygc, new HjsUtils.OnListener() {
                        @Override
                        public void onResult(Map<String, Object> map) {
                            // 征收子目集合
                            taxItemData = (List<Map<String, Object>>) map.get("tzzlist");
                            if (taxItemData.size() > 0) {
                                if (options.size() > 0) {
                                    options.clear();
                                }
                                for (int i = 0; i < taxItemData.size(); i++) {
                                    Map<String, Object> map2 = new HashMap<String, Object>();
                                    map2.put("code", taxItemData.get(i).get("zspm_dm"));
                                    map2.put("text", taxItemData.get(i).get("zspmmc"));
                                    if (!HjsUtils.getInstance().containsText(options, map2)) {
                                        options.add(map2);
                                    }
                                }
                                PbUtils.showTcxsDialog(mActivity, "征收品目", tv_zspm, options);
                            } else {
                                AnimDialogHelper.alertConfirmMessage(mActivity, "没有相应的征收品目，请选择其它污染物类别后，再选择征收品目");
                            }
                        }
                    });
                }
                break;
            case R.id.ll_jmxz:
                // Reduction types are offered only after an item is chosen, and the list is
                // fetched for the ksyf to jzyf period on every tap.
                if (tv_zspm.getText().toString().equals("")) {
                    toast("请先选择征收品目");
                } else {
                    HjsUtils.getInstance().queryJmxzList(mActivity, ksyf, jzyf, jmxzList, new HjsUtils.OnListener() {
                        @Override
                        public void onResult(Map<String, Object> map) {
                            jmxzList = (List<Map<String, Object>>) map.get("data");
                            PbUtils.showTcxsDialog(mActivity, "减免性质", tv_jmxz, jmxzList);
                        }
                    });

                }
                break;
            case R.id.ll_zszm:
                // For target codes starting with 10006, tapping the sub-item row does nothing.
                if (AppSettings.getTargetCode().startsWith("10006")) {
                    return;
                }
                // The sub-item dialog opens only when the item watcher found sub-items for the
                // chosen item.
                if (subItemList.size() >= 1) {
                    PbUtils.showTcxsDialog(mActivity, "征收子目", tv_zszm, subItemList);
                } else {
                    toast("无需选择征收子目");
                }
                break;
            case R.id.bt_submit:
                // Submit checks the month, category, item and a non-negative balance, then leaves
                // the screen. The values are already in mapItem, and onDestroy is where the row is
                // written back to the list.
                if (tv_yf.getText().toString().equals("")) {
                    toast("请选择月份");
                } else if (tv_wrwlb.getText().toString().equals("")) {
                    toast("请填写污染物类别");
                } else if (tv_zspm.getText().toString().equals("")) {
                    toast("请填写征收品目");
                } else if (Double.valueOf(tv_bqybtse.getText().toString())<0) {
                    toast("本期应补退税额需要大于等于0元");
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies one row's characteristics. The flag, equivalent value, unit name, calculation way
     * and coefficient are cached in fields and written to the views and the map with flag1 off, so
     * the equivalent-value watcher does not recompute. The flag then decides whether the base or
     * the quantity is editable, the equivalent value is editable only when it formats to 0.00, and
     * a dialog tells the user which values to fill in.
     */
    private void DJWwlb(String tzzbz, String wrdlz, String fdsl, String zskc, String tzxs) {
        tzzbz_1 = tzzbz;
        pfl = wrdlz;
        this.fdsl = fdsl;
        this.zskc = zskc;
        this.tzxs = tzxs;
        mapItem.put("tzzbz_1", tzzbz_1);
        flag1 = false;
        et_wrdlz.setText(pfl);
        mapItem.put("wrdlz", wrdlz);
        mapItem.put("tzzjsf", zskc);
        tv_tzxs.setText(tzxs);
        mapItem.put("tzxs", tzxs);
        tv_dw.setText(fdsl);
        mapItem.put("dw", fdsl);
        flag1 = true;

        if (tzzbz.equals("Y")) {
            et_jsyj.setEnabled(false);
            et_tzzbsl.setEnabled(true);
            if (NumberUtils.formatTwoDecimals((Object) et_wrdlz.getText().toString()).equals("0.00")) {
                et_wrdlz.setEnabled(true);
                AnimDialogHelper.alertConfirmMessage(mActivity, "请手工填写特征指标数量和污染定量值，无需手工填写计税依据");
            } else {
                et_wrdlz.setEnabled(false);
                AnimDialogHelper.alertConfirmMessage(mActivity, "请手工填写特征指标数量，无需手工填写计税依据和污染定量值");
            }
        } else {
            et_jsyj.setEnabled(true);
            et_tzzbsl.setEnabled(false);
            if (NumberUtils.formatTwoDecimals((Object) et_wrdlz.getText().toString()).equals("0.00")) {
                et_wrdlz.setEnabled(true);
                AnimDialogHelper.alertConfirmMessage(mActivity, "请手工填写计税依据和污染定量值，无需手工填写特征指标数量");
            } else {
                et_wrdlz.setEnabled(false);
                AnimDialogHelper.alertConfirmMessage(mActivity, "请手工填写计税依据，无需手工填写特征指标数量和污染定量值");
            }
        }


    }

    /**
     * 获取实际单位赋税
     *
     * @param dm        征收品目、征收子目的代码
     * @param tableName 查询的表名
     * @param sj        实际单位赋税或者单位定额
     * @param key       查询的字段
     */
    private void getDwdj(String dm, String tableName, final String sj, String key) {
        // Builds the lookup request: the table and column to read, the record whose key column
        // equals dm, and getZgswjDm() as the treeValue under the swjg_dm tree name.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);  //如:征收品目的表名    cs_gy_glb_zspm
        map.put("fields", sj);  //实际单位赋税字段       sl_1
        map.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        map.put("treeName", "swjg_dm");
        map.put("name", key);   //zspm_dm
        map.put("value", dm);
        RemoteServiceInvoker.invokeService("D1063", map, new ServiceResponseHandler(mActivity) {
            // No data gives a rate of 0.00. Otherwise column sj is read, with the text "null"
            // mapped to 0.00. Only tv_dwse and the map are updated; due and balance are not
            // recomputed here, so they change on the next base or amount edit.
            @Override
            public void handleResult(Object result) {
                Map<String, Object> resultmap2 = (Map<String, Object>) result;
                Map<String, Object> resultmap = (Map<String, Object>) resultmap2.get("data");

                if (resultmap2.get("data") == null) {
                    tv_dwse.setText("0.00");
                    mapItem.put("dwse", "0.00");
                } else {
                    tv_dwse.setText(NumberUtils.formatTwoDecimals(resultmap.get(sj).equals("null") ? "0.00" : resultmap.get(sj) + ""));
                    mapItem.put("dwse", tv_dwse.getText().toString());
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // A row counts as filled ("1") only when both the item and category names are non-empty,
        // and this decides the title next time. The map is stored back at index in
        // HjssbbBFragment.items however the screen was left.
        if (!mapItem.get("zspmmc").equals("") && !mapItem.get("wrwlbmc").equals("")) {
            mapItem.put("zjxg", "1");
        } else {
            mapItem.put("zjxg", "0");
        }
        HjssbbBFragment.items.set(index, mapItem);
        super.onDestroy();
    }

    //重新计算本期应补退税额
    private void recalcCurrentTax() {
        // The balance is due minus paid minus reduction, read from the views, e.g. 30.00 − 10.00 −
        // 5.00 = 15.00. The due amount itself is left as it is.
        Double s = NumberUtils.subtract2(NumberUtils.subtract2((Object) tv_bqynse.getText().toString(), (Object) et_bqyjse.getText().toString()), et_bqjmse.getText().toString());
        tv_bqybtse.setText(NumberUtils.formatTwoDecimals(s));
        mapItem.put("bqybtse", tv_bqybtse.getText().toString());
    }
}
