/*
 * Edits one detail row (a map) of a declaration list, supplied through fragment arguments together
 * with the tax period, the row's list position and the pollutant options. `fillViews` copies the
 * row into the views; `bindWatchers` then keeps the row in sync. The option lists for pollutant
 * category, item, sub-item and relief type are loaded lazily through HjsUtils and cached. Changing
 * a higher level clears the lower ones and zeroes the amounts. The watchers recompute payable =
 * unit tax × basis and supplement = payable − relief − prepaid. `onDestroy` writes the row back
 * into `HjssbbBFragment.items` at `position`.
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
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环境保护税税款详情的增加与修改页面
 */

public class JysbxqFragment extends BaseFragment {
    /**
     * Each picker view keeps the chosen name as its text and the chosen code as its tag; the
     * watchers read both.
     */
    @ViewInject(R.id.tv_wrwlb)
    private TextView pollutantCategoryView;
    @ViewInject(R.id.tv_zspm)
    private TextView collectionItemView;
    @ViewInject(R.id.tv_zszm)
    private TextView collectionSubItemView;
    @ViewInject(R.id.et_jsyj)
    private EditText taxBasisInput;
    @ViewInject(R.id.tv_dwse)
    private TextView unitTaxView;
    @ViewInject(R.id.tv_bqynse)
    private TextView currentPayableView;
    @ViewInject(R.id.tv_jmxz)
    private TextView reliefTypeView;
    @ViewInject(R.id.et_bqjmse)
    private EditText currentReliefInput;
    @ViewInject(R.id.et_bqyjse)
    private EditText currentPrepaidInput;
    @ViewInject(R.id.tv_bqybtse)
    private TextView currentSupplementView;

    /**
     * Pollutant options; initData replaces this with the "wrwlbdmb" argument.
     */
    List<Map<String, Object>> pollutantList = new ArrayList<Map<String, Object>>();
    /**
     * Cached item options for the current pollutant; cleared when the pollutant changes, so the
     * next tap queries again.
     */
    List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * Cached sub-item options for the current item; cleared whenever the item or the pollutant
     * changes.
     */
    List<Map<String, Object>> subItemList = new ArrayList<Map<String, Object>>();
    /**
     * Relief options depend only on the period dates, so this cache is never cleared.
     */
    private List<Map<String, Object>> reliefList = new ArrayList<Map<String, Object>>();
    /**
     * The row being edited; every watcher writes into it, and this same object is stored back into
     * the list on destroy.
     */
    Map<String, Object> detailMap;

    /**
     * Period start and end; they are used only for the relief-type query.
     */
    String skssqStart;
    String skssqEnd;

