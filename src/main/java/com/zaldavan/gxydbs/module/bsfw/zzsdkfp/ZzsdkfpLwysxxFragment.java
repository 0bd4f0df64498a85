/*
 * Edits the route, consignee, consignor, ship tonnage, cargo and remark fields of a
 * transport-information form, plus a list of vehicle rows (kind, plate number, tonnage), using
 * state shared through static members of ZzsdkfpActivity. On creation it copies the saved HWYSXX
 * map into the local formData, fills the inputs, and only then attaches watchers that write every
 * edit back into formData or into the row maps of HWYSXXLIST. Any change to a vehicle tonnage or
 * to the ship tonnage recomputes the displayed total. Submitting validates the input, then sets
 * ISHwysxx, merges formData into HWYSXX and leaves the screen.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsdkfp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl.FwjgxxUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class ZzsdkfpLwysxxFragment extends BaseFragment {


    @ViewInject(R.id.ed_zjsrdkfp_qyd)
    private EditText origin;//起运地
    @ViewInject(R.id.ed_zjsrdkfp_jyd)
    private EditText transitPlace;//转运地、中转地
    @ViewInject(R.id.ed_zjsrdkfp_ddd)
    private EditText destination;//到达地
    @ViewInject(R.id.ed_zjsrdkfp_shrnsrsbh)
    private EditText consigneeTaxId;//收货人纳税人识别号
    @ViewInject(R.id.ed_zjsrdkfp_shrnsrmc)
    private EditText consigneeName;//收货人纳税人名称
    @ViewInject(R.id.ed_zjsrdkfp_fhrnsrsbh)
    private EditText consignorTaxId;//发货人纳税人识别号
    @ViewInject(R.id.ed_zjsrdkfp_fhrnsrmc)
    private EditText consignorName;//发货人纳税人名称
    @ViewInject(R.id.ed_zjsrdkfp_cbdw)
    private EditText shipTonnage;//船舶吨位
    @ViewInject(R.id.tv_zjsrdkfp_cldwhj)
    private TextView totalVehicleTonnage;//车辆吨位合计
    @ViewInject(R.id.ed_zjsrdkfp_yshwxx)
    private EditText cargoInfo;//运输货物信息
    @ViewInject(R.id.ed_zjsrdkfp_bz)
    private EditText remark;//备注
    @ViewInject(R.id.lv_clxx)
    private ListView vehicleList;
    @ViewInject(R.id.ll_zjclxx)
    private LinearLayout vehicleLayout;
    @ViewInject(R.id.bt_submit)
    private Button submitButton;
    /**
     * Working copy of the form, keyed by short field codes. It is written back into
     * ZzsdkfpActivity.HWYSXX only after a successful submit, so leaving any other way keeps the
     * earlier saved values.
     */
    Map<String, Object> formData = new HashMap<>();//表单数据


    //创建视图
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_lwysxx, container, false);
        // Injection must run before initView, because the @ViewInject fields are unset until this
        // call binds them to the inflated layout.
        ViewUtils.inject(this, contentView);
        initView();
        return contentView;
    }
    //初始化视图
    private void initView() {
        bindListeners();
        setTitle("劳务运输信息");
        // The adapter reads straight from the shared HWYSXXLIST, so rows saved earlier reappear
        // without any copying.
        vehicleList.setAdapter(new myAdapter());
        // Seed the working copy only when saved data exists; otherwise every field starts from
        // whatever cleanString returns for a missing key.
        if (ZzsdkfpActivity.HWYSXX != null && ZzsdkfpActivity.HWYSXX.size() > 0) {//已有保存的数据
            formData.putAll(ZzsdkfpActivity.HWYSXX);
        }
        //初始化表单数据
        origin.setText(FwjgxxUtils.getInstance().cleanString(formData.get("qyd")));
        transitPlace.setText(FwjgxxUtils.getInstance().cleanString(formData.get("jyd")));
        destination.setText(FwjgxxUtils.getInstance().cleanString(formData.get("ddd")));
        consigneeTaxId.setText(FwjgxxUtils.getInstance().cleanString(formData.get("shrnsrsbh")));
        consigneeName.setText(FwjgxxUtils.getInstance().cleanString(formData.get("shrnsrmc")));
        consignorTaxId.setText(FwjgxxUtils.getInstance().cleanString(formData.get("fhrnsrsbh")));
        consignorName.setText(FwjgxxUtils.getInstance().cleanString(formData.get("fhrnsrmc")));
        shipTonnage.setText(FwjgxxUtils.getInstance().cleanString(formData.get("cbdw")));
        totalVehicleTonnage.setText(FwjgxxUtils.getInstance().cleanString(formData.get("cldwhj")));
        cargoInfo.setText(FwjgxxUtils.getInstance().cleanString(formData.get("yshwxx")));
        remark.setText(FwjgxxUtils.getInstance().cleanString(formData.get("bz")));
        //监听表单改变
        origin.addTextChangedListener(new newTextWatcher(origin));
        transitPlace.addTextChangedListener(new newTextWatcher(transitPlace));
        destination.addTextChangedListener(new newTextWatcher(destination));
        consigneeTaxId.addTextChangedListener(new newTextWatcher(consigneeTaxId));
        consigneeName.addTextChangedListener(new newTextWatcher(consigneeName));
        consignorTaxId.addTextChangedListener(new newTextWatcher(consignorTaxId));
        consignorName.addTextChangedListener(new newTextWatcher(consignorName));
        // newTextWatcher has no branch for shipTonnage, so ship tonnage is stored under "cbdw" by
        // the dedicated watcher below.
        shipTonnage.addTextChangedListener(new newTextWatcher(shipTonnage));
        cargoInfo.addTextChangedListener(new newTextWatcher(cargoInfo));

        remark.addTextChangedListener(new newTextWatcher(remark));
        //船舶吨位输入框变化时，吨位合计变化
        shipTonnage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the total as the vehicle tonnage sum plus the ship tonnage. Example:
                // rows with 10 and 5.5 and a ship tonnage of 3 add up to 18.5, which is then shown
                // through formatTwoDecimals.
                formData.put("cbdw", s.toString().trim());
                String total = FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.HWYSXXLIST, "cldw");//获取车辆吨位汇总
                String totalchuan = NumberUtils.formatTwoDecimals(shipTonnage.getText());//船舶吨位
                totalVehicleTonnage.setText(NumberUtils.formatTwoDecimals(NumberUtils.add2(total, totalchuan)));//相加
            }
        });
        //车辆吨位合计变化时，更新字段到表单数据
        totalVehicleTonnage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The displayed total, not a value the user types, becomes "cldwhj", so every
                // recomputation is also recorded in the form data.
                formData.put("cldwhj", s.toString());
            }
        });

    }


    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        /**
         * 增加车辆信息
         */
        vehicleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds an empty row map to the shared list, then sets a fresh adapter so the
                // ListView rebuilds with the new row at the end.
                HashMap<String, Object> map = new HashMap<>();
                ZzsdkfpActivity.HWYSXXLIST.add(map);
                vehicleList.setAdapter(new myAdapter());
            }
        });
        //提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the flag and the merged data must be in HWYSXX before
                // onBackPressed returns control to the activity.
                if (validateInput()) {
                    ZzsdkfpActivity.ISHwysxx = true;
                    ZzsdkfpActivity.HWYSXX.putAll(formData);
                    mActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * 验证输入信息
     */
    private Boolean validateInput() {
        // Checks the raw, untrimmed EditText text, unlike the watchers, which store trimmed
        // values.
        if (origin.getText().toString().isEmpty()) {
            toast("起运地不能为空");
            return false;
        }
        if (destination.getText().toString().isEmpty()) {
            toast("到达地不能为空");
            return false;
        }
        // Rows with an empty tonnage are skipped; rows with a value must be positive with at most
        // 4 decimal and 6 integer digits. Messages number rows from 1, matching the titles in the
        // list.
        for (int i = 0; i < ZzsdkfpActivity.HWYSXXLIST.size(); i++) {
            Map<String, Object> map = ZzsdkfpActivity.HWYSXXLIST.get(i);
            String str = "劳务运输信息(" + (i + 1) + ")";

            if (!FwjgxxUtils.getInstance().cleanString(map.get("cldw")).isEmpty()) {
                // The positivity check comes first. A value that Double.valueOf cannot parse
                // throws NumberFormatException, and it is not caught here.
                if (Double.valueOf(FwjgxxUtils.getInstance().cleanString(map.get("cldw"))) <= 0) {
                    toast(str + "车辆吨位需大于0");
                    return false;
                }
                if (FwjgxxUtils.getInstance().cleanString(map.get("cldw")).contains(".")) {
                    // length − 1 − indexOf(".") counts the digits after the point. For example,
                    // "12.34567" gives 8 − 1 − 2 = 5, which is over 4, so it is rejected.
                    if ((FwjgxxUtils.getInstance().cleanString(map.get("cldw")).length() - 1 - FwjgxxUtils.getInstance().cleanString(map.get("cldw")).indexOf(".")) > 4) {
                        toast(str + "车辆吨位：小数位数不能大于4位");
                        return false;
                    }
                    // The integer part is the text before the point. For example, "1234567.5" has
                    // 7 digits there and is rejected.
                    if (FwjgxxUtils.getInstance().cleanString(map.get("cldw")).substring(0, FwjgxxUtils.getInstance().cleanString(map.get("cldw")).indexOf(".")).length() > 6) {
                        toast(str + "车辆吨位：整数位数不能大于6位!");
                        return false;
                    }

                } else {
                    // With no point, the whole string is the integer part, so "1000000" (7 digits)
                    // fails.
                    if (FwjgxxUtils.getInstance().cleanString(map.get("cldw")).length() > 6) {
                        toast(str + "车辆吨位：整数位数不能大于6位");
                        return false;
                    }

                }
            }

        }
        // Ship tonnage follows the same three rules as a vehicle tonnage, but it is read from
        // formData, where the ship tonnage watcher stored the trimmed text.
        if (!FwjgxxUtils.getInstance().cleanString(formData.get("cbdw")).isEmpty()) {
            if (Double.valueOf(FwjgxxUtils.getInstance().cleanString(formData.get("cbdw"))) <= 0) {
                toast("船舶吨位需大于0");
                return false;
            }
            if (FwjgxxUtils.getInstance().cleanString(formData.get("cbdw")).contains(".")) {
                if ((FwjgxxUtils.getInstance().cleanString(formData.get("cbdw")).length() - 1 - FwjgxxUtils.getInstance().cleanString(formData.get("cbdw")).indexOf(".")) > 4) {
                    toast("船舶吨位：小数位数不能大于4位");
                    return false;
                }
                if (FwjgxxUtils.getInstance().cleanString(formData.get("cbdw")).substring(0, FwjgxxUtils.getInstance().cleanString(formData.get("cbdw")).indexOf(".")).length() > 6) {
                    toast("船舶吨位：整数位数不能大于6位!");
                    return false;
                }

            } else {
                if (FwjgxxUtils.getInstance().cleanString(formData.get("cbdw")).length() > 6) {
                    toast("船舶吨位：整数位数不能大于6位");
                    return false;
                }
            }
        }
        // Reached only when no earlier check returned false.
        return true;
    }

    /**
     * 表单的文本输入监听动态存储数据
     */
    class newTextWatcher implements TextWatcher {
        /**
         * Identifies which input this watcher serves. afterTextChanged compares it by reference
         * against the injected fields to choose the formData key.
         */
        private EditText editText;

        public newTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Values are trimmed before storing, so surrounding spaces never reach formData.
            String text = s.toString().trim();
            if (editText == origin) {
                formData.put("qyd", text);
            } else if (editText == transitPlace) {
                formData.put("jyd", text);
            } else if (editText == destination) {
                formData.put("ddd", text);
            } else if (editText == consigneeTaxId) {
                formData.put("shrnsrsbh", text);
            } else if (editText == consigneeName) {
                formData.put("shrnsrmc", text);
            } else if (editText == consignorTaxId) {
                formData.put("fhrnsrsbh", text);
            } else if (editText == consignorName) {
                formData.put("fhrnsrmc", text);
            } else if (editText == cargoInfo) {
                formData.put("yshwxx", text);
            } else if (editText == remark) {
                formData.put("bz", text);
            }
        }
    }

    /**
     * 动态添加车辆信息
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from the shared list, so any add or remove must be followed by a
            // new adapter (or a notify call) for the list to match.
            return ZzsdkfpActivity.HWYSXXLIST.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row map. Callers that need the data read
            // HWYSXXLIST directly, as getView does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored, so each call
            // attaches its own listeners to a fresh view.
            convertView = View.inflate(mActivity, R.layout.item_clxx, null);

            final TextView clzlView = (TextView) convertView.findViewById(R.id.tv_zjsrdkfp_clzl);//车辆种类
            final EditText clpzhmView = (EditText) convertView.findViewById(R.id.ed_zjsrdkfp_clpzhm);//车辆牌照号码
            final TextView cldwView = (TextView) convertView.findViewById(R.id.ed_zjsrdkfp_cldw);//车辆吨位
            final TextView tv_lwhwxx = (TextView) convertView.findViewById(R.id.tv_lwhwxx);//车辆信息标题
            final ImageView iv_lwhwxxdelete = (ImageView) convertView.findViewById(R.id.iv_lwhwxxdelete);//删除按钮

            // The row's map is shared by reference with HWYSXXLIST, so the watchers below edit the
            // stored data directly.
            final Map map = ZzsdkfpActivity.HWYSXXLIST.get(position);

            //显示表单数据
            clzlView.setText(FwjgxxUtils.getInstance().cleanString(map.get("clzl")));
            clpzhmView.setText(FwjgxxUtils.getInstance().cleanString(map.get("clpzhm")));
            cldwView.setText(FwjgxxUtils.getInstance().cleanString(map.get("cldw")));
            // The title is based on the position, so it renumbers after a delete rebuilds the
            // list.
            tv_lwhwxx.setText("车辆信息(" + (position + 1) + ")");

            //车辆种类点击事件
            clzlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker dialog writes the chosen kind into clzlView. This triggers the
                    // watcher below, which also reads the view's tag.
                    PbUtils.showTcxsDialog(mActivity, "车辆种类", clzlView, ZzsdkfpSkfFragment.CLZL);
                }
            });
            //删除一项信息
            iv_lwhwxxdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row captured at the time this view was built, then sets a fresh
                    // adapter so the positions captured by the remaining rows are rebuilt and stay
                    // consistent with the list.
                    if (ZzsdkfpActivity.HWYSXXLIST.size() > 0) {
                        ZzsdkfpActivity.HWYSXXLIST.remove(position);
                        vehicleList.setAdapter(new myAdapter());
                    }
                }
            });

            //以下表单的文本输入监听动态存储数据
            clzlView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so clearing the view keeps the old kind. For
                    // non-empty text the tag is expected to hold the kind code, since its toString
                    // result is stored as "clzldm".
                    if (!s.toString().isEmpty()) {
                        map.put("clzl", s.toString());
                        map.put("clzldm", clzlView.getTag().toString());
                    }
                }
            });
            clpzhmView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The plate number is stored trimmed under "clpzhm" on every keystroke.
                    map.put("clpzhm", s.toString().trim());
                }
            });
            cldwView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The row is updated before sumField runs, so the new total includes this
                    // edit. The computation matches the ship tonnage watcher, keeping the two
                    // update paths consistent.
                    map.put("cldw", s.toString().trim());
                    String total = FwjgxxUtils.getInstance().sumField(ZzsdkfpActivity.HWYSXXLIST, "cldw");//获取车辆吨位汇总
                    String totalchuan = NumberUtils.formatTwoDecimals(shipTonnage.getText());//船舶吨位
                    totalVehicleTonnage.setText(NumberUtils.formatTwoDecimals(NumberUtils.add2(total, totalchuan)));//相加
                }
            });


            return convertView;
        }
    }

}
