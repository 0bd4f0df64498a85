/*
 * Shows and edits the fields of one buyer map as a single form row. getView copies the map's
 * values into the widgets, and text watchers and code pickers write changes back into that same
 * map. After each change, a HashMap copy goes to FragmentStatuHd with status 1 and the buyer's
 * index in the outer list. Because the map is the object held by the outer list, that list sees
 * each edit at once, while the handler gets a snapshot. Picker fields store both the shown text
 * and its code, under paired keys such as gj and gjDm.
 */
package com.zaldavan.gxydbs.module.bsfw.zlfjyxxcj;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MfxxTwoAdapter extends BaseAdapter {
    List<String> textList = new ArrayList<>();
    private boolean enabled = false;
    private List<CxdmBean> cxdmBeans = new ArrayList<>();
    private Activity activity;
    private List<Integer> indexes;
    private FragmentStatuHd statusHandler;
    private Map<String, Object> dataMap;
    private List<String> stringOptions;
    /**
     * Index of this buyer in the outer list. The listeners report this value, not the row position
     * getView receives, which is always 0 because getCount is 1.
     */
    private int position;
    private int index = 0;

    public MfxxTwoAdapter(Activity activity, Map<String, Object> dataMap, int position, FragmentStatuHd statusHandler) {
        this.activity = activity;
        this.stringOptions = stringOptions;
        this.dataMap = dataMap;
        this.statusHandler = statusHandler;
        this.position = position;
        this.indexes = indexes;
    }

    @Override
    public int getCount() {
        // Exactly one row, holding the whole buyer form.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_zlf_mfxx, null);
            holder = new ViewHolder(view, position);
            view.setTag(holder);
        }


        // Concatenating with "" turns a missing key into the text "null", which nullToEmpty
        // clears. On an EditText these setText calls also fire the watchers attached in
        // ViewHolder, so each bind writes the shown text back into dataMap and reports it once per
        // edited field.
        holder.nameEdit.setText(nullToEmpty("" + dataMap.get("xm")));
        holder.countryView.setText(nullToEmpty("" + dataMap.get("gj")));
        holder.certTypeView.setText(nullToEmpty("" + dataMap.get("zjzl")));
        holder.certNoEdit.setText(nullToEmpty("" + dataMap.get("sfzjhm")));
        holder.taxFeeEdit.setText(nullToEmpty("" + dataMap.get("szfe2")));
        holder.houseSetView.setText(nullToEmpty("" + dataMap.get("fwtc")));
        holder.phoneEdit.setText(nullToEmpty("" + dataMap.get("lxdh")));
        final ViewHolder holderRef = holder;
        // Picking a country opens a code dialog fed by the ZlfjxyyCjFragment.DM_GY_GJHDQ
        // dictionary. The choice sets the label, stores the name under gj and the code under gjDm,
        // and then reports a copy.
        holder.countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PbUtils.showCallDmDialog(activity, "国籍", ZlfjxyyCjFragment.DM_GY_GJHDQ, new CallDm() {
                    @Override
                    public void onPairSelected(String code, String text) {
                        holderRef.countryView.setText(text);
                        dataMap.put("gj", "" + text);
                        dataMap.put("gjDm", "" + code);
                        Map<String, Object> dataModel = new HashMap<>();
                        dataModel.putAll(dataMap);
                        // MfxxTwoAdapter.this.position is required here because getView's
                        // parameter named position shadows the field and would always be 0.
                        statusHandler.onStatusChanged(dataModel, MfxxTwoAdapter.this.position, 1);
                    }
                });
            }

        });
        // Same pattern as the country picker, with the name stored in zjzl and the code in
        // sfzjzlDm.
        holder.certTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PbUtils.showCallDmDialog(activity, "证件类型", ZlfjxyyCjFragment.DM_GY_SFZJLX,
                        new CallDm() {
                            @Override
                            public void onPairSelected(String code, String text) {
                                holderRef.certTypeView.setText(text);
                                dataMap.put("zjzl", "" + text);
                                dataMap.put("sfzjzlDm", "" + code);
                                Map<String, Object> dataModel = new HashMap<>();
                                dataModel.putAll(dataMap);
                                statusHandler.onStatusChanged(dataModel, MfxxTwoAdapter.this.position, 1);
                            }
                        });
            }

        });
        // Same pattern again for the house-set choice, stored as fwtc and fwtcDm.
        holder.houseSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PbUtils.showCallDmDialog(activity, "房屋套次", ZlfjxyyCjFragment.DM_GY_FWTC,
                        new CallDm() {
                            @Override
                            public void onPairSelected(String code, String text) {
                                holderRef.houseSetView.setText(text);
                                dataMap.put("fwtc", "" + text);
                                dataMap.put("fwtcDm", "" + code);
                                Map<String, Object> dataModel = new HashMap<>();
                                dataModel.putAll(dataMap);
                                statusHandler.onStatusChanged(dataModel, MfxxTwoAdapter.this.position, 1);
                            }
                        });
            }

        });
        return view;
    }

    //判断是否为空，如果是则返回空字符串
    private String nullToEmpty(String stringE) {
        // Callers pass "" + value, so a missing key arrives as the text "null". That text and the
        // empty string both become "", and any other text passes through unchanged.
        if (stringE.equals("null") || stringE.equals("")) {
            return "";
        }
        return stringE;
    }

    class ViewHolder {
        private EditText nameEdit;
        private TextView countryView;
        private TextView certTypeView;
        private EditText certNoEdit;
        private EditText taxFeeEdit;
        private TextView houseSetView;
        private EditText phoneEdit;

        /**
         * Watchers are attached here, once per inflated view, so a reused view keeps its existing
         * watchers instead of stacking new ones. They write to the dataMap of the adapter that
         * inflated the view.
         */
        public ViewHolder(View convertView, final int position) {

            nameEdit = (EditText) convertView.findViewById(R.id.et_xm);
            countryView = (TextView) convertView.findViewById(R.id.tv_gj);
            certTypeView = (TextView) convertView.findViewById(R.id.tv_zjlx);
            certNoEdit = (EditText) convertView.findViewById(R.id.et_zjhm);
            taxFeeEdit = (EditText) convertView.findViewById(R.id.et_szfe);
            houseSetView = (TextView) convertView.findViewById(R.id.tv_fwtc);
            phoneEdit = (EditText) convertView.findViewById(R.id.et_lxdh);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable et) {
                    // Only the after-change hook is used. On every keystroke, the whole current
                    // text ("" + Editable) replaces the stored name, then a copy goes to the
                    // handler.
                    dataMap.put("xm", "" + et);

                    Map<String, Object> dataModel = new HashMap<>();
                    dataModel.putAll(dataMap);

                    statusHandler.onStatusChanged(dataModel, MfxxTwoAdapter.this.position, 1);
                }
            });
            certNoEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable et) {
                    // Same write-and-report step for the certificate number, under sfzjhm.
                    dataMap.put("sfzjhm", "" + et);
                    Map<String, Object> dataModel = new HashMap<>();
                    dataModel.putAll(dataMap);
                    statusHandler.onStatusChanged(dataModel, MfxxTwoAdapter.this.position, 1);
                }
            });
            taxFeeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable et) {
                    // This field's text is stored under szfe2, the key getView reads back for it.
                    dataMap.put("szfe2", "" + et);
                    Map<String, Object> dataModel = new HashMap<>();
                    dataModel.putAll(dataMap);
                    statusHandler.onStatusChanged(dataModel, MfxxTwoAdapter.this.position, 1);
                }
            });
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable et) {
                    // Same write-and-report step for the phone text, under lxdh.
                    dataMap.put("lxdh", "" + et);
                    Map<String, Object> dataModel = new HashMap<>();
                    dataModel.putAll(dataMap);
                    statusHandler.onStatusChanged(dataModel, MfxxTwoAdapter.this.position, 1);
                }
            });

        }

    }
}