    int position;
    Boolean updateEnabled = true;//程序内部改写金额时置为 false，避免减免税额监听随之联动

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_jysbxq, null);
        ViewUtils.inject(this, rootView);
        initData();
        return rootView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        skssqStart = bundle.getString("skssqq");
        skssqEnd = bundle.getString("skssqz");
        detailMap = (Map<String, Object>) bundle.getSerializable("xqmap");
        // `zjxg` "0" opens the add title and any other value the edit title; `onDestroy` sets this
        // flag for the next opening.
        if (detailMap.get("zjxg").equals("0")) {
            setTitle("增加税款详情");
        } else {
            setTitle("修改税款详情");
        }
        // The index into HjssbbBFragment.items that onDestroy overwrites with detailMap.
        position = getArguments().getInt("position");
        pollutantList = (List<Map<String, Object>>) bundle.getSerializable("wrwlbdmb");
        // The views are filled before the watchers are bound; otherwise the initial setText calls
        // would fire the cascades that clear item and sub-item and zero the amounts.
        fillViews();
        bindWatchers();
    }

    /** 回显 */
    private void fillViews() {
        pollutantCategoryView.setText((String) detailMap.get("wrwlbmc"));
        pollutantCategoryView.setTag(detailMap.get("wrwlbdm"));
        collectionItemView.setText((String) detailMap.get("zspmmc"));
        collectionItemView.setTag(detailMap.get("zspmdm"));
        collectionSubItemView.setText((String) detailMap.get("zszmmc"));
        collectionSubItemView.setTag(detailMap.get("zszmdm"));
        taxBasisInput.setText((String) detailMap.get("jsyj"));
        unitTaxView.setText((String) detailMap.get("dwse"));
        currentPayableView.setText((String) detailMap.get("bqynse"));
        reliefTypeView.setText((String) detailMap.get("jmxzmc"));
        reliefTypeView.setTag(detailMap.get("jmxzdm"));
        currentReliefInput.setText((String) detailMap.get("bqjmse"));
        currentPrepaidInput.setText((String) detailMap.get("bqyjse"));
        currentSupplementView.setText((String) detailMap.get("bqybtse"));

    }

    @OnClick({ R.id.ll_wrwlb, R.id.ll_zspm, R.id.ll_zszm,
            R.id.ll_jmxz,  R.id.bt_submit })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wrwlb:
                // After a choice, the watchers below read the code back from this view's tag.
                PbUtils.showTcxsDialog(mActivity, "污染物类别", pollutantCategoryView,
                        pollutantList);
                break;
            case R.id.ll_zspm:
                if (pollutantCategoryView.getText().toString().equals("")) {
                    toast("请先填写污染物类别");
                } else {
                    // The item list is fetched only when the cache is empty, using the pollutant
                    // code stored in the category tag.
                    if (itemList.size() > 0) {
                        PbUtils.showTcxsDialog(mActivity, "征收品目", collectionItemView,
                                itemList);
                    } else {
                        HjsUtils.getInstance().queryZspmList(
                                mActivity,
                                pollutantCategoryView.getTag().toString(),
                                new HjsUtils.OnListener() {
                                    @Override
                                    public void onResult(Map<String, Object> okDetail) {
                                        itemList = (List<Map<String, Object>>) okDetail
                                                .get("data");
                                        PbUtils.showTcxsDialog(mActivity, "征收品目",
                                                collectionItemView, itemList);
                                    }
                                });
                    }
                }
                break;
            case R.id.ll_zszm:
                // When the configured target code starts with this prefix, the sub-item picker
                // does nothing at all.
                if (AppSettings.getTargetCode().startsWith("10006")) {
                    return;
                }
                if (collectionItemView.getText().toString().equals("")) {
                    toast("请先填写征收子目");
                } else {
                    if (subItemList.size() > 0) {
                        PbUtils.showTcxsDialog(mActivity, "征收子目", collectionSubItemView,
                                subItemList);
                    } else {
                        HjsUtils.getInstance().queryZszmByZspm(
                                mActivity,
                                collectionItemView.getTag().toString(),
                                new HjsUtils.OnListener() {
                                    @Override
                                    public void onResult(Map<String, Object> okDetail) {
                                        subItemList = (List<Map<String, Object>>) okDetail
                                                .get("data");
                                        // An empty result leaves the cache empty, so the next tap
                                        // queries again and shows the same notice.
                                        if (subItemList.size() > 0) {
                                            PbUtils.showTcxsDialog(mActivity, "征收子目",
                                                    collectionSubItemView, subItemList);
                                        } else {
                                            toast("无需选择征收子目");
                                        }

                                    }
                                });
                    }
                }
                break;
            case R.id.ll_jmxz:
                if (collectionItemView.getText().toString().equals("")) {
                    toast("请先选择征收品目");
                } else {
                    if (reliefList.size() > 0) {
                        PbUtils.showTcxsDialog(mActivity, "减免性质", reliefTypeView,
                                reliefList);
                    } else {
                        // The query takes the period dates and the current list, not the selected
                        // item; the item check above only gates when it may run.
                        HjsUtils.getInstance().queryJmxzList(
                                mActivity,
                                skssqStart,
                                skssqEnd,
                                reliefList,
                                new HjsUtils.OnListener() {
                                    @Override
                                    public void onResult(Map<String, Object> okDetail) {
                                        reliefList = (List<Map<String, Object>>) okDetail
                                                .get("data");
                                        PbUtils.showTcxsDialog(mActivity, "减免性质",
                                                reliefTypeView, reliefList);
                                    }
                                });
                    }
                }

                break;
            case R.id.bt_submit:
                // 点击保存
                if (pollutantCategoryView.getText().toString().equals("")) {
                    toast("请填写污染物类别");
                } else if (collectionItemView.getText().toString().equals("")) {
                    toast("请填写征收品目");
                } else if (Double.valueOf(currentSupplementView.getText().toString()) < 0) {
                    toast("本期应补退税额需要大于等于0元");
                } else {

                    // Leaving through the back stack ends in `onDestroy`, which is where the row
                    // is written back to the list.
                    getFragmentManager().popBackStack();

                }
        }

    }

    private void bindWatchers() {
        // 污染物类别变化，征收品目和征收子目随之变化
        pollutantCategoryView.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                collectionItemView.setTag("");
                collectionItemView.setText("");
                collectionSubItemView.setTag("");
                collectionSubItemView.setText("");
                detailMap.put("wrwlbmc", pollutantCategoryView.getText().toString());
                detailMap.put("wrwlbdm", pollutantCategoryView.getTag().toString());
                detailMap.put("zspmmc", "");
                detailMap.put("zspmdm", "");
                detailMap.put("zszmdm", "");
                detailMap.put("zszmmc", "");
                itemList.clear();
                subItemList.clear();
                resetFields();
            }
        });

        // 征收品目变化，征收子目随之变化
        collectionItemView.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The unit-tax request is asynchronous, so its reply lands after `resetFields` has
                // zeroed the views and is not wiped by it.
                if (!collectionItemView.getTag().toString().equals("")) {
                    queryUnitTax(collectionItemView.getTag().toString(), "cs_gy_glb_zspm",
                            "sl_1", "zspm_dm");
                }
                collectionSubItemView.setTag("");
                collectionSubItemView.setText("");
                detailMap.put("zspmmc", collectionItemView.getText().toString());
                detailMap.put("zspmdm", collectionItemView.getTag().toString());
                detailMap.put("zszmmc", "");
                detailMap.put("zszmdm", "");
                subItemList.clear();
                resetFields();
            }
        });

        // 征收子目变化，税率随之变化
        collectionSubItemView.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A selected sub-item re-queries the unit tax from the sub-item table, so it
                // overrides the item-level rate fetched earlier.
                if (!collectionSubItemView.getTag().toString().equals("")) {
                    queryUnitTax(collectionSubItemView.getTag().toString(),
                            "cs_gy_glb_zszm", "fdsl", "zszm_dm");
                }
                detailMap.put("zszmmc", collectionSubItemView.getText().toString());
                detailMap.put("zszmdm", collectionSubItemView.getTag().toString());
                resetFields();
            }
        });
        reliefTypeView.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                detailMap.put("jmxzmc", reliefTypeView.getText().toString());
                detailMap.put("jmxzdm", reliefTypeView.getTag().toString());
                // When the relief type is cleared, the relief amount is forced to 0.00 with the
                // relief watcher muted. That watcher would otherwise see an empty relief type and
                // toast.
                if(s.toString().equals("")){
                    updateEnabled=false;
                    currentReliefInput.setText("0.00");
                    detailMap.put("bqjmse", "0.00");
                    recalcSupplement();
                    updateEnabled=true;
                }
            }
        });
        taxBasisInput.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String sjsyj = taxBasisInput.getText().toString();
                // An empty basis is replaced with "0.00"; that setText fires this watcher again,
                // and the second pass does the calculation.
                if (TextUtils.isEmpty(sjsyj)) {
                    taxBasisInput.setText("0.00");
                    return;
                }
                // Example: a unit tax of 1.40 and a basis of 100 give a payable of 140.00; with
                // relief 20.00 and prepaid 10.00 the supplement is 110.00.
                Double bqynse = NumberUtils.multiply2(unitTaxView.getText().toString(), sjsyj);
                Double bqybtse = NumberUtils.subtract2(NumberUtils.subtract2(bqynse, currentReliefInput.getText().toString()), currentPrepaidInput.getText().toString());
                currentPayableView.setText(NumberUtils.formatTwoDecimals(bqynse));
                currentSupplementView.setText(NumberUtils.formatTwoDecimals(bqybtse));
                detailMap.put("jsyj", taxBasisInput.getText().toString());
                detailMap.put("bqynse", currentPayableView.getText().toString());
                detailMap.put("bqybtse", currentSupplementView.getText().toString());
            }
        });

        currentReliefInput.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String bqjm = currentReliefInput.getText().toString();
                // While muted, the watcher returns before touching `detailMap`, so the code that
                // muted it must write "bqjmse" itself, as `resetFields` and the relief-type
                // watcher do.
                if (!updateEnabled){
                    return;
                }

                if (TextUtils.isEmpty(bqjm)) {
                    currentReliefInput.setText("0.00");
                    return;
                }else if(reliefTypeView.getText().toString().isEmpty()){
                    toast("请先选择减免性质");
                    updateEnabled=false;
                    currentReliefInput.setText("0.00");
                    detailMap.put("bqjmse", "0.00");
                    updateEnabled=true;
                    return;
                }
                detailMap.put("bqjmse", currentReliefInput.getText().toString());
                recalcSupplement();
            }
        });

        currentPrepaidInput.addTextChangedListener(new DoubleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String bqyj = currentPrepaidInput.getText().toString();
                // An empty prepaid amount becomes "0.00", and that rewrite fires this watcher
                // again to recompute.
                if (TextUtils.isEmpty(bqyj)) {
                    currentPrepaidInput.setText("0.00");
                    return;
                }
                detailMap.put("bqyjse", currentPrepaidInput.getText().toString());
                recalcSupplement();
            }
        });


    }

    /**
     * Builds a lookup request with table, field, key column and key value, filtered by the
     * taxpayer's tax-office code. It writes the returned rate into the unit-tax view and into
     * `detailMap`.
     */
    private void queryUnitTax(String value, String tableName, final String fields,
                              String name) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);
        map.put("fields", fields);
        map.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        map.put("treeName", "swjg_dm");
        map.put("name", name);
        map.put("value", value);
        RemoteServiceInvoker.invokeService("D1063", map,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        Map<String, Object> returnMap = (Map<String, Object>) response;
                        Map<String, Object> map = (Map<String, Object>) returnMap.get("data");
                        // A missing "data" map and a literal "null" field value both become 0.00.
                        if (returnMap.get("data") == null) {
                            unitTaxView.setText("0.00");
                            detailMap.put("dwse", "0.00");
                        } else {
                            unitTaxView.setText(NumberUtils.toPlainString2(map.get(fields).equals("null") ? "0.00" : map.get(fields)
                                    + ""));
                            detailMap.put("dwse", unitTaxView.getText().toString());
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String exceptionType) {
                        // On a failed lookup the unit tax is set to the fixed value 0.10 in both
                        // the view and the map.
                        unitTaxView.setText("0.10");
                        detailMap.put("dwse", "0.10");
                    }
                });
    }

    /** 品目变化时，计税依据、单位税额及各项税额清零 */
    private void resetFields() {
        // The basis and prepaid watchers still fire during this reset and compute from partly
        // cleared values. The supplement and its map key are written last as 0.00, so the end
        // state is all zeros.
        updateEnabled=false;
        taxBasisInput.setText("0.00");
        detailMap.put("jsyj", "0.00");
        unitTaxView.setText("0.00");
        detailMap.put("dwse", "0.00");
        currentPayableView.setText("0.00");
        detailMap.put("bqynse", "0.00");
        currentReliefInput.setText("0.00");
        detailMap.put("bqjmse", "0.00");
        currentPrepaidInput.setText("0.00");
        detailMap.put("bqyjse", "0.00");
        currentSupplementView.setText("0.00");
        detailMap.put("bqybtse", "0.00");
        updateEnabled=true;

    }

    @Override
    public void onDestroy() {
        // A row missing its item or pollutant name is flagged "0", so it reopens with the add
        // title; a complete row is flagged "1".
        if (detailMap.get("zspmmc").equals("") || detailMap.get("wrwlbmc").equals("")) {
            detailMap.put("zjxg", "0");
        } else {
            detailMap.put("zjxg", "1");
        }
        // Replaces the list entry at `position` with this row, including any partial edits made
        // before leaving.
        HjssbbBFragment.items.set(position, detailMap);
        super.onDestroy();

    }

    // 应补（退）税额 ＝ 本期应纳税额 - 本期已缴税额 - 本期减免税额
    private void recalcSupplement() {
        // Example: payable 140.00, prepaid 10.00 and relief 20.00 give 110.00, the same result the
        // basis watcher computes with the subtractions in the other order.
        Double sjbqybtse = NumberUtils.subtract2(NumberUtils.subtract2((Object) currentPayableView.getText().toString(), (Object) currentPrepaidInput.getText().toString()), currentReliefInput.getText().toString());
        currentSupplementView.setText(NumberUtils.formatTwoDecimals(sjbqybtse));
        detailMap.put("bqybtse", currentSupplementView.getText().toString());
    }

}
