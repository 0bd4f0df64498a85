/*
 * Builds the rows of a query-condition form from a host fragment's item list and writes the user's
 * choices into the host's realConf map. The adapter holds that same map, not a copy. getView
 * chooses each row's widget from the item type in row[2]: a code picker that opens another
 * fragment, a day or month picker, free text, or a yes/no toggle. There are two constructors, one
 * for a Xi Zang host and one for a Ning Xia host. Only one host field is set, and the code-picker
 * click branches on which one.
 */
package com.zaldavan.gxydbs.module.ssda.xi_zang;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.ssda.ningxia.BaseYhscxFragmentNingXia;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Map;

public class SelectSectionsAdapter extends BaseAdapter {

    private Activity activity;
    private String[][] itemConf;
    /**
     * Which of the two host fields is non-null depends on the constructor that ran. The type "1"
     * click handler tests ningXiaFragment to choose how the picker is pushed.
     */
    private BaseYhscxFragmentXiZang xiZangFragment;
    private BaseYhscxFragmentNingXia ningXiaFragment;
    /**
     * This is the host's realConf map itself. Every pick and edit is written here, so the host
     * sees it without a callback.
     */
    private Map<String, Object> realValues;

    public SelectSectionsAdapter(BaseYhscxFragmentXiZang fragment, Activity activity) {
        xiZangFragment = fragment;
        // getItemConf is called once here; in the shown Xi Zang fragments that call also stores
        // their sqlxh in defaultConf.
        this.itemConf = fragment.getItemConf();
        this.realValues = fragment.realConf;
        this.activity = activity;
    }

    public SelectSectionsAdapter(BaseYhscxFragmentNingXia fragment, Activity activity) {
        ningXiaFragment = fragment;
        this.itemConf = fragment.getItemConf();
        this.activity = activity;
        this.realValues = fragment.realConf;
    }

    @Override
    public int getCount() {
        return itemConf.length;
    }

