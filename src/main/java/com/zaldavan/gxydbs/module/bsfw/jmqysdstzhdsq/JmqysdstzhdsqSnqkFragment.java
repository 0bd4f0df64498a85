/*
 * Edits the previous-year section of a form whose values live in the host activity's shared map,
 * jbxxFormVo. Creating the view loads the collection-method dictionary first, and only its
 * callback fills the text views from the map. Each view gets a watcher that writes every edit back
 * under its own key. The collection method is stored as a code plus a display name; the name is
 * looked up on load and set again by the picker dialog. Confirming copies all view texts into the
 * map once more, marks the section done on the parent screen and pops this fragment off the back
 * stack.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

/**
 * 上年情况
 */
public class JmqysdstzhdsqSnqkFragment extends BaseFragment {
    /**
     * Host activity, cast in createViewImpl; it owns the shared form map and the parent fragment
     * whose status label is updated on confirm, so this fragment must be hosted by that activity
     * type or the cast fails.
     */
    private JmqysdstzhdsqActivity activity;
    /**
     * Collection-method dictionary rows, stays null until the query callback assigns it; the
     * picker dialog is given whatever this holds at click time.
     */
    private List<Map<String, Object>> collectionMethodList;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must follow inflation, because ViewUtils binds the annotated fields from this
        // view tree and all later steps use those fields.
        View view = inflater.inflate(R.layout.fragment_jmqysdstzhdsq_snqk, container, false);
        ViewUtils.inject(this, view);
        activity= (JmqysdstzhdsqActivity) getActivity();
        loadCollectionMethodList();
        setTitle("上年情况");
        return view;
    }

    /**
     * Fills the form only after the dictionary arrives, so field population and watcher setup are
     * deferred until the callback runs; if it never runs, the views stay empty and unwatched.
     */
    private void loadCollectionMethodList() {
        DMUtils.queryDictList(mActivity, "dm_gy_zsfs", new CallbackWithObjectHandler() {

            @Override
            public void onCallback(Object object) {
                // Unchecked cast: the callback delivers the list as a plain Object.
                collectionMethodList = (List<Map<String, Object>>) object;
                fillFormFields();
            }
        });
    }

    /**
     * Fields follow one pattern: read the stored string for a key, then attach a watcher that
     * writes the view's text back under that same key.
     */
    private void fillFormFields(){
        annualIncomeView.setText((String) activity.jbxxFormVo.get("snsrze"));
        // The watcher is attached after setText, so filling the view from the map does not trigger
        // a write back to the map.
        annualIncomeView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("snsrze",s.toString());
            }
        });

        annualAssetsView.setText((String) activity.jbxxFormVo.get("snzczb"));
        annualAssetsView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("snzczb",s.toString());
            }
        });

        annualStaffCountView.setText((String) activity.jbxxFormVo.get("snzgrs"));
        annualStaffCountView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("snzgrs",s.toString());
            }
        });


        fixedAssetOriginalView.setText((String) activity.jbxxFormVo.get("sngdzcyz"));
        fixedAssetOriginalView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("sngdzcyz",s.toString());
            }
        });

        costExpenseBalanceView.setText((String) activity.jbxxFormVo.get("sncbfye"));
        costExpenseBalanceView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("sncbfye",s.toString());
            }
        });

        rawMaterialConsumptionView.setText((String) activity.jbxxFormVo.get("snyclxhle"));
        rawMaterialConsumptionView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("snyclxhle",s.toString());
            }
        });

        fuelPowerConsumptionView.setText((String) activity.jbxxFormVo.get("snrldlhfle"));
        fuelPowerConsumptionView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("snrldlhfle",s.toString());
            }
        });

        goodsSalesVolumeView.setText((String) activity.jbxxFormVo.get("snspxsle"));
        goodsSalesVolumeView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("snspxsle",s.toString());
            }
        });


        incomeTaxAmountView.setText((String) activity.jbxxFormVo.get("snsdse"));
        incomeTaxAmountView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("snsdse",s.toString());
            }
        });


        businessScopeView.setText((String) activity.jbxxFormVo.get("scjyfwbdqk"));
        businessScopeView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("scjyfwbdqk",s.toString());
            }
        });


        taxableIncomeDeclView.setText((String) activity.jbxxFormVo.get("bqynssdehynseysqhdebdqk"));
        taxableIncomeDeclView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                activity.jbxxFormVo.put("bqynssdehynseysqhdebdqk",s.toString());
            }
        });


        // Resolves the stored collection-method code to its display name in the same dictionary,
        // then shows the name and stores it under the name key, so the code and name stay paired.
        DMUtils.queryDictValue(mActivity, "dm_gy_zsfs", "zsfs_dm", (String) activity.jbxxFormVo.get("snzsfsDm"), new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object object) {
                collectionMethodView.setText((String)object);
                activity.jbxxFormVo.put("snzsfsMc",object);
            }
        });


    }
    
    /**
     * One handler serves both the confirm button and the collection-method view, switching on the
     * clicked id.
     */
    @OnClick({R.id.btn_sure,R.id.tv_snzsfs})
    public void onClick( View view ) {
        switch (view.getId()){
            case R.id.btn_sure:
                saveFormAndFinish();
                break;
            case R.id.tv_snzsfs:// 上年征收方式
                // The dialog hands back the chosen code and name as a key/value pair.
                PbUtils.showCallDmDialog(mActivity, "选择征收方式", collectionMethodList, new CallDm() {
                    @Override
                    public void onPairSelected(String key, String value) {
                        // Code and name are written together so the map never holds a name that
                        // belongs to a different code.
                        activity.jbxxFormVo.put("snzsfsDm",key);
                        activity.jbxxFormVo.put("snzsfsMc",value);
                        collectionMethodView.setText(value);
                    }
                });
        }
    }

    /**
     * Copies every view's text into the map again, so the map matches the screen even for edits
     * the watchers did not record.
     */
    private void saveFormAndFinish() {
        Map<String, Object> form = activity.jbxxFormVo;
        form.put("snsrze", annualIncomeView.getText().toString());
        form.put("snzczb", annualAssetsView.getText().toString());
        form.put("snzgrs", annualStaffCountView.getText().toString());
        form.put("sngdzcyz", fixedAssetOriginalView.getText().toString());
        form.put("sncbfye", costExpenseBalanceView.getText().toString());
        form.put("snyclxhle", rawMaterialConsumptionView.getText().toString());
        form.put("snrldlhfle", fuelPowerConsumptionView.getText().toString());
        form.put("snspxsle", goodsSalesVolumeView.getText().toString());
        form.put("snsdse", incomeTaxAmountView.getText().toString());
        form.put("scjyfwbdqk", businessScopeView.getText().toString());
        form.put("bqynssdehynseysqhdebdqk", taxableIncomeDeclView.getText().toString());
        // The code is replaced only when the view carries a tag; otherwise the code already stored
        // by the picker or the initial load is kept, while the name is always taken from the view
        // text.
        if (collectionMethodView.getTag() != null) {
            form.put("snzsfsDm", collectionMethodView.getTag().toString());
        }
        form.put("snzsfsMc",collectionMethodView.getText().toString());
        // Marks this section as completed on the parent screen's status label.
        activity.fragment.tv_snqk.setText("已完成");
        activity.fragment.tv_snqk.setTextColor(getResources().getColor(R.color.T5));
        // Popping the back stack returns to the parent fragment, leaving the filled map in the
        // activity.
        getFragmentManager().popBackStack();

    }

    /**
     * Views bound by ViewUtils.inject from the inflated layout; each corresponds to one map key
     * used in fillFormFields and saveFormAndFinish.
     */
    @ViewInject(R.id.et_snsrze)
    private TextView annualIncomeView;
    @ViewInject(R.id.et_snzczb)
    private TextView annualAssetsView;
    @ViewInject(R.id.et_snzgrs)
    private TextView annualStaffCountView;
    @ViewInject(R.id.et_sngdzcyz)
    private TextView fixedAssetOriginalView;
    @ViewInject(R.id.et_sncbfye)
    private TextView costExpenseBalanceView;
    @ViewInject(R.id.et_snycldhfl)
    private TextView rawMaterialConsumptionView;
    @ViewInject(R.id.et_snrldldhfl)
    private TextView fuelPowerConsumptionView;
    @ViewInject(R.id.et_snspxsl)
    private TextView goodsSalesVolumeView;
    @ViewInject(R.id.et_snsdse)
    private TextView incomeTaxAmountView;
    /**
     * Clickable view, not an input: it shows the collection-method name and opens the picker.
     */
    @ViewInject(R.id.tv_snzsfs)// 上年征收方式
    private TextView collectionMethodView;
    @ViewInject(R.id.et_scjyfw_zyyw_bdqk)
    private TextView businessScopeView;
    @ViewInject(R.id.et_bqynsdsehynseysqhdebdqk)
    private TextView taxableIncomeDeclView;

}
