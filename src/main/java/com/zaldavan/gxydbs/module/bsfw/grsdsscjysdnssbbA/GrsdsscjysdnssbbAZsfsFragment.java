/*
 * Shows the collection-method page as a list of numeric tax items. It reads a mode number "statue"
 * and a list of values from the fragment arguments. The mode picks one of several label sets from
 * GetZsfsNameList. The same mode then drives the adapter: it decides which rows can be edited,
 * which show an icon, which row is computed from others, and which rows open the follow-up
 * fragment when tapped. Both buttons open the declaration preview.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
征收方式
 */
public class GrsdsscjysdnssbbAZsfsFragment extends BaseFragment {
    @ViewInject(R.id.fragment_grsdsccjysdnssbb_a_mlv_czzs_tzzxx)
    private MyListview listView;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdsscjysdnssbb_a_zsfs, null);
        ViewUtils.inject(this, view);
        loadListFromArguments();
        return view;
    }

    /**
     * 从参数中加载List
     */
    private void loadListFromArguments() {
        // When there are no arguments, no adapter is set, so the list stays empty.
        try {
            if (null != getArguments()) {
                List<String> checkValues =
                        (List<String>) getArguments().getSerializable("list");
                ArrayList<String> checkNames = new ArrayList<>();
                // A missing key yields 0. Like any statue outside 1 to 6, it adds no labels, and
                // so the list has zero rows.
                int statue = getArguments().getInt("statue");
                if (statue == 1) {
                    checkNames.addAll(GetZsfsNameList.getFullTaxItemNames());
                } else if (statue == 2) {
                    checkNames.addAll(GetZsfsNameList.getBasicTaxItemNames());
                } else if (statue == 3 || statue == 4) {
                    checkNames.addAll(GetZsfsNameList.getTaxAmountItemNames());
                } else if (statue == 5) {
                    checkNames.addAll(GetZsfsNameList.getTaxRateItemNames());
                } else if (statue == 6) {
                    checkNames.addAll(GetZsfsNameList.getCostTaxItemNames());
                }
                // The statue doubles as the adapter mode, so each label set keeps its own row
                // layout.
                GrsdsscjysdnssbbAAdapter adapter = new GrsdsscjysdnssbbAAdapter(getActivity(), checkNames, checkValues, statue);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the preview button and the other bound view open the same declaration preview page.
     */
    @OnClick({R.id.fragment_grsdsccjysdnssbb_a_zsfs_btn_sbbyl,
            R.id.fragment_grsdsccjysdnssbb_a_zsfs_iv_fb})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_grsdsccjysdnssbb_a_zsfs_btn_sbbyl:
                nextFragment(new GrsdsscjysdnssbbASbbylPDFFragment());
                break;
            case R.id.fragment_grsdsccjysdnssbb_a_zsfs_iv_fb:
                nextFragment(new GrsdsscjysdnssbbASbbylPDFFragment());
                break;
        }
    }

    /**
     * Row counts come from the labels and row text from the values at the same position, so the
     * value list must be at least as long as the label list.
     */
    class GrsdsscjysdnssbbAAdapter extends BaseAdapter {
        Calendar calendar = Calendar.getInstance();
        private Context context;

        private List<String> values;

        private List<String> labels;

        private int mode;

        public GrsdsscjysdnssbbAAdapter(Context context, List<String> labels, List<String> values, int mode) {
            this.context = context;
            this.values = values;
            this.labels = labels;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_grsdsscjysdnssbb_a_zsfs, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameView.setText(labels.get(position));
            // Both the read-only text and the edit field get the value. The mode then decides
            // which of the two is visible.
            viewHolder.valueView.setText(values.get(position));
            viewHolder.editView.setText(values.get(position));
            // Mode 1 makes rows 0, 1, 3, 4, 5, 7 and 11 editable and puts an icon only on row 10.
            // Every branch sets both visibilities, because rows are recycled.
            if (mode == 1) {
                if (position == 0 || position == 1 || position == 3 || position == 4 || position == 5 || position == 7 ||
                        position == 11) {
                    viewHolder.editView.setVisibility(View.VISIBLE);
                    viewHolder.valueView.setVisibility(View.GONE);
                } else {
                    viewHolder.valueView.setVisibility(View.VISIBLE);
                    viewHolder.editView.setVisibility(View.GONE);
                }
                if (position == 10) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
                // Row 2 shows the NumberUtils.add2 result for the values of rows 0 and 1. Both
                // must parse as numbers, or getView throws. With the zero-filled list from the
                // first page, both parse as 0.0.
                if (position == 2) {
                    viewHolder.valueView.setText(NumberUtils.add2(Double.parseDouble(values.get(0)), Double.parseDouble(values.get(1))) + "");
                    viewHolder.editView.setText(NumberUtils.add2(Double.parseDouble(values.get(0)), Double.parseDouble(values.get(1))) + "");
                }
            } else if (mode == 2 || mode == 5 || mode == 6) {
                // Modes 2, 5 and 6 share a layout: rows 0, 3 and 7 are editable, and only row 7
                // has an icon.
                if (position == 0 || position == 3 || position == 7) {
                    viewHolder.editView.setVisibility(View.VISIBLE);
                    viewHolder.valueView.setVisibility(View.GONE);
                } else {
                    viewHolder.valueView.setVisibility(View.VISIBLE);
                    viewHolder.editView.setVisibility(View.GONE);
                }
                if (position == 7) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            } else if (mode == 3 || mode == 4) {
                // Modes 3 and 4 make rows 0 and 4 editable, and only row 4 has an icon. Other
                // modes change no visibility, but loadListFromArguments gives them no labels, so
                // they have no rows.
                if (position == 0 || position == 4) {
                    viewHolder.editView.setVisibility(View.VISIBLE);
                    viewHolder.valueView.setVisibility(View.GONE);
                } else {
                    viewHolder.valueView.setVisibility(View.VISIBLE);
                    viewHolder.editView.setVisibility(View.GONE);
                }
                if (position == 4) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            }

            // In mode 1, only row 10 opens the follow-up fragment. In the other handled modes, any
            // row opens it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        if (position == 10) {
                            nextFragment(new GrsdscjysdnssbbASxbgFragment());
                        }
                    } else if (mode == 2 || mode == 5 || mode == 6) {
                        nextFragment(new GrsdscjysdnssbbASxbgFragment());
                    } else if (mode == 3 || mode == 4) {
                        nextFragment(new GrsdscjysdnssbbASxbgFragment());
                    }

                }
            });
            return view;
        }

        class ViewHolder {
            private TextView nameView;
            private TextView valueView;
            private ImageView iconView;
            private EditText editView;

            public ViewHolder(View view) {
                this.nameView = (TextView) view.findViewById(R.id.item_grsdsscjysdnssbb_a_tv_name);
                this.valueView = (TextView) view.findViewById(R.id.item_grsdsscjysdnssbb_a_tv_value);
                this.iconView = (ImageView) view.findViewById(R.id.item_grsdsscjysdnssbb_a_iv_img);
                this.editView = (EditText) view.findViewById(R.id.item_grsdsscjysdnssbb_a_et_value);
            }
        }


    }

}