    @Override
    public Object getItem(int position) {
        return itemConf[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's views for the listeners created in getView. It is set as the tag, but
     * getView never reads a tag back.
     */
    class ViewHolder {
        public TextView title;
        public EditText content;
        public TextView yesView;
        public TextView noView;
        public View yesNoLayout;
        public View sfView;
        public View placeholderView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. So each call's
        // listeners attach to new views, and text watchers never pile up on a recycled EditText.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_yhscx_select_layout, null);
        AutoUtils.autoSize(convertView);
        holder.title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.content = (EditText) convertView.findViewById(R.id.tv_content);
        holder.sfView = convertView.findViewById(R.id.v_sf);
        holder.placeholderView = convertView.findViewById(R.id.placeholder_view);
        holder.yesView = (TextView) convertView.findViewById(R.id.tv_yes);
        holder.noView = (TextView) convertView.findViewById(R.id.tv_no);
        holder.yesNoLayout = convertView.findViewById(R.id.ll_yes_no);

        convertView.setTag(holder);

        // row: title, key, item type, (unused), required flag
        final String[] row = itemConf[position];

        holder.title.setText(row[0]);
        // Starts with the raw stored value for the key; type "1" rows overwrite it below.
        holder.content.setText((String) realValues.get(row[1]));
        String pzlx = row[2];
        // Required items get a star drawable left of the title. setBounds is needed because
        // setCompoundDrawables draws a drawable only with the bounds it already has.
        if (row[4].equals("Y")) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.xing_xing);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.title.setCompoundDrawables(drawable, null, null, null);
        }
        // Only free-text rows take focus, so tapping any other row fires its click listener
        // instead of editing the field.
        if (pzlx.equals("4")) {
            holder.content.setFocusable(true);
        } else {
            holder.content.setFocusable(false);
        }

        if (pzlx == "1") {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.jian_tou_xiang_you);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.content.setCompoundDrawables(null, null, drawable, null);
            // Shows the name stored beside the code; for example, key ZSXM_DM reads the value
            // under ZSXM_DMMC.
            holder.content.setText((String) realValues.get(row[1] + "MC"));
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a Ning Xia host is served by its own fragment
                    if (ningXiaFragment != null) {
                        // If the form has both ZSXM_DM and ZSPM_DM and this row is ZSPM_DM, the
                        // picker is refused until PbUtils.isValuePresent finds a value for
                        // ZSXM_DM.
                        if (realValues.containsKey("ZSXM_DM")
                                && realValues.containsKey("ZSPM_DM")
                                && row[1].equals("ZSPM_DM")
                                && !PbUtils.isValuePresent(realValues, "ZSXM_DM")) {
                            AnimDialogHelper.alertConfirmMessage(activity, "请先选择征收项目");
                            return;
                        }
                        YhscxSelectSectionDmSelectFragment dmSelectFragment = new YhscxSelectSectionDmSelectFragment();
                        dmSelectFragment.setSelectSectionsFragment(ningXiaFragment, row);
                        ningXiaFragment.nextFragments(dmSelectFragment);
                    } else {
                        // Same guard as the Ning Xia branch; only the push differs, which goes
                        // through the host's selectSectionsFragment.
                        if (realValues.containsKey("ZSXM_DM")
                                && realValues.containsKey("ZSPM_DM")
                                && row[1].equals("ZSPM_DM")
                                && !PbUtils.isValuePresent(realValues, "ZSXM_DM")) {
                            AnimDialogHelper.alertConfirmMessage(activity, "请先选择征收项目");
                            return;
                        }
                        YhscxSelectSectionDmSelectFragment dmSelectFragment = new YhscxSelectSectionDmSelectFragment();
                        dmSelectFragment.setSelectSectionsFragment(xiZangFragment, row);
                        xiZangFragment.selectSectionsFragment.nextFragment(dmSelectFragment);
                    }
                }
            });
        } else if (pzlx == "2" || pzlx == "3" || pzlx == "7") {
            // The static Dehdxxcx flag on the Ning Xia base class decides the picker for every
            // date-type row here, Xi Zang hosts included. "1" gives the month picker; any other
            // value gives the day picker with range checks.
            if (BaseYhscxFragmentNingXia.Dehdxxcx.equals("1")) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.m1001);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.content.setCompoundDrawables(null, null, drawable, null);
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickServerDate(row[1], holder.content);
                    }
                });
            } else {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.m1001);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.content.setCompoundDrawables(null, null, drawable, null);
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickDate(row[1], holder.content);
                    }
                });
            }
        } else if (pzlx == "4") {
            // Free-text rows are edited in place. The row and field stop handling clicks, gain a
            // hint and a fixed 500-pixel width, and drop any trailing drawable.
            convertView.setClickable(false);
            holder.content.setClickable(false);
            holder.content.setHint("请输入");
            holder.content.setEnabled(true);
            holder.content.setWidth(500);
            holder.content.setCompoundDrawables(null, null, null, null);
            holder.content.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Each change overwrites the stored value, so realValues holds the current
                    // text, including an empty string after clearing.
                    realValues.put(row[1], s.toString());
                }
            });
        } else if (pzlx == "5") {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.m1001);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.content.setCompoundDrawables(null, null, drawable, null);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickServerDate(row[1], holder.content);
                }
            });
        } else if (pzlx == "6") {
            // The toggle starts from the stored value, which setYesNo writes back unchanged. The
            // text field is then hidden and the yes/no pair shown.
            setYesNo(holder, row[1], (String) realValues.get(row[1]));
            holder.content.setVisibility(View.GONE);
            holder.yesNoLayout.setVisibility(View.VISIBLE);
            holder.placeholderView.setVisibility(View.VISIBLE);
            holder.yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setYesNo(holder, row[1], "Y");
                }
            });
            holder.noView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setYesNo(holder, row[1], "N");
                }
            });
        }
        return convertView;
    }

    /**
     * Stores the value first, then styles the pair. The chosen side gets white text on T7, and the
     * other side gets T7 text on a rounded white background. Any string other than "Y" therefore
     * shows No as chosen.
     */
    private void setYesNo(ViewHolder holder, String dm, String value) {
        realValues.put(dm, value);
        if (value.equals("Y")) {
            holder.yesView.setTextColor(activity.getResources().getColor(R.color.white));
            holder.yesView.setBackgroundResource(R.color.T7);
            holder.noView.setTextColor(activity.getResources().getColor(R.color.T7));
            holder.noView.setBackgroundResource(R.drawable.radius_white_right_corners);
        } else {
            holder.yesView.setTextColor(activity.getResources().getColor(R.color.T7));
            holder.yesView.setBackgroundResource(R.drawable.radius_white_left_corners);
            holder.noView.setTextColor(activity.getResources().getColor(R.color.white));
            holder.noView.setBackgroundResource(R.color.T7);
        }
    }

    /**
     * Opens the day picker at the stored value. A result is checked against its partner key before
     * it is stored: a key ending in "RQQ" is checked against the same key with "RQZ", for example
     * CYRQQ against CYRQZ, and a key ending in "RQZ" the other way round.
     */
    private void pickDate(final String key, final TextView textView) {
        DateUtils.showDatePicker(activity, (String) realValues.get(key), new ServerTimeListener() {
            @Override
            public void onServerTime(String dateStr) {
                if (key.endsWith("RQQ")) {
                    String rqz = key.replace("RQQ", "RQZ");
                    // A new start is kept only when DateUtils.isDateAfter(start, stored end)
                    // returns true. Otherwise a toast is shown, and neither the text nor
                    // realValues changes.
                    if (!DateUtils.isDateAfter(dateStr, (String) realValues.get(rqz))) {
                        Toast.makeText(activity, "无效的属期起", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (key.endsWith("RQZ")) {
                    String rqq = key.replace("RQZ", "RQQ");
                    // Mirror of the start check: the stored start is the first argument and the
                    // new end the second.
                    if (!DateUtils.isDateAfter((String) realValues.get(rqq), dateStr)) {
                        Toast.makeText(activity, "无效的属期止", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Keys that end in neither suffix, such as HDZXQQ or YXQZ, skip both checks and
                // are stored directly.
                textView.setText(dateStr);
                realValues.put(key, dateStr);
            }
        });
    }

    /**
     * Opens DateUtils.showMonthPicker with no initial value and stores whatever it returns, with
     * no range check.
     */
    private void pickServerDate(final String key, final TextView textView) {
        DateUtils.showMonthPicker(activity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String dateStr) {
                textView.setText(dateStr);
                realValues.put(key, dateStr);
            }
        });
    }
}
