/*
 * Renders one row's fields as a vertical list, one item per label, and reads and writes that row's
 * values in a map keyed by field index as a string. Each position decides whether its text box is
 * editable, which widgets show and what a tap does: position 1 opens a picker that fills several
 * fields at once, 2 and 3 open date pickers, and 7 and 8 open code pickers. Typed text goes back
 * into the map, and a copy is sent to the FragmentStatuHd with operation 1 for rowIndex. Code keys
 * are found by counting back from the map size, so the map must already hold every key.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsjmba;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YhjmxmTwoAdapter extends BaseAdapter {
    private Context context;
    /**
     * One label per item; its size sets the item count, and its last index marks the item that
     * shows the bottom layout.
     */
    private List<String> itemLabels;
    private int rowIndex;
    /**
     * Per-position display type; 1, 2, 3 and any other value each select a different widget
     * combination in getView.
     */
    private List<Integer> typeList;
    private FragmentStatuHd statusHandler;
    /**
     * Held by reference, so the picker callbacks and typing change the caller's row map directly.
     */
    private Map<String, Object> valueMap;

    private List<CxdmBean> cxdmBeanList = new ArrayList<CxdmBean>();
    List<String> labelList = new ArrayList<String>();


    public YhjmxmTwoAdapter(Context context, Map<String, Object> valueMap, int rowIndex, List<String> itemLabels, List<Integer> typeList, FragmentStatuHd handler) {
        this.context = context;
        this.itemLabels = itemLabels;
        this.valueMap = valueMap;
        this.statusHandler = handler;
        this.rowIndex = rowIndex;
        this.typeList = typeList;

    }

    @Override
    public int getCount() {
        return itemLabels.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A holder is built only for a fresh view, and its text watcher stays tied to the position
        // passed here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
            holder.itemName = (TextView) convertView.findViewById(R.id.item_mc);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /* 设置某些项不可编辑*/
        if (position == 1 || position == 2 || position == 3 || position == 4 || position == 7 || position == 8) {
            holder.nameEdit.setFocusable(false);
            holder.nameEdit.setEnabled(false);
            holder.nameEdit.setFocusableInTouchMode(false);
        } else {
            holder.nameEdit.setFocusable(true);
            holder.nameEdit.setEnabled(true);
            holder.nameEdit.setFocusableInTouchMode(true);
        }
        // The first and the last item hide syLayout.
        if (position == 0 || position == itemLabels.size() - 1) {
            holder.syLayout.setVisibility(View.GONE);
        } else {
            holder.syLayout.setVisibility(View.VISIBLE);
        }

        /* 设置行标*/

        holder.zbmzText.setText(itemLabels.get(position));
        //设置每行的标题
        holder.itemName.setText(itemLabels.get(position));
        /*仅最后一行显示底部布局*/
        if (position == itemLabels.size() - 1) {
            holder.showLayout.setVisibility(View.VISIBLE);
        } else {
            holder.showLayout.setVisibility(View.GONE);
        }

        // 根据每行的类型切换显示的控件
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(position) == 1) {
                holder.zbmzText.setVisibility(View.VISIBLE);
                holder.itemName.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.GONE);
            } else if (typeList.get(position) == 2) {
                holder.zbmzText.setVisibility(View.GONE);
                holder.itemName.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.GONE);
            } else if (typeList.get(position) == 3) {
                holder.zbmzText.setVisibility(View.VISIBLE);
                holder.itemName.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.VISIBLE);
            } else {
                holder.zbmzText.setVisibility(View.GONE);
                holder.itemName.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.VISIBLE);
            }
        }
        // Positions 2 and 3 are the date items and get their own icon.
        if (position == 2 || position == 3) {
            holder.arrowImage.setImageResource(R.drawable.m1001);
        } else {
            holder.arrowImage.setImageResource(R.drawable.tan_chuang_xuan_ze_qi);

        }
        /* 设置内容框的文字填充默认显示*/
        if (valueMap.get("" + position) == null) {
            holder.nameEdit.setText("");
        } else if (valueMap.get("" + position).equals("null")) {
            holder.nameEdit.setText("");
        } else {
            // setText fires the holder's text watcher, which writes the value back and notifies
            // the status handler for positions above 0. The cursor goes to length minus one, e.g.
            // 9 for "2018-01-01", just before the last character.
            holder.nameEdit.setText("" + valueMap.get("" + position));
            if (("" + valueMap.get("" + position)).length() > 0)
                holder.nameEdit.setSelection(("" + valueMap.get("" + position)).length()-1);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 1) {

                    PbUtils.showCalldmsDialog(context, "减免税备案事项", QysdsjmbaDetailFragment.mjmswsx, 1, new Calldms() {

                        @Override
                        public void invoke(String name, String id, int pos) {
                            //根据所选事项是否为空，填写或清空相关项
                            valueMap.put("" + position, id);

                            // Key numbers come from the map size. With keys "0" to "17" the size
                            // is 18, so the name goes to "12" and the five code keys below are
                            // "13" to "17". Putting to keys that already exist keeps the size
                            // fixed; a missing key would grow the map and shift these numbers.
                            valueMap.put("" + ((valueMap.size() - 6)), name);

                            if (!id.equals("")) {
                                // The year is the first four characters of yxqq in the entry at
                                // pos, e.g. "2018", and it is compared numerically with 2017 along
                                // with the flag being "N". pos indexes jmsyhsxxxHttpList, so that
                                // list must follow the order of the mjmswsx list shown in the
                                // dialog.
                                String date=QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("yxqq").toString().substring(0, 4);
                                if (Double.valueOf(date) >= 2017 && GlobalVar.getInstance().getNsrdjxx().getFjmqybz().equals("N")){

                                    PbUtils.showToast(context,"纳税人为居民企业，2017年及以后年度无需进行居民企业所得税优惠备案");
                                    valueMap.put("2", "");

                                }else
                                valueMap.put("2", QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("yxqq").toString().substring(0, 10));
                                /*添加优惠开始时间*/
                                valueMap.put("2", QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("yxqq").toString().substring(0, 10));
                                // Keys 4 to 8 take the entry's name fields, and the last five keys
                                // take the matching _dm codes in the same order. Key 7 therefore
                                // pairs with size-2 and key 8 with size-1, which are the keys the
                                // position 7 and 8 pickers use.
                                valueMap.put("4", QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("ssjmxzmc"));
                                valueMap.put("5", QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("ssjmxzdlmc"));
                                valueMap.put("6", QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("ssjmxzxlmc"));
                                valueMap.put("7", QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("jmzlxmc"));
                                valueMap.put("8", QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("jmlxmc"));
                                valueMap.put("" + (valueMap.size() - 5), QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("ssjmxz_dm"));
                                valueMap.put("" + (valueMap.size() - 4), QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("ssjmxzdl_dm"));
                                valueMap.put("" + (valueMap.size() - 3), QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("ssjmxzxl_dm"));
                                valueMap.put("" + (valueMap.size() - 2), QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("jmzlx_dm"));
                                valueMap.put("" + (valueMap.size() - 1), QysdsjmbaDetailFragment.jmsyhsxxxHttpList.get(pos).get("jmlx_dm"));
                            }else{
                                // An empty id clears the dependent fields so that none keep values
                                // from an earlier choice; key 3 is left as it is.
                                valueMap.put("2","");
                                valueMap.put("4","");
                                valueMap.put("5","");
                                valueMap.put("6","");
                                valueMap.put("7","");
                                valueMap.put("8","");
                                valueMap.put("" + (valueMap.size() - 5), "");
                                valueMap.put("" + (valueMap.size() - 4), "");
                                valueMap.put("" + (valueMap.size() - 3), "");
                                valueMap.put("" + (valueMap.size() - 2), "");
                                valueMap.put("" + (valueMap.size() - 1), "");

                                                            }
                            // Redraws so that the filled fields show; each setText then echoes its
                            // value through the text watcher.
                            notifyDataSetChanged();
                        }
                    });


                }
                if (position == 2) {
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String date) {
                            // When DateUtils.isDateAfter reports that the picked date is not after
                            // 2017-01-01 and the flag is "N", a toast is shown and keys 2 and 3
                            // are both cleared; otherwise only key 2 takes the date.
                            if ( !DateUtils.isDateAfter(date, "2017-01-01") && GlobalVar.getInstance().getNsrdjxx().getFjmqybz().equals("N")){
                                PbUtils.showToast(context,"纳税人为居民企业，2017年及以后年度无需进行居民企业所得税优惠备案");
                                valueMap.put("" + (position), "");
                                valueMap.put("" + (position + 1), "");
                            }else
                            valueMap.put("" + (position), date);


                            notifyDataSetChanged();
                        }
                    });
                }
                if (position == 3) {
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String date) {

                            // The end date is stored as picked, with no comparison against the
                            // start date.
                            valueMap.put("" + (position), date);

                            notifyDataSetChanged();
                        }
                    });
                }
                // Position 4 has no tap action.
                if(position == 4){

                }
                /*增加优惠项目的填空处理*/
                if (position == 7) {
                    // Reads YhjmxmFragment's static dictionary at tap time, so it lists whatever
                    // that fragment's last query stored.
                    PbUtils.showCallDmDialog(context, "减免征类型", YhjmxmFragment.jmzlxList, new CallDm() {
                        @Override
                        public void onPairSelected(String jmzlx, String jmzlxMc) {
                            valueMap.put("7", jmzlxMc);
                            // The code goes two keys below the size, e.g. "16" for an 18-key map,
                            // the same key that position 1 fills with jmzlx_dm.
                            valueMap.put("" + ((valueMap.size() - 2)), jmzlx);
                            notifyDataSetChanged();
                        }
                    });
                }
                if (position == 8) {

                    PbUtils.showCallDmDialog(context, "减免类型", YhjmxmFragment.jmlxList, new CallDm() {
                        @Override
                        public void onPairSelected(String jmlx, String jmlxMc) {
                            valueMap.put("8", jmlxMc);
                            // For an 18-key map the code lands in "17", the key that position 1
                            // fills with jmlx_dm.
                            valueMap.put("" + ((valueMap.size() - 1)), jmlx);
                            notifyDataSetChanged();
                        }
                    });
                }
            }

        });


        return convertView;
    }

    /**
     * Caches the item's views; the watcher added in the constructor stays attached for the life of
     * the view.
     */
    class ViewHolder {
        private LinearLayout showLayout;
        private TextView zbmzText;
        private EditText nameEdit;
        private TextView itemName;
        private ImageView arrowImage;
        private LinearLayout syLayout;

        public ViewHolder(View v, final int position) {
            showLayout = (LinearLayout) v.findViewById(R.id.mshow);
            zbmzText = (TextView) v.findViewById(R.id.item_zbmz_xx);
            arrowImage = (ImageView) v.findViewById(R.id.iv_tcxzq);
            syLayout = (LinearLayout) v.findViewById(R.id.jntzzzk_ll_show_sy);

            nameEdit = (EditText) v.findViewById(R.id.tv_nsrmc);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing at position 0 is never written back. A copy of the map is sent, so
                    // the handler stores a separate map from the one this adapter edits.
                    if (position > 0) {
                        valueMap.put("" + position, "" + s);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.putAll(valueMap);
                        statusHandler.onStatusChanged(map, rowIndex, 1);
                    }
                }
            });
        }
    }


}
