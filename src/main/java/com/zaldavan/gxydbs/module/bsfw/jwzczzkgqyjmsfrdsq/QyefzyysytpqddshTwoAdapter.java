/*
 * Shows one person map as 11 editable rows, whose labels and label styles come from the titles and
 * types lists. getValueText and setValue map row indices 1 to 9 to fixed keys. Rows 2, 3 and 4 are
 * read-only; tapping one opens a code dialog, and the chosen name and its id are both stored in
 * the map. Rows 7, 8 and 9 use a numeric field and the rest use a text field. Each typed change is
 * written into the map, and then a copy is sent with state 1 and this adapter's outer row index,
 * so the owner replaces its list entry.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QyefzyysytpqddshTwoAdapter extends BaseAdapter {
    private Context context;
    private List<String> titles;
    private Map<String, Object> data;
    private List<Integer> types;
    /**
     * Index of this person in the outer list, not a row index. getView's parameter of the same
     * name shadows it, so callbacks reach it through QyefzyysytpqddshTwoAdapter.this.position.
     */
    private int position;
    private FragmentStatuHd statusHd;

    public QyefzyysytpqddshTwoAdapter(Context context, Map<String, Object> dataMap, int position, List<String> titles, FragmentStatuHd statusHd, List<Integer> types) {
        this.context = context;
        this.titles = titles;
        this.data = dataMap;
        this.statusHd = statusHd;
        this.position = position;
        this.types = types;
    }

    @Override
    public int getCount() {
        // With the titles from QyefzyysytpqddshAdapter this is 11.
        return titles.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder view = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            view = new ViewHolder(convertView, position);
            convertView.setTag(view);
            // tvItemName is looked up only here, not in the ViewHolder constructor; it is set once
            // per inflated view and then kept through the tag.
            view.tvItemName = (TextView) convertView.findViewById(R.id.item_mc);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        //隐藏选择图标
        if (position != 0 && position != 10) {
            view.llShowSy.setVisibility(View.VISIBLE);
        } else {
            view.llShowSy.setVisibility(View.GONE);
        }
        // Only row 10 shows llMshow. Together with the branch above, rows 0 and 10 have no select
        // area and no stored value.
        if (position == 10) {
            view.llMshow.setVisibility(View.VISIBLE);
        } else {
            view.llMshow.setVisibility(View.GONE);
        }
        // Rows 2 to 4 are filled only from the dialog, so their text field cannot be focused or
        // typed into.
        if (position == 2 || position == 3 || position == 4) {
            // 取消聚焦
            view.etTaxName.setFocusable(false);
            view.etTaxName.setEnabled(false);
            view.etTaxName.setFocusableInTouchMode(false);
        } else {
            //获取焦点
            view.etTaxName.setFocusable(true);
            view.etTaxName.setEnabled(true);
            view.etTaxName.setFocusableInTouchMode(true);
        }
        // Both fields always receive the value, but only one is visible: the number field for rows
        // 7 to 9 and the text field otherwise.
        if (position == 7 || position == 8 || position == 9) {
            view.etNumber.setVisibility(View.VISIBLE);
            view.etTaxName.setVisibility(View.GONE);
        } else {
            view.etNumber.setVisibility(View.GONE);
            view.etTaxName.setVisibility(View.VISIBLE);
        }


        // setText fires any TextWatcher attached to the field, so binding a row writes its shown
        // value back and sends a copy to the owner. An absent key shows as the text null, because
        // null + "" yields "null".
        view.etNumber.setText(getValueText(position));
        view.etTaxName.setText(getValueText(position));

        view.tvZbmz.setText(titles.get(position));
        view.tvItemName.setText(titles.get(position));
        //是否显示左边标题栏
        if (types.get(position) == 1) {
            // Example: row 4 has type 2, so its label goes to tvItemName instead of tvZbmz.
            view.tvItemName.setVisibility(View.GONE);
            view.tvZbmz.setVisibility(View.VISIBLE);
        } else {
            view.tvItemName.setVisibility(View.VISIBLE);
            view.tvZbmz.setVisibility(View.GONE);
        }

        // The select icon appears only on the three dialog rows.
        if (position == 2 || position == 3 || position == 4) {
            view.ivTcxz.setVisibility(View.VISIBLE);
        } else {
            view.ivTcxz.setVisibility(View.GONE);
        }

        // The listener is rebound on each call so that its branch matches this row, and taps on
        // other rows do nothing. Picks are put straight into data, the map handed in by the outer
        // adapter, and only redraw this list; no status callback is sent.
        view.llShowSy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == 2) {
                    PbUtils.showCallDmDialog(context, "国籍", JwzczzkgqyjmsfrzsqFragment.DM_GY_GJHDQ, new CallDm() {

                        @Override
                        public void onPairSelected(String id, String name) {
                            data.put("hj", name);
                            data.put("hjDm", id);
                            notifyDataSetChanged();
                        }

                    });
                } else if (position == 3) {
                    PbUtils.showCallDmDialog(context, "性别", JwzczzkgqyjmsfrzsqFragment.GM_GY_XB, new CallDm() {

                        @Override
                        public void onPairSelected(String id, String name) {
                            data.put("xb", name);
                            data.put("xbDm", id);
                            notifyDataSetChanged();
                        }

                    });
                } else if (position == 4) {
                    PbUtils.showCallDmDialog(context, "身份证件种类", JwzczzkgqyjmsfrzsqFragment.DM_GY_SFZJLX, new CallDm() {

                        @Override
                        public void onPairSelected(String id, String name) {
                            data.put("zfzjzl", name);
                            data.put("sfzjzlDm", id);
                            notifyDataSetChanged();
                        }

                    });
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    // 1	姓名
//            2	户籍
//            3	性别
//            4	身份证件种类DM_GY_SFZJLX
//            5	身份证件号码
//            6	居住地址
//            7	邮政编码
//            8	联系电话
//            9	投票权比例（%）
//            10	投票权比例（%）
    private String getValueText(int index) {
        // Index 0, index 10 and any other value fall to the empty default. Example: index 5
        // returns the sfzhm value, and if that key is absent the result is the text null.
        switch (index) {
            case 1:
                return data.get("xm") + "";
            case 2:
                return data.get("hj") + "";
            case 3:
                return data.get("xb") + "";
            case 4:
                return data.get("zfzjzl") + "";
            case 5:
                return data.get("sfzhm") + "";
            case 6:
                return data.get("jzdz") + "";
            case 7:
                return data.get("yzbm") + "";
            case 8:
                return data.get("lxdh") + "";
            case 9:
                return data.get("tpqbl") + "";

            default:
                return "";
        }
    }

    private void setValue(int index, String valueText) {
        // Mirrors getValueText key for key over indices 1 to 9; any other index is ignored, so
        // rows 0 and 10 never change the map.
        switch (index) {
            case 1:
                data.put("xm", valueText);
                break;
            case 2:
                data.put("hj", valueText);
                break;
            case 3:
                data.put("xb", valueText);
                break;
            case 4:
                data.put("zfzjzl", valueText);
                break;
            case 5:
                data.put("sfzhm", valueText);
                break;
            case 6:
                data.put("jzdz", valueText);
                break;
            case 7:
                data.put("yzbm", valueText);
                break;
            case 8:
                data.put("lxdh", valueText);
                break;
            case 9:
                data.put("tpqbl", valueText);
                break;
            default:
                break;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHolder {
        private LinearLayout llAll;
        private LinearLayout llMshow;
        private TextView tvZbmz;
        private ImageView ivTcxz;
        private EditText etTaxName;
        private EditText etNumber;
        private LinearLayout llShowSy;
        private TextView tvItemName;

        /**
         * position is the row this view was first inflated for. The choice of watcher and the
         * index it writes stay fixed for the life of the view, even when the view is reused for
         * another row.
         */
        public ViewHolder(View view, final int position) {
            llAll = (LinearLayout) view.findViewById(R.id.ll_all_tcxz);
            tvZbmz = (TextView) view.findViewById(R.id.item_zbmz_xx);
            ivTcxz = (ImageView) view.findViewById(R.id.iv_tcxzq);
            llShowSy = (LinearLayout) view.findViewById(R.id.jntzzzk_ll_show_sy);
            etTaxName = (EditText) view.findViewById(R.id.tv_nsrmc);
            llMshow = (LinearLayout) view.findViewById(R.id.mshow);
            etNumber = (EditText) view.findViewById(R.id.et_number_input);
            // Rows 2 to 4 get no watcher, because their values come only from the dialog.
            if (position == 2 || position == 3 || position == 4) {
                // 选择项，不监听输入
            } else if (position == 7 || position == 8 || position == 9) {
                etNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged (CharSequence s, int start, int before,
                                               int count){
                    }

                    @Override
                    public void afterTextChanged (Editable s){
                        // Skips row 0; on these number rows the guard always passes.
                        if (position > 0) {
                            setValue(position, s + "");
                            // Only a copy is sent, so after the first change the owner's list
                            // holds a map separate from data, while data keeps being edited in
                            // place.
                            Map<String, Object> d = new HashMap<>();
                            d.putAll(data);
                            statusHd.onStatusChanged(d, QyefzyysytpqddshTwoAdapter.this.position, 1);
                        }
                    }
                });
            } else {
                etTaxName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged (CharSequence s, int start, int before,
                                               int count){

                    }

                    @Override
                    public void afterTextChanged (Editable s){
                        if (position > 0) {
                            // Same write-then-copy path as the number watcher, for rows 1, 5, 6
                            // and 10; row 10 still sends a copy even though setValue ignores it.
                            setValue(position, s + "");
                            Map<String, Object> d = new HashMap<>();
                            d.putAll(data);
                            statusHd.onStatusChanged(d, QyefzyysytpqddshTwoAdapter.this.position, 1);
                        }
                    }
                });
            }
        }
    }
}
